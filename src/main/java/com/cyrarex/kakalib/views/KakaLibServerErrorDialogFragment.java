/*
 * Dialog shown when a product lookup fails, showing the error text and the product code from its
 * arguments. Its one button records a click under the page name, starts a search for the product
 * code and dismisses the dialog. Lifecycle callbacks report page create, resume, pause and destroy
 * to UserTrackHelper under that same page name.
 */
package com.cyrarex.kakalib.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrarex.kakalib.util.KakaLibCallTaoBaoClientUtil;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.cyrarex.kakalib.util.UserTrackHelper;
import com.belbedor.fiiwatch.R;

public class KakaLibServerErrorDialogFragment extends  KaDialogFragment {

    /**
     * Both values go into the arguments under "Error" and "productCode", the exact keys
     * onCreateView reads back.
     */
    public static KakaLibServerErrorDialogFragment newInstance(String error, String productCode){
    	KakaLibServerErrorDialogFragment kakaLibProductMsgDialogFragment = new KakaLibServerErrorDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Error", error);
        bundle.putString("productCode", productCode);
        kakaLibProductMsgDialogFragment.setArguments(bundle);
        return kakaLibProductMsgDialogFragment;
    }
    
    /**
     * Page name sent with every tracking call; the search button appends "_search" to it for its
     * click event.
     */
    private String pageName = "huoyansdk_barcode_nobarcode";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserTrackHelper.onCreatePage(pageName);
	}
    
	@Override
	public void onResume() {
		super.onResume();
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
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
      
		String error = getArguments().getString("Error");
		// Final because the click listener below captures it.
		final String productCode = getArguments().getString("productCode");
		
		View v = inflater.inflate(
				KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_product_server_error_dialog",
						R.layout.activity_binding_offline_payment),
				container, false);
		TextView textViewProductErrorTitle = (TextView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "textViewProductErrorTitle",
				R.color.backColor));
		textViewProductErrorTitle.setText(error);
		TextView textViewProductErrorBarcode = (TextView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "textViewProductErrorBarcode",
				R.color.detail_bgColor));
		textViewProductErrorBarcode.setText(productCode);
		v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "buttonProductError2Search",
				R.color.defaultTextColor)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserTrackHelper.onButtonClick(pageName + "_search");
				KakaLibCallTaoBaoClientUtil.goTaobaoClientSearchListActivity(getActivity(), productCode);
				// The dialog closes only after the search call returns.
				dismiss();
				
			}
		});
		return v;
	}

	@Override
	public void onClick(View v) {
	}
	
}
