/*
 * Checks that the settings screen opened from the game's menu writes each change straight into the
 * running MainUI's settings and preferences. The background entry goes through the shop and is
 * left unchanged when the shop cancels, and a RESULT_OK return reloads the card images.
 * Robolectric builds the preference screen from the intent MainUI started for a result with
 * request code 0, and click and choose tap that screen's list rows as a user would.
 */
package com.lemon.play.doudizhu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.Preference;
import android.widget.ListView;

import com.huawei.iapdemo.activity.NonConsumptionActivity;

import net.uuapps.play.doudizhu.huawei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Set by the test before click or choose is used; both helpers look up preferences on it.
     */
    private TestPreferenctScreenActivity screen;

    /**
     * Finds the row whose adapter item is the preference object itself and clicks it by position.
     * A key without a row fails with the key as the message, and idle(0) runs what the click
     * posted.
     */
    private void click(String key) {
        Preference pref = screen.findPreference(key);
        ListView list = screen.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == pref) {
                list.performItemClick(null, i, i);
                TestApp.idle(0);
                return;
            }
        }
        throw new AssertionError(key);
    }

    /**
     * For list preferences, the click opens an alert and item is the position picked in its list.
     */
    private void choose(String key, int item) {
        click(key);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        TestApp.idle(0);
    }

    @Test
    public void changesReachTheRunningGameAndTheDeckReloadsOnReturn() {
        MainUI ui = TestApp.agreeAndStart();
        TestApp.menu(ui, R.id.action_settings);
        ShadowActivity.IntentForResult opened = shadowOf(ui).getNextStartedActivityForResult();
        assertEquals(0, opened.requestCode);
        screen = Robolectric.buildActivity(TestPreferenctScreenActivity.class, opened.intent).setup().get();
        // Saved so the end of the test can show that the shop's cancel left the background as it
        // was.
        int bg = ui.settings.bgIndex;

        click("hand");
        assertTrue(ui.settings.handMode);
        // The hand setting is also written to MainUI's preferences, not only to the settings
        // object.
        assertTrue(ui.getSharedPreferences(MainUI.packageName, 0).getBoolean("hand", false));
        click("shengyin");
        assertFalse(ui.settings.soundOn);
        click("chupaitishi");
        assertTrue(ui.settings.showHints);
        choose("self", 1);
        assertFalse(ui.settings.selfManVoice);
        choose("right", 0);
        assertTrue(ui.settings.rightManVoice);
        choose("left", 0);
        assertTrue(ui.settings.leftManVoice);
        // Picks an index other than the current one among 0 to 2, e.g. 2 becomes 0, so the change
        // can be seen after the return.
        int style = (ui.settings.viewCardIndex + 1) % 3;
        choose("iViewCardIndex", style);

        // The background entry opens the shop, which answers unpaid and changes nothing.
        click("iBgIndex");
        Intent shop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(NonConsumptionActivity.class.getName(), shop.getComponent().getClassName());
        Activity store = Robolectric.buildActivity(NonConsumptionActivity.class, shop).setup().get();
        // The shop finishes during setup with RESULT_CANCELED; that result is then passed back to
        // the settings screen by hand.
        assertTrue(store.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(store).getResultCode());
        shadowOf(screen).receiveResult(shop, Activity.RESULT_CANCELED, null);

        // Kept so that identity shows the OK return swapped in new card bitmaps for the chosen
        // style.
        Bitmap oldCard = ui.panelView.cardLayout.cardBitmaps[0];
        shadowOf(ui).receiveResult(opened.intent, Activity.RESULT_OK, null);
        assertEquals(style, ui.settings.viewCardIndex);
        assertNotSame(oldCard, ui.panelView.cardLayout.cardBitmaps[0]);
        assertEquals(bg, ui.settings.bgIndex);
    }
}
