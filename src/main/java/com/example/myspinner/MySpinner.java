/*
 * Builds the same collapsible title-and-area widget from my_spinner, but keeps the
 * round_progress_bar ring in place and drives it directly. Tapping the title row toggles layout2
 * between visible and gone, swaps the arrow icon and flips flagShowspinner. Tapping the opened
 * area itself has no listener here. The public setters send text to the three line views and the
 * three ring labels. They send max, progress and colors to the RoundProgressBar, and each color
 * setter also stores its value so the matching getter can return it.
 */
package com.example.myspinner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.mydemo.R;
import com.example.roundprogressbar.RoundProgressBar;

public class MySpinner extends LinearLayout {

	private TextView one_textview,two_textview,three_textview;
	private RelativeLayout titleSpinnerLayout;	
	private LinearLayout relativeLayout;
	private TextView titleSpinnerTextView;
	private ImageView imageView;
	private RoundProgressBar roundProgressBar; 
	private TextView progressOneText;
	private TextView progressTwoText;
	private TextView progressThreeText;
	/**
	 * Starts false, so the first tap on the title opens the area.
	 */
	private Boolean flagShowspinner =false;
	/**
	 * These three fields keep copies of the ring colors for the getters. Each reads 0 until its
	 * setter runs, even if the ring got a color some other way.
	 */
	private int roundColor;
	private int roundProgressStartColor;
	private int roundProgressEndColor;
	@SuppressLint("ResourceAsColor")
	public MySpinner(Context context) {
		super(context);
	    LayoutInflater.from(context).inflate(R.layout.my_spinner, this);
 	    findView();
	}
 
	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	    LayoutInflater.from(context).inflate(R.layout.my_spinner, this);
 	    findView();
	}

/**
 * Both constructors call this after inflating the layout, so all lookups and the title listener
 * are in place before any setter runs.
 */
public void findView(){
	titleSpinnerTextView = (TextView) findViewById(R.id.TitleSpinnerTextView);
	one_textview = (TextView) findViewById(R.id.one_textview);
	two_textview = (TextView) findViewById(R.id.two_textview);
	three_textview = (TextView) findViewById(R.id.three_textview);
	progressOneText = (TextView) findViewById(R.id.round_progress_bar_text_one);
	progressTwoText = (TextView) findViewById(R.id.round_progress_bar_text_two);
	progressThreeText = (TextView) findViewById(R.id.round_progress_bar_text_three);
	imageView = (ImageView) findViewById(R.id.imageView1);
	titleSpinnerLayout = (RelativeLayout) findViewById(R.id.spinnerTitle);
	relativeLayout = (LinearLayout) findViewById(R.id.layout2);
	// The cast needs round_progress_bar in the layout to be a RoundProgressBar; otherwise it
	// throws ClassCastException during construction.
	roundProgressBar = (RoundProgressBar) findViewById(R.id.round_progress_bar);
	titleSpinnerLayout.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v) {
			if(!flagShowspinner){
				imageView.setBackgroundResource(R.drawable.ico_arrow_up);
				relativeLayout.setVisibility(View.VISIBLE);
				flagShowspinner=true;
				// Each branch asks for a redraw after changing the visibility; postInvalidate may
				// also be called off the UI thread.
				relativeLayout.postInvalidate();
		 	}else{
		 		imageView.setBackgroundResource(R.drawable.ico_arrow_down);
		 		relativeLayout.setVisibility(View.GONE);
		 		flagShowspinner=false;
		 		relativeLayout.postInvalidate();
		 	}
		 }  
	});
}

public void setTextShow(String Text){
	titleSpinnerTextView.setText(Text);
}
public void setOneText(String text){
	one_textview.setText(text);
}
public void setTwoText(String text){
	two_textview.setText(text);
}
public void setThreeText(String text){
	three_textview.setText(text);
}

public void setProgreessOneText(String text){//设置进度
	progressOneText.setText(text);
}
public void setProgreessTwoText(String text){//设置进度
	progressTwoText.setText(text);
}
public void setProgreessThreeText(String text){//设置进度
	progressThreeText.setText(text);
}

/**
 * Passed straight to the ring; how max limits progress is decided inside RoundProgressBar.
 */
public void setMax(int max){
	roundProgressBar.setMax(max);
}
public void setProgress(int progress){
	roundProgressBar.setProgress(progress);  
}
public int getRoundColor() {					//圆环的背景颜色只有一个，设置在roundColor
	return roundColor;
}

/**
 * Stores the value before passing it to the ring, so getRoundColor returns the last color sent.
 */
public void setRoundColor(int roundColor) {
	this.roundColor = roundColor; 
	roundProgressBar.setRoundColor(roundColor);
}
public int getRoundProgressStartColor() {
	return roundProgressStartColor;
}

public void setRoundProgressStartColor(int roundProgressStartColor) {
	this.roundProgressStartColor = roundProgressStartColor;
	roundProgressBar.setRoundProgressStartColor(roundProgressStartColor);
}

public int getRoundProgressEndColor() {
	return roundProgressEndColor;
}

public void setRoundProgressEndColor(int roundProgressEndColor) {
	this.roundProgressEndColor = roundProgressEndColor;
	roundProgressBar.setRoundProgressEndColor(roundProgressEndColor);
}
}
