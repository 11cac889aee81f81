/*
 * Checks that the risk button opens a popup showing a risk icon and a question starting with "r".
 * Asking for another question must keep to such questions. Completing must hide the popup and
 * leave the activity's window alpha at 1.
 */
package com.my.true8;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The question library's popup. */
public class QLibFragmentTest extends AppTestBase {

	@Test
	public void riskOpensRiskQuestionChangeAndComplete() throws Exception {
		MainActivity a = libraryPopup(R.id.btn_risk);
		PopupWindow popup = popup();
		assertTrue(popup.isShowing());
		View qa = popup.getContentView();
		assertEquals(R.drawable.risk_icon, imageRes(qa, R.id.iv_type));
		TextView question = (TextView) qa.findViewById(R.id.tv_question);
		assertTrue(question.getText().toString().startsWith("r"));
		// Five changes check every newly drawn question, not just the first one shown.
		for (int i = 0; i < 5; i++) {
			click(qa, R.id.btn_questionchange);
			assertTrue(question.getText().toString().startsWith("r"));
		}
		click(qa, R.id.btn_completed);
		assertFalse(popup.isShowing());
		// A delta of 0 demands exactly 1, with no rounding allowed.
		assertEquals(1f, a.getWindow().getAttributes().alpha, 0f);
	}
}
