/*
 * Runs once a second on the Timer that VideoPlayerController schedules it on. While the player
 * exists, is playing and the user is not holding the progress bar, it moves the bar and sends
 * message 1 to progressHandler.
 */
package com.example.exercise;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    final VideoPlayerController player;

    ProgressTimerTask(VideoPlayerController controller) {
        player = controller;
    }

    @Override
    public void run() {
        if (player.mediaPlayer != null) {
            // 通知主线程更新界面
            if (player.mediaPlayer.isPlaying() && !player.progressBar.isPressed()) {
                player.updateProgress();
                // 发送消息给主线程更新进度条
                player.progressHandler.sendEmptyMessage(1);
            }
        }
    }
}
