package com.obrelor.login;

public final class R {
    private R()
    {
    }
    public static final class color {
        public static final int black = 2131099689;
        public static final int purple_200 = 2131100480;
        public static final int purple_500 = 2131100481;
        public static final int purple_700 = 2131100482;
        public static final int teal_200 = 2131100540;
        public static final int teal_700 = 2131100541;
        public static final int white = 2131100570;
        private color() {}
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165266;
        public static final int activity_vertical_margin = 2131165267;
        private dimen() {}
    }
    public static final class drawable {
        public static final int ic_launcher_background = 2131231081;
        public static final int ic_launcher_foreground = 2131231082;
        public static final int login_bg_splash = 2131231106;
        public static final int shape_drop_gray = 2131231335;
        public static final int shape_fullscreen = 2131231336;
        public static final int shape_login_swtich_bg = 2131231348;
        public static final int shape_register_indicate_red_gradient = 2131231362;
        public static final int shape_tab_custom_indicate = 2131231373;
        private drawable() {}
    }
    public static final class id {
        public static final int box_agree = 2131296434;
        public static final int box_limit_len = 2131296444;
        public static final int box_strong = 2131296452;
        public static final int btn_account_login = 2131296470;
        public static final int btn_code_failed = 2131296501;
        public static final int btn_code_get = 2131296502;
        public static final int btn_confirm = 2131296504;
        public static final int btn_delete = 2131296513;
        public static final int btn_face = 2131296523;
        public static final int btn_finish = 2131296526;
        public static final int btn_forget = 2131296527;
        public static final int btn_google = 2131296528;
        public static final int btn_login = 2131296549;
        public static final int btn_not_login = 2131296560;
        public static final int btn_qq = 2131296571;
        public static final int btn_register = 2131296579;
        public static final int btn_register_back = 2131296580;
        public static final int btn_twitter = 2131296620;
        public static final int btn_web = 2131296629;
        public static final int btn_wechat = 2131296630;
        public static final int cl_thrid_login = 2131296742;
        public static final int cl_top = 2131296745;
        public static final int code_guide = 2131296790;
        public static final int container = 2131296824;
        public static final int edit_account = 2131297003;
        public static final int edit_code = 2131297008;
        public static final int edit_passwd = 2131297031;
        public static final int group_guide = 2131297286;
        public static final int guide_line_bottom = 2131297308;
        public static final int guide_line_logo = 2131297309;
        public static final int guide_line_no_login = 2131297310;
        public static final int guide_line_top = 2131297311;
        public static final int guideline_bottom = 2131297318;
        public static final int guideline_top = 2131297319;
        public static final int image_guide = 2131297673;
        public static final int image_tab_indicate = 2131297722;
        public static final int layout_chain_third = 2131298126;
        public static final int layout_code_input = 2131298136;
        public static final int layout_foreign_third = 2131298169;
        public static final int layout_indict = 2131298181;
        public static final int layout_privacy = 2131298246;
        public static final int list_history_account = 2131298373;
        public static final int ll_edit_code = 2131298414;
        public static final int ll_indicator = 2131298421;
        public static final int page_login_type = 2131298841;
        public static final int page_register = 2131298842;
        public static final int page_title = 2131298844;
        public static final int pager_guide = 2131298845;
        public static final int point_first = 2131298891;
        public static final int point_second = 2131298892;
        public static final int point_third = 2131298893;
        public static final int register_menu = 2131298965;
        public static final int text_account_tip = 2131299331;
        public static final int text_first_tip = 2131299431;
        public static final int text_forget_tip = 2131299433;
        public static final int text_header = 2131299448;
        public static final int text_history_account = 2131299450;
        public static final int text_privacy = 2131299551;
        public static final int text_second_tip = 2131299592;
        public static final int text_tab_name = 2131299634;
        public static final int tv_account_login = 2131299829;
        public static final int tv_fast_login = 2131300046;
        public static final int tv_login_switch = 2131300114;
        public static final int tv_merge_pwd_info = 2131300129;
        public static final int tv_select_country_code = 2131300310;
        public static final int tv_welcome = 2131300490;
        public static final int web_view = 2131300674;
        private id() {}
    }
    public static final class layout {
        public static final int activity_fullscreen = 2131492936;
        public static final int activity_register_or_forget = 2131492996;
        public static final int activity_tenda_login = 2131493029;
        public static final int activity_web = 2131493049;
        public static final int fragment_account_input = 2131493285;
        public static final int fragment_account_login = 2131493286;
        public static final int fragment_first_guide = 2131493318;
        public static final int fragment_passwd_input = 2131493341;
        public static final int fragment_verify_code = 2131493375;
        public static final int fragment_verify_code_login = 2131493376;
        public static final int item_history_account = 2131493476;
        public static final int item_tab_custom = 2131493510;
        public static final int layout_history_account = 2131493569;
        public static final int layout_register_header = 2131493585;
        private layout() {}
    }
    public static final class string {
        public static final int app_name = 2131820831;
        private string() {}
    }
    public static final class style {
        public static final int SplashTheme = 2131886472;
        public static final int Theme_TendaHome = 2131886693;
        private style() {}
    }
}
