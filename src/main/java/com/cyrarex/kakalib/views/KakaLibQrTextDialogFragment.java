/*
 * Dialog that shows a scanned plain-text result and lets the user copy it. The text comes from the
 * "text" argument and is displayed through KaKaLibUtils.setTextViewFilterUrl. The copy button puts
 * the same text on the clipboard and shows a toast for success or failure. Clicks routed to the
 * fragment's own onClick do nothing.
 */
package com.cyrarex.kakalib.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrarex.kakalib.util.KaKaLibUtils;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.cyrarex.kakalib.util.ToastUtil;
import com.belbedor.fiiwatch.R;

public class KakaLibQrTextDialogFragment extends KaDialogFragment implements View.OnClickListener {
	
	private String mText;

	/**
	 * Stores the text under "text", the key onCreateView reads back.
	 */
	public static KakaLibQrTextDialogFragment newInstance(String text) {
		KakaLibQrTextDialogFragment f = new KakaLibQrTextDialogFragment();

		Bundle args = new Bundle();
		args.putString("text", text);
		f.setArguments(args);

		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		mText = getArguments().getString("text");
		
		View v = inflater.inflate(
				KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_dialog_qr_text_result",
						R.layout.abc_action_menu_item_layout),
				container, false);
		
		ImageView qrTypeImg = (ImageView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "qr_product_img",
				com.yunos.wear.R.color.aliwx_cv_content_color));
		qrTypeImg.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(), "kakalib_text_icon",
				R.drawable.add_icon_selector));
		
		TextView qrContent = (TextView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "dailog_qr_content",
				com.yunos.wear.R.color.aliwx_title_bar_shadow_color));
		// Display goes through a utility rather than setText; the unchanged mText is what the copy
		// button copies.
		KaKaLibUtils.setTextViewFilterUrl(getActivity(), qrContent, mText);
		
		ImageButton qrTextCopy = (ImageButton) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "qr_text_copy",
				com.yunos.wear.R.color.aliwx_second_grade_color));
		qrTextCopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the argument text as received, and picks the success or error toast from
				// the boolean the copy returns.
				if(KaKaLibUtils.copyTextToClipboard(getActivity(), mText)){
					ToastUtil.toastShortMsg(getActivity(),
							KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_copyed",
									org.sample.widget.R.dimen.TwelveTextSize));
				}else{
					ToastUtil.toastShortMsg(getActivity(),
							KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_copyError",
									org.sample.widget.R.dimen.FourteenTextSize));
				}
			}
		});
		
		return v;
	}

	/**
	 * Required by View.OnClickListener; clicks delivered here have no effect.
	 */
	@Override
	public void onClick(View v) {
	}
}
