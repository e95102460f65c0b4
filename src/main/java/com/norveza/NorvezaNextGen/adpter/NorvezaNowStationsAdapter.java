/*
 * Lists broadcast genres, each row showing the genre's name and logo. It also provides
 * getStationView, the shared row builder that NorvezaNowFeaturedArtistsAdapter uses as well. In
 * pioneer mode the row comes from getPioneerView with the name alone. The items must be
 * BroadcastGenreItem, since getView casts them.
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
import com.norveza.android.CompatibilityHelper;
import com.norveza.android.library_next_gen.service.BroadcastGenreItem;

import java.util.List;

/**
 * One row per broadcast genre, in list order: the row position is the genre the pages pass on.
 * A null list, from a failed fetch, shows no rows.
 */
public class NorvezaNowStationsAdapter extends SelectableAdapter {

	/**
	 * Shared by every caller of getStationView, since it is stored in the tag of the
	 * list_element_norveza_now_station rows.
	 */
	static class ViewHolder {
		TextView title;
		ImageView icon;
	}

	private List<?> mGenres;

	/**
	 * Rows take taps through the list's item click, so the listener is not set on them.
	 */
	public NorvezaNowStationsAdapter(Context c, View.OnClickListener listener, List<?> genres) {
		mGenres = genres;
	}

	public int getCount() {
		return mGenres == null ? 0 : mGenres.size();
	}

	public Object getItem(int position) {
		return mGenres.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		BroadcastGenreItem genre = (BroadcastGenreItem) mGenres.get(position);
		if (mPioneerMode)
			return getPioneerView(position, convertView, parent, genre.name);
		return getStationView(convertView, parent, genre.name, genre.logoUrl);
	}

	/**
	 * A row of list_element_norveza_now_station: the name, and the icon loaded from iconUrl.
	 */
	static View getStationView(View convertView, ViewGroup parent, String name, String iconUrl) {
		ViewHolder holder;
		// New rows are inflated once and keep their views in the tag; a recycled row reuses them,
		// so getStationView has to reset every part it sets.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(CompatibilityHelper.getLayout("list_element_norveza_now_station", parent.getContext()), parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.list_view_title);
			holder.icon = (ImageView) convertView.findViewById(R.id.list_view_left_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(name);
		// Cleared first so a recycled row does not keep the previous row's icon until
		// downloadArtistIcon sets the new one.
		holder.icon.setImageBitmap(null);
		NorvezaApp.getInstance().downloadArtistIcon(iconUrl, holder.icon);
		return convertView;
	}
}
