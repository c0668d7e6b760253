/*
 * Holds integer resource identifiers as compile-time constants, grouped into nested final classes
 * for attributes, colors, dimensions, drawables, views, layouts, raw files, strings, styles and
 * styleables. Each class has only a private constructor, so none can be instantiated. The
 * styleable group pairs int arrays with index constants that give positions in those arrays, and
 * every AttrIds value reappears inside one of the arrays. The scalar fields are static final ints
 * with constant initializers, so Java copies their values into the classes that read them, and a
 * changed value reaches only callers that are recompiled.
 */
package app.resources;

public final class ResourceIds {

    /**
     * The outer class only serves as a namespace for the nested groups.
     */
    private ResourceIds() {
    }

    /**
     * Each of the twelve constants reappears in a styleable array. attrId0 is in styleableAttrs0,
     * attrId2 to attrId7 are in styleableAttrs1, and attrId1 together with attrId8 to attrId11 are
     * in styleableAttrs2.
     */
    public static final class AttrIds {
        public static final int attrId0 = 2130968627;
        public static final int attrId1 = 2130969122;
        public static final int attrId2 = 2130969124;
        public static final int attrId3 = 2130969125;
        public static final int attrId4 = 2130969126;
        public static final int attrId5 = 2130969127;
        public static final int attrId6 = 2130969128;
        public static final int attrId7 = 2130969129;
        public static final int attrId8 = 2130969131;
        public static final int attrId9 = 2130969132;
        public static final int attrId10 = 2130969133;
        public static final int attrId11 = 2130970056;

        private AttrIds() {
        }
    }

    public static final class ColorIds {
        public static final int colorId0 = 2131100667;
        public static final int colorId1 = 2131100668;
        public static final int colorId2 = 2131100736;
        public static final int colorId3 = 2131100770;

        private ColorIds() {
        }
    }

    /**
     * The values form three consecutive runs: dimenId0 to dimenId6, dimenId7 to dimenId16, and
     * dimenId17 to dimenId21.
     */
    public static final class DimenIds {
        public static final int dimenId0 = 2131165278;
        public static final int dimenId1 = 2131165279;
        public static final int dimenId2 = 2131165280;
        public static final int dimenId3 = 2131165281;
        public static final int dimenId4 = 2131165282;
        public static final int dimenId5 = 2131165283;
        public static final int dimenId6 = 2131165284;
        public static final int dimenId7 = 2131166048;
        public static final int dimenId8 = 2131166049;
        public static final int dimenId9 = 2131166050;
        public static final int dimenId10 = 2131166051;
        public static final int dimenId11 = 2131166052;
        public static final int dimenId12 = 2131166053;
        public static final int dimenId13 = 2131166054;
        public static final int dimenId14 = 2131166055;
        public static final int dimenId15 = 2131166056;
        public static final int dimenId16 = 2131166057;
        public static final int dimenId17 = 2131166060;
        public static final int dimenId18 = 2131166061;
        public static final int dimenId19 = 2131166062;
        public static final int dimenId20 = 2131166063;
        public static final int dimenId21 = 2131166064;

        private DimenIds() {
        }
    }

    public static final class DrawableIds {
        public static final int drawableId0 = 2131231734;
        public static final int drawableId1 = 2131231735;
        public static final int drawableId2 = 2131231736;
        public static final int drawableId3 = 2131231737;
        public static final int drawableId4 = 2131231738;
        public static final int drawableId5 = 2131231739;
        public static final int drawableId6 = 2131231740;
        public static final int drawableId7 = 2131231741;
        public static final int drawableId8 = 2131231743;
        public static final int drawableId9 = 2131231744;
        public static final int drawableId10 = 2131231745;
        public static final int drawableId11 = 2131231746;

        private DrawableIds() {
        }
    }

    /**
     * viewIdA and viewIdB come before viewId0 although their values are larger than viewId25's;
     * declaration order carries no meaning for these constants.
     */
    public static final class ViewIds {
        public static final int viewIdA = 2131363476;
        public static final int viewIdB = 2131363478;
        public static final int viewId0 = 2131361859;
        public static final int viewId1 = 2131361863;
        public static final int viewId2 = 2131361865;
        public static final int viewId3 = 2131361889;
        public static final int viewId4 = 2131361890;
        public static final int viewId5 = 2131361926;
        public static final int viewId6 = 2131361957;
        public static final int viewId7 = 2131362022;
        public static final int viewId8 = 2131362214;
        public static final int viewId9 = 2131362287;
        public static final int viewId10 = 2131362289;
        public static final int viewId11 = 2131362313;
        public static final int viewId12 = 2131362322;
        public static final int viewId13 = 2131362903;
        public static final int viewId14 = 2131362904;
        public static final int viewId15 = 2131363086;
        public static final int viewId16 = 2131363089;
        public static final int viewId17 = 2131363090;
        public static final int viewId18 = 2131363091;
        public static final int viewId19 = 2131363247;
        public static final int viewId20 = 2131363248;
        public static final int viewId21 = 2131363441;
        public static final int viewId22 = 2131363442;
        public static final int viewId23 = 2131363443;
        public static final int viewId24 = 2131363445;
        public static final int viewId25 = 2131363446;

        private ViewIds() {
        }
    }

    /**
     * Holds a single layout id, just as StringIds below holds a single string id.
     */
    public static final class LayoutIds {
        public static final int layoutId0 = 2131427402;

        private LayoutIds() {
        }
    }

    public static final class RawIds {
        public static final int rawId0 = 2131558787;
        public static final int rawId1 = 2131558788;
        public static final int rawId2 = 2131558795;
        public static final int rawId3 = 2131558796;
        public static final int rawId4 = 2131558800;
        public static final int rawId5 = 2131558801;

        private RawIds() {
        }
    }

    public static final class StringIds {
        public static final int stringId0 = 2131953466;

        private StringIds() {
        }
    }

    /**
     * Seven style ids: styleId0 to styleId4 are close together, and styleId5 and styleId6 form a
     * separate consecutive pair.
     */
    public static final class StyleIds {
        public static final int styleId0 = 2132017649;
        public static final int styleId1 = 2132017650;
        public static final int styleId2 = 2132017652;
        public static final int styleId3 = 2132017655;
        public static final int styleId4 = 2132017657;
        public static final int styleId5 = 2132018033;
        public static final int styleId6 = 2132018034;

        private StyleIds() {
        }
    }

    /**
     * Each styleableAttrsN array lists attribute ids, and styleableAttrsNIndexK is just K, a
     * position in that array. With Android's TypedArray, the value at index K belongs to the
     * attribute at position K of the array passed to obtainStyledAttributes. Every array has an
     * Index0 equal to 0, so an index is only meaningful with its own array.
     */
    public static final class StyleableIds {
        /**
         * styleableAttrs3 has twelve entries, matching Index0 to Index11. For example,
         * styleableAttrs3Index8 is 8 and selects 16844048.
         */
        public static final int styleableAttrs3Index0 = 0;
        public static final int styleableAttrs3Index1 = 1;
        public static final int styleableAttrs3Index2 = 2;
        public static final int styleableAttrs3Index3 = 3;
        public static final int styleableAttrs3Index4 = 4;
        public static final int styleableAttrs3Index5 = 5;
        public static final int styleableAttrs3Index6 = 6;
        public static final int styleableAttrs3Index7 = 7;
        public static final int styleableAttrs3Index8 = 8;
        public static final int styleableAttrs3Index9 = 9;
        public static final int styleableAttrs3Index10 = 10;
        public static final int styleableAttrs3Index11 = 11;
        /**
         * styleableAttrs4 has two entries, covered by Index0 and Index1.
         */
        public static final int styleableAttrs4Index0 = 0;
        public static final int styleableAttrs4Index1 = 1;
        /**
         * Five indices for the five entries of styleableAttrs0; Index3 selects the same value as
         * attrId0.
         */
        public static final int styleableAttrs0Index0 = 0;
        public static final int styleableAttrs0Index1 = 1;
        public static final int styleableAttrs0Index2 = 2;
        public static final int styleableAttrs0Index3 = 3;
        public static final int styleableAttrs0Index4 = 4;
        /**
         * Seven indices for styleableAttrs1; Index6 selects 2130969130, the one entry with no
         * AttrIds constant.
         */
        public static final int styleableAttrs1Index0 = 0;
        public static final int styleableAttrs1Index1 = 1;
        public static final int styleableAttrs1Index2 = 2;
        public static final int styleableAttrs1Index3 = 3;
        public static final int styleableAttrs1Index4 = 4;
        public static final int styleableAttrs1Index5 = 5;
        public static final int styleableAttrs1Index6 = 6;
        /**
         * Ten indices for styleableAttrs2; Index5 selects the value of attrId1 and Index9 the
         * value of attrId11.
         */
        public static final int styleableAttrs2Index0 = 0;
        public static final int styleableAttrs2Index1 = 1;
        public static final int styleableAttrs2Index2 = 2;
        public static final int styleableAttrs2Index3 = 3;
        public static final int styleableAttrs2Index4 = 4;
        public static final int styleableAttrs2Index5 = 5;
        public static final int styleableAttrs2Index6 = 6;
        public static final int styleableAttrs2Index7 = 7;
        public static final int styleableAttrs2Index8 = 8;
        public static final int styleableAttrs2Index9 = 9;
        /**
         * styleableAttrs0 and styleableAttrs4 both start with 16843173, so the same attribute id
         * sits at index 0 of two arrays.
         */
        public static final int[] styleableAttrs0 = {16843173, 16843551, 16844359, 2130968627, 2130969235};
        public static final int[] styleableAttrs1 = {2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130};
        public static final int[] styleableAttrs2 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969122, 2130969131, 2130969132, 2130969133, 2130970056};
        public static final int[] styleableAttrs3 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] styleableAttrs4 = {16843173, 16844052};

        private StyleableIds() {
        }
    }
}
