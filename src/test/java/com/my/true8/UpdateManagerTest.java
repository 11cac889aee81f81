/*
 * Tests the update check MainActivity starts, using serve() data whose app_version is raised to 2
 * to make an update available. Dialogs are found by polling Robolectric's latest AlertDialog until
 * its title matches, and answer() accepts each one with its positive button. One test follows the
 * accepted offer to an ACTION_VIEW intent for the package installer, whose file must equal
 * stubs/true8.apk byte for byte. Another points apk at a missing file to reach the failure dialog
 * and its retry. The third keeps the served version and expects no dialog at all.
 */
package com.my.true8;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app update check that MainActivity starts. */
public class UpdateManagerTest extends AppTestBase {

	private String text(int id) {
		return app.getString(id);
	}

	/** Waits for a dialog with the title, then clicks its positive button. */
	private AlertDialog answer(int title) throws Exception {
		// Matching the title, not just any dialog, keeps an earlier dialog of the same test from
		// being taken; getTitle is turned into a String to compare.
		assertTrue(until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& text(title).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 10000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return dialog;
	}

	@Test
	public void newerVersionDownloadsApkForTheInstaller() throws Exception {
		serve(data -> data.addProperty("app_version", "2"));
		MainActivity a = main();
		AlertDialog offer = answer(R.string.dialog_update_title);
		assertEquals(text(R.string.dialog_update_msg), shadowOf(offer).getMessage());
		Intent[] install = new Intent[1];
		assertTrue(until(() -> (install[0] = shadowOf(a).getNextStartedActivity()) != null, 10000));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// Comparing bytes checks that the file handed to the installer is the served apk, not
		// merely some file at that path.
		assertArrayEquals(Files.readAllBytes(new File("stubs/true8.apk").toPath()),
				Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
	}

	@Test
	public void failedDownloadOffersRetry() throws Exception {
		serve(data -> {
			data.addProperty("app_version", "2");
			data.addProperty("apk", "missing.apk");
		});
		MainActivity a = main();
		answer(R.string.dialog_update_title);
		AlertDialog failed = answer(R.string.dialog_error_title);
		assertEquals(text(R.string.dialog_downfailed_msg), shadowOf(failed).getMessage());
		assertEquals(text(R.string.dialog_downfailed_btndown),
				failed.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// the retry button, clicked by answer(), downloads again and fails again
		assertTrue(until(() -> ShadowAlertDialog.getLatestAlertDialog() != failed && text(R.string.dialog_error_title)
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 10000));
		// No activity is started, so the installer never opens after failed downloads.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void sameVersionShowsNothing() throws Exception {
		serve(data -> { });
		main();
		assertFalse(until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 2000));
	}
}
