package com.bytedance.common.utility;

public final class R {
    public static final class string {
        public final static int hours_ago = 0x7f0f00af;
        public final static int just_now = 0x7f0f00b9;
        public final static int minutes_ago = 0x7f0f00dd;

        private string() {
        }
    }

    public static final class dimen {
        public final static int mohist_utility_large_pad_min_height = 0x7f07016e;
        public final static int mohist_utility_large_pad_min_width = 0x7f07016f;

        private dimen() {
        }
    }
}
