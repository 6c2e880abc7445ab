/*
 * Adapts three parallel arrays of titles, subtitles and icon resource ids into rows of a settings
 * list, reusing row views through a ViewHolder kept in each view's tag. The row count follows
 * titles, so subtitles and icons need at least as many entries.
 */
package com.rennoza.android.golfhandicap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;

public class SettingsListAdapter extends BaseAdapter  {

	 Context context;
	 private final String[] titles;
	 private final String[] subtitles;
	 private final int[] icons;
	 
	    public SettingsListAdapter(Context context, String[] titlesArray, String[] subTitlesArray,int[] iconsArray) {

	        super();
	        this.context = context;

	        this.titles = titlesArray;
	        this.subtitles = subTitlesArray;
	        this.icons = iconsArray;
	   
	    }
	    
	    private static class ViewHolder {
	        TextView title;
	        TextView subtitle;
	        ImageView icon;

	    }

	    @Override
	    public int getCount() {
	         
	        return titles.length;
	    }

	    @Override
	    public Object getItem(int position) {

	        // Both the item and the id are the position itself, so callers get the index rather
	        // than the title.
	        return position;
	    }

	    @Override
	    public long getItemId(int position) {

	        return position;
	    }



	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {

	    	ViewHolder holder = null;


	        // A row is inflated only when no recycled view is offered. The ViewHolder cached in
	        // the tag avoids repeating findViewById on reuse.
	        if(convertView==null){

	        	// inflate the layout
	        	holder = new ViewHolder();
	            LayoutInflater inflater = LayoutInflater.from(context);
	            convertView = inflater.inflate(R.layout.list_view_item, parent, false);
	            holder.title = (TextView) convertView.findViewById(R.id.listItemTitle);
	            holder.subtitle = (TextView) convertView.findViewById(R.id.listItemSubtitle);
	            holder.icon = (ImageView) convertView.findViewById(R.id.listItemIcon);
	          
	            convertView.setTag(holder);
	        }
	        else {
	            holder = (ViewHolder) convertView.getTag();
	        }

	      
	        // object item based on the position
	        holder.title.setText(titles[position]);
	        // Visibility is set in both branches because a recycled row may keep the state of the
	        // row it showed before. For example, a subtitle of " " hides the view.
	        boolean isBlank = Strings.isEmptyOrWhitespace(subtitles[position]);
	        if(isBlank == true){
	        	holder.subtitle.setVisibility(View.GONE);
	        }
	        else{
	        	holder.subtitle.setText(subtitles[position]);
	        	holder.subtitle.setVisibility(View.VISIBLE);

	        }

	        // Android never assigns resource id 0, so 0 marks a row without an icon.
	        if(icons[position] == 0){
	        	holder.icon.setVisibility(View.GONE);
	    	 
	        }
	        else
	        {
	        	holder.icon.setImageResource(icons[position]);
	        	holder.icon.setVisibility(View.VISIBLE);
	        }

	        return convertView;
	    }





}
