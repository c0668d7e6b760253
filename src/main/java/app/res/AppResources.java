/*
 * Groups int resource ids as static final constants in nested holders by kind: attributes, colors,
 * dimensions, drawables, view ids, a layout alias, layouts, a raw resource, strings and styleable
 * attribute sets. The outer class and every holder have only a private constructor, so values are
 * read statically through names such as AppResources.IdIds.ID_a. Constants set from a literal are
 * compile-time constants that javac copies into each class using them, so a changed value reaches
 * those callers only when they are recompiled. StyleableIds ties int arrays of attribute ids to
 * index constants naming positions in those arrays.
 */
package app.res;

/**
 * 
 * All the APP ResourceIds
 * 
 */

public final class AppResources {

    /**
     * Private, so AppResources acts only as a namespace and the holders are reached as
     * AppResources.AttrIds, AppResources.ColorIds and so on.
     */
    private AppResources() {
        // do not instantiate
    }

    /**
     * Every value here also appears in a StyleableIds array, for example ATTR_l is the only
     * element of ARRAY_P, so a changed id must be matched in the array that repeats it.
     */
    public static final class AttrIds {

        private AttrIds() {
            // do not instantiate
        }

        public static final int ATTR_a = 2130968627;
        /**
         * ATTR_b, ATTR_i, ATTR_j, ATTR_k and ATTR_m also fill ARRAY_o positions 5 to 9, read with
         * INDEX_u to INDEX_y.
         */
        public static final int ATTR_b = 2130969122;
        /**
         * ATTR_c to ATTR_h equal ARRAY_g positions 0 to 5; the next value, 2130969130, sits at
         * ARRAY_g position 6 with no AttrIds constant of its own.
         */
        public static final int ATTR_c = 2130969124;
        public static final int ATTR_d = 2130969125;
        public static final int ATTR_e = 2130969126;
        public static final int ATTR_f = 2130969127;
        public static final int ATTR_g = 2130969128;
        public static final int ATTR_h = 2130969129;
        public static final int ATTR_i = 2130969131;
        public static final int ATTR_j = 2130969132;
        public static final int ATTR_k = 2130969133;
        public static final int ATTR_l = 2130969865;
        public static final int ATTR_m = 2130970056;
    }

    /**
     * Color ids; like every holder here the values ascend with the letter names, and unlike
     * AttrIds none of them occurs in a StyleableIds array.
     */
    public static final class ColorIds {

        private ColorIds() {
            // do not instantiate
        }

        public static final int COLOR_a = 2131100667;
        public static final int COLOR_b = 2131100668;
        public static final int COLOR_c = 2131100736;
        public static final int COLOR_d = 2131100770;
    }

    /**
     * Values are not evenly spaced (DIMEN_q is 2131166057, DIMEN_r is 2131166060), so no constant
     * can be computed from a neighbour by an offset.
     */
    public static final class DimenIds {

        private DimenIds() {
            // do not instantiate
        }

        public static final int DIMEN_a = 2131165278;
        public static final int DIMEN_b = 2131165279;
        public static final int DIMEN_c = 2131165280;
        public static final int DIMEN_d = 2131165281;
        public static final int DIMEN_e = 2131165282;
        public static final int DIMEN_f = 2131165283;
        public static final int DIMEN_g = 2131165284;
        public static final int DIMEN_h = 2131166048;
        public static final int DIMEN_i = 2131166049;
        public static final int DIMEN_j = 2131166050;
        public static final int DIMEN_k = 2131166051;
        public static final int DIMEN_l = 2131166052;
        public static final int DIMEN_m = 2131166053;
        public static final int DIMEN_n = 2131166054;
        public static final int DIMEN_o = 2131166055;
        public static final int DIMEN_p = 2131166056;
        public static final int DIMEN_q = 2131166057;
        public static final int DIMEN_r = 2131166060;
        public static final int DIMEN_s = 2131166061;
        public static final int DIMEN_t = 2131166062;
        public static final int DIMEN_u = 2131166063;
        public static final int DIMEN_v = 2131166064;
    }

    public static final class DrawableIds {

        private DrawableIds() {
            // do not instantiate
        }

        public static final int DRAWABLE_a = 2131231734;
        public static final int DRAWABLE_b = 2131231735;
        public static final int DRAWABLE_c = 2131231736;
        public static final int DRAWABLE_d = 2131231737;
        public static final int DRAWABLE_e = 2131231738;
        public static final int DRAWABLE_f = 2131231739;
        public static final int DRAWABLE_g = 2131231740;
        public static final int DRAWABLE_h = 2131231741;
        public static final int DRAWABLE_i = 2131231743;
        public static final int DRAWABLE_j = 2131231744;
        public static final int DRAWABLE_k = 2131231745;
        public static final int DRAWABLE_l = 2131231746;
    }

    /**
     * View ids named a to z, A to Z, then a0 to o0: 67 constants in ascending order, the first 33
     * (ID_a 2131361808 to ID_G 2131361840) consecutive.
     */
    public static final class IdIds {

        private IdIds() {
            // do not instantiate
        }

        public static final int ID_a = 2131361808;
        public static final int ID_b = 2131361809;
        public static final int ID_c = 2131361810;
        public static final int ID_d = 2131361811;
        public static final int ID_e = 2131361812;
        public static final int ID_f = 2131361813;
        public static final int ID_g = 2131361814;
        public static final int ID_h = 2131361815;
        public static final int ID_i = 2131361816;
        public static final int ID_j = 2131361817;
        public static final int ID_k = 2131361818;
        public static final int ID_l = 2131361819;
        public static final int ID_m = 2131361820;
        public static final int ID_n = 2131361821;
        public static final int ID_o = 2131361822;
        public static final int ID_p = 2131361823;
        public static final int ID_q = 2131361824;
        public static final int ID_r = 2131361825;
        public static final int ID_s = 2131361826;
        public static final int ID_t = 2131361827;
        public static final int ID_u = 2131361828;
        public static final int ID_v = 2131361829;
        public static final int ID_w = 2131361830;
        public static final int ID_x = 2131361831;
        public static final int ID_y = 2131361832;
        public static final int ID_z = 2131361833;
        public static final int ID_A = 2131361834;
        public static final int ID_B = 2131361835;
        public static final int ID_C = 2131361836;
        public static final int ID_D = 2131361837;
        public static final int ID_E = 2131361838;
        public static final int ID_F = 2131361839;
        public static final int ID_G = 2131361840;
        /**
         * Ends the consecutive run: ID_G is 2131361840 and ID_H is 2131361859, 19 apart.
         */
        public static final int ID_H = 2131361859;
        public static final int ID_I = 2131361863;
        public static final int ID_J = 2131361865;
        public static final int ID_K = 2131361889;
        public static final int ID_L = 2131361890;
        public static final int ID_M = 2131361926;
        public static final int ID_N = 2131361957;
        public static final int ID_O = 2131362022;
        public static final int ID_P = 2131362100;
        public static final int ID_Q = 2131362214;
        public static final int ID_R = 2131362287;
        public static final int ID_S = 2131362289;
        public static final int ID_T = 2131362313;
        public static final int ID_U = 2131362322;
        public static final int ID_V = 2131362903;
        public static final int ID_W = 2131362904;
        public static final int ID_X = 2131363086;
        public static final int ID_Y = 2131363089;
        public static final int ID_Z = 2131363090;
        public static final int ID_a0 = 2131363091;
        public static final int ID_b0 = 2131363247;
        public static final int ID_c0 = 2131363248;
        public static final int ID_d0 = 2131363432;
        public static final int ID_e0 = 2131363433;
        public static final int ID_f0 = 2131363434;
        public static final int ID_g0 = 2131363435;
        public static final int ID_h0 = 2131363439;
        public static final int ID_i0 = 2131363441;
        public static final int ID_j0 = 2131363442;
        public static final int ID_k0 = 2131363443;
        public static final int ID_l0 = 2131363445;
        public static final int ID_m0 = 2131363446;
        public static final int ID_n0 = 2131363476;
        public static final int ID_o0 = 2131363478;
    }

    public static final class LayoutAliasIds {

        private LayoutAliasIds() {
            // do not instantiate
        }

        public static final int LAYOUT_ALIAS_a = 2131427402;
    }

    public static final class LayoutIds {

        private LayoutIds() {
            // do not instantiate
        }

        public static final int LAYOUT_a = 2131558444;
        public static final int LAYOUT_b = 2131558787;
        public static final int LAYOUT_c = 2131558788;
        public static final int LAYOUT_d = 2131558795;
        public static final int LAYOUT_e = 2131558796;
        public static final int LAYOUT_f = 2131558800;
        public static final int LAYOUT_g = 2131558801;
    }

    public static final class RawIds {

        private RawIds() {
            // do not instantiate
        }

        public static final int RAW_a = 2131953466;
    }

    /**
     * STRING_a to STRING_e are close but not consecutive (2132017649, 2132017650, 2132017652,
     * 2132017655, 2132017657), while STRING_f and STRING_g form a separate consecutive pair.
     */
    public static final class StringIds {

        private StringIds() {
            // do not instantiate
        }

        public static final int STRING_a = 2132017649;
        public static final int STRING_b = 2132017650;
        public static final int STRING_c = 2132017652;
        public static final int STRING_d = 2132017655;
        public static final int STRING_e = 2132017657;
        public static final int STRING_f = 2132018033;
        public static final int STRING_g = 2132018034;
    }

    /**
     * Each int[] lists attribute ids in ascending order, and the INDEX_ constants declared right
     * after it give its positions 0 to length - 1, one per element; letters run on across arrays
     * and indices. Inserting or reordering an element shifts every later position, so an array and
     * its indices must change together.
     */
    public static final class StyleableIds {

        private StyleableIds() {
            // do not instantiate
        }

        /**
         * Five ids read with INDEX_b to INDEX_f; element 3 is ATTR_a's value 2130968627, so
         * ARRAY_a[INDEX_e] yields ATTR_a, and element 4, 2130969235, has no AttrIds constant.
         */
        public static final int[] ARRAY_a = {
            16843173,
            16843551,
            16844359,
            2130968627,
            2130969235
        };

        public static final int INDEX_b = 0;
        public static final int INDEX_c = 1;
        public static final int INDEX_d = 2;
        public static final int INDEX_e = 3;
        public static final int INDEX_f = 4;

        /**
         * Seven consecutive ids, 2130969124 to 2130969130; the first six are ATTR_c to ATTR_h, so
         * ARRAY_g[INDEX_j] (position 2) equals ATTR_e.
         */
        public static final int[] ARRAY_g = {
            2130969124,
            2130969125,
            2130969126,
            2130969127,
            2130969128,
            2130969129,
            2130969130
        };

        public static final int INDEX_h = 0;
        public static final int INDEX_i = 1;
        public static final int INDEX_j = 2;
        public static final int INDEX_k = 3;
        public static final int INDEX_l = 4;
        public static final int INDEX_m = 5;
        /**
         * Last ARRAY_g position, 6, holding 2130969130, the only ARRAY_g entry without an AttrIds
         * constant.
         */
        public static final int INDEX_n = 6;

        /**
         * Ten ids: positions 0 to 4 match no AttrIds constant, positions 5 to 9 are ATTR_b,
         * ATTR_i, ATTR_j, ATTR_k and ATTR_m.
         */
        public static final int[] ARRAY_o = {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130969122,
            2130969131,
            2130969132,
            2130969133,
            2130970056
        };

        /**
         * INDEX_p to INDEX_y run 0 to 9; for example ARRAY_o[INDEX_y] is 2130970056, the value of
         * ATTR_m.
         */
        public static final int INDEX_p = 0;
        public static final int INDEX_q = 1;
        public static final int INDEX_r = 2;
        public static final int INDEX_s = 3;
        public static final int INDEX_t = 4;
        public static final int INDEX_u = 5;
        public static final int INDEX_v = 6;
        public static final int INDEX_w = 7;
        public static final int INDEX_x = 8;
        public static final int INDEX_y = 9;

        /**
         * Twelve ids, none equal to an AttrIds constant, addressed by INDEX_A to INDEX_L (0 to
         * 11).
         */
        public static final int[] ARRAY_z = {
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

        public static final int INDEX_A = 0;
        public static final int INDEX_B = 1;
        public static final int INDEX_C = 2;
        public static final int INDEX_D = 3;
        public static final int INDEX_E = 4;
        public static final int INDEX_F = 5;
        public static final int INDEX_G = 6;
        public static final int INDEX_H = 7;
        public static final int INDEX_I = 8;
        public static final int INDEX_J = 9;
        public static final int INDEX_K = 10;
        /**
         * Largest index here; 11 is in range only for ARRAY_z, since every other array has at most
         * ten elements and would throw ArrayIndexOutOfBoundsException.
         */
        public static final int INDEX_L = 11;

        /**
         * Two ids read with INDEX_N = 0 and INDEX_O = 1; 16843173 at position 0 is also the first
         * element of ARRAY_a.
         */
        public static final int[] ARRAY_M = {
            16843173,
            16844052
        };

        public static final int INDEX_N = 0;
        public static final int INDEX_O = 1;

        /**
         * One-element array holding ATTR_l's value 2130969865.
         */
        public static final int[] ARRAY_P = {
            2130969865
        };

        /**
         * Blank final assigned in the static block, so unlike the literal-initialized constants it
         * is not a compile-time constant: callers read it at run time after StyleableIds
         * initializes, and it cannot be a switch case label.
         */
        public static final int INDEX_Q;

        static {
            // Runs once when StyleableIds initializes; Java requires INDEX_Q to be assigned here
            // exactly once, so removing or repeating the assignment fails compilation.
            INDEX_Q = 0;
        }
    }


}
