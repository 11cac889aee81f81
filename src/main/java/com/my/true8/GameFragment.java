/*
 * Hosts two child pages inside fl_content, a plate page at index 0 and a library page at index 1,
 * and switches between them from the rg_game radio group. Selecting a tab adds the page under its
 * index as tag if needed, then shows it and hides the other page. mCurrentTab records the visible
 * index. Through hidenView, the plate page is told to hide whenever the library tab is current or
 * this fragment itself is hidden.
 */
package com.my.true8;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.my.true8.util.SoundPlayerUtil;

import java.util.ArrayList;
import java.util.List;

public class GameFragment extends Fragment implements RadioGroup.OnCheckedChangeListener{
	public String tag = getClass().getSimpleName();
	private View myView;
	private RadioGroup radioGroup;
	private int tabId = 0;
	private Integer mCurrentTab  = 0; //当前选中的tab
	private List<Fragment> mFragmentList; //Fragment数组
	private FrameLayout fl_content;
	
	private FragmentManager mFragmentManager; //v4.FragmentManager
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.fragment_game, container, false);
		// Changes the host activity's ll_main background, so the activity layout must contain that
		// view when this fragment's view is created.
		getActivity().findViewById(R.id.ll_main).setBackgroundResource(R.drawable.bg);
		initView();
		return myView;
	}

	/** 初始化视图 */
	private void initView() {
		mFragmentManager = getChildFragmentManager();
		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(new PlateNewFragment());
		mFragmentList.add(new QLibFragment());
		// Child fragments restored with a recreated activity take the place of the new ones.
		for (int i = 0; i < mFragmentList.size(); i++) {
			Fragment restored = mFragmentManager.findFragmentByTag(String.valueOf(i));
			if (restored != null) {
				mFragmentList.set(i, restored);
			}
		}
		
		fl_content = (FrameLayout)myView.findViewById(R.id.fl_content);
		
		radioGroup = (RadioGroup)myView.findViewById(R.id.rg_game);
		
		// The first button is checked before the listener is attached, so this initial check plays
		// no click sound and triggers no switch. The cast needs a RadioButton at that position.
		if(tabId < radioGroup.getChildCount()) {
			((RadioButton)radioGroup.getChildAt(tabId)).setChecked(true);
		}
		
		radioGroup.setOnCheckedChangeListener(this);
		
		setTabSelection(0);
	}
	
	private Fragment getCurrentFragment()
    {
        return mFragmentList.get(mCurrentTab );
    }
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		SoundPlayerUtil.playSound(R.raw.music_click);
		switch (checkedId) {
		case R.id.rb_plate:
			setTabSelection(0);
			break;
		case R.id.rb_lib:
			setTabSelection(1);
			break;
		default:
			break;
		}
	}
	
	 /**
	  * Switches to page checkedId. It pauses the page in mCurrentTab, then resumes the target if
	  * it is already added, or else adds it tagged with its index, which is the tag initView looks
	  * up on restore. For example, choosing the library first pauses page 0, adds page 1 as tag
	  * "1", shows it and hides page 0.
	  */
	 public void onCheckedChanged(int checkedId)
	{
		for (int i = 0; i < mFragmentList.size(); i++) {
	       	if(i == checkedId) {
	        	Fragment fragment = mFragmentList.get(i);
	        	FragmentTransaction ft = getTransaction(checkedId,false);
	        	getCurrentFragment().onPause();

		        if(fragment.isAdded())
		        {
		        	fragment.onResume();
		        }
		        else
		        {
					ft.add(R.id.fl_content, fragment, String.valueOf(i));
		        }

		        showTab(i);
		        ft.commit();
	       	}
		}
      
	}
	
    /**
     * Each page is shown or hidden in its own committed transaction. mCurrentTab changes only at
     * the end, so getCurrentFragment still returns the previous page during the switch.
     */
    private void showTab(int idx )
    {
        for(int i = 0; i <  mFragmentList.size(); i++)
        {
            Fragment fragment =  mFragmentList.get(i);
            FragmentTransaction ft = getTransaction(mCurrentTab ,false);
            if(idx == i)
            {
                ft.show(fragment);
            }
            else
            {
                ft.hide(fragment);
            }
            ft.commit();
        }
        mCurrentTab  =  idx;
    }
	
	
    private void setTabSelection(int index)
    {
        switch (index) {
		case 0:
			onCheckedChanged(0);
			hidenView(false);
			break;
		case 1:
			onCheckedChanged(1);
			hidenView(true);//隐藏视图
			break;
		}
    }
	
    private FragmentTransaction getTransaction(int index,boolean showAnim){
    	return mFragmentManager.beginTransaction();
    }
	
	
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		hidenView(hidden);
		super.onHiddenChanged(hidden);
	}
	
	//隐藏视图
	public void hidenView(boolean hidden){
		// Index 0 is cast to PlateNewFragment, so that slot must hold one. Off tab 0 the plate is
		// forced hidden, whatever hidden says.
		if(mCurrentTab == 0){
			((PlateNewFragment)mFragmentList.get(0)).isHidenPlate = false;
			((PlateNewFragment)mFragmentList.get(0)).hidenView(hidden);
		}else{
			((PlateNewFragment)mFragmentList.get(0)).isHidenPlate = true;
			((PlateNewFragment)mFragmentList.get(0)).hidenView(true);
		}
	}
}
