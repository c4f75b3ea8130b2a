/*
 * Sets the music stream's volume index from the payload's volume field, with flags 0 so no volume
 * UI is shown.
 */
package com.fenrelia.handlers.voice0400;

import android.content.Context;
import android.media.AudioManager;

import com.fenrelia.handlers.H0000;

/**
 * 设置媒体音量
 * <p>
 * 参数：json {"volume":5}（0 到媒体音量的最大值）
 */
public class SetVolume_0406 extends H0000 {

    @Override
    protected String tick(String data) {
        int volume = getIValue(str2Json(data), "volume", -1);
        // A missing field defaults to -1 and is rejected; only negative values are rejected here.
        if (volume < 0) {
            return error();
        }
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        return success();
    }
}
