package org.sample.widget;

public final class R {

    public static final class anim {
        
        public static final int activity_down=0x7f040006;
        
        public static final int activity_up=0x7f040007;
       
        public static final int fade_in=0x7f04000c;	
        public static final int fade_out=0x7f04000d;
        
        public static final int loading=0x7f040014;
        public static final int login_anim=0x7f040015;
        
        public static final int pop_down=0x7f040016;
        public static final int pop_enter=0x7f040017;
        public static final int pop_out=0x7f040018;
        public static final int pop_up=0x7f040019;
    }

    public static final class attr {
        public static final int xRadius=0x7f010000;
        public static final int yRadius=0x7f010001;
    }

    public static final class color {
        public static final int actionbar_selector_color=0x7f0a0009;
        public static final int back_text_color=0x7f0a0088;
        public static final int black=0x7f0a0000;
        public static final int blue=0x7f0a000f;
        public static final int btntextcolor=0x7f0a0001;
        
        public static final int common_title=0x7f0a0013;
        public static final int gray_font=0x7f0a0012;
        public static final int grays=0x7f0a0011;
     
        public static final int head_bar_bg=0x7f0a0006;
      
        public static final int headbar_menu_color=0x7f0a0008;
      
        public static final int headbar_title_color=0x7f0a0007;
       
        public static final int normal_text_color=0x7f0a0004;
        public static final int normal_text_color_disable=0x7f0a0003;
        public static final int normal_text_color_selector=0x7f0a008a;
       
        public static final int rank_tx_color=0x7f0a000a;
       
        public static final int setting_line_bg=0x7f0a000d;
      
        public static final int setting_text_2=0x7f0a000b;
    
        public static final int review_item_a_name = 0x7f0a000e;
        public static final int setting_text_1 = 0x7f0a000c;
        public static final int white = 0x7f0a0005;
        public static final int white3 = 0x7f0a0014;
        public static final int white_color_disable = 0x7f0a0002;
        public static final int white_color_selector = 0x7f0a008c;
     
        public static final int whites = 0x7f0a0010;
    }

    public static final class dimen {
        public static final int EightTextSize=0x7f07000f;
        public static final int EighteenTextSize=0x7f070014;
        public static final int FortyTextSize=0x7f07001a;
        public static final int FourteenTextSize=0x7f070012;
        public static final int LargePadding=0x7f07000e;
        public static final int NormalButtonHeight=0x7f07000d;
        public static final int NormalTextSize=0x7f070013;
        public static final int TenTextSize=0x7f070010;
        public static final int ThirtyTwoTextSize=0x7f070019;
        public static final int TwelveTextSize=0x7f070011;
        public static final int TwentyEightTextSize=0x7f070018;
        public static final int TwentyFourTextSize=0x7f070017;
        public static final int TwentyTextSize=0x7f070015;
        public static final int TwentyTwoTextSize=0x7f070016;
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
        public static final int btn_margin_bottom=0x7f070006;
        public static final int headbar_action_text=0x7f07000c;
        public static final int headbar_title_text=0x7f07000b;
        public static final int label_size_large=0x7f07000a;
        public static final int label_size_middle=0x7f070002;
        public static final int label_size_small=0x7f070003;
        public static final int list_item_first_text_size=0x7f070021;
        public static final int list_item_second_text_size=0x7f070022;
        public static final int list_item_title_hight=0x7f07001e;
        public static final int list_item_title_text_size=0x7f070023;
        public static final int marginLeft=0x7f07001c;
        public static final int marginRight=0x7f07001d;
        public static final int margin_left_right=0x7f070007;
        public static final int setting_item_height=0x7f07001b;
        public static final int size_l=0x7f070004;
        public static final int size_xl=0x7f070005;
        public static final int table_text_size=0x7f070020;
        public static final int text_size_middle=0x7f070008;
        public static final int text_size_small=0x7f070009;
        public static final int title_text_size=0x7f07001f;
    }

    public static final class drawable {
        public static final int actionbar_menu_selector=0x7f020057;
     
        public static final int alertdialog_left_selector=0x7f020059;
    
        public static final int alertdialog_right_selector=0x7f02005a;
     
        public static final int bg=0x7f020142;
    
        public static final int btn_default_disabled_emui3=0x7f020147;
        public static final int btn_default_normal_emui3=0x7f020148;
        public static final int btn_default_pressed_emui3=0x7f020149;
        public static final int btn_default_selected_emui3=0x7f02014a;
       
        public static final int btn_style_black=0x7f02014c;
       
        public static final int btn_style_default=0x7f02014d;
       
        public static final int btn_style_green=0x7f02014e;
      
        public static final int btn_style_grey=0x7f02014f;
        
        public static final int btn_style_red=0x7f020150;
     
        public static final int check_left_btn=0x7f020158;
       
        public static final int check_middle_btn=0x7f020159;
       
        public static final int check_right_btn=0x7f02015a;
       
        public static final int check_single_btn=0x7f02015b;
       
        public static final int clip_loading=0x7f02015c;
         
        public static final int default_list_item_selector = 0x7f020162;
        public static final int dialog_bg = 0x7f020164;
        public static final int dialog_progress_bg = 0x7f020165;
        public static final int dialog_progressbar = 0x7f020166;
       
        public static final int dialog_progressbar_rotate = 0x7f020167;
      
        public static final int edittext_password_focused = 0x7f020168;
      
        public static final int edittext_password_icon = 0x7f020169;
         
        public static final int edittext_password_nor = 0x7f02016a;
       
        public static final int edittext_wifi_focused = 0x7f02016b;
      
        public static final int edittext_wifi_icon = 0x7f02016c;
        
        public static final int edittext_wifi_nor = 0x7f02016d;
       
        public static final int emotionstore_progresscancelbtn=0x7f02016e;
     
        public static final int home_groupmanager_item_right = 0x7f020174;
      
    
        public static final int home_me_collect = 0x7f020175;
       
        public static final int ic_find_previous_holo_dark = 0x7f020182;
      
        public static final int ic_launcher=0x7f020189;
       
        public static final int ic_preference_first_normal = 0x7f02018c;
        public static final int ic_preference_first_pressed = 0x7f02018d;
        public static final int ic_preference_last_normal = 0x7f02018e;
        public static final int ic_preference_last_normal2 = 0x7f02018f;
        public static final int ic_preference_last_pressed = 0x7f020190;
        public static final int ic_preference_normal = 0x7f020191;
        public static final int ic_preference_pressed = 0x7f020192;
        public static final int ic_preference_single_normal = 0x7f020193;
        public static final int ic_preference_single_pressed = 0x7f020194;
            
        public static final int left_btn = 0x7f02021b;
       
        public static final int left_btn_select = 0x7f02021c;
       
        public static final int list_divide = 0x7f02021d;
     
        public static final int ll_loading_outside = 0x7f02021e;
    
        public static final int loading = 0x7f02021f;
     
        public static final int loading_bg = 0x7f020220;
      
        public static final int loading_progress = 0x7f020221;
        
        public static final int login_edit_password_icon = 0x7f020223;
     
        public static final int login_edit_username_icon = 0x7f020224;
     
        public static final int login_edittext_bg = 0x7f020225;
      
        public static final int login_edittext_bg_focused = 0x7f020226;
       
        public static final int login_edittext_bg_nor = 0x7f020227;
          
        public static final int middle_btn = 0x7f020231;
     
        public static final int middle_btn_select = 0x7f020232;
      
        public static final int mm_btn_black_normal = 0x7f020233;
      
        public static final int mm_btn_black_pressed = 0x7f020234;
       
        public static final int mm_btn_green_disable = 0x7f020235;
       
        public static final int mm_btn_green_normal = 0x7f020236;
        
        public static final int mm_btn_green_press = 0x7f020237;
     
        public static final int mm_btn_grey_disable = 0x7f020238;
       
        public static final int mm_btn_grey_normal = 0x7f020239;
       
        public static final int mm_btn_grey_press = 0x7f02023a;
      
        public static final int mm_btn_red_disable = 0x7f02023b;
    
        public static final int mm_btn_red_normal = 0x7f02023c;
      
        public static final int mm_btn_red_press = 0x7f02023d;
    
        public static final int mm_submenu = 0x7f02023e;
       
        public static final int mm_submenu_normal = 0x7f02023f;
        
        public static final int mm_submenu_pressed = 0x7f020240;
      
        public static final int preference_first_item = 0x7f020247;
        public static final int preference_item = 0x7f020248;
        public static final int preference_last_item = 0x7f020249;
        public static final int preference_single_item = 0x7f02024a;
      
        public static final int progress_large = 0x7f02024b;
      
        public static final int right_btn = 0x7f02024e;
   
        public static final int right_btn_select = 0x7f02024f;
        
        public static final int settings_item = 0x7f02025d;
         
        public static final int single_btn = 0x7f020260;
       
        public static final int single_btn_select=0x7f020261;
      
        public static final int toast_alert_btn_left_pressed = 0x7f020268;
      
        public static final int toast_alert_btn_right_pressed = 0x7f020269;
      
        public static final int toast_trans_bg = 0x7f02026a;
    }

    public static final class id {
        public static final int app_loading_tip = 0x7f0b02b2;
        
        public static final int click_remove = 0x7f0b026b;
        public static final int commont_title_layout=0x7f0b01c3;
        public static final int confirm_btn=0x7f0b01d0;
        public static final int content_text=0x7f0b01da;
        public static final int custom_clip_loading=0x7f0b01d8;
       
        public static final int drag_handle = 0x7f0b0094;
        public static final int iv_progress=0x7f0b01ca;
        
        public static final int layout = 0x7f0b01cb;
       
        public static final int loading_img = 0x7f0b01d9;
        public static final int message = 0x7f0b00fd;
        public static final int neutral_btn=0x7f0b01ce;
      
        public static final int second_line=0x7f0b01cf;
        
        public static final int single_line=0x7f0b01cd;
   
        public static final int text = 0x7f0b026c;
       
        public static final int title = 0x7f0b003d;

        public static final int title_bar = 0x7f0b004e;
     
        public static final int title_btn_left=0x7f0b01c4;
        public static final int title_btn_right=0x7f0b01c6;
      
        public static final int title_txt=0x7f0b01c5;
        
        public static final int dialog_title=0x7f0b01d1;
        public static final int dialog_message=0x7f0b01d2;
    
        public static final int dialog_negative_btn=0x7f0b01d3;
         public static final int dialog_neutral_line=0x7f0b01d4;
        public static final int dialog_neutral_btn=0x7f0b01d5;
         public static final int dialog_positive_line=0x7f0b01d6;
        public static final int dialog_positive_btn=0x7f0b01d7;
         public static final int cancel_btn=0x7f0b01cc;
        public static final int tip_dialog_msg=0x7f0b02b3;
     
    }

    public static final class layout {
        public static final int common_title_bar = 0x7f030077;
        public static final int custom_loading = 0x7f030079;
        public static final int customdialog = 0x7f03007b;
        public static final int dialog_custom = 0x7f03007c;
        public static final int dialog_imageloading = 0x7f03007d;
        public static final int dialog_one_imageloading = 0x7f03007e;
     
        public static final int listview_item_group = 0x7f0300ac;
      
        public static final int tip_dialog_ui = 0x7f0300be;
    }

    public static final class string {
        public static final int app_name = 0x7f080000;
      
        public static final int cancel=0x7f080012;
        
        public static final int confirm=0x7f080011;
        public static final int prompt = 0x7f08000f;
        public static final int dismiss = 0x7f080013;
        
        public static final int exit_app = 0x7f080010;
    }

    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int CustomDialog=0x7f090002;
        public static final int CustomProgressDialog=0x7f090003;
        public static final int MMBigBlackButton=0x7f090006;
        public static final int MMBigButton=0x7f090004;
        public static final int MMBigGreenButton=0x7f090005;
          public static final int MMBigGreyButton=0x7f090008;
        
        public static final int MMBigRedButton=0x7f090007;
        public static final int header_bar_back_icon=0x7f09000b;
        public static final int header_bar_back_layout=0x7f09000a;
        public static final int header_bar_back_logo=0x7f09000c;
        public static final int header_bar_layout=0x7f090009;
        public static final int header_bar_right_action=0x7f09000e;
        public static final int header_bar_title=0x7f09000d;
        public static final int popwin_anim_style = 0x7f090014;   
        public static final int setting_item_style = 0x7f090015;
        public static final int setting_layout_item = 0x7f090010;
        public static final int setting_layout_item_content = 0x7f090012;
        public static final int setting_layout_item_left_icon = 0x7f090011;
        public static final int setting_layout_item_switch = 0x7f090013;
        public static final int setting_layout_title = 0x7f09000f;
        public static final int title = 0x7f090016;
        public static final int my_progress_bar = 0x7f090017;
    }
    public static final class styleable {
        public static final int[] RoundAngleImageView = {0x7f010000, 0x7f010001};
        public static final int RoundAngleImageView_xRadius = 0;
        public static final int RoundAngleImageView_yRadius = 1;
    }
}
