/*
 * Tracks the cells a finger passes over and redraws after every touch event. A cell joins the list
 * once, when the finger is within 35% of a column width of its center. Lifting the finger turns
 * the list into the pattern string for the listener. The list stays until clearPattern or the next
 * press.
 */
package secret.hide.galleryvault.safegallerylocker.lockpattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots on which a pattern is drawn by touch. When the finger lifts, the listener
 * gets the pattern as the dots' numbers in drawing order ("0" top left to "8" bottom right).
 */
public class LockPatternView extends View {

	public interface OnPatternListener {
		void onPatternDetected(String pattern);
	}

	/**
	 * Cells in drawing order, each 0 to 8, with no cell twice.
	 */
	private final List<Integer> cells = new ArrayList<Integer>();
	private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG), chosen = new Paint(Paint.ANTI_ALIAS_FLAG),
			line = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float fingerX, fingerY;
	private boolean drawing;
	private OnPatternListener listener;

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dot.setColor(Color.LTGRAY);
		chosen.setColor(Color.rgb(255, 143, 0));
		line.setColor(Color.rgb(255, 143, 0));
		line.setStrokeWidth(12);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void clearPattern() {
		cells.clear();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view is kept square at the smaller given size, so a grid cell is as wide as it is
		// tall.
		int side = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		setMeasuredDimension(side, side);
	}

	private float centerX(int cell) {
		// Example: cell 5 is column 2, so on a 300-pixel view its center x is (2 + 0.5) * 300 / 3
		// = 250.
		return (cell % 3 + 0.5f) * getWidth() / 3;
	}

	private float centerY(int cell) {
		return (cell / 3 + 0.5f) * getHeight() / 3;
	}

	/** The dot under the finger, or -1 between dots. */
	private int cellAt(float x, float y) {
		// Example on a 300-pixel view: a touch at (240, 60) is column 2, row 0, cell 2 centered at
		// (250, 50); it lies about 14 pixels away, within r = 100 * 0.35 = 35, so cell 2 is
		// returned.
		int col = (int) (x * 3 / getWidth()), row = (int) (y * 3 / getHeight());
		if (col < 0 || col > 2 || row < 0 || row > 2)
			return -1;
		int cell = row * 3 + col;
		float r = getWidth() / 3 * 0.35f;
		return Math.hypot(x - centerX(cell), y - centerY(cell)) <= r ? cell : -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		fingerX = event.getX();
		fingerY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			cells.clear();
			drawing = true;
			// fall through: the first dot may be under the finger already
		case MotionEvent.ACTION_MOVE:
			int cell = cellAt(fingerX, fingerY);
			if (cell >= 0 && !cells.contains(cell))
				cells.add(cell);
			break;
		case MotionEvent.ACTION_UP:
			drawing = false;
			StringBuilder pattern = new StringBuilder();
			for (int c : cells)
				pattern.append(c);
			// A press that touched no dot gives an empty string and no listener call.
			if (listener != null && pattern.length() > 0)
				listener.onPatternDetected(pattern.toString());
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 1; i < cells.size(); i++)
			canvas.drawLine(centerX(cells.get(i - 1)), centerY(cells.get(i - 1)), centerX(cells.get(i)), centerY(cells.get(i)), line);
		// The loose line from the last cell to the finger shows only while the finger is down.
		if (drawing && !cells.isEmpty()) {
			int last = cells.get(cells.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, line);
		}
		float r = getWidth() / 3 * 0.12f;
		for (int i = 0; i < 9; i++)
			canvas.drawCircle(centerX(i), centerY(i), cells.contains(i) ? r * 1.5f : r, cells.contains(i) ? chosen : dot);
	}
}
