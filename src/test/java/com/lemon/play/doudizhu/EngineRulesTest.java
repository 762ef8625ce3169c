package com.lemon.play.doudizhu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The rules the game library keeps, through MainUI's native methods. A card byte is suit * 0x10 +
 * number (A = 1 .. K = 13, suits spade, heart, club, diamond); 0x4E and 0x4F are the jokers.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest {
    private final MainUI game = new MainUI();

    /** Cards of one number, one per suit from spades on; order 14 is A, 15 is 2. */
    private static byte[] of(int order, int count) {
        byte[] cards = new byte[count];
        for (int i = 0; i < count; i++) {
            cards[i] = (byte) (i * 0x10 + (order == 14 ? 1 : order == 15 ? 2 : order));
        }
        return cards;
    }

    private static byte[] join(byte[]... parts) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    private static final byte[] JOKERS = {0x4E, 0x4F};

    private int check(byte[] cards) {
        game.SetSelPokers(cards, cards.length);
        return game.PeopleCanChu();
    }

    /** Deals and bids until seat 0 is the landlord and leads. */
    private void dealUntilPlayerLeads() {
        for (int deal = 0; deal < 500; deal++) {
            deal(true);
            if (game.GetState() == 13 && game.GetDiZhuIndex() == 0) {
                game.DaDi();
                assertEquals(20, game.GetCardCount(0));
                assertEquals(10, game.ChuPai());
                return;
            }
        }
        fail("seat 0 never became the landlord");
    }

    private void deal(boolean grab) {
        game.SetState(10);
        game.Clear();
        game.PutCard();
        assertEquals(12, game.GetState());
        while (game.GetState() == 12) {
            if (game.QiangDiZhu()) {
                game.QiangDiZhu2(grab);
            }
        }
    }

    private boolean playerFollows() {
        return game.GetChuPokerCount(1) > 0 || game.GetChuPokerCount(2) > 0;
    }

    @Test
    public void eachPlayTypeIsRecognised() {
        game.InitData();
        byte[][] plays = {
                join(of(3, 4), of(4, 2), of(5, 2)), of(3, 1), of(3, 2), of(3, 4), join(of(3, 4), of(4, 1), of(5, 1)),
                join(of(3, 3), of(4, 3), of(5, 2), of(6, 2)), join(of(3, 3), of(4, 3), of(5, 1), of(6, 1)),
                join(of(3, 3), of(4, 3)), join(of(3, 3), of(4, 2)), join(of(3, 3), of(4, 1)), of(3, 3),
                join(of(3, 2), of(4, 2), of(5, 2)), join(of(3, 1), of(4, 1), of(5, 1), of(6, 1), of(7, 1)),
                JOKERS};
        int[] types = {0x58, 0x59, 0x5A, 0x5B, 0x5C, 0x5D, 0x5E, 0x5F, 0x60, 0x61, 0x62, 0x63, 0x64, 0x5B};
        for (int i = 0; i < plays.length; i++) {
            dealUntilPlayerLeads();
            assertEquals("play " + i, 0, check(plays[i]));
            assertEquals(11, game.ChuPai2());
            assertEquals("play " + i, types[i], game.GetChuType(0));
            assertTrue(game.GetJustChuIsFirst());
        }
        assertEquals(17, game.GetLastMaxPokerOrder());

        dealUntilPlayerLeads();
        assertEquals(-1, check(join(of(3, 1), of(4, 1))));
        assertEquals(-1, check(join(of(3, 1), of(4, 1), of(5, 1), of(6, 1))));
        assertEquals(-1, check(join(of(11, 1), of(12, 1), of(13, 1), of(14, 1), of(15, 1))));
        assertEquals(-4, check(new byte[0]));
        // A lead cannot pass.
        assertFalse(game.ChuPai2_Guo());
        assertEquals(10, game.ChuPai());
    }

    @Test
    public void playsBeatTheSameKindHigherBombsBeatOthersAndTheJokerPairBeatsAll() {
        game.InitData();
        boolean single = false, bomb = false, jokers = false;
        for (int hand = 0; hand < 3000 && !(single && bomb && jokers); hand++) {
            deal(hand % 2 == 0);
            if (game.GetState() != 13) {
                continue;
            }
            game.DaDi();
            int res = 10;
            while (res >= 10) {
                res = game.ChuPai();
                if (res != 10) {
                    continue;
                }
                if (playerFollows()) {
                    int seat = game.GetChuPokerCount(2) > 0 ? 2 : 1;
                    int type = game.GetChuType(seat);
                    int order = game.GetLastMaxPokerOrder();
                    if (type == 0x59 && order < 14) {
                        single = true;
                        assertEquals(0, check(of(order + 1, 1)));
                        assertEquals(-3, check(of(order, 1)));
                        assertEquals(-2, check(of(order + 1, 2)));
                        assertEquals(0, check(of(3, 4)));
                        assertEquals(0, check(JOKERS));
                    } else if (type == 0x5B && order < 17) {
                        bomb = true;
                        assertEquals(order == 15 ? -3 : 0, check(of(15, 4)));
                        assertEquals(-3, check(of(3, 4)));
                        assertEquals(-2, check(of(14, 1)));
                        assertEquals(0, check(JOKERS));
                    } else if (type == 0x5B) {
                        jokers = true;
                        assertEquals(-3, check(of(15, 4)));
                        assertEquals(-2, check(of(15, 1)));
                    }
                }
                if (game.GetTiShi()) {
                    int[] hint = new int[32];
                    byte[] cards = new byte[64];
                    game.GetCards(0, cards);
                    int n = game.GetTiShiIndex(hint);
                    byte[] selected = new byte[n];
                    for (int i = 0; i < n; i++) {
                        selected[i] = cards[hint[i]];
                    }
                    assertEquals("the hint is legal", 0, check(selected));
                    res = game.ChuPai2();
                } else {
                    assertTrue(game.ChuPai2_Guo());
                }
            }
            assertEquals(0, game.GetCardCount(res));
            assertFalse(game.IsBegined());
            assertTrue(game.GetBeiShu() >= 1);
        }
        assertTrue(single && bomb && jokers);
    }

    @Test
    public void whenNobodyGrabsTheCardsAreDealtAgain() {
        game.InitData();
        for (int hand = 0; hand < 500; hand++) {
            deal(false);
            if (game.GetState() == 10) {
                assertEquals(-1, game.GetDiZhuIndex());
                assertFalse(game.IsBegined());
                return;
            }
        }
        fail("someone always grabbed");
    }
}
