/*
 * Loads SMI subtitle files into lists of timed SmiData cues and sends the cue that matches the
 * playback position back to a MediaTimeProvider. One of the initialize overloads fills mListSMI
 * with one list per file and reports the outcome through onPrepared. After that, the provider's
 * time and seek callbacks post messages to a TrackHandler. The handler runs a binary search over
 * the selected list and passes any new cue to onData. The flag mReservedSyncData and the index
 * mLastSmiIndex are shared between the callbacks and the handler, so that at most one time lookup
 * is pending and the same cue is not sent twice in a row.
 */
package kr.ixtevio.lib.zoneplayer.subtitles;

import android.os.Bundle;
import android.os.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.data.SubtitlesData;
import kr.ixtevio.lib.zoneplayer.subtitles2.model.SubtitlesParsingException;
import kr.ixtevio.lib.zoneplayer.subtitles2.vtt.VttObject;
import kr.ixtevio.lib.zoneplayer.subtitles2.vtt.VttParser;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.util.WeakHandler;

/**
 * Without a provider set, initialize still parses but reports nothing, and the handler sends no
 * cues.
 */
public class MultiSmiTrack implements MediaTimeProvider.OnMediaTimeListener {

    /**
     * Used twice: as the delay of each MSG_TIME message and as a forward offset added to every
     * lookup time in getSyncData.
     */
    public static final long    SYNC_CORRECTION = 500;

    private static final String KEY_SYNC_TIME   = "time";
    private static final String KEY_SYNC_INDEX  = "index";

    private static final int    MSG_TIME        = 1001;
    private static final int    MSG_SEEK        = 1002;
    private static final int    MSG_CHANGE_LANG = 1003;

    /**
     * Cue buffer filled by the two single-file initialize overloads and then appended to mListSMI;
     * the list initializer uses a local list per file instead.
     */
    private ArrayList<SmiData>  mListSingleSMI  = new ArrayList<>();

    /**
     * One cue list per loaded file, each in file order. getSyncIndex binary-searches these lists,
     * so cue start times must already be ascending; parsing never sorts them. In the list
     * initializer, the position of a list equals the subtitlesID given to its entry.
     */
    private ArrayList<ArrayList<SmiData>> mListSMI = new ArrayList<>();

    private boolean             mUseSmi;
    /**
     * True while a MSG_TIME or MSG_CHANGE_LANG message is pending; onTimedEvent posts nothing
     * while it is set, and the handler clears it.
     */
    private boolean             mReservedSyncData;

    /**
     * Offset added to each lookup time by getSyncData; positive values make cues show earlier.
     */
    private int                 mCorrection;
    /**
     * Index of the cue last returned by getSyncIndex, shared by all lists and starting at 0. It
     * suppresses repeats, and MSG_CHANGE_LANG uses it to pick the matching cue in another list.
     */
    private int                 mLastSmiIndex;
    /**
     * Selected list in mListSMI. Set by refreshSubtitles and onTimedEvent(int, long), and read by
     * onSeek and MSG_CHANGE_LANG.
     */
    private int                 mCurrentSMIListIndex;


    private MediaTimeProvider   mTimeProvider;
    private TrackHandler        handler = new TrackHandler(this);

    /**
     * Passing the current provider again does nothing. Otherwise the old provider's notifications
     * for this track are cancelled before the new one is stored and scheduled with the player id,
     * title and link; null just detaches.
     */
    public void setTimeProvider(MediaTimeProvider timeProvider, String exPlayerID, String videoTitle, String videoLink) {
        if (mTimeProvider == timeProvider) {
            return;
        }
        if (mTimeProvider != null) {
            mTimeProvider.cancelNotifications(this);
        }
        mTimeProvider = timeProvider;
        if (mTimeProvider != null) {
            mTimeProvider.scheduleUpdate(this, exPlayerID, videoTitle, videoLink);
        }
    }

    /**
     * Same switch as the other overload, but schedules the new provider with the subtitle list.
     */
    public void setTimeProvider(MediaTimeProvider timeProvider, ArrayList<SubtitlesData> subtitlesList) {
        if (mTimeProvider == timeProvider) {
            return;
        }
        if (mTimeProvider != null) {
            mTimeProvider.cancelNotifications(this);
        }
        mTimeProvider = timeProvider;
        if (mTimeProvider != null) {
            mTimeProvider.scheduleUpdate(this, subtitlesList);
        }
    }

    /**
     * Returns the index of the cue whose span holds mTime, or -1 when nothing new should be shown.
     * A hit on the same index as mLastSmiIndex returns -1, so a cue is reported once until another
     * cue is hit. high starts at size, and any middle at or past the last index takes the else
     * branch and returns the last cue. Times after the last start therefore map to that cue, and a
     * single-cue list always takes that branch.
     */
    private int getSyncIndex(int smiListIndex, long mTime) {
        if (mListSMI.get(smiListIndex).isEmpty()) {
            return -1;
        }

        // Example with starts 5000, 8000, 12000: mTime 9000 gives middle 1, and 8000 <= 9000 <
        // 12000 returns 1. mTime 13000 moves low to 2, then middle 2 is the last index and returns
        // 2.
        int low     = 0;
        int high    = mListSMI.get(smiListIndex).size();

        while (low <= high) {
            int middle = (low + high) / 2;

            if (middle < mListSMI.get(smiListIndex).size() - 1) {
                if (mListSMI.get(smiListIndex).get(middle).getTime() <= mTime && mTime < mListSMI.get(smiListIndex).get(middle + 1).getTime()) {
                    if (mLastSmiIndex == middle) {
                        return -1;
                    } else {
                        mLastSmiIndex = middle;
                        return middle;
                    }
                } else if (mListSMI.get(smiListIndex).get(0).getTime() < 1000 && (mTime < 1000)) {

                    // When the first cue starts before 1000 and mTime is under 1000, cue 0 is
                    // returned without updating mLastSmiIndex or checking for repeats.
                    return 0;
                } else if (mTime > mListSMI.get(smiListIndex).get(middle + 1).getTime()) {
                    // mTime is past the next cue's start, so the match lies right of middle.
                    low = middle + 1;
                } else {
                    high = middle - 1;
                }
            } else {
                if (mLastSmiIndex == middle) {
                    return -1;
                } else {
                    mLastSmiIndex = middle;
                    return middle;
                }
            }
        }

        // Reached when the search runs out, as when mTime precedes the first cue. Up to 3000
        // before that cue it is still returned early, again bypassing mLastSmiIndex. Example:
        // first start 5000, mTime 2500 gives 0; mTime 1500 gives -1.
        if (mTime > mListSMI.get(smiListIndex).get(0).getTime() - 3000) {
            return 0;
        }

        return -1;
    }

    /**
     * Shifts the time by mCorrection and SYNC_CORRECTION before the search. Example: time 9000
     * with mCorrection 1000 is searched as 10500. Returns null when getSyncIndex gives -1, which
     * callers treat as nothing to send.
     */
    private SmiData getSyncData(int smiListIndex, long mTime) {
        int index = getSyncIndex( smiListIndex, mTime + mCorrection + SYNC_CORRECTION);

        if (index > -1) {
            return mListSMI.get(smiListIndex).get(index);
        }

        return null;
    }

    /**
     * Reads a WebVTT file with VttParser, using UTF-8 when no charset is given; any open, parse or
     * read error is printed and leaves vttObject null.
     */
    private void initializeVtt(String path, String charSetName) {
        if (StringUtil.isBlank(charSetName)) {
            charSetName="UTF-8";
        }

        VttObject vttObject = null;
        try {
            InputStream inputStream = new FileInputStream(path);
            VttParser vttParser = new VttParser(charSetName);
            vttObject = vttParser.parse(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (SubtitlesParsingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(vttObject != null) {
            Lib.log(vttObject.toString());
        }
    }

    /**
     * Looks for a .smi file beside the video named by videoLink and parses it into one cue list. A
     * missing or unreadable file sets mUseSmi false and reports onPrepared(-1), and a parsed file
     * reports onPrepared(0). Errors while opening or parsing return with no onPrepared call at
     * all.
     */
    @Override
    public void initialize(String videoLink,String charSetName) {
        if (videoLink == null) {
            return;
        }

        if (videoLink.startsWith("file://")) {
            videoLink = videoLink.substring(7, videoLink.length());
        }

        //한글 경로도 읽을 수 있도록 디코딩
        try {
            // URLDecoder also turns each + into a space. If decoding fails, videoLink becomes null
            // and the method reports onPrepared(-1) below.
            videoLink = URLDecoder.decode(videoLink, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            videoLink = null;
        }

        String strFile      = null;

        if (videoLink != null && videoLink.lastIndexOf(".") > -1) {
            // Swaps the video extension for .smi. Example: /x/movie.mp4 becomes /x/movie.smi. A
            // path with no dot gets no subtitle file.
            strFile     = videoLink.substring(0, videoLink.lastIndexOf(".")) + ".smi";
        }

        File smiFile        = null;

        if (strFile != null) {
            smiFile         = new File(strFile);
        }

        if (smiFile == null || !smiFile.isFile() || !smiFile.canRead()) {
            mUseSmi         = false;

            if (mTimeProvider != null) {
                mTimeProvider.onPrepared(-1);
            }
            return;
        }

        mUseSmi             = true;

        BufferedReader in;

        try {
            // An explicit charset wins; otherwise Lib.getFileEncoding is asked, with EUC-KR used
            // when it returns blank. An unsupported charset name retries the open with EUC-KR.
            if (StringUtil.isNotBlank(charSetName)) {
                in      = new BufferedReader(new InputStreamReader(new FileInputStream(new File(smiFile.toString())), charSetName));
            } else {

                String encodingType = Lib.getFileEncoding(smiFile);

                if(StringUtil.isBlank(encodingType)) {
                    encodingType    = "EUC-KR";
                }

                in = new BufferedReader(new InputStreamReader(new FileInputStream(new File(smiFile.toString())), encodingType));
            }
        } catch (UnsupportedEncodingException e1) {
            try {
                in = new BufferedReader(new InputStreamReader(new FileInputStream(new File(smiFile.toString())), "EUC-KR"));
            } catch (FileNotFoundException e) {
                return;
            } catch (UnsupportedEncodingException e) {
                return;
            }
        } catch (FileNotFoundException e) {
            return;
        }

        // Parse state: the start time of the cue being built (-1 until the first SYNC), its text,
        // and whether any SYNC has been seen so that later lines are appended.
        long        mTrackTime = -1;
        String      mCaption = null;
        boolean     isAddedCaption = false;

        try {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                // Each SYNC line first stores the cue being built, then starts a new one. The
                // start value is read between the first '=' and the first '>'. Example: <SYNC
                // Start=1000><P Class=KRCC>Hi gives time 1000, and the text after the next '>'
                // gives caption Hi.
                if (line.contains("<SYNC")) {
                    if (mTrackTime != -1) {
                        mListSingleSMI.add(new SmiData(mTrackTime, mCaption));
                    }

                    int start       = Integer.parseInt(line.substring(line.indexOf("=") + 1, line.indexOf(">")));
                    String tmpCap   = line.substring(line.indexOf(">") + 1, line.length());

                    mTrackTime      = start;
                    mCaption        = tmpCap.substring(tmpCap.indexOf(">") + 1, tmpCap.length());

                    isAddedCaption  = true;
                    continue;
                }
                // The closing body tag flushes the last cue and ends reading, so lines after it
                // are ignored. A file without this tag never stores its last cue.
                if (line.contains("</BODY>")) {
                    if (mTrackTime != -1) {
                        mListSingleSMI.add(new SmiData(mTrackTime, mCaption));
                    }

                    break;
                }
                if (isAddedCaption) {
                    // Continuation lines are joined with no separator, so Hi followed by a line
                    // <br>there becomes Hi<br>there.
                    mCaption        = mCaption + line;
                }
            }
            in.close();
        } catch (NumberFormatException e) {
            return;
        } catch (IOException e) {
            return;
        }

        // Adds the shared buffer as the next list, so this file's cues land at the end of
        // mListSMI.
        mListSMI.add(mListSingleSMI);

        if (mTimeProvider != null) {
            mTimeProvider.onPrepared(0);
        }
    }

    /**
     * Parses the .smi file at smiRealPath like the video-link overload, with two differences:
     * UTF-8 is the fallback encoding instead of EUC-KR, and lines holding Name: are skipped.
     * videoTitle is only checked for null.
     */
    @Override
    public void initialize(String videoTitle,String smiRealPath,String charSetName) {
        if (videoTitle == null) {
            return;
        }

        File smiFile        = new File(smiRealPath);


        if (!smiFile.isFile() || !smiFile.canRead()) {
            mUseSmi         = false;

            if (mTimeProvider != null) {
                mTimeProvider.onPrepared(-1);
            }
            return;
        }

        mUseSmi             = true;

        BufferedReader in;

        try {
            if (StringUtil.isNotBlank(charSetName)) {
                in      = new BufferedReader(new InputStreamReader(new FileInputStream(new File(smiFile.toString())), charSetName));
            } else {

                String encodingType = Lib.getFileEncoding(smiFile);

                if(StringUtil.isBlank(encodingType)) {
                    encodingType    = "UTF-8";
                }

                in = new BufferedReader(new InputStreamReader(new FileInputStream(new File(smiFile.toString())), encodingType));
            }
        } catch (UnsupportedEncodingException e1) {
            try {
                in = new BufferedReader(new InputStreamReader(new FileInputStream(new File(smiFile.toString())), "UTF-8"));
            } catch (FileNotFoundException e) {
                return;
            } catch (UnsupportedEncodingException e) {
                return;
            }
        } catch (FileNotFoundException e) {
            return;
        }

        long        mTrackTime      = -1;
        String      mCaption        = null;
        boolean     isAddedCaption  = false;

        try {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                // Lines containing Name: are dropped even after a SYNC, so they never become
                // caption text.
                if (line.contains("Name:")) {
                    continue;
                }
                if (line.contains("<SYNC")) {
                    if (mTrackTime!= -1){
                        mListSingleSMI.add(new SmiData(mTrackTime, mCaption));
                    }

                    int start       = Integer.parseInt(line.substring(line.indexOf("=") + 1, line.indexOf(">")));
                    String tmpCap   = line.substring(line.indexOf(">") + 1, line.length());

                    mTrackTime      = start;
                    mCaption        = tmpCap.substring(tmpCap.indexOf(">") + 1, tmpCap.length());

                    isAddedCaption  = true;
                    continue;
                }
                if (line.contains("</BODY>")) {
                    if (mTrackTime != -1) {
                        mListSingleSMI.add(new SmiData(mTrackTime, mCaption));
                    }

                    break;
                }
                if (isAddedCaption) {
                    mCaption        = mCaption + line;
                }
            }
            in.close();
        } catch (NumberFormatException e) {
            return;
        } catch (IOException e) {
            return;
        }

        mListSMI.add(mListSingleSMI);

        if (mTimeProvider != null) {
            mTimeProvider.onPrepared(0);
        }
    }

    /**
     * Builds one cue list per SubtitlesData entry and reports the usable entries through
     * onPrepared with the list. Each SMI entry, readable or not, gets a list (empty if unreadable)
     * and a subtitlesID equal to that list's index in mListSMI, which later serves as the selected
     * list index. WebVTT entries are only passed to initializeVtt, so they get no list and no ID
     * and do not shift the numbering.
     */
    @Override
    public void initialize(ArrayList<SubtitlesData> subtitlesList) {
        ArrayList<SubtitlesData> tempSubtitlesList = new ArrayList<>();
        int listIndex = 0;
        for(SubtitlesData data : subtitlesList) {
            // A fresh list per entry, shadowing the field, so each file's cues stay separate.
            ArrayList<SmiData> mListSingleSMI  = new ArrayList<>();

            // 자막이 vtt일 경우 따로 처리
            if(StringUtil.equals(StringUtil.getExtension(data.subtitlesPath).toLowerCase(),"vtt")) {
                initializeVtt(data.subtitlesPath, data.subtitlesCharSet);
                continue;
            }

            File smiFile        = new File(data.subtitlesPath);

            if (!smiFile.isFile() || !smiFile.canRead()) {
                // mUseSmi ends up reflecting only the last non-VTT entry.
                mUseSmi         = false;
            } else {
                mUseSmi = true;

                BufferedReader in;

                try {
                    // No encoding detection here: a blank or unsupported charset falls back to
                    // UTF-8. An open failure returns from the whole method, skipping later entries
                    // and onPrepared.
                    if (StringUtil.isNotBlank(data.subtitlesCharSet)) {
                        in = new BufferedReader(new InputStreamReader(new FileInputStream(new File(smiFile.toString())), data.subtitlesCharSet));
                    } else {
                        in = new BufferedReader(new InputStreamReader(new FileInputStream(new File(smiFile.toString())), "UTF-8"));
                    }
                } catch (UnsupportedEncodingException e1) {
                    try {
                        in = new BufferedReader(new InputStreamReader(new FileInputStream(new File(smiFile.toString())), "UTF-8"));
                    } catch (FileNotFoundException e) {
                        return;
                    } catch (UnsupportedEncodingException e) {
                        return;
                    }
                } catch (FileNotFoundException e) {
                    return;
                }

                long mTrackTime = -1;
                String mCaption = null;
                boolean isAddedCaption = false;

                try {
                    for (String line = in.readLine(); line != null; line = in.readLine()) {
                        // Takes the title between Name: and the first ';'. Example: .KRCC {
                        // Name:Korean; } sets subtitlesTitle to Korean. When several lines hold
                        // Name:, the last one wins.
                        if (line.contains("Name:")) {
                            int start3 = line.indexOf("Name:");
                            int end2 = line.indexOf(";");

                            String strTitle = line.substring(start3 + 5, end2);

                            data.subtitlesTitle = strTitle;
                            continue;
                        }
                        if (line.contains("<SYNC")) {
                            if (mTrackTime != -1) {

                                mListSingleSMI.add(new SmiData(mTrackTime, mCaption));
                            }

                            int start = Integer.parseInt(line.substring(line.indexOf("=") + 1, line.indexOf(">")));
                            String tmpCap = line.substring(line.indexOf(">") + 1, line.length());

                            mTrackTime = start;
                            mCaption = tmpCap.substring(tmpCap.indexOf(">") + 1, tmpCap.length());

                            isAddedCaption = true;
                            continue;
                        }
                        if (line.contains("</BODY>")) {
                            if (mTrackTime != -1) {
                                mListSingleSMI.add(new SmiData(mTrackTime, mCaption));
                            }
                            break;
                        }
                        if (isAddedCaption) {
                            mCaption = mCaption + line;
                        }
                    }
                    in.close();
                } catch (NumberFormatException e) {
                    // Cues read before the malformed line are kept.
                    e.printStackTrace();
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                } catch (IOException e) {
                    // A read failure returns from the whole method, so neither this entry nor
                    // later ones are added, and onPrepared is not called.
                    return;
                }
            }

            mListSMI.add(mListSingleSMI);

            // listIndex counts only added lists, so it matches the position just used in mListSMI.
            data.subtitlesID = listIndex;
            tempSubtitlesList.add(data);
            listIndex++;
        }

        if (mTimeProvider != null) {
            // Reports 0 when at least one SMI entry was added; otherwise -1 with the empty list.
            if(tempSubtitlesList.size() > 0 ) {
                mTimeProvider.onPrepared(0, tempSubtitlesList);
            } else {
                mTimeProvider.onPrepared(-1,tempSubtitlesList);
            }
        }
    }

    /**
     * Sets the absolute offset in the same units as cue times. The methods below change it
     * relative to its current value or reset it to 0.
     */
    public void setCorrection(int milliseconds) {
        mCorrection = milliseconds;
    }

    public void addCorrection(int milliseconds) {
        mCorrection += milliseconds;
    }

    public void subCorrection(int milliseconds) {
        mCorrection -= milliseconds;
    }

    public void resetCorrection() {
        mCorrection = 0;
    }

    /**
     * Reflects the most recent initialize call that checked a file.
     */
    public boolean isUseSmi() {
        return mUseSmi;
    }

    /**
     * Switches lists and asks the handler to resend the cue at mLastSmiIndex from the new list.
     * Any pending language change is replaced. Setting mReservedSyncData makes onTimedEvent skip
     * posting until the handler clears it.
     */
    public void refreshSubtitles(int selectSmiIndex) {
        mCurrentSMIListIndex = selectSmiIndex;
        handler.removeMessages(MSG_CHANGE_LANG);
        handler.sendEmptyMessage(MSG_CHANGE_LANG);
        mReservedSyncData = true;
    }

    /**
     * Throttles time updates. If no lookup is pending, it replaces any queued MSG_TIME with one
     * carrying timeUs, delayed by SYNC_CORRECTION, and sets the flag; events arriving before that
     * message runs are dropped. arg1 stays 0, so this overload always searches the first list.
     * Example: an event at 9000 runs about 500 later and is searched as 9500 plus mCorrection.
     */
    @Override
    public void onTimedEvent(long timeUs) {
        if (!mReservedSyncData) {
            handler.removeMessages(MSG_TIME);

            Message msg     = handler.obtainMessage(MSG_TIME);
            Bundle bundle   = new Bundle();

            bundle.putLong(KEY_SYNC_TIME, timeUs);

            msg.setData(bundle);

            handler.sendMessageDelayed(msg, SYNC_CORRECTION);

            mReservedSyncData = true;
        }
    }

    /**
     * Same throttling, but records selectSmiIndex as the current list even when the event is
     * dropped, and passes it as arg1 so the lookup uses that list.
     */
    @Override
    public void onTimedEvent(int selectSmiIndex,long timeUs) {
        mCurrentSMIListIndex = selectSmiIndex;
        if (!mReservedSyncData) {
            handler.removeMessages(MSG_TIME);

            Message msg         = handler.obtainMessage(MSG_TIME);
            msg.arg1            = selectSmiIndex;
            Bundle bundle       = new Bundle();

            bundle.putLong(KEY_SYNC_TIME, timeUs);

            msg.setData(bundle);

            handler.sendMessageDelayed(msg, SYNC_CORRECTION);

            mReservedSyncData   = true;
        }
    }

    @Override
    public void onSeek(long timeUs) {
        // Seeks are not throttled and run immediately. arg1 is the selected list.
        handler.removeMessages(MSG_SEEK);

        // A seek neither checks nor sets mReservedSyncData, and it replaces any earlier unhandled
        // MSG_SEEK; the lookup still goes through the repeat check in getSyncIndex.
        Message msg     = handler.obtainMessage(MSG_SEEK);
        msg.arg1        = mCurrentSMIListIndex;
        Bundle bundle   = new Bundle();

        bundle.putLong(KEY_SYNC_TIME, timeUs);

        msg.setData(bundle);

        handler.sendMessage(msg);
    }

    /**
     * Removes pending time and seek messages and clears the flag so the next event can post again;
     * a pending MSG_CHANGE_LANG stays queued. Dropping mTimeProvider stops onData calls, and a
     * later setTimeProvider with the same provider is no longer ignored.
     */
    @Override
    public void onStop() {
        if (handler != null) {
            handler.removeMessages(MSG_TIME);
            handler.removeMessages(MSG_SEEK);
            mReservedSyncData = false;
        }

        if (mTimeProvider != null) {
            mTimeProvider = null;
        }
    }

    /**
     * Static nested handler that reaches the track only through getOwner, and runs every lookup
     * and onData call from its message queue.
     */
    private static class TrackHandler extends WeakHandler<MultiSmiTrack> {
        public TrackHandler(MultiSmiTrack referencedObject) {
            super(referencedObject);
        }

        @Override
        public void handleMessage(Message msg) {
            MultiSmiTrack mSmiTrack = getOwner();
            switch (msg.what) {
                // Clears mReservedSyncData whether or not a cue was found or a provider is set,
                // which reopens onTimedEvent for the next update.
                case MSG_TIME:
                {
                    if (mSmiTrack.mTimeProvider != null) {
                        SmiData data = mSmiTrack.getSyncData(msg.arg1, msg.getData().getLong(KEY_SYNC_TIME));

                        if (data != null) {
                            Lib.log(data.getText());

                            mSmiTrack.mTimeProvider.onData(data);
                        }
                    }
                    mSmiTrack.mReservedSyncData = false;
                    break;
                }

                // Seek lookups leave mReservedSyncData untouched, so a pending MSG_TIME still
                // controls throttling.
                case MSG_SEEK:
                {
                    if (mSmiTrack.mTimeProvider != null) {
                        SmiData data = mSmiTrack.getSyncData(msg.arg1, msg.getData().getLong(KEY_SYNC_TIME));

                        if (data != null) {
                            mSmiTrack.mTimeProvider.onData(data);
                        }
                    }
                    break;
                }

                case MSG_CHANGE_LANG:
                {
                    // Takes the cue at the last sent position, but from the newly chosen list.
                    // No cue is sent when the last position is past the end of that list.
                    ArrayList<SmiData> list = mSmiTrack.mListSMI.get(mSmiTrack.mCurrentSMIListIndex);
                    SmiData data = mSmiTrack.mLastSmiIndex < list.size() ? list.get(mSmiTrack.mLastSmiIndex) : null;
                    if (mSmiTrack.mTimeProvider != null && data != null) {
                        Lib.log(data.getText());
                        mSmiTrack.mTimeProvider.onData(data);
                    }

                    // Clearing the flag set by refreshSubtitles lets time events post again.
                    mSmiTrack.mReservedSyncData = false;
                    break;
                }
            }
        }
    }
}
