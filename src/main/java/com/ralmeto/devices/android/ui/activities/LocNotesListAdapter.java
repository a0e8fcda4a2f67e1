/*
 * Renders each note as a list row showing its text, short date, user name and work order id.
 * getView inflates the row layout only when no recycled view is given. It keeps the four TextViews
 * in a holder stored as the view's tag, so reused rows skip the lookups.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.List;

public class LocNotesListAdapter extends BaseListAdapter<ParcelableNote>
{

    public LocNotesListAdapter(List<ParcelableNote> listItems, Context ctxt)
    {
        super(listItems, ctxt);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        NoteViewHolder holder;
        if (v == null)
        {
            // Inflate layout
            v = inflater.inflate(R.layout.loc_notes_list_item, null);

            // Create view holder
            holder = new NoteViewHolder();

            // Link views to it
            holder.noteDate = (TextView) v.findViewById(R.id.notes_item_date);
            holder.noteText = (TextView) v.findViewById(R.id.notes_item_text);
            holder.noteUser = (TextView) v.findViewById(R.id.notes_item_user);
            holder.noteWorkOrder = (TextView) v.findViewById(R.id.notes_item_work_order);

            // Save view holder
            v.setTag(holder);
        } else {

            // View already exists, get view holder
            holder = (NoteViewHolder) v.getTag();
        }

        // Every field is set on each call, so a recycled row never shows the previous note's
        // values.
        ParcelableNote msg = getItem(position);
        holder.noteText.setText(msg.getNote());
        holder.noteDate.setText(SimpleDateUtil.formatShorterDate(context, msg.getDate()));
        // The user name passes through shortenString with a limit of 200 before it is shown.
        holder.noteUser.setText(StringUtil.shortenString(msg.getUserName(), 200));
        // The work order line is the localized label, a space and the note's work order id.
        holder.noteWorkOrder.setText(context.getResources().getString(R.string.workOrder) + " " + msg.getWorkOrderId());


        return v;
    }

    /**
     * Holds the row's TextViews so they are looked up only once per inflated view.
     */
    class NoteViewHolder
    {
        TextView noteText;
        TextView noteDate;
        TextView noteUser;
        TextView noteWorkOrder;
    }
}
