/*
 * Shows a full-screen splash, checks for an app update through the Umeng update agent, then signs
 * in with stored credentials. The update callback either shows the update dialog or calls
 * initialize after a two-second pause on a worker thread. The dialog callback either finishes all
 * activities or calls initialize too. initialize starts LoginTask when a saved number and password
 * exist. On success the task stores the returned servicer id and token and opens the tab host; a
 * failed code, a request error or missing credentials lead to LoginActivity.
 */
package com.dalrerio.servicer.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.WindowManager;

import com.dalrerio.servicer.AppConfig;
import com.dalrerio.servicer.AppConstantNames;
import com.dalrerio.servicer.R;
import com.dalrerio.servicer.dto.Result;
import com.dalrerio.servicer.dto.login.OVolunteerLoginInfo;
import com.dalrerio.servicer.dto.login.VolunteerLoginInfo;
import com.dalrerio.servicer.util.ActivityUtil;
import com.dalrerio.servicer.util.GsonUtil;
import com.dalrerio.servicer.util.HttpUtil;
import com.dalrerio.servicer.util.StringUtil;
import com.dalrerio.servicer.util.exception.EagleException;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SplashActivity extends BaseActivity
{
	public SplashActivity mActivity;
	/**
	 * Saved by the update callback and read by the dialog callback, which relies on the update
	 * callback having run first so that it has a version to compare.
	 */
	private UpdateResponse mUpdateResponse;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mActivity = this;

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);
	}

	@Override
	protected void processUmengUpdate()
	{
		// Cleared before each check and set back to true only on the status 2 or 3 branch.
		sUtil.set(AppConstantNames.ISCHECKUPDATE, false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener()
		{
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo)
			{
				mUpdateResponse = updateInfo;
				switch (updateStatus)
				{
					// Status 0 shows the update dialog without continuing; the next step is then
					// decided by the dialog listener.
					case 0:
						UmengUpdateAgent.showUpdateDialog(getApplicationContext(), updateInfo);
						break;
					case 1:
						splash();
						break;
					case 2:
					case 3:
						sUtil.set(AppConstantNames.ISCHECKUPDATE, true);
						splash();
						break;
				}
			}
		});
		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener()
		{
			public void onClick(int status)
			{
				switch (status)
				{
					// Only button status 6 is handled: if checkVersion returns true for the
					// offered version, every activity is finished, otherwise start-up goes on with
					// initialize. Any other button leaves the splash screen as it is.
					case 6:
						if (ActivityUtil.getInstance(mActivity).checkVersion(mUpdateResponse.version))
							ActivityCollector.finishAll();
						else
							initialize();
						break;
				}
			}
		});

		UmengUpdateAgent.update(getApplicationContext());
	}

	protected void processLoginState()
	{
	}

	protected void processUmengPush()
	{
	}

	protected void findViews()
	{
	}

	protected void addListeners()
	{
	}

	private void splash()
	{
		new Thread()
		{
			public void run()
			{
				// Gives this worker thread its own message queue before initialize runs on it.
				Looper.prepare();
				// Keeps the splash visible for about two seconds before continuing.
				SystemClock.sleep(2000);

				initialize();
				// nothing waits on this thread's loop: it ends once its messages are handled
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}.start();
	}

	private void initialize()
	{
		// Both values default to empty, so a first launch with nothing saved goes straight to
		// LoginActivity.
		String volunteerNo = sUtil.get(AppConstantNames.VOLUNTEERNO, "");
		String volunteerPass = sUtil.get(AppConstantNames.VOLUNTEER_PASSWORD, "");
		if ((StringUtil.isNotNil(volunteerNo)) && (StringUtil.isNotNil(volunteerPass)))
			new LoginTask().execute(volunteerNo, volunteerPass);
		else
			openActivity(mActivity, LoginActivity.class, true);
	}

	private class LoginTask extends AsyncTask<String, EagleException, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String[] params)
		{
			String response = null;
			try
			{
				// The saved number and password are sent together with APPTYPE in the JSON body.
				response = HttpUtil.getRequest(AppConfig.LOGIN_URL, GsonUtil.beanToGson(new VolunteerLoginInfo(params[0], params[1], AppConstantNames.APPTYPE)));
			}
			catch (EagleException e)
			{
				e.printStackTrace();
				publishProgress(e);
			}
			return response;
		}

		@Override
		protected void onPostExecute(String response)
		{
			if (StringUtil.isNotNil(response))
			{
				Result result = GsonUtil.gsonToBean(response, Result.class);
				if (result.getCode().equals(AppConstantNames.SUCCESS))
				{
					OVolunteerLoginInfo oLogin = GsonUtil.gsonToBean(result.getValue().toString(), OVolunteerLoginInfo.class);
					// Servicer id, token and the login flag are all stored before EagleTabHost is
					// opened.
					sUtil.set(AppConstantNames.SERVICEID, oLogin.getServicerId());
					sUtil.set(AppConstantNames.TOKEN, oLogin.getToken());
					sUtil.set(AppConstantNames.ISLOGIN, true);

					openActivity(mActivity, EagleTabHost.class, true);
				}
				else
				{
					openActivity(mActivity, LoginActivity.class, true);
				}
			}
			super.onPostExecute(response);
		}

		@Override
		protected void onProgressUpdate(EagleException[] values)
		{
			super.onProgressUpdate(values);
			// A request exception leaves the response null, so onPostExecute does nothing and this
			// callback is the only route to the login screen in that case.
			openActivity(mActivity, LoginActivity.class, true);
		}
	}
}
