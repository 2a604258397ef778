package com.shockwave.pdfium;

public final class R {

    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int fontProviderAuthority = 2130968834;
        public static final int fontProviderCerts = 2130968835;
        public static final int fontProviderFetchStrategy = 2130968836;
        public static final int fontProviderFetchTimeout = 2130968837;
        public static final int fontProviderPackage = 2130968838;
        public static final int fontProviderQuery = 2130968839;
        public static final int font = 2130968832;
        public static final int fontStyle = 2130968840;
        public static final int fontWeight = 2130968842;
    }

    public static final class bool {
        private bool() {
        }

        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        private color() {
        }

        public static final int notification_action_color_filter = 2131099957;
        public static final int notification_icon_bg_color = 2131099958;
        public static final int notification_material_background_media_default_color = 2131099959;
        public static final int primary_text_default_material_dark = 2131099968;
        public static final int ripple_material_light = 2131099980;
        public static final int secondary_text_default_material_dark = 2131099990;
        public static final int secondary_text_default_material_light = 2131099991;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 2131165264;
        public static final int compat_button_inset_vertical_material = 2131165265;
        public static final int compat_button_padding_horizontal_material = 2131165266;
        public static final int compat_button_padding_vertical_material = 2131165267;
        public static final int compat_control_corner_material = 2131165268;
        public static final int notification_action_icon_size = 2131165410;
        public static final int notification_action_text_size = 2131165411;
        public static final int notification_big_circle_margin = 2131165412;
        public static final int notification_content_margin_start = 2131165413;
        public static final int notification_large_icon_height = 2131165414;
        public static final int notification_large_icon_width = 2131165415;
        public static final int notification_main_column_padding_top = 2131165416;
        public static final int notification_media_narrow_margin = 2131165417;
        public static final int notification_right_icon_size = 2131165418;
        public static final int notification_right_side_padding_top = 2131165419;
        public static final int notification_small_icon_background_padding = 2131165420;
        public static final int notification_small_icon_size_as_large = 2131165421;
        public static final int notification_subtext_size = 2131165422;
        public static final int notification_top_pad = 2131165423;
        public static final int notification_top_pad_large_text = 2131165424;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int notification_action_background = 2131232308;
        public static final int notification_bg = 2131232309;
        public static final int notification_bg_low = 2131232310;
        public static final int notification_bg_low_normal = 2131232311;
        public static final int notification_bg_low_pressed = 2131232312;
        public static final int notification_bg_normal = 2131232313;
        public static final int notification_bg_normal_pressed = 2131232314;
        public static final int notification_icon_background = 2131232315;
        public static final int notification_template_icon_bg = 2131232316;
        public static final int notification_template_icon_low_bg = 2131232317;
        public static final int notification_tile_bg = 2131232318;
        public static final int notify_panel_notification_icon_bg = 2131232319;
    }

    public static final class id {
        private id() {
        }

        public static final int action0 = 2131296266;
        public static final int action_container = 2131296311;
        public static final int action_divider = 2131296313;
        public static final int action_image = 2131296317;
        public static final int action_text = 2131296343;
        public static final int actions = 2131296347;
        public static final int async = 2131296379;
        public static final int blocking = 2131296397;
        public static final int cancel_action = 2131296563;
        public static final int chronometer = 2131296583;
        public static final int end_padder = 2131296920;
        public static final int forever = 2131297113;
        public static final int icon = 2131297333;
        public static final int icon_group = 2131297334;
        public static final int info = 2131297355;
        public static final int italic = 2131297380;
        public static final int line1 = 2131297414;
        public static final int line3 = 2131297429;
        public static final int media_actions = 2131297606;
        public static final int normal = 2131297959;
        public static final int notification_background = 2131297962;
        public static final int notification_main_column = 2131297963;
        public static final int notification_main_column_container = 2131297964;
        public static final int right_icon = 2131298336;
        public static final int right_side = 2131298337;
        public static final int status_bar_latest_event_content = 2131298749;
        public static final int text = 2131298852;
        public static final int text2 = 2131298853;
        public static final int time = 2131298863;
        public static final int title = 2131298869;
    }

    public static final class integer {
        private integer() {
        }

        public static final int cancel_button_image_alpha = 2131361796;
        public static final int status_bar_notification_info_maxnum = 2131361812;
    }

    public static final class layout {
        private layout() {
        }

        public static final int notification_action = 2131493308;
        public static final int notification_action_tombstone = 2131493309;
        public static final int notification_media_action = 2131493310;
        public static final int notification_media_cancel_action = 2131493311;
        public static final int notification_template_big_media = 2131493312;
        public static final int notification_template_big_media_custom = 2131493313;
        public static final int notification_template_big_media_narrow = 2131493314;
        public static final int notification_template_big_media_narrow_custom = 2131493315;
        public static final int notification_template_custom_big = 2131493316;
        public static final int notification_template_icon_group = 2131493317;
        public static final int notification_template_lines_media = 2131493318;
        public static final int notification_template_media = 2131493319;
        public static final int notification_template_media_custom = 2131493320;
        public static final int notification_template_part_chronometer = 2131493321;
        public static final int notification_template_part_time = 2131493322;
    }

    public static final class string {
        private string() {
        }

        public static final int status_bar_notification_info_overflow = 2131821820;
    }

    public static final class style {
        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 2131886387;
        public static final int TextAppearance_Compat_Notification_Info = 2131886388;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131886389;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886390;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131886391;
        public static final int TextAppearance_Compat_Notification_Media = 2131886392;
        public static final int TextAppearance_Compat_Notification_Time = 2131886393;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131886394;
        public static final int TextAppearance_Compat_Notification_Title = 2131886395;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131886396;
        public static final int Widget_Compat_NotificationActionContainer = 2131886566;
        public static final int Widget_Compat_NotificationActionText = 2131886567;
    }

    public static final class styleable {
        public static final int[] FontFamily = {2130968834, 2130968835, 2130968836, 2130968837, 2130968838, 2130968839};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968832, 2130968840, 2130968841, 2130968842, 2130969200};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        private styleable() {
        }
    }
}
