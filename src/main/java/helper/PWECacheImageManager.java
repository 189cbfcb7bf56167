/*
 * Decodes a drawable resource once per name and reuses the Bitmap from a static map on later
 * calls, then shows it in the given ImageView.
 */
package helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.util.HashMap;

public class PWECacheImageManager {
    private static final HashMap<String, Bitmap> cache = new HashMap<>();

    public static void saveDefaultIconIntoCache(Context context, String name, int resId, ImageView imageView) {
        // The cache is keyed by name alone, so a later call with the same name but a different
        // resId gets the bitmap decoded first. The map lives for the whole process.
        Bitmap bitmap = cache.get(name);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            cache.put(name, bitmap);
        }
        imageView.setImageBitmap(bitmap);
    }
}
