/*
 * Fills a list with index entries, each row showing a formatted start time and a title, and
 * reports taps to an IndexSelectListener with the position and the entry. Rows are recycled
 * through a ViewHolder. Each getView writes the position into the row's tag, so the single shared
 * click listener always finds the entry currently shown in that row.
 */
package kr.ixtevio.lib.zoneplayer.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.IndexData;
import kr.ixtevio.lib.zoneplayer.interfaces.IndexSelectListener;
import kr.ixtevio.lib.zoneplayer.util.Lib;

public class IndexAdapter extends BaseAdapter {

	private ArrayList<IndexData> indexDataArrayList;
	private LayoutInflater li;

	private IndexSelectListener indexSelectListener;

	private OnClickListener selectListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (indexSelectListener != null) {
				indexSelectListener.onSelectIndex((Integer) v.getTag(),
						indexDataArrayList.get((Integer) v.getTag()));
			}
		}
	};

	/**
	 * Leaves the list null, so getCount returns 0 until setIndexList supplies one.
	 */
	public IndexAdapter(Context c) {

		li = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public IndexAdapter(Context c, ArrayList<IndexData> indexDataList) {

		indexDataArrayList = indexDataList;
		li = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Only swaps the reference; rows on screen change after notifyDataSetChanged is next called.
	 */
	public void setIndexList(ArrayList<IndexData> indexDataList) {
		indexDataArrayList = indexDataList;
	}

	public void setOnIndexSelectListener(
			IndexSelectListener indexSelectListener) {
		this.indexSelectListener = indexSelectListener;
	}

	@Override
	public int getCount() {
		return indexDataArrayList == null ? 0 : indexDataArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null.
		return (getCount() > position) ? indexDataArrayList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		View layoutRow;
		TextView tvStartTime;
		TextView tvTitle;

		if (convertView == null) {
			view = li.inflate(R.layout.row_index, parent, false);
			layoutRow = view.findViewById(R.id.layout_row);
			tvStartTime = (TextView) view.findViewById(R.id.tv_start_time);
			tvTitle = (TextView) view.findViewById(R.id.tv_index_title);

			ViewHolder viewHolder = new ViewHolder(layoutRow, tvStartTime,
					tvTitle);
			view.setTag(viewHolder);

		} else {
			view = convertView;
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			layoutRow = viewHolder.layoutRow;
			tvStartTime = viewHolder.tvStartTime;
			tvTitle = viewHolder.tvTitle;
		}

		// Rewritten on every call because a recycled row may have held another position.
		layoutRow.setTag(position);
		layoutRow.setOnClickListener(selectListener);

		String startTime = ((IndexData) getItem(position)).startTime;
		String title = ((IndexData) getItem(position)).title;

		// startTime holds whole seconds: "75" becomes 75000 before formatting, and an unparsable
		// value falls back to 0.
		int sTime = 0;
		try {
			sTime = Integer.parseInt(startTime) * 1000;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		tvStartTime.setText(Lib.getHourTimeFormat(sTime));
		tvTitle.setText(title);

		return view;
	}

	private class ViewHolder {
		View layoutRow;
		TextView tvStartTime;
		TextView tvTitle;

		ViewHolder(View layout, TextView time, TextView title) {
			layoutRow = layout;
			tvStartTime = time;
			tvTitle = title;
		}
	}
}
