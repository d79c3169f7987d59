package com.nortevio.support.core.ui;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int checked = 0x7f0400d6;
        public static final int checkedImage = 0x7f0400dd;
        public static final int uncheckedImage = 0x7f0404e4;
    }

    public static final class color {
        private color() {
        }

        public static final int bg_btn_no_pressed_color = 0x7f06006f;
        public static final int bg_btn_pressed_color = 0x7f060070;
        public static final int btn_dialog_negative_normal = 0x7f06008b;
        public static final int btn_dialog_negative_pressed = 0x7f06008c;
        public static final int btn_dialog_positive_normal = 0x7f06008d;
        public static final int btn_dialog_positive_pressed = 0x7f06008e;
        public static final int theme_accent = 0x7f0603d6;
        public static final int theme_default_primary = 0x7f0603d7;
        public static final int theme_window_background = 0x7f0603d8;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int common_title_height = 0x7f070072;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int checkbox_checked = 0x7f080262;
        public static final int checkbox_unchecked = 0x7f080264;
        public static final int clearable_edit_text_close = 0x7f08026a;
        public static final int ic_action_previous = 0x7f0803d3;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f110062;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] CheckView = {
                0x7f0400d6, 0x7f0400dd, 0x7f0404e4
        };
        public static final int CheckView_checked = 0;
        public static final int CheckView_checkedImage = 1;
        public static final int CheckView_uncheckedImage = 2;
    }
}
