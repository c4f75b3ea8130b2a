/*
 * Parses the payload as an integer, then posts setRequestedOrientation through runOnMain; success
 * means only that the value parsed, since the change happens later.
 */
package com.fenrelia.handlers.sys0100;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

/**
 * Sets the activity's orientation to the payload, an ActivityInfo.SCREEN_ORIENTATION_* value
 * (0 landscape, 1 portrait, 6 sensor landscape, 7 sensor portrait...).
 */
public class SetScreenOrt_0110 extends H0000 {

    @Override
    protected String tick(String data) {
        final int orientation;
        try {
            // Non-numeric payloads fail here; the number itself is not checked against the
            // orientation constants.
            orientation = Integer.parseInt(data);
        } catch (Exception e) {
            e.printStackTrace();
            return error();
        }
        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                // The final parsed value is captured by this callback.
                getActivity().setRequestedOrientation(orientation);
                return false;
            }
        });
        return success();
    }
}
