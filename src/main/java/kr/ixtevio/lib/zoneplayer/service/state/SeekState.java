/*
 * Marks the start and end of a seek with codes 1 and 2.
 */
package kr.ixtevio.lib.zoneplayer.service.state;

public enum SeekState {
	START_SEEK(1), ENDED_SEEK(2);
	private int value;
	SeekState(int value) {
		this.value = value;
	}
	public int getValue() {
		return value;
	}
}
