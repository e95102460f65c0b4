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
import com.norveza.android.CompatibilityHelper;
import com.norveza.android.library_next_gen.service.BroadcastStationItem;
import com.norveza.android.library_next_gen.service.FeaturedArtist;

import java.util.List;

/**
 * The featured stations, then the featured artists, as the pages map the positions back. A null
 * list, from a failed fetch, adds no rows.
 */
public class NorvezaNowFeaturedArtistsAdapter extends SelectableAdapter {

	static class ViewHolder {
		TextView title;
		ImageView icon;
	}

	private LayoutInflater inflater;
	private List<?> mStations;
	private List<?> mArtists;

	public NorvezaNowFeaturedArtistsAdapter(Context c, List<?> stations, List<?> artists) {
		inflater = LayoutInflater.from(c);
		mStations = stations;
		mArtists = artists;
	}

	private int getStationCount() {
		return mStations == null ? 0 : mStations.size();
	}

	public int getCount() {
		return getStationCount() + (mArtists == null ? 0 : mArtists.size());
	}

	public Object getItem(int position) {
		return position < getStationCount() ? mStations.get(position) : mArtists.get(position - getStationCount());
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		String name, iconUrl;
		if (item instanceof BroadcastStationItem) {
			name = ((BroadcastStationItem) item).name;
			iconUrl = ((BroadcastStationItem) item).logoUrl;
		} else {
			name = ((FeaturedArtist) item).name;
			iconUrl = ((FeaturedArtist) item).coverUrl;
		}
		if (mPioneerMode)
			return getPioneerView(position, convertView, parent, name);

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(CompatibilityHelper.getLayout("list_element_norveza_now_station", parent.getContext()), parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.list_view_title);
			holder.icon = (ImageView) convertView.findViewById(R.id.list_view_left_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(name);
		holder.icon.setImageBitmap(null);
		NorvezaApp.getInstance().downloadArtistIcon(iconUrl, holder.icon);
		return convertView;
	}
}
