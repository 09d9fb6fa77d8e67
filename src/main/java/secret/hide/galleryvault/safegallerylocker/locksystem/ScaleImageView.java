package secret.hide.galleryvault.safegallerylocker.locksystem;

import android.content.Context;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that zooms its picture: pinch to scale (1x to 4x), double tap to zoom in or back
 * out, drag to move a zoomed picture. At 1x it shows the picture with its own scale type.
 */
public class ScaleImageView extends ImageView {
	private static final float MAX_ZOOM = 4f;
	private final Matrix matrix = new Matrix();
	private float zoom = 1f;
	private ScaleType fitType;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public ScaleImageView(Context context) {
		super(context);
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
				// When zoomed, the factor 1/zoom brings the picture back to 1x; at 1x it doubles.
				// At zoom 3 the factor is 1/3, so the next zoom is 1.
				zoomBy(zoom > 1f ? 1f / zoom : 2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (zoom > 1f) {
					// Scroll distances run from the last point to the new one, so they are negated
					// to move with the finger.
					matrix.postTranslate(-dx, -dy);
					setImageMatrix(matrix);
				}
				return true;
			}
		});
	}

	void zoomBy(float factor, float x, float y) {
		// Kept between 1x and 4x. At zoom 2, a pinch factor of 3 stops at 4.
		float next = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
		// Back at 1x, the picture returns to its own scale type. The matrix is refilled from the
		// image matrix the next time zooming starts.
		if (next == 1f) {
			zoom = 1f;
			if (fitType != null)
				setScaleType(fitType);
			return;
		}
		if (getScaleType() != ScaleType.MATRIX) {
			// Zooming starts from the picture as its scale type shows it.
			fitType = getScaleType();
			// Copies the matrix the scale type had produced, so the first zoom step doesn't jump.
			matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
		// Scales by the ratio of the new zoom to the old, around the focus point. Going from 2 to
		// 4 scales by 2.
		matrix.postScale(next / zoom, next / zoom, x, y);
		zoom = next;
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both detectors see every event, so pinch, double tap and drag work in the same gesture
		// stream.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// While zoomed, the pager must not take the drag.
		getParent().requestDisallowInterceptTouchEvent(zoom > 1f);
		return true;
	}
}
