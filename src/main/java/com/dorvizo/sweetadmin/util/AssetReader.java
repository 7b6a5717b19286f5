/*
 * Reads a whole asset into a string through 1 KB buffered reads and decodes it with the platform
 * default charset. An IOException is only printed, and whatever was read by then, possibly
 * nothing, is returned.
 */
package com.dorvizo.sweetadmin.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {
	
	public static String readAsset(Context context, String assetName) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try (InputStream is = context.getAssets().open(assetName);
			 BufferedInputStream bis = new BufferedInputStream(is)) {
			byte[] temp = new byte[1024];
			int len = 0;
			while ((len = bis.read(temp)) != -1) {
				baos.write(temp, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return baos.toString();
	}
}
