// Stand-in for the member of android.app.camera.CropImage (a crop screen outside the SDK that no registry
// serves) that the app calls, for this app's build and tests: the rotation an image file's EXIF orientation asks for.
package android.app.camera;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;

public class CropImage {

    /** Degrees (0, 90, 180 or 270) to turn the image at the file Uri so it stands upright; 0 when unknown. */
    public static int rotationForImage(Context context, Uri uri) {
        try {
            switch (new ExifInterface(uri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
