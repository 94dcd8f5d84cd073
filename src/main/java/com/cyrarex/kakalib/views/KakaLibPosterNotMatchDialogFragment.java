/*
 * A dialog that only inflates a fixed layout and has no logic of its own. newInstance creates one
 * static instance on the first call and returns that same instance on every later call, so all
 * callers share one fragment.
 */
package com.cyrarex.kakalib.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.belbedor.fiiwatch.R;

public class KakaLibPosterNotMatchDialogFragment extends KaDialogFragment {
	private static KakaLibPosterNotMatchDialogFragment posterNotMatchDialogFragment = null;

	public static KakaLibPosterNotMatchDialogFragment newInstance() {
		if (posterNotMatchDialogFragment == null) {
			posterNotMatchDialogFragment = new KakaLibPosterNotMatchDialogFragment();
		}
		return posterNotMatchDialogFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(KakaLibResourceUtil.getLayoutIdByName(
				getActivity(), "kakalib_poster_not_match_dialog", R.layout.abc_search_dropdown_item_icons_2line), container,
				false);
		return v;
	}
}
