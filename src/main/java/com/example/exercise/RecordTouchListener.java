/*
 * Implements press-and-hold voice recording on the microphone button. On touch down it shows the
 * recording layout, restarts the chronometer, and sets up the owner's MediaRecorder to write to a
 * fixed AMR path on external storage before starting it. On touch up it stops the recorder, the
 * animations and the chronometer. It then parses the chronometer text to decide whether the clip
 * is long enough and how to label its length. onClick does nothing for any id, and onTouch always
 * returns false.
 */
package com.example.exercise;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 录音触摸事件监听器
 * 处理按住录音按钮的触摸事件
 */
class RecordTouchListener implements OnClickListener,OnTouchListener {
    private final MyQusetionClick owner;

    RecordTouchListener(MyQusetionClick act) {
        this.owner = act;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myqusetion_click_microphone:
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(v.getId() == R.id.myqusetion_click_microphone) {
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                try {
                    //显示录音界面
                    owner.microLayout.setVisibility(View.VISIBLE);
                    owner.containerLayout.setVisibility(View.GONE);
                    owner.microIcon.setVisibility(View.GONE);
                    owner.microTimeText.setText("");
                    // Setting the base to the current elapsed time makes the chronometer count
                    // from zero.
                    owner.microChronometer.setBase(SystemClock.elapsedRealtime());
                    owner.microphoneButton.setText("松开结束");
                    //准备好MediaRecorder
                    owner.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    owner.recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
                    owner.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                    String sdRootPath =Environment.getExternalStorageDirectory().getPath();
                    String fileString = sdRootPath + "/233elementarySchool/audio";
                    File chatDir = new File(fileString);
                    if (!chatDir.exists()) {
                        chatDir.mkdir();
                    }
                    // The file name has no varying part, so each recording overwrites the previous
                    // one. The play button reads the same path.
                    fileString = fileString + "/录音文件_" + ".amr";
                    owner.recorder.setOutputFile(fileString);
                    owner.recorder.prepare();
                    //开始计时
                    owner.microChronometer.start();
                    owner.microLoadAnimation.start();
                    owner.recorder.start();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }else if(event.getAction() == MotionEvent.ACTION_UP) {
                try {
                    owner.microphoneButton.setText("按住录音");
                    owner.microLayout.setVisibility(View.GONE);
                    owner.containerLayout.setVisibility(View.VISIBLE);
                    owner.microIcon.setVisibility(View.VISIBLE);
                    owner.microIcon.setEnabled(true);
                    owner.microAudioAnimation.stop();
                    owner.microLoadAnimation.stop();
                    owner.microChronometer.stop();
                    owner.recorder.stop();
                    String timeString = owner.microChronometer.getText().toString();
                    // The chronometer text is parsed as two fields. For example, "00:03" gives
                    // getHours 0 and getSeconds 3, so the label becomes 3''. "01:05" gives hours 1
                    // and seconds 5, so the label becomes 1'5''.
                    SimpleDateFormat format = new SimpleDateFormat("HH:ss");
                    Date date = format.parse(timeString);
                    // When the first field is zero, a clip under one second is rejected: a toast
                    // is shown, the voice row is hidden again and the label is cleared.
                    if(String.valueOf(date.getHours()).equals("0")) {
                        if(date.getSeconds() >= 1) {
                            owner.microTimeText.setVisibility(View.VISIBLE);
                            owner.microTimeText.setText(date.getSeconds() + "''");
                        }else {
                            owner.showToast("录制时间过短，请重新录制");
                            owner.containerLayout.setVisibility(View.GONE);
                            owner.microIcon.setVisibility(View.GONE);
                            owner.microTimeText.setText("");
                        }
                    }else {
                        owner.microTimeText.setText(date.getHours() + "'" + date.getSeconds() + "''");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Returning false leaves the event unconsumed, so other handlers on the view still receive
        // it.
        return false;
    }
}
