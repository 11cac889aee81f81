/*
 * Main screen where the rg_main radio group switches three tab fragments (game, community, about
 * me) inside fl_content, reusing fragments restored after recreation. Background music runs only
 * while the game tab is current and is paused when the activity pauses. Each onCreate also starts
 * an update check. The back key is offered to the selected BackHandledFragment before a
 * press-twice-to-exit rule applies.
 */
package com.my.true8;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.my.true8.coom.BackHandledFragment;
import com.my.true8.coom.BaseFragmentActivity;
import com.my.true8.update.UpdateManager;
import com.my.true8.util.SoundPlayerUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener ,BackHandledFragment.BackHandledInterface
{
	private RadioGroup radioGroup;
	private int tabId = 0;
	private Integer mCurrentTab  = 0; //当前选中的tab
	private List<Fragment> mFragmentList; //Fragment数组
	private FragmentManager mFragmentManager; //v4.FragmentManager
	
	//用于记录第一个返回键点击的时间
	private long exitTime = 0;
	
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        mFragmentManager = getSupportFragmentManager();
        
		radioGroup = (RadioGroup)findViewById(R.id.rg_main);
		
		// The first button is checked before the listener is attached, so this produces no music
		// call and no switch. setTabSelection(0) below does the initial switch.
		if(tabId < radioGroup.getChildCount()) {
			((RadioButton)radioGroup.getChildAt(tabId)).setChecked(true);
		}
		
		radioGroup.setOnCheckedChangeListener(this);
		
		// One fragment per tab, in tab order: game, community, about me.
		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(new GameFragment());
		mFragmentList.add(new CommunityFragment());
		mFragmentList.add(new AboutMeFragment());
		// A recreated activity gets its fragments back from the saved state: those take the place
		// of the new ones, found by the tab index they were added under.
		for (int i = 0; i < mFragmentList.size(); i++) {
			Fragment restored = mFragmentManager.findFragmentByTag(String.valueOf(i));
			if (restored != null) {
				mFragmentList.set(i, restored);
			}
		}

        setTabSelection(0);
        
        // 检查更新
        UpdateManager mUpdateManager = new UpdateManager(this);
        // Runs on every onCreate, including after the activity is recreated.
        mUpdateManager.checkUpdate();
    }
    
    private Fragment getCurrentFragment()
    {
        return mFragmentList.get(mCurrentTab );
    }
    
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_game:
			SoundPlayerUtil.startMusic();
			onCheckedChanged(0);
			break;

		case R.id.rb_community:
			SoundPlayerUtil.pauseMusic();
			onCheckedChanged(1);
			break;
			
		case R.id.rb_aboutme:
			SoundPlayerUtil.pauseMusic();
			onCheckedChanged(2);
			break;
			
		default:
			break;
		}
		
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Only the game tab plays music.
		if (mCurrentTab == 0) {
			SoundPlayerUtil.startMusic();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		SoundPlayerUtil.pauseMusic();
	}

	/**
	 * Shows tab checkedId. It pauses the page in mCurrentTab, adds the target tagged with its
	 * index if it is not yet attached (the tag onCreate's restore loop looks up), then shows it.
	 * Unlike the game fragment's version, an already added page is not resumed here.
	 */
	public void onCheckedChanged(int checkedId)
	{
		for (int i = 0; i < mFragmentList.size(); i++) {
	       	if(i == checkedId) {
	        	Fragment fragment = mFragmentList.get(i);
	        	FragmentTransaction ft = getTransaction(checkedId,false);
	        	getCurrentFragment().onPause();

		        if(!fragment.isAdded())
		        {
					ft.add(R.id.fl_content, fragment, String.valueOf(i));
		        }

		        showTab(i);
		        ft.commit();
	       	}
		}
      
	}

    /**
     * Every tab gets its own committed show or hide transaction, and only idx is shown.
     * mCurrentTab is updated last, so onResume and getCurrentFragment then see the new tab.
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
    
    private FragmentTransaction getTransaction(int index,boolean showAnim){
    	return mFragmentManager.beginTransaction();
    }
    
    private void setTabSelection(int index)
    {
        switch (index) {
		case 0:
			SoundPlayerUtil.startMusic();
			onCheckedChanged(0);
			break;
		case 1:
			SoundPlayerUtil.pauseMusic();
			onCheckedChanged(1);
			break;
		case 2:
			SoundPlayerUtil.pauseMusic();
			onCheckedChanged(2);
			break;
			
		default:
			SoundPlayerUtil.pauseMusic();
			break;
		}
    }

	/**
	 * The last fragment passed to setSelectedFragment gets first say on the back key.
	 */
	private BackHandledFragment mBackHandedFragment;
	@Override
	public void setSelectedFragment(BackHandledFragment selectedFragment) {
		mBackHandedFragment = selectedFragment;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press is always consumed here, and the exit rule runs only when a selected
		// fragment exists and declines it. Because exitTime starts at 0, the first press shows a
		// toast. A second press 1500 ms later exits, while one 2500 ms later shows the toast again
		// and restarts the window.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			if(mBackHandedFragment != null && !mBackHandedFragment.onBackPressed()){
					if((System.currentTimeMillis() - exitTime) > 2000){
						Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
						exitTime = System.currentTimeMillis();
					}else {
						System.exit(0);
						finish();
					}
			}else{
				return true;
			}
			return true;
		}
		// Keys other than a back press go to the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
