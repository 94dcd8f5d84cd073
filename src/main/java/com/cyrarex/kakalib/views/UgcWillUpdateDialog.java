/*
 * Shows a dialog fragment that displays a labelled code. newInstance stores the code in the
 * fragment's arguments. onCreateView reads the code back, inflates a layout looked up by name
 * through KakaLibResourceUtil, and sets its text view to a label string, a colon and the code.
 */
package com.cyrarex.kakalib.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.belbedor.fiiwatch.R;

public class UgcWillUpdateDialog extends KaDialogFragment {
    private String mCode;
    public static UgcWillUpdateDialog newInstance(String barcode){
    	UgcWillUpdateDialog f = new UgcWillUpdateDialog();

        Bundle args = new Bundle();
        args.putString("code", barcode);
        f.setArguments(args);

        return f;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The code comes from the arguments bundle, which the platform keeps when it recreates the
    	// fragment. Create the dialog through newInstance, because a fragment without arguments
    	// has none to read here.
    	mCode = getArguments().getString("code");
        View v = inflater.inflate(
        		KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_dialog_ugc_will_update",
        				R.layout.abc_action_mode_bar),
        		container, false);
        TextView tv = (TextView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "barCode",
        		com.yunos.wear.R.color.aliwx_share_form_color));
        tv.setText(getResources().getString( KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_ugc_bar",
        		org.sample.widget.R.dimen.headbar_title_text) ) + ": " +mCode);
        return v;
    }
}
