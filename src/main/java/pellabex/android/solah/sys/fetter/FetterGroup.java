/*
 * Keeps one group's back history as a stack of FetterItems, newest on top. push applies the
 * paper's alone mode, removing earlier copies of the same instance or class before stacking the
 * new item. onBackPressed asks the top paper whether it may leave and reports the outcome as a
 * BackPressedResult. Every removal goes through updateRemove, which also calls
 * dispatchBackgroundOnFetter on the removed paper.
 */
package pellabex.android.solah.sys.fetter;

import pellabex.android.solah.sys.SolahDev;
import pellabex.android.solah.sys.paper.PaperCompat;

import java.util.Stack;

public class FetterGroup
{
	protected String TAG_NAME = "StoryHistoryGroup";
	
	private final Stack<FetterItem> mFetterItems = new Stack<FetterItem>();
	private final int mGroupId;
	
	public FetterGroup(int groupId)
	{
		mGroupId = groupId;
	}
	
	public synchronized int getGroupId()
	{
		return mGroupId;
	}
	
	public synchronized int size()
	{
		return mFetterItems.size();
	}
	
	public synchronized FetterItem lastElement()
	{
		if (mFetterItems.size() > 0) return mFetterItems.lastElement();
		else return null;
	}
	
	public synchronized boolean contains(PaperCompat paperCompat)
	{
		// Matches by equals against each item's paper; the parent field is not compared.
		for (FetterItem StoryHistoryItem : mFetterItems)
		{
			if (StoryHistoryItem.paperCompat.equals(paperCompat))
			{
				return true;
			}
		}
		
		return false;
	}
	
	public synchronized boolean contains(Class<?> c)
	{
		for (FetterItem StoryHistoryItem : mFetterItems)
		{
			if (StoryHistoryItem.paperCompat.getClass().equals(c))
			{
				return true;
			}
		}
		
		return false;
	}
	
	public synchronized FetterItem recently(Class<?>[] classes)
	{
		// Scans from top to bottom and returns the first item whose class is exactly one of
		// classes; subclasses do not match, and null entries are skipped.
		for (int i = mFetterItems.size() - 1; i >= 0; i--)
		{
			FetterItem historyItem = mFetterItems.get(i);

			for (Class<?> C : classes)
			{
				if (C == null || !C.equals(historyItem.paperCompat.getClass())) continue;
				return historyItem;
			}
		}

		return null;
	}
	
	public synchronized ExistItem recentlyClass(Class<?>[] classes)
	{		
		int last_index = mFetterItems.size() - 1;
		for (int i = mFetterItems.size() - 1; i >= 0; i--)
		{
			FetterItem historyItem = mFetterItems.get(i);

			for (Class<?> C : classes)
			{
				if (C == null || !C.equals(historyItem.paperCompat.getClass())) continue;
				ExistItem existItem = new ExistItem(this.getGroupId(), historyItem, C, i);
				// A match at the top index is LAST_ITEM and any lower match is CONTAIN_ITEM; with
				// four items, a match at index 3 is LAST_ITEM and one at index 1 is CONTAIN_ITEM.
				if (i == last_index) existItem.type = ExistItem.Type.LAST_ITEM;
				else existItem.type = ExistItem.Type.CONTAIN_ITEM;
				return existItem;
			}
		}

		return null;
	}
	
	public synchronized void push(PaperCompat paperCompat, PaperCompat parent)
	{
		// Earlier entries are cleared before the push, so a single-mode paper ends up once, on
		// top.
		switch (paperCompat.getPaperSetting().getAloneMode())
		{
			case MODE_INSTANCE_SINGLE: removeSingle(paperCompat); break;
			case MODE_CLASS_SINGLE: 
				removeSingle(paperCompat.getClass());
				break;
			default: break;
		}
		mFetterItems.push(new FetterItem(paperCompat, parent));
	}
	
	public synchronized void removeSingle(PaperCompat paperCompat)
	{
		// Walks downward because removeBehind deletes indices at or above i, while the lower
		// indices still to be visited keep their positions.
		for (int i = mFetterItems.size() - 1; i >= 0; i--)
		{
			FetterItem StoryHistoryItem = mFetterItems.get(i);
			if (StoryHistoryItem.paperCompat.equals(paperCompat))
			{
				removeBehind(StoryHistoryItem, i);					
			}
		}
	}
	
	public synchronized void removeSingle(Class<?> c)
	{
		for (int i = mFetterItems.size() - 1; i >= 0; i--)
		{
			FetterItem StoryHistoryItem = mFetterItems.get(i);
			if (StoryHistoryItem.paperCompat.getClass().equals(c))
			{
				removeBehind(StoryHistoryItem, i);
			}
		}
	}
	
	private synchronized void removeBehind(FetterItem paperHistory, int removeIndex)
	{
		int end_index = mFetterItems.size();
		if (removeIndex >= end_index || removeIndex < 0) return;
		
		// REMOVE_BEHIND also drops everything stacked above the item, topmost first, then falls
		// through; removing B from A,B,C,D leaves A, while other types leave A,C,D.
		switch (paperHistory.paperCompat.getPaperSetting().getRemoveType())
		{
			case REMOVE_BEHIND:
				for (int i = end_index - 1; i > removeIndex; i--)
				{
					updateRemove(i);
				}
			default:
				break;
		}
		
		updateRemove(removeIndex);
	}
	
	public synchronized BackPressedResult onBackPressed()
	{
		int len = mFetterItems.size();
		if (len > 0)
		{
			FetterItem last_item = mFetterItems.get(len - 1);
			// If the top paper refuses, nothing is removed. When it is the only item it stays; the
			// caller decides whether to remove it with removeBackPressedResult.
			if (!last_item.paperCompat.onBackPressed())
			{
				return new BackPressedResult(this.getGroupId(), BackPressedResult.RESULT.T_NOT_REMOVE_ITEM, last_item);				
			}
			
			if (mFetterItems.size() > 1)
			{
				updateRemove(len - 1);
				// The result carries the newly exposed top item so the caller can reopen it.
				return new BackPressedResult(this.getGroupId(), BackPressedResult.RESULT.T_EXIST_OTHER_ITEM, mFetterItems.lastElement());
			}
			else
			{
				return new BackPressedResult(this.getGroupId(), BackPressedResult.RESULT.T_NO_EXIST_ITEMS_AFTER, last_item);
			}			
		}
		else
		{
			return new BackPressedResult(this.getGroupId(), BackPressedResult.RESULT.T_NO_EXIST_ITEMS_BEFORE, null);
		}
	}
	
	public synchronized void removeBackPressedResult(BackPressedResult result)
	{
		// Removes whatever is now on top, which is the item kept by a T_NO_EXIST_ITEMS_AFTER
		// result.
		updateRemove(mFetterItems.size() - 1);
	}
	
	private synchronized void updateRemove(int index)
	{
		FetterItem item = mFetterItems.remove(index);
		// Pairs removal with the paper's notification, so no path drops an item without notifying
		// it.
		item.paperCompat.dispatchBackgroundOnFetter();
	}
	
	public synchronized void printInfo()
	{
		int len = mFetterItems.size();
		log("---------------------------------------");
		log("    group(" + mGroupId + ") paperCompats: " + len);
		for (int i = len -1;i >= 0; i--)
		{
			FetterItem StoryHistoryItem = mFetterItems.get(i);
			log("        class: " + StoryHistoryItem.paperCompat.getClass().getSimpleName() + ", parent: " + (StoryHistoryItem.parent == null ? "null" : StoryHistoryItem.parent.getClass().getSimpleName()));
		}
		log("---------------------------------------");
	}
	
	private synchronized void log(String s)
	{
		SolahDev.log(TAG_NAME, s);
	}
	
	
}
