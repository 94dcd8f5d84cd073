package com.example.roundprogressbar;

public final class R {
	public static final class attr {
		public static final int bigRoundColor = 2130772036;
		public static final int bigRoundDisplayable = 2130772059;
		public static final int bigRoundMax = 2130772053;
		public static final int bigRoundProgress = 2130772056;
		public static final int bigRoundProgressEndColor = 2130772040;
		public static final int bigRoundProgressStartColor = 2130772039;
		public static final int bigRoundText = 2130772069;
		public static final int leftCornerPaddingLeft = 2130772072;
		public static final int leftCornerPaddingTop = 2130772073;
		public static final int leftCornerTextColor = 2130772048;
		public static final int leftCornerTextDisplayable = 2130772064;
		public static final int leftCornerTextSize = 2130772052;
		public static final int littleRoundColor = 2130772038;
		public static final int littleRoundDisplayable = 2130772061;
		public static final int littleRoundMax = 2130772055;
		public static final int littleRoundProgress = 2130772058;
		public static final int littleRoundProgressEndColor = 2130772044;
		public static final int littleRoundProgressStartColor = 2130772043;
		public static final int littleRoundText = 2130772070;
		public static final int max = 2130772032;
		public static final int middleRoundColor = 2130772037;
		public static final int middleRoundDisplayable = 2130772060;
		public static final int middleRoundMax = 2130772054;
		public static final int middleRoundProgress = 2130772057;
		public static final int middleRoundProgressEndColor = 2130772042;
		public static final int middleRoundProgressStartColor = 2130772041;
		public static final int middleRoundText = 2130772068;
		public static final int middleText = 2130772066;
		public static final int middleTextColor = 2130772047;
		public static final int middleTextDisplayable = 2130772062;
		public static final int middleTextSize = 2130772051;
		public static final int middleTitleTextDisplayable = 2130772063;
		public static final int middleTopText = 2130772067;
		public static final int padding = 2130772071;
		public static final int progress = 2130772033;
		public static final int roundColor = 2130772025;
		public static final int roundProgressEndColor = 2130772027;
		public static final int roundProgressStartColor = 2130772026;
		public static final int roundProgressWidth = 2130772029;
		public static final int roundSpacing = 2130772065;
		public static final int roundWidth = 2130772028;
		public static final int style = 2130772035;
		public static final int textColor = 2130772030;
		public static final int textIsDisplayable = 2130772034;
		public static final int textSize = 2130772031;
		public static final int threeRoundProgressWidth = 2130772046;
		public static final int threeRoundWidth = 2130772045;
		public static final int titleTextColor = 2130772049;
		public static final int titleTextSize = 2130772050;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 2131165184;
		public static final int activity_vertical_margin = 2131165185;
	}

	public static final class drawable {
		public static final int ic_launcher = 2130837897;
	}

	public static final class id {
		public static final int FILL = 2131427329;
		public static final int STROKE = 2131427328;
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
	}

	public static final class styleable {
		public static final int[] RoundProgressBar = new int[] { R.attr.roundColor, R.attr.roundProgressStartColor,
				R.attr.roundProgressEndColor, R.attr.roundWidth, R.attr.roundProgressWidth, R.attr.textColor,
				R.attr.textSize, R.attr.max, R.attr.progress, R.attr.textIsDisplayable, R.attr.style };
		public static final int RoundProgressBar_max = 7;
		public static final int RoundProgressBar_progress = 8;
		public static final int RoundProgressBar_roundColor = 0;
		public static final int RoundProgressBar_roundProgressEndColor = 2;
		public static final int RoundProgressBar_roundProgressStartColor = 1;
		public static final int RoundProgressBar_roundProgressWidth = 4;
		public static final int RoundProgressBar_roundWidth = 3;
		public static final int RoundProgressBar_style = 10;
		public static final int RoundProgressBar_textColor = 5;
		public static final int RoundProgressBar_textIsDisplayable = 9;
		public static final int RoundProgressBar_textSize = 6;
		public static final int[] ThreeRoundProgressBar = new int[] { R.attr.bigRoundColor, R.attr.middleRoundColor,
				R.attr.littleRoundColor, R.attr.bigRoundProgressStartColor, R.attr.bigRoundProgressEndColor,
				R.attr.middleRoundProgressStartColor, R.attr.middleRoundProgressEndColor,
				R.attr.littleRoundProgressStartColor, R.attr.littleRoundProgressEndColor, R.attr.threeRoundWidth,
				R.attr.threeRoundProgressWidth, R.attr.middleTextColor, R.attr.leftCornerTextColor, R.attr.titleTextColor,
				R.attr.titleTextSize, R.attr.middleTextSize, R.attr.leftCornerTextSize, R.attr.bigRoundMax,
				R.attr.middleRoundMax, R.attr.littleRoundMax, R.attr.bigRoundProgress, R.attr.middleRoundProgress,
				R.attr.littleRoundProgress, R.attr.bigRoundDisplayable, R.attr.middleRoundDisplayable,
				R.attr.littleRoundDisplayable, R.attr.middleTextDisplayable, R.attr.middleTitleTextDisplayable,
				R.attr.leftCornerTextDisplayable, R.attr.roundSpacing, R.attr.middleText, R.attr.middleTopText,
				R.attr.middleRoundText, R.attr.bigRoundText, R.attr.littleRoundText, R.attr.padding,
				R.attr.leftCornerPaddingLeft, R.attr.leftCornerPaddingTop };
		public static final int ThreeRoundProgressBar_bigRoundColor = 0;
		public static final int ThreeRoundProgressBar_bigRoundDisplayable = 23;
		public static final int ThreeRoundProgressBar_bigRoundMax = 17;
		public static final int ThreeRoundProgressBar_bigRoundProgress = 20;
		public static final int ThreeRoundProgressBar_bigRoundProgressEndColor = 4;
		public static final int ThreeRoundProgressBar_bigRoundProgressStartColor = 3;
		public static final int ThreeRoundProgressBar_bigRoundText = 33;
		public static final int ThreeRoundProgressBar_leftCornerPaddingLeft = 36;
		public static final int ThreeRoundProgressBar_leftCornerPaddingTop = 37;
		public static final int ThreeRoundProgressBar_leftCornerTextColor = 12;
		public static final int ThreeRoundProgressBar_leftCornerTextDisplayable = 28;
		public static final int ThreeRoundProgressBar_leftCornerTextSize = 16;
		public static final int ThreeRoundProgressBar_littleRoundColor = 2;
		public static final int ThreeRoundProgressBar_littleRoundDisplayable = 25;
		public static final int ThreeRoundProgressBar_littleRoundMax = 19;
		public static final int ThreeRoundProgressBar_littleRoundProgress = 22;
		public static final int ThreeRoundProgressBar_littleRoundProgressEndColor = 8;
		public static final int ThreeRoundProgressBar_littleRoundProgressStartColor = 7;
		public static final int ThreeRoundProgressBar_littleRoundText = 34;
		public static final int ThreeRoundProgressBar_middleRoundColor = 1;
		public static final int ThreeRoundProgressBar_middleRoundDisplayable = 24;
		public static final int ThreeRoundProgressBar_middleRoundMax = 18;
		public static final int ThreeRoundProgressBar_middleRoundProgress = 21;
		public static final int ThreeRoundProgressBar_middleRoundProgressEndColor = 6;
		public static final int ThreeRoundProgressBar_middleRoundProgressStartColor = 5;
		public static final int ThreeRoundProgressBar_middleRoundText = 32;
		public static final int ThreeRoundProgressBar_middleText = 30;
		public static final int ThreeRoundProgressBar_middleTextColor = 11;
		public static final int ThreeRoundProgressBar_middleTextDisplayable = 26;
		public static final int ThreeRoundProgressBar_middleTextSize = 15;
		public static final int ThreeRoundProgressBar_middleTitleTextDisplayable = 27;
		public static final int ThreeRoundProgressBar_middleTopText = 31;
		public static final int ThreeRoundProgressBar_padding = 35;
		public static final int ThreeRoundProgressBar_roundSpacing = 29;
		public static final int ThreeRoundProgressBar_threeRoundProgressWidth = 10;
		public static final int ThreeRoundProgressBar_threeRoundWidth = 9;
		public static final int ThreeRoundProgressBar_titleTextColor = 13;
		public static final int ThreeRoundProgressBar_titleTextSize = 14;
	}
}
