package androidx.coordinatorlayout;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int coordinatorLayoutStyle = 2130903169;
        public static int keylines = 2130903228;
        public static int layout_anchor = 2130903232;
        public static int layout_anchorGravity = 2130903233;
        public static int layout_behavior = 2130903234;
        public static int layout_dodgeInsetEdges = 2130903235;
        public static int layout_insetEdge = 2130903236;
        public static int layout_keyline = 2130903237;
        public static int statusBarBackground = 2130903308;

        private attr() {
        }
    }

    public static final class id {
        public static int bottom = 2131230790;
        public static int end = 2131230854;
        public static int left = 2131230876;
        public static int none = 2131230888;
        public static int right = 2131230903;
        public static int start = 2131230934;
        public static int top = 2131230961;

        private id() {
        }
    }

    public static final class style {
        public static int Widget_Support_CoordinatorLayout = 2131689848;

        private style() {
        }
    }

    public static final class styleable {
        public static int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static int CoordinatorLayout_Layout_layout_anchor = 1;
        public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static int CoordinatorLayout_Layout_layout_behavior = 3;
        public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static int CoordinatorLayout_Layout_layout_keyline = 6;
        public static int CoordinatorLayout_keylines = 0;
        public static int CoordinatorLayout_statusBarBackground = 1;
        public static int[] CoordinatorLayout = {2130903228, 2130903308};
        public static int[] CoordinatorLayout_Layout = {16842931, 2130903232, 2130903233, 2130903234, 2130903235, 2130903236, 2130903237};

        private styleable() {
        }
    }
}
