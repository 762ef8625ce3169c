/*
 * Plays one whole hand by touch as a signed-in player, then checks the scores and that a new hand
 * is dealt. MainUI is driven through TestApp: the test starts the game, taps the idle table for a
 * new-hand dialog, then loops, drawing the view and moving the main looper's clock on, and acts
 * only while the game is waiting. In waiting state 12 it taps the left button; in waiting state 17
 * it plays cards, the first time after checking that a bad selection is refused. Once state 20 is
 * reached it checks every seat's stored score and that the dialog's positive button deals again.
 */
package com.lemon.play.doudizhu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayHandTest {
    @Test
    public void aSignedInPlayerPlaysAHandByTouchIsPaidByTheMultiplierAndDealsAgain() {
        MainUI ui = TestApp.agreeAndStart();
        PanelView view = ui.panelView;
        GameTableView table = view.cardLayout;

        // A tap on the idle table offers a new hand.
        TestApp.tap(view, table.leftX + 5, table.topY + 5);
        // The positive button accepts the offer, and 300 ms of looper time lets the deal run
        // before seat 0 is checked for 17 cards.
        TestApp.clickDialog(DialogInterface.BUTTON_POSITIVE);
        TestApp.idle(300);
        assertTrue(ui.IsBegined());
        assertEquals(17, ui.GetCardCount(0));

        // This is the centre of the left button, used both for the bid tap and for 出牌; 不出 is
        // tapped just inside the right button's left edge at the same height.
        float buttonX = table.leftButtonPos.x + table.buttonSize.x / 2f;
        float buttonY = table.leftButtonPos.y + table.buttonSize.y / 2f;
        boolean tried = false;
        // The cap of 500 steps stops the loop if the hand never ends. Each pass draws first,
        // because the table lays out its cards while drawing and hit tests need that layout.
        for (int step = 0; step < 500 && ui.GetState() != 20; step++) {
            TestApp.draw(view);
            if (ui.GetState() == 12 && ui.IsWaiting()) {
                TestApp.tap(view, buttonX, buttonY); // 抢地主 on the left
                assertFalse(ui.IsWaiting());
            } else if (ui.GetState() == 17 && ui.IsWaiting()) {
                if (!tried) {
                    // A sweep over the two highest cards and a tap on the lowest: no play at all.
                    tried = true;
                    // With n cards in hand, lastX = firstX + (n - 1) * bottomSpacing, so 17 cards
                    // put it 16 steps to the right; y is the middle of the hand row.
                    float cardY = table.handY + table.cardHeight / 2f;
                    float firstX = table.leftX + table.bottomRowX + 2;
                    float lastX = firstX + (ui.GetCardCount(0) - 1) * table.bottomSpacing;
                    sweep(view, firstX, firstX + table.bottomSpacing, cardY);
                    // A drag from the first card's point to the second's selects both cards it
                    // crosses.
                    assertEquals(2, table.selectedIndices.size());
                    TestApp.tap(view, lastX, cardY);
                    assertEquals(3, table.selectedIndices.size());
                    TestApp.tap(view, buttonX, buttonY);
                    // The refused play shows an alert, matched here by its exact message text. The
                    // positive button closes it before the selection is undone.
                    assertEquals("出乱了哦！", TestApp.message(ShadowAlertDialog.getLatestAlertDialog()));
                    TestApp.clickDialog(DialogInterface.BUTTON_POSITIVE);
                    // Touching selected cards again takes them back.
                    TestApp.tap(view, lastX, cardY);
                    sweep(view, firstX, firstX + table.bottomSpacing, cardY);
                    assertTrue(table.selectedIndices.isEmpty());
                }
                // With nothing selected 出牌 takes the hint; the second tap plays it.
                TestApp.tap(view, buttonX, buttonY);
                // An empty selection after the first tap means no hint was found. idle(0) runs the
                // posted work, so the animation view is visible before 不出 is tapped.
                if (table.selectedIndices.isEmpty()) {
                    // Nothing beats the play on the table: the no-cards animation shows.
                    TestApp.idle(0);
                    assertEquals(View.VISIBLE, ui.animationView.getVisibility());
                    TestApp.tap(view, table.rightButtonPos.x + 5, buttonY); // 不出
                } else {
                    // The count is read between the hint tap and the play tap, so the assertion
                    // shows that the second tap took cards out of seat 0's hand.
                    int before = ui.GetCardCount(0);
                    TestApp.tap(view, buttonX, buttonY);
                    assertTrue(ui.GetCardCount(0) < before);
                }
            }
            // A second of looper time per step lets delayed work run before the loop checks the
            // state again.
            TestApp.idle(1000);
        }
        // If the loop stopped at the step cap rather than at state 20, the test fails here.
        assertEquals(20, ui.GetState());
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(TestApp.message(result).endsWith("！再来一局？"));

        // The landlord wins or pays twice the multiplier, each farmer once; 积分 shows the total.
        int landlord = ui.GetDiZhuIndex();
        // The landlord won if its seat holds no cards, giving sign +1, else -1. With times 3, a
        // winning landlord expects 6 and each farmer -3; a losing landlord expects -6 and each
        // farmer 3.
        int sign = ui.GetCardCount(landlord) == 0 ? 1 : -1;
        int times = ui.GetBeiShu();
        SharedPreferences scores = ui.getSharedPreferences(MainUI.packageName, 0);
        // The test maps seats 0, 1 and 2 to these keys in this order.
        String[] keys = {"jifen", "rightjifen", "leftjifen"};
        for (int seat = 0; seat < 3; seat++) {
            int expected = seat == landlord ? 2 * sign * times : -sign * times;
            assertEquals(expected, scores.getInt(keys[seat], 0));
        }
        // The score shown on screen must equal the stored jifen value for seat 0.
        assertEquals(scores.getInt("jifen", 0), ui.scoreManager.displayedScore);

        // 再来一局 deals again.
        TestApp.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // 1500 ms lets the new deal finish before state 12 and a 17-card hand are checked.
        TestApp.idle(1500);
        assertEquals(12, ui.GetState());
        assertEquals(17, ui.GetCardCount(0));
    }

    /**
     * Sends one down, one move and one up at the same y, so the view sees a single drag from fromX
     * to toX rather than two taps.
     */
    private static void sweep(View view, float fromX, float toX, float y) {
        TestApp.touch(view, MotionEvent.ACTION_DOWN, fromX, y);
        TestApp.touch(view, MotionEvent.ACTION_MOVE, toX, y);
        TestApp.touch(view, MotionEvent.ACTION_UP, toX, y);
    }
}
