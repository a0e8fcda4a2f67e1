/*
 * Displays one invoice of a work order and offers refresh, edit and delete actions on it. createUI
 * reads the work order and invoice id from the intent extras. When the id is positive, it sends an
 * invoice-details query through BaseAsyncTask. The reply comes back through
 * updateFields(BaseQueryResultsDTO), which keeps the invoice and calls the no-argument
 * updateFields to fill the header values, the item list and the action menu. The query, delete and
 * edit paths all share the invoiceId and invoice fields, so each acts on the values loaded most
 * recently. An inner adapter renders item rows, and a dialog builder collects an invoice note.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.List;

public class InvoiceActivity extends BaseActivity{

	protected static final int INITIALIZE_SUCCESS = 0;
	protected static final int INITIALIZE_FAILURE = 1;
	
	
	/**
	 * Invoice that gets loaded, refreshed or deleted. It stays 0 when the extras lack it, and 0
	 * skips the initial query.
	 */
	private long invoiceId;
	
	private TextView workOrderIdText;
	private TextView invoiceIdText;
	private TextView totalAmount;
	private ListView listView;
	private TableLayout invoiceTable;
	
	private ParcelableWorkOrder workOrder;
	private ParcelableInvoice invoice;
	/**
	 * Dialog id handled by onCreateDialog; any other id falls through to the base class.
	 */
	private static final int INVOICE_NOTE_DIALOG_ID = 1957;
	
	@Override
	public void createUI() {
		
		title = getResources().getString(R.string.invoice_title);
		layoutId = R.layout.wo_invoice;
		setContentView(layoutId);
		
		final Bundle extras = getIntent().getExtras(); 
		
		// invoiceId is read only inside this block, so an intent that carries invoiceId without
		// workOrder leaves it at 0 and nothing is loaded.
		if (extras.containsKey("workOrder")) {
			if (extras.containsKey("workOrder")) {
				workOrder = extras.getParcelable("workOrder");
				// Replaces the plain title with the short work-order label, a space, the display
				// number, a colon and the invoice title.
				title = getResources().getString(R.string.work_order_short_title) + " "
						+ workOrder.getDisplayNumber() + ":"
						+ getResources().getString(R.string.invoice_title);
			}
			
			if (extras.containsKey("invoiceId")) {
				invoiceId = extras.getLong("invoiceId");
			}
		}
		
		//Query the server to get invoice
		if (invoiceId > 0) {
			getWorkOrderInvoice();
		}
	}
	
	/**
	 * Builds a details query keyed by invoiceId and runs it asynchronously; the answer arrives
	 * later in updateFields(BaseQueryResultsDTO). The refresh action also calls this, so each
	 * refresh refetches and redraws the screen.
	 */
	private void getWorkOrderInvoice() {
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_INVOICE_DETAILS);	
		queryDTO.addAttribute("invoiceId", invoiceId);
		
		new BaseAsyncTask(this).execute(queryDTO);
	}
	
	/**
	 * Sends a delete query for the same invoiceId. updateFields ignores the reply because its type
	 * is not the details query, so the screen is left as it was.
	 */
	private void deleteInvoice() {
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_DELETE_INVOICE);	
		queryDTO.addAttribute("invoiceId", invoiceId);
		
		new BaseAsyncTask(this).execute(queryDTO);
	}
	
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		// Only details results are applied; any other query type, including the delete reply, is
		// dropped here.
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_INVOICE_DETAILS) {
			// The cast relies on details results being ObjectQueryResultsDTO instances that carry
			// a ParcelableInvoice.
			invoice = (ParcelableInvoice) (((ObjectQueryResultsDTO) queryResult).getObj());
			this.queryResult = queryResult;
			updateFields();
		}
	}
	
	/**
	 * loads the UI with the provided query result data 
	 */
	public void updateFields() {
		// Views are looked up on every call, so this method works the same on the first load and
		// on each refresh.
		invoiceTable = (TableLayout)findViewById(R.id.invoice_table);
		workOrderIdText = (TextView)findViewById(R.id.invoice_workorder_id);
		invoiceIdText = (TextView)findViewById(R.id.invoice_invoice_id);
		totalAmount = (TextView)findViewById(R.id.invoice_total_amount);
		listView = (ListView)findViewById(R.id.invoice_item_list);

		// With no invoice the header and list stay as the layout defines them, but the action menu
		// is still built at the end.
		if (invoice != null) {
			// Appending an empty string turns the numeric values into display text.
			workOrderIdText.setText(invoice.getWorkOrderId() + "");
			invoiceIdText.setText(invoice.getInvoiceId() + "");
			totalAmount.setText(invoice.getTotalAmount() + "");

			invoiceTable.setVisibility(View.VISIBLE);
			
			List<ParcelableInvoiceItem> invoiceItemList = invoice.getInvoiceItemList();
			
			LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
			// A null or empty item list leaves the list view as the layout defines it, with no
			// header and no adapter set here.
			if (invoiceItemList != null && invoiceItemList.size() > 0) {
				// The header row reuses the item row layout, filled with column titles and the
				// header style, so its four columns line up with the data rows.
				View headerView = inflator.inflate(R.layout.invoice_item_list_item,
						null);
				
				TextView nameView = (TextView) headerView.findViewById(R.id.invoice_item_name);
				TextView priceView = (TextView) headerView.findViewById(R.id.invoice_item_price);
				TextView qtyView = (TextView) headerView.findViewById(R.id.invoice_item_qty);
				TextView totalView = (TextView) headerView.findViewById(R.id.invoice_item_total);
				
				nameView.setText(getResources().getString(R.string.invoice_item_header_name));
				nameView.setTextAppearance(this, R.style.billingHeaderAppearance);
				priceView.setText(getResources().getString(R.string.invoice_item_header_price));
				priceView.setTextAppearance(this, R.style.billingHeaderAppearance);
				qtyView.setText(getResources().getString(R.string.invoice_item_header_qty));
				qtyView.setTextAppearance(this, R.style.billingHeaderAppearance);
				totalView.setText(getResources().getString(R.string.invoice_item_header_total));
				totalView.setTextAppearance(this, R.style.billingHeaderAppearance);
				headerView.setBackgroundColor(getResources().getColor(R.color.bottommenucolor));
				
				
				listView.setVisibility(View.VISIBLE);
				// updateFields runs again on every refresh, so without this check each refresh
				// would stack one more header row on the list.
				if (listView.getHeaderViewsCount() < 1) {
					listView.addHeaderView(headerView);
				}
				
				// A new adapter is built on every call over the freshly loaded item list.
				final InvoiceItemListAdapter adapter = new InvoiceItemListAdapter(invoiceItemList, this);
				listView.setAdapter(adapter);
				listView.setTextFilterEnabled(true);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position 0 is the header row
						if (position > 0) {
							// Adapter positions exclude the header, so list position 1 maps to
							// item 0.
							ParcelableInvoiceItem invoiceItem = (ParcelableInvoiceItem) adapter
									.getItem(position - 1);
						}
					}
				});
			}

		}
		
		createActionMenu();
	}
	
	@Override
	public void createActionMenu() {
		// Sized for the three buttons added below; adding a fourth without raising this count
		// makes the extra assignment throw ArrayIndexOutOfBoundsException.
		int totalButtons = 3;
		
		actionMenuItems = new ActionMenuItem[totalButtons];

		int itemIndex = 0;
		int id = getDrawableId("refresh",R.drawable.refresh_tbg);
		actionMenuItems[itemIndex++] = new ActionMenuItem(id,
				PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {
			public void onClick(View v) {
				getWorkOrderInvoice();
			}
		});

		id = getDrawableId("edit",R.drawable.edit_tbg);
		actionMenuItems[itemIndex++] = new ActionMenuItem(id, PrivateLabelConstantsBO.EDIT
				.getName(), R.string.icon_edit_invoice, new View.OnClickListener() {
			public void onClick(View v) {

				// Edit hands the invoice and work order held at click time to ProductListActivity,
				// marked with the edit-invoice target.
				Intent intent = new Intent(InvoiceActivity.this,
						ProductListActivity.class);
				
				intent.putExtra("invoice", invoice);
				intent.putExtra("workOrder", workOrder);
				intent.putExtra("target", ProductListActivity.WO_EDIT_INVOICE_TARGET);
				
				startActivity(intent);
			}
		});
		
		id = getDrawableId("delete",R.drawable.delete_tbg);
		actionMenuItems[itemIndex++] = new ActionMenuItem(id,
				PrivateLabelConstantsBO.DELETE.getName(), R.string.icon_text_delete, new View.OnClickListener() {
			public void onClick(View v) {
				deleteInvoice();
			}
		});
		// The base implementation runs only after actionMenuItems has been filled.
		super.createActionMenu();
	}
	
	public class InvoiceItemListAdapter extends BaseListAdapter<ParcelableInvoiceItem> {
		public InvoiceItemListAdapter(List<ParcelableInvoiceItem> listItems, Context context) {
			super(listItems, context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			InvoiceItemViewHolder viewHolder;

			// A new row is inflated and its four text views are cached in a holder stored as the
			// row tag. Recycled rows read the holder back, which avoids repeated findViewById
			// calls while scrolling.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.invoice_item_list_item, null);
				viewHolder = new InvoiceItemViewHolder();
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.invoice_item_name);
				viewHolder.priceView = (TextView) convertView.findViewById(R.id.invoice_item_price);
				viewHolder.qtyView = (TextView) convertView.findViewById(R.id.invoice_item_qty);
				viewHolder.totalView = (TextView) convertView.findViewById(R.id.invoice_item_total);
				
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (InvoiceItemViewHolder) convertView.getTag();
			}

			// Position here is an adapter position, so the header row is not counted.
			ParcelableInvoiceItem invoiceItem = (ParcelableInvoiceItem) getItem(position);

			
			viewHolder.nameView.setText(invoiceItem.getName());
			viewHolder.priceView.setText(invoiceItem.getPrice()+"");
			viewHolder.qtyView.setText(invoiceItem.getQuantity()+"");
			viewHolder.totalView.setText(invoiceItem.getTotal()+"");

			return convertView;

		}

		class InvoiceItemViewHolder {
			TextView nameView;
			TextView priceView;
			TextView qtyView;
			TextView totalView;
		}

	}
	
	/**
	 * Wires the note dialog. Save builds a ParcelableNote from the text and the customer-visible
	 * checkbox, passes it to addInvoiceNote and then dismisses; cancel only dismisses. The views
	 * are final so the listeners read their contents at click time.
	 */
	public void prepareInvoiceNoteDialog(final Dialog dialog){
		final EditText noteDescView = (EditText)dialog.findViewById(R.id.invoice_note_desc);		
		final CheckBox customerVisibility = (CheckBox)dialog.findViewById(R.id.note_customer_visible);
		
		Button cancelButton = (Button) dialog
		.findViewById(R.id.invoice_note_cancel);
		
		Button okButton = (Button) dialog.findViewById(R.id.invoice_note_save);
		okButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				String noteDesc = noteDescView.getText().toString();
				boolean isCustomerVisible = customerVisibility.isChecked();
				
				ParcelableNote note = new ParcelableNote();
				note.setNote(noteDesc);
				note.setVisibleByCustomer(isCustomerVisible);
				
				addInvoiceNote(note);
				
				dialog.dismiss();
			}
		});

		cancelButton
				.setOnClickListener(new android.view.View.OnClickListener() {

					public void onClick(View v) {

						dialog.dismiss();
					}
				});
	}
	
	public void addInvoiceNote(ParcelableNote note){
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case INVOICE_NOTE_DIALOG_ID:
			// Sizes the dialog to fractions of the display with integer division. On a 1080x1920
			// display it is 1080*6/7 = 925 by 1920*3/5 = 1152 pixels.
			dialog = new Dialog(this, R.style.searchDlgTheme);
			dialog.setContentView(R.layout.invoice_note_dialog);
			
			Display display = ((WindowManager)
			getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			dialog.getWindow().setLayout(width*6/7, height*3 /5);

			// The listeners are attached once, when the dialog is first created for this id.
			prepareInvoiceNoteDialog(dialog);
			break;
			
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
}
