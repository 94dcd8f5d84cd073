/*
 * A FrameLayout that inflates a scan layout into itself and sweeps a bar image across its own
 * height in a repeating animation. The constructor finds the bar view, and each onLayout pass
 * calls startScanAnimation. That method builds and starts the animation only once, because the
 * field stays non-null afterwards. endScanAnimation clears the bar's animation but leaves the
 * field set, so a later layout pass does not restart it.
 */
package com.cyrarex.kakalib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyrarex.kakalib.util.KakaLibLog;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.belbedor.fiiwatch.R;

public class KakaLibBarCodeScanView extends FrameLayout {

	private static final String TAG="KakaLibBarCodeScanView";
	private ImageView mScanBar;
	
	public KakaLibBarCodeScanView(Context context, AttributeSet attrs) {
		super(context,attrs);
		KakaLibLog.Logi(TAG, "KakaLibBarCodeScanView init");
		 LayoutInflater inflater = LayoutInflater.from(context);
		 // Inflating with this as the root attaches the layout's views as children of this frame,
		 // so the returned view is this view itself.
		 View view = inflater.inflate(
				KakaLibResourceUtil.getLayoutIdByName(context, "kakalib_barscanview",
						R.layout.abc_action_bar_decor_overlay), this);
		 
		 mScanBar = (ImageView) view
				.findViewById(KakaLibResourceUtil.getIdByName(context, "bar_scan_net",
						org.sample.widget.R.color.normal_text_color_disable));
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		KakaLibLog.Logi(TAG, "onLayout");
		super.onLayout(changed, left, top, right, bottom);
		
		startScanAnimation();
	}

	private Animation scanAnimationBegin;

	public void startScanAnimation() {
		KakaLibLog.Logi(TAG, "startScanAnimation");
		if(scanAnimationBegin == null){
			// The distances come from the measured height at the first call and are not rebuilt if
			// the size changes later. For example, a height of 400 px moves the bar from -400 to
			// +400 relative to its place.
			scanAnimationBegin = new TranslateAnimation(0, 0, -this.getMeasuredHeight(), this.getMeasuredHeight());
			scanAnimationBegin.setDuration(1500);
			scanAnimationBegin.setFillAfter(true);
			// The infinite repeat with fill-after keeps the bar sweeping until endScanAnimation
			// clears it.
			scanAnimationBegin.setRepeatCount(Animation.INFINITE);
			scanAnimationBegin.setInterpolator(new AccelerateDecelerateInterpolator());
			mScanBar.startAnimation(scanAnimationBegin);
		}
	}
	
	public void endScanAnimation(){
		KakaLibLog.Logi(TAG, "endScanAnimation");
		if(mScanBar != null){
			mScanBar.clearAnimation();
		}
	}
	
}
