package com.kk.demo.myapplication;

public final class R {
    private R() {}
    public static final class color {
        private color() {}

        public static int bg_color = 2131034145;
        public static int black = 2131034146;
        public static int blue = 2131034147;
        public static int blue_dark = 2131034148;
        public static int color_red = 2131034162;
        public static int font_color = 2131034207;
        public static int gray_color = 2131034210;
        public static int label_color = 2131034213;
        public static int orange_color = 2131034682;
        public static int white = 2131034709;
    }

    public static final class dimen {
        private dimen() {}

        public static int jiao_label_size = 2131099807;
        public static int label_size = 2131099808;
    }

    public static final class drawable {
        private drawable() {}

        public static int bg_fg = 2131165271;
        public static int icon_bg = 2131165294;
        public static int input_bg = 2131165295;
        public static int orange_bg = 2131165337;
        public static int selector_elevation = 2131165338;
        public static int white_bg = 2131165344;
    }

    public static final class id {
        private id() {}

        public static int bjTime = 2131230812;
        public static int btnClear = 2131230819;
        public static int btnClick = 2131230820;
        public static int btnConfirm = 2131230821;
        public static int btnRefresh = 2131230822;
        public static int btnToSec = 2131230823;
        public static int etJdu = 2131230907;
        public static int etJmin = 2131230908;
        public static int etJsec = 2131230909;
        public static int etWdu = 2131230910;
        public static int etWmin = 2131230911;
        public static int etWsec = 2131230912;
        public static int etZone = 2131230913;
        public static int ivArrow = 2131230961;
        public static int jzTime = 2131230964;
        public static int latlon = 2131230966;
        public static int llSelfView = 2131230976;
        public static int newWdTime = 2131231044;
        public static int tvDes2 = 2131231196;
        public static int tvHaiba = 2131231197;
        public static int tvJD = 2131231198;
        public static int tvJDReal = 2131231199;
        public static int tvMJD = 2131231200;
        public static int tvMJDReal = 2131231201;
        public static int tvMoonDown = 2131231202;
        public static int tvMoonH = 2131231203;
        public static int tvMoonL = 2131231204;
        public static int tvMoonTran = 2131231205;
        public static int tvMoonUp = 2131231206;
        public static int tvSelectDate = 2131231207;
        public static int tvSelectTime = 2131231208;
        public static int tvSunDown = 2131231209;
        public static int tvSunH = 2131231210;
        public static int tvSunL = 2131231211;
        public static int tvSunTran = 2131231212;
        public static int tvSunUp = 2131231213;
        public static int tvTitle1 = 2131231214;
        public static int tvTitle2 = 2131231215;
        public static int tvTitle3 = 2131231216;
        public static int tvTitle4 = 2131231217;
        public static int tvZoneNum = 2131231218;
        public static int tvdfpSun = 2131231219;
        public static int tvdfstar = 2131231220;
        public static int tvdfzSun = 2131231221;
        public static int tvlanlog = 2131231222;
        public static int tvtimeDiff = 2131231223;
        public static int wdTime = 2131231242;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 2131427356;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131492865;
        public static int icon_arrow_down = 2131492866;
        public static int icon_arrow_right = 2131492867;
        public static int icon_arrow_up = 2131492868;
    }

    public static final class string {
        private string() {}
        public static int app_name = 2131623964;
    }

    public static final class style {
        private style() {}
        public static int Base_Theme_MyApplication = 2131689588;
        public static int Theme_MyApplication = 2131690052;
        public static int commonBtnStyle = 2131690499;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2131820544;
        public static int data_extraction_rules = 2131820545;
    }
}
