package permissiondialog;

import android.app.Activity;

/**
 * 权限提示框，目前只保存所属的 Activity。
 */
public class PermissionDialog {
    private Activity activity;

    public PermissionDialog(Activity activity) {
        this.activity = activity;
    }
}
