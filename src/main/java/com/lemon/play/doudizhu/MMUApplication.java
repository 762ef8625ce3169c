/*
 * Keeps the running Application in a static field and, at startup, initializes Huawei mobile
 * services, the ads SDK and its logging only if the "ysxy" flag is true in the private preferences
 * named by AppConfig.packageName. adInitHandler runs the same initialization for each message it
 * handles, so it can be triggered after startup.
 */
package com.lemon.play.doudizhu;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.hms.ads.HwAds;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.openalliance.ad.inter.HiAd;
import com.lemon.publish.AppConfig;

public class MMUApplication extends Application {
    private static MMUApplication instance;
    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any SDK call; getInstance returns null until onCreate has run, and
        // adInitHandler depends on this field.
        instance = this;

        // 隐私协议检查
        SharedPreferences prefs = this.getSharedPreferences(AppConfig.packageName,
                Context.MODE_PRIVATE);
        boolean ysxy = prefs.getBoolean("ysxy", false);
        System.out.println("游戏启动MMUApplication是否同意隐私协议"+ysxy);
        // With the flag false or missing, nothing here initializes the SDKs.
        if(ysxy){
            HuaweiMobileServicesUtil.setApplication(this);
            HwAds.init(this);
            // 允许获取用户信息。
            HiAd.getInstance(this).enableUserInfo(true);
            HiAd.getInstance(this).initLog(true, Log.INFO);
        }
    }

    public static MMUApplication getInstance() {
        return instance;
    }


    public Handler adInitHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            HuaweiMobileServicesUtil.setApplication(instance);
            HwAds.init(instance);
            // 允许获取用户信息。
            HiAd.getInstance(instance).enableUserInfo(true);
            HiAd.getInstance(instance).initLog(true, Log.INFO);

            return false;
        }
    });
}
