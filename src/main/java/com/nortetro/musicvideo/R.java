package com.nortetro.musicvideo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class anim {
        public static final int fake_in=0x7f040000;
        public static final int slide_down=0x7f040001;
        public static final int slide_up=0x7f040002;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int background_all_activity=0x7f060010;
        public static final int content_bg=0x7f060007;
        public static final int home_list_item_default=0x7f06000a;
        public static final int home_list_item_title=0x7f060008;
        public static final int home_list_item_title_selected=0x7f060009;
        public static final int list_item_checked=0x7f06000c;
        public static final int list_item_pressed=0x7f06000b;
        public static final int menu_bg=0x7f060002;
        public static final int menu_text_selector=0x7f060012;
        public static final int st_item_bg=0x7f06000d;
        public static final int st_item_text_color=0x7f06000f;
        public static final int st_item_title_color=0x7f06000e;
        public static final int title_bar_bg=0x7f060000;
        public static final int title_bg=0x7f060004;
        public static final int title_color=0x7f060001;
        public static final int title_text_normal=0x7f060005;
        public static final int title_text_selected=0x7f060006;
        public static final int transparet=0x7f060011;
        public static final int type_selector_bg=0x7f060003;
    }
    public static final class dimen {
        public static final int control_btn_width=0x7f070006;
        public static final int play_btn_width=0x7f070005;
        public static final int st_item_hight=0x7f070003;
        public static final int st_item_text=0x7f070004;
        public static final int status_bar_height=0x7f070007;
        public static final int title_bar_height=0x7f070001;
        public static final int title_bar_icon=0x7f070002;
        public static final int title_size=0x7f070000;
        public static final int video_landscape_height=0x7f070008;
    }
    public static final class drawable {
        public static final int bigbtn_active=0x7f020000;
        public static final int bigbtn_hover=0x7f020001;
        public static final int bigbtn_normal=0x7f020002;
        public static final int bigbtn_onpress=0x7f020003;
        public static final int bigbutton_background=0x7f020004;
        public static final int black_transparent_yuanjiao=0x7f020005;
        public static final int black_yuanjiao=0x7f020006;
        public static final int btn_active=0x7f020007;
        public static final int btn_hover=0x7f020008;
        public static final int btn_normal=0x7f020009;
        public static final int btn_onpress=0x7f02000a;
        public static final int button_background=0x7f02000b;
        public static final int category=0x7f02000c;
        public static final int ic_brightness=0x7f02000d;
        public static final int ic_launcher=0x7f02000e;
        public static final int ic_mute=0x7f02000f;
        public static final int ic_pause=0x7f020010;
        public static final int ic_play=0x7f020011;
        public static final int ic_volume=0x7f020012;
        public static final int icon=0x7f020013;
        public static final int list_item_bg=0x7f020014;
        public static final int list_item_bg_selector=0x7f020015;
        public static final int menu_bg=0x7f020016;
        public static final int menu_online_selector=0x7f020017;
        public static final int menu_search_selector=0x7f020018;
        public static final int menu_setting_selector=0x7f020019;
        public static final int menu_text_selector=0x7f02001a;
        public static final int my_seek_thumb=0x7f02001b;
        public static final int play_back=0x7f02001c;
        public static final int play_back1111=0x7f02001d;
        public static final int play_back_d=0x7f02001e;
        public static final int play_back_d111=0x7f02001f;
        public static final int play_back_selector=0x7f020020;
        public static final int play_bar_bg=0x7f020021;
        public static final int play_btn=0x7f020022;
        public static final int play_btn_d=0x7f020023;
        public static final int play_download=0x7f020024;
        public static final int play_download_d=0x7f020025;
        public static final int play_epg=0x7f020026;
        public static final int play_ffd=0x7f020027;
        public static final int play_ffd_d=0x7f020028;
        public static final int play_ffw=0x7f020029;
        public static final int play_ffw_d=0x7f02002a;
        public static final int play_pause=0x7f02002b;
        public static final int play_pause_d=0x7f02002c;
        public static final int play_pause_selector=0x7f02002d;
        public static final int play_play=0x7f02002e;
        public static final int play_play_d=0x7f02002f;
        public static final int play_play_selector=0x7f020030;
        public static final int play_progress_bg=0x7f020031;
        public static final int play_progress_download=0x7f020032;
        public static final int play_progress_ft=0x7f020033;
        public static final int play_progress_slider=0x7f020034;
        public static final int play_progress_slider_d=0x7f020035;
        public static final int play_share=0x7f020036;
        public static final int playmode_repeat_all=0x7f020037;
        public static final int playmode_repeat_all_d=0x7f020038;
        public static final int playmode_repeat_one=0x7f020039;
        public static final int playmode_repeat_one_d=0x7f02003a;
        public static final int playmode_repeat_random=0x7f02003b;
        public static final int playmode_repeat_random_d=0x7f02003c;
        public static final int progress_horizontal=0x7f02003d;
        public static final int progress_indeterminate_horizontal=0x7f02003e;
        public static final int progress_vertical=0x7f02003f;
        public static final int progressbar_indeterminate1=0x7f020040;
        public static final int progressbar_indeterminate2=0x7f020041;
        public static final int progressbar_indeterminate3=0x7f020042;
        public static final int seek_thumb=0x7f020043;
        public static final int seek_thumb_normal=0x7f020044;
        public static final int seek_thumb_normal_wide=0x7f020045;
        public static final int seek_thumb_pressed=0x7f020046;
        public static final int seek_thumb_pressed_wide=0x7f020047;
        public static final int seek_thumb_selected=0x7f020048;
        public static final int seek_thumb_selected_wide=0x7f020049;
        public static final int seek_thumb_wide=0x7f02004a;
        public static final int seekbar_buffer=0x7f02004b;
        public static final int seekbar_played=0x7f02004c;
        public static final int seekbar_total=0x7f02004d;
        public static final int seekthumb_active=0x7f02004e;
        public static final int seekthumb_hover=0x7f02004f;
        public static final int seekthumb_normal=0x7f020050;
        public static final int seekthumb_onpress=0x7f020051;
        public static final int sound_line=0x7f020052;
        public static final int sound_line1=0x7f020053;
        public static final int splash_happy_newyear=0x7f020054;
        public static final int tabbar_netmv=0x7f020055;
        public static final int tabbar_netmv_sel=0x7f020056;
        public static final int tabbar_search=0x7f020057;
        public static final int tabbar_search_sel=0x7f020058;
        public static final int tabbar_setting=0x7f020059;
        public static final int tabbar_setting_sel=0x7f02005a;
        public static final int thumb_background=0x7f02005b;
        public static final int vertbar=0x7f02005c;
        public static final int volthumb_active=0x7f02005d;
        public static final int volthumb_hover=0x7f02005e;
        public static final int volthumb_normal=0x7f02005f;
        public static final int volthumb_onpress=0x7f020060;
    }
    public static final class id {
        public static final int bar_bottom=0x7f090019;
        public static final int bar_up=0x7f09000f;
        public static final int brightness=0x7f090016;
        public static final int brightnessBar=0x7f09001e;
        public static final int brightnessView=0x7f09001d;
        public static final int btn_back=0x7f090010;
        public static final int btn_online=0x7f090021;
        public static final int btn_orientation=0x7f090014;
        public static final int btn_search=0x7f090022;
        public static final int btn_setting=0x7f090023;
        public static final int button1=0x7f090002;
        public static final int button2=0x7f090001;
        public static final int button3=0x7f090036;
        public static final int chg_definition=0x7f09001f;
        public static final int content=0x7f09000a;
        public static final int cur_version=0x7f090035;
        public static final int imageView1=0x7f090005;
        public static final int item_definition=0x7f09002e;
        public static final int item_imageView=0x7f09002a;
        public static final int item_inf=0x7f09002d;
        public static final int item_name=0x7f09003a;
        public static final int item_singer=0x7f09002b;
        public static final int item_title=0x7f09002c;
        public static final int leftButtons=0x7f090015;
        public static final int listView1=0x7f09000b;
        public static final int loading=0x7f09003f;
        public static final int loading_contrainer=0x7f09003e;
        public static final int mediacontroller_progress=0x7f090012;
        public static final int menu_selector=0x7f090009;
        public static final int mute=0x7f09001c;
        public static final int network_pref_checkbox=0x7f090034;
        public static final int network_tips_btn=0x7f090026;
        public static final int network_tips_textview=0x7f090025;
        public static final int network_usage_tips=0x7f090024;
        public static final int pause=0x7f090020;
        public static final int playlistView=0x7f090040;
        public static final int progressBar=0x7f090028;
        public static final int progressBar1=0x7f09002f;
        public static final int relativeLayout=0x7f09000d;
        public static final int rightButtons=0x7f090018;
        public static final int row_content=0x7f090038;
        public static final int s_listView=0x7f090032;
        public static final int scrollView1=0x7f090033;
        public static final int search_contraner=0x7f090030;
        public static final int search_input=0x7f090031;
        public static final int selected_indicator=0x7f09003b;
        public static final int selector_item=0x7f090039;
        public static final int splash=0x7f090003;
        public static final int status_bar=0x7f09000e;
        public static final int textView1=0x7f090000;
        public static final int title=0x7f090027;
        public static final int title_bar=0x7f090007;
        public static final int title_name=0x7f090008;
        public static final int toast_text=0x7f090037;
        public static final int tv_play_all_time=0x7f090013;
        public static final int tv_play_time=0x7f090011;
        public static final int tv_progress=0x7f090029;
        public static final int tv_welcome=0x7f090004;
        public static final int typeSelectorWidget=0x7f09000c;
        public static final int video01=0x7f09003d;
        public static final int videoContainer=0x7f090006;
        public static final int video_contrainer=0x7f09003c;
        public static final int volume=0x7f090017;
        public static final int volumeBar=0x7f09001b;
        public static final int volumeView=0x7f09001a;
    }
    public static final class layout {
        public static final int act_upgrade=0x7f030000;
        public static final int bh_splash=0x7f030001;
        public static final int fullscreen=0x7f030002;
        public static final int home_act=0x7f030003;
        public static final int media_controller=0x7f030004;
        public static final int menu_btns=0x7f030005;
        public static final int network_usage_tips=0x7f030006;
        public static final int notification=0x7f030007;
        public static final int qmv_list_item=0x7f030008;
        public static final int qmv_list_item_loading=0x7f030009;
        public static final int search_show_act=0x7f03000a;
        public static final int setting=0x7f03000b;
        public static final int title_bar=0x7f03000c;
        public static final int toast_default=0x7f03000d;
        public static final int type_selector_row=0x7f03000e;
        public static final int type_selector_row_item=0x7f03000f;
        public static final int video_view=0x7f030010;
    }
    public static final class string {
        public static final int VideoView_error_button=0x7f050033;
        public static final int VideoView_error_text_invalid_progressive_playback=0x7f050031;
        public static final int VideoView_error_text_unknown=0x7f050032;
        public static final int VideoView_error_title=0x7f050030;
        public static final int app_name=0x7f050022;
        public static final int bh_quate=0x7f050024;
        public static final int bh_welcome=0x7f050023;
        public static final int btn_back=0x7f05001b;
        public static final int btn_cancel=0x7f05002c;
        public static final int btn_stop=0x7f05002b;
        public static final int def_hd=0x7f050019;
        public static final int def_sd=0x7f05001a;
        public static final int def_shd=0x7f050018;
        public static final int full_screen=0x7f05001f;
        public static final int go2_system_setting_network=0x7f050010;
        public static final int go2chg_setting_network=0x7f050012;
        public static final int hello=0x7f050021;
        public static final int latest_version=0x7f05002e;
        public static final int loading_hd=0x7f05001c;
        public static final int loading_sd=0x7f05001d;
        public static final int loading_shd=0x7f05001e;
        public static final int menu_online=0x7f050003;
        public static final int menu_search=0x7f050004;
        public static final int menu_selector=0x7f050006;
        public static final int menu_setting=0x7f050005;
        public static final int network_conflict=0x7f050011;
        public static final int network_no_suit_cannt_play=0x7f050027;
        public static final int no_network=0x7f05002f;
        public static final int no_network_cannt_play=0x7f050026;
        public static final int no_network_connect=0x7f05000f;
        public static final int notification_msg=0x7f050029;
        public static final int notification_ticket=0x7f050028;
        public static final int null_input=0x7f050017;
        public static final int parse_video_url_fail=0x7f050016;
        public static final int play_error=0x7f050025;
        public static final int search_edit_hint=0x7f050008;
        public static final int search_icon=0x7f050007;
        public static final int st_no_google_play=0x7f05000e;
        public static final int st_title_get_new_version=0x7f050013;
        public static final int st_title_network_pref=0x7f05000c;
        public static final int st_title_support=0x7f05000a;
        public static final int st_title_support_btn=0x7f05000b;
        public static final int st_title_system_network_setting=0x7f05000d;
        public static final int stop_down_warn=0x7f05002a;
        public static final int test_show_text=0x7f05002d;
        public static final int tilte_name_online=0x7f050000;
        public static final int tilte_name_search=0x7f050001;
        public static final int tilte_name_setting=0x7f050002;
        public static final int wording_get_new_version=0x7f050015;
        public static final int with_list=0x7f050020;
        public static final int wording_is_new=0x7f050014;
        public static final int wording_loading=0x7f050009;
    }
    public static final class style {
        public static final int BigMediaButton=0x7f080000;
        public static final int BigMediaButton_Play=0x7f080001;
        public static final int MediaButton=0x7f080002;
        public static final int MediaButton_Brightness=0x7f080003;
        public static final int MediaButton_Mute=0x7f080004;
        public static final int MediaButton_Volume=0x7f080005;
        public static final int NoTitleBarTheme=0x7f08000a;
        public static final int No_Animation=0x7f08000b;
        public static final int SeekBarHorizontal=0x7f080007;
        public static final int SeekBarHorizontalMy=0x7f080008;
        public static final int SeekBarVertical=0x7f080009;
        public static final int Theme_CustomDialog=0x7f08000c;
        public static final int ThumbButton=0x7f080006;
    }
    public static final class styleable {
        public static final int[] ProgressBar={
    0x101011f, 0x1010120, 0x1010136, 0x1010137,
    0x1010138, 0x101013c, 0x101013f, 0x1010140
    };
        public static final int ProgressBar_android_max = 2;
        public static final int ProgressBar_android_maxHeight = 1;
        public static final int ProgressBar_android_maxWidth = 0;
        public static final int ProgressBar_android_minHeight = 7;
        public static final int ProgressBar_android_minWidth = 6;
        public static final int ProgressBar_android_progress = 3;
        public static final int ProgressBar_android_progressDrawable = 5;
        public static final int ProgressBar_android_secondaryProgress = 4;
        public static final int[] SeekBar={
    0x1010142, 0x1010143
    };
        public static final int SeekBar_android_thumb = 0;
        public static final int SeekBar_android_thumbOffset = 1;
        public static final int[] Theme={
    0x1010033
    };
        public static final int Theme_android_disabledAlpha = 0;
    }
}
