package secret.hide.galleryvault.safegallerylocker.locksystem;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that fits its picture and zooms it: pinch to scale (1x to 4x), double tap to zoom
 * in or back out, drag to move a zoomed picture.
 */
public class ScaleImageView extends ImageView {
	private static final float MAX_ZOOM = 4f;
	private final Matrix matrix = new Matrix();
	private float zoom = 1f;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public ScaleImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				zoomBy(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomBy(zoom > 1f ? 1f / zoom : 2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (zoom > 1f) {
					matrix.postTranslate(-dx, -dy);
					apply();
				}
				return true;
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	/** Centres the picture inside the view at 1x. */
	private void fit() {
		Drawable d = getDrawable();
		zoom = 1f;
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0)
			return;
		matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(matrix);
	}

	void zoomBy(float factor, float x, float y) {
		float next = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
		if (next == 1f) {
			fit();
			return;
		}
		matrix.postScale(next / zoom, next / zoom, x, y);
		zoom = next;
		apply();
	}

	private void apply() {
		setImageMatrix(matrix);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// While zoomed, the pager must not take the drag.
		getParent().requestDisallowInterceptTouchEvent(zoom > 1f);
		return true;
	}
}
