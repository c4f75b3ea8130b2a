/*
 * A pass-through activity: as soon as it is created, it looks up the game activity class by name,
 * starts it, and finishes itself.
 */
package com.fenrelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class FenreliaWelcomeActivity extends Activity {

    private static final String TAG = "FenreliaWelcomeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG,"onCreate: HAHAHAHAHA");
        goGameActivity();
    }

    public void goGameActivity() {
        // The game activity is looked up by name so this module does not depend on it
        Class<?> clazz = null;
        try {
            clazz = Class.forName("com.ky.game.MainGameActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        startActivity(new Intent(this, clazz));
        // Finishing right after starting the game activity keeps this activity off the back stack.
        finish();

    }


    public void DownloadOBB() {
    }

    public void checkOBB() {
    }



}
