package com.fondesa.recycler_view_divider;

public final class R {

    public static final class color {
        public static final int recycler_view_divider_color = 0x7f060090;
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f07008a;
        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f07008b;
        public static final int item_touch_helper_swipe_escape_velocity = 0x7f07008c;
        public static final int recycler_view_divider_margin_size = 0x7f0700d0;
        public static final int recycler_view_divider_size = 0x7f0700d1;
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 0x7f0900b2;
    }

    public static final class styleable {
        public static final int[] RecyclerView = {
                android.R.attr.orientation, android.R.attr.descendantFocusability, R.attr.layoutManager, R.attr.reverseLayout, R.attr.spanCount, R.attr.stackFromEnd
        };
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 4;
        public static final int RecyclerView_stackFromEnd = 5;
    }

    public static final class attr {
        public static final int layoutManager = 0x7f0400bb;
        public static final int reverseLayout = 0x7f040104;
        public static final int spanCount = 0x7f040115;
        public static final int stackFromEnd = 0x7f04011b;
    }
}
