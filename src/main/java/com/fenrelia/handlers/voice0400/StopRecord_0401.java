/*
 * Stops and releases the shared recorder from StartRecord_0400 and returns its file path as the
 * result.
 */
package com.fenrelia.handlers.voice0400;

import android.media.MediaRecorder;

import com.fenrelia.handlers.H0000;

import java.io.File;

/**
 * 结束 StartRecord_0400 开始的录音
 *
 * @return 录音文件路径，没有录音或录音无效（过短）时 error
 */
public class StopRecord_0401 extends H0000 {

    @Override
    protected String tick(String data) {
        MediaRecorder mediaRecorder = StartRecord_0400.recorder;
        String path = StartRecord_0400.recordPath;
        if (mediaRecorder == null) {
            return error();
        }
        // Cleared before stop, so even a failed stop lets a new recording start.
        StartRecord_0400.recorder = null;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // 录音过短时 stop 抛出，文件不可用
            e.printStackTrace();
            new File(path).delete();
            return error();
        } finally {
            // release runs on both paths, after a failed file has been deleted.
            mediaRecorder.release();
        }
        return path;
    }
}
