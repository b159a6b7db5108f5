package com.vellarex.shxb;

/* aapt-generated file overwritten by build system */
public final class R {
    public static final class anim {
        public static final int bottom_dialog_in_anim=0x7f040000;
        public static final int bottom_dialog_out_anim=0x7f040001;
    }
    public static final class array {
        public static final int collect_bar_names=0x7f090007;
        public static final int info_grid_names=0x7f090009;
        public static final int info_open_score_items=0x7f090006;
        public static final int info_sex_items=0x7f090005;
        public static final int info_subject_items=0x7f090004;
        public static final int mainbar_names=0x7f090002;
        public static final int mainbar_off_items=0x7f090001;
        public static final int mainbar_on_items=0x7f090000;
        public static final int photo_dialog_names=0x7f090003;
        public static final int search_bar_names=0x7f09000a;
        public static final int share_on_items=0x7f090008;
    }
    public static final class attr {
        public static final int animationDuration=0x7f010003;
        public static final int entries=0x7f010000;
        public static final int galleryStyle=0x7f010002;
        public static final int gravity=0x7f010001;
        public static final int spacing=0x7f010004;
        public static final int unselectedAlpha=0x7f010005;
    }
    public static final class color {
        public static final int list_item_bg=0x7f050001;
        public static final int theme_color=0x7f050000;
        public static final int transparent=0x7f050002;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int address_curr=0x7f020000;
        public static final int bg_default=0x7f020001;
        public static final int bg_home_search=0x7f020002;
        public static final int bg_radiu_blue=0x7f020003;
        public static final int bg_radiu_blue_press=0x7f020004;
        public static final int btn_blue_bg=0x7f020005;
        public static final int btn_blue_bg_3=0x7f020006;
        public static final int btn_selector_login=0x7f020007;
        public static final int btn_yellow_bg=0x7f020008;
        public static final int chat_add=0x7f020009;
        public static final int chat_bg_mine=0x7f02000a;
        public static final int chat_bg_sys=0x7f02000b;
        public static final int city_selected=0x7f02000c;
        public static final int click_bg=0x7f02000d;
        public static final int ic_launcher=0x7f02000e;
        public static final int icon_arrow_down=0x7f02000f;
        public static final int icon_arrow_down_2=0x7f020010;
        public static final int icon_arrow_right=0x7f020011;
        public static final int icon_arrow_right_black=0x7f020012;
        public static final int icon_arrow_right_green=0x7f020013;
        public static final int icon_close=0x7f020014;
        public static final int icon_code=0x7f020015;
        public static final int icon_collect=0x7f020016;
        public static final int icon_consult=0x7f020017;
        public static final int icon_courtyard=0x7f020018;
        public static final int icon_home_active=0x7f020019;
        public static final int icon_home_default=0x7f02001a;
        public static final int icon_hot_active=0x7f02001b;
        public static final int icon_hot_default=0x7f02001c;
        public static final int icon_intre=0x7f02001d;
        public static final int icon_major=0x7f02001e;
        public static final int icon_mem_active=0x7f02001f;
        public static final int icon_mem_default=0x7f020020;
        public static final int icon_my_collect=0x7f020021;
        public static final int icon_my_result=0x7f020022;
        public static final int icon_news_active=0x7f020023;
        public static final int icon_news_default=0x7f020024;
        public static final int icon_prev=0x7f020025;
        public static final int icon_prev_light=0x7f020026;
        public static final int icon_recom=0x7f020027;
        public static final int icon_search=0x7f020028;
        public static final int icon_search_major=0x7f020029;
        public static final int icon_search_school=0x7f02002a;
        public static final int icon_sel_mark=0x7f02002b;
        public static final int icon_set=0x7f02002c;
        public static final int icon_set_pass=0x7f02002d;
        public static final int icon_share=0x7f02002e;
        public static final int icon_title=0x7f02002f;
        public static final int inputtxt_bg=0x7f020030;
        public static final int loading_1=0x7f020031;
        public static final int loading_2=0x7f020032;
        public static final int loading_3=0x7f020033;
        public static final int loading_4=0x7f020034;
        public static final int loading_5=0x7f020035;
        public static final int loading_6=0x7f020036;
        public static final int loading_7=0x7f020037;
        public static final int loading_8=0x7f020038;
        public static final int loading_bg=0x7f020039;
        public static final int refresh_animation_list=0x7f02003a;
        public static final int refresh_arrows=0x7f02003b;
        public static final int shape_click_item=0x7f02003c;
        public static final int shape_click_item_press=0x7f02003d;
        public static final int shape_search_round=0x7f02003e;
        public static final int shape_search_type_bg=0x7f02003f;
        public static final int shape_search_type_s_bg=0x7f020040;
        public static final int sort_one=0x7f020041;
        public static final int sort_one2=0x7f020042;
        public static final int sort_three=0x7f020043;
        public static final int sort_three2=0x7f020044;
        public static final int sort_two=0x7f020045;
        public static final int sort_two2=0x7f020046;
        public static final int star=0x7f020047;
        public static final int star_blue=0x7f020048;
        public static final int star_green=0x7f020049;
        public static final int star_yellow=0x7f02004a;
        public static final int startup_bg=0x7f02004b;
        public static final int umeng_socialize_qq_on=0x7f02004c;
        public static final int umeng_socialize_qzone_on=0x7f02004d;
        public static final int umeng_socialize_sina_on=0x7f02004e;
        public static final int umeng_socialize_wechat=0x7f02004f;
        public static final int umeng_socialize_wxcircle=0x7f020050;
        public static final int wheel_val=0x7f020051;
        public static final int xlistview_arrow=0x7f020052;
    }
    public static final class id {
        public static final int arrow_area=0x7f070020;
        public static final int arrow_birth=0x7f07004b;
        public static final int arrow_city=0x7f07002c;
        public static final int arrow_collect=0x7f07007d;
        public static final int arrow_modify_pwd=0x7f070089;
        public static final int arrow_open_score=0x7f070051;
        public static final int arrow_pro=0x7f070028;
        public static final int arrow_qr_code=0x7f070085;
        public static final int arrow_school=0x7f070024;
        public static final int arrow_setting=0x7f070081;
        public static final int arrow_sex=0x7f070048;
        public static final int arrow_subject=0x7f07004e;
        public static final int bottom=0x7f070001;
        public static final int bottom_layout=0x7f07000f;
        public static final int bottom_line=0x7f0700bb;
        public static final int btn_aboutus=0x7f07006e;
        public static final int btn_add=0x7f070010;
        public static final int btn_back=0x7f0700c3;
        public static final int btn_cache=0x7f070069;
        public static final int btn_chat=0x7f070062;
        public static final int btn_city=0x7f070090;
        public static final int btn_close=0x7f070071;
        public static final int btn_finish=0x7f0700ce;
        public static final int btn_forget_pwd=0x7f070016;
        public static final int btn_get_ccode=0x7f07001a;
        public static final int btn_left=0x7f0700c4;
        public static final int btn_login=0x7f070018;
        public static final int btn_logout=0x7f07006f;
        public static final int btn_modify_pwd=0x7f070086;
        public static final int btn_my_collect=0x7f07007a;
        public static final int btn_my_result=0x7f070077;
        public static final int btn_qr_code=0x7f070082;
        public static final int btn_record=0x7f070074;
        public static final int btn_register=0x7f070039;
        public static final int btn_seach=0x7f07005d;
        public static final int btn_search=0x7f070092;
        public static final int btn_search_school=0x7f070067;
        public static final int btn_search_subject=0x7f070068;
        public static final int btn_send=0x7f070011;
        public static final int btn_set=0x7f070060;
        public static final int btn_set_intention=0x7f0700a4;
        public static final int btn_setting=0x7f07007e;
        public static final int btn_share=0x7f07005f;
        public static final int btn_to_register=0x7f070035;
        public static final int btn_version=0x7f07006b;
        public static final int cate_layout=0x7f0700ad;
        public static final int cate_view=0x7f0700aa;
        public static final int center=0x7f070008;
        public static final int center_horizontal=0x7f070006;
        public static final int center_line=0x7f0700c1;
        public static final int center_vertical=0x7f070004;
        public static final int childListView=0x7f070033;
        public static final int clip_horizontal=0x7f07000b;
        public static final int clip_vertical=0x7f07000a;
        public static final int content_layout=0x7f070072;
        public static final int count=0x7f070095;
        public static final int etext_ccode=0x7f070019;
        public static final int etext_chat=0x7f070012;
        public static final int etext_phone=0x7f070038;
        public static final int etext_pwd=0x7f07001b;
        public static final int etext_pwd_confirm=0x7f07001c;
        public static final int etext_score=0x7f07005c;
        public static final int fill=0x7f070009;
        public static final int fill_horizontal=0x7f070007;
        public static final int fill_vertical=0x7f070005;
        public static final int gridView=0x7f070031;
        public static final int head_arrowImageView=0x7f07008b;
        public static final int head_contentLayout=0x7f07008a;
        public static final int head_lastUpdatedTextView=0x7f07008e;
        public static final int head_progressBar=0x7f07008c;
        public static final int head_tipsTextView=0x7f07008d;
        public static final int header_layout=0x7f07003d;
        public static final int icon_1=0x7f070061;
        public static final int icon_2=0x7f070063;
        public static final int icon_arrow_right=0x7f0700a5;
        public static final int icon_arrow_version=0x7f07006c;
        public static final int icon_cate=0x7f0700ab;
        public static final int icon_collect=0x7f07007b;
        public static final int icon_modify_pwd=0x7f070087;
        public static final int icon_qr_code=0x7f070083;
        public static final int icon_record=0x7f070075;
        public static final int icon_result=0x7f070078;
        public static final int icon_setting=0x7f07007f;
        public static final int image=0x7f070059;
        public static final int image1=0x7f0700b2;
        public static final int image2=0x7f0700b4;
        public static final int image3=0x7f0700b6;
        public static final int image4=0x7f0700b8;
        public static final int imageView=0x7f070098;
        public static final int image_header=0x7f07003e;
        public static final int image_mine=0x7f07009d;
        public static final int image_sys=0x7f0700a1;
        public static final int isselected=0x7f070093;
        public static final int item_image_grid_text=0x7f070096;
        public static final int layout_area=0x7f07001d;
        public static final int layout_birthday=0x7f070049;
        public static final int layout_city=0x7f070029;
        public static final int layout_content=0x7f070036;
        public static final int layout_info=0x7f070073;
        public static final int layout_open_score=0x7f07004f;
        public static final int layout_pro=0x7f070025;
        public static final int layout_qq=0x7f070041;
        public static final int layout_school=0x7f070021;
        public static final int layout_score=0x7f07002d;
        public static final int layout_sex=0x7f070046;
        public static final int layout_subject=0x7f07004c;
        public static final int layout_text=0x7f0700d8;
        public static final int layout_y_m_d=0x7f0700cf;
        public static final int left=0x7f070002;
        public static final int leftListView=0x7f070064;
        public static final int left_btn=0x7f0700c0;
        public static final int left_title_text=0x7f0700c5;
        public static final int line=0x7f070013;
        public static final int listView=0x7f07000e;
        public static final int listView0=0x7f07003a;
        public static final int listView1=0x7f07003b;
        public static final int listView2=0x7f07003c;
        public static final int message=0x7f0700bf;
        public static final int mine_layout=0x7f07009c;
        public static final int name=0x7f070094;
        public static final int navbar=0x7f07008f;
        public static final int navbar_btn_right=0x7f0700c8;
        public static final int navbar_btn_right2=0x7f0700ca;
        public static final int navbar_btn_right2_icon=0x7f0700cb;
        public static final int navbar_btn_right_icon=0x7f0700c9;
        public static final int navbar_etext=0x7f0700c7;
        public static final int navbar_text_right=0x7f0700c6;
        public static final int navbar_top=0x7f07000d;
        public static final int navbar_top_title=0x7f070091;
        public static final int no_result_view=0x7f07005e;
        public static final int pic_mine=0x7f0700a3;
        public static final int pic_sys=0x7f07009f;
        public static final int progressBar1=0x7f0700bc;
        public static final int red_point=0x7f070099;
        public static final int right=0x7f070003;
        public static final int rightListView=0x7f070065;
        public static final int right_btn=0x7f0700c2;
        public static final int right_line=0x7f0700ba;
        public static final int rootListView=0x7f070032;
        public static final int search_view=0x7f070066;
        public static final int startup_bg_view=0x7f070070;
        public static final int sys_layout=0x7f0700a0;
        public static final int tabBarView=0x7f070037;
        public static final int text=0x7f07005a;
        public static final int textView=0x7f070097;
        public static final int textView1=0x7f07005b;
        public static final int text_address=0x7f0700b1;
        public static final int text_area=0x7f07001f;
        public static final int text_area_hint=0x7f07001e;
        public static final int text_author=0x7f070053;
        public static final int text_birthday=0x7f07004a;
        public static final int text_cache=0x7f07006a;
        public static final int text_city=0x7f07002b;
        public static final int text_city_hint=0x7f07002a;
        public static final int text_collect=0x7f07007c;
        public static final int text_content=0x7f0700a6;
        public static final int text_date=0x7f070054;
        public static final int text_email=0x7f070040;
        public static final int text_header=0x7f07003f;
        public static final int text_mark=0x7f0700af;
        public static final int text_mine_chat=0x7f07009e;
        public static final int text_modify_pwd=0x7f070088;
        public static final int text_more=0x7f0700ac;
        public static final int text_name=0x7f070056;
        public static final int text_name1=0x7f0700b3;
        public static final int text_name2=0x7f0700b5;
        public static final int text_name3=0x7f0700b7;
        public static final int text_name4=0x7f0700b9;
        public static final int text_new_version=0x7f07006d;
        public static final int text_nickname=0x7f070045;
        public static final int text_nickname_hint=0x7f070044;
        public static final int text_open_score=0x7f070050;
        public static final int text_phone=0x7f070015;
        public static final int text_pro=0x7f070027;
        public static final int text_pro_hint=0x7f070026;
        public static final int text_pwd=0x7f070017;
        public static final int text_qq=0x7f070043;
        public static final int text_qq_hint=0x7f070042;
        public static final int text_qr_code=0x7f070084;
        public static final int text_rank=0x7f0700a9;
        public static final int text_record=0x7f070076;
        public static final int text_result=0x7f070079;
        public static final int text_school=0x7f070023;
        public static final int text_school_hint=0x7f070022;
        public static final int text_school_name=0x7f070057;
        public static final int text_score=0x7f07002f;
        public static final int text_score_hint=0x7f07002e;
        public static final int text_setting=0x7f070080;
        public static final int text_sex=0x7f070047;
        public static final int text_subject=0x7f07004d;
        public static final int text_subject_desc=0x7f070058;
        public static final int text_sys_chat=0x7f0700a2;
        public static final int text_time=0x7f07009b;
        public static final int text_title=0x7f070052;
        public static final int text_title2=0x7f070030;
        public static final int text_user_name=0x7f070034;
        public static final int text_wheel_day=0x7f0700d7;
        public static final int text_wheel_month=0x7f0700d6;
        public static final int text_wheel_year=0x7f0700d5;
        public static final int text_your_account=0x7f070014;
        public static final int time_layout=0x7f07009a;
        public static final int title=0x7f0700bd;
        public static final int title_line=0x7f0700be;
        public static final int top=0x7f070000;
        public static final int top_status_view=0x7f07000c;
        public static final int view1=0x7f0700d3;
        public static final int view2=0x7f0700d4;
        public static final int viewSort=0x7f0700ae;
        public static final int view_addr=0x7f0700b0;
        public static final int view_del=0x7f0700a8;
        public static final int view_select=0x7f0700a7;
        public static final int webView=0x7f070055;
        public static final int webview_progress_bar=0x7f0700cc;
        public static final int webview_view=0x7f0700cd;
        public static final int wheel_content=0x7f0700d9;
        public static final int wheel_day=0x7f0700d2;
        public static final int wheel_month=0x7f0700d1;
        public static final int wheel_year=0x7f0700d0;
        public static final int xlistview_footer_content=0x7f0700da;
        public static final int xlistview_footer_hint_textview=0x7f0700dc;
        public static final int xlistview_footer_hint_textview1=0x7f0700dd;
        public static final int xlistview_footer_progressbar=0x7f0700db;
        public static final int xlistview_header_arrow=0x7f0700e2;
        public static final int xlistview_header_content=0x7f0700de;
        public static final int xlistview_header_hint_textview=0x7f0700e0;
        public static final int xlistview_header_progressbar=0x7f0700e3;
        public static final int xlistview_header_text=0x7f0700df;
        public static final int xlistview_header_time=0x7f0700e1;
    }
    public static final class layout {
        public static final int activity_base=0x7f030000;
        public static final int activity_chat=0x7f030001;
        public static final int activity_first_start_default=0x7f030002;
        public static final int activity_first_start_no_register=0x7f030003;
        public static final int activity_hot_list=0x7f030004;
        public static final int activity_intent=0x7f030005;
        public static final int activity_intent_select=0x7f030006;
        public static final int activity_login=0x7f030007;
        public static final int activity_main=0x7f030008;
        public static final int activity_modify_pwd=0x7f030009;
        public static final int activity_mycollect=0x7f03000a;
        public static final int activity_myinfo=0x7f03000b;
        public static final int activity_news_details=0x7f03000c;
        public static final int activity_pro_detail=0x7f03000d;
        public static final int activity_qrcode=0x7f03000e;
        public static final int activity_query_friend_score=0x7f03000f;
        public static final int activity_register=0x7f030010;
        public static final int activity_school_detail=0x7f030011;
        public static final int activity_search=0x7f030012;
        public static final int activity_search_type=0x7f030013;
        public static final int activity_setting=0x7f030014;
        public static final int activity_startup=0x7f030015;
        public static final int dialog_info_share=0x7f030016;
        public static final int fragment=0x7f030017;
        public static final int fragment_home_page=0x7f030018;
        public static final int fragment_my=0x7f030019;
        public static final int head=0x7f03001a;
        public static final int home_navbar=0x7f03001b;
        public static final int item_image_bucket=0x7f03001c;
        public static final int item_image_grid=0x7f03001d;
        public static final int item_search_type=0x7f03001e;
        public static final int item_tab_main=0x7f03001f;
        public static final int item_tab_search=0x7f030020;
        public static final int listcell_chat=0x7f030021;
        public static final int listcell_home_header=0x7f030022;
        public static final int listcell_info=0x7f030023;
        public static final int listcell_intent_child_item=0x7f030024;
        public static final int listcell_intent_child_item_cate=0x7f030025;
        public static final int listcell_intent_select_item=0x7f030026;
        public static final int listcell_profession=0x7f030027;
        public static final int listcell_profession_cate=0x7f030028;
        public static final int listcell_recom_profession=0x7f030029;
        public static final int listcell_school=0x7f03002a;
        public static final int listcell_school_grid=0x7f03002b;
        public static final int listcell_search_subject=0x7f03002c;
        public static final int listcell_search_type=0x7f03002d;
        public static final int listcell_share=0x7f03002e;
        public static final int loading_custom=0x7f03002f;
        public static final int msg_dialog=0x7f030030;
        public static final int navbar_top=0x7f030031;
        public static final int webview_layout=0x7f030032;
        public static final int wheel_view_dialog=0x7f030033;
        public static final int xlistview_footer=0x7f030034;
        public static final int xlistview_header=0x7f030035;
    }
    public static final class string {
        public static final int app_name=0x7f080000;
        public static final int canc_or_not=0x7f08000e;
        public static final int cancel=0x7f08000a;
        public static final int chat_send=0x7f08008b;
        public static final int chat_title=0x7f08008a;
        public static final int check_new_version=0x7f080001;
        public static final int clean_cache=0x7f08000d;
        public static final int collect_success=0x7f08002d;
        public static final int collect_title=0x7f080063;
        public static final int confirm=0x7f080009;
        public static final int exit=0x7f08000c;
        public static final int find_pwd_set_new_pwd=0x7f080083;
        public static final int find_pwd_submit=0x7f080084;
        public static final int find_pwd_title=0x7f080082;
        public static final int home_get_result=0x7f080065;
        public static final int home_input_score=0x7f080066;
        public static final int home_input_score_tip=0x7f08006b;
        public static final int home_intention_tip=0x7f080064;
        public static final int home_more=0x7f080068;
        public static final int home_recom_pro=0x7f080069;
        public static final int home_recom_school=0x7f08006a;
        public static final int home_set_intention=0x7f080067;
        public static final int hot_profession=0x7f080072;
        public static final int hot_school=0x7f080073;
        public static final int hot_school_rank=0x7f080074;
        public static final int hot_title=0x7f080070;
        public static final int info_birthday=0x7f08005d;
        public static final int info_close=0x7f08006e;
        public static final int info_detail=0x7f08006d;
        public static final int info_email=0x7f08005e;
        public static final int info_myinfo=0x7f080058;
        public static final int info_myintent=0x7f08005a;
        public static final int info_mymsg=0x7f080059;
        public static final int info_nickname=0x7f08005f;
        public static final int info_open_score=0x7f080061;
        public static final int info_save_success=0x7f080062;
        public static final int info_set_header=0x7f08005b;
        public static final int info_sex=0x7f08005c;
        public static final int info_share=0x7f08006f;
        public static final int info_subject=0x7f080060;
        public static final int info_title=0x7f08006c;
        public static final int intent_area=0x7f08008d;
        public static final int intent_city=0x7f080090;
        public static final int intent_input=0x7f080094;
        public static final int intent_pro=0x7f08008f;
        public static final int intent_school=0x7f08008e;
        public static final int intent_score=0x7f080092;
        public static final int intent_select=0x7f080093;
        public static final int intent_stu_city=0x7f080091;
        public static final int intent_title=0x7f08008c;
        public static final int login=0x7f080036;
        public static final int login_check_code=0x7f08003c;
        public static final int login_forget_pwd=0x7f080037;
        public static final int login_get_ccode=0x7f08003d;
        public static final int login_log_pwd=0x7f08003b;
        public static final int login_no_account=0x7f080038;
        public static final int login_phone=0x7f080034;
        public static final int login_phone_tip=0x7f080042;
        public static final int login_pwd=0x7f080035;
        public static final int login_pwd_tip=0x7f080041;
        public static final int login_register_account=0x7f080039;
        public static final int login_set_pwd=0x7f08003e;
        public static final int login_set_pwd_confirm=0x7f08003f;
        public static final int login_tip_phone=0x7f080033;
        public static final int login_title=0x7f080032;
        public static final int login_your_account=0x7f08003a;
        public static final int message_crash=0x7f08000f;
        public static final int message_not_net=0x7f080005;
        public static final int message_not_visit=0x7f080006;
        public static final int my_collect=0x7f08004d;
        public static final int my_modify_phone=0x7f080051;
        public static final int my_modify_pwd=0x7f080050;
        public static final int my_qr_code=0x7f08004f;
        public static final int my_record=0x7f08004b;
        public static final int my_result=0x7f08004c;
        public static final int my_setting=0x7f08004e;
        public static final int my_title=0x7f08004a;
        public static final int net_err_code1=0x7f08001b;
        public static final int net_err_code10=0x7f080024;
        public static final int net_err_code11=0x7f080025;
        public static final int net_err_code12=0x7f080026;
        public static final int net_err_code2=0x7f08001c;
        public static final int net_err_code3=0x7f08001d;
        public static final int net_err_code4=0x7f08001e;
        public static final int net_err_code5=0x7f08001f;
        public static final int net_err_code6=0x7f080020;
        public static final int net_err_code7=0x7f080021;
        public static final int net_err_code8=0x7f080022;
        public static final int net_err_code9=0x7f080023;
        public static final int net_err_data_error=0x7f080027;
        public static final int new_version=0x7f080004;
        public static final int pro_cate=0x7f080096;
        public static final int pro_class=0x7f080097;
        public static final int pro_subject_desc=0x7f08009a;
        public static final int pro_title=0x7f080095;
        public static final int pro_type=0x7f080098;
        public static final int pro_workforward=0x7f080099;
        public static final int pull_to_refresh_complete=0x7f080013;
        public static final int pull_to_refresh_refreshing_label=0x7f080012;
        public static final int qr_code=0x7f080031;
        public static final int qscore_av_mobile=0x7f080081;
        public static final int qscore_input_phone=0x7f08007d;
        public static final int qscore_input_tip=0x7f08007b;
        public static final int qscore_invitate=0x7f080080;
        public static final int qscore_no_score=0x7f08007f;
        public static final int qscore_query=0x7f08007e;
        public static final int qscore_tip=0x7f08007c;
        public static final int qscore_title=0x7f08007a;
        public static final int refresh_down_text=0x7f080010;
        public static final int refresh_more=0x7f080014;
        public static final int refresh_release_text=0x7f080011;
        public static final int register=0x7f080040;
        public static final int register_ccode_error_tip=0x7f080046;
        public static final int register_ccode_send_tip=0x7f080045;
        public static final int register_ccode_tip=0x7f080044;
        public static final int register_no_pwd_tip=0x7f080048;
        public static final int register_phone_tip=0x7f080043;
        public static final int register_pwd_tip=0x7f080047;
        public static final int register_success=0x7f080049;
        public static final int save=0x7f08000b;
        public static final int scan_down_app=0x7f080030;
        public static final int school_consult=0x7f08009c;
        public static final int school_set=0x7f08009d;
        public static final int school_title=0x7f08009b;
        public static final int search_hint=0x7f080076;
        public static final int search_no_record=0x7f080079;
        public static final int search_school=0x7f080077;
        public static final int search_subject=0x7f080078;
        public static final int search_title=0x7f080075;
        public static final int set_aboutus=0x7f080055;
        public static final int set_clean_cache=0x7f080053;
        public static final int set_logout=0x7f080056;
        public static final int set_title=0x7f080052;
        public static final int set_update_tip=0x7f080057;
        public static final int set_update_version=0x7f080054;
        public static final int share_success=0x7f08002f;
        public static final int tip_input_ccode=0x7f080086;
        public static final int tip_input_ccode_error=0x7f080087;
        public static final int tip_input_new_pwd=0x7f080088;
        public static final int tip_input_phone=0x7f080085;
        public static final int tip_pwd_not_same=0x7f080089;
        public static final int title_activity_search=0x7f080071;
        public static final int uncollect_success=0x7f08002e;
        public static final int update=0x7f080002;
        public static final int url_error=0x7f080003;
        public static final int util_No=0x7f080008;
        public static final int util_yes=0x7f080007;
        public static final int wheel_day=0x7f08002a;
        public static final int wheel_finish=0x7f08002b;
        public static final int wheel_month=0x7f080029;
        public static final int wheel_y2y=0x7f08002c;
        public static final int wheel_year=0x7f080028;
        public static final int xlistview_footer_hint_normal=0x7f080019;
        public static final int xlistview_footer_hint_ready=0x7f08001a;
        public static final int xlistview_header_hint_loading=0x7f080017;
        public static final int xlistview_header_hint_normal=0x7f080015;
        public static final int xlistview_header_hint_ready=0x7f080016;
        public static final int xlistview_header_last_time=0x7f080018;
    }
    public static final class style {
        public static final int Theme_AppStartLoad=0x7f0a0000;
        public static final int Theme_AppStartLoadTranslucent=0x7f0a0001;
        public static final int bottom_dialog=0x7f0a0003;
        public static final int main_menu_animstyle=0x7f0a0004;
        public static final int trans_dialog=0x7f0a0002;
    }
    public static final class styleable {
        /** 
         	 Attributes that can be used with a Gallery.
         	 <p>Includes the following attributes:</p>
         	 <table>
         	  <tr><th>Attribute</th><th>Description</th></tr>
         	  <tr><td><code>{@link #Gallery_animationDuration com.vellarex.shxb:animationDuration}</code></td><td></td></tr>
         	  <tr><td><code>{@link #Gallery_gravity com.vellarex.shxb:gravity}</code></td><td></td></tr>
         	  <tr><td><code>{@link #Gallery_spacing com.vellarex.shxb:spacing}</code></td><td></td></tr>
         	  <tr><td><code>{@link #Gallery_unselectedAlpha com.vellarex.shxb:unselectedAlpha}</code></td><td></td></tr>
         	 </table>
           @see #Gallery_animationDuration
           @see #Gallery_gravity
           @see #Gallery_spacing
           @see #Gallery_unselectedAlpha
         */
        public static final int[] Gallery = {
            0x7f010001, 0x7f010003, 0x7f010004, 0x7f010005
        };
        /**
          <p>This symbol is the offset where the {@link com.vellarex.shxb.R.attr#animationDuration}
          attribute's value can be found in the {@link #Gallery} array.
          
          @attr name com.vellarex.shxb:animationDuration
        */
        public static final int Gallery_animationDuration = 1;
        /**
          <p>This symbol is the offset where the {@link com.vellarex.shxb.R.attr#gravity}
          attribute's value can be found in the {@link #Gallery} array.
          
          @attr name com.vellarex.shxb:gravity
        */
        public static final int Gallery_gravity = 0;
        /**
          <p>This symbol is the offset where the {@link com.vellarex.shxb.R.attr#spacing}
          attribute's value can be found in the {@link #Gallery} array.
          
          @attr name com.vellarex.shxb:spacing
        */
        public static final int Gallery_spacing = 2;
        /**
          <p>This symbol is the offset where the {@link com.vellarex.shxb.R.attr#unselectedAlpha}
          attribute's value can be found in the {@link #Gallery} array.
          
          @attr name com.vellarex.shxb:unselectedAlpha
        */
        public static final int Gallery_unselectedAlpha = 3;
        /** Attributes that can be used with a AbsSpinner.
         	 <p>Includes the following attributes:</p>
         	 <table>
         	  <tr><th>Attribute</th><th>Description</th></tr>
         	  <tr><td><code>{@link #AbsSpinner_entries com.vellarex.shxb:entries}</code></td><td></td></tr>
         	 </table>
           @see #AbsSpinner_entries
         */
        public static final int[] AbsSpinner = {
            0x7f010000
        };
        /**
          <p>This symbol is the offset where the {@link com.vellarex.shxb.R.attr#entries}
          attribute's value can be found in the {@link #AbsSpinner} array.
 
 @attr name com.vellarex.shxb:entries
        */
        public static final int AbsSpinner_entries = 0;
    };
}
