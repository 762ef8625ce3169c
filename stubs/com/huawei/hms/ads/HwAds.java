// Stand-in for the HMS ads SDK's HwAds: no ad network here; it only counts the init calls.
package com.huawei.hms.ads;

import android.content.Context;

public final class HwAds {
    public static int initCalls;

    private HwAds() {
    }

    public static void init(Context context) {
        initCalls++;
    }
}
