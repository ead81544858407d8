package android.support.transition;

public final class r {

    public static final class id {

        public static final int action_container            = 0x7f0a0027;
        public static final int action_divider              = 0x7f0a0029;
        public static final int action_image                = 0x7f0a002a;
        public static final int action_text                 = 0x7f0a0033;
        public static final int actions                     = 0x7f0a0034;
        public static final int async                       = 0x7f0a003e;
        public static final int blocking                    = 0x7f0a0043;
        public static final int chronometer                 = 0x7f0a0050;
        public static final int forever                     = 0x7f0a007d;
        public static final int ghost_view                  = 0x7f0a007e;
        public static final int icon                        = 0x7f0a0083;
        public static final int icon_group                  = 0x7f0a0084;
        public static final int info                        = 0x7f0a008e;
        public static final int italic                      = 0x7f0a0091;
        public static final int line1                       = 0x7f0a0095;
        public static final int line3                       = 0x7f0a0096;
        public static final int normal                      = 0x7f0a00ae;
        public static final int notification_background     = 0x7f0a00af;
        public static final int notification_main_column    = 0x7f0a00b0;
        public static final int notification_main_column_container = 0x7f0a00b1;
        public static final int parent_matrix               = 0x7f0a00b6;
        public static final int right_icon                  = 0x7f0a00bd;
        public static final int right_side                  = 0x7f0a00be;
        public static final int save_image_matrix           = 0x7f0a00c0;
        public static final int save_non_transition_alpha   = 0x7f0a00c1;
        public static final int save_scale_type             = 0x7f0a00c2;
        public static final int tag_transition_group        = 0x7f0a00ee;
        public static final int text                        = 0x7f0a00f0;
        public static final int text2                       = 0x7f0a00f1;
        public static final int time                        = 0x7f0a010b;
        public static final int title                       = 0x7f0a010c;
        public static final int transition_current_scene    = 0x7f0a0116;
        public static final int transition_layout_save      = 0x7f0a0117;
        public static final int transition_position         = 0x7f0a0118;
        public static final int transition_scene_layoutid_cache = 0x7f0a0119;
        public static final int transition_transform        = 0x7f0a011a;

    }

}
