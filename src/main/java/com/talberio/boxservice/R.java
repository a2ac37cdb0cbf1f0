package com.talberio.boxservice;

public final class R {
    public static final class array {
        public static final int countries_array=0x7f040002;
        public static final int shipping_types=0x7f040001;
        public static final int states=0x7f040000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int background1=0x7f020000;
        public static final int background3=0x7f020001;
        public static final int download_dark=0x7f020002;
        public static final int download_drawable=0x7f020003;
        public static final int download_light=0x7f020004;
        public static final int hd=0x7f020005;
        public static final int hd_button_selector=0x7f020006;
        public static final int hd_pressed=0x7f020007;
        public static final int ic_launcher=0x7f020008;
        public static final int icon48x48_1=0x7f020009;
        public static final int icon48x48_2=0x7f02000a;
        public static final int icon48x48_2_big=0x7f02000b;
        public static final int icon_box=0x7f02000c;
        public static final int icon_launcher2=0x7f02000d;
        public static final int icon_manuals_tab=0x7f02000e;
        public static final int icon_spare_parts_tab=0x7f02000f;
        public static final int icon_videos_tab=0x7f020010;
        public static final int listview_item_selector=0x7f020011;
        public static final int manuals=0x7f020012;
        public static final int manuals2=0x7f020013;
        public static final int movies=0x7f020014;
        public static final int music=0x7f020015;
        public static final int photos=0x7f020016;
        public static final int share=0x7f020017;
        public static final int share_drawable=0x7f020018;
        public static final int share_light=0x7f020019;
        public static final int spare_parts=0x7f02001a;
        public static final int spare_parts_64=0x7f02001b;
        public static final int spares=0x7f02001c;
        public static final int start_icon=0x7f02001d;
        public static final int view_dark=0x7f02001e;
        public static final int view_drawable=0x7f02001f;
        public static final int view_light=0x7f020020;
    }
    public static final class id {
        public static final int address_edit_txt=0x7f080043;
        public static final int address_edit_txt2=0x7f080045;
        public static final int address_name_edit_txt=0x7f080001;
        public static final int address_txt=0x7f080042;
        public static final int address_txt2=0x7f080044;
        public static final int addresses_spinner=0x7f080000;
        public static final int bochures_button=0x7f08002a;
        public static final int boxer_sn_edit_txt=0x7f08000f;
        public static final int boxer_sn_txt=0x7f080053;
        public static final int brochure_name_text=0x7f080017;
        public static final int button1=0x7f08003c;
        public static final int buy_item_code=0x7f08001e;
        public static final int buy_item_description=0x7f08001f;
        public static final int buy_item_price=0x7f080020;
        public static final int change_password_button=0x7f080027;
        public static final int city_edit_txt=0x7f080004;
        public static final int city_txt=0x7f080046;
        public static final int clear_all_fields=0x7f080059;
        public static final int company_name_edit_txt=0x7f08003f;
        public static final int company_name_txt=0x7f08003e;
        public static final int contact_name_edit_txt=0x7f080041;
        public static final int contact_name_txt=0x7f080040;
        public static final int continue_no_saving_button=0x7f080008;
        public static final int count_text2=0x7f08002f;
        public static final int country_auto_complete=0x7f080006;
        public static final int country_auto_complete_txt=0x7f080048;
        public static final int country_txt=0x7f080047;
        public static final int delete_button=0x7f08000a;
        public static final int description_text=0x7f08002c;
        public static final int description_text2=0x7f08002e;
        public static final int down_button=0x7f08001c;
        public static final int download_manual_button=0x7f080029;
        public static final int editItem=0x7f080064;
        public static final int edit_user_addresses=0x7f080066;
        public static final int email=0x7f080039;
        public static final int email_edit_txt=0x7f080025;
        public static final int email_txt=0x7f080054;
        public static final int existing_user_button=0x7f08000c;
        public static final int fax_edit_txt=0x7f080052;
        public static final int fax_txt=0x7f080051;
        public static final int folder_name=0x7f080028;
        public static final int forgot_password_button=0x7f080036;
        public static final int go_to_addressess_button=0x7f080016;
        public static final int hd_button=0x7f080061;
        public static final int hd_icon=0x7f080060;
        public static final int icon=0x7f08002b;
        public static final int icon_download_view=0x7f080018;
        public static final int icon_share=0x7f080019;
        public static final int imageView1=0x7f08001d;
        public static final int imageView2=0x7f08000b;
        public static final int imageView3=0x7f080031;
        public static final int installations_button=0x7f08005d;
        public static final int items_count_edit_text=0x7f08001b;
        public static final int login_button=0x7f080034;
        public static final int login_password_edit_txt=0x7f080033;
        public static final int login_user_name_edit_txt=0x7f080032;
        public static final int mini_photo=0x7f08003d;
        public static final int new_password_edit_txt=0x7f080026;
        public static final int new_user_button=0x7f08000d;
        public static final int ok_button=0x7f080021;
        public static final int operator_edit=0x7f080011;
        public static final int operator_txt=0x7f080010;
        public static final int order_button=0x7f080023;
        public static final int other_part_edit_txt=0x7f080037;
        public static final int password_edit_txt=0x7f080058;
        public static final int password_txt=0x7f080057;
        public static final int phone_edit1_txt=0x7f08004e;
        public static final int phone_edit2_txt=0x7f08004f;
        public static final int phone_edit3_txt=0x7f080050;
        public static final int phone_layout=0x7f08004d;
        public static final int phone_txt=0x7f08004c;
        public static final int price_text=0x7f08002d;
        public static final int price_text2=0x7f080030;
        public static final int promotions_button=0x7f08005e;
        public static final int purchase_order_edit=0x7f080013;
        public static final int purchase_order_txt=0x7f080012;
        public static final int register_user_button=0x7f08005a;
        public static final int removeItem=0x7f080063;
        public static final int repairs_button=0x7f08005c;
        public static final int save_address_button=0x7f080009;
        public static final int save_other_part_button=0x7f080038;
        public static final int search_box=0x7f08003a;
        public static final int shipping_spinner=0x7f080015;
        public static final int shipping_txt=0x7f080014;
        public static final int show_cart_button=0x7f08003b;
        public static final int show_password_checkbox=0x7f080035;
        public static final int state_auto_complete=0x7f080007;
        public static final int state_txt=0x7f080049;
        public static final int states_auto_complete_txt=0x7f08004a;
        public static final int street_edit_txt=0x7f080002;
        public static final int street_edit_txt2=0x7f080003;
        public static final int surface_view=0x7f080062;
        public static final int test_and_settings_button=0x7f08005b;
        public static final int textView=0x7f080024;
        public static final int textView1=0x7f08000e;
        public static final int title=0x7f08005f;
        public static final int total_text=0x7f080022;
        public static final int up_button=0x7f08001a;
        public static final int update_user_data=0x7f080065;
        public static final int username_edit_txt=0x7f080056;
        public static final int username_txt=0x7f080055;
        public static final int zip_edit_txt=0x7f080005;
        public static final int zip_txt=0x7f08004b;
    }
    public static final class layout {
        public static final int address_layout=0x7f030000;
        public static final int box_service_layout=0x7f030001;
        public static final int boxer_sn_layout=0x7f030002;
        public static final int brochure_item=0x7f030003;
        public static final int brochures_activity=0x7f030004;
        public static final int buy_item_dialog_layout=0x7f030005;
        public static final int buy_item_layout=0x7f030006;
        public static final int cart_layout=0x7f030007;
        public static final int change_password_layout=0x7f030008;
        public static final int clip_list_layout=0x7f030009;
        public static final int downloads_folder_item=0x7f03000a;
        public static final int downloads_layout=0x7f03000b;
        public static final int list_item_icon_text=0x7f03000c;
        public static final int list_item_order=0x7f03000d;
        public static final int log_in_layout=0x7f03000e;
        public static final int other_part_layout=0x7f03000f;
        public static final int photos_layout=0x7f030010;
        public static final int share_brochure_layout=0x7f030011;
        public static final int spare_parts_layout=0x7f030012;
        public static final int test_fragment_layout=0x7f030013;
        public static final int user_data_layout=0x7f030014;
        public static final int video_categories_layout=0x7f030015;
        public static final int video_folders_layout=0x7f030016;
        public static final int video_item_layout=0x7f030017;
        public static final int video_player_layout=0x7f030018;
        public static final int videos_layout=0x7f030019;
    }
    public static final class menu {
        public static final int order_list_menu=0x7f070000;
        public static final int user_data_change_menu=0x7f070001;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
    }
    public static final class style {
        public static final int LightThemeSelector=0x7f060005;
        public static final int buttonStyle=0x7f060001;
        public static final int editText=0x7f060004;
        public static final int textViewStyle=0x7f060000;
        public static final int upDownButtonStyle=0x7f060003;
        public static final int welcomeScreenButton=0x7f060002;
    }
}
