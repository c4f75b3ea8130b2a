/*
 * Vibrates the device for a time given in seconds in the payload, using 500 ms when the payload is
 * empty.
 */
package com.fenrelia.handlers.sys0100;

import android.app.Service;
import android.os.Vibrator;

import com.fenrelia.handlers.H0000;

public class NativeVibrate_0113 extends H0000 {

    Vibrator _vibrator;

    private void shake(int time){
        // The Vibrator service is looked up on first use and kept in _vibrator for later calls.
        if(_vibrator == null){
            _vibrator = (Vibrator)getContext().getSystemService(Service.VIBRATOR_SERVICE);
        }
        _vibrator.vibrate(time);
    }

    @Override
    protected String tick(String data) {
        int time = 500;
        if(notNullOrEmpty(data)){
            try {
                // Seconds are scaled to milliseconds, so "1.5" gives 1500; a parse failure reports
                // its message through callback and falls back to 500.
                time = (int )(Float.parseFloat(data) * 1000);
            } catch (Exception e) {
                callback(e.getMessage()+ ", 传入不正确的振动时间");
                time = 500;
            }
        }
        shake(time);
        return null;
    }
}
