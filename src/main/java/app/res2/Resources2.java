/*
 * Groups integer identifiers into nested holder classes by kind. The outer class and every holder
 * have private constructors, so they serve only as namespaces. Each plain int field is a
 * compile-time constant that javac copies into the classes reading it, so a changed value reaches
 * those readers only when they are recompiled, whereas the int arrays are real fields read at run
 * time.
 */
package app.res2;

public final class Resources2 {
    /**
     * In name order (viewIdA to viewIdZ, then viewIdUpperA to viewIdUpperZ, then viewIdA0 to
     * viewIdO0) the values strictly ascend, but the declaration order differs from the value
     * order.
     */
    public static final class ViewIds {
        /**
         * viewIdA through viewIdUpperG hold the 33 consecutive values 2131361808 to 2131361840,
         * and the later values have gaps.
         */
        public static final int viewIdB = 2131361809;
        public static final int viewIdA = 2131361808;
        public static final int viewIdC = 2131361810;
        public static final int viewIdD = 2131361811;
        public static final int viewIdE = 2131361812;
        public static final int viewIdF = 2131361813;
        public static final int viewIdG = 2131361814;
        public static final int viewIdH = 2131361815;
        public static final int viewIdI = 2131361816;
        public static final int viewIdJ = 2131361817;

        /**
         * This constructor is declared between fields, but its position in the class body has no
         * effect on the constants around it.
         */
        private ViewIds() {
        }

        public static final int viewIdK = 2131361818;
        public static final int viewIdL = 2131361819;
        public static final int viewIdM = 2131361820;
        public static final int viewIdN = 2131361821;
        public static final int viewIdO = 2131361822;
        public static final int viewIdP = 2131361823;
        public static final int viewIdQ = 2131361824;
        public static final int viewIdR = 2131361825;
        public static final int viewIdS = 2131361826;
        public static final int viewIdT = 2131361827;
        public static final int viewIdU = 2131361828;
        public static final int viewIdV = 2131361829;
        public static final int viewIdW = 2131361830;
        public static final int viewIdX = 2131361831;
        public static final int viewIdY = 2131361832;
        public static final int viewIdZ = 2131361833;
        /**
         * viewIdA0 is one above viewIdUpperZ, so the ascending sequence continues across the
         * change of naming.
         */
        public static final int viewIdA0 = 2131363091;
        public static final int viewIdB0 = 2131363247;
        public static final int viewIdC0 = 2131363248;
        public static final int viewIdD0 = 2131363432;
        public static final int viewIdE0 = 2131363433;
        public static final int viewIdF0 = 2131363434;
        public static final int viewIdG0 = 2131363435;
        public static final int viewIdH0 = 2131363439;
        public static final int viewIdI0 = 2131363441;
        public static final int viewIdJ0 = 2131363442;
        public static final int viewIdK0 = 2131363443;
        public static final int viewIdL0 = 2131363445;
        public static final int viewIdM0 = 2131363446;
        public static final int viewIdN0 = 2131363476;
        public static final int viewIdO0 = 2131363478;
        public static final int viewIdUpperA = 2131361834;
        public static final int viewIdUpperB = 2131361835;
        public static final int viewIdUpperC = 2131361836;
        public static final int viewIdUpperD = 2131361837;
        public static final int viewIdUpperE = 2131361838;
        public static final int viewIdUpperF = 2131361839;
        public static final int viewIdUpperG = 2131361840;
        public static final int viewIdUpperH = 2131361859;
        public static final int viewIdUpperI = 2131361863;
        public static final int viewIdUpperJ = 2131361865;
        public static final int viewIdUpperK = 2131361889;
        public static final int viewIdUpperL = 2131361890;
        public static final int viewIdUpperM = 2131361926;
        public static final int viewIdUpperN = 2131361957;
        public static final int viewIdUpperO = 2131362022;
        public static final int viewIdUpperP = 2131362100;
        public static final int viewIdUpperQ = 2131362214;
        public static final int viewIdUpperR = 2131362287;
        public static final int viewIdUpperS = 2131362289;
        public static final int viewIdUpperT = 2131362313;
        public static final int viewIdUpperU = 2131362322;
        public static final int viewIdUpperV = 2131362903;
        public static final int viewIdUpperW = 2131362904;
        public static final int viewIdUpperX = 2131363086;
        public static final int viewIdUpperY = 2131363089;
        public static final int viewIdUpperZ = 2131363090;
    }

    /**
     * Values ascend from styleIdA to styleIdG in letter order, and styleIdC is declared last
     * although its value lies between styleIdB and styleIdD.
     */
    public static final class StyleIds {
        public static final int styleIdA = 2132017649;
        public static final int styleIdB = 2132017650;
        public static final int styleIdD = 2132017655;
        public static final int styleIdE = 2132017657;
        public static final int styleIdF = 2132018033;
        public static final int styleIdG = 2132018034;
        public static final int styleIdC = 2132017652;


        private StyleIds() {
        }
    }

    /**
     * Holds int tables plus index constants. The index values form runs that start at zero: B to F
     * cover 0 to 4, H to N cover 0 to 6, P to Y cover 0 to 9, UpperA to UpperL cover 0 to 11, and
     * UpperN and O hold 0 and 1. These runs have the same lengths as styleableArrayA (5),
     * styleableArrayG (7), styleableArrayO (10), styleableArrayZ (12) and styleableArrayM (2).
     */
    public static final class StyleableIds {
        public static final int styleableIndexP = 0;
        public static final int styleableIndexUpperN = 0;
        /**
         * Twelve entries in ascending order, so positions run from 0 to 11.
         */
        public static final int[] styleableArrayZ = {
                16843165,
                16843166,
                16843169,
                16843170,
                16843171,
                16843172,
                16843265,
                16843275,
                16844048,
                16844049,
                16844050,
                16844051
        };
        /**
         * Ten ascending entries: the first five lie in a low range, and the last five equal
         * attrIdB, attrIdI, attrIdJ, attrIdK and attrIdL.
         */
        public static final int[] styleableArrayO = {
                16844082,
                16844083,
                16844095,
                16844143,
                16844144,
                2130969122,
                2130969131, 2130969132, 2130969133,
                2130970056
        };
        public static final int styleableIndexB = 0;
        public static final int styleableIndexC = 1;
        public static final int styleableIndexI = 1;
        public static final int styleableIndexH = 0;
        public static final int styleableIndexJ = 2;
        public static final int styleableIndexK = 3;
        public static final int styleableIndexO = 1;
        /**
         * Two entries, and the first, 16843173, is also the first entry of styleableArrayA.
         */
        public static final int[] styleableArrayM = {
                16843173,
                16844052
        };
        public static final int styleableIndexL = 4;
        public static final int styleableIndexM = 5;
        public static final int styleableIndexN = 6;
        public static final int styleableIndexE = 3;
        /**
         * Seven consecutive values from 2130969124 to 2130969130. The first six equal attrIdC
         * through attrIdH, and the seventh matches no AttrIds field.
         */
        public static final int[] styleableArrayG = {
                2130969124,
                2130969125,
                2130969126,
                2130969127,
                2130969128,
                2130969129,
                2130969130
        };
        public static final int styleableIndexD = 2;
        public static final int styleableIndexUpperL = 11;
        /**
         * Five ascending entries, where position 3 equals attrIdA and the last entry matches no
         * AttrIds field.
         */
        public static final int[] styleableArrayA = {
                16843173,
                16843551,
                16844359,
                2130968627, 2130969235
        };
        public static final int styleableIndexUpperH = 7;
        public static final int styleableIndexQ = 1;
        public static final int styleableIndexT = 4;
        public static final int styleableIndexS = 3;
        public static final int styleableIndexR = 2;
        public static final int styleableIndexV = 6;
        public static final int styleableIndexUpperK = 10;
        public static final int styleableIndexF = 4;
        public static final int styleableIndexUpperE = 4;
        public static final int styleableIndexUpperG = 6;
        public static final int styleableIndexU = 5;
        public static final int styleableIndexUpperF = 5;
        public static final int styleableIndexW = 7;
        public static final int styleableIndexUpperD = 3;
        public static final int styleableIndexUpperI = 8;
        public static final int styleableIndexY = 9;
        public static final int styleableIndexX = 8;
        public static final int styleableIndexUpperC = 2;
        public static final int styleableIndexUpperJ = 9;
        public static final int styleableIndexUpperB = 1;
        public static final int styleableIndexUpperA = 0;

        private StyleableIds() {
        }
    }

    /**
     * Values ascend from rawIdA to rawIdG in letter order: rawIdB to rawIdG are packed close
     * together, and rawIdA lies well below them.
     */
    public static final class RawIds {
        private RawIds() {
        }

        public static final int rawIdC = 2131558788;
        public static final int rawIdG = 2131558801;
        public static final int rawIdA = 2131558444;
        public static final int rawIdB = 2131558787;
        public static final int rawIdE = 2131558796;
        public static final int rawIdD = 2131558795;
        public static final int rawIdF = 2131558800;
    }

    public static final class StringIds {
        public static final int stringIdA = 2131953466;

        private StringIds() {
        }
    }

    public static final class LayoutIds {
        public static final int layoutIdA = 2131427402;

        private LayoutIds() {
        }
    }

    public static final class DrawableIds {
        public static final int drawableIdG = 2131231740;
        public static final int drawableIdF = 2131231739;
        public static final int drawableIdE = 2131231738;
        public static final int drawableIdD = 2131231737;
        public static final int drawableIdC = 2131231736;
        public static final int drawableIdB = 2131231735;
        public static final int drawableIdI = 2131231743;
        public static final int drawableIdL = 2131231746;
        public static final int drawableIdK = 2131231745;
        public static final int drawableIdJ = 2131231744;

        private DrawableIds() {
        }

        /**
         * Although declared after the constructor, drawableIdA holds the lowest value and
         * drawableIdH closes the first run.
         */
        public static final int drawableIdA = 2131231734;
        public static final int drawableIdH = 2131231741;
    }

    /**
     * Two blocks of ascending values: dimenIdA to dimenIdG are consecutive from 2131165278 to
     * 2131165284, and dimenIdH to dimenIdV start at 2131166048, with two values skipped between
     * dimenIdQ and dimenIdR.
     */
    public static final class DimenIds {
        public static final int dimenIdB = 2131165279;
        public static final int dimenIdA = 2131165278;
        public static final int dimenIdC = 2131165280;
        public static final int dimenIdD = 2131165281;
        public static final int dimenIdE = 2131165282;
        public static final int dimenIdF = 2131165283;
        public static final int dimenIdG = 2131165284;
        public static final int dimenIdL = 2131166052;
        public static final int dimenIdH = 2131166048;
        public static final int dimenIdI = 2131166049;
        public static final int dimenIdJ = 2131166050;
        public static final int dimenIdK = 2131166051;

        private DimenIds() {
        }

        public static final int dimenIdM = 2131166053;
        public static final int dimenIdN = 2131166054;
        public static final int dimenIdO = 2131166055;
        public static final int dimenIdP = 2131166056;
        public static final int dimenIdQ = 2131166057;
        /**
         * Declared before dimenIdR, yet it holds the highest value here, 2131166064.
         */
        public static final int dimenIdV = 2131166064;
        public static final int dimenIdR = 2131166060;
        public static final int dimenIdS = 2131166061;
        public static final int dimenIdT = 2131166062;
        public static final int dimenIdU = 2131166063;
    }

    /**
     * Values ascend from boolIdA to boolIdD, and only boolIdA and boolIdB are adjacent, at
     * 2131100667 and 2131100668.
     */
    public static final class BoolIds {
        public static final int boolIdD = 2131100770;
        public static final int boolIdC = 2131100736;
        public static final int boolIdB = 2131100668;
        public static final int boolIdA = 2131100667;

        private BoolIds() {
        }
    }

    /**
     * Each value also appears as a literal in a StyleableIds array: attrIdA in styleableArrayA,
     * attrIdC to attrIdH in styleableArrayG, and attrIdB and attrIdI to attrIdL in
     * styleableArrayO. The arrays copy the numbers rather than referring to these fields, so
     * editing one side leaves the other unchanged.
     */
    public static final class AttrIds {
        public static final int attrIdL = 2130970056;
        public static final int attrIdK = 2130969133;
        public static final int attrIdJ = 2130969132;
        public static final int attrIdI = 2130969131;
        public static final int attrIdB = 2130969122;
        public static final int attrIdA = 2130968627;
        public static final int attrIdH = 2130969129;
        public static final int attrIdG = 2130969128;
        public static final int attrIdF = 2130969127;
        public static final int attrIdE = 2130969126;
        public static final int attrIdD = 2130969125;
        public static final int attrIdC = 2130969124;

        private AttrIds() {
        }
    }

    /**
     * Private, so the outer class is never instantiated and only scopes the nested holders.
     */
    private Resources2() {
    }
}
