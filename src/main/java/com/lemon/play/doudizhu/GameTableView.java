/*
 * Draws a three-seat card table onto a Canvas and turns touches on it into game actions, reading
 * all game state through MainUI.instance. layoutTable must run first: it fixes every size and
 * anchor point that the bitmap loaders scale to and that drawTable, handleTouch and handleRelease
 * draw and hit-test against. loadBitmaps then fills the card and button images from processed
 * asset files while raising loadProgress, and drawTable paints only the background until that
 * count reaches 10. Each frame, drawTable picks what to show from MainUI.instance.GetState().
 * handleTouch records the pressed button in pressedButton for the greyed image, and handleRelease
 * acts on it and on the selection held in selectedIndices. announceChuType plays voice sounds for
 * a played hand and can defer one rank call through uiHandler.
 */
package com.lemon.play.doudizhu;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.lemon.publish.TileUtils;

import net.uuapps.play.doudizhu.huawei.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

// 斗地主界面类
public class GameTableView {
	private static final String DOWNLOAD_DIR = Environment
			.getExternalStorageDirectory() + "/download_test/";
	
	/**
	 * Set by layoutTable to the right and bottom edges it receives, not to r - l and b - t;
	 * handleTouch divides touch points by these, and loadBackgroundBitmap stretches the background
	 * to them.
	 */
	public int screenWidth;
	public int screenHeight;
	
	// 触摸按下时的按钮
	int pressedButton;
	// 读取进度
	int loadProgress;
	/**
	 * Stays at 10. drawTable compares loadProgress with the literal 10, not with this field, and
	 * each loader ends with loadProgress at 11 or 12.
	 */
	int loadTotal;

	// 资源图像
	Bitmap backgroundBitmap;

	/**
	 * Indexed by the value MainUI.instance.GetImgIndex returns for a card byte. Each loader fills
	 * slots 0-51 four files per number, in the order 2 through 13 and then 1, so slots 0-3 hold
	 * files numbered 2 and slots 48-51 files numbered 1; slots 52 and 53 hold j1 and j2. All 54
	 * are rescaled to cardWidth by cardHeight.
	 */
	Bitmap[] cardBitmaps;
	Bitmap cardBackBitmap;
	Bitmap btnChuBitmap;
	Bitmap btnChuDisabledBitmap; // greyed Play button
	Bitmap qiangBitmap;
	Bitmap qiangDisabledBitmap;
	Bitmap buQiangBitmap;
	Bitmap buQiangDisabledBitmap;
	Bitmap buChuBitmap;
	Bitmap buChuDisabledBitmap;
	Bitmap qiangSignBitmap;
	Bitmap buQiangSignBitmap;
	Bitmap buChuSignBitmap;
	Bitmap numberBitmap;
	Bitmap yBeiBitmap ;
	Bitmap dizhuBitmap ;
	Bitmap nongBitmap ;
	Bitmap nvdiBitmap ;
	Bitmap nvnongBitmap ;
	/**
	 * Loaded from app resources only when settings.bgIndex is -1, and drawTable draws it and
	 * jinduBitmap only in that mode.
	 */
	public Bitmap shilingBitmap;
	public Bitmap jinduBitmap;

	// 尺寸参数
	final int padding = 20;
	final byte baseByte = (byte)0;
	final int designHeight = 104;
	final int designWidth  = 145;
	/**
	 * Full card size from layoutTable. Face-up cards are drawn at this size, while cardBackBitmap
	 * uses the three-quarter smallCard size.
	 */
	public int cardWidth;
	public int cardHeight;
	public int smallCardWidth;
	public int smallCardHeight;
	int handSpacing;
	/**
	 * Divisor for the step between the three cards drawn in state 0x0D: with cardWidth 128 each
	 * card sits 64 pixels right of the previous one.
	 */
	public int overlapFactor = 2;
	int bottomSpacing;
	int handY;
	int bottomRowX;
	int handStartX;
	int baseY;
	/**
	 * Pixels a selected hand card is drawn above its row. drawHandCards lifts the mark overlay by
	 * the same amount so the overlay still covers the raised card.
	 */
	int selectLift;
	public int leftX;
	public int rightX;
	public int topY;
	public int bottomY;

	/**
	 * Filled by loadHandCards from seat 0 through MainUI.instance.GetCards. Positions from
	 * handCount onward form the bottom row, and selectedIndices stores positions into this array.
	 */
	byte[] handCards;
	int[] indexBuffer = new int[5];
	
	/**
	 * Scratch buffer that drawChuCards refills for each seat just before drawing that seat's
	 * played cards.
	 */
	byte[] chuCards;
	/**
	 * Receives the cards GetDiCards writes in state 0x0D; only the first three entries are drawn.
	 */
	byte[] diCards = new byte[16];
	
	boolean pendingManVoice;
	/**
	 * Shared by every mark overlay; drawHandCards sets its style and colour again before each
	 * rectangle.
	 */
	public Paint highlightPaint;
	public Paint bitmapPaint;
	public Paint textPaint;
	/**
	 * Number of leading handCards entries drawn as a separate upper row. loadHandCards resets it
	 * to 0 before each frame's drawing, so the bottom row starts at position 0.
	 */
	int handCount;
	/**
	 * Seat 0's card count from GetCardCount(0), refreshed by loadHandCards; drawPlayerHands
	 * spreads exactly this many cards across the bottom row.
	 */
	int cardCount;
	/**
	 * Per-seat anchors set by layoutTable: seat 0 centred, seat 1 on the right, seat 2 on the
	 * left. chuPoints mark where each seat's played cards and sign images are centred.
	 */
	public Point[] handPoints;
	public Point[] chuPoints;
	/**
	 * Top-left corners of the two action buttons, each buttonSize large. The same rectangles are
	 * used for drawing in drawTable and for hit tests in handleTouch and handleRelease.
	 */
	public Point leftButtonPos;
	public Point buttonSize;
	public Point rightButtonPos;
	public Point countPos;

	/**
	 * Six evenly spaced slots laid out by layoutTable; handPoints[0].y is derived from their row.
	 */
	public Point[] previewPoints;
	public Point spacingPoint;

	// 选中的手牌下标
	ArrayList<Integer> selectedIndices;
	/**
	 * Number of valid entries in selectedCards, set by updateSelectedCards.
	 */
	int selectedCount;
	/**
	 * Card bytes of the current selection in selection order. It has 25 slots, so the selection
	 * must hold 25 or fewer entries when updateSelectedCards runs.
	 */
	byte[] selectedCards;

	/**
	 * Only allocates buffers, points and paints; sizes, positions and bitmaps stay unset until
	 * layoutTable and loadBitmaps run. The value -1 in pressedButton and pendingOrder means no
	 * button pressed and no rank call pending.
	 */
	public GameTableView() {
		this.loadProgress = 0;
		this.loadTotal = 10;
		this.pressedButton = -1;
		this.pendingManVoice = false;
		this.pendingOrder = -1;
		
		this.highlightPaint = new Paint();
		this.bitmapPaint = new Paint();
		this.textPaint = new Paint();
		this.textPaint.setColor(Color.BLACK);
		this.textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setStrokeWidth(1);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // Size 30 is only a starting value; drawPlayerHands sets the colour to white and the size
        // to cardHeight / 4 every frame.
        textPaint.setTextSize(0x1E);

		// Fixed capacities: MainUI.instance writes card bytes into handCards and chuCards
		// directly, so its writes must fit 64 and 32 entries.
		this.handCards = new byte[64];
		this.chuCards = new byte[32];
		this.cardBitmaps = new Bitmap[54];
		this.handPoints = new Point[4];
		this.chuPoints = new Point[4];
		// Indexed by seat; the drawing code reads seats 0 to 2.
		for (int i = 0; i < 4; ++i) {
			this.handPoints[i] = new Point();
			this.chuPoints[i] = new Point();
		}
		this.leftButtonPos = new Point();
		this.buttonSize    = new Point();
		this.rightButtonPos = new Point();
		this.countPos      = new Point();
		this.previewPoints = new Point[6];
		this.spacingPoint  = new Point();
		for (int i = 0; i < 6; ++i)
			this.previewPoints[i] = new Point();

		this.selectedIndices = new ArrayList<Integer>(32);
		this.selectedCards = new byte[25];
	}

	/**
	 * Copies seat 0's cards into handCards and refreshes cardCount. drawTable calls it every frame
	 * once loading is done, so the view shows the current hand without any change notification.
	 */
	private void loadHandCards() {
		MainUI.instance.GetCards(0, this.handCards);
		this.handCount = 0;
		this.cardCount = MainUI.instance.GetCardCount(0);
	}

	/**
	 * Derives every size and anchor from the view bounds. With l=0, t=0, r=1600, b=900: unit 10,
	 * leftX 30, rightX 1570, topY 15, bottomY 890, cardWidth 16000/125 = 128, cardHeight 9000/52 =
	 * 173, small cards 96 by 129, and baseY = (int)(890 - 294.1) = 595. Must run before
	 * loadBitmaps, because the loaders scale images to these sizes.
	 */
	void layoutTable(int l, int t, int r, int b) {
		this.screenWidth = r;
		this.screenHeight = b;
		int screenW = r - l;
		// Integer division: a width under 160 pixels gives unit 0, and with it no padding at all.
		int unit = screenW / 160;
		int padH = unit * 3;
		int padV = padH / 2;

		this.leftX = l + padH;
		this.rightX = r - padH;
		this.topY = t + padV;
		this.bottomY = b - unit;

		this.cardWidth = screenW * 10 / 125;
		this.cardHeight = (b - t) * 10 / 52;
		this.selectLift = 15;
		this.smallCardHeight = this.cardHeight * 3 / 4;
		this.smallCardWidth = this.cardWidth * 3 / 4;
		// Reference line above the bottom row; drawPlayerHands recomputes it the same way each
		// frame.
		this.baseY = (int)(this.bottomY - this.cardHeight * 1.7);

		// Horizontal centres here are half of rightX - leftX, measured from x = 0 rather than from
		// leftX; in the example seat 0's point is (1540 - 96) / 2 = 722.
		this.handPoints[0].x = (this.rightX - this.leftX - this.smallCardWidth) / 2;
		this.handPoints[0].y = this.baseY - this.cardHeight - 5;
		this.handPoints[1].x = this.rightX - this.smallCardWidth * 4;
		// Both side seats share a y halfway down the space between topY and baseY less one card:
		// (595 - 15 - 173) / 2 = 203 in the example.
		this.handPoints[1].y = (this.baseY - this.topY - this.cardHeight) / 2;
		this.handPoints[2].x = this.leftX + this.smallCardWidth + 5;
		this.handPoints[2].y = this.handPoints[1].y;

		this.chuPoints[0].x = (this.rightX - this.leftX) / 2;
		this.chuPoints[0].y = this.handPoints[0].y;
		// actionGap is half of the width left after two small cards: (1540 - 192) / 2 = 674. Seat
		// 1 then plays at 1570 - 96 - 337 = 1137 and seat 2 at 30 + 96 + 337 = 463.
		int actionGap = (this.rightX - this.leftX - this.smallCardWidth * 2) / 2;
		this.chuPoints[1].x = this.rightX - this.smallCardWidth - actionGap/2;
		this.chuPoints[1].y = this.handPoints[1].y;
		this.chuPoints[2].x = this.leftX + this.smallCardWidth + actionGap/2;
		this.chuPoints[2].y = this.handPoints[2].y;
		// two buttons side by side around the table center
		this.buttonSize.x = screenW * 10 / 60;
		// Buttons are twice as wide as tall; at width 1600 that is 16000/60 = 266 by 133 pixels.
		this.buttonSize.y = this.buttonSize.x / 2;
		// buttonSize.x * 2/2 evaluates to buttonSize.x, so the left button ends at the centre: 770
		// - 266 = 504, and the right one starts 2 pixels later at 772. Both tops sit buttonSize.y
		// + 10 above baseY, at 452.
		this.leftButtonPos.x = (this.rightX - this.leftX) / 2 - this.buttonSize.x * 2/2;
		this.leftButtonPos.y = this.baseY - this.buttonSize.y - 10;
		this.rightButtonPos.x = this.leftButtonPos.x + this.buttonSize.x + 2;
		this.rightButtonPos.y = this.leftButtonPos.y;

		// countPos is one button width centred on the same midpoint, level with the buttons.
		this.countPos.x = (this.rightX - this.leftX) / 2 - this.buttonSize.x / 2;
		this.countPos.y = this.leftButtonPos.y;
		// Preview slots are squares one button height wide, 5 pixels apart: gap 138 and start 770
		// - 414 = 356 in the example, so the six slots run from 356 to 1046 along the button row.
		this.spacingPoint.x = this.buttonSize.y;
		this.spacingPoint.y = this.spacingPoint.x ;
		int previewGap = this.spacingPoint.x + 5;
		int previewStartX = (this.rightX - this.leftX) / 2 - previewGap * 6 / 2;
		for (int idx = 0; idx < 6; ++idx) {
			this.previewPoints[idx].x = previewStartX + previewGap * idx;
			this.previewPoints[idx].y = this.baseY - this.buttonSize.y -10;
		}
		// These two assignments run last and replace the earlier y values: handPoints[0] moves a
		// card height plus 2 above the preview row (452 - 175 = 277), and chuPoints[0] sits a card
		// height plus 5 above baseY (417).
		this.handPoints[0].y = this.previewPoints[0].y - this.cardHeight - 2 ;
		this.chuPoints[0].y = this.baseY - this.cardHeight - 5;

	}

	/**
	 * Rebuilds all card and button images for the deck chosen by settings.viewCardIndex, and uses
	 * the index-0 loader for any value other than 1 or 2. recycleBitmaps drops the old references
	 * first, and loadHandCards refreshes the hand before drawing resumes.
	 */
	public void loadBitmaps() {
		this.recycleBitmaps();
		this.loadHandCards();
		
		int cardIndex = MainUI.instance.settings.viewCardIndex;
		switch (cardIndex) {
		case 0:
			loadPlainDeckBitmaps();
			break;
		case 1:
			loadStyleOneBitmaps();
			break;
		case 2:
			loadSolidDeckBitmaps();
			break;
		default:
			loadPlainDeckBitmaps();
			break;
		}

		onReady();
	}
	
	/**
	 * Resets loadProgress to 0 and calls MainUI.instance.updateLoading after every few files so a
	 * progress display can follow; drawTable starts drawing cards once the count reaches 10. Card
	 * faces are decoded at their stored size and then replaced by scaled copies.
	 */
	public void loadPlainDeckBitmaps() {
		loadProgress = 0;
		
		// Each face goes through loadAssetBitmap, which leaves null in the slot if reading the
		// asset throws IOException.
		cardBitmaps[0] = loadAssetBitmap("xs2.dmt");
		cardBitmaps[1] = loadAssetBitmap("xh2.dmt");
		cardBitmaps[2] = loadAssetBitmap("xc2.dmt");
		cardBitmaps[3] = loadAssetBitmap("xd2.dmt");
		cardBitmaps[4] = loadAssetBitmap("xs3.dmt");
		cardBitmaps[5] = loadAssetBitmap("xh3.dmt");
		cardBitmaps[6] = loadAssetBitmap("xc3.dmt");
		++loadProgress;
		MainUI.instance.updateLoading();
		cardBitmaps[7] = loadAssetBitmap("xd3.dmt");
		cardBitmaps[8] = loadAssetBitmap("xs4.dmt");
		cardBitmaps[9] = loadAssetBitmap("xh4.dmt");
		cardBitmaps[10] = loadAssetBitmap("xc4.dmt");
		cardBitmaps[11] = loadAssetBitmap("xd4.dmt");
		cardBitmaps[12] = loadAssetBitmap("xs5.dmt");
		cardBitmaps[13] = loadAssetBitmap("xh5.dmt");
		++loadProgress;
		MainUI.instance.updateLoading();
		cardBitmaps[14] = loadAssetBitmap("xc5.dmt");
		cardBitmaps[15] = loadAssetBitmap("xd5.dmt");
		cardBitmaps[16] = loadAssetBitmap("xs6.dmt");
		cardBitmaps[17] = loadAssetBitmap("xh6.dmt");
		cardBitmaps[18] = loadAssetBitmap("xc6.dmt");
		cardBitmaps[19] = loadAssetBitmap("xd6.dmt");
		cardBitmaps[20] = loadAssetBitmap("xs7.dmt");
		++loadProgress;
		MainUI.instance.updateLoading();
		cardBitmaps[21] = loadAssetBitmap("xh7.dmt");
		cardBitmaps[22] = loadAssetBitmap("xc7.dmt");
		cardBitmaps[23] = loadAssetBitmap("xd7.dmt");
		cardBitmaps[24] = loadAssetBitmap("xs8.dmt");
		cardBitmaps[25] = loadAssetBitmap("xh8.dmt");
		cardBitmaps[26] = loadAssetBitmap("xc8.dmt");
		cardBitmaps[27] = loadAssetBitmap("xd8.dmt");
		cardBitmaps[28] = loadAssetBitmap("xs9.dmt");
		++loadProgress;
		MainUI.instance.updateLoading();
		cardBitmaps[29] = loadAssetBitmap("xh9.dmt");
		cardBitmaps[30] = loadAssetBitmap("xc9.dmt");
		cardBitmaps[31] = loadAssetBitmap("xd9.dmt");
		cardBitmaps[32] = loadAssetBitmap("xs10.dmt");
		cardBitmaps[33] = loadAssetBitmap("xh10.dmt");
		cardBitmaps[34] = loadAssetBitmap("xc10.dmt");
		++loadProgress;
		MainUI.instance.updateLoading();
		cardBitmaps[35] = loadAssetBitmap("xd10.dmt");
		cardBitmaps[36] = loadAssetBitmap("xs11.dmt");
		cardBitmaps[37] = loadAssetBitmap("xh11.dmt");
		cardBitmaps[38] = loadAssetBitmap("xc11.dmt");
		cardBitmaps[39] = loadAssetBitmap("xd11.dmt");
		cardBitmaps[40] = loadAssetBitmap("xs12.dmt");
		cardBitmaps[41] = loadAssetBitmap("xh12.dmt");
		++loadProgress;
		MainUI.instance.updateLoading();
		cardBitmaps[42] = loadAssetBitmap("xc12.dmt");
		cardBitmaps[43] = loadAssetBitmap("xd12.dmt");
		cardBitmaps[44] = loadAssetBitmap("xs13.dmt");
		cardBitmaps[45] = loadAssetBitmap("xh13.dmt");
		cardBitmaps[46] = loadAssetBitmap("xc13.dmt");
		cardBitmaps[47] = loadAssetBitmap("xd13.dmt");
		cardBitmaps[48] = loadAssetBitmap("xs1.dmt");
		cardBitmaps[49] = loadAssetBitmap("xh1.dmt");
		cardBitmaps[50] = loadAssetBitmap("xc1.dmt");
		cardBitmaps[51] = loadAssetBitmap("xd1.dmt");
		++loadProgress;
		MainUI.instance.updateLoading();
		cardBitmaps[52] = loadAssetBitmap("j1.dmt");
		cardBitmaps[53] = loadAssetBitmap("j2.dmt");
		
		// Replaces each slot with a filtered copy at the current card size. layoutTable must have
		// run first, or the sizes are still 0 and the scaling call rejects them.
		for (int i = 0; i < 54; ++i) {
			cardBitmaps[i] = Bitmap.createScaledBitmap(cardBitmaps[i],
					cardWidth, cardHeight, true);
		}

		cardBackBitmap = loadAssetBitmap("cardback.dmt");
		btnChuBitmap = loadAssetBitmap("btnchu.dmt");
		btnChuDisabledBitmap = loadAssetBitmap("btnchu_d.dmt");
		++loadProgress;
		MainUI.instance.updateLoading();
		qiangBitmap = loadAssetBitmap("qiang.dmt");
		qiangDisabledBitmap = loadAssetBitmap("qiang_d.dmt");
		buQiangBitmap = loadAssetBitmap("buqiang.dmt");
		buQiangDisabledBitmap = loadAssetBitmap("buqiang_d.dmt");
		buChuBitmap = loadAssetBitmap("buchu.dmt");
		buChuDisabledBitmap = loadAssetBitmap("buchu_d.dmt");
		++loadProgress;
		MainUI.instance.updateLoading();
		qiangSignBitmap = loadAssetBitmap("qiang_sign.dmt");
		buQiangSignBitmap = loadAssetBitmap("buqiang_sign.dmt");
		numberBitmap = loadAssetBitmap("number.dmt");
		yBeiBitmap = loadAssetBitmap("y_bei.dmt");
		dizhuBitmap = loadAssetBitmap("dizhu.dmt");
		++loadProgress;
		MainUI.instance.updateLoading();
		nongBitmap = loadAssetBitmap("nong.dmt");
		nvdiBitmap = loadAssetBitmap("nvdi.dmt");
		nvnongBitmap = loadAssetBitmap("nvnong.dmt");
		buChuSignBitmap = loadAssetBitmap("buchu_sign.dmt");
		++loadProgress;
		MainUI.instance.updateLoading();

		// Optimize size
		cardBackBitmap = Bitmap.createScaledBitmap(cardBackBitmap,
						smallCardWidth, smallCardHeight, true);
		// Alongside the card back scaled to the small size above, action buttons take buttonSize,
		// the three sign images the button width at 80% of its height, and the four badges a
		// square of buttonSize.y. numberBitmap and yBeiBitmap stay at their stored size here;
		// drawMultiplier sizes them when drawing.
		btnChuBitmap = Bitmap.createScaledBitmap(btnChuBitmap,
				buttonSize.x, buttonSize.y, true);
		qiangBitmap = Bitmap.createScaledBitmap(qiangBitmap,
				buttonSize.x, buttonSize.y, true);
		qiangDisabledBitmap = Bitmap.createScaledBitmap(qiangDisabledBitmap,
				buttonSize.x, buttonSize.y, true);
		buQiangBitmap = Bitmap.createScaledBitmap(buQiangBitmap,
				buttonSize.x, buttonSize.y, true);
		buQiangDisabledBitmap = Bitmap.createScaledBitmap(buQiangDisabledBitmap,
				buttonSize.x, buttonSize.y, true);
		buChuBitmap = Bitmap.createScaledBitmap(buChuBitmap,
				buttonSize.x, buttonSize.y, true);
		buChuDisabledBitmap = Bitmap.createScaledBitmap(buChuDisabledBitmap,
				buttonSize.x, buttonSize.y, true);
		// Integer arithmetic: with buttonSize.y 133 the sign height is 1064/10 = 106.
		buChuSignBitmap = Bitmap.createScaledBitmap(buChuSignBitmap,
				buttonSize.x, buttonSize.y * 8 / 10, true);
		qiangSignBitmap = Bitmap.createScaledBitmap(qiangSignBitmap,
				buttonSize.x, buttonSize.y * 8 / 10, true);
		buQiangSignBitmap = Bitmap.createScaledBitmap(buQiangSignBitmap,
				buttonSize.x, buttonSize.y * 8 / 10, true);
		dizhuBitmap = Bitmap.createScaledBitmap(dizhuBitmap,
				buttonSize.y, buttonSize.y, true);
		nongBitmap = Bitmap.createScaledBitmap(nongBitmap,
				buttonSize.y, buttonSize.y, true);
		nvdiBitmap = Bitmap.createScaledBitmap(nvdiBitmap,
				buttonSize.y, buttonSize.y, true);
		nvnongBitmap = Bitmap.createScaledBitmap(nvnongBitmap,
				buttonSize.y, buttonSize.y, true);
		btnChuDisabledBitmap = Bitmap.createScaledBitmap(btnChuDisabledBitmap,
				buttonSize.x, buttonSize.y, true);
		
		// Final step; this deck ends with loadProgress at 12.
		++loadProgress;
		MainUI.instance.updateLoading();
	}
	
	/**
	 * Same sequence as loadPlainDeckBitmaps with a different set of face files. The shared button,
	 * sign and badge files and all scaling rules are the same, and loadProgress ends at 12.
	 */
	public void loadStyleOneBitmaps() {
		loadProgress = 0;
		
		cardBitmaps[0] = loadAssetBitmap("ht2.dmt");
		cardBitmaps[1] = loadAssetBitmap("redt2.dmt");
		cardBitmaps[2] = loadAssetBitmap("mh2.dmt");
		cardBitmaps[3] = loadAssetBitmap("fk2.dmt");
		cardBitmaps[4] = loadAssetBitmap("ht3.dmt");
		cardBitmaps[5] = loadAssetBitmap("redt3.dmt");
		cardBitmaps[6] = loadAssetBitmap("mh3.dmt");
		++loadProgress;
		MainUI.instance.updateLoading();
		cardBitmaps[7] = loadAssetBitmap("fk3.dmt");
		cardBitmaps[8] = loadAssetBitmap("ht4.dmt");
		cardBitmaps[9] = loadAssetBitmap("redt4.dmt");
		cardBitmaps[10] = loadAssetBitmap("mh4.dmt");
		cardBitmaps[11] = loadAssetBitmap("fk4.dmt");
		cardBitmaps[12] = loadAssetBitmap("ht5.dmt");
		cardBitmaps[13] = loadAssetBitmap("redt5.dmt");
		++loadProgress;
		MainUI.instance.updateLoading();
		cardBitmaps[14] = loadAssetBitmap("mh5.dmt");
		cardBitmaps[15] = loadAssetBitmap("fk5.dmt");
		cardBitmaps[16] = loadAssetBitmap("ht6.dmt");
		cardBitmaps[17] = loadAssetBitmap("redt6.dmt");
		cardBitmaps[18] = loadAssetBitmap("mh6.dmt");
		cardBitmaps[19] = loadAssetBitmap("fk6.dmt");
		cardBitmaps[20] = loadAssetBitmap("ht7.dmt");
		++loadProgress;
		MainUI.instance.updateLoading();
		cardBitmaps[21] = loadAssetBitmap("redt7.dmt");
		cardBitmaps[22] = loadAssetBitmap("mh7.dmt");
		cardBitmaps[23] = loadAssetBitmap("fk7.dmt");
		cardBitmaps[24] = loadAssetBitmap("ht8.dmt");
		cardBitmaps[25] = loadAssetBitmap("redt8.dmt");
		cardBitmaps[26] = loadAssetBitmap("mh8.dmt");
		cardBitmaps[27] = loadAssetBitmap("fk8.dmt");
		cardBitmaps[28] = loadAssetBitmap("ht9.dmt");
		++loadProgress;
		MainUI.instance.updateLoading();
		cardBitmaps[29] = loadAssetBitmap("redt9.dmt");
		cardBitmaps[30] = loadAssetBitmap("mh9.dmt");
		cardBitmaps[31] = loadAssetBitmap("fk9.dmt");
		cardBitmaps[32] = loadAssetBitmap("ht10.dmt");
		cardBitmaps[33] = loadAssetBitmap("redt10.dmt");
		cardBitmaps[34] = loadAssetBitmap("mh10.dmt");
		cardBitmaps[35] = loadAssetBitmap("fk10.dmt");
		cardBitmaps[36] = loadAssetBitmap("ht11.dmt");
		cardBitmaps[37] = loadAssetBitmap("redt11.dmt");
		cardBitmaps[38] = loadAssetBitmap("mh11.dmt");
		++loadProgress;
		MainUI.instance.updateLoading();
		cardBitmaps[39] = loadAssetBitmap("fk11.dmt");
		cardBitmaps[40] = loadAssetBitmap("ht12.dmt");
		cardBitmaps[41] = loadAssetBitmap("redt12.dmt");
		cardBitmaps[42] = loadAssetBitmap("mh12.dmt");
		cardBitmaps[43] = loadAssetBitmap("fk12.dmt");
		cardBitmaps[44] = loadAssetBitmap("ht13.dmt");
		cardBitmaps[45] = loadAssetBitmap("redt13.dmt");
		cardBitmaps[46] = loadAssetBitmap("mh13.dmt");
		++loadProgress;
		MainUI.instance.updateLoading();
		cardBitmaps[47] = loadAssetBitmap("fk13.dmt");
		cardBitmaps[48] = loadAssetBitmap("ht1.dmt");
		cardBitmaps[49] = loadAssetBitmap("redt1.dmt");
		cardBitmaps[50] = loadAssetBitmap("mh1.dmt");
		cardBitmaps[51] = loadAssetBitmap("fk1.dmt");
		cardBitmaps[52] = loadAssetBitmap("j1.dmt");
		cardBitmaps[53] = loadAssetBitmap("j2.dmt");
		++loadProgress;
		MainUI.instance.updateLoading();
		
		// Optimize size
		for (int i = 0; i < 54; ++i) {
			cardBitmaps[i] = Bitmap.createScaledBitmap(cardBitmaps[i],
						cardWidth, cardHeight, true);
		}
		
		cardBackBitmap = loadAssetBitmap("cardback.dmt");
		btnChuBitmap = loadAssetBitmap("btnchu.dmt");
		btnChuDisabledBitmap = loadAssetBitmap("btnchu_d.dmt");
		qiangBitmap = loadAssetBitmap("qiang.dmt");
		qiangDisabledBitmap = loadAssetBitmap("qiang_d.dmt");
		buQiangBitmap = loadAssetBitmap("buqiang.dmt");
		++loadProgress;
		MainUI.instance.updateLoading();
		buQiangDisabledBitmap = loadAssetBitmap("buqiang_d.dmt");
		buChuBitmap = loadAssetBitmap("buchu.dmt");
		buChuDisabledBitmap = loadAssetBitmap("buchu_d.dmt");
		++loadProgress;
		MainUI.instance.updateLoading();
		qiangSignBitmap = loadAssetBitmap("qiang_sign.dmt");
		buQiangSignBitmap = loadAssetBitmap("buqiang_sign.dmt");
		numberBitmap = loadAssetBitmap("number.dmt");
		++loadProgress;
		MainUI.instance.updateLoading();
		yBeiBitmap = loadAssetBitmap("y_bei.dmt");
		dizhuBitmap = loadAssetBitmap("dizhu.dmt");
		nongBitmap = loadAssetBitmap("nong.dmt");
		nvdiBitmap = loadAssetBitmap("nvdi.dmt");
		nvnongBitmap = loadAssetBitmap("nvnong.dmt");
		buChuSignBitmap = loadAssetBitmap("buchu_sign.dmt");
		++loadProgress;
		MainUI.instance.updateLoading();

		// Optimize size
		cardBackBitmap = Bitmap.createScaledBitmap(cardBackBitmap,
						smallCardWidth, smallCardHeight, true);
		btnChuBitmap = Bitmap.createScaledBitmap(btnChuBitmap,
				buttonSize.x, buttonSize.y, true);
		qiangBitmap = Bitmap.createScaledBitmap(qiangBitmap,
				buttonSize.x, buttonSize.y, true);
		qiangDisabledBitmap = Bitmap.createScaledBitmap(qiangDisabledBitmap,
				buttonSize.x, buttonSize.y, true);
		buQiangBitmap = Bitmap.createScaledBitmap(buQiangBitmap,
				buttonSize.x, buttonSize.y, true);
		buQiangDisabledBitmap = Bitmap.createScaledBitmap(buQiangDisabledBitmap,
				buttonSize.x, buttonSize.y, true);
		buChuBitmap = Bitmap.createScaledBitmap(buChuBitmap,
				buttonSize.x, buttonSize.y, true);
		buChuDisabledBitmap = Bitmap.createScaledBitmap(buChuDisabledBitmap,
				buttonSize.x, buttonSize.y, true);
		buChuSignBitmap = Bitmap.createScaledBitmap(buChuSignBitmap,
				buttonSize.x, buttonSize.y * 8 / 10, true);
		qiangSignBitmap = Bitmap.createScaledBitmap(qiangSignBitmap,
				buttonSize.x, buttonSize.y * 8 / 10, true);
		buQiangSignBitmap = Bitmap.createScaledBitmap(buQiangSignBitmap,
				buttonSize.x, buttonSize.y * 8 / 10, true);
		dizhuBitmap = Bitmap.createScaledBitmap(dizhuBitmap,
				buttonSize.y, buttonSize.y, true);
		nongBitmap = Bitmap.createScaledBitmap(nongBitmap,
				buttonSize.y, buttonSize.y, true);
		nvdiBitmap = Bitmap.createScaledBitmap(nvdiBitmap,
				buttonSize.y, buttonSize.y, true);
		nvnongBitmap = Bitmap.createScaledBitmap(nvnongBitmap,
				buttonSize.y, buttonSize.y, true);
		btnChuDisabledBitmap = Bitmap.createScaledBitmap(btnChuDisabledBitmap,
				buttonSize.x, buttonSize.y, true);
		
		++loadProgress;
		MainUI.instance.updateLoading();
	}

	/**
	 * Third deck style with the same shared files and scaling; it ends with loadProgress at 11,
	 * still at least the 10 drawTable waits for.
	 */
	public void loadSolidDeckBitmaps() {
		loadProgress = 0;
		
		cardBitmaps[0] = loadAssetBitmap("s2s.dmt");
		cardBitmaps[1] = loadAssetBitmap("h2s.dmt");
		cardBitmaps[2] = loadAssetBitmap("c2s.dmt");
		cardBitmaps[3] = loadAssetBitmap("d2s.dmt");
		cardBitmaps[4] = loadAssetBitmap("s3s.dmt");
		cardBitmaps[5] = loadAssetBitmap("h3s.dmt");
		cardBitmaps[6] = loadAssetBitmap("c3s.dmt");
		++loadProgress;
		MainUI.instance.updateLoading();
		cardBitmaps[7] = loadAssetBitmap("d3s.dmt");
		cardBitmaps[8] = loadAssetBitmap("s4s.dmt");
		cardBitmaps[9] = loadAssetBitmap("h4s.dmt");
		cardBitmaps[10] = loadAssetBitmap("c4s.dmt");
		cardBitmaps[11] = loadAssetBitmap("d4s.dmt");
		cardBitmaps[12] = loadAssetBitmap("s5s.dmt");
		++loadProgress;
		MainUI.instance.updateLoading();
		cardBitmaps[13] = loadAssetBitmap("h5s.dmt");
		cardBitmaps[14] = loadAssetBitmap("c5s.dmt");
		cardBitmaps[15] = loadAssetBitmap("d5s.dmt");
		cardBitmaps[16] = loadAssetBitmap("s6s.dmt");
		cardBitmaps[17] = loadAssetBitmap("h6s.dmt");
		cardBitmaps[18] = loadAssetBitmap("c6s.dmt");
		cardBitmaps[19] = loadAssetBitmap("d6s.dmt");
		++loadProgress;
		MainUI.instance.updateLoading();
		cardBitmaps[20] = loadAssetBitmap("s7s.dmt");
		cardBitmaps[21] = loadAssetBitmap("h7s.dmt");
		cardBitmaps[22] = loadAssetBitmap("c7s.dmt");
		cardBitmaps[23] = loadAssetBitmap("d7s.dmt");
		cardBitmaps[24] = loadAssetBitmap("s8s.dmt");
		cardBitmaps[25] = loadAssetBitmap("h8s.dmt");
		cardBitmaps[26] = loadAssetBitmap("c8s.dmt");
		++loadProgress;
		MainUI.instance.updateLoading();
		cardBitmaps[27] = loadAssetBitmap("d8s.dmt");
		cardBitmaps[28] = loadAssetBitmap("s9s.dmt");
		cardBitmaps[29] = loadAssetBitmap("h9s.dmt");
		cardBitmaps[30] = loadAssetBitmap("c9s.dmt");
		cardBitmaps[31] = loadAssetBitmap("d9s.dmt");
		cardBitmaps[32] = loadAssetBitmap("s10s.dmt");
		++loadProgress;
		MainUI.instance.updateLoading();
		cardBitmaps[33] = loadAssetBitmap("h10s.dmt");
		cardBitmaps[34] = loadAssetBitmap("c10s.dmt");
		cardBitmaps[35] = loadAssetBitmap("d10s.dmt");
		cardBitmaps[36] = loadAssetBitmap("s11s.dmt");
		cardBitmaps[37] = loadAssetBitmap("h11s.dmt");
		cardBitmaps[38] = loadAssetBitmap("c11s.dmt");
		cardBitmaps[39] = loadAssetBitmap("d11s.dmt");
		++loadProgress;
		MainUI.instance.updateLoading();
		cardBitmaps[40] = loadAssetBitmap("s12s.dmt");
		cardBitmaps[41] = loadAssetBitmap("h12s.dmt");
		cardBitmaps[42] = loadAssetBitmap("c12s.dmt");
		cardBitmaps[43] = loadAssetBitmap("d12s.dmt");
		cardBitmaps[44] = loadAssetBitmap("s13s.dmt");
		cardBitmaps[45] = loadAssetBitmap("h13s.dmt");
		++loadProgress;
		MainUI.instance.updateLoading();
		cardBitmaps[46] = loadAssetBitmap("c13s.dmt");
		cardBitmaps[47] = loadAssetBitmap("d13s.dmt");
		cardBitmaps[48] = loadAssetBitmap("s1s.dmt");
		cardBitmaps[49] = loadAssetBitmap("h1s.dmt");
		cardBitmaps[50] = loadAssetBitmap("c1s.dmt");
		cardBitmaps[51] = loadAssetBitmap("d1s.dmt");
		++loadProgress;
		MainUI.instance.updateLoading();
		cardBitmaps[52] = loadAssetBitmap("j1.dmt");
		cardBitmaps[53] = loadAssetBitmap("j2.dmt");
		
		// Optimize size
		for (int i = 0; i < 54; ++i) {
			cardBitmaps[i] = Bitmap.createScaledBitmap(cardBitmaps[i],
						cardWidth, cardHeight, true);
		}
		
		cardBackBitmap = loadAssetBitmap("cardback.dmt");
		btnChuBitmap = loadAssetBitmap("btnchu.dmt");
		btnChuDisabledBitmap = loadAssetBitmap("btnchu_d.dmt");
		qiangBitmap = loadAssetBitmap("qiang.dmt");
		qiangDisabledBitmap = loadAssetBitmap("qiang_d.dmt");
		buQiangBitmap = loadAssetBitmap("buqiang.dmt");
		buQiangDisabledBitmap = loadAssetBitmap("buqiang_d.dmt");
		buChuBitmap = loadAssetBitmap("buchu.dmt");
		buChuDisabledBitmap = loadAssetBitmap("buchu_d.dmt");
		++loadProgress;
		MainUI.instance.updateLoading();
		qiangSignBitmap = loadAssetBitmap("qiang_sign.dmt");
		buQiangSignBitmap = loadAssetBitmap("buqiang_sign.dmt");
		numberBitmap = loadAssetBitmap("number.dmt");
		yBeiBitmap = loadAssetBitmap("y_bei.dmt");
		dizhuBitmap = loadAssetBitmap("dizhu.dmt");
		nongBitmap = loadAssetBitmap("nong.dmt");
		nvdiBitmap = loadAssetBitmap("nvdi.dmt");
		nvnongBitmap = loadAssetBitmap("nvnong.dmt");
		buChuSignBitmap = loadAssetBitmap("buchu_sign.dmt");
		++loadProgress;
		MainUI.instance.updateLoading();

		// Optimize size
		cardBackBitmap = Bitmap.createScaledBitmap(cardBackBitmap,
						smallCardWidth, smallCardHeight, true);
		btnChuBitmap = Bitmap.createScaledBitmap(btnChuBitmap,
				buttonSize.x, buttonSize.y, true);
		qiangBitmap = Bitmap.createScaledBitmap(qiangBitmap,
				buttonSize.x, buttonSize.y, true);
		qiangDisabledBitmap = Bitmap.createScaledBitmap(qiangDisabledBitmap,
				buttonSize.x, buttonSize.y, true);
		buQiangBitmap = Bitmap.createScaledBitmap(buQiangBitmap,
				buttonSize.x, buttonSize.y, true);
		buQiangDisabledBitmap = Bitmap.createScaledBitmap(buQiangDisabledBitmap,
				buttonSize.x, buttonSize.y, true);
		buChuBitmap = Bitmap.createScaledBitmap(buChuBitmap,
				buttonSize.x, buttonSize.y, true);
		buChuDisabledBitmap = Bitmap.createScaledBitmap(buChuDisabledBitmap,
				buttonSize.x, buttonSize.y, true);
		buChuSignBitmap = Bitmap.createScaledBitmap(buChuSignBitmap,
				buttonSize.x, buttonSize.y * 8 / 10, true);
		qiangSignBitmap = Bitmap.createScaledBitmap(qiangSignBitmap,
				buttonSize.x, buttonSize.y * 8 / 10, true);
		buQiangSignBitmap = Bitmap.createScaledBitmap(buQiangSignBitmap,
				buttonSize.x, buttonSize.y * 8 / 10, true);
		dizhuBitmap = Bitmap.createScaledBitmap(dizhuBitmap,
				buttonSize.y, buttonSize.y, true);
		nongBitmap = Bitmap.createScaledBitmap(nongBitmap,
				buttonSize.y, buttonSize.y, true);
		nvdiBitmap = Bitmap.createScaledBitmap(nvdiBitmap,
				buttonSize.y, buttonSize.y, true);
		nvnongBitmap = Bitmap.createScaledBitmap(nvnongBitmap,
				buttonSize.y, buttonSize.y, true);
		btnChuDisabledBitmap = Bitmap.createScaledBitmap(btnChuDisabledBitmap,
				buttonSize.x, buttonSize.y, true);
		
		++loadProgress;
		MainUI.instance.updateLoading();
	}
	
	/**
	 * Chooses the table background from settings.bgIndex: -1 loads three app resources (the
	 * background plus shilingBitmap and jinduBitmap), 1 to 6 load the asset with that number, and
	 * any other value loads b0. The result is stretched to screenWidth by screenHeight, so
	 * layoutTable must run first.
	 */
	public void loadBackgroundBitmap() {
		if (backgroundBitmap != null) {
			backgroundBitmap = null;
		}
		
		switch (MainUI.instance.settings.bgIndex) {
		case -1:
			backgroundBitmap = BitmapFactory.decodeResource(MainUI.instance.getResources(), R.drawable.skbg);
			shilingBitmap = BitmapFactory.decodeResource(MainUI.instance.getResources(), R.drawable.shiling);
			jinduBitmap = BitmapFactory.decodeResource(MainUI.instance.getResources(), R.drawable.jindu);
			break;
		case 1:
			backgroundBitmap = loadAssetBitmap("b1.dmt");
			break;
		case 2:
			backgroundBitmap = loadAssetBitmap("b2.dmt");
			break;
		case 3:
			backgroundBitmap = loadAssetBitmap("b3.dmt");
			break;
		case 4:
			backgroundBitmap = loadAssetBitmap("b4.dmt");
			break;
		case 5:
			backgroundBitmap = loadAssetBitmap("b5.dmt");
			break;
		case 6:
			backgroundBitmap = loadAssetBitmap("b6.dmt");
			break;
		default:
			backgroundBitmap = loadAssetBitmap("b0.dmt");
			break;
		}

		backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, screenWidth, screenHeight, true);
		// The two overlay images keep their aspect ratio at two thirds of a card width, evaluated
		// left to right in integers: with cardWidth 128 the width is 85 and the heights are
		// 85*1153/804 = 121 and 85*182/168 = 92.
		shilingBitmap = Bitmap.createScaledBitmap(shilingBitmap, cardWidth*2/3, cardWidth*2/3*1153/804, true);
        jinduBitmap = Bitmap.createScaledBitmap(jinduBitmap, cardWidth*2/3, cardWidth*2/3*182/168, true);
	}

	/**
	 * Drops references so old images can be garbage collected before a reload; Bitmap.recycle is
	 * not called. backgroundBitmap, numberBitmap, yBeiBitmap and the two overlay images keep their
	 * references.
	 */
	public void recycleBitmaps() {
		for (int i = 0; i < 54; ++i) {
			cardBitmaps[i] = null;
		}

		cardBackBitmap = null;
		btnChuBitmap = null;
		qiangBitmap = null;
		qiangDisabledBitmap = null;
		buQiangBitmap = null;
		buQiangDisabledBitmap = null;
		buChuBitmap = null;
		buChuDisabledBitmap = null;
		buChuSignBitmap = null;
		qiangSignBitmap = null;
		buQiangSignBitmap = null;
		dizhuBitmap = null;
		nongBitmap = null;
		nvdiBitmap = null;
		nvnongBitmap = null;
		btnChuDisabledBitmap = null;
	}

	/**
	 * Paints one frame. The background always comes first; cards and controls follow only once
	 * loadProgress reaches 10, and the state code from MainUI.instance.GetState() picks the rest:
	 * 0x0C shows the qiang signs and buttons, 0x0D the three diCards, 0x11 played cards with the
	 * btnChu and buChu buttons, and 0x14 every seat's played cards. Any other state shows only the
	 * hands and stacks.
	 */
	public void drawTable(Canvas canvas) {
		canvas.drawBitmap(backgroundBitmap, 0, 0, null);
		if (MainUI.instance.settings.bgIndex == -1) {
			// In bgIndex -1 mode the overlays are placed by fractions of rightX and bottomY; with
			// rightX 1570 and bottomY 890 they land at x 1099 and 1334.5, y 44.5.
			canvas.drawBitmap(shilingBitmap, (float)(rightX*0.7),
					(float)(bottomY*0.05), null);
			canvas.drawBitmap(jinduBitmap, (float)(rightX*0.85),
					(float)(bottomY*0.05), null);
		}
		
		// 资源未加载完时只画背景
		if (loadProgress < 10) {
			return;
		}

		// Refreshing here keeps handCards and cardCount in step with the game before
		// drawPlayerHands lays them out.
		loadHandCards();
		drawPlayerHands(canvas);

		switch (MainUI.instance.GetState()) {
		case 0x0C: {
			drawMultiplier(canvas);
			for (int idx = 0; idx < 3; ++idx) {
				// A seat shows a sign only after GetQiangCheck reports it; GetIsQiang then picks
				// which sign, drawn 30 pixels below that seat's chuPoints and centred because it
				// is one button wide.
				if (MainUI.instance.GetQiangCheck(idx)) {
					if (MainUI.instance.GetIsQiang(idx)) {
						canvas.drawBitmap(qiangSignBitmap, 
								chuPoints[idx].x - buttonSize.x/2, 
								chuPoints[idx].y + 30, bitmapPaint);
					} else {
						canvas.drawBitmap(buQiangSignBitmap, 
								chuPoints[idx].x - buttonSize.x/2, 
								chuPoints[idx].y + 30, bitmapPaint);
					}
				}
				// Buttons appear only for seat 0 while MainUI.instance.IsWaiting(). pressedButton
				// 9 greys the left button and 8 the right, the same codes handleTouch sets for
				// those rectangles, so the greyed image follows the position whichever image
				// handMode places there.
				if (MainUI.instance.IsWaiting() && idx == 0) {
					// handMode swaps the sides of the two buttons
					if (MainUI.instance.settings.handMode) {
						if (pressedButton == 9) {
							canvas.drawBitmap(buQiangDisabledBitmap, leftButtonPos.x,
									leftButtonPos.y, null);
						} else {
							canvas.drawBitmap(buQiangBitmap, leftButtonPos.x,
									leftButtonPos.y, null);
						}
						
						if (pressedButton == 8) {
							canvas.drawBitmap(qiangDisabledBitmap, rightButtonPos.x,
									rightButtonPos.y, null);
						} else {
							canvas.drawBitmap(qiangBitmap, rightButtonPos.x,
									rightButtonPos.y, null);
						}
					}
					if (!MainUI.instance.settings.handMode) {
						if (pressedButton == 9) {
							canvas.drawBitmap(qiangDisabledBitmap, leftButtonPos.x,
									leftButtonPos.y, null);
						} else {
							canvas.drawBitmap(qiangBitmap, leftButtonPos.x,
									leftButtonPos.y, null);
						}
						
						if (pressedButton == 8) {
							canvas.drawBitmap(buQiangDisabledBitmap, rightButtonPos.x,
									rightButtonPos.y, null);
						} else {
							canvas.drawBitmap(buQiangBitmap, rightButtonPos.x,
									rightButtonPos.y, null);
						}
					}
				}
			}
			break;
		}
		case 0x0D:
			drawMultiplier(canvas);
			MainUI.instance.GetDiCards(diCards);
			// Centres three overlapped cards whose total width is cardWidth + 2 * (cardWidth /
			// overlapFactor). With the example sizes x = (1540 - 128 - 128) / 2 = 642 and y = (875
			// - 432) / 2 + 86 = 307, both measured from 0 rather than from leftX and topY.
			int x = this.rightX - this.leftX;
			x -= this.cardWidth;
			x -= this.cardWidth / overlapFactor * 2;
			x /= 2;
			int y = this.bottomY - this.topY;
			y -= this.cardHeight * 5 / 2;
			y = y / 2 + this.cardHeight / 2;
			drawCardRow(canvas, diCards, 0, 3, x,  
					y, cardWidth/overlapFactor);
			break;
		case 0x11:
			for (int idx = 0; idx < 3; ++idx) {
					// Each row is centred on chuPoints with a half-card step; for 3 cards and
					// cardWidth 128 the step is 64, leftOffset is 96 + 128 = 224, and the row
					// starts 112 pixels left of the point.
					int chuCount = MainUI.instance.GetChuPokerCount(idx);
					int offset = this.cardWidth / 2;
					int leftOffset = smallCardWidth + (chuCount - 1) * offset;
					// The seat returned by GetWantChutIndex is skipped, so the seat about to act
					// shows nothing here; every other seat shows its played cards or, when
					// GetChuCheck reports it, the buChu sign.
					if (idx != MainUI.instance.GetWantChutIndex()) {
						if (chuCount > 0) {
							drawChuCards(
									canvas,
									idx,
									chuPoints[idx].x
											- leftOffset / 2,
									chuPoints[idx].y,
									offset);
						} else if (MainUI.instance.GetChuCheck(idx)) {
							canvas.drawBitmap(buChuSignBitmap,
									chuPoints[idx].x - buttonSize.x/2,
									chuPoints[idx].y + 30, bitmapPaint);
						}
					}
					drawMultiplier(canvas);
					// Seat 0's buttons are drawn only while MainUI.instance.IsWaiting();
					// pressedButton 7 greys the left image and 6 the right, the codes handleTouch
					// sets in state 0x11.
					if (MainUI.instance.IsWaiting()) {
						if (0 == idx) {
							// handMode swaps the sides of the two buttons
							if (MainUI.instance.settings.handMode) {
								if (pressedButton == 7) {
									canvas.drawBitmap(buChuDisabledBitmap, leftButtonPos.x,
										leftButtonPos.y, null);
								} else {
								    canvas.drawBitmap(buChuBitmap, leftButtonPos.x,
										leftButtonPos.y, null);
								}

								if (pressedButton == 6) {
									canvas.drawBitmap(btnChuDisabledBitmap, rightButtonPos.x,
										rightButtonPos.y, null);
								} else { 
							       canvas.drawBitmap(btnChuBitmap, rightButtonPos.x,
										rightButtonPos.y, null);
								}
							}
							
							if (!MainUI.instance.settings.handMode) {
								if (pressedButton == 7) {
									canvas.drawBitmap(btnChuDisabledBitmap, leftButtonPos.x,
										leftButtonPos.y, null);
								} else {
								    canvas.drawBitmap(btnChuBitmap, leftButtonPos.x,
										leftButtonPos.y, null);
								}

								if (pressedButton == 6) {
									canvas.drawBitmap(buChuDisabledBitmap, rightButtonPos.x,
										rightButtonPos.y, null);
								} else { 
							       canvas.drawBitmap(buChuBitmap, rightButtonPos.x,
										rightButtonPos.y, null);
								}
							}
						} 
					}
			}
			break;
		// Unlike 0x11, no seat is skipped and no buttons are drawn. With no played cards
		// leftOffset becomes smallCardWidth - cardWidth / 2, 96 - 64 = 32 in the example, so the
		// sign starts 16 pixels left of the point instead of half a button width.
		case 0x14:
			drawMultiplier(canvas);
			for (int idx = 0; idx < 3; ++idx) {
				int chuCount = MainUI.instance.GetChuPokerCount(idx);
				int offset = cardWidth / 2;
				int leftOffset = smallCardWidth + (chuCount - 1) * offset;
				if (chuCount > 0) {
					drawChuCards(
							canvas,
							idx,
							chuPoints[idx].x
									- leftOffset / 2,
							chuPoints[idx].y,
							offset);
				} else if (MainUI.instance.GetChuCheck(idx)) {
					canvas.drawBitmap(buChuSignBitmap,
							chuPoints[idx].x - leftOffset/2,
							chuPoints[idx].y + 30, bitmapPaint);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * cardId must be an index from 0 to 53 into cardBitmaps, as GetImgIndex returns.
	 */
	public void drawCard(Canvas canvas, int cardId, int x, int y) {
		canvas.drawBitmap(cardBitmaps[cardId], x, y, null);
	}

	/**
	 * Draws count cards from cards[start] left to right, advancing startX by cardSpacing each
	 * time, and returns the x one step past the last card. A card whose GetImgIndex is negative
	 * leaves a gap but still advances x. Positions are start + idx, the same indices isSelected,
	 * markedIndices and selectedIndices use.
	 */
	int drawHandCards(Canvas canvas, byte[] cards, int start, int count,
			int startX, int startY, int cardSpacing) {
		for (int idx = 0; idx < count; ++idx) {
			int imgIndex = MainUI.instance.GetImgIndex(cards[idx + start]);
			if (imgIndex > -1) {
				if (isSelected(idx + start)) {
					this.drawCard(canvas, imgIndex, startX,
							startY - selectLift);
				} else {
					this.drawCard(canvas, imgIndex, startX,
							startY);
				}
			}
			// startX advances before the mark overlay is drawn, so the overlay's left edge is
			// recovered as startX - cardSpacing.
			startX += cardSpacing;
			// 覆盖一层半透明灰色标记被划过的牌
			for (Integer markedIdx : MainUI.instance.panelView.markedIndices) {
				if (idx + start == markedIdx) {
					highlightPaint.setStrokeWidth(50);
					if (count - 1 == markedIdx - start) {
						int selectY = isSelected(idx+start)?startY-selectLift:startY;
						RectF markRect = new RectF(
								startX-cardSpacing,
								selectY,
								startX-cardSpacing+cardWidth,
								selectY+cardHeight);
						highlightPaint.setStyle(Paint.Style.FILL);
						highlightPaint.setARGB(200, 128, 138, 135);
						canvas.drawRect(markRect, highlightPaint);
					} else {
						
						int selectY = isSelected(idx+start)?startY-selectLift:startY;
						RectF markRect = new RectF(
								startX-cardSpacing,
								selectY,
								startX-cardSpacing+cardWidth,
								selectY+cardHeight);
						highlightPaint.setStyle(Paint.Style.FILL);
						highlightPaint.setARGB(200, 128, 138, 135);
						canvas.drawRect(markRect, highlightPaint);
					}
				}
			}
		}
		return startX;
	}

	/**
	 * Same layout as drawHandCards without the selection lift or mark overlays; used for the three
	 * diCards and for played cards.
	 */
	int drawCardRow(Canvas canvas, byte[] cards, int start, int count,
			int startX, int startY, int cardSpacing) {
		for (int idx = 0; idx < count; ++idx) {
			int imgIndex = MainUI.instance.GetImgIndex(cards[idx + start]);
			if (imgIndex > -1) {
				this.drawCard(canvas, imgIndex, startX,
						startY);
			}
			startX += cardSpacing;
		}
		return startX;
	}
	
	public void drawCardBack(Canvas canvas, int x, int y) {
		canvas.drawBitmap(cardBackBitmap, x, y, null);
	}

	/**
	 * Lays out seat 0's cards and the opponents' stacks every frame. Card spacing shrinks to fit
	 * rightX - leftX but never exceeds two thirds of a card: with 17 cards and the example sizes
	 * (1540 - 128) / 16 = 88 is capped at 85, leaving (1412 - 1360) / 2 = 26 to centre the row,
	 * which starts at x 56.
	 */
	void drawPlayerHands(Canvas canvas) {
		int maxSpacing = cardWidth * 2 / 3;
		this.baseY = (int) (bottomY - cardHeight * 1.7);

		if (this.handCount > 0) {
			if (1 == this.handCount)
				this.handSpacing = this.cardWidth;
			else
				this.handSpacing = (this.rightX - this.leftX - this.cardWidth)
						/ (this.handCount - 1);
			if (this.handSpacing > maxSpacing)
				this.handSpacing = maxSpacing;
			this.handStartX = (this.rightX - this.leftX - this.cardWidth - (this.handCount - 1)
					* this.handSpacing) / 2;
			drawHandCards(canvas, handCards, 0, handCount, this.leftX + this.handStartX, 
					this.baseY, this.handSpacing);

		}

		// The bottom row rests one card height above bottomY, 717 in the example. The 1 ==
		// cardCount branch avoids dividing by zero; with cardCount 0 the divisor is -1, the
		// spacing goes negative and drawHandCards is given count 0, so no cards are drawn.
		this.handY = this.bottomY - this.cardHeight;
		if (1 == this.cardCount)
			this.bottomSpacing = this.cardWidth;
		else
			this.bottomSpacing = (this.rightX - this.leftX - this.cardWidth)
					/ (this.cardCount - 1);
		if (this.bottomSpacing > maxSpacing)
			this.bottomSpacing = maxSpacing;
		this.bottomRowX = (this.rightX - this.leftX - this.cardWidth - (this.cardCount - 1)
				* this.bottomSpacing) / 2;
		// A badge for seat 0 appears only once GetDiZhuIndex returns something other than -1; seat
		// 0 gets a dizhu-type image when it holds that index and a nong-type image otherwise.
		int diZhuIdx = MainUI.instance.GetDiZhuIndex();
		if (-1 != diZhuIdx) {
			if (diZhuIdx == 0) {
				// selfManVoice picks between the dizhuBitmap/nongBitmap pair and the
				// nvdiBitmap/nvnongBitmap pair for seat 0's badge. The badge is placed left of the
				// left button, just above the bottom row.
				if (MainUI.instance.settings.selfManVoice)
					canvas.drawBitmap(dizhuBitmap, leftButtonPos.x - dizhuBitmap.getWidth(), handY - dizhuBitmap.getHeight(), null);
				else 
					canvas.drawBitmap(nvdiBitmap, leftButtonPos.x - nvdiBitmap.getWidth(), handY - nvdiBitmap.getHeight(), null);
			} else {
				if (MainUI.instance.settings.selfManVoice)
					canvas.drawBitmap(nongBitmap, leftButtonPos.x - nongBitmap.getWidth(), handY - nongBitmap.getHeight(), null);
				else
					canvas.drawBitmap(nvnongBitmap, leftButtonPos.x - nvnongBitmap.getWidth(), handY - nvnongBitmap.getHeight(), null);
			}
		}
		
		// The bottom row starts at position handCount, so its indices continue after any upper-row
		// cards and match the positions used by selection and marks.
		drawHandCards(canvas, handCards, handCount, cardCount, 
				this.leftX + this.bottomRowX, this.handY, this.bottomSpacing);

        // Opponent stacks use two thirds of the space above baseY, less one small card, split into
        // 24 steps: (386 - 129) / 24 = 10 pixels per card in the example. Seat 2 is drawn at leftX
        // and seat 1 flush with rightX.
        int y = this.baseY - this.topY ;

        int space = y * 2 /3 - this.smallCardHeight;
        int interval = space/24;

		drawOpponentCards(canvas, 2, this.leftX, this.topY + this.smallCardHeight  , interval);
		drawOpponentCards(canvas, 1, this.rightX - this.smallCardWidth, this.topY + this.smallCardHeight, interval);
        // The score line is drawn left-aligned at leftX, 2 pixels above the bottom row, in a size
        // that follows the card height.
        textPaint.setColor(Color.WHITE);
        int fontSize = this.cardHeight / 4;
        textPaint.setTextSize(fontSize);
        canvas.drawText("积分:"+MainUI.instance.scoreManager.displayedScore, this.leftX, this.bottomY - cardHeight - 2, textPaint);
	}

	/**
	 * Renders the multiplier from GetBeiShu as a row of number images followed by yBeiBitmap,
	 * centred on MainUI.instance.screenWidth just above the bottom row. numberBitmap is split into
	 * a 10 by 1 grid of tiles and passed with the number string to TileUtils.composeBitmaps; the
	 * returned list must not be empty, because entry 0's width sets the centring.
	 */
	public void drawMultiplier(Canvas canvas) {
		List<Bitmap> numberList = TileUtils.composeBitmaps(MainUI.instance.GetBeiShu()+"",TileUtils.splitBitmap(numberBitmap, 10, 1));
		// Each entry is scaled to 20:26 of the row height; with buttonSize.y 133 the height is 88
		// and the width 67, so a two-entry list at screen width 1600 starts at (1600 - 134 - 88) /
		// 2 = 689.
		int middleH = this.buttonSize.y * 2/3;
		for (int i = 0; i < numberList.size(); i++) {
			numberList.set(i, Bitmap.createScaledBitmap(numberList.get(i), middleH*20/26, middleH, true ));
		}		
		// yBeiBitmap is replaced by a new square copy on every call, so it always ends up middleH
		// on each side.
		yBeiBitmap = Bitmap.createScaledBitmap(yBeiBitmap, middleH, middleH, true );
		int x = (MainUI.instance.screenWidth - numberList.size()*numberList.get(0).getWidth() - middleH)/2;
		int nWidth=0, nHeight=0;
		for (int i = 0; i < numberList.size(); i++) {
			// After the loop nWidth is the total width of all entries and nHeight the last entry's
			// height; together they place yBeiBitmap right after the numbers on the same bottom
			// line.
			nWidth = (i+1)*numberList.get(i).getWidth();
			nHeight = numberList.get(i).getHeight();
			canvas.drawBitmap(numberList.get(i), x+numberList.get(i).getWidth()*i, this.bottomY-cardHeight- numberList.get(i).getHeight(), bitmapPaint);
		}
		
		canvas.drawBitmap(yBeiBitmap, x+nWidth, this.bottomY-cardHeight- nHeight, bitmapPaint);
	}


	/**
	 * GetChuCards fills chuCards for the given seat and returns how many cards to draw.
	 */
	void drawChuCards(Canvas canvas, int idx, int startX, int startY,
			int offset) {
		int chuCount = MainUI.instance.GetChuCards(idx, chuCards);
		drawCardRow(canvas, chuCards, 0, chuCount,
				startX, startY, offset);
	}

	/**
	 * Draws one card back per card, each interval pixels below the last, then the seat's badge one
	 * card height below where the next back would go. No badge appears while GetDiZhuIndex returns
	 * -1.
	 */
	void drawOpponentCards(Canvas canvas, int idx, int x, int y, int interval) {
		int cardCount = MainUI.instance.GetCardCount(idx);
		for (int i = 0; i < cardCount; ++i) {
			drawCardBack(canvas, x, y);
			y += interval;
		}

		int dizhu = MainUI.instance.GetDiZhuIndex();
		if (dizhu == -1)
			return;

		// When choosing between the two badge sets, seat 1 follows rightManVoice and seat 2
		// follows leftManVoice. Any other seat uses the dizhuBitmap/nongBitmap set.
		boolean manVoice = true;
		if (idx == 1) {
			manVoice = MainUI.instance.settings.rightManVoice;
		} else if (idx == 2) {
			manVoice = MainUI.instance.settings.leftManVoice;
		}
		
		if (idx == dizhu) {
			if (manVoice)
				canvas.drawBitmap(dizhuBitmap, x, y + cardHeight, null);
			else 
				canvas.drawBitmap(nvdiBitmap, x, y + cardHeight, null);
		} else {
			if (manVoice)
				canvas.drawBitmap(nongBitmap, x, y + cardHeight, null);
			else 
				canvas.drawBitmap(nvnongBitmap, x, y + cardHeight, null);
		}
	}

	/**
	 * Handles a touch-down. In bgIndex -1 mode only a tap inside 40-59% of the width and 80-97% of
	 * the height counts: it signs in first, and on a later tap after login starts the game once.
	 * Otherwise it clears pressedButton and, in states 0x0C and 0x11 while waiting, records a hit
	 * button for greying and repaints.
	 */
	void handleTouch(float x, float y) {
		float normalizedX = x / screenWidth;
		float normalizedY = y / screenHeight;

		if(MainUI.instance.settings.bgIndex==-1) {
			if(normalizedX>0.40 && normalizedX<0.59) {
				if(normalizedY>0.80 && normalizedY<0.97) {
					if(!MainUI.instance.loggedIn)
						MainUI.instance.signIn();
					else if(!MainUI.instance.dataLoaded) {
                        // Order matters here: loadSettings runs before loadBackgroundBitmap, which
                        // reads settings.bgIndex, and dataLoaded is set last so a repeated tap
                        // skips this block.
                        MainUI.instance.settings.checkSignature(7);
                        MainUI.instance.InitData();
						MainUI.gameStarted = true;
						MainUI.instance.settings.loadSettings();
						loadBackgroundBitmap();
						MainUI.instance.newButton.setVisibility(View.GONE);
						MainUI.instance.panelView.dispatchState();
						MainUI.instance.settings.playButtonSound(1);
						MainUI.instance.dataLoaded = true;
					    boolean agreed = MainUI.instance.getSharedPreferences(MainUI.packageName, Context.MODE_PRIVATE)
					            .getBoolean("ysxy", false);
					    Log.i("","ysxysate"+ agreed);
					    // loadBannerAd runs only when the "ysxy" preference is already
					    // true; its default is false.
					    if(agreed){
							MainUI.instance.loadBannerAd();
						}
					}
				}
			}
		} else {
			// Clearing the code first means a touch outside both buttons leaves neither of them
			// drawn greyed.
			pressedButton = -1;
			switch (MainUI.instance.GetState()) {
				case 0x0C:
					if (MainUI.instance.IsWaiting()) {
						// Hit tests use strict bounds, so a touch exactly on a button's edge
						// misses. In this state the right button maps to 8 and the left to 9, the
						// codes drawTable greys.
						if (x > rightButtonPos.x
								&& x < rightButtonPos.x + buttonSize.x) {
							if (y > rightButtonPos.y
									&& y < rightButtonPos.y
											+ buttonSize.y) {
								pressedButton = 8;
								MainUI.instance.panelView.invalidate();
							}
						}
						if (x > leftButtonPos.x
								&& x < leftButtonPos.x + buttonSize.x) {
							if (y > leftButtonPos.y
									&& y < leftButtonPos.y
											+ buttonSize.y) {
								pressedButton = 9;
								MainUI.instance.panelView.invalidate();
							}
						}

						// hitTest is still tried after a button hit.
						if (MainUI.instance.panelView.hitTest(x, y)) {
							MainUI.instance.panelView.invalidate();
						}
					}
					break;
				case 0x11:
					if (MainUI.instance.IsWaiting()) {
						// In this state the right button maps to 6 and the left to 7.
						if (x > rightButtonPos.x
								&& x < rightButtonPos.x + buttonSize.x) {
							if (y > rightButtonPos.y
									&& y < rightButtonPos.y
											+ buttonSize.y) {
								pressedButton = 6;
								MainUI.instance.panelView.invalidate();
							}
						}
						if (x > leftButtonPos.x
								&& x < leftButtonPos.x + buttonSize.x) {
							if (y > leftButtonPos.y
									&& y < leftButtonPos.y
											+ buttonSize.y) {
								pressedButton = 7;
								MainUI.instance.panelView.invalidate();
							}
						}

						if (MainUI.instance.panelView.hitTest(x, y)) {
							MainUI.instance.panelView.invalidate();
						}
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Handles a touch-up: first settles any cards marked during the gesture, then in states 0x0C
	 * and 0x11 fires the action of the button under the finger. Sides follow handMode exactly as
	 * drawTable draws them, so the action matches the image touched: with handMode on, the right
	 * button calls handleBid in 0x0C and handlePlayerTurn in 0x11.
	 */
	boolean handleRelease(float x, float y) {
		// The greyed look ends on release whether or not a button was hit.
		pressedButton = -1;
		// Marks gathered while dragging take effect only here, at release, and the repaint shows
		// the new selection.
		if (MainUI.instance.panelView.markedIndices.size() > 0) {
			// allSelectable decides whether the marked cards toggle their selection or are
			// only unmarked. The list is cleared either way.
			if (MainUI.instance.panelView.allSelectable()) {
				for (Integer markedIdx : MainUI.instance.panelView.markedIndices) {
					toggleCardSelection(markedIdx);
				}
			} else {
				for (Integer markedIdx : MainUI.instance.panelView.markedIndices) {
					MainUI.instance.panelView.addSelectedIndex(markedIdx);
				}
			}
			
			MainUI.instance.panelView.markedIndices.clear();
			MainUI.instance.panelView.invalidate();
		}
		

		// Buttons are tested at the release point, not the press point, so sliding from one button
		// to the other fires the one under the finger.
		switch (MainUI.instance.GetState()) {
		case 0x0C:
			if (x > rightButtonPos.x
					&& x < rightButtonPos.x + buttonSize.x) {
				if (y > rightButtonPos.y
						&& y < rightButtonPos.y + buttonSize.y) {
					if (MainUI.instance.settings.handMode)
				        MainUI.instance.panelView.handleBid();
					else
						MainUI.instance.panelView.handleNoBid();
					return false;
				}
			}
			if (x > leftButtonPos.x
					&& x < leftButtonPos.x + buttonSize.x) {
				if (y > leftButtonPos.y
						&& y < leftButtonPos.y + buttonSize.y) {
					if (MainUI.instance.settings.handMode)
				        MainUI.instance.panelView.handleNoBid();
					else
						MainUI.instance.panelView.handleBid();
					return false;
				}
			}
			break;
		case 0x11:

			if (x > rightButtonPos.x
					&& x < rightButtonPos.x + buttonSize.x) {
				if (y > rightButtonPos.y
						&& y < rightButtonPos.y + buttonSize.y) {
					if (MainUI.instance.settings.handMode)
				        MainUI.instance.panelView.handlePlayerTurn();
					else
						MainUI.instance.panelView.handlePass();
					return false;
				}				
			}
			if (x > leftButtonPos.x
					&& x < leftButtonPos.x + buttonSize.x) {
				if (y > leftButtonPos.y
						&& y < leftButtonPos.y + buttonSize.y) {
					if (MainUI.instance.settings.handMode)
				        MainUI.instance.panelView.handlePass();
					else
						MainUI.instance.panelView.handlePlayerTurn();
					return false;
				}
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Linear scan of selectedIndices; each Integer entry is unboxed for the comparison, so values,
	 * not object identity, are matched.
	 */
	boolean isSelected(int index) {
		boolean ret = false;
		for (int idx = 0; idx < selectedIndices.size(); ++idx) {
			if (selectedIndices.get(idx) == index) {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Toggles one hand position and ignores indices outside 0 to GetCardCount(0) - 1. When
	 * showHints is on and this add makes exactly two selections, the two positions go to
	 * GetTiShiAsSelect, and if it returns true applyHint replaces the whole selection with the
	 * positions GetTiShiIndex returns.
	 */
	void toggleCardSelection(int index) {
		int size = MainUI.instance.GetCardCount(0);
		if (index >= 0 && index < size) {
			boolean isFound = false;
			for (int idx = 0; idx < selectedIndices.size(); ++idx) {
				if (selectedIndices.get(idx) == index) {
					selectedIndices.remove(idx);
					isFound = true;
				}
			}
			if (!isFound) {
				selectedIndices.add(index);
				// The hint check runs only on an add and only at size 2, so removing a card or
				// adding a third keeps the selection exactly as picked.
				if (MainUI.instance.settings.showHints && 2 == selectedIndices.size()) {
					int[] indexes = new int[selectedIndices.size()];
					for (int imdx = 0; imdx < selectedIndices.size(); ++imdx) {
						indexes[imdx] = selectedIndices.get(imdx);
					}
					if (MainUI.instance.GetTiShiAsSelect(indexes, selectedIndices.size())) {
						applyHint();
					}
				}
			}
		}
	}

	void clearSelection() {
		selectedIndices.clear();
	}

	/**
	 * Copies the card bytes at the selected positions into selectedCards in the order the
	 * positions were chosen; handCards must be current, as loadHandCards leaves it each frame.
	 */
	void updateSelectedCards() {
		selectedCount = selectedIndices.size();
		for (int idx = 0; idx < selectedCount; ++idx) {
			selectedCards[idx] = handCards[selectedIndices.get(idx)];
		}
	}

	/**
	 * Clears the selection and refills it with the count positions GetTiShiIndex writes into a
	 * 32-entry buffer; a count of 0 leaves nothing selected.
	 */
	void applyHint() {
		int[] indices = new int[32];
		int count = MainUI.instance.GetTiShiIndex(indices);
		selectedIndices.clear();
		for (int idx = 0; idx < count; ++idx) {
			selectedIndices.add(indices[idx]);
		}
	}

	public void onReady() {
	}

	/**
	 * Runs autoCallTask after 360 ms on the thread uiHandler is bound to.
	 */
	public void scheduleAutoCall() {
		uiHandler.postDelayed(autoCallTask, 360);
	}

	/**
	 * Looks up the hand type the seat just played with GetChuType and voices it; the returned
	 * label is not used here.
	 */
	public void showChuEffect(int seat, boolean isMale) {
		int pokerType = MainUI.instance.GetChuType(seat);
		announceChuType(pokerType, isMale);
	}

	/**
	 * Plays the voice sound for a hand type code and returns a Chinese label for it; unknown codes
	 * play nothing and return the default label. For codes 0x5C to 0x64, a play that
	 * GetJustChuIsFirst reports as not first gets the warning sound instead of the type sound, and
	 * the break inside those branches leaves the switch at once. isMale and female are
	 * complements, so exactly one voice set plays.
	 */
	String announceChuType(int type, boolean isMale) {
		boolean female = !isMale;
		String ret = "出错了";
		// Math.round(random * 3) yields 0 to 3, with 1 and 2 each about a third likely and 0 and 3
		// each a sixth; only the value 1 matters, in case 0x58.
		int warningPick = (int) Math.round(Math.random() * 3);
		switch (type) {
		case 0x58:
			ret = "四带对";
			// Here the warning replaces sound 33 only when the play is not first and warningPick
			// is 1, about one time in three; every other path plays sound 33.
			if (!MainUI.instance.GetJustChuIsFirst()) {
				if (warningPick == 1) {
					if (isMale) {
						MainUI.instance.settings.playManWarningSound();
						break;
					} else if (female) {
						MainUI.instance.settings.playWomanWarningSound();
						break;
					}
				} else {
					if (isMale) {
						MainUI.instance.settings.playManCardSound(33);
						break;
					} else if (female) {
						MainUI.instance.settings.playWomanCardSound(33);
						break;
					}
				}
			}
			if (isMale) {
				MainUI.instance.settings.playManCardSound(33);
			}
			if (female) {
				MainUI.instance.settings.playWomanCardSound(33);
			}
			break;

		// Singles name the rank from GetLastMaxPokerOrder: orders 14 and 15 map to sounds 1 and 2,
		// 16 and 17 to 14 and 15, and any other order plays the sound with the same number, so
		// order 9 plays sound 9.
		case 0x59:
			ret = "单个";
			if (isMale) {
				int LastMax = MainUI.instance.GetLastMaxPokerOrder();
				if (LastMax == 14) {
					MainUI.instance.settings.playManCardSound(1);
				} else if (LastMax == 15) {
					MainUI.instance.settings.playManCardSound(2);
				} else if (LastMax == 16) {
					MainUI.instance.settings.playManCardSound(14);
				} else if (LastMax == 17) {
					MainUI.instance.settings.playManCardSound(15);
				} else {
					MainUI.instance.settings.playManCardSound(LastMax);
				}
			}
			if (female) {
				int LastMax = MainUI.instance.GetLastMaxPokerOrder();
				if (LastMax == 14) {
					MainUI.instance.settings.playWomanCardSound(1);
				} else if (LastMax == 15) {
					MainUI.instance.settings.playWomanCardSound(2);
				} else if (LastMax == 16) {
					MainUI.instance.settings.playWomanCardSound(14);
				} else if (LastMax == 17) {
					MainUI.instance.settings.playWomanCardSound(15);
				} else {
					MainUI.instance.settings.playWomanCardSound(LastMax);
				}
			}
			break;
		// Pairs are offset by 15: order 14 plays 16, order 15 plays 17, and any other order plays
		// order + 15, so order 5 plays sound 20.
		case 0x5A:
			ret = "对子";
			if (isMale) {
				int LastMax = MainUI.instance.GetLastMaxPokerOrder();
				if (LastMax == 14) {
					MainUI.instance.settings.playManCardSound(16);
				} else if (LastMax == 15) {
					MainUI.instance.settings.playManCardSound(17);
				} else
					MainUI.instance.settings.playManCardSound(LastMax + 15);
			}
			if (female) {
				int LastMax = MainUI.instance.GetLastMaxPokerOrder();
				if (LastMax == 14) {
					MainUI.instance.settings.playWomanCardSound(16);
				} else if (LastMax == 15) {
					MainUI.instance.settings.playWomanCardSound(17);
				} else
					MainUI.instance.settings.playWomanCardSound(LastMax + 15);
			}
			break;
		// Orders 16 and 17 choose sound 40; any other bomb plays sound 35.
		case 0x5B:
			ret = "炸弹";
			if (isMale) {
				int LastMax = MainUI.instance.GetLastMaxPokerOrder();
				if (LastMax != 16 && LastMax != 17) {
					MainUI.instance.settings.playManCardSound(35);
				} else
					MainUI.instance.settings.playManCardSound(40);
			}
			if (female) {
				int LastMax = MainUI.instance.GetLastMaxPokerOrder();
				if (LastMax != 16 && LastMax != 17) {
					MainUI.instance.settings.playWomanCardSound(35);
				} else
					MainUI.instance.settings.playWomanCardSound(40);
			}
			break;
		case 0x5C:
			ret = "四带单";
			if (!MainUI.instance.GetJustChuIsFirst()) {
				if (isMale) {
					MainUI.instance.settings.playManWarningSound();
					break;
				} else if (female) {
					MainUI.instance.settings.playWomanWarningSound();
					break;
				}
			}
			if (isMale) {
				MainUI.instance.settings.playManCardSound(32);
			}
			if (female) {
				MainUI.instance.settings.playWomanCardSound(32);
			}
			break;
		case 0x5D:
			ret = "飞机带对";
			if (!MainUI.instance.GetJustChuIsFirst()) {
				if (isMale) {
					MainUI.instance.settings.playManWarningSound();
					break;
				} else if (female) {
					MainUI.instance.settings.playWomanWarningSound();
					break;
				}
			}
			if (isMale) {
				MainUI.instance.settings.playManCardSound(34);
			}
			if (female) {
				MainUI.instance.settings.playWomanCardSound(34);
			}
			break;
		case 0x5E:
			ret = "飞机带单";
			if (!MainUI.instance.GetJustChuIsFirst()) {
				if (isMale) {
					MainUI.instance.settings.playManWarningSound();
					break;
				} else if (female) {
					MainUI.instance.settings.playWomanWarningSound();
					break;
				}
			}
			if (isMale) {
				MainUI.instance.settings.playManCardSound(34);
			}
			if (female) {
				MainUI.instance.settings.playWomanCardSound(34);
			}
			break;
		case 0x5F:
			ret = "飞机不带";
			if (!MainUI.instance.GetJustChuIsFirst()) {
				if (isMale) {
					MainUI.instance.settings.playManWarningSound();
					break;
				} else if (female) {
					MainUI.instance.settings.playWomanWarningSound();
					break;
				}
			}
			if (isMale) {
				MainUI.instance.settings.playManCardSound(34);
			}
			if (female) {
				MainUI.instance.settings.playWomanCardSound(34);
			}
			break;
		case 0x60:
			ret = "三带对";
			if (!MainUI.instance.GetJustChuIsFirst()) {
				if (isMale) {
					MainUI.instance.settings.playManWarningSound();
					break;
				} else if (female) {
					MainUI.instance.settings.playWomanWarningSound();
					break;
				}
			}
			if (isMale) {
				MainUI.instance.settings.playManCardSound(31);
			}
			if (female) {
				MainUI.instance.settings.playWomanCardSound(31);
			}
			break;
		case 0x61:
			ret = "三带单";
			if (!MainUI.instance.GetJustChuIsFirst()) {
				if (isMale) {
					MainUI.instance.settings.playManWarningSound();
					break;
				} else if (female) {
					MainUI.instance.settings.playWomanWarningSound();
					break;
				}
			}
			if (isMale) {
				MainUI.instance.settings.playManCardSound(30);
			}
			if (female) {
				MainUI.instance.settings.playWomanCardSound(30);
			}
			break;
		case 0x62:
			// The deferred rank call below is reached only when the play is first; a play that is
			// not first breaks out after the warning, so nothing is scheduled.
			ret = "三不带";
			if (!MainUI.instance.GetJustChuIsFirst()) {
				if (isMale) {
					MainUI.instance.settings.playManWarningSound();
					break;
				} else if (female) {
					MainUI.instance.settings.playWomanWarningSound();
					break;
				}
			}
			if (isMale) {
				MainUI.instance.settings.playManCardSound(29);
			}
			if (female) {
				MainUI.instance.settings.playWomanCardSound(29);
			}
			// 稍后再报出三张的点数
			pendingOrder = MainUI.instance.GetLastMaxPokerOrder();
			// pendingManVoice carries the voice choice to autoCallTask; true selects the man's
			// sound set.
			this.pendingManVoice = isMale;
			scheduleAutoCall();
			break;
		case 0x63:
			ret = "连对";
			if (!MainUI.instance.GetJustChuIsFirst()) {
				if (isMale) {
					MainUI.instance.settings.playManWarningSound();
					break;
				} else if (female) {
					MainUI.instance.settings.playWomanWarningSound();
					break;
				}
			}
			if (isMale) {
				MainUI.instance.settings.playManCardSound(37);
			}
			if (female) {
				MainUI.instance.settings.playWomanCardSound(37);
			}
			break;
		case 0x64:
			ret = "连子";
			if (!MainUI.instance.GetJustChuIsFirst()) {
				if (isMale) {
					MainUI.instance.settings.playManWarningSound();
					break;
				} else if (female) {
					MainUI.instance.settings.playWomanWarningSound();
					break;
				}
			}
			if (isMale) {
				MainUI.instance.settings.playManCardSound(36);
			}
			if (female) {
				MainUI.instance.settings.playWomanCardSound(36);
			}
			break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * -1 means no rank call pending. autoCallTask only compares it with -1 and reads the rank
	 * again from GetLastMaxPokerOrder when it runs.
	 */
	int pendingOrder;

	/**
	 * Built with the no-argument constructor, so it binds to the Looper of the thread that
	 * constructs this view, and autoCallTask runs on that thread.
	 */
	Handler uiHandler = new Handler();

	/**
	 * Speaks the rank after the 0x62 sound: orders 14, 15 and 16 map to sounds 1, 2 and 3, and any
	 * other order plays the same number, so order 10 plays sound 10. pendingManVoice is read at
	 * run time, so another announceChuType call within the 360 ms can change which voice set
	 * plays.
	 */
	Runnable autoCallTask = new Runnable() {
		@Override
		public void run() {
			if (-1 == pendingOrder)
				return;
			if (pendingManVoice) {
				int LastMax = MainUI.instance.GetLastMaxPokerOrder();
				if (LastMax == 14) {
					MainUI.instance.settings.playManCardSound(1);
				} else if (LastMax == 15) {
					MainUI.instance.settings.playManCardSound(2);
				} else if (LastMax == 16) {
					MainUI.instance.settings.playManCardSound(3);
				} else
					MainUI.instance.settings.playManCardSound(LastMax);
			} else {
				int LastMax = MainUI.instance.GetLastMaxPokerOrder();
				if (LastMax == 14) {
					MainUI.instance.settings.playWomanCardSound(1);
				} else if (LastMax == 15) {
					MainUI.instance.settings.playWomanCardSound(2);
				} else if (LastMax == 16) {
					MainUI.instance.settings.playWomanCardSound(3);
				} else
					MainUI.instance.settings.playWomanCardSound(LastMax);
			}
		}
	};
	
	/**
	 * Reads a whole asset into memory, passes the buffer and the count actually read to
	 * MainUI.instance.GetPaiBytes, then decodes the buffer. The buffer size comes from
	 * available(). On IOException the stack trace is printed and null is returned, and
	 * try-with-resources closes the stream on both paths.
	 */
	Bitmap loadAssetBitmap(String fileName) {
		AssetManager am = MainUI.instance.getAssets();
		Bitmap image = null;
		try (InputStream is = am.open(fileName)) {
			int length = is.available();
			byte[] buffer = new byte[length];
			length = is.read(buffer, 0, length);
			// 资源文件经过处理，解码前先还原
			MainUI.instance.GetPaiBytes(buffer, length);
			// Decoding reads the whole buffer, not only the first length bytes.
			image = BitmapFactory.decodeStream(new ByteArrayInputStream(buffer));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}
}
