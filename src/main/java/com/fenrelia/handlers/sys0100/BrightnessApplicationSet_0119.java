/*
 * Parses the payload as a float on the calling thread, then posts the window update through
 * runOnMain and returns success at once, so success means only that the value parsed, not that the
 * window has changed yet.
 */
package com.fenrelia.handlers.sys0100;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

/**
 * Sets this window's own brightness, 0 to 1; a negative value follows the system's setting again.
 */
public class BrightnessApplicationSet_0119 extends H0000 {

    @Override
    protected String tick(String data) {
        // Final so the callback below can capture it.
        final float brightness;
        try {
            brightness = Float.parseFloat(data);
        } catch (Exception e) {
            e.printStackTrace();
            return error();
        }
        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                // The attributes object is edited and then set back, since changing the returned
                // copy alone does not update the window.
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.screenBrightness = brightness;
                getActivity().getWindow().setAttributes(lp);
                return false;
            }
        });
        return success();
    }
}
