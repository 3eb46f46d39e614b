/*
 * Chooses how the player is shown, with an integer code for each kind; NONE has code 0 even though
 * it is listed last.
 */
package kr.ixtevio.lib.zoneplayer.service.state;

public enum PlayerDisplayType {
	POPUP_PLAYER(1), SOUND_PLAYER(2), NONE(0);
	private int value;
	PlayerDisplayType(int value) {
		this.value = value;
	}
	public int getValue() { 
		return value;
	}
}
