/*
 * Hosts PrefFragment in R.id.container, loads a banner ad and shows an up arrow with a settings
 * icon.
 */
package com.melvaria.dailyzen;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // lock screen orientation to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // ad mobs add settings
        AdView adView = findViewById(R.id.adView3);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad loads once for each creation of the activity.
        adView.loadAd(adRequest);


        // Only on first creation, because after recreation the fragment manager restores the
        // existing fragment and adding again would stack a second copy.
        if (savedInstanceState == null){
            getFragmentManager().beginTransaction().add(R.id.container,new PrefFragment(), "prefs").commit();
        }

        //App Bar drawable icon
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_settings_white_24dp);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
