/*
 * Records microphone audio to a file with one lazily created MediaRecorder. startRecord builds and
 * configures the recorder when none exists, then prepares and starts it. stopRecord stops and
 * releases it and clears the flag, so the next start builds a fresh recorder. The isRecording flag
 * and the recorder field together track whether a session is live.
 */
package com.tencent.tmgp.wkjw.utils;

import android.media.MediaRecorder;

public class RecordManager {

    private Boolean isRecording;
    private MediaRecorder recorder;

    public RecordManager() {
        this.isRecording = false;
    }

    /**
     * MediaRecorder needs the audio source set before the output format, and the format before the
     * encoder and output file; prepare must come after all of these.
     */
    private void initMediaRecorder(String audioSavePath) {
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);//音频源，一般为麦克风
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);//设置输出格式
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);//设置音频编码
        recorder.setOutputFile(audioSavePath);
    }

    public void startRecord(String audioSavePath) {
        // The save path is applied only when a new recorder is made, which happens on the first
        // call and after each stop or failed start.
        if (recorder == null) {// 初始化
            recorder = new MediaRecorder();
            initMediaRecorder(audioSavePath);
        }
        // 开始录音
        if (!isRecording) {
            try {
                recorder.prepare();// 准备开始
                recorder.start();// 开始录音
                isRecording = true;// 设置标记为已经录音
            } catch (Exception e) {
                // After a failed prepare or start the recorder is released and dropped so the next
                // call builds a new one.
                if (recorder != null) {
                    recorder.reset();// 恢复为初始状态
                    recorder.release();
                    recorder = null;// 设置为null
                }
                LogUtils.e("hehe", "录制音频出现异常=" + e.toString());
            }
        } else {
            LogUtils.e("hehe", "当前正在录制音频");
        }
    }


    public void stopRecord(){
        if (recorder != null) {
            try {
                // Whether or not stop throws, the finally block releases the recorder and resets
                // the flag so that startRecord can begin again.
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("hehe", "停止播放时的异常==" + e.toString());
            } finally {
                if (recorder != null) {
                    recorder.release();
                    recorder = null;
                }
                isRecording = false;
            }
        }
    }
}
