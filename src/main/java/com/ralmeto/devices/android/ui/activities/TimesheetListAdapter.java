/*
 * Renders each timesheet entry as a numbered list row, reusing recycled row views through a holder
 * kept in the view's tag. The adapter relies on the inherited inflater, context and getItem, and
 * passes its own distance type id into each entry's content text.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTimesheet;

import java.util.List;

/**
 * List adapter used for rendering a list of timesheet entries
 * 
 */
public class TimesheetListAdapter extends BaseListAdapter<ParcelableTimesheet>
{
	 /**
	  * Caches the four row text views so a recycled row needs no fresh view lookups.
	  */
	 class TimesheetViewHolder
	    {
	    TextView	timesheetTimeText;
	    TextView   timesheetTypeText;
	    TextView   timesheetGistText;
	    TextView   timesheetCountText;	   
	    
	    }
	   
	    /**
	     * Passed to getContent for the detail text; the constructor always overwrites the initial
	     * 2.
	     */
	    private int				distanceTypeId = 2;
	   public TimesheetListAdapter(final List<ParcelableTimesheet> listItems, final Context context, int distanceTypeId)
	    {
	        super(listItems, context);
	        this.distanceTypeId = distanceTypeId;
	    }

	    @Override
	    public View getView(final int position, View convertView, final ViewGroup parent)
	    {
	        TimesheetViewHolder holder;

	        // A null convertView means no recycled row is available, so the row is inflated and
	        // its holder is built and attached once; otherwise the holder is read back from the
	        // tag.
	        if (convertView == null)
	        {
	            convertView = inflater.inflate(R.layout.timesheet_list_item, null);

	            holder = new TimesheetViewHolder();
	            holder.timesheetTimeText = (TextView) convertView.findViewById(R.id.timesheet_time_text);
	            
	            holder.timesheetTypeText = (TextView) convertView.findViewById(R.id.timesheet_type_text);
	            holder.timesheetGistText = (TextView) convertView.findViewById(R.id.timesheet_gist_text);
	            holder.timesheetCountText = (TextView) convertView.findViewById(R.id.timesheet_count_text);

	            convertView.setTag(holder);
	        }
	        else
	        {
	            holder = (TimesheetViewHolder) convertView.getTag();
	        }

	        final ParcelableTimesheet timesheet = getItem(position);
	      
	        StringBuilder timeBuff = new StringBuilder();
	        String timeString = timesheet.getTimeText(context);
	        timeBuff.append(timeString);
	        String durationString = timesheet.getDurationText(context);
	        // The duration is wrapped in parentheses after the time only when present, so time T
	        // and duration D give "T (D)", while a null duration leaves just T.
	        if (durationString != null)
	        {
	        	 timeBuff.append(" (");
	        	 timeBuff.append(durationString);
	        	 timeBuff.append(")");
	        }
	        holder.timesheetTimeText.setText(timeBuff.toString());
	        holder.timesheetTypeText.setText(timesheet.getType(convertView.getContext()));
	        String detailString = null;
	        detailString =timesheet.getContent(context, distanceTypeId);
	       
	        holder.timesheetGistText.setText(detailString);
	        
	        // Rows are numbered from one, so position 0 shows "1".
	        holder.timesheetCountText.setText(position+1+"");
	        		    	
	        return convertView;
	    }
}
