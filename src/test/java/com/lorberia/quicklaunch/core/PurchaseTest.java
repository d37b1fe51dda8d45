/*
 * Covers PurchaseGoogleActivity against IabHelper's paid flag. A check started with the settings
 * screen restores an owned unlock and clears the lock. An unpaid check or a failed purchase
 * finishes and keeps lock = 1. A message popup shows its text, closes on Cancel and buys on OK.
 */
package com.lorberia.quicklaunch.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorberia.inapp.google.util.IabHelper;
import com.lorberia.quicklaunch.core.activity.Act_Setting;
import com.lorberia.quicklaunch.free.PurchaseGoogleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PurchaseTest extends AppHost {
    private PurchaseGoogleActivity purchase(Intent intent) {
        // Builds and sets up the activity from the intent, as the system would when that intent is
        // started.
        return Robolectric.buildActivity(PurchaseGoogleActivity.class, intent).setup().get();
    }

    @Test
    public void checkOnStartRestoresAnOwnedUnlock() throws Exception {
        IabHelper.setPaid("unlock", true);
        // The screen is built without openSettings, so its first-start purchase check stays queued
        // and can be run by hand.
        Robolectric.buildActivity(Act_Setting.class).setup();
        assertEquals(1, saved().lock);
        PurchaseGoogleActivity check = purchase(shadowOf(app).getNextStartedActivity());
        idle();
        assertEquals(0, saved().lock);
        assertEquals("All features are now available", ShadowToast.getTextOfLatestToast());
        assertTrue(check.isFinishing());
    }

    @Test
    public void unpaidCheckAndFailedPurchaseCloseAndLeaveTheLock() throws Exception {
        PurchaseGoogleActivity check = purchase(new Intent(App_QuickLaunch.STORE).putExtra("check", true));
        idle();
        assertTrue(check.isFinishing());

        // The unlock button starts a purchase that shows no popup; with the flag unset, the
        // purchase fails after idle, the screen closes and lock stays 1.
        openSettings().get().findViewById(R.id.setting_unlock_btn).performClick();
        PurchaseGoogleActivity buy = purchase(shadowOf(app).getNextStartedActivity());
        assertEquals(View.GONE, buy.findViewById(R.id.purchase_popup).getVisibility());
        idle();
        assertTrue(buy.isFinishing());
        assertEquals(1, saved().lock);
    }

    @Test
    public void popupShowsTheMessageOkBuysAndCancelCloses() throws Exception {
        Intent ask = new Intent(App_QuickLaunch.STORE).putExtra("msg", "Unlock to keep all 4?");
        PurchaseGoogleActivity popup = purchase(ask);
        idle();
        assertTrue(popup.findViewById(R.id.purchase_popup).isShown());
        assertEquals("Unlock to keep all 4?", ((TextView) popup.findViewById(R.id.purchase_msg)).getText().toString());
        byText(popup.getWindow().getDecorView(), "Cancel").performClick();
        assertTrue(popup.isFinishing());
        assertEquals(1, saved().lock);

        popup = purchase(ask);
        idle();
        // The flag is set only once the popup is up, so the buy on OK succeeds, while the earlier
        // Cancel bought nothing.
        IabHelper.setPaid("unlock", true);
        assertFalse(popup.isFinishing());
        byText(popup.getWindow().getDecorView(), "OK").performClick();
        idle();
        assertEquals(0, saved().lock);
        assertTrue(popup.isFinishing());
    }
}
