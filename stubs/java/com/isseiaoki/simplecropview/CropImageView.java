// Replacement for SimpleCropView's CropImageView: shows a bitmap with a centred crop frame of a fixed ratio; rotates and crops.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CropImageView extends View {
    public enum CropMode { FREE, FIT_IMAGE, SQUARE, RATIO_3_4, RATIO_4_3, RATIO_9_16, RATIO_16_9 }

    public enum RotateDegrees { ROTATE_90D, ROTATE_M90D }

    private static final int[][] RATIOS = {{0, 0}, {0, 0}, {1, 1}, {3, 4}, {4, 3}, {9, 16}, {16, 9}};
    private final Paint framePaint = new Paint();
    private Bitmap bitmap;
    private int ratioX, ratioY; // 0 = whole image

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setCropMode(CropMode mode) {
        setCustomRatio(RATIOS[mode.ordinal()][0], RATIOS[mode.ordinal()][1]);
    }

    public void setCustomRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
        invalidate();
    }

    public void rotateImage(RotateDegrees degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees == RotateDegrees.ROTATE_90D ? 90 : -90);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        invalidate();
    }

    // the crop area in bitmap pixels
    private Rect cropRect() {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (ratioX > 0) {
            if ((long) w * ratioY <= (long) h * ratioX) {
                h = w * ratioY / ratioX;
            } else {
                w = h * ratioX / ratioY;
            }
        }
        int x = (bitmap.getWidth() - w) / 2, y = (bitmap.getHeight() - h) / 2;
        return new Rect(x, y, x + w, y + h);
    }

    public Bitmap getCroppedBitmap() {
        // FREE and FIT_IMAGE both give the whole bitmap itself rather than a new one. The frame is
        // always centred and fixed here, since no touch handling exists, while SimpleCropView lets
        // the user drag and resize it.
        if (ratioX == 0) return bitmap;
        Rect r = cropRect();
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float left = (getWidth() - bitmap.getWidth() * scale) / 2, top = (getHeight() - bitmap.getHeight() * scale) / 2;
        canvas.drawBitmap(bitmap, null, new RectF(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale), null);
        Rect r = cropRect();
        canvas.drawRect(left + r.left * scale, top + r.top * scale, left + r.right * scale, top + r.bottom * scale, framePaint);
    }
}
