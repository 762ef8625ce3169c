/*
 * Runs the single-screen card game. It owns the full-screen window, the menus, the dialogs and the
 * short overlay animations, while the hands and table state sit behind native methods backed by
 * the library loaded in the static block. On startup, onCreate sizes the table from the real
 * display size and starts game SDK init only when the stored ysxy flag is true. SDK init success
 * calls signIn; if silent sign-in fails, the interactive sign-in activity opens (request 3000). A
 * successful player fetch then sets loggedIn and schedules the delayed first InitData through
 * scheduleInit. The static instance field gives the callbacks here access to settings, panelView
 * and scoreManager, and restarting or quitting during a running hand costs 100 points.
 */
package com.lemon.play.doudizhu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.banner.BannerView;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.utils.ResourceLoaderUtil;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.lemon.publish.PrivacyPolicyDialog;
import com.lemon.publish.ScoreManager;
import com.lemon.publish.AppConfig;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import lib.app.config.UpdateConfig;
import lib.app.update.AppUpdater;

import net.uuapps.play.doudizhu.huawei.R;

import permissiondialog.PermissionDialog;
import permissiondialog.PermissionUtil;

/**
 * 
 * 游戏主程序类
 * 
 */
public class MainUI extends Activity {
	public boolean scoreLoaded = false;
	public boolean scoreSaved = false;
	/**
	 * Display name of the signed-in game player, filled in by fetchPlayer; it stays empty until a
	 * player fetch succeeds.
	 */
	public String playerName = "";
    /**
     * Set only when game SDK init succeeds. showBuoy checks it so the floating window is not
     * requested before init, while hideBuoy does not check it.
     */
    private boolean sdkReady = false;
    
    private  boolean waitingFlag = false;

    private boolean checkedFlag = false;
    private int extraState = 0;

    /**
     * Receives the result of the app-update check started by checkAppUpdate, and keeps the
     * activity so the update dialog can be shown against it.
     */
    private static class UpdateCallback implements CheckUpdateCallBack {
        private MainUI activity;

        private UpdateCallback(MainUI activity) {
            this.activity = activity;
        }

        @Override
        public void onUpdateInfo(Intent data) {
            // A null intent, or an extra that is not an ApkUpgradeInfo, shows nothing.
            if (data != null) {
                Serializable info = data.getSerializableExtra("updatesdk_update_info");
                if (info instanceof ApkUpgradeInfo) {
                    // call JosApps.getAppUpdateClient().showUpdateDialog(...) method to show the update dialog.
                    //调用显示更新弹窗方法显示更新弹窗
                    JosApps.getAppUpdateClient(this.activity).showUpdateDialog(activity,
                            (ApkUpgradeInfo) info, false);
                }
            }
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
            Log.w("AppUpdateManager", "info not instanceof ApkUpgradeInfo");
        }

        @Override
        public void onMarketStoreError(int responseCode) {

        }

        @Override
        public void onUpdateStoreError(int responseCode) {
        }

    }
	
    RelativeLayout adContainer = null;
	/**
	 * These methods resolve against the library loaded in the static block, and game state is read
	 * back through them; several, such as GetCards, GetDiCards and GetChuCards, fill arrays passed
	 * in by the caller instead of returning the data.
	 */
	public native int ChuPai();  /*出牌*/
	public native int GetState();/*当前游戏状态*/
	public native boolean IsWaiting();/*动画等待状态*/
	public native void SetIsWaiting(boolean waiting);/*设置动画等待状态*/
	public native void InitData();/*初始化游戏数据*/
	public native boolean IsBegined();/*游戏是否开始*/
	public native int GetCardCount(int card);/*获得手牌数目*/
	public native boolean IsFirstUsed();/*是否初次使用游戏*/
	public native int GetImgIndex(byte bCard);/*获得游戏邦定图形索引*/
	public native void GetCards(int iIndex,byte[] OutCards);/*获得手牌数据*/
	public native void DaDi();
	public native boolean QiangDiZhu();/*是否抢地主*/
	public native void QiangDiZhu2(boolean bFlag);/*抢地主选择*/
	public native boolean GetQiangCheck(int iIndex);/*从客户端获取某位置是否抢地主*/
	public native void GetDiCards(byte[] OutCards);/*获得底牌*/
	public native boolean ChuPai2_Guo();/*出牌：卡牌不起*/
	public native int ChuPai2();/*出牌*/
	public native boolean GetJustChuIsFirst();/*是否恰好为首个操作玩家*/
	public native int GetLastMaxPokerOrder();/*获得上个玩家出牌大小*/
	public native int  GetDiZhuIndex();/*客户端获取地主索引*/
	public native int PeopleCanChu();/*获得能出牌的玩家位置*/
	public native boolean GetTiShi();/*提示是否成立*/
	public native int  GetTiShiIndex(int[] iCardArray);/*获得提示手牌*/
	public native int GetJustOperaterIndex();/*获得最近一次玩家位置*/
	public native int GetChuCards(int iIndex,byte[] OutCards);/*获得玩家出牌*/
	public native int GetChuPokerCount(int iIndex);/*获得玩家出牌数目*/
	public native int GetChuType(int iIndex);/*获得玩家出牌类型*/
	public native int GetWantChutIndex();/*服务器端获得下次动牌索引*/
	public native boolean PutCard();/*发牌*/
	public native void SetState(int iState); /*设置当前游戏状态*/
	public native void GetPaiBytes(byte[]bArray,int iArraySize);/*获得所有牌*/
	public native int GetBeiShu();/*获得当前游戏倍数*/
	public native boolean GetIsQiang(int iIndex);/*获得某位置是否抢地主*/
	public native boolean GetChuCheck(int iIndex);/*获得某玩家是否动牌*/
	public native boolean GetTiShiAsSelect(int[] iCardArry,int iArraySize); /*出牌，提示是否不起，相对于服务端，客户端自行搭配，返回成立，不成立*/
	public native void SetSelPokers(byte[] bArry,int iSize);/*出牌：客户端传入所选牌*/
	public native void Clear();/*初始化游戏内部数据 模拟构析*/
	
    /**
     * 游戏用户设置
     */
    public PrivacyPolicyDialog settings;
	/**
	 * 游戏主UI
	 */
	public PanelView panelView;
	/**
	 * Set to the current activity at the start of onCreate. Dialogs, menu handlers and delayed
	 * runnables reach settings, panelView and scoreManager through it, so they depend on onCreate
	 * having already run.
	 */
	public static MainUI instance;	
	public AlertDialog m_dialog;
	ScoreManager scoreManager;
	public Signature m_playid;
	Button newButton ;
	/**
	 * Passed to settings.checkSignature both on startup and from the New button before native data
	 * is reinitialized.
	 */
	final int initState = 7;
	

	float density;
	int screenWidth;
	public int screenHeight;
	/**
	 * True only after fetchPlayer succeeds, and cleared by both logout paths. While it is false,
	 * Begin starts signIn instead of a hand.
	 */
	public boolean loggedIn = false;
	/**
	 * Guards scheduleInit so the delayed first initialization runs at most once, even if a player
	 * fetch succeeds again later.
	 */
	public boolean dataLoaded = false;
	int counter = 0;
	public ProgressDialog progressDialog;
	AlertDialog logoutDialog;
	/**
	 * Latest load percentage; updateLoading writes it before posting message 0x1111 so that
	 * progressHandler shows the current value.
	 */
	private int progress = 0;
	ProgressDialog loadingDialog;

	/**
	 * Built during activity construction on the main thread, so setProgress runs on the main
	 * looper no matter which thread posted the message.
	 */
	Handler progressHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0x1111){
				loadingDialog.setProgress(progress);
			}
		}

	};
	static public String packageName = "net.uuapps.play.doudizhu.huawei";
	 /**
	  * Does nothing until a loading dialog exists. A value below 99 refreshes the bar through the
	  * handler, 100 or more dismisses the dialog, and exactly 99 changes nothing; for example, 55
	  * posts a bar update while 100 closes the dialog.
	  */
	 public void updateLoading()
		{
			if (loadingDialog != null)
			{
				progress = computeProgressPercent();

				if (progress < 99)
				{
					// 发送消息
					Message msg = new Message();
					msg.what = 0x1111;
					progressHandler.sendMessage(msg);
				}
				if (progress >= 100)
				{
					loadingDialog.dismiss();
					// 发送消息
					Message msg = new Message();
					msg.what = 0x2222;
					progressHandler.sendMessage(msg);
				}

			}

		}
	/**
	 * Card images count for the first 10 percent and settings loading for the other 90. With 5 of
	 * 20 card images loaded the result is 5*10/20 = 2; once all cards are in and settings have
	 * loaded 3 of 6, it is 3*90/6+10 = 55, and 6 of 6 gives 100. Integer division truncates, and
	 * settings.loadTotal must be nonzero once the card phase is done.
	 */
	public int computeProgressPercent(){
		int progress=0;
		
		if (panelView.cardLayout.loadProgress < panelView.cardLayout.loadTotal)
		{
			progress = panelView.cardLayout.loadProgress * 10
					/ panelView.cardLayout.loadTotal;
		}
		else
		{
			progress = settings.loadProgress * 90
					/ settings.loadTotal + 10;
		}
		return progress;
	}
	public void openSettings()
	{
		// Request code 0 routes the result to the first branch of onActivityResult, which applies
		// changed card-face and background choices.
		startActivityForResult(new Intent(this,
				TestPreferenctScreenActivity.class), 0);
	}

	public Handler initHandler = new Handler();

	/**
	 * Called after a successful player fetch, and delays first hand setup by 5000 ms. When it
	 * fires, it acts only if the player is logged in and data is not yet loaded: it initializes
	 * native data, marks the game started, reloads settings and background, hides the New button
	 * and lets panelView act on the new state.
	 */
	public void scheduleInit(){
		initHandler.postDelayed(new Runnable(){
			
			@Override  
            public void run() {
				if(!dataLoaded&&loggedIn)
				{
				 MainUI.instance.InitData();	
				 gameStarted = true;
				 MainUI.instance.settings.loadSettings();
				 MainUI.instance.panelView.cardLayout.loadBackgroundBitmap();
				 
				 MainUI.instance.newButton.setVisibility(View.GONE);
				 MainUI.instance.panelView.dispatchState();
				 MainUI.instance.settings.playButtonSound(1);
				 MainUI.instance.dataLoaded = true;
				
				// The banner is requested only when the stored ysxy flag is true.
				if(MainUI.instance.getSharedPreferences(AppConfig.packageName, MODE_PRIVATE).getBoolean("ysxy",false))
				{
					loadBannerAd();
				}
				}
			}
		}, 5000);
		
	}
	
	/**
	 * Called at the end of every initGameSdk attempt, so each init retry also repeats the update
	 * check.
	 */
	public void checkAppUpdate() {
		JosApps.getAppUpdateClient(this).checkAppUpdate(this, new UpdateCallback(this));
	}

	/**
	 * 注销账户：清除本地个人信息后退出应用
	 */
	public void confirmDeleteAccount() {
		// The waiting dialog is built before the confirmation so the Yes handler can show it and
		// the delayed task can dismiss the same object.
		logoutDialog = new AlertDialog.Builder(instance).setTitle("")
				.setMessage("正在注销您的账户及清除所有个人信息，请稍候！")
				.setCancelable(false).create();
		new AlertDialog.Builder(instance).setTitle("友情提示")
				.setMessage("此操作将注销您的账户及清除所有个人信息，并且会退出当前应用，请确认是否执行？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						logoutDialog.show();
						// Both the package-named preferences and the default preferences are
						// cleared, including the ysxy flag read by the policy menu item and the
						// IsLogin and Refused flags written by the sign-in code.
						MainUI.instance.getSharedPreferences(packageName, MODE_PRIVATE).edit().clear().apply();
						PreferenceManager.getDefaultSharedPreferences(instance).edit().clear().apply();
						AccountAuthService authService = AccountAuthManager.getService(MainUI.this, buildAuthParams());
						// Ends the account session and revokes the authorization granted to this
						// app before the in-memory login state is cleared.
						authService.signOut();
						authService.cancelAuthorization();
						loggedIn = false;
						// On the main looper, 5 seconds later, the dialog is dismissed and then
						// the process is killed.
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								logoutDialog.dismiss();
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}, 5000L);
					}
				}).setNeutralButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
	
	/**
	 * Any message, whatever its what value, reruns initGameSdk. The SDK-init and player-fetch
	 * failure paths post an empty message here delayed by 5000 ms to retry, and onDestroy drops
	 * pending messages so no retry fires after the activity is gone.
	 */
	public Handler initSdkHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			initGameSdk();
			return false;
		}
	});

	/**
	 * On each message, configures an AppUpdater with the apk name, package, descriptor file name,
	 * server path and tag before checking the version.
	 */
	private Handler updateHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try {
				
				AppUpdater appUpdate = new AppUpdater(MainUI.this);
				AppUpdater.apkName = "jddjdoudizhu.apk";
				appUpdate.packageName = packageName;
				appUpdate.xmlName = "up_jddjdoudizhu.xml";
				appUpdate.updateUrl = "http://www.update-server.example/update/";
				UpdateConfig.appTag = "tqjddoudizhu";
				// When checkVersion is true, the prompt shows if the date saved by saveSoftUpdate
				// is not today's yyyyMMdd string or the apk is not downloaded yet, so a downloaded
				// update prompts at most once per day. When checkVersion is false, the apk at
				// getApkPath is passed to install.
				if (appUpdate.checkVersion())
				{
					// 按日期判断是否再次提示更新
					String today = new SimpleDateFormat("yyyyMMdd")
							.format(new Date());

					String updateinfo = settings.getSoftUpdateInfo();
					if ((updateinfo != today && !today.equals(updateinfo))
							|| !appUpdate.isApkDownloaded()) {
						appUpdate.showUpdate();
						settings.saveSoftUpdate(today);
					}
				}
				else
				{
					appUpdate.install(appUpdate.getApkPath(), false);
				}
				
			}catch(Exception e){
				
			e.getMessage();}
		}
	};

	static {
		// Loads the native game library when the class is first initialized, before any native
		// method can be called; both static flags start false.
		System.loadLibrary("dongyanmengdoudizhu");
		initialized = false;
		gameStarted = false;
	}
		
	
	/**
	 * Set true in onCreate once settings are loaded.
	 */
	public static boolean initialized ;	
	/**
	 * Set when the first hand is initialized, or when Begin is chosen while logged in with bgIndex
	 * still -1. While it is false, returning from settings forces bgIndex back to -1.
	 */
	public static boolean gameStarted;
	 
	ImageView animationView;
	AnimationDrawable frameAnimation;
	public void releaseResources()
	{
	} 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
		// Window flags are set before the layout so the activity is already full screen and
		// immersive, with a translucent navigation bar, when content appears.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		applyFullScreen();
		// instance is assigned before settings and the handlers that read MainUI.instance are
		// used.
		instance = this;
		settings = new  PrivacyPolicyDialog();
		if(settings.isNewDay())
		{
		
			setContentView(R.layout.main);
		}else{ 
			setContentView(R.layout.main);
		
			}
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		DisplayMetrics aMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(aMetrics);
		density = aMetrics.density;
		
		 // The size is read twice. The second read, from getRealSize, overwrites the first and
		 // includes the area of system bars; these values size the table, the banner and the
		 // overlay animations.
		 screenWidth=getWindow().getWindowManager().getDefaultDisplay().getWidth();
		 screenHeight=getWindow().getWindowManager().getDefaultDisplay().getHeight();
		 WindowManager manager = getWindowManager();
			Point point = new Point();
			manager.getDefaultDisplay().getRealSize(point);
			 screenWidth= point.x;
			 screenHeight= point.y;
		 // SDK init, and with it sign-in, starts only when the ysxy flag is stored as true;
		 // otherwise the table is set up without the SDK.
		 boolean agreed = getSharedPreferences(AppConfig.packageName, MODE_PRIVATE).getBoolean("ysxy",false);
		if(agreed){
			initGameSdk();
		}
		SharedPreferences preferences  = PreferenceManager.getDefaultSharedPreferences(this);
		preferences.getBoolean("Refused", false);
		
		newButton  = findViewById(R.id.btnNew);
		newButton.setVisibility(View.GONE);
		if(IsBegined())
		newButton.setVisibility(View.GONE);
		// The click rechecks the signature, reinitializes native data, hides the button again and
		// redraws.
		newButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				settings.checkSignature(initState);
				{
				  InitData();				
				  newButton .setVisibility(View.GONE);
				  panelView.dispatchState();
				  settings.playButtonSound(1);
				}
			}
		}) 	;		
		
		findViewById(R.id.MenuButton).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{	settings.playButtonSound(1);
				menuClick(view);
			}

		});
		
		// Settings load before bgIndex is forced to -1, so the stored background choice is
		// overridden until a game has started.
		settings.loadSettings();
		initialized = true;		
		instance.settings.bgIndex = -1;
		panelView = findViewById(R.id.panelview);
		animationView = findViewById(R.id.animationIV);
		// The table is laid out over the full real screen size measured above.
		panelView.cardLayout.layoutTable(0, 0, screenWidth, screenHeight);
		panelView.cardLayout.loadBackgroundBitmap();

		// On first use, card bitmaps and sounds load on a worker thread behind a progress dialog;
		// otherwise only a redraw is requested.
		if (IsFirstUsed()) {
			showLoadingDialog();
		} else {
			panelView.invalidate();
		}
		// The signature check and native InitData run on every start, before any sign-in
		// completes.
		settings
				.checkSignature(initState);
InitData();
		scoreManager = new ScoreManager(this);
		// Sound flags are stored as numeric strings and parsed with Integer.parseInt, so a
		// non-numeric value throws. Index 0 takes self, index 1 right and index 2 left; self
		// defaults to 0 and the others to 1.
		String self = preferences.getString("self", "0");
		String left = preferences.getString("left", "1");
		String right = preferences.getString("right", "1");
		boolean shengyin = preferences.getBoolean("shengyin", true);
		settings.setSoundOn(shengyin);
		settings.setSoundFlag(0, Integer.parseInt(self));
		settings.setSoundFlag(1, Integer.parseInt(right));
		settings.setSoundFlag(2, Integer.parseInt(left));
		
		// The shown score starts equal to the stored score.
		scoreManager.displayedScore = scoreManager.getJifen();
		
		}
	/**
	 * Shows the popup for the menu button; every handled item returns false after acting.
	 */
	public  void  menuClick(View target){
		PopupMenu popupMenu = new PopupMenu(this, findViewById(R.id.MenuButton));
		//加载menu文件
		popupMenu.getMenuInflater().inflate(R.menu.main_ui, popupMenu.getMenu());
		//注册监听
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()){
					case R.id.begin:
						// A bgIndex of -1 marks a game not yet started, so the first Begin after
						// login loads the real settings and background.
						if(instance.settings.bgIndex==-1&&instance.loggedIn)
						 {
							 gameStarted = true;
							 instance.settings.loadSettings();
							 instance.panelView.cardLayout.loadBackgroundBitmap();
						 }
						
						// With no hand in progress, an account is required first. Without one,
						// signIn starts instead of a hand; otherwise state 10 is set and panelView
						// continues after 300 ms.
						if(!MainUI.this.IsBegined()){
							if(!instance.loggedIn)
							{instance.signIn();
							}
							else{
								
							instance.SetState(10); 
							instance.panelView.scheduleNext(300);
							}
							}
						else{
							// Restarting a running hand costs 100 points. The shown score is then
							// refreshed from the store, and the next step runs after 1000 ms.
							new AlertDialog.Builder(instance).setTitle("友情提示").setMessage("重新开始要扣除相应积分，您确定要重新开始吗?").setPositiveButton("确定",
									
									new DialogInterface.OnClickListener() {  
					                    @Override  
					                    public void onClick(DialogInterface dialog, int whichButton) {  
					                    	
					                    	instance.settings.playButtonSound(1);
					                    	instance.scoreManager.addJifen(-100);
					                    	instance.scoreManager.displayedScore = instance.scoreManager.getJifen();
					 						instance.SetState(10); 
					                    	instance.panelView.scheduleNext(1000); 
					                    }  
					                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {  
					                    @Override  
					                    public void onClick(DialogInterface dialog, int which) {  
					                    	instance.settings.playButtonSound(1);
					                    }  
					                }).show(); 
						}
						return false;
					case R.id.quit:
						if(!MainUI.this.IsBegined()){
						// Outside a hand, quitting goes through the plain exit confirmation with
						// no point cost.
						MainUI.this.confirmExit();
						}
						else{
							// Quitting mid-hand costs 100 points before the process is killed.
							new AlertDialog.Builder(instance).setTitle("友情提示").setMessage("当前局未结束，退出要扣除相应积分，您确定退出吗?").setPositiveButton("退出",
									
									new DialogInterface.OnClickListener() {  
					                    @Override  
					                    public void onClick(DialogInterface dialog, int whichButton) {  
					                    	
					                    	instance.settings.playButtonSound(1);
					                    	instance.scoreManager.addJifen(-100);
					                    	instance.scoreManager.displayedScore = instance.scoreManager.getJifen();
					                    	MainUI.this.releaseResources();
							 				android.os.Process.killProcess(android.os.Process.myPid());
					                    }  
					                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {  
					                    @Override  
					                    public void onClick(DialogInterface dialog, int which) {  
					                    	instance.settings.playButtonSound(1);
					                    }  
					                }).show(); 
								
							} 

						return false;	
					case R.id.action_settings: 
	 					MainUI.this.openSettings();
						return false;  
					case R.id.yszc: 
						// The stored ysxy flag decides how the policy dialog is presented.
						boolean agreed = instance.getSharedPreferences(packageName, MODE_PRIVATE).getBoolean("ysxy",false);
						
						settings.showPolicyDialog(agreed,instance,"用户协议和隐私政策概要",
								settings.welcomeText,R.color.link,settings);
						return false; 
						
					case R.id.menu_logout:
						// Logout from the popup deletes local data and exits, whereas logout from
						// the options menu only signs out.
						MainUI.this.confirmDeleteAccount();
						return false;
					default:
						return false;

				}

			}  
		});
		popupMenu.show();
	}
	/**
	 * API 12 to 18 hides the navigation bar through the decor view, API 19 and later set immersive
	 * hidden-navigation flags on the window attributes, and API 11 and below get neither.
	 */
	protected void applyFullScreen() {
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion > Build.VERSION_CODES.HONEYCOMB &&currentapiVersion<Build.VERSION_CODES.KITKAT)
        {
		       View decorView = getWindow().getDecorView();
		        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} else if  (currentapiVersion >= Build.VERSION_CODES.KITKAT) {  

            Window window = getWindow(); 
            WindowManager.LayoutParams attributes = window.getAttributes();  
            attributes.systemUiVisibility =   
                    View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;  
            window.setAttributes(attributes); 
        }  
    }
	Handler effectHandler = new Handler();
	/**
	 * Called from onPause, and showBuoy from onResume, so the floating game window shows only
	 * while the activity is in front.
	 */
	private void hideBuoy() {
        Games.getBuoyClient(this).hideFloatWindow();

    }

    private void showBuoy() {
        if (sdkReady) {
            Games.getBuoyClient(this).showFloatWindow();
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		// Request code 0 comes from openSettings; code 3000, handled below, comes from
		// startSignInIntent.
		if (requestCode == 0)
		{
			SharedPreferences customSharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
			// The card-face index is reapplied only when it changed, since loadBitmaps rebuilds
			// all card images.
			int viewCardIndex = Integer.parseInt(customSharedPreference
					.getString("iViewCardIndex", "0"));
			if (viewCardIndex != settings.viewCardIndex)
			{
				settings.viewCardIndex = viewCardIndex;
				panelView.cardLayout.loadBitmaps();
			}
			int bgIndex = Integer.parseInt(customSharedPreference
					.getString("iBgIndex", "0"));
			
			// A changed background is applied and saved, and when no game has started the index is
			// then reset to -1. For example, choosing 2 before a game starts saves 2, but the
			// table keeps the not-started background.
			if (bgIndex != settings.bgIndex && gameStarted)
			{
				settings.bgIndex = bgIndex;
				panelView.cardLayout.loadBackgroundBitmap();
				settings.saveSettings();

			}
			if (bgIndex != settings.bgIndex)
			{
				settings.bgIndex = bgIndex;
				panelView.cardLayout.loadBackgroundBitmap();
				settings.saveSettings();
			}
			if (gameStarted == false)
			{
				settings.bgIndex = -1;
				panelView.cardLayout.loadBackgroundBitmap();
			}

			panelView.invalidate();
		}
		if (requestCode == 3000) {
            //获取帐号登录结果
			Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);

			// Success continues with fetchPlayer, which closes the login dialog.
			if (authAccountTask.isSuccessful()) {
				System.out.println("登录成功=======");
				// 登录成功
				fetchPlayer();
			} else {
				// 帐号登录失败
				dismissLoginDialog();
				// A failed or cancelled sign-in records Refused as true and IsLogin as false in
				// the default preferences.
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(instance).edit();
				editor.putBoolean("Refused", true);
				editor.putBoolean("IsLogin", false);
				editor.commit();
				Toast.makeText(this,"请登录华为账号",Toast.LENGTH_LONG).show();

				
				Log.e("MangjiangIdActivity", "sign in failed:" + ((ApiException) authAccountTask.getException()).getStatusCode());
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id,Bundle arg) {
			// Only id 17 builds a dialog: a non-cancellable horizontal bar from 0 to 100, stored
			// in loadingDialog so updateLoading can drive it. Any other id yields null.
			if(17 == id)
		{
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMax(100);
			loadingDialog.setMessage("初始化数据，请稍等...");
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			loadingDialog.setCancelable(false);

			return loadingDialog;
		}
		
		return null;
	}

	/**
	 * Shows the same dialog as id 17 directly, then runs loadBitmaps and loadSounds on a new
	 * thread so the main thread stays free while they load.
	 */
	public Dialog showLoadingDialog()
	{
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMax(100);
		loadingDialog.setMessage("初始化数据，请稍等...");
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		loadingDialog.setCancelable(false);
		loadingDialog.show();
		new Thread()
		{
			@Override
			public void run()
			{
				panelView.cardLayout.loadBitmaps();
				settings.loadSounds();
			}
		}.start();
		return loadingDialog;
	}

	@Override
	protected void onPause()
	{		
		super.onPause();
		hideBuoy();
	}

	@Override
	protected void onResume()
	{	 super.onResume();
		showBuoy();
		Log.e("MangjiangIdActivity", "onResume");

		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_ui, menu);
		return true;
	}

	/**
	 * Case 2 shows the network error with only the confirm button. Case 3 shows pendingText with
	 * title and footer and makes the policy dialog non-cancellable. Case 4 shows pendingText with
	 * the agree layout and hides rootView. Other arg1 values are ignored, and the callback returns
	 * false.
	 */
	public Handler statusHandler = new Handler(new Handler.Callback(){
		public boolean handleMessage(Message message) {
			// 1：读取协议文件异常；2：网络连接异常；3、4：显示协议内容
			switch (message.arg1) {
			case 1:
				{
					System.out.println("读取协议文件异常");
					Toast.makeText(instance, "读取协议文件异常", Toast.LENGTH_LONG).show();
					
				}
				break;
			case 2:
			{
				System.out.println("网络连接异常");
				settings.headerView.setText("网络连接异常，无法正常读取隐私政策和用户协议");
				settings.confirmButton.setVisibility(View.VISIBLE);
				settings.titleView.setVisibility(View.GONE);
				settings.footerView.setVisibility(View.GONE);
				settings.agreeLayout.setVisibility(View.GONE);
				
			}
				break;
			case 3:
			{
				settings.policyDialog.setCancelable(false);
				settings.headerView.setText(settings.pendingText);
				
				settings.agreeLayout.setVisibility(View.GONE);
				
				 settings.confirmButton.setVisibility(View.GONE);
				settings.titleView.setVisibility(View.VISIBLE);
				settings.footerView.setVisibility(View.VISIBLE);
			}
				break;
			case 4:
				{	 				
					 settings.headerView.setText(settings.pendingText);
					 settings.agreeLayout.setVisibility(View.VISIBLE);
					 settings.rootView.setVisibility(View.GONE);
					
					 settings.confirmButton.setVisibility(View.GONE);
					settings.titleView.setVisibility(View.GONE);
					 
					 settings.footerView.setVisibility(View.GONE);
					 }
				break;
			
			}
	        
			return false;
		}
	});
	public void showLoginDialog(){
		// Posted to the UI thread so sign-in callbacks can call it from any thread. A dialog that
		// is already visible is left alone, and one cleared by dismissLoginDialog is recreated.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(MainUI.this);
				}
				if (progressDialog.isShowing()) {
					// prevent duplicating show
					return;
				}
				progressDialog.setTitle("登录中...");
				progressDialog.show();
			}
		});
	}
	public void dismissLoginDialog(){
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					// Dropping the reference makes the next showLoginDialog build a new dialog.
					progressDialog = null;
				}
			}
		});
	}
	/**
	 * Second half of sign-in, run after silent or interactive sign-in succeeds; both outcomes
	 * close the login dialog first.
	 */
	public void fetchPlayer()
	{
		Task<Player> task = Games.getPlayersClient(this).getGamePlayer();		
		task.addOnSuccessListener(new OnSuccessListener<Player>() {
	        @Override
	        public void onSuccess(Player player) {
	        	  dismissLoginDialog();
	                String displayName = player.getDisplayName();
	                System.out.println("登录成功====onSuccess===");
	                // Login state is kept in memory and in the default preferences, and
	                // scheduleInit then prepares the first hand 5 seconds later.
	                loggedIn = true;
	                playerName = displayName;
	                SharedPreferences.Editor sharedPref = PreferenceManager.getDefaultSharedPreferences(instance).edit();
	               
	            	sharedPref.putBoolean("IsLogin", true);
	            	sharedPref.putBoolean("Refused", false);
	            	sharedPref.commit();
	            	scheduleInit();
	        }
		});
		task.addOnFailureListener(new OnFailureListener() {
	        @Override
	        public void onFailure(Exception e) {
	        	 dismissLoginDialog();
	            if (e instanceof ApiException) {
	                ApiException apiException = (ApiException) e;
	                String rtnCode = "rtnCode:" + apiException.getStatusCode();
	                System.out.println("登录失败====rtnCode==="+rtnCode);
	                Toast.makeText(instance, "获取登录信息失败，请退出重新登录",Toast.LENGTH_LONG).show();
	                
	                // Only status codes 7400, 7018 and 7401 schedule a new initGameSdk after 5
	                // seconds. Other codes stop after the toast, and exceptions that are not
	                // ApiException end without a toast.
	                if(7400==apiException.getStatusCode()||7018==apiException.getStatusCode()||7401==apiException.getStatusCode()){
	                	initSdkHandler.sendEmptyMessageDelayed(0, 5000);
	                }
	            }
			
	        }
		});
	}
	/**
	 * Every account service here is built from the game default auth parameters, so sign-in,
	 * sign-out and authorization cancelling all use the same parameter set.
	 */
	public AccountAuthParams buildAuthParams() {
        AccountAuthParamsHelper helper = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME);
        return helper.createParams();
    }

    /**
     * Confirming plays the button sound and kills the process with no point cost; cancelling only
     * closes the dialog.
     */
    protected void confirmExit()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要退出吗?");
		builder.setTitle("提示");

		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which)
					{
						dialog.dismiss();
						instance.settings.playButtonSound(1);
						MainUI.this.releaseResources();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which)
					{
						instance.settings.playButtonSound(1);
						dialog.dismiss();
									}
				});
		builder.create().show();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args)
	{
		// When dialog 17 goes through the managed-dialog path, resource loading starts on a new
		// thread each time the dialog is prepared.
		if(id == 17)
		new Thread()
		{
			public void run()
			{
				panelView.cardLayout.loadBitmaps();
				settings.loadSounds();
				
			}
		}.start();
	}

	/**
	 * 返回键弹出退出确认
	 * 
	 * @param event
	 * 
	 * @return boolean
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		// Back always asks for exit confirmation and is consumed; any other key returns false
		// without reaching the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			confirmExit();
			return true;
		}
		else
		{
			return false;
		}

	}

	/**
	 * Mirrors the popup menu with the same point costs, except logout, which here only signs out
	 * and clears loggedIn. The item is then passed on to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		int id = item.getItemId();
		if (id == R.id.action_settings)
		{
			openSettings();
		}
		if (id == R.id.quit)
		{
			if(!IsBegined())
				{
				confirmExit();
				}
				else{
					new AlertDialog.Builder(instance).setTitle("友情提示").setMessage("当前局未结束，退出要扣除相应积分，您确定退出吗?").setPositiveButton("退出",
							
							new DialogInterface.OnClickListener() {  
			                    @Override  
			                    public void onClick(DialogInterface dialog, int whichButton) {  
			                    	
			                    	instance.settings.playButtonSound(1);
			                    	instance.scoreManager.addJifen(-100);
			                    	instance.scoreManager.displayedScore = instance.scoreManager.getJifen();
			                    	MainUI.this.releaseResources();
					 				android.os.Process.killProcess(android.os.Process.myPid());
			                    }  
			                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {  
			                    @Override  
			                    public void onClick(DialogInterface dialog, int which) {  
			                    	instance.settings.playButtonSound(1);
			                    }  
			                }).show(); 
						
					}
		}  
		   
		if (id == R.id.menu_logout)
		{	
			AccountAuthService authService = AccountAuthManager.getService(MainUI.this, buildAuthParams());
			// logout
			authService.signOut();
			instance.loggedIn = false;
			Toast.makeText(instance,"已注销当前账号",Toast.LENGTH_LONG).show();
		}
		if (id == R.id.yszc)
		{

			boolean agreed = instance.getSharedPreferences(packageName, MODE_PRIVATE).getBoolean("ysxy",false);
			
			settings.showPolicyDialog(agreed,instance,"用户协议和隐私政策概要",
			settings.welcomeText,R.color.link,settings);
		}
		if (id == R.id.begin)
		{
			
			 if(instance.settings.bgIndex==-1&&instance.loggedIn)
			 {
				 gameStarted = true;
				 instance.settings.loadSettings();
				 instance.panelView.cardLayout.loadBackgroundBitmap();
			 }
			if(!MainUI.this.IsBegined()){
					if(!instance.loggedIn)
					{instance.signIn();
					}
					else{
						
					instance.SetState(10); 
					instance.panelView.scheduleNext(300);
					}
				}
			else{
					new AlertDialog.Builder(instance).setTitle("友情提示").setMessage("重新开始要扣除相应积分，您确定要重新开始吗?").setPositiveButton("确定",
							
							new DialogInterface.OnClickListener() {  
			                    @Override  
			                    public void onClick(DialogInterface dialog, int whichButton) {  
			                    	
			                    	instance.settings.playButtonSound(1);
			                    	instance.scoreManager.addJifen(-100);
			                    	instance.scoreManager.displayedScore = instance.scoreManager.getJifen();
			 						instance.SetState(10); 
			                    	instance.panelView.scheduleNext(1000); 
			                    }  
			                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {  
			                    @Override  
			                    public void onClick(DialogInterface dialog, int which) {  
			                    	instance.settings.playButtonSound(1);
			                    }  
			                }).show(); 
				

			}
			
		}
		return super.onOptionsItemSelected(item);
	}
	public void loadBannerAd(){
		// Returns early once a banner has been added or the stored click limit is reached, so at
		// most one ad container is ever added to the window.
		if(bannerLoaded||PermissionUtil.isClickLimitReached(instance))return;
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 0;
        // The container is added over the existing content at the top-left, with its width set to
        // screenHeight.
        layoutParams.width =screenHeight;
        layoutParams.leftMargin = 0;
       adContainer = new RelativeLayout(this);
        adContainer.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        addContentView(adContainer,layoutParams );
        BannerView mBannerAdView = new BannerView(this);
	     mBannerAdView.setAdId("YOUR_BANNER_AD_ID");
	     mBannerAdView.setBannerAdSize(BannerAdSize.BANNER_SIZE_360_57);
        
       
        adContainer.addView(mBannerAdView);

        AdParam adParam = new AdParam.Builder().build();
        mBannerAdView.loadAd(adParam);
         
        // The banner refreshes every 60 seconds once it is loaded.
        mBannerAdView.setBannerRefresh(60L);
      
    // 设置广告监听器    
        mBannerAdView.setAdListener(bannerAdListener); 
        bannerLoaded = true;
	}

	/**
	 * Set after the first banner is added and never cleared here, which keeps later loadBannerAd
	 * calls from stacking containers.
	 */
	public boolean bannerLoaded = false;
	private AdListener bannerAdListener = new AdListener() {

        @Override
        public void onAdLoaded() {
            Log.i("MangjiangIdActivity", "横幅广告加载 onAdShowed.");
            
        }

        @Override
        public void onAdFailed(int errorCode) {
            Log.i("MangjiangIdActivity", "横幅广告加载 失败errorCode:" + errorCode);
        }

        @Override
        public void onAdClicked() {
              // The count is reloaded from storage, incremented and saved on each click. Once the
              // limit is reached the banner is removed, and loadBannerAd then refuses to add
              // another.
              PermissionUtil.loadClickCount(instance);
              PermissionUtil.clickCount++;
			PermissionUtil.saveClickCount(instance,PermissionUtil.clickCount);
		  
            if(PermissionUtil.isClickLimitReached(instance))
              adContainer.removeAllViews();
        }

        @Override
        public void onAdOpened() {
        }


        @Override
        public void onAdLeave() {
        }

        @Override
        public void onAdClosed() {
        }
    }; 
    ImageView planeView;
    Animation planeAnim;
	/**
	 * Shows animation1 in a square one third of the screen height, e.g. 360 px on a 1080 px tall
	 * screen. toPlay sums every frame duration, so the view is hidden after one full pass, and
	 * sound 7 plays then if sound is on.
	 */
	Runnable bombEffectTask = new Runnable(){
		@Override
		public void run()
		{
			animationView = MainUI.this.findViewById(R.id.animationIV);
			android.view.ViewGroup.LayoutParams params=animationView.getLayoutParams();
			params.height=MainUI.this.screenHeight/3;
			params.width=MainUI.this.screenHeight/3; 
			animationView.setLayoutParams(params);
			animationView.setVisibility(View.VISIBLE);
            animationView.setImageResource(R.drawable.animation1);
            frameAnimation = (AnimationDrawable) animationView.getDrawable();
            frameAnimation.start();
            
            int toPlay = 0;
            for(int i = 0; i<frameAnimation.getNumberOfFrames(); i++){
                toPlay += frameAnimation.getDuration(i);              
            }
           new Handler().postDelayed(new Runnable() {
    			@Override
    			public void run() {
    				PrivacyPolicyDialog controller = MainUI.instance.settings;
    				if (controller.soundOn)
    					controller.playButtonSound(7);
    				animationView.setVisibility(View.GONE);
    			}
    		}, toPlay);
		}
	};
    /**
     * Slides the plane view horizontally from two thirds to one quarter of the screen width in
     * 1000 ms; at width 1920 that runs from 1920/3*2 = 1280 to 480 px. Sound 8 plays when it
     * starts and the view is hidden when it ends.
     */
    Runnable planeEffectTask = new Runnable(){
		@Override
		public void run()
		{
			planeView = MainUI.this.findViewById(R.id.animationplane);
			
			planeView.setVisibility(View.VISIBLE);
			planeAnim = new TranslateAnimation(screenWidth/3*2, screenWidth/4, 0, 0);
		 
			planeAnim.setDuration(1000);
			planeAnim.setRepeatCount(0);
			planeView.startAnimation(planeAnim);
			
			planeAnim.setAnimationListener(new Animation.AnimationListener(){
				
				@Override
				public void onAnimationEnd(Animation animation){
					Log.v("debug", "平移停止动画");
					planeView.setVisibility(View.GONE);
					
				}
				@Override
				public void onAnimationRepeat(Animation animation){
					
				}
				@Override
				public void onAnimationStart(Animation animation){
					Log.v("debug", "平移开始动画");
					instance.settings.playButtonSound(8);
				}
			});
		}
    };
    /**
     * Uses the same timing scheme as bombEffectTask, with the nopai animation in a square of three
     * quarters of the screen height, e.g. 540+270 = 810 px for a 1080 px screen; the view is
     * hidden with no sound.
     */
    Runnable cannotChuTask = new Runnable(){
		@Override
		public void run()
		{
			animationView = MainUI.this.findViewById(R.id.animationIV);
			android.view.ViewGroup.LayoutParams params=animationView.getLayoutParams();
			params.height=MainUI.this.screenHeight/2+MainUI.this.screenHeight/4;
			params.width=MainUI.this.screenHeight/2+MainUI.this.screenHeight/4;
			animationView.setLayoutParams(params);
			animationView.setVisibility(View.VISIBLE);
			animationView.setImageResource(R.drawable.nopai);
			frameAnimation = (AnimationDrawable) animationView.getDrawable();
            frameAnimation.start();
            
            int toPlay = 0;
            for(int i = 0; i<frameAnimation.getNumberOfFrames(); i++){
                toPlay += frameAnimation.getDuration(i);              
            }
           new Handler().postDelayed(new Runnable() {
    			@Override
    			public void run() {
    				
    				animationView.setVisibility(View.GONE);
    				 
    			}
    		}, toPlay);
		}
	};
	
    /**
     * A message with what 0 hides the shared animation view; other values are ignored.
     */
    Handler hideHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 0)
			{
					animationView.setVisibility(View.GONE);
			}
		}
	};
	PermissionDialog permissionDialog=new PermissionDialog(this);

	/**
	 * Initializes the game SDK with an anti-addiction callback that exits the process when
	 * invoked. Success marks the SDK ready, shows the floating window and begins sign-in; failure
	 * codes 7401 and 7018 retry through initSdkHandler after 5 seconds, and other failures stop.
	 * The update check starts right away, without waiting for init.
	 */
	public void initGameSdk() {
		AccountAuthParams authParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
		JosAppsClient appsClient = JosApps.getJosAppsClient(this);
		ResourceLoaderUtil.setmContext(this);
		AppParams appParams = new AppParams(authParams, new AntiAddictionCallback() {
			@Override
			public void onExit() {
				System.exit(0);
			}
		});
		appsClient.init(appParams).addOnSuccessListener(new OnSuccessListener<Void>() {
			@Override
			public void onSuccess(Void aVoid) {
				sdkReady = true;
				showBuoy();
				signIn();
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				if (e instanceof ApiException) {
					ApiException apiException = (ApiException) e;

					int rtnCode =  apiException.getStatusCode();
					System.out.println("初始化失败====rtnCode==="+rtnCode);
					if(rtnCode==7401)
						initSdkHandler.sendEmptyMessageDelayed(0, 5000);
					if(rtnCode==7018)
						initSdkHandler.sendEmptyMessageDelayed(0, 5000);
				}
			}
		});
		checkAppUpdate();
	}
	
	public void startSignInIntent() {
        AccountAuthService service = AccountAuthManager.getService(this, buildAuthParams());
        // Request code 3000 routes the result to the sign-in branch of onActivityResult.
        startActivityForResult(service.getSignInIntent(), 3000);
    }

	/**
	 * Tries silent sign-in first while the login dialog shows. Success fetches the player, an
	 * ApiException opens the interactive sign-in screen, and any other failure only closes the
	 * dialog.
	 */
	public void signIn() {
        showLoginDialog();
        
        AccountAuthService authService = AccountAuthManager.getService(MainUI.this, buildAuthParams());
        Task<AuthAccount> authAccountTask = authService.silentSignIn();

        authAccountTask.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
				fetchPlayer();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
				dismissLoginDialog();
                if (e instanceof ApiException) {
                    startSignInIntent();
                }
            }
        });
    }

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pending SDK retries are removed so initGameSdk cannot run after destruction, and the
		// login dialog is cancelled.
		initSdkHandler.removeCallbacksAndMessages(null);
		if(progressDialog!=null)
		{
			progressDialog.cancel();
		}
		releaseResources();
	}
}
