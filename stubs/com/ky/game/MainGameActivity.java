// Stand-in for the game (the Unity game's activity): it sets up KYPlatform with itself and forwards its lifecycle to it, and no more.
package com.ky.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fenrelia.KYPlatform;

public class MainGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KYPlatform.getInstance().init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        KYPlatform.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        KYPlatform.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        KYPlatform.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        KYPlatform.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        KYPlatform.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KYPlatform.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KYPlatform.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KYPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        KYPlatform.getInstance().onWindowFocusChanged(hasFocus);
    }

    /** The game decides what back does: it hears code 182 and may call Exit_0102. */
    @Override
    public void onBackPressed() {
        KYPlatform.getInstance().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        KYPlatform.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        KYPlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        KYPlatform.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        KYPlatform.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return KYPlatform.getInstance().dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }
}
