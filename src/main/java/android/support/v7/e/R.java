package android.support.v7.e;

/**
 * Generated resource id table; each value is read by its field name, so a value may change but a
 * name may not.
 */
public final class R {
    /**
     * Dimension resource ids.
     */
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165263;
        public static final int compat_button_inset_vertical_material = 2131165264;
        public static final int compat_button_padding_horizontal_material = 2131165265;
        public static final int compat_button_padding_vertical_material = 2131165266;
        public static final int compat_control_corner_material = 2131165267;
        /**
         * These three are assigned in the static block below rather than inline, so they are not
         * compile-time constants and other classes read their current values at run time.
         */
        public static final int fastscroll_default_thickness;
        public static final int fastscroll_margin;
        public static final int fastscroll_minimum_range;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165318;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165319;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165320;
        public static final int notification_action_icon_size = 2131165321;
        public static final int notification_action_text_size = 2131165322;
        public static final int notification_big_circle_margin = 2131165323;
        public static final int notification_content_margin_start = 2131165324;
        public static final int notification_large_icon_height = 2131165325;
        public static final int notification_large_icon_width = 2131165326;
        public static final int notification_main_column_padding_top = 2131165327;
        public static final int notification_media_narrow_margin = 2131165328;
        public static final int notification_right_icon_size = 2131165329;
        public static final int notification_right_side_padding_top = 2131165330;
        public static final int notification_small_icon_background_padding = 2131165331;
        public static final int notification_small_icon_size_as_large = 2131165332;
        public static final int notification_subtext_size = 2131165333;
        public static final int notification_top_pad = 2131165334;
        public static final int notification_top_pad_large_text = 2131165335;

        static {
            fastscroll_default_thickness = 2131165308;
            fastscroll_margin = 2131165309;
            fastscroll_minimum_range = 2131165310;
        }
    }

    /**
     * Styleable attribute arrays, each paired with index constants that give an attribute's
     * position inside its array.
     */
    public static final class styleable {
        /**
         * FontFamily_* indices 0 to 5 select from this array, for example
         * FontFamily_fontProviderQuery = 5 picks 2130968759.
         */
        public static final int[] FontFamily = new int[]{2130968754, 2130968755, 2130968756, 2130968757, 2130968758, 2130968759};
        /**
         * These FontFamilyFont_* indices are not in array order: fontWeight is 1 and fontStyle is
         * 2.
         */
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        /**
         * Reordering entries here breaks the FontFamilyFont_* indices above; android_font = 0
         * picks 16844082.
         */
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 2130968752, 2130968760, 2130968761};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        /**
         * Eleven entries, addressed by the RecyclerView_* indices 0 to 10 set in the static block.
         */
        public static final int[] RecyclerView = new int[]{16842948, 16842993, 2130968747, 2130968748, 2130968749, 2130968750, 2130968751, 2130968790, 2130968893, 2130968917, 2130968923};
        /**
         * Like the fastscroll ids, these indices are set in the static block, so they are not
         * inlined into readers.
         */
        public static final int RecyclerView_android_descendantFocusability;
        public static final int RecyclerView_android_orientation;
        public static final int RecyclerView_fastScrollEnabled;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable;
        public static final int RecyclerView_layoutManager;
        public static final int RecyclerView_reverseLayout;
        public static final int RecyclerView_spanCount;
        public static final int RecyclerView_stackFromEnd;

        static {
            RecyclerView_android_descendantFocusability = 1;
            // Orientation sits at position 0 and descendantFocusability at 1, matching the first
            // two array entries.
            RecyclerView_android_orientation = 0;
            RecyclerView_fastScrollEnabled = 2;
            RecyclerView_fastScrollHorizontalThumbDrawable = 3;
            RecyclerView_fastScrollHorizontalTrackDrawable = 4;
            RecyclerView_fastScrollVerticalThumbDrawable = 5;
            RecyclerView_fastScrollVerticalTrackDrawable = 6;
            RecyclerView_layoutManager = 7;
            RecyclerView_reverseLayout = 8;
            RecyclerView_spanCount = 9;
            RecyclerView_stackFromEnd = 10;
        }
    }
}
