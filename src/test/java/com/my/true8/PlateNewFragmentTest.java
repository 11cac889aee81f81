/*
 * Tests the plate fragment's player picker and spin. The first test fills the first picker page
 * and checks that a thirteenth choice is refused. It also checks that chosen icons reach the plate
 * in tap order and that back discards the choice. The second test chooses two players, spins on
 * the DisplaySurface shadow and checks the winner and the question popup.
 */
package com.my.true8;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.my.true8.model.ConstantValue;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Choosing players, spinning the plate, the result and question popups. */
public class PlateNewFragmentTest extends AppTestBase {

	/** Opens the picker and returns its pager. */
	private ViewPager openPicker(MainActivity a) {
		click(a.getWindow().getDecorView(), R.id.rl_player);
		assertTrue(popup().isShowing());
		// The picker's pager sits in the latest popup's content view.
		return (ViewPager) popup().getContentView().findViewById(R.id.vp_content);
	}

	private static View cover(ViewPager pager, int page, int icon) {
		// A page view's children are its icon cells, so the cell index is the place on that page.
		return ((ViewGroup) pager.getChildAt(page)).getChildAt(icon).findViewById(R.id.iv_cover);
	}

	private static void tap(ViewPager pager, int page, int icon) {
		((ViewGroup) pager.getChildAt(page)).getChildAt(icon).performClick();
	}

	@SuppressWarnings("unchecked")
	private static List<Integer> plateIcons(MainActivity a) throws Exception {
		// Reads the plate view's private list of chosen icon ids.
		return (List<Integer>) field(com.my.true8.view.LuckyPlate.class, "selectedIconsResId")
				.get(a.findViewById(R.id.lp_luckypan));
	}

	@Test
	public void pickerChoosesAtMostTwelveAndBackDiscards() throws Exception {
		MainActivity a = main();
		ViewPager pager = openPicker(a);
		// Four pages, one for each group of 12 icons.
		assertEquals(4, pager.getAdapter().getCount());
		for (int i = 0; i < 12; i++) {
			tap(pager, 0, i);
		}
		// Tapping a chosen icon unchooses it and hides its cover; tapping it again chooses it
		// back.
		tap(pager, 0, 0);
		assertEquals(View.INVISIBLE, cover(pager, 0, 0).getVisibility());
		tap(pager, 0, 0);
		assertEquals(View.VISIBLE, cover(pager, 0, 0).getVisibility());
		click(popup().getContentView(), R.id.bn_next);
		// With twelve chosen, a tap on page 1 is refused and its cover stays hidden.
		tap(pager, 1, 0);
		assertEquals(View.INVISIBLE, cover(pager, 1, 0).getVisibility());

		click(popup().getContentView(), R.id.btn_start);
		// The counter image shows twelve.
		assertEquals(R.drawable.i12, imageRes(a.getWindow().getDecorView(), R.id.iv_count));
		List<Integer> first = new ArrayList<>();
		// The expected order is tap order: icon 0 was removed and re-added last, so the list is
		// elements 1 to 11 followed by element 0.
		for (int i = 1; i < 12; i++) {
			first.add(ConstantValue.ICON_DRAWABLE_ARRAY[i]);
		}
		first.add(ConstantValue.ICON_DRAWABLE_ARRAY[0]);
		assertEquals(first, plateIcons(a));

		pager = openPicker(a);
		// Reopening the picker shows the choice already started.
		assertEquals(View.VISIBLE, cover(pager, 0, 5).getVisibility());
		PopupWindow picker = popup();
		// Back closes the picker and discards the whole choice: the counter returns to zero, the
		// plate list is empty, and covers are cleared when the picker opens again.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(picker.isShowing());
		assertEquals(R.drawable.i0, imageRes(a.getWindow().getDecorView(), R.id.iv_count));
		assertTrue(plateIcons(a).isEmpty());
		assertEquals(View.INVISIBLE, cover(openPicker(a), 0, 5).getVisibility());
	}

	@Test
	@Config(shadows = DisplaySurface.class)
	public void spinPicksAChosenPlayerAndAsksAQuestion() throws Exception {
		// Questions must exist before the truth popup can show one.
		seedBank();
		MainActivity a = main();
		View plate = a.getWindow().getDecorView();
		// Tapping go with no players opens the picker.
		click(plate, R.id.iv_go);
		ViewPager pager = (ViewPager) popup().getContentView().findViewById(R.id.vp_content);
		tap(pager, 0, 2);
		tap(pager, 0, 7);
		click(popup().getContentView(), R.id.btn_start);
		// The counter shows two chosen players.
		assertEquals(R.drawable.i2, imageRes(plate, R.id.iv_count));

		DisplaySurface surface = Shadow.extract(a.findViewById(R.id.lp_luckypan));
		// The surface must exist before the plate can draw and spin.
		surface.create(true);
		click(plate, R.id.iv_go);
		boolean[] blinked = new boolean[1];
		// Polls for up to 20 seconds until the result popup with its truth button appears, noting
		// whether the little plate image ever switched to its alternate drawable.
		assertTrue(until(() -> {
			blinked[0] |= imageRes(plate, R.id.iv_littleplate) == R.drawable.little_plate_;
			return popup().getContentView().findViewById(R.id.btn_truth) != null;
		}, 20000));
		surface.create(false);
		assertTrue(blinked[0]);
		assertTrue(soundPlayed(R.raw.music_player_selected));
		// The winner must be one of the two chosen icons.
		int winner = imageRes(popup().getContentView(), R.id.iv_icon);
		assertTrue(Arrays.asList(ConstantValue.ICON_DRAWABLE_ARRAY[2], ConstantValue.ICON_DRAWABLE_ARRAY[7])
				.contains(winner));

		// Choosing truth opens the question popup with the same icon and the truth badge; the
		// seeded truth questions start with t.
		click(popup().getContentView(), R.id.btn_truth);
		View qa = popup().getContentView();
		assertEquals(winner, imageRes(qa, R.id.iv_icon));
		assertEquals(R.drawable.truth_icon, imageRes(qa, R.id.iv_type));
		TextView question = (TextView) qa.findViewById(R.id.tv_question);
		assertTrue(question.getText().toString().startsWith("t"));
		// The plate view is hidden while the question shows and becomes visible again after
		// completed.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.lp_luckypan).getVisibility());
		// Changing the question still yields a truth question.
		click(qa, R.id.btn_questionchange);
		assertTrue(question.getText().toString().startsWith("t"));
		// Kept so the test can check that this popup closes.
		PopupWindow shown = popup();
		click(qa, R.id.btn_completed);
		assertFalse(shown.isShowing());
		assertEquals(View.VISIBLE, a.findViewById(R.id.lp_luckypan).getVisibility());
	}
}
