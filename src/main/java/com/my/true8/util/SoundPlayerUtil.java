/*
 * Keeps one static background MediaPlayer and one SoundPool for the whole app. init must run
 * first, as BaseFragmentActivity does in onCreate, because the play methods use the static fields
 * without null checks. Calling init again releases the old player and pool and loads new ones.
 */
package com.my.true8.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.my.true8.R;

/**
 * The looping background music (raw music_bg) and the short sounds, played by resource id.
 */
public class SoundPlayerUtil {

	private static MediaPlayer mMusicPlayer;
	private static SoundPool mSoundPool;
	/** raw resource id to SoundPool sound id */
	private static SparseIntArray mSoundIds = new SparseIntArray();

	public static void init(Context context) {
		Context app = context.getApplicationContext();
		// The player and the pool are always set together, so checking one of them is enough to
		// know both exist.
		if (mMusicPlayer != null) {
			mMusicPlayer.release();
			mSoundPool.release();
		}
		mMusicPlayer = MediaPlayer.create(app, R.raw.music_bg);
		mMusicPlayer.setLooping(true);
		// Up to four short sounds can play at once.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		// load returns the pool's own sound id; this map lets callers pass the raw resource id
		// instead.
		mSoundIds.put(R.raw.music_click, mSoundPool.load(app, R.raw.music_click, 1));
		mSoundIds.put(R.raw.music_player_selected,
				mSoundPool.load(app, R.raw.music_player_selected, 1));
	}

	public static void startMusic() {
		// The isPlaying guards let start and pause be called repeatedly without effect.
		if (!mMusicPlayer.isPlaying()) {
			mMusicPlayer.start();
		}
	}

	public static void pauseMusic() {
		if (mMusicPlayer.isPlaying()) {
			mMusicPlayer.pause();
		}
	}

	public static void playSound(int resId) {
		// A resource id not loaded in init looks up as 0. The arguments are full volume on both
		// sides, priority 0, no loop and normal rate.
		mSoundPool.play(mSoundIds.get(resId), 1, 1, 0, 0, 1);
	}
}
