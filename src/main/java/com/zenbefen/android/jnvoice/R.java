package com.zenbefen.android.jnvoice;

public final class R {
    public static final class anim {
        public static final int anim_bottom_in=0x7f040000;

        public static final int anim_bottom_out=0x7f040001;

        public static final int anim_fade_in=0x7f040002;

        public static final int anim_fade_out=0x7f040003;

        public static final int anim_top_in=0x7f040004;

        public static final int anim_top_out=0x7f040005;

        public static final int boot_screen_anim=0x7f040006;

        public static final int home_page_anim=0x7f040007;

        public static final int layout_show_in_anim=0x7f040008;

        public static final int push_bottom_in=0x7f040009;

        public static final int push_bottom_out=0x7f04000a;

        public static final int push_up_in=0x7f04000b;

        public static final int slide_in_bottom=0x7f04000c;

        public static final int slide_in_left=0x7f04000d;

        public static final int slide_in_right=0x7f04000e;

        public static final int slide_null=0x7f04000f;

        public static final int slide_out_left=0x7f040010;

        public static final int slide_out_right=0x7f040011;

        public static final int slide_out_top=0x7f040012;

        public static final int slide_right=0x7f040013;

        public static final int umeng_fb_slide_in_from_left=0x7f040014;

        public static final int umeng_fb_slide_in_from_right=0x7f040015;

        public static final int umeng_fb_slide_out_from_left=0x7f040016;

        public static final int umeng_fb_slide_out_from_right=0x7f040017;

        public static final int umeng_xp_fade_in=0x7f040018;

        public static final int umeng_xp_fade_out=0x7f040019;

        public static final int umeng_xp_large_gallery_in=0x7f04001a;

        public static final int umeng_xp_progressbar=0x7f04001b;

        public static final int umeng_xp_push_down_out=0x7f04001c;

        public static final int umeng_xp_push_up_in=0x7f04001d;

        public static final int umeng_xp_push_up_out=0x7f04001e;

        public static final int umeng_xp_slide_in_from_bottom=0x7f04001f;

        public static final int umeng_xp_slide_in_from_left=0x7f040020;

        public static final int umeng_xp_slide_in_from_right=0x7f040021;

        public static final int umeng_xp_slide_in_from_top=0x7f040022;

        public static final int umeng_xp_slide_out_from_bottom=0x7f040023;

        public static final int umeng_xp_slide_out_from_left=0x7f040024;

        public static final int umeng_xp_slide_out_from_right=0x7f040025;

        public static final int umeng_xp_slide_out_from_top=0x7f040026;

        public static final int umeng_xp_zoom_in=0x7f040027;

        public static final int umeng_xp_zoom_out=0x7f040028;
    }

    public static final class array {
        public static final int select_img_item=0x7f0a0000;
    }

    public static final class attr {
        public static final int headerMarginTop=0x7f010003;

        public static final int isCanSingleClick=0x7f010000;
        public static final int isPhotoSingleClick=0x7f010001;

        public static final int roundHeight=0x7f010005;

        public static final int roundWidth=0x7f010004;

        public static final int titles=0x7f010002;
    }

    public static final class color {
        public static final int accent_1=0x7f060010;

        public static final int actionbar_background_end=0x7f06001b;

        public static final int actionbar_background_item_pressed_end=0x7f06001e;

        public static final int actionbar_background_item_pressed_start=0x7f06001d;

        public static final int actionbar_background_start=0x7f06001a;

        public static final int actionbar_separator=0x7f060019;

        public static final int actionbar_title=0x7f06001c;

        public static final int aliceblue=0x7f06004c;

        public static final int all_track_color=0x7f060014;

        public static final int antiquewhite=0x7f060042;

        public static final int app_background_color=0x7f0600b3;

        public static final int aqua=0x7f06009f;

        public static final int aquamarine=0x7f060080;

        public static final int azure=0x7f06004a;

        public static final int background_1=0x7f060012;

        public static final int beige=0x7f060047;

        public static final int bisque=0x7f06002d;

        public static final int black=0x7f060001;

        public static final int blanchedalmond=0x7f06002b;

        public static final int block_column_1=0x7f060015;

        public static final int block_column_2=0x7f060016;

        public static final int block_column_3=0x7f060017;

        public static final int blue=0x7f060002;

        public static final int blueviolet=0x7f060079;

        public static final int body_text_1=0x7f06000b;

        public static final int body_text_1_inverse=0x7f06000e;

        public static final int body_text_2=0x7f06000c;

        public static final int body_text_2_inverse=0x7f06000f;

        public static final int body_text_disabled=0x7f06000d;

        public static final int bottom_nav_color=0x7f0600c0;

        public static final int brown=0x7f06006e;

        public static final int burlywood=0x7f060054;

        public static final int cadetblue=0x7f06008e;

        public static final int chartreuse=0x7f060081;

        public static final int chocolate=0x7f06005e;

        public static final int color_line=0x7f0600ad;

        public static final int comment_gray=0x7f0600b9;

        public static final int coral=0x7f060037;

        public static final int cornflowerblue=0x7f06008d;

        public static final int cornsilk=0x7f060027;

        public static final int crimson=0x7f060057;

        public static final int cyan=0x7f0600a0;

        public static final int darkblue=0x7f0600ab;

        public static final int darkcyan=0x7f0600a6;

        public static final int darkgoldenrod=0x7f060066;

        public static final int darkgray=0x7f06006d;

        public static final int darkgreen=0x7f0600a9;

        public static final int darkgrey=0x7f060004;

        public static final int darkkhaki=0x7f060063;

        public static final int darkmagenta=0x7f060077;

        public static final int darkolivegreen=0x7f06008f;

        public static final int darkorange=0x7f060036;

        public static final int darkorchid=0x7f060070;

        public static final int darkred=0x7f060078;

        public static final int darksalmon=0x7f060051;

        public static final int darkseagreen=0x7f060075;

        public static final int darkslateblue=0x7f060092;

        public static final int darkslategray=0x7f060098;

        public static final int darkslategrey=0x7f060099;

        public static final int darkturquoise=0x7f0600a4;

        public static final int darkviolet=0x7f060072;

        public static final int deeppink=0x7f06003b;

        public static final int deepskyblue=0x7f0600a5;

        public static final int dimgray=0x7f06008a;

        public static final int dimgrey=0x7f06008b;

        public static final int dodgerblue=0x7f06009d;

        public static final int feed_accept=0x7f0600b0;

        public static final int feed_refuse=0x7f0600af;

        public static final int feed_wait=0x7f0600ae;

        public static final int firebrick=0x7f060067;

        public static final int floralwhite=0x7f060025;

        public static final int forestgreen=0x7f06009b;

        public static final int fuchsia=0x7f06003c;

        public static final int gainsboro=0x7f060056;

        public static final int ghostwhite=0x7f060044;

        public static final int gold=0x7f060031;

        public static final int goldenrod=0x7f060059;

        public static final int gray=0x7f06007c;

        public static final int green=0x7f0600a8;

        public static final int green_name=0x7f0600bb;

        public static final int greenyellow=0x7f06006b;

        public static final int grey=0x7f060003;

        public static final int grey_diver_line_color=0x7f0600b2;

        public static final int head_orange=0x7f0600b8;

        public static final int header_bg_color=0x7f0600b1;

        public static final int honeydew=0x7f06004b;

        public static final int hotpink=0x7f060038;

        public static final int hyperlink=0x7f060011;

        public static final int indianred=0x7f060060;

        public static final int indigo=0x7f060090;

        public static final int ivory=0x7f060021;

        public static final int khaki=0x7f06004d;

        public static final int lavender=0x7f060052;

        public static final int lavenderblush=0x7f060029;

        public static final int lawngreen=0x7f060082;

        public static final int lemonchiffon=0x7f060026;

        public static final int lightblue=0x7f06006c;

        public static final int lightcoral=0x7f06004e;

        public static final int lightcyan=0x7f060053;

        public static final int lightgoldenrodyellow=0x7f060040;

        public static final int lightgray=0x7f06005c;

        public static final int lightgreen=0x7f060074;

        public static final int lightgrey=0x7f060006;

        public static final int lightpink=0x7f060033;

        public static final int lightransparent=0x7f060008;

        public static final int lightsalmon=0x7f060035;

        public static final int lightseagreen=0x7f06009c;

        public static final int lightskyblue=0x7f06007a;

        public static final int lightslategray=0x7f060084;

        public static final int lightslategrey=0x7f060085;

        public static final int lightsteelblue=0x7f060069;

        public static final int lightyellow=0x7f060022;

        public static final int lime=0x7f0600a2;

        public static final int limegreen=0x7f060097;

        public static final int linen=0x7f060041;

        public static final int magenta=0x7f06003d;

        public static final int maroon=0x7f06007f;

        public static final int mediumaquamarine=0x7f06008c;

        public static final int mediumblue=0x7f0600aa;

        public static final int mediumorchid=0x7f060065;

        public static final int mediumpurple=0x7f060073;

        public static final int mediumseagreen=0x7f060096;

        public static final int mediumslateblue=0x7f060083;

        public static final int mediumspringgreen=0x7f0600a3;

        public static final int mediumturquoise=0x7f060091;

        public static final int mediumvioletred=0x7f060061;

        public static final int midnightblue=0x7f06009e;

        public static final int mintcream=0x7f060045;

        public static final int mistyrose=0x7f06002c;

        public static final int mm_btn_text=0x7f0600c1;

        public static final int mm_style_one_btn_text=0x7f0600c2;

        public static final int mm_style_two_btn_text=0x7f0600c3;

        public static final int moccasin=0x7f06002e;

        public static final int navajowhite=0x7f06002f;

        public static final int navpage=0x7f06000a;

        public static final int navy=0x7f0600ac;

        public static final int oldlace=0x7f06003f;

        public static final int olive=0x7f06007d;

        public static final int olivedrab=0x7f060088;

        public static final int orange=0x7f060034;

        public static final int orange_name=0x7f0600ba;

        public static final int orangered=0x7f06003a;

        public static final int orchid=0x7f06005a;

        public static final int palegoldenrod=0x7f06004f;

        public static final int palegreen=0x7f060071;

        public static final int paleturquoise=0x7f06006a;

        public static final int palevioletred=0x7f060058;

        public static final int papayawhip=0x7f06002a;

        public static final int peachpuff=0x7f060030;

        public static final int peru=0x7f06005f;

        public static final int pink=0x7f060032;

        public static final int plum=0x7f060055;

        public static final int powderblue=0x7f060068;

        public static final int purple=0x7f06007e;

        public static final int recommend_app_bg=0x7f060018;

        public static final int red=0x7f06003e;

        public static final int register_green=0x7f0600be;

        public static final int register_green_press=0x7f0600bf;

        public static final int rosybrown=0x7f060064;

        public static final int royalblue=0x7f060094;

        public static final int saddlebrown=0x7f060076;

        public static final int salmon=0x7f060043;

        public static final int sandybrown=0x7f060049;

        public static final int seagreen=0x7f06009a;

        public static final int seashell=0x7f060028;

        public static final int semitransparent=0x7f060007;

        public static final int sienna=0x7f06006f;

        public static final int silver=0x7f060062;

        public static final int skyblue=0x7f06007b;

        public static final int slateblue=0x7f060089;

        public static final int slategray=0x7f060086;

        public static final int slategrey=0x7f060087;

        public static final int snow=0x7f060024;

        public static final int springgreen=0x7f0600a1;

        public static final int steelblue=0x7f060093;

        public static final int tan=0x7f06005d;

        public static final int teal=0x7f0600a7;

        public static final int text_blue=0x7f0600b6;

        public static final int text_gray=0x7f0600b7;

        public static final int thistle=0x7f06005b;

        public static final int toasterro=0x7f060005;

        public static final int tomato=0x7f060039;

        public static final int transparent=0x7f060009;

        public static final int turquoise=0x7f060095;

        public static final int umeng_fb_color_btn_normal=0x7f060020;

        public static final int umeng_fb_color_btn_pressed=0x7f06001f;

        public static final int user_center_blue=0x7f0600bc;

        public static final int user_center_press_blue=0x7f0600bd;

        public static final int violet=0x7f060050;

        public static final int weibo_content=0x7f0600b5;

        public static final int weibo_gray=0x7f0600b4;

        public static final int whats_on_separator=0x7f060013;

        public static final int wheat=0x7f060048;

        public static final int white=0x7f060000;

        public static final int whitesmoke=0x7f060046;

        public static final int yellow=0x7f060023;
    }

    public static final class dimen {
        public static final int BasicTextSize=0x7f070001;

        public static final int ChattingContentMinHeight=0x7f070007;

        public static final int ChattingTextSize=0x7f070006;

        public static final int ConversationItemHeight=0x7f070009;

        public static final int LargeAvatarSize=0x7f07000a;

        public static final int LargeTextSize=0x7f070000;

        public static final int LargestTextSize=0x7f070005;

        public static final int PreferenceItemHeight=0x7f070008;

        public static final int SmallTextSize=0x7f070003;

        public static final int SmallerTextSize=0x7f070004;

        public static final int TitleTextSize=0x7f070002;

        public static final int actionbar_height=0x7f070014;

        public static final int actionbar_item_height=0x7f070015;

        public static final int actionbar_item_width=0x7f070016;

        public static final int body_padding_large=0x7f07000c;

        public static final int body_padding_medium=0x7f07000b;

        public static final int image_detail_pager_margin=0x7f070019;

        public static final int image_thumbnail_size=0x7f070017;

        public static final int image_thumbnail_spacing=0x7f070018;

        public static final int speaker_image_padding=0x7f070012;

        public static final int speaker_image_size=0x7f070011;

        public static final int text_size_large=0x7f07000f;

        public static final int text_size_medium=0x7f07000e;

        public static final int text_size_small=0x7f07000d;

        public static final int text_size_xlarge=0x7f070010;

        public static final int vendor_image_size=0x7f070013;
    }

    public static final class drawable {
        public static final int actionbar_back_indicator=0x7f020000;

        public static final int actionbar_background=0x7f020001;

        public static final int actionbar_btn=0x7f020002;

        public static final int actionbar_btn_normal=0x7f020003;

        public static final int actionbar_btn_pressed=0x7f020004;

        public static final int actionbar_compat_background=0x7f020005;

        public static final int actionbar_compat_button=0x7f020006;

        public static final int actionbar_compat_logo=0x7f020007;

        public static final int actionbar_compat_separator=0x7f020008;

        public static final int alert_bg=0x7f020009;

        public static final int app_background=0x7f02000a;

        public static final int app_download=0x7f02000b;

        public static final int app_open=0x7f02000c;

        public static final int back_background_selector=0x7f02000d;

        public static final int back_btn_normal=0x7f02000e;

        public static final int back_normal_2x=0x7f02000f;

        public static final int bg_version_2x=0x7f020010;

        public static final int black_loading_1=0x7f020011;

        public static final int block_2e93db=0x7f020012;

        public static final int block_47a5eb=0x7f020013;

        public static final int blue_button_bg_selector=0x7f020014;

        public static final int broadcast_bg_selector=0x7f020015;

        public static final int broadcast_nor=0x7f020016;

        public static final int broadcast_selected=0x7f020017;

        public static final int broadcast_title_btn_selected_bg=0x7f020018;

        public static final int btn_bg_pressed=0x7f020019;

        public static final int btn_bg_selected=0x7f02001a;

        public static final int btn_style_alert_dialog_background=0x7f02001b;

        public static final int btn_style_alert_dialog_button=0x7f02001c;

        public static final int btn_style_alert_dialog_button_normal=0x7f02001d;

        public static final int btn_style_alert_dialog_button_pressed=0x7f02001e;

        public static final int btn_style_alert_dialog_cancel=0x7f02001f;

        public static final int btn_style_alert_dialog_cancel_normal=0x7f020020;

        public static final int btn_style_alert_dialog_special=0x7f020021;

        public static final int btn_style_alert_dialog_special_normal=0x7f020022;

        public static final int btn_style_alert_dialog_special_pressed=0x7f020023;

        public static final int btn_style_one=0x7f020024;

        public static final int btn_style_one_disabled=0x7f020025;

        public static final int btn_style_one_focused=0x7f020026;

        public static final int btn_style_one_normal=0x7f020027;

        public static final int btn_style_one_pressed=0x7f020028;

        public static final int button_add_2x=0x7f020029;

        public static final int button_comment_2x=0x7f02002a;

        public static final int button_grey_bg=0x7f02002b;

        public static final int button_input_2x=0x7f02002c;

        public static final int button_pause_interactive=0x7f02002d;

        public static final int button_pause_interactive_2x=0x7f02002e;

        public static final int button_pause_live_2x=0x7f02002f;

        public static final int button_play_interactive=0x7f020030;

        public static final int button_play_interactive_2x=0x7f020031;

        public static final int button_play_live=0x7f020032;

        public static final int button_play_live_2x=0x7f020033;

        public static final int button_recording=0x7f020034;

        public static final int button_recording_2x=0x7f020035;

        public static final int button_recording_loading_2x=0x7f020036;

        public static final int button_release_2x=0x7f020037;

        public static final int button_return_2x=0x7f020038;

        public static final int button_w2g_selector=0x7f020039;

        public static final int button_weibo_2x=0x7f02003a;

        public static final int camera_crop_height=0x7f02003b;

        public static final int camera_crop_width=0x7f02003c;

        public static final int camera_flash_off=0x7f02003d;

        public static final int camera_flash_off_pressed=0x7f02003e;

        public static final int camera_flash_off_selector=0x7f02003f;

        public static final int camera_flash_on=0x7f020040;

        public static final int camera_flash_on_pressed=0x7f020041;

        public static final int camera_flash_on_selector=0x7f020042;

        public static final int camera_selector=0x7f020043;

        public static final int camera_switch_selector=0x7f020044;

        public static final int column_bar_bg=0x7f0201b2;

        public static final int column_bar_radiobtn_selected_bg=0x7f020045;

        public static final int column_bar_radiobtn_selected_bg2=0x7f020046;

        public static final int column_bar_text_color_selector=0x7f020047;

        public static final int column_bar_text_color_selector2=0x7f020048;

        public static final int comment_edit=0x7f020049;

        public static final int custom_drawable=0x7f02004a;

        public static final int custom_progress_dialog=0x7f02004b;

        public static final int default_avatar=0x7f02004c;

        public static final int default_bg_home=0x7f02004d;

        public static final int default_bg_live=0x7f02004e;

        public static final int default_bg_live_2x=0x7f02004f;

        public static final int default_failure_pic=0x7f020050;

        public static final int default_loading=0x7f020051;

        public static final int default_pic=0x7f020052;

        public static final int default_pic_vod=0x7f020053;

        public static final int default_pic_vod_2x=0x7f020054;

        public static final int default_user_2x=0x7f020055;

        public static final int enter=0x7f020056;

        public static final int frame_bg=0x7f0201b3;

        public static final int frame_pic_bg=0x7f020057;

        public static final int green_button_selector=0x7f020058;

        public static final int hd_jn=0x7f020059;

        public static final int head_back_green_selector=0x7f02005a;

        public static final int head_back_submit_selector=0x7f02005b;

        public static final int header_bg=0x7f02005c;

        public static final int header_btn_selected_bg_1=0x7f02005d;

        public static final int header_btn_selected_bg_2=0x7f02005e;

        public static final int header_btn_selected_bg_3=0x7f02005f;

        public static final int header_btn_selected_bg_blue=0x7f020060;

        public static final int header_left_btn_selecter=0x7f020061;

        public static final int home_bg_selector=0x7f020062;

        public static final int home_center_selected_bg=0x7f020063;

        public static final int home_default_pic=0x7f020064;

        public static final int home_left_selected_bg=0x7f020065;

        public static final int home_nor=0x7f020066;

        public static final int home_normal=0x7f020067;

        public static final int home_pressed=0x7f020068;

        public static final int home_rigth_selected_bg=0x7f020069;

        public static final int ic_dialog_alert=0x7f02006a;

        public static final int ic_launcher=0x7f02006b;

        public static final int ic_pull_arrow=0x7f02006c;

        public static final int ic_title_home_default=0x7f02006d;

        public static final int ic_title_refresh_default=0x7f02006e;

        public static final int ic_title_share_default=0x7f02006f;

        public static final int icon=0x7f020070;

        public static final int icon_about_2x=0x7f020071;

        public static final int icon_added_2x=0x7f020072;

        public static final int icon_app=0x7f020073;

        public static final int icon_app_2x=0x7f020074;

        public static final int icon_arrow_2x=0x7f020075;

        public static final int icon_binding_2x=0x7f020076;

        public static final int icon_camera=0x7f020077;

        public static final int icon_clear_2x=0x7f020078;

        public static final int icon_comment_2x=0x7f020079;

        public static final int icon_edit_2x=0x7f02007a;

        public static final int icon_everyone_2x=0x7f02007b;

        public static final int icon_forward_2x=0x7f02007c;

        public static final int icon_help_2x=0x7f02007d;

        public static final int icon_interactive_2x=0x7f02007e;

        public static final int icon_live_2x=0x7f02007f;

        public static final int icon_location_2x=0x7f020080;

        public static final int icon_location_added_2x=0x7f020081;

        public static final int icon_more_2x=0x7f020082;

        public static final int icon_nav_more_2x=0x7f020083;

        public static final int icon_password_2x=0x7f020084;

        public static final int icon_pause_list_2x=0x7f020085;

        public static final int icon_pause_players_2x=0x7f020086;

        public static final int icon_phone=0x7f020087;

        public static final int icon_phone_2x=0x7f020088;

        public static final int icon_photo_2x=0x7f020089;

        public static final int icon_photo_added_2x=0x7f02008a;

        public static final int icon_play_list=0x7f02008b;

        public static final int icon_play_list_2x=0x7f02008c;

        public static final int icon_play_players_2x=0x7f02008d;

        public static final int icon_point_vod=0x7f02008e;

        public static final int icon_point_vod_2x=0x7f02008f;

        public static final int icon_qq_login_2x=0x7f020090;

        public static final int icon_rebellion_2x=0x7f020091;

        public static final int icon_recommend_2x=0x7f020092;

        public static final int icon_reply_2x=0x7f020093;

        public static final int icon_revise_2x=0x7f020094;

        public static final int icon_select_2x=0x7f020095;

        public static final int icon_sms_2x=0x7f020096;

        public static final int icon_sound_2x=0x7f020097;

        public static final int icon_sound_added_2x=0x7f020098;

        public static final int icon_user_login_2x=0x7f020099;

        public static final int icon_user_more_2x=0x7f02009a;

        public static final int icon_verify_2x=0x7f02009b;

        public static final int icon_video_2x=0x7f02009c;

        public static final int icon_video_added_2x=0x7f02009d;

        public static final int icon_vote_2x=0x7f02009e;

        public static final int icon_weater_2x=0x7f02009f;

        public static final int icon_weibo_2x=0x7f0200a0;

        public static final int icon_weibo_login_2x=0x7f0200a1;

        public static final int image_view_border=0x7f0200a2;

        public static final int indicator_autocrop=0x7f0200a3;

        public static final int interactive_bg_selector=0x7f0200a4;

        public static final int interactive_nor=0x7f0200a5;

        public static final int interactive_selected=0x7f0200a6;

        public static final int list_item_selected_bg=0x7f0200a7;

        public static final int list_item_selected_bg_1=0x7f0200a8;

        public static final int loading_default_bg=0x7f0200a9;

        public static final int login_3_button_selector=0x7f0200aa;

        public static final int login_button_selector=0x7f0200ab;

        public static final int logo=0x7f0200ac;

        public static final int mediacontroller_bg=0x7f0200ad;

        public static final int mediacontroller_pause01=0x7f0200ae;

        public static final int mediacontroller_pause02=0x7f0200af;

        public static final int mediacontroller_pause_button=0x7f0200b0;

        public static final int mediacontroller_play01=0x7f0200b1;

        public static final int mediacontroller_play02=0x7f0200b2;

        public static final int mediacontroller_play_button=0x7f0200b3;

        public static final int mediacontroller_seekbar=0x7f0200b4;

        public static final int mediacontroller_seekbar01=0x7f0200b5;

        public static final int mediacontroller_seekbar02=0x7f0200b6;

        public static final int mediacontroller_seekbar_thumb=0x7f0200b7;

        public static final int mic_2=0x7f0200b8;

        public static final int mic_3=0x7f0200b9;

        public static final int mic_4=0x7f0200ba;

        public static final int mic_5=0x7f0200bb;

        public static final int mm_trans=0x7f0200bc;

        public static final int moment_camera_2x=0x7f0200bd;

        public static final int more_bg_selector=0x7f0200be;

        public static final int more_nor=0x7f0200bf;

        public static final int more_selected=0x7f0200c0;

        public static final int my_moment_2x=0x7f0200c1;

        public static final int navbar_icon_cancel=0x7f0200c2;

        public static final int navbar_icon_cancel_active=0x7f0200c3;

        public static final int navbar_icon_cancel_selector=0x7f0200c4;

        public static final int navbar_icon_submit=0x7f0200c5;

        public static final int navbar_icon_submit_active=0x7f0200c6;

        public static final int navbar_icon_submit_selector=0x7f0200c7;

        public static final int nodata_2x=0x7f0200c8;

        public static final int point_players=0x7f0200c9;

        public static final int point_players_2x=0x7f0200ca;

        public static final int popwindow_bg=0x7f0200cb;

        public static final int press_background_selector=0x7f0200cc;

        public static final int recommend_apps_item_selected_bg=0x7f0200cd;

        public static final int recommends_apps_item_nor=0x7f0201b0;

        public static final int recommends_apps_item_pressed=0x7f0201b1;

        public static final int record_btn_selected_bg=0x7f0200ce;

        public static final int regist_button_selector=0x7f0200cf;

        public static final int round_background=0x7f0200d0;

        public static final int round_btn_bottom_select_bg=0x7f0200d1;

        public static final int round_btn_bottom_select_bg_no_solid=0x7f0200d2;

        public static final int round_btn_center_select_bg=0x7f0200d3;

        public static final int round_btn_select_bg=0x7f0200d4;

        public static final int round_btn_top_select_bg=0x7f0200d5;

        public static final int rounded_corners_list=0x7f0200d6;

        public static final int seekbar_custom_bg=0x7f0200d7;

        public static final int seekbar_style=0x7f0200d8;

        public static final int shadow_refresh_header=0x7f0200d9;

        public static final int shadowleft=0x7f0200da;

        public static final int shape_toast=0x7f0200db;

        public static final int submit_edit=0x7f0200dc;

        public static final int switch_camera=0x7f0200dd;

        public static final int switch_camera_pressed=0x7f0200de;

        public static final int tabbar_bg=0x7f0200df;

        public static final int tabbar_bg_active=0x7f0200e0;

        public static final int text_layout_selector=0x7f0200e1;

        public static final int thumb=0x7f0200e2;

        public static final int title_bar_bg=0x7f0200e3;

        public static final int umeng_analytics=0x7f0200e4;

        public static final int umeng_common_gradient_green=0x7f0200e5;

        public static final int umeng_common_gradient_orange=0x7f0200e6;

        public static final int umeng_common_gradient_red=0x7f0200e7;

        public static final int umeng_example_banner_bg=0x7f0200e8;

        public static final int umeng_example_common_banner_promotion=0x7f0200e9;

        public static final int umeng_example_handler=0x7f0200ea;

        public static final int umeng_example_two_tab_left=0x7f0200eb;

        public static final int umeng_example_two_tab_right=0x7f0200ec;

        public static final int umeng_example_xp_action_refresh=0x7f0200ed;

        public static final int umeng_example_xp_admanage=0x7f0200ee;

        public static final int umeng_example_xp_banner=0x7f0200ef;

        public static final int umeng_example_xp_logo=0x7f0200f0;

        public static final int umeng_example_xp_new_tip=0x7f0200f1;

        public static final int umeng_example_xp_new_tip_bg=0x7f0200f2;

        public static final int umeng_example_xp_shape_frame_grey=0x7f0200f3;

        public static final int umeng_example_xp_shape_gradient_grey_list=0x7f0200f4;

        public static final int umeng_fb_arrow_right=0x7f0200f5;

        public static final int umeng_fb_back_normal=0x7f0200f6;

        public static final int umeng_fb_back_selected=0x7f0200f7;

        public static final int umeng_fb_back_selector=0x7f0200f8;

        public static final int umeng_fb_bar_bg=0x7f0200f9;

        public static final int umeng_fb_btn_bg_selector=0x7f0200fa;

        public static final int umeng_fb_conversation_bg=0x7f0200fb;

        public static final int umeng_fb_gradient_green=0x7f0200fc;

        public static final int umeng_fb_gradient_orange=0x7f0200fd;

        public static final int umeng_fb_gray_frame=0x7f0200fe;

        public static final int umeng_fb_list_item=0x7f0200ff;

        public static final int umeng_fb_list_item_pressed=0x7f020100;

        public static final int umeng_fb_list_item_selector=0x7f020101;

        public static final int umeng_fb_logo=0x7f020102;

        public static final int umeng_fb_point_new=0x7f020103;

        public static final int umeng_fb_point_normal=0x7f020104;

        public static final int umeng_fb_reply_left_bg=0x7f020105;

        public static final int umeng_fb_reply_right_bg=0x7f020106;

        public static final int umeng_fb_see_list_normal=0x7f020107;

        public static final int umeng_fb_see_list_pressed=0x7f020108;

        public static final int umeng_fb_see_list_selector=0x7f020109;

        public static final int umeng_fb_statusbar_icon=0x7f02010a;

        public static final int umeng_fb_submit_selector=0x7f02010b;

        public static final int umeng_fb_tick_normal=0x7f02010c;

        public static final int umeng_fb_tick_selected=0x7f02010d;

        public static final int umeng_fb_tick_selector=0x7f02010e;

        public static final int umeng_fb_top_banner=0x7f02010f;

        public static final int umeng_fb_user_bubble=0x7f020110;

        public static final int umeng_fb_write_normal=0x7f020111;

        public static final int umeng_fb_write_pressed=0x7f020112;

        public static final int umeng_fb_write_selector=0x7f020113;

        public static final int umeng_logo_big=0x7f020114;

        public static final int umeng_logo_big_subtitle=0x7f020115;

        public static final int umeng_strock_bg_1=0x7f020116;

        public static final int umeng_tools=0x7f020117;

        public static final int umeng_update_button_cancel_bg_focused=0x7f020118;

        public static final int umeng_update_button_cancel_bg_normal=0x7f020119;

        public static final int umeng_update_button_cancel_bg_selector=0x7f02011a;

        public static final int umeng_update_button_cancel_bg_tap=0x7f02011b;

        public static final int umeng_update_button_cancel_normal=0x7f02011c;

        public static final int umeng_update_button_cancel_selector=0x7f02011d;

        public static final int umeng_update_button_cancel_tap=0x7f02011e;

        public static final int umeng_update_button_close_bg_selector=0x7f02011f;

        public static final int umeng_update_button_ok_bg_focused=0x7f020120;

        public static final int umeng_update_button_ok_bg_normal=0x7f020121;

        public static final int umeng_update_button_ok_bg_selector=0x7f020122;

        public static final int umeng_update_button_ok_bg_tap=0x7f020123;

        public static final int umeng_update_button_ok_normal=0x7f020124;

        public static final int umeng_update_button_ok_selector=0x7f020125;

        public static final int umeng_update_button_ok_tap=0x7f020126;

        public static final int umeng_update_close_bg_normal=0x7f020127;

        public static final int umeng_update_close_bg_tap=0x7f020128;

        public static final int umeng_update_dialog_bg=0x7f020129;

        public static final int umeng_update_title_bg=0x7f02012a;

        public static final int umeng_update_wifi_disable=0x7f02012b;

        public static final int umeng_xp=0x7f02012c;

        public static final int umeng_xp_ad_action_bg=0x7f02012d;

        public static final int umeng_xp_ad_action_bg_clicked=0x7f02012e;

        public static final int umeng_xp_ad_action_bg_selector=0x7f02012f;

        public static final int umeng_xp_ad_action_browse=0x7f020130;

        public static final int umeng_xp_ad_action_browse_clicked=0x7f020131;

        public static final int umeng_xp_ad_action_browse_selector=0x7f020132;

        public static final int umeng_xp_ad_action_download=0x7f020133;

        public static final int umeng_xp_ad_action_download_clicked=0x7f020134;

        public static final int umeng_xp_ad_action_download_selector=0x7f020135;

        public static final int umeng_xp_ad_action_open=0x7f020136;

        public static final int umeng_xp_ad_action_open_clicked=0x7f020137;

        public static final int umeng_xp_ad_action_open_selector=0x7f020138;

        public static final int umeng_xp_ad_action_phone=0x7f020139;

        public static final int umeng_xp_ad_action_phone_clicked=0x7f02013a;

        public static final int umeng_xp_ad_action_phone_selector=0x7f02013b;

        public static final int umeng_xp_back=0x7f02013c;

        public static final int umeng_xp_back_button=0x7f02013d;

        public static final int umeng_xp_back_button_normal=0x7f02013e;

        public static final int umeng_xp_back_button_selected=0x7f02013f;

        public static final int umeng_xp_back_click=0x7f020140;

        public static final int umeng_xp_banner_grey=0x7f020141;

        public static final int umeng_xp_btn_gradient_dark_grey=0x7f020142;

        public static final int umeng_xp_btn_gradient_grey=0x7f020143;

        public static final int umeng_xp_button_cancel=0x7f020144;

        public static final int umeng_xp_button_cancel_click=0x7f020145;

        public static final int umeng_xp_button_cancel_selector=0x7f020146;

        public static final int umeng_xp_button_download=0x7f020147;

        public static final int umeng_xp_button_download_click=0x7f020148;

        public static final int umeng_xp_button_download_selector=0x7f020149;

        public static final int umeng_xp_container_banner_background_selector=0x7f02014a;

        public static final int umeng_xp_darkbg=0x7f02014b;

        public static final int umeng_xp_detail=0x7f02014c;

        public static final int umeng_xp_detail365=0x7f02014d;

        public static final int umeng_xp_detail_bg=0x7f02014e;

        public static final int umeng_xp_download_dialog_bg=0x7f02014f;

        public static final int umeng_xp_download_dialog_close=0x7f020150;

        public static final int umeng_xp_download_dialog_close_clicked=0x7f020151;

        public static final int umeng_xp_download_dialog_close_selector=0x7f020152;

        public static final int umeng_xp_download_gradient_grey=0x7f020153;

        public static final int umeng_xp_gradient_grey=0x7f020154;

        public static final int umeng_xp_gradient_grey1=0x7f020155;

        public static final int umeng_xp_gradient_grey2=0x7f020156;

        public static final int umeng_xp_greenbg_selector=0x7f020157;

        public static final int umeng_xp_handler_rc=0x7f020158;

        public static final int umeng_xp_highlight_banner_background_selector=0x7f020159;

        public static final int umeng_xp_highlight_banner_bg=0x7f02015a;

        public static final int umeng_xp_highlight_footview_dashed_line=0x7f02015b;

        public static final int umeng_xp_highlight_footview_loading=0x7f02015c;

        public static final int umeng_xp_highlight_item_bg=0x7f02015d;

        public static final int umeng_xp_highlight_item_bg_clicked=0x7f02015e;

        public static final int umeng_xp_highlight_item_bg_selector=0x7f02015f;

        public static final int umeng_xp_horizontal_divider=0x7f020160;

        public static final int umeng_xp_icon_background=0x7f020161;

        public static final int umeng_xp_icon_background_clicked=0x7f020162;

        public static final int umeng_xp_icon_background_selector=0x7f020163;

        public static final int umeng_xp_kaijuan_bg=0x7f020164;

        public static final int umeng_xp_large_gallery_failed=0x7f020165;

        public static final int umeng_xp_large_gallery_item_bg=0x7f020166;

        public static final int umeng_xp_link_radius_shape=0x7f020167;

        public static final int umeng_xp_list_item_text_selector=0x7f020168;

        public static final int umeng_xp_loading=0x7f020169;

        public static final int umeng_xp_loading_seek=0x7f02016a;

        public static final int umeng_xp_more_bottom=0x7f02016b;

        public static final int umeng_xp_more_top=0x7f02016c;

        public static final int umeng_xp_new_tip=0x7f02016d;

        public static final int umeng_xp_new_tip_bg=0x7f02016e;

        public static final int umeng_xp_new_tip_button=0x7f02016f;

        public static final int umeng_xp_normal_banner_background_selector=0x7f020170;

        public static final int umeng_xp_point_normal=0x7f020171;

        public static final int umeng_xp_point_selected=0x7f020172;

        public static final int umeng_xp_progressbar=0x7f020173;

        public static final int umeng_xp_radius_shape=0x7f020174;

        public static final int umeng_xp_recommend_titile_bg=0x7f020175;

        public static final int umeng_xp_recoright=0x7f020176;

        public static final int umeng_xp_seek=0x7f020177;

        public static final int umeng_xp_seek_bg=0x7f020178;

        public static final int umeng_xp_selector_back=0x7f020179;

        public static final int umeng_xp_selector_cancel=0x7f02017a;

        public static final int umeng_xp_selector_download=0x7f02017b;

        public static final int umeng_xp_shadow_bg=0x7f02017c;

        public static final int umeng_xp_shape_conner_blackish_green=0x7f02017d;

        public static final int umeng_xp_shape_conner_green=0x7f02017e;

        public static final int umeng_xp_shape_gradient_blue=0x7f02017f;

        public static final int umeng_xp_shape_gradient_blue_container=0x7f020180;

        public static final int umeng_xp_shape_gradient_blue_v2=0x7f020181;

        public static final int umeng_xp_shape_gradient_gray_stroke=0x7f020182;

        public static final int umeng_xp_shape_gradient_grey_0=0x7f020183;

        public static final int umeng_xp_shape_gradient_grey_1=0x7f020184;

        public static final int umeng_xp_shape_gradient_grey_2=0x7f020185;

        public static final int umeng_xp_shape_gradient_grey_3=0x7f020186;

        public static final int umeng_xp_shape_gradient_grey_4=0x7f020187;

        public static final int umeng_xp_shape_gradient_grey_5=0x7f020188;

        public static final int umeng_xp_shape_gradient_grey_7=0x7f020189;

        public static final int umeng_xp_shape_gradient_grey_list=0x7f02018a;

        public static final int umeng_xp_shape_grey=0x7f02018b;

        public static final int umeng_xp_standalone_bg=0x7f02018c;

        public static final int umeng_xp_strock_bg_1=0x7f02018d;

        public static final int umeng_xp_vertical_divider=0x7f02018e;

        public static final int umeng_xp_x_button=0x7f02018f;

        public static final int umeng_xp_x_button_clicked=0x7f020190;

        public static final int umeng_xp_x_button_selector=0x7f020191;

        public static final int umeng_xp_zhanwei=0x7f020192;

        public static final int user_center_blue_selector=0x7f020193;

        public static final int user_center_button_selector=0x7f020194;

        public static final int user_center_gray_selector=0x7f020195;

        public static final int user_center_green_selector=0x7f020196;

        public static final int user_center_light_blue_selector=0x7f020197;

        public static final int user_center_red_selector=0x7f020198;

        public static final int user_icon_info_determine_2x=0x7f020199;

        public static final int user_icon_info_modify=0x7f02019a;

        public static final int user_icon_info_phone_2x=0x7f02019b;

        public static final int user_icon_info_tencent_2x=0x7f02019c;

        public static final int user_icon_info_weibo_2x=0x7f02019d;

        public static final int user_icon_input_phone_2x=0x7f02019e;

        public static final int user_icon_password_2x=0x7f02019f;

        public static final int user_icon_phone_2x=0x7f0201a0;

        public static final int user_icon_tencent_2x=0x7f0201a1;

        public static final int user_icon_weibo_2x=0x7f0201a2;

        public static final int video_control_btn_pause=0x7f0201a3;

        public static final int video_control_btn_play=0x7f0201a4;

        public static final int weibo_comment=0x7f0201a5;

        public static final int weibo_source_bg=0x7f0201a6;

        public static final int weibo_transmit=0x7f0201a7;

        public static final int weiquan_bg_selector=0x7f0201a8;

        public static final int weiquan_nor=0x7f0201a9;

        public static final int weiquan_radio_btn_selected_bg=0x7f0201aa;

        public static final int weiquan_selected=0x7f0201ab;

        public static final int weiquan_tag_text_selected_bg=0x7f0201ac;

        public static final int wheel_bg=0x7f0201ad;

        public static final int wheel_val=0x7f0201ae;

        public static final int white_loading_1=0x7f0201af;
    }

    public static final class id {
        public static final int HorizontalScrollView01=0x7f0b01a7;

        public static final int actionbar1=0x7f0b000d;

        public static final int actionbar_actions=0x7f0b0008;

        public static final int actionbar_home=0x7f0b0003;

        public static final int actionbar_home_bg=0x7f0b0005;

        public static final int actionbar_home_btn=0x7f0b0006;

        public static final int actionbar_home_is_back=0x7f0b0007;

        public static final int actionbar_home_logo=0x7f0b0004;

        public static final int actionbar_item=0x7f0b000b;

        public static final int actionbar_progress=0x7f0b0009;

        public static final int actionbar_title=0x7f0b000a;

        public static final int ad=0x7f0b0122;

        public static final int ad_layout=0x7f0b0083;

        public static final int adccc=0x7f0b0123;

        public static final int adword=0x7f0b0128;

        public static final int alert_cancle=0x7f0b000f;

        public static final int alert_login=0x7f0b000e;

        public static final int audio_added=0x7f0b0061;

        public static final int audio_btn=0x7f0b005f;

        public static final int audio_icon=0x7f0b0060;

        public static final int back_btn=0x7f0b0201;

        public static final int banner=0x7f0b010e;

        public static final int bottom_nav_container=0x7f0b0013;

        public static final int bound_item_bound_btn=0x7f0b001d;

        public static final int bound_item_img=0x7f0b001b;

        public static final int bound_item_plat_name_tv=0x7f0b001c;

        public static final int bound_item_unbound_btn=0x7f0b001f;

        public static final int bound_item_unbound_name=0x7f0b001e;

        public static final int bound_listview=0x7f0b001a;

        public static final int broadcast_group=0x7f0b0020;

        public static final int broadcast_live_radio=0x7f0b0021;

        public static final int broadcast_radio_btn=0x7f0b0018;

        public static final int broadcast_vod_radio=0x7f0b0022;

        public static final int button1=0x7f0b013a;

        public static final int camera_flash_img=0x7f0b00cd;

        public static final int camera_surfaceview=0x7f0b00cc;

        public static final int camera_switch_img=0x7f0b00ce;

        public static final int camera_take_img=0x7f0b00cf;

        public static final int cell_img=0x7f0b009c;

        public static final int cell_text=0x7f0b009d;

        public static final int comment_edit_input=0x7f0b0039;

        public static final int content=0x7f0b003d;

        public static final int content_list=0x7f0b0010;

        public static final int desc=0x7f0b00d1;

        public static final int detail_header=0x7f0b01b3;

        public static final int divider=0x7f0b0173;

        public static final int dlCon=0x7f0b017f;

        public static final int doo=0x7f0b00d2;

        public static final int edit_layout=0x7f0b0052;

        public static final int edit_new_email_et=0x7f0b00f1;

        public static final int edit_new_nick_name_et=0x7f0b00df;

        public static final int edit_new_pwd=0x7f0b00e3;

        public static final int edit_new_pwd_et=0x7f0b00e5;

        public static final int edit_new_pwd_tv=0x7f0b00e4;

        public static final int edit_new_tel_et=0x7f0b00ec;

        public static final int edit_ok_nickname_pwd_btn=0x7f0b00f2;

        public static final int edit_old_email_tv=0x7f0b00ef;

        public static final int edit_old_nick_name_tv=0x7f0b00de;

        public static final int edit_old_pwd=0x7f0b00e1;

        public static final int edit_old_pwd_et=0x7f0b00e2;

        public static final int edit_old_tel_tv=0x7f0b00ea;

        public static final int edit_queren_pwd_et=0x7f0b00e7;

        public static final int edit_queren_pwd_tv=0x7f0b00e6;

        public static final int email_edite_layout=0x7f0b00ed;

        public static final int empty_layout=0x7f0b0042;

        public static final int every_content_layout=0x7f0b0047;

        public static final int every_one_account_tv=0x7f0b004f;

        public static final int every_one_comment_count_tv=0x7f0b004b;

        public static final int every_one_content_tv=0x7f0b004c;

        public static final int every_one_name_tv=0x7f0b004a;

        public static final int every_one_seek_tv=0x7f0b004e;

        public static final int every_one_time_tv=0x7f0b004d;

        public static final int everyone_is_head_img=0x7f0b0049;

        public static final int everyone_is_reply_img=0x7f0b0048;

        public static final int father1=0x7f0b0145;

        public static final int father2=0x7f0b0147;

        public static final int footer=0x7f0b00ac;

        public static final int footer_bottom_layout=0x7f0b0055;

        public static final int footer_edit=0x7f0b0053;

        public static final int footer_left_btn=0x7f0b0050;

        public static final int footer_record_btn=0x7f0b0051;

        public static final int footer_right_btn=0x7f0b0054;

        public static final int footer_seekbar=0x7f0b01e5;

        public static final int frame_layout=0x7f0b01aa;

        public static final int gridview_layout=0x7f0b0086;

        public static final int head_bottom_layout=0x7f0b00a5;

        public static final int header=0x7f0b0046;

        public static final int header_layout=0x7f0b0000;

        public static final int header_left_btn=0x7f0b0062;

        public static final int header_right_btn=0x7f0b0064;

        public static final int header_title=0x7f0b0063;

        public static final int help_account_tv=0x7f0b0077;

        public static final int help_audio_layout=0x7f0b0073;

        public static final int help_audio_tv=0x7f0b0074;

        public static final int help_comment_content_tv=0x7f0b0034;

        public static final int help_comment_count_tv=0x7f0b006e;

        public static final int help_comment_name_tv=0x7f0b0032;

        public static final int help_comment_num_img=0x7f0b006d;

        public static final int help_comment_time_tv=0x7f0b0033;

        public static final int help_content_tv=0x7f0b006f;

        public static final int help_detail_resizelayout=0x7f0b0065;

        public static final int help_detail_send_btn=0x7f0b0067;

        public static final int help_head_img=0x7f0b006b;

        public static final int help_is_reply_img=0x7f0b006a;

        public static final int help_name_tv=0x7f0b006c;

        public static final int help_pic_img=0x7f0b0070;

        public static final int help_recomment_account_name_tv=0x7f0b0079;

        public static final int help_recomment_audio_layout=0x7f0b007f;

        public static final int help_recomment_audio_tv=0x7f0b0080;

        public static final int help_recomment_content_tv=0x7f0b007b;

        public static final int help_recomment_pic_img=0x7f0b007c;

        public static final int help_recomment_time_tv=0x7f0b007a;

        public static final int help_recomment_video_img=0x7f0b007e;

        public static final int help_recomment_video_layout=0x7f0b007d;

        public static final int help_reply_layout=0x7f0b0078;

        public static final int help_seek_tv=0x7f0b0076;

        public static final int help_time_tv=0x7f0b0075;

        public static final int help_video_img=0x7f0b0072;

        public static final int help_video_layout=0x7f0b0071;

        public static final int home_app_name=0x7f0b0081;

        public static final int home_app_version=0x7f0b0082;

        public static final int home_broadcast_btn=0x7f0b008f;

        public static final int home_cell_item_layout=0x7f0b009b;

        public static final int home_everyone_btn=0x7f0b0095;

        public static final int home_help_btn=0x7f0b0087;

        public static final int home_interactive_btn=0x7f0b0097;

        public static final int home_more_btn=0x7f0b0099;

        public static final int home_radio_btn=0x7f0b0015;

        public static final int home_submit_btn=0x7f0b008b;

        public static final int home_vote_btn=0x7f0b0089;

        public static final int home_weather_btn=0x7f0b0091;

        public static final int home_weiquan_btn=0x7f0b008d;

        public static final int horizon_scrollview=0x7f0b00f9;

        public static final int horizontalScrolView_list_id=0x7f0b01a8;

        public static final int icon=0x7f0b003b;

        public static final int image_viewer_gif=0x7f0b009f;

        public static final int image_viewer_img=0x7f0b00a0;

        public static final int image_viewer_layout=0x7f0b009e;

        public static final int imagev=0x7f0b0127;

        public static final int imageview=0x7f0b011b;

        public static final int imageview2=0x7f0b0121;

        public static final int img1=0x7f0b0088;

        public static final int img2=0x7f0b0098;

        public static final int img3=0x7f0b008c;

        public static final int img4=0x7f0b008e;

        public static final int img5=0x7f0b0090;

        public static final int img6=0x7f0b0093;

        public static final int img6_layout=0x7f0b0092;

        public static final int img7=0x7f0b0096;

        public static final int img8=0x7f0b008a;

        public static final int img9=0x7f0b009a;

        public static final int info_wv=0x7f0b01ff;

        public static final int input_tel_et=0x7f0b00a1;

        public static final int interactive_head_layout=0x7f0b00a9;

        public static final int interactive_hotline_tv=0x7f0b00a6;

        public static final int interactive_img_layout=0x7f0b00af;

        public static final int interactive_is_reply_img=0x7f0b00ae;

        public static final int interactive_name_tv=0x7f0b00a3;

        public static final int interactive_play_btn=0x7f0b00ab;

        public static final int interactive_radio_btn=0x7f0b0016;

        public static final int interactive_round_img=0x7f0b00aa;

        public static final int interactive_sms_img=0x7f0b00a8;

        public static final int interactive_tel_img=0x7f0b00a7;

        public static final int interactive_time_tv=0x7f0b00a4;

        public static final int interactive_title_tv=0x7f0b00ad;

        public static final int item_description=0x7f0b0227;

        public static final int item_followers=0x7f0b0225;

        public static final int item_friends=0x7f0b0224;

        public static final int item_img=0x7f0b0222;

        public static final int item_live=0x7f0b002b;

        public static final int item_location=0x7f0b0223;

        public static final int item_name=0x7f0b002a;

        public static final int item_play_icon=0x7f0b01e6;

        public static final int item_preview=0x7f0b002d;

        public static final int item_statuses=0x7f0b0226;

        public static final int item_time=0x7f0b0029;

        public static final int line=0x7f0b0035;

        public static final int link_root=0x7f0b0139;

        public static final int list=0x7f0b0124;

        public static final int list1=0x7f0b0140;

        public static final int list2=0x7f0b0142;

        public static final int list3=0x7f0b0144;

        public static final int listView=0x7f0b0043;

        public static final int list_1=0x7f0b0146;

        public static final int list_2=0x7f0b0148;

        public static final int listview=0x7f0b00d4;

        public static final int live_date=0x7f0b0027;

        public static final int live_layout=0x7f0b0024;

        public static final int live_listView=0x7f0b0028;

        public static final int live_pause_btn=0x7f0b0026;

        public static final int live_preview=0x7f0b0025;

        public static final int loading_failure_layout=0x7f0b00b0;

        public static final int loading_img=0x7f0b00db;

        public static final int location_added=0x7f0b005e;

        public static final int location_btn=0x7f0b005c;

        public static final int location_icon=0x7f0b005d;

        public static final int login_tel_forgte_layout=0x7f0b01b6;

        public static final int login_tel_layout=0x7f0b01bb;

        public static final int login_tel_login_btn=0x7f0b01b5;

        public static final int login_tel_pwd_et=0x7f0b01b4;

        public static final int login_tencent_layout=0x7f0b01ba;

        public static final int login_weibo_layout=0x7f0b01b9;

        public static final int main=0x7f0b01ce;

        public static final int mark=0x7f0b0085;

        public static final int mediacontroller_back_btn=0x7f0b01ea;

        public static final int mediacontroller_comment_btn=0x7f0b01ed;

        public static final int mediacontroller_ewm_btn=0x7f0b01eb;

        public static final int mediacontroller_file_name=0x7f0b00b6;

        public static final int mediacontroller_layout=0x7f0b01e8;

        public static final int mediacontroller_play_pause=0x7f0b00b2;

        public static final int mediacontroller_seekbar=0x7f0b00b5;

        public static final int mediacontroller_share_btn=0x7f0b01ec;

        public static final int mediacontroller_time_current=0x7f0b00b3;

        public static final int mediacontroller_time_total=0x7f0b00b4;

        public static final int mediacontroller_title=0x7f0b01e9;

        public static final int message=0x7f0b003e;

        public static final int more_about_layout=0x7f0b00c0;

        public static final int more_app_layout=0x7f0b00bb;

        public static final int more_bind_layout=0x7f0b00bc;

        public static final int more_cache_size_tv=0x7f0b00bf;

        public static final int more_clear_layout=0x7f0b00be;

        public static final int more_email_tv=0x7f0b00ba;

        public static final int more_head_img=0x7f0b00b8;

        public static final int more_name_tv=0x7f0b00b9;

        public static final int more_radio_btn=0x7f0b0019;

        public static final int more_recommend_layout=0x7f0b00bd;

        public static final int more_user_layout=0x7f0b00b7;

        public static final int my_help_account_tv=0x7f0b00c2;

        public static final int my_help_content_tv=0x7f0b00c8;

        public static final int my_help_is_reply_img=0x7f0b00c9;

        public static final int my_help_seek_tv=0x7f0b00ca;

        public static final int my_help_time_tv=0x7f0b00cb;

        public static final int name=0x7f0b00d0;

        public static final int nav_group=0x7f0b0014;

        public static final int navbar_cancel=0x7f0b0037;

        public static final int navbar_submit=0x7f0b0038;

        public static final int negativeButton=0x7f0b0041;

        public static final int new_email_layout=0x7f0b00f0;

        public static final int new_tel_layout=0x7f0b00eb;

        public static final int newtip=0x7f0b0120;

        public static final int newtip_area=0x7f0b011c;

        public static final int newtip_iv=0x7f0b011d;

        public static final int newtip_tv=0x7f0b011e;

        public static final int nickname_edite_layout=0x7f0b00dd;

        public static final int no_data_layout=0x7f0b0045;

        public static final int no_data_layout_header=0x7f0b0069;

        public static final int old_email_layout=0x7f0b00ee;

        public static final int old_tel_layout=0x7f0b00e9;

        public static final int pager=0x7f0b0023;

        public static final int parent=0x7f0b0118;

        public static final int photo_added=0x7f0b0058;

        public static final int photo_btn=0x7f0b0056;

        public static final int photo_icon=0x7f0b0057;

        public static final int pop_layout=0x7f0b0036;

        public static final int popup_layout=0x7f0b0011;

        public static final int popup_text=0x7f0b0012;

        public static final int positiveButton=0x7f0b003f;

        public static final int progressBar=0x7f0b00dc;

        public static final int progressbar=0x7f0b0125;

        public static final int promoter_left=0x7f0b0129;

        public static final int promoter_main=0x7f0b0126;

        public static final int promoter_right=0x7f0b012a;

        public static final int pwd_edite_layout=0x7f0b00e0;

        public static final int recmd_apps_back=0x7f0b00d5;

        public static final int recmd_apps_title=0x7f0b00d6;

        public static final int regist_name_et=0x7f0b00d7;

        public static final int regist_pwd_et=0x7f0b00d8;

        public static final int regist_regist_btn=0x7f0b00da;

        public static final int regist_repwd_et=0x7f0b00d9;

        public static final int request_layout=0x7f0b0044;

        public static final int request_layout_=0x7f0b0066;

        public static final int request_layout_header=0x7f0b0068;

        public static final int rlayout1=0x7f0b011a;

        public static final int rlayout2=0x7f0b011f;

        public static final int rootId=0x7f0b010c;

        public static final int root_container=0x7f0b000c;

        public static final int root_layout=0x7f0b00b1;

        public static final int screen=0x7f0b0002;

        public static final int scroll_view=0x7f0b0216;

        public static final int send_btn=0x7f0b0218;

        public static final int set_pwd_again_et=0x7f0b01cc;

        public static final int set_pwd_et=0x7f0b01cb;

        public static final int set_pwd_login_btn=0x7f0b01cd;

        public static final int set_pwd_text=0x7f0b01ca;

        public static final int setting_recommend_apps_layout=0x7f0b00d3;

        public static final int share_binding_plat_interface=0x7f0b00f3;

        public static final int share_binding_plat_progressbar=0x7f0b00f4;

        public static final int sms_calcle_btn=0x7f0b00f7;

        public static final int sms_edit=0x7f0b00f5;

        public static final int sms_ok_btn=0x7f0b00f6;

        public static final int specify_handler_blue=0x7f0b013c;

        public static final int specify_handler_brown=0x7f0b013d;

        public static final int specify_handler_default=0x7f0b013e;

        public static final int specify_handler_grey=0x7f0b013b;

        public static final int split_line2=0x7f0b0040;

        public static final int submit_layout=0x7f0b00f8;

        public static final int submit_tag_bar=0x7f0b01f0;

        public static final int tab1=0x7f0b013f;

        public static final int tab2=0x7f0b0141;

        public static final int tab3=0x7f0b0143;

        public static final int tel_confirm_code_et=0x7f0b01bd;

        public static final int tel_confirm_ok_btn=0x7f0b01be;

        public static final int tel_confirm_send_btn=0x7f0b01c0;

        public static final int tel_confirm_send_time_btn=0x7f0b01bf;

        public static final int tel_confirm_tel_tv=0x7f0b01bc;

        public static final int tel_edite_layout=0x7f0b00e8;

        public static final int tel_login_input_et=0x7f0b01b7;

        public static final int tel_login_ok_btn=0x7f0b01b8;

        public static final int text=0x7f0b0001;

        public static final int textView=0x7f0b0119;

        public static final int title=0x7f0b003c;

        public static final int title_layout=0x7f0b003a;

        public static final int top_layout=0x7f0b00a2;

        public static final int umeng_banner_promotion=0x7f0b010d;

        public static final int umeng_common_notification=0x7f0b00ff;

        public static final int umeng_common_notification_controller=0x7f0b00fc;

        public static final int umeng_common_progress_bar=0x7f0b0101;

        public static final int umeng_common_progress_text=0x7f0b00fb;

        public static final int umeng_common_rich_notification_cancel=0x7f0b00fe;

        public static final int umeng_common_rich_notification_continue=0x7f0b00fd;

        public static final int umeng_common_title=0x7f0b0100;

        public static final int umeng_example_analytics_duration=0x7f0b0105;

        public static final int umeng_example_analytics_ekv=0x7f0b0104;

        public static final int umeng_example_analytics_event=0x7f0b0103;

        public static final int umeng_example_analytics_event_begin=0x7f0b0106;

        public static final int umeng_example_analytics_event_end=0x7f0b0107;

        public static final int umeng_example_analytics_flush=0x7f0b0109;

        public static final int umeng_example_analytics_js_analytic=0x7f0b010a;

        public static final int umeng_example_analytics_make_crash=0x7f0b0108;

        public static final int umeng_example_analytics_online_config=0x7f0b0102;

        public static final int umeng_example_fb_home_btn_simple=0x7f0b010f;

        public static final int umeng_example_home_btn_analytics=0x7f0b0111;

        public static final int umeng_example_home_btn_fb=0x7f0b0114;

        public static final int umeng_example_home_btn_plus=0x7f0b0115;

        public static final int umeng_example_home_btn_update=0x7f0b0113;

        public static final int umeng_example_home_btn_xp=0x7f0b0112;

        public static final int umeng_example_tab_text=0x7f0b0116;

        public static final int umeng_example_update_btn_check_update=0x7f0b0117;

        public static final int umeng_example_xp_container_tips=0x7f0b0135;

        public static final int umeng_example_xp_home_btn_banner=0x7f0b012b;

        public static final int umeng_example_xp_home_btn_banner_ufp=0x7f0b012e;

        public static final int umeng_example_xp_home_btn_container=0x7f0b0134;

        public static final int umeng_example_xp_home_btn_container_with_header=0x7f0b0136;

        public static final int umeng_example_xp_home_btn_custom=0x7f0b0138;

        public static final int umeng_example_xp_home_btn_handler=0x7f0b012c;

        public static final int umeng_example_xp_home_btn_handler_icons=0x7f0b0130;

        public static final int umeng_example_xp_home_btn_handler_ufp=0x7f0b012f;

        public static final int umeng_example_xp_home_btn_push_ad=0x7f0b0137;

        public static final int umeng_example_xp_home_btn_tab=0x7f0b0133;

        public static final int umeng_example_xp_home_btn_textlink=0x7f0b0132;

        public static final int umeng_example_xp_home_btn_wap=0x7f0b012d;

        public static final int umeng_example_xp_home_btn_wap_ufp=0x7f0b0131;

        public static final int umeng_fb_back=0x7f0b014a;

        public static final int umeng_fb_contact_header=0x7f0b0149;

        public static final int umeng_fb_contact_info=0x7f0b014c;

        public static final int umeng_fb_contact_update_at=0x7f0b014d;

        public static final int umeng_fb_conversation_contact_entry=0x7f0b014f;

        public static final int umeng_fb_conversation_header=0x7f0b014e;

        public static final int umeng_fb_conversation_list_wrapper=0x7f0b0150;

        public static final int umeng_fb_conversation_umeng_logo=0x7f0b0155;

        public static final int umeng_fb_golist=0x7f0b0110;

        public static final int umeng_fb_list_reply_header=0x7f0b0156;

        public static final int umeng_fb_reply_content=0x7f0b0154;

        public static final int umeng_fb_reply_content_wrapper=0x7f0b0152;

        public static final int umeng_fb_reply_date=0x7f0b0157;

        public static final int umeng_fb_reply_list=0x7f0b0151;

        public static final int umeng_fb_save=0x7f0b014b;

        public static final int umeng_fb_send=0x7f0b0153;

        public static final int umeng_update_content=0x7f0b015a;

        public static final int umeng_update_id_cancel=0x7f0b015c;

        public static final int umeng_update_id_close=0x7f0b0159;

        public static final int umeng_update_id_ignore=0x7f0b015d;

        public static final int umeng_update_id_ok=0x7f0b015b;

        public static final int umeng_update_wifi_indicator=0x7f0b0158;

        public static final int umeng_xp_ScrollView=0x7f0b017d;

        public static final int umeng_xp_actionBar=0x7f0b016a;

        public static final int umeng_xp_ad_action_btn=0x7f0b0186;

        public static final int umeng_xp_appIcon0=0x7f0b0166;

        public static final int umeng_xp_appname=0x7f0b017b;

        public static final int umeng_xp_back=0x7f0b0171;

        public static final int umeng_xp_banner=0x7f0b0178;

        public static final int umeng_xp_banner_bg=0x7f0b0165;

        public static final int umeng_xp_banner_more_txt=0x7f0b0188;

        public static final int umeng_xp_bottom=0x7f0b0170;

        public static final int umeng_xp_button=0x7f0b0190;

        public static final int umeng_xp_cancel=0x7f0b016b;

        public static final int umeng_xp_content=0x7f0b0187;

        public static final int umeng_xp_content0=0x7f0b0177;

        public static final int umeng_xp_des=0x7f0b0185;

        public static final int umeng_xp_des0=0x7f0b017e;

        public static final int umeng_xp_descript=0x7f0b0192;

        public static final int umeng_xp_detail0=0x7f0b0179;

        public static final int umeng_xp_dev=0x7f0b017c;

        public static final int umeng_xp_display_first=0x7f0b0164;

        public static final int umeng_xp_display_second=0x7f0b0168;

        public static final int umeng_xp_display_switch=0x7f0b0163;

        public static final int umeng_xp_dlCon=0x7f0b018b;

        public static final int umeng_xp_download=0x7f0b017a;

        public static final int umeng_xp_download_popup_title=0x7f0b018f;

        public static final int umeng_xp_flipper=0x7f0b0167;

        public static final int umeng_xp_float_dialog_close=0x7f0b0196;

        public static final int umeng_xp_float_dialog_content=0x7f0b0195;

        public static final int umeng_xp_float_dialog_root=0x7f0b0194;

        public static final int umeng_xp_gallery=0x7f0b019a;

        public static final int umeng_xp_gallery_entity=0x7f0b019f;

        public static final int umeng_xp_gallery_errorpage=0x7f0b01a2;

        public static final int umeng_xp_gallery_page_pointer=0x7f0b019b;

        public static final int umeng_xp_gallery_pointer=0x7f0b01a0;

        public static final int umeng_xp_gallery_progress=0x7f0b01a1;

        public static final int umeng_xp_handler_grid_item_icon=0x7f0b019c;

        public static final int umeng_xp_handler_grid_item_tv=0x7f0b019d;

        public static final int umeng_xp_icon=0x7f0b0182;

        public static final int umeng_xp_icon_area=0x7f0b0181;

        public static final int umeng_xp_imagev=0x7f0b0193;

        public static final int umeng_xp_large_gallery_item_imv=0x7f0b01a3;

        public static final int umeng_xp_large_gallery_item_progressbar=0x7f0b01a4;

        public static final int umeng_xp_list=0x7f0b0198;

        public static final int umeng_xp_loading=0x7f0b016e;

        public static final int umeng_xp_loading_progress=0x7f0b016f;

        public static final int umeng_xp_loading_view=0x7f0b016d;

        public static final int umeng_xp_message=0x7f0b018a;

        public static final int umeng_xp_more=0x7f0b0172;

        public static final int umeng_xp_name=0x7f0b0184;

        public static final int umeng_xp_name0=0x7f0b0175;

        public static final int umeng_xp_new_tip=0x7f0b0183;

        public static final int umeng_xp_ok=0x7f0b018e;

        public static final int umeng_xp_open_type=0x7f0b019e;

        public static final int umeng_xp_panelHeight=0x7f0b0189;

        public static final int umeng_xp_pb=0x7f0b0180;

        public static final int umeng_xp_photo=0x7f0b018c;

        public static final int umeng_xp_recom=0x7f0b01a6;

        public static final int umeng_xp_rootId=0x7f0b0197;

        public static final int umeng_xp_scroll_view_item_id=0x7f0b01a5;

        public static final int umeng_xp_size=0x7f0b018d;

        public static final int umeng_xp_size0=0x7f0b0176;

        public static final int umeng_xp_template_content=0x7f0b0199;

        public static final int umeng_xp_title=0x7f0b0191;

        public static final int umeng_xp_titleContainer=0x7f0b0174;

        public static final int umeng_xp_web_main=0x7f0b0169;

        public static final int umeng_xp_webview=0x7f0b01a9;

        public static final int update_email_et=0x7f0b01c4;

        public static final int update_head_img=0x7f0b01c2;

        public static final int update_head_layout=0x7f0b01c1;

        public static final int update_nick_et=0x7f0b01c3;

        public static final int update_old_pwd_et=0x7f0b01c7;

        public static final int update_phone_et=0x7f0b01c5;

        public static final int update_pwd_et=0x7f0b01c8;

        public static final int update_repwd_et=0x7f0b01c9;

        public static final int user_center_bind_layout=0x7f0b01b0;

        public static final int user_center_bind_tel_tv=0x7f0b01b1;

        public static final int user_center_cancle=0x7f0b0031;

        public static final int user_center_change_email=0x7f0b002f;

        public static final int user_center_change_nick_name=0x7f0b002e;

        public static final int user_center_change_telephone=0x7f0b0030;

        public static final int user_center_email_tv=0x7f0b01ad;

        public static final int user_center_exit_btn=0x7f0b01b2;

        public static final int user_center_head_img=0x7f0b01ae;

        public static final int user_center_mark_img=0x7f0b01ac;

        public static final int user_center_name_tv=0x7f0b01ab;

        public static final int user_center_update_layout=0x7f0b01af;

        public static final int user_update_pwd_layout=0x7f0b01c6;

        public static final int ut_gridView=0x7f0b0162;

        public static final int ut_image1=0x7f0b015f;

        public static final int ut_image2=0x7f0b0160;

        public static final int ut_image3=0x7f0b0161;

        public static final int ut_loadpic=0x7f0b015e;

        public static final int version=0x7f0b00c1;

        public static final int vertical_seek_bar=0x7f0b01d9;

        public static final int video=0x7f0b01e7;

        public static final int video_added=0x7f0b005b;

        public static final int video_btn=0x7f0b0059;

        public static final int video_icon=0x7f0b005a;

        public static final int video_progress=0x7f0b01ee;

        public static final int view=0x7f0b00fa;

        public static final int viewpager=0x7f0b0084;

        public static final int vod_brief=0x7f0b01e4;

        public static final int vod_detail_bottom_bar=0x7f0b01da;

        public static final int vod_detail_channel_name=0x7f0b01d7;

        public static final int vod_detail_controller_layout=0x7f0b01d5;

        public static final int vod_detail_cur_time=0x7f0b01dd;

        public static final int vod_detail_end_time=0x7f0b01de;

        public static final int vod_detail_loading_layout=0x7f0b01d4;

        public static final int vod_detail_loading_pager=0x7f0b01d2;

        public static final int vod_detail_logo=0x7f0b01d3;

        public static final int vod_detail_pause_btn=0x7f0b01df;

        public static final int vod_detail_seek_bar=0x7f0b01db;

        public static final int vod_detail_top_bar=0x7f0b01d6;

        public static final int vod_detail_video_back_btn=0x7f0b01dc;

        public static final int vod_detail_video_layout=0x7f0b01d0;

        public static final int vod_detail_video_view=0x7f0b01d1;

        public static final int vod_detail_top_layout=0x7f0b01cf;

        public static final int vod_header=0x7f0b01e2;

        public static final int vod_layout=0x7f0b01e0;

        public static final int vod_listView=0x7f0b002c;

        public static final int vod_logo=0x7f0b01e1;

        public static final int vod_name=0x7f0b01e3;

        public static final int volume_layout=0x7f0b01d8;

        public static final int weather_bg=0x7f0b01ef;

        public static final int weather_date_container=0x7f0b01fa;

        public static final int weather_date_item_date=0x7f0b01fb;

        public static final int weather_date_item_icon=0x7f0b01fc;

        public static final int weather_date_item_max_temp=0x7f0b01fe;

        public static final int weather_date_item_min_temp=0x7f0b01fd;

        public static final int weather_img=0x7f0b01f7;

        public static final int weather_line=0x7f0b01f8;

        public static final int weather_now_report=0x7f0b01f1;

        public static final int weather_now_temperature=0x7f0b01f2;

        public static final int weather_pm25=0x7f0b01f4;

        public static final int weather_scrollview=0x7f0b01f9;

        public static final int weather_temperature=0x7f0b01f3;

        public static final int weather_ultraviolet=0x7f0b01f5;

        public static final int weather_update_time=0x7f0b01f6;

        public static final int weather_wind=0x7f0b0094;

        public static final int webView=0x7f0b016c;

        public static final int web_view=0x7f0b0200;

        public static final int webview=0x7f0b010b;

        public static final int weibo_detail_logo=0x7f0b021a;

        public static final int weibo_detail_name=0x7f0b0219;

        public static final int weibo_list_view_item_center_layout=0x7f0b0205;

        public static final int weibo_list_view_item_center_text_desc=0x7f0b0207;

        public static final int weibo_list_view_item_center_text_title=0x7f0b0208;

        public static final int weibo_list_view_item_end_comment_count=0x7f0b0211;

        public static final int weibo_list_view_item_end_comment_img=0x7f0b0212;

        public static final int weibo_list_view_item_end_transmit_count=0x7f0b0213;

        public static final int weibo_list_view_item_end_transmit_img=0x7f0b0214;

        public static final int weibo_list_view_item_from_layout=0x7f0b020f;

        public static final int weibo_list_view_item_from_text=0x7f0b0210;

        public static final int weibo_list_view_item_head_img=0x7f0b0204;

        public static final int weibo_list_view_item_headimg=0x7f0b0215;

        public static final int weibo_list_view_item_layout=0x7f0b0202;

        public static final int weibo_list_view_item_left_layout=0x7f0b0203;

        public static final int weibo_list_view_item_original_image=0x7f0b020b;

        public static final int weibo_list_view_item_original_layout=0x7f0b0209;

        public static final int weibo_list_view_item_original_text=0x7f0b020a;

        public static final int weibo_list_view_item_source_image=0x7f0b020e;

        public static final int weibo_list_view_item_source_layout=0x7f0b020c;

        public static final int weibo_list_view_item_source_text=0x7f0b020d;

        public static final int weibo_list_view_item_title_layout=0x7f0b0206;

        public static final int weibo_user_detail_description=0x7f0b0221;

        public static final int weibo_user_detail_followers=0x7f0b021e;

        public static final int weibo_user_detail_friends=0x7f0b021d;

        public static final int weibo_user_detail_location=0x7f0b021c;

        public static final int weibo_user_detail_logo=0x7f0b0220;

        public static final int weibo_user_detail_statuses=0x7f0b021f;

        public static final int weiquan_listView=0x7f0b021b;

        public static final int weiquan_radio_btn=0x7f0b0017;

        public static final int weiquan_radio_group=0x7f0b0217;

        public static final int wheel_cancle_btn=0x7f0b00c7;

        public static final int wheel_name_tv=0x7f0b00c3;

        public static final int wheel_ok_btn=0x7f0b00c6;

        public static final int wheel_one=0x7f0b00c4;

        public static final int wheel_two=0x7f0b00c5;

        public static final int xlistview_footer_content=0x7f0b0228;

        public static final int xlistview_footer_hint_textview=0x7f0b022a;

        public static final int xlistview_footer_progressbar=0x7f0b0229;

        public static final int xlistview_header_arrow=0x7f0b022f;

        public static final int xlistview_header_content=0x7f0b022b;

        public static final int xlistview_header_hint_textview=0x7f0b022d;

        public static final int xlistview_header_progressbar=0x7f0b0230;

        public static final int xlistview_header_text=0x7f0b022c;

        public static final int xlistview_header_time=0x7f0b022e;
    }

    public static final class layout {
        public static final int about_us=0x7f030000;

        public static final int actionbar=0x7f030001;

        public static final int actionbar_item=0x7f030002;

        public static final int activity_singlepane_empty=0x7f030003;

        public static final int alert=0x7f030004;

        public static final int alert_dialog_menu_layout=0x7f030005;

        public static final int alert_dialog_menu_list_layout=0x7f030006;

        public static final int alert_dialog_menu_list_layout_cancel=0x7f030007;

        public static final int alert_dialog_menu_list_layout_special=0x7f030008;

        public static final int alert_dialog_menu_list_layout_title=0x7f030009;

        public static final int bottom_nav_bar=0x7f03000a;

        public static final int bound=0x7f03000b;

        public static final int bound_item=0x7f03000c;

        public static final int broadcast=0x7f03000d;

        public static final int broadcast_live=0x7f03000e;

        public static final int broadcast_live_list_item=0x7f03000f;

        public static final int broadcast_vod=0x7f030010;

        public static final int broadcast_vod_list_item=0x7f030011;

        public static final int change_user_info=0x7f030012;

        public static final int comment_list_item=0x7f030013;

        public static final int comment_plats=0x7f030014;

        public static final int custom_dialog_layout=0x7f030015;

        public static final int custom_toast=0x7f030016;

        public static final int empty_layout=0x7f030017;

        public static final int every_one=0x7f030018;

        public static final int everyone_help_list_item=0x7f030019;

        public static final int footer=0x7f03001a;

        public static final int header=0x7f03001b;

        public static final int help_detail=0x7f03001c;

        public static final int help_detail_header=0x7f03001d;

        public static final int home=0x7f03001e;

        public static final int home_cell_item=0x7f03001f;

        public static final int image_viewer_layout=0x7f030020;

        public static final int input_tel=0x7f030021;

        public static final int interactive=0x7f030022;

        public static final int interactive_list_item=0x7f030023;

        public static final int loading_failure_layout=0x7f030024;

        public static final int main=0x7f030025;

        public static final int mediacontroller=0x7f030026;

        public static final int more=0x7f030027;

        public static final int my_help=0x7f030028;

        public static final int my_help_choose_dialog=0x7f030029;

        public static final int my_help_list_item=0x7f03002a;

        public static final int mycamera=0x7f03002b;

        public static final int navigation_item=0x7f03002c;

        public static final int navigation_item2=0x7f03002d;

        public static final int recommend_app_list_item=0x7f03002e;

        public static final int recommend_apps=0x7f03002f;

        public static final int recommend_apps_header=0x7f030030;

        public static final int register=0x7f030031;

        public static final int request_loading_layout=0x7f030032;

        public static final int setting_nicknamepwd_edite=0x7f030033;

        public static final int share_binding_plat=0x7f030034;

        public static final int smsdialog=0x7f030035;

        public static final int split_view_layout=0x7f030036;

        public static final int submit=0x7f030037;

        public static final int tagviewpager_layout=0x7f030038;

        public static final int tagviewpager_layout2=0x7f030039;

        public static final int tagviewpager_layout4=0x7f03003a;

        public static final int umeng_common_download_notification=0x7f03003b;

        public static final int umeng_example_analytics=0x7f03003c;

        public static final int umeng_example_analytics_webview=0x7f03003d;

        public static final int umeng_example_common_splash_activity=0x7f03003e;

        public static final int umeng_example_fb_home=0x7f03003f;

        public static final int umeng_example_fb_main=0x7f030040;

        public static final int umeng_example_home_dashboard_fragment=0x7f030041;

        public static final int umeng_example_tab_indicator=0x7f030042;

        public static final int umeng_example_update_main=0x7f030043;

        public static final int umeng_example_xp_banner_activity=0x7f030044;

        public static final int umeng_example_xp_container_activity=0x7f030045;

        public static final int umeng_example_xp_container_and_icon=0x7f030046;

        public static final int umeng_example_xp_container_full=0x7f030047;

        public static final int umeng_example_xp_custom_promoter_wall=0x7f030048;

        public static final int umeng_example_xp_home=0x7f030049;

        public static final int umeng_example_xp_hyperlinktext_activity=0x7f03004a;

        public static final int umeng_example_xp_scroll_view_activity=0x7f03004b;

        public static final int umeng_example_xp_small_handler_activity=0x7f03004c;

        public static final int umeng_example_xp_small_handler_list_activity=0x7f03004d;

        public static final int umeng_example_xp_tab_activity=0x7f03004e;

        public static final int umeng_example_xp_tabfragment=0x7f03004f;

        public static final int umeng_fb_activity_contact=0x7f030050;

        public static final int umeng_fb_activity_conversation=0x7f030051;

        public static final int umeng_fb_list_header=0x7f030052;

        public static final int umeng_fb_list_item=0x7f030053;

        public static final int umeng_fb_new_reply_alert_dialog=0x7f030054;

        public static final int umeng_update_dialog=0x7f030055;

        public static final int umeng_ut_loadpic=0x7f030056;

        public static final int umeng_xp_banner=0x7f030057;

        public static final int umeng_xp_clould_dialog=0x7f030058;

        public static final int umeng_xp_component_back_bottom=0x7f030059;

        public static final int umeng_xp_component_back_top=0x7f03005a;

        public static final int umeng_xp_component_flipper_content=0x7f03005b;

        public static final int umeng_xp_component_focus_banner=0x7f03005c;

        public static final int umeng_xp_component_foucused_app=0x7f03005d;

        public static final int umeng_xp_container_banner=0x7f03005e;

        public static final int umeng_xp_container_banner_more=0x7f03005f;

        public static final int umeng_xp_download_dialog=0x7f030060;

        public static final int umeng_xp_download_dialog_landscape=0x7f030061;

        public static final int umeng_xp_fimageview_landscape=0x7f030062;

        public static final int umeng_xp_fimageview_portrait=0x7f030063;

        public static final int umeng_xp_floatdialog_content=0x7f030064;

        public static final int umeng_xp_full_screen_focus=0x7f030065;

        public static final int umeng_xp_full_screen_list=0x7f030066;

        public static final int umeng_xp_full_screen_list_layout=0x7f030067;

        public static final int umeng_xp_handler_gallery=0x7f030068;

        public static final int umeng_xp_handler_grid_item=0x7f030069;

        public static final int umeng_xp_handler_template=0x7f03006a;

        public static final int umeng_xp_highlight_banner=0x7f03006b;

        public static final int umeng_xp_highlight_banner_more=0x7f03006c;

        public static final int umeng_xp_large_gallery=0x7f03006d;

        public static final int umeng_xp_large_gallery_item=0x7f03006e;

        public static final int umeng_xp_normal_banner=0x7f03006f;

        public static final int umeng_xp_partners_banner=0x7f030070;

        public static final int umeng_xp_partners_banner_grid_item=0x7f030071;

        public static final int umeng_xp_recom_header=0x7f030072;

        public static final int umeng_xp_scroll_view_list=0x7f030073;

        public static final int umeng_xp_webview_landing_page=0x7f030074;

        public static final int user_center=0x7f030075;

        public static final int user_login_tel=0x7f030076;

        public static final int user_login_tel_1=0x7f030077;

        public static final int user_loginxml=0x7f030078;

        public static final int user_tel_confirm=0x7f030079;

        public static final int user_update_info=0x7f03007a;

        public static final int user_update_pwd=0x7f03007b;

        public static final int video_play=0x7f03007c;

        public static final int view=0x7f03007d;

        public static final int vod=0x7f03007e;

        public static final int vod_list_item=0x7f03007f;

        public static final int vov_player=0x7f030080;

        public static final int weather=0x7f030081;

        public static final int weather_date_item=0x7f030082;

        public static final int webalert=0x7f030083;

        public static final int webview=0x7f030084;

        public static final int weibo_list_view_item=0x7f030085;

        public static final int weibo_tag_item=0x7f030086;

        public static final int weibo_timeline_list_view_item=0x7f030087;

        public static final int weiquan=0x7f030088;

        public static final int weiquan_comments_repost=0x7f030089;

        public static final int weiquan_detail=0x7f03008a;

        public static final int weiquan_list=0x7f03008b;

        public static final int weiquan_user_detail=0x7f03008c;

        public static final int weiquan_user_detail_list_item=0x7f03008d;

        public static final int weiquan_user_list_item=0x7f03008e;

        public static final int welcome=0x7f03008f;

        public static final int xlistview_footer=0x7f030090;

        public static final int xlistview_header=0x7f030091;
    }

    public static final class raw {
        public static final int libarm=0x7f050000;

        public static final int system=0x7f050001;
    }

    public static final class string {
        public static final int UMAppUpdate=0x7f08005c;

        public static final int UMBreak_Network=0x7f080054;

        public static final int UMDialog_InstallAPK=0x7f080060;

        public static final int UMGprsCondition=0x7f08005a;

        public static final int UMIgnore=0x7f08005e;

        public static final int UMNewVersion=0x7f080056;

        public static final int UMNotNow=0x7f08005d;

        public static final int UMTargetSize=0x7f080059;

        public static final int UMToast_IsUpdating=0x7f08005f;

        public static final int UMUpdateContent=0x7f080057;

        public static final int UMUpdateSize=0x7f080058;

        public static final int UMUpdateTitle=0x7f080055;

        public static final int UMUpdateNow=0x7f08005b;

        public static final int about_us=0x7f0800b2;

        public static final int account_bound=0x7f0800d4;

        public static final int actionbar_activity_not_found=0x7f080033;

        public static final int alert_login=0x7f0800e2;

        public static final int app_back=0x7f080001;

        public static final int app_cancel=0x7f080003;

        public static final int app_continue=0x7f080004;

        public static final int app_delete=0x7f080009;

        public static final int app_edit=0x7f08000e;

        public static final int app_find=0x7f08000d;

        public static final int app_finish=0x7f08000c;

        public static final int app_name=0x7f080000;

        public static final int app_nextstep=0x7f08000a;

        public static final int app_ok=0x7f080002;

        public static final int app_prevstep=0x7f08000b;

        public static final int app_recommend=0x7f0800ae;

        public static final int app_save=0x7f080008;

        public static final int app_send=0x7f080006;

        public static final int app_set=0x7f080007;

        public static final int app_tip=0x7f080005;

        public static final int audio=0x7f08009a;

        public static final int bd_key=0x7f080085;

        public static final int bind_mobile=0x7f0800c5;

        public static final int broadcast=0x7f08008e;

        public static final int cancel=0x7f080019;

        public static final int cancel_label=0x7f080080;

        public static final int change_email=0x7f0800d0;

        public static final int change_info=0x7f0800d1;

        public static final int change_mobile=0x7f0800cf;

        public static final int change_nick_name=0x7f0800cc;

        public static final int change_pwd=0x7f0800d2;

        public static final int choose_img=0x7f08001c;

        public static final int clear_cache=0x7f0800b1;

        public static final int comment=0x7f0800a0;

        public static final int confirm_exit_system=0x7f08007a;

        public static final int confirm_hint=0x7f0800b8;

        public static final int confirm_pwd=0x7f0800c2;

        public static final int crop=0x7f08001a;

        public static final int detail=0x7f080090;

        public static final int domob_appid=0x7f080087;

        public static final int download_fail=0x7f080082;

        public static final int download_success=0x7f080081;

        public static final int edit_email=0x7f0800dd;

        public static final int edit_new_email=0x7f0800de;

        public static final int edit_new_nick_name=0x7f0800d6;

        public static final int edit_new_pwd=0x7f0800d8;

        public static final int edit_new_tel=0x7f0800dc;

        public static final int edit_old_nick_name=0x7f0800d5;

        public static final int edit_old_pwd=0x7f0800d7;

        public static final int edit_tel=0x7f0800da;

        public static final int email=0x7f0800be;

        public static final int error_connection=0x7f08007c;

        public static final int exit=0x7f0800ad;

        public static final int exit_confirm=0x7f08007e;

        public static final int exit_tip=0x7f08007d;

        public static final int exit_login=0x7f0800db;

        public static final int exit_login_success=0x7f080084;

        public static final int fm_appname=0x7f080088;

        public static final int for_help=0x7f08008a;

        public static final int forget_mark=0x7f0800c7;

        public static final int forget_pwd=0x7f0800bb;

        public static final int hello=0x7f080072;

        public static final int hello_world=0x7f080016;

        public static final int home=0x7f080089;

        public static final int interactive=0x7f08008b;

        public static final int interactive_join=0x7f080094;

        public static final int intro=0x7f080035;

        public static final int live=0x7f080095;

        public static final int load_fail=0x7f0800cb;

        public static final int location=0x7f080099;

        public static final int login=0x7f0800a9;

        public static final int login_tel=0x7f0800b6;

        public static final int login_tencent=0x7f0800b5;

        public static final int login_text=0x7f0800aa;

        public static final int login_text_hint=0x7f0800ab;

        public static final int login_weibo=0x7f0800b4;

        public static final int mediacontroller_play_pause=0x7f080015;

        public static final int menu_settings=0x7f080017;

        public static final int more=0x7f080092;

        public static final int my_submit=0x7f08009c;

        public static final int nickname=0x7f0800bd;

        public static final int no_ad=0x7f080083;

        public static final int no_connection=0x7f08007b;

        public static final int no_sdcard=0x7f0800df;

        public static final int ok=0x7f0800b7;

        public static final int ok_label=0x7f08007f;

        public static final int old_pwd=0x7f0800c1;

        public static final int person_pager=0x7f08009d;

        public static final int photo=0x7f080097;

        public static final int pressed_record=0x7f08009b;

        public static final int pwd=0x7f0800a7;

        public static final int pwd_again_hint=0x7f0800c6;

        public static final int pwd_hint=0x7f0800c8;

        public static final int queren_text=0x7f0800d9;

        public static final int recommend_msg=0x7f0800e0;

        public static final int recommend_user=0x7f0800b0;

        public static final int register=0x7f0800ac;

        public static final int repost=0x7f0800a1;

        public static final int repwd=0x7f0800a8;

        public static final int running_face_detection=0x7f080018;

        public static final int save=0x7f08001b;

        public static final int select_audio=0x7f0800a5;

        public static final int select_photo=0x7f0800a3;

        public static final int select_video=0x7f0800a4;

        public static final int send=0x7f08009f;

        public static final int send_code=0x7f0800ba;

        public static final int send_code_again=0x7f0800b9;

        public static final int set_email=0x7f0800cd;

        public static final int set_mobile=0x7f0800ce;

        public static final int set_pwd=0x7f0800d3;

        public static final int setting=0x7f080093;

        public static final int setting_info=0x7f0800ca;

        public static final int submit=0x7f08008c;

        public static final int tel=0x7f0800bf;

        public static final int tel_hint=0x7f0800b3;

        public static final int tips=0x7f080079;

        public static final int umeng_appkey=0x7f0800e1;

        public static final int umeng_channel=0x7f080086;

        public static final int umeng_common_action_cancel=0x7f08003f;

        public static final int umeng_common_action_continue=0x7f08003e;

        public static final int umeng_common_action_info_exist=0x7f08003b;

        public static final int umeng_common_action_pause=0x7f08003d;

        public static final int umeng_common_download_failed=0x7f080044;

        public static final int umeng_common_download_finish=0x7f080045;

        public static final int umeng_common_download_notification_prefix=0x7f080040;

        public static final int umeng_common_info_interrupt=0x7f08003c;

        public static final int umeng_common_network_break_alert=0x7f080043;

        public static final int umeng_common_patch_finish=0x7f080046;

        public static final int umeng_common_start_download_notification=0x7f080041;

        public static final int umeng_common_start_patch_notification=0x7f080042;

        public static final int umeng_example_fb_home_btn_simple=0x7f080032;

        public static final int umeng_example_home_btn_ad=0x7f08001f;

        public static final int umeng_example_home_btn_analytics=0x7f08001d;

        public static final int umeng_example_home_btn_fb=0x7f080021;

        public static final int umeng_example_home_btn_plus=0x7f080023;

        public static final int umeng_example_home_btn_tools=0x7f080020;

        public static final int umeng_example_home_btn_update=0x7f080022;

        public static final int umeng_example_home_btn_xp=0x7f08001e;

        public static final int umeng_example_home_btn_xp_ufp=0x7f080024;

        public static final int umeng_example_home_hint_wait=0x7f080034;

        public static final int umeng_example_xp_home_btn_banner=0x7f080026;

        public static final int umeng_example_xp_home_btn_banner_ufp=0x7f080027;

        public static final int umeng_example_xp_home_btn_container=0x7f080025;

        public static final int umeng_example_xp_home_btn_container_header=0x7f080030;

        public static final int umeng_example_xp_home_btn_custom=0x7f08002c;

        public static final int umeng_example_xp_home_btn_handler=0x7f080028;

        public static final int umeng_example_xp_home_btn_handler_ufp=0x7f080029;

        public static final int umeng_example_xp_home_btn_push_header=0x7f08002e;

        public static final int umeng_example_xp_home_btn_tab=0x7f08002a;

        public static final int umeng_example_xp_home_btn_textlink=0x7f08002f;

        public static final int umeng_example_xp_home_btn_wap=0x7f08002b;

        public static final int umeng_example_xp_home_btn_wap_ufp=0x7f08002d;

        public static final int umeng_example_xp_home_handler_icons=0x7f080031;

        public static final int umeng_fb_back=0x7f080049;

        public static final int umeng_fb_contact_info=0x7f08004c;

        public static final int umeng_fb_contact_info_hint=0x7f080047;

        public static final int umeng_fb_contact_title=0x7f08004b;

        public static final int umeng_fb_contact_update_at=0x7f080048;

        public static final int umeng_fb_notification_content_formatter_multiple_msg=0x7f080053;

        public static final int umeng_fb_notification_content_formatter_single_msg=0x7f080052;

        public static final int umeng_fb_notification_ticker_text=0x7f080051;

        public static final int umeng_fb_powered_by=0x7f080050;

        public static final int umeng_fb_reply_content_default=0x7f080036;

        public static final int umeng_fb_reply_content_hint=0x7f08004d;

        public static final int umeng_fb_reply_date_default=0x7f08004f;

        public static final int umeng_fb_send=0x7f08004e;

        public static final int umeng_fb_title=0x7f08004a;

        public static final int umeng_update_check_update=0x7f08003a;

        public static final int umeng_update_no_update=0x7f080037;

        public static final int umeng_update_only_wifi=0x7f080038;

        public static final int umeng_update_time_out=0x7f080039;

        public static final int umeng_xp_action_browse=0x7f080063;

        public static final int umeng_xp_action_callphone=0x7f080070;

        public static final int umeng_xp_action_download=0x7f080064;

        public static final int umeng_xp_action_open=0x7f080062;

        public static final int umeng_xp_back=0x7f080068;

        public static final int umeng_xp_back_to_top=0x7f080066;

        public static final int umeng_xp_dowloadOrNot=0x7f08006c;

        public static final int umeng_xp_dowload_dialog_cinfo=0x7f08006b;

        public static final int umeng_xp_dowload_dialog_dinfo=0x7f08006a;

        public static final int umeng_xp_failed_loading=0x7f08006d;

        public static final int umeng_xp_info_banner_deprecated=0x7f08006f;

        public static final int umeng_xp_more=0x7f080067;

        public static final int umeng_xp_network_break_alert=0x7f080065;

        public static final int umeng_xp_no_browser_tips=0x7f080071;

        public static final int umeng_xp_size=0x7f080061;

        public static final int umeng_xp_tip_download_pre=0x7f08006e;

        public static final int umeng_xp_title_info=0x7f080069;

        public static final int update_head=0x7f0800bc;

        public static final int update_info=0x7f0800c4;

        public static final int update_info_text=0x7f0800c3;

        public static final int update_pwd=0x7f0800c0;

        public static final int user_bound=0x7f0800af;

        public static final int user_confirm=0x7f0800c9;

        public static final int user_name=0x7f0800a6;

        public static final int video=0x7f080098;

        public static final int vitamio_init_decoders=0x7f080010;

        public static final int vitamio_name=0x7f08000f;

        public static final int vitamio_videoview_error_button=0x7f080014;

        public static final int vitamio_videoview_error_text_invalid_progressive_playback=0x7f080012;

        public static final int vitamio_videoview_error_text_unknown=0x7f080013;

        public static final int vitamio_videoview_error_title=0x7f080011;

        public static final int vod=0x7f080096;

        public static final int vote=0x7f080091;

        public static final int we_for_help=0x7f08008f;

        public static final int weather=0x7f0800a2;

        public static final int weibo_detail=0x7f08009e;

        public static final int weiquan=0x7f08008d;

        public static final int xlistview_footer_hint_normal=0x7f080077;

        public static final int xlistview_footer_hint_ready=0x7f080078;

        public static final int xlistview_header_hint_loading=0x7f080075;

        public static final int xlistview_header_hint_normal=0x7f080073;

        public static final int xlistview_header_hint_ready=0x7f080074;

        public static final int xlistview_header_last_time=0x7f080076;
    }

    public static final class style {
        public static final int ActionBar=0x7f09000a;

        public static final int ActionBarHomeItem=0x7f09000c;

        public static final int ActionBarHomeLogo=0x7f09000d;

        public static final int ActionBarItem=0x7f09000b;

        public static final int ActionBarProgressBar=0x7f09000e;

        public static final int AnimBottom=0x7f090019;

        public static final int AppBaseTheme=0x7f090000;

        public static final int AppTheme=0x7f090001;

        public static final int DashboardButton=0x7f090009;

        public static final int DataSheetAnimation=0x7f090002;

        public static final int MMButton=0x7f090004;

        public static final int MMLineActionButton=0x7f090006;

        public static final int MMLineButton=0x7f090005;

        public static final int MMTheme_DataSheet=0x7f090003;

        public static final int MediaController_SeekBar=0x7f090007;

        public static final int MediaController_Text=0x7f090008;

        public static final int MyDialogStyleBottom=0x7f09001a;

        public static final int dialog=0x7f090017;

        public static final int like_toast_dialog_style=0x7f090018;

        public static final int radio_btn_style=0x7f09001b;

        public static final int umeng_xp_dialog_animations=0x7f090016;

        public static final int umeng_xp_dialog_but=0x7f090012;

        public static final int umeng_xp_dialog_cancel=0x7f090014;

        public static final int umeng_xp_dialog_download=0x7f090013;

        public static final int umeng_xp_dialog_download_window=0x7f090015;

        public static final int umeng_xp_download_but=0x7f090010;

        public static final int umeng_xp_grad_but=0x7f09000f;

        public static final int umeng_xp_more_but=0x7f090011;

        public static final int weather_text_style=0x7f09001c;
    }

    public static final class styleable {
        public static final int[] ActionBar = { 0x7f010002 };

        public static final int ActionBar_titles = 0;

        public static final int[] ImageViewTouch = { 0x7f010000, 0x7f010001 };

        public static final int ImageViewTouch_isCanSingleClick = 0;

        public static final int ImageViewTouch_isPhotoSingleClick = 1;

        public static final int[] RoundAngleImageView = { 0x7f010004, 0x7f010005 };

        public static final int RoundAngleImageView_roundHeight = 1;

        public static final int RoundAngleImageView_roundWidth = 0;

        public static final int[] XlistView = { 0x7f010003 };

        public static final int XlistView_headerMarginTop = 0;
    }
}
