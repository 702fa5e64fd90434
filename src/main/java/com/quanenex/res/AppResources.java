/*
 * Holds named int constants grouped into nested classes for layouts, view ids, menus and strings,
 * with no methods and no state that changes. Each group is a final class whose members are public
 * static final ints set from literals, so they are compile-time constants. Java copies such values
 * into every class that reads them, so a changed value only takes effect in those classes once
 * they are recompiled. Some values are written in decimal and some in hex, but within a group they
 * fall in one shared numeric range, and the two kinds sit in the same sequence.
 */
package com.quanenex.res;

/**
 * App资源列表
 *
 */
public final class AppResources {

	// layout目录下的文件
	public static final class LayoutResources {

		/**
		 * These two decimal values belong to the same range as the hex entries below: 2130903070
		 * is 0x7f03001e and 2130903076 is 0x7f030024. A new entry should keep that prefix and not
		 * reuse a number already taken in this class.
		 */
		public static final int activity_capture = 2130903070;
		public static final int activity_share = 2130903076;
		/**
		 * The hex entries rise by one from 0x7f030000 to 0x7f03001a in the order they are
		 * declared. After that the sequence has gaps, and the two decimal entries above fill two
		 * of them.
		 */
		public static final int abc_action_bar_title_item = 0x7f030000;
		public static final int abc_action_bar_up_container = 0x7f030001;
		public static final int abc_action_bar_view_list_nav_layout = 0x7f030002;
		public static final int abc_action_menu_item_layout = 0x7f030003;
		public static final int abc_action_menu_layout = 0x7f030004;
		public static final int abc_action_mode_bar = 0x7f030005;
		public static final int abc_action_mode_close_item_material = 0x7f030006;
		public static final int abc_activity_chooser_view = 0x7f030007;
		public static final int abc_activity_chooser_view_list_item = 0x7f030008;
		public static final int abc_alert_dialog_button_bar_material = 0x7f030009;
		public static final int abc_alert_dialog_material = 0x7f03000a;
		public static final int abc_alert_dialog_title_material = 0x7f03000b;
		public static final int abc_dialog_title_material = 0x7f03000c;
		public static final int abc_expanded_menu_layout = 0x7f03000d;
		public static final int abc_list_menu_item_checkbox = 0x7f03000e;
		public static final int abc_list_menu_item_icon = 0x7f03000f;
		public static final int abc_list_menu_item_layout = 0x7f030010;
		public static final int abc_list_menu_item_radio = 0x7f030011;
		public static final int abc_popup_menu_header_item_layout = 0x7f030012;
		public static final int abc_popup_menu_item_layout = 0x7f030013;
		public static final int abc_screen_content_include = 0x7f030014;
		public static final int abc_screen_simple = 0x7f030015;
		public static final int abc_screen_simple_overlay_action_mode = 0x7f030016;
		public static final int abc_screen_toolbar = 0x7f030017;
		public static final int abc_search_dropdown_item_icons_2line = 0x7f030018;
		public static final int abc_search_view = 0x7f030019;
		public static final int abc_select_dialog_material = 0x7f03001a;
		/**
		 * The sequence jumps from 0x7f03001a to 0x7f030027. The decimal entries activity_capture
		 * (0x7f03001e) and activity_share (0x7f030024) sit inside this gap, so neither clashes
		 * with a hex value here.
		 */
		public static final int design_bottom_navigation_item = 0x7f030027;
		public static final int design_bottom_sheet_dialog = 0x7f030028;
		public static final int design_layout_snackbar = 0x7f030029;
		public static final int design_layout_snackbar_include = 0x7f03002a;
		public static final int design_layout_tab_icon = 0x7f03002b;
		public static final int design_layout_tab_text = 0x7f03002c;
		public static final int design_menu_item_action_area = 0x7f03002d;
		public static final int design_navigation_item = 0x7f03002e;
		public static final int design_navigation_item_header = 0x7f03002f;
		public static final int design_navigation_item_separator = 0x7f030030;
		public static final int design_navigation_item_subheader = 0x7f030031;
		public static final int design_navigation_menu = 0x7f030032;
		public static final int design_navigation_menu_item = 0x7f030033;
		public static final int design_text_input_password_icon = 0x7f030034;
		/**
		 * A second jump occurs here, from 0x7f030034 to 0x7f030064, and the run then continues one
		 * by one up to 0x7f030072.
		 */
		public static final int notification_action = 0x7f030064;
		public static final int notification_action_tombstone = 0x7f030065;
		public static final int notification_media_action = 0x7f030066;
		public static final int notification_media_cancel_action = 0x7f030067;
		public static final int notification_template_big_media = 0x7f030068;
		public static final int notification_template_big_media_custom = 0x7f030069;
		public static final int notification_template_big_media_narrow = 0x7f03006a;
		public static final int notification_template_big_media_narrow_custom = 0x7f03006b;
		public static final int notification_template_custom_big = 0x7f03006c;
		public static final int notification_template_icon_group = 0x7f03006d;
		public static final int notification_template_lines_media = 0x7f03006e;
		public static final int notification_template_media = 0x7f03006f;
		public static final int notification_template_media_custom = 0x7f030070;
		public static final int notification_template_part_chronometer = 0x7f030071;
		public static final int notification_template_part_time = 0x7f030072;
		/**
		 * The last entries skip from 0x7f030072 to 0x7f03007d, and 0x7f030080 is left out before
		 * the final 0x7f030081.
		 */
		public static final int select_dialog_item_material = 0x7f03007d;
		public static final int select_dialog_multichoice_material = 0x7f03007e;
		public static final int select_dialog_singlechoice_material = 0x7f03007f;
		public static final int support_simple_spinner_dropdown_item = 0x7f030081;
	}

	// id列表
	public final static class IdResources {

		/**
		 * Every id is given in decimal; converted to hex they share the prefix 0x7f0d. For
		 * example, 2131558549 is 0x7f0d0095. These entries are not in numeric order: iv
		 * (0x7f0d0097) is declared after progress (0x7f0d0098). Sorting by value therefore means
		 * converting each literal rather than relying on position.
		 */
		public static final int parent = 2131558549;
		public static final int bg = 2131558550;
		public static final int progress = 2131558552;
		public static final int iv = 2131558551;
		public static final int btn_search = 2131558554;
		/**
		 * quit (0x7f0d000b) and restart_preview (0x7f0d000c) are near the bottom of the range. The
		 * ids listed before them fall in the 0x7f0d0095 to 0x7f0d009a block, plus tv (0x7f0d007a)
		 * and toolbar (0x7f0d007e).
		 */
		public static final int quit = 2131558411;
		public static final int toolbar = 2131558526;
		public static final int tv = 2131558522;
		public static final int btn_copy = 2131558553;
		public static final int restart_preview = 2131558412;

		/**
		 * This second group mixes low and high values in the same way. decode is 2131558404
		 * (0x7f0d0004), while menu_file is 2131558695 (0x7f0d0127), the largest value in this
		 * class.
		 */
		public static final int capture_crop_view = 2131558530;
		public static final int capture_scan_line = 2131558531;
		public static final int capture_preview = 2131558528;
		public static final int capture_container = 2131558529;
		public static final int decode_succeeded = 2131558406;
		public static final int decode_failed = 2131558405;
		/**
		 * decode, decode_failed and decode_succeeded are consecutive (0x7f0d0004, 0x7f0d0005,
		 * 0x7f0d0006), even though they are declared in reverse order.
		 */
		public static final int decode = 2131558404;
		public static final int return_scan_result = 2131558413;
		public static final int menu_file = 2131558695;
		public static final int menu_light = 2131558694;

		/**
		 * From here on the entries are sorted by name rather than by value. For example, action0
		 * is 0x7f0d00f3, but the next entry, action_bar, is 0x7f0d0068.
		 */
		public static final int action0 = 2131558643;
		public static final int action_bar = 2131558504;
		/**
		 * 2131558400 is exactly 0x7f0d0000, the smallest value in this class. Every other id lies
		 * above it, up to 0x7f0d0127.
		 */
		public static final int action_bar_activity_content = 2131558400;
		public static final int action_bar_container = 2131558503;
		public static final int action_bar_root = 2131558499;
		public static final int action_bar_spinner = 2131558401;
		public static final int action_bar_subtitle = 2131558470;
		public static final int action_bar_title = 2131558469;
		public static final int action_container = 2131558640;
		public static final int action_context_bar = 2131558505;
		public static final int action_divider = 2131558647;
		public static final int action_image = 2131558641;
		public static final int action_menu_divider = 2131558402;
		public static final int action_menu_presenter = 2131558403;
		public static final int action_mode_bar = 2131558501;
		public static final int action_mode_bar_stub = 2131558500;
		public static final int action_mode_close_button = 2131558471;
		public static final int action_text = 2131558642;
		public static final int actions = 2131558656;
		public static final int activity_chooser_view_content = 2131558472;
		public static final int add = 2131558434;
		public static final int alertTitle = 2131558492;
		public static final int all = 2131558458;
		public static final int always = 2131558462;
		public static final int auto = 2131558441;
		public static final int beginning = 2131558460;
		public static final int bottom = 2131558442;
		public static final int buttonPanel = 2131558479;
		public static final int cancel_action = 2131558644;
		public static final int center = 2131558443;
		public static final int center_horizontal = 2131558444;
		public static final int center_vertical = 2131558445;
		public static final int checkbox = 2131558495;
		public static final int chronometer = 2131558652;
		public static final int clip_horizontal = 2131558454;
		public static final int clip_vertical = 2131558455;
		public static final int collapseActionView = 2131558463;
		public static final int contentPanel = 2131558482;
		public static final int custom = 2131558489;
		public static final int customPanel = 2131558488;
		public static final int decor_content_parent = 2131558502;
		public static final int default_activity_button = 2131558475;
		public static final int design_bottom_sheet = 2131558574;
		public static final int design_menu_item_action_area = 2131558581;
		public static final int design_menu_item_action_area_stub = 2131558580;
		public static final int design_menu_item_text = 2131558579;
		public static final int design_navigation_view = 2131558578;
		public static final int disableHome = 2131558422;
		public static final int edit_query = 2131558506;
		public static final int end = 2131558446;
		public static final int end_padder = 2131558661;
		public static final int enterAlways = 2131558429;
		public static final int enterAlwaysCollapsed = 2131558430;
		public static final int exitUntilCollapsed = 2131558431;
		public static final int expand_activities_button = 2131558473;
		public static final int expanded_menu = 2131558494;
		public static final int fill = 2131558456;
		public static final int fill_horizontal = 2131558457;
		public static final int fill_vertical = 2131558447;
		public static final int fixed = 2131558467;
		/**
		 * Names here match ones used in other groups, such as design_menu_item_action_area, which
		 * is also a layout. That causes no clash, because each nested class is its own namespace
		 * and the values differ, 0x7f0d0095 against 0x7f03002d.
		 */
		public static final int home = 2131558407;
		public static final int homeAsUp = 2131558423;
		public static final int icon = 2131558477;
		public static final int icon_group = 2131558657;
		public static final int ifRoom = 2131558464;
		public static final int image = 2131558474;
		public static final int info = 2131558653;
		public static final int item_touch_helper_previous_elevation = 2131558408;
		public static final int largeLabel = 2131558572;
		public static final int left = 2131558448;
		public static final int line1 = 2131558658;
		public static final int line3 = 2131558660;
		public static final int listMode = 2131558419;
		public static final int list_item = 2131558476;
		public static final int media_actions = 2131558646;
		public static final int middle = 2131558461;
		public static final int mini = 2131558459;
		public static final int multiply = 2131558435;
		public static final int navigation_header_container = 2131558577;
		public static final int never = 2131558465;
		public static final int none = 2131558424;
		public static final int normal = 2131558420;
		public static final int notification_background = 2131558655;
		public static final int notification_main_column = 2131558649;
		public static final int notification_main_column_container = 2131558648;
		public static final int parallax = 2131558452;
		public static final int parentPanel = 2131558481;
		public static final int pin = 2131558453;
		public static final int progress_circular = 2131558409;
		public static final int progress_horizontal = 2131558410;
		public static final int radio = 2131558497;
		public static final int right = 2131558449;
		public static final int right_icon = 2131558654;
		public static final int right_side = 2131558650;
		public static final int screen = 2131558436;
		public static final int scroll = 2131558432;
		public static final int scrollIndicatorDown = 2131558487;
		public static final int scrollIndicatorUp = 2131558483;
		public static final int scrollView = 2131558484;
		public static final int scrollable = 2131558468;
		public static final int search_badge = 2131558508;
		public static final int search_bar = 2131558507;
		public static final int search_button = 2131558509;
		public static final int search_close_btn = 2131558514;
		public static final int search_edit_frame = 2131558510;
		public static final int search_go_btn = 2131558516;
		public static final int search_mag_icon = 2131558511;
		public static final int search_plate = 2131558512;
		public static final int search_src_text = 2131558513;
		public static final int search_voice_btn = 2131558517;
		public static final int select_dialog_listview = 2131558518;
		public static final int shortcut = 2131558496;
		public static final int showCustom = 2131558425;
		public static final int showHome = 2131558426;
		public static final int showTitle = 2131558427;
		public static final int smallLabel = 2131558571;
		public static final int snackbar_action = 2131558576;
		public static final int snackbar_text = 2131558575;
		public static final int snap = 2131558433;
		public static final int spacer = 2131558480;
		public static final int split_action_bar = 2131558414;
		public static final int src_atop = 2131558437;
		public static final int src_in = 2131558438;
		public static final int src_over = 2131558439;
		public static final int start = 2131558450;
		public static final int status_bar_latest_event_content = 2131558645;
		public static final int submenuarrow = 2131558498;
		public static final int submit_area = 2131558515;
		public static final int tabMode = 2131558421;
		public static final int text = 2131558597;
		public static final int text2 = 2131558659;
		public static final int textSpacerNoButtons = 2131558486;
		public static final int textSpacerNoTitle = 2131558485;
		public static final int text_input_password_toggle = 2131558582;
		public static final int time = 2131558651;
		public static final int title = 2131558478;
		public static final int titleDividerNoCustom = 2131558493;
		public static final int title_template = 2131558491;
		public static final int top = 2131558451;
		public static final int topPanel = 2131558490;
		public static final int touch_outside = 2131558573;
		public static final int transition_current_scene = 2131558415;
		public static final int transition_scene_layoutid_cache = 2131558416;
		public static final int up = 2131558417;
		public static final int useLogo = 2131558428;
		public static final int view_offset_helper = 2131558418;
		public static final int withText = 2131558466;
		public static final int wrap_content = 2131558440;
	}

	// menu列表
	public final static class MenuResources {

		/**
		 * The only menu constant is 2131623937, which is 0x7f0e0001. Its prefix differs from the
		 * layout (0x7f03), id (0x7f0d) and string (0x7f06) ranges.
		 */
		public static final int menu = 2131623937;
	}
	
	//字符串列表
	public final static class StringResources{
		
		/**
		 * The decimal strings share the 0x7f06 prefix with the hex entries further down. copyed is
		 * 2131099911 (0x7f060107) and copy is 2131099910 (0x7f060106), so copy comes one below
		 * copyed despite being declared after it.
		 */
		public static final int copyed = 2131099911;
		public static final int copy = 2131099910;
		public static final int qr_app_name = 2131099925;
		/**
		 * file is 0x7f060109, camera_err is 0x7f060103 and choose_picker is 0x7f060105. Together
		 * with character_counter_pattern (0x7f060104) at the end of this class, these fill
		 * 0x7f060103 to 0x7f060107 with no gaps.
		 */
		public static final int file = 2131099913;
		/**
		 * confirm is 2131099706, which is 0x7f06003a, far below the other decimal strings, which
		 * sit from 0x7f060103 upward.
		 */
		public static final int confirm = 2131099706;
		public static final int camera_err = 2131099907;
		public static final int choose_picker = 2131099909;
		/**
		 * not_qr (0x7f060114), light (0x7f060113), qr_app_name (0x7f060115) and scan_tips
		 * (0x7f060116) form a consecutive block, declared out of order.
		 */
		public static final int not_qr = 2131099924;
		public static final int light = 2131099923;
		public static final int scan_tips = 2131099926;
		
		/**
		 * app_name is written in hex as 0x7f06001a. It is placed above the hex run that starts at
		 * 0x7f060000, not in value order.
		 */
		public static final int app_name = 0x7f06001a;
       
        /**
         * The hex string entries rise by one from 0x7f060000 to 0x7f060014, with no gaps up to
         * status_bar_notification_info_overflow.
         */
        public static final int abc_action_bar_home_description = 0x7f060000;
        
        public static final int abc_action_bar_home_description_format = 0x7f060001;
        
        public static final int abc_action_bar_home_subtitle_description_format = 0x7f060002;
        
        public static final int abc_action_bar_up_description = 0x7f060003;
       
        public static final int abc_action_menu_overflow_description = 0x7f060004;
       
        public static final int abc_action_mode_done = 0x7f060005;
       
        public static final int abc_activity_chooser_view_see_all = 0x7f060006;
       
        public static final int abc_activitychooserview_choose_application = 0x7f060007;
        
        public static final int abc_capital_off = 0x7f060008;
        
        public static final int abc_capital_on = 0x7f060009;
       
        public static final int abc_search_hint = 0x7f06000a;
        
        public static final int abc_searchview_description_clear = 0x7f06000b;
       
        public static final int abc_searchview_description_query = 0x7f06000c;
      
        public static final int abc_searchview_description_search = 0x7f06000d;
       
        public static final int abc_searchview_description_submit = 0x7f06000e;
        
        public static final int abc_searchview_description_voice = 0x7f06000f;
       
        public static final int abc_shareactionprovider_share_with = 0x7f060010;
        
        public static final int abc_shareactionprovider_share_with_application = 0x7f060011;
      
        public static final int abc_toolbar_collapse_description = 0x7f060012;
      
        public static final int search_menu_title = 0x7f060013;
       
        public static final int status_bar_notification_info_overflow = 0x7f060014;
      
        /**
         * The values jump from 0x7f060014 to 0x7f0600f5. The font family entries then run to
         * 0x7f060100, and the values continue at 0x7f060101 and 0x7f060102 below.
         */
        public static final int abc_font_family_body_1_material = 0x7f0600f5;
        
        public static final int abc_font_family_body_2_material = 0x7f0600f6;
        
        public static final int abc_font_family_button_material = 0x7f0600f7;
        
        public static final int abc_font_family_caption_material = 0x7f0600f8;
       
        public static final int abc_font_family_display_1_material = 0x7f0600f9;
      
        public static final int abc_font_family_display_2_material = 0x7f0600fa;
      
        public static final int abc_font_family_display_3_material = 0x7f0600fb;
        
        public static final int abc_font_family_display_4_material = 0x7f0600fc;
       
        public static final int abc_font_family_headline_material = 0x7f0600fd;
        
        public static final int abc_font_family_menu_material = 0x7f0600fe;
      
        public static final int abc_font_family_subhead_material = 0x7f0600ff;
      
        public static final int abc_font_family_title_material = 0x7f060100;
        
        public static final int appbar_scrolling_view_behavior = 0x7f060101;
  
        public static final int bottom_sheet_behavior = 0x7f060102;
     
        /**
         * 0x7f060104 follows bottom_sheet_behavior at 0x7f060102, leaving out 0x7f060103. That
         * slot is the decimal camera_err above (2131099907), so a new entry must be checked
         * against both the hex and the decimal values.
         */
        public static final int character_counter_pattern = 0x7f060104;
      
    }

}
