/*
 * Shows a small exit confirmation popup with a banner ad. "No" only closes the popup. "Yes" closes
 * it and sends a local broadcast on EXIT_FROM_APP_ACTION, which MainActivity's ExitReceiver
 * answers by finishing its own screen.
 */
package com.melvaria.dailyzen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ExitScreenActivity extends Activity implements View.OnClickListener {


    /**
     * Receivers must register with LocalBroadcastManager for this exact string, since the
     * broadcast never leaves the app process.
     */
    protected static final String EXIT_FROM_APP_ACTION = "com.melvaria.dailyzen.EXIT_FROM_APP_ACTION";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_screen);


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Window size is derived from the screen and truncated, e.g. 1080x1920 gives 1026x576
        // pixels.
        getWindow().setLayout((int) (width * 0.95), (int) (height * 0.30));

        findViewById(R.id.btn_no_exit).setOnClickListener(this);
        findViewById(R.id.btn_yes_exit).setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new ad request runs each time the popup comes to the front.
        AdView adView = findViewById(R.id.exit_ad_banner2);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_no_exit:
                this.finish();
                break;

            case R.id.btn_yes_exit:
                this.finish();
                // finish() here closes only the popup; the broadcast is what ends the main screen.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(EXIT_FROM_APP_ACTION));
                break;
        }
    }

}
