package net.zalvovan.m.common;

import android.content.Context;

/**
 * Looks resources up by name in the application's own package, so that the SDK code does not
 * depend on the game's R class. Returns 0 when the name is not found.
 */
public class ResourceUtility {
	public static int getLayoutId(Context context, String name) {
		return getId(context, name, "layout");
	}

	public static int getViewId(Context context, String name) {
		return getId(context, name, "id");
	}

	public static int getStringId(Context context, String name) {
		return getId(context, name, "string");
	}

	public static int getDrawableId(Context context, String name) {
		return getId(context, name, "drawable");
	}

	private static int getId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
