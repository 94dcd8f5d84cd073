/*
 * Fragment that shows a product card with offline and online prices, a price hint, an image and a
 * title, all taken from a TBBarcodeResult passed in the arguments. Both prices are parsed from
 * strings with their last character dropped; a price that fails to parse stays 0 and its row is
 * hidden. The image needs an ImageBinder set before the view is built, otherwise a default icon is
 * shown. Clicks anywhere on the root view are passed to the listener given through
 * setOnClickListener.
 */
package com.cyrarex.kakalib.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.taobao.imagebinder.ImageBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrarex.kakalib.api.beans.TBBarcodeResult;
import com.cyrarex.kakalib.util.KakaLibLog;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.belbedor.fiiwatch.R;

public class Product4TaobaoDialogFragment extends Fragment
                                   implements View.OnClickListener {

    /**
     * Also used as the log tag.
     */
    public static final String TAG = "ProductDialogFragment";

    private TBBarcodeResult mProductInfo;

    private ImageBinder mImageBinder;

    /**
     * The listener is read at click time, so it may be set before or after the view exists;
     * without one, clicks are ignored.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    //Listener will call when the content of the dialog has been pressed.
    private View.OnClickListener onClickListener ;

    /**
     * Read only in onCreateView, so it must be set before the view is created for the product
     * picture to load.
     */
    public void setImageBinder(ImageBinder imageBinder) {
        this.mImageBinder = imageBinder;
    }
    /**
     * Returns null for a null result, so callers must check before showing it; otherwise the
     * result is stored as a Serializable argument under "product".
     */
    public static Product4TaobaoDialogFragment newInstance(TBBarcodeResult info) {
        if(info == null)
            return null;
        Product4TaobaoDialogFragment f = new Product4TaobaoDialogFragment();

        Bundle args = new Bundle();
        args.putSerializable("product", info);
        f.setArguments(args);

        return f;
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
        mProductInfo = (TBBarcodeResult) getArguments().getSerializable("product");
        float offline = 0;
        float online = 0;
        // Drops the last character before parsing, e.g. "19.9" followed by one unit character
        // gives 19.9; null, empty or non-numeric text throws, and the catch leaves offline at 0.
        try {
            String offlineString = mProductInfo.getOffline().substring(0,
                    mProductInfo.getOffline().length() - 1);
            offline = Float.valueOf(offlineString);
        } catch (Exception e) {

        }
        try {
            String onlineString = mProductInfo.getOnline().substring(0, mProductInfo.getOnline().length() - 1);
            online = Float.valueOf(onlineString);
        } catch (Exception e) {
        }

        View v = inflater.inflate(
                KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_product_4_taobao_info_dialog",
                        R.layout.abc_simple_decor),
                container, false);

        View offlinePriceContainer = v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "offlinepricecontainer",
                R.color.pull_refresh_textview));
        if (offline > 0) {
            TextView offlinePrice = (TextView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "product_offline_price",
                    com.example.mydemo.R.color.sport_tongji_fenge_view));
            offlinePrice.setText("￥"+offline);
            offlinePriceContainer.setVisibility(View.VISIBLE);
        } else {
            offlinePriceContainer.setVisibility(View.GONE);
        }

        TextView onlinePriceHint = (TextView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "product_online_price_hint",
                com.yunos.wear.R.color.aliwx_common_bg_white_color));

        // A hint is considered only when both prices are known.
        if (online > 0 && offline > 0) {
            onlinePriceHint.setVisibility(View.VISIBLE);

            if (online < offline) {
                float fSave = offline - online;
                String save;
                // Savings above 10 are rounded to whole units and smaller ones keep two decimals:
                // offline 25 and online 12 give "13", offline 15 and online 9.5 give "5.50", and
                // exactly 10 gives "10.00".
                if (fSave > 10) {
                    save = String.format("%.0f", (fSave));
                } else {
                    save = String.format("%.2f", (fSave));
                }
                onlinePriceHint.setText(String.format(getResources().getString(
                                KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_save",
                                        org.sample.widget.R.dimen.margin_left_right)),
                        save));
            } else if (online >= offline * 2) {
                // Online is at least twice offline here, e.g. offline 10 and online 25; an online
                // price between offline and double it, such as 15, hides the hint instead.
                onlinePriceHint.setText(KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_pieces",
                        org.sample.widget.R.dimen.text_size_middle));
            } else {
                onlinePriceHint.setVisibility(View.GONE);
            }

        } else {
            onlinePriceHint.setVisibility(View.GONE);
        }
        TextView onlinePrice = (TextView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "product_online_price",
                com.example.mydemo.R.color.content_default_bg_color));
        // An online price of 0, including a failed parse, hides its whole container and leaves the
        // price text unset.
        if (online == 0) {
            v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "onlinepricecontainer",
                    com.example.mydemo.R.color.sport_tongji)).setVisibility(View.GONE);
        } else {

            onlinePrice.setText("￥"+online);
        }
        ImageView imgView = (ImageView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "product_loadingImageView",
                R.color.abc_search_url_text_pressed) );

        String pic = mProductInfo.getPic();
        if(pic!=null && mImageBinder != null) {
            // Replaces every "_60x60.jpg" in the URL with "_170x170.jpg"; URLs without it load
            // unchanged.
            pic = pic.replace("_60x60.jpg", "_170x170.jpg");
            KakaLibLog.Logi(TAG, "pic is =" + pic);
            mImageBinder.setImageDrawable(pic, imgView);
        }else{
            // show default picture.
            imgView.setImageResource(KakaLibResourceUtil.getDrawableIdByName(
                    getActivity(), "kakalib_goods_icon", R.drawable.abc_ic_clear_search_api_disabled_holo_light));
        }
        TextView producetTitle = (TextView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "dialog_product_title",
                com.example.mydemo.R.color.sport_tongji_view));
        producetTitle.setText(String.valueOf(mProductInfo.getKeyword()));

		return v;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if(view != null){
            // Makes the whole root view clickable, routing taps to onClick and on to the external
            // listener.
            view.setOnClickListener(this);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if(onClickListener != null){
            onClickListener.onClick(v);
        }
    }
}
