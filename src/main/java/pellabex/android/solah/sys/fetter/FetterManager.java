/*
 * Orders the back-history groups as a stack, with the most recently used group on top, and answers
 * lookups across them, scanning from top to bottom. push moves the target group to the top after
 * removing copies from other groups according to the paper's group mode. canBackPressed pops the
 * top group and lets it handle back. It then puts the group back, drops it, or reopens the paper
 * exposed underneath. It returns false when back was handled within the history and true
 * otherwise.
 */
package pellabex.android.solah.sys.fetter;

import pellabex.android.solah.sys.SolahActivity;
import pellabex.android.solah.sys.SolahDev;
import pellabex.android.solah.sys.intent.SolahIntent;
import pellabex.android.solah.sys.paper.PaperCompat;

import java.util.Stack;

import kr.ixtevio.lib.zoneplayer.service.settings.GroupSettings;
import kr.ixtevio.lib.zoneplayer.util.Lib;

public class FetterManager
{
	protected String TAG_NAME = "StoryHistory";
	
	private final Stack<FetterGroup> mGroups = new Stack<FetterGroup>();
	private final SolahActivity mSolahActivity;
	
	public FetterManager(SolahActivity own)
	{
		mSolahActivity = own;
	}
	
	public synchronized int paperCompatSize()
	{
		int sum = 0;
		for (FetterGroup group : mGroups)
		{
			sum += group.size();
		}
		return sum;
	}
	
	public synchronized int getLastGroupId()
	{	
		if (mGroups.size() > 0)
		{
			FetterGroup group = mGroups.lastElement();
			if (group != null) return group.getGroupId();
		}
		
		// -1 signals that no group exists.
		return -1;
	}
	
	private synchronized FetterGroup getGroup(int group_id)
	{
		for (FetterGroup group : mGroups)
		{
			if (group.getGroupId() == group_id)
			{
				return group;
			}
		}
			
		return null;
	}
	
	public synchronized PaperCompat getLastPaperCompat()
	{
		if (mGroups.size() > 0)
		{
			FetterGroup last_group = mGroups.lastElement();
			if (last_group.size() > 0)
			{
				return last_group.lastElement().paperCompat;
			}
		}
		
		return null;
	}
	
	public synchronized PaperCompat getLastPaperCompat(int group_id)
	{
		FetterGroup last_group = getGroup(group_id);
		if (last_group != null && last_group.size() > 0)
		{
			return last_group.lastElement().paperCompat;
		}
		
		return null;
	}
	
	public synchronized PaperCompat getLastPaperCompat(int[] group_ids)
	{
		FetterGroup fetter_group;
		FetterItem fetter_item;
		int group_id;
		
		// Walks groups from the top and returns the top paper of the highest-placed group whose id
		// is listed; the order of group_ids does not matter, and empty groups are passed over.
		for (int i = mGroups.size() - 1; i >= 0; i--)
		{
			fetter_group = mGroups.get(i);
			for (int j = 0, len = group_ids.length; j < len; j++)
			{
				group_id = group_ids[j];
				if (group_id != fetter_group.getGroupId()) continue;
				fetter_item = fetter_group.lastElement();
				if (fetter_item != null) return fetter_item.paperCompat;
			}
		}
		
		return  null;
	}
	
	public synchronized PaperCompat getEqualsLastPaperCompat(Class<?>[] classes)
	{
		// Only the paper on top of the top group is checked, by exact class.
		PaperCompat paperCompat = getLastPaperCompat();
		if (paperCompat != null)
		{
			for (int i = 0;i < classes.length; i++)
			{
				if (paperCompat.getClass().equals(classes[i])) return paperCompat;
			}
		}
		
		return null;
	}
	
	public synchronized boolean contains(PaperCompat paperCompat)
	{
		// Only the top group is searched.
		int len = mGroups.size() - 1;
		if (len >= 0)
		{
			FetterGroup group = mGroups.get(len);			
			return group.contains(paperCompat);
		}
		
		return false;
	}
	
	public synchronized boolean contains(int group_id, PaperCompat paperCompat)
	{
		FetterGroup group = getGroup(group_id);
		if (group != null && group.size() > 0)
		{
			return group.contains(paperCompat);
		}
		
		return false;
	}
	
	public synchronized boolean contains(int group_id, Class<?> paperCompat)
	{
		FetterGroup group = getGroup(group_id);
		if (group != null && group.size() > 0)
		{
			return group.contains(paperCompat);
		}
		
		return false;
	}
	
	public synchronized PaperCompat recently(Class<?>[] classes)
	{
		FetterItem FetterItem = null;
		for (int i = mGroups.size() - 1; i >= 0; i--)
		{
			FetterGroup group = mGroups.get(i);
			FetterItem = group.recently(classes);
			
			if (FetterItem != null) return FetterItem.paperCompat;
		}
		
		return null;
	}
	
	public synchronized ExistItem recentlyClass(Class<?>[] classes)
	{
		ExistItem exist_item = null;
		int last_group_index = mGroups.size() - 1;
		for (int i = mGroups.size() - 1; i >= 0; i--)
		{
			FetterGroup group = mGroups.get(i);
			exist_item = group.recentlyClass(classes);
			
			if (exist_item != null) {
				// LAST_ITEM survives only when the match is on top of the top group; the top item
				// of a lower group becomes CONTAIN_ITEM.
				if (i == last_group_index && exist_item.type == ExistItem.Type.LAST_ITEM)
				{
					exist_item.type = ExistItem.Type.LAST_ITEM;
				}
				else
				{
					exist_item.type = ExistItem.Type.CONTAIN_ITEM;
				}
				
				break;
			}
		}
		
		return exist_item;
	}
	
	public synchronized void push(int groupId, PaperCompat paperCompat, PaperCompat parent)
	{
		FetterGroup group = getGroup(groupId);		
		// Runs before the group is moved and skips the target group, so dropping emptied groups
		// cannot remove it. For example, groups 1,2,3 with a push to 2 end as 1,3,2.
		patchGroupSingle(paperCompat, group);
		
		if (group == null) group = new FetterGroup(groupId);
		else mGroups.remove(group);
		mGroups.push(group);
		
		group.push(paperCompat, parent);
	}
	
	private synchronized void patchGroupSingle(PaperCompat paperCompat, FetterGroup myGroup)
	{
		FetterGroup aGroup;
		
		switch (paperCompat.getPaperSetting().getGroupMode())
		{
		case GROUP_INSTANCE_SINGLE:
			for (int i = mGroups.size() - 1; i >= 0; i--)
			{
				aGroup = mGroups.get(i);
				
				// Checks every other group, or all of them when the target group is new, walking
				// downward so removing group i leaves lower indices intact; any group left empty
				// is dropped, even one that held no copy.
				if (myGroup == null || (myGroup != null && !myGroup.equals(aGroup)))
				{
					if (aGroup.contains(paperCompat))
					{
						aGroup.removeSingle(paperCompat);
					}
	
					if (aGroup.size() <= 0)
					{
						mGroups.remove(i);
					}
				}
			}
			break;
			
		case GROUP_CLASS_SINGLE:
			for (int i = mGroups.size() - 1; i >= 0; i--)
			{
				aGroup = mGroups.get(i);
				
				if (myGroup == null || (myGroup != null && !myGroup.equals(aGroup)))
				{
					if (aGroup.contains(paperCompat.getClass()))
					{
						aGroup.removeSingle(paperCompat.getClass());
					}

					if (aGroup.size() <= 0)
					{
						mGroups.remove(i);
					}
				}
			}
			break;
		}
	}
	
	public synchronized boolean canBackPressed()
	{
		if (mGroups.size() <= 0) return true;
		
		// The group is popped first, and each branch decides whether it goes back.
		FetterGroup popGroup = mGroups.pop();
		BackPressedResult result = popGroup.onBackPressed();

		switch (result.result)
		{
		case T_NOT_REMOVE_ITEM: //pop한 항목은 제거하면 안된다.
			mGroups.push(popGroup);
			return false;
		
		case T_EXIST_OTHER_ITEM: //pop한 항목 이전에 아이템이 존재한다.
			mGroups.push(popGroup);
			openByBackPressed(result.item);
			return false;
		
		// The group's last item agrees to leave. If other groups remain, the item is removed, the
		// emptied group stays off the stack, and the top paper of the new top group is reopened.
		case T_NO_EXIST_ITEMS_AFTER:
			if (mGroups.size() > 0)
			{
				popGroup.removeBackPressedResult(result);
			
				FetterItem topFetterItem = mGroups.lastElement().lastElement();
				if (topFetterItem != null)
				{
					// 네트워크가 없을 때 다운로드함 그룹을 벗어나면 다시 쌓고 종료를 허용한다.
					if (!Lib.isNetworkAvailable(mSolahActivity) && result.groupId == GroupSettings.instance().getDledBox())
					{
						// Pushing the item again recreates its group on top, restoring the history
						// as it was before back was pressed.
						push(result.groupId, result.item.paperCompat, result.item.parent);
						return true;
					}
					else
					{
						openByBackPressed(topFetterItem);
					}
				}
				
				return false;
			}
			else
			{
				//남은 그룹이 없다.
				mGroups.push(popGroup);
				// With no group left, the group is restored intact with its item, and back is
				// allowed through.
				return true;
			}
			
		case T_NO_EXIST_ITEMS_BEFORE:
			// An empty group is discarded and back is retried on the group below; the recursion
			// ends when the stack empties.
			return canBackPressed();
		}

		return true;
	}
	
	/**
	 * 뒤로가기로 드러난 항목을 다시 연다.
	 */
	protected synchronized void openByBackPressed(FetterItem historyItem)
	{
		// Passes the stored paper instance itself, not a new one, to SolahIntent.openBackPressed.
		SolahIntent.openBackPressed(historyItem.paperCompat);
	}

	public synchronized void printInfo()
	{
		int group_len = mGroups.size();
		log("------------------------------------");
		log("groups: " + group_len + ", paperCompats: " + paperCompatSize());
		for (int i = group_len-1;i >= 0;i--)
		{
			FetterGroup group = mGroups.get(i);
			group.printInfo();
		}
		log("------------------------------------");
	}
	
	private synchronized void log(String msg)
	{
		SolahDev.log(TAG_NAME, msg);
	}
}
