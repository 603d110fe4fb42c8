/*
 * Holds the recordings folder as a static File and, once a Pref is constructed with a Context, a
 * static handle to the private "AUDIO_RECORDER_PREF" preferences.
 */
package com.drabevan.audiorecorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

public class Pref {
    Context context;
    public static File DIRECTORY =new File(Environment.getExternalStorageDirectory() + "/PariRecorder");
    public static SharedPreferences sp;
    public Pref(Context context) {
        this.context = context;
        this.sp = context.getSharedPreferences("AUDIO_RECORDER_PREF", Context.MODE_PRIVATE);
    }
}
