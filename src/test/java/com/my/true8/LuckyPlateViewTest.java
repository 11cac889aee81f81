/*
 * Tests the LuckyPlateView variant by driving its frames by hand. One test draws until the state
 * listener reports a stop and checks that the reported rectangle lies where the stopped slot is
 * drawn. The other checks that the view's draw thread ends once its activity is destroyed.
 */
package com.my.true8;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.my.true8.view.LuckyPlateView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The view variant spins and reports the slot where it stops. */
public class LuckyPlateViewTest extends AppTestBase {

	@Test
	public void reportsTheSlotAtTheTopWhereItStops() throws Exception {
		LuckyPlateView view = new LuckyPlateView(app);
		view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		// A 300 by 300 layout puts the centre at (150, 150).
		view.layout(0, 0, 300, 300);
		int[] slot = { -1 };
		Rect[] at = new Rect[1];
		view.setStateListener((stopped, rect) -> {
			slot[0] = stopped;
			at[0] = rect;
		});
		view.luckyStart(1);
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
		// Draws at most 300 frames; the listener setting at[0] ends the loop early.
		for (int frame = 0; frame < 300 && at[0] == null; frame++) {
			view.draw(canvas);
		}
		assertNotNull(at[0]);
		float start = (Float) field(LuckyPlateView.class, "mStartAngle").get(view);
		// The plate must have turned more than three full turns, 1080 degrees.
		assertTrue(start > 360 * 3);
		// slot i is drawn at start + i * 120 + 60 degrees on a circle of radius 112 about (150, 150)
		double centre = Math.toRadians(start + slot[0] * 120 + 60);
		// sin gives y and cos gives x. For example, an angle of 270 degrees puts the slot centre
		// at (150, 38), straight above the middle.
		assertEquals(150 + 112 * Math.sin(centre), at[0].centerY(), 2);
		assertEquals(150 + 112 * Math.cos(centre), at[0].centerX(), 2);
		// The slot must sit in the top part: its centre y is below 96, which is 150 minus half the
		// radius plus 2 pixels of slack.
		assertTrue(at[0].centerY() < 150 - 112 / 2 + 2);
	}

	@Test
	public void drawThreadEndsWhenTheViewIsDetached() throws Exception {
		// A real activity window, so the view is attached as it is in the app.
		ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
		LuckyPlateView view = new LuckyPlateView(host.get());
		host.get().setContentView(view, new FrameLayout.LayoutParams(300, 300));
		idle();
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
		boolean[] stopped = { false };
		view.setStateListener((slot, rect) -> stopped[0] = true);
		// One frame is drawn before the spin starts.
		view.draw(canvas);
		view.luckyStart(0);
		// the display's part: it draws a frame whenever the view asks for one
		assertTrue(until(() -> {
			if (view.isDirty()) {
				view.draw(canvas);
			}
			return stopped[0];
		}, 10000));
		// The thread is taken before the activity is torn down, so the test still holds it
		// afterwards.
		Thread thread = (Thread) field(LuckyPlateView.class, "mDrawThread").get(view);
		host.pause().stop().destroy();
		// Waits up to one second for the thread to finish.
		thread.join(1000);
		assertFalse(thread.isAlive());
	}
}
