// Stand-in for the HMS account SDK's AccountAuthManager: no account server here; a local account
// is signed in on this device, and this class is the one place that keeps who is signed in.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

public final class AccountAuthManager {
    private static final String LOCAL_NAME = "本机玩家";
    private static final int SIGN_IN_CANCELLED = 2012;

    private static AuthAccount signedIn;

    private AccountAuthManager() {
    }

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService();
    }

    /** Succeeds when the returned intent is the sign-in intent (it says signed in), else fails. */
    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        if (data != null && data.getBooleanExtra(AccountAuthService.EXTRA_SIGNED_IN, false)) {
            return Task.forResult(signInLocal());
        }
        return Task.forException(new ApiException(SIGN_IN_CANCELLED));
    }

    public static AuthAccount signInLocal() {
        signedIn = new AuthAccount(LOCAL_NAME);
        return signedIn;
    }

    public static void signOutLocal() {
        signedIn = null;
    }

    /** The signed-in account, or null. */
    public static AuthAccount getSignedInAccount() {
        return signedIn;
    }
}
