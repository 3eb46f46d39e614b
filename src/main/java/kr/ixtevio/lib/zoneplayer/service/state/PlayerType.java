/*
 * Selects the playback engine kind: MEDIA_PLAYER is coded 1 and EXO_PLAYER is coded 2.
 */
package kr.ixtevio.lib.zoneplayer.service.state;

public enum PlayerType {
	MEDIA_PLAYER(1), EXO_PLAYER(2);
	private int value;
	PlayerType(int value) {
		this.value = value;
	}
	public int getValue() {
		return value;
	}
}
