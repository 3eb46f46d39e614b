/*
 * Builds intents that carry an action name and a small typed payload to other papers, on top of
 * SolahIntent. A sender constructs one with an action and either an activity or a PaperCompat as
 * owner, then chains the setters to fill extras. It then calls send, which hands the intent to the
 * owning activity's sendBroadcast2 on the main thread. Receivers read the extras back with the
 * getters, each taking the default it returns when the key is absent.
 */
package pellabex.android.solah.sys.broadcast;

import android.os.Looper;

import pellabex.android.solah.sys.SolahActivity;
import pellabex.android.solah.sys.intent.SolahIntent;
import pellabex.android.solah.sys.paper.PaperCompat;

public class BroadcastIntent extends SolahIntent {

	public static final String ACTION_COURSE_STATUS = "ACTION_COURSE_STATUS";
	
	public static final String ACTION_COMPLETE_DOWNLOAD_LECTURE = "ACTION_COMPLETE_DOWNLOAD_LECTURE";
	
	public static final String ACTION_DOWNLOAD_STATUS = "ACTION_DOWNLOAD_STATUS";
	
	
	public static final String ACTION_SET_BOTTOM_MENU_VISIBLE = "ACTION_SET_BOTTOM_MENU_VISIBLE";
	
	public static final String ACTION_SHOW_CUSTOM_WEBVIEW = "ACTION_SHOW_CUSTOM_WEBVIEW";
	
	public static final String ACTION_ON_CHANGE_SCROLL = "ACTION_ON_CHANGE_SCROLL";
	
	public static final String ACTION_ON_CHANGE_HISTORY = "ACTION_ON_CHANGE_HISTORY";
	
	/**
	 * 스크린 방향 변경
	 */
	public static final String ACTION_SET_SCREEN_ORIENTATION = "ACTION_SET_SCREEN_ORIENTATION";
	
	public static final String ACTION_SET_KEEP_SCREEN_ON = "ACTION_SET_KEEP_SCREEN_ON";
	
	public static final String ACTION_SET_STATUS_BAR = "ACTION_SET_STATUS_BAR";
	
	public static final String ACTION_ON_WEBVIEW_UPDATE_LOGINOUT = "ACTION_ON_WEBVIEW_UPDATE_LOGINOUT";
	
	/**
	 * Owner paper, set only by the PaperCompat constructor and null otherwise; send uses its
	 * activity's handler to move delivery onto the main thread.
	 */
	private PaperCompat mBroadcastOwnerPaperCompat = null;
	
	public BroadcastIntent(SolahActivity own, Class<?> cls) {
		super(own, cls);
	}
	
	public BroadcastIntent(String action, SolahActivity own) {
		super(own, null);

		TAG_NAME = "StoryBroadcastIntent";
		
		mBroadcastOwnerPaperCompat = null;
		
		setAction(action);
	}
	
	public BroadcastIntent(String action, PaperCompat sender) {
		super(sender.getSolahActivity(), null);
	
		TAG_NAME = "StoryBroadcastIntent";
		
		mBroadcastOwnerPaperCompat = sender;
		
		setAction(action);
	}

	public PaperCompat getOwnerPaperCompt()
	{
		return mBroadcastOwnerPaperCompat;
	}
	
	public void send()
	{
		// Off the main thread, the call is reposted through the owner paper's activity handler,
		// and this same send runs again there, this time taking the else branch.
		if (Looper.myLooper() != Looper.getMainLooper())
		{
			if (mBroadcastOwnerPaperCompat != null)
			{
				mBroadcastOwnerPaperCompat.getSolahActivity().getHandler().post(new Runnable() {
					@Override
					public void run() {
						send();
					}
				});
			}
		}
		else 
		{
			mOwnerActivity.sendBroadcast2(this);
		}
	}
	
	/**
	 * 부울값을 전송한다. 
	 */
	public BroadcastIntent setBoolean(boolean v)
	{
		// Stored under the fixed key BOOLEAN, the same key getBoolean reads.
		put("BOOLEAN", v);
		return this;
	}
	
	public boolean getBoolean(boolean v)
	{
		// v is the default returned when no BOOLEAN extra is present.
		return mMyIntent.getBooleanExtra("BOOLEAN", v);
	}

	/**
	 * 정수값을 전송한다. 
	 */
	public BroadcastIntent setInteger(int v)
	{
		put("INTEGER", v);
		return this;
	}
	
	public int getInteger(int v)
	{
		return mMyIntent.getIntExtra("INTEGER", v);
	}
	
	public BroadcastIntent setStatus(String action, String course, String lecture, int percent)
	{
		// Fills four extras in one call: the status action string, the percent under PARAM, and
		// the course and lecture strings.
		put("ACTION", action);
		put("PARAM", percent);
		put("COURSE", course);
		put("LECTURE", lecture);
		return this;
	}
	
	public BroadcastIntent getStatus(int v)
	{
		mMyIntent.getIntExtra("ACTION", v);
		mMyIntent.getIntExtra("PARAM", v);
		mMyIntent.getIntExtra("COURSE", v);
		mMyIntent.getIntExtra("LECTURE", v);
		return this;
	}
}
