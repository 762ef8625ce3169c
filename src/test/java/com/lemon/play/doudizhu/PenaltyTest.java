package com.lemon.play.doudizhu;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Process;
import android.view.KeyEvent;

import net.uuapps.play.doudizhu.huawei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PenaltyTest {
    @Test
    public void leavingOrRestartingARunningHandCostsAHundredPoints() {
        MainUI ui = TestApp.agreeAndStart();
        SharedPreferences scores = ui.getSharedPreferences(MainUI.packageName, 0);

        // With no hand running, quit and the back key only ask.
        TestApp.menu(ui, R.id.quit);
        assertEquals("确定要退出吗?", TestApp.message(ShadowAlertDialog.getLatestAlertDialog()));
        TestApp.clickDialog(DialogInterface.BUTTON_NEGATIVE);
        ui.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestApp.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(0, scores.getInt("jifen", 0));
        ShadowProcess.clearKilledProcesses();

        TestApp.menu(ui, R.id.begin);
        TestApp.idle(300);
        assertTrue(ui.IsBegined());

        TestApp.menu(ui, R.id.begin);
        TestApp.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(-100, scores.getInt("jifen", 0));
        assertEquals(-100, ui.scoreManager.displayedScore);
        TestApp.idle(1000);
        assertEquals(12, ui.GetState());
        assertEquals(17, ui.GetCardCount(0));

        TestApp.menu(ui, R.id.quit);
        TestApp.clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        TestApp.menu(ui, R.id.quit);
        TestApp.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(-200, scores.getInt("jifen", 0));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
