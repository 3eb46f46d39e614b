/*
 * Lists the LMS reporting modes, each carrying the lowercase text that getValue returns, such as
 * "play" for PLAY.
 */
package kr.ixtevio.lib.zoneplayer.service.state.lms;

public enum LmsMode {
	START("start"), PLAY("play"), END("end"), CLOSE("close");
	private String value;
	LmsMode(String value) {
		this.value = value;
	}
	public String getValue() {
		return value;
	}
}
