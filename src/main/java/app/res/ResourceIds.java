/*
 * Groups fixed integer identifiers into nested static classes, one per kind of resource:
 * drawables, colors, views, layouts and a miscellaneous group. The class holds no state and no
 * logic. Callers read the constants directly, for example ResourceIds.DrawableIds.back, and
 * nothing needs initialising or calling in any order. Every field is a static final int set from a
 * literal, so each is a compile-time constant that Java copies into any class using it. A changed
 * value therefore reaches callers only when they are compiled again.
 */
package app.res;

/**
 * Carries no instance data; every member is a nested static class, so no outer object is ever
 * needed to reach a constant.
 */
public final class ResourceIds {

	/**
	 * Drawable identifiers. Declaration order does not follow numeric order: touchboard
	 * (2130837663) is declared before keyboard (2130837558), so code must not assume that
	 * neighbouring names have consecutive values.
	 */
	public final static class DrawableIds {

		public final static int touchboard = 2130837663;
		public final static int touchboard_press = 2130837664;

		public final static int touchboardbtn_drawable_selector = 2130837665;

		public final static int keyboard = 2130837558;
		public final static int keyboard_press = 2130837559;

		public final static int back = 2130837505;
		public final static int selecotr_btnexit_pptshow_mark = 2130837619;

		public final static int text_selector_white_presslightblue = 2130837658;
		public final static int text_selector_gray_presslightblue = 2130837655;
		public final static int text_selector_gray_login_presswhite = 2130837654;
		public final static int text_selector_btnexit_pptshow_mark = 2130837652;
		public final static int text_selector_blackunsel_lightbluesel = 2130837651;
		public final static int textcolorselector_home = 2130837660;
		public final static int textcolrselector_whiteunsel_redsel = 2130837661;
		public final static int text_selector_monitor_classinfo_monitorbutton = 2130837656;
		public final static int text_selector_monitor_classinfo_studentname = 2130837657;

		public final static int back_press = 2130837509;
		public final static int back_drawable_selector = 2130837508;
		public final static int close_press = 2130837518;

		public final static int line = 2130837564;
		public final static int loading_background = 2130837566;
		public final static int progressbar_style_background = 2130837597;
		public final static int selector_round_skyblue_normal_white_press = 2130837634;
		public final static int serverbk = 2130837636;

		public final static int rect_stroke_white = 2130837606;
		public final static int rect_stroke_black_solid_lightblue = 2130837604;
		public final static int rect_stroke_black_solid_white = 2130837605;
		public final static int rect_stroke_white_solid_white = 2130837607;
		public final static int rect_lightbluestroke = 2130837603;
		public final static int rect_whitestroke = 2130837608;
		public final static int textdrawableleftselecotr = 2130837662;

		public final static int qrcodescan = 2130837599;
		public final static int home_bk = 2130837548;
		public final static int iqlogo = 2130837557;

		public final static int ic_launcher = 2130837554;

		public final static int del = 2130837519;
		public final static int del_press = 2130837520;
		public final static int selector_del_touchboard = 2130837624;

		public final static int enter = 2130837525;
		public final static int enter_press = 2130837526;
		public final static int selector_enter_touchboard = 2130837627;
		public final static int selector_keyboard_drawable = 2130837630;

		public final static int disconnect = 2130837521;
		public final static int disconnect_press = 2130837522;

		public final static int roundrect_stroke_lightblue_setting_solid_white = 2130837613;
		public final static int roundrect_stroke_white_solid_lightblue_setting = 2130837614;
		public final static int selector_btnmarkmode_pptshow_mark = 2130837622;
		public final static int round_lightblue_setting = 2130837611;
		public final static int round_white = 2130837612;

		/**
		 * Shares its name with ColorIds.lightblue_setting but holds 2130837699 rather than
		 * 2131230727, so the enclosing class named by the caller decides which identifier is used.
		 */
		public final static int lightblue_setting = 2130837699;

		public final static int uploadbtn_bg_selector = 2130837668;
		public final static int btnpreview_upload_selector = 2130837511;
		public final static int uploadphoto_background_selector = 2130837673;
		public final static int uploadphoto_global = 2130837676;
		public final static int uploadphoto_press_global = 2130837678;
		public final static int uploadphoto_drawable_selector_global = 2130837675;
		/**
		 * Differs from ColorIds.transparent (2131230731); red, white and lightgray_upload likewise
		 * appear in both groups with different values.
		 */
		public final static int transparent = 2130837700;
		public final static int lightgray_upload = 2130837701;

		public final static int lightblue_home_bg = 2130837690;
		public final static int red = 2130837692;
		public final static int white = 2130837691;
		public final static int green = 2130837693;
		public final static int yellow = 2130837694;
		public final static int blue = 2130837695;
		public final static int other = 2130837696;
		public final static int top_btn_filedlg = 2130837697;
		public final static int logo_setting_noen = 2130837570;
		public final static int logo_setting_en = 2130837569;
		public final static int selnone_filedlg = 2130837698;
		public final static int selector_monitor_classinfo_studentitem = 2130837632;
		public final static int selector_monitor_class_monitorbutton = 2130837631;

		public final static int textbgselector = 2130837659;
	}

	/**
	 * Color identifiers. These are plain ints, so passing a ColorIds value where a DrawableIds
	 * value is expected compiles without complaint, and the caller has to pick the right group.
	 */
	public final static class ColorIds {

		public final static int lightblue_ppt = 2131230720;
		public final static int halfblue_tchbrd = 2131230722;
		public final static int lightblue_mask = 2131230721;

		public final static int lightblack_ppt = 2131230723;
		public final static int halfblack_tchbrd = 2131230724;
		public final static int holo_black_tchbrd = 2131230725;
		public final static int holo_lightblack_tchbrd = 2131230726;

		public final static int lightblue_setting = 2131230727;
		public final static int gray_setting = 2131230728;
		public final static int gray_text_setting = 2131230732;
		/**
		 * With both nested classes imported, an unqualified transparent would be ambiguous, so
		 * qualify it as ColorIds.transparent or DrawableIds.transparent.
		 */
		public final static int transparent = 2131230731;
		public final static int gray_login = 2131230729;
		public final static int white = 2131230730;
		public final static int red = 2131230733;
		public final static int lightgray_upload = 2131230734;
		public final static int half_alpha_blue = 2131230735;
		public final static int darkgray_touchboard = 2131230737;
		public final static int serveritem = 2131230736;
	}

	/**
	 * View identifiers. Being compile-time constants, they can serve as case labels in a switch
	 * over a view's identifier, which a non-constant field could not.
	 */
	public static final class ViewIds {

		public final static int action_settings = 2131362053;

		public final static int galleyItem = 2131361793;
		public final static int galleyItem_Index = 2131361794;

		/*
		 * views of the settings screen
		 */
		public final static int rltTitleBar_Setting = 2131361924;
		/**
		 * Values in this settings group are not contiguous in declaration order. For example,
		 * rltBrandRoot_Setting (2131361933) falls numerically between rltAboutPageRoot_Setting
		 * (2131361932) and rltaboutInfoRoot_Setting (2131361937) but is declared after both.
		 */
		public final static int rltOption_Setting = 2131361927;
		public final static int rltLangRoot_Setting = 2131361928;
		public final static int rltAboutRoot_Setting = 2131361930;
		public final static int rltAboutPageRoot_Setting = 2131361932;
		public final static int rltaboutInfoRoot_Setting = 2131361937;
		public final static int rltBrandRoot_Setting = 2131361933;
		public final static int rltWebSiteRoot_Setting = 2131361938;

		public final static int txtvLang_Setting = 2131361929;
		public final static int txtvLangName = 2131362018;
		public final static int lstvLang_Setting = 2131361945;

		public final static int rdbtnLangCheck = 2131362019;
		public final static int txtvAbout_Setting = 2131361931;

		public final static int imgvLogo_NoEn_Setting = 2131361934;
		public final static int imgvLogo_En_Setting = 2131361935;
		public final static int txtvAppInfo_Setting = 2131361936;

		public final static int txtvWebSite_Setting = 2131361939;
		public final static int txtvService_Setting = 2131361942;
		public final static int txtvAddress_Setting = 2131361943;

		public final static int txtvCopyRight_Setting = 2131361944;
		public final static int txtvWebSiteContent1_Setting = 2131361940;
		public final static int txtvWebSiteContent2_Setting = 2131361941;

		public final static int btnBack_Setting = 2131361925;
		public final static int txtvTitle_Setting = 2131361926;

		public final static int iqclass_dialog_progressLinear = 2131362023;
		public final static int iqclass_dialog_loading_name = 2131362024;

		public final static int MarkOperateMode = 2131361792;
	}

	/**
	 * Holds a single identifier, main, which is separate from LayoutIds.activity_main (2131427330
	 * versus 2130903043), so the two are not interchangeable.
	 */
	public static final class MiscIds {

		public final static int main = 2131427330;
	}

	/**
	 * Layout identifiers. Adding one here only requires a new constant, but its number must be
	 * written by hand because nothing in this class computes or checks it against the others.
	 */
	public static final class LayoutIds {

		public final static int activity_main = 2130903043;
		public final static int activity_setting = 2130903052;
		public final static int loading_dialog = 2130903072;
		public final static int langoption = 2130903070;

	}
}
