/*
 * Adds the keep-screen-on window flag through runOnMain, returning success before the flag is set;
 * ReleaseLock_0105 clears it again.
 */
package com.fenrelia.handlers.sys0100;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

/**
 * Keeps the screen on while the game runs.
 */
public class StartLock_0104 extends H0000 {

    @Override
    protected String tick(String data) {
        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                // The flag holds only while this window is visible, and it needs no wake-lock
                // permission.
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                return false;
            }
        });
        return success();
    }
}
