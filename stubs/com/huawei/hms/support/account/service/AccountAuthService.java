// Stand-in for the HMS account SDK's sign-in service: silent sign-in always signs in the local
// account; the sign-in intent is a plain intent that says signed in when handed back.
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;

public class AccountAuthService {
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.SIGN_IN";
    public static final String EXTRA_SIGNED_IN = "signed_in";

    public Task<AuthAccount> silentSignIn() {
        return Task.forResult(AccountAuthManager.signInLocal());
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtra(EXTRA_SIGNED_IN, true);
    }

    public Task<Void> signOut() {
        AccountAuthManager.signOutLocal();
        return Task.forResult(null);
    }

    /** No authorisation server here: revoking drops the local account's sign-in. */
    public Task<Void> cancelAuthorization() {
        AccountAuthManager.signOutLocal();
        return Task.forResult(null);
    }
}
