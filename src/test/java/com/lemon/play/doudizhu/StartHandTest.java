/*
 * Checks that a tap on MainUI's start screen at mid-width, 90% down, sets a background, hides the
 * new-game button and loads the banner. The menu's begin item then deals 17 cards to seat 0.
 */
package com.lemon.play.doudizhu;

import android.view.View;

import net.uuapps.play.doudizhu.huawei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartHandTest {
    @Test
    public void theStartScreensStartAreaSetsUpTheTableAndTheMenusStartDeals() {
        MainUI ui = TestApp.agreeAndOpen();
        assertEquals(-1, ui.settings.bgIndex);
        // Drawing first lays the table out, so the tap lands on laid-out areas.
        TestApp.draw(ui.panelView);

        TestApp.tap(ui.panelView, ui.screenWidth * 0.5f, ui.screenHeight * 0.9f);
        assertNotEquals(-1, ui.settings.bgIndex);
        assertEquals(View.GONE, ui.newButton.getVisibility());
        assertTrue(ui.bannerLoaded);

        TestApp.menu(ui, R.id.begin);
        TestApp.idle(300);
        assertEquals(12, ui.GetState());
        assertEquals(17, ui.GetCardCount(0));
        // The table set up by hand is not set up a second time under the running hand.
        TestApp.idle(6000);
        // 6 s passes the 5 s after opening at which the table would otherwise be set up, yet the
        // hand must still be in state 12 and waiting.
        assertEquals(12, ui.GetState());
        assertTrue(ui.IsWaiting());
    }
}
