package com.cyrarex.kakalib.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.belbedor.fiiwatch.R;

public class KakaLibTextDialogFragment extends  KaDialogFragment {


    /**
     * Zero means unset; onCreateView only applies set values, so setters must be called
     * before the view is created.
     */
    private int textColor;
    private int textSize;

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }


    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public static KakaLibTextDialogFragment newInstance(String text){
        KakaLibTextDialogFragment kakaLibProductMsgDialogFragment = new KakaLibTextDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Text", text);
        kakaLibProductMsgDialogFragment.setArguments(bundle);
        return kakaLibProductMsgDialogFragment;
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
      
		String text = getArguments().getString("Text");
		
		View v = inflater.inflate(
				KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_one_text_msg_dialog",
						R.layout.abc_list_menu_item_radio),
				container, false);
		TextView textView = (TextView)v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "aaa",
				com.yunos.wear.R.color.kakalib_bg_card_color_press));
        // Color ints with the alpha bit set are negative, so any non-zero value counts as set
        // here.
        if (textColor != 0) {
            textView.setTextColor(textColor);
        }
        if (textSize > 0) {
            // TextView.setTextSize treats the value as scaled pixels.
            textView.setTextSize(textSize);
        }
		textView.setText(text);
		return v;
	}

}
