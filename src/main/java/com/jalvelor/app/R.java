package com.jalvelor.app;

public final class R {
    private R() {}

    public static final class string {
        public static int app_name = 0x7f0e001e;
        public static int title_activity_main = 0x7f0e0064;
        public static int package_name = 0x7f0e0060;
        public static int custom_url_scheme = 0x7f0e0050;
        public static int default_web_client_id = 0x7f0e0051;
        public static int google_api_key = 0x7f0e0058;
        public static int google_app_id = 0x7f0e0059;
        public static int gcm_defaultSenderId = 0x7f0e0057;
        public static int google_crash_reporting_api_key = 0x7f0e005a;
        public static int firebase_database_url = 0x7f0e0056;
        public static int google_storage_bucket = 0x7f0e005b;
        public static int project_id = 0x7f0e0061;
        // Widget resources.
        public static int widget_timer_name = 0x7f0e006b;
        public static int widget_timer_desc = 0x7f0e006a;
        public static int widget_shortcut_name = 0x7f0e0069;
        public static int widget_shortcut_desc = 0x7f0e0068;
        // Random launcher widget.
        public static int widget_random_name = 0x7f0e0067;
        public static int widget_random_desc = 0x7f0e0066;

        private string() {}
    }

    public static final class color {
        public static int colorPrimary = 0x7f050034;
        public static int colorPrimaryDark = 0x7f050035;
        public static int colorAccent = 0x7f050033;
        public static int ic_launcher_background = 0x7f050058;
        // Widget palette (Sky + Slate).
        public static int tm_sky_400 = 0x7f05007d;
        public static int tm_sky_500 = 0x7f05007e;
        public static int tm_sky_600 = 0x7f05007f;
        public static int tm_slate_950 = 0x7f050085;
        public static int tm_slate_900 = 0x7f050084;
        public static int tm_slate_800 = 0x7f050083;
        public static int tm_slate_700 = 0x7f050082;
        public static int tm_slate_400 = 0x7f050081;
        public static int tm_slate_200 = 0x7f050080;
        public static int tm_white = 0x7f050086;
        public static int tm_amber_400 = 0x7f05007c;

        private color() {}
    }

    public static final class drawable {
        public static int cfg_btn_primary = 0x7f070058;
        public static int cfg_card_bg = 0x7f070059;
        public static int cfg_chip_btn = 0x7f07005a;
        public static int cfg_input_bg = 0x7f07005b;
        public static int ic_launcher_background = 0x7f07008c;
        public static int splash = 0x7f0700a3;
        public static int ic_launcher_foreground = 0x7f07008d;
        // Widget background drawables.
        public static int widget_bg = 0x7f0700a8;
        public static int widget_bg_solid = 0x7f0700a9;
        public static int widget_btn_primary = 0x7f0700ac;
        public static int widget_btn_outline = 0x7f0700ab;
        public static int widget_btn_muted = 0x7f0700aa;
        public static int widget_number_ring = 0x7f0700ae;
        public static int widget_chip_bg = 0x7f0700ad;
        public static int widget_accent_dot = 0x7f0700a7;
        public static int ic_widget_brand = 0x7f070094;
        public static int ic_widget_arrow = 0x7f070093;

        private drawable() {}
    }

    public static final class id {
        public static int widget_timer_value = 0x7f08010d;
        public static int widget_timer_status = 0x7f08010c;
        public static int widget_timer_start = 0x7f08010b;
        public static int widget_timer_pause = 0x7f080109;
        public static int widget_timer_reset = 0x7f08010a;
        public static int widget_shortcut_root = 0x7f080106;
        public static int widget_shortcut_brand = 0x7f080104;
        public static int widget_shortcut_title = 0x7f080108;
        public static int widget_shortcut_sub = 0x7f080107;
        public static int widget_shortcut_icon = 0x7f080105;
        public static int widget_shortcut_arrow = 0x7f080103;
        // Random launcher widget.
        public static int widget_random_root = 0x7f080101;
        public static int widget_random_range = 0x7f080100;
        public static int widget_random_value = 0x7f080102;
        public static int widget_random_draw = 0x7f0800ff;

        // Launcher widget configuration screens.
        public static int cfg_random_min = 0x7f08005a;
        public static int cfg_random_max = 0x7f080059;
        public static int cfg_random_save = 0x7f08005b;

        public static int cfg_timer_sec = 0x7f080063;
        public static int cfg_timer_30 = 0x7f080060;
        public static int cfg_timer_60 = 0x7f080061;
        public static int cfg_timer_180 = 0x7f08005f;
        public static int cfg_timer_save = 0x7f080062;

        public static int cfg_type_chat = 0x7f080065;
        public static int cfg_type_group = 0x7f080067;
        public static int cfg_type_colony = 0x7f080066;
        public static int cfg_type_avalon = 0x7f080064;
        public static int cfg_room_row = 0x7f08005c;
        public static int cfg_room_spinner = 0x7f08005d;
        public static int cfg_colony_row = 0x7f080054;
        public static int cfg_colony_spinner = 0x7f080055;
        public static int cfg_manual_row = 0x7f080058;
        public static int cfg_manual_id = 0x7f080057;
        public static int cfg_save = 0x7f08005e;
        public static int cfg_label = 0x7f080056;

        private id() {}
    }

    public static final class style {
        public static int AppTheme = 0x7f0f0005;
        public static int AppTheme_NoActionBar = 0x7f0f0006;
        public static int AppTheme_NoActionBarLaunch = 0x7f0f0007;
        public static int AppTheme_WidgetConfig = 0x7f0f0008;

        private style() {}
    }

    public static final class layout {
        public static int activity_main = 0x7f0b001c;
        // Widget layouts.
        public static int widget_timer = 0x7f0b0044;
        public static int widget_shortcut = 0x7f0b0043;
        // Random launcher widget.
        public static int widget_random = 0x7f0b0042;
        // Launcher widget configuration screens.
        public static int activity_random_config = 0x7f0b001d;
        public static int activity_timer_config = 0x7f0b001f;
        public static int activity_shortcut_config = 0x7f0b001e;

        private layout() {}
    }

    public static final class xml {
        public static int config = 0x7f110001;
        public static int file_paths = 0x7f110002;
        // Home-screen widget providers.
        public static int widget_timer_info = 0x7f110006;
        public static int widget_shortcut_info = 0x7f110005;
        // Random launcher widget.
        public static int widget_random_info = 0x7f110004;

        private xml() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0c0000;
        public static int ic_launcher_round = 0x7f0c0002;
        public static int ic_launcher_foreground = 0x7f0c0001;

        private mipmap() {}
    }
}
