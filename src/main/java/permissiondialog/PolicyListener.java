package permissiondialog;

/**
 * What the consent dialogs call back: agreement, refusal and the two rule pages.
 */
public interface PolicyListener {
    void onAgree();

    void onDisagree();

    void onShowUserRule();

    void onShowPrivacyRule();
}
