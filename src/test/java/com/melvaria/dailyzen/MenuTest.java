/*
 * Robolectric tests of the options menu, the Settings screen and the exit screen. JUnit builds a
 * new test instance for each test, so main is a fresh resumed MainActivity each time. choose
 * clicks a menu item and takes the next activity that the main screen started. Robolectric removes
 * each started intent as it is read, so successive calls return the intents in order. Screens
 * started that way are then built from their intents and tested.
 */
package com.melvaria.dailyzen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 8 to 11: the options menu, Settings and Exit. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    /** Chooses the menu item and returns the activity that it starts. */
    private Intent choose(int itemId) {
        shadowOf(main).clickMenuItem(itemId);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void appVersionDialogShowsTheVersionNameAndOkClosesIt() {
        shadowOf(main).clickMenuItem(R.id.action_app_version);
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertEquals(main.getString(R.string.current_app_version),
                ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(main.getString(R.string.version_number) + "   1.0",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // button1 is the dialog's positive button; its dismiss is posted, so the looper is idled
        // before the check.
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void websitePrivacyAndRateOpenTheirAddresses() {
        Intent website = choose(R.id.action_developers_website);
        Intent privacy = choose(R.id.action_privacy_policy);
        Intent rate = choose(R.id.action_rate_this_app);

        // Each item opens its own address with a view action.
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("http://developer-site.example", website.getDataString());
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://developer-site.example/Daily-Zen-Privacy-Policy/", privacy.getDataString());
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.melvaria.dailyzen", rate.getDataString());
    }

    @Test
    public void settingsShowsAndSavesTheSound() {
        Intent intent = choose(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The settings screen adds its preference fragment under the tag prefs.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentByTag("prefs");
        ListPreference sound = (ListPreference) fragment.findPreference(PrefFragment.SOUND_KEY);
        // With nothing saved, the sound summary reads on.
        assertEquals("on", sound.getSummary().toString());

        sound.performClick(fragment.getPreferenceScreen());
        Dialog list = ShadowDialog.getLatestDialog();
        // Item 1 is the second entry, the one saved as off.
        shadowOf((AlertDialog) list).clickOnItem(1);
        // the list's own dismiss, which it posts to a view that Robolectric never runs it on
        list.dismiss();
        // Idling the looper runs the change handling that saves the value and updates the summary.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("off", PreferenceManager.getDefaultSharedPreferences(settings).getString(PrefFragment.SOUND_KEY, null));
        // After a change the summary has a leading space, which the first summary lacked.
        assertEquals(" off", sound.getSummary().toString());
    }

    private ExitScreenActivity openExit(Intent intent) {
        // Fails unless the intent targets the exit screen, which is then built from that same
        // intent.
        assertEquals(ExitScreenActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ExitScreenActivity.class, intent).setup().get();
    }

    @Test
    public void exitNoClosesOnlyTheExitScreen() {
        ExitScreenActivity exit = openExit(choose(R.id.action_exit));
        DisplayMetrics dm = exit.getResources().getDisplayMetrics();
        WindowManager.LayoutParams window = exit.getWindow().getAttributes();
        // The exit screen sizes its window to 95% of the display's width and 30% of its height,
        // truncated to whole pixels: a 320-pixel width gives 304.
        assertEquals((int) (dm.widthPixels * 0.95), window.width);
        assertEquals((int) (dm.heightPixels * 0.30), window.height);

        exit.findViewById(R.id.btn_no_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No finishes only the exit screen and leaves the main screen running.
        assertTrue(exit.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void backThenExitYesFinishesMainActivity() {
        // Back does not close the main screen directly; it starts the exit screen, which is read
        // next.
        main.onBackPressed();
        ExitScreenActivity exit = openExit(shadowOf(main).getNextStartedActivity());

        exit.findViewById(R.id.btn_yes_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exit.isFinishing());
        // Yes finishes the exit screen and the main screen with it.
        assertTrue(main.isFinishing());
    }
}
