/*
 * Clears the keep-screen-on window flag that StartLock_0104 adds, posting the change through
 * runOnMain and returning success before it is applied.
 */
package com.fenrelia.handlers.sys0100;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

/**
 * Lets the screen sleep again.
 */
public class ReleaseLock_0105 extends H0000 {

    @Override
    protected String tick(String data) {
        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                // Clearing a flag that is not set changes nothing, so calling this without a prior
                // StartLock_0104 has no effect.
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                return false;
            }
        });
        return success();
    }
}
