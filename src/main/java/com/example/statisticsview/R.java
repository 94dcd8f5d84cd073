package com.example.statisticsview;

public final class R {

	public static final class attr {
		public static final int dataLineEndColor = 0x7f010028;
		public static final int dataLineStartColor = 0x7f010027;
		public static final int fill = 0x7f010038;
		public static final int fillAlpha = 0x7f01002b;
		public static final int fillColor = 0x7f010029;
		public static final int graphViewPaddingBottom = 0x7f010018;
		public static final int graphViewPaddingLeft = 0x7f010019;
		public static final int graphViewPaddingRight = 0x7f01001a;
		public static final int graphViewPaddingTop = 0x7f010017;
		public static final int lineSize = 0x7f010037;
		public static final int xHighlightScale = 0x7f01001f;
		public static final int xLineColor = 0x7f010020;
		public static final int xLineSize = 0x7f010022;
		public static final int xScaleDivisionCount = 0x7f01001e;
		public static final int xScaleIconRadius = 0x7f01001c;
		public static final int xScaleTextColor = 0x7f01001d;
		public static final int xScaleTextMarginTop = 0x7f010026;
		public static final int xScaleTextSize = 0x7f01001b;
		public static final int xScaleTitleColor = 0x7f010023;
		public static final int yDivisionLineColor = 0x7f010021;
		public static final int yDivisionLineSize = 0x7f010036;
		public static final int yLineColor = 0x7f010024;
		public static final int yMax = 0x7f01002c;
		public static final int yPortionCount = 0x7f01002d;
		public static final int yScaleProportion = 0x7f01002e;
		public static final int yScaleTextAlignParentLeft = 0x7f010030;
		public static final int yScaleTextAlignParentRight = 0x7f01002f;
		public static final int yScaleTextColor = 0x7f010025;
		public static final int yScaleTextDisplayable = 0x7f010031;
		public static final int yScaleTextMarginBottom = 0x7f010034;
		public static final int yScaleTextMarginLeft = 0x7f010035;
		public static final int yScaleTextMarginRight = 0x7f010032;
		public static final int yScaleTextMarginTop = 0x7f010033;
		public static final int yScaleTextSize = 0x7f01002a;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f070000;
		public static final int activity_vertical_margin = 0x7f070001;
	}

	public static final class drawable {
		public static final int ic_launcher = 0x7f020189;
	}

	public static final class id {
		public static final int action_settings = 0x7f0b02d8;
	}

	public static final class menu {
		public static final int main = 0x7f0f000b;
	}

	public static final class string {
		public static final int action_settings = 0x7f080001;
		public static final int app_name = 0x7f080000;
		public static final int hello_world = 0x7f080002;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f090000;
		public static final int AppTheme = 0x7f090001;
	}
	
	public static final class styleable {

		public static final int[] GraphView = { 0x7f010017, 0x7f010018,
				0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d,
				0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022,
				0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027,
				0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c,
				0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031,
				0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036,
				0x7f010037, 0x7f010038 };
		//填充折线部分
		public static final int GraphView_fill = 33;
		public static final int GraphView_yScaleTextMarginTop= 28;
		public static final int GraphView_yScaleTextMarginBottom= 29;
		public static final int GraphView_yScaleTextMarginLeft= 30;
		public static final int GraphView_yScaleTextMarginRight= 27;
		// 设置折线数据图片的坐标轴刻度文字字体大小
		public static final int GraphView_xScaleTextSize = 4;
		// X坐标刻度点半径
		public static final int GraphView_xScaleIconRadius = 5;
		// X坐标刻度文字颜色
		public static final int GraphView_xScaleTextColor = 6;
		// X坐标刻度划分数
		public static final int GraphView_xScaleDivisionCount = 7;
		// 设置激活项X轴刻度放大倍数
		public static final int GraphView_xHighlightScale = 8;
		//x轴线条
		public static final int GraphView_xLineColor = 9;
		public static final int GraphView_yDivisionLineColor = 10;
		
		// X坐标轴线宽
		public static final int GraphView_xLineSize = 11;
		public static final int GraphView_xScaleTitleColor = 12;
		public static final int GraphView_yLineColor = 13;
		
		//Y轴文字颜色
		public static final int GraphView_yScaleTextColor = 14;
		// X坐标文字距离X刻度的距离
		public static final int GraphView_xScaleTextMarginTop = 15;
		public static final int GraphView_dataLineStartColor = 16;
		public static final int GraphView_dataLineEndColor = 17;
		public static final int GraphView_fillColor = 18;
		public static final int GraphView_yScaleTextSize = 19;
		public static final int GraphView_fillAlpha = 20;
		public static final int GraphView_yMax = 21;
		public static final int GraphView_yPortionCount = 22;
		public static final int GraphView_yScaleProportion = 23;
		public static final int GraphView_yScaleTextAlignParentRight = 24;
		public static final int GraphView_yScaleTextAlignParentLeft = 25;
		public static final int GraphView_yScaleTextDisplayable = 26;
		public static final int GraphView_lineSize = 32;
		public static final int GraphView_yDivisionLineSize = 31;
		public static final int GraphView_graphViewPaddingTop = 0;
		public static final int GraphView_graphViewPaddingBottom = 1;
		public static final int GraphView_graphViewPaddingLeft = 2;
		public static final int GraphView_graphViewPaddingRight = 3;
	}
}
