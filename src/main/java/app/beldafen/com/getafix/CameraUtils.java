package app.beldafen.com.getafix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;

/** Helpers for photos the camera saved to a file. */
public class CameraUtils {

    /** Decodes the image file at a reduced size: 1/sampleSize of its width and height. */
    public static Bitmap optimizeBitmap(int sampleSize, String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /** Has the media scanner add the saved file, so it shows up in the gallery. */
    public static void refreshGallery(Context context, String filePath) {
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
    }
}
