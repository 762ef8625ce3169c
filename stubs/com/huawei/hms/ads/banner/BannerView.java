// Stand-in for the HMS ads SDK's BannerView: no ad network here; it is a plain grey strip reading
// 广告, 57dp tall, that reports a load to its listener and a tap as a click.
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;

public class BannerView extends TextView {
    private static final int WIDTH_DP = 360;
    private static final int HEIGHT_DP = 57;

    private AdListener listener;
    private boolean loadUnreported;

    public BannerView(Context context) {
        super(context);
        setText("广告");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.GRAY);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
    }

    public void setAdId(String adId) {
    }

    public void setBannerAdSize(BannerAdSize size) {
    }

    public void setBannerRefresh(long seconds) {
    }

    public void loadAd(AdParam param) {
        if (listener != null) {
            listener.onAdLoaded();
        } else {
            loadUnreported = true;
        }
    }

    /** A load made before the listener was set is reported to it now. */
    public void setAdListener(AdListener listener) {
        this.listener = listener;
        if (listener != null && loadUnreported) {
            loadUnreported = false;
            listener.onAdLoaded();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Math.round(WIDTH_DP * density) : MeasureSpec.getSize(widthMeasureSpec);
        int height = Math.round(HEIGHT_DP * density);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
