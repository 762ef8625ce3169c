// Stand-in for the HMS ads SDK's splash display listener: no splash ad is shown, so it is never
// called.
package com.huawei.hms.ads.splash;

public class SplashAdDisplayListener {
    public void onAdShowed() {
    }

    public void onAdClick() {
    }
}
