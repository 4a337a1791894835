/*
 * Hands zoom and pan to a PhotoViewAttacher, which draws the photo through the image matrix, so
 * the view itself stays in MATRIX scale type. A new drawable or a new size makes the attacher
 * refit the photo, and the other methods pass settings on to it.
 */
package com.android.jiajuol.commonlib.pages.views.photoView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that zooms and pans (see PhotoViewAttacher). setScaleType chooses how the photo
 * fits at scale 1: FIT_CENTER or CENTER_CROP.
 */
public class PhotoView extends ImageView {
    private final PhotoViewAttacher attacher;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This calls ImageView directly because the override below only forwards to the attacher.
        // Without MATRIX the matrix that the attacher sets would be ignored.
        super.setScaleType(ScaleType.MATRIX);
        attacher = new PhotoViewAttacher(this);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // ImageView's constructor can call this before attacher is assigned, so null is skipped.
        // Any type other than CENTER_CROP fits like FIT_CENTER.
        if (attacher != null) {
            attacher.setScaleType(scaleType);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This has no null check because size changes come only after construction has finished.
        attacher.update();
    }

    public void setMaximumScale(float maximumScale) {
        attacher.setMaximumScale(maximumScale);
    }

    public void reset() {
        attacher.reset();
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    public void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener listener) {
        attacher.setOnMatrixChangeListener(listener);
    }
}
