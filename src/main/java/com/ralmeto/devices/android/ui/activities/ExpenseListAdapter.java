/*
 * Shows each expense as one list row with its category, an optional label made of the expense id
 * and a shortened description, and the amount formatted as currency. Row views are recycled: a
 * holder stored in the row's tag keeps the three text views so later calls skip the lookups. The
 * currency symbol and fraction value come from the constructor and are used for every row.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableExpense;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpenseListAdapter extends BaseListAdapter<ParcelableExpense> {

	private Map<Character, Integer> alphaColorIndex = new HashMap<Character, Integer>();
	private String currencySymbol;

	/**
	 * Passed with the currency symbol to StringUtil.getFormattedCurrencyString for every amount.
	 */
	private int currencyFraction;

	/**
	 * Caches the row's text views so findViewById runs once per inflated row, not once per bind.
	 */
	class JobCostingViewHolder {
		TextView jobCostingCategoryText;
		TextView jobCostingIdText;
		TextView jobCostingAmountText;
	}

	public ExpenseListAdapter(List<ParcelableExpense> listItems, Context context, String currencySymbol, int currencyFraction) {
		super(listItems, context);
		this.currencySymbol = currencySymbol;
		this.currencyFraction = currencyFraction;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		JobCostingViewHolder holder;
		// A new row is inflated only when the list has no recycled view to hand back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.job_costings_list_item, null);
			holder = new JobCostingViewHolder();
			holder.jobCostingIdText = (TextView) convertView.findViewById(R.id.job_costing_id);
			holder.jobCostingCategoryText = (TextView) convertView.findViewById(R.id.job_costing_category);
			holder.jobCostingAmountText = (TextView) convertView.findViewById(R.id.job_costing_amount);
			convertView.setTag(holder);
		} else {
			holder = (JobCostingViewHolder) convertView.getTag();
		}

		// Alternate background color
		if ((position % 2) == 0) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		ParcelableExpense expense = (ParcelableExpense) getItem(position);
		// An id of 0 or less gives an empty label. Clearing it matters because a recycled row may
		// still show a previous expense's text.
		if (expense.getExpenseId() > 0) {
			StringBuilder expenseIdStringBuffer = new StringBuilder();
			expenseIdStringBuffer.append(" (" + expense.getExpenseId() + ")");
			if (expense.getDescription() != null && expense.getDescription().length() > 0) {
				// An expense with id 42 and a long description gives " (42) " followed by the
				// description cut by shortenString with a limit of 20.
				expenseIdStringBuffer.append(" " + StringUtil.shortenString(expense.getDescription(), 20));
			}
			holder.jobCostingIdText.setText(expenseIdStringBuffer.toString());
		} else {
			holder.jobCostingIdText.setText("");
		}
		holder.jobCostingCategoryText.setText(expense.getCategoryName());
		holder.jobCostingAmountText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, expense.getAmount(), currencyFraction));

		return convertView;
	}

}
