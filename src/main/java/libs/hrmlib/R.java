package libs.hrmlib;

public final class R {
    public static final class anim {
        public static final int bottom_in=0x7f040000;
        public static final int left_in=0x7f040001;
        public static final int left_out=0x7f040002;
        public static final int nothing=0x7f040003;
        public static final int right_in=0x7f040004;
        public static final int right_out=0x7f040005;
        public static final int top_out=0x7f040006;
    }
    public static final class attr {
        public static final int dial=0x7f010025;
        public static final int hand_hour=0x7f010026;
        public static final int hand_minute=0x7f010027;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0b0000;
        public static final int activity_vertical_margin=0x7f0b0001;
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int bluebutton=0x7f020004;
        public static final int border=0x7f020005;
        public static final int border_focused=0x7f020006;
        public static final int close_side_btn=0x7f020024;
        public static final int corner=0x7f020045;
        public static final int custom_radio_button=0x7f020046;
        public static final int custom_radio_button_selected=0x7f020047;
        public static final int custom_radio_button_unselected=0x7f020048;
        public static final int dial4=0x7f02004a;
        public static final int editbox_background_focus_yellow=0x7f02004b;
        public static final int eraser=0x7f02004c;
        public static final int file=0x7f02004d;
        public static final int folder=0x7f02004e;
        public static final int hour4=0x7f02004f;
        public static final int ic_delete=0x7f020050;
        public static final int ic_launcher=0x7f020054;
        public static final int ic_max=0x7f020055;
        public static final int ic_menu_add=0x7f020056;
        public static final int ic_min=0x7f020058;
        public static final int ic_window=0x7f02005d;
        public static final int menu_background=0x7f020060;
        public static final int menu_button_default=0x7f020061;
        public static final int menu_button_pressed=0x7f020062;
        public static final int menu_popup_window_button_selector=0x7f020063;
        public static final int minute4=0x7f020064;
        public static final int new_pic=0x7f020065;
        public static final int open_side_btn=0x7f020066;
        public static final int paint=0x7f020067;
        public static final int popup_bg=0x7f020069;
        public static final int save=0x7f02006d;
        public static final int scale_minimum_size=0x7f02006e;
        public static final int scale_original_size=0x7f02006f;
        public static final int sec4=0x7f020070;
        public static final int shutter=0x7f020071;
        public static final int shutter_button=0x7f020072;
        public static final int shutter_pressed=0x7f020073;
        public static final int square_bg=0x7f020074;
        public static final int square_white_bg=0x7f020075;
    }
    public static final class id {
        public static final int alart_message=0x7f0d0017;
        public static final int camera_overlay_layout=0x7f0d0048;
        public static final int close_button3=0x7f0d006a;
        public static final int cornerImage=0x7f0d006c;
        public static final int fragment=0x7f0d004b;
        public static final int loading_indicator=0x7f0d0049;
        public static final int main=0x7f0d004a;
        public static final int main_framelayout=0x7f0d006b;
        public static final int main_linearlayout=0x7f0d0065;
        public static final int max_button=0x7f0d0069;
        public static final int menu_button=0x7f0d0067;
        public static final int min_button=0x7f0d0068;
        public static final int ok_btn=0x7f0d0018;
        public static final int overlay_view=0x7f0d004d;
        public static final int radioButton1=0x7f0d002b;
        public static final int radioButton2=0x7f0d002c;
        public static final int textView1=0x7f0d0047;
        public static final int toolbar_group=0x7f0d0066;
        public static final int tv=0x7f0d005e;
        public static final int webView1=0x7f0d003c;
    }
    public static final class layout {
        public static final int alart_popup=0x7f030001;
        public static final int custom_radiobutton=0x7f030008;
        public static final int loading_dialog_view=0x7f03000f;
        public static final int main_activity=0x7f030011;
        public static final int our_app_fragment=0x7f030013;
        public static final int overlay_inflater_sidelauncher=0x7f030014;
        public static final int popup_menu_inside_view=0x7f030018;
        public static final int toast=0x7f030021;
        public static final int window_inflater_view=0x7f030022;
    }
    public static final class string {
        public static final int apprate_massage=0x7f080023;
        public static final int apprate_title=0x7f080024;
        public static final int btn_add_lettersymbols=0x7f08002f;
        public static final int btn_back=0x7f080029;
        public static final int btn_close=0x7f08002a;
        public static final int btn_off=0x7f08002c;
        public static final int btn_on=0x7f08002b;
        public static final int btn_refresh=0x7f08002e;
        public static final int btn_save=0x7f08002d;
        public static final int no_thanks=0x7f080025;
        public static final int rate_it=0x7f080027;
        public static final int remind_me_later=0x7f080026;
        public static final int text_size_large=0x7f080030;
        public static final int text_size_small=0x7f080031;
        public static final int webview_jsselect_item_back=0x7f080028;
        public static final int window_msg_cannot_use=0x7f080032;
        public static final int window_msg_saved=0x7f080033;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070005;
        public static final int AppTheme=0x7f070006;
        public static final int Theme_Transparent=0x7f070007;
    }
    public static final class styleable {
        public static final int[] AnalogClock={
            0x7f010025, 0x7f010026, 0x7f010027
        };
        public static final int AnalogClock_dial=0;
        public static final int AnalogClock_hand_hour=1;
        public static final int AnalogClock_hand_minute=2;
        public static final int[] GalleryTheme={
            0x0101004c
        };
        public static final int GalleryTheme_android_galleryItemBackground=0;
    }
}
