/*
 * Shows a truth button and a risk button, and each tap plays a click sound and opens a popup with
 * a random question of category 0 or 1 from the question DAO. While the popup shows, the whole
 * activity window is dimmed to 30% opacity, and the popup's dismiss listener restores full opacity
 * however it closes. The popup can draw another question of the same category or be closed by its
 * completion button, by the back key, or when the view is destroyed. onCreateView must run before
 * any click, since it stores the inflater and DAO that the popup code reads.
 */
package com.my.true8;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.my.true8.coom.BackHandledFragment;
import com.my.true8.dao.TruthDao;
import com.my.true8.model.QuestionData;
import com.my.true8.util.SoundPlayerUtil;

public class QLibFragment extends BackHandledFragment implements OnClickListener{

	public String tag = getClass().getSimpleName();
	
	private  View myView;
	private Button btn_truth;
	private Button btn_risk;
	private ImageView iv_selected;
	private ImageView iv_icon;
	private TruthDao mDao;
	private PopupWindow popupWindow = null;
    private LayoutInflater myInflater = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.fragment_questionlib,container,false);
		// Kept for initQaPopuptWindow, which inflates the popup layout later with it.
		myInflater = inflater;
		initView();
		// Only the click handlers and popup listeners read the DAO, so fetching it after initView
		// leaves no gap.
		mDao = TruthDao.getInstance(getActivity());
		return myView;
	}

	private void initView(){
		btn_truth = (Button) myView.findViewById(R.id.btn_truth);
		btn_risk = (Button) myView.findViewById(R.id.btn_risk);
		btn_truth.setOnClickListener(this);
		btn_risk.setOnClickListener(this);
		iv_selected = (ImageView) myView.findViewById(R.id.iv_please_selected);
		// Both images start hidden and nothing in this class shows them again.
		iv_selected.setVisibility(View.GONE);
		iv_icon = (ImageView) myView.findViewById(R.id.iv_icon);
		iv_icon.setVisibility(View.GONE);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_truth:
			SoundPlayerUtil.playSound(R.raw.music_click);
			// The number becomes the question category string ("0" here, "1" for the risk button)
			// and also picks the header image in the popup.
			showQaPopuptWindow(0);
			break;
		case R.id.btn_risk:
			SoundPlayerUtil.playSound(R.raw.music_click);
			showQaPopuptWindow(1);
			break;
		default:
			break;
		}
	}
	/**
	 * 问题弹框
	 */
	public void showQaPopuptWindow(int type){
		// Each call builds a new popup and overwrites the field, so one still open is closed first;
		// its dismiss listener lifts the dimming before it is set again below.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		// Dims the activity behind the popup; the dismiss listener set in initQaPopuptWindow sets
		// alpha back to 1.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.3f;
        getActivity().getWindow().setAttributes(lp);
        initQaPopuptWindow(myInflater,type);
        // Anchored to the fragment's root view, centred with no offset.
        popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
	}
	/**
	 * Replaces the popupWindow field on every call, and the listeners below read that field when
	 * clicked, so they act on the newest popup.
	 */
	private void initQaPopuptWindow(LayoutInflater inflater,final int type){  
		
        View view = inflater.inflate(R.layout.fragment_qa, null);
        WindowManager windowManager = getActivity().getWindowManager();  
        Display display = windowManager.getDefaultDisplay();   
        int screenWidth = display.getWidth();  
        int screenHeight = display.getHeight();
        // The popup spans the full width and 5/6 of the height, multiplied before dividing so
        // integer division loses less; a 1920-pixel screen gives 1920*5/6 = 1600. It is not
        // focusable, so the back key goes to the host and onBackPressed closes it.
        popupWindow = new PopupWindow(view, screenWidth, (screenHeight*5/6), false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());  
        popupWindow.setAnimationStyle(R.style.PopupAnimation);  
        popupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // 设置背景颜色变亮  
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        iv_icon.setVisibility(View.GONE);
        ImageView iv_type = (ImageView) view.findViewById(R.id.iv_type);
        if(type==0){
        	iv_type.setImageResource(R.drawable.truth_icon);
        }else{
        	iv_type.setImageResource(R.drawable.risk_icon);
        }
        final TextView tv_question = (TextView) view.findViewById(R.id.tv_question);
        // The category string is "0" or "1" and the returned question's content is set straight
        // into the text view.
        QuestionData data = mDao.getRadomQuestion(String.valueOf(type));
        tv_question.setText(data.getContent());
        Button btn_completed = (Button) view.findViewById(R.id.btn_completed);
        btn_completed.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SoundPlayerUtil.playSound(R.raw.music_click);
				// Opacity is restored here and again by the dismiss listener, so both paths end at
				// alpha 1.
				WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
	            lp.alpha = 1f;
	            getActivity().getWindow().setAttributes(lp);
				popupWindow.dismiss();
			}
		});
        Button btn_questionchange = (Button) view.findViewById(R.id.btn_questionchange);
        btn_questionchange.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SoundPlayerUtil.playSound(R.raw.music_click);
				// type is captured as final, so the change button always draws from the same
				// category the popup opened with.
				QuestionData data = mDao.getRadomQuestion(String.valueOf(type));
		        tv_question.setText(data.getContent());
			}
		});
    } 
	@Override
	public void onDestroyView() {
		// A popup still open when the view goes is closed with it, which also lifts the dimming.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		// The popup is dismissed before the superclass tears the view down.
		super.onDestroyView();
	}

	@Override
	public boolean onBackPressed() {
		// Returning true tells the caller the back press closed the popup; false lets the normal
		// back handling run.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			return true;
		}else{
			return false;
		}
	}

}
