/*
 * Binds a list of MoodItem entries to list rows, one row per mood, each showing the mood's name.
 * getView reuses a recycled row when it is given one. Each row's background shows whether its
 * position equals the inherited mCurrentSelected value.
 */
package com.norveza.NorvezaNextGen.pioneer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norveza.NorvezaNextGen.R;
import com.norveza.android.library_next_gen.service.MoodItem;

import java.util.List;

public class PioneerMoodAdapter extends SelectableAdapter
{
    private LayoutInflater inflater;
    private List<MoodItem> mMoods;
    
    /**
     * Caches the row's title view in the row's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder
    {
        TextView title;
    }

    public PioneerMoodAdapter(Context c, List<MoodItem> moods)
    {
        this.mMoods = moods;
        inflater = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        return mMoods.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position; // position equals id
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {        
        ViewHolder holder;
        
        try
        {
            if (convertView == null) {
                // if it's not recycled, initialize some attributes
                convertView = inflater.inflate(R.layout.pioneer_list_element, parent, false);
                
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
    
                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextView
                holder = (ViewHolder) convertView.getTag();
            }
            
            // The background is chosen again on every bind because a recycled view may still carry
            // the selected drawable from another position.
            if (mCurrentSelected == position)
                convertView.setBackgroundResource(R.drawable.pioneer_cell_selected);
            else
                convertView.setBackgroundResource(R.drawable.pioneer_cell_background);
            
            MoodItem mood = mMoods.get(position);
            holder.title.setText(mood.name);
            
            // Row ids are the position offset by 1000, so row 3 gets id 1003.
            convertView.setId(position + 1000);
        }
        catch(Exception ex)
        {
            // Any exception here, such as a position past the end of mMoods, is only printed, and
            // the view is still returned.
            System.out.println(getClass().toString() + ": "+ ex.toString());
        }
        
        return convertView;
    }

}
