/*
 * Shows a work order's billing history: it requests the balance sheet items in the background,
 * lists them under a header row with the balance shown above, and lets the user open an invoice or
 * payment, add an invoice, or add a payment. Each query is sent through a BaseAsyncTask built with
 * this activity, and updateFields(BaseQueryResultsDTO) handles replies by query type. A work order
 * reply starts the billing query, a billing reply redraws the screen, and a payment-type reply
 * opens the payment method picker. The redraw derives invoiceId and balance, which the footer
 * buttons and the payment handler then read, so the add-payment button appears only after billing
 * data with an invoice has loaded.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableBalanceSheetItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePaymentType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.List;

public class WorkOrderBillingActivity extends WorkOrderBaseActivity {  
	
	private final static int PAYMENT_DIALOG_ID 			= 10;
	/**
	 * Balance of the last loaded sheet item; it is shown in the header line and passed to every
	 * payment screen.
	 */
	private double balance;
	private ListView listView = null;
	private List<ParcelableBalanceSheetItem> balanceItems;
	private TextView balanceView;
	/**
	 * Id of the last invoice-type (type 1) item. It stays 0 until one is loaded, and the footer
	 * offers adding a payment only while it is positive.
	 */
	private long invoiceId = 0L;
	private List<ParcelablePaymentType> paymentTypes;
	/**
	 * Labels indexed directly by payment type id when the payment dialog is filled.
	 */
	private String[] paymentMethodNames;
	/**
	 * Labels indexed directly by balance sheet item type id when a row is drawn.
	 */
	private String[] billingTypes;
	
	public WorkOrderBillingActivity() {
		super();
	}

	/**
	 * Requires workOrder to be non-null. It is called on resume, after a work order reply, and
	 * from the refresh button.
	 */
	public void getWorkOrderBilling() {
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_BILLING);
		queryDTO.addAttribute("workOrderId", workOrder.getWorkOrderId());
		BaseAsyncTask bat = new BaseAsyncTask(this);
	    bat.execute(new BaseQueryRequestDTO[]{queryDTO});	
	}
	
	/**
	 * The reply opens the payment method dialog, so each press of the add-payment button reloads
	 * the types before showing it.
	 */
	public void getPaymentTypes() {
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PAYMENT_TYPES);
		BaseAsyncTask bat = new BaseAsyncTask(this);
	    bat.execute(new BaseQueryRequestDTO[]{queryDTO});	
	}
	
	@Override
	public void createUI() {
		layoutId = R.layout.wo_view_billing; 
		setContentView(layoutId);
		super.createUI();
		// workOrder is dereferenced here, so it must already be set when createUI runs.
		title=getResources().getString(R.string.work_order_short_title)+" "+workOrder.getDisplayNumber()+":"+getResources().getString(R.string.billing_title);

		paymentMethodNames = getResources().getStringArray(R.array.payment_methods);
		billingTypes = getResources().getStringArray(R.array.billing_type);
		
		// A paypalMessage extra, if present, is shown as a short toast each time the screen is
		// built.
		Bundle extras = getIntent().getExtras();
		if (extras.containsKey("paypalMessage")) {
			Toast.makeText(this, extras.getString("paypalMessage"), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// While workOrder is still null the billing query is skipped; it starts instead when the
		// work order reply reaches updateFields.
		if (workOrder != null) {
			getWorkOrderBilling();
		}
	}
	
	@Override
	public void updateFields(BaseQueryResultsDTO queryDTO) {
		if (queryDTO.getQueryType()==QueryTypeEnum.QUERY_GET_WORK_ORDER) {
			queryResult = queryDTO;
			workOrder = (ParcelableWorkOrder) ((ObjectQueryResultsDTO)queryDTO).getObj();
			getWorkOrderBilling();
		} else if (queryDTO.getQueryType()==QueryTypeEnum.QUERY_GET_WORKORDER_BILLING) {
			queryResult = queryDTO;
			balanceItems = ((ListQueryResultsDTO)queryDTO).getList();
			updateFields();
		}
		else if (queryDTO.getQueryType()==QueryTypeEnum.QUERY_GET_PAYMENT_TYPES) {
			// Payment types are not kept in queryResult; they only feed the dialog.
			paymentTypes = ((ListQueryResultsDTO)queryDTO).getList();
			showPaymentDialog();
		} else if (queryDTO.getQueryType()==QueryTypeEnum.QUERY_NONE){
			// A QUERY_NONE reply just redraws with the data already held.
			updateFields();
		}
	}
	
	@Override
	public void updateFields() {
		listView = (ListView) findViewById(R.id.wo_billing_list);
		balanceView = (TextView) findViewById(R.id.wo_billing_header);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
		// the last invoice sets the invoice id, the last item sets the balance
		if (balanceItems != null) {
			// Example: items [invoice id 7 with balance 100, payment with balance 40] give
			// invoiceId 7 and balance 40. With a null or empty list both fields keep their earlier
			// values.
			for (int i=0;i<balanceItems.size();i++) {
				ParcelableBalanceSheetItem bsi = balanceItems.get(i);
				if (bsi.getTypeId() == 1) {
					invoiceId = bsi.getBalanceSheetItemId();
				}
				balance = bsi.getBalanceAmount();
			} 
		}
		
		balanceView.setText(getResources().getString(R.string.balance) + " : " + balance);
		
		// The table is shown only when a work order and at least one item exist; otherwise the
		// list is hidden and only the balance line remains.
		if (workOrder != null && balanceItems != null && balanceItems.size() > 0) {				
			// The header row reuses the item layout, filled with column titles and header styling.
			View v = inflater.inflate(R.layout.billing_list_item,null);
			TextView type = (TextView) v.findViewById(R.id.billing_item_type);
			TextView date= (TextView) v.findViewById(R.id.billing_item_date);
			TextView amount = (TextView) v.findViewById(R.id.billing_item_amount);
			TextView balance = (TextView) v.findViewById(R.id.billing_item_balance);
			type.setText(getResources().getString(R.string.billing_header_type));
			type.setTextAppearance(this, R.style.billingHeaderAppearance);
			date.setText(getResources().getString(R.string.billing_header_date));
			date.setTextAppearance(this, R.style.billingHeaderAppearance);
			amount.setText(getResources().getString(R.string.billing_header_amount));
			amount.setTextAppearance(this, R.style.billingHeaderAppearance);
			balance.setText(getResources().getString(R.string.billing_header_balance));
			balance.setTextAppearance(this, R.style.billingHeaderAppearance);
			v.setBackgroundColor(getResources().getColor(R.color.bottommenucolor));
			
			listView.setVisibility(View.VISIBLE);
			
			// updateFields runs on every refresh, so the header is added only the first time;
			// without this check header rows would stack up.
			if (listView.getHeaderViewsCount() < 1) {
				listView.addHeaderView(v);
			}
			
			// A new adapter is built on each redraw from the latest items.
			final ListAdapter adapter = new BillingListAdapter(balanceItems,this);					
			listView.setAdapter(adapter);
			listView.setTextFilterEnabled(true);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// position 0 is the header row
					if (position > 0) {
						// The header shifts list positions by one, so list position 1 is adapter
						// item 0.
						ParcelableBalanceSheetItem bsi = (ParcelableBalanceSheetItem)adapter.getItem(position-1);
						// Type 1 items open the invoice screen; any other type is treated as a
						// payment and its type id is passed along.
						if (bsi.getTypeId() == 1) {
							Intent intent = new Intent(WorkOrderBillingActivity.this, InvoiceActivity.class);
							intent.putExtra("invoiceId", bsi.getBalanceSheetItemId());		
							intent.putExtra("workOrder",workOrder);
							startActivity(intent);
						} else {
							Intent intent = new Intent(WorkOrderBillingActivity.this, PaymentDetailsActivity.class);
							intent.putExtra("paymentId", bsi.getBalanceSheetItemId());
							intent.putExtra("paymentTypeId", bsi.getTypeId());
							intent.putExtra("workOrder",workOrder);
							startActivity(intent);
						} 
					}
				}				
			});
		} else {
			listView.setVisibility(View.GONE);
		}

		footerItems = new FooterItem[3];
		footerItems[0] = new FooterItem(getDrawableId(
				"refresh", R.drawable.refresh),
				PrivateLabelConstantsBO.REFRESH.getName(),R.string.icon_text_refresh,new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getWorkOrderBilling();
					}
		});

		// With an invoice the add button asks for payment types; without one it opens the product
		// list with the add-invoice target to build an invoice.
		if (invoiceId > 0) {
			footerItems[1] = new FooterItem(getDrawableId(
					"add", R.drawable.add), 
					PrivateLabelConstantsBO.ADD.getName(),R.string.icon_add_payment,new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								getPaymentTypes();
						}
			});
		} else {
			footerItems[1] = new FooterItem(getDrawableId(
					"add", R.drawable.add), 
					PrivateLabelConstantsBO.ADD.getName(),R.string.icon_add_invoice,new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								Intent intent = new Intent(WorkOrderBillingActivity.this, ProductListActivity.class);
								intent.putExtra("workOrder",workOrder);
								intent.putExtra("target",ProductListActivity.WO_ADD_INVOICE_TARGET);
								startActivity(intent);
						}
			});
		}	
			
		this.createActionMenuWithFooterItems();
	}
	
	protected void showPaymentDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(getResources().getString(R.string.pick_payment_method));
		ArrayAdapter<AdapterItem> items;
		
		items = new ArrayAdapter<AdapterItem>(this,android.R.layout.select_dialog_item);
		items.setDropDownViewResource(android.R.layout.simple_list_item_1);
		
		// Entries follow the order of paymentTypes, each labelled by paymentMethodNames at its
		// type id; the click handler relies on that order.
		if (paymentTypes != null && paymentTypes.size() > 0) {
			for (ParcelablePaymentType pType:paymentTypes) {
				items.add(new AdapterItem(pType.getPaymentTypeId(), paymentMethodNames[pType.getPaymentTypeId()]));
			}
		} else {
			// With no types a single placeholder entry with id -1 is shown; clicks on it are
			// ignored because paymentTypes is empty.
			items.add(new AdapterItem(-1L, getResources().getString(R.string.no_payment_types)));
		}
		
		// Cancel is set as the positive button and shares the list's handler.
		dialogBuilder.setAdapter(items, new PaymentDialogButtonClickHandler())
			.setPositiveButton(getResources().getString(R.string.general_cancel), new PaymentDialogButtonClickHandler())
			.create();
		dialogBuilder.show();
		
	}

	private class PaymentDialogButtonClickHandler implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int clicked)
		{
			Intent intent;
				
			// negative values are dialog buttons (cancel)
			if (clicked < 0 || paymentTypes == null || paymentTypes.size() <= 0) {
				return;
			}
			// The clicked list position is matched by counting through paymentTypes in the same
			// order the entries were added; clicking the third entry selects paymentTypes.get(2).
			int counter = 0;
			for (ParcelablePaymentType pType:paymentTypes) {
				if (clicked ==  counter) {
					// Types 1, 4, 5 and 9 share the retainer payment screen and also receive the
					// type id; 2 opens the PayPal screen, 6 the credit card screen, and any other
					// id does nothing. Each screen gets the invoice id, work order and current
					// balance.
					switch (pType.getPaymentTypeId()) {
					case 4:
					case 5:
					case 9:
					case 1:
						intent = new Intent(WorkOrderBillingActivity.this, AddRetainerPaymentActivity.class);	
						intent.putExtra("invoiceId", invoiceId);
						intent.putExtra("workOrder", workOrder);
						intent.putExtra("balance", balance);
						intent.putExtra("paymentTypeId", pType.getPaymentTypeId());
						startActivity(intent);
						break;
					case 2:
						intent = new Intent(WorkOrderBillingActivity.this, AddPayPalPaymentActivity.class);
						intent.putExtra("invoiceId", invoiceId);
						intent.putExtra("workOrder",workOrder);
						intent.putExtra("balance", balance);
						startActivity(intent);
						break;	
					case 6:
						intent = new Intent(WorkOrderBillingActivity.this, AddCreditCardPaymentActivity.class);	
						intent.putExtra("invoiceId", invoiceId);
						intent.putExtra("workOrder", workOrder);
						intent.putExtra("balance", balance);
						startActivity(intent);
						break;
					default:
						break;
					}
					break; //payment method chosen - found it
				}
				counter++;
			}
		}
	}	
	
	/**
	 * Draws one balance sheet item per row, using the inflater and context inherited from
	 * BaseListAdapter.
	 */
	public class BillingListAdapter extends BaseListAdapter<ParcelableBalanceSheetItem>
	{
		public BillingListAdapter(List<ParcelableBalanceSheetItem> listItems, Context context)
		{
			super(listItems, context);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			BillingViewHolder holder;
			
			// Recycled rows reuse the holder stored in the view tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null)
			{				
				convertView = inflater.inflate(R.layout.billing_list_item, null);	
				holder = new BillingViewHolder();
				holder.billingType 	 = (TextView) convertView.findViewById(R.id.billing_item_type);
				holder.billingDate  = (TextView) convertView.findViewById(R.id.billing_item_date);   
				holder.billingAmount = (TextView) convertView.findViewById(R.id.billing_item_amount);
				holder.billingBalance = (TextView) convertView.findViewById(R.id.billing_item_balance);
				convertView.setTag(holder);
			} else {
				holder = (BillingViewHolder) convertView.getTag();
			}
			
			ParcelableBalanceSheetItem bsi = (ParcelableBalanceSheetItem) getItem(position);
			
			holder.billingType.setText(billingTypes[bsi.getTypeId()]);
			holder.billingDate.setText(SimpleDateUtil.formatShorterDate(context, bsi.getDate()));
			// Invoices (type 1) show the amount billed; all other items show the amount credited.
			if (bsi.getTypeId() == 1) {
				holder.billingAmount.setText(""+bsi.getAmountBilled());
			} else {
				holder.billingAmount.setText(""+bsi.getAmountCredited());
			}
			
			holder.billingBalance.setText(""+bsi.getBalanceAmount());
			return convertView;
		}
		
		class BillingViewHolder
		{
			TextView billingDate;
			TextView billingType;
			TextView billingAmount;
			TextView billingBalance;
		}
	}	

}
