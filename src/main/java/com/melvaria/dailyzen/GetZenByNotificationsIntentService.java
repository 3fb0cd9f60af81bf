package com.melvaria.dailyzen;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

/**
 * Fetches a zen text on the IntentService worker thread and posts it as a notification that opens
 * ShowZenActivity. Each run handles one intent, so alarm firings are processed one after another.
 */
public class GetZenByNotificationsIntentService extends IntentService {

    //region Constant & Field's

    public static final String ZEN_ACTION = "zen_action";
    /**
     * The same extra key is read for texts from both services, so ShowZenActivity and ZenReceiver
     * need only one key.
     */
    public static final String ZEN_FROM_SERVICE_KEY = "zen_from_service_key";
    /**
     * On API 26+ this must equal the id registered in createNotificationChannel, or the
     * notification is not shown.
     */
    private static final String CHANNEL_ID = "channel_id";


    //endregion


    //region CTOR

    public GetZenByNotificationsIntentService() {
        super("GetZenByNotificationsIntentService");
    }
    //endregion


    //region setServiceAlarm

    public static void setServiceAlarm(Context context , boolean isOn, int hour, int min){

        Intent i = new Intent(context, GetZenByNotificationsIntentService.class);
        // Request code 0 with an identical intent yields the same PendingIntent on every call, so
        // the cancel below matches an alarm set by an earlier call.
        PendingIntent pi = PendingIntent.getService(context, 0, i, 0);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Only hour and minute are replaced; seconds and milliseconds keep the current values. A
        // time already past today moves to tomorrow, so the alarm does not fire at once.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // RTC does not wake a sleeping device, and inexact repeats may drift from the chosen
        // minute.
        am.setInexactRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);

        // repeat or stop
        if (!(isOn)){
            am.cancel(pi);
            Log.e("Reset Clock","alarmManager cancelled");
        }

    }


    //endregion

    //region onHandleIntent

    @Override
    protected void onHandleIntent(Intent intent) {


        //region create notification channel

        createNotificationChannel();

        //endregion


        //region create Zen
        String zen = "";
        // If any step fails, nothing is broadcast and no notification is posted.
        try {
            URL zenURL = new URL("http://android-demo-apis.appspot.com/simple/zen");
            HttpURLConnection httpURLConnection = (HttpURLConnection) zenURL.openConnection();
            // This sends the request. A non-success status makes getInputStream throw IOException,
            // which is caught below.
            httpURLConnection.getResponseCode();
            Log.e("ZEN", "getting new zen");

            BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            String line;

            while ((line = reader.readLine()) != null) {
                // Every line, the last included, gets a trailing newline.
                zen += line + "\n";
            }
            reader.close();
            httpURLConnection.disconnect();

            Log.e("ZEN", zen);

        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        //endregion

        // MainActivity's ZenReceiver puts the text into its zen view.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ZEN_ACTION).putExtra(ZEN_FROM_SERVICE_KEY, zen));


        //region sendZenToShowZenActivityFromNotifications

        Intent showZenIntent = new Intent(this, ShowZenActivity.class);
        showZenIntent.putExtra(ZEN_FROM_SERVICE_KEY, zen);
        PendingIntent zenPendingIntent = PendingIntent.getActivity(this, 0, showZenIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);



        //endregion


        //region create notification

        Bitmap notificationLargeIconBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.small_icon);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        builder.setTicker("Daily Zen")
                .setSmallIcon(R.drawable.zen_icon_text)
                .setLargeIcon(notificationLargeIconBitmap)
                .setContentTitle("Daily Zen")
                .setContentText("Your Daily Zen is ready :)")
                .setContentIntent(zenPendingIntent)
                .setAutoCancel(true)
                .build();

        SharedPreferences sharedPref;
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to "on" when the setting was never saved. Only the exact value "on" adds the
        // bell.
        String musicSetting  = sharedPref.getString(PrefFragment.SOUND_KEY,"on");
            if (musicSetting.equals("on"))
            {
                // An android.resource URI addressing the raw sound by resource id. On API 26+ the
                // channel's sound applies instead.
                builder.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.desktop_bell))
                        .build();
            }
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // A fixed id of 0 means each new notification replaces the previous one.
        notificationManager.notify(0, builder.build());

        //endregion



    }
    //endregion

    //region createNotificationChannel


    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Running this on every intent is harmless, because registering an existing channel id
            // does not create a second channel.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
    //endregion

}
