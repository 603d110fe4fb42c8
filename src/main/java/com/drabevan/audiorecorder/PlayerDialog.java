/*
 * Dialog that plays one audio file as soon as it is shown and tracks progress on a SeekBar. play
 * builds a MediaPlayer for the file, starts it, sets the bar's maximum to the duration and begins
 * a Runnable that copies the position to the bar every 100 ms while mp is non-null. stop releases
 * the player and sets mp to null, which also ends that loop. Stopping a playing track dismisses
 * the dialog, and dismissal calls stop again. Completion resets the icon and dismisses, and the
 * dismiss listener then releases the finished player.
 */
package com.drabevan.audiorecorder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;

public class PlayerDialog extends Dialog implements DialogInterface.OnClickListener{
    /**
     * Null whenever no player is prepared; every use checks it first.
     */
    MediaPlayer mp;
    Context context;
    SeekBar seekBar;
    ImageView btnPlayPause;
    TextView textView;

    File f;

    /**
     * Tied to the looper of the thread that constructs the dialog; UpdateSongTime runs there and
     * updates the SeekBar.
     */
    private Handler mHandler;
    private Runnable UpdateSongTime = new Runnable() {
        @Override
        public void run() {
            if (mp != null) {
                int mCurrentPosition = mp.getCurrentPosition();
                seekBar.setProgress(mCurrentPosition);
                // Reposts itself, so the loop ends only once mp is null.
                mHandler.postDelayed(this, 100);
            }
        }
    };

    public PlayerDialog(Context context, File file) {
        super(context);
        this.context=context;
        this.f=file;
        mp=null;
        setCancelable(true);
        mHandler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this comes ahead of the
        // layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setTitle(context.getResources().getString(R.string.player));
            getWindow().setTitleColor(Color.WHITE);
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().setDimAmount(0f);
        } catch (Exception e) {}
        setContentView(R.layout.dialog_player);


        btnPlayPause = findViewById(R.id.btn_play_stop);btnPlayPause.setImageResource(R.drawable.ic_play_blue);
        textView=findViewById(R.id.textView);textView.setText(f.getPath());
        // The bar is the screen width in pixels less 100, at 10 px high; on a 1080-pixel-wide
        // screen that is 980.
        seekBar=findViewById(R.id.seekBar);seekBar.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels-100,10));
        // play() leaves mp null when the file is missing or fails to prepare; then no listener is set.
        play();

        if (mp != null) mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                btnPlayPause.setImageResource(R.drawable.ic_play_blue);dismiss();
            }
        });

        btnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A press while playing stops and dismisses; any other press starts over with a
                // new player.
                if (mp!=null && mp.isPlaying()){
                    stop();
                }else {
                    play();
                }
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                stop();
            }
        });

    }

    /**
     * A missing file leaves mp unchanged and the icon on play.
     */
    private void play(){
        if(f.exists()){
            mp=new MediaPlayer();
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mp.setDataSource(f.getPath());
                mp.prepare();
                mp.start();btnPlayPause.setImageResource(R.drawable.ic_stop_blue);
                // The maximum and the progress are both in milliseconds, so the bar position maps
                // directly onto the playback position.
                seekBar.setMax(mp.getDuration());
                mHandler.postDelayed(UpdateSongTime,100);
            } catch (IOException e) {
                e.printStackTrace();
                // Releasing and then clearing mp frees the native player and makes the next press
                // call play.
                mp.release();mp=null;
            }
        }

    }

    private void stop(){
        if(mp!=null){
            if (mp.isPlaying()){
                // dismiss fires the dismiss listener, which calls stop again but finds mp null.
                mp.stop();mp.release();mp=null;btnPlayPause.setImageResource(R.drawable.ic_play_blue);dismiss();
            } else {
                // Playback has ended or never started: the player is released, which also ends the loop.
                mp.release();mp=null;
            }
        }
    }

    /**
     * Required by DialogInterface.OnClickListener; does nothing.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }

    /**
     * Only passes the listener on to Dialog.
     */
    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }
}
