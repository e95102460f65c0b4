package com.norveza.NorvezaNextGen.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norveza.NorvezaNextGen.R;
import com.norveza.android.library_next_gen.service.MoodItem;

import java.util.List;

/**
 * Adapter for the Pioneer mood list. The selection is a position, starts at 0, and is drawn only
 * as the row background.
 */
public class PioneerMoodAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private List<MoodItem> mGenre;
    private int mCurrentSelected;
    
    static class ViewHolder
    {
        TextView title;
    }

    public PioneerMoodAdapter(Context c, View.OnClickListener listener, List<MoodItem> genre)
    {
        this.mGenre = genre;
        inflater = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        return mGenre.size();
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
            
            // Both branches set the background because a recycled view keeps the previous row's
            // background.
            if (mCurrentSelected == position)
                convertView.setBackgroundResource(R.drawable.pioneer_cell_selected);
            else
                convertView.setBackgroundResource(R.drawable.pioneer_cell_background);
            
            MoodItem genre = mGenre.get(position);
            holder.title.setText(genre.name);
            
            // The view id is the position plus 1000, so row 3 gets id 1003.
            convertView.setId(position + 1000);
        }
        catch(Exception ex)
        {
            // Any failure, such as a position past the end of the list, is printed, and the view
            // is returned as built so far.
            System.out.println(getClass().toString() + ": "+ ex.toString());
        }
        
        return convertView;
    }
    
    /**
     * Not range-checked. Rows are not redrawn until notifyDataSetChanged is called.
     */
    public void setSelected(int position)
    {
        mCurrentSelected = position;
    }
    
    public int getSelected()
    {
        return mCurrentSelected;
    }
    
    public void selectNext()
    {
        // Stops at the last row: with 5 items and row 4 selected, it stays at 4. An empty list
        // gives -1.
        mCurrentSelected = Math.min(getCount() - 1, mCurrentSelected + 1);
        notifyDataSetChanged();
    }
    
    public void selectPrev()
    {
        // Stops at row 0.
        mCurrentSelected = Math.max(0, mCurrentSelected - 1);
        notifyDataSetChanged();
    }

}
