package kr.ixtevio.lib.zoneplayer.service.player.needs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * @brief Activity와 Service 사이에서 배경 오디오 재생에 필요한 소스 정보
 * */
public class SourceData {

	/**
	 * @breif 영상 재생을 위한 URL
	 * */
	private String currentSourceUrl;
	/**
	 * @breif 오디오 재생 시 표시할 제목
	 * */
	private String title;
	/**
	 * @breif 오디오 재생 시 표시할 음원 소유자
	 * */
	private String artist;
	/**
	 * @breif 오디오 재생 시 표시할 커버 이미지 URL
	 * */
	private String imageUrl;
	/**
	 * @breif 캐쉬된 비트맵 이미지
	 * */
	private Bitmap cachedBitmapImage;
	/**
	 * @breif 재생이 진행된 시간
	 * */
	private long currentTime;
	/**
	 * @breif 재생 컨텐츠 종류 ( m3u8, mp4, mp3 )
	 * */
	private SourceType sourceType = SourceType.NONE;
	/**
	 * @breif URi for exoplayer
	 **/
	private Uri sourceUri;
	/**
	 * @breif 영상 재생 이어보기 다이얼로그를 사용여부 (false 면 계속 팝업된다.)
	 */
	private boolean disableCotninueTimeDialog;

	/**
	 * @details  constructor
	 * */
	public SourceData() {
		initVariable();
	}

	/**
	 * @breif
	 * @details 1) 생성 후 재사용을 위하여 사용
	 * 			2) composite 된 소스 정보를 초기화
	 * */
	synchronized public void initVariable() {

		currentSourceUrl = null;
		title = "";
		artist = "";
		imageUrl = "";
		cachedBitmapImage = null;
		currentTime = 0;
		sourceType = SourceType.NONE;
		sourceUri = null;
		disableCotninueTimeDialog = false;
	}

	/**
	 * @param currentSourceUrl
	 * @breif
	 * @details 1) 음원 재생 및 영상 재생을 위해 composite 된 소스 정보를 등록
	 * */
	synchronized public void source(String currentSourceUrl, String title, String artist, String imageUrl) {

		// An empty URL is stored as null, so isEnable() is false for both null and "".
		this.currentSourceUrl = currentSourceUrl == null ? null : ( currentSourceUrl.length() > 0 ? currentSourceUrl : null );
		this.title = title == null ? "" : title;
		this.artist = artist == null ? "" : artist;
		this.imageUrl = imageUrl == null ? "" : imageUrl;

		sourceType = SourceType.NONE;
		sourceUri = null;

		if ( currentSourceUrl != null ) {

			// The type is parsed from the caller's argument, so an empty string still yields a
			// non-null sourceUri with type NONE.
			sourceUri = Uri.parse(currentSourceUrl);

			String resourceFile = sourceUri.getLastPathSegment();
			if ( resourceFile != null ) {

				resourceFile = "" + resourceFile;
				resourceFile = resourceFile.toLowerCase();

				// The checks are substring matches in this order, so a segment such as "a_mp4.mp3"
				// becomes MP3 and "mp3.m3u8" also becomes MP3.
				if ( resourceFile.contains("mp3") ) {
					sourceType = SourceType.MP3;
				} else if ( resourceFile.contains("mp4") ) {
					sourceType = SourceType.MP4;
				} else if ( resourceFile.contains("m3u8") ) {
					sourceType = SourceType.M3U8;
				}
			}
		}
	}

	/**
	 * @return SourceType
	 * */
	synchronized public SourceType getSourceType() {
		return sourceType;
	}

	/**
	 * @return Uri
	 * */
	synchronized public Uri getSourceUri() {
		return sourceUri;
	}

	/**
	 * @return true / false
	 * @breif
	 * @details 1) 등록된 재생 URL 이 있다면 true.
	 * 		 	2) 등록된 재생 URL 없다면 false.
	 * */
	synchronized public boolean isEnable() {
		return currentSourceUrl != null;
	}

	final synchronized public String getCurrentSourceUrl() {return currentSourceUrl;}
	final synchronized public String getTitle() {return title;}
	final synchronized public String getArtist() {return artist;}
	final synchronized public String getImageUrl() {return imageUrl;}
	/**
	 * @param currentTime
	 * @breif
	 * @details 	이어봐야 할 시간 등록
	 * */
	synchronized public void setCurrentTime(long currentTime) {this.currentTime = currentTime;}
	final synchronized public long getCurrentTime() {return currentTime;}

	/**
	 * @breif set disable flag of Cotninue Time Dialog
	 * */
	synchronized public void setDisableCotninueTimeDialog(boolean flag) {disableCotninueTimeDialog = flag;}
	/**
	 * @return
	 * @breif get disable flag of Cotninue Time Dialog
	 * */
	synchronized public boolean getDisableCotninueTimeDialog() {return disableCotninueTimeDialog;}

	/**
	 * @param url
	 * @breif
	 * @details imageUrl 과 같은 url 일 때만 비트맵을 캐쉬한다.
	 * */
	synchronized public void setCachedImage(String url, Bitmap bitmap) {
		// A bitmap for any other URL is dropped, so a late image load for a previous source cannot
		// replace the current cover.
		if ( imageUrl != null && url!=null && url.equals(imageUrl) ) {
			cachedBitmapImage = bitmap;
		}
	}
	/**
	 * @return
	 * @breif getter
	 * @details	1. cache 되어진 이미지가 없으면 다시 이미지를 produce 한다.
	 * 			2. file 이름이 들어간 imageUrl 이면 이를 caching 한다.
	 * */
	final synchronized public Bitmap getCachedBitmapImage() {

		if ( cachedBitmapImage == null && imageUrl != null && imageUrl.length() > 0 && ( imageUrl.toLowerCase().indexOf( "file://" ) == 0 ) ) {

			try {

				setCachedImage( imageUrl, BitmapFactory.decodeFile(imageUrl.substring( 7 )));

			} catch (Exception e) {
            	e.printStackTrace();
			}
		}
		return cachedBitmapImage;
	}
	/**
	 * @return
	 * @breif 음원을 위한 정보를 복사한다.
	 * */
	@Override
	synchronized public SourceData clone() {
		SourceData sourceData = new SourceData();
		// source() re-derives sourceType and sourceUri from the URL instead of copying them.
		sourceData.source(currentSourceUrl, title, artist, imageUrl);
		sourceData.setCurrentTime(currentTime);
		sourceData.setDisableCotninueTimeDialog(disableCotninueTimeDialog);
		// The bitmap reference is shared with the copy, not duplicated.
		sourceData.setCachedImage(imageUrl, cachedBitmapImage);
		return sourceData;
	}
}
