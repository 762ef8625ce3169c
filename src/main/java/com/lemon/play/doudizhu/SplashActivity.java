/*
 * Shows a startup screen that either plays a splash ad or, until consent is stored, shows a policy
 * dialog. The boolean "ysxy" in the SharedPreferences file named by AppConfig.packageName picks
 * the path: onCreate loads the ad when it is true and opens the dialog when it is false. A failed
 * ad load, an ad dismissal, a restart and the 5-second timeout on jumpHandler all end in
 * jumpToApplication, which opens MainUI once per hasPaused cycle. The dialog reports choices
 * through the PolicyListener methods implemented here, and the static instance field lets
 * callbacks reach the live activity.
 */
package com.lemon.play.doudizhu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.splash.SplashAdDisplayListener;
import com.huawei.hms.ads.splash.SplashView;
import com.huawei.openalliance.ad.inter.HiAd;
import com.lemon.publish.AppConfig;

import net.uuapps.play.doudizhu.huawei.R;

import permissiondialog.PolicyListener;
import permissiondialog.RuleActivity;

/**
 * Implements PolicyListener so that the dialog built in showPolicyDialog, which receives this
 * activity as its listener in onCreate, calls back into the agree, disagree and rule methods
 * below.
 */
public class SplashActivity extends Activity implements PolicyListener {
    private static final String TAG = SplashActivity.class.getSimpleName();

    private SplashView splashView;

    /**
     * One-shot guard for jumpToApplication: set by the jump itself, by onAgree and by onStop, and
     * reset only in onRestart.
     */
    private boolean hasPaused = false; // 是否暂停过
    /**
     * Set in onCreate and cleared in onDestroy; dialog callbacks, the Toast in dialogHandler and
     * the preference writes go through it.
     */
    public static SplashActivity instance;

    /**
     * Receives message 1001, which loadSplashAd posts with a 5000 ms delay; the jump happens only
     * if this window has focus, so a timeout that fires while the dialog or another window holds
     * focus does nothing.
     */
    private Handler jumpHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (hasWindowFocus()) {
                jumpToApplication();
            }
            return false;
        }
    });

    /**
     * Lets content lay out behind the status bar and, on API 28 and up, into the short-edge
     * display cutout; the attributes are written back only in that branch because it is the only
     * place they change.
     */
    public static void setFullscreenWindow(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        WindowManager.LayoutParams attrs = window.getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attrs);
        }
    }

    /**
     * Starts MainUI only when the stored flag is true; with the flag false, hasPaused still
     * becomes true, so later calls do nothing until onRestart clears it.
     */
    private void jumpToApplication() {
        Log.i(TAG, "jump hasPaused: " + hasPaused);
        System.out.println("jump###"+hasPaused);
        // 确保此方法执行一次
        if (!hasPaused) {
            hasPaused = true;
            Log.i(TAG, "jump into application");

            // Read again rather than trusting onCreate's value, because onAgree or the checkbox
            // may have rewritten the flag since then.
            SharedPreferences share = getSharedPreferences(AppConfig.packageName, MODE_PRIVATE);
            policyAgreed = share.getBoolean("ysxy", false);
            System.out.println("jump#ysxysate##"+policyAgreed);
            if(policyAgreed){
                // 调用主页面
                Intent intent = new Intent(SplashActivity.this, MainUI.class);
                startActivity(intent);
                // The splash activity stays alive for one second after MainUI is started, then
                // finishes; new Handler() binds to the calling thread's Looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
        }
    }

    // 开屏广告加载
    private SplashView.SplashAdLoadListener adLoadListener = new SplashView.SplashAdLoadListener() {
        // 广告加载失败时，返回失败原因
        @Override
        public void onAdFailedToLoad(int errorCode) {
            // A load failure jumps at once instead of waiting for the 5-second timeout.
            Log.i(TAG, "开屏广告载入 失败, errorCode: " + errorCode);
            jumpToApplication();
        }

        @Override
        public void onAdDismissed() {
            Log.i(TAG, "开屏广告 onAdDismissed.");
            // 跳转主页面
            jumpToApplication();
        }

        // Loading alone does not jump; after a successful load, the jump waits for onAdDismissed
        // or the pending 1001 timeout.
        @Override
        public void onAdLoaded() {
            Log.i(TAG, "开屏广告载入 onAdLoaded.");
        }
    };

    // 开屏广告展现状态监听
    private SplashAdDisplayListener adDisplayListener = new SplashAdDisplayListener() {
        // Both display callbacks are empty, so showing or clicking the ad changes no state here.
        @Override
        public void onAdShowed() {
        }

        @Override
        public void onAdClick() {
        }
    };

    /**
     * A message with arg1 equal to 1 runs loadSplashAd on this handler's thread; any other arg1 is
     * ignored.
     */
    public Handler adLoadHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.arg1 == 1) {
                loadSplashAd();
            }
            return false;
        }
    });

    /**
     * showPolicyDialog makes the first 《…》 pair open the user rules and the span from the second 《
     * to the last 》 open the privacy rules, so the order of the two titles in this text decides
     * which link opens which page.
     */
    public String privacyText = "欢迎使用经典单机斗地主，本游戏适用于18+年龄使用，如果您已满18+，请您仔细查看\n"
            + "此游戏采取单机AI模式，严禁任何形式赌博或辅助赌博等违法行为\n"
            + "•《用户协议》和《隐私政策》帮助您了解我们收集、使用、存储个人信息的情况，"
            + "以及您所享有的相关权利。\n\n"
            + "•为了向您提供游戏数据文件生成存储、用户登录功能服务，我们需要使用您的一些存储权限，获取设备信息权限及信息。\n\n"
            + "•我们会采用业界领先的安全技术保护好您的个人信息。\n\n"
            + "您可以通过阅读完整版用户隐私政策，了解个人信息类型与用途的对应关系等更加详尽的个人信息处理规则。\n\n"
            + "如您同意，请点击“同意”开始接受我们的服务。";

    public Handler dialogHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Cases 2 to 4 touch contentText, the three buttons and agreeLayout, and case 3 also
            // touches dialog, so those fields must be assigned before such a message is handled.
            switch (msg.arg1) {
                case 1:
                    System.out.println("读取协议文件异常");
                    Toast.makeText(instance, "读取协议文件异常", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    System.out.println("网络连接异常");
                    // Network-error mode: only the retry button stays visible.
                    contentText.setText("网络连接异常，无法正常读取隐私政策和用户协议");
                    retryButton.setVisibility(View.VISIBLE);
                    leftButton.setVisibility(View.GONE);
                    rightButton.setVisibility(View.GONE);
                    agreeLayout.setVisibility(View.GONE);
                    break;
                case 3:
                    // Case 3 blocks back-key dismissal and offers the left and right buttons; case
                    // 4 instead shows the agree row.
                    dialog.setCancelable(false);
                    contentText.setText(dialogMessage);
                    agreeLayout.setVisibility(View.GONE);
                    retryButton.setVisibility(View.GONE);
                    leftButton.setVisibility(View.VISIBLE);
                    rightButton.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    contentText.setText(dialogMessage);
                    agreeLayout.setVisibility(View.VISIBLE);
                    retryButton.setVisibility(View.GONE);
                    leftButton.setVisibility(View.GONE);
                    rightButton.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    public Dialog dialog;
    public LinearLayout agreeLayout;
    public LinearLayout agreeHintLayout;
    public CheckBox agreeCheckBox;

    public TextView contentText;
    public TextView leftButton;
    public TextView rightButton;
    public Button retryButton;
    /**
     * Text placed into contentText by dialogHandler cases 3 and 4.
     */
    public String dialogMessage = "";
    /**
     * Refreshed from preferences on each jumpToApplication call.
     */
    public boolean policyAgreed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since a window feature cannot be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        SplashActivity.setFullscreenWindow(getWindow());
        // Replaces the visibility flags set by setFullscreenWindow, keeping its two layout flags
        // and adding hidden, immersive navigation.
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        // Hide navigation bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setSystemUi();
        setContentView(R.layout.activity_splash);

        // Set before showPolicyDialog because that method reads display metrics through instance.
        instance = this;
        SharedPreferences share = getSharedPreferences(AppConfig.packageName, MODE_PRIVATE);
        boolean ysxyState = share.getBoolean("ysxy", false);
        System.out.println("是否同意:"+ ysxyState);
        // Consent already stored: enable user info and logging in the ad SDK, then load the ad.
        // Otherwise the dialog opens with shouldShow false, which makes it non-cancelable and
        // shows agreeHintLayout instead of agreeLayout.
        if (ysxyState) {
            // 隐私政策已同意，开启用户信息推荐
            HiAd.getInstance(this).enableUserInfo(true);
            // 开启日志
            HiAd.getInstance(this).initLog(true, Log.INFO);

            loadSplashAd();
        } else {
            showPolicyDialog(ysxyState,instance,"用户协议和隐私政策概要",privacyText,R.color.link,this);
        }
    }

    @Override
    public void onAgree() {
        SharedPreferences share = instance.getSharedPreferences(AppConfig.packageName,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit(); // 取得编辑器
        editor.putBoolean("ysxy", true);
        // commit writes synchronously, so the flag is already true when MainUI starts.
        editor.commit();
        // 关闭政策对话框，进入主程序
        dialog.cancel();
        share.getBoolean("ysxyQX", false);
        // Signals MMUApplication's adInitHandler with what set to 0 once consent is given.
        Message msg = Message.obtain();
        msg.what = 0;
        MMUApplication.getInstance().adInitHandler.sendMessage(msg);
        // Blocks any later jumpToApplication call from starting MainUI a second time while this
        // activity finishes.
        hasPaused = true;
        Intent intent = new Intent(this, MainUI.class);
        startActivity(intent);
        instance.finish();
    }

    @Override
    public void onDisagree() {
        SharedPreferences share = instance.getSharedPreferences(AppConfig.packageName,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        // Storing false keeps the dialog path on the next launch; killProcess then ends the app,
        // so nothing after it runs.
        editor.putBoolean("ysxy", false);
        editor.commit();
        dialog.cancel();
        // 需要关闭程序
        instance.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onShowUserRule() {
        // RuleActivity receives privateRule false for the user rules and true for the privacy
        // rules, together with the page URL.
        Intent ruleIntent = new Intent(instance, RuleActivity.class);
        ruleIntent.putExtra("privateRule", false);
        ruleIntent.putExtra("url", "http://www.publisher.example/update/Protocolh/userRules.html");
        instance.startActivity(ruleIntent);
    }

    @Override
    public void onShowPrivacyRule() {
        Intent ruleIntent = new Intent(instance, RuleActivity.class);
        ruleIntent.putExtra("privateRule", true);
        ruleIntent.putExtra("url", "http://www.publisher.example/update/Protocolh/privateRuledoudizhu.html");
        instance.startActivity(ruleIntent);
    }


    /**
     * Between Honeycomb and KitKat (both exclusive) the flag goes on the decor view; from KitKat
     * on it goes through the window attributes; older levels are left untouched.
     */
    protected void setSystemUi() {
        int level = android.os.Build.VERSION.SDK_INT;
        if (level > Build.VERSION_CODES.HONEYCOMB && level < Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (level >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            window.setAttributes(params);
        }
    }

    // 加载开屏广告
    public void loadSplashAd() {
        // Needs setContentView to have run first, since splashView comes from findViewById on the
        // activity layout.
        AdParam adParam = new AdParam.Builder().build();
        splashView = this.findViewById(R.id.splash_ad_view);
        // 设置开屏状态监听
        splashView.setAdDisplayListener(adDisplayListener);
        // 设置App的logo
        splashView.setLogoResId(R.mipmap.icon);
        splashView.setMediaNameResId(com.huawei.hms.ads.base.R.string.app_name);
        // 设置音频焦点属性
        splashView.setAudioFocusType(1);
        // adId-广告位id
        splashView.load("YOUR_SPLASH_AD_ID", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, adParam,
                adLoadListener);

        // 5s后如果广告素材未准备好，则广告放弃展示
        jumpHandler.removeMessages(1001);
        // Removing first keeps only one timeout pending when this runs again, so the jump check
        // happens at most 5 s after the latest call.
        jumpHandler.sendEmptyMessageDelayed(1001, 5000);
    }

    /**
     * shouldShow sets both cancel behaviours and chooses between agreeLayout and agreeHintLayout.
     */
    public void showPolicyDialog(boolean shouldShow, Context context, String title,
                                 String content, int colorId, final PolicyListener listener) {

        // 阅读并同意
        dialog = new Dialog(context, R.style.POLICY_DIALOG);
        // 设置形式点击返回键不消失
        dialog.setCanceledOnTouchOutside(shouldShow);

        // 设置形式返回键不消失
        dialog.setCancelable(shouldShow);
        dialog.setContentView(R.layout.layout_rule);
        DisplayMetrics dm = instance.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
        // The dialog takes 70% of each screen dimension, e.g. 1080 x 2340 pixels gives 756 x 1638.
        attrs.width = (int) (0.7 * screenWidth);
        attrs.height = (int) (0.7 * screenHeight);
        dialog.getWindow().setAttributes(attrs);

        dialog.show();


        TextView tv_ok = dialog.findViewById(R.id.tv_ok);
        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        TextView tv_title = dialog.findViewById(com.huawei.hms.pay.R.id.tv_title);
        TextView tv_text = dialog.findViewById(R.id.tv_text);
        tv_title.setText(title);
        agreeLayout = dialog.findViewById(R.id.yszc_tongyi);
        agreeHintLayout =dialog.findViewById(R.id.yszc_tongyitishi);
        agreeCheckBox = dialog.findViewById(R.id.yszccheckBox);
        if(shouldShow){
            agreeLayout.setVisibility(View.VISIBLE);
            agreeHintLayout.setVisibility(View.GONE);
        }else{
            agreeLayout.setVisibility(View.GONE);
            agreeHintLayout.setVisibility(View.VISIBLE);
        }

        // content needs a 《 followed later by a 》, or setSpan throws on the negative or reversed
        // range. For "abc《X》d《Y》", firstStart is 3, firstEnd 6, secondStart 7 and the second span
        // ends at 10.
        int firstStart = content.indexOf("《");
        int firstEnd = content.indexOf("》") + 1;
        int secondStart = content.indexOf("《", firstStart + 1);

        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(content);
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onShowUserRule();
                }
            }
        }, firstStart, firstEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Each setText hands over the builder's current spans; the last call in the method carries
        // every span.
        tv_text.setText(style);


        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorId)), firstStart,
                firstEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 必须设置
        tv_text.setMovementMethod(LinkMovementMethod.getInstance());
        tv_text.setText(style);
        // The second link exists only if a second 《 follows the first; it runs to the last 》, so
        // with three titles it covers the second and third.
        if (secondStart != -1) {
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onShowPrivacyRule();
                    }
                }
            }, secondStart, content.lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_text.setText(style);


            style.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorId)),
                    secondStart, content.lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 必须设置
            tv_text.setMovementMethod(LinkMovementMethod.getInstance());
            tv_text.setText(style);
        }

        // Closes the dialog before calling onAgree, which stores consent and opens MainUI.
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // onAgree() also cancels the dialog, so it is closed twice here.
                dialog.dismiss();
                if (listener != null) {
                    listener.onAgree();
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog before onDisagree ends the process.
                dialog.dismiss();
                if (listener != null) {
                    listener.onDisagree();
                }
            }
        });

        // Ticking or unticking stores the flag and closes the dialog but calls no listener method,
        // so MainUI is not started from here; unticking also clears "ysxyQX".
        agreeCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferences share = instance.getSharedPreferences(AppConfig.packageName,
                            Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = share.edit(); // 取得编辑器
                    editor.putBoolean("ysxy", true);
                    editor.commit();
                    dialog.cancel();

                } else {

                    SharedPreferences share = instance.getSharedPreferences(AppConfig.packageName,
                            Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = share.edit(); // 取得编辑器
                    editor.putBoolean("ysxy", false);
                    editor.putBoolean("ysxyQX", false);
                    editor.commit();
                    dialog.cancel();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "SplashActivity onDestroy.");
        super.onDestroy();
        // Cleared only if it still points here, so a newer SplashActivity keeps its reference.
        if (instance == this) {
            instance = null;
        }
        // splashView stays null when no ad was loaded, as on the dialog path.
        if (splashView != null) {
            splashView.destroyView();
        }
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "SplashActivity onPause.");
        super.onPause();
        // Forwards the pause to the ad view; onResume forwards the resume the same way.
        if (splashView != null) {
            splashView.pauseView();
        }
    }

    @Override
    protected void onRestart() {
        Log.i(TAG, "SplashActivity onRestart.");
        super.onRestart();
        // Clearing the guard lets a return to this stopped activity jump straight to MainUI when
        // consent is stored.
        hasPaused = false;
        jumpToApplication();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "SplashActivity onResume.");
        super.onResume();
        if (splashView != null) {
            splashView.resumeView();
        }
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "SplashActivity onStop.");
        // Dropping the timeout and setting the guard keeps a stopped splash from jumping until
        // onRestart.
        jumpHandler.removeMessages(1001);
        hasPaused = true;
        super.onStop();
    }

}
