// Stand-in for the HUAWEI ads kit's HiAd: no ad network here; it only counts the calls.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

public final class HiAd {
    private static final HiAd INSTANCE = new HiAd();

    public static int enableUserInfoCalls;
    public static int initLogCalls;

    private HiAd() {
    }

    public static HiAd getInstance(Context context) {
        return INSTANCE;
    }

    public void enableUserInfo(boolean enable) {
        enableUserInfoCalls++;
    }

    public void initLog(boolean enable, int level) {
        initLogCalls++;
    }
}
