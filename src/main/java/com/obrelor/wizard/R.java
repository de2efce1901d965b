package com.obrelor.wizard;

public final class R {

    private R() {
    }

    public static final class color {
        public static final int black = 2131099689;
        public static final int purple_200 = 2131100480;
        public static final int purple_500 = 2131100481;
        public static final int purple_700 = 2131100482;
        public static final int teal_200 = 2131100540;
        public static final int teal_700 = 2131100541;
        public static final int white = 2131100570;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher_background = 2131231081;
        public static final int ic_launcher_foreground = 2131231082;
        public static final int shape_bg_guide_bottom_layout = 2131231303;
        public static final int shape_bg_guide_main_layout = 2131231304;
        public static final int shape_bg_guide_wifi_copy = 2131231305;
        public static final int shape_repeat_select = 2131231363;
        public static final int shape_repeat_unselect = 2131231364;

        private drawable() {
        }
    }

    public static final class id {
        public static final int btn_complete = 2131296503;
        public static final int btn_confirm = 2131296504;
        public static final int btn_connect = 2131296505;
        public static final int btn_connected = 2131296507;
        public static final int btn_continue = 2131296508;
        public static final int btn_copy = 2131296509;
        public static final int btn_detect = 2131296514;
        public static final int btn_done = 2131296521;
        public static final int btn_double = 2131296522;
        public static final int btn_finish = 2131296526;
        public static final int btn_ip_switch = 2131296539;
        public static final int btn_isp = 2131296542;
        public static final int btn_jump = 2131296543;
        public static final int btn_next = 2131296558;
        public static final int btn_obtain = 2131296561;
        public static final int btn_other = 2131296565;
        public static final int btn_redo_detect = 2131296577;
        public static final int btn_retry = 2131296586;
        public static final int btn_save = 2131296588;
        public static final int btn_switch = 2131296607;
        public static final int edit_admin_pwd = 2131297005;
        public static final int edit_confirm = 2131297009;
        public static final int edit_dns_primary = 2131297013;
        public static final int edit_dns_sub = 2131297014;
        public static final int edit_gateway = 2131297017;
        public static final int edit_internet = 2131297024;
        public static final int edit_ipaddr = 2131297025;
        public static final int edit_iptv = 2131297026;
        public static final int edit_mask = 2131297028;
        public static final int edit_passwd = 2131297031;
        public static final int edit_passwd_24g = 2131297032;
        public static final int edit_passwd_5g = 2131297033;
        public static final int edit_pppoe_account = 2131297036;
        public static final int edit_pppoe_pwd = 2131297038;
        public static final int edit_russia_server = 2131297041;
        public static final int edit_ssid = 2131297046;
        public static final int edit_ssid_24g = 2131297047;
        public static final int edit_ssid_5g = 2131297048;
        public static final int fragment_content = 2131297259;
        public static final int group_wifi = 2131297293;
        public static final int image_choice = 2131297661;
        public static final int image_ip = 2131297682;
        public static final int image_lock = 2131297686;
        public static final int image_logo = 2131297687;
        public static final int image_new = 2131297689;
        public static final int image_refresh = 2131297706;
        public static final int image_signal = 2131297711;
        public static final int image_strong = 2131297715;
        public static final int image_upper = 2131297726;
        public static final int layout_24g = 2131298105;
        public static final int layout_5g = 2131298106;
        public static final int layout_admin = 2131298114;
        public static final int layout_auto = 2131298120;
        public static final int layout_bottom = 2131298124;
        public static final int layout_dns_advance = 2131298149;
        public static final int layout_dns_primary = 2131298151;
        public static final int layout_dns_sub = 2131298152;
        public static final int layout_dynamic = 2131298154;
        public static final int layout_expander = 2131298165;
        public static final int layout_foreign_area = 2131298168;
        public static final int layout_gateway = 2131298173;
        public static final int layout_header = 2131298178;
        public static final int layout_ipaddr = 2131298186;
        public static final int layout_item_root = 2131298189;
        public static final int layout_led_tip = 2131298192;
        public static final int layout_manual_dynamic = 2131298199;
        public static final int layout_mask = 2131298203;
        public static final int layout_normal = 2131298225;
        public static final int layout_pppoe = 2131298241;
        public static final int layout_pppoe_manual = 2131298243;
        public static final int layout_pppoe_tip = 2131298245;
        public static final int layout_refresh = 2131298253;
        public static final int layout_repeat_admin = 2131298255;
        public static final int layout_russia = 2131298269;
        public static final int layout_russia_l2tp = 2131298270;
        public static final int layout_russia_pppoe = 2131298271;
        public static final int layout_russia_pptp = 2131298272;
        public static final int layout_search = 2131298274;
        public static final int layout_server = 2131298276;
        public static final int layout_state = 2131298286;
        public static final int layout_static = 2131298290;
        public static final int layout_static_manual = 2131298291;
        public static final int layout_strong = 2131298292;
        public static final int layout_wifi = 2131298322;
        public static final int list_wifi = 2131298393;
        public static final int page_control = 2131298839;
        public static final int page_title = 2131298844;
        public static final int text_24g_passed = 2131299322;
        public static final int text_24g_ssid = 2131299323;
        public static final int text_5g_passed = 2131299324;
        public static final int text_5g_ssid = 2131299325;
        public static final int text_account_title = 2131299332;
        public static final int text_admin = 2131299334;
        public static final int text_admin_title = 2131299335;
        public static final int text_area = 2131299344;
        public static final int text_auto = 2131299345;
        public static final int text_auto_suggest = 2131299346;
        public static final int text_auto_tip = 2131299347;
        public static final int text_change_wired = 2131299361;
        public static final int text_continue = 2131299382;
        public static final int text_detect_type = 2131299388;
        public static final int text_dns_advance = 2131299403;
        public static final int text_double_name = 2131299406;
        public static final int text_dynamic = 2131299412;
        public static final int text_dynamic_tip = 2131299413;
        public static final int text_error = 2131299422;
        public static final int text_error_content = 2131299423;
        public static final int text_error_reason = 2131299424;
        public static final int text_fail_ssid = 2131299430;
        public static final int text_handle = 2131299446;
        public static final int text_import = 2131299452;
        public static final int text_ipaddr = 2131299459;
        public static final int text_jump = 2131299467;
        public static final int text_l2tp_suggest = 2131299469;
        public static final int text_main_tip = 2131299479;
        public static final int text_net_status = 2131299498;
        public static final int text_net_tip = 2131299499;
        public static final int text_new = 2131299503;
        public static final int text_new_tip = 2131299509;
        public static final int text_old = 2131299523;
        public static final int text_passwd_24g = 2131299525;
        public static final int text_passwd_5g = 2131299526;
        public static final int text_passwd_title = 2131299528;
        public static final int text_passwd_title_24g = 2131299529;
        public static final int text_passwd_title_5g = 2131299530;
        public static final int text_pppoe = 2131299542;
        public static final int text_pppoe2_suggest = 2131299543;
        public static final int text_pppoe_suggest = 2131299544;
        public static final int text_pppoe_tip = 2131299545;
        public static final int text_pptp_suggest = 2131299547;
        public static final int text_pwd = 2131299554;
        public static final int text_pwd_title = 2131299555;
        public static final int text_repeat_name = 2131299560;
        public static final int text_reset_repeat = 2131299565;
        public static final int text_search_tip = 2131299589;
        public static final int text_security = 2131299593;
        public static final int text_select_24g = 2131299595;
        public static final int text_select_5g = 2131299596;
        public static final int text_server_title = 2131299598;
        public static final int text_set_new = 2131299600;
        public static final int text_set_upper = 2131299601;
        public static final int text_signal_type = 2131299605;
        public static final int text_ssid = 2131299612;
        public static final int text_ssid_24g = 2131299613;
        public static final int text_ssid_5g = 2131299614;
        public static final int text_ssid_title = 2131299615;
        public static final int text_ssid_title_5g = 2131299616;
        public static final int text_static = 2131299621;
        public static final int text_static_suggest = 2131299622;
        public static final int text_static_tip = 2131299623;
        public static final int text_unselect_24g = 2131299659;
        public static final int text_unselect_5g = 2131299660;
        public static final int text_wifi_label = 2131299687;
        public static final int text_wifi_title = 2131299689;
        public static final int text_wifi_type = 2131299692;
        public static final int tv_pppoe_tip = 2131300245;
        public static final int view_lottie = 2131300603;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_choice_wifi = 2131492912;
        public static final int activity_config_network = 2131492919;
        public static final int activity_guide_done = 2131492939;
        public static final int activity_guide_trouble = 2131492941;
        public static final int activity_guide_type_choose = 2131492942;
        public static final int activity_guide_wifi = 2131492943;
        public static final int activity_import_adsl = 2131492946;
        public static final int activity_line_block = 2131492956;
        public static final int activity_repeat_admin = 2131492997;
        public static final int activity_repeat_config = 2131492998;
        public static final int activity_repeat_manual = 2131492999;
        public static final int activity_repeat_wizard = 2131493000;
        public static final int activity_setup_wizard = 2131493008;
        public static final int fragment_guide_check_wan = 2131493319;
        public static final int fragment_guide_dynamic = 2131493320;
        public static final int fragment_guide_no_wan = 2131493321;
        public static final int fragment_guide_pppoe = 2131493322;
        public static final int fragment_guide_russia = 2131493323;
        public static final int fragment_guide_static = 2131493324;
        public static final int fragment_import_failed = 2131493326;
        public static final int fragment_import_success = 2131493327;
        public static final int fragment_pppoe_import_step_one = 2131493344;
        public static final int fragment_pppoe_import_step_two = 2131493345;
        public static final int fragment_repeat_success = 2131493346;
        public static final int fragment_repeat_wifi_signal = 2131493347;
        public static final int fragment_repeat_wired = 2131493348;
        public static final int fragment_repeat_wireless = 2131493349;
        public static final int item_wifi_info_layout = 2131493526;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820831;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_TendaHome = 2131886693;

        private style() {
        }
    }
}
