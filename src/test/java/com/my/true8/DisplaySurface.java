/*
 * Replaces SurfaceView's holder in Robolectric with one whose canvas draws into a 480 by 480
 * bitmap, so drawing code runs without a display. The test decides when the surface exists by
 * calling create, which forwards to every callback registered on the holder.
 */
package com.my.true8;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/** The display's part for a SurfaceView: a surface on a bitmap that the test creates and destroys. */
@Implements(SurfaceView.class)
public class DisplaySurface extends ShadowSurfaceView {
	private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
		// The same canvas is returned on every lock, so all frames draw into one bitmap.
		private final Canvas canvas = new Canvas(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888));

		@Override
		public Canvas lockCanvas() {
			return canvas;
		}
	};

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/**
	 * create(true) calls surfaceCreated on each callback and create(false) calls surfaceDestroyed;
	 * only callbacks added before the call hear it.
	 */
	public void create(boolean created) {
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			if (created) {
				callback.surfaceCreated(holder);
			} else {
				callback.surfaceDestroyed(holder);
			}
		}
	}
}
