/*
 * Draws one bitmap through a matrix that maps bitmap coordinates to view coordinates, and changes
 * that matrix from touches. A drag translates it, the bottom-right control scales and rotates it
 * about the bitmap's centre, and the top-left control asks the listener to delete. The border and
 * both controls are drawn, and the controls respond, only while inEdit is set. The listener is
 * told when the sticker is touched so it can change which sticker is in edit; this view never sets
 * inEdit itself.
 */
package talsavel.photofuniaeffect.technology.AppContent.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// A movable sticker: drag it, delete it (top-left control), scale and rotate it (bottom-right control).
public class StickerView extends View {

    public interface OperationListener {
        void onDelete();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    private static final int NONE = 0, DRAG = 1, RESIZE = 2;
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private boolean inEdit, centred;
    private OperationListener listener;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint resizePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The same radius is used to draw each control and to hit-test it, so the touch area matches
     * the drawn circle.
     */
    private float radius;
    private int mode = NONE;
    private float lastX, lastY, lastDist, lastAngle;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 14 * getResources().getDisplayMetrics().density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        deletePaint.setColor(Color.RED);
        resizePaint.setColor(Color.BLUE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centres the bitmap once, on the first size change after a bitmap is set: a 200 by 100
        // bitmap in a 1080 by 1920 view moves to (440, 910). A later setBitmap is not recentred.
        if (!centred && bitmap != null && w > 0 && h > 0) {
            matrix.setTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
            centred = true;
        }
    }

    // The bitmap's corners in view coordinates: top-left, top-right, bottom-right, bottom-left.
    private float[] corners() {
        float[] p = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(p);
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] p = corners();
            for (int i = 0; i < 8; i += 2) {
                // Each pass joins one corner to the next; the modulo wraps the last pass from the
                // bottom-left back to the top-left.
                canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], borderPaint);
            }
            canvas.drawCircle(p[0], p[1], radius, deletePaint);
            canvas.drawCircle(p[4], p[5], radius, resizePaint);
        }
    }

    private boolean near(float x, float y, float cx, float cy) {
        return Math.hypot(x - cx, y - cy) <= radius;
    }

    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // Mapping the touch back through the inverse matrix tests it against the bitmap's own
        // rectangle, so scaled or rotated stickers are hit where they appear.
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] < bitmap.getWidth() && p[1] < bitmap.getHeight();
    }

    private float[] centre() {
        float[] c = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(c);
        return c;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = corners();
                // Controls are checked before the bitmap test because each control circle reaches
                // past the bitmap's edge; delete wins where both circles overlap.
                if (inEdit && near(x, y, p[0], p[1])) {
                    listener.onDelete();
                    return true;
                }
                if (inEdit && near(x, y, p[4], p[5])) {
                    float[] c = centre();
                    lastDist = (float) Math.hypot(x - c[0], y - c[1]);
                    lastAngle = (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0]));
                    mode = RESIZE;
                    return true;
                }
                if (!onBitmap(x, y)) {
                    // Returning false leaves touches outside the bitmap to the views beneath, such
                    // as other stickers.
                    return false;
                }
                if (!inEdit) {
                    listener.onEdit(this);
                }
                listener.onTop(this);
                bringToFront();
                lastX = x;
                lastY = y;
                mode = DRAG;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                } else if (mode == RESIZE) {
                    float[] c = centre();
                    float dist = (float) Math.hypot(x - c[0], y - c[1]);
                    float angle = (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0]));
                    // Scaling and rotating about the centre keep the centre fixed, so each move
                    // measures from the same point. Going from 100 to 150 pixels away and from 45
                    // to 60 degrees scales by 1.5 and turns by 15 degrees. The guard skips scaling
                    // when the previous touch sat on the centre.
                    if (lastDist > 0) {
                        matrix.postScale(dist / lastDist, dist / lastDist, c[0], c[1]);
                    }
                    // A step across the ±180 degree line gives a difference of about 360 degrees,
                    // which amounts to the same small turn.
                    matrix.postRotate(angle - lastAngle, c[0], c[1]);
                    lastDist = dist;
                    lastAngle = angle;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        return true;
    }
}
