/*
 * Robolectric tests of the path from the frame list through crop into the editor, and of the
 * editor's frame, effect and sticker rows. Static helpers here, also used by EditorPartsTest, open
 * an editor straight from AppData, open a tool row, and read back the frame overlay's resource and
 * the photo view. The screens pass data through AppData's static fields, so the helpers write
 * those fields before building an activity.
 */
package talsavel.photofuniaeffect.technology;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import talsavel.photofuniaeffect.technology.AppContent.Activities.CropImageActivity;
import talsavel.photofuniaeffect.technology.AppContent.Activities.FrameListActivity;
import talsavel.photofuniaeffect.technology.AppContent.Activities.ImageEditingActivity;
import talsavel.photofuniaeffect.technology.AppContent.Utilities.AppData;
import talsavel.photofuniaeffect.technology.AppContent.sticker.StickerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talsavel.photofuniaeffect.technology.TestSupport.idle;
import static talsavel.photofuniaeffect.technology.TestSupport.shown;
import static talsavel.photofuniaeffect.technology.TestSupport.tap;
import static talsavel.photofuniaeffect.technology.TestSupport.touch;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // one sandbox loads the editor's native library
public class FramesAndEditorListsTest {

    static int frameOf(ImageEditingActivity editor) {
        // Finds the drawable resource the frame overlay was created from, through Robolectric's
        // drawable shadow.
        return shadowOf(((ImageView) editor.findViewById(R.id.frame_img)).getDrawable()).getCreatedFromResId();
    }

    static ImageView photoOf(ImageEditingActivity editor) {
        // The photo is the first child of fl_gallery_img. Reset puts a new view there, so callers
        // fetch it again rather than keep an old reference.
        return (ImageView) ((FrameLayout) editor.findViewById(R.id.fl_gallery_img)).getChildAt(0);
    }

    // a tap on a tool button shows its row
    static ViewGroup openRow(ImageEditingActivity editor, int tool, int row) {
        // The row's visibility is asserted before returning, so a tool button that fails to show
        // its row fails the calling test here.
        editor.findViewById(tool).performClick();
        idle(10);
        assertEquals(View.VISIBLE, editor.findViewById(row).getVisibility());
        return (ViewGroup) editor.findViewById(row);
    }

    /**
     * Sets the state the crop screen would leave and builds the editor. frameIndex is zero-based
     * while the drawables are numbered from frame_1, so index 2 maps to frame_3.
     */
    static ImageEditingActivity openEditor(int frameIndex) {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // copy(..., true) gives a mutable ARGB_8888 bitmap; the bitmap decodeResource returns by
        // default is immutable.
        AppData.sourceBitmap = BitmapFactory.decodeResource(resources, R.drawable.thumb_7).copy(Bitmap.Config.ARGB_8888, true);
        AppData.selectedFrameIndex = frameIndex;
        // getIdentifier returns 0 when no drawable of that name exists.
        AppData.selectedFrameId = resources.getIdentifier("frame_" + (frameIndex + 1), "drawable", "talsavel.photofuniaeffect.technology");
        return Robolectric.buildActivity(ImageEditingActivity.class).setup().get();
    }

    @Test
    public void pickedFrameAndPictureReachCropAndItsDoneOpensTheEditorOnThem() {
        TestSupport.noPlayServices();
        FrameListActivity list = Robolectric.buildActivity(FrameListActivity.class).setup().get();
        RecyclerView frames = (RecyclerView) list.findViewById(R.id.rv_frames);
        // Tapping the third frame asks for a gallery pick with request code 1.
        frames.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(1, pick.requestCode);

        Uri picture = Uri.parse("content://media/external/images/media/5");
        // The picked content URI is served from a bundled drawable so the list can decode it.
        shadowOf(list.getContentResolver()).registerInputStream(picture, list.getResources().openRawResource(R.drawable.thumb_5));
        // Returning the pick result makes the list start the crop screen.
        shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        Intent toCrop = shadowOf(list).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), toCrop.getComponent().getClassName());

        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop).setup().get();
        crop.findViewById(R.id.lll_4_6).performClick();
        crop.findViewById(R.id.buttonDone).performClick();
        ImageEditingActivity editor = Robolectric.buildActivity(ImageEditingActivity.class, shadowOf(crop).getNextStartedActivity()).setup().get();
        assertSame(AppData.sourceBitmap, shown(photoOf(editor)));
        // The 4:6 crop keeps the picture's full height and takes height*4/6 as its width.
        assertEquals(AppData.bitmap.getHeight() * 4 / 6, AppData.sourceBitmap.getWidth());
        assertEquals(R.drawable.frame_3, frameOf(editor));
        ViewGroup frameList = (ViewGroup) editor.findViewById(R.id.hlv_frame);
        // In the editor's frame row, only the selected frame at index 2 carries a background.
        assertNotNull(frameList.getChildAt(2).getBackground());
        assertNull(frameList.getChildAt(1).getBackground());
    }

    @Test
    public void tapOnAnotherFrameChangesTheOverlay() {
        ImageEditingActivity editor = openEditor(0);
        ViewGroup frameList = (ViewGroup) editor.findViewById(R.id.hlv_frame);
        // The frame row holds 20 items.
        assertEquals(20, frameList.getChildCount());
        tap(frameList, frameList.getChildAt(3));
        assertEquals(R.drawable.frame_4, frameOf(editor));
        // The 1000 ms wait keeps the next down from being read as the second half of a double tap.
        idle(1000); // a drag, not a double tap
        View ninth = frameList.getChildAt(8);
        // The ninth item starts past the row's right edge.
        assertTrue(ninth.getLeft() >= frameList.getWidth()); // off screen until the row is dragged
        // Moving the finger 319 px left across two moves scrolls the row toward later items and
        // brings the ninth on screen.
        touch(frameList, MotionEvent.ACTION_DOWN, 319, 10);
        touch(frameList, MotionEvent.ACTION_MOVE, 219, 10);
        touch(frameList, MotionEvent.ACTION_MOVE, 0, 10);
        touch(frameList, MotionEvent.ACTION_UP, 0, 10);
        idle(100);
        assertTrue(ninth.getRight() <= frameList.getWidth());
        tap(frameList, ninth);
        assertEquals(R.drawable.frame_9, frameOf(editor));
    }

    @Test
    public void tapOnAnEffectChangesThePhotosPixelsAfterTheDelay() {
        ImageEditingActivity editor = openEditor(0);
        ViewGroup effects = openRow(editor, R.id.effect, R.id.hlv_effect);
        View progress = editor.findViewById(R.id.llProgress);
        int before = AppData.sourceBitmap.getPixel(20, 20);
        // An effect tap shows the progress view at once. The filtered bitmap appears after the
        // posted delay, and sourceBitmap's own pixels stay unchanged.
        tap(effects, effects.getChildAt(3));
        assertEquals(View.VISIBLE, progress.getVisibility());
        idle(2000);
        assertEquals(View.GONE, progress.getVisibility());
        Bitmap filtered = shown(photoOf(editor));
        assertTrue(filtered != AppData.sourceBitmap && filtered.getPixel(20, 20) != before);
        assertEquals(before, AppData.sourceBitmap.getPixel(20, 20));
        tap(effects, effects.getChildAt(0)); // the first effect is the original
        idle(2000);
        // Effect 0 shows sourceBitmap itself, not a copy.
        assertSame(AppData.sourceBitmap, shown(photoOf(editor)));
    }

    @Test
    public void tapOnAStickerAddsItInEdit() {
        ImageEditingActivity editor = openEditor(0);
        ViewGroup stickers = openRow(editor, R.id.sticker, R.id.hlv_sticker);
        ViewGroup layer = (ViewGroup) editor.findViewById(R.id.fl_sticker);
        // Each sticker tap adds a view on top of the layer and makes it current; the earlier
        // sticker stops being current.
        tap(stickers, stickers.getChildAt(4));
        tap(stickers, stickers.getChildAt(5));
        assertEquals(2, layer.getChildCount());
        assertSame(layer.getChildAt(1), ImageEditingActivity.currentSticker);
        assertFalse(((StickerView) layer.getChildAt(0)) == ImageEditingActivity.currentSticker);
    }
}
