package com.norveza.NorvezaNextGen.adpter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norveza.NorvezaNextGen.R;
import com.norveza.android.library_next_gen.service.Artist;
import com.norveza.android.library_next_gen.service.ArtistList;

import java.util.ArrayList;

public class ArtistSearchAdapter extends BaseAdapter {

	public static final int MSG_LIST_RETRIEVED = 1;
	
	private static class ViewHolder {
		public TextView title;
	}

    private LayoutInflater inflater;
    private ArtistList    artists = new ArtistList();
    private ArrayList<String> artistNames = new ArrayList<String>();
    
    private String lastSearchString = null;
    private String nextSearchString = null;
    private boolean searching = false;

	/**
	 * The handler is bound to the thread that builds the adapter, so taking the found list, the
	 * names rebuild, notifyDataSetChanged and the next queued search all run there, never on the
	 * search thread. An answer that arrives after clearList is dropped.
	 */
	private final Handler handler = new Handler() {
	    public void handleMessage(Message msg) {
	    	if (msg.arg1 == MSG_LIST_RETRIEVED) {
	    		
	    		if (lastSearchString != null)
	    			artists = (ArtistList) msg.obj;
		    	artistNames.clear();
		    	for (int i = 0; i < artists.size(); i++) {
		    		Artist a = artists.get(i);
		    		if (a != null)
		    			artistNames.add(a.getName());
		    	}
	    		
	    		notifyDataSetChanged();
	    		// The flag is cleared before the pending search is started; otherwise
	    		// setSearchString would only queue it again.
	    		searching = false;
	    		
	    		// run the search that was requested while the previous one was in progress
	    		if (nextSearchString != null) 
	    			setSearchString(nextSearchString);
	    		
	    	}
	    }
	};

	public ArtistSearchAdapter(Context context) {
        inflater = LayoutInflater.from(context);
	}

	/**
	 * Only one search runs at a time. A request made meanwhile overwrites any earlier pending one,
	 * so only the latest string is searched once the current search finishes.
	 */
	public void setSearchString(String s) {
		if (searching) {
			nextSearchString = s;
		} else {
			searching = true;
			nextSearchString = null;
			lastSearchString = s;
			new Thread () {
				public void run() {
				     // Each search fills a list of its own on this background thread; the list
				     // shown takes it, and the names are rebuilt from it, only when the message arrives.
				     ArtistList found = new ArtistList();
				     found.searchArtist(s);
				     Message m = Message.obtain();
				     m.arg1 = MSG_LIST_RETRIEVED;
				     m.obj = found;
				     handler.sendMessage(m);
				}
			}.start();
		}
	}
	
	
	public void clearList() {
		lastSearchString = null;
		nextSearchString = null;
		artists.clear();
		artistNames.clear();
    	notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return artistNames.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not an Artist; use getArtist for the entry itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        
        if (convertView == null) {
        	
    		convertView = inflater.inflate(R.layout.artist_search_item, parent, false);
        	holder = new ViewHolder();
        	
        	holder.title = (TextView) convertView.findViewById(R.id.list_view_title);
        	holder.title.setSingleLine();

            convertView.setTag(holder);
            
        } else {
        	
            // Get the ViewHolder back to get fast access to the TextView.
            holder = (ViewHolder) convertView.getTag();
            
        }
   
        if (position < artists.size()) {
        	holder.title.setText(artistNames.get(position));	
        }
        
		return convertView;
	}

	public Artist getArtist(int index) {
		return artists.get(index);
	}
	
}
