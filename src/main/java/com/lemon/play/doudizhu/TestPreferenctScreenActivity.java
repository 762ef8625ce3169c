/*
 * Builds the settings screen from R.xml.preference and shows each list choice as its summary. It
 * copies each change into the running MainUI.instance.settings. MainUI.instance is checked for
 * null only while the screen is built. Each change listener reads it directly, so it must exist by
 * the time the user edits anything. Clicking the background entry opens NonConsumptionActivity,
 * and onActivityResult refreshes that entry's summary from the stored preference when it returns.
 */
package com.lemon.play.doudizhu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.huawei.iapdemo.activity.NonConsumptionActivity;

import net.uuapps.play.doudizhu.huawei.R;

/**
 * Settings screen whose changes are copied straight into the running MainUI.instance.settings, so
 * they apply without a restart.
 */
public class TestPreferenctScreenActivity  extends PreferenceActivity{
	ListPreference selfPref, leftPref, rightPref, viewCardPref;
	ListPreference bgPref;
	CheckBoxPreference soundPref;
	CheckBoxPreference hintPref;
	CheckBoxPreference handPref;
	SharedPreferences sharePrefs ;
	Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置采用的配置文件				
		addPreferencesFromResource(R.xml.preference);
		// Runs only when the game screen instance exists, and before any summary below is read
		// from the stored entries.
		if (MainUI.instance != null)
			MainUI.instance.settings.saveSettings();
		
		sharePrefs= PreferenceManager.getDefaultSharedPreferences(TestPreferenctScreenActivity.this);
		selfPref = (ListPreference)findPreference("self");
		// getEntry returns the label of the entry whose value matches the stored value, or null
		// when none matches, which leaves the summary blank.
		selfPref.setSummary(selfPref.getEntry());
		
		leftPref = (ListPreference)findPreference("left");
		leftPref.setSummary(leftPref.getEntry());
		
		rightPref = (ListPreference)findPreference("right");
		rightPref.setSummary(rightPref.getEntry());
		
		viewCardPref= (ListPreference)findPreference("iViewCardIndex");
		viewCardPref.setSummary(viewCardPref.getEntry());
		
		bgPref= (ListPreference)findPreference("iBgIndex");
		bgPref.setSummary(bgPref.getEntry());
		
		soundPref= (CheckBoxPreference)findPreference("shengyin");
		handPref= (CheckBoxPreference)findPreference("hand");
		hintPref= (CheckBoxPreference)findPreference("chupaitishi");
		// Live settings win over stored values for card style and background.
		// ListPreference.setValue also persists the value, so each summary is read again
		// afterwards.
		if (MainUI.instance != null){
			viewCardPref.setValue(Integer.toString(MainUI.instance.settings.viewCardIndex));
			viewCardPref.setSummary(viewCardPref.getEntry());
			bgPref.setValue(Integer.toString(MainUI.instance.settings.bgIndex));
			bgPref.setSummary(bgPref.getEntry());
		}
		
		// Returning true from a change listener accepts the new value, so the checkbox stores it.
		// Hand mode alone also gets an explicit saveHandMode call after the live flag is set.
		handPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference arg0, Object arg1) {
				Boolean val=(Boolean)arg1;
				if (val)
					MainUI.instance.settings.handMode = true;
				else
					MainUI.instance.settings.handMode = false;	
				MainUI.instance.settings.saveHandMode();
				return true;
			}
		});
		
	      
		// Only the in-memory soundOn flag is updated here. The stored checkbox value comes from
		// the true return.
		soundPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference arg0, Object arg1) {
			Boolean val=(Boolean)arg1;
			System.out.println("newValue" + arg1);
			if (val)
				MainUI.instance.settings.soundOn =  true;
			else
				MainUI.instance.settings.soundOn =  false;	
			return true;
			}
		});

		hintPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference arg0, Object arg1) {
			Boolean val=(Boolean)arg1;
			if (val)
				MainUI.instance.settings.showHints =  true;
			else
				MainUI.instance.settings.showHints =  false;	
			return true;
			}
		});
	
		// Value "1" sets the female-voice summary and clears rightManVoice. Any other value, for
		// example "0", sets the male-voice summary and sets the flag.
		rightPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference arg0, Object arg1) {
			String val= (String)(arg1);
			 
			if (val.equals("1")){
				rightPref.setSummary("女声");
				MainUI.instance.settings.rightManVoice = false;	
			}
			else{
				rightPref.setSummary("男声");
				MainUI.instance.settings.rightManVoice = true;
			}	
			return true;
			}
		});

// Same mapping as the right seat, applied to leftManVoice.
leftPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	public boolean onPreferenceChange(Preference arg0, Object arg1) {
	String val= (String)(arg1);
	if (val.equals("1")){
		leftPref.setSummary("女声");
		MainUI.instance.settings.leftManVoice = false;	
	}
	else{
		leftPref.setSummary("男声");
		MainUI.instance.settings.leftManVoice = true;
	}	
	return true;
	}
});

// Same mapping again, applied to the player's own voice flag.
selfPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	public boolean onPreferenceChange(Preference arg0, Object arg1) {
	String val= (String)(arg1);
	if (val.equals("1")){
		selfPref.setSummary("女声");
		MainUI.instance.settings.selfManVoice = false;	
	}
	else{
		selfPref.setSummary("男声");
		MainUI.instance.settings.selfManVoice = true;
	}	
	return true;
	}
});
		
// Only "0", "1" and "2" have summaries. Any other value is still accepted, but the previous
// summary is kept.
viewCardPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	public boolean onPreferenceChange(Preference arg0, Object arg1) {
	String val= (String)(arg1);
	if (val.equals("0"))
		viewCardPref.setSummary("大字(小屏用)");
	else if (val.equals("1"))
		viewCardPref.setSummary("厚重");
	else if (val.equals("2"))
		viewCardPref.setSummary("闪亮");	
	return true;
	}	
});

// Preference.performClick opens the list dialog before calling this listener, so the dialog is
// already showing and is hidden here. The purchase screen starts with request code 0, and its
// return lands in onActivityResult.
bgPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	public boolean onPreferenceClick(Preference arg0) {
		bgPref.getDialog().hide();
		intent = new Intent(MainUI.instance, NonConsumptionActivity.class);
		startActivityForResult(intent, 0); 
		return true;
	}	
});

// Values "0" to "6" each map to a fixed summary. Any other value is accepted without changing the
// summary.
bgPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	public boolean onPreferenceChange(Preference arg0, Object arg1) {
	String val= (String)(arg1);
	if (val.equals("0"))
		bgPref.setSummary("经典草地绿");
	else if (val.equals("1"))
		bgPref.setSummary("科技蓝");
	else if (val.equals("2"))
		bgPref.setSummary("木纹");	
	else if (val.equals("3"))
		bgPref.setSummary("黑布");	
	else if (val.equals("4"))
		bgPref.setSummary("蓝石纹");	
	else if (val.equals("5"))
		bgPref.setSummary("唯美绿");	
	else if (val.equals("6"))
		bgPref.setSummary("炫彩");	
	return true;
	}	
});

	}
	
	/**
	 * Ignores requestCode, resultCode and the returned intent. It reads "iBgIndex" again from the
	 * application's default preferences, falling back to "0", so the summary shows whatever is
	 * stored after the launched screen returns. Values "0" to "6" map to resources sitem0 to
	 * sitem6.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		String bg = PreferenceManager.getDefaultSharedPreferences(MMUApplication.getInstance()).getString("iBgIndex", "0");
		if (bg.equals("0"))
			bgPref.setSummary(R.string.sitem0);
		else if (bg.equals("1"))
			bgPref.setSummary(R.string.sitem1);
		else if (bg.equals("2"))
			bgPref.setSummary(R.string.sitem2);
		else if (bg.equals("3"))
			bgPref.setSummary(R.string.sitem3);
		else if (bg.equals("4"))
			bgPref.setSummary(R.string.sitem4);
		else if (bg.equals("5"))
			bgPref.setSummary(R.string.sitem5);
		else if (bg.equals("6"))
			bgPref.setSummary(R.string.sitem6);
	}
}
