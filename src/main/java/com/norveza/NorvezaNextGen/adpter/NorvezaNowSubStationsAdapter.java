/*
 * Lists the stations of a genre, each row with the name, the description, the logo and, for
 * premium stations, the premium icon. In pioneer mode the row is only the name, through
 * getPioneerView. Items must be BroadcastStationItem, since getView casts them, and getItem
 * returns the station at that position.
 */
package com.norveza.NorvezaNextGen.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.pioneer.adapter.SelectableAdapter;
import com.norveza.ResHelper;
import com.norveza.android.CompatibilityHelper;
import com.norveza.android.library_next_gen.service.BroadcastStationItem;

import java.util.List;

/**
 * The stations of one broadcast genre. Premium stations carry the premium icon; the pages refuse
 * them to a non-premium user. A null list, from a failed fetch, shows no rows.
 */
public class NorvezaNowSubStationsAdapter extends SelectableAdapter {

	static class ViewHolder {
		TextView title;
		TextView subTitle;
		ImageView icon;
		ImageView premiumIcon;
	}

	private LayoutInflater inflater;
	private List<?> mStations;

	/**
	 * Rows take taps through the list's item click, so the listener is not set on them.
	 */
	public NorvezaNowSubStationsAdapter(Context c, View.OnClickListener listener, List<?> stations) {
		inflater = LayoutInflater.from(c);
		mStations = stations;
	}

	public int getCount() {
		return mStations == null ? 0 : mStations.size();
	}

	public Object getItem(int position) {
		return mStations.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		BroadcastStationItem station = (BroadcastStationItem) mStations.get(position);
		if (mPioneerMode)
			return getPioneerView(position, convertView, parent, station.name);

		ViewHolder holder;
		if (convertView == null) {
			// Through CompatibilityHelper, the device kind's variant of the row layout is used
			// when there is one.
			convertView = inflater.inflate(CompatibilityHelper.getLayout("list_element_norveza_now_substation", parent.getContext()), parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.list_view_title);
			holder.subTitle = (TextView) convertView.findViewById(R.id.list_view_sub_title);
			holder.icon = (ImageView) convertView.findViewById(R.id.list_view_left_icon);
			holder.premiumIcon = (ImageView) convertView.findViewById(R.id.right_icon);
			// The premium drawable never changes, so it is set once when the row is inflated; only
			// its visibility changes per station.
			holder.premiumIcon.setImageDrawable(ResHelper.getButtonDrawabe("ico_premium"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(station.name);
		holder.subTitle.setText(station.description);
		// Rows are recycled, so visibility is set both ways; GONE rather than INVISIBLE means the
		// hidden icon takes no space.
		holder.premiumIcon.setVisibility(station.premium ? View.VISIBLE : View.GONE);
		// Cleared before the download call so a reused row does not show the previous station's
		// logo.
		holder.icon.setImageBitmap(null);
		NorvezaApp.getInstance().downloadArtistIcon(station.logoUrl, holder.icon);
		return convertView;
	}
}
