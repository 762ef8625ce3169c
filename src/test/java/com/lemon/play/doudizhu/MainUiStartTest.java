package com.lemon.play.doudizhu;

import android.view.View;

import com.huawei.hms.ads.banner.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainUiStartTest {
    @Test
    public void afterConsentTheGameLoadsSignsInAndSetsUpTheTable() {
        MainUI ui = TestApp.agreeAndStart();
        GameTableView table = ui.panelView.cardLayout;
        assertTrue(table.loadProgress >= table.loadTotal);
        assertNotNull(table.cardBitmaps[53]);
        assertTrue(ui.loggedIn);
        assertTrue(ui.dataLoaded);
        assertNotEquals(-1, ui.settings.bgIndex);
        assertEquals(View.GONE, ui.newButton.getVisibility());
        assertTrue(ui.bannerLoaded);
        assertTrue(ui.adContainer.getChildAt(0) instanceof BannerView);
        assertFalse(ui.IsBegined());
    }
}
