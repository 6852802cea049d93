/*
 * Plays audio from a url through one MediaPlayer and keeps a SeekBar in step with playback.
 * Construction starts a Timer whose InterfaceTimerTask fires every second and posts to
 * InterfaceProgressHandler. That handler reads the player position on the thread that built this
 * controller and sets the bar. Call loadSource, or play with a url, before play; after release the
 * player cannot be used again.
 */
package com.example.entity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.widget.SeekBar;

import com.example.exercise.ExerciseInterfaceActivity;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class InterfacePlayerController implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
	public  MediaPlayer mediaPlayer;
    SeekBar seekBar;
    private Timer timer = new Timer();
    
    public InterfacePlayerController(SeekBar seekBar){

        this.seekBar=seekBar;

        try { 
            mediaPlayer = new MediaPlayer();
                     
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); 
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
           } catch (Exception e) { 
            Log.e("mediaPlayer", "error", e); 
           }
           // The first tick runs at once, then every 1000 ms. progressTask is already set here,
           // because Java runs field initializers before the constructor body.
           timer.schedule(progressTask, 0, 1000);
    }
    
    public void play(){
        mediaPlayer.start();
    }

    public void play(String url) { // 载入并播放
        loadSource(url);
        play();
    }

    public void stop() { // 停止播放; a player that is not playing is left as it is
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

	public void loadSource(String url) { 
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);

			// prepare blocks until the source is ready. Any exception is printed and swallowed, so
			// the caller is not told that loading failed.
			mediaPlayer.prepare(); 
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void pause() {
		mediaPlayer.pause();

	}

	public void release() { // 停止计时器并释放播放器
		timer.cancel();
		progressHandler.removeMessages(0); // progress the timer posted is not read from a released player
		mediaPlayer.release();
	}
	TimerTask progressTask = new InterfaceTimerTask(this);
	Handler progressHandler = new InterfaceProgressHandler(this);

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		seekBar.setSecondaryProgress(percent);
		// This uses the same integer mapping as the progress handler: with max 100, a position of
		// 30000 of 60000 ms gives 50. Reaching exactly 100 stops the exercise's sound.
		int currentProgress=seekBar.getMax()
                *mediaPlayer.getCurrentPosition()/mediaPlayer.getDuration();
		if(currentProgress==100){
			ExerciseInterfaceActivity.currentInstance.stopSound();
		}
		
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		
 
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start(); 
 
	} 
}
