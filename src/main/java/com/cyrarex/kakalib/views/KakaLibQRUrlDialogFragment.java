/*
 * Dialog that shows a scanned URL and the state of its safety check. onCreateView reads the URL
 * from the arguments and wires the copy button. A one-time network check then decides whether a
 * running loading animation or a network-error status is shown. The check result arrives later
 * through updateStatusUrlResult, which stops the animation and shows a blacklisted, whitelisted or
 * unknown status. The destroyView flag lets that method drop results that arrive after the view is
 * gone.
 */
package com.cyrarex.kakalib.views;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrarex.kakalib.api.beans.DBarcodeInfoResult;
import com.cyrarex.kakalib.util.KaKaLibUtils;
import com.cyrarex.kakalib.util.KakaLibLog;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.cyrarex.kakalib.util.ToastUtil;
import com.cyrarex.kakalib.util.common.NetWork;
import com.belbedor.fiiwatch.R;

public class KakaLibQRUrlDialogFragment extends KaDialogFragment {

	private TextView qrURlSafeStatusTextView;
	private ImageView loadingImageView;
	private ImageView qrUrlImg;
	private ImageView qrUrlSafeStatusImageView;
	private TextView qrUrlTextView;

	/**
	 * True when no network was available at view creation; it decides once whether the checking
	 * state or the network-error state is shown first, and it is not rechecked.
	 */
	private boolean networkError;

	/**
	 * Set false when the view is built and true in onDestroyView; while it is true,
	 * updateStatusUrlResult returns at once, so a late result never touches the views of a
	 * destroyed layout.
	 */
	private boolean destroyView;

	/**
	 * Starts as the "url" argument and is replaced by any non-empty content from a check result;
	 * the copy button and onClick both read the current value.
	 */
	private String url;

	/**
	 * The URL travels in the arguments bundle under "url", the key onCreateView reads, so it is
	 * available again when the fragment is recreated.
	 */
	public static KakaLibQRUrlDialogFragment newInstance(String url) {
		KakaLibQRUrlDialogFragment f = new KakaLibQRUrlDialogFragment();

		Bundle args = new Bundle();
		args.putString("url", url);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		// Reset on each new view, so a recreated dialog accepts results again after an earlier
		// onDestroyView set the flag.
		destroyView = false;
		url = getArguments().getString("url");

		networkError = !NetWork.isNetworkAvailable(getActivity());
		View v = inflater.inflate(KakaLibResourceUtil.getLayoutIdByName(
				getActivity(), "kakalib_dialog_qr_url_result", R.layout.abc_action_menu_layout), container,
				false);
		qrUrlImg = (ImageView) v.findViewById(KakaLibResourceUtil
				.getIdByName(getActivity(), "qr_url_icon", com.yunos.wear.R.color.aliwx_top_grade_color));
		qrUrlImg.setImageResource(KakaLibResourceUtil.getDrawableIdByName(
				getActivity(), "kakalib_text_icon", R.drawable.add_icon_selector));

		qrUrlSafeStatusImageView = (ImageView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "qr_url_icon_safe_status",
				com.yunos.wear.R.color.aliwx_chatting_detail_sysmsg_color));
		qrUrlSafeStatusImageView.setVisibility(View.INVISIBLE);
		// check safe.
		loadingImageView = (ImageView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "loadingImageView",
				com.yunos.wear.R.color.aliwx_common_alpha_black));
		qrUrlTextView = (TextView) v.findViewById(KakaLibResourceUtil
				.getIdByName(getActivity(), "dailog_qr_content", com.yunos.wear.R.color.aliwx_title_bar_shadow_color));
		qrUrlTextView.setText(url);

		int linkTextColor = Color.BLUE;
		qrUrlTextView.setTextColor(linkTextColor);

		qrURlSafeStatusTextView = (TextView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "dailog_qr_url_status",
				com.yunos.wear.R.color.aliwx_refresh_head_color));


		ImageButton qrTextCopy = (ImageButton) v
				.findViewById(KakaLibResourceUtil.getIdByName(getActivity(),
						"qr_text_copy", com.yunos.wear.R.color.aliwx_second_grade_color));
		qrTextCopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies url as it is at click time, so after a result has replaced it the new
				// content is copied; the toast reports whether the copy succeeded.
				if (KaKaLibUtils.copyTextToClipboard(getActivity(), url)) {
					ToastUtil.toastShortMsg(getActivity(), 
							KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_copyed",
									org.sample.widget.R.dimen.TwelveTextSize));
				} else {
					ToastUtil.toastShortMsg(getActivity(), 
							KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_copyError",
									org.sample.widget.R.dimen.FourteenTextSize));
				}
			}
		});
		// Exactly one initial state is shown: with network the loading animation runs while a
		// result is awaited, and without it the error status shows and no animation is started.
		if (!networkError) {
			updateStatusChecking();
		} else {
			updateStatusNetworkError();
		}
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		destroyView = true;
	}

	@SuppressLint("ResourceAsColor")
	public void updateStatusChecking() {
		qrURlSafeStatusTextView.setText(
				KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_url_safe_checking",
						org.sample.widget.R.dimen.TwentyTextSize));
		qrURlSafeStatusTextView.setTextColor(getResources().getColor(
				KakaLibResourceUtil.getColorByName(getActivity(), "kakalib_color_gray",
						com.yunos.wear.R.raw.aliwx_play_completed)));
		loadingImageView.setVisibility(View.VISIBLE);
		// The cast requires the layout to give loadingImageView an AnimationDrawable; any other
		// drawable throws ClassCastException here.
		AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView
				.getDrawable();
		animationDrawable.start();
		qrUrlImg.setImageResource(KakaLibResourceUtil.getDrawableIdByName(
				getActivity(), "kakalib_url_web_icon", com.yunos.wear.R.drawable.aliwx_comment_l));
		qrUrlSafeStatusImageView.setVisibility(View.INVISIBLE);
		
	}

	@SuppressLint("ResourceAsColor")
	public void updateStatusUrlResult(DBarcodeInfoResult dBarcodeSafeResult) {

		// Results can arrive after the dialog has closed; without a view or an activity the view
		// and resource calls below would fail, so the result is dropped.
		if (destroyView || (getActivity() == null) || (this == null) || isDetached()) {
			return;
		}
		// The animation is stopped before the null check, so the network-error branch for a null
		// result also ends without a spinner.
		loadingImageView.setVisibility(View.GONE);
		AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView
				.getDrawable();
		animationDrawable.stop();
		if (dBarcodeSafeResult == null) {
			updateStatusNetworkError();
			return;
		}
		// Empty content keeps the original URL; otherwise the displayed, copied and opened URL all
		// switch to the returned content.
		if (!TextUtils.isEmpty(dBarcodeSafeResult.getContent())) {
			qrUrlTextView.setText(dBarcodeSafeResult.getContent());
			url = dBarcodeSafeResult.getContent();
		}
		// Blacklisting is tested first, so a result flagged both black and white is shown as
		// black, in red, with the status icon hidden.
		if (dBarcodeSafeResult.isUrlBlack()) {
			qrURlSafeStatusTextView.setText(KakaLibResourceUtil
					.getStringIdByName(getActivity(), "kakalib_url_black",
							org.sample.widget.R.dimen.TwentyFourTextSize));
			qrURlSafeStatusTextView.setTextColor(Color.RED);
			qrUrlImg.setImageResource(KakaLibResourceUtil.getDrawableIdByName(
					getActivity(), "kakalib_url_black_icon", com.yunos.wear.R.drawable.aliwx_chatto_voice_playing_f2));
			qrUrlSafeStatusImageView.setVisibility(View.INVISIBLE);
		} else {
			qrUrlImg.setImageResource(KakaLibResourceUtil.getDrawableIdByName(
					getActivity(), "kakalib_url_web_icon", com.yunos.wear.R.drawable.aliwx_comment_l));
			qrUrlSafeStatusImageView.setVisibility(View.VISIBLE);
			KakaLibLog.Logd("TAG", "getActivity() ==" + getActivity());
			qrURlSafeStatusTextView.setTextColor(getResources().getColor(
					KakaLibResourceUtil.getColorByName(getActivity(), "kakalib_color_gray",
							com.yunos.wear.R.raw.aliwx_play_completed)));
			// Not blacklisted: a white result gets the whitelisted text and icon, and anything
			// else falls back to the unknown text and icon.
			if (dBarcodeSafeResult.isUrlWhite()) {
				qrURlSafeStatusTextView.setText(KakaLibResourceUtil
						.getStringIdByName(getActivity(), "kakalib_url_white",
								org.sample.widget.R.dimen.TwentyEightTextSize));
				qrUrlSafeStatusImageView.setImageResource(KakaLibResourceUtil
						.getDrawableIdByName(getActivity(),
								"kakalib_url_white", com.yunos.wear.R.drawable.aliwx_comment_l_bg));
			} else {
				qrURlSafeStatusTextView.setText(KakaLibResourceUtil
						.getStringIdByName(getActivity(), "kakalib_url_unknow",
								org.sample.widget.R.dimen.ThirtyTwoTextSize));
				qrUrlSafeStatusImageView.setImageResource(KakaLibResourceUtil
						.getDrawableIdByName(getActivity(),
								"kakalib_url_unknown", com.yunos.wear.R.drawable.aliwx_chatto_voice_playing_f3));
			}
		}
	}

	/**
	 * Shows the unknown icon with a network-error text; it leaves loadingImageView and qrUrlImg as
	 * they are, so stopping the animation is left to the caller.
	 */
	private void updateStatusNetworkError() {
		
		qrUrlSafeStatusImageView.setVisibility(View.VISIBLE);
		qrURlSafeStatusTextView.setText(
				KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_url_safe_checking_netwrong",
						org.sample.widget.R.dimen.TwentyTwoTextSize));
		qrUrlSafeStatusImageView
				.setImageResource(KakaLibResourceUtil.getDrawableIdByName(
						getActivity(), "kakalib_url_unknown", com.yunos.wear.R.drawable.aliwx_chatto_voice_playing_f3));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Opens the current url, which may be the content from a check result rather than the
		// original argument.
		KaKaLibUtils.openAnUrlByBrowser(getActivity(), url);
	}
}
