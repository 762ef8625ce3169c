/*
 * Draws the card table through cardLayout, turns touches into marked cards, and steps the game
 * whose state lives in MainUI.instance. dispatchState runs one step for the current state and
 * often ends with scheduleNext, which posts playTurnTask to delayHandler so that dispatchState
 * runs again later; this forms a timed loop. The loop pauses when a step hands the turn to the
 * local player (SetIsWaiting(true)) or settles the game. handlePlayerTurn, handlePass, handleBid
 * and handleNoBid act only when the state matches and IsWaiting is true. They clear the wait and
 * usually schedule the next step. All shared state is reached through MainUI.instance and
 * cardLayout.
 */
package com.lemon.play.doudizhu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PanelView extends View {

    public int mode = 0;
    /**
     * Card indices marked while a finger drags over the cards. Bottom-row indices are shifted by
     * cardLayout.handCount so that both rows share this one set.
     */
    public Set<Integer> markedIndices = new HashSet<Integer>();
    public int hoverIndex = -1;

    /**
     * Holds the layout geometry, the selection lists and the drawing code that this view reads and
     * calls.
     */
    public GameTableView cardLayout = new GameTableView();

    public PanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns true only when index was not already marked, so a drag that passes over a card
     * several times makes its sound once.
     */
    public boolean addMarked(int index) {
        for (Iterator<Integer> iterator = markedIndices.iterator(); iterator.hasNext(); ) {
            int selected = iterator.next();
            if (index == selected) {
                return false;
            }
        }
        markedIndices.add(index);

        return true;
    }

    /**
     * Appends index only if it is absent, which keeps selectedIndices free of duplicates.
     */
    public void addSelectedIndex(int index) {
        for (int k = 0; k < cardLayout.selectedIndices.size(); k++) {
            if (cardLayout.selectedIndices.get(k) == index)
                return;
        }
        cardLayout.selectedIndices.add(index);
    }

    /**
     * Checks the bottom row first, then the band from baseY to handY above it. Any hit marks a
     * card and returns true, and handleMove redraws only then. Example for the bottom row, with
     * bottomRowX=100, bottomSpacing=30, cardWidth=80, cardCount=5 and leftX=0: the right edge is
     * 80+30*4+100=300. x=150 gives (150-100)/30=1. x=290 gives 6, which is clamped to 4 because
     * the last card shows its full width.
     */
    public boolean hitTest(float x, float y) {
        int cardCount = cardLayout.cardCount;
        int bottomSpacing = cardLayout.bottomSpacing;
        int cardWidth = cardLayout.cardWidth;
        int cardHeight = cardLayout.cardHeight;
        int bottomRowX = cardLayout.bottomRowX;
        int handY = cardLayout.handY;
        if ((x >= bottomRowX)
                && (x <= cardWidth + bottomSpacing * (cardCount - 1) + bottomRowX)
                && (y <= handY + cardHeight) && (y >= handY)) {
            int index = ((int) x - bottomRowX - cardLayout.leftX) / bottomSpacing;
            if (index > cardCount - 1)
                index = cardCount - 1;
            // The offset by handCount keeps these indices apart from the upper row's indices
            // 0..handCount-1.
            if (addMarked(index + cardLayout.handCount))
                MainUI.instance.settings.playButtonSound(3);
            return true;
        }
        int handCount = cardLayout.handCount;
        int handSpacing = cardLayout.handSpacing;
        int handStartX = cardLayout.handStartX;
        int baseY = cardLayout.baseY;
        // Returns false outside the upper band, so a touch outside both rows marks nothing.
        if ((x < handStartX) || (x > handStartX + cardWidth + handSpacing * (handCount - 1))
                || (y > handY) || (y < baseY))
            return false;

        // Stops the division below from dividing by zero.
        if (handSpacing == 0)
            return false;

        int index = ((int) x - handStartX - cardLayout.leftX) / handSpacing;
        if (index > handCount - 1)
            index = handCount - 1;
        if (addMarked(index))
            MainUI.instance.settings.playButtonSound(3);

        return true;
    }

    /**
     * Play button action, valid only in state 17 while the local player is waiting. If nothing is
     * selected and GetTiShi is true, the first press fills in a hint and returns without playing.
     * Otherwise the selection goes to MainUI and PeopleCanChu decides: -4 posts cannotChuTask, -3
     * to -1 show a warning dialog, and 0 plays the cards. For every nonzero check IsWaiting stays
     * true, so the player can change the selection and press again.
     */
    void handlePlayerTurn() {
        if (MainUI.instance.GetState() != 17) {
            return;
        }
        if (MainUI.instance.IsWaiting()) {
            // Rebuilds selectedCards and selectedCount before they are read below.
            cardLayout.updateSelectedCards();
            if ((cardLayout.selectedIndices.size() == 0)
                    && (MainUI.instance.GetTiShi())) {
                cardLayout.applyHint();
                MainUI.instance.panelView.invalidate();
                return;
            }
            MainUI.instance.SetSelPokers(cardLayout.selectedCards,
                    cardLayout.selectedCount);
            int check = MainUI.instance.PeopleCanChu();
            switch (check) {
                case -4:
                    MainUI.instance.effectHandler.post(MainUI.instance.cannotChuTask);
                    break;
                case -3:
                    new AlertDialog.Builder(MainUI.instance)
                            .setTitle("友情提示")
                            .setMessage("太小了！")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            MainUI.instance.settings.playButtonSound(1);
                                        }
                                    }).show();
                    break;
                case -2:
                    new AlertDialog.Builder(MainUI.instance)
                            .setTitle("友情提示")
                            .setMessage("没按规则出！")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            MainUI.instance.settings.playButtonSound(1);
                                        }
                                    }).show();
                    break;
                case -1:
                    new AlertDialog.Builder(MainUI.instance)
                            .setTitle("友情提示")
                            .setMessage("出乱了哦！")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            MainUI.instance.settings.playButtonSound(1);
                                        }
                                    }).show();
                    break;
                case 0:
                    // The wait is cleared before ChuPai2 so that a second tap during the play is
                    // ignored by the IsWaiting check.
                    MainUI.instance.SetIsWaiting(false);
                    int res = MainUI.instance.ChuPai2();
                    // Results 0, 1 and 2 end the hand. displayedScore is read after settleGame so
                    // it holds the settled total.
                    switch (res) {
                        case 1:
                            MainUI.instance.scoreManager
                                    .settleGame(1, MainUI.instance.GetBeiShu());
                            // Nothing is scheduled after a settled hand, so the timed loop stays
                            // paused in state 20.
                            MainUI.instance.SetState(20);
                            invalidate();
                            MainUI.instance.scoreManager.displayedScore = MainUI.instance.scoreManager
                                    .getJifen();
                            break;
                        case 2:
                            MainUI.instance.scoreManager
                                    .settleGame(2, MainUI.instance.GetBeiShu());
                            MainUI.instance.SetState(20);
                            invalidate();
                            MainUI.instance.scoreManager.displayedScore = MainUI.instance.scoreManager
                                    .getJifen();
                            break;
                        case 0:
                            MainUI.instance.scoreManager
                                    .settleGame(0, MainUI.instance.GetBeiShu());
                            MainUI.instance.SetState(20);
                            invalidate();
                            MainUI.instance.scoreManager.displayedScore = MainUI.instance.scoreManager
                                    .getJifen();
                            break;
                        // The play was accepted and the game goes on. Type 91 gets the bomb effect
                        // and types 93 to 95 get the plane effect. After that the loop resumes
                        // 1000 ms later.
                        case 11:
                            int type = MainUI.instance.GetChuType(0);
                            if (type == 91) {
                                MainUI.instance.effectHandler.post(MainUI.instance.bombEffectTask);
                            }
                            if ((type == 93) || (type == 94) || (type == 95)) {
                                MainUI.instance.effectHandler.post(MainUI.instance.planeEffectTask);
                            }
                            if (MainUI.instance.settings.soundOn) {
                                //第一个个出牌
                                cardLayout.showChuEffect(0, MainUI.instance.settings.selfManVoice);
                            }
                            scheduleNext(1000);
                    }
                    // Runs after every ChuPai2 result, including the ones that end the hand.
                    // Results other than 0, 1, 2 and 11 clear the selection but schedule nothing.
                    cardLayout.clearSelection();
                    invalidate();
            }

        }
    }

    /**
     * Runs one step of the game for the current state and hides animationView first on every step.
     * States not listed in the switch do nothing, and the loop stops there.
     */
    void dispatchState() {
        int s = MainUI.instance.GetState();
        MainUI.instance.animationView.setVisibility(View.GONE);
        switch (s) {
            // After DaDi the loop continues 1500 ms later, longer than the 1000 ms used elsewhere.
            case 13:
                cardLayout.clearSelection();
                MainUI.instance.DaDi();
                scheduleNext(1500);
                invalidate();
                break;
            case 12:
                cardLayout.clearSelection();
                // A true result means the local player now bids, so the loop waits for handleBid
                // or handleNoBid instead of scheduling.
                boolean isPlayer = MainUI.instance.QiangDiZhu();
                if (isPlayer) {
                    MainUI.instance.SetIsWaiting(true);
                    invalidate();
                    return;
                }
                if (MainUI.instance.settings.soundOn){
                    // Seat 1's voice follows rightManVoice and seat 2's follows leftManVoice.
                    // Sound 38 follows a true GetIsQiang, 39 a false one, matching handleBid and
                    // handleNoBid.
                    switch (MainUI.instance.GetJustOperaterIndex()) {
                        case 1:
                            if (MainUI.instance.GetIsQiang(1)) {
                                if (MainUI.instance.settings.rightManVoice) {
                                    MainUI.instance.settings.playManCardSound(38);
                                } else {//女声
                                    MainUI.instance.settings.playWomanCardSound(38);
                                }
                            }else{
                                if (MainUI.instance.settings.rightManVoice) {
                                    MainUI.instance.settings.playManCardSound(39);
                                } else {//女声
                                    MainUI.instance.settings.playWomanCardSound(39);
                                }
                            }
                            break;
                        case 2:
                            if (MainUI.instance.GetIsQiang(2)) {
                                if (MainUI.instance.settings.leftManVoice) {
                                    MainUI.instance.settings.playManCardSound(38);
                                } else {//女声
                                    MainUI.instance.settings.playWomanCardSound(38);
                                }
                            }else{
                                if (MainUI.instance.settings.leftManVoice) {
                                    MainUI.instance.settings.playManCardSound(39);
                                } else {//女声
                                    MainUI.instance.settings.playWomanCardSound(39);
                                }
                            }
                            break;
                    }

                }
                scheduleNext(1000);
                invalidate();
                break;
            // Clears the previous hand, deals through PutCard, and continues 1000 ms later.
            case 10:
                cardLayout.clearSelection();
                MainUI.instance.Clear();
                MainUI.instance.PutCard();
                invalidate();
                scheduleNext(1000);
                break;
            case 17:
                // ChuPai returns 0, 1 or 2 when the hand ends and it is settled. It returns 10
                // when the local player must act, so the loop waits. It returns 11 when a seat
                // played cards and 12 when a seat passed.
                int res = MainUI.instance.ChuPai();
                switch (res) {
                    case 1:
                        MainUI.instance.scoreManager.settleGame(1,
                                MainUI.instance.GetBeiShu());
                        MainUI.instance.SetState(20);
                        MainUI.instance.scoreManager.displayedScore = MainUI.instance.scoreManager.getJifen();
                        invalidate();
                        break;
                    case 2:
                        MainUI.instance.scoreManager.settleGame(2,
                                MainUI.instance.GetBeiShu());
                        MainUI.instance.SetState(20);
                        MainUI.instance.scoreManager.displayedScore = MainUI.instance.scoreManager.getJifen();
                        invalidate();
                        break;
                    case 0:
                        MainUI.instance.scoreManager.settleGame(0,
                                MainUI.instance.GetBeiShu());
                        MainUI.instance.SetState(20);
                        MainUI.instance.scoreManager.displayedScore = MainUI.instance.scoreManager.getJifen();
                        invalidate();
                        break;
                    case 10:
                        MainUI.instance.SetIsWaiting(true);
                        // A hint is pre-selected only when both the showHints setting and GetTiShi
                        // are true. No step is scheduled, because handlePlayerTurn or handlePass
                        // resumes the loop.
                        if ((MainUI.instance.settings.showHints)
                                && (MainUI.instance.GetTiShi())) {
                            cardLayout.applyHint();
                        }

                        invalidate();
                        break;
                    case 11:
                        int index = MainUI.instance.GetJustOperaterIndex();
                        // Reads the play type of the seat that just acted, not of seat 0 as
                        // handlePlayerTurn does.
                        int type = MainUI.instance.GetChuType(index);
                        if (type == 91) {
                            MainUI.instance.effectHandler.post(MainUI.instance.bombEffectTask);
                        }
                        if ((type == 93) || (type == 94) || (type == 95)) {
                            MainUI.instance.effectHandler.post(MainUI.instance.planeEffectTask);
                        }
                        if (MainUI.instance.settings.soundOn){
                            switch (MainUI.instance.GetJustOperaterIndex()) {
                                case 1:
                                    cardLayout.showChuEffect(1, MainUI.instance.settings.rightManVoice);
                                    break;
                                case 2:
                                    cardLayout.showChuEffect(2, MainUI.instance.settings.leftManVoice);
                                    break;
                            }

                        }

                        scheduleNext(1000);
                        invalidate();
                        break;
                    case 12:
                        // callSound is used only when sound is on.
                        int callSound = 0;
                        if (MainUI.instance.settings.soundOn){
                            // Math.random()*3 lies in [0,3), so rounding gives 0 for [0,0.5), 1
                            // for [0.5,1.5), 2 for [1.5,2.5) and 3 for [2.5,3). Sounds 1 and 4
                            // therefore come half as often as 2 and 3 once 1 is added below.
                            callSound = (int)Math.round(Math.random()*3);
                            int who = MainUI.instance.GetJustOperaterIndex();

                            if (who == 1){

                                if (MainUI.instance.settings.rightManVoice) {
                                    MainUI.instance.settings.playManCallSound(callSound+1);
                                } else {//女声
                                    MainUI.instance.settings.playWomanCallSound(callSound+1);
                                }

                            }else if (who == 2){
                                if (MainUI.instance.settings.leftManVoice) {
                                    MainUI.instance.settings.playManCallSound(callSound+1);
                                } else {//女声
                                    MainUI.instance.settings.playWomanCallSound(callSound+1);
                                }
                            }

                        }
                        scheduleNext(1000);
                        invalidate();
                }
                return;
            // Moves a finished hand to state 10 and continues, so the next step deals a new hand
            // 1000 ms later.
            case 20:
                MainUI.instance.SetState(10);
                scheduleNext(1000);
                return;
        }
    }

    /**
     * hitTest marks cards as a side effect. Because of the && short-circuit it runs only in states
     * 11, 12 and 17, so a drag in any other state marks nothing.
     */
    public void handleMove(float x, float y) {
        int s = MainUI.instance.GetState();
        if (((s == 11) || (s == 12) || (s == 17))
                && (hitTest(x, y))) {
            invalidate();
        }
    }

    /**
     * Pass button action for the local player in state 17. If ChuPai2_Guo returns false the pass
     * is refused, the player stays waiting, and nothing else changes.
     */
    void handlePass() {
        if (MainUI.instance.GetState() != 17) {
            return;
        }
        if (MainUI.instance.IsWaiting()) {
            boolean pass = MainUI.instance.ChuPai2_Guo();
            if (pass) {
                MainUI.instance.SetIsWaiting(false);
                cardLayout.clearSelection();
                if (MainUI.instance.settings.soundOn) {
                    // Gives 1 to 4 after the +1, weighted as described in dispatchState.
                    int callSound = (int) Math.round(Math.random() * 3);
                    // The local player's voice follows selfManVoice.
                    if (MainUI.instance.settings.selfManVoice) {
                        MainUI.instance.settings.playManCallSound(callSound + 1);
                    } else {//女声
                        MainUI.instance.settings.playWomanCallSound(callSound + 1);
                    }
                }

                invalidate();
                scheduleNext(1000);
            }
        }
    }

    /**
     * Declines the bid for the local player. The wait is cleared before QiangDiZhu2 so repeated
     * taps do nothing, and the loop resumes 1000 ms later.
     */
    void handleNoBid() {
        if (MainUI.instance.GetState() != 12) {
            return;
        }
        if (MainUI.instance.IsWaiting()) {
            MainUI.instance.SetIsWaiting(false);
            MainUI.instance.QiangDiZhu2(false);
            if (MainUI.instance.settings.soundOn) {
                if (MainUI.instance.settings.selfManVoice) {
                    MainUI.instance.settings.playManCardSound(39);
                } else {//女声
                    MainUI.instance.settings.playWomanCardSound(39);
                }
            }
            invalidate();
            scheduleNext(1000);
        }
    }


    /**
     * Same flow as handleNoBid, but QiangDiZhu2 gets true and sound 38 plays.
     */
    void handleBid() {
        if (MainUI.instance.GetState() != 12) {
            return;
        }
        if (MainUI.instance.IsWaiting()) {
            MainUI.instance.SetIsWaiting(false);
            MainUI.instance.QiangDiZhu2(true);
            if (MainUI.instance.settings.soundOn) {
                if (MainUI.instance.settings.selfManVoice) {
                    MainUI.instance.settings.playManCardSound(38);
                } else {//女声
                    MainUI.instance.settings.playWomanCardSound(38);
                }
            }
            invalidate();
            scheduleNext(1000);
        }
    }


    /**
     * Created on the thread that builds the view, so playTurnTask and every game step it triggers
     * run on that thread.
     */
    Handler delayHandler = new Handler();

    int pendingIndex = 0;

    /**
     * The same Runnable is posted on each call to scheduleNext.
     */
    Runnable playTurnTask = new Runnable() {
        public void run() {
            dispatchState();
        }
    };
    Handler uiHandler = new Handler();

    Runnable resetTask = new Runnable() {
        public void run() {
            MainUI.instance.SetState(17);
            PanelView.this.invalidate();
        }
    };

    /**
     * Each call adds another pending run and does not replace one already queued. Two calls before
     * the first run fires make dispatchState run twice.
     */
    public void scheduleNext(int delayMillis) {
        delayHandler.postDelayed(playTurnTask, delayMillis);
    }

    /**
     * True when every marked index counts as selected in cardLayout. An empty set also gives true.
     */
    public boolean allSelectable() {
        int i = 0;
        for (Iterator<Integer> iterator = markedIndices.iterator(); iterator.hasNext(); ) {
            i = iterator.next();
            boolean bValid = cardLayout.isSelected(i);
            if (!bValid)
                return false;
        }
        return true;
    }

    protected void onDraw(Canvas canvas) {
        cardLayout.drawTable(canvas);
        super.onDraw(canvas);
    }

    /**
     * While a background is set (bgIndex != -1) and no game has begun, every touch event of any
     * action opens the start dialog. Choosing start sets state 10 and deals 300 ms later.
     * Otherwise down, up and move go to cardLayout or handleMove.
     */
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();

        if ((MainUI.instance.settings.bgIndex != -1) && (MainUI.instance.IsBegined() == false)) {
            new AlertDialog.Builder(MainUI.instance).setTitle("友情提示").setMessage("新游戏还没有开始！是否开始一局？")
                    .setPositiveButton("开始", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            MainUI.instance.settings.playButtonSound(1);
                            MainUI.instance.SetState(10);
                            MainUI.instance.panelView.scheduleNext(300);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                                    int which) {
                    MainUI.instance.settings.playButtonSound(1);
                }
            }).show();
            return super.onTouchEvent(event);
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                cardLayout.handleTouch(x, y);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Redraws only when the release changed the selection.
                boolean bModified = cardLayout.handleRelease(x, y);
                if (bModified) {
                    invalidate();
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                handleMove(x, y);
            }
        }

        // Returning true consumes the gesture, so this view keeps receiving its later move and up
        // events.
        return true;
    }

}
