package com.example.mydemo;

public final class R {
	public static final class attr {

		public static final int bigRoundColor=0x7f010044;
		public static final int bigRoundDisplayable=0x7f01005b;
		public static final int bigRoundMax=0x7f010055;
		public static final int bigRoundProgress=0x7f010058;
		public static final int bigRoundProgressEndColor=0x7f010048;
		public static final int bigRoundProgressStartColor=0x7f010047;
		public static final int bigRoundText=0x7f010065;
		public static final int leftCornerPaddingLeft=0x7f010068;
		public static final int leftCornerPaddingTop=0x7f010069;
		public static final int leftCornerTextColor=0x7f010050;
		public static final int leftCornerTextDisplayable=0x7f010060;
		public static final int leftCornerTextSize=0x7f010054;
		public static final int littleRoundColor=0x7f010046;
		public static final int littleRoundDisplayable=0x7f01005d;
		public static final int littleRoundMax=0x7f010057;
		public static final int littleRoundProgress=0x7f01005a;
		public static final int littleRoundProgressEndColor=0x7f01004c;
		public static final int littleRoundProgressStartColor=0x7f01004b;
		public static final int littleRoundText=0x7f010066;
		public static final int max=0x7f010040;
		public static final int middleRoundColor=0x7f010045;
		public static final int middleRoundDisplayable=0x7f01005c;
		public static final int middleRoundMax=0x7f010056;
		public static final int middleRoundProgress=0x7f010059;
		public static final int middleRoundProgressEndColor=0x7f01004a;
		public static final int middleRoundProgressStartColor=0x7f010049;
		public static final int middleRoundText=0x7f010064;
		public static final int middleText=0x7f010062;
		public static final int middleTextColor=0x7f01004f;
		public static final int middleTextDisplayable=0x7f01005e;
		public static final int middleTextSize=0x7f010053;
		public static final int middleTitleTextDisplayable=0x7f01005f;
		public static final int middleTopText=0x7f010063;
		public static final int padding=0x7f010067;
		public static final int progress=0x7f010041;
		public static final int roundColor=0x7f010039;
		public static final int roundProgressEndColor=0x7f01003b;
		public static final int roundProgressStartColor=0x7f01003a;
		public static final int roundProgressWidth=0x7f01003d;
		public static final int roundSpacing=0x7f010061;
		public static final int roundWidth=0x7f01003c;
		public static final int style=0x7f010043;
		public static final int textColor=0x7f01003e;
		public static final int textIsDisplayable=0x7f010042;
		public static final int textSize=0x7f01003f;
		public static final int threeRoundProgressWidth=0x7f01004e;
		public static final int threeRoundWidth=0x7f01004d;
		public static final int titleTextColor=0x7f010051;
		public static final int titleTextSize=0x7f010052;
	}
	public static final class color {
		public static final int content_default_bg_color=0x7f0a001b;
		public static final int sport_tongji=0x7f0a001a;
		public static final int sport_tongji_fenge_view=0x7f0a0019;
		public static final int sport_tongji_view=0x7f0a0018;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f070000;
		public static final int activity_vertical_margin=0x7f070001;
		public static final int sport_tongji_text=0x7f07003a;
		public static final int view_width=0x7f070039;
	}
	public static final class drawable {
		public static final int fillet_bg=0x7f02016f;
		public static final int ic_launcher=0x7f020189;        
        public static final int ico_arrow_down =0x7f0201a0;                                                                                           
        public static final int ico_arrow_up  =0x7f0201a1;
	}
	public static final class id {

		public static final int FILL=0x7f0b0001;
		public static final int STROKE=0x7f0b0000;
		public static final int TitleSpinnerTextView=0x7f0b0275;
		public static final int action_settings=0x7f0b02d8;
		public static final int imageView1=0x7f0b007a;
		public static final int layout2=0x7f0b0276;
		public static final int linearLayout1=0x7f0b0277;
		public static final int my_spinner=0x7f0b0271;
		public static final int one_textview=0x7f0b0278;
		public static final int real_spinner=0x7f0b01c9;
		public static final int round_progress_bar=0x7f0b027b;
		public static final int round_progress_bar_text_one=0x7f0b027c;
		public static final int round_progress_bar_text_three=0x7f0b027e;
		public static final int round_progress_bar_text_two=0x7f0b027d;
		public static final int spinnerTitle=0x7f0b0274;
		public static final int spinnerTitle_test=0x7f0b01c7;
		public static final int spinner_include1=0x7f0b01c8;
		public static final int three_textview=0x7f0b027a;
		public static final int two_textview=0x7f0b0279;
	}
	public static final class layout {
		public static final int contain_spinner=0x7f030078;
		public static final int my_spinner=0x7f0300b1;
	}
	public static final class menu {
		public static final int main=0x7f0f000b;
	}
	public static final class string {
		public static final int action_settings=0x7f080001;
		public static final int app_name=0x7f080000;
		public static final int hello_world=0x7f080002;
	}
	public static final class style {

		public static final int AppBaseTheme=0x7f090000;
		public static final int AppTheme=0x7f090001;
	}
	public static final class styleable {
		public static final int[] RoundProgressBar={

			0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c,
			0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040,
			0x7f010041, 0x7f010042, 0x7f010043
		};
		public static final int RoundProgressBar_max=7;
		public static final int RoundProgressBar_progress=8;
		public static final int RoundProgressBar_roundColor=0;
		public static final int RoundProgressBar_roundProgressEndColor=2;
		public static final int RoundProgressBar_roundProgressStartColor=1;
		public static final int RoundProgressBar_roundProgressWidth=4;
		public static final int RoundProgressBar_roundWidth=3;
		public static final int RoundProgressBar_style=10;
		public static final int RoundProgressBar_textColor=5;
		public static final int RoundProgressBar_textIsDisplayable=9;
		public static final int RoundProgressBar_textSize=6;
		public static final int[] ThreeRoundProgressBar={

			0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047,
			0x7f010048, 0x7f010049, 0x7f01004a, 0x7f01004b,
			0x7f01004c, 0x7f01004d, 0x7f01004e, 0x7f01004f,
			0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053,
			0x7f010054, 0x7f010055, 0x7f010056, 0x7f010057,
			0x7f010058, 0x7f010059, 0x7f01005a, 0x7f01005b,
			0x7f01005c, 0x7f01005d, 0x7f01005e, 0x7f01005f,
			0x7f010060, 0x7f010061, 0x7f010062, 0x7f010063,
			0x7f010064, 0x7f010065, 0x7f010066, 0x7f010067,
			0x7f010068, 0x7f010069
		};
		public static final int ThreeRoundProgressBar_bigRoundColor=0;
		public static final int ThreeRoundProgressBar_bigRoundDisplayable=23;
		public static final int ThreeRoundProgressBar_bigRoundMax=17;
		public static final int ThreeRoundProgressBar_bigRoundProgress=20;
		public static final int ThreeRoundProgressBar_bigRoundProgressEndColor=4;
		public static final int ThreeRoundProgressBar_bigRoundProgressStartColor=3;
		public static final int ThreeRoundProgressBar_bigRoundText=33;
		public static final int ThreeRoundProgressBar_leftCornerPaddingLeft=36;
		public static final int ThreeRoundProgressBar_leftCornerPaddingTop=37;
		public static final int ThreeRoundProgressBar_leftCornerTextColor=12;
		public static final int ThreeRoundProgressBar_leftCornerTextDisplayable=28;
		public static final int ThreeRoundProgressBar_leftCornerTextSize=16;
		public static final int ThreeRoundProgressBar_littleRoundColor=2;
		public static final int ThreeRoundProgressBar_littleRoundDisplayable=25;
		public static final int ThreeRoundProgressBar_littleRoundMax=19;
		public static final int ThreeRoundProgressBar_littleRoundProgress=22;
		public static final int ThreeRoundProgressBar_littleRoundProgressEndColor=8;
		public static final int ThreeRoundProgressBar_littleRoundProgressStartColor=7;
		public static final int ThreeRoundProgressBar_littleRoundText=34;
		public static final int ThreeRoundProgressBar_middleRoundColor=1;
		public static final int ThreeRoundProgressBar_middleRoundDisplayable=24;
		public static final int ThreeRoundProgressBar_middleRoundMax=18;
		public static final int ThreeRoundProgressBar_middleRoundProgress=21;
		public static final int ThreeRoundProgressBar_middleRoundProgressEndColor=6;
		public static final int ThreeRoundProgressBar_middleRoundProgressStartColor=5;
		public static final int ThreeRoundProgressBar_middleRoundText=32;
		public static final int ThreeRoundProgressBar_middleText=30;
		public static final int ThreeRoundProgressBar_middleTextColor=11;
		public static final int ThreeRoundProgressBar_middleTextDisplayable=26;
		public static final int ThreeRoundProgressBar_middleTextSize=15;
		public static final int ThreeRoundProgressBar_middleTitleTextDisplayable=27;
		public static final int ThreeRoundProgressBar_middleTopText=31;
		public static final int ThreeRoundProgressBar_padding=35;
		public static final int ThreeRoundProgressBar_roundSpacing=29;
		public static final int ThreeRoundProgressBar_threeRoundProgressWidth=10;
		public static final int ThreeRoundProgressBar_threeRoundWidth=9;
		public static final int ThreeRoundProgressBar_titleTextColor=13;
		public static final int ThreeRoundProgressBar_titleTextSize=14;
	}
}
