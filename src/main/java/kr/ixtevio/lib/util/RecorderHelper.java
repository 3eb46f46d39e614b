package kr.ixtevio.lib.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

/**
 * MediaRecorder / MediaPlayer 를 이용한 녹음 및 재생 도우미
 */
@SuppressWarnings({"unused"})
public class RecorderHelper {

    private volatile static RecorderHelper instance;
    public static final int MODE_RECORD = 1;
    public static final int MODE_PLAY = 2;
    public static final int STATUS_ERROR = -1;
    public static final int STATUS_START = 11;
    public static final int STATUS_RESUME = 12;
    public static final int STATUS_PAUSE = 13;
    public static final int STATUS_STOP = 14;
    public static final int STATUS_PREPARED = 15;
    public static final int STATUS_COMPLETED = 16;

    Context context;
    private String recordFilePath;
    private int MAX_RECORDER_TIME = 10000;//10s
    private int MAX_RECORD_COUNT = 1;
    int base = 1;
    int updateMicStatusPeriod = 16;
    /**
     * 녹음
     */
    private MediaRecorder mediaRecorder;
    /**
     * 재생
     */
    private MediaPlayer mediaPlayer;
    /**
     * 녹음 음성 분할시 녹음 index
     */
    int recordIndex;
    /**
     * 녹음 음성 분할시 재생 index
     */
    int playIndex;

    Handler handler = new Handler(Looper.getMainLooper());

    private RecorderHelper() {
    }

    // Double-checked locking. The field is volatile so other threads never see a partly built
    // instance.
    public static RecorderHelper getInstance() {
        if (instance == null) {
            synchronized (RecorderHelper.class) {
                if (instance == null) {
                    instance = new RecorderHelper();
                    instance.recordIndex = 0;
                }
            }
        }
        return instance;
    }

    // Every call replaces the stored context, so the last caller's context is used for cache
    // paths.
    public static RecorderHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (RecorderHelper.class) {
                if (instance == null) {
                    instance = new RecorderHelper();
                }
            }
        }
        instance.context = context;
        return instance;
    }

    // Writes to the shared singleton and returns it so calls can be chained.
    public RecorderHelper setRecordFilePath(String filePath) {
        instance.recordFilePath = filePath;
        return instance;
    }

    public void startRecord() {
        try {
            File directory;
            //녹음정보
            File record;
            directory = new File(recordFilePath);
            record = directory;

            mediaRecorder = new MediaRecorder();
            //마이크에서 오디오 입력
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //음성이 저장될 출력 형식 지정
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            //오디오 인코딩할 때 사용되는 현재 사용 가능한 오디오 인코더 중 하나로 설정합니다
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            //출력 파일 설정
            mediaRecorder.setOutputFile(record.getAbsolutePath());
            /**
             * 준비,멤버 변수가 아닌 경우는 반드시 사용후에 meidaRecorderClient.release();를 해줘야함
             * 안그러면 Unexpected termination와 같은 native 에러 발생함(실행시 죽어버림)
             */
            mediaRecorder.prepare();
            mediaRecorder.start();//실질적 캡쳐 녹음 시작

            // 제한 시간이 지나면 녹음 중지
            CustomTimeOutRunnable stopRecorderRunnable = new CustomTimeOutRunnable(null);
            handler.removeCallbacks(stopRecorderRunnable);
            handler.postDelayed(stopRecorderRunnable, MAX_RECORDER_TIME);//지정된 시간이 지나면 CustomTimeOutRunnable 실행
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Starts a fresh take from segment 0 with a time limit in seconds. Any recorder still open is
    // stopped and released first, because only one MediaRecorder is kept in the field.
    public void startRecord(int MAX_RECORDER_TIME) {
        if(context == null)
            return;

        if (mediaRecorder != null)
            pauseRecord(null);
        recordIndex = 0;
        // The argument is in seconds and is stored in milliseconds, for example 10 becomes 10000.
        // Zero or a negative value skips the timeout below. Values above 2147483 seconds overflow
        // int.
        this.MAX_RECORDER_TIME = MAX_RECORDER_TIME * 1000;
        try {
            File directory;
            //녹음정보
            File record;
            if (StringUtil.isNotBlank(recordFilePath)) directory = new File(recordFilePath);
            else directory = new File(context.getExternalCacheDir() + "/recording_" + (recordIndex++) + ".3gp");
            record = directory;

            mediaRecorder = new MediaRecorder();
            //마이크에서 오디오 입력
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //음성이 저장될 출력 형식 지정
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            //오디오 인코딩할 때 사용되는 현재 사용 가능한 오디오 인코더 중 하나로 설정합니다
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            //출력 파일 설정
            mediaRecorder.setOutputFile(record.getAbsolutePath());
            /**
             * 준비,멤버 변수가 아닌 경우는 반드시 사용후에 meidaRecorderClient.release();를 해줘야함
             * 안그러면 Unexpected termination와 같은 native 에러 발생함(실행시 죽어버림)
             */
            mediaRecorder.prepare();
            mediaRecorder.start();//실질적 캡쳐 녹음 시작

            // 제한 시간이 지나면 녹음 중지
            if (this.MAX_RECORDER_TIME > 0) {
                CustomTimeOutRunnable stopRecorderRunnable = new CustomTimeOutRunnable(null);
                handler.removeCallbacks(stopRecorderRunnable);
                handler.postDelayed(stopRecorderRunnable, this.MAX_RECORDER_TIME);//지정된 시간이 지나면 CustomTimeOutRunnable 실행
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startRecord(int MAX_RECORDER_TIME, final RecorderListener listener) {
        if(context == null)
            return;

        if (mediaRecorder != null)
            pauseRecord(listener);
        recordIndex = 0;
        this.MAX_RECORDER_TIME = MAX_RECORDER_TIME * 1000;
        try {
            File directory;
            //녹음정보
            File record;
            if (StringUtil.isNotBlank(recordFilePath)) directory = new File(recordFilePath);
            else directory = new File(context.getExternalCacheDir() + "/recording_" + (recordIndex++) + ".3gp");
            record = directory;

            mediaRecorder = new MediaRecorder();
            //마이크에서 오디오 입력
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //음성이 저장될 출력 형식 지정
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            //오디오 인코딩할 때 사용되는 현재 사용 가능한 오디오 인코더 중 하나로 설정합니다
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            //출력 파일 설정
            mediaRecorder.setOutputFile(record.getAbsolutePath());
            /**
             * 준비,멤버 변수가 아닌 경우는 반드시 사용후에 meidaRecorderClient.release();를 해줘야함
             * 안그러면 Unexpected termination와 같은 native 에러 발생함(실행시 죽어버림)
             */
            mediaRecorder.prepare();
            mediaRecorder.start();//실질적 캡쳐 녹음 시작
            // recordIndex - 1 is the index of the segment just opened, because the file name used
            // the post-increment. With a fixed recordFilePath the index stays 0, so this reports
            // -1.
            if (listener != null)
                listener.recordStatus(MODE_RECORD, STATUS_START, recordIndex - 1, this.MAX_RECORDER_TIME);

            // 제한 시간이 지나면 녹음 중지
            if (this.MAX_RECORDER_TIME > 0) {
                CustomTimeOutRunnable stopRecorderRunnable = new CustomTimeOutRunnable(listener);
                handler.removeCallbacks(stopRecorderRunnable);
                handler.postDelayed(stopRecorderRunnable, this.MAX_RECORDER_TIME);//지정된 시간이 지나면 CustomTimeOutRunnable 실행
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                listener.recordStatus(MODE_RECORD, STATUS_ERROR, recordIndex - 1, this.MAX_RECORDER_TIME);
        }
    }

    // Always records into the numbered cache segments and ignores recordFilePath. MAX_RECORD_COUNT
    // is stored here but is not read anywhere in this class.
    public void startRecord(int MAX_RECORD_COUNT, int MAX_RECORDER_TIME) {
        if(context == null)
            return;

        if (mediaRecorder != null)
            pauseRecord(null);
        recordIndex = 0;
        this.MAX_RECORD_COUNT = MAX_RECORD_COUNT;
        this.MAX_RECORDER_TIME = MAX_RECORDER_TIME * 1000;
        try {
            File directory;
            //녹음정보
            File record;
            directory = new File(context.getExternalCacheDir() + "/recording_" + (recordIndex++) + ".3gp");
            record = directory;

            mediaRecorder = new MediaRecorder();
            //마이크에서 오디오 입력
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //음성이 저장될 출력 형식 지정
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            //오디오 인코딩할 때 사용되는 현재 사용 가능한 오디오 인코더 중 하나로 설정합니다
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            //출력 파일 설정
            mediaRecorder.setOutputFile(record.getAbsolutePath());
            /**
             * 준비,멤버 변수가 아닌 경우는 반드시 사용후에 meidaRecorderClient.release();를 해줘야함
             * 안그러면 Unexpected termination와 같은 native 에러 발생함(실행시 죽어버림)
             */
            mediaRecorder.prepare();
            mediaRecorder.start();//실질적 캡쳐 녹음 시작

            // 제한 시간이 지나면 녹음 중지
            if (this.MAX_RECORDER_TIME > 0) {
                CustomTimeOutRunnable stopRecorderRunnable = new CustomTimeOutRunnable(null);
                handler.removeCallbacks(stopRecorderRunnable);
                handler.postDelayed(stopRecorderRunnable, this.MAX_RECORDER_TIME);//지정된 시간이 지나면 CustomTimeOutRunnable 실행
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void startRecord(int MAX_RECORD_COUNT, int MAX_RECORDER_TIME, final RecorderListener listener) {
        if(context == null)
            return;

        if (mediaRecorder != null)
            pauseRecord(listener);
        recordIndex = 0;
        this.MAX_RECORD_COUNT = MAX_RECORD_COUNT;
        this.MAX_RECORDER_TIME = MAX_RECORDER_TIME * 1000;
        try {
            File directory;
            //녹음정보
            File record;
            directory = new File(context.getExternalCacheDir() + "/recording_" + (recordIndex++) + ".3gp");
            record = directory;

            mediaRecorder = new MediaRecorder();
            //마이크에서 오디오 입력
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //음성이 저장될 출력 형식 지정
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            //오디오 인코딩할 때 사용되는 현재 사용 가능한 오디오 인코더 중 하나로 설정합니다
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            //출력 파일 설정
            mediaRecorder.setOutputFile(record.getAbsolutePath());
            /**
             * 준비,멤버 변수가 아닌 경우는 반드시 사용후에 meidaRecorderClient.release();를 해줘야함
             * 안그러면 Unexpected termination와 같은 native 에러 발생함(실행시 죽어버림)
             */
            mediaRecorder.prepare();
            mediaRecorder.start();//실질적 캡쳐 녹음 시작
            if (listener != null)
                listener.recordStatus(MODE_RECORD, STATUS_START, recordIndex - 1, this.MAX_RECORDER_TIME);

            // 제한 시간이 지나면 녹음 중지
            if (this.MAX_RECORDER_TIME > 0) {
                CustomTimeOutRunnable stopRecorderRunnable = new CustomTimeOutRunnable(listener);
                handler.removeCallbacks(stopRecorderRunnable);
                handler.postDelayed(stopRecorderRunnable, this.MAX_RECORDER_TIME);//지정된 시간이 지나면 CustomTimeOutRunnable 실행
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                listener.recordStatus(MODE_RECORD, STATUS_ERROR, recordIndex - 1, MAX_RECORDER_TIME);
        }
    }

    // Pausing ends the current segment: the recorder is stopped and released rather than paused. A
    // resume therefore writes a new numbered file. The listener is told even when nothing was
    // recording.
    public void pauseRecord(final RecorderListener listener) {
        if (mediaRecorder != null) {//녹음 중인 상태
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (listener != null)
            listener.recordStatus(MODE_RECORD, STATUS_PAUSE, recordIndex - 1, this.MAX_RECORDER_TIME);
    }

    // Continues into the next numbered segment using the stored recordIndex and MAX_RECORDER_TIME.
    // A take of three pauses yields recording_0, recording_1 and recording_2.
    public void resumeRecord() {
        if(context == null)
            return;

        if (mediaRecorder != null)
            pauseRecord(null);
        try {
            File directory;
            //녹음정보
            File record;
            directory = new File(context.getExternalCacheDir() + "/recording_" + (recordIndex++) + ".3gp");
            record = directory;

            mediaRecorder = new MediaRecorder();
            //마이크에서 오디오 입력
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //음성이 저장될 출력 형식 지정
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            //오디오 인코딩할 때 사용되는 현재 사용 가능한 오디오 인코더 중 하나로 설정합니다
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            //출력 파일 설정
            mediaRecorder.setOutputFile(record.getAbsolutePath());
            /**
             * 준비,멤버 변수가 아닌 경우는 반드시 사용후에 meidaRecorderClient.release();를 해줘야함
             * 안그러면 Unexpected termination와 같은 native 에러 발생함(실행시 죽어버림)
             */
            mediaRecorder.prepare();
            mediaRecorder.start();//실질적 캡쳐 녹음 시작

            // 제한 시간이 지나면 녹음 중지
            if (MAX_RECORDER_TIME > 0) {
                CustomTimeOutRunnable stopRecorderRunnable = new CustomTimeOutRunnable(null);
                handler.removeCallbacks(stopRecorderRunnable);
                handler.postDelayed(stopRecorderRunnable, MAX_RECORDER_TIME);//지정된 시간이 지나면 CustomTimeOutRunnable 실행
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void resumeRecord(RecorderListener listener) {
        if(context == null)
            return;

        if (mediaRecorder != null)
            pauseRecord(listener);
        try {
            File directory;
            //녹음정보
            File record;
            directory = new File(context.getExternalCacheDir() + "/recording_" + (recordIndex++) + ".3gp");
            record = directory;

            mediaRecorder = new MediaRecorder();
            //마이크에서 오디오 입력
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //음성이 저장될 출력 형식 지정
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            //오디오 인코딩할 때 사용되는 현재 사용 가능한 오디오 인코더 중 하나로 설정합니다
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            //출력 파일 설정
            mediaRecorder.setOutputFile(record.getAbsolutePath());
            /**
             * 준비,멤버 변수가 아닌 경우는 반드시 사용후에 meidaRecorderClient.release();를 해줘야함
             * 안그러면 Unexpected termination와 같은 native 에러 발생함(실행시 죽어버림)
             */
            mediaRecorder.prepare();
            mediaRecorder.start();//실질적 캡쳐 녹음 시작
            if (listener != null)
                listener.recordStatus(MODE_RECORD, STATUS_RESUME, recordIndex - 1, MAX_RECORDER_TIME);

            // 제한 시간이 지나면 녹음 중지
            if (MAX_RECORDER_TIME > 0) {
                CustomTimeOutRunnable stopRecorderRunnable = new CustomTimeOutRunnable(listener);
                handler.removeCallbacks(stopRecorderRunnable);
                handler.postDelayed(stopRecorderRunnable, MAX_RECORDER_TIME);//지정된 시간이 지나면 CustomTimeOutRunnable 실행
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                listener.recordStatus(MODE_RECORD, STATUS_ERROR, recordIndex - 1, MAX_RECORDER_TIME);
        }
    }

    /**
     * @param recordIndex 재생중인 파일에 이어서 녹음할때
     */
    public void resumeRecord(int recordIndex) {
        if(context == null)
            return;

        if (mediaRecorder != null)
            pauseRecord(null);
        // Recording restarts at the given segment index, so a file with that index and later ones
        // are overwritten as recording continues.
        this.recordIndex = recordIndex;
        try {
            File directory;
            //녹음정보
            File record;
            directory = new File(context.getExternalCacheDir() + "/recording_" + (this.recordIndex++) + ".3gp");
            record = directory;

            mediaRecorder = new MediaRecorder();
            //마이크에서 오디오 입력
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //음성이 저장될 출력 형식 지정
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            //오디오 인코딩할 때 사용되는 현재 사용 가능한 오디오 인코더 중 하나로 설정합니다
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            //출력 파일 설정
            mediaRecorder.setOutputFile(record.getAbsolutePath());
            /**
             * 준비,멤버 변수가 아닌 경우는 반드시 사용후에 meidaRecorderClient.release();를 해줘야함
             * 안그러면 Unexpected termination와 같은 native 에러 발생함(실행시 죽어버림)
             */
            mediaRecorder.prepare();
            mediaRecorder.start();//실질적 캡쳐 녹음 시작

            // 제한 시간이 지나면 녹음 중지
            if (MAX_RECORDER_TIME > 0) {
                CustomTimeOutRunnable stopRecorderRunnable = new CustomTimeOutRunnable(null);
                handler.removeCallbacks(stopRecorderRunnable);
                handler.postDelayed(stopRecorderRunnable, MAX_RECORDER_TIME);//지정된 시간이 지나면 CustomTimeOutRunnable 실행
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param recordIndex 재생중인 파일에 이어서 녹음할때
     */
    public void resumeRecord(int recordIndex, RecorderListener listener) {
        if(context == null)
            return;

        if (mediaRecorder != null)
            pauseRecord(listener);
        this.recordIndex = recordIndex;
        try {
            File directory;
            //녹음정보
            File record;
            directory = new File(context.getExternalCacheDir() + "/recording_" + (this.recordIndex++) + ".3gp");
            record = directory;

            mediaRecorder = new MediaRecorder();
            //마이크에서 오디오 입력
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //음성이 저장될 출력 형식 지정
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            //오디오 인코딩할 때 사용되는 현재 사용 가능한 오디오 인코더 중 하나로 설정합니다
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            //출력 파일 설정
            mediaRecorder.setOutputFile(record.getAbsolutePath());
            /**
             * 준비,멤버 변수가 아닌 경우는 반드시 사용후에 meidaRecorderClient.release();를 해줘야함
             * 안그러면 Unexpected termination와 같은 native 에러 발생함(실행시 죽어버림)
             */
            mediaRecorder.prepare();
            mediaRecorder.start();//실질적 캡쳐 녹음 시작
            if (listener != null)
                listener.recordStatus(MODE_RECORD, STATUS_RESUME, this.recordIndex - 1, MAX_RECORDER_TIME);

            // 제한 시간이 지나면 녹음 중지
            if (MAX_RECORDER_TIME > 0) {
                CustomTimeOutRunnable stopRecorderRunnable = new CustomTimeOutRunnable(listener);
                handler.removeCallbacks(stopRecorderRunnable);
                handler.postDelayed(stopRecorderRunnable, MAX_RECORDER_TIME);//지정된 시간이 지나면 CustomTimeOutRunnable 실행
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                listener.recordStatus(MODE_RECORD, STATUS_ERROR, recordIndex - 1, MAX_RECORDER_TIME);
        }
    }

    /**
     * @param recordIndex 재생중인 파일에 이어서 녹음할때
     */
    public void resumeRecord(int recordIndex, int MAX_RECORDER_TIME, RecorderListener listener) {
        if(context == null)
            return;

        if (mediaRecorder != null)
            pauseRecord(listener);
        this.recordIndex = recordIndex;
        // Seconds to milliseconds, as in startRecord: for example 30 becomes 30000. It stays in
        // effect for later resumes until releaseRecord restores 10000.
        this.MAX_RECORDER_TIME = MAX_RECORDER_TIME * 1000;
        try {
            File directory;
            //녹음정보
            File record;
            directory = new File(context.getExternalCacheDir() + "/recording_" + (this.recordIndex++) + ".3gp");
            record = directory;

            mediaRecorder = new MediaRecorder();
            //마이크에서 오디오 입력
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //음성이 저장될 출력 형식 지정
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            //오디오 인코딩할 때 사용되는 현재 사용 가능한 오디오 인코더 중 하나로 설정합니다
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            //출력 파일 설정
            mediaRecorder.setOutputFile(record.getAbsolutePath());
            /**
             * 준비,멤버 변수가 아닌 경우는 반드시 사용후에 meidaRecorderClient.release();를 해줘야함
             * 안그러면 Unexpected termination와 같은 native 에러 발생함(실행시 죽어버림)
             */
            mediaRecorder.prepare();
            mediaRecorder.start();//실질적 캡쳐 녹음 시작
            if (listener != null)
                listener.recordStatus(MODE_RECORD, STATUS_RESUME, this.recordIndex - 1, this.MAX_RECORDER_TIME);

            // 제한 시간이 지나면 녹음 중지
            if (this.MAX_RECORDER_TIME > 0) {
                CustomTimeOutRunnable stopRecorderRunnable = new CustomTimeOutRunnable(listener);
                handler.removeCallbacks(stopRecorderRunnable);
                handler.postDelayed(stopRecorderRunnable, this.MAX_RECORDER_TIME);//지정된 시간이 지나면 CustomTimeOutRunnable 실행
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                listener.recordStatus(MODE_RECORD, STATUS_ERROR, recordIndex - 1, MAX_RECORDER_TIME);
        }
    }

    // Ends recording and puts the time limit back to the 10 s default. STATUS_STOP is sent only if
    // a recorder was actually open.
    private void releaseRecord(RecorderListener listener) {
        if (mediaRecorder != null) {//녹음 중인 상태
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mediaRecorder.release();
            mediaRecorder = null;
            if (listener != null)
                listener.recordStatus(MODE_RECORD, STATUS_STOP, recordIndex - 1, MAX_RECORDER_TIME);
        }
        this.MAX_RECORDER_TIME = 10000;//10s
    }

    // Plays only recordFilePath, never the numbered cache segments. Any previous player is
    // released first so only one MediaPlayer is held at a time.
    public void playRecord(MediaPlayer.OnCompletionListener listener) {
        if (mediaPlayer != null)
            stopPlay();
        mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setDataSource(recordFilePath);
            mediaPlayer.prepare();
            if(listener != null)
                mediaPlayer.setOnCompletionListener(listener);

            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 재생
     */
    public void startPlay() {
        // Always starts again from segment 0. A missing file makes prepare throw, which is only
        // printed.
        if (mediaPlayer != null)
            stopPlay();
        playIndex = 0;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(context.getExternalCacheDir() + "/recording_" + (playIndex) + ".3gp");
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 재생
     */
    public void startPlay(RecorderListener listener) {
        if (mediaPlayer != null)
            stopPlay();
        playIndex = 0;
        try {
            mediaPlayer = new MediaPlayer();
            // Listeners are attached before prepare so a failure during preparation is reported
            // too.
            mediaPlayer.setDataSource(context.getExternalCacheDir() + "/recording_" + (playIndex) + ".3gp");

            mediaPlayer.setOnCompletionListener(new MediaPlayerCompletionListener(listener));
            mediaPlayer.setOnErrorListener(new MediaPlayerErrorListener(listener));
            mediaPlayer.prepare();
            mediaPlayer.start();
            if (listener != null)
                listener.recordStatus(MODE_PLAY, STATUS_START, playIndex, MAX_RECORDER_TIME);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 이어서 재생
     */
    public void startPlay(int playIndex) {
        if (mediaPlayer != null)
            stopPlay();
        this.playIndex = playIndex;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(context.getExternalCacheDir() + "/recording_" + (this.playIndex) + ".3gp");
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 이어서 재생
     */
    public void startPlay(int playIndex, RecorderListener listener) {
        if (mediaPlayer != null)
            stopPlay();
        this.playIndex = playIndex;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(context.getExternalCacheDir() + "/recording_" + (this.playIndex) + ".3gp");

            mediaPlayer.setOnCompletionListener(new MediaPlayerCompletionListener(listener));
            mediaPlayer.setOnErrorListener(new MediaPlayerErrorListener(listener));

            mediaPlayer.prepare();
            mediaPlayer.start();
            // The maxTime slot is 0 for playback events.
            if (listener != null)
                listener.recordStatus(MODE_PLAY, STATUS_START, this.playIndex, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void pausePlay() {
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.pause();
    }

    public void pausePlay(RecorderListener listener) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (listener != null)
                listener.recordStatus(MODE_PLAY, STATUS_PAUSE, playIndex, 0);
        }
    }

    // pausePlay pauses only a player that is playing, and start then runs only if it is not
    // playing. A player that was playing is therefore paused and restarted at once.
    public void resumePlay() {
        if (mediaPlayer != null)
            pausePlay();
        if (mediaPlayer != null && !mediaPlayer.isPlaying())
            mediaPlayer.start();
    }

    public void resumePlay(RecorderListener listener) {
        if (mediaPlayer != null)
            pausePlay(listener);
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            if (listener != null)
                listener.recordStatus(MODE_PLAY, STATUS_RESUME, playIndex, 0);
        }
    }

    // stop() is called only while playing, and release() is always called before the reference is
    // dropped so its resources are freed before a new player is created.
    public void stopPlay() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    // STATUS_STOP reaches the listener only if playback was running. A paused or finished player
    // is released silently.
    public void stopPlay(RecorderListener listener) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                if (listener != null)
                    listener.recordStatus(MODE_PLAY, STATUS_STOP, playIndex, 0);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    // Clearing every pending callback first keeps a queued timeout from calling pauseRecord after
    // the recorder has been released. This also drops any queued mic-level update.
    public void stopRecord() {
        // Passing null removes all callbacks and messages on this handler, not just the timeout.
        handler.removeCallbacksAndMessages(null);
        releaseRecord(null);
    }

    public void stopRecord(RecorderListener listener) {
        handler.removeCallbacksAndMessages(null);
        releaseRecord(listener);
    }

    public interface RecorderListener {
        void recordStatus(int mode, int status, int index, int maxTime);

        void volumeChange(float volume);

        @Deprecated
        void recorderStart();

        @Deprecated
        void recorderStop();
    }

    private Runnable updateMicStatusRunnable = new Runnable() {
        @Override
        public void run() {
            updateMicStatus();
        }
    };

    private Runnable pendingTimeOut;

    // Fires after MAX_RECORDER_TIME milliseconds and closes the current segment through
    // pauseRecord, so the listener receives STATUS_PAUSE, not STATUS_STOP.
    private class CustomTimeOutRunnable implements Runnable {
        RecorderListener listener;

        public CustomTimeOutRunnable(RecorderListener listener) {
            this.listener = listener;
            // The timeout of the previous segment is cancelled before this one is posted.
            handler.removeCallbacks(pendingTimeOut);
            pendingTimeOut = this;
        }

        @Override
        public void run() {
            pauseRecord(listener);
        }
    }

    /**
     * 녹음 중지
     */
    private Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            pauseRecord(null);
        }
    };

    // Converts the recorder's peak amplitude to decibels relative to base. For example, amplitude
    // 1000 with base 1 gives 20 * log10(1000) = 60 dB. It reschedules itself every
    // updateMicStatusPeriod ms (16) for as long as a recorder exists.
    private void updateMicStatus() {
        if (mediaRecorder != null) {
            double ratio = (double) mediaRecorder.getMaxAmplitude() / base;
            double db = 0;// log10 값이 음수가 되지 않도록 default를 0으로 잡는다.
            // Ratios of 1 or below leave db at 0, so the result is never negative. A log10 of 0
            // would give negative infinity.
            if (ratio > 1)
                db = 20 * Math.log10(ratio);
            handler.postDelayed(updateMicStatusRunnable, updateMicStatusPeriod);
        }

    }

    private MediaPlayer.OnPreparedListener mediaPlayerOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {

        }
    };
    private MediaPlayer.OnCompletionListener mediaPlayerOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            playIndex++;
        }
    };
    // Returns false, so MediaPlayer goes on to call the completion listener as well.
    private MediaPlayer.OnErrorListener mediaPlayerOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            playIndex++;
            return false;
        }
    };

    // Reports the index of the file that just finished, then advances playIndex. The next
    // startPlay(playIndex) call therefore picks up the following segment.
    private class MediaPlayerCompletionListener implements MediaPlayer.OnCompletionListener {
        RecorderListener listener;

        private MediaPlayerCompletionListener(RecorderListener listener) {
            this.listener = listener;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (listener != null)
                listener.recordStatus(MODE_PLAY, STATUS_COMPLETED, playIndex, 0);
            playIndex++;
        }
    }

    private class MediaPlayerErrorListener implements MediaPlayer.OnErrorListener {
        RecorderListener listener;

        private MediaPlayerErrorListener(RecorderListener listener) {
            this.listener = listener;
        }

        /**
         * Returning true marks the error as handled, so MediaPlayer does not also call the
         * completion listener. playIndex still advances past the failed file.
         */
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (listener != null)
                listener.recordStatus(MODE_PLAY, STATUS_ERROR, playIndex, 0);
            playIndex++;
            return true;
        }
    }
}
