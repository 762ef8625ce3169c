package permissiondialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 横幅广告点击次数限制，次数存在默认 SharedPreferences 里，重启后仍然有效。
 */
@SuppressWarnings("deprecation")
public class PermissionUtil {
    /** 点击达到这个次数后不再显示横幅广告 */
    public static final int CLICK_LIMIT = 3;
    private static final String KEY_CLICK_COUNT = "bannerClickCount";

    public static int clickCount = 0;

    // 读出保存的点击次数到 clickCount
    public static void loadClickCount(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        clickCount = sp.getInt(KEY_CLICK_COUNT, 0);
    }

    public static void saveClickCount(Context context, int count) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putInt(KEY_CLICK_COUNT, count).apply();
    }

    public static boolean isClickLimitReached(Context context) {
        loadClickCount(context);
        return clickCount >= CLICK_LIMIT;
    }
}
