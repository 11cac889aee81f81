/*
 * Checks TruthDao over a bank filled by seedBank(). Random questions come only from the type asked
 * for, and a type with no questions gives null. Seeding twice leaves the question table at four
 * rows.
 */
package com.my.true8;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.my.true8.dao.TruthDao;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The bank's rules: questions by type, no duplicates when the bank is downloaded again. */
public class TruthDaoTest extends AppTestBase {

	@Test
	public void randomQuestionKeepsToItsType() {
		seedBank();
		// Ten draws per type, since one random draw could land on the right type by chance.
		for (int i = 0; i < 10; i++) {
			assertEquals("1", TruthDao.getInstance(app).getRadomQuestion("1").getType());
			assertEquals("0", TruthDao.getInstance(app).getRadomQuestion("0").getType());
		}
		assertNull(TruthDao.getInstance(app).getRadomQuestion("2"));
	}

	@Test
	public void bankDownloadedAgainIsNotDuplicated() {
		seedBank();
		seedBank();
		TruthDao.getInstance(app).getRadomQuestion("0");
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("truth.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor count = db.rawQuery("SELECT COUNT(*) FROM question", null);
		count.moveToFirst();
		// Four rows after two seedings means the second seeding added none of its questions again.
		assertEquals(4, count.getInt(0));
		count.close();
		db.close();
	}
}
