/*
 * Overlay durations in milliseconds: one hour for the infinite case and eight seconds for the
 * timeout.
 */
package kr.ixtevio.lib.zoneplayer.service.state;

public interface DogCode {
	int OVERLAY_INFINITE = 3600 * 1000;
	int OVERLAY_TIMEOUT = 8 * 1000;
}
