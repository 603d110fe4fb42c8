/*
 * Toggles one microphone recording from a single button. The status string is shared state: a
 * press while it reads "stopped" builds, prepares and starts a MediaRecorder that writes AAC in an
 * MPEG-4 container to the PariRecorder folder, and any other press goes to stop. record sets
 * "Recording" only after start succeeds, and stop acts only on that value, so the button label and
 * status text follow it.
 */
package com.drabevan.audiorecorder;

import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class Home extends AppCompatActivity {
    Button btnRecord;
    MediaRecorder recorder;
    /**
     * Holds "stopped" or "Recording"; onRecordButton and stop compare against these exact strings.
     */
    String status;
    TextView txtStatus;
    /**
     * Built from the external storage root when the activity object is constructed; record writes
     * here but does not create the folder.
     */
    File path=new File(Environment.getExternalStorageDirectory() + "/PariRecorder");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recording still running when the screen goes is stopped, so the mic is freed.
        stop();
    }

    private void init(){
        status="stopped";
        // The recorder starts null, so a stop before any recording does nothing.
        recorder=null;btnRecord=findViewById(R.id.btn1);txtStatus=findViewById(R.id.txt_status);txtStatus.setText(status);
        btnRecord.setText("Record");
        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRecordButton();
            }
        });
    }
    private void onRecordButton(){
        // Any status other than "stopped" counts as a running recording.
        if(status.equals("stopped")){
            record();
        }
        else {
            stop();
        }
    }

    private void stop(){
        if (recorder!=null){
            if(status.equals("Recording")){
                try{
                    recorder.stop();
                }catch (RuntimeException e){
                    // stop() fails when no audio was captured yet; the recorder is still released.
                    Toast.makeText(this, "Error "+e.toString(), Toast.LENGTH_SHORT).show();
                }
                // reset and then release free the native recorder; after this, the "stopped"
                // status is what keeps stop from touching it again.
                recorder.reset();
                recorder.release();
                status="stopped";
                txtStatus.setText("stopped");
                btnRecord.setText("Record");
            }
        }
    }
    private void record(){
        // A fresh recorder is made for each recording, with source, format, encoder and output
        // file all set before prepare.
        recorder=new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        String fileName=generateFileName();
        // The name is the epoch time in milliseconds plus ".mp3", so a start at 1234567890123 ms
        // gives 1234567890123.mp3.
        File outputFile = new File(path  + "/"+fileName+".mp3");
        recorder.setOutputFile(outputFile.getPath());
        try{
            recorder.prepare();
            recorder.start();
            status="Recording";
            txtStatus.setText(status);
            btnRecord.setText("Stop");
        }catch (IOException e){
            Toast.makeText(this, "Error Playing "+e.toString(), Toast.LENGTH_SHORT).show();
            recorder.release();
            status="stopped";
            txtStatus.setText(e.toString());

        }
    }
    /**
     * Returns the current time as decimal milliseconds since the epoch.
     */
    private String generateFileName(){
        return Long.toString(new Date().getTime());
    }

}
