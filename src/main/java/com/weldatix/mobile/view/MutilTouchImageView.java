package com.weldatix.mobile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片视图. The bitmap is fitted into the view (base matrix, enlarged at most twice); the
 * user zoom (1 .. maxZoom) and pan sit on top of it. Pinch zooms, one finger drags a zoomed image.
 * While the image is not zoomed, a one-finger gesture is left to a screen that reads gestures itself (the
 * gallery's fling); elsewhere the view keeps the first touch, so a second finger can start a pinch.
 */
public class MutilTouchImageView extends ImageView {

	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] values = new float[9];
	private Bitmap bitmap;
	private boolean keepCentered = true;
	private float maxZoom = 1f;
	private float lastX, lastY;
	private ScaleGestureDetector scaleDetector;

	public MutilTouchImageView(Context context) {
		super(context);
		init(context);
	}

	public MutilTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				float scale = Math.max(1f, Math.min(maxZoom, getScale() * d.getScaleFactor()));
				zoomTo(scale, d.getFocusX(), d.getFocusY());
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		setImageRotateBitmapResetBase(bm, true, true);
	}

	/**
	 * Shows bm fitted into the view.
	 * @param resetSupp drop the user's zoom and pan
	 * @param center keep the image centred and its edges on the view's borders while zooming and dragging
	 */
	public void setImageRotateBitmapResetBase(Bitmap bm, boolean resetSupp, boolean center) {
		bitmap = bm;
		keepCentered = center;
		super.setImageBitmap(bm);
		if (resetSupp) {
			suppMatrix.reset();
		}
		setupBase();
	}

	/** 新版界面的名字：同setImageRotateBitmapResetBase */
	public void setBitmap(Bitmap bm, boolean resetSupp, boolean center) {
		setImageRotateBitmapResetBase(bm, resetSupp, center);
	}

	/** 不再显示并回收当前的图片 */
	public void release() {
		Bitmap old = bitmap;
		bitmap = null;
		super.setImageBitmap(null);
		if (old != null && !old.isRecycled()) {
			old.recycle();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		setupBase();
	}

	private void setupBase() {
		float vw = getWidth();
		float vh = getHeight();
		if (bitmap == null || vw <= 0 || vh <= 0) {
			return;
		}
		float bw = bitmap.getWidth();
		float bh = bitmap.getHeight();
		float scale = Math.min(Math.min(vw / bw, 2f), Math.min(vh / bh, 2f));
		baseMatrix.reset();
		baseMatrix.postScale(scale, scale);
		baseMatrix.postTranslate((vw - bw * scale) / 2, (vh - bh * scale) / 2);
		maxZoom = Math.max(1f, Math.max(bw / vw, bh / vh) * 4);
		apply();
	}

	private void apply() {
		if (keepCentered) {
			center();
		}
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		setImageMatrix(displayMatrix);
	}

	private void center() {
		if (bitmap == null) {
			return;
		}
		Matrix m = new Matrix(baseMatrix);
		m.postConcat(suppMatrix);
		RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		m.mapRect(r);
		suppMatrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
	}

	private static float shift(float start, float end, int size) {
		if (end - start < size) {
			return (size - (end - start)) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	/** Current user zoom (1 = fitted). */
	public float getScale() {
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	public float maxZoom() {
		return maxZoom;
	}

	public void zoomTo(float scale) {
		zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
	}

	private void zoomTo(float scale, float centerX, float centerY) {
		float delta = scale / getScale();
		suppMatrix.postScale(delta, delta, centerX, centerY);
		apply();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// keep dragging from the finger that stays
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(keep);
			lastY = event.getY(keep);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && getScale() > 1.01f) {
				suppMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				apply();
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		}
		return getScale() > 1.01f || event.getPointerCount() > 1 || scaleDetector.isInProgress()
				|| (event.getActionMasked() == MotionEvent.ACTION_DOWN && !(getContext() instanceof GestureDetector.OnGestureListener));
	}
}
