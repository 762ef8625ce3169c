// Stand-in for the HMS game SDK's Player: a local player with no token and fixed local ids.
package com.huawei.hms.jos.games.player;

public class Player {
    private static final String LOCAL_ID = "local";

    private final String displayName;

    public Player(String displayName) {
        this.displayName = displayName;
    }

    public String getAccessToken() {
        return "";
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUnionId() {
        return LOCAL_ID;
    }

    public String getOpenId() {
        return LOCAL_ID;
    }
}
