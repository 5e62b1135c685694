/*
 * Single-method callback that receives a Bitmap and returns a string.
 */
package com.dorrolin.androidClient.helper;

import android.graphics.Bitmap;

public interface  INetBitmapTaskListener {

		public String getResult(Bitmap object);
}
