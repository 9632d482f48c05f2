/*
 * Groups int resource ids into nested classes by kind: colors, view ids and layouts. Nothing here
 * is derived from another class; each id is an int literal written into this file.
 */
package app.res;

/**
 * 资源 id
 *
 */
public final class ResourceIds2 {

    public static final class Color2 {
        public static final int lightblue_ppt = 2131230720;
        public static final int lightblack_ppt = 2131230723;
        public static final int halfblue_tchbrd = 2131230722;
        public static final int halfblack_tchbrd = 2131230724;
        public static final int holo_black_tchbrd = 2131230725;
        public static final int holo_lightblack_tchbrd = 2131230726;
        public static final int lightblue_mask = 2131230721;
        public static final int lightblue_setting = 2131230727;
        public static final int gray_setting = 2131230728;
        public static final int gray_login = 2131230729;
        public static final int white = 2131230730;
        public static final int transparent = 2131230731;
        public static final int gray_text_setting = 2131230732;
        public static final int red = 2131230733;
        public static final int lightgray_upload = 2131230734;
        public static final int half_alpha_blue = 2131230735;
        public static final int serveritem = 2131230736;
        public static final int darkgray_touchboard = 2131230737;
        public static final int result_text = 2131230739;
        public static final int backgroud;
        public static final int viewfinder_frame = 2131230742;
        public static final int title_tv_color = 2131230744;
        public static final int possible_result_points;
        public static final int viewfinder_mask;
        public static final int viewfinder_laser;

        static {
            // Fields assigned in a static block rather than at declaration are not compile-time
            // constants: other classes read them at run time instead of inlining the value, and
            // they cannot serve as switch case labels, unlike the fields given values at
            // declaration.
            backgroud = 2131230743;
            possible_result_points = 2131230738;
            viewfinder_laser = 2131230740;
            viewfinder_mask = 2131230741;
        }
    }


    public static final class Id {

        public static final int action_settings = 2131362053;
        public static final int iqclass_dialog_loading_name = 2131362024;
        public static final int iqclass_dialog_progressLinear = 2131362023;
        public static final int preview_view;
        public static final int viewfinder_view;
		public static final int MarkOperateMode=2131361792;
		public static final int galleyItem=2131361793;
		public static final int galleyItem_Index=2131361794;

        static {
            // Same pattern as in Color2: these two are set at class initialization, so they are
            // not constants and cannot be case labels.
            preview_view = 2131362040;
            viewfinder_view = 2131362041;
        }
    }

    public static final class Layout {
        public static final int loading_dialog = 2130903072;
        public static final int qrcodescan;

        static {
            // Set at class initialization like the static fields above, so qrcodescan is not a
            // compile-time constant, unlike loading_dialog.
            qrcodescan = 2130903079;
        }
    }

    public static final class LayoutMain {
        public static final int main;

        static {
            // Also set at class initialization, so main is read at run time rather than inlined.
            main = 2131427330;
        }
    }



}
