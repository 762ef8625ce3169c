package com.lemon.play.doudizhu;

import android.view.View;

import com.lemon.publish.AppConfig;

import net.uuapps.play.doudizhu.huawei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivacyMenuTest {
    private static boolean consent(MainUI ui) {
        return ui.getSharedPreferences(AppConfig.packageName, 0).getBoolean("ysxy", false);
    }

    @Test
    public void untickingWithdrawsConsentAndAgreeingAgainSignsIn() {
        MainUI ui = TestApp.agreeAndStart();
        shadowOf(ui).clickMenuItem(R.id.menu_logout);
        assertFalse(ui.loggedIn);

        TestApp.menu(ui, R.id.yszc);
        assertEquals(View.VISIBLE, ui.settings.agreeLayout.getVisibility());
        assertTrue(ui.settings.agreeCheckBox.isChecked());
        ui.settings.agreeCheckBox.performClick();
        assertFalse(consent(ui));
        assertFalse(ui.settings.policyDialog.isShowing());

        TestApp.menu(ui, R.id.yszc);
        assertEquals(View.VISIBLE, ui.settings.tipLayout.getVisibility());
        ui.settings.policyDialog.findViewById(R.id.tv_ok).performClick();
        TestApp.idle(0);
        assertTrue(consent(ui));
        assertTrue(ui.loggedIn);
    }
}
