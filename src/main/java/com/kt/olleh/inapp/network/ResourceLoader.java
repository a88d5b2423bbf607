package com.kt.olleh.inapp.network;

import android.content.Context;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds a view from a layout file on the class path (the payment library ships its layouts
 * there, outside the app's resources). Each element names an android.widget or android.webkit
 * view; an "android:id" of "@+id/name" gives the view an id that getResourceId(name) returns.
 */
public final class ResourceLoader {
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
	private static final Map<String, Integer> ids = new HashMap<String, Integer>();

	private final Context context;

	public ResourceLoader(Context context) {
		this.context = context;
	}

	public final View getLayout(String path) {
		try {
			InputStream in = ResourceLoader.class.getResourceAsStream(path);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			View root = null;
			ViewGroup parent = null;
			boolean leaf = false;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					View view = create(parser.getName());
					String id = parser.getAttributeValue(ANDROID_NS, "id");
					if (id != null) {
						view.setId(getResourceId(id.substring(id.indexOf('/') + 1)));
					}
					if (parent != null) {
						parent.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
					} else {
						root = view;
					}
					if (view instanceof ViewGroup) {
						parent = (ViewGroup) view;
					}
					leaf = !(view instanceof ViewGroup);
				} else if (event == XmlPullParser.END_TAG && leaf) {
					leaf = false;
				} else if (event == XmlPullParser.END_TAG && parent != null && parent.getParent() instanceof ViewGroup) {
					parent = (ViewGroup) parent.getParent();
				}
			}
			in.close();
			return root;
		} catch (Exception e) {
			throw new IllegalStateException("layout " + path + ": " + e, e);
		}
	}

	private View create(String name) throws Exception {
		String className = name.indexOf('.') >= 0 ? name : ("WebView".equals(name) ? "android.webkit." : "android.widget.") + name;
		return (View) Class.forName(className).getConstructor(Context.class).newInstance(context);
	}

	public final int getResourceId(String name) {
		synchronized (ids) {
			Integer id = ids.get(name);
			if (id == null) {
				id = View.generateViewId();
				ids.put(name, id);
			}
			return id;
		}
	}
}
