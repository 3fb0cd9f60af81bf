/*
 * Runs on the IntentService worker thread and reads text from a fixed HTTP address line by line.
 * It then opens ShowZenActivity with that text under the key shared with
 * GetZenByNotificationsIntentService. Unlike that service, a failure does not stop it: the catch
 * blocks only print. The activity still opens, with an empty string or with the lines read before
 * the error.
 */
package com.melvaria.dailyzen;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GetZenNowIntentService extends IntentService {

    /**
     * The name given to super labels the worker thread.
     */
    public GetZenNowIntentService() {
        super("GetZenNowIntentService");
    }

    // region onHandleIntent
    @Override
    protected void onHandleIntent(Intent intent) {

        // region create Zen
        String zen = "";
        try {
            URL zenURL = new URL("http://android-demo-apis.appspot.com/simple/zen");
            HttpURLConnection httpURLConnection = (HttpURLConnection) zenURL.openConnection();
            // The status code is ignored; for error statuses getInputStream below throws
            // IOException, which the catch handles.
            httpURLConnection.getResponseCode();
            Log.e("ZEN", "getting new zen");

            BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            String line;

            while ((line = reader.readLine()) != null) {
                // Each line gets "\n", so "a" and "b" become "a\nb\n".
                zen += line + "\n";
            }
            reader.close();
            httpURLConnection.disconnect();

            Log.e("ZEN", zen);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // endregion

        Intent showZenIntent = new Intent(this,ShowZenActivity.class);
        // The same key as the notification path lets ShowZenActivity read both.
        showZenIntent.putExtra(GetZenByNotificationsIntentService.ZEN_FROM_SERVICE_KEY,zen);

        // Without flag we get the next exception:
        // Calling startActivity from outside of an Activity  context requires the FLAG_ACTIVITY_NEW_TASK flag.
        // Is this really what you want?
        showZenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(showZenIntent);

    }
    //endregion


}
