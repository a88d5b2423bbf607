/*
 * Declares a banner that callers configure and then display. DefaultImage and Type each carry a
 * fixed int code, read through getValue, for the fallback image and the screen placement. Callers
 * set the images, the default image and the type, then call show and later close.
 */
package net.zalvovan.m.platform.api;

public interface Banner {
	public enum DefaultImage {
		BLACK(0),
		WHITE(1);
		
		private final int value;
		
		private DefaultImage(int value) {
			this.value = value;
		}
		
		public final int getValue() {
			return this.value;
		}
	}
	
	public enum Type {
		TOP_LANDSCAPE(0),
		TOP_PORTRAIT(1),
		BOTTOM_LANDSCAPE(2),
		BOTTOM_PORTRAIT(3);
		
		private final int value;
		
		private Type(int value) {
			this.value = value;
		}
		
		public final int getValue() {
			return this.value;
		}
	}
	
	public void setBackgroundImage(int resoureceId);
	public void setBookmarkImage(int width, int resoureceId);
	public void setDefaultImage(DefaultImage defaultImage);
	public void setType(Type type);
	

	public void show();
	public void close();
}
