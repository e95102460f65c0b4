/*
 * Shows a list of saved notifications, newest first, where the element at index 0 is treated as a
 * title and is not one of the rows. The list is loaded from file when the adapter is built. It
 * grows when notificationsUpdated drains pending notifications from the app's
 * NotificationsManager. It is written back to file after every update and after
 * SetNotificationsConsumed disables all entries. Each row's holder also carries the notification's
 * target page id and blink button id, for whoever handles the row.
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
import com.norveza.NorvezaNextGen.controller.NotificationsManager;
import com.norveza.android.CompatibilityHelper;

import java.util.ArrayList;

public class NotificationsAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private ArrayList<NotificationsManager.Notification>
                                mNotifications = new ArrayList<NotificationsManager.Notification>();
    
    public static class NotificationViewHolder
    {
        ImageView leftIcon;
        TextView  text;
        public int targetPageId;
        public int   blinkButtonId;
    }
    

    
    public NotificationsAdapter (Context c, View.OnClickListener listener)
    {
        inflater = LayoutInflater.from (c);
        //load saved notifications
        mNotifications = NotificationsManager.loadFromFile();
    }
    

    public int getCount() {
        // The row count is one less than the list size because index 0 is the title, and zero for
        // an empty list; 5 stored entries give 4 rows.
        return mNotifications.size()-1 >= 0 ? mNotifications.size()-1 : 0; // the first element is a title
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
    	// Shifts the row index past the title, so row 0 shows element 1.
    	position++; // the first element is a title
        NotificationViewHolder holder;
        if (convertView == null) 
        {
        	convertView = inflater.inflate(
    				CompatibilityHelper.getLayout("list_element_notification", parent.getContext()), 
    				parent, false);
            holder = new NotificationViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.title);
            holder.leftIcon = (ImageView) convertView.findViewById(R.id.left_icon);
            convertView.setTag(holder);
        } else 
        {
            holder = (NotificationViewHolder) convertView.getTag();
        }
        NotificationsManager.Notification n = mNotifications.get(position);
        holder.leftIcon.setImageResource(n.iconId);
        holder.text.setText(n.text);
        holder.targetPageId = n.targetPageId;
        holder.blinkButtonId = n.blinkButtonId;
        
        // Consumed notifications render as disabled rows.
        convertView.setEnabled(mNotifications.get(position).enabled);
        
        return convertView;
    }
    
    

    public void notificationsUpdated()
    {
        //add fresh notifications to our list
        NotificationsManager mgr = NorvezaApp.getInstance().getNotificationsManager();
        while(true)
        {
            NotificationsManager.Notification n = mgr.popNotification();
            if (n == null) break;
            // Each popped notification goes to the front, so after the loop the last one popped
            // sits at index 0 and becomes the title element.
            mNotifications.add(0, n);
        }
        //delete the old records
        while (mNotifications.size() > 30)
            mNotifications.remove(mNotifications.size() - 1);
        // Saving happens after the trim, so the file written here holds at most 30 entries.
        NotificationsManager.saveToFile(mNotifications);
        
        notifyDataSetChanged();
    }
    
    
    public NotificationsManager.Notification getTitleElement ()
    {
        return (mNotifications.size()>0)? mNotifications.get(0) : null;
    }
    
    
    public void SetNotificationsConsumed ()
    {
        for (int i=0; i < mNotifications.size(); i++)
        	mNotifications.get(i).setDisabled();
    	NotificationsManager.saveToFile(mNotifications);
        notifyDataSetChanged();
    }
    
}
