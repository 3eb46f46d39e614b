/*
 * Names the Android activity lifecycle steps with integer codes 1 to 7, in order from CREATE to
 * DESTROY.
 */
package kr.ixtevio.lib.zoneplayer.service.state;

public enum ActivityState {
	CREATE(1), START(2), RESTART(3), RESUME(4), PAUSE(5), STOP(6), DESTROY(7);
	private int value;
	ActivityState(int value) {
		this.value = value;
	}
	public int getValue() {
		return this.value;
	}
}
