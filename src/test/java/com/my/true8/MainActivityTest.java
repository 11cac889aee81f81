/*
 * Tests MainActivity's navigation through real clicks. The main radio group shows one top fragment
 * and hides the rest, with the background music on only for the game tab. The game radio group
 * switches between the plate and the question library and hides the plate view on the library. A
 * recreated activity keeps one fragment per tab, and the back key first closes a popup, then
 * prompts before exit.
 */
package com.my.true8;

import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.my.true8.util.SoundPlayerUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Main tabs, game sub-tabs, back key. */
public class MainActivityTest extends AppTestBase {

	private boolean musicPlaying() throws Exception {
		// Reads SoundPlayerUtil's private static player by reflection.
		return ((MediaPlayer) field(SoundPlayerUtil.class, "mMusicPlayer").get(null)).isPlaying();
	}

	@Test
	public void mainTabsSwitchFragmentsAndMusic() throws Exception {
		MainActivity a = main();
		GameFragment game = fragment(a, GameFragment.class);
		// The game tab is the one shown at launch, with the music playing.
		assertTrue(game.isVisible());
		assertTrue(musicPlaying());

		click(a.findViewById(R.id.rg_main), R.id.rb_community);
		assertFalse(musicPlaying());
		assertTrue(fragment(a, CommunityFragment.class).isVisible());
		assertTrue(game.isHidden());

		click(a.findViewById(R.id.rg_main), R.id.rb_aboutme);
		assertTrue(fragment(a, AboutMeFragment.class).isVisible());
		assertTrue(fragment(a, CommunityFragment.class).isHidden());

		click(a.findViewById(R.id.rg_main), R.id.rb_game);
		assertTrue(musicPlaying());
		assertTrue(game.isVisible());
		assertTrue(fragment(a, AboutMeFragment.class).isHidden());
		assertEquals(View.VISIBLE, a.findViewById(R.id.lp_luckypan).getVisibility());
	}

	@Test
	public void recreatedActivityKeepsOneFragmentPerTab() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		click(c.get().findViewById(R.id.rg_main), R.id.rb_community);
		MainActivity a = c.recreate().get();
		// After recreation the manager holds exactly two top fragments, game and the community tab
		// opened before, and game has one child, so restoring added no duplicates.
		assertEquals(2, a.getSupportFragmentManager().getFragments().size());
		GameFragment game = fragment(a, GameFragment.class);
		assertEquals(1, game.getChildFragmentManager().getFragments().size());
		assertTrue(fragment(a, CommunityFragment.class).isVisible());
		// Music stays off because the community tab is the one restored.
		assertFalse(musicPlaying());

		click(a.findViewById(R.id.rg_main), R.id.rb_game);
		assertTrue(game.isVisible());
		assertTrue(fragment(a, CommunityFragment.class).isHidden());
	}

	@Test
	public void gameSubTabsSwitchPlateAndLibrary() throws Exception {
		MainActivity a = main();
		// The library fragment does not exist until its sub-tab is first chosen.
		assertNull(fragment(a, QLibFragment.class));
		click(a.findViewById(R.id.rg_game), R.id.rb_lib);
		assertTrue(soundPlayed(R.raw.music_click));
		assertTrue(fragment(a, QLibFragment.class).isVisible());
		assertTrue(fragment(a, PlateNewFragment.class).isHidden());
		// On the library tab the plate view is INVISIBLE, and it becomes VISIBLE again on the
		// plate tab.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.lp_luckypan).getVisibility());

		click(a.findViewById(R.id.rg_game), R.id.rb_plate);
		assertTrue(fragment(a, QLibFragment.class).isHidden());
		assertTrue(fragment(a, PlateNewFragment.class).isVisible());
		assertEquals(View.VISIBLE, a.findViewById(R.id.lp_luckypan).getVisibility());
	}

	@Test
	public void backClosesPopupThenAsksBeforeExit() throws Exception {
		MainActivity a = libraryPopup(R.id.btn_truth);
		PopupWindow popup = popup();
		assertTrue(popup.isShowing());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// onKeyDown returns true both times; the first press only closes the popup and shows no
		// toast.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertFalse(popup.isShowing());
		assertNull(ShadowToast.getLatestToast());

		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		// The second press shows the exit prompt toast but does not finish the activity.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}
}
