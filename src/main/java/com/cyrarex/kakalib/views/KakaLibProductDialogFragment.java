/*
 * Shows a product card built from a ProductInfo passed in the arguments, with two prices, a
 * savings or pieces hint, an image and a title. newInstance packs the product and its raw JSON
 * into the arguments. setImageBinder must be called before the view is created, or the placeholder
 * icon is shown instead of the picture. A tap anywhere on the root view opens the card list of the
 * app named by the package resource, or the download page when that app is missing.
 */
package com.cyrarex.kakalib.views;

import android.content.Intent;
import android.os.Bundle;
import android.taobao.imagebinder.ImageBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrarex.kakalib.api.beans.ProductInfo;
import com.cyrarex.kakalib.util.KaKaLibUtils;
import com.cyrarex.kakalib.util.KakaLibLog;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.cyrarex.kakalib.util.TbCdn;
import com.belbedor.fiiwatch.R;

public class KakaLibProductDialogFragment extends KaDialogFragment implements android.view.View.OnClickListener{
	public static final String TAG = "ProductDialogFragment";
	private ProductInfo mProductInfo;
	private ImageBinder mImageBinder;
	private String jsonString;
	@Override
	public void setImageBinder(ImageBinder bitmapBinder) {
		this.mImageBinder=bitmapBinder; 
	}
	/**
	 * Returns null for a null product, so callers must check the result before showing it.
	 */
	public static KakaLibProductDialogFragment newInstance(ProductInfo productInfo,String jsonString) {
		if(productInfo==null){
			return null;
		}
		KakaLibProductDialogFragment kakaLibProductMsgDialogFragment = new KakaLibProductDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("jsonString", jsonString);
		bundle.putSerializable("product",productInfo);
		kakaLibProductMsgDialogFragment.setArguments(bundle);
		return kakaLibProductMsgDialogFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mProductInfo = (ProductInfo) getArguments().getSerializable("product");
		jsonString = getArguments().getString("jsonString");
		// -1 marks a price that could not be read, and every check below treats any value not
		// above zero as absent.
		float onPrice = -1;
		float offPrice = -1;
		try {
			// onPrice holds the value of getOffLinePrice and offPrice holds the value of
			// getOnLinePrice; the rest of the method uses these two locals.
			onPrice=mProductInfo.getOffLinePrice();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			offPrice=mProductInfo.getOnLinePrice();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		View v = inflater.inflate(KakaLibResourceUtil.getLayoutIdByName(
				getActivity(), "kakalib_product_info_dialog", R.layout.activity_about_machine), container,
				false);
		View prlayoutContainer = v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "offlinepricecontainer",
				R.color.pull_refresh_textview));
		// The container that shows onPrice is visible only when onPrice is positive.
		if (onPrice>0) {
			TextView product_offline_price = (TextView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "product_offline_price",
					com.example.mydemo.R.color.sport_tongji_fenge_view));
			product_offline_price.setText("￥"+onPrice);
			prlayoutContainer.setVisibility(View.VISIBLE);
		}else{
			prlayoutContainer.setVisibility(View.GONE);
		}
		TextView product_online_price_hint = (TextView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "product_online_price_hint",
				com.yunos.wear.R.color.aliwx_common_bg_white_color));
		// When both prices are positive: if offPrice is lower, the hint shows the difference. For
		// example, 100 and 85 give 15, printed as "15" because it exceeds 10; 20 and 15.5 give
		// 4.5, printed as "4.50". If offPrice is at least double onPrice, the pieces text is
		// shown, and otherwise the hint is hidden.
		if(offPrice>0&&onPrice>0){
			product_online_price_hint.setVisibility(View.VISIBLE);
			if(offPrice<onPrice){
				float fSave = onPrice-offPrice;
				String strSave = "";
				if(fSave>10){
					strSave = String.format("%.0f", fSave);
				}else{
					strSave = String.format("%.2f", fSave);
				}
				// The kakalib_save string is used as a format pattern, with strSave as its
				// argument.
				product_online_price_hint.setText(String.format(getResources().getString(KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_save",
						org.sample.widget.R.dimen.margin_left_right)), strSave));
			}else if(offPrice>=onPrice*2){
				product_online_price_hint.setText(KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_pieces",
						org.sample.widget.R.dimen.text_size_middle));
			}else{
				product_online_price_hint.setVisibility(View.GONE);
			}
		}else{
			product_online_price_hint.setVisibility(View.GONE);
		}
		TextView product_online_price = (TextView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "product_online_price",
				com.example.mydemo.R.color.content_default_bg_color));
		// When offPrice is missing, its whole container is hidden, not just the text.
		if(offPrice<=0){
			v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "onlinepricecontainer",
					com.example.mydemo.R.color.sport_tongji)).setVisibility(View.GONE);
		}else{
			product_online_price.setText("￥"+offPrice);
		}
		ImageView imageView = (ImageView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "product_loadingImageView",
				R.color.abc_search_url_text_pressed));
		String pic = mProductInfo.getPic();
		if(pic != null && mImageBinder != null){
			// TbCdn rewrites the picture URL with type 13 before the binder loads it into the
			// image view.
			pic = TbCdn.appendingCdnType(pic,13);
			KakaLibLog.Logi(TAG, "pic is =" + pic);
			mImageBinder.setImageDrawable(pic,imageView);
		}else{
			if(mImageBinder==null){
				KakaLibLog.Loge(TAG, " mImageBinder == null ,must need init");
			}
			// This placeholder is used when there is no picture URL or no binder has been set.
			imageView.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(), "kakalib_goods_icon",
					R.drawable.abc_ic_clear_search_api_disabled_holo_light));
		}
		TextView textView = (TextView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "dialog_product_title",
				com.example.mydemo.R.color.sport_tongji_view));
		textView.setText(String.valueOf(mProductInfo.getKeyword()));
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The listener goes on the root view, so a tap anywhere on the dialog's content reaches
		// onClick.
		if(view != null)
			view.setOnClickListener(this);
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		final boolean isHuoyanInstalled= KaKaLibUtils.isAppInstalled(getActivity(), getActivity().getString(KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_kaka_package_name",
				com.yunos.wear.R.dimen.activity_horizontal_margin)));
		if(isHuoyanInstalled){
			try {
				if(mProductInfo!=null){
					// The intent is launched by its action string with the barcode, title, picture
					// and raw JSON as extras. If starting it throws, for example because no
					// activity handles the action, the app is opened by its package instead.
					Intent sportIt = new Intent("com.cyrarex.kaka.CardList");
					sportIt.putExtra("code", mProductInfo.getBarcode());
					sportIt.putExtra("title", mProductInfo.getTitle());
					sportIt.putExtra("img", mProductInfo.getPic());
					sportIt.putExtra("beanJson", jsonString);
					startActivity(sportIt);
				}
			} catch (Exception e) {
				KaKaLibUtils.openApp(getActivity(), getActivity().getString(KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_kaka_package_name",
						com.yunos.wear.R.dimen.activity_horizontal_margin)));
			}
		}else{
			KaKaLibUtils.openHuoyanDownloadPage(getActivity());
		}
	}
}
