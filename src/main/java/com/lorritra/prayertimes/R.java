package com.lorritra.prayertimes;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int adhan=0x7f090002;
        public static final int calculation_methods=0x7f090004;
        public static final int languages=0x7f090005;
        public static final int mazahb_list=0x7f090003;
        public static final int notification_type=0x7f090001;
        public static final int times_names=0x7f090000;
    }
    public static final class attr {
        public static final int asb_disableDependentsState=0x7f010004;
        public static final int asb_summaryOff=0x7f010001;
        public static final int asb_summaryOn=0x7f010000;
        public static final int asb_switchTextOff=0x7f010003;
        public static final int asb_switchTextOn=0x7f010002;
        public static final int asb_switchMinWidth=0x7f01000b;
        public static final int asb_switchPadding=0x7f01000c;
        public static final int asb_switchPreferenceStyle=0x7f01000e;
        public static final int asb_switchStyle=0x7f01000d;
        public static final int asb_switchTextAppearance=0x7f01000a;
        public static final int asb_textOff=0x7f010008;
        public static final int asb_textOn=0x7f010007;
        public static final int asb_thumbTextPadding=0x7f010009;
        public static final int asb_thumb=0x7f010005;
        public static final int asb_track=0x7f010006;
    }
    public static final class color {
        public static final int background_holo_light=0x7f050002;
        public static final int bright_foreground_disabled_holo_dark=0x7f050004;
        public static final int bright_foreground_holo_dark=0x7f050003;
        public static final int dark_blue=0x7f050005;
        public static final int dim_foreground_disabled_holo_dark=0x7f050000;
        public static final int dim_foreground_holo_dark=0x7f050001;
        public static final int primary_text_holo_dark=0x7f050006;
        public static final int secondary_text_holo_dark=0x7f050007;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060004;
        public static final int activity_vertical_margin=0x7f060005;
        public static final int preference_icon_minWidth=0x7f060002;
        public static final int preference_item_padding_inner=0x7f060001;
        public static final int preference_item_padding_side=0x7f060000;
        public static final int preference_widget_width=0x7f060003;
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int bg=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int ic_volume_mute=0x7f020003;
        public static final int ic_volume_up=0x7f020004;
        public static final int rounded_dark_blue_shape=0x7f020005;
        public static final int rounded_dark_blue_with_white_strok_shape=0x7f020006;
        public static final int rounded_white_shape=0x7f020007;
        public static final int settings=0x7f020008;
        public static final int splitter=0x7f020009;
        public static final int switch_bg_disabled_holo_dark=0x7f02000a;
        public static final int switch_bg_disabled_holo_light=0x7f02000b;
        public static final int switch_bg_focused_holo_dark=0x7f02000c;
        public static final int switch_bg_focused_holo_light=0x7f02000d;
        public static final int switch_bg_holo_dark=0x7f02000e;
        public static final int switch_bg_holo_light=0x7f02000f;
        public static final int switch_inner_holo_dark=0x7f020010;
        public static final int switch_inner_holo_light=0x7f020011;
        public static final int switch_thumb_activated_holo_dark=0x7f020012;
        public static final int switch_thumb_activated_holo_light=0x7f020013;
        public static final int switch_thumb_disabled_holo_dark=0x7f020014;
        public static final int switch_thumb_disabled_holo_light=0x7f020015;
        public static final int switch_thumb_holo_dark=0x7f020016;
        public static final int switch_thumb_holo_light=0x7f020017;
        public static final int switch_thumb_holo_light_v2=0x7f020018;
        public static final int switch_thumb_pressed_holo_dark=0x7f020019;
        public static final int switch_thumb_pressed_holo_light=0x7f02001a;
        public static final int switch_track_holo_dark=0x7f02001b;
        public static final int switch_track_holo_light=0x7f02001c;
        public static final int vertical_splitter=0x7f02001d;
    }
    public static final class id {
        public static final int adhan_layout=0x7f0a001a;
        public static final int adhan_text=0x7f0a001b;
        public static final int adhan_value=0x7f0a001c;
        public static final int ads_layout=0x7f0a0004;
        public static final int asr_notification_image=0x7f0a000d;
        public static final int asr_text=0x7f0a000c;
        public static final int calculation_methods_layout=0x7f0a0022;
        public static final int calculation_methods_text=0x7f0a0023;
        public static final int calculation_methods_value=0x7f0a0024;
        public static final int calculation_settings=0x7f0a001d;
        public static final int current_location_text=0x7f0a0014;
        public static final int current_location_value=0x7f0a0015;
        public static final int date=0x7f0a0001;
        public static final int daylight_saving_switch=0x7f0a001e;
        public static final int dhur_notification_image=0x7f0a000b;
        public static final int dhur_text=0x7f0a000a;
        public static final int englishDateText=0x7f0a0002;
        public static final int fajr_notification_image=0x7f0a0008;
        public static final int fajr_text=0x7f0a0007;
        public static final int ishaa_notification_image=0x7f0a0011;
        public static final int ishaa_text=0x7f0a0010;
        public static final int language_layout=0x7f0a0025;
        public static final int language_text=0x7f0a0026;
        public static final int language_value=0x7f0a0027;
        public static final int location_layout=0x7f0a0013;
        public static final int location_settings=0x7f0a0012;
        public static final int maghreb_text=0x7f0a000e;
        public static final int maghrib_notification_image=0x7f0a000f;
        public static final int mazhab_layout=0x7f0a001f;
        public static final int mazhab_text=0x7f0a0020;
        public static final int mazhab_value=0x7f0a0021;
        public static final int next_adhan_name_text=0x7f0a0005;
        public static final int next_adhan_time_text=0x7f0a0006;
        public static final int notification_settings=0x7f0a0016;
        public static final int prayer_notification_layout=0x7f0a0017;
        public static final int prayer_notification_text=0x7f0a0018;
        public static final int prayer_notification_value=0x7f0a0019;
        public static final int settings_button=0x7f0a0003;
        public static final int sunrise_text=0x7f0a0009;
        public static final int switchWidget=0x7f0a0028;
        public static final int time_layout=0x7f0a0000;
    }
    public static final class layout {
        public static final int activity_prayer_times=0x7f030000;
        public static final int activity_settings=0x7f030001;
        public static final int preference=0x7f030002;
        public static final int preference_widget_switch=0x7f030003;
    }
    public static final class raw {
        public static final int egypt=0x7f040000;
        public static final int kuwait=0x7f040001;
        public static final int madena=0x7f040002;
        public static final int makkah=0x7f040003;
    }
    public static final class string {
        public static final int activate_connection_message=0x7f070013;
        public static final int app_name=0x7f070008;
        public static final int asr=0x7f070005;
        public static final int azan_notification_message=0x7f07001c;
        public static final int calculation_method=0x7f07000f;
        public static final int calculation_settings=0x7f07000a;
        public static final int cancel=0x7f070014;
        public static final int current_location=0x7f070010;
        public static final int date=0x7f070016;
        public static final int daylight_saving=0x7f07001b;
        public static final int dhuhr=0x7f070004;
        public static final int fajr=0x7f070002;
        public static final int ishaa=0x7f070007;
        public static final int language=0x7f070018;
        public static final int language_settings=0x7f070017;
        public static final int location_not_specified=0x7f070011;
        public static final int location_settings=0x7f07000b;
        public static final int maghrib=0x7f070006;
        public static final int mazhab=0x7f07000e;
        public static final int next_adan_time=0x7f07001a;
        public static final int next_adhan=0x7f070019;
        public static final int notification_settings=0x7f070009;
        public static final int ok=0x7f070015;
        public static final int prayer_notification=0x7f07000c;
        public static final int prayer_notification_tone=0x7f07000d;
        public static final int recreate_action=0x7f07001d;
        public static final int settings=0x7f070012;
        public static final int sunrise=0x7f070003;
        public static final int switch_off=0x7f070001;
        public static final int switch_on=0x7f070000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080005;
        public static final int AppTheme=0x7f080006;
        public static final int Preference_SwitchPreference=0x7f080002;
        public static final int SettingHeaderItemStyle=0x7f080007;
        public static final int TextAppearance_Holo_Light_Widget_Switch=0x7f080004;
        public static final int TextAppearance_Holo_Widget_Switch=0x7f080003;
        public static final int Widget_Holo_CompoundButton_Switch=0x7f080000;
        public static final int Widget_Holo_Light_CompoundButton_Switch=0x7f080001;
    }
    public static final class styleable {
        public static final int[] Android={
            0x01010095, 0x01010096, 0x01010097, 0x01010098,
            0x01010099, 0x0101009a, 0x0101009b
        };
        public static final int Android_android_textColor = 3;
        public static final int Android_android_textColorHighlight = 4;
        public static final int Android_android_textColorHint = 5;
        public static final int Android_android_textColorLink = 6;
        public static final int Android_android_textSize = 0;
        public static final int Android_android_textStyle = 2;
        public static final int Android_android_typeface = 1;
        public static final int[] Switch={
            0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
            0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c
        };
        public static final int Switch_asb_switchMinWidth = 6;
        public static final int Switch_asb_switchPadding = 7;
        public static final int Switch_asb_switchTextAppearance = 5;
        public static final int Switch_asb_textOff = 3;
        public static final int Switch_asb_textOn = 2;
        public static final int Switch_asb_thumbTextPadding = 4;
        public static final int Switch_asb_thumb = 0;
        public static final int Switch_asb_track = 1;
        public static final int[] SwitchBackportTheme={
            0x7f01000d, 0x7f01000e
        };
        public static final int SwitchBackportTheme_asb_switchPreferenceStyle = 1;
        public static final int SwitchBackportTheme_asb_switchStyle = 0;
        public static final int[] SwitchPreference={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        public static final int SwitchPreference_asb_disableDependentsState = 4;
        public static final int SwitchPreference_asb_summaryOff = 1;
        public static final int SwitchPreference_asb_summaryOn = 0;
        public static final int SwitchPreference_asb_switchTextOff = 3;
        public static final int SwitchPreference_asb_switchTextOn = 2;
    };
}
