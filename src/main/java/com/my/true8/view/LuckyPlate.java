/*
 * Draws a spinning prize wheel on a transparent SurfaceView, with icons spaced evenly on a ring.
 * surfaceCreated starts a thread that calls draw about every 50 ms while isEnd is false. Each draw
 * paints one frame, moves mStartAngle by mCurSpeed, then speeds up or slows down by mSpeedIncUnit.
 * luckyStart picks a peak speed so that the wheel stops with the chosen icon at the top, where it
 * is highlighted and the listener is told.
 */
package com.my.true8.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.my.true8.R;

import java.util.ArrayList;

public class LuckyPlate extends SurfaceView implements SurfaceHolder.Callback,
		Runnable {

	private Thread mDrawThread;
	private Canvas mCanvas;
	private SurfaceHolder mHolder;
	/**
	 * 转盘上的icon
	 */
	private Bitmap[] mImgsBitmap;
	private Bitmap mSelectedBitmap;

	/**
	 * 转盘上icon的个数
	 */
	private int mItemCount = 0;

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
	private boolean isRunning;

	/**
	 * 转盘的起始角度
	 */
	private volatile float mStartAngle = 0;

	private  double mSpeed ;
	private double mCurSpeed;
	private boolean isShouldEnd;
	private double mSpeedIncUnit = 1;
	private float mAddLap = 2.5f;// how many lap to add 

	private boolean isEnd = true;
	private boolean isShouldSelected = true;
	private ArrayList<Integer> selectedIconsResId = new ArrayList<Integer>();
	private Context mContext;

	public LuckyPlate(Context context) {
		super(context);
	}

	/**
	 * Only this constructor stores mContext and calls initholder; draw needs mHolder and drawIcon
	 * uses mContext.
	 */
	public LuckyPlate(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initholder();
		setKeepScreenOn(true);
	}

	public LuckyPlate(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void initholder() {
		mHolder = getHolder();

		setZOrderOnTop(true);// 使SurfaceView放到最顶层
		mHolder.setFormat(PixelFormat.TRANSLUCENT);// 使window支持透明度
		mHolder.addCallback(this);

		setFocusable(true);
		setFocusableInTouchMode(true);

	}

	public void startDraw() {
		isEnd = false;
		isShouldSelected = false;
	}

	/**
	 * Draws one frame at once on the calling thread. count sizes the bitmap array, so it must be
	 * at least the list size; each icon takes the sector at its list position.
	 */
	public void setmItemCount(int count, ArrayList<Integer> selectedIconsResId) {
		this.mItemCount = count;
		this.selectedIconsResId = selectedIconsResId;
		getIcons(selectedIconsResId);
		isShouldSelected = false;
		draw();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = Math.min(getMeasuredWidth(), getMeasuredHeight());

		// Example: a 600x800 view with 20 px padding on each side becomes 600x600, with diameter
		// 560 and center 300.
		mDiameter = width - getPaddingLeft() - getPaddingRight();
		mCenter = width / 2;
		setMeasuredDimension(width, width);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSelectedBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_selected);
		isRunning = true;
		mDrawThread = new Thread(this);
		mDrawThread.start();
	}

	public void getIcons(ArrayList<Integer> selectedIconsResId) {
		mImgsBitmap = new Bitmap[mItemCount];
		for (int i = 0; i < selectedIconsResId.size(); i++) {
			mImgsBitmap[i] = BitmapFactory.decodeResource(getResources(),
					selectedIconsResId.get(i));
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		isRunning = false;
	}

	@Override
	public void run() {
		while (isRunning) {
			long start = System.currentTimeMillis();
			if (!isEnd) {
				draw();
			}
			long end = System.currentTimeMillis();

			// Pads each pass to about 50 ms, roughly 20 frames per second; a 12 ms frame sleeps 38
			// ms.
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
	public void draw() {
		try {
			// 获得canvas
			mCanvas = mHolder.lockCanvas();
			if (mCanvas != null) {
				drawBg();
				float tmpAngle = mStartAngle;
				// Integer division: 7 items give 51 degrees each.
				float sweepAngle = 360 / mItemCount;
				// 绘制转盘
				for (int i = 0; i < mItemCount; i++) {
					drawIcon(tmpAngle, i, isShouldSelected);
					tmpAngle += sweepAngle;
				}

				mStartAngle += mCurSpeed;

				// Speed climbs until it passes mSpeed times the unit, then falls to 0. The frame
				// drawn at speed 0 shows the highlight, and only then is isEnd set. The return
				// still runs finally, so the canvas is posted.
				if (isShouldEnd) {
					if (mCurSpeed <= 0) {
						mCurSpeed = 0;

						isEnd = true;

						return;
					} else {// uniform deceleration
						mCurSpeed -= mSpeedIncUnit;
					}

				} else {
					if (mCurSpeed <= mSpeed * mSpeedIncUnit) {
						mCurSpeed += mSpeedIncUnit;
					} else {
						isShouldEnd = true;

					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 释放canvas
			if (mCanvas != null)
				mHolder.unlockCanvasAndPost(mCanvas);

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
	 * @param canSelected 
	 */
	private void drawIcon(float startAngle, int i, boolean canSelected) {
		// Icons are a sixth of the diameter wide and centered at 3/8 of the diameter from the
		// center, half a sector past the sector start; diameter 560 gives 93 px icons on a 210 px
		// radius.
		int imgWidth = mDiameter / 6;

		// icon中心所在的角度，转为弧度
		float angle = (float) ((360 / (mItemCount * 2) + startAngle) * (Math.PI / 180));

		int x = (int) (mCenter + mDiameter * 3 / 4 / 2 * Math.cos(angle));
		int y = (int) (mCenter + mDiameter * 3 / 4 / 2 * Math.sin(angle));

		Rect rect = new Rect(x - imgWidth / 2, y - imgWidth / 2, x + imgWidth
				/ 2, y + imgWidth / 2);

		if (mCurSpeed <= 0 && isShouldEnd & canSelected) {
			int startDegree = (int) startAngle;
			// Canvas angles grow clockwise from the right with y pointing down, so 270 is straight
			// up; the icon whose sector starts in [270 - sweep, 270) spans the top.
			if (270 - (360 / mItemCount) <= startDegree % 360 && startDegree % 360 < 270) {
				Rect rectSelected = new Rect();
				int iconPadding = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_SP, 12, mContext.getResources()
								.getDisplayMetrics());
				rectSelected.top = rect.top - iconPadding;
				rectSelected.left = rect.left - iconPadding;
				rectSelected.right = rect.right + iconPadding;
				rectSelected.bottom = rect.bottom + iconPadding;
				mCanvas.drawBitmap(mSelectedBitmap, null, rectSelected, null);
				if (stateListener != null) {
					// Passes the icon's resource id; when draw runs on the drawing thread, onStop
					// runs there too, not on the UI thread.
					stateListener.onStop(selectedIconsResId.get(i), rectSelected);
				}

			}
		}
		mCanvas.drawBitmap(mImgsBitmap[i], null, rect, null);

	}

	public void luckyStart(int luckyIndex) {
		isShouldEnd = false;
		isEnd = false;
		isShouldSelected = true;

		// Picks a random peak speed between the speeds for the two target angles. With
		// mSpeedIncUnit 1 the formula solves v² + v = target. Example: 4 items, luckyIndex 0 and
		// mAddLap 2.5 give targets 1080 and 1170, so v falls between 32.4 and 33.7. A finished spin
		// leaves the wheel at mStartAngle, so the targets count on from there, at most a lap more.
		float angle = 360 / mItemCount;
		// At offset 0, turning by from moves icon luckyIndex's sector start from luckyIndex *
		// angle to 270 - angle, the low edge of the top window; to moves it to 270, just past that
		// window.
		float from = 270 - (luckyIndex + 1) * angle + (360 - mStartAngle % 360) % 360;
		float to = from + angle;

		float targetFrom = 360 * mAddLap + from;
		float v1 = (float) (Math
				.sqrt((mSpeedIncUnit - 2) * (mSpeedIncUnit - 2) + 4 * targetFrom) + (mSpeedIncUnit - 2)) / 2;
		float targetTo = 360 * mAddLap + to;
		float v2 = (float) (Math
				.sqrt((mSpeedIncUnit - 2) * (mSpeedIncUnit - 2) + 4 * targetTo) + (mSpeedIncUnit - 2)) / 2;

		mSpeed = (float) (v1 + Math.random() * (v2 - v1));
	}

	public void luckyEnd() {
		// The wheel jumps back to angle 0 on the next frame and then slows from its current speed.
		mStartAngle = 0;
		isShouldEnd = true;
	}

	public boolean isStart() {
		// mSpeed is only set in luckyStart, so this is true from the first spin on.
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
