// Stand-in for the HMS game SDK's Games: no floating buoy here, and the game player is a local
// player named after the signed-in local account.
package com.huawei.hms.jos.games;

import android.app.Activity;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;

public final class Games {
    private static final int NOT_SIGNED_IN = 7013;

    private Games() {
    }

    public static BuoyClient getBuoyClient(Activity activity) {
        return new BuoyClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    public static class BuoyClient {
        public void showFloatWindow() {
        }

        public void hideFloatWindow() {
        }
    }

    public static class PlayersClient {
        /** Succeeds with the local player while an account is signed in, else fails. */
        public Task<Player> getGamePlayer() {
            AuthAccount account = AccountAuthManager.getSignedInAccount();
            if (account == null) {
                return Task.forException(new ApiException(NOT_SIGNED_IN));
            }
            return Task.forResult(new Player(account.getDisplayName()));
        }
    }
}
