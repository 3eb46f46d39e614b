/*
 * Describes where a matching paper was found in the back history: its group, item, matched class
 * and index within the group, with type telling whether it sits on top.
 */
package pellabex.android.solah.sys.fetter;

public class ExistItem
{
	static public enum Type
	{
		NONE(0),
		LAST_ITEM(1),
		CONTAIN_ITEM(2);
		
		private final int value;
		
		Type(int value)
		{
			this.value = value;
		}
	
		public int getValue()
		{
			return value;
		}
	}	
	
	public ExistItem(int groupId, FetterItem item, Class<?> clazz, int index)
	{
		this.groupId = groupId;
		this.item = item;
		this.clazz = clazz;
		this.index = index;
	}
	
	public int groupId;
	public FetterItem item;
	public Class<?> clazz;
	public int index;
	public Type type;
}
