package org.afree;

public final class R {

    public static final class color {
        public static final int color0 = 2131099648;
        public static final int color1 = 2131099649;
        public static final int color2 = 2131099650;
        public static final int color3 = 2131099651;
        public static final int color4 = 2131099652;
        public static final int color5 = 2131099653;
        public static final int color6 = 2131099654;
        public static final int color7 = 2131099655;
        public static final int white = 2131099656;
    }

    public static final class drawable {
        public static final int icon = 2130837516;
    }

    public static final class layout {
        public static final int main = 2130903078;
    }

    public static final class string {
        public static final int app_name = 2131165184;
    }
}
