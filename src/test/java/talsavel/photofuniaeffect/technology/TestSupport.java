package talsavel.photofuniaeffect.technology;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// What the tests do as a user and as the device: touches, time passing, no Play Services.
final class TestSupport {
    /**
     * Coordinates are local to the view. Returns whether the view consumed the event. The event is
     * recycled, so it must not be kept afterwards.
     */
    static boolean touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        boolean handled = view.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    // a finger tap on the child, through its parent's own touch handling
    static void tap(View parent, View child) {
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        touch(parent, MotionEvent.ACTION_DOWN, x, y);
        touch(parent, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Runs main-thread work due within the next millis and moves the paused looper's clock forward
     * by that much.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // waits for work on other threads (the app-link loads) to come back to the main thread
    static void await(Callable<Boolean> done) throws Exception {
        // Polls up to 200 times, 25 ms apart (about 5 s), draining the main looper each time. It
        // fails if the work is still not done.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    static void noPlayServices() {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        try {
            // the Facebook SDK's worker outlives a test: a bind it made between two tests answers now
            shadowOf(Looper.getMainLooper()).idle();
        } catch (NullPointerException bindOfTheLastTest) {
        }
    }

    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
