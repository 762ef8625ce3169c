package com.lemon.play.doudizhu;

import android.content.Intent;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.huawei.hms.ads.HwAds;
import com.lemon.publish.AppConfig;

import net.uuapps.play.doudizhu.huawei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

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
        assertTrue(TestApp.app().getSharedPreferences(AppConfig.packageName, 0).contains("ysxy"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(splash.dialog.isShowing());
    }

    @Test
    public void theTwoTitlesOpenTheUserAgreementAndThePrivacyPolicy() {
        SplashActivity splash = TestApp.launch();
        TextView text = splash.dialog.findViewById(R.id.tv_text);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] titles = {"用户协议", "隐私政策"};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(text);
            Intent page = shadowOf(splash).getNextStartedActivity();
            assertEquals(i == 1, page.getBooleanExtra("privateRule", !(i == 1)));
            RuleActivity rule = Robolectric.buildActivity(RuleActivity.class, page).setup().get();
            View root = rule.findViewById(android.R.id.content);
            assertTrue(hasText(root, titles[i]));
            assertEquals(page.getStringExtra("url"),
                    shadowOf(findWebView(root)).getLastLoadedUrl());
        }
    }

    @Test
    public void laterLaunchesGoThroughTheSplashAdToTheGame() {
        TestApp.app().getSharedPreferences(AppConfig.packageName, 0).edit().putBoolean("ysxy", true).commit();
        SplashActivity splash = TestApp.launch();
        assertEquals(null, splash.dialog);
        assertEquals(MainUI.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static android.webkit.WebView findWebView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.webkit.WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
