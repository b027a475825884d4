/*
 * Builds Drawables from either a named locally stored image or a classpath resource stream, using
 * the resource whenever no local image is available.
 */
package com.quametra.sdk.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ThousandFeet.net.engine.LogUtil;
import com.quametra.sdk.util.Util;

import java.io.InputStream;

public class DrawableLoader {
    public static Drawable loadResourceDrawable(String uri) {
        // The try-with-resources block closes the stream once decoding finishes.
        try (InputStream stream = DrawableLoader.class.getResourceAsStream(uri)) {
            return BitmapDrawable.createFromStream(stream, uri);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("[SDK]", "Fail to fetch Drawable, e: " + e.toString());
            // Any failure to open or decode is logged and returned as null, so callers must check
            // for null.
            return null;
        }
    }

    // Prefers a locally stored image by name, otherwise falls back to the bundled resource.
    public static Drawable loadDrawable(Context context, String imageName, String uri) {
        if (imageName == null || imageName.trim().equals("") || Util.getLocalImg(context, imageName) == null) {
            return loadResourceDrawable(uri);
        }
        // Looks up the local image again and wraps it in a BitmapDrawable.
        BitmapDrawable d = new BitmapDrawable(Util.getLocalImg(context, imageName));
        return d;
    }
}
