package kr.ixtevio.lib.zoneplayer.data;

import java.util.ArrayList;

/**
 * <pre>
 * 플레이어 재생 정보 객체
 * </pre>
 *
 */
public class ZonePlayerData {
	
	public ArrayList<MrlData> arrayListMrl = new ArrayList<MrlData>();
	
	public ArrayList<SubtitlesData> arrayListSubtitles = new ArrayList<SubtitlesData>();
	
	public ArrayList<BookmarkData> arrayListBookmark = new ArrayList<BookmarkData>();

	public ArrayList<IndexData> arrayListIndex = new ArrayList<IndexData>();

	public String pID;
	
	public String siteID;
	
	public String userID;
	
	public String courseID;
	
	public String lectureID;
	
	public String bookmarkOff;

	public String rateOff;
	
	public String reqVersion;
	
	public String playCurTime;

	public String durationTime;

	public String drmURL;

	public String drmTime;

	public String lmsURL;

	public String lmsTime;
	
	public String playTitle;

	public String imageURL;
	
	public String lmsID;
	
	public String studyTime;
	
	public String lectureName;

	public String courseName;
	
	public String progressTime;

	public String mrl;

	/**
	 * Float values, unlike the string forms used in LMSDTO.
	 */
	public float mRateTime;

	public float mNormalTime;

	public ArrayList<Float> mRateUseList = new ArrayList<>();

	public ArrayList<Float> mTimeUseList = new ArrayList<>();

	public String extInfo;

	/** 무제한일 경우 -1, 사용 만료인 경우 1, 시청이 가능할 경우 0 */
	public int limitUseTime;

	public String useLimitMessage;
	
	public String nextData;
	
	public String prevData;

	/** 고화질 미디어의 width */
	public int videoWidth;
	
	/** 고화질 미디어의 height */
	public int videoHeight;

	/** Watermark */
	public Watermark watermark = new Watermark();

	/**
	 * Non-static inner class, so an instance needs an enclosing ZonePlayerData.
	 */
	public class Watermark {

		public static final String INTERVAL = "interval";
		public static final String COLOR = "color";
		public static final String ALPHA = "alpha";
		public static final String SIZE = "size";
		public static final String TEXT = "text";

		/** 워터마크 최소 Interval 시간 */
		public static final long MIN_INTERVAL = 500;

		/** 표출 Interval 설정 */
		public long interval = MIN_INTERVAL;

		/** 글자색(Hex) */
		public String color = "ff0000";

		/** alpha 값 */
		public float alpha = 1f;

		/** font 사이즈 */
		public int fontSize = 12;

		/** 워터마크로 들어갈 텍스트 */
		public String text = null;

		/** 워터마크 사용 여부 */
		public boolean use = false;

		/** string 타입 워터마크 정보를 변수로 파싱 */
		public void parse(String watermark) {
			// 초기 설정 정보를 false로 초기화, 파싱 완료 판단은 최소 text 항목 있을 경우이기 때문에
			use = false;

			// Input looks like "text=abc&size=14&interval=2". Pairs that are empty, have no '=',
			// or have an empty value are skipped.
			String[] params = watermark.split("&");
			for(int i=0; i<params.length; i++) {
				String param = params[i];

				if(param == null || param.length() == 0)
					continue;

				param = param.trim();

				if(param.length() <= 0)
					continue;

				final int equalIndex = param.indexOf('=');
				if(equalIndex == -1) {
					continue;
				}
				if(equalIndex + 1 >= param.length()) {
					continue;
				}

				// Only the whole pair is trimmed, so spaces before '=' stay in the key and it will
				// not match any case.
				final String key = param.substring(0, equalIndex);
				final String value = param.substring(equalIndex + 1).trim();

				if(value.length() <= 0)
					continue;

				// Unknown keys are ignored. A malformed number throws out of parse(), and fields
				// assigned before that keep their new values.
				switch (key) {
					case INTERVAL:
						// Seconds are rounded, then converted to ms. For example, "1.4" becomes
						// 1000, and "0.2" becomes 0, which is then raised to 500.
						interval = Math.round(Float.parseFloat(value)) * 1000;
						break;
					case COLOR:
						color = value;
						break;
					case ALPHA:
						alpha = Float.parseFloat(value);
						break;
					case SIZE:
						fontSize = Integer.parseInt(value);
						break;
					case TEXT:
						text = value;
						break;
				}
			}

			// interval은 최소 500ms 이상 간격으로 노출되도록 제한한다.
			if(interval < MIN_INTERVAL)
				interval = MIN_INTERVAL;

			// A color of one character or less falls back to "ff0000".
			if(color.length() <= 1) {
				color = "ff0000";
			}

			// fontSize가 0 이하이면 기본값 12로 설정한다.
			if(fontSize <= 0)
				fontSize = 12;

			// Only a non-empty text enables the watermark. Other fields keep any values left from
			// an earlier parse.
			if(text != null && text.length() > 0) {
				use = true;
			}
		}
	}

	public int isDrmAuth;

	public int subtitlesIndex;

	public String authURL;

	public String authTime;

	public String fileID;

	public String isLocalPlay;
}
