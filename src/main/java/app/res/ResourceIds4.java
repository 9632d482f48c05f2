/*
 * Holds integer resource identifiers as static constants in three nested groups: view and tag ids,
 * layouts, and string resources.
 */
package app.res;

public final class ResourceIds4 {

    /**
     * The constants are static final ints, so code compiled against them inlines the values, and
     * changing a value means recompiling that code.
     */
    public static final class Id {
        public static final int MarkOperateMode=2131361792;
        public static final int action_settings=2131362053;
        public static final int btnCancel=2131362005;
        public static final int btnDel=2131362015;
        public static final int btnEnter=2131362014;
        public static final int btnOK=2131362006;
        public static final int btnSend=2131362016;
        public static final int edtIP=2131362004;
        public static final int edtInput=2131362017;
        public static final int frmlRoot=2131362025;
        public static final int galleyItem=2131361793;
        public static final int galleyItem_Index=2131361794;
        public static final int imgvClose=2131362002;
        public static final int iqclass_dialog_loading_name=2131362024;
        public static final int iqclass_dialog_progressLinear=2131362023;
        public static final int lstvTeaching=2131362033;
        public static final int rltCommand=2131362013;
        public static final int rltInput=2131362012;
        public static final int srfvPreview_VB=2131361977;
        public static final int teaching_list_item_textview=2131362032;
        public static final int txtvPrompt=2131362026;
        public static final int txtvTextNum=2131362011;

        public static final int txtvTitle=2131362003;

    }

    /**
     * Layout resource identifiers. Each one is a plain int with no type of its own, so passing one
     * where a view id is expected still compiles.
     */
    public static final class Layout {
        public static final int activity_main=2130903043;
        public static final int activity_rtsp=2130903050;
        public static final int activity_video_booth=2130903057;
        public static final int inputipdialog=2130903067;
        public static final int inputtextwindow=2130903069;
        public static final int loading_dialog=2130903072;
        public static final int loadingdialog=2130903073;
        public static final int optionitem=2130903075;
        public static final int optionitems=2130903076;
    }

    /**
     * String resource identifiers. A nested class named String would hide java.lang.String
     * throughout ResourceIds4, which the name StringRes avoids.
     */
    public static final class StringRes {
        public static final int main=2131427330;

        public static final int rtsp=2131427336;
        public static final int video_booth=2131427341;

    }

}
