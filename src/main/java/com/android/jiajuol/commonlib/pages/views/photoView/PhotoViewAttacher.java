/*
 * Registers itself as the view's touch listener and feeds every event to a scale detector and a
 * gesture detector, whose callbacks change suppMatrix. The drawn matrix is baseMatrix, the fit of
 * the photo in the view computed by update, followed by suppMatrix, the user's zoom and pan. apply
 * combines the two, sets the result on the view and reports the resulting display rect. update
 * must run again whenever the photo or the view's size changes.
 */
package com.android.jiajuol.commonlib.pages.views.photoView;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Zooming for an ImageView: pinch and double tap zoom between 1 and the maximum scale, a drag
 * pans the zoomed image, and a tap reports whether it hit the photo or the space around it.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    public interface OnPhotoTapListener {
        /** A tap on the photo; x and y are fractions of its width and height. */
        void onPhotoTap(View view, float x, float y);

        /** A tap beside the photo. */
        void onClickPhoto(ImageView view);
    }

    public interface OnMatrixChangedListener {
        void onMatrixChanged(RectF rect);
    }

    private static final float DOUBLE_TAP_SCALE = 3f;
    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    /**
     * This matrix only gets uniform post-scales and post-translations, so its x scale is the zoom
     * over the fit, and 1 means unzoomed.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * This holds the last combined matrix; getDisplayRect reads it, so it is current only after
     * apply.
     */
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private float maximumScale = DOUBLE_TAP_SCALE;
    private OnPhotoTapListener photoTapListener;
    private OnMatrixChangedListener matrixChangedListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This fires only once the detector is sure no second tap follows.
                tap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // At scale 1 with a maximum of 5 the target is 3, so the factor is 3. With a
                // maximum of 2 the target is 2. Any zoomed state goes back to 1.
                float target = getScale() > 1.01f ? 1f : Math.min(DOUBLE_TAP_SCALE, maximumScale);
                zoom(target / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At the fit scale a drag is declined, so the photo stays put, and onTouch lets
                // the parent take the gesture.
                if (getScale() <= 1.01f) {
                    return false;
                }
                // dx and dy are the previous position minus the current one, so they are negated
                // to move the photo with the finger.
                suppMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // onTouch consumes every event, so the view's own long-click handling would not
                // run; it is started here instead.
                PhotoViewAttacher.this.imageView.performLongClick();
            }
        });
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event; zoom clamps the result.
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The scale detector sees each event before the gesture detector. This listener consumes
        // every event, so click listeners on the view get none.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (v.getParent() != null) {
            // A zoomed photo keeps the drag; at scale 1 the pager may take it.
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f);
        }
        return true;
    }

    private void tap(float x, float y) {
        if (photoTapListener == null) {
            return;
        }
        RectF rect = getDisplayRect();
        if (rect != null && rect.contains(x, y)) {
            // With a rect from left 0 and 1080 wide, a tap at x 540 reports 0.5.
            photoTapListener.onPhotoTap(imageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
        } else {
            photoTapListener.onClickPhoto(imageView);
        }
    }

    private void zoom(float factor, float focusX, float focusY) {
        // At scale 2 a factor of 0.4 asks for 0.8, which is clamped to 1, so the view is scaled by
        // 1/2 about the focus.
        float target = Math.max(1f, Math.min(maximumScale, getScale() * factor));
        suppMatrix.postScale(target / getScale(), target / getScale(), focusX, focusY);
        // Resetting at scale 1 drops the translation left from earlier pans and any float drift,
        // so the photo returns exactly to its fitted place.
        if (target == 1f) {
            suppMatrix.reset();
        }
        apply();
    }

    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Callers compare this with 1.01 rather than 1 to allow for float drift.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Where the photo is drawn in the view, or null without a photo.
     */
    public RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        // The photo's own bounds are mapped through the last applied matrix into view coordinates.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        return rect;
    }

    public void setMaximumScale(float maximumScale) {
        this.maximumScale = maximumScale;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        matrixChangedListener = listener;
    }

    /**
     * Back to the whole photo at scale 1.
     */
    public void reset() {
        suppMatrix.reset();
        update();
    }

    /**
     * Recomputes the fit of the photo in the view, after the photo or the view's size changed.
     */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        baseMatrix.reset();
        // Before layout, or for a drawable without an intrinsic size, baseMatrix stays identity.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && imageView.getWidth() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, imageView.getWidth(), imageView.getHeight());
            if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                // For a 1080×1920 view and a 1000×1000 photo the scale is max(1.08, 1.92), which
                // is 1.92. The 1920-wide result is shifted left by 420.
                float scale = Math.max(dst.width() / src.width(), dst.height() / src.height());
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate((dst.width() - src.width() * scale) / 2, (dst.height() - src.height() * scale) / 2);
            } else {
                // This scales by the smaller ratio and centres the photo, so the whole photo is
                // visible.
                baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
            }
        }
        // suppMatrix is kept, so the user's zoom survives a refit; reset clears it first.
        apply();
    }

    private void apply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
        RectF rect = getDisplayRect();
        // The listener is only told when there is a photo to give a rect for.
        if (matrixChangedListener != null && rect != null) {
            matrixChangedListener.onMatrixChanged(rect);
        }
    }
}
