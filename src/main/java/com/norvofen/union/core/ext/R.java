package com.norvofen.union.core.ext;

/**
 * 资源索引
 */
public final class R {
    private R() {

    }

    public static final class id {
        public static final int norvofen_wait_img_loading = 0x7f06003e;
        private id() {
        }
    }

    public static final class drawable {
        public static final int norvofen_wait_load00 = 0x7f050002;
        public static final int norvofen_wait_load01 = 0x7f050003;
        public static final int norvofen_wait_load02 = 0x7f050004;
        public static final int norvofen_wait_load03 = 0x7f050005;
        public static final int norvofen_wait_load04 = 0x7f050006;
        public static final int norvofen_wait_load05 = 0x7f050007;
        public static final int norvofen_wait_load06 = 0x7f050008;
        public static final int norvofen_wait_load07 = 0x7f050009;
        public static final int norvofen_wait_load08 = 0x7f05000a;
        public static final int norvofen_wait_load09 = 0x7f05000b;
        public static final int norvofen_wait_load10 = 0x7f05000c;
        public static final int norvofen_wait_loadbg = 0x7f05000d;
        public static final int norvofen_wait_loading = 0x7f05000e;
        private drawable() {
        }
    }

    public static final class layout {
        public static final int norvofen_wait_view_loading = 0x7f080001;
        private layout() {
        }
    }

    public static final class style {
        public static final int norvofen_wait_style_loading = 0x7f0b001e;

        private style() {

        }
    }

    public static final class string {
        public static final int message_error_storage = 0x7f0a0005;
        public static final int message_install_always_failed = 0x7f0a0006;
        public static final int message_install_cancel = 0x7f0a0007;
        public static final int message_install_setting = 0x7f0a0008;
        public static final int message_install_storage_failed = 0x7f0a0009;
        public static final int message_install_title_dialog = 0x7f0a000a;
        public static final int message_overlay_always_failed = 0x7f0a000b;
        public static final int message_overlay_cancel = 0x7f0a000c;
        public static final int message_overlay_setting = 0x7f0a000d;
        public static final int message_overlay_title_dialog = 0x7f0a000e;
        public static final int message_permission_always_deined = 0x7f0a000f;
        public static final int message_permission_always_failed = 0x7f0a0010;
        public static final int message_permission_cancel = 0x7f0a0011;
        public static final int message_permission_exit = 0x7f0a0012;
        public static final int message_permission_necessary_miss = 0x7f0a0013;
        public static final int message_permission_rationale = 0x7f0a0014;
        public static final int message_permission_resume = 0x7f0a0015;
        public static final int message_permission_setting = 0x7f0a0016;
        public static final int message_permission_title_dialog = 0x7f0a0017;
        public static final int permission_name_activity_recognition = 0x7f0a0020;
        public static final int permission_name_calendar = 0x7f0a0021;
        public static final int permission_name_call_log = 0x7f0a0022;
        public static final int permission_name_camera = 0x7f0a0023;
        public static final int permission_name_contacts = 0x7f0a0024;
        public static final int permission_name_location = 0x7f0a0025;
        public static final int permission_name_microphone = 0x7f0a0026;
        public static final int permission_name_phone = 0x7f0a0027;
        public static final int permission_name_sensors = 0x7f0a0028;
        public static final int permission_name_sms = 0x7f0a0029;
        public static final int permission_name_storage = 0x7f0a002a;

        private string() {
        }
    }

    public static final class xml {
        public static final int netsdk_file_paths = 0x7f0d0000;

        private xml() {
        }
    }
}
