/*
 * Holds the subscribers for one action name and delivers intents to each of them in subscription
 * order.
 */
package pellabex.android.solah.sys.broadcast;

import pellabex.android.solah.sys.SolahActivity;
import pellabex.android.solah.sys.paper.PaperCompat;

import java.util.ArrayList;

public class SolahBroadcastAction
{
	private final SolahActivity mStoryActivity;
	private final String mActionName;
	
	private final ArrayList<PaperCompat> mPaperCompats = new ArrayList<PaperCompat>();
	
	public SolahBroadcastAction(SolahActivity own, String action)
	{
		mStoryActivity = own;
		mActionName = action;
	}
	
	public synchronized String getAction()
	{
		return mActionName;
	}
	
	public synchronized int size()
	{
		return mPaperCompats.size();
	}
	
	public synchronized void addPaperCompat(PaperCompat storyPaper)
	{
		// A paper is added once and repeat subscriptions are ignored, so one removal fully
		// unsubscribes it.
		if (!mPaperCompats.contains(storyPaper))
		{
			mPaperCompats.add(storyPaper);
		}
	}
	
	public synchronized void removePaperCompat(PaperCompat storyPaper)
	{
		mPaperCompats.remove(storyPaper);
	}
	
	public synchronized void sendBroadcast(BroadcastIntent intent)
	{
		// Iterates over a copy, so a receiver may subscribe or unsubscribe during dispatch; an
		// exception from one receiver is printed and the rest still get the intent.
		for (PaperCompat storyPaper : new ArrayList<PaperCompat>(mPaperCompats))
		{
			try {
				storyPaper.onBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
