/*
 * Starts the app as Android would, for the README's start command: the quiz server replacement
 * runs, SplashActivity (the launcher activity) starts, the splash timer and the server round
 * trips run, the started intent is followed into MainActivity, and the screen is written to
 * target/screen.png. It does only the host's part and prints what happened.
 */
package quiz;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.my.true8.MainActivity;
import com.my.true8.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		Host.mediaInfo();
		QuizServer server = QuizServer.start(QuizServer.DATA);
		try {
			Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			System.out.println("SplashActivity started, waiting for the bank sync");
			Intent[] next = new Intent[1];
			Host.runUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 30000);
			System.out.println("SplashActivity started " + next[0].getComponent().getClassName()
					+ " and finished: " + splash.isFinishing());
			Activity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
			Host.runUntil(() -> false, 2000);
			View screen = main.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
					Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("MainActivity shows; screen written to target/screen.png");
		} finally {
			server.stop();
		}
	}
}
