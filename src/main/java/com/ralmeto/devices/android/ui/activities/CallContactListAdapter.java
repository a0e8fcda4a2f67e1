/*
 * Adapts a list of ParcelableRecipient items to list rows that show each recipient's name in the
 * call_contact_list_item layout. Rows are recycled: a row is inflated only when no convertView is
 * passed in, and a holder kept in the row's tag caches the name TextView so later calls skip
 * findViewById.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallContactListAdapter extends BaseListAdapter<ParcelableRecipient> {

    private Integer[] statusImages = new Integer[] { R.drawable.alarm_new_30x28_over, R.drawable.alarm_new_30x28_over,
                                                R.drawable.status_assigned_30x28_over, R.drawable.status_completed_30x28_over
    };
    private Map<Character, Integer> alphaColorIndex = new HashMap<Character, Integer>();
    
    /**
     * Creates the adapter
     *
     * @param listItems
     *            items
     * @param context
     */
    public CallContactListAdapter(List<ParcelableRecipient> listItems, Context context) {
    	// The base adapter takes the items and context; the inflater and getItem used in getView
    	// come from it.
    	super(listItems, context);
    }
    
    /**
     * The override method for the getView
     *
     * @param pos
     * @param convertView
     * @param parent
     * @return convertView view convertView object
     */
    public View getView(int pos, View convertView, ViewGroup parent) {
        final CallContactViewHolder callContactViewHolder;
        // A null convertView means nothing can be reused, so a row is inflated with no parent and
        // its holder is attached as the tag; a recycled row gets its holder back from that tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.call_contact_list_item, null);
            callContactViewHolder = new CallContactViewHolder();
            callContactViewHolder.contactNameText = (TextView) convertView.findViewById(R.id.contact_name_text);
            convertView.setTag(callContactViewHolder);
        } else {
            callContactViewHolder = (CallContactViewHolder) convertView.getTag();
        }
        ParcelableRecipient pr = getItem(pos);
    	callContactViewHolder.contactNameText.setText(pr.getName());
        return convertView;
    }
    
    /**
     * Caches the name TextView of one row so a recycled row only needs setText.
     */
    class CallContactViewHolder {
        TextView contactNameText;
    }
}
