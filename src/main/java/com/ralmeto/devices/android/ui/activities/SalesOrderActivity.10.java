package com.ralmeto.devices.android.ui.activities;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import com.ralmeto.device.common.dto.EntityActionDTO;
import com.ralmeto.device.common.dto.EntityActionTypeBO;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityAction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePaymentType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SalesOrderActivity extends FormViewBaseActivity {
	private List<EntityActionDTO> emailEntityActionList;
	private List<ParcelablePaymentType> paymentTypes;
	private ParcelableSalesOrder salesOrder;
	private ParcelableWorkOrder workOrder;
	private boolean checkoutAfterPayment = false;
	private int creditCardPaymentProcessorType = 0;
	private ParcelableInvoiceItem currentInvoiceItem = null;

	private class PaymentDialogButtonClickHandler implements DialogInterface.OnClickListener {
		public PaymentDialogButtonClickHandler() {
		}

		@Override
		public void onClick(DialogInterface dialog, int clicked) {
			// Negative values are dialog buttons, not list rows, so they are ignored.
			if (clicked >= 0 && paymentTypes != null && paymentTypes.size() > 0) {
				int i = 0;
				// clicked is a position in paymentTypes, counted by i, and the loop stops at the
				// first match.
				for (ParcelablePaymentType paymentType : paymentTypes) {
					if (clicked == i) {
						switch (paymentType.getPaymentTypeId()) {
							case 3:
								showDialog(18);
								break;
							case 4:
								showDialog(11);
								break;
							case 5:
								showDialog(12);
								break;
							case 6:
								if(creditCardPaymentProcessorType==3) {
									getBrainTreeClientToken();
								}
								if(creditCardPaymentProcessorType==4) {
									Intent previewIntent = new Intent(SalesOrderActivity.this,AddRennoniaPaymentActivity.class);
									previewIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									previewIntent.putExtra("amountToPay", salesOrder.getTotalAmount());
									previewIntent.putExtra("customer", salesOrder.getCustomer());
									startActivityForResult(previewIntent, 1963);
								}
								else if (creditCardPaymentProcessorType == 2) {
									Intent intent = new Intent(SalesOrderActivity.this, AddSimplifyPaymentActivity.class);
									intent.putExtra("salesOrder", salesOrder);
									startActivityForResult(intent, 1958);
								} else {
									getBrainTreeClientToken();
								}
								break;
							case 7:
								showDialog(14);
								break;
							case 8:
								showDialog(17);
								break;
							case 9:
								showDialog(16);
								break;
							case 10:
								showDialog(19);
								break;
							case 99:
								// pay in person
								if (checkoutAfterPayment) {
									checkoutOnlineShoppingCart();
									// The flag is cleared so that a later pay-in-person choice
									// does not check out the cart a second time.
									checkoutAfterPayment = false;
								}
								break;
						}
						break;
					}
					i++;
				}
			}
		}
	}

	private class ShowMenuDialogButtonClickHandler implements DialogInterface.OnClickListener {
		public ShowMenuDialogButtonClickHandler() {
		}

		@Override
		public void onClick(DialogInterface dialog, int clicked) {
			if (currentInvoiceItem != null) {
				if (clicked == 0) {
					showEditLineItem();
				} else {
					if (clicked == 1) {
						// For type 2 the item is kept on the order before the cart entry is
						// deleted by product id. Other types drop the item and refresh the fields.
						if (salesOrder.getTypeId() == 2) {
							salesOrder.setNewLineItem(currentInvoiceItem);
							deleteShoppingCart(currentInvoiceItem.getProductId());
						} else {
							deleteInvoiceItemFromSalesOrder(currentInvoiceItem);
							updateFields(new Boolean(false), new Boolean(false), new Boolean(false));
						}
					}

				}
			}
		}
	}


	private class MoreDialogButtonClickHandler implements DialogInterface.OnClickListener {
		public MoreDialogButtonClickHandler() {
		}

		@Override
		public void onClick(DialogInterface dialog, int clicked) {
			RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
			int typeId = application.getSalesOrderInventoryType();
			// This runs on every click, including negative button values, before any index is
			// checked.
			getDefaultTaxRate();
			int action = 0;
			int emailIndex = 0;

			if (clicked >= 0) {
				Vector clientDiscountList = application.getClientDiscountList();
				int clickedIndex = 0;
				int copyClickedIndex = 0;
				if ((clientDiscountList != null) && (clientDiscountList.size() > 0)) {
					if (clicked == clickedIndex) {
						showDiscountDialog();

					}
					// The discount click does not return here, so the index must still advance, or
					// a later entry would match the same click.
					clickedIndex = clickedIndex + 1;
					copyClickedIndex = clickedIndex;
				}
				Vector clientMarkupList = application.getClientMarkupList();
				if ((clientMarkupList != null) && (clientMarkupList.size() > 0)) {
					if (clickedIndex == clicked) {
						showMarkupDialog();
					}
					clickedIndex = clickedIndex + 1;
					copyClickedIndex = clickedIndex;
				}

				if (salesOrder != null && salesOrder.getInvoiceItemList() != null && salesOrder.getInvoiceItemList().size() > 0) {
					// menu entries after discount/markup start one below this index
					clickedIndex = copyClickedIndex + 1;
					if (salesOrder.getStatusId() <= 1) {
						if (clicked == (clickedIndex - 1)) {
							action = 1;
						} else if (clicked == clickedIndex) {
							action = 2;
						} else if (clicked == (clickedIndex + 1)) {
							action = 3;
						} else if (clicked >= (clickedIndex + 2)) {
							action = 6;
							emailIndex = clicked - (clickedIndex + 2);
						}
					} else {
						if (clicked == (clickedIndex - 1)) {
							action = 3;
						} else if (clicked == (clickedIndex)) {
							action = 4;
						} else if (clicked == (clickedIndex + 1)) {
							action = 5;
						} else if (clicked >= (clickedIndex + 2)) {
							action = 6;
							emailIndex = clicked - (clickedIndex + 2);
						}
					}
					Log.e("MobiDebug", "clicked " + clicked + " clickedIndex " + clickedIndex);
					if (action == 1) {
						Intent previewIntent = new Intent(SalesOrderActivity.this, SalesOrderCaptureSignatureActivity.class);
						previewIntent.putExtra("salesOrder", salesOrder);
						previewIntent.putExtra("salesOrderFlowFlag", false);
						if (workOrderForms != null) {
							previewIntent.putParcelableArrayListExtra("invoiceForms", (ArrayList) workOrderForms);
						}
						startActivityForResult(previewIntent, 1968);
					} else if (action == 2) {
						Intent editIntent = new Intent(SalesOrderActivity.this, SalesOrderEditActivity.class);
						editIntent.putExtra("salesOrder", salesOrder);
						if (workOrderForms != null) {
							editIntent.putParcelableArrayListExtra("salesOrderForms", (ArrayList) workOrderForms);
						}
						startActivityForResult(editIntent, 1960);
					} else if (action == 3) {
						Intent pdfIntent = new Intent(SalesOrderActivity.this, SalesOrderPdfActivity.class);
						pdfIntent.putExtra("salesOrder", salesOrder);
						pdfIntent.putExtra("salesOrderFlowFlag", false);
						startActivityForResult(pdfIntent, 1967);
					} else if (action == 4) {
						showPaymentDialog();
					} else if (action == 5) {
						goPrint(0);
					} else if (action == 6) {
						if (emailIndex >= 0) {
							Log.e("MobiDebug", "emailIndex clicked clickedIndex " + emailIndex + " ," + clicked + "," + clickedIndex);
							if ((emailEntityActionList != null) && !emailEntityActionList.isEmpty() && (emailEntityActionList.size() > emailIndex)) {
								Log.e("MobiDebug", "emailEntityActionList.size()" + emailEntityActionList.size());
								EntityActionDTO entityAction = emailEntityActionList.get(emailIndex);
								if (entityAction.getEntityActionTypeId() == EntityActionTypeBO.EMAIL.getId()) {
									Intent previewIntent = new Intent(SalesOrderActivity.this, EntityEmailActivity.class);
									previewIntent.putExtra("salesOrder", salesOrder);
									previewIntent.putExtra("estimateFlowFlag", false);
									if (entityAction != null) {
										previewIntent.putExtra("entityAction", new ParcelableEntityAction(entityAction));
									}
									// PDF, email and SMS all share request code 1967, so a result
									// cannot tell which screen returned.
									startActivityForResult(previewIntent, 1967);
								} else if (entityAction.getEntityActionTypeId() == EntityActionTypeBO.SMS.getId()) {
									Intent previewIntent = new Intent(SalesOrderActivity.this, EntitySmsActivity.class);
									previewIntent.putExtra("salesOrder", salesOrder);
									previewIntent.putExtra("estimateFlowFlag", false);
									if (entityAction != null) {
										previewIntent.putExtra("entityAction", new ParcelableEntityAction(entityAction));
									}
									startActivityForResult(previewIntent, 1967);
								}
							} else {
								Intent previewIntent = new Intent(SalesOrderActivity.this, EntityEmailActivity.class);
								previewIntent.putExtra("salesOrder", salesOrder);
								setWorkOrderIntent(previewIntent, workOrder);
								startActivityForResult(previewIntent, 1967);
							}
						}
					}
				} else {
					// Without items, clickedIndex equals the number of discount and markup entries
					// shown, so the two add entries come straight after them.
					if (clicked == clickedIndex) {
						Intent previewIntent = new Intent(SalesOrderActivity.this, AddPartsServicesEventActivity.class);
						previewIntent.putExtra("inventoryType", typeId);
						previewIntent.putExtra("productTypeId", 1);
						previewIntent.putExtra("salesOrder", salesOrder);
						startActivityForResult(previewIntent, 1959);
					} else if (clicked == (clickedIndex + 1)) {
						Intent previewIntent = new Intent(SalesOrderActivity.this, AddPartsServicesNoTabsEventActivity.class);
						previewIntent.putExtra("inventoryType", typeId);
						previewIntent.putExtra("productTypeId", 3);
						previewIntent.putExtra("salesOrder", salesOrder);
						startActivityForResult(previewIntent, 1959);
					}
				}
			}
		}
	}

}
