/*
 * Keeps integer resource ids in three nested holders, Strings, Ids and Layouts, which
 * ErrorActivity passes to setContentView, findViewById and Toast.makeText. Each value has to equal
 * the id the app's build assigns to the resource of that name, or the lookup finds another
 * resource or none. Five ids are assigned in static blocks rather than at their declarations, so
 * they are not compile-time constants. Callers read them when the holder class initializes instead
 * of having the number copied into their own bytecode.
 */
package com.soldevex.exceptionhandler;

/** Resource ids of the exception handler library. **/
public final class Resources {

    /**
     * String ids; ErrorActivity reads only lib_ex_no_mail and lib_ex_no_market, for its two
     * failure toasts.
     */
    public final static class Strings {
        public static final int lib_ex_mail = 2131099916;
        public static final int lib_ex_no_mail;
        public static final int lib_ex_market = 2131099917;
        public static final int lib_ex_no_market;
        public static final int lib_ex_copy = 2131099914;
        public static final int lib_ex_title = 2131099922;
        public static final int lib_ex_summary = 2131099921;
        public static final int lib_ex_show_more = 2131099920;
        public static final int lib_ex_face = 2131099915;
        public static final int err_head_important = 2131099912;
        static {
            lib_ex_no_mail = 2131099918;
            lib_ex_no_market = 2131099919;
        }

        /**
         * Every field with an initializer on its declaration line is a constant expression, so any
         * class compiled against it keeps its own copy of the number and needs recompiling when
         * the value changes.
         */
        public static final int search_menu_title = 2131099667;
        public static final int status_bar_notification_info_overflow = 2131099668;
        public static final int abc_search_hint = 2131099658;
        public static final int abc_searchview_description_search = 2131099661;
        public static final int abc_searchview_description_query = 2131099660;
        public static final int abc_searchview_description_clear = 2131099659;
        public static final int abc_searchview_description_submit = 2131099662;
        public static final int abc_searchview_description_voice = 2131099663;
        public static final int abc_shareactionprovider_share_with_application = 2131099665;
        public static final int abc_shareactionprovider_share_with = 2131099664;
        public static final int abc_action_bar_up_description = 2131099651;
        public static final int abc_action_menu_overflow_description = 2131099652;
        public static final int abc_toolbar_collapse_description = 2131099666;
        public static final int abc_activitychooserview_choose_application = 2131099655;
        public static final int abc_activity_chooser_view_see_all = 2131099654;
        public static final int abc_capital_on = 2131099657;
        public static final int abc_capital_off = 2131099656;
        public static final int abc_action_bar_home_description_format = 2131099649;
        public static final int abc_action_bar_home_subtitle_description_format = 2131099650;
        public static final int abc_action_bar_home_description = 2131099648;
        public static final int abc_action_mode_done = 2131099653;
        public static final int abc_font_family_body_1_material = 2131099893;
        public static final int abc_font_family_body_2_material = 2131099894;
        public static final int abc_font_family_button_material = 2131099895;
        public static final int abc_font_family_caption_material = 2131099896;
        public static final int abc_font_family_display_1_material = 2131099897;
        public static final int abc_font_family_display_2_material = 2131099898;
        public static final int abc_font_family_display_3_material = 2131099899;
        public static final int abc_font_family_display_4_material = 2131099900;
        public static final int abc_font_family_headline_material = 2131099901;
        public static final int abc_font_family_menu_material = 2131099902;
        public static final int abc_font_family_subhead_material = 2131099903;
        public static final int abc_font_family_title_material = 2131099904;
    }

    /**
     * View ids; tv_name and tv_detail are the two TextViews that ErrorActivity fills with the
     * exception name and the stack trace.
     */
    public final static class Ids {
        public static final int face = 2131558536;
        /**
         * Declared blank and set in the static block at the end of this class, like tv_detail
         * below.
         */
        public static final int tv_name;
        public static final int tv_detail;
        public static final int text = 2131558597;
        public static final int spacer = 2131558480;
        public static final int alertTitle = 2131558492;
        public static final int topPanel = 2131558490;
        public static final int scrollIndicatorUp = 2131558483;
        public static final int scrollView = 2131558484;
        public static final int textSpacerNoButtons = 2131558486;
        public static final int scrollIndicatorDown = 2131558487;
        public static final int contentPanel = 2131558482;
        public static final int buttonPanel = 2131558479;
        public static final int parentPanel = 2131558481;
        public static final int customPanel = 2131558488;
        public static final int custom = 2131558489;
        public static final int title_template = 2131558491;
        public static final int title = 2131558478;
        public static final int icon = 2131558477;
        public static final int up = 2131558417;
        public static final int home = 2131558407;
        public static final int action_bar_spinner = 2131558401;
        public static final int edit_query = 2131558506;
        public static final int expanded_menu = 2131558494;
        public static final int screen = 2131558436;
        public static final int checkbox = 2131558495;
        public static final int radio = 2131558497;
        public static final int line3 = 2131558660;
        public static final int text2 = 2131558659;
        public static final int normal = 2131558420;
        public static final int action_menu_divider = 2131558402;
        public static final int disableHome = 2131558422;
        public static final int tabMode = 2131558421;
        public static final int listMode = 2131558419;
        public static final int t1 = 2131558537;
        public static final int wrap_content = 2131558440;
        public static final int src_atop = 2131558437;
        public static final int src_over = 2131558439;
        public static final int action_bar_title = 2131558469;
        public static final int src_in = 2131558438;
        public static final int multiply = 2131558435;
        public static final int action_mode_close_button = 2131558471;
        public static final int add = 2131558434;
        public static final int action_bar_activity_content = 2131558400;
        public static final int decor_content_parent = 2131558502;
        public static final int action_bar_container = 2131558503;
        public static final int action_bar_root = 2131558499;
        public static final int action_mode_bar_stub = 2131558500;
        public static final int action_mode_bar = 2131558501;
        public static final int action_context_bar = 2131558505;
        public static final int action_bar = 2131558504;
        public static final int search_bar = 2131558507;
        public static final int search_edit_frame = 2131558510;
        public static final int search_mag_icon = 2131558511;
        public static final int search_plate = 2131558512;
        public static final int submit_area = 2131558515;
        public static final int search_close_btn = 2131558514;
        public static final int search_go_btn = 2131558516;
        public static final int search_voice_btn = 2131558517;
        public static final int select_dialog_listview = 2131558518;
        public static final int expand_activities_button = 2131558473;
        public static final int activity_chooser_view_content = 2131558472;
        public static final int shortcut = 2131558496;
        public static final int default_activity_button = 2131558475;
        public static final int search_badge = 2131558508;
        public static final int search_button = 2131558509;
        public static final int image = 2131558474;
        public static final int never = 2131558465;
        public static final int ifRoom = 2131558464;
        public static final int always = 2131558462;
        public static final int collapseActionView = 2131558463;
        public static final int withText = 2131558466;
        public static final int middle = 2131558461;
        public static final int beginning = 2131558460;
        public static final int end = 2131558446;
        public static final int showCustom = 2131558425;
        public static final int homeAsUp = 2131558423;
        public static final int showHome = 2131558426;
        public static final int showTitle = 2131558427;
        public static final int useLogo = 2131558428;
        public static final int none = 2131558424;
        public static final int progress_circular = 2131558409;
        public static final int progress_horizontal = 2131558410;
        public static final int bottom = 2131558442;
        public static final int right_icon = 2131558654;
        public static final int time = 2131558651;
        public static final int right_side = 2131558650;
        public static final int notification_main_column = 2131558649;
        public static final int notification_main_column_container = 2131558648;
        public static final int action_divider = 2131558647;
        public static final int status_bar_latest_event_content = 2131558645;
        public static final int btns = 2131558540;
        public static final int action_container = 2131558640;
        public static final int action_image = 2131558641;
        public static final int action_text = 2131558642;
        public static final int actions = 2131558656;
        public static final int media_actions = 2131558646;
        public static final int cancel_action = 2131558644;
        public static final int chronometer = 2131558652;
        public static final int end_padder = 2131558661;
        public static final int line1 = 2131558658;
        public static final int icon_group = 2131558657;
        public static final int info = 2131558653;
        public static final int action0 = 2131558643;
        public static final int notification_background = 2131558655;
        public static final int top = 2131558451;
        public static final int action_bar_subtitle = 2131558470;
        public static final int action_menu_presenter = 2131558403;
        public static final int list_item = 2131558476;
        public static final int search_src_text = 2131558513;
        public static final int split_action_bar = 2131558414;
        public static final int submenuarrow = 2131558498;

        static {
            tv_detail = 2131558539;
            tv_name = 2131558538;
        }
    }

    /**
     * Layout ids; only activity_err is read in this document, by ErrorActivity's setContentView.
     */
    public final static class Layouts {
        public static final int activity_err;
        public static final int abc_list_menu_item_icon = 2130903055;
        public static final int abc_list_menu_item_layout = 2130903056;
        public static final int abc_list_menu_item_checkbox = 2130903054;
        public static final int abc_list_menu_item_radio = 2130903057;
        public static final int abc_popup_menu_header_item_layout = 2130903058;
        public static final int abc_expanded_menu_layout = 2130903053;
        public static final int abc_popup_menu_item_layout = 2130903059;
        public static final int abc_screen_content_include = 2130903060;
        public static final int abc_screen_toolbar = 2130903063;
        public static final int abc_screen_simple = 2130903061;
        public static final int abc_dialog_title_material = 2130903052;
        public static final int abc_screen_simple_overlay_action_mode = 2130903062;
        public static final int abc_search_dropdown_item_icons_2line = 2130903064;
        public static final int abc_alert_dialog_material = 2130903050;
        public static final int abc_alert_dialog_button_bar_material = 2130903049;
        public static final int abc_select_dialog_material = 2130903066;
        public static final int abc_search_view = 2130903065;
        public static final int abc_activity_chooser_view = 2130903047;
        public static final int abc_activity_chooser_view_list_item = 2130903048;
        public static final int notification_template_big_media_custom = 2130903145;
        public static final int select_dialog_multichoice_material = 2130903166;
        public static final int notification_media_cancel_action = 2130903143;
        public static final int notification_template_media_custom = 2130903152;
        public static final int select_dialog_item_material = 2130903165;
        public static final int abc_action_menu_layout = 2130903044;
        public static final int notification_template_part_chronometer = 2130903153;
        public static final int notification_template_big_media_narrow_custom = 2130903147;
        public static final int notification_media_action = 2130903142;
        public static final int support_simple_spinner_dropdown_item = 2130903169;
        public static final int abc_action_bar_up_container = 2130903041;
        public static final int notification_action_tombstone = 2130903141;
        public static final int notification_template_lines_media = 2130903150;
        public static final int notification_template_part_time = 2130903154;
        public static final int notification_action = 2130903140;
        public static final int notification_template_big_media_narrow = 2130903146;
        public static final int select_dialog_singlechoice_material = 2130903167;
        public static final int notification_template_icon_group = 2130903149;
        public static final int abc_action_bar_view_list_nav_layout = 2130903042;
        public static final int abc_action_bar_title_item = 2130903040;
        public static final int notification_template_big_media = 2130903144;
        public static final int abc_action_mode_close_item_material = 2130903046;
        public static final int notification_template_media = 2130903151;
        public static final int notification_template_custom_big = 2130903148;
        public static final int abc_action_menu_item_layout = 2130903043;
        public static final int abc_action_mode_bar = 2130903045;

        static {
            // A value that names no layout makes setContentView throw before ErrorActivity enters
            // its try block, so that failure does not reach its catch.
            activity_err = 2130903072;
        }
    }
}
