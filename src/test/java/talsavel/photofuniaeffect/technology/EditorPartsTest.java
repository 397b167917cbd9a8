/*
 * Robolectric tests of the editor's parts, each run on an editor opened at frame index 2 through
 * the shared openEditor helper. They cover sticker hit testing, dragging, bringing to front and
 * deletion; the add-text screen's round trip; one- and two-finger photo gestures; the adjust
 * sliders' colour matrix; and the reset dialog. The tests drive views with synthetic touch events
 * and read shared static state in AppData and ImageEditingActivity.currentSticker.
 */
package talsavel.photofuniaeffect.technology;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import talsavel.photofuniaeffect.technology.AppContent.Activities.AddTextActivity;
import talsavel.photofuniaeffect.technology.AppContent.Activities.ImageEditingActivity;
import talsavel.photofuniaeffect.technology.AppContent.Utilities.AppData;
import talsavel.photofuniaeffect.technology.AppContent.sticker.StickerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talsavel.photofuniaeffect.technology.FramesAndEditorListsTest.frameOf;
import static talsavel.photofuniaeffect.technology.FramesAndEditorListsTest.openEditor;
import static talsavel.photofuniaeffect.technology.FramesAndEditorListsTest.openRow;
import static talsavel.photofuniaeffect.technology.FramesAndEditorListsTest.photoOf;
import static talsavel.photofuniaeffect.technology.TestSupport.idle;
import static talsavel.photofuniaeffect.technology.TestSupport.shown;
import static talsavel.photofuniaeffect.technology.TestSupport.tap;
import static talsavel.photofuniaeffect.technology.TestSupport.touch;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // one sandbox loads the editor's native library
public class EditorPartsTest {
    /**
     * Field initialisers run for each test instance, so every test gets a fresh editor.
     */
    private final ImageEditingActivity editor = openEditor(2);
    private final ViewGroup layer = (ViewGroup) editor.findViewById(R.id.fl_sticker);

    /**
     * Taps the sticker-row item at position and lets posted work run. It returns the sticker the
     * editor marks as current, which is the one just added.
     */
    private StickerView addSticker(ViewGroup stickers, int position) {
        tap(stickers, stickers.getChildAt(position));
        idle(10);
        return ImageEditingActivity.currentSticker;
    }

    private static void drag(View view, float x, float y, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    @Test
    public void stickerTakesOnlyTouchesOnItsBitmapAndIsDeletedThroughItsControl() {
        ViewGroup stickers = openRow(editor, R.id.sticker, R.id.hlv_sticker);
        StickerView first = addSticker(stickers, 0);
        StickerView second = addSticker(stickers, 1);
        // The sticker's bitmap is taken as a 48 px square centred in its view. left and top are
        // its top-left corner, where the delete control is hit.
        float left = (second.getWidth() - 48) / 2f, top = (second.getHeight() - 48) / 2f;
        // A down at (2,2), outside the bitmap, is declined, so it can pass to the views beneath.
        assertFalse(touch(second, MotionEvent.ACTION_DOWN, 2, 2));
        // After this drag, only the first sticker's bitmap lies under (left+24, top+24).
        drag(second, left + 24, top + 24, 100, 0); // its bitmap moves away from the first one
        assertTrue(touch(first, MotionEvent.ACTION_DOWN, left + 24, top + 24));
        assertSame(first, ImageEditingActivity.currentSticker);
        // Touching a sticker makes it current and moves it to the top of the layer, index 1 of
        // two.
        assertSame(first, layer.getChildAt(1)); // it came to the top
        // The second sticker is no longer current, so a touch on its corner neither deletes it nor
        // is taken.
        assertFalse(touch(second, MotionEvent.ACTION_DOWN, left, top)); // not in edit: no delete control
        // A touch on the current sticker's corner removes that sticker from the layer.
        touch(first, MotionEvent.ACTION_DOWN, left, top);
        assertEquals(1, layer.getChildCount());
        assertSame(second, layer.getChildAt(0));
    }

    @Test
    public void typedTextComesBackAsASticker() {
        // The text button starts the add-text screen for a result with request code 111; the test
        // builds that screen itself from the recorded intent.
        editor.findViewById(R.id.text).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(111, request.requestCode);
        AddTextActivity addText = Robolectric.buildActivity(AddTextActivity.class, request.intent).setup().get();
        addText.findViewById(R.id.btn_done).performClick();
        // Done with empty text only shows a toast and keeps the screen open.
        assertEquals("Please enter text", ShadowToast.getTextOfLatestToast());
        assertFalse(addText.isFinishing());
        ((EditText) addText.findViewById(R.id.et_text)).setText("Hello");
        ((SeekBar) addText.findViewById(R.id.seek_opacity)).setProgress(128);
        addText.findViewById(R.id.btn_done).performClick();
        assertTrue(addText.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(addText).getResultCode());
        // Done stores the slider's alpha and a rendered text bitmap in AppData, then finishes with
        // RESULT_OK.
        assertEquals(128, AppData.textAlpha);
        int width = AppData.textBitmap.getWidth();
        assertTrue(width > 0);
        // Delivering the result adds one sticker and makes it current. It also leaves
        // AppData.textBitmap twice as wide as the bitmap the text screen made.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(1, layer.getChildCount());
        assertSame(layer.getChildAt(0), ImageEditingActivity.currentSticker);
        assertEquals(2 * width, AppData.textBitmap.getWidth());
    }

    /**
     * Builds a two-pointer event with the first finger at x=100 and the second at secondX, both at
     * y=0.
     */
    private static MotionEvent twoFingers(int action, float secondX) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 100;
        at[1].x = secondX;
        return MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void oneFingerMovesThePhotoAndTwoScaleIt() {
        ImageView photo = photoOf(editor);
        // A one-finger drag of (30, 20) translates the photo by exactly that amount.
        drag(photo, 10, 10, 30, 20);
        assertEquals(30f, photo.getTranslationX(), 0.01);
        assertEquals(20f, photo.getTranslationY(), 0.01);
        touch(photo, MotionEvent.ACTION_DOWN, 100, 0);
        // The pointer-down action carries pointer index 1 in its index bits.
        photo.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200));
        photo.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 300));
        // The finger spread grows from 100 (100 to 200) to 200 (100 to 300), so the scale is
        // 200/100 = 2 on both axes. The translation from the earlier drag stays at 30.
        assertEquals(2f, photo.getScaleX(), 0.01);
        assertEquals(2f, photo.getScaleY(), 0.01);
        assertEquals(30f, photo.getTranslationX(), 0.01);
    }

    @Test
    public void adjustBarsSetThePhotosColourFilter() {
        editor.findViewById(R.id.adjust).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_adjust).getVisibility());
        // Opening the adjust panel hides the frame row.
        assertEquals(View.GONE, editor.findViewById(R.id.hlv_frame).getVisibility());
        ((SeekBar) editor.findViewById(R.id.seek_brightness)).setProgress(150);
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) photoOf(editor).getColorFilter()).getColorMatrix(matrix);
        float[] m = matrix.getArray();
        // Contrast scales the diagonal and brightness fills the offset column. Contrast 75 gives
        // 0.75 at index 0. Brightness 150 minus the centre of 100 gives 50 at index 4. Full
        // saturation leaves index 1, the green-into-red term, at 0.
        assertEquals(0.75f, m[0], 1e-4); // contrast 75 of 100
        assertEquals(50f, m[4], 1e-4); // brightness 150 - 100
        assertEquals(0f, m[1], 1e-4); // saturation starts at 256 of 256: no greying
        ((SeekBar) editor.findViewById(R.id.seek_saturation)).setProgress(0);
        ((ColorMatrixColorFilter) photoOf(editor).getColorFilter()).getColorMatrix(matrix);
        // Saturation 0 greys the picture: index 0 becomes the contrast times the red luminance
        // weight 0.213.
        assertEquals(0.75f * 0.213f, m[0], 1e-3); // the same array, grey now
    }

    @Test
    public void resetBringsBackThePhotoTheFrameNoStickersAndTheStartValues() {
        addSticker(openRow(editor, R.id.sticker, R.id.hlv_sticker), 0);
        ImageView photo = photoOf(editor);
        drag(photo, 10, 10, 30, 20);
        ViewGroup frames = openRow(editor, R.id.frame, R.id.hlv_frame);
        // Picks another frame, so the reset must bring back the starting one.
        tap(frames, frames.getChildAt(6));
        SeekBar brightness = (SeekBar) editor.findViewById(R.id.seek_brightness);
        brightness.setProgress(150);
        editor.findViewById(R.id.reset).performClick();
        // Reset asks first; the positive button of the latest alert dialog confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        // After the reset: no stickers, frame_3 from the start index 2, and a new photo view
        // showing AppData.sourceBitmap untranslated. The sliders are back at brightness 100,
        // contrast 75 and saturation 256.
        assertEquals(0, layer.getChildCount());
        assertEquals(R.drawable.frame_3, frameOf(editor));
        assertNotSame(photo, photoOf(editor));
        assertSame(AppData.sourceBitmap, shown(photoOf(editor)));
        assertEquals(0f, photoOf(editor).getTranslationX(), 0);
        assertEquals(100, brightness.getProgress());
        assertEquals(75, ((SeekBar) editor.findViewById(R.id.seek_contrast)).getProgress());
        assertEquals(256, ((SeekBar) editor.findViewById(R.id.seek_saturation)).getProgress());
    }
}
