package com.zenbefen.android.widget;

public final class R {
    public static final class color {
        public static final int transparent = 0x7f060009;
    }
}
