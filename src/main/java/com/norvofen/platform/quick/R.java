package com.norvofen.platform.quick;

/**
 * 资源索引
 */
public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int qk_game_load01 = 2131034149;
        public static final int qk_game_load02 = 2131034150;
        public static final int qk_game_load03 = 2131034151;
        public static final int qk_game_load04 = 2131034152;
        public static final int qk_game_load05 = 2131034153;
        public static final int qk_game_load06 = 2131034154;
        public static final int qk_game_load07 = 2131034155;
        public static final int qk_game_load08 = 2131034156;
        public static final int qk_game_loadbg = 2131034157;
        public static final int qk_game_loading = 2131034158;

        private drawable() {
        }
    }

    public static final class id {
        public static final int qk_img_loading = 2131099731;

        private id() {
        }
    }

    public static final class layout {
        public static final int qk_game_view_loading = 2131230742;

        private layout() {
        }
    }

    public static final class xml {
        public static final int quick_file_paths = 2131558402;

        private xml() {
        }
    }

    public static final class style {
        public static final int qk_game_style_loading = 2131427360;

        private style() {

        }
    }
}
