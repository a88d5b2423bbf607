/*
 * Looks up Android resource ids by type and name at run time, through reflection on the app's
 * generated R class. Every getXxxId overload gets the R class from getClass and passes it, with
 * the resource type, to getResIdByName. A failed lookup at any step yields 0.
 */
package com.prilevio.EnterCity;

import android.content.Context;

public class ResourceMan {
	
	/**
	 * Holds the first R class that loads successfully; every later getClass call returns it,
	 * whatever context or package name is passed.
	 */
	private static Class<?> cachedR = null;
	
	public static int getResIdByName(Class<?> rClazz, String resType, String resName)
	{
		int resId = 0;
		if (rClazz != null)
		{
			try {
				Class<?>[] inner = rClazz.getClasses();
				Class<?> clazz = null;
				
				for (int i=0; i < inner.length; i++) {
					// Nested R classes are named like pkg.R$layout, so the part after $ is
					// compared with resType. For example, getLayoutId(ctx, "webview") picks
					// R$layout and reads its static field webview.
					if ( (inner[i].getName().split("\\$"))[1].equals(resType) ) {
						clazz = inner[i];
						break;
					}
				}
				
				// getInt reads a static field, so the instance argument is ignored. An unknown
				// name throws NoSuchFieldException, which is printed, and the method returns 0.
				if (clazz != null)
					resId = clazz.getField(resName).getInt(clazz);
				
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		
		return resId;
	}
	
	public static int getAnimId(String packageName, String animName)
	{
		return getResIdByName(getClass(packageName), "anim", animName);
	}
	
	public static int getAnimId(Context packageContext, String animName)
	{
		return getResIdByName(getClass(packageContext), "anim", animName);
	}

	public static Class<?> getClass(Context packageContext)
	{
		if (cachedR == null)
		{
			try {
				// A missing class returns null without caching anything, so the next call tries
				// again; getResIdByName turns a null class into 0.
				cachedR = Class.forName(packageContext.getPackageName() + ".R");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				return null;
			}
		}
		
		return cachedR;
	}
	
	public static Class<?> getClass(String packageName)
	{
		if (cachedR == null)
		{
			try {
				cachedR = Class.forName(packageName + ".R");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				return null;
			}
		}
		
		return cachedR;
	}
	
	public static int getDrawableId(String packageName, String drawableName)
	{
		return getResIdByName(getClass(packageName), "drawable", drawableName);
	}
	
	public static int getDrawableId(Context packageContext, String drawableName)
	{
		return getResIdByName(getClass(packageContext), "drawable", drawableName);
	}
	
	public static int getLayoutId(String packageName, String layoutName)
	{
		return getResIdByName(getClass(packageName), "layout", layoutName);
	}
	
	public static int getLayoutId(Context packageContext, String layoutName)
	{
		return getResIdByName(getClass(packageContext), "layout", layoutName);
	}
	
	public static int getStringId(String packageName, String stringName)
	{
		return getResIdByName(getClass(packageName), "string", stringName);
	}
	
	public static int getStringId(Context packageContext, String stringName)
	{
		return getResIdByName(getClass(packageContext), "string", stringName);
	}
	
	public static int getViewId(String packageName, String viewName)
	{
		return getResIdByName(getClass(packageName), "id", viewName);
	}
	
	public static int getViewId(Context packageContext, String viewName)
	{
		return getResIdByName(getClass(packageContext), "id", viewName);
	}
	
	public static int getXMLId(String packageName, String xmlName)
	{
		return getResIdByName(getClass(packageName), "xml", xmlName);
	}
	
	public static int getXMLId(Context packageContext, String xmlName)
	{
		return getResIdByName(getClass(packageContext), "xml", xmlName);
	}
}
