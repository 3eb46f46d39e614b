package pellabex.android.solah.sys.fetter;

public class BackPressedResult
{
	public final int groupId;
	public final RESULT result;
	public final FetterItem item;
	
	public BackPressedResult(int groupId, RESULT result, FetterItem item)
	{
		this.groupId = groupId;
		this.result = result;
		this.item = item;
	}
	
	/**
	 * The values 1 to 4 come back from FetterGroup.onBackPressed, and FetterManager.canBackPressed
	 * switches on them.
	 */
	static public enum RESULT
	{
		/**
		 * 아이템을 제거하면 안된다.
		 */
		T_NOT_REMOVE_ITEM(1),
		
		/**
		 * 제거하면 다른 아이템이 존재한다.
		 */
		T_EXIST_OTHER_ITEM(2),
		
		/**
		 * 제거하고 남아있는 아이템이 없다.
		 */
		T_NO_EXIST_ITEMS_AFTER(3),
		
		/**
		 * 제거하기 전 부터 아이템이 없었다.
		 */
		T_NO_EXIST_ITEMS_BEFORE(4);
		
		private final int value;
		
		RESULT(int value)
		{
			this.value = value;
		}
	
		public int getValue()
		{
			return value;
		}
	}	
	
}
