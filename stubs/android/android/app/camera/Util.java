// Stand-in for the member of android.app.camera.Util (a crop screen's helper outside the SDK that no registry
// serves) that the app calls, for this app's build and tests.
package android.app.camera;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class Util {

    /** The bitmap turned clockwise by the given degrees; null stays null. */
    public static Bitmap rotateImage(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
