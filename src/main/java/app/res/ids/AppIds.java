package app.res.ids;

public final class AppIds {

    public static final class ViewIds {

        private ViewIds() {
            // do not instantiate
        }

        /**
         * Assigned in the static block, so it is not inlined and callers read it at run time.
         */
        public static final int APP_ICON_ID;

        static {
            APP_ICON_ID = 2131364066;
        }
    }

    private AppIds() {
        // do not instantiate AppIds
    }
}
