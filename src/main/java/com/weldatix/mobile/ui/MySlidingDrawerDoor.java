/*
 * A "door" ViewGroup that holds one full-size ImageView and moves it horizontally with a Scroller.
 * showOrCloseSlideDoor toggles between closed (scroll x 0) and open (scroll x -slideWith).
 * computeScroll applies each animation frame. A touch at or to the right of slideWith closes the
 * door and calls onSlideTouch on the listener. isSlideShow holds the state being animated toward,
 * and it switches as soon as an animation starts.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

import com.weldatix.mobile.R;

public class MySlidingDrawerDoor extends ViewGroup {
	float down_x = 0;
	float up_x = 0;
	private int handleWith = 0;// 要显示的控件的宽度
	private int screenWidth = 0;
	/**
	 * The 80 is replaced in Init by screen width minus door width.
	 */
	private int slideWith = 80;
	private ImageView imageView;
	private Scroller mScroller;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
		}
	};

	public MySlidingDrawerDoor(Context context) {
		super(context);

		// ctx must be set before Init, because Init builds the ImageView with it.
		ctx = context;
		Init();

	}

	public MySlidingDrawerDoor(Context context, AttributeSet attrs) {
		super(context, attrs);

		ctx = context;
		Init();

	}

	private void Init() {
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		// 从res下的dimens获取要显示的控件的宽度
		handleWith = getResources().getDimensionPixelSize(R.dimen.sliding_drawer_door_width);
		// 获取当前窗口的宽度
		screenWidth = dm.widthPixels;
		// Example: a 480 px screen with an 80 px door gives slideWith 400. When open, the image is
		// shifted right by 400 px, so only its left 80 px stay visible, in the 400-480 strip.
		slideWith = screenWidth - handleWith;
		mScroller = new Scroller(getContext());

		imageView = new ImageView(ctx);
		imageView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// The ImageView is the only child. Its bitmap comes from setTheImage.
		addView(imageView);

	}

	// 关闭侧滑布局
	private void hideSlide(int startX, int startY, int dx, int dy, int duration) {
		handler.sendEmptyMessage(4);
		invalidate();
		// The state switches before the animation runs, so computeScroll already sees the target
		// state during the scroll.
		isSlideShow = false;// 关闭滑出布局
		// A duration of 0 makes the Scroller use its own default duration.
		if (duration != 0) {
			mScroller.startScroll(startX, startY, dx, dy, duration);
		} else {
			mScroller.startScroll(startX, startY, dx, dy);
		}
	}

	// 展开侧滑布局、
	private void showSlide(int startX, int startY, int dx, int dy, int duration) {
		invalidate();
		// Set before scrolling, for the same reason as in hideSlide.
		isSlideShow = true;// 打开滑出布局
		if (duration != 0) {
			mScroller.startScroll(startX, startY, dx, dy, duration);
		} else {
			mScroller.startScroll(startX, startY, dx, dy);
		}
	}

	// 侧滑布局是否展开
	private boolean isSlideShow = false;

	private boolean isTouch = false;// 拖动

	/**
	 * Called by a parent to request that a child update its values for mScrollX
	 * and mScrollY if necessary. This will typically be done if the child is
	 * animating a scroll using a {@link android.widget.Scroller Scroller} object.
	 */
	@Override
	public void computeScroll() {
		// While the Scroller is running, scrollTo applies the current x. postInvalidate schedules
		// another draw, which calls computeScroll again, repeating until the animation ends.
		if (mScroller.computeScrollOffset()) {
			{
				this.scrollTo(mScroller.getCurrX(), 0);// 必须调用该方法，否则不一定能看到滚动效果
				postInvalidate();
				// While opening and untouched, message 2 is posted on every frame past within 30
				// px of -slideWith. With slideWith 400, that means any x below -370.
				if (!isTouch && isSlideShow && (mScroller.getCurrX() < 0 - slideWith + 30)) {
					handler.sendEmptyMessage(2);
				}
			}

		} else {
			// Once no scroll is running, this branch runs on every draw. It posts message 2 when
			// closed and untouched, and message 3 every time.
			if (!isTouch && !isSlideShow) {
				handler.sendEmptyMessage(2);
			}
			handler.sendEmptyMessage(3);

		}
	}

	/**
	 * 负责设置子控件的布局
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 获取子控件的个数
		int count = getChildCount();
		// Same side-by-side placement from x 0 as in MySlidingDrawer.
		int left = 0;// 子控件左上角x的位置
		for (int i = 0; i < count; i++) {
			// 1：得到一个子控件
			View childView = getChildAt(i);
			// 跳过不可见的子控件
			if (childView.getVisibility() == View.GONE) {
				continue;
			}

			// 2:得到子控件的宽高
			int childMeasuredWidth = childView.getMeasuredWidth();
			int childMeasuredHeight = childView.getMeasuredHeight();
			// 调用控件的layout方法指定一个矩形
			// 得到放置子控件的矩形区域
			Rect rect = new Rect();
			rect.set(left, 0, left + childMeasuredWidth, childMeasuredHeight);
			childView.layout(rect.left, rect.top, rect.right, rect.bottom);
			left = left + childMeasuredWidth;
		}

	}

	/**
	 * 负责设置子控件的测量模式和大小
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 为所有子控件设置大小,测量模式
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);

		int count = getChildCount();// 子控件个数
		for (int i = 0; i < count; i++) {
			View chlidView = getChildAt(i);
			chlidView.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		// x is relative to this view, so only the visible door strip of an open door reaches this
		// branch. Returning false on a down event means the rest of that gesture is not delivered
		// here.
		if (x >= slideWith) {
			boolean isClose = false;
			if(null != slideViewDoorChanged){
				slideViewDoorChanged.onSlideTouch();
			}
			// A zero-distance scroll from x 0 keeps the Scroller at 0. The next computeScroll
			// therefore jumps to the closed position instead of animating from the current offset.
			hideSlide(0, 0, 0, 0, 500);// 关闭侧滑布局
			isClose = true;
			return isClose;
		} else {
			return false;
		}
	}

	private MySlideViewDoorChanged slideViewDoorChanged;

	public interface MySlideViewDoorChanged {
		void onSlideTouch();// 控件被触摸时调用

		void startClose();// 控件开始关闭时

		void onOpend();// 滑出布局完成打开时

		void onClosed();// 滑出布局完成关闭时
	}

	public void setSlideViewDoorChangeListener(MySlideViewDoorChanged listener) {
		this.slideViewDoorChanged = listener;
	}

	// 显示布局或者隐藏
	public void showOrCloseSlideDoor() {

		// 显示或者关闭动画
		if (isSlideShow) {
			// Both branches assume the door is at rest in the opposite state. Closing scrolls from
			// -slideWith back by +slideWith to 0 over 500 ms, and opening scrolls from 0 to
			// -slideWith.
			hideSlide(-slideWith, 0, slideWith, 0, 500);// 关闭侧滑布局

		} else {
			showSlide(0, 0, -slideWith, 0, 500);// 打开侧滑布局

		}
	}

	// 设置显示的图片
	public void setTheImage(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);

	}

	private Context ctx;

}
