package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a picture file no larger than it needs to be for the screens that show it.
 */
public final class BitmapUtils {

    /**
     * Decodes the file at path, halving its size until it fits within maxSize {width, height}.
     * Returns null for a file that cannot be decoded.
     */
    public static Bitmap loadScaledBitmap(Context context, int[] maxSize, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / sampleSize > maxSize[0] || options.outHeight / sampleSize > maxSize[1]) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
