/*
 * Collects integer resource constants by kind (dimensions, strings, styles, colors, drawables, raw
 * files, views, layouts, attributes) in nested holder classes that cannot be instantiated.
 * StyleableIds adds arrays of attribute values and index constants for positions inside those
 * arrays, and some of those values match AttrIds constants.
 */
package app.res3;

public final class AppIds {
    private AppIds() {}

    /**
     * Values form three consecutive runs: dimenA to dimenG step by one from 2131165278, dimenH to
     * dimenQ from 2131166048, and dimenR to dimenV from 2131166060. Neither 2131166058 nor
     * 2131166059 has a constant.
     */
    public static final class DimenIds {
        public static final int dimenA=2131165278;
        public static final int dimenB=2131165279;
        public static final int dimenC=2131165280;
        public static final int dimenD=2131165281;
        public static final int dimenE=2131165282;
        public static final int dimenF=2131165283;
        public static final int dimenG=2131165284;
        public static final int dimenH=2131166048;
        public static final int dimenI=2131166049;
        public static final int dimenJ=2131166050;
        public static final int dimenK=2131166051;
        public static final int dimenL=2131166052;
        public static final int dimenM=2131166053;
        public static final int dimenN=2131166054;
        public static final int dimenO=2131166055;
        public static final int dimenP=2131166056;
        public static final int dimenQ=2131166057;
        public static final int dimenR=2131166060;
        public static final int dimenS=2131166061;
        public static final int dimenT=2131166062;
        public static final int dimenU=2131166063;
        public static final int dimenV=2131166064;

        private DimenIds() {}
    }

    public static final class StringIds {
        public static final int stringA=2131953466;

        private StringIds() {}
    }

    public static final class StyleIds {
        public static final int styleA=2132017649;
        public static final int styleB=2132017650;
        public static final int styleC=2132017652;
        public static final int styleD=2132017655;
        public static final int styleE=2132017657;
        public static final int styleF=2132018033;
        public static final int styleG=2132018034;

        private StyleIds() {}
    }

    public static final class ColorIds {
        public static final int colorA=2131100667;
        public static final int colorB=2131100668;
        public static final int colorC=2131100736;
        public static final int colorD=2131100770;

        private ColorIds() {}
    }

    /**
     * Values rise by one from drawableA to drawableH, then skip 2131231742 before drawableI
     * continues the run.
     */
    public static final class DrawableIds {
        public static final int drawableA=2131231734;
        public static final int drawableB=2131231735;
        public static final int drawableC=2131231736;
        public static final int drawableD=2131231737;
        public static final int drawableE=2131231738;
        public static final int drawableF=2131231739;
        public static final int drawableG=2131231740;
        public static final int drawableH=2131231741;
        public static final int drawableI=2131231743;
        public static final int drawableJ=2131231744;
        public static final int drawableK=2131231745;
        public static final int drawableL=2131231746;

        private DrawableIds() {}
    }

    public static final class RawIds {
        public static final int rawA=2131558787;
        public static final int rawB=2131558788;
        public static final int rawC=2131558795;
        public static final int rawD=2131558796;
        public static final int rawE=2131558800;
        public static final int rawF=2131558801;

        private RawIds() {}
    }

    /**
     * Declaration order differs from numeric order: viewExtraA and viewExtraB come first, yet they
     * hold the largest values here, above viewZ's 2131363446.
     */
    public static final class ViewIds {
        public static final int viewExtraA=2131363476;
        public static final int viewExtraB=2131363478;
        public static final int viewA=2131361859;
        public static final int viewB=2131361863;
        public static final int viewC=2131361865;
        public static final int viewD=2131361889;
        public static final int viewE=2131361890;
        public static final int viewF=2131361926;
        public static final int viewG=2131361957;
        public static final int viewH=2131362022;
        public static final int viewI=2131362214;
        public static final int viewJ=2131362287;
        public static final int viewK=2131362289;
        public static final int viewL=2131362313;
        public static final int viewM=2131362322;
        public static final int viewN=2131362903;
        public static final int viewO=2131362904;
        public static final int viewP=2131363086;
        public static final int viewQ=2131363089;
        public static final int viewR=2131363090;
        public static final int viewS=2131363091;
        public static final int viewT=2131363247;
        public static final int viewU=2131363248;
        public static final int viewV=2131363441;
        public static final int viewW=2131363442;
        public static final int viewX=2131363443;
        public static final int viewY=2131363445;
        public static final int viewZ=2131363446;

        private ViewIds() {}
    }

    public static final class LayoutIds {
        public static final int layoutA=2131427402;

        private LayoutIds() {}
    }

    /**
     * attrB and attrI through attrL appear again inside StyleableIds.styleableAttrsO, and attrC
     * through attrH inside styleableAttrsG, so a value changed here has copies there.
     */
    public static final class AttrIds {
        public static final int attrA=2130968627;
        public static final int attrB=2130969122;
        public static final int attrC=2130969124;
        public static final int attrD=2130969125;
        public static final int attrE=2130969126;
        public static final int attrF=2130969127;
        public static final int attrG=2130969128;
        public static final int attrH=2130969129;
        public static final int attrI=2130969131;
        public static final int attrJ=2130969132;
        public static final int attrK=2130969133;
        public static final int attrL=2130970056;

        private AttrIds() {}
    }

    /**
     * Index constants come in groups that each restart at 0, and each group's size matches exactly
     * one array's length. Each array lists its values in ascending order, and reordering an array
     * changes what every index into it selects.
     */
    public static final class StyleableIds {
        /**
         * indexA to indexL run from 0 to 11, covering the twelve entries of styleableAttrsZ, the
         * only array that long.
         */
        public static final int indexA=0;
        public static final int indexB=1;
        public static final int indexC=2;
        public static final int indexD=3;
        public static final int indexE=4;
        public static final int indexF=5;
        public static final int indexG=6;
        public static final int indexH=7;
        public static final int indexI=8;
        public static final int indexJ=9;
        public static final int indexK=10;
        public static final int indexL=11;
        /**
         * indexN and indexO restart at 0 and fit the two-element styleableAttrsM.
         */
        public static final int indexN=0;
        public static final int indexO=1;
        /**
         * slotB to slotF run from 0 to 4, matching the five entries of styleableAttrsA.
         */
        public static final int slotB=0;
        public static final int slotC=1;
        public static final int slotD=2;
        public static final int slotE=3;
        public static final int slotF=4;
        /**
         * slotH to slotN run from 0 to 6 over the seven entries of styleableAttrsG, where slotH
         * (0) would pick 2130969124, the value of AttrIds.attrC.
         */
        public static final int slotH=0;
        public static final int slotI=1;
        public static final int slotJ=2;
        public static final int slotK=3;
        public static final int slotL=4;
        public static final int slotM=5;
        public static final int slotN=6;
        /**
         * slotP to slotY run from 0 to 9 over the ten entries of styleableAttrsO: slotV (6) would
         * pick 2130969131, equal to AttrIds.attrI, and slotY (9) would pick 2130970056, equal to
         * attrL.
         */
        public static final int slotP=0;
        public static final int slotQ=1;
        public static final int slotR=2;
        public static final int slotS=3;
        public static final int slotT=4;
        public static final int slotU=5;
        public static final int slotV=6;
        public static final int slotW=7;
        public static final int slotX=8;
        public static final int slotY=9;
        /**
         * Its value at index 3 equals AttrIds.attrA, and its last value, 2130969235, has no
         * constant in AttrIds.
         */
        public static final int[] styleableAttrsA={16843173, 16843551, 16844359, 2130968627, 2130969235};
        /**
         * Six of the seven values equal AttrIds.attrC through attrH in order, and the last,
         * 2130969130, has no AttrIds constant.
         */
        public static final int[] styleableAttrsG={2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130};
        public static final int[] styleableAttrsM={16843173, 16844052};
        /**
         * Five smaller values come first, followed by five that equal AttrIds.attrB and attrI
         * through attrL, which keeps the array ascending.
         */
        public static final int[] styleableAttrsO={16844082, 16844083, 16844095, 16844143, 16844144, 2130969122, 2130969131, 2130969132, 2130969133, 2130970056};
        public static final int[] styleableAttrsZ={16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

        private StyleableIds() {}
    }
}
