package com.markupartist.android.widget.actionbar;

public final class R {
    public static final class array {
        public static final int auto=0x7f090000;
        public static final int autocompelet=0x7f090003;
        public static final int languages_name=0x7f090001;
        public static final int languages_value=0x7f090002;
    }
    public static final class attr {
        public static final int title=0x7f010000;
    }
    public static final class color {
        public static final int actionbar_background_end=0x7f050003;
        public static final int actionbar_background_item_pressed_end=0x7f050005;
        public static final int actionbar_background_item_pressed_start=0x7f050004;
        public static final int actionbar_background_start=0x7f050002;
        public static final int actionbar_separator=0x7f050000;
        public static final int actionbar_title=0x7f050001;
    }
    public static final class dimen {
        public static final int actionbar_height=0x7f060000;
        public static final int actionbar_item_height=0x7f060001;
        public static final int actionbar_item_width=0x7f060002;
    }
    public static final class drawable {
        public static final int accepted_48=0x7f020000;
        public static final int actionbar_back_indicator=0x7f020001;
        public static final int actionbar_background=0x7f020002;
        public static final int actionbar_btn=0x7f020003;
        public static final int actionbar_btn_normal=0x7f020004;
        public static final int actionbar_btn_pressed=0x7f020005;
        public static final int address=0x7f020006;
        public static final int advertising=0x7f020007;
        public static final int background=0x7f020008;
        public static final int background_pattern=0x7f020009;
        public static final int background_pattern2=0x7f02000a;
        public static final int bbg=0x7f02000b;
        public static final int blue_book=0x7f02000c;
        public static final int blue_book_old=0x7f02000d;
        public static final int book=0x7f02000e;
        public static final int book_border=0x7f02000f;
        public static final int book_innershaow=0x7f020010;
        public static final int book_list_back=0x7f020011;
        public static final int book_shadow=0x7f020012;
        public static final int cancel=0x7f020013;
        public static final int check=0x7f020014;
        public static final int dashboard_back_new=0x7f020015;
        public static final int download=0x7f020016;
        public static final int download_48=0x7f020017;
        public static final int folder_library=0x7f020018;
        public static final int green_shape=0x7f020019;
        public static final int header=0x7f02001a;
        public static final int ic_action_search=0x7f02001b;
        public static final int ic_launcher=0x7f02001c;
        public static final int icon=0x7f02001d;
        public static final int icon1=0x7f02001e;
        public static final int icon2=0x7f02001f;
        public static final int icon3=0x7f020020;
        public static final int icon_books=0x7f020021;
        public static final int image_border=0x7f020022;
        public static final int image_border_tiny=0x7f020023;
        public static final int kuran=0x7f020024;
        public static final int library01=0x7f020025;
        public static final int library_midle=0x7f020026;
        public static final int library_midle_kk=0x7f020027;
        public static final int library_top=0x7f020028;
        public static final int line=0x7f020029;
        public static final int list_selector=0x7f02002a;
        public static final int loading68=0x7f02002b;
        public static final int local=0x7f02002c;
        public static final int local_button=0x7f02002d;
        public static final int local_hover=0x7f02002e;
        public static final int localnew=0x7f02002f;
        public static final int net=0x7f020030;
        public static final int net_button=0x7f020031;
        public static final int net_hover=0x7f020032;
        public static final int netnew=0x7f020033;
        public static final int p=0x7f020034;
        public static final int p9=0x7f020035;
        public static final int search=0x7f020036;
        public static final int settings=0x7f020037;
        public static final int slide_buttom_up=0x7f020038;
        public static final int slide_in_right=0x7f020039;
        public static final int slide_up_buttom=0x7f02003a;
        public static final int title_back=0x7f02003b;
        public static final int update=0x7f02003c;
        public static final int wellcom1_new=0x7f02003d;
        public static final int wellcom2_new=0x7f02003e;
    }
    public static final class id {
        public static final int actionbar=0x7f0b000c;
        public static final int actionbar_actions=0x7f0b0006;
        public static final int actionbar_home=0x7f0b0001;
        public static final int actionbar_home_bg=0x7f0b0003;
        public static final int actionbar_home_btn=0x7f0b0004;
        public static final int actionbar_home_is_back=0x7f0b0005;
        public static final int actionbar_home_logo=0x7f0b0002;
        public static final int actionbar_item=0x7f0b0009;
        public static final int actionbar_progress=0x7f0b0007;
        public static final int actionbar_title=0x7f0b0008;
        public static final int autoCompleteTextView1=0x7f0b000e;
        public static final int bookinfo_11=0x7f0b0019;
        public static final int bookinfo_12=0x7f0b001b;
        public static final int bookinfo_13=0x7f0b001d;
        public static final int bookinfo_14=0x7f0b001f;
        public static final int bookinfo_15=0x7f0b0021;
        public static final int bookinfo_16=0x7f0b0023;
        public static final int bookinfo_17=0x7f0b0025;
        public static final int bookinfo_18=0x7f0b0027;
        public static final int bookinfo_21=0x7f0b0018;
        public static final int bookinfo_22=0x7f0b001a;
        public static final int bookinfo_23=0x7f0b001c;
        public static final int bookinfo_24=0x7f0b001e;
        public static final int bookinfo_25=0x7f0b0020;
        public static final int bookinfo_26=0x7f0b0022;
        public static final int bookinfo_27=0x7f0b0024;
        public static final int bookinfo_28=0x7f0b0026;
        public static final int bookinfo_author=0x7f0b0015;
        public static final int bookinfo_content=0x7f0b0028;
        public static final int bookinfo_title=0x7f0b0013;
        public static final int button1=0x7f0b0010;
        public static final int button2=0x7f0b0029;
        public static final int button3=0x7f0b002c;
        public static final int imageView1=0x7f0b000a;
        public static final int imageView2=0x7f0b0016;
        public static final int linearLayout1=0x7f0b0012;
        public static final int linearLayout2=0x7f0b002f;
        public static final int linearLayout_payment=0x7f0b002b;
        public static final int listView1=0x7f0b000d;
        public static final int menu_about=0x7f0b0035;
        public static final int menu_register=0x7f0b0036;
        public static final int menu_settings=0x7f0b0034;
        public static final int menu_update=0x7f0b0037;
        public static final int package_desc=0x7f0b0033;
        public static final int packge_title=0x7f0b0032;
        public static final int progressBar1=0x7f0b0031;
        public static final int relative2=0x7f0b0011;
        public static final int relativeLayout1=0x7f0b0030;
        public static final int screen=0x7f0b0000;
        public static final int tableLayout1=0x7f0b0014;
        public static final int tableRow1=0x7f0b0017;
        public static final int textView1=0x7f0b000f;
        public static final int textView2=0x7f0b002a;
        public static final int textView3=0x7f0b002d;
        public static final int textView4=0x7f0b002e;
        public static final int webView1=0x7f0b000b;
    }
    public static final class layout {
        public static final int actionbar=0x7f030000;
        public static final int actionbar_item=0x7f030001;
        public static final int activity_about=0x7f030002;
        public static final int activity_activity_sms_sending=0x7f030003;
        public static final int activity_main=0x7f030004;
        public static final int activity_main_activitysss=0x7f030005;
        public static final int activity_wellcom=0x7f030006;
        public static final int alert_dialog=0x7f030007;
        public static final int book_info=0x7f030008;
        public static final int dashboard=0x7f030009;
        public static final int galery_list=0x7f03000a;
        public static final int library=0x7f03000b;
        public static final int library_item=0x7f03000c;
        public static final int localapp_listview_item=0x7f03000d;
        public static final int pck_listview_item=0x7f03000e;
        public static final int textview=0x7f03000f;
    }
    public static final class menu {
        public static final int activity_main=0x7f0a0000;
    }
    public static final class string {
        public static final int about=0x7f070018;
        public static final int actionbar_activity_not_found=0x7f070002;
        public static final int app_name=0x7f070001;
        public static final int button_local=0x7f070015;
        public static final int button_net=0x7f070014;
        public static final int cancel=0x7f07000d;
        public static final int donation=0x7f07000a;
        public static final int dont_need_update=0x7f070003;
        public static final int download=0x7f070004;
        public static final int download_update=0x7f070005;
        public static final int hello=0x7f070000;
        public static final int hello_world=0x7f07000f;
        public static final int last_read_book=0x7f07000c;
        public static final int menu_about=0x7f070017;
        public static final int menu_register=0x7f070010;
        public static final int menu_settings=0x7f070011;
        public static final int menu_update=0x7f070012;
        public static final int ok=0x7f07000b;
        public static final int send_sms_done_before=0x7f07000e;
        public static final int send_sms_request=0x7f070008;
        public static final int send_sms_request_title=0x7f070006;
        public static final int send_sms_unsuccessfull=0x7f070009;
        public static final int send_sms_unsuccessfull_title=0x7f070007;
        public static final int title_activity_activity_sms_sending=0x7f07001a;
        public static final int title_activity_main=0x7f070013;
        public static final int title_activity_main_activitysss=0x7f070019;
        public static final int turnon_wifi_gprs=0x7f070016;
    }
    public static final class style {
        public static final int ActionBar=0x7f080000;
        public static final int ActionBarHomeItem=0x7f080002;
        public static final int ActionBarHomeLogo=0x7f080003;
        public static final int ActionBarItem=0x7f080001;
        public static final int ActionBarProgressBar=0x7f080004;
        public static final int AppTheme=0x7f080005;
        public static final int AutoCompleteTextViewLight=0x7f080007;
        public static final int DialogAnimation=0x7f080006;
        public static final int Theme_Light_NoTitleBar_Workaround=0x7f08000c;
        public static final int Widget_DropDownItemLight=0x7f080008;
        public static final int text=0x7f080009;
        public static final int text_label=0x7f08000a;
        public static final int text_value=0x7f08000b;
    }
    public static final class styleable {
        public static final int ActionBar_title=0;
        public static final int[] ActionBar={0x7f010000};
    }
    public static final class xml {
        public static final int pref=0x7f040000;
    }
}
