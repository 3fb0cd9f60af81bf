/*
 * Shows the zen text from the starting intent's string extra: onCreate inflates the layout, then
 * puts that string into its text view.
 */
package com.melvaria.dailyzen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the zen text that either service hands on under
 * GetZenByNotificationsIntentService.ZEN_FROM_SERVICE_KEY.
 */
public class ShowZenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_zen);

        // Found only after setContentView has inflated the layout that holds it.
        TextView textViewShowZen = findViewById(R.id.textViewShowZen);
        textViewShowZen.setText(getIntent().getStringExtra(GetZenByNotificationsIntentService.ZEN_FROM_SERVICE_KEY));
    }
}
