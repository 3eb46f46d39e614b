/*
 * Backs a list of subtitle language names, one row per name inflated from row_lang. Each row's
 * text view stores its position, so a tap can report both the index and the name to a listener set
 * by the caller. A null list is treated as empty.
 */
package kr.ixtevio.lib.zoneplayer.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.interfaces.SubtitlesLangSelectListener;

public class SubtitlesLangAdapter extends BaseAdapter{
	private LayoutInflater layoutInflater;
	private ArrayList<String> listSubtitlesLang;
	private SubtitlesLangSelectListener subtitlesLangSelectListener;
	
	/**
	 * The list stays null here until setSubtitlesList is called, so getCount returns 0.
	 */
	public SubtitlesLangAdapter(Context context) {
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public SubtitlesLangAdapter(Context context, ArrayList<String> listSubtitlesLang) {
		this.listSubtitlesLang = listSubtitlesLang;
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * 자막 리스트를 변경한다.
	 * @param listSubtitlesLang - 자막 언어 리스트
	 */
	public void setSubtitlesList(ArrayList<String> listSubtitlesLang) {
		// Only the reference is stored and observers are not notified, so a list already on screen
		// updates only after notifyDataSetChanged is called.
		this.listSubtitlesLang = listSubtitlesLang;
	}
	
	/**
	 * 자막 아이템을 선택했을 시 발생하는 리스너 설정
	 * @param subtitlesLangSelectListener - 자막 아이템 선택시 발생하는 이벤트 리스너
	 */
	public void setOnSubtitlesLangSelectListener(SubtitlesLangSelectListener subtitlesLangSelectListener) {
		this.subtitlesLangSelectListener = subtitlesLangSelectListener;
	}

	@Override
	public int getCount() {
		return listSubtitlesLang == null ? 0 : listSubtitlesLang.size();
	}

	@Override
	public String getItem(int position) {
		// Positions at or beyond the count give null instead of throwing.
		return getCount() > position ? listSubtitlesLang.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated; recycled rows reuse the ViewHolder kept in their tag.
		if(convertView == null) {
			convertView = layoutInflater.inflate(R.layout.row_lang, parent, false);
			convertView.setTag(new ViewHolder((TextView)convertView.findViewById(R.id.title_lang)));
		}
		
		ViewHolder holder = (ViewHolder)convertView.getTag();
		// Because rows are recycled and share one click listener, the current position is written
		// into the tag each time so a click reads the right index.
		holder.tvTitleLang.setTag(position);
		holder.tvTitleLang.setOnClickListener(selectListener);
		holder.tvTitleLang.setText(getItem(position));
		

		return convertView;
	}
	
	private View.OnClickListener selectListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(subtitlesLangSelectListener != null) {
				// The name is read from the list at click time, so it follows any list set later
				// through setSubtitlesList.
				subtitlesLangSelectListener.onSelectSubtitlesLang((Integer)v.getTag(), listSubtitlesLang.get((Integer)v.getTag()));
			}
		}
	};
	
	private class ViewHolder {
		TextView tvTitleLang;
		
		ViewHolder(TextView tvTitleLang) {
			this.tvTitleLang = tvTitleLang;
		}
	}

}
