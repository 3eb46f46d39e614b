package kr.co.ixtevio.zoneplayer.core;

/**
 * One stream of the loaded source, as the native player hands it to setStreamsInfo.
 */
public class ZoneplayerStreamInfo {
}
