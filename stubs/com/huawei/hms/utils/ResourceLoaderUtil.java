// Stand-in for the HMS core SDK's resource loader: no SDK resources to load here, so the context
// is not kept.
package com.huawei.hms.utils;

import android.content.Context;

public final class ResourceLoaderUtil {
    private ResourceLoaderUtil() {
    }

    public static void setmContext(Context context) {
    }
}
