/*
 * Drives the editor's save button under Robolectric and checks what it produces on disk and in the
 * next screens. saveInEditor opens the editor on its first frame, fills the shared source bitmap
 * with one colour, saves, asserts that the share screen was started, and returns the path held in
 * the editor's static field. The tests decode that JPEG to compare frame and photo pixels, and
 * press share to inspect the send intent. They also block the pictures' folder with a plain file
 * to force a failed save, and list two saves in the creations grid.
 */
package talsavel.photofuniaeffect.technology;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import talsavel.photofuniaeffect.technology.AppContent.Activities.ImageEditingActivity;
import talsavel.photofuniaeffect.technology.AppContent.Utilities.AppData;
import talsavel.photofuniaeffect.technology.SplashExit.activities.MyCreationActivity;
import talsavel.photofuniaeffect.technology.SplashExit.activities.ShareActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives bitmaps real pixels, so eraseColor, JPEG encoding and decoding
 * produce actual colours to compare.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareTest {

    /**
     * Compares red, green and blue only, each within 23 levels, so the small shifts of JPEG
     * encoding pass; 0xFF0000FF against 0xFF0A0AF0 differs by 10, 10 and 15 and counts as near.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 24 && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24;
    }

    /**
     * The path comes from a static field, so each call returns only the latest save.
     */
    private static String saveInEditor(int colour) {
        ImageEditingActivity editor = FramesAndEditorListsTest.openEditor(0);
        AppData.sourceBitmap.eraseColor(colour);
        editor.findViewById(R.id.save).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        return ImageEditingActivity.savedImagePath;
    }

    @Test
    public void saveWritesTheFramedPictureAndShareSendsThatFile() {
        // The frame's colour is read from its own resource at pixel (2, 2) and compared with the
        // saved image's left edge at x = 1.
        int frameColour = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.frame_1).getPixel(2, 2);
        String path = saveInEditor(Color.BLUE);
        assertTrue(path.startsWith(Environment.getExternalStorageDirectory() + "/Photo Funia Effect/") && path.endsWith(".jpg"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertTrue(near(frameColour, saved.getPixel(1, saved.getHeight() / 2))); // the frame's edge
        assertTrue(near(Color.BLUE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2))); // the photo inside

        // The share screen is built with no extras, yet it must send the file just saved, so it
        // finds that file from state outside its intent.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        share.findViewById(R.id.btn_share).performClick();
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's provider authority, so only its path's
        // ending is matched against the saved file name.
        assertEquals("talsavel.photofuniaeffect.technology.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(new File(path).getName()));
    }

    @Test
    public void aSaveThatCannotBeWrittenSaysSoAndOpensNoShareScreen() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Photo Funia Effect");
        folder.getParentFile().mkdirs();
        // createNewFile returns true only if nothing was there, so a plain file now holds the
        // folder's name and the save cannot put its picture there.
        assertTrue(folder.createNewFile()); // a file stands where the pictures' folder should be
        ImageEditingActivity editor = FramesAndEditorListsTest.openEditor(0);
        editor.findViewById(R.id.save).performClick();
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals("Could not save the image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myCreationListsSavedPicturesNewestFirstAndOpensOne() throws Exception {
        String older = saveInEditor(Color.RED);
        // Backdating the first save by a minute puts a clear gap between the two files'
        // modification times.
        new File(older).setLastModified(System.currentTimeMillis() - 60000);
        Thread.sleep(1000); // the file name holds the second
        // Waiting a second before this save gives it a different name, since the name holds the
        // second; the grid then counts 2 distinct files.
        String newer = saveInEditor(Color.GREEN);
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        GridView grid = (GridView) creations.findViewById(R.id.gv_creation);
        assertEquals(2, grid.getAdapter().getCount());
        // Position 0 must be the green save, the newer one, and clicking it passes that file's
        // path in the "path" extra.
        grid.performItemClick(null, 0, 0);
        Intent open = shadowOf(creations).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(newer, open.getStringExtra("path"));
    }
}
