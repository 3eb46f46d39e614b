/*
 * Callbacks through which Zoneplayer reports loading, stop, seek, pause, resume, time and network
 * events; failures arrive as arguments, with null meaning success.
 */
package kr.co.ixtevio.zoneplayer.core;

public interface ZoneplayerListener {
    public void onFFDataSourceLoaded(ZoneplayerError exc, ZoneplayerStreamInfo[] streams);
    public void onFFStop();
    public void onFFSeek(NotPlayingException exc);
    public void onFFPause(NotPlayingException exc);
    public void onFFResume(NotPlayingException exc);
    public void onFFUpdateTime(long pos, long duration, boolean finished);    
    public void onFFNetworkEvents(long event, long param1, long param2);
}
