/*
 * Settles one round among three seats: seat 0 is the player, seat 1 the right opponent and seat 2
 * the left opponent. Running totals live in app-private SharedPreferences named
 * MainUI.packageName, under the keys "jifen", "rightjifen" and "leftjifen". settleGame works out
 * each seat's gain from the landlord index on MainUI.instance, adds the gains through the three
 * add methods, plays a win or loss sound, and shows a dialog. Its "play again" button schedules
 * the next round through panelView.scheduleNext(500). Every method depends on MainUI.instance
 * being set.
 */
package com.lemon.publish;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.lemon.play.doudizhu.MainUI;

public class ScoreManager {

    SharedPreferences prefs;
    Context context;
    
    
    public ScoreManager(Context context){
        this.context = context;
    }
    
    public int winScore = 0;
    public int lossScore = 0;
    public int displayedScore = 0;
	
    /**
     * 结算游戏
     * winner   游戏胜利者
     * score    游戏得分
     */
	public void settleGame(int winner, int score){
		// When the landlord wins, the landlord gets twice the score and each other seat loses it.
		// Otherwise every non-landlord seat wins the score and the landlord loses double. Example
		// with landlord 1 and score 3: winner 1 gives [-3, 6, -3], and winner 0 gives [3, -6, 3].
		// Every row sums to zero.
		int[] profits = new int[3];
		// 根据支付表得到每个玩家的支付积分。
		if (MainUI.instance.GetDiZhuIndex() == winner) {
			for (int i = 0; i < 3; i++) {
				if (MainUI.instance.GetDiZhuIndex() == i) {
					profits[i] = score * 2;
				} else {
					profits[i] = -score;
				}
			}
		} else {
			for (int i = 0; i < 3; i++) {
				if (i != MainUI.instance.GetDiZhuIndex()) {
					profits[i] = score;
				} else {
					profits[i] = -score * 2;
				}
			}
		}

		// Each add call reads, adds and commits on its own, so one settlement writes to storage
		// three times, synchronously.
		addJifen(profits[0]);
		addRightJifen(profits[1]);
		addLeftJifen(profits[2]);
		
		// The three conditions exclude each other: the player won, a computer landlord won, or a
		// computer farmer won. So exactly one dialog appears per call. Sound 9 plays only when the
		// player's own gain is positive, and sound 10 plays otherwise, including a zero score.
		// Every message reports profits[0], the player's own change.
		if (winner == 0) {
			if(profits[0] >0)
				MainUI.instance.settings.playButtonSound(9);
			else
				MainUI.instance.settings.playButtonSound(10);
			new AlertDialog.Builder(MainUI.instance)
			.setTitle("友情提示")
			.setMessage("恭喜你获得胜利，积分"+ profits[0]+"！再来一局？")
			.setPositiveButton("再来一局", 
					new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MainUI.instance.settings.playButtonSound(1);
					MainUI.instance.panelView.scheduleNext(500); 
				}
			})
			.setNeutralButton("取消", 
					new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MainUI.instance.settings.playButtonSound(1);
				}
			})
			.show();			
		}

		if (winner != 0 && winner == MainUI.instance.GetDiZhuIndex()) {
			if(profits[0] >0)
				MainUI.instance.settings.playButtonSound(9);
			else
				MainUI.instance.settings.playButtonSound(10);
			new AlertDialog.Builder(MainUI.instance)
			.setTitle("友情提示")
			.setMessage("电脑地主获得胜利，积分"+ profits[0]+"！再来一局？")
			.setPositiveButton("再来一局", 
					new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MainUI.instance.settings.playButtonSound(1);
					MainUI.instance.panelView.scheduleNext(500);
				}
			})
			.setNeutralButton("取消", 
					new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MainUI.instance.settings.playButtonSound(1);
				}
			})
			.show();			
		}

		if (winner != 0 && winner != MainUI.instance.GetDiZhuIndex()) {
			if(profits[0] >0)
				MainUI.instance.settings.playButtonSound(9);
			else
				MainUI.instance.settings.playButtonSound(10);
			new AlertDialog.Builder(MainUI.instance)
			.setTitle("友情提示")
			.setMessage("电脑农民获得胜利，积分"+ profits[0]+"！再来一局？")
			.setPositiveButton("再来一局", 
					new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MainUI.instance.settings.playButtonSound(1);
					MainUI.instance.panelView.scheduleNext(500); 
				}
			})
			.setNeutralButton("取消", 
					new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MainUI.instance.settings.playButtonSound(1);
				}
			})
			.show();							
		}    	
	}
	/**
	 * 获取当前积分
	 */
	public int getJifen(){
		// 得到数据操作对对象		
		prefs = context.getSharedPreferences(MainUI.packageName, Context.MODE_PRIVATE);
		// Returns 0 when the key has never been written.
		return prefs.getInt("jifen", 0);
	}
	/**
	 * 自己积分增加
	 */
	public void addJifen(int x){
		prefs = context.getSharedPreferences(MainUI.packageName, Context.MODE_PRIVATE);
		int jifen = prefs.getInt("jifen", 0);
		SharedPreferences.Editor editor = prefs.edit();
		// The new total is plain int addition, so it wraps around if it goes past
		// Integer.MAX_VALUE.
		editor.putInt("jifen", jifen + x);	 
		editor.commit();
	}
	/**
	 * 左边玩家积分
	 */
	public void addLeftJifen(int x){
		prefs = context.getSharedPreferences(MainUI.packageName, Context.MODE_PRIVATE);
		int leftjifen = prefs.getInt("leftjifen", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("leftjifen", leftjifen + x);	 
		editor.commit();
	}
	/**
	 * 右边玩家积分
	 */
	public void addRightJifen(int x){
		prefs = context.getSharedPreferences(MainUI.packageName, Context.MODE_PRIVATE);
		int rightjifen = prefs.getInt("rightjifen", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("rightjifen", rightjifen + x);	 
		editor.commit();
	}
}
