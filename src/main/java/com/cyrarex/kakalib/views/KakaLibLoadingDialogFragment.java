/*
 * A loading dialog that shows either a plain ProgressBar or an inflated layout whose image holds a
 * frame animation, chosen by KaKaLibConfig.useSystemProgressDialog. onCreateView and onResume both
 * read that flag, so it must not change between the two calls. onResume starts the frame animation
 * each time the dialog resumes.
 */
package com.cyrarex.kakalib.views;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyrarex.kakalib.util.KaKaLibConfig;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.belbedor.fiiwatch.R;

public class KakaLibLoadingDialogFragment extends KaDialogFragment {
	
	/**
	 * Each call returns a new instance with an empty argument bundle.
	 */
	public static KakaLibLoadingDialogFragment newInstance() {
		KakaLibLoadingDialogFragment kakaLibProductMsgDialogFragment = new KakaLibLoadingDialogFragment();
		Bundle bundle = new Bundle();
		kakaLibProductMsgDialogFragment.setArguments(bundle);
		return kakaLibProductMsgDialogFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v;
		if(KaKaLibConfig.useSystemProgressDialog){
			v = new ProgressBar(getActivity());
		}else{
			v = inflater.inflate(
					KakaLibResourceUtil.getLayoutIdByName(getActivity(),
							"kakalib_loading_progress", R.layout.abc_list_menu_item_layout), container, false);
		}
		
		return v;
	}

	@Override
	public void onResume() {
		if (!KaKaLibConfig.useSystemProgressDialog) {
			ImageView imageView = (ImageView) getView().findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "loadingImageView",
					com.yunos.wear.R.color.aliwx_common_alpha_black));
			// The cast requires the image's drawable in the layout to be an AnimationDrawable; any
			// other drawable makes it throw.
			AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
			animationDrawable.start();
		}
		super.onResume();
	}
	
}
