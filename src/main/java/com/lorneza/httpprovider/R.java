package com.lorneza.httpprovider;

public final class R {
    private R() {
    }

    public static final class string {

        public static final int app_name = 0x7f110062;

        private string() {
        }
    }
}
