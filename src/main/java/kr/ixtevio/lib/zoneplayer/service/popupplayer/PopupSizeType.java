/*
 * Popup width choice: half, three quarters, or all of the screen width.
 */
package kr.ixtevio.lib.zoneplayer.service.popupplayer;

public enum PopupSizeType {
	SIZE_NORMAL(1),
	SIZE_LARGE(2),
	SIZE_FILL(3);

	private final int value;

	PopupSizeType(int value)
	{
		this.value = value;
	}
	
	public int getValue()
	{
		return this.value;
	}
}
