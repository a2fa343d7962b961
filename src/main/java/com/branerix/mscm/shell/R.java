package com.branerix.mscm.shell;

public final class R {
    private R() {}

    public static final class anim {

        private anim() {}

        public static final int left_to_right = 0x7f010000;
        public static final int right_to_left = 0x7f010001;
    }

    public static final class array {

        private array() {}

        public static final int option_color = 0x7f020000;
        public static final int option_color_const = 0x7f020001;
        public static final int option_log_level = 0x7f020002;
        public static final int option_log_size = 0x7f020003;
        public static final int option_scan_tone = 0x7f020004;
        public static final int option_theme = 0x7f020005;
        public static final int option_theme_const = 0x7f020006;
        public static final int option_update_time = 0x7f020007;
    }

    public static final class attr {

        private attr() {}

        public static final int backgroundColor = 0x7f030000;
        public static final int selectedColor = 0x7f030001;
        public static final int spinnerStyle = 0x7f030002;
        public static final int textColor = 0x7f030003;
    }

    public static final class color {

        private color() {}

        public static final int amber = 0x7f040000;
        public static final int amethyst = 0x7f040001;
        public static final int azure = 0x7f040002;
        public static final int black = 0x7f040003;
        public static final int color_default = 0x7f040004;
        public static final int dark_background = 0x7f040005;
        public static final int emerald = 0x7f040006;
        public static final int graphite = 0x7f040007;
        public static final int highcontrast_background = 0x7f040008;
        public static final int light_background = 0x7f040009;
        public static final int light_text = 0x7f04000a;
        public static final int ruby = 0x7f04000b;
        public static final int slate = 0x7f04000c;
        public static final int turquoise = 0x7f04000d;
        public static final int uplift_amber = 0x7f04000e;
        public static final int uplift_amethyst = 0x7f04000f;
        public static final int uplift_azure = 0x7f040010;
        public static final int uplift_dark_background = 0x7f040011;
        public static final int uplift_default = 0x7f040012;
        public static final int uplift_emerald = 0x7f040013;
        public static final int uplift_graphite = 0x7f040014;
        public static final int uplift_highcontrast_background = 0x7f040015;
        public static final int uplift_light_background = 0x7f040016;
        public static final int uplift_ruby = 0x7f040017;
        public static final int uplift_slate = 0x7f040018;
        public static final int uplift_turquoise = 0x7f040019;
        public static final int white = 0x7f04001a;
    }

    public static final class dimen {

        private dimen() {}

        public static final int activity_horizontal_margin = 0x7f050000;
        public static final int activity_vertical_margin = 0x7f050001;
    }

    public static final class drawable {

        private drawable() {}

        public static final int gradient = 0x7f060000;
        public static final int ic_launcher = 0x7f060001;
        public static final int icon_add = 0x7f060002;
        public static final int icon_delete = 0x7f060003;
        public static final int icon_edit = 0x7f060004;
        public static final int icon_mpc = 0x7f060005;
        public static final int icon_pou = 0x7f060006;
        public static final int icon_rad = 0x7f060007;
        public static final int icon_settings = 0x7f060008;
        public static final int icon_sign_out = 0x7f060009;
        public static final int icon_sim = 0x7f06000a;
        public static final int less_than_white = 0x7f06000b;
        public static final int link_button = 0x7f06000c;
        public static final int more_white = 0x7f06000d;
        public static final int new_ic_launcher = 0x7f06000e;
        public static final int new_icon_mpc = 0x7f06000f;
        public static final int new_icon_pou = 0x7f060010;
        public static final int new_icon_rad = 0x7f060011;
        public static final int new_notification = 0x7f060012;
        public static final int notification = 0x7f060013;
        public static final int radiodraw = 0x7f060014;
    }

    public static final class id {

        private id() {}

        public static final int LogoutDaw = 0x7f070000;
        public static final int MPC = 0x7f070001;
        public static final int POU = 0x7f070002;
        public static final int RAD = 0x7f070003;
        public static final int TextView0111 = 0x7f070004;
        public static final int aboutUs = 0x7f070005;
        public static final int aboutUsRelative = 0x7f070006;
        public static final int action_add_mscm_servers = 0x7f070007;
        public static final int action_clearall = 0x7f070008;
        public static final int action_delete_mscm_servers = 0x7f070009;
        public static final int action_edit = 0x7f07000a;
        public static final int action_export_details = 0x7f07000b;
        public static final int action_import_details = 0x7f07000c;
        public static final int action_selectall = 0x7f07000d;
        public static final int action_settings = 0x7f07000e;
        public static final int bottomRow = 0x7f07000f;
        public static final int btn_apply_theme = 0x7f070010;
        public static final int btn_test_connection = 0x7f070011;
        public static final int button_layout = 0x7f070012;
        public static final int darhboardTitle = 0x7f070013;
        public static final int dashboardWebView = 0x7f070014;
        public static final int dataLogin = 0x7f070015;
        public static final int delete = 0x7f070016;
        public static final int deleteLogs = 0x7f070017;
        public static final int developerOptions = 0x7f070018;
        public static final int exportServer = 0x7f070019;
        public static final int grid_image = 0x7f07001a;
        public static final int grid_text = 0x7f07001b;
        public static final int gridview = 0x7f07001c;
        public static final int headerLine = 0x7f07001d;
        public static final int headerLineText = 0x7f07001e;
        public static final int iconInfor = 0x7f07001f;
        public static final int iconInforRow = 0x7f070020;
        public static final int importServer = 0x7f070021;
        public static final int line1 = 0x7f070022;
        public static final int line1l = 0x7f070023;
        public static final int line1r = 0x7f070024;
        public static final int line2 = 0x7f070025;
        public static final int line2l = 0x7f070026;
        public static final int line2r = 0x7f070027;
        public static final int line_appsettings = 0x7f070028;
        public static final int line_others = 0x7f070029;
        public static final int linear_container = 0x7f07002a;
        public static final int ll_container_appsettings = 0x7f07002b;
        public static final int ll_container_default_scan = 0x7f07002c;
        public static final int ll_container_default_theme = 0x7f07002d;
        public static final int ll_container_dev_options = 0x7f07002e;
        public static final int ll_container_logging = 0x7f07002f;
        public static final int ll_container_others = 0x7f070030;
        public static final int ll_container_show_defaulting_message = 0x7f070031;
        public static final int ll_option_container = 0x7f070032;
        public static final int ll_option_container_main = 0x7f070033;
        public static final int ll_radiogroup_container = 0x7f070034;
        public static final int logging = 0x7f070035;
        public static final int loginHomeLayout = 0x7f070036;
        public static final int logoutButton = 0x7f070037;
        public static final int message = 0x7f070038;
        public static final int mpcVersionName = 0x7f070039;
        public static final int mscmDetailsRow = 0x7f07003a;
        public static final int mscmServerEditText = 0x7f07003b;
        public static final int mscmServerLabel = 0x7f07003c;
        public static final int name = 0x7f07003d;
        public static final int negative_button = 0x7f07003e;
        public static final int new_notification = 0x7f07003f;
        public static final int positive_button = 0x7f070040;
        public static final int pouVersionName = 0x7f070041;
        public static final int privacyPolicyRow = 0x7f070042;
        public static final int profileName = 0x7f070043;
        public static final int profileNameEditText = 0x7f070044;
        public static final int profileRow = 0x7f070045;
        public static final int profileRow1 = 0x7f070046;
        public static final int profileRow2 = 0x7f070047;
        public static final int progressBar = 0x7f070048;
        public static final int radVersionName = 0x7f070049;
        public static final int rb_dont_update = 0x7f07004a;
        public static final int rb_remind_me_after = 0x7f07004b;
        public static final int rb_update_now = 0x7f07004c;
        public static final int rg_option_container = 0x7f07004d;
        public static final int rl_container_appsettings = 0x7f07004e;
        public static final int rl_container_appsettings_appzoom = 0x7f07004f;
        public static final int rl_container_appsettings_barcodescansound = 0x7f070050;
        public static final int rl_container_appsettings_defaultmessagingoptions = 0x7f070051;
        public static final int rl_container_appsettings_logging = 0x7f070052;
        public static final int rl_container_appsettings_serverdetails = 0x7f070053;
        public static final int rl_container_appsettings_themes = 0x7f070054;
        public static final int rl_container_default_bad_scan = 0x7f070055;
        public static final int rl_container_default_color = 0x7f070056;
        public static final int rl_container_default_good_scan = 0x7f070057;
        public static final int rl_container_default_scan = 0x7f070058;
        public static final int rl_container_default_theme = 0x7f070059;
        public static final int rl_container_default_themes = 0x7f07005a;
        public static final int rl_container_dev_options = 0x7f07005b;
        public static final int rl_container_dev_options_ssl = 0x7f07005c;
        public static final int rl_container_logging = 0x7f07005d;
        public static final int rl_container_logging_log_level = 0x7f07005e;
        public static final int rl_container_logging_max_log_size = 0x7f07005f;
        public static final int rl_container_others = 0x7f070060;
        public static final int rl_container_others_developeroptions = 0x7f070061;
        public static final int rl_container_show_defaulting_message = 0x7f070062;
        public static final int rl_container_toggle_popup_group = 0x7f070063;
        public static final int rl_header_container = 0x7f070064;
        public static final int rl_option_time_container = 0x7f070065;
        public static final int rl_title_container = 0x7f070066;
        public static final int rl_title_container_appsettings = 0x7f070067;
        public static final int rl_title_container_others = 0x7f070068;
        public static final int saveServer = 0x7f070069;
        public static final int sendToEmail = 0x7f07006a;
        public static final int server_list = 0x7f07006b;
        public static final int serverlist = 0x7f07006c;
        public static final int settingsButton = 0x7f07006d;
        public static final int shellVersionName = 0x7f07006e;
        public static final int spn_bad_scan_tone = 0x7f07006f;
        public static final int spn_color = 0x7f070070;
        public static final int spn_good_scan_tone = 0x7f070071;
        public static final int spn_logging_log_level = 0x7f070072;
        public static final int spn_logging_log_size = 0x7f070073;
        public static final int spn_theme = 0x7f070074;
        public static final int spn_time = 0x7f070075;
        public static final int sw_dev_options_ssl_certificate = 0x7f070076;
        public static final int sw_show_defaulting_message = 0x7f070077;
        public static final int termOfUse = 0x7f070078;
        public static final int termOfUseRow = 0x7f070079;
        public static final int textViewSpinnerItem = 0x7f07007a;
        public static final int title = 0x7f07007b;
        public static final int tou_privacy_policy_webview = 0x7f07007c;
        public static final int tv_appsettings_appzoom = 0x7f07007d;
        public static final int tv_appsettings_barcodescansound = 0x7f07007e;
        public static final int tv_appsettings_defaultmessagingoptions = 0x7f07007f;
        public static final int tv_appsettings_logging = 0x7f070080;
        public static final int tv_appsettings_serverdetails = 0x7f070081;
        public static final int tv_appsettings_themes = 0x7f070082;
        public static final int tv_default_bad_scan = 0x7f070083;
        public static final int tv_default_color = 0x7f070084;
        public static final int tv_default_good_scan = 0x7f070085;
        public static final int tv_default_theme = 0x7f070086;
        public static final int tv_logging_log_level = 0x7f070087;
        public static final int tv_logging_max_log_size = 0x7f070088;
        public static final int tv_others_developeroptions = 0x7f070089;
        public static final int tv_title_appsettings = 0x7f07008a;
        public static final int tv_title_header = 0x7f07008b;
        public static final int tv_title_others = 0x7f07008c;
        public static final int update = 0x7f07008d;
        public static final int updateNowTextButton = 0x7f07008e;
        public static final int verionNameRow = 0x7f07008f;
        public static final int webview = 0x7f070090;
    }

    public static final class layout {

        private layout() {}

        public static final int activity_about = 0x7f080000;
        public static final int activity_add_server = 0x7f080001;
        public static final int activity_barcode_scan_sound = 0x7f080002;
        public static final int activity_dashboard = 0x7f080003;
        public static final int activity_default_messaging_options = 0x7f080004;
        public static final int activity_developer_options = 0x7f080005;
        public static final int activity_home = 0x7f080006;
        public static final int activity_list_servers = 0x7f080007;
        public static final int activity_logging = 0x7f080008;
        public static final int activity_logging_settings = 0x7f080009;
        public static final int activity_main = 0x7f08000a;
        public static final int activity_server_details = 0x7f08000b;
        public static final int activity_settings = 0x7f08000c;
        public static final int activity_sso_webview = 0x7f08000d;
        public static final int activity_themes = 0x7f08000e;
        public static final int activity_tou_and_privacy_policy_viewer = 0x7f08000f;
        public static final int activity_update_server = 0x7f080010;
        public static final int custom_dialog = 0x7f080011;
        public static final int custom_dialog_spinner = 0x7f080012;
        public static final int custom_spinner_item = 0x7f080013;
        public static final int dialog_dashboard_update = 0x7f080014;
        public static final int grid_item = 0x7f080015;
        public static final int row_item_servers = 0x7f080016;
    }

    public static final class menu {

        private menu() {}

        public static final int about = 0x7f090000;

        public static final int add_server = 0x7f090001;

        public static final int dashboard = 0x7f090002;

        public static final int home = 0x7f090003;

        public static final int list_servers = 0x7f090004;

        public static final int logging = 0x7f090005;

        public static final int main = 0x7f090006;

        public static final int update_server = 0x7f090007;
    }

    public static final class string {

        private string() {}

        public static final int about_us = 0x7f0a0000;
        public static final int about_us_copyright = 0x7f0a0001;
        public static final int action_settings = 0x7f0a0002;
        public static final int app_label = 0x7f0a0003;
        public static final int app_name = 0x7f0a0004;
        public static final int app_name_new = 0x7f0a0005;
        public static final int apply_label = 0x7f0a0006;
        public static final int button_cancel = 0x7f0a0007;
        public static final int button_no = 0x7f0a0008;
        public static final int button_ok = 0x7f0a0009;
        public static final int button_settings = 0x7f0a000a;
        public static final int button_signout = 0x7f0a000b;
        public static final int button_test_connection = 0x7f0a000c;
        public static final int button_update = 0x7f0a000d;
        public static final int button_update_now = 0x7f0a000e;
        public static final int button_yes = 0x7f0a000f;
        public static final int close = 0x7f0a0010;
        public static final int color_label = 0x7f0a0011;
        public static final int config_enabled_description = 0x7f0a0012;
        public static final int config_enabled_title = 0x7f0a0013;
        public static final int connection_failed = 0x7f0a0014;
        public static final int connection_forbidden = 0x7f0a0015;
        public static final int connection_success = 0x7f0a0016;
        public static final int default_bad_scan = 0x7f0a0017;
        public static final int default_good_scan = 0x7f0a0018;
        public static final int detected_old_packages_error_message = 0x7f0a0019;
        public static final int developer_option_text_guide = 0x7f0a001a;
        public static final int file_name = 0x7f0a001b;
        public static final int file_provider_authority = 0x7f0a001c;
        public static final int get_time = 0x7f0a001d;
        public static final int hello_world = 0x7f0a001e;
        public static final int help_ctx_barcode_scan = 0x7f0a001f;
        public static final int help_ctx_logging = 0x7f0a0020;
        public static final int insufficient_permission = 0x7f0a0021;
        public static final int label_app_settings = 0x7f0a0022;
        public static final int label_dialog_dont_update = 0x7f0a0023;
        public static final int label_dialog_remind_me_after = 0x7f0a0024;
        public static final int label_dialog_update_now = 0x7f0a0025;
        public static final int label_log_level = 0x7f0a0026;
        public static final int label_logging = 0x7f0a0027;
        public static final int label_max_log_size = 0x7f0a0028;
        public static final int label_mscm_server = 0x7f0a0029;
        public static final int label_others = 0x7f0a002a;
        public static final int label_public_key = 0x7f0a002b;
        public static final int label_secret_key = 0x7f0a002c;
        public static final int label_server_details = 0x7f0a002d;
        public static final int label_server_name = 0x7f0a002e;
        public static final int label_server_setting = 0x7f0a002f;
        public static final int menu_add = 0x7f0a0030;
        public static final int menu_add_mscm_server = 0x7f0a0031;
        public static final int menu_delete = 0x7f0a0032;
        public static final int menu_delete_logs = 0x7f0a0033;
        public static final int menu_edit = 0x7f0a0034;
        public static final int menu_export_details = 0x7f0a0035;
        public static final int menu_import_details = 0x7f0a0036;
        public static final int menu_save = 0x7f0a0037;
        public static final int menu_send_to_email = 0x7f0a0038;
        public static final int message_app_not_installed = 0x7f0a0039;
        public static final int message_are_you_sure_you_want_to_logout = 0x7f0a003a;
        public static final int message_are_you_sure_you_want_to_logout_and_discard = 0x7f0a003b;
        public static final int message_check_external_writable = 0x7f0a003c;
        public static final int message_check_permission = 0x7f0a003d;
        public static final int message_connection_failed = 0x7f0a003e;
        public static final int message_connection_success = 0x7f0a003f;
        public static final int message_delete_server = 0x7f0a0040;
        public static final int message_discard = 0x7f0a0041;
        public static final int message_downloading = 0x7f0a0042;
        public static final int message_downloading_apk = 0x7f0a0043;
        public static final int message_enter_mscmserver = 0x7f0a0044;
        public static final int message_enter_new_mscm_details = 0x7f0a0045;
        public static final int message_enter_public_key = 0x7f0a0046;
        public static final int message_enter_secret_key = 0x7f0a0047;
        public static final int message_enter_server_name = 0x7f0a0048;
        public static final int message_enter_valid_url = 0x7f0a0049;
        public static final int message_error_downloading = 0x7f0a004a;
        public static final int message_error_reading_mscmserver_file = 0x7f0a004b;
        public static final int message_export_cancel = 0x7f0a004c;
        public static final int message_export_confirmation = 0x7f0a004d;
        public static final int message_export_failed = 0x7f0a004e;
        public static final int message_export_load_confirmation = 0x7f0a004f;
        public static final int message_export_load_success = 0x7f0a0050;
        public static final int message_export_success = 0x7f0a0051;
        public static final int message_file_does_not_exist = 0x7f0a0052;
        public static final int message_file_read_corrupt = 0x7f0a0053;
        public static final int message_file_read_error = 0x7f0a0054;
        public static final int message_file_read_no_server = 0x7f0a0055;
        public static final int message_file_read_popup = 0x7f0a0056;
        public static final int message_finishing = 0x7f0a0057;
        public static final int message_import_cancel = 0x7f0a0058;
        public static final int message_import_confirmation = 0x7f0a0059;
        public static final int message_import_failed = 0x7f0a005a;
        public static final int message_import_load_confirmation = 0x7f0a005b;
        public static final int message_import_success = 0x7f0a005c;
        public static final int message_internet_offline = 0x7f0a005d;
        public static final int message_permission_deny_definitely = 0x7f0a005e;
        public static final int message_permission_deny_once = 0x7f0a005f;
        public static final int message_please_wait = 0x7f0a0060;
        public static final int message_required_fields = 0x7f0a0061;
        public static final int message_saving_failed = 0x7f0a0062;
        public static final int message_sec_plugin_error = 0x7f0a0063;
        public static final int message_server_connection_failed = 0x7f0a0064;
        public static final int message_server_details_already_exists = 0x7f0a0065;
        public static final int message_settings_feature_not_available = 0x7f0a0066;
        public static final int message_signout_problem = 0x7f0a0067;
        public static final int mobile_par_and_cycle_counting = 0x7f0a0068;
        public static final int mpc = 0x7f0a0069;
        public static final int mscm_servers_file_name = 0x7f0a006a;
        public static final int mscm_servers_invalid_field_values = 0x7f0a006b;
        public static final int mscm_servers_non_unique = 0x7f0a006c;
        public static final int mscm_shell = 0x7f0a006d;
        public static final int msg_browser_is_still_running_on_older_version = 0x7f0a006e;
        public static final int object_key_endpoint = 0x7f0a006f;
        public static final int object_key_mscm_server = 0x7f0a0070;
        public static final int object_key_profile_name = 0x7f0a0071;
        public static final int object_key_public_key = 0x7f0a0072;
        public static final int object_key_secret_key = 0x7f0a0073;
        public static final int object_key_server = 0x7f0a0074;
        public static final int object_server_details_mimetype = 0x7f0a0075;
        public static final int option_color_amber = 0x7f0a0076;
        public static final int option_color_amethyst = 0x7f0a0077;
        public static final int option_color_azure = 0x7f0a0078;
        public static final int option_color_default = 0x7f0a0079;
        public static final int option_color_emerald = 0x7f0a007a;
        public static final int option_color_graphite = 0x7f0a007b;
        public static final int option_color_ruby = 0x7f0a007c;
        public static final int option_color_slate = 0x7f0a007d;
        public static final int option_color_turquoise = 0x7f0a007e;
        public static final int option_log_debug = 0x7f0a007f;
        public static final int option_log_error = 0x7f0a0080;
        public static final int option_log_info = 0x7f0a0081;
        public static final int option_log_none = 0x7f0a0082;
        public static final int option_log_size_0_5 = 0x7f0a0083;
        public static final int option_log_size_1 = 0x7f0a0084;
        public static final int option_log_size_2 = 0x7f0a0085;
        public static final int option_log_warning = 0x7f0a0086;
        public static final int option_scan_tone_high = 0x7f0a0087;
        public static final int option_scan_tone_low = 0x7f0a0088;
        public static final int option_scan_tone_none = 0x7f0a0089;
        public static final int option_scan_tone_three = 0x7f0a008a;
        public static final int option_theme_soho_dark = 0x7f0a008b;
        public static final int option_theme_soho_high_contrast = 0x7f0a008c;
        public static final int option_theme_soho_light = 0x7f0a008d;
        public static final int option_theme_uplift_dark = 0x7f0a008e;
        public static final int option_theme_uplift_high_contrast = 0x7f0a008f;
        public static final int option_theme_uplift_light = 0x7f0a0090;
        public static final int option_time_12_hours = 0x7f0a0091;
        public static final int option_time_1_day = 0x7f0a0092;
        public static final int option_time_3_days = 0x7f0a0093;
        public static final int package_name_android_mpc_old = 0x7f0a0094;
        public static final int package_name_android_pou_old = 0x7f0a0095;
        public static final int package_name_android_rad_old = 0x7f0a0096;
        public static final int package_name_android_shell_old = 0x7f0a0097;
        public static final int password = 0x7f0a0098;
        public static final int point_of_use = 0x7f0a0099;
        public static final int pou = 0x7f0a009a;
        public static final int privacy_policy = 0x7f0a009b;
        public static final int profile_config_description = 0x7f0a009c;
        public static final int profile_config_title = 0x7f0a009d;
        public static final int profile_name_description = 0x7f0a009e;
        public static final int profile_name_title = 0x7f0a009f;
        public static final int profile_server_url_description = 0x7f0a00a0;
        public static final int profile_server_url_title = 0x7f0a00a1;
        public static final int profiles_description = 0x7f0a00a2;
        public static final int profiles_title = 0x7f0a00a3;
        public static final int rad = 0x7f0a00a4;
        public static final int receiving_and_delivery = 0x7f0a00a5;
        public static final int reset_timer = 0x7f0a00a6;
        public static final int return_success = 0x7f0a00a7;
        public static final int settings_default_messaging_options = 0x7f0a00a8;
        public static final int settings_show_defaulting_message = 0x7f0a00a9;
        public static final int settings_show_defaulting_message_header = 0x7f0a00aa;
        public static final int sign_in = 0x7f0a00ab;
        public static final int signing_out = 0x7f0a00ac;
        public static final int sim = 0x7f0a00ad;
        public static final int soap_action = 0x7f0a00ae;
        public static final int ssl_certificate_is_invalid = 0x7f0a00af;
        public static final int ssl_certificate_validation = 0x7f0a00b0;
        public static final int ssl_exception = 0x7f0a00b1;
        public static final int system_management_service = 0x7f0a00b2;
        public static final int terms_of_use = 0x7f0a00b3;
        public static final int themes_hint_text = 0x7f0a00b4;
        public static final int title_activity_add_server = 0x7f0a00b5;
        public static final int title_activity_barcode_scan_sound = 0x7f0a00b6;
        public static final int title_activity_dashboard = 0x7f0a00b7;
        public static final int title_activity_developer_options = 0x7f0a00b8;
        public static final int title_activity_list_servers = 0x7f0a00b9;
        public static final int title_activity_logging = 0x7f0a00ba;
        public static final int title_activity_profiles = 0x7f0a00bb;
        public static final int title_activity_settings = 0x7f0a00bc;
        public static final int title_activity_theme = 0x7f0a00bd;
        public static final int title_activity_update_server = 0x7f0a00be;
        public static final int title_dialog_update_now = 0x7f0a00bf;
        public static final int title_file_chooser = 0x7f0a00c0;
        public static final int url_requires_a_username_and_password = 0x7f0a00c1;
        public static final int username = 0x7f0a00c2;
        public static final int you_session_has_timed_out = 0x7f0a00c3;
        public static final int your_session_will_timeout_in_x_seconds = 0x7f0a00c4;
    }

    public static final class style {

        private style() {}

        public static final int AppBaseTheme = 0x7f0b0000;
        public static final int AppTheme = 0x7f0b0001;
        public static final int MyActionBar = 0x7f0b0002;
        public static final int OverFlow = 0x7f0b0003;
        public static final int Theme_Material_Light = 0x7f0b0004;
        public static final int Theme_SOHO_DARK_AMBER = 0x7f0b0005;
        public static final int Theme_SOHO_DARK_AMETHYST = 0x7f0b0006;
        public static final int Theme_SOHO_DARK_AZURE = 0x7f0b0007;
        public static final int Theme_SOHO_DARK_DEFAULT = 0x7f0b0008;
        public static final int Theme_SOHO_DARK_EMERALD = 0x7f0b0009;
        public static final int Theme_SOHO_DARK_GRAPHITE = 0x7f0b000a;
        public static final int Theme_SOHO_DARK_RUBY = 0x7f0b000b;
        public static final int Theme_SOHO_DARK_SLATE = 0x7f0b000c;
        public static final int Theme_SOHO_DARK_TURQUOISE = 0x7f0b000d;
        public static final int Theme_SOHO_HIGH_CONTRAST_AMBER = 0x7f0b000e;
        public static final int Theme_SOHO_HIGH_CONTRAST_AMETHYST = 0x7f0b000f;
        public static final int Theme_SOHO_HIGH_CONTRAST_AZURE = 0x7f0b0010;
        public static final int Theme_SOHO_HIGH_CONTRAST_DEFAULT = 0x7f0b0011;
        public static final int Theme_SOHO_HIGH_CONTRAST_EMERALD = 0x7f0b0012;
        public static final int Theme_SOHO_HIGH_CONTRAST_GRAPHITE = 0x7f0b0013;
        public static final int Theme_SOHO_HIGH_CONTRAST_RUBY = 0x7f0b0014;
        public static final int Theme_SOHO_HIGH_CONTRAST_SLATE = 0x7f0b0015;
        public static final int Theme_SOHO_HIGH_CONTRAST_TURQUOISE = 0x7f0b0016;
        public static final int Theme_SOHO_LIGHT_AMBER = 0x7f0b0017;
        public static final int Theme_SOHO_LIGHT_AMETHYST = 0x7f0b0018;
        public static final int Theme_SOHO_LIGHT_AZURE = 0x7f0b0019;
        public static final int Theme_SOHO_LIGHT_DEFAULT = 0x7f0b001a;
        public static final int Theme_SOHO_LIGHT_EMERALD = 0x7f0b001b;
        public static final int Theme_SOHO_LIGHT_GRAPHITE = 0x7f0b001c;
        public static final int Theme_SOHO_LIGHT_RUBY = 0x7f0b001d;
        public static final int Theme_SOHO_LIGHT_SLATE = 0x7f0b001e;
        public static final int Theme_SOHO_LIGHT_TURQUOISE = 0x7f0b001f;
        public static final int Theme_UPLIFT_DARK_AMBER = 0x7f0b0020;
        public static final int Theme_UPLIFT_DARK_AMETHYST = 0x7f0b0021;
        public static final int Theme_UPLIFT_DARK_AZURE = 0x7f0b0022;
        public static final int Theme_UPLIFT_DARK_DEFAULT = 0x7f0b0023;
        public static final int Theme_UPLIFT_DARK_EMERALD = 0x7f0b0024;
        public static final int Theme_UPLIFT_DARK_GRAPHITE = 0x7f0b0025;
        public static final int Theme_UPLIFT_DARK_RUBY = 0x7f0b0026;
        public static final int Theme_UPLIFT_DARK_SLATE = 0x7f0b0027;
        public static final int Theme_UPLIFT_DARK_TURQUOISE = 0x7f0b0028;
        public static final int Theme_UPLIFT_HIGH_CONTRAST_AMBER = 0x7f0b0029;
        public static final int Theme_UPLIFT_HIGH_CONTRAST_AMETHYST = 0x7f0b002a;
        public static final int Theme_UPLIFT_HIGH_CONTRAST_AZURE = 0x7f0b002b;
        public static final int Theme_UPLIFT_HIGH_CONTRAST_DEFAULT = 0x7f0b002c;
        public static final int Theme_UPLIFT_HIGH_CONTRAST_EMERALD = 0x7f0b002d;
        public static final int Theme_UPLIFT_HIGH_CONTRAST_GRAPHITE = 0x7f0b002e;
        public static final int Theme_UPLIFT_HIGH_CONTRAST_RUBY = 0x7f0b002f;
        public static final int Theme_UPLIFT_HIGH_CONTRAST_SLATE = 0x7f0b0030;
        public static final int Theme_UPLIFT_HIGH_CONTRAST_TURQUOISE = 0x7f0b0031;
        public static final int Theme_UPLIFT_LIGHT_AMBER = 0x7f0b0032;
        public static final int Theme_UPLIFT_LIGHT_AMETHYST = 0x7f0b0033;
        public static final int Theme_UPLIFT_LIGHT_AZURE = 0x7f0b0034;
        public static final int Theme_UPLIFT_LIGHT_DEFAULT = 0x7f0b0035;
        public static final int Theme_UPLIFT_LIGHT_EMERALD = 0x7f0b0036;
        public static final int Theme_UPLIFT_LIGHT_GRAPHITE = 0x7f0b0037;
        public static final int Theme_UPLIFT_LIGHT_RUBY = 0x7f0b0038;
        public static final int Theme_UPLIFT_LIGHT_SLATE = 0x7f0b0039;
        public static final int Theme_UPLIFT_LIGHT_TURQUOISE = 0x7f0b003a;
        public static final int header_background_amber = 0x7f0b003b;
        public static final int header_background_amethyst = 0x7f0b003c;
        public static final int header_background_azure = 0x7f0b003d;
        public static final int header_background_default = 0x7f0b003e;
        public static final int header_background_emerald = 0x7f0b003f;
        public static final int header_background_graphite = 0x7f0b0040;
        public static final int header_background_ruby = 0x7f0b0041;
        public static final int header_background_slate = 0x7f0b0042;
        public static final int header_background_turquoise = 0x7f0b0043;
        public static final int header_background_uplift_amber = 0x7f0b0044;
        public static final int header_background_uplift_amethyst = 0x7f0b0045;
        public static final int header_background_uplift_azure = 0x7f0b0046;
        public static final int header_background_uplift_default = 0x7f0b0047;
        public static final int header_background_uplift_emerald = 0x7f0b0048;
        public static final int header_background_uplift_graphite = 0x7f0b0049;
        public static final int header_background_uplift_ruby = 0x7f0b004a;
        public static final int header_background_uplift_slate = 0x7f0b004b;
        public static final int header_background_uplift_turquoise = 0x7f0b004c;
        public static final int spinner_item_soho_dark = 0x7f0b004d;
        public static final int spinner_item_soho_high_contrast = 0x7f0b004e;
        public static final int spinner_item_soho_light = 0x7f0b004f;
        public static final int spinner_item_uplift_dark = 0x7f0b0050;
        public static final int spinner_item_uplift_high_contrast = 0x7f0b0051;
        public static final int spinner_item_uplift_light = 0x7f0b0052;
    }

    public static final class xml {

        private xml() {}

        public static final int app_restrictions = 0x7f0c0000;
        public static final int file_provider_paths = 0x7f0c0001;
    }
}
