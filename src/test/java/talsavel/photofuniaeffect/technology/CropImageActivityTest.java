/*
 * Robolectric tests of the crop screen. Each test puts a 400x300 bitmap in AppData.bitmap and
 * opens the crop activity. It then presses ratio and rotate buttons and Done, and checks that Done
 * starts the editor and what size of AppData.sourceBitmap it leaves behind.
 */
package talsavel.photofuniaeffect.technology;

import android.graphics.Bitmap;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import talsavel.photofuniaeffect.technology.AppContent.Activities.CropImageActivity;
import talsavel.photofuniaeffect.technology.AppContent.Activities.ImageEditingActivity;
import talsavel.photofuniaeffect.technology.AppContent.Utilities.AppData;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest {
    private CropImageActivity crop;

    @Before
    public void openCropOnPickedPicture() {
        AppData.bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        crop = Robolectric.buildActivity(CropImageActivity.class).setup().get();
    }

    /**
     * Clicks the given buttons in order, then Done, and returns the cropped size as WxH. Choices
     * persist between calls on the same activity, so each call builds on the earlier ones.
     */
    private String doneAfter(int... buttons) {
        for (int id : buttons) {
            crop.findViewById(id).performClick();
        }
        crop.findViewById(R.id.buttonDone).performClick();
        assertEquals(ImageEditingActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        return AppData.sourceBitmap.getWidth() + "x" + AppData.sourceBitmap.getHeight();
    }

    @Test
    public void eachRatioRowCropsTheLargestCentredRectangleOfItsRatio() {
        assertEquals("400x300", doneAfter());
        int[] rows = {R.id.lll_free, R.id.lll_Original, R.id.lll_1_1, R.id.lll_3_4, R.id.lll_4_3,
                R.id.lll_4_6, R.id.lll_6_4, R.id.lll_9_16, R.id.lll_16_9};
        // Sizes follow from 400x300. 3:4 keeps the height and takes 300*3/4=225 as width. 6:4
        // keeps the width and takes 400*4/6=266 as height, truncated. 9:16 gives 300*9/16=168 as
        // width.
        String[] sizes = {"400x300", "400x300", "300x300", "225x300", "400x300", "200x300", "400x266", "168x300", "400x225"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(sizes[i], doneAfter(rows[i]));
        }
        // Only the last ratio row pressed is drawn in the accent colour; the others stay white.
        int accent = crop.getResources().getColor(R.color.colorAccent);
        assertEquals(accent, ((TextView) crop.findViewById(R.id.tv_16_9)).getCurrentTextColor());
        assertEquals(crop.getResources().getColor(R.color.white), ((TextView) crop.findViewById(R.id.tv_free)).getCurrentTextColor());
    }

    @Test
    public void rotationTurnsThePictureBeforeTheCrop() {
        // Rotations add up: right then left returns to 400x300, and a second left turns the
        // picture to 300x400 again.
        assertEquals("300x400", doneAfter(R.id.buttonRotateRight));
        assertEquals("400x300", doneAfter(R.id.buttonRotateLeft));
        // Free after 16:9 drops the ratio, leaving only the quarter turn.
        assertEquals("300x400", doneAfter(R.id.buttonRotateLeft, R.id.lll_16_9, R.id.lll_free));
        // 16:9 on the turned 300x400 picture keeps the width of 300 and takes 300*9/16=168 as
        // height.
        assertEquals("300x168", doneAfter(R.id.lll_16_9));
    }
}
