/*
 * Covers the splash screen's consent flow on first and later launches. On first launch the dialog
 * shows. Agreeing stores ysxy true, adds one HwAds.init call and starts MainUI. Refusing stores
 * false and kills the process. The two links open RuleActivity pages that show their title and
 * load the intent's url. With consent already stored, no dialog is made and MainUI starts
 * directly, while a MainUI started afresh after consent was withdrawn shows the policy dialog
 * again.
 */
package com.lemon.play.doudizhu;

import android.content.Intent;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.huawei.hms.ads.HwAds;
import com.lemon.publish.AppConfig;

import net.uuapps.play.doudizhu.huawei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

import permissiondialog.RuleActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static boolean consent() {
        return TestApp.app().getSharedPreferences(AppConfig.packageName, 0).getBoolean("ysxy", false);
    }

    @Test
    public void firstLaunchAgreeingStoresConsentStartsTheSdkAndOpensTheGame() {
        SplashActivity splash = TestApp.launch();
        assertTrue(splash.dialog.isShowing());
        assertEquals(View.GONE, splash.agreeLayout.getVisibility());
        assertEquals(View.VISIBLE, splash.agreeHintLayout.getVisibility());
        // The counter is static, so the check is made against its value before the click.
        int inits = HwAds.initCalls;

        splash.dialog.findViewById(R.id.tv_ok).performClick();
        TestApp.idle(0);

        assertTrue(consent());
        assertEquals(inits + 1, HwAds.initCalls);
        assertEquals(MainUI.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusingStoresTheRefusalAndEndsTheApp() {
        SplashActivity splash = TestApp.launch();
        splash.dialog.findViewById(R.id.tv_cancel).performClick();

        assertFalse(consent());
        // contains shows the refusal was written as false rather than left unset, since getBoolean
        // alone reads false in both cases.
        assertTrue(TestApp.app().getSharedPreferences(AppConfig.packageName, 0).contains("ysxy"));
        // Robolectric records the kill for this pid instead of ending the test process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(splash.dialog.isShowing());
    }

    @Test
    public void theTwoTitlesOpenTheUserAgreementAndThePrivacyPolicy() {
        SplashActivity splash = TestApp.launch();
        TextView text = splash.dialog.findViewById(R.id.tv_text);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // The first link is the user agreement and the second the privacy policy, matching titles
        // and the privateRule extra.
        assertEquals(2, links.length);
        String[] titles = {"用户协议", "隐私政策"};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(text);
            Intent page = shadowOf(splash).getNextStartedActivity();
            assertEquals(i == 1, page.getBooleanExtra("privateRule", i != 1));
            RuleActivity rule = Robolectric.buildActivity(RuleActivity.class, page).setup().get();
            List<View> shown = views(rule.findViewById(android.R.id.content));
            String title = titles[i];
            // contentEquals compares the CharSequence text, which may be spanned, against the
            // plain title string.
            assertTrue(shown.stream().anyMatch(v -> v instanceof TextView
                    && title.contentEquals(((TextView) v).getText())));
            WebView web = (WebView) shown.stream().filter(v -> v instanceof WebView).findFirst().get();
            // The web view must have loaded exactly the url that the link put in the intent.
            assertEquals(page.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void laterLaunchesGoThroughTheSplashAdToTheGame() {
        // commit writes at once, so the splash screen reads stored consent when it is built.
        TestApp.app().getSharedPreferences(AppConfig.packageName, 0).edit().putBoolean("ysxy", true).commit();
        SplashActivity splash = TestApp.launch();
        // With consent stored, no consent dialog is created at all.
        assertEquals(null, splash.dialog);
        assertEquals(MainUI.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withConsentWithdrawnTheNextStartOfTheGameAsksAgain() {
        MainUI ui = TestApp.agreeAndOpen();
        TestApp.menu(ui, R.id.yszc);
        ui.settings.agreeCheckBox.performClick();
        assertFalse(consent());

        // The process ends; the system brings the game back in a new one.
        MainUI.initialized = false;
        MainUI again = Robolectric.buildActivity(MainUI.class, ui.getIntent()).setup().get();
        assertTrue(again.settings.policyDialog.isShowing());
        assertEquals(View.VISIBLE, again.settings.tipLayout.getVisibility());
    }

    /**
     * Collects the view and all its descendants depth-first, each parent before its children.
     */
    private static List<View> views(View view) {
        List<View> all = new ArrayList<>();
        all.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.addAll(views(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all;
    }
}
