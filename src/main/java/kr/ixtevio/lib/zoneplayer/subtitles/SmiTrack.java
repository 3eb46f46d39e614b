/*
 * Loads SAMI (.smi) subtitles into a list of cues and, driven by a MediaTimeProvider, hands the
 * cue for the current playback time back to that provider. initialize reads the file, fills
 * listSmi and then calls onPrepared on the provider given earlier through setTimeProvider, so the
 * provider must be set first. Playback callbacks (onTimedEvent, onSeek) post messages to
 * TrackHandler, which finds the cue through getSyncData and getSyncIndex and passes it to onData.
 * mReservedSyncData throttles timed lookups and mLastSmiIndex stops the last cue sent from being
 * sent again; onStop cancels queued messages and detaches the provider.
 */
package kr.ixtevio.lib.zoneplayer.subtitles;

import android.os.Bundle;
import android.os.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.data.SubtitlesData;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.util.WeakHandler;

public class SmiTrack implements MediaTimeProvider.OnMediaTimeListener {

    /**
     * Bundle key under which onTimedEvent and onSeek pass the playback time to TrackHandler.
     */
    private static final String KEY_SYNC_TIME = "time";

    /**
     * Used twice: as the delay before a timed lookup runs, and as the amount added to the lookup
     * time, so the chosen cue matches when the delayed message is handled rather than when it was
     * posted.
     */
    public static final long SYNC_CORRECTION = 500;

    private static final int MSG_TIME = 1001;

    private static final int MSG_SEEK = 1002;

    /**
     * Parsed cues in file order; getSyncIndex binary-searches this list, so it must be ascending
     * by start time.
     */
    private ArrayList<SmiData> listSmi = new ArrayList<SmiData>();

    private MediaTimeProvider mTimeProvider;

    private TrackHandler handler = new TrackHandler(this);

    /**
     * Runs lookups on the handler's thread and reaches the track through WeakHandler. MSG_SEEK
     * leaves mReservedSyncData alone, so a seek does not disturb a timed lookup that is already
     * queued.
     */
    private static class TrackHandler extends WeakHandler<SmiTrack> {

        public TrackHandler(SmiTrack track) {
            super(track);
        }

        @Override
        public void handleMessage(Message msg) {
            SmiTrack track = getOwner();
            switch (msg.what)            {
                case MSG_TIME:
                    if (track.mTimeProvider != null) {
                        SmiData data = track.getSyncData(msg.getData().getLong(KEY_SYNC_TIME));
                        if (data != null) {
                            track.mTimeProvider.onData(data);
                        }
                    }

                    // Cleared even when no provider is set or no new cue is found; otherwise
                    // onTimedEvent would never post again.
                    track.mReservedSyncData = false;
                    break;
                case MSG_SEEK:
                    if (track.mTimeProvider != null) {
                        SmiData data = track.getSyncData(msg.getData().getLong(KEY_SYNC_TIME));
                        if (data != null) {
                            track.mTimeProvider.onData(data);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * True while a MSG_TIME is queued; onTimedEvent ignores events until TrackHandler clears it.
     */
    private boolean mReservedSyncData;

    /**
     * Index of the cue last returned by the search, starting at 0; getSyncIndex returns -1 when it
     * finds this index again, so each cue is sent once.
     */
    private int mLastSmiIndex;

    /**
     * User offset added to the lookup time; positive values make cues appear earlier.
     */
    private int mCorrection;

    private boolean mUseSmi = false;

    /**
     * Moves notifications from the previous provider to the new one. Passing the current provider
     * does nothing, and passing null only cancels the old one. Font settings are handed to
     * scheduleUpdate.
     */
    public void setTimeProvider(MediaTimeProvider timeProvider, final String fontFamily,
                                final String fontSize, final String fontColor) {
        if (mTimeProvider == timeProvider) {
            return;
        }
        if (mTimeProvider != null) {
            mTimeProvider.cancelNotifications(this);
        }
        mTimeProvider = timeProvider;
        if (mTimeProvider != null) {
            mTimeProvider.scheduleUpdate(this, fontFamily, fontSize, fontColor);
        }
    }

    /**
     * Binary search for the cue whose span [start, next start) holds timeUs; the last cue covers
     * everything from its start on. With starts 1000, 5000, 9000: t=6000 gives mid=1 and
     * 5000<=6000<9000, so 1; t=12000 moves lo to 2, and mid=2 is the last index, so 2. Returns -1
     * when the found index equals mLastSmiIndex.
     */
    private int getSyncIndex(long timeUs) {
        int icn1 = 0;
        // The upper bound starts at size rather than size-1 so that mid can reach the last index,
        // which the branch that needs no next cue handles.
        int icn2 = listSmi.size();

        while (icn1 <= icn2) {

            int icn = (icn1 + icn2) / 2;

            if (icn < listSmi.size() - 1) {

                if (listSmi.get(icn).getTime() <= timeUs && timeUs < listSmi.get(icn + 1).getTime()) {
                    if (mLastSmiIndex == icn) return -1;
                    else {
                        mLastSmiIndex = icn;
                        return icn;
                    }
                }

                else if (listSmi.get(0).getTime() < 1000 && timeUs < 1000) {
                    // Near the start (first cue and time both below 1000) cue 0 is returned
                    // directly, with no repeat check and no update of mLastSmiIndex.
                    return 0;
                }

                else if (timeUs > listSmi.get(icn + 1).getTime()) {
                    // Time is past the next cue's start, so the search continues in the upper
                    // half.
                    icn1 = icn + 1;
                }

                else {
                    icn2 = icn - 1;
                }
            }

            else {

                // mid is at the last index, so the last cue applies with no upper bound.
                if (mLastSmiIndex == icn) return -1;
                else {
                    mLastSmiIndex = icn;
                    return icn;
                }

            }
        }

        // The search ends without a match when the time is before the first cue. Within 3000 of
        // that cue's start, cue 0 is still returned: first cue 1000 and t=200 gives 200 > -2000,
        // so 0. Earlier times give -1.
        if (timeUs > listSmi.get(0).getTime() - 3000) return 0;

        return -1;
    }

    private SmiData getSyncData(long timeUs) {
        // Adds SYNC_CORRECTION to make up for the delay in onTimedEvent, plus the user offset. An
        // event at 4600 with no offset is looked up at 5100 and selects a cue that starts at 5000.
        timeUs += SYNC_CORRECTION + mCorrection;

        int syncIndex = getSyncIndex(timeUs);
        if (syncIndex > -1)  return listSmi.get(syncIndex);
        else return null;
    }

    @Override
    public void initialize(String mediaFilePath, String encode) {
        if (mediaFilePath == null) return;

        if (mediaFilePath.startsWith("file://")) {
            mediaFilePath = mediaFilePath.substring(7, mediaFilePath.length());
        }

        String decodedFileName = null;
        try {
            decodedFileName = URLDecoder.decode(mediaFilePath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String smiFilePath = null;
        if (decodedFileName != null) {
            int dotIndex = decodedFileName.lastIndexOf(".");
            smiFilePath = (dotIndex >= 0 ? decodedFileName.substring(0, dotIndex) : decodedFileName) + ".smi";
        }

        File sub = null;
        if (smiFilePath != null) sub = new File(smiFilePath);

        // Without a readable file the track is marked unused and onPrepared is not called.
        if (sub == null || !sub.isFile() || !sub.canRead()) {
            mUseSmi = false;
            return;
        }

        mUseSmi = true;

        BufferedReader is;

        try {
            // Charset order: the caller's encode, else what Lib.getFileEncoding reports, else
            // EUC-KR. If the name is unsupported, EUC-KR is tried instead.
            if (StringUtil.isNotBlank(encode)) {
                is = new BufferedReader(new InputStreamReader(
                        new FileInputStream(new File(sub.toString())), encode));
            } else {
                String enc = Lib.getFileEncoding(sub);
                if (StringUtil.isBlank(enc)) enc = "EUC-KR";
                is = new BufferedReader(new InputStreamReader(
                        new FileInputStream(new File(sub.toString())), enc));
            }
        } catch (UnsupportedEncodingException e) {
            try {
                is = new BufferedReader(new InputStreamReader(
                        new FileInputStream(new File(sub.toString())), "EUC-KR"));
            } catch (FileNotFoundException | UnsupportedEncodingException e1) {
                return;
            }
        } catch (FileNotFoundException e) {
            return;
        }

        String str_old;

        // smiStart of -1 means no cue is open yet. Each cue is added only when the next <SYNC>
        // line or </BODY> closes it. Entries are appended to listSmi, which this method does not
        // clear.
        long smiStart = -1;
        boolean body = false;

        String smiTime = null;

        try {
            while (true) {
                str_old = is.readLine();
                if (str_old != null) {
                    if (str_old.contains("<SYNC")) {

                        if (smiStart != - 1) {
                            listSmi.add(new SmiData(smiStart, smiTime));
                        }

                        // The start time is the text between the line's first '=' and first '>'.
                        // <SYNC Start=1000><P Class=KRCC>Hi gives 1000. Text that is not a number
                        // throws NumberFormatException and ends parsing.
                        smiStart = Integer.parseInt(
                                str_old.substring(
                                        (str_old.indexOf("=") + 1),
                                        str_old.indexOf(">")));

                        // The cue text is whatever follows the first two '>' characters: Hi in the
                        // example above. Later lines are joined on without a separator while body
                        // is true.
                        smiTime = str_old.substring(str_old.indexOf(">") + 1, str_old.length());
                        smiTime = smiTime.substring(smiTime.indexOf(">") + 1, smiTime.length());

                        body = true;
                    } else if (str_old.contains("</BODY>")) {
                        if (smiStart != - 1) {
                            listSmi.add(new SmiData(smiStart, smiTime));
                        }
                        break;
                    } else {
                        if (body) smiTime += str_old;
                    }

                } else {
                    break;
                }
            }

            is.close();
        } catch (NumberFormatException | IOException e) {
            // A parse or read error returns before onPrepared, and the cues added so far are kept.
            return;
        }

        // mTimeProvider is used here without a null check, so setTimeProvider must have supplied
        // one before initialize.
        mTimeProvider.onPrepared(0);
    }

    @Override
    public void initialize(ArrayList<SubtitlesData> mSubtitles) {

    }

    /**
     * Loads the subtitle file at path directly; lang is only checked for null. Parsing matches the
     * media-path initialize, except that the default and fallback charset is UTF-8.
     */
    @Override
    public void initialize(String lang, String path, String encode) {
        if (lang == null) return;

        File sub = new File(path);

        if (!sub.isFile() || !sub.canRead()) {
            mUseSmi = false;
            return;
        }

        mUseSmi = true;

        BufferedReader is;

        try {
            if (StringUtil.isNotBlank(encode)) {
                is = new BufferedReader(new InputStreamReader(
                        new FileInputStream(new File(sub.toString())), encode));
            } else {
                String enc = Lib.getFileEncoding(sub);
                if (StringUtil.isBlank(enc)) enc = "UTF-8";
                is = new BufferedReader(new InputStreamReader(
                        new FileInputStream(new File(sub.toString())), enc));
            }
        } catch (UnsupportedEncodingException e) {
            try {
                is = new BufferedReader(new InputStreamReader(
                        new FileInputStream(new File(sub.toString())), "UTF-8"));
            } catch (FileNotFoundException | UnsupportedEncodingException e1) {
                return;
            }
        } catch (FileNotFoundException e) {
            return;
        }

        String str_old;

        long smiStart = -1;
        boolean body = false;

        String smiTime = null;

        try {
            while (true) {
                str_old = is.readLine();
                if (str_old != null) {
                    if (str_old.contains("<SYNC")) {

                        if (smiStart != - 1) {
                            listSmi.add(new SmiData(smiStart, smiTime));
                        }

                        smiStart = Integer.parseInt(
                                str_old.substring(
                                    (str_old.indexOf("=") + 1),
                                    str_old.indexOf(">")));

                        smiTime = str_old.substring(str_old.indexOf(">") + 1, str_old.length());
                        smiTime = smiTime.substring(smiTime.indexOf(">") + 1, smiTime.length());

                        body = true;
                    } else if (str_old.contains("</BODY>")) {
                        if (smiStart != - 1) {
                            listSmi.add(new SmiData(smiStart, smiTime));
                        }
                        break;
                    } else {
                        if (body) smiTime += str_old;
                    }

                } else {
                    break;
                }
            }

            is.close();
        } catch (NumberFormatException | IOException e) {
            return;
        }

        mTimeProvider.onPrepared(0);
    }

    /**
     * Replaces the offset, which addCorrection and subCorrection adjust. After
     * addCorrection(1000), time 4000 is looked up at 4000+500+1000 = 5500.
     */
    public void setCorrection(int correction) {
        mCorrection = correction;
    }

    public void addCorrection(int correction) {
        mCorrection += correction;
    }

    public void subCorrection(int correction) {
        mCorrection -= correction;
    }

    public void resetCorrection() {
        mCorrection = 0;
    }

    public boolean isUseSmi() {
        return mUseSmi;
    }

    /**
     * Keeps at most one delayed MSG_TIME in the queue. While one waits, later events are dropped,
     * so lookups run about once per SYNC_CORRECTION, using the time of the first event in each
     * window.
     */
    @Override
    public void onTimedEvent(long timeUs) {
        if (!mReservedSyncData) {
            handler.removeMessages(MSG_TIME);
            Message msg = handler.obtainMessage(MSG_TIME);
            Bundle bundle = new Bundle();
            bundle.putLong(KEY_SYNC_TIME, timeUs);
            msg.setData(bundle);
            handler.sendMessageDelayed(msg, SYNC_CORRECTION);
            mReservedSyncData = true;
        }
    }

    /**
     * Looks up the cue right after a seek; a seek still waiting in the queue is replaced by this
     * one.
     */
    @Override
    public void onSeek(long timeUs) {
        handler.removeMessages(MSG_SEEK);
        Message msg = handler.obtainMessage(MSG_SEEK);
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_SYNC_TIME, timeUs);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Cancels queued lookups and detaches the provider, and resets the flag so a later
     * onTimedEvent can post again. Unlike setTimeProvider, it does not call cancelNotifications.
     */
    @Override
    public void onStop() {
        if (handler != null) {
            handler.removeMessages(MSG_TIME);
            handler.removeMessages(MSG_SEEK);
        }
        mReservedSyncData = false;

        if (mTimeProvider != null) mTimeProvider = null;
    }

    @Override
    public void onTimedEvent(int contId, long timeUs) {

    }
}
