/*
 * Shows a full-screen translucent dialog that offers to open or download the app whose package
 * name comes from a string resource. onCreate sets the frameless style before any view exists, and
 * onCreateView inflates the layout. onResume checks whether that package is installed, labels the
 * button to match and wires its click. The check runs on every resume, so installing the app and
 * coming back updates both the label and the action.
 */
package com.cyrarex.kakalib.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyrarex.kakalib.util.KaKaLibUtils;
import com.cyrarex.kakalib.util.KakaLibLog;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.cyrarex.kakalib.util.UserTrackHelper;
import com.belbedor.fiiwatch.R;

public class KakaLibHuoyanADDialogFragment extends KaDialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(
				KakaLibResourceUtil.getLayoutIdByName(getActivity(),
						"kakalib_huoyan_ad_layout", R.layout.abc_activity_chooser_view_include), container, false);
		
		// Setting even a null listener makes the background view clickable, so taps on the
		// backdrop stop there instead of reaching views behind it, and they do not dismiss the
		// dialog.
		v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "relativeLayoutHuoyanADBg",
				com.yunos.wear.R.color.aliwx_common_text_color)).setOnClickListener(null);
		
		return v;
	}
	
	@Override
	public void onResume() {
		
		final Button huoyanDownloadButton = (Button) getView().findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "buttonDownloadHuoyan",
				com.yunos.wear.R.color.aliwx_divider_color));
		// The installed state is read once per resume, and the click listener reuses it through
		// this final local instead of checking again.
		final boolean isHuoyanInstalled= KaKaLibUtils.isAppInstalled(getActivity(), getActivity().getString(KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_kaka_package_name",
				com.yunos.wear.R.dimen.activity_horizontal_margin)));

		if(isHuoyanInstalled){
			huoyanDownloadButton.setText(KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_huoyan_ad_open",
					org.sample.widget.R.dimen.NormalTextSize));
		}else{
			huoyanDownloadButton.setText(KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_huoyan_ad_download",
					org.sample.widget.R.dimen.EighteenTextSize));
		}
		huoyanDownloadButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KakaLibLog.Logd("TAG", "huoyanDownloadButton  clicked,isHuoyanInstalled"+isHuoyanInstalled);
				
				// The dialog is dismissed before the app or the download page is launched, so the
				// next screen opens without this overlay on top.
				dismiss();
				
				if(isHuoyanInstalled){
					KaKaLibUtils.openApp(getActivity(), getActivity().getString(KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_kaka_package_name",
							com.yunos.wear.R.dimen.activity_horizontal_margin)));
				}else{
					// Only the download path records a tracking event; the open path records none.
					UserTrackHelper.onButtonClick("huoyansdk_main_down");
					KaKaLibUtils.openHuoyanDownloadPage(getActivity());
				}
			}
		});
			
		super.onResume();
	}
}
