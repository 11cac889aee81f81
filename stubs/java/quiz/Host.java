/*
 * The host's part that Android plays and Robolectric leaves to its caller: media info for the
 * app's sounds, and a main looper that runs on while background threads and timers do their work.
 */
package quiz;

import android.os.Looper;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class Host {

	/**
	 * Every sound stands for a track an hour long, longer than any run: the looping background
	 * music then never completes a loop, so its playback events do not pile up on the main looper.
	 */
	public static void mediaInfo() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
	}

	/** Runs the main looper until done holds, for at most timeoutMs; returns done's last answer. */
	public static boolean runUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// the looper's clock goes on with the time waited, so delayed messages come due
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		return true;
	}
}
