/*
 * Allows one microphone recording at a time, storing the recorder and its path in static fields
 * that StopRecord_0401 reads and clears.
 */
package com.fenrelia.handlers.voice0400;

import android.media.MediaRecorder;

import com.fenrelia.handlers.H0000;

import java.io.File;

/**
 * 开始录音（麦克风，AAC/MP4），StopRecord_0401 结束
 * <p>
 * 参数：json {"path":"/sdcard/FENRELIA/voice.m4a"}
 */
public class StartRecord_0400 extends H0000 {

    /**
     * 进行中的录音及其文件，没有录音时为 null
     */
    static MediaRecorder recorder;
    /**
     * Set together with recorder, and only after start succeeds.
     */
    static String recordPath;

    @Override
    protected String tick(String data) {
        // The path key is StartXunFeiRecord_0404.RE_PATH, so both handlers read the same payload
        // field.
        String path = getJValue(str2Json(data), StartXunFeiRecord_0404.RE_PATH, "");
        // A second start while recording fails and leaves the running recording untouched.
        if ("".equals(path) || recorder != null) {
            return error();
        }
        File file = new File(path);
        // Missing parent folders are created; a bare file name has no parent and skips this.
        if (file.getParentFile() != null) file.getParentFile().mkdirs();

        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs the source, then the format, then the encoder and output file
            // before prepare; another order throws IllegalStateException.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(path);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            // 没有麦克风权限或设备被占用
            e.printStackTrace();
            mediaRecorder.release();
            return error();
        }
        recorder = mediaRecorder;
        recordPath = path;
        return success();
    }
}
