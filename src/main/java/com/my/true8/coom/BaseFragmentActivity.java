package com.my.true8.coom;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.my.true8.util.SoundPlayerUtil;

/**
 * Base of the activities that host support fragments. The sounds are loaded here, before the
 * subclass first plays them.
 */
public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SoundPlayerUtil.init(this);
	}
}
