// Stand-in for the HMS core SDK's HuaweiMobileServicesUtil: no mobile services here; it only
// counts the calls.
package com.huawei.hms.api;

import android.app.Application;

public final class HuaweiMobileServicesUtil {
    public static int setApplicationCalls;

    private HuaweiMobileServicesUtil() {
    }

    public static void setApplication(Application application) {
        setApplicationCalls++;
    }
}
