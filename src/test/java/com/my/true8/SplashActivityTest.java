/*
 * Tests the splash screen's question-bank sync against the server data that serve() sets up. A
 * stored game_version is put in SPUtils and SplashActivity runs until it starts MainActivity. Each
 * test then checks which version is stored and whether TruthDao holds questions. The tests expect
 * the served bank version to be 3.
 */
package com.my.true8;

import android.app.Activity;
import android.content.Intent;

import com.my.true8.dao.TruthDao;
import com.my.true8.util.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch and question-bank sync. */
public class SplashActivityTest extends AppTestBase {

	/** Starts the splash with the stored version and returns once it opened MainActivity. */
	private void launch(String storedVersion) throws Exception {
		SPUtils.put(app, "game_version", storedVersion);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent[] next = new Intent[1];
		// The one-element array lets the polling lambda hand the started intent back to this
		// method.
		assertTrue(until(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 10000));
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void newBankVersionIsDownloadedAndStored() throws Exception {
		serve(data -> { });
		launch("2");
		assertEquals("3", SPUtils.get(app, "game_version", ""));
		assertEquals("0", TruthDao.getInstance(app).getRadomQuestion("0").getType());
		assertEquals("1", TruthDao.getInstance(app).getRadomQuestion("1").getType());
	}

	@Test
	public void sameVersionOpensMainWithoutDownload() throws Exception {
		serve(data -> { });
		launch("3");
		// A null question shows nothing was written to the bank when the versions match.
		assertNull(TruthDao.getInstance(app).getRadomQuestion("0"));
	}

	@Test
	public void serverDownOrErrorReplyKeepsStoredVersion() throws Exception {
		// No serve() call precedes this launch, yet the splash must still reach MainActivity and
		// keep version 2.
		launch("2");
		assertEquals("2", SPUtils.get(app, "game_version", ""));
		// Without a version in the data, the server answers every bank request with error code 1.
		serve(data -> data.remove("version"));
		launch("2");
		assertEquals("2", SPUtils.get(app, "game_version", ""));
		assertNull(TruthDao.getInstance(app).getRadomQuestion("0"));
	}
}
