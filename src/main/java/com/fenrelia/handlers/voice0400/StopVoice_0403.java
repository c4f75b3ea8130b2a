/*
 * stop() is shared with PlayVoice_0402, which calls it before each new playback.
 */
package com.fenrelia.handlers.voice0400;

import android.media.MediaPlayer;

import com.fenrelia.handlers.H0000;

/**
 * 停止 PlayVoice_0402 的播放（不回调播放结束）
 *
 * @return 没有播放时 error
 */
public class StopVoice_0403 extends H0000 {

    @Override
    protected String tick(String data) {
        // checkResult maps the boolean from stop() to this handler's result.
        return checkResult(stop());
    }

    static boolean stop() {
        MediaPlayer mediaPlayer = PlayVoice_0402.player;
        if (mediaPlayer == null) {
            return false;
        }
        // Cleared first, so the shared field never points at a released player.
        PlayVoice_0402.player = null;
        mediaPlayer.stop();
        mediaPlayer.release();
        return true;
    }
}
