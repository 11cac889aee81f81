package com.my.true8.coom;

import android.support.v4.app.Fragment;

/**
 * A fragment that gets the back key first. It registers itself with its activity whenever it
 * comes to the front, including when a parent re-shows it by calling onResume directly.
 */
public abstract class BackHandledFragment extends Fragment {

	/**
	 * @return true when the fragment handled the back key
	 */
	public abstract boolean onBackPressed();

	@Override
	public void onResume() {
		super.onResume();
		((BackHandledInterface) getActivity()).setSelectedFragment(this);
	}

	public interface BackHandledInterface {
		void setSelectedFragment(BackHandledFragment selectedFragment);
	}
}
