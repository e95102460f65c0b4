/*
 * Backs the fixed three-row menu. getCount comes from TITLES, and getView fills each row from the
 * arrays at the same position; in pioneer mode it hands SelectableAdapter's getPioneerView the
 * text from PIONEER_TITLES instead. getItem returns null, so callers go by the position, which is
 * also the item id.
 */
package com.norveza.NorvezaNextGen.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.pioneer.adapter.SelectableAdapter;
import com.norveza.android.CompatibilityHelper;

/**
 * The three fixed rows of the "now" menu. Pages act on the row position, so the order here must
 * match theirs: featured, broadcast genres, edited artists; in pioneer mode featured artists,
 * featured stations, broadcast genres.
 */
public class NorvezaNowAdapter extends SelectableAdapter {

	static class ViewHolder {
		TextView title;
		TextView subTitle;
	}

	/**
	 * TITLES, DETAILS and PIONEER_TITLES are indexed by the same position, so all three must keep
	 * three entries in matching order.
	 */
	private static final int[] TITLES = { R.string.LABEL_NORVEZA_NOW_FEATURED, R.string.LABEL_NORVEZA_NOW_CHANNELS, R.string.LABEL_NORVEZA_NOW_ARTISTS };
	private static final int[] DETAILS = { R.string.LABEL_NORVEZA_NOW_FEATURED_DETAIL, R.string.LABEL_NORVEZA_NOW_CHANNELS_DETAIL, R.string.LABEL_NORVEZA_NOW_ARTISTS_DETAIL };
	private static final int[] PIONEER_TITLES = { R.string.LABEL_NORVEZA_NOW_FEATURED_ARTISTS, R.string.LABEL_NORVEZA_NOW_FEATURED_STATIONS, R.string.LABEL_NORVEZA_NOW_CHANNELS };

	private LayoutInflater inflater;

	/**
	 * Rows take taps through the list's item click, so the listener is not set on them.
	 */
	public NorvezaNowAdapter(Context c, View.OnClickListener listener) {
		inflater = LayoutInflater.from(c);
	}

	public int getCount() {
		return TITLES.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (mPioneerMode)
			return getPioneerView(position, convertView, parent, parent.getContext().getText(PIONEER_TITLES[position]));

		ViewHolder holder;
		// A recycled row already holds its ViewHolder in its tag, so only a new row is inflated
		// and looked up. The lookup goes through CompatibilityHelper so that the device kind's
		// layout variant is used.
		if (convertView == null) {
			convertView = inflater.inflate(CompatibilityHelper.getLayout("list_element_norveza_now", parent.getContext()), parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.subTitle = (TextView) convertView.findViewById(R.id.sub_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(TITLES[position]);
		holder.subTitle.setText(DETAILS[position]);
		return convertView;
	}
}
