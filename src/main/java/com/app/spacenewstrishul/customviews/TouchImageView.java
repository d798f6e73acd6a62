/*
 * Draws its picture through a single Matrix so it can be pinch-zoomed and dragged. A new drawable
 * or a size change resets the matrix to a centered fit. onTouchEvent passes every event to a
 * ScaleGestureDetector, whose onScale clamps the total zoom to 1x–4x, and it moves the picture
 * when one finger drags. Each zoom and drag goes through applyMatrix, which shifts the picture
 * back so it stays centered or covers the view on each axis.
 */
package com.app.spacenewstrishul.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView of the full-screen picture: the picture is fitted in the view,
 * a pinch zooms it (1x to 4x) and a drag moves it.
 */
public class TouchImageView extends AppCompatImageView {

    public static final float MIN_SCALE = 1f;
    public static final float MAX_SCALE = 4f;

    /**
     * Shared by fitImage, onScale, onTouchEvent and applyMatrix; it is changed in place and passed
     * to setImageMatrix after each change.
     */
    public final Matrix imageMatrix = new Matrix();
    public final ScaleGestureDetector scaleDetector;
    /**
     * Zoom relative to the fitted picture. fitImage resets it to 1, and onScale keeps it between
     * MIN_SCALE and MAX_SCALE.
     */
    public float scale = 1f;
    public float lastX, lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With the MATRIX scale type, the view draws the drawable through whatever matrix
        // setImageMatrix gives it.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The step is chosen so the new total stays in range. At scale 3.5, a gesture
                // factor of 1.5 would give 5.25; the total is clamped to 4, so the factor becomes
                // 4 / 3.5 ≈ 1.143.
                float factor = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor())) / scale;
                scale *= factor;
                // Scaling about the focus point keeps the spot between the fingers in place on
                // screen.
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Centers the whole picture in the view at 1x.
     */
    public void fitImage() {
        Drawable drawable = getDrawable();
        // also called by the super constructor, before the fields are set
        if (imageMatrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // The fitted size is the zoom origin. CENTER scales uniformly to fit and centers: a
        // 2000x1000 picture in a 1000x1000 view becomes 1000x500, shifted 250 down.
        scale = 1f;
        imageMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(imageMatrix);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first so it can recognize a pinch; a drag is ignored while
        // a pinch is in progress.
        scaleDetector.onTouchEvent(event);
        int index = event.getActionIndex();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // keep dragging with a finger still down
                int remaining = index == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    // getX() without an index reads the first pointer. The last position is
                    // updated even during a pinch, so the picture does not jump when the drag
                    // resumes.
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // Consuming every event, ACTION_DOWN included, keeps the following MOVE and UP events
        // coming to this view.
        return true;
    }

    /**
     * Keeps the picture over the view (centered on an axis where it is smaller) and shows the matrix.
     */
    public final void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Maps the picture's intrinsic rectangle through the matrix to find where it is drawn now.
        imageMatrix.mapRect(bounds);
        imageMatrix.postTranslate(correction(bounds.left, bounds.right, getWidth()),
                correction(bounds.top, bounds.bottom, getHeight()));
        setImageMatrix(imageMatrix);
    }

    /**
     * Returns the shift for one axis. A picture no larger than the view is centered: with start
     * -50 and end 900 in a 1000 view, the width is 950, so the result is 25 + 50 = 75. A larger
     * picture is pulled back so neither edge leaves a gap: start 100 and end 2100 give -100.
     */
    public static float correction(float start, float end, int viewSize) {
        if (end - start <= viewSize) {
            return (viewSize - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }
}
