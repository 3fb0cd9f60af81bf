/*
 * Robolectric tests of fetching zen texts and delivering them. Before each test a local HTTP
 * server starts on the port given by the http.proxyPort system property, and it is stopped after
 * the test. The app's proxied requests are sent there, and the server answers each with one of its
 * sayings. The tests call onHandleIntent directly, so each service's work finishes on the test
 * thread before the assertions. Posted notifications are read from the NotificationManager shadow,
 * and the intents they carry are read from their PendingIntents.
 */
package com.melvaria.dailyzen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import zenserver.ZenServer;

/** Jobs 4 to 7: zen texts from the zen server stand-in, shown on screen and in the notification. */
@RunWith(RobolectricTestRunner.class)
public class ZenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private HttpServer server;

    @Before
    public void startZenServer() throws Exception {
        // Integer.getInteger gives null when the property is unset, and unboxing that null to int
        // then throws, so the test run must set the property.
        server = ZenServer.start(Integer.getInteger("http.proxyPort"));
    }

    @After
    public void stopZenServer() {
        server.stop(0);
    }

    private static void assertIsASaying(String zen) {
        // The server sends a saying with no line break, so this requires the app to add the
        // trailing newline and, once trimmed, to pass the saying on unchanged; zen is the failure
        // message.
        assertTrue(zen, zen.endsWith("\n") && ZenServer.SAYINGS.contains(zen.trim()));
    }

    private Notification runNotificationService() {
        Robolectric.buildIntentService(GetZenByNotificationsIntentService.class).create().get().onHandleIntent(null);
        // Exactly one notification must be present, even after repeated runs in one test.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void getZenNowOpensShowZenActivityWithASaying() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnGetZenNow).performClick();
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(GetZenNowIntentService.class.getName(), service.getComponent().getClassName());

        Robolectric.buildIntentService(GetZenNowIntentService.class, service).create().get().onHandleIntent(service);

        // The service starts ShowZenActivity through the application, so the started intent is
        // queued on the application's shadow, not on the main screen's.
        Intent show = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowZenActivity.class.getName(), show.getComponent().getClassName());
        assertIsASaying(show.getStringExtra(GetZenByNotificationsIntentService.ZEN_FROM_SERVICE_KEY));
    }

    @Test
    public void showZenShowsTheTextItIsGiven() {
        Intent intent = new Intent(app, ShowZenActivity.class)
                .putExtra(GetZenByNotificationsIntentService.ZEN_FROM_SERVICE_KEY, "Be still.\n");
        ShowZenActivity show = Robolectric.buildActivity(ShowZenActivity.class, intent).setup().get();
        assertEquals("Be still.\n", ((TextView) show.findViewById(R.id.textViewShowZen)).getText().toString());
    }

    @Test
    public void dailyNotificationOpensTheZenAndMainActivityShowsIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Notification notification = runNotificationService();
        // Idling the main looper lets the fetched zen reach the open main screen's text view.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Daily Zen", shadowOf(notification).getContentTitle().toString());
        assertEquals(app.getString(R.string.channel_name), manager.getNotificationChannel(notification.getChannelId()).getName());
        assertEquals(ShowZenActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        String zen = zenOf(notification);
        assertIsASaying(zen);
        assertEquals(zen, ((TextView) main.findViewById(R.id.textViewZen)).getText().toString());
    }

    private static String zenOf(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent()
                .getStringExtra(GetZenByNotificationsIntentService.ZEN_FROM_SERVICE_KEY);
    }

    @Test
    public void aNewerZenReachesTheUntappedNotificationAndOnlyOpenMainScreens() {
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        String first = zenOf(runNotificationService());
        shadowOf(Looper.getMainLooper()).idle();
        closed.destroy();
        TextView openZen = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.textViewZen);
        Notification notification;
        do {
            // The server picks among five sayings at random, so a run can repeat the first one;
            // the loop repeats until the open screen shows a different saying.
            notification = runNotificationService();
            shadowOf(Looper.getMainLooper()).idle();
        } while (openZen.getText().toString().equals(first));

        // The single notification now carries the newest zen, while the destroyed screen keeps the
        // first.
        assertEquals(openZen.getText().toString(), zenOf(notification));
        assertEquals(first, ((TextView) closed.get().findViewById(R.id.textViewZen)).getText().toString());
    }

    @Test
    public void withTheServerDownNoNotificationIsPosted() {
        // Stopping the server first makes the fetch fail, and then no notification may be posted;
        // the after-test stop then runs on a server that is already stopped.
        server.stop(0);
        Robolectric.buildIntentService(GetZenByNotificationsIntentService.class).create().get().onHandleIntent(null);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
