package kr.ixtevio.lib.zoneplayer.data;

/**
 * 내용 : 북마크 저장 및 복원을 위한 item 변수
 */

public class BookmarkItem {
    public String time;
    public String info;
    public String lmsId;
    public String fileId;

    /**
     * The fourth argument is stored as fileId.
     */
    public BookmarkItem(String _time, String _info, String _lmsId, String mrlId) {
        time = _time;
        info = _info;
        lmsId = _lmsId;
        fileId = mrlId;
    }
}
