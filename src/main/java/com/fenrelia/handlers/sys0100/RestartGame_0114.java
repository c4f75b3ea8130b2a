/*
 * Relaunches the app through its own launcher intent, then finishes the current activity.
 */
package com.fenrelia.handlers.sys0100;

import android.app.Activity;
import android.content.Intent;

import com.fenrelia.handlers.H0000;

/**
 * Starts the app's launch activity anew and ends the current one.
 */
public class RestartGame_0114 extends H0000 {

    @Override
    protected String tick(String data) {
        Activity activity = getActivity();
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // A package without a launcher activity gets null here, so nothing is started or finished.
        if (intent == null) {
            return error();
        }
        // CLEAR_TASK, which only works together with NEW_TASK, removes the old task's activities
        // so the restart begins with a fresh stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
        return success();
    }
}
