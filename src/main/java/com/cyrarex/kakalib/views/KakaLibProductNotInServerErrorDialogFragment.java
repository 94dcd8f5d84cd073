/*
 * An error dialog that shows, in a fixed layout, the title passed to newInstance. Each lifecycle
 * callback reports the same page name to UserTrackHelper, so creation, resume, pause and destroy
 * are all tracked under one page. The productCode argument is stored in the bundle, but this class
 * never reads it.
 */
package com.cyrarex.kakalib.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.cyrarex.kakalib.util.UserTrackHelper;
import com.belbedor.fiiwatch.R;

public class KakaLibProductNotInServerErrorDialogFragment extends KaDialogFragment {
	private String pageName="huoyansdk_barcode_nosearch";
	
	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them, which is
	 * why data travels through the arguments instead.
	 */
	public KakaLibProductNotInServerErrorDialogFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserTrackHelper.onCreatePage(pageName);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Tracking runs after the super call on resume, pause and destroy alike, while on create
		// it runs after super.onCreate.
		UserTrackHelper.onResumePage(pageName);
	}	

	@Override
	public void onPause() {
		super.onPause();
		UserTrackHelper.onPausePage(pageName);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		UserTrackHelper.onDestroyPage(pageName);
	}

	public static KakaLibProductNotInServerErrorDialogFragment newInstance(String Title,String productCode) {
		KakaLibProductNotInServerErrorDialogFragment kakaLibProductMsgDialogFragment = new KakaLibProductNotInServerErrorDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("Title", Title);
		bundle.putString("productCode", productCode);
		kakaLibProductMsgDialogFragment.setArguments(bundle);
		return kakaLibProductMsgDialogFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The title is read from the arguments that newInstance set; a fragment built any other
		// way has null arguments, and this line throws.
		String Title = getArguments().getString("Title");
		View v = inflater.inflate(KakaLibResourceUtil.getLayoutIdByName(
				getActivity(), "kakalib_product_not_in_server_dialog", R.layout.activity_account_info), container,
				false);
		TextView textViewProductTitle = (TextView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "textViewProductTitle",
				R.color.refresh_head_bg));
		textViewProductTitle.setText(Title);
		return v;
	}
	
}
