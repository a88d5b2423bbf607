package net.zalvovan.m.push.gcm.impl;

import android.graphics.Bitmap;

public interface GetBitmapListener {
	public void onGetGMC2(int resultCode, Bitmap bitmap);
}
