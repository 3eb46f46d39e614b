/*
 * Keeps a registry from action name to the papers subscribed to it, and dispatches broadcast
 * intents to them. add creates a SolahBroadcastAction the first time an action is registered. The
 * remove overloads drop subscriptions and delete an action's entry once its list is empty. send
 * notifies the owning activity before the subscribed papers. All methods synchronize on this
 * object.
 */
package pellabex.android.solah.sys.broadcast;

import pellabex.android.solah.sys.SolahActivity;
import pellabex.android.solah.sys.intent.SolahIntent;
import pellabex.android.solah.sys.paper.PaperCompat;

import java.util.Enumeration;
import java.util.Hashtable;

public class SolahBroadcast
{
	private final Hashtable<String, SolahBroadcastAction> mActions = new Hashtable<String, SolahBroadcastAction>();
	private final SolahActivity mStoryActivity;
	
	public SolahBroadcast(SolahActivity own)
	{
		mStoryActivity = own;
	}

	public synchronized void add(String action, PaperCompat storyPaper)
	{
		SolahBroadcastAction A;
		if (mActions.containsKey(action))
		{
			A = mActions.get(action);
		}
		else
		{
			A = new SolahBroadcastAction(mStoryActivity, action);
			mActions.put(action, A);
		}
		
		A.addPaperCompat(storyPaper);
	}

	public synchronized void remove(String action, PaperCompat storyPaper)
	{
		if (mActions.containsKey(action))
		{
			// Delegates so the empty-entry cleanup is shared with the other overloads.
			remove(mActions.get(action), storyPaper);
		}
	}
	
	public synchronized void remove(PaperCompat storyPaper)
	{
		Enumeration<SolahBroadcastAction> en = mActions.elements();
		
		while (en.hasMoreElements())
		{
			remove(en.nextElement(), storyPaper);
		}
	}
	
	public synchronized void remove(SolahBroadcastAction A, PaperCompat storyPaper)
	{
		// Also locks the action, so the size check sees the list right after this removal; at zero
		// the map entry goes, and a later add builds a fresh one.
		if (A == null || storyPaper == null) return;
		
		synchronized (A)
		{
			A.removePaperCompat(storyPaper);
			
			if (A.size() <= 0)
			{
				mActions.remove(A.getAction());
			}
		}
	}
	
	public synchronized SolahIntent send(BroadcastIntent sendIntent)
	{
		// The activity is notified for every intent, even when no paper subscribed to its action.
		mStoryActivity.onBroadcast(sendIntent);
		
		String action = sendIntent.getAction();
		if (mActions.containsKey(action))
		{
			SolahBroadcastAction A = mActions.get(action);
			A.sendBroadcast(sendIntent);
		}
		return sendIntent;
	}
}
