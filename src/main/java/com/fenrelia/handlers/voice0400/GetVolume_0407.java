/*
 * Returns the music stream's current volume index as a decimal string; its scale runs up to a
 * device-specific maximum.
 */
package com.fenrelia.handlers.voice0400;

import android.content.Context;
import android.media.AudioManager;

import com.fenrelia.handlers.H0000;

/**
 * 获取媒体音量
 *
 * @return 当前媒体音量
 */
public class GetVolume_0407 extends H0000 {

    @Override
    protected String tick(String data) {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        return String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
