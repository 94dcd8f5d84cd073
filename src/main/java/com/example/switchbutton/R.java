package com.example.switchbutton;

public final class R {
    public static final class attr {
        public static final int animationVelocity = 2130771984;
        public static final int insetBottom = 2130771990;
        public static final int insetLeft = 2130771987;
        public static final int insetRight = 2130771988;
        public static final int insetTop = 2130771989;
        public static final int measureFactor = 2130771986;
        public static final int offColor = 2130771981;
        public static final int offDrawable = 2130771971;
        public static final int onColor = 2130771980;
        public static final int onDrawable = 2130771970;
        public static final int radius = 2130771985;
        public static final int thumbColor = 2130771982;
        public static final int thumbDrawable = 2130771972;
        public static final int thumbPressedColor = 2130771983;
        public static final int thumb_height = 2130771979;
        public static final int thumb_margin = 2130771973;
        public static final int thumb_marginBottom = 2130771975;
        public static final int thumb_marginLeft = 2130771976;
        public static final int thumb_marginRight = 2130771977;
        public static final int thumb_marginTop = 2130771974;
        public static final int thumb_width = 2130771978;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837897;
        public static final int md_back_off = 2130838057;
        public static final int md_back_on = 2130838058;
        public static final int md_switch_thumb_disable = 2130838059;
        public static final int md_switch_thumb_off_normal = 2130838060;
        public static final int md_switch_thumb_off_pressed = 2130838061;
        public static final int md_switch_thumb_on_normal = 2130838062;
        public static final int md_switch_thumb_on_pressed = 2130838063;
        public static final int md_thumb = 2130838064;
    }

    public static final class id {
        public static final int action_settings = 2131428056;
    }

    public static final class menu {
        public static final int main = 2131689483;
    }

    public static final class string {
        public static final int action_settings = 2131230721;
        public static final int app_name = 2131230720;
        public static final int hello_world = 2131230722;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
        public static final int MD = 2131296280;
    }

    public static final class styleable {
        public static final int SwitchButton_animationVelocity = 14;
        public static final int SwitchButton_insetBottom = 20;
        public static final int SwitchButton_insetLeft = 17;
        public static final int SwitchButton_insetRight = 18;
        public static final int SwitchButton_insetTop = 19;
        public static final int SwitchButton_measureFactor = 16;
        public static final int SwitchButton_offColor = 11;
        public static final int SwitchButton_offDrawable = 1;
        public static final int SwitchButton_onColor = 10;
        public static final int SwitchButton_onDrawable = 0;
        public static final int SwitchButton_radius = 15;
        public static final int SwitchButton_thumbColor = 12;
        public static final int SwitchButton_thumbDrawable = 2;
        public static final int SwitchButton_thumbPressedColor = 13;
        public static final int SwitchButton_thumb_height = 9;
        public static final int SwitchButton_thumb_margin = 3;
        public static final int SwitchButton_thumb_marginBottom = 5;
        public static final int SwitchButton_thumb_marginLeft = 6;
        public static final int SwitchButton_thumb_marginRight = 7;
        public static final int SwitchButton_thumb_marginTop = 4;
        public static final int SwitchButton_thumb_width = 8;
        public static final int[] SwitchButton = new int[]{2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990};
    }
}
