/*
 * Holds the integer resource IDs that the dialog code passes to the Android resource APIs, grouped
 * by resource kind into nested classes of constants. EnhanceDialog reads them: layout IDs go to
 * Window.setContentView, view IDs to findViewById, drawable IDs to setBackgroundResource or
 * setSelector, and dimen IDs to Resources.getDimension. The values must match the resources
 * compiled into the app, or lookups fail or find the wrong view. StyleableAttrs pairs attribute
 * arrays with index constants into them.
 */
package org.dorlerio.android.dialog;

/**
 * Serves only as a namespace; every member is a nested class of static constants.
 */
public final class DialogResources {

	public static final class MipmapIds {
		public static final int ed_ic_title_def = 0x7f0c0001;
	}

	/**
	 * ed_alert_dialog is the layout EnhanceDialog uses when no other is set; any replacement
	 * layout must provide the view IDs the dialog looks up, since some lookups are null-checked
	 * and skipped while others are used directly.
	 */
	public static final class LayoutIds {
		public static final int ed_alert_dialog = 0x7f0b0049;
		public static final int ed_easy_progress_dialog = 0x7f0b004b;
		public static final int ed_edit_dialog = 0x7f0b004c;
		public static final int ed_list_dialog = 0x7f0b004d;
		public static final int ed_list_dialog_nobutton = 0x7f0b004e;
		public static final int ed_easy_calendar_gridview_item = 0x7f0b004a;
		public static final int ed_select_dialog_multichoice = 0x7f0b004f;
		public static final int ed_select_dialog_singlechoice = 0x7f0b0050;
	}

	public static final class StyleIds {
		public static final int easy_dialog_style1 = 0x7f0e0188;
		public static final int easy_edit_dialog_style1 = 0x7f0e018a;
		public static final int easy_dialog_style_progress = 0x7f0e0189;
	}

	/**
	 * EnhanceDialog picks among the left, middle, right and single button selectors by a button's
	 * position in the row, uses ed_poplist_selector as the list selector and ed_dialog_edittext_bg
	 * as the form field background.
	 */
	public static final class DrawableIds {
		public static final int ed_alert_bg = 0x7f080083;
		public static final int ed_alert_btn_left_nor = 0x7f080084;
		public static final int ed_alert_btn_left_sel = 0x7f080085;
		public static final int ed_alert_btn_mid_nor = 0x7f080086;
		public static final int ed_alert_btn_mid_sel = 0x7f080087;
		public static final int ed_alert_btn_right_nor = 0x7f080088;
		public static final int ed_alert_btn_right_sel = 0x7f080089;
		public static final int ed_alert_btn_single_nor = 0x7f08008a;
		public static final int ed_alert_btn_single_sel = 0x7f08008b;
		public static final int ed_delete_selector = 0x7f08008c;
		public static final int ed_dialog_edittext_bg = 0x7f08008d;
		public static final int ed_left_btn_selector = 0x7f08008e;
		public static final int ed_middle_btn_selector = 0x7f08008f;
		public static final int ed_poplist_selector = 0x7f080090;
		public static final int ed_radio_normal = 0x7f080091;
		public static final int ed_radio_selected = 0x7f080092;
		public static final int ed_right_btn_selector = 0x7f080093;
		public static final int ed_search_clear_normal = 0x7f080094;
		public static final int ed_search_clear_pressed = 0x7f080095;
		public static final int ed_selector_radio = 0x7f080096;
		public static final int ed_single_btn_selector = 0x7f080097;
		public static final int ed_translate_selector = 0x7f080098;
	}

	/**
	 * Looked up in the dialog window after setContentView; topPanel, titleTextView, buttonPanel
	 * and listView may be absent, while messageTextView and contentPanel are used without a null
	 * check when a message or custom view is set.
	 */
	public static final class ViewIds {
		public static final int buttonPanel = 0x7f09005b;
		public static final int contentPanel = 0x7f09006b;
		public static final int iconImageView = 0x7f0900a3;
		public static final int line = 0x7f090180;
		public static final int listView = 0x7f090185;
		public static final int messageTextView = 0x7f090190;
		public static final int titleTextView = 0x7f0901e8;
		public static final int topPanel = 0x7f0901ed;
		public static final int chiness_date_tv = 0x7f090065;
		public static final int date_tv = 0x7f090074;
		public static final int progressBar = 0x7f0901a5;
		
		public static final int rootLayout = 0x7f0901b4;
	}

	/**
	 * Resources.getDimension returns pixels, so callers pass these values to setTextSize with
	 * COMPLEX_UNIT_PX.
	 */
	public static final class DimenIds {
		public static final int ed_button_text_size = 0x7f07007b;
		public static final int ed_btn_pannel_height = 0x7f07007a;
		public static final int ed_menuitem_height = 0x7f07007c;
		public static final int ed_message_text_size = 0x7f07007d;
		public static final int ed_message_text_size_small = 0x7f07007e;
		public static final int ed_title_text_size = 0x7f07007f;
		public static final int ed_top_pannel_height = 0x7f070080;
		public static final int ed_widget_text_height = 0x7f070081;
	}
	/**
	 * Each int constant is an index into the array named by its prefix; for example
	 * ProgressWheel_matProg_spinSpeed is 9, the last slot of the ten-entry ProgressWheel array.
	 */
	public static final class StyleableAttrs {
		public static final int ExpandEditText_isShowClearButton = 0x00000000;
		public static final int ExpandEditText_isShowEmptyAnimation = 0x00000001;
		public static final int ExpandEditText_maxCharCount = 0x00000002;
		public static final int LimitFrameLayout_lf_maxHeightDimen = 0x00000000;
		public static final int LimitFrameLayout_lf_maxHeightRatio = 0x00000001;
		public static final int ProgressWheel_matProg_barColor = 0x00000000;
		public static final int ProgressWheel_matProg_barSpinCycleTime = 0x00000001;
		public static final int ProgressWheel_matProg_barWidth = 0x00000002;
		public static final int ProgressWheel_matProg_circleRadius = 0x00000003;
		public static final int ProgressWheel_matProg_fillRadius = 0x00000004;
		public static final int ProgressWheel_matProg_linearProgress = 0x00000005;
		public static final int ProgressWheel_matProg_progressIndeterminate = 0x00000006;

		public static final int ProgressWheel_matProg_rimColor = 0x00000007;
		public static final int ProgressWheel_matProg_rimWidth = 0x00000008;
		public static final int ProgressWheel_matProg_spinSpeed = 0x00000009;
		/**
		 * The index constants address these arrays by position, so entries can't be reordered
		 * without renumbering them.
		 */
		public static final int[] ExpandEditText = { 0x7F0400B9, 0x7F0400BA, 0x7F0400EA };
		public static final int[] LimitFrameLayout = { 0x7F0400CE, 0x7F0400CF };
		public static final int[] ProgressWheel = { 0x7F0400DE, 0x7F0400DF, 0x7F0400E0, 0x7F0400E1,
				0x7F0400E2, 0x7F0400E3, 0x7F0400E4, 0x7F0400E5, 0x7F0400E6, 0x7F0400E7 };
	}
}
