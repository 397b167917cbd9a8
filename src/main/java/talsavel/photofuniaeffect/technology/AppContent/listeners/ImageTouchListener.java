/*
 * Keeps a gesture mode across touch events: the first finger drags the view by translation, and a
 * second finger switches to scaling relative to the distance measured when it landed. Lifting any
 * finger ends the gesture until the next first touch.
 */
package talsavel.photofuniaeffect.technology.AppContent.listeners;

import android.view.MotionEvent;
import android.view.View;

// Moves the editor's photo with one finger and pinch-scales it with two.
public class ImageTouchListener implements View.OnTouchListener {

    private static final int NONE = 0, DRAG = 1, ZOOM = 2;
    private int mode = NONE;
    private float lastX, lastY, startDist, startScale;

    private float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view's own coordinates shift as it
                // is translated.
                lastX = event.getRawX();
                lastY = event.getRawY();
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // local finger distance times the view's scale is the distance seen on screen
                startDist = spacing(event) * view.getScaleX();
                startScale = view.getScaleX();
                // Fingers closer than 10 screen pixels do not start a zoom, which also keeps
                // startDist away from zero in the division below.
                mode = startDist > 10f ? ZOOM : NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                } else if (mode == ZOOM && event.getPointerCount() > 1) {
                    // Scale follows the on-screen finger distance: starting from scale 1 with
                    // fingers 100 pixels apart, fingers 200 pixels apart give scale 2.
                    float scale = startScale * spacing(event) * view.getScaleX() / startDist;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }
}
