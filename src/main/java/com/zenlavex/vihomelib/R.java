package com.zenlavex.vihomelib;

public final class R {
    public static final class attr {
        public static final int centerText = 2130772074;
        public static final int arrow = 2130772078;
        public static final int rightDrawableLeft = 2130772075;
        public static final int typeBg = 2130772040;
        public static final int rightText = 2130772077;
        public static final int tabSelectedIcon  = 2130772146;
        public static final int icon = 2130771971;
        public static final int title = 2130771972;
        public static final int rightDrawableRight  = 2130772076;
        public static final int leftDrawableLeft = 2130772071;
        public static final int leftDrawableRight = 2130772072;
        public static final int leftText = 2130772073;
        public static final int tabNormalIcon  = 2130772145;
        public static final int tabName  = 2130772147;
        public static final int alignmentMode  = 2130772029;
        public static final int rowCount  = 2130772026;
        public static final int left = 2130772086;
        public static final int text = 2130772079;
        public static final int tips  = 2130772141;
        public static final int titleTV  = 2130772070;
        public static final int layout_column  = 2130772035;
        public static final int left_img  = 2130772020;
        public static final int orientation  = 2130772025;
        public static final int layout_row  = 2130772032;
        public static final int layout_rowSpan  = 2130772033;
        public static final int useDefaultMargins  = 2130772028;
        public static final int rb_duration  = 2130772109;
        public static final int right  = 2130772088;
        public static final int maxLenth  = 2130772021;
        public static final int layout_columnWeight  = 2130772037;
        public static final int rb_rippleAmount  = 2130772110;
        public static final int rb_color  = 2130772106;
        public static final int rb_scale  = 2130772111;
        public static final int right_img  = 2130772083;
        public static final int columnOrderPreserved = 2130772031;
        public static final int twoTabNormalBg  = 2130772150;
        public static final int ng_left_img  = 2130772084;
        public static final int rb_strokeWidth  = 2130772107;
        public static final int middle_text_color  = 2130772082;
        public static final int right_text  = 2130772080;
        public static final int bg_color  = 2130772081;
        public static final int layout_gravity  = 2130772038;
        public static final int twoTabSelectedBg  = 2130772151;
        public static final int rowOrderPreserved = 2130772030;
        public static final int layout_rowWeight  = 2130772034;
        public static final int rb_type  = 2130772112;
        public static final int left_image  = 2130772134;
        public static final int right_image  = 2130772135;
        public static final int middle  = 2130772087;
        public static final int layout_columnSpan  = 2130772036;
        public static final int rb_radius  = 2130772108;
        public static final int columnCount  = 2130772027;
        public static final int left_to_right_img  = 2130772085;
        public static final int state_encrypted  = 2130772144;
        public static final int timingTabName  = 2130772159;
        public static final int timingTabNormalBg  = 2130772157;
        public static final int timingTabSelectedBg  = 2130772158;
        public static final int twoTabName  = 2130772152;
        public static final int twoTabNormalIcon  = 2130772148;
        public static final int twoTabSelectedIcon  = 2130772149;

    }

    public static final class string {
        public static final int app_name;
        public static final int oemSource;
        public static final int day = 2131165361;
        public static final int month = 2131165612;
        public static final int timing_afternoon = 2131165742;
        public static final int timing_hour = 2131165751;
        public static final int timing_minute = 2131165752;
        public static final int timing_morning = 2131165753;
        public static final int yesterday = 2131165874;
        public static final int timing_repeat_everyday = 2131165757;
        public static final int timing_repeat_single = 2131165758;
        public static final int timing_repeat_workday = 2131165759;
        public static final int en = 2131167833;

        static {
            app_name = 2131165278;
            oemSource = 2131167839;
        }
    }

    public static final class raw {
        public static final int ap_bind_anim = 2131099648;
        public static final int lock;

        static {
            lock = 2131099650;
        }
    }

    public static final class dimen {
        public static final int default_gap = 2131230789;
        public static final int navigation_textsize = 2131230833;
        public static final int hint_textsize = 2131230797;
        public static final int identity_textsize = 2131230799;
        public static final int et_padding_left = 2131230794;
        public static final int et_height = 2131230793;
        public static final int textsize24 = 2131230885;
        public static final int textsize27 = 2131230886;
        public static final int textsize28 = 2131230887;
        public static final int textsize32 = 2131230888;
        public static final int textsize35 = 2131230889;
        public static final int textsize40 = 2131230890;
        public static final int textsize42 = 2131230891;
        public static final int textsize48 = 2131230892;
        public static final int textsize50 = 2131230893;
    }

    public static final class drawable {
        public static final int app_logo;
        public static final int ic_launcher;
        public static final int notification_logo;

        static {
            app_logo = 2130837587;
            ic_launcher = 2130838374;
            notification_logo = 2130839505;
        }
    }

    public static final class id {
        public static final int fill_vertical = 2131361831;
        public static final int center_vertical = 2131361826;
        public static final int vertical = 2131361843;
        public static final int fill_horizontal = 2131361830;
        public static final int fill = 2131361829;
        public static final int end = 2131361846;
        public static final int clip_vertical = 2131361828;
        public static final int bottom = 2131361823;
        public static final int left = 2131361832;
        public static final int top = 2131361834;
        public static final int clip_horizontal = 2131361827;
        public static final int center = 2131361824;
        public static final int start = 2131361847;
        public static final int center_horizontal = 2131361825;
        public static final int right = 2131361833;
        public static final int alignBounds = 2131361844;

        public static final int horizontal = 2131361842;
        public static final int alignMargins = 2131361845;
        public static final int fillRipple = 2131361855;
        public static final int strokeRipple = 2131361856;
    }

    public static final class styleable {
        public static final int InfoPushTopView_typeBg=0;
        public static final int NavigationGreenBar_text = 0x00000001;
        public static final int NavigationGreenBar_left_to_right_img  = 0x00000007;

        public static final int NavigationGreenBar_right_text = 0x00000002;
        public static final int NavigationGreenBar_bg_color = 0x00000003;
        public static final int NavigationGreenBar_arrow = 0x00000000;
        public static final int NavigationGreenBar_middle_text_color = 0x00000004;
        public static final int NavigationGreenBar_right_img = 0x00000005;
        public static final int NavigationGreenBar_ng_left_img  = 0x00000006;


        public static final int NavigationCocoBar_rightText  = 0x00000006;
        public static final int NavigationCocoBar_leftDrawableRight  = 0x00000001;
        public static final int NavigationCocoBar_leftDrawableLeft  = 0x00000000;
        public static final int NavigationCocoBar_leftText  = 0x00000002;
        public static final int NavigationCocoBar_centerText  = 0x00000003;
        public static final int NavigationCocoBar_rightDrawableRight  = 0x00000005;
        public static final int NavigationCocoBar_rightDrawableLeft  = 0x00000004;
        public static final int NavigationTextBar_right = 0x00000002;
        public static final int NavigationTextBar_left = 0x00000000;
        public static final int NavigationTextBar_middle = 0x00000001;

        public static final int RippleBackground_rb_color = 0x00000000;
        public static final int RippleBackground_rb_strokeWidth = 0x00000001;
        public static final int RippleBackground_rb_radius = 0x00000002;
        public static final int RippleBackground_rb_duration = 0x00000003;
        public static final int RippleBackground_rb_rippleAmount = 0x00000004;
        public static final int RippleBackground_rb_scale = 0x00000005;
        public static final int RippleBackground_rb_type = 0x00000006;
        public static final int NavigationBarTV_titleTV = 0;
        public static final int TipTextView_tips = 0x00000000;
        public static final int GridLayout_columnCount = 2;
        public static final int GridLayout_rowOrderPreserved = 5;
        public static final int GridLayout_alignmentMode = 4;
        public static final int GridLayout_columnOrderPreserved = 6;
        public static final int GridLayout_Layout_android_layout_height = 1;
        public static final int GridLayout_Layout_android_layout_width = 0;
        public static final int GridLayout_Layout_layout_rowSpan = 8;
        public static final int GridLayout_Layout_android_layout_margin = 2;
        public static final int GridLayout_Layout_android_layout_marginRight = 5;
        public static final int GridLayout_Layout_android_layout_marginTop = 4;
        public static final int GridLayout_Layout_layout_gravity = 13;
        public static final int GridLayout_Layout_android_layout_marginBottom = 6;
        public static final int GridLayout_Layout_android_layout_marginLeft = 3;
        public static final int GridLayout_Layout_layout_rowWeight = 9;
        public static final int GridLayout_Layout_layout_column = 10;
        public static final int GridLayout_useDefaultMargins = 3;
        public static final int GridLayout_orientation = 0;
        public static final int GridLayout_Layout_layout_row = 7;
        public static final int GridLayout_Layout_layout_columnSpan = 11;
        public static final int ArrowItem_title = 1;
        public static final int ArrowItem_icon = 0;
        public static final int TextViewImg_left_image = 0;
        public static final int TextViewImg_right_image = 1;
        public static final int EditTextWithDel_left_img = 0;
        public static final int EditTextWithDel_maxLenth = 1;
        public static final int GridLayout_Layout_layout_columnWeight = 12;
        public static final int WifiEncryptionState_state_encrypted =0;
        public static final int GridLayout_rowCount = 1;

        public static final int bottomTwoTab_twoTabName = 4;
        public static final int bottomTwoTab_twoTabNormalIcon = 0;
        public static final int bottomTwoTab_twoTabSelectedIcon = 1;
        public static final int bottomTwoTab_twoTabNormalBg = 2;
        public static final int bottomTwoTab_twoTabSelectedBg = 3;

        public static final int bottomFourTab_tabName = 2;
        public static final int bottomFourTab_tabNormalIcon = 0;
        public static final int bottomFourTab_tabSelectedIcon = 1;

        public static final int timingCountdownTab_timingTabNormalBg = 0;
        public static final int timingCountdownTab_timingTabSelectedBg = 1;
        public static final int timingCountdownTab_timingTabName = 2;
        public static final int[] bottomTwoTab = {
                2130772148, 2130772149, 2130772150, 2130772151, 2130772152};
        public static final int[] bottomFourTab = {2130772145, 2130772146, 2130772147};
        public static final int[] WifiEncryptionState = {2130772144};
        public static final int[] GridLayout = {
                2130772025, 2130772026, 2130772027, 2130772028, 2130772029, 2130772030,
                2130772031
        };
        public static final int[] GridLayout_Layout = {
                16842996, 16842997, 16842998, 16842999, 16843000, 16843001,
                16843002, 2130772032, 2130772033, 2130772034,
                2130772035, 2130772036, 2130772037, 2130772038
        };
        public static final int[] NavigationTextBar = new int[]{
                2130772086,2130772087,2130772088
        };
        public static final int[] RippleBackground = new int[]{
                2130772106,2130772107,2130772108,
                2130772109,2130772110,2130772111,2130772112
        };
        public static final int[] NavigationCocoBar = new int[]{
                2130772071,2130772072,2130772073,
                2130772074,2130772075,2130772076,2130772077
        };
        public static final int[] timingCountdownTab = new int[]{
                2130772157,2130772158,2130772159};

        public static final int[] TipTextView = new int[]{
                2130772141
        };
        public static final int[] InfoPushTopView ={
                2130772040
        };
        public static final int[] EditTextWithDel = {
                2130772020, 2130772021
        };

        public static final int[] ArrowItem = {
                2130771971, 2130771972
        };
        public static final int[] TextViewImg = {
                2130772134, 2130772135
        };
        public static final int[] NavigationGreenBar ={
                2130772078,2130772079,2130772080,2130772081,2130772082,2130772083,2130772084,2130772085
        };
        public static final int[] NavigationBarTV ={
                2130772070
        };
    }
}
