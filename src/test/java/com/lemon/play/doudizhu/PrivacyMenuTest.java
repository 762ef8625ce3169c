/*
 * Checks the privacy dialog opened from the game's menu. Its two links open RuleActivity.
 * Unticking its check box clears the stored consent and closes it. Agreeing again from the tip
 * layout stores consent and signs the player back in. Consent is the ysxy boolean in AppConfig's
 * preferences, read as false when missing.
 */
package com.lemon.play.doudizhu;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.lemon.publish.AppConfig;

import net.uuapps.play.doudizhu.huawei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import permissiondialog.RuleActivity;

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
        // Signing out first lets the last assertion show that agreeing signs in again, not that an
        // earlier sign-in lasted.
        shadowOf(ui).clickMenuItem(R.id.menu_logout);
        assertFalse(ui.loggedIn);

        TestApp.menu(ui, R.id.yszc);
        // With consent given, the dialog shows the agree row with the box ticked.
        assertEquals(View.VISIBLE, ui.settings.agreeLayout.getVisibility());
        assertTrue(ui.settings.agreeCheckBox.isChecked());
        TextView text = ui.settings.policyDialog.findViewById(R.id.tv_text);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        for (int i = 0; i < 2; i++) {
            links[i].onClick(text);
            Intent page = shadowOf(ui).getNextStartedActivity();
            assertEquals(RuleActivity.class.getName(), page.getComponent().getClassName());
            // The default passed is the opposite of the expected value, so a missing extra fails:
            // link 0 must carry privateRule false and link 1 true.
            assertEquals(i == 1, page.getBooleanExtra("privateRule", i != 1));
        }
        ui.settings.agreeCheckBox.performClick();
        assertFalse(consent(ui));
        assertFalse(ui.settings.policyDialog.isShowing());

        TestApp.menu(ui, R.id.yszc);
        // Without consent, the same menu entry shows the tip layout instead of the agree row.
        assertEquals(View.VISIBLE, ui.settings.tipLayout.getVisibility());
        ui.settings.policyDialog.findViewById(R.id.tv_ok).performClick();
        // idle(0) runs what the OK button posts before consent and sign-in are checked.
        TestApp.idle(0);
        assertTrue(consent(ui));
        assertTrue(ui.loggedIn);
    }
}
