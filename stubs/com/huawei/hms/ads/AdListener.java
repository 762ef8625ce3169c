// Stand-in for the HMS ads SDK's AdListener: the app overrides what it wants; the placeholder
// banner only ever reports onAdLoaded and onAdClicked.
package com.huawei.hms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailed(int errorCode) {
    }

    public void onAdClicked() {
    }

    public void onAdOpened() {
    }

    public void onAdLeave() {
    }

    public void onAdClosed() {
    }
}
