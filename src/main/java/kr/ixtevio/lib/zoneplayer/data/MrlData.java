package kr.ixtevio.lib.zoneplayer.data;

/**
 * <pre>
 * 영상의 Mrl 정보 및 제목,다운로드 URL 정보를 담은 VO
 * 
 * 1. title : Mrl에 대한 제목
 * 2. url : Mrl의 Local Url
 * </pre>
 *
 */
public class MrlData {
	
	/** 미디어 목록의 이름 */
	public String title;
	
	/** 미디어 목록 */
	public String url;
}
