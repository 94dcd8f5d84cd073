/*
 * Provides one shared dialog instance that covers the screen during startup, using either a
 * built-in animated layout or a layout id set in KaKaLibConfig. Callers get the instance from
 * newInstance, show it, and later call startAnimAndDismisDialog. Without the animation flag that
 * call just dismisses; with it, three animations play and the dialog dismisses when the icon
 * animation ends. The show overrides refuse while the shared instance is visible, and otherwise
 * remove it from the transaction before it is added again.
 */
package com.cyrarex.kakalib.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cyrarex.kakalib.util.KaKaLibConfig;
import com.cyrarex.kakalib.util.KakaLibLog;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.belbedor.fiiwatch.R;

public class KakaLibInitAnimDialogFragment extends KaDialogFragment {
	/**
	 * This static field holds the single instance that newInstance returns, and show checks this
	 * field rather than this.
	 */
	private static KakaLibInitAnimDialogFragment kakaLibProductMsgDialogFragment = null;

	public static KakaLibInitAnimDialogFragment newInstance() {
		if (kakaLibProductMsgDialogFragment == null) {
			kakaLibProductMsgDialogFragment = new KakaLibInitAnimDialogFragment();
		}
		return kakaLibProductMsgDialogFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// v stays null when the animation flag is off and initLayoutId is zero or negative, or
		// when inflating it throws; the dialog then has no content view.
		View v=null;
		if(KaKaLibConfig.needInitAnim){
			v = inflater.inflate(
					KakaLibResourceUtil.getLayoutIdByName(getActivity(),
							"kakalib_init_anim_dialog", R.layout.abc_activity_chooser_view_list_item), container, false);
		}else{
			if(KaKaLibConfig.initLayoutId>0){
				try {
					v = inflater.inflate(
							KaKaLibConfig.initLayoutId, container, false);
				} catch (Exception e) {
					KakaLibLog.Loge("Init", e.getLocalizedMessage());
				}
			}
		}
		return v;
	}
	
	public void startAnimAndDismisDialog(){
		
		// Without animation, the dialog is dismissed only while attached; the state-loss variant
		// does not fail when called after the activity has saved its state.
		if(!KaKaLibConfig.needInitAnim){
			if(this!=null&&isAdded()){
				dismissAllowingStateLoss();
			}
			return;
		}else{
			// With animation, the method returns early if the view is gone or the fragment is
			// detached, because every step below reads views through getView().
			if(getView()==null||this==null||isDetached()){
				return;
			}
		}
		
		// Setting the background to color 0 makes it fully transparent while the views animate.
		getView().findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "rlAnimBg",
				com.yunos.wear.R.color.aliwx_wq_common_grey_button_color)).setBackgroundColor(0);
		View viewDown=getView().findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "viewInitDown",
				com.yunos.wear.R.color.aliwx_wq_common_button_disable_color));
		View viewUp=getView().findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "imageViewInitUp",
				com.yunos.wear.R.color.aliwx_wq_common_grey_button_press_color));
		
		Animation anim = AnimationUtils.loadAnimation(getActivity(), KakaLibResourceUtil.getAnimByName(getActivity(), "kakalib_anim_init_up",
				R.anim.abc_slide_in_bottom));
		viewUp.startAnimation(anim);
		
		Animation anim2 = AnimationUtils.loadAnimation(getActivity(), KakaLibResourceUtil.getAnimByName(getActivity(), "kakalib_anim_init_down",
				com.dtr.zbar.build.R.style.AppBaseTheme));
		viewDown.startAnimation(anim2);
		

		// Only the icon animation has a listener, and its end triggers the dismissal, so the
		// length of this animation decides when the dialog closes.
		Animation anim3 = AnimationUtils.loadAnimation(getActivity(), KakaLibResourceUtil.getAnimByName(getActivity(), "kakalib_anim_init_icon",
				com.dtr.zbar.build.R.style.AppTheme));
		View imageViewInitIcon = getView().findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "imageViewInitIcon",
				com.yunos.wear.R.color.encode_view));
		imageViewInitIcon.startAnimation(anim3);
		anim3.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				dismissAllowingStateLoss();
			}
		});
	}
	
    /**
     * Any error from removing is logged and swallowed, so show still goes ahead.
     */
    private void remove(FragmentTransaction ft, Fragment prev) {
        if (ft != null && prev != null) {
        	try {
        		KakaLibLog.Logd("TAG", "#####remove  prev initDialog");
				ft.remove(prev);
			} catch (Exception e) {
				KakaLibLog.Loge("TAG", "#####remove  prev initDialog erro"+e.getLocalizedMessage());
			}
        }
    }

	@Override
	public void onClick(View v) {
	}

	@Override
	public synchronized void show(FragmentManager manager, String tag) {
		// A null manager means nothing is shown and no transaction is begun.
		if (manager != null) {
			FragmentTransaction ft = manager.beginTransaction();
			show(ft, tag);
		}
	}

	@Override
	public synchronized int show(FragmentTransaction transaction, String tag) {
		KakaLibLog.Logd("TAG", "####### KakaLibInitAnimDialogFragment show");		
		// Visibility is checked on the shared instance, not on this; in that case the method
		// returns -1 without committing anything.
		if (kakaLibProductMsgDialogFragment.isVisible()) {
			KakaLibLog.Logd("TAG", "####### kakaLibProductMsgDialogFragment 已存在");
			return -1;
		}
		// The shared instance is removed in the same transaction before super.show adds it again.
		remove(transaction, kakaLibProductMsgDialogFragment);
		return super.show(transaction, tag);
	}
}
