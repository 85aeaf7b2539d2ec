/*
 * Exercises the donate and feedback entries: the settings preference opens a donate dialog, and
 * the drawer's donate and feedback footers are tapped through the drawer list. IabHelper's static
 * test purchase decides the billing outcome. It is set only where a test needs it and is cleared
 * after every test, while is_first_run is stored false before each one.
 */
package com.galredor.podcast.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.Purchase;
import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.R;
import com.galredor.podcast.activity.HomeActivity;
import com.galredor.podcast.activity.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DonateClickListenerTest {

    @Before
    public void skipWizard() {
        // commit() writes synchronously, so the flag is stored before any activity reads it.
        PodcastApplication.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("is_first_run", false).commit();
    }

    @After
    public void unpaid() {
        // The test purchase is static, so it is cleared to keep a paid result from reaching later
        // tests.
        IabHelper.setTestPurchase(null);
    }

    /** Taps the drawer's donate footer and returns it. */
    private View tapDonateFooter(HomeActivity home) {
        return tapFooter(home, drawerFragment(home).donateFooter);
    }

    private static NavigationDrawerFragment drawerFragment(HomeActivity home) {
        return (NavigationDrawerFragment) home.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
    }

    private static View tapFooter(HomeActivity home, View footer) {
        ListView drawer = (ListView) home.findViewById(R.id.navigation_drawer);
        // getPositionForView maps the footer view to its position in the drawer, so the click
        // needs no fixed index.
        drawer.performItemClick(footer, drawer.getPositionForView(footer), 0);
        // Idling the main looper runs the work the click posted before the caller inspects the
        // footer or the toast.
        shadowOf(Looper.getMainLooper()).idle();
        return footer;
    }

    @Test
    public void donatingFromSettingsAndTheDrawerEndsUnpaidAndTheFooterStays() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsFragment fragment = (SettingsFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        Preference donate = fragment.findPreference("donate");
        // The preference's own click listener is called directly instead of clicking a row on
        // screen.
        donate.getOnPreferenceClickListener().onPreferenceClick(donate);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.dialog_donate_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No test purchase is set in this test, so confirming must close the dialog and leave the
        // footer unpaid.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View footer = tapDonateFooter(home);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyAPaidResultHidesTheDrawerFooter() throws Exception {
        // The purchase is set before Home is built, so the footer tap below ends paid.
        IabHelper.setTestPurchase(new Purchase("inapp", "{\"productId\":\"10001\"}", ""));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View footer = tapDonateFooter(home);
        assertEquals(View.GONE, footer.getVisibility());
        assertEquals(home.getString(R.string.toast_donate_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFeedbackFooterHandsAMessageWithTheDeviceInfoToTheSendChooser() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tapFooter(home, drawerFragment(home).feedbackFooter);
        // The footer starts a chooser whose EXTRA_INTENT carries the actual send intent.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent message = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, message.getAction());
        assertEquals("Podcast Feedback", message.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(message.getStringExtra(Intent.EXTRA_TEXT).contains("\nApp Version: 1\nDevice Name: "));
    }
}
