/*
 * Holds integer constants for theme attributes and IDs, plus arrays that group some of those
 * attribute values. Small index constants give fixed positions inside those arrays.
 */
package app.res.attrs;

public final class AttrResources {
    private AttrResources() {}

    /**
     * Every value here appears again in at least one ThemeStyleable array, so changing a constant
     * means changing its array copies as well.
     */
    public static final class ThemeAttrIds {
        public static final int attrA=2130968616;
        public static final int attrB=2130968618;
        public static final int attrC=2130968630;
        public static final int attrD=2130968803;
        public static final int attrE=2130969083;
        public static final int attrF=2130969084;
        public static final int attrG=2130969564;
        public static final int attrH=2130969588;
        public static final int attrI=2130969759;
        public static final int attrJ=2130969760;
        public static final int attrK=2130969813;
        public static final int attrL=2130969814;
        public static final int attrM=2130969815;
        public static final int attrN=2130969816;

        private ThemeAttrIds() {}
    }

    public static final class ThemeIds {
        public static final int idA=2131361916;
        public static final int idB=2131362926;
        public static final int idC=2131362948;
        public static final int idD=2131363256;

        private ThemeIds() {}
    }

    /**
     * The slot constants are fixed positions, so each array must keep its current order, because
     * sorting or inserting an element changes what a given slot picks. Slots run from 0 up to 6,
     * and only attrGroupJ has seven entries, so slotQ (6) fits only that array.
     */
    public static final class ThemeStyleable {
        public static final int slotB=0;
        public static final int slotC=1;
        public static final int slotE=0;
        public static final int slotG=0;
        public static final int slotH=1;
        public static final int slotI=2;
        public static final int slotK=0;
        public static final int slotL=1;
        public static final int slotM=2;
        public static final int slotN=3;
        public static final int slotO=4;
        public static final int slotP=5;
        public static final int slotQ=6;
        public static final int slotS=0;
        public static final int slotT=1;
        public static final int slotU=2;
        public static final int slotV=3;
        public static final int slotW=4;
        public static final int[] attrGroupA={2130968616, 2130968618};
        public static final int[] attrGroupD={2130968630};
        public static final int[] attrGroupF={2130969588, 2130969759, 2130969760};
        /**
         * attrGroupJ and attrGroupR share four values, those of attrK through attrN. For example,
         * index 3 of attrGroupJ and index 1 of attrGroupR both give 2130969813.
         */
        public static final int[] attrGroupJ={2130968803, 2130969083, 2130969084, 2130969813, 2130969814, 2130969815, 2130969816};
        public static final int[] attrGroupR={2130969564, 2130969813, 2130969814, 2130969815, 2130969816};

        private ThemeStyleable() {}
    }
}
