/*
 * Shows a splash screen, then after 1.5 seconds checks the question-bank version on a background
 * thread and downloads a new bank when it differs from the stored one. Each network thread posts
 * its raw reply to a main-thread Handler, with what 1 for the version reply and what 2 for the
 * bank reply. Every branch of the handler ends in goToMain, which opens the main screen and
 * finishes this activity. The version being downloaded is shared through dbVersion, set before the
 * download starts and saved only after the questions are inserted.
 */
package com.my.true8;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.my.true8.coom.BaseActivity;
import com.my.true8.dao.TruthDao;
import com.my.true8.model.QuestionData;
import com.my.true8.util.BaseJsonHandler;
import com.my.true8.util.HttpUtil;
import com.my.true8.util.SPUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SplashActivity extends BaseActivity{

	/**
	 * Delay in milliseconds before the version check starts.
	 */
	private static final long SCHEDULED_TIME = 1500;
	private Timer mTimer;
	private String dbVersion="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		mTimer = new Timer();
		iniTimer();
		MobclickAgent.updateOnlineConfig(mContext);
	}
	@Override
	protected void onDestroy() {
		// A splash that goes before the delay ends starts no check and opens no main screen.
		mTimer.cancel();
		super.onDestroy();
	}
	private void iniTimer(){

		// The task runs on the Timer's own thread and only starts another thread, so it touches no
		// views.
		mTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				checkGameVersion();
			}
		}, SCHEDULED_TIME);
	}
	public class CheckGameVersionRunable implements Runnable{
		@Override
		public void run() {
			String url = "http://www.quiz.example/client.php?m=client&os=1&c=game&a=version";
			// A blocking network call, which is why it runs on its own thread and hands the result
			// to mHandler.
			String result = HttpUtil.get(url);
			Message msg = mHandler.obtainMessage();
			msg.what = 1;
			msg.obj = result;
			msg.sendToTarget();
		}
	}
	/**
	 * 检查问题库版本
	 */
	public void checkGameVersion(){
		Thread mThread = new Thread(new CheckGameVersionRunable());
		mThread.start();
	}
	/**
	 * Created without an explicit Looper, so it binds to the thread building the activity, the
	 * main thread, and may start activities.
	 */
	private	Handler	mHandler = new Handler() {
		

		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			BaseJsonHandler jsonHandler = new BaseJsonHandler();
			switch (msg.what) {
			case 1://版本
				
				String version = jsonHandler.dealData(result, "version");
				if(!TextUtils.isEmpty(version)){
					String curGameVersion = (String) SPUtils.get(mContext, "game_version", "");
					//为空或版本不同，重新请求
					if(version.equals(curGameVersion)){
						goToMain();
					}else{
						//取问题库
						getGameDb(version);
					}
				}else{
					// An empty version, from a failed request or a missing field, keeps the
					// existing questions.
					goToMain();
				}
				break;
			case 2://问题库
				List<Object> object = jsonHandler.dealListData(result, QuestionData.class);
				if(object!=null){
					@SuppressWarnings("unchecked")
					List<QuestionData> datas= (List<QuestionData>)(List<?>)object;
					TruthDao dao = TruthDao.getInstance(mContext);
					dao.insert(datas);
					// Saving the version only after the insert means a failed download leaves the
					// old value, so the next launch tries again.
					if(!TextUtils.isEmpty(dbVersion)){
						//保存版本
						SPUtils.put(mContext, "game_version", dbVersion);
					}
					goToMain();
				}else{
					goToMain();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 取问题库
	 */
	public void getGameDb(String version){
		// Set before the thread starts so the handler's case 2 can read it.
		dbVersion = version;
		Thread mThread = new Thread(new GetGameDbRunable(version));
		mThread.start();
	}
	public class GetGameDbRunable implements Runnable{
		
		private String version;
		
		GetGameDbRunable(String version){
			this.version = version;
		}
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ver", version));
			String url = "http://www.quiz.example/client.php?m=client&os=1&c=game&a=db&";
			String result = HttpUtil.get(url,params);
			Message msg = mHandler.obtainMessage();
			msg.what = 2;
			msg.obj = result;
			msg.sendToTarget();
		}
	}
	/**
	 * 切换到主页
	 */
	public void goToMain(){
		Intent intent = new Intent(mContext,MainActivity.class);
		startActivity(intent);
		// Finishing removes the splash from the back stack, so back from the main screen does not
		// return here.
		finish();
	}
}
