/*
 * Groups integer constants into static nested holder classes, one per category such as Attr, Id or
 * Styleable, and nothing in these classes reads or computes them. Each field is a static final int
 * set from a literal, so Java inlines it into callers at compile time and a changed value needs
 * every user recompiled. Inside each holder the names run a to z, then A to Z, then a0 onward, and
 * the values rise in that same order. Styleable alone adds int arrays, each followed by zero-based
 * index constants, and many array elements repeat Attr values.
 */
package com.naver.prismplayer.media3.datasource.cronet;

public final class ResourceIds {
    /**
     * Private, so the outer class cannot be instantiated; each nested holder ends with its own
     * private constructor, so none of them can be instantiated either.
     */
    private ResourceIds() {}

    /**
     * Holds 27 constants, a to z then A. Many of these values are also written as literals inside
     * Styleable arrays, so a change here leaves those array copies as they were unless they are
     * edited too.
     */
    public static final class Attr {
        /**
         * Lowest Attr value; the same number appears as Styleable.a[3].
         */
        public static final int a = 2130968627;
        public static final int b = 2130968734;
        public static final int c = 2130968795;
        public static final int d = 2130968871;
        public static final int e = 2130968919;
        public static final int f = 2130969122;
        public static final int g = 2130969124;
        public static final int h = 2130969125;
        public static final int i = 2130969126;
        public static final int j = 2130969127;
        public static final int k = 2130969128;
        public static final int l = 2130969129;
        public static final int m = 2130969131;
        public static final int n = 2130969132;
        public static final int o = 2130969133;
        public static final int p = 2130969178;
        public static final int q = 2130969179;
        public static final int r = 2130969234;
        public static final int s = 2130969248;
        public static final int t = 2130969249;
        public static final int u = 2130969250;
        public static final int v = 2130969299;
        public static final int w = 2130969312;
        public static final int x = 2130969313;
        public static final int y = 2130969751;
        public static final int z = 2130969843;
        /**
         * Follows z as the 27th name and holds the highest Attr value, which is also the last
         * element of Styleable.z.
         */
        public static final int A = 2130970056;
        private Attr() {}
    }

    /**
     * Holds 15 constants; names stay consecutive even where values jump, as from k (2131099780) to
     * l (2131100667), so a name's position says nothing about the gap to its neighbour.
     */
    public static final class Bool {
        public static final int a = 2131099770;
        public static final int b = 2131099771;
        public static final int c = 2131099772;
        public static final int d = 2131099773;
        public static final int e = 2131099774;
        public static final int f = 2131099775;
        public static final int g = 2131099776;
        public static final int h = 2131099777;
        public static final int i = 2131099778;
        public static final int j = 2131099779;
        public static final int k = 2131099780;
        public static final int l = 2131100667;
        public static final int m = 2131100668;
        public static final int n = 2131100736;
        public static final int o = 2131100770;
        private Bool() {}
    }

    /**
     * Holds 22 constants: a to g are consecutive integers, h to q form a second consecutive run,
     * and r resumes three above q.
     */
    public static final class Dimen {
        public static final int a = 2131165278;
        public static final int b = 2131165279;
        public static final int c = 2131165280;
        public static final int d = 2131165281;
        public static final int e = 2131165282;
        public static final int f = 2131165283;
        public static final int g = 2131165284;
        public static final int h = 2131166048;
        public static final int i = 2131166049;
        public static final int j = 2131166050;
        public static final int k = 2131166051;
        public static final int l = 2131166052;
        public static final int m = 2131166053;
        public static final int n = 2131166054;
        public static final int o = 2131166055;
        public static final int p = 2131166056;
        public static final int q = 2131166057;
        public static final int r = 2131166060;
        public static final int s = 2131166061;
        public static final int t = 2131166062;
        public static final int u = 2131166063;
        public static final int v = 2131166064;
        private Dimen() {}
    }

    /**
     * Holds 33 constants, a to z then A to G; a to s are consecutive values, and among v to G the
     * only gap lies between C and D.
     */
    public static final class Drawable2 {
        public static final int a = 2131231047;
        public static final int b = 2131231048;
        public static final int c = 2131231049;
        public static final int d = 2131231050;
        public static final int e = 2131231051;
        public static final int f = 2131231052;
        public static final int g = 2131231053;
        public static final int h = 2131231054;
        public static final int i = 2131231055;
        public static final int j = 2131231056;
        public static final int k = 2131231057;
        public static final int l = 2131231058;
        public static final int m = 2131231059;
        public static final int n = 2131231060;
        public static final int o = 2131231061;
        public static final int p = 2131231062;
        public static final int q = 2131231063;
        public static final int r = 2131231064;
        public static final int s = 2131231065;
        public static final int t = 2131231081;
        public static final int u = 2131231082;
        public static final int v = 2131231734;
        public static final int w = 2131231735;
        public static final int x = 2131231736;
        public static final int y = 2131231737;
        public static final int z = 2131231738;
        public static final int A = 2131231739;
        public static final int B = 2131231740;
        public static final int C = 2131231741;
        public static final int D = 2131231743;
        public static final int E = 2131231744;
        public static final int F = 2131231745;
        public static final int G = 2131231746;
        private Drawable2() {}
    }

    /**
     * Holds 82 constants, the largest holder. a to G are 33 consecutive values, and after Z the
     * names continue as a0, b0 and so on up to D0.
     */
    public static final class Id {
        public static final int a = 2131361808;
        public static final int b = 2131361809;
        public static final int c = 2131361810;
        public static final int d = 2131361811;
        public static final int e = 2131361812;
        public static final int f = 2131361813;
        public static final int g = 2131361814;
        public static final int h = 2131361815;
        public static final int i = 2131361816;
        public static final int j = 2131361817;
        public static final int k = 2131361818;
        public static final int l = 2131361819;
        public static final int m = 2131361820;
        public static final int n = 2131361821;
        public static final int o = 2131361822;
        public static final int p = 2131361823;
        public static final int q = 2131361824;
        public static final int r = 2131361825;
        public static final int s = 2131361826;
        public static final int t = 2131361827;
        public static final int u = 2131361828;
        public static final int v = 2131361829;
        public static final int w = 2131361830;
        public static final int x = 2131361831;
        public static final int y = 2131361832;
        public static final int z = 2131361833;
        public static final int A = 2131361834;
        public static final int B = 2131361835;
        public static final int C = 2131361836;
        public static final int D = 2131361837;
        public static final int E = 2131361838;
        public static final int F = 2131361839;
        public static final int G = 2131361840;
        public static final int H = 2131361859;
        public static final int I = 2131361863;
        public static final int J = 2131361865;
        public static final int K = 2131361889;
        public static final int L = 2131361890;
        public static final int M = 2131361907;
        public static final int N = 2131361908;
        public static final int O = 2131361926;
        public static final int P = 2131361933;
        public static final int Q = 2131361957;
        public static final int R = 2131361964;
        public static final int S = 2131362022;
        public static final int T = 2131362074;
        public static final int U = 2131362100;
        public static final int V = 2131362145;
        public static final int W = 2131362214;
        public static final int X = 2131362287;
        public static final int Y = 2131362289;
        public static final int Z = 2131362291;
        /**
         * First name after Z; from here each name is a letter plus 0, and values keep rising
         * through D0, the highest Id value.
         */
        public static final int a0 = 2131362313;
        public static final int b0 = 2131362322;
        public static final int c0 = 2131362894;
        public static final int d0 = 2131362902;
        public static final int e0 = 2131362903;
        public static final int f0 = 2131362904;
        public static final int g0 = 2131363085;
        public static final int h0 = 2131363086;
        public static final int i0 = 2131363089;
        public static final int j0 = 2131363090;
        public static final int k0 = 2131363091;
        public static final int l0 = 2131363242;
        public static final int m0 = 2131363247;
        public static final int n0 = 2131363248;
        public static final int o0 = 2131363402;
        public static final int p0 = 2131363403;
        public static final int q0 = 2131363432;
        public static final int r0 = 2131363433;
        public static final int s0 = 2131363434;
        public static final int t0 = 2131363435;
        public static final int u0 = 2131363439;
        public static final int v0 = 2131363441;
        public static final int w0 = 2131363442;
        public static final int x0 = 2131363443;
        public static final int y0 = 2131363445;
        public static final int z0 = 2131363446;
        public static final int A0 = 2131363476;
        public static final int B0 = 2131363478;
        public static final int C0 = 2131363485;
        public static final int D0 = 2131364087;
        private Id() {}
    }

    /**
     * Holds only two constants, far apart in value.
     */
    public static final class Layout2 {
        public static final int a = 2131427341;
        public static final int b = 2131427402;
        private Layout2() {}
    }

    public static final class Mipmap {
        public static final int a = 2131886082;
        private Mipmap() {}
    }

    /**
     * Holds seven constants; b and c, d and e, and f and g form consecutive pairs, while a stands
     * alone.
     */
    public static final class Raw {
        public static final int a = 2131558444;
        public static final int b = 2131558787;
        public static final int c = 2131558788;
        public static final int d = 2131558795;
        public static final int e = 2131558796;
        public static final int f = 2131558800;
        public static final int g = 2131558801;
        private Raw() {}
    }

    /**
     * Holds 20 constants; b to p are 15 consecutive values, q, r and t each follow a gap, and s
     * directly follows r.
     */
    public static final class StringRes {
        public static final int a = 2131951616;
        public static final int b = 2131951707;
        public static final int c = 2131951708;
        public static final int d = 2131951709;
        public static final int e = 2131951710;
        public static final int f = 2131951711;
        public static final int g = 2131951712;
        public static final int h = 2131951713;
        public static final int i = 2131951714;
        public static final int j = 2131951715;
        public static final int k = 2131951716;
        public static final int l = 2131951717;
        public static final int m = 2131951718;
        public static final int n = 2131951719;
        public static final int o = 2131951720;
        public static final int p = 2131951721;
        public static final int q = 2131951724;
        public static final int r = 2131951726;
        public static final int s = 2131951727;
        public static final int t = 2131953466;
        private StringRes() {}
    }

    /**
     * Holds eight constants; a and b, and f and g, are the only consecutive pairs.
     */
    public static final class StyleRes {
        public static final int a = 2132017649;
        public static final int b = 2132017650;
        public static final int c = 2132017652;
        public static final int d = 2132017655;
        public static final int e = 2132017657;
        public static final int f = 2132018033;
        public static final int g = 2132018034;
        public static final int h = 2132018343;
        private StyleRes() {}
    }

    /**
     * Each int[] here is followed by int constants numbered from 0 that give the position of each
     * element, so an array and its indexes must change together: inserting an element shifts every
     * index after it. For example a has five entries indexed b=0 to f=4, so a[e] reads position 3
     * and gives 2130968627.
     */
    public static final class Styleable {
        /**
         * The first three elements lie below every Attr value; a[3] equals Attr.a, while a[4],
         * 2130969235, matches no Attr constant.
         */
        public static final int[] a = {16843173, 16843551, 16844359, 2130968627, 2130969235};
        /**
         * b to f mirror positions 0 to 4 of a; renumbering them without reordering a makes lookups
         * read a different element.
         */
        public static final int b = 0;
        public static final int c = 1;
        public static final int d = 2;
        public static final int e = 3;
        public static final int f = 4;
        /**
         * Both elements are Attr values: g[h] equals Attr.r and g[i] equals Attr.z.
         */
        public static final int[] g = {2130969234, 2130969843};
        public static final int h = 0;
        public static final int i = 1;
        /**
         * j[k], 16842931, is the only element not found in Attr; j[l] to j[q] equal Attr.s, t, u,
         * v, w and x in that order.
         */
        public static final int[] j = {16842931, 2130969248, 2130969249, 2130969250, 2130969299, 2130969312, 2130969313};
        public static final int k = 0;
        public static final int l = 1;
        public static final int m = 2;
        public static final int n = 3;
        public static final int o = 4;
        public static final int p = 5;
        public static final int q = 6;
        /**
         * r[s] to r[x] equal Attr.g to Attr.l; r[y], 2130969130, lies between Attr.l and Attr.m in
         * value yet has no Attr constant.
         */
        public static final int[] r = {2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130};
        public static final int s = 0;
        public static final int t = 1;
        public static final int u = 2;
        public static final int v = 3;
        public static final int w = 4;
        public static final int x = 5;
        public static final int y = 6;
        /**
         * Ten entries indexed A=0 to J=9; the first five lie below every Attr value and the last
         * five equal Attr.f, m, n, o and A, so z[J] equals Attr.A.
         */
        public static final int[] z = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969122, 2130969131, 2130969132, 2130969133, 2130970056};
        public static final int A = 0;
        public static final int B = 1;
        public static final int C = 2;
        public static final int D = 3;
        public static final int E = 4;
        public static final int F = 5;
        public static final int G = 6;
        public static final int H = 7;
        public static final int I = 8;
        public static final int J = 9;
        /**
         * The longest array, twelve entries indexed L=0 to W=11; none of its values appears in
         * Attr.
         */
        public static final int[] K = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int L = 0;
        public static final int M = 1;
        public static final int N = 2;
        public static final int O = 3;
        public static final int P = 4;
        public static final int Q = 5;
        public static final int R = 6;
        public static final int S = 7;
        public static final int T = 8;
        public static final int U = 9;
        public static final int V = 10;
        public static final int W = 11;
        /**
         * Two entries indexed Y=0 and Z=1; X[Y], 16843173, is also a[0].
         */
        public static final int[] X = {16843173, 16844052};
        public static final int Y = 0;
        public static final int Z = 1;
        /**
         * Indexed b0 to d0, its three entries equal Attr.c, Attr.p and Attr.q in that order.
         */
        public static final int[] a0 = {2130968795, 2130969178, 2130969179};
        public static final int b0 = 0;
        public static final int c0 = 1;
        public static final int d0 = 2;
        /**
         * Indexed f0 to h0, its three entries equal Attr.b, Attr.d and Attr.y in that order.
         */
        public static final int[] e0 = {2130968734, 2130968871, 2130969751};
        public static final int f0 = 0;
        public static final int g0 = 1;
        public static final int h0 = 2;
        private Styleable() {}
    }

}
