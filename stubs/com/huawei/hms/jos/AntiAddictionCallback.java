// Stand-in for the HMS game SDK's anti-addiction callback: nothing here ever calls it.
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
