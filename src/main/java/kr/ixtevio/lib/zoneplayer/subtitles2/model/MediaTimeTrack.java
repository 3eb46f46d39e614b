/*
 * Loads VTT and SAMI subtitle files into parsed tracks and, driven by a MediaTimeProvider's time,
 * seek and stop callbacks, finds the cue for the current time and hands it back through onData.
 * initialize reports the loaded titles through onPrepared, but only when a provider is already
 * set. Time events are throttled by reserved_sync and posted to TrackHandler with a
 * SYNC_CORRECTION delay, and that handler runs every cue lookup and language change.
 * last_cue_index is shared by all lookups so the same cue is not sent twice in a row.
 */
package kr.ixtevio.lib.zoneplayer.subtitles2.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.SubtitlesData;
import kr.ixtevio.lib.zoneplayer.subtitles2.base.BaseSubtitlesObject;
import kr.ixtevio.lib.zoneplayer.subtitles2.sami.SamiObject;
import kr.ixtevio.lib.zoneplayer.subtitles2.sami.SamiParser;
import kr.ixtevio.lib.zoneplayer.subtitles2.vtt.VttObject;
import kr.ixtevio.lib.zoneplayer.subtitles2.vtt.VttParser;
import kr.ixtevio.lib.zoneplayer.util.WeakHandler;

public class MediaTimeTrack implements MediaTimeProvider.OnMediaTimeListener {

    private final static String KEY_SYNC_TIME = "time";

    private static final int MSG_TIME = 1001;
    private static final int MSG_SEEK = 1002;
    private static final int MSG_CHANGE_LANG = 1003;

    /**
     * Used both as the delay before a time event is looked up and as an amount added to the time
     * being looked up.
     */
    private final static long SYNC_CORRECTION = 500;        // 수동보정값

    private TrackHandler handler;
    private MediaTimeProvider media_time_provider;

    /**
     * Set while a MSG_TIME or MSG_CHANGE_LANG message is pending; TrackHandler clears it, and
     * onTimedEvent ignores events until then.
     */
    private boolean reserved_sync;                  // 시간에 관한 동기화 작업이 중복 되지 않게

    /**
     * -1 means no cue has been sent since the last reset; a lookup that lands on this index again
     * yields no cue, so a cue is not re-sent while lookups keep landing on it.
     */
    private int last_cue_index = -1;                // 지난 자막의 인덱스 정보
    private int current_subtitles_index;
    /**
     * Added to the time before every lookup; a positive value makes cues appear earlier.
     */
    private int added_correction;                   // 자막 싱크 보정값

    /**
     * Static, so shared by every instance; set only when a cue before the last index is matched,
     * and read back by refreshSubtitlesReserved.
     */
    private static int RESERVED_LAST_CUE_INDEX;

    /**
     * Filled in step with subtitle_list, so the title at position i names the track at position i.
     */
    private ArrayList<String> subtitle_title_list;
    private ArrayList<BaseSubtitlesObject> subtitle_list;

    public MediaTimeTrack() {

        handler = new TrackHandler(MediaTimeTrack.this);

        subtitle_title_list = new ArrayList<>();
        subtitle_list = new ArrayList<>();
    }

    public void setTimeProvider(MediaTimeProvider provider, ArrayList<SubtitlesData> list) {

        // Reset so the first cue matched for the new provider is sent even if its index equals the
        // old one.
        last_cue_index = -1;
        if (media_time_provider != null) {
            media_time_provider.cancelNotifications(MediaTimeTrack.this);
        }
        media_time_provider = provider;
        if (media_time_provider != null) {
            media_time_provider.scheduleUpdate(MediaTimeTrack.this, list);
        }
    }

    private SubtitlesCue getSyncData2(int subtitle_index, long time) {

        // For example, time 10000 with added_correction 200 is looked up as 10000 + 200 + 500 =
        // 10700.
        int sync_index = getSyncIndex2(subtitle_index, (time + added_correction + SYNC_CORRECTION));
        // Null means no cue holds the time or the matched cue was already sent; subtitle_index
        // must name a loaded track.
        return sync_index > -1 ? subtitle_list.get(subtitle_index).getCues().get(sync_index) : null;
    }

    /**
     * Binary search for the cue whose start is at or before time and whose end is after it. It
     * steers by the next cue's start rather than cue m's own end. A match updates last_cue_index,
     * so two calls with the same time give the index once and then -1.
     */
    private int getSyncIndex2(int subtitle_index, long time) {

        int cue_index = -1;

        int j = subtitle_list.get(subtitle_index).size() - 1;
        int i = 0;
        int m = 0;
        while (i <= j) {

            // For example, with 5 cues the first midpoint is (0+4)/2 = 2. The search starts at the
            // last index, not past it, so a first midpoint on the last cue cannot return it before
            // its time.
            m = (i + j) / 2;

            if (m < subtitle_list.get(subtitle_index).size() - 1) {
                if (subtitle_list.get(subtitle_index).getCues().get(m).getStartTime().getFull_time() <= time
                        && subtitle_list.get(subtitle_index).getCues().get(m).getEndTime().getFull_time() > time) {

                    // Same cue as the last one sent, so -1 tells the caller there is nothing new
                    // to show.
                    if (last_cue_index == m) {
                        cue_index = -1;
                    } else {
                        last_cue_index = m;
                        RESERVED_LAST_CUE_INDEX = m;
                        cue_index = m;
                    }

                    break;

                } else if (time > subtitle_list.get(subtitle_index).getCues().get(m + 1).getStartTime().getFull_time()) {
                    // A time in the gap after cue m ends and before cue m + 1 starts is not
                    // greater than that start, so the search goes left instead.
                    i = m + 1;
                } else {
                    j = m - 1;
                }
            } else {
                // Landing on the last index returns it without comparing its times; with cues
                // [0,1000), [1000,2000), [2000,3000) and time 2500, m = 1 fails, 2500 > 2000 moves
                // i to 2, and m = 2 is taken.
                if (last_cue_index == m) {
                    cue_index = -1;
                } else {
                    last_cue_index = m;
                    cue_index = m;
                }

                break;
            }
        }

        return cue_index;
    }

    private VttObject initializeVtt(String subtitlePath, String charset) {

        VttParser parser = null;
        if (StringUtil.isBlank(charset)) {
            charset = "UTF-8";
        }
        // A blank charset falls back to UTF-8 first; a missing file, a parse error or a read error
        // is printed and gives null, which initialize skips.
        try {
            FileInputStream fs = new FileInputStream(subtitlePath);
            parser = new VttParser(charset);
            return parser.parse(fs);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (SubtitlesParsingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    private SamiObject initializeSami(String subtitlePath, String charset) {

        SamiParser parser = null;
        if (StringUtil.isBlank(charset)) {
            charset = "UTF-8";
        }
        try {
            FileInputStream fs = new FileInputStream(subtitlePath);
            parser = new SamiParser(charset);
            return parser.parse(fs);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (SubtitlesParsingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void initialize(Context context, ArrayList<SubtitlesData> list) {

        // Both lists are cleared so a repeat call replaces earlier tracks and keeps titles aligned
        // with tracks.
        if (subtitle_list != null) {
            subtitle_list.clear();
        }
        if (subtitle_title_list != null) {
            subtitle_title_list.clear();
        }

        for (SubtitlesData data : list) {

            // Only the extensions vtt and smi, in any case, are loaded; files with other or no
            // extensions are skipped.
            String ext = StringUtil.getExtension(data.subtitlesPath);
            if (StringUtil.isNotBlank(ext)) {
                if (StringUtil.equals(ext.toLowerCase(), "vtt")) {
                    VttObject vtt = initializeVtt(data.subtitlesPath, data.subtitlesCharSet);
                    if (vtt != null) {
                        // A VTT track with no cues is dropped, while a SAMI track is kept even
                        // when empty.
                        if(vtt.size() > 0){
                            subtitle_list.add(vtt);
                            if(StringUtil.isNotBlank(data.subtitlesTitle)){
                                subtitle_title_list.add(data.subtitlesTitle);
                            }else{
                                subtitle_title_list.add(context.getString(R.string.lang_kr));
                            }
                        }
                    }
                } else if (StringUtil.equals(ext.toLowerCase(), "smi")) {
                    SamiObject smi = initializeSami(data.subtitlesPath, data.subtitlesCharSet);

                    // A SAMI file that fails to parse is skipped like a VTT one, so no null entry
                    // reaches the lookups.
                    if (smi != null) {
                        subtitle_list.add(smi);
                        if(StringUtil.isNotBlank(data.subtitlesTitle)){
                            subtitle_title_list.add(data.subtitlesTitle);
                        }else{
                            subtitle_title_list.add(context.getString(R.string.lang_kr));
                        }
                    }
                }
            }
        }

        if (media_time_provider != null) {
            if(subtitle_list != null){
                if (subtitle_list.size() > 0) {
                    // Index 0 selects the first loaded track; -1 with null titles tells the
                    // provider nothing was loaded.
                    media_time_provider.onPrepared(0, subtitle_title_list);
                } else {
                    media_time_provider.onPrepared(-1, null);
                }
            }else{
                media_time_provider.onPrepared(-1, null);
            }
        }
    }

    /**
     * setCorrection replaces the offset, addCorrection and subCorrection shift it, and
     * resetCorrection returns it to 0; each change applies from the next lookup.
     */
    public void setCorrection(int correction) {
        added_correction = correction;
    }

    public void addCorrection(int correction) {
        added_correction += correction;
    }

    public void subCorrection(int correction) {
        added_correction -= correction;
    }

    public void resetCorrection() {
        added_correction = 0;
    }

    /**
     * MSG_CHANGE_LANG re-shows the cue at last_cue_index from the new track, and reserved_sync
     * holds back time events until that message has run.
     */
    public void refreshSubtitles(int index) {

        current_subtitles_index = index;
        handler.removeMessages(MSG_CHANGE_LANG);
        handler.sendEmptyMessage(MSG_CHANGE_LANG);
        reserved_sync = true;
    }

    public void refreshSubtitlesReserved(int index) {

        current_subtitles_index = index;
        // Restores the index saved by getSyncIndex2, which setTimeProvider's reset to -1 does not
        // clear, so the switch can still re-show a cue.
        last_cue_index = RESERVED_LAST_CUE_INDEX;
        handler.removeMessages(MSG_CHANGE_LANG);
        handler.sendEmptyMessage(MSG_CHANGE_LANG);
        reserved_sync = true;
    }

    @Override
    public void onTimedEvent(int index, long time) {

        current_subtitles_index = index;
        // At most one time lookup is pending; events arriving meanwhile are dropped rather than
        // queued.
        if(!reserved_sync){

            handler.removeMessages(MSG_TIME);
            Message msg = handler.obtainMessage(MSG_TIME);
            msg.arg1 = index;

            Bundle b = new Bundle();
            b.putLong(KEY_SYNC_TIME, time);

            msg.setData(b);
            // The time is taken now but looked up SYNC_CORRECTION later, and getSyncData2 adds
            // that same amount to it.
            handler.sendMessageDelayed(msg, SYNC_CORRECTION);
            reserved_sync = true;
        }
    }

    @Override
    public void onSeek(long time) {
        handler.removeMessages(MSG_SEEK);
        // arg1 carries the selected subtitle index for the seek lookup.
        Message msg = handler.obtainMessage(MSG_SEEK);
        msg.arg1 = current_subtitles_index;
        Bundle b = new Bundle();
        b.putLong(KEY_SYNC_TIME, time);
        msg.setData(b);
        handler.sendMessage(msg);
    }

    @Override
    public void onStop() {
        if (handler != null) {
            // Drops every pending lookup and clears reserved_sync so time events are accepted
            // after a restart.
            handler.removeMessages(MSG_TIME);
            handler.removeMessages(MSG_SEEK);
            handler.removeMessages(MSG_CHANGE_LANG);
        }
        reserved_sync = false;
        if(media_time_provider != null){
            media_time_provider = null;
        }
    }

    private static class TrackHandler extends WeakHandler<MediaTimeTrack> {

        public TrackHandler(MediaTimeTrack object) {
            super(object);
        }


        @Override
        public void handleMessage(Message msg) {
            MediaTimeTrack object = getOwner();

            switch (msg.what) {
            case MSG_TIME:
                if (object.media_time_provider != null) {
                    SubtitlesCue cue = object.getSyncData2(msg.arg1, msg.getData().getLong(KEY_SYNC_TIME));
                    if (cue != null) {
                        object.media_time_provider.onData(cue);
                    }
                }

                // Cleared even when there is no provider or no new cue, so the next time event is
                // accepted; MSG_SEEK never touches this flag.
                object.reserved_sync = false;
                break;

            case MSG_SEEK:
                if (object.media_time_provider != null) {

                    SubtitlesCue cue = object.getSyncData2(msg.arg1, msg.getData().getLong(KEY_SYNC_TIME));
                    if (cue != null) {
                        object.media_time_provider.onData(cue);
                    }
                }
                break;

            case MSG_CHANGE_LANG:

                // no cue has been shown yet right after a provider change
                if (object.media_time_provider != null && object.last_cue_index > -1
                        && object.last_cue_index < object.subtitle_list.get(object.current_subtitles_index).size()) {
                    // Uses the cue index from the previous track. It is skipped if the new track
                    // has fewer cues.
                    SubtitlesCue cue = object.subtitle_list.get(object.current_subtitles_index).getCues().get(object.last_cue_index);
                    if (cue != null) {
                        object.media_time_provider.onData(cue);
                    }
                }

                object.reserved_sync = false;
                break;
            }
        }
    }

}
