/*
 * Builds a collapsible spinner from the my_spinner layout. Tapping the title row shows or hides
 * the layout2 area and swaps the arrow between up and down, and tapping the opened area closes it
 * again. flagShowspinner is the open or closed state that both click listeners read and write.
 * Callers set the title and the three line texts. They can also swap a custom view into the
 * container that holds round_progress_bar by calling setArcView.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.mydemo.R;

public class CopyOfMySpinner extends LinearLayout {

	private TextView one_textview,two_textview,three_textview;
	private RelativeLayout real_spinnerLayout;	
	private RelativeLayout showSpinnerArclLayout;
	private RelativeLayout titleSpinnerLayout;
	private RelativeLayout spinner_include1;
	private LinearLayout relativeLayoutText;
	private TextView titleSpinnerTextView;
	private ImageView imageView;
	private ScrollView todayScrollView;
	private View arcView;
	/**
	 * Starts false, so the first tap on the title opens the area.
	 */
	private Boolean flagShowspinner =false;
	/**
	 * Only setArcView sets this, so when it is true, arcView was assigned in that same call before
	 * each opening asks it to redraw.
	 */
	private Boolean flagRefreshView =false;
	@SuppressLint("ResourceAsColor")
	public CopyOfMySpinner(Context context) {
		super(context);
	    LayoutInflater.from(context).inflate(R.layout.my_spinner, this);
 	    findView();
	}
 
	public CopyOfMySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	    LayoutInflater.from(context).inflate(R.layout.my_spinner, this);
 	    findView();
	}
@SuppressLint("NewApi")
public void findView(){
	titleSpinnerTextView = (TextView) findViewById(R.id.TitleSpinnerTextView);
	one_textview = (TextView) findViewById(R.id.one_textview);
	two_textview = (TextView) findViewById(R.id.two_textview);
	three_textview = (TextView) findViewById(R.id.three_textview);
	imageView = (ImageView) findViewById(R.id.imageView1);
	titleSpinnerLayout = (RelativeLayout) findViewById(R.id.spinnerTitle);
	relativeLayoutText = (LinearLayout) findViewById(R.id.layout2);
	// Keeps the ring's parent rather than the ring itself, so setArcView can replace what that
	// container shows.
	showSpinnerArclLayout = (RelativeLayout) findViewById(R.id.round_progress_bar).getParent();
	
	
	titleSpinnerLayout.setOnClickListener(new OnClickListener(){

		@Override
		public void onClick(View v) {
			
			if(!flagShowspinner){
				if(flagRefreshView){
				arcView.postInvalidate();
				arcView.getId();	
				}
				imageView.setBackgroundResource(R.drawable.ico_arrow_up);
				relativeLayoutText.setVisibility(View.VISIBLE);
				flagShowspinner=true;
		 	}else{
		 		imageView.setBackgroundResource(R.drawable.ico_arrow_down);
		 		relativeLayoutText.setVisibility(View.GONE);
		 		flagShowspinner=false;
		 	}
		 }  
	});
	// Closing from the content repeats the title's else branch, keeping the flag, the arrow and
	// the visibility in step.
	relativeLayoutText.setOnClickListener( new  OnClickListener(){

		@Override
		public void onClick(View v) {
			imageView.setBackgroundResource(R.drawable.ico_arrow_down);
			relativeLayoutText.setVisibility(View.GONE);
			flagShowspinner=false;
		}
		
	});
}

public void setTextShow(String Text){
	titleSpinnerTextView.setText(Text);
}

/**
 * A second call replaces the earlier view, and removeAllViews also drops any siblings of the ring
 * in that container.
 */
public void setArcView(View view,Boolean flag){
	flagRefreshView = flag;
	this.arcView =view;
	// The arc takes the place of the ring in the opened area.
	showSpinnerArclLayout.removeAllViews();
	showSpinnerArclLayout.addView(view);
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
}
