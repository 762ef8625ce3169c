// Stand-in for the HMS ads SDK's banner sizes: only the size the app uses; the placeholder banner
// is always this size.
package com.huawei.hms.ads;

public final class BannerAdSize {
    public static final BannerAdSize BANNER_SIZE_360_57 = new BannerAdSize();

    private BannerAdSize() {
    }
}
