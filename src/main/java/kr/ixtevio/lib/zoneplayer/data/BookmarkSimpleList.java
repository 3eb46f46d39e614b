package kr.ixtevio.lib.zoneplayer.data;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <pre>
 * 단순 북마크용 Array 객체
 * </pre>
 *
 */
public class BookmarkSimpleList implements BaseInterface {

	/**
	 * 20 is only the starting capacity, so add() keeps growing the list past it.
	 */
	private ArrayList<BookmarkData> bookmarkList = new ArrayList<BookmarkData>(MAX_LIST_BOOKMARK);
	
	/** ArrayList 반환 */
	public ArrayList<BookmarkData> getArrayList() {
		return bookmarkList;
	}
	
	/** 요소 추가 */
	public boolean add(BookmarkData data) {
		// Duplicates are rejected by BookmarkData equality, and a rejected add returns false.
		if (bookmarkList.contains(data)) {
			return false;
		} else {
			bookmarkList.add(data);
			return true;
		}
	}
	
	/** 요소 삭제 */
	public boolean remove(BookmarkData data) {
		// Returns false when no equal element is present.
		return bookmarkList.remove(data);
	}
	
	/** 요소 반환 */
	public BookmarkData get(int location) {
		return bookmarkList.get(location);
	}
	
	/** Iterator 반환 */
	public Iterator<BookmarkData> iterator() {
		return bookmarkList.iterator();
	}
	
	/** Array 반환 (each bookmark's start time) */
	public String[] toArray() {
		String[] times = new String[bookmarkList.size()];
		for (int i = 0; i < times.length; i++) {
			times[i] = bookmarkList.get(i).startTime;
		}
		return times;
	}

	/** size 반환 */
	public int size() {
		return bookmarkList.size();
	}
	
	/** index 반환 */
	public int indexOf(String time) {
		// Bookmarks are equal by their time, so a bookmark holding only the time finds its place.
		BookmarkData data = new BookmarkData();
		data.startTime = time;
	    return bookmarkList.indexOf(data);
	}

	/** 전체 삭제 */
	public void clear(){
		bookmarkList.clear();
	}
}
