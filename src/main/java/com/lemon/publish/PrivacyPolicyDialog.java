/*
 * Keeps the card game's settings, sound effects and privacy-consent flow on one object, with every
 * platform call going through the static MainUI.instance, which must be set before any method here
 * runs. Settings live in two SharedPreferences stores: the package-named file and, for the
 * card-view index only, the default preferences. loadSettings reads them, picks screen-based
 * defaults on a first run and, while consent is not stored under "ysxy", opens the consent dialog
 * with this object as its PolicyListener, so the dialog's buttons call back into onAgree and
 * onDisagree. loadSounds fills seven sound pools and the maps that key them, and the play methods
 * need it to have run first.
 */
package com.lemon.publish;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lemon.play.doudizhu.MMUApplication;
import com.lemon.play.doudizhu.MainUI;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

import net.uuapps.play.doudizhu.huawei.R;

import permissiondialog.PolicyListener;
import permissiondialog.RuleActivity;

/**
 * Acts as the settings holder and as its own PolicyListener. The consent dialog's spans and
 * buttons call the four callbacks below, and those callbacks close the dialog stored in
 * policyDialog.
 */
public class PrivacyPolicyDialog implements PolicyListener{
	final int seatCount = 7;
	final boolean defaultFlag = true;
	public boolean handMode = false;
	public boolean showHints = false;
	public TextView headerView;
	public TextView titleView;
	public TextView footerView;
	public Button confirmButton;
	public LinearLayout tipLayout;
	public LinearLayout agreeLayout;
	public CheckBox agreeCheckBox;
	public View rootView;
	/**
	 * Counts finished loading steps in loadSounds, where each increment is followed by
	 * MainUI.updateLoading. All ten increments run only when neither card-voice try block fails,
	 * matching loadTotal.
	 */
	public int loadProgress = 0;
	public int loadTotal = 10;
	/**
	 * Each map turns a game-level key into a sound ID from the pool of the same role and voice. An
	 * ID is only valid with the pool that returned it, so a key must be looked up in its matching
	 * map and pool.
	 */
	private HashMap<Integer, Integer> buttonSoundIds;
	private HashMap<Integer, Integer> manCardSoundIds;
	private HashMap<Integer, Integer> womanCardSoundIds;
	private HashMap<Integer, Integer> manCallSoundIds;
	private HashMap<Integer, Integer> womanCallSoundIds;
	private HashMap<Integer, Integer> manWarningSoundIds;
	private HashMap<Integer, Integer> womanWarningSoundIds;
	public SoundPool buttonSoundPool;
	public SoundPool manCardSoundPool;
	public SoundPool womanCardSoundPool;
	public SoundPool manCallSoundPool;
	public SoundPool womanCallSoundPool;
	public SoundPool manWarningSoundPool;
	public SoundPool womanWarningSoundPool;
	public Dialog policyDialog;
	public int viewCardIndex;
	public int bgIndex;
	public int soundOpened;
	public boolean privacyAccepted = false;
	public boolean selfManVoice = true;
	public boolean leftManVoice = false;
	public boolean rightManVoice = false;
	public boolean soundOn = true;

	/**
	 * Default consent message. It holds two 《…》 pairs, which showPolicyDialog turns into the
	 * user-rule link and the privacy-rule link, in that order.
	 */
	public String welcomeText="" +
			"欢迎使用单机斗地主，本游戏适用于18+年龄使用，如果您已满18+，请您仔细查看" +
			"\n" +
			"此游戏采取单机AI模式，严禁任何形式赌博或辅助赌博等违法行为" +
			"\n" +
			"•《用户协议》和《隐私政策》帮助您了解我们收集、使用、存储个人信息的情况，以及您所享有的相关权利。" +
			"\n\n" +
			"•为了向您提供游戏数据文件生成存储、用户登录功能服务，我们需要使用您的一些存储权限，获取设备信息权限及信息。" +
			"\n\n"+
			"•我们会采用业界领先的安全技术保护好您的个人信息。" +
			"\n\n"+
			"您可以通过阅读完整版用户隐私政策，了解个人信息类型与用途的对应关系等更加详尽的个人信息处理规则。" +
			"\n\n"+
			"如您同意，请点击“同意”开始接受我们的服务。";
    

    /**
     * Stores consent as true and commits synchronously before anything else, so the stored flag is
     * written before the two handlers get their messages.
     */
    @Override
    public void onAgree() {
        SharedPreferences preferences = MainUI.instance.getSharedPreferences(MainUI.packageName, MainUI.MODE_PRIVATE);
    	SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("ysxy", true);
		editor.commit();
		policyDialog.cancel();


			// A fresh Message is obtained for each handler because a Message already sent to a
			// queue cannot be sent a second time; both carry what = 0.
			Message msg = Message.obtain();
			msg.what = 0;
			MMUApplication.getInstance().adInitHandler.sendMessage(msg);
			msg = Message.obtain();
			msg.what = 0;
			MainUI.instance.initSdkHandler.sendMessage(msg);

	}

	@Override
	public void onShowPrivacyRule() {
		// Opens RuleActivity with privateRule set to true and the privacy-rule page address.
		// onShowUserRule sends the same extras with the flag false.
		Intent ruleIntent = new Intent(MainUI.instance, RuleActivity.class);
		ruleIntent.putExtra("privateRule", true);
		ruleIntent.putExtra("url","http://www.rules.example/update/Protocolh/privateRuledoudizhu.html");
		MainUI.instance.startActivity(ruleIntent);

	}

	@Override
	public void onDisagree() {
		// Stores refusal, closes the dialog and the activity, then kills the app's own process, so
		// nothing after this call runs.
		SharedPreferences preferences = MainUI.instance.getSharedPreferences(MainUI.packageName, MainUI.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("ysxy", false);
		editor.commit();
		policyDialog.cancel();
		MainUI.instance.finish();
		android.os.Process.killProcess(android.os.Process.myPid());

	}

	@Override
	public void onShowUserRule() {
		Intent ruleIntent = new Intent(MainUI.instance, RuleActivity.class);
		ruleIntent.putExtra("privateRule", false);
		ruleIntent.putExtra("url","http://www.rules.example/update/Protocolh/userRules.html");
		MainUI.instance.startActivity(ruleIntent);

	}

	public String pendingText="";
    /**
     * Builds and shows the consent dialog. When canEscape is false, as loadSettings passes, back
     * and outside touches do nothing, the checkbox row is hidden and only the tip row shows. The
     * listener gets onShowUserRule and onShowPrivacyRule from the links, and onAgree or onDisagree
     * from the two buttons.
     */
    public void showPolicyDialog (final boolean canEscape,
                           Context context,
                           String title,
                           String message,
                           int colorId,
                           final PolicyListener listener){
	    policyDialog=new Dialog(context, R.style.POLICY_DIALOG);
	    policyDialog.setCanceledOnTouchOutside(canEscape);
	    policyDialog.setCancelable(canEscape);
	    policyDialog.setContentView(R.layout.layout_rule);

        // Sizes the window to 70% of the screen in each direction, truncated to whole pixels; for
        // example, 1080 by 1920 gives 756 by 1344.
        DisplayMetrics dm = MainUI.instance.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        WindowManager.LayoutParams attributes = policyDialog.getWindow().getAttributes();

        //根据特定比例设置dialog大小
        attributes.width = (int) (screenWidth * 0.7);
        attributes.height = (int) (screenHeight * 0.7);
        policyDialog.getWindow().setAttributes(attributes);

        policyDialog.show();

	    // These are locals, so the confirmButton and titleView fields of the class are not set by
	    // this method.
	    TextView confirmButton = policyDialog.findViewById(R.id.tv_ok);
	    TextView cancelButton = policyDialog.findViewById(R.id.tv_cancel);
	    TextView titleView = policyDialog.findViewById(com.huawei.hms.pay.R.id.tv_title);
	    final TextView messageView = policyDialog.findViewById(R.id.tv_text);

	    titleView.setText(title);
	    agreeLayout = policyDialog.findViewById(R.id.yszc_tongyi);
        tipLayout=policyDialog.findViewById(R.id.yszc_tongyitishi);
        agreeCheckBox=policyDialog.findViewById(R.id.yszccheckBox);

		if(canEscape){
			agreeLayout.setVisibility(View.VISIBLE);
			tipLayout.setVisibility(View.GONE);
		}else{
			agreeLayout.setVisibility(View.GONE);
			tipLayout.setVisibility(View.VISIBLE);
		}

	    // The message must contain at least one 《…》 pair. With no 《, firstStart is -1 and the
	    // setSpan calls below throw IndexOutOfBoundsException. Worked example: in "a《x》b《y》",
	    // firstStart is 1, firstEnd is 4 (the 》 at 3, plus one), and secondStart is 5, because the
	    // search starts just past the first 《.
	    int firstStart = message.indexOf("《");
	    // The end index is one past the first 》 anywhere in the message, so the first link runs
	    // from the first 《 through the first 》.
	    int firstEnd = message.indexOf("》") + 1;
	    int secondStart = message.indexOf("《", firstStart+1);

	    SpannableStringBuilder ssb = new SpannableStringBuilder();
	    ssb.append(message);



        ClickableSpan userRuleSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onShowUserRule();
                }
            }
        };
        // The first span covers the first 《…》 pair and calls onShowUserRule. The color span added
        // next gives it the link color from colorId.
        ssb.setSpan(userRuleSpan, firstStart, firstEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        messageView.setText(ssb);

        ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorId)),
                firstStart,firstEnd,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what makes ClickableSpan taps reach onClick; without it, the spans
        // draw but do nothing.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setText(ssb);

        // A second pair is optional; with only one 《 the privacy link is skipped. Its span ends
        // one past the last 》 in the message, so in "a《x》b《y》" it covers indices 5 to 8.
        if (secondStart != -1){
            ClickableSpan privacyRuleSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
	                    listener.onShowPrivacyRule();
                    }
                }
            };

            ssb.setSpan(privacyRuleSpan,secondStart, message.lastIndexOf("》")+1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageView.setText(ssb);

            ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorId)),
                    secondStart,message.lastIndexOf("》")+1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            messageView.setText(ssb);
        }

        // Dismisses first and then calls onAgree. When the listener is this object, onAgree
        // cancels the same dialog again after storing consent.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                policyDialog.dismiss();
                if (listener != null) {


                    listener.onAgree();
                }
            }
        });

        // Dismisses and calls onDisagree. With this object as the listener, that ends the process.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                policyDialog.dismiss();
                if (listener != null) {
	                listener.onDisagree();
                }
            }
        });

        // The checkbox writes consent directly and closes the dialog without calling the listener,
        // so neither handler message from onAgree is sent. Unchecking also stores "ysxyQX" as
        // false. The box sits in the row that is visible only when canEscape is true.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    SharedPreferences preferences = MainUI.instance.getSharedPreferences(MainUI.packageName, MainUI.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("ysxy", true);
                    editor.commit();
                    policyDialog.cancel();
                }else{
                    SharedPreferences preferences = MainUI.instance.getSharedPreferences(MainUI.packageName, MainUI.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("ysxy", false);
                    editor.putBoolean("ysxyQX", false);
                    editor.commit();
                    policyDialog.cancel();
                }
            }
        });
    }

    /**
     * Reads the first signing certificate of the installed package into MainUI.instance.m_playid,
     * then builds a warning AlertDialog with a no-op button and stores it in m_dialog without
     * showing it. A NameNotFoundException is only printed.
     */
    public void checkSignature(int sigFlag) {
        try {
            MainUI.instance.m_playid = MainUI.instance.getPackageManager().getPackageInfo(MainUI.instance.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures[0];
            MainUI.instance.m_dialog = new AlertDialog.Builder(MainUI.instance)
                    .setTitle("严重警告")
                    .setNegativeButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                }
                            })
                    .setMessage("Error！").create();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when no first date is stored, after saving today through saveFirstDay, or when
     * the stored date equals today. The stored date is never updated here, so it stays the
     * first-ever launch date.
     */
    public boolean isFirstLaunchToday(){
        SharedPreferences pref = MainUI.instance.getSharedPreferences(
                MainUI.packageName, MainUI.MODE_PRIVATE);
        int firstYear = pref.getInt("FirstYear", 0);
        if(firstYear == 0){
            saveFirstDay();
            return true;
        }else{
            int firstMonth = pref.getInt("FirstMonth", 0);
            int firstDay = pref.getInt("FirstDay", 0);
            Calendar now = Calendar.getInstance();
            int iYear = now.get(Calendar.YEAR);
            // Calendar.MONTH counts from zero, so one is added. March reads 2 and is compared as
            // 3, matching what saveFirstDay stores.
            int iMonth = now.get(Calendar.MONTH) + 1;
            int iDay = now.get(Calendar.DAY_OF_MONTH);
            Log.v("onCreate", "datecompare:"+firstYear+","+iYear+","+firstMonth+","+iMonth+","+firstDay+","+iDay);
            return firstYear == iYear && firstMonth == iMonth && firstDay == iDay;
        }
    }

    /**
     * Reads the value written by saveSoftUpdate under the "softupdate" key.
     */
    public String getSoftUpdateInfo(){
        SharedPreferences pref = MainUI.instance.getSharedPreferences(
                MainUI.packageName, MainUI.MODE_PRIVATE);
        return pref.getString("softupdate", "");
    }

    /**
     * Builds all seven pools and fills their key maps from raw resources and assets, in a fixed
     * order that advances loadProgress. Each try block stops at its first IOException, so keys
     * after the failing file are left out of that map.
     */
    public void loadSounds() {
        loadProgress = 0;
        this.buttonSoundPool = new AssetSoundPool();
        this.buttonSoundIds = new HashMap<Integer, Integer>();
        // These six raw-resource loads use the Context overload, which AssetSoundPool does not
        // override. Keys 7 to 10 come from assets.
        buttonSoundIds.put(1, buttonSoundPool.load(MainUI.instance, R.raw.button, 1));
        buttonSoundIds.put(2, buttonSoundPool.load(MainUI.instance, R.raw.sel, 1));
        buttonSoundIds.put(3, buttonSoundPool.load(MainUI.instance, R.raw.push, 1));
        buttonSoundIds.put(4, buttonSoundPool.load(MainUI.instance, R.raw.wrong, 1));
        buttonSoundIds.put(5, buttonSoundPool.load(MainUI.instance, R.raw.gamewin, 1));
        buttonSoundIds.put(6, buttonSoundPool.load(MainUI.instance, R.raw.gameover, 1));
        loadProgress++;
        MainUI.instance.updateLoading();
        try {
            buttonSoundIds.put(7, buttonSoundPool.load(
                    MainUI.instance.getAssets().openFd("xiaoguo/zhadan.ogg"), 1));
            buttonSoundIds.put(8, buttonSoundPool.load(
                    MainUI.instance.getAssets().openFd("xiaoguo/plane.ogg"), 1));
            buttonSoundIds.put(9, buttonSoundPool.load(
                    MainUI.instance.getAssets().openFd("xiaoguo/win.ogg"), 1));
            buttonSoundIds.put(10, buttonSoundPool.load(
                    MainUI.instance.getAssets().openFd("xiaoguo/lose.ogg"), 1));
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        this.manCardSoundPool = new AssetSoundPool();
        this.womanCardSoundPool = new AssetSoundPool();
        this.manCallSoundPool = new AssetSoundPool();
        this.womanCallSoundPool = new AssetSoundPool();
        this.manWarningSoundPool = new AssetSoundPool();
        this.womanWarningSoundPool = new AssetSoundPool();
        loadProgress++;
        MainUI.instance.updateLoading();
        this.manCardSoundIds = new HashMap<Integer, Integer>();
        this.womanCardSoundIds = new HashMap<Integer, Integer>();
        this.manCallSoundIds = new HashMap<Integer, Integer>();
        this.womanCallSoundIds = new HashMap<Integer, Integer>();
        this.manWarningSoundIds = new HashMap<Integer, Integer>();
        this.womanWarningSoundIds = new HashMap<Integer, Integer>();
        loadProgress++;
        MainUI.instance.updateLoading();
        try {
            manCallSoundIds.put(1, manCallSoundPool.load(
                    MainUI.instance.getAssets()
                            .openFd("man/buyao1.wav"), 1));
            manCallSoundIds.put(2, manCallSoundPool.load(
                    MainUI.instance.getAssets()
                            .openFd("man/buyao2.wav"), 1));
            manCallSoundIds.put(3, manCallSoundPool.load(
                    MainUI.instance.getAssets()
                            .openFd("man/buyao3.wav"), 1));
            manCallSoundIds.put(4, manCallSoundPool.load(
                    MainUI.instance.getAssets()
                            .openFd("man/buyao4.wav"), 1));
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        try {
            womanCallSoundIds.put(1, womanCallSoundPool.load(
                    MainUI.instance.getAssets()
                            .openFd("woman/buyao1.wav"), 1));
            womanCallSoundIds.put(2, womanCallSoundPool.load(
                    MainUI.instance.getAssets()
                            .openFd("woman/buyao2.wav"), 1));
            womanCallSoundIds.put(3, womanCallSoundPool.load(
                    MainUI.instance.getAssets()
                            .openFd("woman/buyao3.wav"), 1));
            womanCallSoundIds.put(4, womanCallSoundPool.load(
                    MainUI.instance.getAssets()
                            .openFd("woman/buyao4.wav"), 1));
        } catch (IOException e3) {
            e3.printStackTrace();
        }
        try {
            manWarningSoundIds.put(1, manWarningSoundPool.load(
                    MainUI.instance.getAssets()
                            .openFd("man/dani1.wav"), 1));
            manWarningSoundIds.put(2, manWarningSoundPool.load(
                    MainUI.instance.getAssets()
                            .openFd("man/dani2.wav"), 1));
            manWarningSoundIds.put(3, manWarningSoundPool.load(
                    MainUI.instance.getAssets()
                            .openFd("man/dani3.wav"), 1));
        } catch (IOException e4) {
            e4.printStackTrace();
        }
        loadProgress++;
        MainUI.instance.updateLoading();
        try {
            womanWarningSoundIds.put(1, womanWarningSoundPool.load(
                    MainUI.instance.getAssets()
                            .openFd("woman/dani1.wav"), 1));
            womanWarningSoundIds.put(2, womanWarningSoundPool.load(
                    MainUI.instance.getAssets()
                            .openFd("woman/dani2.wav"), 1));
            womanWarningSoundIds.put(3, womanWarningSoundPool.load(
                    MainUI.instance.getAssets()
                            .openFd("woman/dani3.wav"), 1));
        } catch (IOException e5) {
            e5.printStackTrace();
        }
        loadProgress++;
        MainUI.instance.updateLoading();
        try {
            // Card keys 1 to 15 map to man/1.wav through man/15.wav.
            for (int i = 1; i <= 15; i++) {
                this.manCardSoundIds.put(Integer.valueOf(i), manCardSoundPool.load(
                        MainUI.instance.getAssets().openFd("man/" + i + ".wav"), 1));
            }
            loadProgress++;
            MainUI.instance.updateLoading();
            // Pair sounds take keys 16 to 28: i from 1 to 13 is stored at i + 15, so dui1 becomes
            // key 16 and dui13 becomes key 28.
            for (int i = 1; i <= 13; i++) {
                this.manCardSoundIds.put(i + 15, manCardSoundPool.load(
                        MainUI.instance.getAssets().openFd("man/dui" + i + ".wav"), 1));
            }
            loadProgress++;
            MainUI.instance.updateLoading();
            // Keys 29 to 43 are named hand and call sounds. Keys 39 and 41 both load buqiang.wav,
            // and 42 and 43 load the same files as call key 1 and warning key 1.
            manCardSoundIds.put(29, manCardSoundPool.load(
                    MainUI.instance.getAssets().openFd("man/sange.wav"), 1));
            manCardSoundIds.put(30, manCardSoundPool.load(
                    MainUI.instance.getAssets().openFd("man/sandaiyi.wav"), 1));
            manCardSoundIds.put(31, manCardSoundPool.load(
                    MainUI.instance.getAssets().openFd("man/sandaiyidui.wav"), 1));
            manCardSoundIds.put(32, manCardSoundPool.load(
                    MainUI.instance.getAssets().openFd("man/sidaier.wav"), 1));
            manCardSoundIds.put(33, manCardSoundPool.load(
                    MainUI.instance.getAssets().openFd("man/sidailiangdui.wav"), 1));
            manCardSoundIds.put(34, manCardSoundPool.load(
                    MainUI.instance.getAssets().openFd("man/feiji.wav"), 1));
            manCardSoundIds.put(35, manCardSoundPool.load(
                    MainUI.instance.getAssets().openFd("man/zhadan.wav"), 1));
            manCardSoundIds.put(36, manCardSoundPool.load(
                    MainUI.instance.getAssets().openFd("man/shunzi.wav"), 1));
            manCardSoundIds.put(37, manCardSoundPool.load(
                    MainUI.instance.getAssets().openFd("man/liandui.wav"), 1));
            manCardSoundIds.put(38, manCardSoundPool.load(
                    MainUI.instance.getAssets().openFd("man/qiangdizhu0.wav"), 1));
            manCardSoundIds.put(39, manCardSoundPool.load(
                    MainUI.instance.getAssets().openFd("man/buqiang.wav"), 1));
            manCardSoundIds.put(40, manCardSoundPool.load(
                    MainUI.instance.getAssets().openFd("man/wangzha.wav"), 1));
            manCardSoundIds.put(41, manCardSoundPool.load(
                    MainUI.instance.getAssets().openFd("man/buqiang.wav"), 1));
            manCardSoundIds.put(42, manCardSoundPool.load(
                    MainUI.instance.getAssets().openFd("man/buyao1.wav"), 1));
            manCardSoundIds.put(43, manCardSoundPool.load(
                    MainUI.instance.getAssets().openFd("man/dani1.wav"), 1));
        } catch (IOException e6) {
            e6.printStackTrace();
        }
        try {
            // Mirrors the man block key for key with the woman asset folder.
            for (int i = 1; i <= 15; i++) {
                this.womanCardSoundIds.put(Integer.valueOf(i), womanCardSoundPool.load(
                        MainUI.instance.getAssets().openFd("woman/" + i + ".wav"), 1));
            }
            loadProgress++;
            MainUI.instance.updateLoading();
            for (int i = 1; i <= 13; i++) {
                this.womanCardSoundIds.put(i + 15, womanCardSoundPool.load(
                        MainUI.instance.getAssets().openFd("woman/dui" + i + ".wav"), 1));
            }
            loadProgress++;
            MainUI.instance.updateLoading();
            womanCardSoundIds.put(29, womanCardSoundPool.load(
                    MainUI.instance.getAssets().openFd("woman/sange.wav"), 1));
            womanCardSoundIds.put(30, womanCardSoundPool.load(
                    MainUI.instance.getAssets().openFd("woman/sandaiyi.wav"), 1));
            womanCardSoundIds.put(31, womanCardSoundPool.load(
                    MainUI.instance.getAssets().openFd("woman/sandaiyidui.wav"), 1));
            womanCardSoundIds.put(32, womanCardSoundPool.load(
                    MainUI.instance.getAssets().openFd("woman/sidaier.wav"), 1));
            womanCardSoundIds.put(33, womanCardSoundPool.load(
                    MainUI.instance.getAssets().openFd("woman/sidailiangdui.wav"), 1));
            womanCardSoundIds.put(34, womanCardSoundPool.load(
                    MainUI.instance.getAssets().openFd("woman/feiji.wav"), 1));
            womanCardSoundIds.put(35, womanCardSoundPool.load(
                    MainUI.instance.getAssets().openFd("woman/zhadan.wav"), 1));
            womanCardSoundIds.put(36, womanCardSoundPool.load(
                    MainUI.instance.getAssets().openFd("woman/shunzi.wav"), 1));
            womanCardSoundIds.put(37, womanCardSoundPool.load(
                    MainUI.instance.getAssets().openFd("woman/liandui.wav"), 1));
            womanCardSoundIds.put(38, womanCardSoundPool.load(
                    MainUI.instance.getAssets().openFd("woman/qiangdizhu0.wav"), 1));
            womanCardSoundIds.put(39, womanCardSoundPool.load(
                    MainUI.instance.getAssets().openFd("woman/buqiang.wav"), 1));
            womanCardSoundIds.put(40, womanCardSoundPool.load(
                    MainUI.instance.getAssets().openFd("woman/wangzha.wav"), 1));
            womanCardSoundIds.put(41, womanCardSoundPool.load(
                    MainUI.instance.getAssets().openFd("woman/buqiang.wav"), 1));
            womanCardSoundIds.put(42, womanCardSoundPool.load(
                    MainUI.instance.getAssets().openFd("woman/buyao1.wav"), 1));
            womanCardSoundIds.put(43, womanCardSoundPool.load(
                    MainUI.instance.getAssets().openFd("woman/dani1.wav"), 1));
            loadProgress++;
            MainUI.instance.updateLoading();
        } catch (IOException e7) {
            e7.printStackTrace();
        }
    }

    /** A pool that closes each asset descriptor once it has loaded from it; the pool keeps its own. */
    private static class AssetSoundPool extends SoundPool {
        /**
         * Allows up to four streams at once on the music stream. The third argument is the
         * sample-rate-converter quality value SoundPool accepts.
         */
        AssetSoundPool() {
            super(4, AudioManager.STREAM_MUSIC, 100);
        }

        @Override
        public int load(AssetFileDescriptor afd, int priority) {
            // The ID from the parent load is returned even when closing the descriptor fails; that
            // failure is only printed.
            int soundId = super.load(afd, priority);
            try {
                afd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return soundId;
        }
    }

    /**
     * The negation of isFirstLaunchToday. It is true once today differs from the stored first
     * date, and false on the very first call, since that call stores today.
     */
    public boolean isNewDay() {
        return !isFirstLaunchToday();
    }

    public void loadSettings(){
        SharedPreferences pref = MainUI.instance.getSharedPreferences(
                MainUI.packageName, MainUI.MODE_PRIVATE);

        // Sound defaults to 1 and background to 0 when unset. The card index is stored as a String
        // in the default preferences, so it goes through Integer.parseInt, and a non-numeric
        // stored value would throw NumberFormatException.
        this.soundOpened = pref.getInt("SoundOpened", 1);
        this.viewCardIndex= Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(MainUI.instance)
                .getString("iViewCardIndex", "-1"));
        this.bgIndex = pref.getInt("iBgIndex",0);
        this.showHints= pref.getBoolean("chupaitishi",false);
        this.handMode=pref.getBoolean("hand",false);

        // This branch runs only when no card index has been saved and MainUI has not been
        // initialized yet.
        if(-1 == this.viewCardIndex&&!MainUI.initialized) {
            // Picks a background index from 0 to 3: Math.random() below 1 times 4 truncates to at
            // most 3, for example 0.8 gives 3.2 and then 3.
            this.bgIndex = (int)(Math.random() * 4.0);
            // Card view by screen height: 720 or more gives 2, 481 to 719 gives 1, 480 or less
            // gives 0. For example, 600 gives 1. saveSettings then stores the choice so this
            // branch does not repeat.
            if(MainUI.instance.screenHeight >= 720){
                this.viewCardIndex = 2;
            }else if(MainUI.instance.screenHeight > 480){
                this.viewCardIndex = 1;
            }else{
                this.viewCardIndex = 0;
            }
            saveSettings();
        }
        // Until consent is stored, each start of MainUI shows the policy dialog again.
        if(!MainUI.initialized) {
            // The dialog receives privacyAccepted, which is false here, as canEscape, so it opens
            // non-cancelable with the checkbox row hidden.
            privacyAccepted = pref.getBoolean("ysxy", false);
            if (!privacyAccepted){
                showPolicyDialog(privacyAccepted, MainUI.instance, "用户协议和隐私政策概要", welcomeText,
                        R.color.link, this);
            }
        }

    }

    /**
     * Only this method checks soundOn; the voice methods below play regardless. soundIndex goes
     * straight to play as a pool sound ID and is not looked up in buttonSoundIds.
     */
    public void playButtonSound(int soundIndex){
        if (soundOn) {
            buttonSoundPool.play(soundIndex, 1.0F, 1.0F, 0, 0, 1.0F);
        }
    }

    public void playManCardSound(int index){
        // index must be a key loaded into manCardSoundIds (1 to 43 after a full load). get returns
        // null for any other key, and unboxing null for play throws NullPointerException.
        manCardSoundPool.play(manCardSoundIds.get(index), 1.0F, 1.0F, 0, 0, 1.0F);
    }

    public void playManCallSound(int index){
        manCallSoundPool.play(manCallSoundIds.get(index), 1.0F, 1.0F, 0, 0, 1.0F);
    }

    public void playManWarningSound(){
        // Rounding Math.random() times 2 yields 0, 1 or 2, with 1 twice as likely as the ends.
        // Adding 1 gives warning keys 1 to 3; for example, 0.3 gives 0.6, then 1, then key 2.
        int index = (int) Math.round(Math.random() * 2.0D);
        manWarningSoundPool.play(manWarningSoundIds.get(index + 1), 1.0F, 1.0F, 0, 0, 1.0F);
    }

    public void playWomanCardSound(int index){
        // Uses womanCardSoundIds with the same key layout as the man map.
        womanCardSoundPool.play(this.womanCardSoundIds.get(index), 1.0F, 1.0F, 0, 0, 1.0F);
    }

    public void playWomanCallSound(int index){
        womanCallSoundPool.play(this.womanCallSoundIds.get(index), 1.0F, 1.0F, 0, 0, 1.0F);
    }

    public void playWomanWarningSound(){
        // Same rounding as playManWarningSound, so key 2 of the woman warning map plays about half
        // the time.
        int index = (int) Math.round(Math.random() * 2.0D);
        womanWarningSoundPool.play(this.womanWarningSoundIds.get(index + 1), 1.0F, 1.0F, 0, 0, 1.0F);
    }

    public void saveFirstDay(){
        Log.v("Main", "SaveFirstDay");
        SharedPreferences pref = MainUI.instance.getSharedPreferences(
                MainUI.packageName, MainUI.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Stores the month one-based, as isFirstLaunchToday compares it. commit writes
        // synchronously, so the next read sees the date.
        Calendar now = Calendar.getInstance();
        int iYear = now.get(Calendar.YEAR);
        int iMonth = now.get(Calendar.MONTH) + 1;
        int iDay = now.get(Calendar.DAY_OF_MONTH);
        editor.putInt("FirstYear", iYear);
        editor.putInt("FirstMonth", iMonth);
        editor.putInt("FirstDay", iDay);
        editor.commit();
    }

    /**
     * Writes every setting loadSettings reads except the hand mode, which has its own method. The
     * card index goes to the default preferences as a decimal string so loadSettings can parse it
     * back.
     */
    public void saveSettings(){
        SharedPreferences pref = MainUI.instance.getSharedPreferences(
                MainUI.packageName, MainUI.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("SoundOpened", this.soundOpened);

        SharedPreferences.Editor defaultEditor = PreferenceManager.getDefaultSharedPreferences(MainUI.instance)
                .edit();
        defaultEditor.putString("iViewCardIndex", "" + this.viewCardIndex);
        defaultEditor.commit();

        editor.putInt("iBgIndex", this.bgIndex);
        editor.putBoolean("chupaitishi",this.showHints);
        editor.commit();
    }

    public void saveHandMode(){
        SharedPreferences pref = MainUI.instance.getSharedPreferences(
                MainUI.packageName, MainUI.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Stores MainUI.instance.settings.handMode, not this object's field, so it saves this
        // instance's value only when that object is this one.
        editor.putBoolean("hand",MainUI.instance.settings.handMode);
        editor.commit();
    }

    /**
     * Overwrites any earlier value under "softupdate" and commits synchronously.
     */
    public void saveSoftUpdate(String data){
        SharedPreferences pref = MainUI.instance.getSharedPreferences(
                MainUI.packageName, MainUI.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("softupdate", data);
        editor.commit();
    }

    /**
     * type picks the seat: 0 for self, 1 for right, 2 for left. index 0 sets that seat's
     * male-voice flag to true, and any other index sets it to false. For example, setSoundFlag(2,
     * 1) makes leftManVoice false. Other types change nothing.
     */
    public void setSoundFlag(int type, int index){
        switch (type) {
            case 0:
                if (index == 0) {
                    this.selfManVoice = true;
                    break;
                } else {
                    this.selfManVoice = false;
                    break;
                }
            case 1:
                if (index == 0) {
                    this.rightManVoice = true;
                    break;
                } else {
                    this.rightManVoice = false;
                    break;
                }
            case 2:
                if (index == 0) {
                    this.leftManVoice = true;
                    break;
                } else {
                    this.leftManVoice = false;
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Affects only playButtonSound; the card, call and warning voices ignore this flag.
     */
    public void setSoundOn(boolean on){
        this.soundOn = on;
    }
}
