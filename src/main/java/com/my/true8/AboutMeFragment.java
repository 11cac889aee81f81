/*
 * Supplies the view for a tab page. It inflates the fragment_qa layout without attaching it to the
 * container, keeps the root in myView and returns it.
 */
package com.my.true8;

import android.support.v4.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AboutMeFragment extends Fragment {

	public String tag = getClass().getSimpleName();
	private View myView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.fragment_qa, container, false);
		return myView;
	}
}
