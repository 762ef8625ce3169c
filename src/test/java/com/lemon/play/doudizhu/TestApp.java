package com.lemon.play.doudizhu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import net.uuapps.play.doudizhu.huawei.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user would from its start: the launcher activity, the consent dialog, then
 * MainUI started from the intent the splash screen sent.
 */
final class TestApp {
    private TestApp() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SplashActivity launch() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        idle(0);
        return splash;
    }

    /** Launches, agrees to the consent dialog and opens MainUI: its table is set up 5 s later. */
    static MainUI agreeAndStart() {
        MainUI ui = agreeAndOpen();
        idle(5500);
        return ui;
    }

    /** Launches, agrees and opens MainUI as the splash screen asked, at its start screen. */
    static MainUI agreeAndOpen() {
        SplashActivity splash = launch();
        splash.dialog.findViewById(R.id.tv_ok).performClick();
        return startMainUI(splash);
    }

    /** Opens MainUI from the intent the splash screen sent and waits out its loading dialog. */
    static MainUI startMainUI(Activity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("splash screen opened nothing", next);
        // An installed app is signed; the host's package record starts without a signature.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .signatures = new Signature[] {new Signature("3082")};
        MainUI ui = Robolectric.buildActivity(MainUI.class, next).setup().get();
        long end = System.currentTimeMillis() + 60000;
        while (ui.loadingDialog != null && ui.loadingDialog.isShowing()) {
            assertTrue("loading never finished", System.currentTimeMillis() < end);
            idle(0);
            SystemClock.sleep(20);
        }
        return ui;
    }

    /** Runs the main looper, letting the given time pass. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Draws the view as the screen would; the table lays out its cards while drawing. */
    static void draw(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /** Picks an item of the popup menu that the 菜单 button opens. */
    static void menu(MainUI ui, int itemId) {
        ui.findViewById(R.id.MenuButton).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle(0);
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Clicks a button of the dialog last shown and runs what it posts. */
    static AlertDialog clickDialog(int which) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        dialog.getButton(which).performClick();
        idle(0);
        return dialog;
    }
}
