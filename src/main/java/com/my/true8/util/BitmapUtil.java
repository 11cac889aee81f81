/*
 * Looks up a drawable resource id by its name in the app's own package, giving 0 when no such
 * drawable exists.
 */
package com.my.true8.util;

import android.content.Context;
import android.content.res.Resources;

public class BitmapUtil {
	public static int getDrawableResByName(String name, Context context) {
		Resources resources = context.getResources();
		int resourceId = resources.getIdentifier(context.getPackageName()
				+ ":drawable/" + name, null, null);
		if (resourceId <= 0) {
			resourceId = 0;
		}
		return resourceId;
	}
}
