package com.minelor.preschoolgazette;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adSizes=0x7f010001;
        public static final int adUnitId=0x7f010002;
        public static final int cameraBearing=0x7f010004;
        public static final int cameraTargetLat=0x7f010005;
        public static final int cameraTargetLng=0x7f010006;
        public static final int cameraTilt=0x7f010007;
        public static final int cameraZoom=0x7f010008;
        public static final int mapType=0x7f010003;
        public static final int uiCompass=0x7f010009;
        public static final int uiRotateGestures=0x7f01000a;
        public static final int uiScrollGestures=0x7f01000b;
        public static final int uiTiltGestures=0x7f01000c;
        public static final int uiZoomControls=0x7f01000d;
        public static final int uiZoomGestures=0x7f01000e;
        public static final int useViewLifecycle=0x7f01000f;
        public static final int zOrderOnTop=0x7f010010;
        public static final int titleText=0x7f010011;
        public static final int addButtonText=0x7f010012;
        public static final int addButtonDrawable=0x7f010013;
        public static final int liquid=0x7f010014;
    }
    public static final class array {
        public static final int DiaperResults=0x7f0a0003;
        public static final int DispositionValues=0x7f0a0000;
        public static final int FeedingAmounts=0x7f0a0005;
        public static final int MealValues=0x7f0a0004;
        public static final int PottyLocations=0x7f0a0001;
        public static final int PottyResults=0x7f0a0002;
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f080000;
        public static final int ga_reportUncaughtExceptions=0x7f080001;
    }
    public static final class color {
        public static final int black_opaque=0x7f05000a;
        public static final int brown=0x7f05000b;
        public static final int checkbox_text=0x7f050019;
        public static final int common_action_bar_splitter=0x7f050009;
        public static final int common_signin_btn_dark_text_default=0x7f050000;
        public static final int common_signin_btn_dark_text_disabled=0x7f050002;
        public static final int common_signin_btn_dark_text_focused=0x7f050003;
        public static final int common_signin_btn_dark_text_pressed=0x7f050001;
        public static final int common_signin_btn_default_background=0x7f050008;
        public static final int common_signin_btn_light_text_default=0x7f050004;
        public static final int common_signin_btn_light_text_disabled=0x7f050006;
        public static final int common_signin_btn_light_text_focused=0x7f050007;
        public static final int common_signin_btn_light_text_pressed=0x7f050005;
        public static final int common_signin_btn_text_dark=0x7f05001f;
        public static final int common_signin_btn_text_light=0x7f050020;
        /**  DailyNews  */
        public static final int daily_news_background=0x7f05001b;
        public static final int daily_news_photo_carousel_bg=0x7f05001c;
        public static final int daily_news_stitching=0x7f05001d;
        public static final int daily_news_text=0x7f05001e;
        public static final int dark_brown=0x7f05000c;
        public static final int dark_gray=0x7f05000d;
        public static final int dark_green=0x7f05000e;
        public static final int dark_yellow=0x7f05000f;
        public static final int light_brown=0x7f050012;
        public static final int light_gray=0x7f050013;
        public static final int light_green=0x7f050010;
        public static final int listview_bg=0x7f050017;
        public static final int listview_divider=0x7f050016;
        public static final int listview_selection_bg=0x7f050018;
        public static final int red=0x7f050011;
        public static final int spinner_text_light=0x7f05001a;
        public static final int white_opaque=0x7f050014;
        public static final int yellow=0x7f050015;
    }
    public static final class dimen {
        public static final int action_bar_subtitle_text_size=0x7f090008;
        public static final int action_bar_title_text_size=0x7f090007;
        public static final int activity_horizontal_margin=0x7f090000;
        public static final int activity_padding=0x7f090002;
        public static final int activity_vertical_margin=0x7f090001;
        public static final int daily_news_tile_content_header_bottom_padding=0x7f090014;
        public static final int daily_news_tile_content_header_left_padding=0x7f090012;
        public static final int daily_news_tile_content_header_top_padding=0x7f090013;
        public static final int daily_news_tiles_content_padding=0x7f09000e;
        public static final int daily_news_tiles_title_bottom=0x7f09000b;
        public static final int daily_news_tiles_title_font_size=0x7f09000a;
        public static final int daily_news_tiles_title_padding_left=0x7f09000c;
        public static final int daily_news_tiles_top=0x7f09000d;
        public static final int daily_news_visible_photos=0x7f090015;
        public static final int date_format=0x7f090016;
        public static final int form_fields_vertical_margin=0x7f090009;
        public static final int listviewitem_padding_bottom=0x7f090006;
        public static final int listviewitem_padding_left=0x7f090003;
        public static final int listviewitem_padding_right=0x7f090004;
        public static final int listviewitem_padding_top=0x7f090005;
        public static final int report_news_tiles_left=0x7f090010;
        public static final int report_news_tiles_right=0x7f090011;
        public static final int report_news_tiles_top=0x7f09000f;
    }
    public static final class drawable {
        public static final int ab_bottom_solid_apptheme=0x7f020000;
        public static final int ab_solid_apptheme=0x7f020001;
        public static final int ab_stacked_solid_apptheme=0x7f020002;
        public static final int ab_texture_tile_apptheme=0x7f020003;
        public static final int ab_transparent_apptheme=0x7f020004;
        public static final int apptheme_btn_default_disabled_focused_holo_light=0x7f020005;
        public static final int apptheme_btn_default_disabled_holo_light=0x7f020006;
        public static final int apptheme_btn_default_focused_holo_light=0x7f020007;
        public static final int apptheme_btn_default_normal_holo_light=0x7f020008;
        public static final int apptheme_btn_default_pressed_holo_light=0x7f020009;
        public static final int apptheme_btn_toggle_holo_light=0x7f02000a;
        public static final int apptheme_btn_toggle_off_disabled_focused_holo_light=0x7f02000b;
        public static final int apptheme_btn_toggle_off_disabled_holo_light=0x7f02000c;
        public static final int apptheme_btn_toggle_off_focused_holo_light=0x7f02000d;
        public static final int apptheme_btn_toggle_off_normal_holo_light=0x7f02000e;
        public static final int apptheme_btn_toggle_off_pressed_holo_light=0x7f02000f;
        public static final int apptheme_btn_toggle_on_disabled_focused_holo_light=0x7f020010;
        public static final int apptheme_btn_toggle_on_disabled_holo_light=0x7f020011;
        public static final int apptheme_btn_toggle_on_focused_holo_light=0x7f020012;
        public static final int apptheme_btn_toggle_on_normal_holo_light=0x7f020013;
        public static final int apptheme_btn_toggle_on_pressed_holo_light=0x7f020014;
        public static final int apptheme_progress_bg_holo_light=0x7f020015;
        public static final int apptheme_progress_horizontal_holo_light=0x7f020016;
        public static final int apptheme_progress_indeterminate_horizontal_holo_light=0x7f020017;
        public static final int apptheme_progress_primary_holo_light=0x7f020018;
        public static final int apptheme_progress_secondary_holo_light=0x7f020019;
        public static final int apptheme_progressbar_indeterminate_holo1=0x7f02001a;
        public static final int apptheme_progressbar_indeterminate_holo2=0x7f02001b;
        public static final int apptheme_progressbar_indeterminate_holo3=0x7f02001c;
        public static final int apptheme_progressbar_indeterminate_holo4=0x7f02001d;
        public static final int apptheme_progressbar_indeterminate_holo5=0x7f02001e;
        public static final int apptheme_progressbar_indeterminate_holo6=0x7f02001f;
        public static final int apptheme_progressbar_indeterminate_holo7=0x7f020020;
        public static final int apptheme_progressbar_indeterminate_holo8=0x7f020021;
        public static final int badge=0x7f020022;
        public static final int baseapptheme_activated_background_holo_light=0x7f020023;
        public static final int baseapptheme_btn_check_holo_light=0x7f020024;
        public static final int baseapptheme_btn_check_off_disabled_focused_holo_light=0x7f020025;
        public static final int baseapptheme_btn_check_off_disabled_holo_light=0x7f020026;
        public static final int baseapptheme_btn_check_off_focused_holo_light=0x7f020027;
        public static final int baseapptheme_btn_check_off_holo_light=0x7f020028;
        public static final int baseapptheme_btn_check_off_pressed_holo_light=0x7f020029;
        public static final int baseapptheme_btn_check_on_disabled_focused_holo_light=0x7f02002a;
        public static final int baseapptheme_btn_check_on_disabled_holo_light=0x7f02002b;
        public static final int baseapptheme_btn_check_on_focused_holo_light=0x7f02002c;
        public static final int baseapptheme_btn_check_on_holo_light=0x7f02002d;
        public static final int baseapptheme_btn_check_on_pressed_holo_light=0x7f02002e;
        public static final int baseapptheme_btn_dark_brown_disabled_focused_holo_dark=0x7f02002f;
        public static final int baseapptheme_btn_dark_brown_disabled_holo_dark=0x7f020030;
        public static final int baseapptheme_btn_dark_brown_focused_holo_dark=0x7f020031;
        public static final int baseapptheme_btn_dark_brown_holo_dark=0x7f020032;
        public static final int baseapptheme_btn_dark_brown_normal_holo_dark=0x7f020033;
        public static final int baseapptheme_btn_dark_brown_pressed_holo_dark=0x7f020034;
        public static final int baseapptheme_btn_default_disabled_focused_holo_light=0x7f020035;
        public static final int baseapptheme_btn_default_disabled_holo_light=0x7f020036;
        public static final int baseapptheme_btn_default_focused_holo_light=0x7f020037;
        public static final int baseapptheme_btn_default_holo_light=0x7f020038;
        public static final int baseapptheme_btn_default_normal_holo_light=0x7f020039;
        public static final int baseapptheme_btn_default_pressed_holo_light=0x7f02003a;
        public static final int baseapptheme_btn_radio_holo_light=0x7f02003b;
        public static final int baseapptheme_btn_radio_off_disabled_focused_holo_light=0x7f02003c;
        public static final int baseapptheme_btn_radio_off_disabled_holo_light=0x7f02003d;
        public static final int baseapptheme_btn_radio_off_focused_holo_light=0x7f02003e;
        public static final int baseapptheme_btn_radio_off_holo_light=0x7f02003f;
        public static final int baseapptheme_btn_radio_off_pressed_holo_light=0x7f020040;
        public static final int baseapptheme_btn_radio_on_disabled_focused_holo_light=0x7f020041;
        public static final int baseapptheme_btn_radio_on_disabled_holo_light=0x7f020042;
        public static final int baseapptheme_btn_radio_on_focused_holo_light=0x7f020043;
        public static final int baseapptheme_btn_radio_on_holo_light=0x7f020044;
        public static final int baseapptheme_btn_radio_on_pressed_holo_light=0x7f020045;
        public static final int baseapptheme_edit_text_holo_light=0x7f020046;
        public static final int baseapptheme_item_background_holo_light=0x7f020047;
        public static final int baseapptheme_list_activated_holo=0x7f020048;
        public static final int baseapptheme_list_focused_holo=0x7f020049;
        public static final int baseapptheme_list_longpressed_holo=0x7f02004a;
        public static final int baseapptheme_list_pressed_holo_light=0x7f02004b;
        public static final int baseapptheme_list_selector_background_transition_holo_light=0x7f02004c;
        public static final int baseapptheme_list_selector_disabled_holo_light=0x7f02004d;
        public static final int baseapptheme_list_selector_holo_light=0x7f02004e;
        public static final int baseapptheme_spinner_background_holo_light=0x7f02004f;
        public static final int baseapptheme_spinner_default_holo_light=0x7f020050;
        public static final int baseapptheme_spinner_disabled_holo_light=0x7f020051;
        public static final int baseapptheme_spinner_focused_holo_light=0x7f020052;
        public static final int baseapptheme_spinner_pressed_holo_light=0x7f020053;
        public static final int baseapptheme_text_select_handle_left=0x7f020054;
        public static final int baseapptheme_text_select_handle_middle=0x7f020055;
        public static final int baseapptheme_text_select_handle_right=0x7f020056;
        public static final int baseapptheme_textfield_activated_holo_light=0x7f020057;
        public static final int baseapptheme_textfield_default_holo_light=0x7f020058;
        public static final int baseapptheme_textfield_disabled_focused_holo_light=0x7f020059;
        public static final int baseapptheme_textfield_disabled_holo_light=0x7f02005a;
        public static final int baseapptheme_textfield_focused_holo_light=0x7f02005b;
        public static final int beige_gradient=0x7f02005c;
        public static final int brown_heading_bg=0x7f02005d;
        public static final int btn_cab_done_apptheme=0x7f02005e;
        public static final int btn_cab_done_default_apptheme=0x7f02005f;
        public static final int btn_cab_done_focused_apptheme=0x7f020060;
        public static final int btn_cab_done_pressed_apptheme=0x7f020061;
        public static final int button_selector=0x7f020062;
        public static final int cab_background_bottom_apptheme=0x7f020063;
        public static final int cab_background_top_apptheme=0x7f020064;
        public static final int checked_bg=0x7f020065;
        public static final int common_signin_btn_icon_dark=0x7f020066;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020067;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020068;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020069;
        public static final int common_signin_btn_icon_disabled_light=0x7f02006a;
        public static final int common_signin_btn_icon_focus_dark=0x7f02006b;
        public static final int common_signin_btn_icon_focus_light=0x7f02006c;
        public static final int common_signin_btn_icon_light=0x7f02006d;
        public static final int common_signin_btn_icon_normal_dark=0x7f02006e;
        public static final int common_signin_btn_icon_normal_light=0x7f02006f;
        public static final int common_signin_btn_icon_pressed_dark=0x7f020070;
        public static final int common_signin_btn_icon_pressed_light=0x7f020071;
        public static final int common_signin_btn_text_dark=0x7f020072;
        public static final int common_signin_btn_text_disabled_dark=0x7f020073;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f020074;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020075;
        public static final int common_signin_btn_text_disabled_light=0x7f020076;
        public static final int common_signin_btn_text_focus_dark=0x7f020077;
        public static final int common_signin_btn_text_focus_light=0x7f020078;
        public static final int common_signin_btn_text_light=0x7f020079;
        public static final int common_signin_btn_text_normal_dark=0x7f02007a;
        public static final int common_signin_btn_text_normal_light=0x7f02007b;
        public static final int common_signin_btn_text_pressed_dark=0x7f02007c;
        public static final int common_signin_btn_text_pressed_light=0x7f02007d;
        public static final int dropshadow=0x7f02007e;
        public static final int green_gradient=0x7f02007f;
        public static final int green_heading_bg=0x7f020080;
        public static final int header_button_selector=0x7f020081;
        public static final int ic_add_bottle=0x7f020082;
        public static final int ic_add_diaper=0x7f020083;
        public static final int ic_add_nap=0x7f020084;
        public static final int ic_add_people_dark=0x7f020085;
        public static final int ic_add_person=0x7f020086;
        public static final int ic_add_photo=0x7f020087;
        public static final int ic_add_potty=0x7f020088;
        public static final int ic_add_solid_feeding=0x7f020089;
        public static final int ic_calendar=0x7f02008a;
        public static final int ic_cancel=0x7f02008b;
        public static final int ic_check=0x7f02008c;
        public static final int ic_classroom=0x7f02008d;
        public static final int ic_daily_menu=0x7f02008e;
        public static final int ic_daily_news=0x7f02008f;
        public static final int ic_delete=0x7f020090;
        public static final int ic_edit=0x7f020091;
        public static final int ic_email=0x7f020092;
        public static final int ic_error_large=0x7f020093;
        public static final int ic_gears=0x7f020094;
        public static final int ic_help=0x7f020095;
        public static final int ic_image_placeholder=0x7f020096;
        public static final int ic_launcher=0x7f020097;
        public static final int ic_mobile_device_gray=0x7f020098;
        public static final int ic_myaccount=0x7f020099;
        public static final int ic_new=0x7f02009a;
        public static final int ic_new_picture=0x7f02009b;
        public static final int ic_newspaper=0x7f02009c;
        public static final int ic_next=0x7f02009d;
        public static final int ic_notify_news=0x7f02009e;
        public static final int ic_parents=0x7f02009f;
        public static final int ic_person=0x7f0200a0;
        public static final int ic_person_badge=0x7f0200a1;
        public static final int ic_person_large=0x7f0200a2;
        public static final int ic_plusone_medium_off_client=0x7f0200a3;
        public static final int ic_plusone_small_off_client=0x7f0200a4;
        public static final int ic_plusone_standard_off_client=0x7f0200a5;
        public static final int ic_plusone_tall_off_client=0x7f0200a6;
        public static final int ic_refresh=0x7f0200a7;
        public static final int ic_report_news=0x7f0200a8;
        public static final int ic_report_news_menu=0x7f0200a9;
        public static final int ic_rotate_right=0x7f0200aa;
        public static final int ic_save=0x7f0200ab;
        public static final int ic_signin=0x7f0200ac;
        public static final int ic_students=0x7f0200ad;
        public static final int ic_success_large=0x7f0200ae;
        public static final int ic_teachers=0x7f0200af;
        public static final int ic_view_news_menu=0x7f0200b0;
        public static final int ic_warning=0x7f0200b1;
        public static final int ic_website=0x7f0200b2;
        public static final int list_focused_apptheme=0x7f0200b3;
        public static final int list_pressed_apptheme=0x7f0200b4;
        public static final int listview_selector=0x7f0200b5;
        public static final int menu_dropdown_panel_apptheme=0x7f0200b6;
        public static final int newspaper=0x7f0200b7;
        public static final int photo_stack=0x7f0200b8;
        public static final int picture_frame_bg=0x7f0200b9;
        public static final int progress_bg_apptheme=0x7f0200ba;
        public static final int progress_horizontal_apptheme=0x7f0200bb;
        public static final int progress_primary_apptheme=0x7f0200bc;
        public static final int progress_secondary_apptheme=0x7f0200bd;
        public static final int red_gradient=0x7f0200be;
        public static final int ribbon_header_bg=0x7f0200bf;
        public static final int ribbon_heading_bg=0x7f0200c0;
        public static final int selectable_background_apptheme=0x7f0200c1;
        public static final int spinner_background_ab_apptheme=0x7f0200c2;
        public static final int splashscreen=0x7f0200c3;
        public static final int tab_indicator_ab_apptheme=0x7f0200c4;
        public static final int tab_selected_apptheme=0x7f0200c5;
        public static final int tab_selected_focused_apptheme=0x7f0200c6;
        public static final int tab_selected_pressed_apptheme=0x7f0200c7;
        public static final int tab_unselected_apptheme=0x7f0200c8;
        public static final int tab_unselected_focused_apptheme=0x7f0200c9;
        public static final int tab_unselected_pressed_apptheme=0x7f0200ca;
        public static final int tagline=0x7f0200cb;
        public static final int unchecked_bg=0x7f0200cc;
        public static final int yellow_gradient=0x7f0200cd;
    }
    public static final class id {
        public static final int TextView01=0x7f06000f;
        public static final int TextView03=0x7f060015;
        public static final int TextView05=0x7f060076;
        public static final int TextView06=0x7f060077;
        public static final int TextView07=0x7f060075;
        public static final int TextView08=0x7f060074;
        public static final int TextView09=0x7f060072;
        public static final int TextView10=0x7f060073;
        public static final int TextView11=0x7f060070;
        public static final int TextView12=0x7f06006f;
        public static final int TextView13=0x7f060071;
        public static final int TextView14=0x7f060060;
        public static final int TextView15=0x7f060064;
        public static final int TextView16=0x7f060066;
        public static final int TextView17=0x7f060067;
        public static final int TextView18=0x7f060069;
        public static final int TextView19=0x7f060068;
        public static final int TextView20=0x7f060063;
        public static final int TextView21=0x7f060065;
        public static final int TextView22=0x7f060062;
        public static final int TextView23=0x7f060061;
        public static final int TextView24=0x7f06006e;
        public static final int TextView25=0x7f06006c;
        public static final int TextView26=0x7f06006d;
        public static final int TextView27=0x7f06006a;
        public static final int TextView28=0x7f06006b;
        public static final int account_help=0x7f060056;
        public static final int action_edit_icon=0x7f0600a6;
        public static final int action_icon=0x7f06009c;
        public static final int action_label=0x7f06009d;
        public static final int add_button=0x7f060093;
        public static final int admin=0x7f060033;
        public static final int afternoon_label=0x7f060088;
        public static final int afternoon_snack_label=0x7f060091;
        public static final int afternoon_snack_spinner=0x7f06008d;
        public static final int afternoon_spinner=0x7f060083;
        public static final int amSnack=0x7f060021;
        public static final int amount_label=0x7f06009b;
        public static final int amount_spinner=0x7f06009a;
        public static final int breakfast=0x7f060020;
        public static final int breakfast_label=0x7f06008e;
        public static final int breakfast_spinner=0x7f06008a;
        public static final int btn_welcomeEmail=0x7f060049;
        public static final int button=0x7f060099;
        public static final int carousel=0x7f0600b3;
        public static final int chk=0x7f0600a4;
        public static final int chk_welcomeEmail=0x7f06004a;
        public static final int classroom=0x7f06005f;
        public static final int classroom_section=0x7f06005e;
        public static final int comments=0x7f060026;
        public static final int content=0x7f06004f;
        public static final int count=0x7f0600a0;
        public static final int create_account=0x7f060019;
        public static final int create_controls=0x7f060018;
        public static final int daily_menu=0x7f060030;
        public static final int date=0x7f06005c;
        public static final int date_expires=0x7f060013;
        public static final int date_label=0x7f06001c;
        public static final int delete_button=0x7f060096;
        public static final int diapers=0x7f06002f;
        public static final int disposition=0x7f06002b;
        public static final int dont_show_again_chk=0x7f06007c;
        public static final int dropoff_label=0x7f060086;
        public static final int dropoff_spinner=0x7f060081;
        public static final int editEmail=0x7f06003e;
        public static final int editFirstName=0x7f06003c;
        public static final int editLastName=0x7f06003d;
        public static final int editPassword=0x7f06003f;
        public static final int edit_students=0x7f060009;
        public static final int edit_views=0x7f060080;
        public static final int email=0x7f060010;
        public static final int email_button=0x7f060039;
        public static final int empty_news_title=0x7f06007e;
        public static final int error=0x7f06004d;
        public static final int filter_label=0x7f0600a9;
        public static final int first_name=0x7f06000d;
        public static final int forgot_password=0x7f060032;
        public static final int fragmentContainer=0x7f06003a;
        public static final int frameLayout=0x7f060059;
        public static final int frameLayout1=0x7f060054;
        public static final int get_started=0x7f0600bb;
        public static final int horizontalScrollView=0x7f0600b2;
        public static final int hybrid=0x7f060004;
        public static final int icon=0x7f060007;
        public static final int image=0x7f060031;
        public static final int imageView=0x7f06009e;
        public static final int imageView1=0x7f0600aa;
        public static final int imageViewNewspaper=0x7f060058;
        public static final int imageViewSplashScreen=0x7f060050;
        public static final int imageViewTagline=0x7f060051;
        public static final int last_name=0x7f06000e;
        public static final int linearLayout1=0x7f060006;
        public static final int liquid_feedings=0x7f06002d;
        public static final int listView=0x7f060024;
        public static final int list_student=0x7f06000a;
        public static final int loading_indicator=0x7f0600ad;
        public static final int location_spinner=0x7f0600b4;
        public static final int lunch=0x7f060022;
        public static final int lunch_label=0x7f060090;
        public static final int lunch_spinner=0x7f06008c;
        public static final int meals=0x7f06002c;
        public static final int menu_Cancel=0x7f0600c1;
        public static final int menu_ChooseDate=0x7f0600c2;
        public static final int menu_Delete=0x7f0600bf;
        public static final int menu_Download=0x7f0600c6;
        public static final int menu_Edit=0x7f0600c3;
        public static final int menu_New=0x7f0600c0;
        public static final int menu_Refresh=0x7f0600c5;
        public static final int menu_Save=0x7f0600be;
        public static final int menu_SaveAccount=0x7f0600c4;
        public static final int menu_Share=0x7f0600c7;
        public static final int menu_myAccount=0x7f0600bc;
        public static final int menu_signOut=0x7f0600bd;
        public static final int message=0x7f060038;
        public static final int morning_label=0x7f060087;
        public static final int morning_snack_label=0x7f06008f;
        public static final int morning_snack_spinner=0x7f06008b;
        public static final int morning_spinner=0x7f060082;
        public static final int name=0x7f06009f;
        public static final int nap_times=0x7f06002a;
        public static final int news_count_label=0x7f060043;
        public static final int none=0x7f060000;
        public static final int normal=0x7f060001;
        public static final int ok=0x7f060078;
        public static final int parent=0x7f060037;
        public static final int parent_count_label=0x7f06000c;
        public static final int password=0x7f060011;
        public static final int person_name=0x7f0600a3;
        public static final int photo=0x7f06004b;
        public static final int photo_button=0x7f06005b;
        public static final int photo_count_label=0x7f060044;
        public static final int photos=0x7f060025;
        public static final int pickup_label=0x7f060089;
        public static final int pickup_spinner=0x7f060084;
        public static final int pmSnack=0x7f060023;
        public static final int potty_results=0x7f0600b5;
        public static final int potty_times=0x7f060027;
        public static final int preschoolNews=0x7f060029;
        public static final int preschool_name=0x7f060014;
        public static final int pricing_link=0x7f060034;
        public static final int progress=0x7f060042;
        public static final int progressBar=0x7f06001a;
        public static final int progressBar1=0x7f0600ac;
        public static final int quietTime=0x7f060028;
        public static final int readonly_views=0x7f060085;
        public static final int results_label=0x7f060098;
        public static final int results_spinner=0x7f060095;
        public static final int root=0x7f06001f;
        public static final int root_children=0x7f06007f;
        public static final int rows=0x7f060092;
        public static final int satellite=0x7f060002;
        public static final int scroll_view=0x7f06001e;
        public static final int setup_parents_btn=0x7f06007a;
        public static final int setup_parents_chk=0x7f06003b;
        public static final int setup_students_btn=0x7f060079;
        public static final int setup_students_chk=0x7f060008;
        public static final int show_password_chk=0x7f060012;
        public static final int signin=0x7f060055;
        public static final int skip_btn=0x7f06007b;
        public static final int solid_feedings=0x7f06002e;
        public static final int spinnerStudentTypes=0x7f06005d;
        public static final int student_count_label=0x7f060045;
        public static final int student_name=0x7f0600a5;
        public static final int student_photo=0x7f0600a7;
        public static final int student_summary=0x7f0600b7;
        public static final int student_type=0x7f0600a8;
        public static final int studentPhoto=0x7f06005a;
        public static final int studentsList=0x7f060048;
        public static final int subscription_details=0x7f060040;
        public static final int subscription_title=0x7f060041;
        public static final int success_message=0x7f06001b;
        public static final int summary_line1=0x7f0600a1;
        public static final int summary_line2=0x7f0600a2;
        public static final int teacher=0x7f060035;
        public static final int teacher_count_label=0x7f060046;
        public static final int terms_chk=0x7f060017;
        public static final int terrain=0x7f060003;
        public static final int textView=0x7f06004c;
        public static final int textView1=0x7f0600ab;
        public static final int textView3=0x7f06000b;
        public static final int textView4=0x7f06001d;
        public static final int textView5=0x7f060036;
        public static final int time_button=0x7f060094;
        public static final int time_from_button=0x7f0600ae;
        public static final int time_from_label=0x7f0600b0;
        public static final int time_label=0x7f060097;
        public static final int time_to_button=0x7f0600af;
        public static final int time_to_label=0x7f0600b1;
        public static final int title=0x7f060057;
        public static final int title_header=0x7f06007d;
        public static final int txt_Email=0x7f060052;
        public static final int txt_Password=0x7f060053;
        public static final int txt_message=0x7f0600ba;
        public static final int txt_name=0x7f060005;
        public static final int txt_progress=0x7f06004e;
        public static final int txt_subtitle=0x7f0600b9;
        public static final int txt_title=0x7f0600b8;
        public static final int txt_value=0x7f0600b6;
        public static final int update_subscription=0x7f060047;
        public static final int view_terms=0x7f060016;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f070000;
    }
    public static final class layout {
        public static final int activity_classroom_details=0x7f030000;
        public static final int activity_create_account=0x7f030001;
        public static final int activity_daily_menu_details=0x7f030002;
        public static final int activity_daily_news=0x7f030003;
        public static final int activity_daily_news_details=0x7f030004;
        public static final int activity_first_time_launch=0x7f030005;
        public static final int activity_forgot_password=0x7f030006;
        public static final int activity_fragment=0x7f030007;
        public static final int activity_home=0x7f030008;
        public static final int activity_loading_progress=0x7f030009;
        public static final int activity_my_account=0x7f03000a;
        public static final int activity_parent_details=0x7f03000b;
        public static final int activity_photo_viewer=0x7f03000c;
        public static final int activity_report_news_details=0x7f03000d;
        public static final int activity_sign_in=0x7f03000e;
        public static final int activity_splash_screen=0x7f03000f;
        public static final int activity_student_details=0x7f030010;
        public static final int activity_teacher_details=0x7f030011;
        public static final int activity_terms_of_use=0x7f030012;
        public static final int activity_welcome_news_reporter=0x7f030013;
        public static final int daily_menu_content_view=0x7f030014;
        public static final int daily_news_details_tile=0x7f030015;
        public static final int daily_news_disposition_view=0x7f030016;
        public static final int daily_news_meals_view=0x7f030017;
        public static final int daily_news_table_view=0x7f030018;
        public static final int diaper_view=0x7f030019;
        public static final int empty_dataset=0x7f03001a;
        public static final int infant_feeding_view=0x7f03001b;
        public static final int list_item_actions=0x7f03001c;
        public static final int list_item_classroom=0x7f03001d;
        public static final int list_item_daily_news=0x7f03001e;
        public static final int list_item_person=0x7f03001f;
        public static final int list_item_student_chooser=0x7f030020;
        public static final int list_item_students=0x7f030021;
        public static final int list_item_students_filter=0x7f030022;
        public static final int loading=0x7f030023;
        public static final int loading_items_footer_view=0x7f030024;
        public static final int nap_time_view=0x7f030025;
        public static final int photo_carousel_view=0x7f030026;
        public static final int potty_time_view=0x7f030027;
        public static final int spinner_item=0x7f030028;
        public static final int spinner_item_dark_text=0x7f030029;
        public static final int spinner_item_light_text=0x7f03002a;
        public static final int spinner_item_small=0x7f03002b;
        public static final int spinner_item_student=0x7f03002c;
        public static final int spinner_title=0x7f03002d;
        public static final int spinner_title_subtitle=0x7f03002e;
        public static final int welcome_parents=0x7f03002f;
    }
    public static final class menu {
        public static final int base_menu=0x7f0c0000;
        public static final int classroom_details=0x7f0c0001;
        public static final int classrooms_list=0x7f0c0002;
        public static final int daily_news_details=0x7f0c0003;
        public static final int menu_details=0x7f0c0004;
        public static final int my_account=0x7f0c0005;
        public static final int news_list=0x7f0c0006;
        public static final int parent_list=0x7f0c0007;
        public static final int photo_viewer=0x7f0c0008;
        public static final int sign_in=0x7f0c0009;
        public static final int student_details=0x7f0c000a;
        public static final int student_list=0x7f0c000b;
        public static final int teacher_list=0x7f0c000c;
    }
    public static final class string {
        /**  Preschool's Gazette  */
        public static final int AFewMinutesAgo=0x7f04003e;
        public static final int AMSnack=0x7f040041;
        public static final int AboutTheService=0x7f04002f;
        public static final int AcceptTermsOfUse=0x7f040030;
        public static final int AcceptTermsOfUseMessage=0x7f040132;
        public static final int AcceptTermsOfUseTitle=0x7f040131;
        public static final int AccountCreated=0x7f040032;
        public static final int AccountCreation=0x7f040031;
        public static final int AccountHelp=0x7f040033;
        public static final int AccountRequiresActivation=0x7f040034;
        public static final int AccountSignIn=0x7f040035;
        public static final int ActivationRequiredTitle=0x7f040133;
        public static final int AddParents=0x7f040036;
        public static final int AddStudents=0x7f040037;
        public static final int AddSubscriptions=0x7f040039;
        public static final int AddTeachers=0x7f040038;
        public static final int AdminUserDescription=0x7f04003b;
        public static final int Administrator=0x7f04003a;
        public static final int Afternoon=0x7f04003c;
        public static final int AfternoonSnack=0x7f04003d;
        public static final int All=0x7f04003f;
        public static final int AllStudents=0x7f040040;
        public static final int Append=0x7f040042;
        public static final int AssignParents=0x7f040043;
        public static final int AssignStudents=0x7f040044;
        public static final int AttachPhoto=0x7f040045;
        public static final int AuthenticationFailedMessage=0x7f040135;
        public static final int AuthenticationFailedTitle=0x7f040134;
        public static final int BM=0x7f040049;
        public static final int BackToSignIn=0x7f040046;
        public static final int BottleFeedings=0x7f040047;
        public static final int Breakfast=0x7f040048;
        public static final int Cancel=0x7f04004a;
        public static final int ChooseMenuDateMessage=0x7f040137;
        public static final int ChooseMenuDateTitle=0x7f040136;
        public static final int ChooseNewsDateMessage=0x7f040139;
        public static final int ChooseNewsDateTitle=0x7f040138;
        public static final int Classroom=0x7f04004c;
        public static final int Classrooms=0x7f04004d;
        public static final int Comments=0x7f04004e;
        public static final int CopyrightComplaints=0x7f04004f;
        public static final int CreateAccount=0x7f040050;
        public static final int CreateAdminAccount=0x7f040051;
        public static final int CreateClassroom=0x7f04004b;
        public static final int CreateParentAccount=0x7f040052;
        public static final int CreateStudentAccount=0x7f040053;
        public static final int DailyNews=0x7f040054;
        public static final int DailyNewsNotFoundMessage=0x7f04013b;
        public static final int DailyNewsNotFoundTitle=0x7f04013a;
        public static final int DailyNewsPhotosTitle=0x7f040056;
        public static final int DateExpires=0x7f040055;
        public static final int Delete=0x7f040058;
        public static final int DeleteClassroom=0x7f040059;
        public static final int DeleteClassroomConfirmMessage=0x7f04013d;
        public static final int DeleteClassroomConfirmTitle=0x7f04013c;
        public static final int DeleteDailyNewsConfirm=0x7f04013f;
        public static final int DeleteDailyNewsTitle=0x7f04013e;
        public static final int DeleteNewsSuccess=0x7f040140;
        public static final int DeleteParentConfirm=0x7f040142;
        public static final int DeleteParentSuccess=0x7f040143;
        public static final int DeleteParentTitle=0x7f040141;
        public static final int DeletePhoto=0x7f04005a;
        public static final int DeleteStudentConfirm=0x7f040145;
        public static final int DeleteStudentSuccess=0x7f040146;
        public static final int DeleteStudentTitle=0x7f040144;
        public static final int DeleteTeacherConfirm=0x7f040148;
        public static final int DeleteTeacherSuccess=0x7f040149;
        public static final int DeleteTeacherTitle=0x7f040147;
        public static final int DeletingNews=0x7f040057;
        public static final int Diaper=0x7f04005b;
        public static final int DiaperChanges=0x7f04005c;
        public static final int DiscardChanges=0x7f04005d;
        public static final int DiscardChangesMessage=0x7f04014b;
        public static final int DiscardChangesTitle=0x7f04014a;
        public static final int Disposition=0x7f04005e;
        public static final int Done=0x7f04005f;
        public static final int DontSaveChanges=0x7f040061;
        public static final int DontShowAgain=0x7f040060;
        public static final int DropOff=0x7f040062;
        public static final int Dry=0x7f040063;
        public static final int EditFoodMenu=0x7f040066;
        public static final int EditParents=0x7f040067;
        public static final int EditTeachers=0x7f040068;
        public static final int EditingMultipleNewsReports=0x7f040065;
        public static final int Email=0x7f040064;
        public static final int EmailMayNotBeUsedToGiveNotice=0x7f04006a;
        public static final int EmailPassword=0x7f040069;
        public static final int EmptyNewsDetailsTitle=0x7f04006b;
        public static final int EmptyNewsDetailsTitleReadonly=0x7f04006c;
        public static final int Exit=0x7f04006d;
        public static final int ExpiredAccountAdminMessage=0x7f04006f;
        public static final int ExpiredAccountNonAdminMessage=0x7f040070;
        public static final int FileNotFoundMessage=0x7f04014d;
        public static final int FileNotFoundTitle=0x7f04014c;
        public static final int FirstName=0x7f040073;
        public static final int FoodMenu=0x7f040074;
        public static final int ForgotPassword=0x7f040075;
        public static final int ForgotPasswordEmailSuccess=0x7f040076;
        public static final int ForgotPasswordEmailUnknown=0x7f040077;
        public static final int ForgotPasswordMessage=0x7f040072;
        public static final int ForgotPasswordTitle=0x7f040071;
        public static final int From=0x7f040078;
        public static final int GeneralTerms=0x7f040080;
        public static final int GetStarted=0x7f040081;
        public static final int HelpWelcomeEmailMessage=0x7f04014f;
        public static final int HelpWelcomeEmailTitle=0x7f04014e;
        public static final int HowToSaveChanges=0x7f04007d;
        public static final int IAmPreschoolAdmin=0x7f040079;
        public static final int IAmPreschoolParent=0x7f04007b;
        public static final int IAmPreschoolTeacher=0x7f04007a;
        public static final int Infant=0x7f04007e;
        public static final int Infants=0x7f04007f;
        public static final int IntellectualProperty=0x7f04007c;
        public static final int LastName=0x7f040082;
        public static final int LicenseGrant=0x7f040083;
        public static final int LimitationOfDamages=0x7f040085;
        public static final int LinksToOtherSites=0x7f040084;
        public static final int Loading=0x7f040086;
        public static final int LoadingAccountDetails=0x7f040087;
        public static final int LoadingDailyMenuTitle=0x7f040150;
        public static final int LoadingNews=0x7f040088;
        public static final int LoadingParentsTitle=0x7f040151;
        public static final int LoadingPhoto=0x7f040089;
        public static final int LoadingStudentsTitle=0x7f040152;
        public static final int Lunch=0x7f04008a;
        public static final int ManageClassrooms=0x7f04008b;
        public static final int ManageStudents=0x7f04008c;
        public static final int MaxParentsMessage=0x7f040154;
        public static final int MaxParentsTitle=0x7f040153;
        public static final int MaxStudentsMessage=0x7f040156;
        public static final int MaxStudentsTitle=0x7f040155;
        public static final int MaxTeachersMessage=0x7f040158;
        public static final int MaxTeachersTitle=0x7f040157;
        public static final int Meals=0x7f04008d;
        public static final int ModificationOfTermsOfUse=0x7f04008e;
        public static final int Morning=0x7f04008f;
        public static final int MorningSnack=0x7f040090;
        public static final int MyAccount=0x7f040091;
        public static final int Naps=0x7f040092;
        public static final int NetworkErrorMessage=0x7f04015a;
        public static final int NetworkErrorTitle=0x7f040159;
        public static final int NewsDate=0x7f040093;
        public static final int NewsReports=0x7f040094;
        public static final int NewsSubscribers=0x7f040095;
        public static final int NewsTemplate=0x7f040096;
        public static final int No=0x7f040097;
        public static final int NoClassroomsMessage=0x7f040099;
        public static final int NoClassroomsTitle=0x7f040098;
        public static final int NoCommentsEntered=0x7f04009a;
        public static final int NoNewsFoundMessage=0x7f04009c;
        public static final int NoNewsFoundTitle=0x7f04009b;
        public static final int NoParentsMessage=0x7f04009e;
        public static final int NoParentsTitle=0x7f04009d;
        public static final int NoStudentsMessage=0x7f0400a0;
        public static final int NoStudentsTitle=0x7f04009f;
        public static final int NoTeachersMessage=0x7f0400a2;
        public static final int NoTeachersTitle=0x7f0400a1;
        public static final int None=0x7f0400a4;
        public static final int NotSpecified=0x7f0400a3;
        public static final int NotifyNewsUpdatedContentInfoFormat=0x7f040178;
        public static final int NotifyNewsUpdatedTitleFormat=0x7f040177;
        public static final int OK=0x7f0400a5;
        public static final int OnlineContentDisclaimer=0x7f0400a6;
        public static final int Oops=0x7f0400a7;
        public static final int PMSnack=0x7f0400b6;
        public static final int Parent=0x7f0400a8;
        public static final int ParentAdded=0x7f0400aa;
        public static final int ParentCanViewStudentNews=0x7f0400ad;
        public static final int ParentDetails=0x7f0400ab;
        public static final int ParentSetupMessage=0x7f0400ac;
        public static final int ParentUserDescription=0x7f0400ae;
        public static final int Parents=0x7f0400a9;
        public static final int ParentsNotCreatedYetMessage=0x7f04015c;
        public static final int ParentsNotCreatedYetTitle=0x7f04015b;
        public static final int PersonalInfo=0x7f0400af;
        public static final int PhotoDescription=0x7f0400b0;
        public static final int PhotoFailedToLoadMessage=0x7f0400b2;
        public static final int PhotoFailedToLoadTitle=0x7f0400b1;
        public static final int PhotoSaveToGalleryFailedMessage=0x7f04015e;
        public static final int PhotoSaveToGalleryFailedTitle=0x7f04015d;
        public static final int PhotoTitle=0x7f0400b4;
        public static final int Photos=0x7f0400b3;
        public static final int PickUp=0x7f0400b5;
        public static final int PleaseWait=0x7f04015f;
        public static final int PostingAndConductionRestrictions=0x7f0400b7;
        public static final int Potty=0x7f0400b8;
        public static final int PottyTime=0x7f0400b9;
        public static final int PreschoolAdmin=0x7f0400ba;
        public static final int PreschoolAdminAccount=0x7f0400bb;
        public static final int PreschoolInfo=0x7f0400bd;
        public static final int PreschoolName=0x7f0400bc;
        public static final int PreschoolNews=0x7f0400bf;
        public static final int Preschooler=0x7f0400be;
        public static final int Preschoolers=0x7f0400c0;
        public static final int PrivacyPolicy=0x7f0400c1;
        public static final int QuietTime=0x7f0400c2;
        public static final int ReadNews=0x7f0400c3;
        public static final int ReadTerms=0x7f0400c4;
        public static final int ReceiveEmailMarketing=0x7f0400c5;
        public static final int RegistrationAndRules=0x7f0400c6;
        public static final int Renew=0x7f0400c7;
        public static final int Replace=0x7f0400c8;
        public static final int ReportNews=0x7f0400c9;
        public static final int Retry=0x7f0400ca;
        public static final int SaveChanges=0x7f0400cb;
        public static final int SaveChangesConfirmMessage=0x7f040161;
        public static final int SaveChangesTitle=0x7f040160;
        public static final int SaveNewsSuccess=0x7f0400cd;
        public static final int SaveToGallery=0x7f0400cc;
        public static final int SavingDailyMenuTitle=0x7f040162;
        public static final int SavingNews=0x7f0400ce;
        public static final int SelectOneOrMoreStudentsMessage=0x7f040168;
        public static final int SelectOneOrMoreStudentsTitle=0x7f040167;
        public static final int SelectParentsNewsSubscriptionFormat=0x7f040166;
        public static final int SelectPhotoSource=0x7f0400cf;
        public static final int SelectTime=0x7f0400d0;
        public static final int SendEmail=0x7f0400d4;
        public static final int SendParentWelcomeEmailConfirmMessage=0x7f040164;
        public static final int SendParentWelcomeEmailHelp=0x7f0400d2;
        public static final int SendTeacherWelcomeEmailConfirmMessage=0x7f040165;
        public static final int SendTeacherWelcomeEmailHelp=0x7f0400d3;
        public static final int SendWelcomeEmail=0x7f0400d1;
        public static final int SendWelcomeEmailConfirmTitle=0x7f040163;
        public static final int SetPhoto=0x7f0400d5;
        public static final int SetupParentAccounts=0x7f0400d6;
        public static final int Share=0x7f0400d7;
        public static final int ShowPassword=0x7f0400d8;
        public static final int SignIn=0x7f04001d;
        public static final int SignInFailed=0x7f0400d9;
        public static final int SigningInMessage=0x7f04016a;
        public static final int SigningInTitle=0x7f040169;
        public static final int SkipSetup=0x7f0400da;
        public static final int SolidFeedings=0x7f0400db;
        public static final int Some=0x7f0400dc;
        public static final int SplashScreenInit=0x7f04016b;
        public static final int Stats=0x7f0400dd;
        public static final int Stop=0x7f0400de;
        public static final int Student=0x7f0400df;
        public static final int StudentAdded=0x7f0400e2;
        public static final int StudentDetails=0x7f0400e0;
        public static final int StudentNotAssociatedWithAccountMessage=0x7f040171;
        public static final int StudentNotAssociatedWithAccountTitle=0x7f040170;
        public static final int StudentSetupMessage=0x7f0400e3;
        public static final int Students=0x7f0400e1;
        public static final int StudentsNotCreatedYetMessage=0x7f04016d;
        public static final int StudentsNotCreatedYetTitle=0x7f04016c;
        public static final int StudentsRequiredWelcomeEmailMessage=0x7f04016f;
        public static final int StudentsRequiredWelcomeEmailTitle=0x7f04016e;
        public static final int SubscriptionDetails=0x7f0400e4;
        public static final int SubscriptionExpired=0x7f04006e;
        public static final int SummaryLineFormat=0x7f0400e5;
        public static final int Teacher=0x7f0400e6;
        public static final int TeacherDetails=0x7f0400e8;
        public static final int TeacherUserDescription=0x7f0400e9;
        public static final int Teachers=0x7f0400e7;
        public static final int TellUsAboutYourStudents=0x7f0400eb;
        public static final int TellUsAboutYourself=0x7f0400ea;
        public static final int TermsOfUse=0x7f0400ec;
        public static final int TermsOfUse_AboutTheService=0x7f040105;
        public static final int TermsOfUse_GeneralTerms=0x7f040111;
        public static final int TermsOfUse_IntellectualProperty=0x7f04010c;
        public static final int TermsOfUse_Intro=0x7f040103;
        public static final int TermsOfUse_LicenseGrant=0x7f04010b;
        public static final int TermsOfUse_LimitationOfDamagesRelease=0x7f04010f;
        public static final int TermsOfUse_LinksToOtherContent=0x7f04010a;
        public static final int TermsOfUse_ModificationOfTerms=0x7f040110;
        public static final int TermsOfUse_OnlineContentDisclaimer=0x7f040109;
        public static final int TermsOfUse_PostingAndConduct=0x7f040108;
        public static final int TermsOfUse_PrivacyPolicy=0x7f040104;
        public static final int TermsOfUse_RegistrationRules=0x7f040106;
        public static final int TermsOfUse_UseRestrictions=0x7f040107;
        public static final int TermsOfUse_UserConsentToReceiveEmail=0x7f04010d;
        public static final int TermsOfUse_WarrantyDisclaimer=0x7f04010e;
        public static final int Time=0x7f0400f2;
        public static final int To=0x7f0400ed;
        public static final int Today=0x7f0400ee;
        public static final int TodaysMenu=0x7f0400ef;
        public static final int Toddler=0x7f0400f0;
        public static final int Toddlers=0x7f0400f1;
        public static final int Tried=0x7f0400f3;
        public static final int UnknownEmailAddress=0x7f0400f5;
        public static final int UnknownErrorMessage=0x7f040173;
        public static final int UnknownErrorTitle=0x7f040172;
        public static final int UnlimitedNewsStorage=0x7f0400f6;
        public static final int UpdateSubscription=0x7f0400f4;
        public static final int UpdatingPhotosTitle=0x7f040174;
        public static final int UseRestrictions=0x7f0400f7;
        public static final int UserAlreadyExistsMessage=0x7f040176;
        public static final int UserAlreadyExistsTitle=0x7f040175;
        public static final int UserConsentToReceiveEmail=0x7f0400f8;
        public static final int ViewNews=0x7f0400f9;
        public static final int WarrantyDisclaimer=0x7f0400fa;
        public static final int WelcomeEmail=0x7f0400fb;
        public static final int WelcomeNewsReporterMessage=0x7f0400fc;
        public static final int WelcomeParentsGetStarted=0x7f0400fd;
        public static final int WelcomeParentsNoStudents=0x7f0400fe;
        public static final int WelcomeToPreschoolGazette=0x7f0400ff;
        public static final int Wet=0x7f040100;
        public static final int Yes=0x7f040101;
        public static final int Yesterday=0x7f040102;
        public static final int app_name=0x7f040000;
        /**  Google Play Services  */
        public static final int auth_client_needs_enabling_title=0x7f040016;
        public static final int auth_client_needs_installation_title=0x7f040017;
        public static final int auth_client_needs_update_title=0x7f040018;
        public static final int auth_client_play_services_err_notification_msg=0x7f040019;
        public static final int auth_client_requested_by_msg=0x7f04001a;
        public static final int auth_client_using_bad_version_title=0x7f040015;
        public static final int common_google_play_services_enable_button=0x7f040007;
        public static final int common_google_play_services_enable_text=0x7f040006;
        public static final int common_google_play_services_enable_title=0x7f040005;
        public static final int common_google_play_services_install_button=0x7f040004;
        public static final int common_google_play_services_install_text_phone=0x7f040002;
        public static final int common_google_play_services_install_text_tablet=0x7f040003;
        public static final int common_google_play_services_install_title=0x7f040001;
        public static final int common_google_play_services_invalid_account_text=0x7f04000d;
        public static final int common_google_play_services_invalid_account_title=0x7f04000c;
        public static final int common_google_play_services_network_error_text=0x7f04000b;
        public static final int common_google_play_services_network_error_title=0x7f04000a;
        public static final int common_google_play_services_unknown_issue=0x7f04000e;
        public static final int common_google_play_services_unsupported_date_text=0x7f040011;
        public static final int common_google_play_services_unsupported_text=0x7f040010;
        public static final int common_google_play_services_unsupported_title=0x7f04000f;
        public static final int common_google_play_services_update_button=0x7f040012;
        public static final int common_google_play_services_update_text=0x7f040009;
        public static final int common_google_play_services_update_title=0x7f040008;
        public static final int common_signin_button_text=0x7f040013;
        public static final int common_signin_button_text_long=0x7f040014;
        public static final int contentDesc_Checkbox=0x7f040020;
        public static final int contentDesc_CreateAccount=0x7f04001f;
        public static final int contentDesc_HelpButton=0x7f040022;
        public static final int contentDesc_NewsDate=0x7f040024;
        public static final int contentDesc_NewsSummary=0x7f040025;
        public static final int contentDesc_Photo=0x7f040026;
        public static final int contentDesc_Ribbon=0x7f040023;
        public static final int contentDesc_RightArrow=0x7f040027;
        public static final int contentDesc_SelectAll=0x7f040028;
        public static final int contentDesc_SignInIcon=0x7f040029;
        public static final int contentDesc_Tagline=0x7f04002a;
        public static final int contentDesc_Warning=0x7f04002b;
        public static final int contextDsec_ErrorIcon=0x7f040021;
        public static final int error_AuthenticationFailed=0x7f040114;
        public static final int error_ClassroomNameRequired=0x7f040115;
        public static final int error_EmailFormatInvalid=0x7f040116;
        public static final int error_EmailRequired=0x7f040117;
        public static final int error_FirstNameRequired=0x7f040118;
        public static final int error_LastNameRequired=0x7f040119;
        public static final int error_MustAcceptTermsOfUse=0x7f04011a;
        public static final int error_PasswordRequired=0x7f04011b;
        public static final int error_PhotoDownloadFailed=0x7f04011c;
        public static final int error_ServiceFailedToResolve=0x7f04011d;
        public static final int error_Unknown=0x7f04011e;
        /**  Google Analytics  */
        public static final int ga_trackingId=0x7f04001b;
        public static final int hint_enterClassroomName=0x7f04002e;
        public static final int hint_signInEmail=0x7f04002c;
        public static final int hint_signInPassword=0x7f04002d;
        public static final int menu_CancelEditing=0x7f04011f;
        public static final int menu_ChooseDate=0x7f040120;
        public static final int menu_DeleteClassroom=0x7f040121;
        public static final int menu_DeleteNews=0x7f040124;
        public static final int menu_DeleteParent=0x7f040122;
        public static final int menu_DeleteStudent=0x7f040123;
        public static final int menu_EditNews=0x7f040125;
        public static final int menu_MyAccount=0x7f040129;
        public static final int menu_NewClassroom=0x7f040126;
        public static final int menu_NewParent=0x7f04012a;
        public static final int menu_NewStudent=0x7f04012b;
        public static final int menu_NewTeacher=0x7f04012c;
        public static final int menu_NextNews=0x7f04012d;
        public static final int menu_PreviousNews=0x7f040128;
        public static final int menu_Refresh=0x7f04012e;
        public static final int menu_ReportNews=0x7f040127;
        public static final int menu_Save=0x7f04012f;
        public static final int menu_SignOut=0x7f040130;
        public static final int settings_url_api_createAccount=0x7f04001c;
        public static final int students_activity_title=0x7f04001e;
        public static final int title_PhotoViewer=0x7f040113;
        public static final int title_StudentNewsFormat=0x7f040112;
        public static final int toast_AuthenticationFailed=0x7f040179;
        public static final int toast_ChangesSaved=0x7f04017a;
        public static final int toast_ClassroomCreated=0x7f04017b;
        public static final int toast_ClassroomDeleted=0x7f04017c;
        public static final int toast_ParentCreated=0x7f04017d;
        public static final int toast_PhotoSaved=0x7f04017e;
        public static final int toast_PhotoSavedToGallery=0x7f04017f;
        public static final int toast_StudentCreated=0x7f040180;
        public static final int toast_TeacherCreated=0x7f040181;
        public static final int toast_WelcomeEmailSent=0x7f040182;
    }
    public static final class style {
        public static final int ActionBarTabStyle=0x7f0b0006;
        public static final int ActionBar_Solid=0x7f0b0003;
        public static final int ActionButton_CloseMode=0x7f0b0009;
        public static final int AppBaseTheme=0x7f0b0017;
        public static final int BaseAppTheme=0x7f0b0002;
        public static final int BaseAppTheme_ActionBarStyle=0x7f0b0014;
        public static final int BaseAppTheme_ActionBar_Subtitle=0x7f0b0016;
        public static final int BaseAppTheme_ActionBar_Title=0x7f0b0015;
        public static final int BrownButton=0x7f0b000d;
        public static final int BrownImageButton=0x7f0b000e;
        public static final int Button=0x7f0b000a;
        public static final int DailyNewsContentTileViewBrownHeader=0x7f0b0011;
        public static final int DailyNewsTileViewContent=0x7f0b0012;
        public static final int DailyNewsTiles=0x7f0b0000;
        public static final int DailyNewsTilesContent=0x7f0b0001;
        public static final int DropDownListView=0x7f0b0005;
        public static final int DropDownNav=0x7f0b0007;
        public static final int EditText=0x7f0b0013;
        public static final int ImageButton=0x7f0b000c;
        public static final int PopupMenu=0x7f0b0004;
        public static final int ProgressBar=0x7f0b0008;
        public static final int Spinner=0x7f0b000f;
        public static final int TextView=0x7f0b0010;
        public static final int Toggle=0x7f0b000b;
    }
    public static final class styleable {
        /**  Attributes that can be used with a AdsAttrs.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #AdsAttrs_adSize com.minelor.preschoolgazette:adSize}</code></td><td></td></tr>
           <tr><td><code>{@link #AdsAttrs_adSizes com.minelor.preschoolgazette:adSizes}</code></td><td></td></tr>
           <tr><td><code>{@link #AdsAttrs_adUnitId com.minelor.preschoolgazette:adUnitId}</code></td><td></td></tr>
           </table>
           @see #AdsAttrs_adSize
           @see #AdsAttrs_adSizes
           @see #AdsAttrs_adUnitId
         */
        public static final int[] AdsAttrs={
                0x7f010000, 0x7f010001, 0x7f010002      };
        /**
           <p>This symbol is the offset where the {@link com.minelor.preschoolgazette.R.attr#adSize}
           attribute's value can be found in the {@link #AdsAttrs} array.
           @attr name com.minelor.preschoolgazette:adSize
        */
        public static final int AdsAttrs_adSize=0;
        /**
           <p>This symbol is the offset where the {@link com.minelor.preschoolgazette.R.attr#adSizes}
           attribute's value can be found in the {@link #AdsAttrs} array.
           @attr name com.minelor.preschoolgazette:adSizes
        */
        public static final int AdsAttrs_adSizes=1;
        /**
           <p>This symbol is the offset where the {@link com.minelor.preschoolgazette.R.attr#adUnitId}
           attribute's value can be found in the {@link #AdsAttrs} array.
           @attr name com.minelor.preschoolgazette:adUnitId
        */
        public static final int AdsAttrs_adUnitId=2;
        /**  Attributes that can be used with a DailyNewsFeedingsTileView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #DailyNewsFeedingsTileView_liquid com.minelor.preschoolgazette:liquid}</code></td><td></td></tr>
           </table>
           @see #DailyNewsFeedingsTileView_liquid
         */
        public static final int[] DailyNewsFeedingsTileView={
                0x7f010014
        };
        /**
           <p>This symbol is the offset where the {@link com.minelor.preschoolgazette.R.attr#liquid}
           attribute's value can be found in the {@link #DailyNewsFeedingsTileView} array.
           @attr name com.minelor.preschoolgazette:liquid
        */
        public static final int DailyNewsFeedingsTileView_liquid=0;
        /**  Attributes that can be used with a DailyNewsTabularTileView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #DailyNewsTabularTileView_addButtonDrawable com.minelor.preschoolgazette:addButtonDrawable}</code></td><td></td></tr>
           <tr><td><code>{@link #DailyNewsTabularTileView_addButtonText com.minelor.preschoolgazette:addButtonText}</code></td><td></td></tr>
           </table>
           @see #DailyNewsTabularTileView_addButtonDrawable
           @see #DailyNewsTabularTileView_addButtonText
         */
        public static final int[] DailyNewsTabularTileView={
                0x7f010012, 0x7f010013
        };
        /**
           <p>This symbol is the offset where the {@link com.minelor.preschoolgazette.R.attr#addButtonDrawable}
           attribute's value can be found in the {@link #DailyNewsTabularTileView} array.
           @attr name com.minelor.preschoolgazette:addButtonDrawable
        */
        public static final int DailyNewsTabularTileView_addButtonDrawable=1;
        /**
           <p>This symbol is the offset where the {@link com.minelor.preschoolgazette.R.attr#addButtonText}
           attribute's value can be found in the {@link #DailyNewsTabularTileView} array.
           @attr name com.minelor.preschoolgazette:addButtonText
        */
        public static final int DailyNewsTabularTileView_addButtonText=0;
        /**  Attributes that can be used with a DailyNewsTileView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #DailyNewsTileView_titleText com.minelor.preschoolgazette:titleText}</code></td><td></td></tr>
           </table>
           @see #DailyNewsTileView_titleText
         */
        public static final int[] DailyNewsTileView={
                0x7f010011
        };
        /**
           <p>This symbol is the offset where the {@link com.minelor.preschoolgazette.R.attr#titleText}
           attribute's value can be found in the {@link #DailyNewsTileView} array.
           @attr name com.minelor.preschoolgazette:titleText
        */
        public static final int DailyNewsTileView_titleText=0;
        /**  Attributes that can be used with a MapAttrs.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #MapAttrs_cameraBearing com.minelor.preschoolgazette:cameraBearing}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_cameraTargetLat com.minelor.preschoolgazette:cameraTargetLat}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_cameraTargetLng com.minelor.preschoolgazette:cameraTargetLng}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_cameraTilt com.minelor.preschoolgazette:cameraTilt}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_cameraZoom com.minelor.preschoolgazette:cameraZoom}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_mapType com.minelor.preschoolgazette:mapType}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiCompass com.minelor.preschoolgazette:uiCompass}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiRotateGestures com.minelor.preschoolgazette:uiRotateGestures}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiScrollGestures com.minelor.preschoolgazette:uiScrollGestures}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiTiltGestures com.minelor.preschoolgazette:uiTiltGestures}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiZoomControls com.minelor.preschoolgazette:uiZoomControls}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiZoomGestures com.minelor.preschoolgazette:uiZoomGestures}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_useViewLifecycle com.minelor.preschoolgazette:useViewLifecycle}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_zOrderOnTop com.minelor.preschoolgazette:zOrderOnTop}</code></td><td></td></tr>
           </table>
           @see #MapAttrs_cameraBearing
           @see #MapAttrs_cameraTargetLat
           @see #MapAttrs_cameraTargetLng
           @see #MapAttrs_cameraTilt
           @see #MapAttrs_cameraZoom
           @see #MapAttrs_mapType
           @see #MapAttrs_uiCompass
           @see #MapAttrs_uiRotateGestures
           @see #MapAttrs_uiScrollGestures
           @see #MapAttrs_uiTiltGestures
           @see #MapAttrs_uiZoomControls
           @see #MapAttrs_uiZoomGestures
           @see #MapAttrs_useViewLifecycle
           @see #MapAttrs_zOrderOnTop
         */
        public static final int[] MapAttrs={
                0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
                0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
                0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
                0x7f01000f, 0x7f010010
        };
        /**
           <p>This symbol is the offset where the {@link com.minelor.preschoolgazette.R.attr#cameraBearing}
           attribute's value can be found in the {@link #MapAttrs} array.
           @attr name com.minelor.preschoolgazette:cameraBearing
        */
        public static final int MapAttrs_cameraBearing=1;
        /**
           <p>This symbol is the offset where the {@link com.minelor.preschoolgazette.R.attr#cameraTargetLat}
           attribute's value can be found in the {@link #MapAttrs} array.
           @attr name com.minelor.preschoolgazette:cameraTargetLat
        */
        public static final int MapAttrs_cameraTargetLat=2;
        /**
           <p>This symbol is the offset where the {@link com.minelor.preschoolgazette.R.attr#cameraTargetLng}
           attribute's value can be found in the {@link #MapAttrs} array.
           @attr name com.minelor.preschoolgazette:cameraTargetLng
        */
        public static final int MapAttrs_cameraTargetLng=3;
        /**
           <p>This symbol is the offset where the {@link com.minelor.preschoolgazette.R.attr#cameraTilt}
           attribute's value can be found in the {@link #MapAttrs} array.
           @attr name com.minelor.preschoolgazette:cameraTilt
        */
        public static final int MapAttrs_cameraTilt=4;
        /**
           <p>This symbol is the offset where the {@link com.minelor.preschoolgazette.R.attr#cameraZoom}
           attribute's value can be found in the {@link #MapAttrs} array.
           @attr name com.minelor.preschoolgazette:cameraZoom
        */
        public static final int MapAttrs_cameraZoom=5;
        /**
           <p>This symbol is the offset where the {@link com.minelor.preschoolgazette.R.attr#mapType}
           attribute's value can be found in the {@link #MapAttrs} array.
           @attr name com.minelor.preschoolgazette:mapType
        */
        public static final int MapAttrs_mapType=0;
        /**
           <p>This symbol is the offset where the {@link com.minelor.preschoolgazette.R.attr#uiCompass}
           attribute's value can be found in the {@link #MapAttrs} array.
           @attr name com.minelor.preschoolgazette:uiCompass
        */
        public static final int MapAttrs_uiCompass=6;
        /**
           <p>This symbol is the offset where the {@link com.minelor.preschoolgazette.R.attr#uiRotateGestures}
           attribute's value can be found in the {@link #MapAttrs} array.
           @attr name com.minelor.preschoolgazette:uiRotateGestures
        */
        public static final int MapAttrs_uiRotateGestures=7;
        /**
           <p>This symbol is the offset where the {@link com.minelor.preschoolgazette.R.attr#uiScrollGestures}
           attribute's value can be found in the {@link #MapAttrs} array.
           @attr name com.minelor.preschoolgazette:uiScrollGestures
        */
        public static final int MapAttrs_uiScrollGestures=8;
        /**
           <p>This symbol is the offset where the {@link com.minelor.preschoolgazette.R.attr#uiTiltGestures}
           attribute's value can be found in the {@link #MapAttrs} array.
           @attr name com.minelor.preschoolgazette:uiTiltGestures
        */
        public static final int MapAttrs_uiTiltGestures=9;
        /**
           <p>This symbol is the offset where the {@link com.minelor.preschoolgazette.R.attr#uiZoomControls}
           attribute's value can be found in the {@link #MapAttrs} array.
           @attr name com.minelor.preschoolgazette:uiZoomControls
        */
        public static final int MapAttrs_uiZoomControls=10;
        /**
           <p>This symbol is the offset where the {@link com.minelor.preschoolgazette.R.attr#uiZoomGestures}
           attribute's value can be found in the {@link #MapAttrs} array.
           @attr name com.minelor.preschoolgazette:uiZoomGestures
        */
        public static final int MapAttrs_uiZoomGestures=11;
        /**
           <p>This symbol is the offset where the {@link com.minelor.preschoolgazette.R.attr#useViewLifecycle}
           attribute's value can be found in the {@link #MapAttrs} array.
           @attr name com.minelor.preschoolgazette:useViewLifecycle
        */
        public static final int MapAttrs_useViewLifecycle=12;
        /**
           <p>This symbol is the offset where the {@link com.minelor.preschoolgazette.R.attr#zOrderOnTop}
           attribute's value can be found in the {@link #MapAttrs} array.
           @attr name com.minelor.preschoolgazette:zOrderOnTop
        */
        public static final int MapAttrs_zOrderOnTop=13;
    }
}
