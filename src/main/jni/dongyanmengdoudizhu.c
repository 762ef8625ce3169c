/*
 * dongyanmengdoudizhu.c - rules engine of the three-seat landlord (dou di zhu)
 * game: the native methods of com.lemon.play.doudizhu.MainUI. One game per
 * process; all state is global.
 *
 * Card byte = suit * 0x10 + number; suit 0..3 = spade, heart, club, diamond;
 * number 1..13 = A, 2, 3 .. K (spade A 0x01, heart K 0x1D, diamond 2 0x32).
 * Small joker 0x4E, big joker 0x4F, 0 = no card.
 * Order: 3..13 for 3..K, A 14, 2 15, small joker 16, big joker 17.
 * Seats: 0 player (bottom), 1 right, 2 left; turns go 0 -> 1 -> 2 -> 0.
 * States: 0 idle, 10 deal, 12 bidding, 13 landlord known, 17 play, 20 over.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

typedef unsigned char u8;

/* play types, as GetChuType reports them */
enum { F22 = 0x58, SINGLE, PAIR, BOMB, F2, PLANE2, PLANE1, PLANE, T2, T1, TRIPLE, PAIRS, STRAIGHT };

static int state, waiting, begun, firstUsed = 1, seeded;
static int landlord = -1, beishu = 1, winner = -1;
static u8 hand[3][20], chu[3][20], di[3], sel[20], hint[20];
static int hcnt[3], chuN[3], chuType[3], chuChk[3], qChk[3], isQ[3];
static int bidFirst, bidTurn, grabs, lastGrab = -1;
static int want = -1, justOp = -1, justFirst, lastOrder;
static int curType, curLen, curOrder, curSeat = -1;  /* play to beat and who made it */
static int selN, hintN;

static void reset(void)
{
	memset(hand, 0, sizeof hand); memset(hcnt, 0, sizeof hcnt); memset(di, 0, sizeof di);
	memset(chuN, 0, sizeof chuN); memset(chuType, 0, sizeof chuType); memset(chuChk, 0, sizeof chuChk);
	memset(qChk, 0, sizeof qChk); memset(isQ, 0, sizeof isQ);
	landlord = lastGrab = want = justOp = curSeat = winner = -1;
	beishu = 1;
	waiting = bidTurn = grabs = justFirst = lastOrder = curType = curLen = curOrder = selN = hintN = 0;
}

/* ---- cards ---- */

static int ord(int c)
{
	int s = c >> 4, n = c & 15;
	if (c == 0x4E) return 16;
	if (c == 0x4F) return 17;
	if (s > 3 || n < 1 || n > 13) return 0;
	return n == 1 ? 14 : n == 2 ? 15 : n;
}

static int key(int c) { return ord(c) * 4 + 3 - ((c >> 4) & 3); }

static void sortc(u8 *c, int n)  /* descending order, spade first on ties */
{
	int i, j;
	u8 x;
	for (i = 1; i < n; i++) {
		for (x = c[i], j = i; j > 0 && key(c[j - 1]) < key(x); j--) c[j] = c[j - 1];
		c[j] = x;
	}
}

static void counts(const u8 *c, int n, int *k)
{
	memset(k, 0, 18 * sizeof(int));
	while (n-- > 0) k[ord(*c++)]++;
}

static int bombish(const int *k, int o) { return k[o] == 4 || (o >= 16 && k[16] && k[17]); }

static int inset(int c, const u8 *p, int n)
{
	while (n-- > 0) if (p[n] == c) return 1;
	return 0;
}

/* play type of c[0..n) or 0; *mo gets its main order */
static int analyze(const u8 *c, int n, int *mo)
{
	int k[18], i, j, o, lo = 18, hi = 0, d = 0, mx = 0, w, r, t;
	*mo = 0;
	if (n < 1 || n > 20) return 0;
	for (i = 0; i < n; i++)
		for (j = i + 1; j < n; j++)
			if (c[i] == c[j]) return 0;
	counts(c, n, k);
	if (k[0]) return 0;
	for (o = 3; o < 18; o++)
		if (k[o]) { d++; if (o < lo) lo = o; hi = o; if (k[o] > mx) mx = k[o]; }
	*mo = hi;
	if (n == 2 && k[16] && k[17]) return BOMB;
	if (d == 1) return n == 1 ? SINGLE : n == 2 ? PAIR : n == 3 ? TRIPLE : BOMB;
	if (mx <= 2 && d * mx == n && hi <= 14 && hi - lo + 1 == d && d >= (mx == 1 ? 5 : 3))
		return mx == 1 ? STRAIGHT : PAIRS;
	for (o = 17; k[o] != mx; o--);  /* highest of the biggest groups */
	if (mx == 3 && d == 2 && n <= 5) { *mo = o; return n == 4 ? T1 : T2; }
	if (mx == 4 && (n == 6 || n == 8)) {
		for (i = 3, j = 1; i < 18; i++) if (i != o && (k[i] & 1)) j = 0;
		if (n == 6 || j) { *mo = o; return n == 6 ? F2 : F22; }
	}
	for (w = 0; w < 3; w++) {  /* planes: w = kicker width per triple */
		if (n % (3 + w) || (r = n / (3 + w)) < 2) continue;
		for (t = 14; t - r + 1 >= 3; t--) {
			for (o = t - r + 1; o <= t && k[o] >= 3; o++);
			if (o <= t) continue;
			for (i = 3, j = 1; w == 2 && i < 18; i++)
				if ((k[i] - (i > t - r && i <= t ? 3 : 0)) & 1) j = 0;
			if (!j) continue;
			*mo = t;
			return w == 0 ? PLANE : w == 1 ? PLANE1 : PLANE2;
		}
	}
	return 0;
}

/* ---- rounds ---- */

static int leading(int s) { return curSeat < 0 || curSeat == s; }

static int beats(int type, int n, int mo)
{
	if (!curType) return 1;
	if (type == BOMB) return curType != BOMB || mo > curOrder;
	return type == curType && n == curLen && mo > curOrder;
}

static int canBeat(int s, int type, int n, int mo) { return type && (leading(s) || beats(type, n, mo)); }

static int doPlay(int s, const u8 *c, int n)
{
	int i, j, mo, type = analyze(c, n, &mo);
	u8 *h = hand[s];
	if ((justFirst = leading(s))) {  /* a new round: clear what the table shows */
		memset(chuN, 0, sizeof chuN); memset(chuType, 0, sizeof chuType); memset(chuChk, 0, sizeof chuChk);
	}
	for (i = 0; i < n; i++)
		for (j = 0; j < hcnt[s]; j++)
			if (h[j] == c[i]) { memmove(h + j, h + j + 1, hcnt[s] - j - 1); h[--hcnt[s]] = 0; break; }
	memmove(chu[s], c, n);
	sortc(chu[s], n);
	chuN[s] = n; chuType[s] = type; chuChk[s] = 1;
	curType = type; curLen = n; curOrder = lastOrder = mo; curSeat = justOp = s;
	if (type == BOMB) beishu *= 2;
	want = (s + 1) % 3;
	hintN = 0;
	if (hcnt[s]) return 11;
	begun = 0;
	return winner = s;
}

static int doPass(int s)
{
	chuN[s] = chuType[s] = 0; chuChk[s] = 1;
	justOp = s; want = (s + 1) % 3; hintN = 0;
	return 12;
}

/* ---- finding plays in a hand ---- */

static int take(const u8 *h, int hn, int o, int w, const u8 *p, int pn, u8 *out)
{
	int i, pass, m = 0;
	for (pass = 0; pass < 2; pass++)  /* preferred cards (p) first */
		for (i = 0; i < hn && m < w; i++)
			if (ord(h[i]) == o && inset(h[i], p, pn) == !pass) out[m++] = h[i];
	return m;
}

static int hasOrd(int o, const u8 *p, int pn)
{
	while (pn-- > 0) if (ord(p[pn]) == o) return 1;
	return 0;
}

/* builds a play of type/len whose main group tops at order t; nb: do not break bombs */
static int build(const u8 *h, int hn, int type, int len, int t, int nb, const u8 *p, int pn, u8 *out)
{
	int k[18], w = 1, r = 1, kw = 0, kn = 0, o, m = 0, pri, used = 0;
	switch (type) {
	case SINGLE: break;
	case PAIR: w = 2; break;
	case TRIPLE: w = 3; break;
	case T1: w = 3; kw = kn = 1; break;
	case T2: w = 3; kw = 2; kn = 1; break;
	case BOMB: if (len == 2) { if (t != 17) return 0; r = 2; } else w = 4; break;
	case F2: w = 4; kw = 1; kn = 2; break;
	case F22: w = 4; kw = 2; kn = 2; break;
	case STRAIGHT: r = len; break;
	case PAIRS: w = 2; r = len / 2; break;
	case PLANE: w = 3; r = len / 3; break;
	case PLANE1: w = 3; r = kn = len / 4; kw = 1; break;
	case PLANE2: w = 3; r = kn = len / 5; kw = 2; break;
	default: return 0;
	}
	if (w * r + kw * kn != len || t - r + 1 < 3 || t > 17 || (r > 1 && t > 14 && type != BOMB)) return 0;
	counts(h, hn, k);
	for (o = t - r + 1; o <= t; o++) {
		if (k[o] < w || (nb && type != BOMB && bombish(k, o))) return 0;
		m += take(h, hn, o, w, p, pn, out + m);
	}
	for (pri = 0; pri < 3 && used < kn; pri++)  /* kickers: selected, exact size, others */
		for (o = 3; o < 18 && used < kn; o++) {
			if ((o > t - r && o <= t) || k[o] < kw || (nb && bombish(k, o))) continue;
			if ((hasOrd(o, p, pn) ? 0 : k[o] == kw ? 1 : 2) != pri) continue;
			m += take(h, hn, o, kw, p, pn, out + m);
			used++;
		}
	return used == kn ? m : 0;
}

/* smallest play of type/len seat s may make now, holding all of p[0..pn) */
static int find(int s, int type, int len, int nb, const u8 *p, int pn, u8 *out)
{
	int t, i, m, mo;
	for (t = 3; t < 18; t++) {
		if (!(m = build(hand[s], hcnt[s], type, len, t, nb, p, pn, out))) continue;
		if (analyze(out, m, &mo) != type || !canBeat(s, type, m, mo)) continue;
		for (i = 0; i < pn && inset(p[i], out, m); i++);
		if (i == pn) return m;
	}
	return 0;
}

static int follow(int s, int bombs, int brk, u8 *out)
{
	int m = 0;
	if (curType != BOMB) {
		m = find(s, curType, curLen, 1, 0, 0, out);
		if (!m && brk) m = find(s, curType, curLen, 0, 0, 0, out);
	}
	if (!m && bombs) m = find(s, BOMB, 4, 0, 0, 0, out);
	if (!m && bombs) m = find(s, BOMB, 2, 0, 0, 0, out);
	return m;
}

static int lead(int s, u8 *out)
{
	const u8 *h = hand[s];
	int n = hcnt[s], k[18], o, e, m, mo;
	if (analyze(h, n, &mo)) { memmove(out, h, n); return n; }  /* all in one go */
	counts(h, n, k);
	for (o = 3; o < 18; o++) {  /* lowest group that is not a bomb */
		if (!k[o] || bombish(k, o)) continue;
		for (e = o; e < 15 && k[e] && !bombish(k, e); e++);
		if (k[o] == 1 && e - o >= 5 && (m = find(s, STRAIGHT, e - o, 1, 0, 0, out))) return m;
		if (k[o] == 3 && ((m = find(s, T1, 4, 1, 0, 0, out)) || (m = find(s, T2, 5, 1, 0, 0, out)))) return m;
		if ((m = find(s, k[o] == 1 ? SINGLE : k[o] == 2 ? PAIR : TRIPLE, k[o], 1, 0, 0, out))) return m;
	}
	if ((m = find(s, BOMB, 4, 0, 0, 0, out)) || (m = find(s, BOMB, 2, 0, 0, 0, out))) return m;
	out[0] = h[n - 1];
	return 1;
}

/* seats 1 and 2: cards to play, 0 to pass */
static int aiPlay(int s, u8 *out)
{
	int mo, few, type;
	if (leading(s)) return lead(s, out);
	type = analyze(hand[s], hcnt[s], &mo);
	if (canBeat(s, type, hcnt[s], mo)) {
		memmove(out, hand[s], hcnt[s]);
		return hcnt[s];
	}
	if (landlord != s && landlord != curSeat) return 0;  /* never beat a partner */
	few = hcnt[curSeat] <= 5;
	return follow(s, few, few, out);
}

static int aiGrab(int s)
{
	int k[18], o, v;
	counts(hand[s], hcnt[s], k);
	v = 3 * (k[16] + k[17]) + 2 * k[15] + k[14];
	for (o = 3; o < 16; o++) if (k[o] == 4) v += 4;
	return v >= 7;
}

static void answer(int s, int g)
{
	qChk[s] = 1; isQ[s] = g; justOp = s;
	if (g) { if (grabs++) beishu *= 2; lastGrab = s; }
	want = (bidFirst + ++bidTurn) % 3;
	if (bidTurn < 3) return;
	if (grabs) { landlord = want = lastGrab; state = 13; }
	else { state = 10; begun = 0; want = -1; }
}

static int check(void)  /* PeopleCanChu */
{
	int type, mo;
	if (selN <= 0) return -4;
	if (!(type = analyze(sel, selN, &mo))) return -1;
	if (leading(0) || beats(type, selN, mo)) return 0;
	return (type == curType && selN == curLen) || type == BOMB ? -3 : -2;
}

static const u8 kinds[13][4] = {  /* type, shortest, longest, step */
	{SINGLE, 1, 1, 1}, {PAIR, 2, 2, 1}, {TRIPLE, 3, 3, 1}, {T1, 4, 4, 1}, {T2, 5, 5, 1},
	{BOMB, 2, 4, 2}, {F2, 6, 6, 1}, {F22, 8, 8, 1}, {STRAIGHT, 5, 12, 1}, {PAIRS, 6, 20, 2},
	{PLANE, 6, 18, 3}, {PLANE1, 8, 20, 4}, {PLANE2, 10, 20, 5}
};

/* shortest legal play of seat 0 holding p[0..pn) */
static int selectHint(const u8 *p, int pn, u8 *out)
{
	u8 tmp[20];
	int i, len, m, best = 0;
	if (!leading(0)) {
		if (curType != BOMB && (m = find(0, curType, curLen, 0, p, pn, out))) return m;
		if ((m = find(0, BOMB, 4, 0, p, pn, out))) return m;
		return find(0, BOMB, 2, 0, p, pn, out);
	}
	for (i = 0; i < 13; i++)
		for (len = kinds[i][1]; len <= kinds[i][2]; len += kinds[i][3])
			if ((m = find(0, kinds[i][0], len, 0, p, pn, tmp)) && (!best || m < best))
				memcpy(out, tmp, best = m);
	return best;
}

/* ---- JNI ---- */

#define FN(r, name) JNIEXPORT r JNICALL Java_com_lemon_play_doudizhu_MainUI_##name
#define ARGS JNIEnv *env, jobject thiz
#define SEAT(s) ((s) >= 0 && (s) < 3)

static void putBytes(JNIEnv *env, jbyteArray a, const u8 *c, int n)
{
	jbyte buf[20];
	int len;
	if (!a) return;
	len = (*env)->GetArrayLength(env, a);
	if (len > 20) len = 20;
	memset(buf, 0, sizeof buf);
	memcpy(buf, c, n);
	(*env)->SetByteArrayRegion(env, a, 0, len, buf);
}

FN(void, InitData)(ARGS) { reset(); state = begun = firstUsed = 0; }
FN(void, Clear)(ARGS) { reset(); }
FN(jboolean, IsFirstUsed)(ARGS) { return firstUsed; }
FN(jint, GetState)(ARGS) { return state; }
FN(void, SetState)(ARGS, jint s) { state = s; }
FN(jboolean, IsWaiting)(ARGS) { return waiting; }
FN(void, SetIsWaiting)(ARGS, jboolean b) { waiting = b != 0; }
FN(jboolean, IsBegined)(ARGS) { return begun; }
FN(jint, GetDiZhuIndex)(ARGS) { return landlord; }
FN(jint, GetBeiShu)(ARGS) { return beishu; }
FN(jint, GetWantChutIndex)(ARGS) { return want; }
FN(jint, GetJustOperaterIndex)(ARGS) { return justOp; }
FN(jboolean, GetJustChuIsFirst)(ARGS) { return justFirst; }
FN(jint, GetLastMaxPokerOrder)(ARGS) { return lastOrder; }
FN(jint, GetCardCount)(ARGS, jint s) { return SEAT(s) ? hcnt[s] : 0; }
FN(jboolean, GetQiangCheck)(ARGS, jint s) { return SEAT(s) && qChk[s]; }
FN(jboolean, GetIsQiang)(ARGS, jint s) { return SEAT(s) && isQ[s]; }
FN(jboolean, GetChuCheck)(ARGS, jint s) { return SEAT(s) && chuChk[s]; }
FN(jint, GetChuPokerCount)(ARGS, jint s) { return SEAT(s) ? chuN[s] : 0; }
FN(jint, GetChuType)(ARGS, jint s) { return SEAT(s) ? chuType[s] : 0; }
FN(void, GetPaiBytes)(ARGS, jbyteArray a, jint n) { /* the assets are plain: nothing to decode */ }
FN(void, GetDiCards)(ARGS, jbyteArray a) { putBytes(env, a, di, 3); }
FN(void, GetCards)(ARGS, jint s, jbyteArray a) { if (SEAT(s)) putBytes(env, a, hand[s], hcnt[s]); }

FN(jint, GetChuCards)(ARGS, jint s, jbyteArray a)
{
	if (!SEAT(s)) return 0;
	putBytes(env, a, chu[s], chuN[s]);
	return chuN[s];
}

FN(jint, GetImgIndex)(ARGS, jbyte b)
{
	int c = (u8)b, n = c & 15;
	if (c == 0x4E || c == 0x4F) return c - 0x4E + 52;
	if (c > 0x3F || n < 1 || n > 13) return -1;
	return (n == 1 ? 48 : (n - 2) * 4) + (c >> 4);
}

FN(jboolean, PutCard)(ARGS)
{
	u8 deck[54], x;
	int i, j;
	if (!seeded) { srand((unsigned)time(NULL) ^ ((unsigned)getpid() << 12)); seeded = 1; }
	reset();
	for (i = 0; i < 52; i++) deck[i] = (i / 13) << 4 | (i % 13 + 1);
	deck[52] = 0x4E; deck[53] = 0x4F;
	for (i = 53; i > 0; i--) { j = rand() % (i + 1); x = deck[i]; deck[i] = deck[j]; deck[j] = x; }
	for (i = 0; i < 3; i++) { memcpy(hand[i], deck + 17 * i, 17); hcnt[i] = 17; sortc(hand[i], 17); }
	memcpy(di, deck + 51, 3);
	sortc(di, 3);
	want = bidFirst = rand() % 3;
	state = 12;
	begun = 1;
	return 1;
}

FN(jboolean, QiangDiZhu)(ARGS)
{
	int s = (bidFirst + bidTurn) % 3;
	if (state != 12) return 0;
	if (!s) return 1;
	answer(s, aiGrab(s));
	return 0;
}

FN(void, QiangDiZhu2)(ARGS, jboolean g)
{
	if (state == 12 && (bidFirst + bidTurn) % 3 == 0) answer(0, g != 0);
}

FN(void, DaDi)(ARGS)
{
	if (state != 13 || landlord < 0) return;
	memcpy(hand[landlord] + 17, di, 3);
	hcnt[landlord] = 20;
	sortc(hand[landlord], 20);
	want = landlord; curSeat = -1; curType = 0;
	state = 17;
}

FN(jint, ChuPai)(ARGS)
{
	u8 out[20];
	int m, s = want;
	if (winner >= 0) return winner;
	if (state != 17 || !SEAT(s)) return -1;
	if (!s) return 10;
	return (m = aiPlay(s, out)) ? doPlay(s, out, m) : doPass(s);
}

FN(void, SetSelPokers)(ARGS, jbyteArray a, jint n)
{
	int len = a ? (*env)->GetArrayLength(env, a) : 0;
	selN = n < 0 ? 0 : n > len ? len : n;
	if (selN) (*env)->GetByteArrayRegion(env, a, 0, selN > 20 ? 20 : selN, (jbyte *)sel);
}

FN(jint, PeopleCanChu)(ARGS) { return check(); }

FN(jint, ChuPai2)(ARGS)
{
	int r;
	if (state != 17 || want != 0 || winner >= 0) return -1;
	if ((r = check())) return r;
	r = doPlay(0, sel, selN);
	selN = 0;
	return r;
}

FN(jboolean, ChuPai2_1Guo)(ARGS)
{
	if (state != 17 || want != 0 || winner >= 0 || leading(0)) return 0;
	doPass(0);
	return 1;
}

FN(jboolean, GetTiShi)(ARGS)
{
	hintN = 0;
	if (state != 17 || !hcnt[0] || winner >= 0) return 0;
	hintN = leading(0) ? lead(0, hint) : follow(0, 1, 1, hint);
	return hintN > 0;
}

FN(jint, GetTiShiIndex)(ARGS, jintArray a)
{
	jint idx[20];
	int i, j, m = 0, len = a ? (*env)->GetArrayLength(env, a) : 0;
	for (i = 0; i < hintN && m < len; i++)
		for (j = 0; j < hcnt[0]; j++)
			if (hand[0][j] == hint[i]) { idx[m++] = j; break; }
	if (m) (*env)->SetIntArrayRegion(env, a, 0, m, idx);
	return m;
}

FN(jboolean, GetTiShiAsSelect)(ARGS, jintArray a, jint n)
{
	jint idx[20];
	u8 p[20], out[20];
	int i, m, len = a ? (*env)->GetArrayLength(env, a) : 0;
	if (n > len) n = len;
	if (state != 17 || n <= 0 || n > 20) return 0;
	(*env)->GetIntArrayRegion(env, a, 0, n, idx);
	for (i = 0; i < n; i++) {
		if (idx[i] < 0 || idx[i] >= hcnt[0]) return 0;
		p[i] = hand[0][idx[i]];
	}
	if (!(m = selectHint(p, n, out))) return 0;
	memcpy(hint, out, hintN = m);
	return 1;
}
