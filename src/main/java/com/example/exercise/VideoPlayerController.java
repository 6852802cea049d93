/*
 * Drives video playback in a SurfaceView together with its volume and progress controls. The
 * constructor registers the surface callback, shows the music stream volume and starts a
 * one-second Timer running ProgressTimerTask. Once the surface exists, surfaceCreated builds a
 * fresh MediaPlayer, registers this object as its listener and starts preparing the stored url;
 * onPrepared then sizes the surface and starts playback. mediaPlayer, progressBar and
 * progressHandler are shared with the timer task, and surfaceDestroyed releases the player and
 * clears the holder.
 */
package com.example.exercise;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.example.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayerController implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        SurfaceHolder.Callback {
    private Context context;
    private SurfaceView surfaceView; // 视频显示
    private LinearLayout loadingLayout;// 加载转圈
    private SeekBar volumeBar;// 音量条
    SeekBar progressBar;// 播放进度条
    private ImageButton volumeButton;// 音量按钮
    private ImageButton playButton;// 播放按钮
    // 保存屏幕的状态。
    public Boolean fullScreen = false;// true-横向 false-纵向
    private AudioManager audioManager;
    MediaPlayer mediaPlayer;
    private SurfaceHolder holder;
    private String url; // 播放地址
    /**
     * After release the scheduled task still fires each second but does nothing, since it checks
     * mediaPlayer for null.
     */
    Timer timer = new Timer();
    private TimerTask progressTask = new ProgressTimerTask(this);
    Handler progressHandler;// 用来通知主线程更新UI

    // 初始化参数
    public VideoPlayerController(Context context, SurfaceView surfaceView, LinearLayout loadingLayout, SeekBar volumeBar, SeekBar progressBar,
            ImageButton volumeButton, ImageButton playButton, Handler progressHandler, String url) {
        this.context = context;
        this.surfaceView = surfaceView;
        this.loadingLayout = loadingLayout;
        this.volumeBar = volumeBar;
        this.progressBar = progressBar;
        this.volumeButton = volumeButton;
        this.playButton = playButton;
        this.progressHandler = progressHandler;
        this.url = url;
        this.holder = surfaceView.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(this);
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        // This first player only serves calls made before the surface exists; surfaceCreated
        // releases and replaces it.
        mediaPlayer = new MediaPlayer();
        // Delay 0 and period 1000 ms, so the progress task first runs at once.
        timer.schedule(progressTask, 0, 1000);// 计时器
        updateVolumeBar();// 音量条
    }

    // 格式化时间显示
    public String formatTime(int length) {
        String time = "";
        SimpleDateFormat format;
        format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC")); // a length, not a time of day
        // The length in milliseconds is formatted as a clock time from the epoch, e.g. 75000 gives
        // "01:15".
        time = format.format(new Date(length));
        return time;
    }

    // 根据当前音量，更新音量按钮的图标和音量条
    public void updateVolumeBar() {
        int max = getMaxVolume();
        int volume = getVolume();
        volumeBar.setMax(max);
        volumeBar.setProgress(volume);
        if (volume == 0) {
            volumeButton.setImageResource(R.drawable.player_bottom_sound_quiet1);
        } else if (volume > 0 && volume * 3 / max == 0) {
            volumeButton.setImageResource(R.drawable.player_bottom_sound_min1);
        } else if (volume * 3 / max == 1) {
            volumeButton.setImageResource(R.drawable.player_bottom_sound_middle1);
        } else if (volume * 3 / max >= 2) {
            volumeButton.setImageResource(R.drawable.player_bottom_sound_max1);
        }
    }

    // 设置URL地址
    public void setUrl(String url) {
        this.url = url;
    }

    // 调整显示的尺寸，用于实现全屏和窗口的切换。
    public void adjustSurfaceSize() {
        Display d = MainActivity.instance.getWindowManager().getDefaultDisplay();
        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        // Height is the display height minus 108 pixels, and width follows 16:9. A 720-pixel
        // display gives 612 by 1088 in full screen and 360 by 640 windowed.
        if (fullScreen) {
            lp.height = d.getHeight() - 108;
            lp.width = lp.height * 16 / 9;
        } else {
            lp.height = d.getHeight() / 2;
            lp.width = (d.getHeight() / 2) * 16 / 9;
        }
        surfaceView.setLayoutParams(lp);
    }

    // 获取音量
    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    // 设置音量
    public void setVolume(int value) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
    }

    // 播放URL(网络/本地)
    public void playUrl(String videoUrl) {
        // Anything not starting with "http" is handled as a local file. restoreDeviceIdFromFile is
        // called on it before the player opens it, and onPrepared later calls swapDeviceIdInFile
        // on the stored url.
        if (!videoUrl.startsWith("http")) {
            CommonUtils.restoreDeviceIdFromFile(context, videoUrl); // 还原文件
        }
        try {
            System.out.println("url>" + videoUrl);
            // reset returns the player to idle, so setDataSource is allowed even if a clip was
            // already loaded. prepareAsync returns at once, and playback begins in onPrepared.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(videoUrl);
            mediaPlayer.prepareAsync();// 缓冲
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 定位到进度条的位置
    public void seekTo(int progress) {
        if (mediaPlayer != null) {
            // Maps the bar position to milliseconds: a duration of 200000 with a bar max of 100
            // and progress 25 seeks to 50000. Playback then resumes even if it was paused.
            int seekPos = getDuration() * progress / progressBar.getMax();
            mediaPlayer.seekTo(seekPos);
            mediaPlayer.start();
        }
    }

    // 是否正在播放
    public boolean isPlaying() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            return true;
        } else {
            return false;
        }
    }

    // 播放
    public void play() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            playButton.setImageResource(R.drawable.player_bottom_suspend);
        }
    }

    // 暂停
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            playButton.setImageResource(R.drawable.player_bottom_play);
        }
    }

    // 获取当前时间
    public String getCurrentTimeText() {
        return formatTime(getCurrentPosition());
    }

    // 获取当前时长
    public int getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    // 获取全部时间
    public String getDurationText() {
        return formatTime(getDuration());
    }

    // 获取全部时长
    public int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    // 更新进度
    public void updateProgress() {
        int progress = 0;
        int currentPos = 0;
        int totalDuration = 0;
        // 设置播放进度
        if (mediaPlayer != null) {
            currentPos = mediaPlayer.getCurrentPosition();// 毫秒
            totalDuration = mediaPlayer.getDuration();
            // Skipped while the duration is not yet positive. With a bar max of 1000, position
            // 30000 of 120000 gives 250.
            if (totalDuration > 0) {
                progress = progressBar.getMax() * currentPos / totalDuration;
                progressBar.setProgress(progress);
            }
        }
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void setMuted(boolean state) {
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, state);
    }

    public boolean isMuted() {
        return getVolume() == 0;
    }

    // 回收
    public void release() {
        // The holder is cleared so the next surfaceCreated adopts the new surface's holder.
        // mediaPlayer is nulled so the timer task and the null checks above treat playback as
        // gone.
        holder = null;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        loadingLayout.setVisibility(View.GONE);
        // 调整定制显示器尺寸
        adjustSurfaceSize();
        mp.start();
        playButton.setImageResource(R.drawable.player_bottom_suspend);
        if (!url.startsWith("http")) {
            CommonUtils.swapDeviceIdInFile(context, url); // 交换ID
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false lets MediaPlayer go on to call onCompletion after an error.
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // percent runs from 0 to 100 and is set as the secondary progress without scaling to the
        // bar's max.
        this.progressBar.setSecondaryProgress(percent);// 主进度条就表示当前播放时间/视频总时间
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.release(); // the one the constructor built
        }
        // Listeners are registered only below, so callbacks come only from the player built here.
        mediaPlayer = new MediaPlayer();
        // After release the field is null and the new surface's holder is taken; otherwise the
        // constructor's holder is kept.
        if (this.holder == null) {
            this.holder = holder;
        }
        // 创建MediaPlayer如果设置了surfaceView，就要在surfaceview的回调函数中创建，不然对着一个空的surfaceview会播不出来的。
        mediaPlayer.setDisplay(this.holder);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // 设定几个监听
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        // Plays whatever url is held at this point, so setUrl affects playback only if called
        // before the surface is created.
        playUrl(url);
        Log.i("player", "surface created");
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
    }
}
