/*
 * Checks whether the app can record audio by starting a real capture with the static format
 * fields, rather than by querying a permission. If recording does not start, a dialog that cannot
 * be cancelled offers to open the app's system settings page. The method returns false without
 * waiting for the user's choice. The fields are public and read on each call, so changing them
 * changes what is probed.
 */
package com.belrovio.cache;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

/**
 *  用于权限检测
 */
public class PermissionChecker {

    public static int audioSource = MediaRecorder.AudioSource.MIC;
    public static int sampleRate = 44100;
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public static int bufferSize = 0;


    public static boolean checkRecordPermission(final Context context) {
        // Recomputed on every call from the current format fields.
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        final AudioRecord audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
        try {
            // A failed start is only logged, and the recording-state check below decides the
            // result.
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (audioRecord.getRecordingState()
                != AudioRecord.RECORDSTATE_RECORDING) {   //检测是否可以录音
            /**
             * 弹窗提示，如果用户要去设置权限，就直接进入设置
             */
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("必要的权限被拒绝")
                    .setPositiveButton("去设置",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Intent intent = new Intent(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.parse("package:"
                                            + context.getPackageName()));
                                    // Lets the settings screen start even when the context is not
                                    // an Activity.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            })
                    .setCancelable(false)
                    .show();

            // show() does not block, so the recorder is released and false is returned while the
            // dialog is still open.
            audioRecord.release();
            return false;
        } else {
            // Stopped before release only here, because this is the only path where capture is
            // known to be running.
            audioRecord.stop();
            audioRecord.release();
            return true;
        }
    }
}
