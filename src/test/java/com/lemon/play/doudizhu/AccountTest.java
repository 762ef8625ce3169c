package com.lemon.play.doudizhu;

import android.content.DialogInterface;
import android.os.Process;
import android.preference.PreferenceManager;

import com.huawei.hms.support.account.AccountAuthManager;

import com.lemon.publish.AppConfig;

import net.uuapps.play.doudizhu.huawei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Test
    public void signingOutThenDeletingTheAccountClearsTheDataAndEndsTheApp() {
        MainUI ui = TestApp.agreeAndStart();
        assertTrue(ui.loggedIn);
        shadowOf(ui).clickMenuItem(R.id.menu_logout);
        assertFalse(ui.loggedIn);
        assertEquals("已注销当前账号", ShadowToast.getTextOfLatestToast());

        TestApp.menu(ui, R.id.begin);
        assertTrue(ui.loggedIn);
        TestApp.menu(ui, R.id.menu_logout);
        TestApp.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ui.getSharedPreferences(AppConfig.packageName, 0).getAll().isEmpty());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(ui).getAll().isEmpty());
        assertFalse(ui.loggedIn);
        assertNull(AccountAuthManager.getSignedInAccount());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        TestApp.idle(5000);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
