/*
 * Stand-in for the analytics SDK's MobclickAgent, compiled with the app: the served SDK lacks
 * updateOnlineConfig(Context), which SplashActivity calls. It sends nothing and does nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}
}
