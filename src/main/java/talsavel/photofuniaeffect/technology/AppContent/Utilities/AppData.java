/*
 * Static fields carry the chosen frame, the picked and cropped bitmaps and the typed text's bitmap
 * and alpha from one screen to the next, so each screen must set them before the next one reads
 * them.
 */
package talsavel.photofuniaeffect.technology.AppContent.Utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

// Values the frame list, crop and editor screens hand on to each other.
public class AppData {
    public static int selectedFrameId;
    public static int selectedFrameIndex;
    public static Bitmap bitmap;
    public static Bitmap sourceBitmap;
    public static Bitmap textBitmap;
    public static int textAlpha;
    private static Typeface typeface;

    /**
     * Creates the bold sans-serif face on the first call and returns that same instance on every
     * later call.
     */
    public static Typeface loadTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        }
        return typeface;
    }
}
