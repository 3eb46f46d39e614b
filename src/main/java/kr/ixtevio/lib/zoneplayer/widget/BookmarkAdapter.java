/*
 * Backs a list of bookmark rows from the caller's BookmarkData list, each row showing a start time
 * and a delete icon. getView reuses recycled rows through a ViewHolder and tags the row and the
 * icon with their position. The two shared click listeners use that tag to look up the bookmark
 * and forward it to the select or delete callback. The adapter keeps the caller's list reference,
 * so removals made by the delete callback appear once notifyDataSetChanged runs.
 */
package kr.ixtevio.lib.zoneplayer.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.interfaces.BookmarkDeleteListener;
import kr.ixtevio.lib.zoneplayer.interfaces.BookmarkSelectListener;
import kr.ixtevio.lib.zoneplayer.util.Lib;

public class BookmarkAdapter extends BaseAdapter {

	private LayoutInflater li;
	private ArrayList<BookmarkData> bookmarkList;
	private BookmarkSelectListener bookmarkSelectListener;
	private BookmarkDeleteListener bookmarkDeleteListener;

	/**
	 * Shared by all rows; the position comes from the view tag set in getView, so it stays correct
	 * after a row is recycled.
	 */
	private OnClickListener selectListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (bookmarkSelectListener != null) {
				bookmarkSelectListener.onSelectedBookmark(
						(Integer) v.getTag(),
						bookmarkList.get((Integer) v.getTag()));
			}
		}
	};

	private OnClickListener delListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (bookmarkDeleteListener != null) {
				// The callback receives the list size before any removal, then the bookmark and
				// its position; the adapter refreshes after it returns, even when no callback is
				// set.
				bookmarkDeleteListener.onDeleteBookmark(bookmarkList.size(),
						bookmarkList.get((Integer) v.getTag()),
						(Integer) v.getTag());
			}
			notifyDataSetChanged();
		}
	};

	public BookmarkAdapter(Context c, ArrayList<BookmarkData> bookMarkInfoList) {
		bookmarkList = bookMarkInfoList;
		li = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setOnBookmarkSelectListener(
			BookmarkSelectListener bookmarkSelectListener) {
		this.bookmarkSelectListener = bookmarkSelectListener;
	}

	public void setOnBookmarkDeleteListener(
			BookmarkDeleteListener bookmarkDeleteListener) {
		this.bookmarkDeleteListener = bookmarkDeleteListener;
	}

	@Override
	public int getCount() {
		return bookmarkList == null ? 0 : bookmarkList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of throwing.
		return (getCount() > position) ? bookmarkList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		View layoutRow;
		TextView tvBookmarkTime;
		ImageView ivDel;

		// A row's first use builds the holder; recycled rows reuse it and skip findViewById.
		if (convertView == null) {
			view = li.inflate(R.layout.row_bookmark, parent, false);
			layoutRow = view.findViewById(R.id.layout_row);
			tvBookmarkTime = (TextView) view
					.findViewById(R.id.tv_bookmark_time);
			ivDel = (ImageView) view.findViewById(R.id.iv_bookmark_del);

			ViewHolder viewHolder = new ViewHolder(layoutRow, tvBookmarkTime,
					ivDel);
			view.setTag(viewHolder);

		} else {
			view = convertView;
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			layoutRow = viewHolder.layoutRow;
			tvBookmarkTime = viewHolder.tvBookmarkTime;
			ivDel = viewHolder.ivBookmarkDel;
		}

		// Tags are rewritten on every call because a recycled row may have shown another position.
		layoutRow.setTag(position);
		layoutRow.setOnClickListener(selectListener);

		ivDel.setTag(position);
		ivDel.setOnClickListener(delListener);

		// startTime holds whole seconds, so "90" becomes 90000 before formatting; a non-numeric
		// value leaves 0 and prints the stack trace.
		String startTime = ((BookmarkData) getItem(position)).startTime;
		int sTime = 0;
		try {
			sTime = Integer.parseInt(startTime) * 1000;

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		tvBookmarkTime.setText(Lib.getHourTimeFormat(sTime));

		return view;
	}

	private class ViewHolder {
		View layoutRow;
		TextView tvBookmarkTime;
		ImageView ivBookmarkDel;

		ViewHolder(View layoutRow, TextView tvBookmarkTime, ImageView ivDel) {
			this.layoutRow = layoutRow;
			this.tvBookmarkTime = tvBookmarkTime;
			this.ivBookmarkDel = ivDel;
		}
	}
}
