/*
 * Help dialog that only inflates a static layout; it takes no arguments and reacts to no clicks.
 */
package com.cyrarex.kakalib.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.belbedor.fiiwatch.R;

/**
 *  dialog help only using
 *
 */
public class KakaLibScanHelpDialogFragment extends  KaDialogFragment {

    /**
     * Needs no arguments, so no bundle is set.
     */
    public static KakaLibScanHelpDialogFragment newInstance(){
        KakaLibScanHelpDialogFragment kakaLibProductMsgDialogFragment = new KakaLibScanHelpDialogFragment();

        return kakaLibProductMsgDialogFragment;
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(
				KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_scan_help_dialog",
						R.layout.activity_binding_watch),
				container, false);
		return v;
	}

	/**
	 * Left empty, so clicks routed to this fragment do nothing.
	 */
	@Override
	public void onClick(View v) {
		
	}
	
}
