/*
 * Records from a chosen audio source to a timestamp-named file in PariRecorder, toggled by one
 * image button, while a timer shows the elapsed time. setDefultPref turns the stored preference
 * strings into source, sample rate, bitrate and channel count, falling back to defaults for
 * unknown values, and updates the summary; it runs when the view is created, on each resume and
 * inside record. record builds and starts a MediaRecorder, sets isRecording and starts the timer.
 * stop stops and releases the recorder, resets the display, launches Refresh and cancels the
 * timer. The button handler, stop and setButtonImage all read isRecording.
 */
package com.drabevan.audiorecorder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class RecorderFragment extends Fragment {
    MediaRecorder recorder;
    ImageButton button;
    File path = new File(Environment.getExternalStorageDirectory() + "/PariRecorder");
    /**
     * True only between a successful start and the next stop.
     */
    boolean isRecording = false;
    /**
     * Set only here, so audioConfig uses the radio_2 preset: 2 channels, 96000 bps, 44100 Hz.
     */
    int checkedId = R.id.radio_2;
    TextView txtFile, summery, txtDuration;
    CountDownTimer timer;
    /**
     * The elapsed milliseconds shown on the next tick; starting at 1000 makes the first tick read
     * 00:00:01, and stopTimer puts it back to 1000.
     */
    long millis = 1000;
    View view;

    SharedPreferences sp;
    //pref options
    int inputSource, sampleRate, bitrate, channel;

    public RecorderFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A newly built view always starts idle.
        isRecording = false;
        view = inflater.inflate(R.layout.fragment_recorder, container, false);
        button = view.findViewById(R.id.imageButton);
        txtFile = view.findViewById(R.id.txt_file);
        summery = view.findViewById(R.id.txt_summery);
        txtDuration = view.findViewById(R.id.txt_duration);
        setButtonImage();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isRecording) {
                    stop();
                } else {
                    record();
                }
            }
        });
        // Runs after the views are found, because showSummery writes into summery.
        setDefultPref();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on each resume so preference changes made while away show in the summary.
        setDefultPref();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A recording still running when the view goes is stopped, so the mic and the timer are freed.
        stop();
    }

    private void record() {
        // A fresh recorder is made for each recording; the format comes before the audio settings,
        // and everything is set before prepare.
        recorder = new MediaRecorder();
        //MIC,Camcorder,Deafult.
        recorder.setAudioSource(inputSource);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        // This reload runs after setAudioSource; in this recording only audioConfig's radio_1
        // preset uses its values.
        setDefultPref();
        audioConfig(recorder);
        String fileName = generateFileName();
        // Named by epoch milliseconds plus ".mp3": a start at 1234567890123 ms writes
        // 1234567890123.mp3.
        File outputFile = new File(path + "/" + fileName + ".mp3");
        recorder.setOutputFile(outputFile.getPath());
        try {
            recorder.prepare();
            recorder.start();
            isRecording = true;
            setButtonImage();
            txtFile.setText(fileName + ".mp3");
            startTimer();
        } catch (IOException e) {
            Toast.makeText(getContext(), getString(R.string.error) + ":" + e.toString(), Toast.LENGTH_SHORT).show();
            recorder.release();
            isRecording = false;
            setButtonImage();
            stopTimer();
        }
    }

    private void stop() {
        // Does nothing while idle, so both the button and onDestroyView can call it.
        if (recorder != null) {
            if (isRecording) {
                try {
                    recorder.stop();
                } catch (RuntimeException e) {
                    // stop() fails when no audio was captured yet; the recorder is still released.
                    Toast.makeText(getContext(), getString(R.string.error) + ":" + e.toString(), Toast.LENGTH_SHORT).show();
                }
                recorder.reset();
                recorder.release();
                isRecording = false;
                setButtonImage();txtDuration.setText("00:00:00");
                txtFile.setText("_");
                //refresh to show file
                Intent intent = new Intent(getContext(), Refresh.class);
                // The flags keep Refresh out of history and skip its transition; Refresh finishes
                // at once, so the activity underneath pauses and resumes, and its fragments run
                // onResume again.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                getContext().startActivity(intent);

                // Cancelling the timer also resets millis for the next recording.
                stopTimer();
            }
        }
    }

    private void setButtonImage() {
        if (isRecording) {
            button.setImageResource(R.drawable.ic_stop);
        } else {
            button.setImageResource(R.drawable.ic_mic);
        }
    }

    private String generateFileName() {
        return Long.toString(new Date().getTime());
    }

    /**
     * Only radio_1 uses the preference values; the other presets are fixed, and the default branch
     * matches radio_2.
     */
    private void audioConfig(MediaRecorder recorder) {
        switch (checkedId) {
            case R.id.radio_1:
                recorder.setAudioChannels(channel);
                recorder.setAudioEncodingBitRate(bitrate);
                recorder.setAudioSamplingRate(sampleRate);
                break;
            case R.id.radio_2:
                recorder.setAudioChannels(2);
                recorder.setAudioEncodingBitRate(96000);
                recorder.setAudioSamplingRate(44100);
                break;
            case R.id.radio_3:
                recorder.setAudioChannels(2);
                recorder.setAudioEncodingBitRate(128000);
                recorder.setAudioSamplingRate(44100);
                break;
            default:
                recorder.setAudioChannels(2);
                recorder.setAudioEncodingBitRate(96000);
                recorder.setAudioSamplingRate(44100);
                break;
        }
    }

    private void startTimer() {
        // 43200000 ms is 12 hours; when that runs out, onFinish cancels only the timer and leaves
        // the recorder running.
        timer = new CountDownTimer(43200000, millis) {
            @Override
            public void onTick(long l) {
                // Counts ticks rather than reading the time left: the n-th tick shows n seconds,
                // so the 61st shows 00:01:01.
                String hms = getDuration(millis);
                txtDuration.setText(hms);
                millis = millis + 1000;
            }

            @Override
            public void onFinish() {
                stopTimer();
            }
        };
        timer.start();
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            // millis is reset only when a timer exists.
            millis = 1000;
        }
    }

    private String getDuration(long milliSeconds) {
        // Each field is what remains after the larger unit: 3723000 ms gives 1 hour, 62−60 = 2
        // minutes and 3723−3720 = 3 seconds, so 01:02:03; whole days are dropped from the hours.
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(milliSeconds) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(milliSeconds)),
                TimeUnit.MILLISECONDS.toMinutes(milliSeconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliSeconds)),
                TimeUnit.MILLISECONDS.toSeconds(milliSeconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds)));
    }

    private void setDefultPref() {
        // Stored values are strings matched exactly; both a missing key and an unknown string give
        // the default, so a sample rate of "12345" becomes 44100.
        inputSource = fetchInputSource(sp.getString("key_input_source", "0"));
        sampleRate = fetchSampleRate(sp.getString("key_sample_rate", "44100"));
        bitrate = fetchBitrate(sp.getString("key_bitrate", "128000"));
        channel = fetchChannel(sp.getString("key_channel", "2"));
        showSummery();
    }

    /**
     * Unknown codes fall back to the microphone.
     */
    private int fetchInputSource(String source) {
        if (source.equals("0")) {
            return MediaRecorder.AudioSource.MIC;
        } else if (source.equals("1")) {
            return MediaRecorder.AudioSource.CAMCORDER;
        } else if (source.equals("2")) {
            return MediaRecorder.AudioSource.DEFAULT;
        }
        return MediaRecorder.AudioSource.MIC;
    }

    private int fetchSampleRate(String rate) {
        if (rate.equals("8000")) {
            return 8000;
        } else if (rate.equals("11025")) {
            return 11025;
        } else if (rate.equals("16000")) {
            return 16000;
        } else if (rate.equals("22050")) {
            return 22050;
        } else if (rate.equals("44100")) {
            return 44100;
        } else if (rate.equals("48000")) {
            return 48000;
        }
        return 44100;
    }

    /**
     * Values are in bits per second; anything outside the list gives 128000, the same as the
     * missing-key default.
     */
    private int fetchBitrate(String rate) {
        if (rate.equals("32000")) {
            return 32000;
        } else if (rate.equals("96000")) {
            return 96000;
        } else if (rate.equals("128000")) {
            return 128000;
        } else if (rate.equals("160000")) {
            return 160000;
        } else if (rate.equals("192000")) {
            return 192000;
        } else if (rate.equals("256000")) {
            return 256000;
        } else if (rate.equals("320000")) {
            return 320000;
        }
        return 128000;
    }

    /**
     * Only "1" gives mono; every other string gives 2.
     */
    private int fetchChannel(String c) {
        if (c.equals("1")) {
            return 1;
        } else if (c.equals("2")) {
            return 2;
        }
        return 2;
    }

    private void showSummery() {
        String sourceName, channelName;
        if (inputSource == MediaRecorder.AudioSource.MIC) {
            sourceName = "Mic";
        } else if (inputSource == MediaRecorder.AudioSource.CAMCORDER) {
            sourceName = "Camcorder";
        } else if (inputSource == MediaRecorder.AudioSource.DEFAULT) {
            sourceName = "Default";
        } else {
            sourceName = "MIC";
        }
        if (channel == 1) {
            channelName = "Mono";
        } else {
            channelName = "Stereo";
        }
        // With default settings this reads "Mic/44100 Hz/Stereo".
        String summeryText = sourceName + "/" + sampleRate + " Hz/" + channelName;
        summery.setText(summeryText);
    }
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
