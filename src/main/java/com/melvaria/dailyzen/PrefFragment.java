/*
 * Builds the settings screen from R.xml.my_prefs and keeps the sound list's summary showing its
 * value. GetZenByNotificationsIntentService reads the value saved under SOUND_KEY. It plays its
 * bell only when that value equals "on".
 */
package com.melvaria.dailyzen;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

public class PrefFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {


    /**
     * The cast after findPreference needs a ListPreference with this key in my_prefs.
     */
    public static final String SOUND_KEY = "sound_key";

    private ListPreference soundList;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.my_prefs);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // first find the sound preference
        soundList = (ListPreference) findPreference(SOUND_KEY);

        // update the summary from the shared preference
        soundList.setSummary(sp.getString(SOUND_KEY,getString(R.string.on)));

        // register as listener for it
        soundList.setOnPreferenceChangeListener(this);

    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        switch (key)
        {
            case SOUND_KEY:
            // The summary gets a leading space and is set before the new value is saved.
            soundList.setSummary(" " + newValue);
        }
        // Returning true accepts every change, so it is always stored.
        return true;
    }
}
