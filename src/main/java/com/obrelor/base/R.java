package com.obrelor.base;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int anim_enter_bottom = 2130771994;
        public static final int anim_exit_bottom = 2130771995;

        private anim() {
        }
    }

    public static final class attr {
        public static final int ViewfinderViewStyle = 2130968579;
        public static final int bgColor = 2130968691;
        public static final int borderColor = 2130968693;
        public static final int bottom_color = 2130968711;
        public static final int box_bg_focus = 2130968723;
        public static final int box_bg_normal = 2130968724;
        public static final int box_height = 2130968725;
        public static final int box_len = 2130968726;
        public static final int box_width = 2130968727;
        public static final int child_h_padding = 2130968775;
        public static final int child_v_padding = 2130968776;
        public static final int code_number = 2130968820;
        public static final int code_text_color = 2130968821;
        public static final int code_text_size = 2130968822;
        public static final int content_len = 2130968918;
        public static final int coordinate_color = 2130968923;
        public static final int coordinate_text_color = 2130968924;
        public static final int cropViewMaskColor = 2130968962;
        public static final int dashColor = 2130968976;
        public static final int dashGap = 2130968977;
        public static final int dashLength = 2130968978;
        public static final int dotted_line_color = 2130969006;
        public static final int doubleClickScale = 2130969007;
        public static final int dragEdge = 2130969009;
        public static final int flingVelocity = 2130969092;
        public static final int func_content = 2130969139;
        public static final int func_content_background = 2130969140;
        public static final int func_content_color = 2130969141;
        public static final int func_content_size = 2130969142;
        public static final int func_content_visible = 2130969143;
        public static final int func_icon = 2130969144;
        public static final int func_title = 2130969145;
        public static final int func_title_color = 2130969146;
        public static final int func_title_size = 2130969147;
        public static final int heightMaxPercent = 2130969157;
        public static final int inner_corner_color = 2130969209;
        public static final int inner_corner_length = 2130969210;
        public static final int inner_corner_width = 2130969211;
        public static final int inner_height = 2130969212;
        public static final int inner_marginTop = 2130969213;
        public static final int inner_mask_color = 2130969214;
        public static final int inner_result_color = 2130969215;
        public static final int inner_result_point_color = 2130969216;
        public static final int inner_scan_animation_interval = 2130969217;
        public static final int inner_scan_bitmap = 2130969218;
        public static final int inner_scan_bitmap_tint = 2130969219;
        public static final int inner_scan_isCircle = 2130969220;
        public static final int inner_scan_speed = 2130969221;
        public static final int inner_width = 2130969222;
        public static final int inputType = 2130969223;
        public static final int is_have_star = 2130969240;
        public static final int is_hide_arrow_right = 2130969241;
        public static final int is_hide_right = 2130969242;
        public static final int is_hide_tips = 2130969243;
        public static final int line_color_default = 2130969372;
        public static final int line_color_focus = 2130969373;
        public static final int maxScale = 2130969460;
        public static final int minDistRequestDisallowParent = 2130969474;
        public static final int mode = 2130969488;
        public static final int passwd_len = 2130969559;
        public static final int progress_text_color = 2130969607;
        public static final int progress_text_size = 2130969608;
        public static final int progress_width = 2130969609;
        public static final int radius = 2130969636;
        public static final int select_color = 2130969694;
        public static final int show_arrow = 2130969718;
        public static final int show_bottom_line = 2130969719;
        public static final int show_top_line = 2130969720;
        public static final int text_bold = 2130969948;
        public static final int text_color = 2130969949;
        public static final int text_left = 2130969953;
        public static final int text_left_color = 2130969954;
        public static final int text_left_size = 2130969955;
        public static final int text_left_size_style = 2130969956;
        public static final int text_right = 2130969957;
        public static final int text_right_color = 2130969958;
        public static final int text_size = 2130969959;
        public static final int text_tips = 2130969962;
        public static final int text_tips_color = 2130969963;
        public static final int top_color = 2130970022;
        public static final int widthMaxPercent = 2130970113;

        private attr() {
        }
    }

    public static final class color {
        public static final int purple_200 = 2131100480;
        public static final int purple_500 = 2131100481;
        public static final int purple_700 = 2131100482;
        public static final int teal_200 = 2131100540;
        public static final int teal_700 = 2131100541;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ic_default_scan_line = 2131231074;
        public static final int ic_pop_arrow = 2131231092;
        public static final int login_bg_splash = 2131231106;
        public static final int selector_bg_btn_main = 2131231263;
        public static final int selector_bg_btn_main_small = 2131231264;
        public static final int selector_bg_btn_radius_12 = 2131231265;
        public static final int selector_bg_btn_second = 2131231266;
        public static final int selector_bg_btn_second_small = 2131231267;
        public static final int selector_bg_btn_second_white = 2131231268;
        public static final int selector_bg_btn_warning = 2131231269;
        public static final int selector_bg_week = 2131231271;
        public static final int selector_box_check_choice = 2131231278;
        public static final int selector_box_check_correct = 2131231279;
        public static final int selector_box_check_normal = 2131231280;
        public static final int selector_box_select_normal = 2131231281;
        public static final int selector_progress_bar = 2131231286;
        public static final int selector_text_color_bottom_menu = 2131231287;
        public static final int selector_text_color_btn_main = 2131231288;
        public static final int selector_text_color_btn_second = 2131231289;
        public static final int selector_text_color_btn_second_white = 2131231290;
        public static final int selector_text_color_btn_warning = 2131231291;
        public static final int selector_toggle_switch = 2131231293;
        public static final int shape_alph_red_radius_2 = 2131231296;
        public static final int shape_bg_dialog = 2131231297;
        public static final int shape_bg_dialog_small = 2131231298;
        public static final int shape_bg_dialog_small_green = 2131231299;
        public static final int shape_bg_dialog_small_stroke = 2131231300;
        public static final int shape_bg_edit_normal = 2131231301;
        public static final int shape_bg_gray_radius8 = 2131231302;
        public static final int shape_bg_node_list = 2131231306;
        public static final int shape_bg_node_offline = 2131231307;
        public static final int shape_bg_node_online = 2131231308;
        public static final int shape_bg_rate_limit = 2131231309;
        public static final int shape_bg_toast = 2131231310;
        public static final int shape_bg_top_left_right_radius = 2131231311;
        public static final int shape_bottom_corner_12dp = 2131231315;
        public static final int shape_bottom_left_right_radius_12 = 2131231316;
        public static final int shape_bottom_line = 2131231317;
        public static final int shape_btn_main_disable = 2131231320;
        public static final int shape_btn_main_pressed = 2131231321;
        public static final int shape_btn_second_pressed = 2131231322;
        public static final int shape_btn_second_white_pressed = 2131231323;
        public static final int shape_btn_warning_pressed = 2131231324;
        public static final int shape_dash_line = 2131231325;
        public static final int shape_dashed_line = 2131231326;
        public static final int shape_device_online = 2131231328;
        public static final int shape_device_place = 2131231329;
        public static final int shape_device_wired = 2131231332;
        public static final int shape_gradient_progress = 2131231338;
        public static final int shape_gray_corner_16 = 2131231339;
        public static final int shape_label_node_new = 2131231341;
        public static final int shape_label_node_primary = 2131231342;
        public static final int shape_loading_dialog = 2131231347;
        public static final int shape_normal_shade = 2131231349;
        public static final int shape_point_alpha_green = 2131231350;
        public static final int shape_point_alpha_red = 2131231351;
        public static final int shape_point_alpha_yellow = 2131231352;
        public static final int shape_point_green = 2131231354;
        public static final int shape_point_red = 2131231355;
        public static final int shape_point_yellow = 2131231356;
        public static final int shape_pop_arrow = 2131231357;
        public static final int shape_rectangle_corner_oval_red = 2131231358;
        public static final int shape_red_gradient_radius_4 = 2131231359;
        public static final int shape_red_radius_4 = 2131231360;
        public static final int shape_red_radius_7 = 2131231361;
        public static final int shape_round_gradient = 2131231368;
        public static final int shape_terminal_offline = 2131231374;
        public static final int shape_text_cursor = 2131231375;
        public static final int shape_top_corner_12dp = 2131231376;
        public static final int shape_top_corner_8dp = 2131231377;
        public static final int shape_top_left_right_radius_12 = 2131231378;
        public static final int shape_top_line = 2131231379;
        public static final int shape_white_bg_corner_12dp = 2131231380;
        public static final int shape_white_bg_corner_18dp = 2131231381;
        public static final int shape_white_bg_corner_8dp = 2131231382;
        public static final int svg_default_disconnected = 2131231481;

        private drawable() {
        }
    }

    public static final class id {
        public static final int auto_focus = 2131296391;
        public static final int box_week = 2131296454;
        public static final int btn_back = 2131296483;
        public static final int btn_cancel = 2131296496;
        public static final int btn_close = 2131296499;
        public static final int btn_code_failed = 2131296501;
        public static final int btn_code_get = 2131296502;
        public static final int btn_confirm = 2131296504;
        public static final int btn_register_back = 2131296580;
        public static final int cb_language = 2131296664;
        public static final int cl_top = 2131296745;
        public static final int container = 2131296824;
        public static final int decode = 2131296856;
        public static final int decode_failed = 2131296857;
        public static final int decode_succeeded = 2131296858;
        public static final int edit_content = 2131297010;
        public static final int edit_down_limit = 2131297015;
        public static final int edit_up_limit = 2131297055;
        public static final int encode_failed = 2131297072;
        public static final int encode_succeeded = 2131297073;
        public static final int et_search_country_code = 2131297163;
        public static final int guideline = 2131297315;
        public static final int image_arrow = 2131297657;
        public static final int image_bg = 2131297658;
        public static final int image_close = 2131297662;
        public static final int image_device = 2131297666;
        public static final int image_example = 2131297668;
        public static final int image_node_icon = 2131297694;
        public static final int image_perm = 2131297700;
        public static final int image_permission = 2131297701;
        public static final int image_start = 2131297713;
        public static final int image_wired = 2131297730;
        public static final int image_wireless = 2131297731;
        public static final int item_check = 2131297832;
        public static final int iv_add_pic = 2131297896;
        public static final int iv_arrow = 2131297906;
        public static final int iv_arrow_right = 2131297907;
        public static final int iv_dashed_rectangle = 2131297932;
        public static final int iv_delete_pic = 2131297936;
        public static final int iv_empty = 2131297953;
        public static final int iv_network_error = 2131298007;
        public static final int iv_type_choice = 2131298064;
        public static final int launch_product_query = 2131298103;
        public static final int layout_edit = 2131298155;
        public static final int layout_max = 2131298204;
        public static final int layout_min = 2131298208;
        public static final int layout_node_bg = 2131298222;
        public static final int layout_wired = 2131298324;
        public static final int layout_wireless = 2131298326;
        public static final int line_center = 2131298347;
        public static final int list_country_code = 2131298365;
        public static final int list_repeat = 2131298382;
        public static final int ll_code_content = 2131298407;
        public static final int ll_edit_code = 2131298414;
        public static final int ll_empty = 2131298415;
        public static final int ll_indicator = 2131298421;
        public static final int ll_network_error = 2131298433;
        public static final int normal = 2131298788;
        public static final int option_list = 2131298826;
        public static final int page_register = 2131298842;
        public static final int page_title = 2131298844;
        public static final int preview_view = 2131298921;
        public static final int progress_bar = 2131298927;
        public static final int quit = 2131298938;
        public static final int register_menu = 2131298965;
        public static final int restart_preview = 2131298977;
        public static final int return_scan_result = 2131298978;
        public static final int rl_content = 2131299012;
        public static final int same_level = 2131299102;
        public static final int search_book_contents_failed = 2131299124;
        public static final int search_book_contents_succeeded = 2131299125;
        public static final int text_account_tip = 2131299331;
        public static final int text_code_check = 2131299378;
        public static final int text_code_help = 2131299379;
        public static final int text_content = 2131299381;
        public static final int text_custom = 2131299384;
        public static final int text_dialog_content = 2131299399;
        public static final int text_dialog_title = 2131299400;
        public static final int text_example = 2131299425;
        public static final int text_func_content = 2131299436;
        public static final int text_func_title = 2131299440;
        public static final int text_header = 2131299448;
        public static final int text_label = 2131299470;
        public static final int text_max = 2131299482;
        public static final int text_min = 2131299484;
        public static final int text_network_tips = 2131299502;
        public static final int text_node_name = 2131299514;
        public static final int text_num = 2131299520;
        public static final int text_option = 2131299524;
        public static final int text_pop = 2131299534;
        public static final int text_progress = 2131299552;
        public static final int text_show = 2131299604;
        public static final int text_title = 2131299651;
        public static final int text_update_detail = 2131299665;
        public static final int text_update_title = 2131299666;
        public static final int text_wired_content = 2131299693;
        public static final int text_wired_title = 2131299695;
        public static final int text_wireless_content = 2131299696;
        public static final int text_wireless_title = 2131299698;
        public static final int title_menu = 2131299774;
        public static final int tv_code = 2131299913;
        public static final int tv_content = 2131299939;
        public static final int tv_language = 2131300106;
        public static final int tv_left_title = 2131300110;
        public static final int tv_network_error = 2131300168;
        public static final int tv_refresh = 2131300276;
        public static final int tv_right = 2131300287;
        public static final int tv_star = 2131300337;
        public static final int tv_tips = 2131300373;
        public static final int tv_title = 2131300374;
        public static final int tv_type_info = 2131300396;
        public static final int tv_type_name = 2131300397;
        public static final int view_lottie = 2131300603;
        public static final int view_progress = 2131300607;
        public static final int viewfinder_view = 2131300618;
        public static final int vm_line = 2131300637;
        public static final int wheel_end = 2131300679;
        public static final int wheel_month = 2131300680;
        public static final int wheel_start = 2131300707;
        public static final int wheel_year = 2131300710;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_code_receiver_help = 2131492918;
        public static final int activity_default_capture = 2131492924;
        public static final int activity_domain = 2131492928;
        public static final int activity_select_country_code = 2131493006;
        public static final int activity_verify_code = 2131493048;
        public static final int dialog_feedback_type = 2131493098;
        public static final int dialog_find_device_layout = 2131493099;
        public static final int dialog_image_example_layout = 2131493108;
        public static final int dialog_loading_layout = 2131493111;
        public static final int dialog_normal_edit_layout = 2131493112;
        public static final int dialog_normal_layout = 2131493113;
        public static final int dialog_normal_passwd_layout = 2131493114;
        public static final int dialog_normal_reboot_layout = 2131493115;
        public static final int dialog_normal_single_layout = 2131493116;
        public static final int dialog_permission_layout = 2131493118;
        public static final int dialog_score_layout = 2131493122;
        public static final int dialog_smart_limit_rate = 2131493123;
        public static final int dialog_time_layout = 2131493124;
        public static final int dialog_time_rule_layout = 2131493125;
        public static final int dialog_upgrade_layout = 2131493126;
        public static final int dialog_version_update = 2131493127;
        public static final int dialog_work_mode_layout = 2131493130;
        public static final int dialog_year_month_layout = 2131493131;
        public static final int fragment_verify_code = 2131493375;
        public static final int item_bottom_menu_layout = 2131493454;
        public static final int item_choice_feedback_type = 2131493459;
        public static final int item_select_country_code = 2131493503;
        public static final int item_topology_node = 2131493516;
        public static final int item_week_choice = 2131493524;
        public static final int layout_bottom_menu = 2131493532;
        public static final int layout_empty = 2131493557;
        public static final int layout_empty_devices = 2131493558;
        public static final int layout_empty_list = 2131493559;
        public static final int layout_error = 2131493560;
        public static final int layout_func_view = 2131493562;
        public static final int layout_normal_image_title = 2131493581;
        public static final int layout_normal_text_title = 2131493582;
        public static final int layout_register_header = 2131493585;
        public static final int layout_second_text_title = 2131493587;
        public static final int layout_speed_image_title = 2131493591;
        public static final int layout_toast_error = 2131493592;
        public static final int layout_toast_success = 2131493593;
        public static final int layout_toast_warning = 2131493594;
        public static final int pop_arrow_layout = 2131493863;
        public static final int pop_edit_layout = 2131493864;
        public static final int pop_safe_loading_layout = 2131493865;
        public static final int verifation_code_item = 2131493897;
        public static final int verification_code = 2131493898;
        public static final int widget_feedback_choice_pic = 2131493907;
        public static final int widget_persion_choice_line_btn = 2131493908;
        public static final int widget_refresh_header_view = 2131493909;

        private layout() {
        }
    }

    public static final class raw {
        public static final int beep = 2131755008;

        private raw() {
        }
    }

    public static final class string {
        public static final int ali_push_app_key = 2131820828;
        public static final int ali_push_app_secret = 2131820829;
        public static final int app_name = 2131820831;
        public static final int facebook_app_id = 2131821974;
        public static final int facebook_client_token = 2131821975;
        public static final int fb_login_protocol_scheme = 2131821982;

        private string() {
        }
    }

    public static final class style {
        public static final int LoadingDialog = 2131886380;
        public static final int SplashTheme = 2131886472;
        public static final int Theme_TendaLife = 2131886697;
        public static final int TranslucentNoActionBarTheme = 2131886797;
        public static final int ViewfinderView = 2131886800;
        public static final int WheelStyleDemo = 2131886802;
        public static final int XQRCodeTheme = 2131887150;
        public static final int bottomPopAnimStyle = 2131887151;
        public static final int btn_style_normal = 2131887152;
        public static final int btn_style_second = 2131887153;
        public static final int btn_style_warning = 2131887154;
        public static final int btn_style_white = 2131887155;
        public static final int edit_style_normal = 2131887163;
        public static final int switch_style_normal = 2131887173;
        public static final int text_auto_fit_size = 2131887175;
        public static final int view_divider_line_1dp = 2131887179;

        private style() {
        }
    }

    public static final class styleable {
        public static final int AccountEditText_content_len = 0x00000000;
        public static final int[] AccountEditText;
        public static final int CodeView_box_bg_focus = 0x00000000;
        public static final int CodeView_box_bg_normal = 0x00000001;
        public static final int CodeView_box_height = 0x00000002;
        public static final int CodeView_box_len = 0x00000003;
        public static final int CodeView_box_width = 0x00000004;
        public static final int CodeView_child_h_padding = 0x00000005;
        public static final int CodeView_child_v_padding = 0x00000006;
        public static final int CodeView_inputType = 0x00000007;
        public static final int CodeView_text_bold = 0x00000008;
        public static final int CodeView_text_color = 0x00000009;
        public static final int CodeView_text_size = 0x0000000a;
        public static final int[] CodeView;
        public static final int CropView_bgColor = 0x00000000;
        public static final int CropView_borderColor = 0x00000001;
        public static final int CropView_cropViewMaskColor = 0x00000002;
        public static final int CropView_doubleClickScale = 0x00000003;
        public static final int CropView_maxScale = 0x00000004;
        public static final int CropView_radius = 0x00000005;
        public static final int[] CropView;
        public static final int DottedLineView_dashColor = 0x00000000;
        public static final int DottedLineView_dashGap = 0x00000001;
        public static final int DottedLineView_dashLength = 0x00000002;
        public static final int[] DottedLineView;
        public static final int FunctionViewLayout_func_content = 0x00000000;
        public static final int FunctionViewLayout_func_content_background = 0x00000001;
        public static final int FunctionViewLayout_func_content_color = 0x00000002;
        public static final int FunctionViewLayout_func_content_size = 0x00000003;
        public static final int FunctionViewLayout_func_content_visible = 0x00000004;
        public static final int FunctionViewLayout_func_icon = 0x00000005;
        public static final int FunctionViewLayout_func_title = 0x00000006;
        public static final int FunctionViewLayout_func_title_color = 0x00000007;
        public static final int FunctionViewLayout_func_title_size = 0x00000008;
        public static final int FunctionViewLayout_show_arrow = 0x00000009;
        public static final int FunctionViewLayout_show_bottom_line = 0x0000000a;
        public static final int FunctionViewLayout_show_top_line = 0x0000000b;
        public static final int[] FunctionViewLayout;
        public static final int GradientProgress_progress_text_color = 0x00000000;
        public static final int GradientProgress_progress_text_size = 0x00000001;
        public static final int GradientProgress_progress_width = 0x00000002;
        public static final int[] GradientProgress;
        public static final int ItemGroupWidget_is_have_star = 0x00000000;
        public static final int ItemGroupWidget_is_hide_arrow_right = 0x00000001;
        public static final int ItemGroupWidget_is_hide_right = 0x00000002;
        public static final int ItemGroupWidget_is_hide_tips = 0x00000003;
        public static final int ItemGroupWidget_text_left = 0x00000004;
        public static final int ItemGroupWidget_text_left_color = 0x00000005;
        public static final int ItemGroupWidget_text_left_size = 0x00000006;
        public static final int ItemGroupWidget_text_left_size_style = 0x00000007;
        public static final int ItemGroupWidget_text_right = 0x00000008;
        public static final int ItemGroupWidget_text_right_color = 0x00000009;
        public static final int ItemGroupWidget_text_tips = 0x0000000a;
        public static final int ItemGroupWidget_text_tips_color = 0x0000000b;
        public static final int[] ItemGroupWidget;
        public static final int MyChartView_bottom_color = 0x00000000;
        public static final int MyChartView_coordinate_color = 0x00000001;
        public static final int MyChartView_coordinate_text_color = 0x00000002;
        public static final int MyChartView_dotted_line_color = 0x00000003;
        public static final int MyChartView_select_color = 0x00000004;
        public static final int MyChartView_top_color = 0x00000005;
        public static final int[] MyChartView;
        public static final int PasswdEditText_passwd_len = 0x00000000;
        public static final int[] PasswdEditText;
        public static final int PercentTextView_heightMaxPercent = 0x00000000;
        public static final int PercentTextView_widthMaxPercent = 0x00000001;
        public static final int[] PercentTextView;
        public static final int SwipeRevealLayout_dragEdge = 0x00000000;
        public static final int SwipeRevealLayout_flingVelocity = 0x00000001;
        public static final int SwipeRevealLayout_minDistRequestDisallowParent = 0x00000002;
        public static final int SwipeRevealLayout_mode = 0x00000003;
        public static final int[] SwipeRevealLayout;
        public static final int Verificationcode_code_number = 0x00000000;
        public static final int Verificationcode_code_text_color = 0x00000001;
        public static final int Verificationcode_code_text_size = 0x00000002;
        public static final int Verificationcode_line_color_default = 0x00000003;
        public static final int Verificationcode_line_color_focus = 0x00000004;
        public static final int[] Verificationcode;
        public static final int ViewfinderView_angleColor = 0x00000000;
        public static final int ViewfinderView_inner_corner_color = 0x00000001;
        public static final int ViewfinderView_inner_corner_length = 0x00000002;
        public static final int ViewfinderView_inner_corner_width = 0x00000003;
        public static final int ViewfinderView_inner_height = 0x00000004;
        public static final int ViewfinderView_inner_marginTop = 0x00000005;
        public static final int ViewfinderView_inner_mask_color = 0x00000006;
        public static final int ViewfinderView_inner_result_color = 0x00000007;
        public static final int ViewfinderView_inner_result_point_color = 0x00000008;
        public static final int ViewfinderView_inner_scan_animation_interval = 0x00000009;
        public static final int ViewfinderView_inner_scan_bitmap = 0x0000000a;
        public static final int ViewfinderView_inner_scan_bitmap_tint = 0x0000000b;
        public static final int ViewfinderView_inner_scan_isCircle = 0x0000000c;
        public static final int ViewfinderView_inner_scan_speed = 0x0000000d;
        public static final int ViewfinderView_inner_width = 0x0000000e;
        public static final int ViewfinderView_maskColor = 0x0000000f;
        public static final int ViewfinderView_scanBg = 0x00000010;
        public static final int ViewfinderView_slideIcon = 0x00000011;
        public static final int[] ViewfinderView;

        static {
            AccountEditText = new int[]{2130968918};
            CodeView = new int[]{2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968775, 2130968776, 2130969223, 2130969948, 2130969949, 2130969959};
            CropView = new int[]{2130968691, 2130968693, 2130968962, 2130969007, 2130969460, 2130969636};
            DottedLineView = new int[]{2130968976, 2130968977, 2130968978};
            FunctionViewLayout = new int[]{2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969718, 2130969719, 2130969720};
            GradientProgress = new int[]{2130969607, 2130969608, 2130969609};
            ItemGroupWidget = new int[]{2130969240, 2130969241, 2130969242, 2130969243, 2130969953, 2130969954, 2130969955, 2130969956, 2130969957, 2130969958, 2130969962, 2130969963};
            MyChartView = new int[]{2130968711, 2130968923, 2130968924, 2130969006, 2130969694, 2130970022};
            PasswdEditText = new int[]{2130969559};
            PercentTextView = new int[]{2130969157, 2130970113};
            SwipeRevealLayout = new int[]{2130969009, 2130969092, 2130969474, 2130969488};
            Verificationcode = new int[]{2130968820, 2130968821, 2130968822, 2130969372, 2130969373};
            ViewfinderView = new int[]{2130968631, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969413, 2130969684, 2130969726};
        }

        private styleable() {
        }
    }
}
