/*
 * Shows the payload as a short toast through runOnMain and returns success before the toast
 * appears.
 */
package com.fenrelia.handlers.sys0100;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

/**
 * Shows the payload as a short toast.
 */
public class ShowTip_0100 extends H0000 {

    @Override
    protected String tick(String data) {
        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                // data is captured by the anonymous callback, so it must stay effectively final
                // within tick.
                Toast.makeText(getContext(), data, Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        return success();
    }
}
