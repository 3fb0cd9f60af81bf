package com.melvaria.dailyzen;

import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;

/**
 * Main screen. It shows the saved daily time, schedules or cancels the daily alarm, starts a
 * one-off fetch and routes menu actions. Each user action is logged to Firebase as SELECT_CONTENT.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,TimePickerDialog.OnTimeSetListener,
        DialogInterface.OnClickListener {


    //region Constant & Field's

    private static final String SP_HOUR_KEY = "sp_hour_key" ;
    /**
     * Hour and minute are stored as ints, and -1 in either means no daily time is set.
     */
    private static final String SP_MINUTE_KEY = "sp_minute_key" ;
    public static final String BTN_GET_ZEN_NOW_KEY = "btn_get_zen_now";

    private TextView textViewZen, txtViewTime ;
    private SharedPreferences sp;
    private int spHour, spMinute;
    private AlertDialog versionDialog;
    private String appVersionName;
    private TimePickerDialog timeDialog;
    private BroadcastReceiver zenReceiver = new ZenReceiver(), exitReceiver = new ExitReceiver();

    //firbase
    private FirebaseAnalytics mFirebaseAnalytics;
    //endregion



    //region onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // lock screen orientation .
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // App Bar

        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_launcher);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        //view initialize
        textViewZen = findViewById(R.id.textViewZen);
        txtViewTime = findViewById(R.id.textViewTimeSet);
        Button btnGetZenNow = findViewById(R.id.btnGetZenNow);
        Button btnZenOff = findViewById(R.id.btnZenOff);

        //view set listener
        btnGetZenNow.setOnClickListener(this);
        txtViewTime.setOnClickListener(this);
        btnZenOff.setOnClickListener(this);

        //firebase
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //retrieve time from shared preference if its exist

           sp = PreferenceManager.getDefaultSharedPreferences(this);

           // -1 comes back when the time was never saved or was cleared by btnZenOff or onTimeSet.
           spHour = sp.getInt(SP_HOUR_KEY, -1);
           spMinute = sp.getInt(SP_MINUTE_KEY, -1);

        //check if we got date from Shared
        if (spHour != -1 && spMinute != -1){
            setTimeOnTextView(spHour,spMinute);


        }else {
            txtViewTime.setText("");
        }


        //registerReceiver
        LocalBroadcastManager.getInstance(this).registerReceiver(zenReceiver, new IntentFilter(GetZenByNotificationsIntentService.ZEN_ACTION));
        // ExitReceiver finishes this screen when ExitScreenActivity confirms exit. ZenReceiver
        // puts a broadcast zen text into textViewZen. Both are unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(exitReceiver, new IntentFilter(ExitScreenActivity.EXIT_FROM_APP_ACTION));



    }

    //endregion

    //region onResume

    @Override
    protected void onResume() {
        super.onResume();


        // register the version app
        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Cached for the version dialog in onOptionsItemSelected. onResume runs before the menu
        // can be used.
        appVersionName = pinfo.versionName;

        //ad mob in the body
        AdView adView = findViewById(R.id.adView);
        // A new ad request is made on every resume, not only on creation.
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);

    }
    // endregion

    //region onDestroy
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(zenReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(exitReceiver);
    }
    //endregion


    //region onBackPressed
    @Override
    public void onBackPressed() {
        // Back does not finish this screen. It only opens the confirmation, and exit happens
        // through that screen's broadcast.
        startActivity(new Intent(this, ExitScreenActivity.class));

        // Firebase

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Action Exit From Bottom");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Exit From Bottom");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Action");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

    }
    //endregion


    /**
     *
     * onTimeSet
     *
     * first step - we give the user who click "Enter time" to choose time.
     * in order to prepare for the time that the alarmManager will start
     *
     * second step - start set ALARM
     *
     * third step -  "setServiceAlarm" is static function in the Intent service
     * in the alarmManager it sends the service an intent that will parse the service and
     * create new Thread in the background and does the job that Intent service do .
     * after the intent service will finish his job he destroy himself.
     *
     * fourth step - "setTimeOnTextView" set the text with the time that the user set
     * in order to inform the user of the time that the alarm is set
     */

    //region onTimeSet

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        //set alarm off
        GetZenByNotificationsIntentService.setServiceAlarm(this, false, 0, 0);

        // reset time zen text view
        txtViewTime.setText("");

        // reset hour time minute in shared

        // reset the shared preferences
        SharedPreferences.Editor reset_sp = sp.edit();

        // These -1 values stay unless an alarm is set below, which stores the new time.
        reset_sp.putInt(SP_HOUR_KEY, -1);
        reset_sp.putInt(SP_MINUTE_KEY, -1);
        reset_sp.apply();

        // region set time in shared preference

        //set date in shared preference
        SharedPreferences.Editor editor = sp.edit();

        // The time is applied only once the alarm is set below, so onCreate never shows a time
        // that has no alarm.
        editor.putInt(SP_HOUR_KEY,hourOfDay);
        editor.putInt(SP_MINUTE_KEY,minute);
        //endregion

        // region check if we have connectivity


        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Connectivity is checked only when scheduling, and the new alarm is set only then. Later
        // alarm-driven fetches are not gated by this check.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            // we have Connectivity

        //endregion

            //region set new alarm
            //set alarm on
            GetZenByNotificationsIntentService.setServiceAlarm(this, true, hourOfDay, minute);
            editor.apply();
            //endregion


            setTimeOnTextView(hourOfDay, minute);


            // Firebase
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Action Set Daily Zen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Set Daily Zen");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Action");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);


        } else {
            // we dont have Connectivity


            Toast.makeText(MainActivity.this,
                    getString(R.string.check_your_internet_connection_and_try_again)
                    ,Toast.LENGTH_LONG).show();
        }

    }

    //endregion

    //region onClick DialogInterface

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the version dialog routes here. The time dialog reports through onTimeSet.
        if (dialog == versionDialog) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                versionDialog.dismiss();
            }
        }
    }

    //endregion

    //region onClick View
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnGetZenNow:


                //get zen now intent service in new thread
                Intent intentGetZenNowService = new Intent(this, GetZenNowIntentService.class);
                // The result is not returned to this screen. The service starts ShowZenActivity
                // itself.
                startService(intentGetZenNowService);

                // Firebase
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Action Get Zen Now");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Get Zen Now");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Action");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);




                break;


            // cancel alarm the user does not want to get zen in specific time

            case R.id.btnZenOff:

                //set alarm off
                GetZenByNotificationsIntentService.setServiceAlarm(this, false, 0, 0);

                // reset time zen text view
                txtViewTime.setText("");

                // reset hour time minute in shared

                // reset the shared preferences
                SharedPreferences.Editor reset_sp = sp.edit();

                // -1 matches the "no time set" check in onCreate.
                reset_sp.putInt(SP_HOUR_KEY, -1);
                reset_sp.putInt(SP_MINUTE_KEY, -1);
                reset_sp.apply();



                // Firebase

                Bundle bundle1 = new Bundle();
                bundle1.putString(FirebaseAnalytics.Param.ITEM_ID, "Action Set Off Daily Zen");
                bundle1.putString(FirebaseAnalytics.Param.ITEM_NAME, "Set Off Daily Zen");
                bundle1.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Action");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle1);


                break;

            case R.id.textViewTimeSet:

                // send the user to choose time for daily zen
                Calendar calendar = Calendar.getInstance();
                // A 24-hour picker prefilled with the current time. The chosen time arrives in
                // onTimeSet.
                timeDialog = new TimePickerDialog(this, this, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), true);

                timeDialog.show();
                break;

            default:
                break;

        }

    }
    //endregion

    //region Options menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.options_menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {


            case R.id.action_app_version:

                // A new dialog is built each time, and the field keeps the latest one so onClick
                // can recognise it.
                versionDialog = new AlertDialog.Builder(this).create();
                versionDialog.setTitle(getString(R.string.current_app_version));
                versionDialog.setMessage(getString(R.string.version_number) + "   " + appVersionName);
                versionDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), this);
                versionDialog.show();

                Bundle bundle1 = new Bundle();
                bundle1.putString(FirebaseAnalytics.Param.ITEM_ID, "Action Version");
                bundle1.putString(FirebaseAnalytics.Param.ITEM_NAME, "Version");
                bundle1.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Action");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle1);


                break;


            case R.id.action_developers_website:
                    openWebsite();

                // Firebase
                Bundle bundle2 = new Bundle();
                bundle2.putString(FirebaseAnalytics.Param.ITEM_ID, "Action Open Developer Website");
                bundle2.putString(FirebaseAnalytics.Param.ITEM_NAME, "Open Developer Website");
                bundle2.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Action");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle2);

                break;

            case R.id.action_privacy_policy:
                openPrivacy();
                // Firebase
                Bundle bundle3 = new Bundle();
                bundle3.putString(FirebaseAnalytics.Param.ITEM_ID, "Action Privacy Policy");
                bundle3.putString(FirebaseAnalytics.Param.ITEM_NAME, "Privacy Policy");
                bundle3.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Action");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle3);

                break;

            case R.id.action_settings:

                startActivity(new Intent(this,SettingsActivity.class));

                // Firebase
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Action Settings");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Settings");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Action");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                break;

            case R.id.action_rate_this_app:

                Intent rateThisAppIntent = new Intent(Intent.ACTION_VIEW);
                rateThisAppIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.melvaria.dailyzen"));
                startActivity(rateThisAppIntent);

                // Firebase
                Bundle bundle4 = new Bundle();
                bundle4.putString(FirebaseAnalytics.Param.ITEM_ID, "Action Rate This App");
                bundle4.putString(FirebaseAnalytics.Param.ITEM_NAME, "Rate This App");
                bundle4.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Action");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle4);

                break;

            case R.id.action_exit:

                startActivity(new Intent(this, ExitScreenActivity.class));
                break;

        }

        return super.onOptionsItemSelected(item);
        }

    //endregion

    //region setTimeOnTextView

    public void setTimeOnTextView(int hourOfDay, int minute) {

    // Zero-pads both parts, for example 7 and 5 give "07:05".
    String hourString = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;
    String minuteString = minute < 10 ? "0" + minute : "" + minute;
    txtViewTime.setText(hourString + ":" + minuteString );

    }
    //endregion

    // Intent & Browser
    // Intent - region message privacy policy to details

    public Intent openPrivacy(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://developer-site.example/Daily-Zen-Privacy-Policy/"));
        startActivity(intent);
        return intent;
    }
    //endregion

    // Intent - region message website Developer to details

    public Intent openWebsite(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://developer-site.example"));
        startActivity(intent);
        return intent;
    }
    //endregion

    //region ExitReceiver class
    private class ExitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes only this activity. Analytics are logged afterwards, which is still allowed
            // while finishing.
            MainActivity.this.finish();

            // Firebase
            Bundle bundle5 = new Bundle();
            bundle5.putString(FirebaseAnalytics.Param.ITEM_ID, "Action Exit From Menu");
            bundle5.putString(FirebaseAnalytics.Param.ITEM_NAME, "Exit From Menu");
            bundle5.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Action");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle5);
        }
    }
    //endregion

    //region ZenReceiver class
    public class ZenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String zen = intent.getStringExtra(GetZenByNotificationsIntentService.ZEN_FROM_SERVICE_KEY);
            // A missing extra gives null, which TextView shows as empty text.
            textViewZen.setText(zen);

        }
    }
    //endregion


}
