/*
 * Binds each work order in the list to a recycled row view, keeping the row's text views in a
 * holder stored as the view tag so each inflated row is searched only once. getView stripes rows
 * by position, fills the id, service-type, activity, customer, status, counter, location and
 * description fields from the work order, and then may replace the background for
 * service-connection orders or status 3. A small character-to-color map backs a lookup that falls
 * back to 0.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewWorkOrderListAdapter extends BaseListAdapter<ParcelableWorkOrder> {

    private Integer[] statusImages = new Integer[] {
            R.drawable.alarm_new_30x28_over,
            R.drawable.alarm_new_30x28_over,
            R.drawable.status_assigned_30x28_over,
            R.drawable.status_completed_30x28_over,
    };

    private Map<Character, Integer> alphaColorIndex;

    /**
     * The color map starts empty for each adapter; the list and context go to the base adapter,
     * whose inherited inflater, context and getItem are used in getView.
     */
    public NewWorkOrderListAdapter(List<ParcelableWorkOrder> listItems, Context ctx) {
        super(listItems, ctx);
        alphaColorIndex = new HashMap<Character, Integer>();
    }


    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        WorkOrderViewHolder viewHolder;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // views looked up once; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.new_wo_list_item, null);

            viewHolder = new WorkOrderViewHolder();

            viewHolder.workOrderCustomerText = (TextView) convertView.findViewById(R.id.wo_customer_text);
            viewHolder.workOrderStatusText = (TextView) convertView.findViewById(R.id.wo_status_text);
            viewHolder.workOrderTimeText = (TextView) convertView.findViewById(R.id.wo_time_text);
            viewHolder.workOrderIdText = (TextView) convertView.findViewById(R.id.wo_id_text);
            viewHolder.workOrderCountText = (TextView) convertView.findViewById(R.id.wo_count_text);
            viewHolder.workOrderLocText = (TextView) convertView.findViewById(R.id.wo_loc_text);
            viewHolder.workOrderDescText = (TextView) convertView.findViewById(R.id.wo_desc_text);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WorkOrderViewHolder) convertView.getTag();
        }

        // Even positions get the action item color and odd ones white, so position 4 is tinted and
        // 5 is white; the check near the end can still overwrite this.
        if (pos % 2 == 0) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        ParcelableWorkOrder listItem = getItem(pos);

//        WORK ORDER #
        viewHolder.workOrderIdText.setText(listItem.getDisplayNumber());


//        HEADER
//        WORK ORDER SERVICE TYPES
        String str = listItem.getWorkOrderServiceTypeListString();
        // The id text is reset with setText just above before this append, so a recycled row never
        // keeps an earlier row's service types; the list string is cut through shortenString with
        // a limit of 35.
        if (str != null && str.length() > 0) {
            viewHolder.workOrderIdText.append(": " + StringUtil.shortenString(str, 35));
        }


//            ACTIVITY
//              ACTIVITY TEXT
        str = listItem.getActivityText(context);
        // Null or empty activity text hides the time view with GONE, so the row closes up instead
        // of leaving a blank line.
        if (str != null && str.length() > 0) {
            viewHolder.workOrderTimeText.setVisibility(View.VISIBLE);
            viewHolder.workOrderTimeText.setText(str);
        } else {
            viewHolder.workOrderTimeText.setVisibility(View.GONE);
        }


//            CUSTOMER NAME
        str = StringUtil.shortenString(listItem.getCustomerName(), 50);
        // The customer name is cut to 50 through shortenString; the counter set below shows the
        // 1-based position, so position 0 reads 1.
        viewHolder.workOrderCustomerText.setText(str);

//            WORK ORDER STATUS
        viewHolder.workOrderStatusText.setText(listItem.getWorkOrderStatusText(context));

//        COUNTER
        viewHolder.workOrderCountText.setText("" + (pos+1));

//        LOCATION
        if (listItem.getAddress() != null) {
            viewHolder.workOrderLocText.setText(listItem.getAddress().getAddress(false));
        } else {
            // Clearing to an empty string matters because the view may be recycled from a row that
            // had an address.
            viewHolder.workOrderLocText.setText("");
        }

//        DESCRIPTION
        if (listItem.getTitle() != null && listItem.getTitle().length() > 0) {
            viewHolder.workOrderDescText.setVisibility(View.VISIBLE);
            viewHolder.workOrderDescText.setText(StringUtil.shortenString(listItem.getTitle(), 50));
        }else{
            viewHolder.workOrderDescText.setVisibility(View.GONE);
        }

        // This runs after the striping, so it wins: service-connection orders get a selector
        // drawable, otherwise status 3 gets the header background color, and any other status
        // keeps its stripe.
        if (listItem.isServiceConnectionWorkOrder()) {
            convertView.setBackgroundDrawable(convertView.getResources().getDrawable(R.drawable.sc_workorder_selector));
        } else if (listItem.getWorkOrderStatus() == 3) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_header_background));
        }

        return convertView;
    }

    /**
     * Looks up the first character of the untrimmed string, so " a" uses the space as key; null,
     * all-whitespace, or a first character with no map entry all give 0.
     */
    private int getColor(String str) {
        if (str != null && str.trim().length() > 0) {
            char alpha = str.charAt(0);
            if (alphaColorIndex.containsKey(alpha)) {
                return alphaColorIndex.get(alpha);
            }
        }
        return 0;
    }

    /**
     * Holds the row's seven text views so getView can rebind without calling findViewById again.
     */
    class WorkOrderViewHolder {
        TextView workOrderCustomerText;
        TextView workOrderStatusText;
        TextView workOrderTimeText;
        TextView workOrderIdText;
        TextView workOrderCountText;
        TextView workOrderLocText;
        TextView workOrderDescText;
    }

}
