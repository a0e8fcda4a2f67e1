/*
 * Turns each estimate into a list row, reusing inflated rows through a holder stored in the view's
 * tag. The currency symbol and fraction digits are fixed when the adapter is built and used for
 * every row's total. Row backgrounds alternate by whether the position is even or odd.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableBaseEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter to populate the estimate list.<br>
 * 
 */
public class EstimateListAdapter extends BaseListAdapter<ParcelableBaseEntity> {
    private Map<Character, Integer> alphaColorIndex = new HashMap<Character, Integer>();

    private String currencySymbol;

    private int currencyFraction;

    /**
     * Constructor.
     * 
     * @param listItems
     * @param context
     * @param currencySymbol
     * @param currencyFraction
     */
    public EstimateListAdapter(List<ParcelableBaseEntity> listItems, Context context,
            String currencySymbol, int currencyFraction) {
        super(listItems, context);
        this.currencySymbol = currencySymbol;
        this.currencyFraction = currencyFraction;
    }

    /**
     * Every item is cast to ParcelableEstimate, so the list must contain only estimates. Recycled
     * rows keep their old text until it is overwritten, which is why the customer and status
     * fields are set or cleared on every call.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        JobCostingViewHolder holder;
        // A new row is inflated and its views are looked up only once; after that the holder is
        // read back from the tag.
        if ( view == null ) {
            view = inflater.inflate(R.layout.estimate_list_item, null);

            // set up the view holder.
            holder = new JobCostingViewHolder();

            holder.estimateIdText = (TextView) view.findViewById(R.id.estimate_id);
            holder.estimateCustomerText = (TextView) view.findViewById(R.id.estimate_customer);
            holder.estimateAmountText = (TextView) view.findViewById(R.id.estimate_amount);
            holder.estimateStatusText = (TextView) view.findViewById(R.id.estimate_status);
            holder.estimateDescText = (TextView) view.findViewById(R.id.estimate_desc);
            view.setTag(holder);
        }

        else {
            holder = (JobCostingViewHolder) view.getTag();
        }

        // set background for alternate row
        if ( position % 2 == 0 ) {
            view.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
        }
        else {
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        final ParcelableEstimate estimate = (ParcelableEstimate) getItem(position);

        if ( estimate.getEntityId() > 0 ) {
            final long quoteId = estimate.getEntityId();
            holder.estimateIdText.setText(quoteId + "");
        }

        // The customer name is cleared when there is no customer, so a recycled row does not keep
        // the previous customer's name.
        if ( estimate.getCustomer() != null ) {
            holder.estimateCustomerText.setText(estimate.getCustomer().getCustomerName(false));
        }
        else {
            holder.estimateCustomerText.setText("");
        }

        // The total is formatted with the adapter's currency symbol and its number of fraction
        // digits.
        String total = StringUtil.getFormattedCurrencyString(currencySymbol, estimate.getTotalCalc(0.0),
                currencyFraction);
        holder.estimateAmountText.setText(total);

        // Estimate status
        if ( null != estimate.getCustomStatus() && !estimate.getCustomStatus().isEmpty() ) {
            holder.estimateStatusText.setVisibility(View.VISIBLE);
            holder.estimateStatusText.setText(estimate.getCustomStatus());
        }
        else {
            holder.estimateStatusText.setVisibility(View.GONE);
        }

        // Estimate name
        if ( null != estimate.getName() && !estimate.getName().isEmpty() ) {
            holder.estimateDescText.setVisibility(View.VISIBLE);
            holder.estimateDescText.setText(estimate.getName());
        }
        else {
            holder.estimateDescText.setText(estimate.getName());
        }

        return view;
    }

    /**
     * Holds the five text views found once for each inflated row, so they are not looked up again.
     */
    class JobCostingViewHolder {
        TextView estimateIdText;

        TextView estimateCustomerText;

        TextView estimateAmountText;

        TextView estimateStatusText;

        TextView estimateDescText;
    }

}
