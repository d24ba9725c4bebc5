/*
 * Looks up a string resource by name in the app's own package; an unknown name gets id 0, so
 * getString throws.
 */
package com.sf.flat.support.utils;

import android.content.Context;

public class Utils {
	public static String getString(Context context, String name) {
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}
}
