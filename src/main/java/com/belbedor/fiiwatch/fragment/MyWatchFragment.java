package com.belbedor.fiiwatch.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belbedor.fiiwatch.R;

import org.sample.widget.view.TitleBarView;

/**
 * The "my watch" tab: the list of the watch's settings screens. Its rows carry
 * android:onClick="myOnClick", so a tap reaches MainActivity.myOnClick, which opens the screen.
 */
public class MyWatchFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the FragmentManager adds the returned view to container
		// itself, and attaching it here would add it twice.
		View view = inflater.inflate(R.layout.fragment_my_watch, container, false);
		TitleBarView titleBarView = (TitleBarView) view.findViewById(R.id.title_bar);
		titleBarView.setCommonTitle(View.GONE, View.VISIBLE, View.GONE);
		titleBarView.setTitleText(R.string.my_watch);
		return view;
	}
}
