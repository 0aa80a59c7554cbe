// Stand-in for the RangeSeekBar widget (com.efor18): a bar with two thumbs moved by touch, reporting the selected (min, max).
package com.efor18.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar<T extends Number> extends View {
	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	private final T absoluteMin;
	private final double min, max;
	private final float radius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** The thumbs' places, 0 at the bar's left end and 1 at its right end. */
	private double minPlace = 0, maxPlace = 1;
	private boolean movingMin;
	private OnRangeSeekBarChangeListener<T> listener;

	public RangeSeekBar(T min, T max, Context context) {
		super(context);
		absoluteMin = min;
		this.min = min.doubleValue();
		this.max = max.doubleValue();
		radius = 12 * context.getResources().getDisplayMetrics().density;
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (3 * radius));
	}

	private float x(double place) {
		return radius + (float) place * (getWidth() - 2 * radius);
	}

	/** The value at a place, in the type of the bounds. */
	@SuppressWarnings("unchecked")
	private T value(double place) {
		double v = min + place * (max - min);
		if (absoluteMin instanceof Integer) {
			return (T) Integer.valueOf((int) Math.round(v));
		}
		if (absoluteMin instanceof Long) {
			return (T) Long.valueOf(Math.round(v));
		}
		if (absoluteMin instanceof Float) {
			return (T) Float.valueOf((float) v);
		}
		return (T) Double.valueOf(v);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		paint.setStrokeWidth(radius / 2);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(radius, y, getWidth() - radius, y, paint);
		paint.setColor(0xFF3A8EE6);
		canvas.drawLine(x(minPlace), y, x(maxPlace), y, paint);
		canvas.drawCircle(x(minPlace), y, radius, paint);
		canvas.drawCircle(x(maxPlace), y, radius, paint);
	}

	/** A touch takes the nearer thumb and moves it to the finger, never past the other thumb. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			float toMin = Math.abs(x - x(minPlace)), toMax = Math.abs(x - x(maxPlace));
			// thumbs on one spot: the finger's side decides
			movingMin = toMin < toMax || (toMin == toMax && x < x(minPlace));
		}
		double place = Math.max(0, Math.min(1, (x - radius) / (getWidth() - 2 * radius)));
		if (movingMin) {
			minPlace = Math.min(place, maxPlace);
		} else {
			maxPlace = Math.max(place, minPlace);
		}
		invalidate();
		if (listener != null) {
			listener.onRangeSeekBarValuesChanged(this, value(minPlace), value(maxPlace));
		}
		return true;
	}
}
