/*
 * Keeps at most one player in the static field, which StopVoice_0403 also reads and clears; a new
 * request stops the current one first.
 */
package com.fenrelia.handlers.voice0400;

import android.media.MediaPlayer;

import com.fenrelia.handlers.H0000;

import java.io.File;

/**
 * 播放音频文件，播放结束时回调该文件路径；同时只播放一个，新的播放会停止旧的
 * <p>
 * 参数：json {"path":"/sdcard/FENRELIA/voice.m4a"}
 */
public class PlayVoice_0402 extends H0000 {

    /**
     * 正在播放的播放器，没有播放时为 null
     */
    static MediaPlayer player;

    @Override
    protected String tick(String data) {
        final String path = getJValue(str2Json(data), "path", "");
        // A missing path or a directory fails before the current playback is touched.
        if (!new File(path).isFile()) {
            return error();
        }
        StopVoice_0403.stop();

        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The identity check keeps an older player that finishes late from clearing a
                    // newer one stored after it.
                    if (player == mp) {
                        player = null;
                    }
                    mp.release();
                    callback(path);
                }
            });
            // prepare is synchronous, so decoding and source errors surface in this catch rather
            // than later.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            return error();
        }
        // player is set only after start succeeds, so a failed attempt leaves it null after the
        // stop above.
        player = mediaPlayer;
        return success();
    }
}
