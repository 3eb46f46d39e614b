/*
 * Plain holder. The player seeks to startTime × 1000 ms, and a non-numeric startTime gives 0.
 */
package kr.ixtevio.lib.zoneplayer.data;

/**
 * A chapter of a lecture: start time (seconds, as text) and title.
 */
public class IndexData {
	public String startTime;
	public String title;
}
