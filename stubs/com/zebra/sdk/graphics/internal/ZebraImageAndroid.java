// Stand-in for the Zebra Link-OS printer SDK: an image to store on a printer, taken from an Android bitmap.
package com.zebra.sdk.graphics.internal;

import android.graphics.Bitmap;

public class ZebraImageAndroid {

	private final Bitmap bitmap;

	public ZebraImageAndroid(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
