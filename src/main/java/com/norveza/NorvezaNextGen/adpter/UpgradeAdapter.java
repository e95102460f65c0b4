/*
 * Shows a fixed list of two plan rows, each with a title, a description and a price taken from
 * three parallel arrays at the row's position. getItem returns null, so a tap is identified by
 * position alone: 0 for monthly, 1 for yearly.
 */
package com.norveza.NorvezaNextGen.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norveza.NorvezaNextGen.R;
import com.norveza.android.CompatibilityHelper;

/**
 * The two premium plans, monthly then yearly, at the prices the tablet purchase page shows.
 */
public class UpgradeAdapter extends BaseAdapter {

	static class ViewHolder {
		TextView title;
		TextView subTitle;
		TextView price;
	}

	private static final int[] TITLES = { R.string.BUTTON_PREMIUM_PURCHASE_MONTHLY, R.string.BUTTON_PREMIUM_PURCHASE_YEARLY };
	private static final int[] DESCRIPTIONS = { R.string.UPGRADE_MONTHLY_DESCRIPTION, R.string.UPGRADE_YEARLY_DESCRIPTION };
	/**
	 * Prices are plain strings fixed in the code, not read from any store, and must stay in the
	 * same order as TITLES and DESCRIPTIONS.
	 */
	private static final String[] PRICES = { "4.95", "49.95" };

	private LayoutInflater inflater;

	/**
	 * Rows take taps through the list's item click, so the listener is not set on them.
	 */
	public UpgradeAdapter(Context c, View.OnClickListener listener) {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(CompatibilityHelper.getLayout("list_element_upgrade", parent.getContext()), parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.subTitle = (TextView) convertView.findViewById(R.id.sub_title);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(TITLES[position]);
		holder.subTitle.setText(DESCRIPTIONS[position]);
		// The currency symbol resource is put in front of the number, so position 1 shows that
		// symbol followed by 49.95.
		holder.price.setText(parent.getContext().getText(R.string.CURRENCY_SYMBOL) + PRICES[position]);
		return convertView;
	}
}
