/*
 * Supplies the four fixed rows of the user menu: settings, premium, tutorial and sleep timer. Each
 * row is inflated from a layout resolved by name through CompatibilityHelper and cached in a
 * ViewHolder. Each row is then filled by position with an icon, a title, a subtitle and a view id
 * in the 20000 range, which the shared click listener can use to tell the rows apart. The premium
 * row is the one row that can end up disabled, when the service reports a premium user.
 */
package com.norveza.NorvezaNextGen.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.ResHelper;
import com.norveza.android.CompatibilityHelper;

public class UserMenuAdapter extends BaseAdapter {

    static class ViewHolder {
        TextView     title;
        TextView     subTitle;
        ImageView    leftIcon;
    }
    
    private LayoutInflater inflater;
	private View.OnClickListener mOnclickListener = null;
    
    public UserMenuAdapter(Context c, View.OnClickListener listener)
    {
          mOnclickListener = listener;
          inflater = LayoutInflater.from (c);
     }

    public int getCount() {
        //menu entries count
        return 4;
    }

    public Object getItem(int position) 
    {
        return null;
    }
    
    public long getItemId(int position) 
    {
        return 0;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        ViewHolder holder;
        if (convertView == null) 
        {
            convertView = inflater.inflate(CompatibilityHelper.getLayout("list_element_user_menu", parent.getContext()), parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.subTitle = (TextView) convertView.findViewById(R.id.sub_title);
            holder.leftIcon = (ImageView) convertView.findViewById(R.id.left_icon);
            
            convertView.setTag(holder);
            
            // The listener is attached only when a row is first inflated; recycled rows keep it.
            convertView.setOnClickListener(mOnclickListener);
        } else 
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Resets the enabled state first, since a recycled view may come from the premium row
        // after it was disabled.
        convertView.setEnabled(true);
        
        // A position outside 0 to 3 matches no case and gets no content, but getCount never
        // reports more than four rows.
        switch (position)
        {
        case 0:
            holder.leftIcon.setImageDrawable(ResHelper.getButtonDrawabe("ico_settings"));
            holder.title.setText(R.string.LABEL_MENU_SETTINGS);
            holder.subTitle.setText(R.string.LABEL_MENU_SETTINGS_DETAIL);
            // Row ids do not follow position: settings at row 0 gets 20001, while premium at row 1
            // gets 20000.
            convertView.setId(20001);
            break;
        case 1:
            holder.leftIcon.setImageDrawable(ResHelper.getButtonDrawabe("ico_premium"));
            holder.title.setText(R.string.LABEL_MENU_PREMIUM);
            holder.subTitle.setText(R.string.LABEL_MENU_PREMIUM_DETAIL);
            convertView.setId(20000);
            boolean premiumUser = false;
            // Any exception while asking the service leaves premiumUser false, so the row stays
            // enabled with its normal subtitle.
            try {
                premiumUser = NorvezaApp.getInstance().getService().isPremium();
            } catch (Exception e) {}
            if(premiumUser)
            {
                // A premium user sees this row disabled, with the premium-user subtitle in place
                // of the offer text.
                convertView.setEnabled(false);
                holder.subTitle.setText(R.string.LABEL_MENU_PREMIUM_DETAIL_PREMIUM_USER);
            }else 
            {
                convertView.setEnabled(true);
            }
            break;
        case 2:
            holder.leftIcon.setImageDrawable(ResHelper.getButtonDrawabe("ico_tutorial"));
            holder.title.setText(R.string.LABEL_MENU_TUTORIAL);
            holder.subTitle.setText(R.string.LABEL_MENU_TUTORIAL_DETAIL);
            convertView.setId(20002);
            break;
        case 3:
            holder.leftIcon.setImageDrawable(ResHelper.getButtonDrawabe("ico_sleeptimer"));
            holder.title.setText(R.string.LABEL_MENU_SLEEP_TIMER);
            holder.subTitle.setText(R.string.LABEL_MENU_SLEEP_TIMER_DETAIL);
            convertView.setId(20003);
            break;
        }
        
        return convertView;
    }
    
}
