/*
 * Supplies the view for a tab page. It inflates the fragment_questionlib layout without attaching
 * it to the container, stores the root in myView and hands it back.
 */
package com.my.true8;

import android.support.v4.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CommunityFragment extends Fragment {

	public String tag = getClass().getSimpleName();
	private View myView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.fragment_questionlib, container,
				false);
		return myView;
	}
}
