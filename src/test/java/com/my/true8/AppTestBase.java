/*
 * Shared Robolectric setup for the app tests. Before each test it takes the application, calls
 * Host.mediaInfo and clears TruthDao's singleton, so every test starts on a new DAO. After each
 * test it stops the quiz server if serve started one. The helpers seed four questions, launch
 * MainActivity, find fragments, click and drain the main looper, and read shadow state such as a
 * view's drawable resource or whether a sound played.
 */
package com.my.true8;

import android.app.Application;
import android.media.SoundPool;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.my.true8.dao.TruthDao;
import com.my.true8.model.QuestionData;
import com.my.true8.util.SoundPlayerUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Consumer;

import quiz.Host;
import quiz.QuizServer;

import static org.robolectric.Shadows.shadowOf;

/** The host's part for the app's tests: media info, a fresh bank, the quiz server when asked. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Application app;
	protected QuizServer server;

	@Before
	public void host() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Host.mediaInfo();
		// Resets the private static instance by reflection; otherwise the DAO from an earlier
		// test, built on that test's application, would be reused.
		field(TruthDao.class, "instance").set(null, null);
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** Serves stubs/quiz-data.json as edit changes it; the apk is copied beside it. */
	protected void serve(Consumer<JsonObject> edit) throws Exception {
		// Reads the stock data at QuizServer.DATA and lets the test edit the JSON. It then writes
		// the result into a new temp directory beside a copy of stubs/true8.apk, so the server
		// serves both from one folder.
		JsonObject data = JsonParser.parseString(Files.readString(QuizServer.DATA.toPath())).getAsJsonObject();
		edit.accept(data);
		File dir = Files.createTempDirectory("quiz").toFile();
		Files.copy(new File("stubs/true8.apk").toPath(), new File(dir, "true8.apk").toPath());
		File file = new File(dir, "data.json");
		Files.writeString(file.toPath(), data.toString());
		server = QuizServer.start(file);
	}

	protected void seedBank() {
		// Two questions of type "0" (t1, t2) and two of type "1" (r1, r2). Tests recognise a truth
		// question by its leading t.
		QuestionData[] bank = new Gson().fromJson("[{id:1,type:'0',content:'t1'},{id:2,type:'0',content:'t2'},"
				+ "{id:3,type:'1',content:'r1'},{id:4,type:'1',content:'r2'}]", QuestionData[].class);
		TruthDao.getInstance(app).insert(Arrays.asList(bank));
	}

	protected MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** With the bank seeded, opens the question library's popup through the given button. */
	protected MainActivity libraryPopup(int button) {
		seedBank();
		MainActivity a = main();
		click(a.findViewById(R.id.rg_game), R.id.rb_lib);
		click(fragment(a, QLibFragment.class).getView(), button);
		return a;
	}

	/**
	 * Searches the top-level fragments and one level of their child fragments and returns the
	 * first match; deeper nesting is not searched, and null means none was found.
	 */
	protected static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
			for (Fragment child : f.getChildFragmentManager().getFragments()) {
				if (type.isInstance(child)) {
					return type.cast(child);
				}
			}
		}
		return null;
	}

	protected PopupWindow popup() {
		return shadowOf(app).getLatestPopupWindow();
	}

	protected static void click(View root, int id) {
		// Every click drains the main looper, so posted work and fragment transactions finish
		// before the test asserts.
		root.findViewById(id).performClick();
		idle();
	}

	protected static void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	protected static int imageRes(View root, int id) {
		// Gives the resource id that the ImageView's current drawable was created from.
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	protected static boolean soundPlayed(int resId) throws Exception {
		// Reads the private static SoundPool and asks its shadow whether that raw resource was
		// played.
		return shadowOf((SoundPool) field(SoundPlayerUtil.class, "mSoundPool").get(null)).wasResourcePlayed(resId);
	}

	protected static Field field(Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	protected static boolean until(java.util.function.BooleanSupplier done, long ms) throws Exception {
		return Host.runUntil(done, ms);
	}
}
