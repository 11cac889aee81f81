/*
 * Draws a spinning prize wheel on an ordinary View, one step per onDraw on the UI thread. init
 * loads the first mItemCount of the twelve drawables in mImgs and prepares the redraw thread.
 * luckyStart starts that thread once it has set the peak speed, and luckyEnd forces the slow-down.
 * With no isEnd flag, frames keep coming after the stop.
 */
package com.my.true8.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.my.true8.R;

/**
 * View variant: a background thread asks for a redraw about every 50 ms, until the view leaves its
 * window. Each onDraw advances the spin by one step.
 */
public class LuckyPlateView extends View implements Runnable {

	private Thread mDrawThread;
	private Canvas mCanvas;
	/**
	 * 转盘上的icon
	 */
	private Bitmap[] mImgsBitmap;
	/**
	 * Only the first mItemCount entries are loaded, so mItemCount must not exceed 12.
	 */
	private int[] mImgs = new int[] { R.drawable.a01, R.drawable.a02,
			R.drawable.a03, R.drawable.a04,

			R.drawable.a05, R.drawable.a06, R.drawable.a07, R.drawable.a08,
			R.drawable.a09, R.drawable.a10, R.drawable.a11, R.drawable.a12 };

	private Bitmap mSelectedBitmap;

	/**
	 * 转盘上icon的个数
	 */
	private int mItemCount = 3;

	/**
	 * 转盘的直径
	 */
	private int mDiameter;
	/**
	 * 转盘的中心点
	 */
	private int mCenter;
	/**
	 * 线程执行的标识
	 */
	private volatile boolean isRunning;

	/**
	 * 转盘的起始角度
	 */
	private volatile float mStartAngle = 0;

	private  double mSpeed ;
	private double mCurSpeed;
	private boolean isShouldEnd;
	private double mSpeedIncUnit = 1;
	private float mAddLap = 3;// how many lap to add 

	private Context mContext;

	public LuckyPlateView(Context context) {
		super(context);
		init(context);
	}

	public LuckyPlateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LuckyPlateView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = Math.min(getMeasuredWidth(), getMeasuredHeight());

		mDiameter = width - getPaddingLeft() - getPaddingRight();
		mCenter = width / 2;
		setMeasuredDimension(width, width);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// draw and drawBg paint on this field, which is valid only during this onDraw.
		mCanvas = canvas;
		draw();
	}

	public void init(Context context) {
		this.mContext = context;
		mImgsBitmap = new Bitmap[mItemCount];

		for (int i = 0; i < mItemCount; i++) {
			mImgsBitmap[i] = BitmapFactory
					.decodeResource(getResources(), mImgs[i]);
		}
		mSelectedBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_selected);

		isRunning = true;
		mDrawThread = new Thread(this);

	}

	@Override
	protected void onDetachedFromWindow() {
		// A view out of its window is not drawn again, so the redraw thread ends here.
		isRunning = false;
		super.onDetachedFromWindow();
	}

	@Override
	public void run() {
		while (isRunning) {
			long start = System.currentTimeMillis();
			// postInvalidate may be called off the UI thread; the frame itself is drawn later on
			// the UI thread.
			postInvalidate();

			long end = System.currentTimeMillis();

			if (end - start < 50) {
				try {
					Thread.sleep(50 - (end - start));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * 绘制
	 */
	private void draw() {
		try {
			if (mCanvas != null) {
				drawBg();
				float tmpAngle = mStartAngle;
				float sweepAngle = 360 / mItemCount;
				// 绘制转盘
				for (int i = 0; i < mItemCount; i++) {
					drawIcon(tmpAngle, i);
					tmpAngle += sweepAngle;
				}

				mStartAngle += mCurSpeed;

				if (isShouldEnd) {
					// Once stopped, later redraws leave the speed at 0 and repaint the same angle.
					if (mCurSpeed <= 0) {
						mCurSpeed = 0;

						return;
					} else {// uniform deceleration
						mCurSpeed -= mSpeedIncUnit;
					}

				} else {
					// Speeds up by mSpeedIncUnit per frame until reaching mSpeed times that unit,
					// then switches to slowing down.
					if (mCurSpeed < mSpeed * mSpeedIncUnit) {
						mCurSpeed += mSpeedIncUnit;
					} else {
						isShouldEnd = true;

					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重绘背景
	 */
	private void drawBg() {

		mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	}

	/**
	 * 根据起始的角度绘制icon
	 * @param startAngle
	 * @param i
	 */
	private void drawIcon(float startAngle, int i) {
		int imgWidth = mDiameter / 6;

		// icon中心所在的角度，转为弧度
		float angle = (float) ((360 / (mItemCount * 2) + startAngle) * (Math.PI / 180));

		int x = (int) (mCenter + mDiameter * 3 / 4 / 2 * Math.cos(angle));
		int y = (int) (mCenter + mDiameter * 3 / 4 / 2 * Math.sin(angle));

		Rect rect = new Rect(x - imgWidth / 2, y - imgWidth / 2, x + imgWidth
				/ 2, y + imgWidth / 2);

		// Every redraw while the wheel rests repeats the highlight and the onStop call; 270
		// degrees is straight up on the canvas.
		if (mCurSpeed <= 0 && isShouldEnd) {
			int startDegree = (int) startAngle;
			if (270 - (360 / mItemCount) <= startDegree % 360 && startDegree % 360 < 270) {
				Rect rectSelected = new Rect();
				// 35 raw pixels, not scaled for screen density.
				int iconPadding = 35;
				rectSelected.top = rect.top - iconPadding;
				rectSelected.left = rect.left - iconPadding;
				rectSelected.right = rect.right + iconPadding;
				rectSelected.bottom = rect.bottom + iconPadding;
				mCanvas.drawBitmap(mSelectedBitmap, null, rectSelected, null);
				if (stateListener != null) {
					// Passes the icon's index into mImgs, not a resource id; called on the UI
					// thread from onDraw.
					stateListener.onStop(i, rectSelected);
				}
			}
		}
		mCanvas.drawBitmap(mImgsBitmap[i], null, rect, null);

	}

	public void luckyStart(int luckyIndex) {
		isShouldEnd = false;

		float angle = 360 / mItemCount;
		// Targets count from angle 0, so from moves icon luckyIndex's sector start to 270 - angle,
		// the start of the top window. With 3 items and luckyIndex 0, from is 150 and to is 270,
		// giving peak speeds of about 34.6 and 36.2.
		float from = 270 - (luckyIndex + 1) * angle;
		float to = from + angle;

		float targetFrom = 360 * mAddLap + from;
		float v1 = (float) (Math
				.sqrt((mSpeedIncUnit - 2) * (mSpeedIncUnit - 2) + 4 * targetFrom) + (mSpeedIncUnit - 2)) / 2;
		float targetTo = 360 * mAddLap + to;
		float v2 = (float) (Math
				.sqrt((mSpeedIncUnit - 2) * (mSpeedIncUnit - 2) + 4 * targetTo) + (mSpeedIncUnit - 2)) / 2;

		mSpeed = (float) (v1 + Math.random() * (v2 - v1));
		// Thread.start may run only once per Thread, so a second luckyStart on the same view
		// throws IllegalThreadStateException.
		mDrawThread.start();
	}

	public void luckyEnd() {
		// Jumps back to angle 0 on the next frame and then slows from the current speed.
		mStartAngle = 0;
		isShouldEnd = true;
	}

	public boolean isStart() {
		return mSpeed != 0;
	}

	public boolean isShouldEnd() {
		return isShouldEnd;
	}

	public void setStateListener(LuckPlateStateListener stateListener) {
		this.stateListener = stateListener;
	}

	private LuckPlateStateListener stateListener;

	public interface LuckPlateStateListener {
		void onStop(int icon, Rect rectSelected);
	}

}
