/*
 * Runs a spinning-plate game screen in which players are picked from a paged icon popup, the plate
 * is spun, and popups then show the chosen player, a truth-or-risk choice and a question read from
 * TruthDao. The go button starts LuckyPlate and a Timer that blinks the small plate image through
 * the handler. When the plate stops, its onStop callback posts to the same handler, which opens
 * the result popup. The single popupWindow field is replaced by each popup in turn, so the player,
 * result and question popups never overlap. The mSelected, mCurrPage and isHidenPlate fields carry
 * state between these steps.
 */
package com.my.true8;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.true8.adapter.PlayerAdapter;
import com.my.true8.adapter.ViewPagerAdapter;
import com.my.true8.coom.BackHandledFragment;
import com.my.true8.dao.TruthDao;
import com.my.true8.model.ConstantValue;
import com.my.true8.model.PlayerData;
import com.my.true8.model.QuestionData;
import com.my.true8.util.BitmapUtil;
import com.my.true8.util.SoundPlayerUtil;
import com.my.true8.view.FixedSpeedScroller;
import com.my.true8.view.LuckyPlate;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PlateNewFragment extends BackHandledFragment implements
		LuckyPlate.LuckPlateStateListener, PlayerAdapter.IconChangeListener {
	public String tag = getClass().getSimpleName();
	private View myView;
	private RelativeLayout rl_player;
	private Button btn_start;
	private ImageView iv_go;
	private GridView gv_player;
	private List<PlayerData> datas;
	private PlayerAdapter adapter;
	private ImageView iv_count;
	/**
	 * Set true when the result or question popup is shown and false on any popup dismissal;
	 * onResume passes it to hidenView so the plate stays hidden behind an open result popup.
	 */
	public boolean isHidenPlate;
	/**
	 * Incremented by the Timer thread on each tick; its parity picks which small-plate image the
	 * handler shows.
	 */
	private int count = 0;

	private LuckyPlate mLuckyPanView;

	/**
	 * Reused by all three popups: each init method replaces it, so dismiss, back and onDestroyView
	 * always act on the most recently built one.
	 */
	private PopupWindow popupWindow = null;

	private LayoutInflater myInflater = null;
	/**
	 * True only from building the player picker until any popup is dismissed; onBackPressed uses
	 * it to decide whether to discard the picked players.
	 */
	public boolean isIconPopupWindow = false;
	/**
	 * True from a go tap until the handler receives the stop message; while true, taps on
	 * rl_player do not open the picker.
	 */
	public boolean isRotating = false;

	/**
	 * Milliseconds before the first blink and between blinks.
	 */
	private static final int PERIOD = 150;

	private TruthDao mDao;

	private ImageView mBg;
	private Timer mBgChangeTimer;

	/**
	 * Icons per pager page, and also the most players onItemAdd accepts.
	 */
	private static final int FACE_NUM = 12;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// 转盘放大缩小提示
			case 1:
				// obj is count % 2, so it is only 0 or 1; ticks 0, 1, 2 show little_plate_,
				// little_plate, little_plate_, making the image blink every PERIOD ms.
				if ((Integer) msg.obj == 0) {
					mBg.setImageResource(R.drawable.little_plate_);
				} else {
					mBg.setImageResource(R.drawable.little_plate);
				}
				break;
			case 2:
				// Sent by onStop once the plate has come to rest; arg1 holds the winning icon's
				// resource id.
				isRotating = false;
				SoundPlayerUtil.playSound(R.raw.music_player_selected);
				// The result popup opens 600 ms later; the handler's thread runs on meanwhile.
				final int playerIconId = msg.arg1;
				postDelayed(new Runnable() {

					@Override
					public void run() {
						showSelectedPopuptWindow(playerIconId);
					}
				}, 600);
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Pages of PlayerData built from ConstantValue.ICON_DRAWABLE_ARRAY; their checked flags record
	 * which icons are picked and persist between openings of the picker.
	 */
	private List<ArrayList<PlayerData>> mIconDrawableList = new ArrayList<ArrayList<PlayerData>>();
	private ArrayList<View> mPageViews = new ArrayList<View>();
	/**
	 * Index of the page shown in the picker; onItemAdd and onItemRemove use it to find the tapped
	 * item, and the previous and next buttons step it.
	 */
	private int mCurrPage = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.fragment_plate, container, false);
		getActivity().findViewById(R.id.ll_main).setBackgroundResource(
				R.drawable.bg);
		myInflater = inflater;
		// Both data lists are built before the views; mDao is fetched last and is only needed once
		// a question popup opens.
		initData();
		initIconData();
		initView();
		mDao = TruthDao.getInstance(getActivity());
		return myView;
	}

	@Override
	public void onResume() {
		// Applies isHidenPlate, so the plate restarts drawing unless a result popup is still up.
		hidenView(isHidenPlate);
		super.onResume();
	}

	private void initView() {
		rl_player = (RelativeLayout) myView.findViewById(R.id.rl_player);
		iv_go = (ImageView) myView.findViewById(R.id.iv_go);
		iv_count = (ImageView) myView.findViewById(R.id.iv_count);
		mBg = (ImageView) myView.findViewById(R.id.iv_littleplate);
		mLuckyPanView = (LuckyPlate) myView.findViewById(R.id.lp_luckypan);
		mLuckyPanView.setStateListener(this);

		iv_go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundPlayerUtil.playSound(R.raw.music_click);
				// A spin needs at least two picked players; with fewer, the picker opens instead.
				if (mSelected.size() > 1) {

					// Math.random() is below 1, so rnd is an int from 0 to 4.
					int rnd = (int) (Math.random() * 5);
					mLuckyPanView.luckyStart(rnd);
					isRotating = true;
					startTimer();

				} else {
					showPopUpWindow();

				}
			}
		});

		rl_player.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isRotating) {
					SoundPlayerUtil.playSound(R.raw.music_click);
					showPopUpWindow();
				}
			}
		});
	}

	/**
	 * Dims the whole window to 40 percent and builds a fresh picker each time; hidenPopupWindow
	 * restores full opacity on dismissal.
	 */
	public void showPopUpWindow() {
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = 0.4f;
		getActivity().getWindow().setAttributes(lp);
		initPopuptWindow(myInflater);
		popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);

	}

	/**
	 * Fills datas with 12 unchecked players; getSelectedPlayer reads it, while the spin uses
	 * mSelected instead.
	 */
	private void initData() {
		datas = new ArrayList<PlayerData>();
		PlayerData data;
		for (int i = 1; i <= 12; i++) {
			data = new PlayerData();
			data.setPlayerIconResId(getPlayerIconId(i));
			data.setIsChecked(false);
			datas.add(data);
		}
	}

	/**
	 * Builds a two-digit drawable name and resolves it: i = 3 gives "a03", i = 11 gives "a11".
	 */
	private int getPlayerIconId(int i) {
		String id;
		if (i < 10) {
			id = "a0" + i;
		} else {
			id = "a" + i;
		}
		return BitmapUtil.getDrawableResByName(id, getActivity());
	}

	/**
	 * Shows the player count as the drawable named "i" plus the count, for example 4 gives "i4".
	 */
	private void setCountSource(int size) {
		String id = "i" + size;
		iv_count.setImageResource(BitmapUtil.getDrawableResByName(id,
				getActivity()));
		iv_count.invalidate();
	}

	public void startTimer() {

		// Any earlier timer is cancelled first so two timers never run at once and double the
		// blink rate.
		if (mBgChangeTimer != null) {
			mBgChangeTimer.cancel();
			mBgChangeTimer = null;
		}
		mBgChangeTimer = new Timer();
		mBgChangeTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Runs on the Timer thread, so it only reads count and posts; the image change
				// happens in the handler.
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = count % 2;
				count++;
				msg.sendToTarget();
			}
		}, PERIOD, PERIOD);

	}

	@Override
	public void onStop(int icon, Rect rectSelected) {
		// The blink timer stops before the stop message goes out, so no blink message arrives
		// after the spin ends.
		if (mBgChangeTimer != null) {
			mBgChangeTimer.cancel();
			mBgChangeTimer = null;
		}
		Message msg = handler.obtainMessage();
		msg.what = 2;
		msg.arg1 = icon;
		msg.sendToTarget();
	}

	private void initIconData() {

		for (int i = 0; i < ConstantValue.ICON_DRAWABLE_ARRAY.length; i++) {
			// Icons are split into pages of FACE_NUM (12). For example, 30 icons give pages of 12, 12
			// and 6.
			if (i % FACE_NUM == 0) {
				ArrayList<PlayerData> faceIdList = new ArrayList<PlayerData>();
				mIconDrawableList.add(faceIdList);
			}
			// i / FACE_NUM picks the page: i = 13 lands on page 1 as its second icon.
			mIconDrawableList.get(i / FACE_NUM).add(
					new PlayerData(ConstantValue.ICON_DRAWABLE_ARRAY[i], false));
		}
	}

	private void initPopuptWindow(LayoutInflater inflater) {
		isIconPopupWindow = true;
		final View view = inflater.inflate(R.layout.fragment_player_new, null);
		int w = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		int h = getActivity().getWindowManager().getDefaultDisplay()
				.getHeight();
		// The picker spans the full width and 7/8 of the height; a 1920-pixel-tall screen gives
		// 1680 pixels.
		popupWindow = new PopupWindow(view, w, h * 7 / 8, false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.setOutsideTouchable(false);

		popupWindow.setAnimationStyle(R.style.PopupAnimation);

		// Any dismissal, from a button or back, restores the dimming and shows the plate again.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				hidenPopupWindow();
			}
		});
		final ViewPager vp_content = (ViewPager) view
				.findViewById(R.id.vp_content);
		initViewPager(vp_content);
		setViewPagerScrollSpeed(vp_content);
		vp_content.setCurrentItem(0);
		mCurrPage = 0;
		final Button bn_pre = (Button) view.findViewById(R.id.bn_pre);
		final Button bn_next = (Button) view.findViewById(R.id.bn_next);
		// The pager opens on page 0, so there is no previous page yet, nor a next one with a
		// single page.
		bn_pre.setVisibility(View.GONE);
		if (mIconDrawableList.size() < 2) {
			bn_next.setVisibility(View.GONE);
		}
		bn_pre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mCurrPage is stepped before the page changes; onPageSelected then sets it to the
				// position the pager actually reached.
				vp_content.setCurrentItem(--mCurrPage, true);
			}
		});
		bn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vp_content.setCurrentItem(++mCurrPage, true);
			}
		});
		vp_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// On the last page the next button hides and on page 0 the previous one; each shows on
			// the other pages.
			@Override
			public void onPageSelected(int position) {
				mCurrPage = position;
				bn_next.setVisibility(mCurrPage == mIconDrawableList.size() - 1 ? View.GONE : View.VISIBLE);
				bn_pre.setVisibility(mCurrPage == 0 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		btn_start = (Button) view.findViewById(R.id.btn_start);
		btn_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundPlayerUtil.playSound(R.raw.music_click);
				// Dismissal runs hidenPopupWindow first, then playerSelected pushes the picked
				// players to the plate.
				popupWindow.dismiss();

				playerSelected();
			}
		});
	}

	/**
	 * Shared dismiss handler of all three popups: undoes the dimming, shows and redraws the plate,
	 * and clears the picker flag.
	 */
	private void hidenPopupWindow() {
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = 1f;
		getActivity().getWindow().setAttributes(lp);
		isHidenPlate = false;
		hidenView(isHidenPlate);
		isIconPopupWindow = false;
	}

	private void initViewPager(final ViewPager viewPager) {
		// Cleared so reopening the picker does not append a second set of pages.
		mPageViews.clear();
		for (int i = 0; i < mIconDrawableList.size(); i++) {
			GridView faceView = new GridView(getActivity());
			// Each page's adapter wraps a list from mIconDrawableList, so items checked on earlier
			// openings show as checked again.
			PlayerAdapter adapter = new PlayerAdapter(mIconDrawableList.get(i),
					getActivity());
			faceView.setAdapter(adapter);
			faceView.setNumColumns(3);
			faceView.setBackgroundColor(0);
			faceView.setVerticalSpacing(5);
			faceView.setCacheColorHint(0);
			faceView.setPadding(10, 0, 10, 0);
			faceView.setSelector(new ColorDrawable(0));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			faceView.setLayoutParams(params);
			faceView.setGravity(Gravity.CENTER);
			mPageViews.add(faceView);
			// Makes this fragment receive onItemAdd and onItemRemove for taps on this page.
			adapter.setMyListener(this);
		}
		viewPager.setAdapter(new ViewPagerAdapter(mPageViews));
	}

	/**
	 * Swaps ViewPager's private mScroller for a FixedSpeedScroller by reflection; if any step
	 * throws, the exception is swallowed and the pager keeps its default scrolling.
	 */
	private void setViewPagerScrollSpeed(ViewPager mViewPager) {
		try {
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(
					mViewPager.getContext(),
					new AccelerateDecelerateInterpolator());
			mScroller.set(mViewPager, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}

	/**
	 * Reached from the handler 600 ms after the plate stops; marking isHidenPlate keeps the plate
	 * hidden if the fragment resumes while this popup is open.
	 */
	public void showSelectedPopuptWindow(int playerIconId) {
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = 0.4f;
		getActivity().getWindow().setAttributes(lp);
		initSelectedPopupWindow(myInflater, playerIconId);
		popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
		isHidenPlate = true;
	}

	private void initSelectedPopupWindow(LayoutInflater inflater,
			final int playerIconId) {
		final View view = inflater.inflate(R.layout.fragment_questionlib, null);
		int w = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		int h = getActivity().getWindowManager().getDefaultDisplay()
				.getHeight();
		// Both result popups take the full width and 5/6 of the height, 1600 pixels on a
		// 1920-pixel screen.
		popupWindow = new PopupWindow(view, w, h * 5 / 6, false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.setOutsideTouchable(false);

		popupWindow.setAnimationStyle(R.style.PopupAnimation);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				hidenPopupWindow();

			}
		});
		ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		iv_icon.setImageResource(playerIconId);
		Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_ls);
		iv_icon.startAnimation(anim);
		Animation alphaAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
		Button btn_truth = (Button) view.findViewById(R.id.btn_truth);
		btn_truth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundPlayerUtil.playSound(R.raw.music_click);
				popupWindow.dismiss();
				// Choice 0 means truth and 1 means risk; it picks the type icon and the question
				// key in the question popup.
				qLibSelected(0, playerIconId);
			}
		});

		Button btn_risk = (Button) view.findViewById(R.id.btn_risk);
		btn_risk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundPlayerUtil.playSound(R.raw.music_click);
				popupWindow.dismiss();
				qLibSelected(1, playerIconId);
			}
		});

		ImageView iv_up = (ImageView) view.findViewById(R.id.iv_up);
		Animation anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_to_large);
		iv_up.startAnimation(anim1);

		ImageView iv_down = (ImageView) view.findViewById(R.id.iv_down);
		Animation anim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_to_large);
		iv_down.startAnimation(anim2);

	}

	protected void qLibSelected(int qkey, int playerIconId) {
		showQaPopuptWindow(qkey, playerIconId);

	}

	/**
	 * Unlike the result popup, this hides the plate at once rather than waiting for a resume.
	 */
	public void showQaPopuptWindow(int qkey, int playerIconId) {
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = 0.4f;
		getActivity().getWindow().setAttributes(lp);
		initQaPopuptWindow(myInflater, qkey, playerIconId);
		popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
		isHidenPlate = true;
		hidenView(isHidenPlate);
	}

	private void initQaPopuptWindow(LayoutInflater inflater, final int type,
			int playerIconId) {
		final View view = inflater.inflate(R.layout.fragment_qa, null);
		int w = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		int h = getActivity().getWindowManager().getDefaultDisplay()
				.getHeight();
		popupWindow = new PopupWindow(view, w, h * 5 / 6, false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.setOutsideTouchable(false);

		popupWindow.setAnimationStyle(R.style.PopupAnimation);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				hidenPopupWindow();
			}
		});
		ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		iv_icon.setImageResource(playerIconId);
		ImageView iv_type = (ImageView) view.findViewById(R.id.iv_type);
		// Type 0 shows the truth icon; any other value shows the risk icon.
		if (type == 0) {
			iv_type.setImageResource(R.drawable.truth_icon);
		} else {
			iv_type.setImageResource(R.drawable.risk_icon);
		}
		final TextView tv_question = (TextView) view
				.findViewById(R.id.tv_question);
		// The type is passed as the string "0" or "1" to fetch a random question of that kind.
		QuestionData data = mDao.getRadomQuestion(String.valueOf(type));
		tv_question.setText(data.getContent());
		Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_ls);
		tv_question.startAnimation(anim);
		Button btn_completed = (Button) view.findViewById(R.id.btn_completed);
		btn_completed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundPlayerUtil.playSound(R.raw.music_click);
				popupWindow.dismiss();
			}
		});

		Button btn_questionchange = (Button) view
				.findViewById(R.id.btn_questionchange);
		btn_questionchange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundPlayerUtil.playSound(R.raw.music_click);
				// Fetches another random question of the same type without closing the popup.
				QuestionData data = mDao.getRadomQuestion(String
						.valueOf(type));
				tv_question.setText(data.getContent());
				tv_question.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), R.anim.scale_ls));
			}
		});

	}

	/**
	 * Icon resource ids picked in the picker, in tap order and capped at FACE_NUM; its size
	 * decides whether go spins and how many items the plate gets.
	 */
	private ArrayList<Integer> mSelected = new ArrayList<Integer>();
	public void playerSelected() {

		// Hands the count and the ids to the plate and updates the count image.
		mLuckyPanView.setmItemCount(mSelected.size(), mSelected);
		setCountSource(mSelected.size());
	}

	/**
	 * Collects icon ids of the checked entries in datas, in their order from 1 to 12.
	 */
	public List<Integer> getSelectedPlayer() {
		List<Integer> selectedData = new ArrayList<Integer>();
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).getIsChecked()) {
				selectedData.add(datas.get(i).getPlayerIconResId());
			}
		}
		return selectedData;
	}

	@Override
	public void onDestroyView() {
		// A popup still open when the view goes is closed with it, which also lifts the dimming.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		super.onDestroyView();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding the fragment hides the plate; showing it again makes the plate visible and
		// restarts its drawing.
		hidenView(hidden);

	}

	public void hidenView(boolean hidden) {

		if (hidden) {
			// The null checks cover calls made before initView has found the plate.
			if (mLuckyPanView != null) {
				mLuckyPanView.setVisibility(View.INVISIBLE);
			}

		} else {
			if (mLuckyPanView != null) {
				mLuckyPanView.setVisibility(View.VISIBLE);
				mLuckyPanView.startDraw();
			}
		}

	}

	@Override
	public void onItemAdd(View v, int position, int icon) {
		// With FACE_NUM players already picked, further taps are ignored and nothing is marked.
		if (mSelected.size() < FACE_NUM) {
			mIconDrawableList.get(mCurrPage).get(position)
					.setIsChecked(true);
			v.setVisibility(View.VISIBLE);
			startAnimation(v);
			mSelected.add(icon);
		}
	}

	@Override
	public void onItemRemove(View v, int position, int icon) {
		mIconDrawableList.get(mCurrPage).get(position).setIsChecked(false);
		v.setVisibility(View.INVISIBLE);
		// The cast makes remove take the icon id as a value; an int argument would be read as a
		// list index.
		mSelected.remove((Integer)icon);
	}

	private void startAnimation(View v) {
		Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.click_effect);
		v.startAnimation(anim);
	}

	@Override
	public boolean onBackPressed() {
		// Back is consumed only while a popup is showing; otherwise false lets the caller handle
		// it.
		if (popupWindow != null && popupWindow.isShowing()) {
			if (isIconPopupWindow) {
				// Back in the picker discards all picks: pages are rebuilt unchecked and the plate
				// receives an empty selection, so the count image becomes "i0".
				mSelected.clear();
				mIconDrawableList.clear();
				initIconData();
				playerSelected();
			}
			// Dismissal runs hidenPopupWindow, which restores the dimming and the plate.
			popupWindow.dismiss();
			return true;
		} else {
			return false;
		}
	}
}
