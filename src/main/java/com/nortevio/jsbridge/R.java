package com.nortevio.jsbridge;

public final class R {
    private R() {
        // To prohibit instantiation
    }

    public static final class string {
        public static final int app_name = 0x7f110062;
        private string() {
            // To prohibit instantiation
        }
    }
}
