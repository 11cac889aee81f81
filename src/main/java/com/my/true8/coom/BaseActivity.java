package com.my.true8.coom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the plain activities; mContext is the activity itself.
 */
public class BaseActivity extends Activity {

	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}
}
