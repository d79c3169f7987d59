package com.nortevio.updateapp;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ic_launcher = 0x7f080455;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f110062;
        public static final int check_up_tip = 0x7f11009f;
        public static final int checking_failed = 0x7f1100a0;
        public static final int checking_up_tip = 0x7f1100a1;
        public static final int click_for_install = 0x7f1100a9;
        public static final int connect_error = 0x7f1100b5;
        public static final int download_complete = 0x7f1100ce;
        public static final int download_failed = 0x7f1100cf;
        public static final int downloading = 0x7f1100d0;
        public static final int have_new_version = 0x7f11013b;
        public static final int ignore = 0x7f110165;
        public static final int no_need_update = 0x7f110213;
        public static final int update = 0x7f11041e;
        public static final int update_download_cancel = 0x7f11041f;
        public static final int update_download_continue = 0x7f110420;
        public static final int update_download_downloading = 0x7f110421;
        public static final int update_download_hint = 0x7f110422;
        public static final int update_download_no_wifi_hint = 0x7f110423;
        public static final int update_download_not_network = 0x7f110424;
    }

    public static final class style {
        private style() {
        }

        public static final int UpdateActivityTheme = 0x7f120243;
    }

    public static final class xml {
        private xml() {
        }

        public static final int file_paths = 0x7f140002;
    }
}
