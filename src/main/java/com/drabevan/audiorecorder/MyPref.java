/*
 * Preference screen inflated from the my_pref XML resource; PreferenceActivity saves changes to
 * the default SharedPreferences.
 */
package com.drabevan.audiorecorder;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class MyPref extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.my_pref);
    }
}
