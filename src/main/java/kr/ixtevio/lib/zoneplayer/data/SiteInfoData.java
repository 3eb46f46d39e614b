package kr.ixtevio.lib.zoneplayer.data;

import java.io.Serializable;

/**
 * Serializable with a fixed serialVersionUID. Field changes affect previously stored instances.
 */
public class SiteInfoData implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public String siteID; // 사이트 ID
	
	public String siteName; // 사이트 이름
	
	public int siteSeq; // 사이트 순번
	
	public String siteImagePath; // 사이트 이미지 경로
	
	public String siteInfo; // 사이트 정보 (수강 전 Play)
	
}
