/*
 * Groups integer resource ids by kind in nested holders: strings, string arrays, drawables,
 * dimensions, styles and layouts. Each field is a compile-time constant, so its value is copied
 * into any class that reads it, and changing a value here needs those classes recompiled.
 */
package app.resources3;

/**
 * 리소스 ID 상수.
 */
public final class ResourceIds {
    /**
     * Private constructors here and in each holder keep all of these classes from being
     * instantiated; they only hold constants.
     */
    private ResourceIds() {
    }

    /**
     * Holders are static nested classes, so their constants are reached as ResourceIds.StringIds
     * and so on without an outer instance.
     */
    public static final class StringIds {
        public static final int ID_7F060047 = 2131099719;
        public static final int ID_7F060048 = 2131099720;
        public static final int ID_7F060049 = 2131099721;
        public static final int ID_7F06004A = 2131099722;

        private StringIds() {
        }
    }

    public static final class StringArrayIds {
        public static final int ID_7F070053 = 2131165267;
        public static final int ID_7F070054 = 2131165268;

        private StringArrayIds() {
        }
    }

    public static final class DrawableIds {
        public static final int ID_7F0A00B4 = 2131361972;
        public static final int ID_7F0A00B5 = 2131361973;
        public static final int ID_7F0A00B6 = 2131361974;
        public static final int ID_7F0A00B7 = 2131361975;
        public static final int ID_7F0A00B8 = 2131361976;

        private DrawableIds() {
        }
    }

    public static final class DimenIds {
        public static final int ID_7F0D002A = 2131558442;
        public static final int ID_7F0D002B = 2131558443;

        private DimenIds() {
        }
    }

    public static final class StyleIds {
        public static final int ID_7F130072 = 2131951730;
        public static final int ID_7F130095 = 2131951765;
        public static final int ID_7F130096 = 2131951766;
        public static final int ID_7F130097 = 2131951767;

        private StyleIds() {
        }
    }

    public static final class LayoutIds {
        public static final int ID_7F140001 = 2132148225;

        private LayoutIds() {
        }
    }
}
