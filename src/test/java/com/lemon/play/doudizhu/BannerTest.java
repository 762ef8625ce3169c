package com.lemon.play.doudizhu;

import com.huawei.hms.ads.banner.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import permissiondialog.PermissionUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    @Test
    public void bannerTapsAreCountedAndStoredAndPastTheLimitTheBannerGoesForGood() {
        MainUI ui = TestApp.agreeAndStart();
        BannerView banner = (BannerView) ui.adContainer.getChildAt(0);
        for (int tap = 1; tap < PermissionUtil.CLICK_LIMIT; tap++) {
            banner.performClick();
            assertEquals(1, ui.adContainer.getChildCount());
        }
        banner.performClick();
        assertEquals(0, ui.adContainer.getChildCount());

        // The count lives in the preferences: a new start reads it and loads no banner.
        PermissionUtil.clickCount = 0;
        assertTrue(PermissionUtil.isClickLimitReached(ui));
        assertEquals(PermissionUtil.CLICK_LIMIT, PermissionUtil.clickCount);
        ui.bannerLoaded = false;
        android.widget.RelativeLayout container = ui.adContainer;
        ui.loadBannerAd();
        assertTrue(container == ui.adContainer);
    }
}
