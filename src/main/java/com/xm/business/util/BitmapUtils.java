package com.xm.business.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class BitmapUtils {

    /**
     * Returns null when the bytes are not a decodable image. A malformed Base64 string throws.
     */
    public static Bitmap decodeBase64(String baseStr) {
        byte[] bytes = Base64.decode(baseStr, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
