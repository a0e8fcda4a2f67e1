package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceDiscount;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceTax;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.bxl.BxlPrintMainActivity;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;

import java.util.ArrayList;

/**
 * 
 * activity that gives the users the ability to checkout and pay for shopping cart
 * 
 */
public class SalesOrderActivity extends FormViewBaseActivity {

	private ParcelableSalesOrder salesOrder;
	/**
	 * This is true only while a payment is taken as part of checkout.
	 */
	private boolean checkoutAfterPayment = false;
	private String productNameSingular;
	/**
	 * When this is null, the order keeps its own customer for printing.
	 */
	private ParcelableCustomer customerDetails = null;

	public void checkoutConfirmation() {
		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		// The permission is a "cannot" right, so having it hides prices.
		final boolean viewPrice = !mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
		// These values are captured once, when the dialog is built, so a click later uses the
		// permission and tax rate from that moment.
		final double defaultTaxRate = getDefaultTaxRate();
		// The "yes" label sits on the negative button and starts checkout. The positive button,
		// labelled "no", only closes the dialog.
		new AlertDialog.Builder(SalesOrderActivity.this).setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.confirm_checkout).setMessage(R.string.confirm_checkout_message).setNegativeButton(R.string.general_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// A client id above 13000 skips the payment step and checks out at once.
						// Other checks use "< 13000", so an id of exactly 13000 gets neither
						// treatment.
						if (mApp.getClientId() > 13000) {
							checkoutOnlineShoppingCart();
						} else if (mApp.isFollowSalesOrderCheckoutFlow()) {
							checkoutOnlineShoppingCart();
						} else {
							// pay first when the option asks for it and something is still due
							boolean makePayment = mApp.getSalesOrderCheckoutPayOption() == 2 && (salesOrder.getTotal(defaultTaxRate) > 0 && salesOrder.getPaidAmount() < salesOrder.getTotal(defaultTaxRate))
									&& viewPrice;
							if (makePayment) {
								// This marks the payment as part of checkout before the payment
								// dialog opens.
								checkoutAfterPayment = true;
								showPaymentDialog();
							} else {
								checkoutOnlineShoppingCart();
							}
						}
					}

				}).setPositiveButton(R.string.general_no, null).show();
	}

	@Override
	public void createActionMenu() {
		// Nine slots is exactly the most items one path can add: edit, refresh, documents, camera,
		// gallery, pay, PDF, print and email when the status is not 1. Adding another item on that
		// path needs a bigger array. Slots that are not filled stay null.
		actionMenuItems = new ActionMenuItem[9];
		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		String privateLabel = mApp.getDevicePrivateLabel();
		int index = 0;
		int salesOrderInventoryType = 0;
		int maximumLineItems = mApp.getMaxLineItems();

		boolean viewPrice = !mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
		double defaultTaxRate = mApp.getDefaultTaxRate();
		// With no order loaded, every slot stays null, but the base menu is still built.
		if (salesOrder != null) {

			// Status 1 gets the editing actions: discard, add, checkout and edit. Every other
			// status gets edit plus viewing, printing and sending.
			if (salesOrder.getStatusId() == 1) {
				if (mApp.getClientId() < 13000) {
					actionMenuItems[index++] = new ActionMenuItem(getDrawableId("delete", R.drawable.delete), PrivateLabelConstantsBO.DELETE.getName(), R.string.icon_text_discard,
							new View.OnClickListener() {

								public void onClick(View view) {
									new AlertDialog.Builder(SalesOrderActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.confirm_delete_salesorder)
											.setMessage(R.string.confirm_delete_salesorder_message).setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													deleteSalesOrder();

												}

											}).setNegativeButton(R.string.general_no, null).show();

								}
							});
				}
				int addItemText = getStringId("icon_text_add_product", R.string.icon_text_add_product, privateLabel);
				int addOnlineItemText = getStringId("icon_text_add_online_product", R.string.icon_text_add_online_product, privateLabel);
				String singularAdditemLabel = null;
				salesOrderInventoryType = mApp.getSalesOrderInventoryType();
				// The custom label is built only for a non-empty product name, for example "Add"
				// plus " " plus the name. Otherwise it stays null.
				if (productNameSingular != null && !productNameSingular.isEmpty()) {
					singularAdditemLabel = getResources().getString(R.string.add);
					singularAdditemLabel = singularAdditemLabel + " " + productNameSingular;
				}
				if (salesOrder != null && mApp.getClientId() < 13000) {
					// A limit of zero or less means no limit. At the limit, for example 20 items
					// with a maximum of 20, the add button only shows a toast.
					if (maximumLineItems > 0 && salesOrder.getInvoiceItemList().size() >= maximumLineItems) {
						actionMenuItems[index++] = new ActionMenuItem(getDrawableId("add", R.drawable.add_tbg), PrivateLabelConstantsBO.ADD.getName(), addOnlineItemText, singularAdditemLabel,
								new View.OnClickListener() {

									public void onClick(View view) {
										Toast.makeText(SalesOrderActivity.this, getResources().getString(R.string.max_line_items_exceeded), Toast.LENGTH_LONG).show();

									}
								});
					} else {
						// With tabs turned on, only inventory type 3 gets an add button. Any other
						// type gets no add item at all.
						if (mApp.isDisplayTabsForSalesAddProduct()) {
							if (salesOrderInventoryType == 3) {
								actionMenuItems[index++] = new ActionMenuItem(getDrawableId("add", R.drawable.add_tbg), PrivateLabelConstantsBO.ADD.getName(), addOnlineItemText, singularAdditemLabel,
										new View.OnClickListener() {

											public void onClick(View view) {
												// This changes the shared salesOrder object before
												// it is passed on, so the change stays after
												// returning.
												salesOrder.setTypeId(2);
												Intent intent = new Intent(SalesOrderActivity.this, SalesOrderProductTabActivity.class);
												intent.putExtra("salesOrder", salesOrder);
												// Both add screens use request code 1959, so results
												// from them cannot be told apart by code.
												startActivityForResult(intent, 1959);

											}
										});
							}
						} else {
							actionMenuItems[index++] = new ActionMenuItem(getDrawableId("add", R.drawable.add_tbg), PrivateLabelConstantsBO.ADD.getName(), addItemText, singularAdditemLabel, new View.OnClickListener() {

								public void onClick(View view) {
									Intent intent = new Intent(SalesOrderActivity.this, AddSalesItemProductActivity.class);
									intent.putExtra("salesOrder", salesOrder);
									startActivityForResult(intent, 1959);

								}
							});
						}
					}
				}
				if (mApp.getClientId() < 13000) {
					// Checkout is offered only when the order has at least one line item.
					if (salesOrder != null && salesOrder.getInvoiceItemList() != null && salesOrder.getInvoiceItemList().size() > 0) {
						actionMenuItems[index++] = new ActionMenuItem(getDrawableId("nav_shopping_cart", R.drawable.nav_shopping_cart_tbg), PrivateLabelConstantsBO.CHECKOUT.getName(),
								R.string.icon_text_checkout, new View.OnClickListener() {

									public void onClick(View view) {
										checkoutConfirmation();
									}
								});

					}
				}
				actionMenuItems[index++] = new ActionMenuItem(getDrawableId("edit", R.drawable.edit_tbg), PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_edit, new View.OnClickListener() {

					public void onClick(View view) {
						Intent intent = new Intent(SalesOrderActivity.this, SalesOrderEditActivity.class);
						intent.putExtra("salesOrder", salesOrder);

						if (workOrderForms != null) {
							// This raw cast needs workOrderForms to really be an ArrayList, or it
							// throws ClassCastException.
							intent.putParcelableArrayListExtra("salesOrderForms", (ArrayList) workOrderForms);
						}
						startActivityForResult(intent, 1960);

					}
				});

			} else {
				actionMenuItems[index++] = new ActionMenuItem(getDrawableId("edit", R.drawable.edit_tbg), PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_edit, new View.OnClickListener() {

					public void onClick(View view) {
						Intent intent = new Intent(SalesOrderActivity.this, SalesOrderEditActivity.class);
						intent.putExtra("salesOrder", salesOrder);

						if (workOrderForms != null) {
							intent.putParcelableArrayListExtra("salesOrderForms", (ArrayList) workOrderForms);
						}
						startActivityForResult(intent, 1960);

					}
				});

				if (mApp.getClientId() < 13000) {
					actionMenuItems[index++] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh_tbg), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh,
							new View.OnClickListener() {

								public void onClick(View view) {
									getSalesOrder();

								}
							});
					actionMenuItems[index++] = new ActionMenuItem(getDrawableId("doc_generic_over", R.drawable.documents_tbg), PrivateLabelConstantsBO.DOCUMENTS.getName(),
							R.string.icon_text_documents, new View.OnClickListener() {

								public void onClick(View view) {
									Intent intent = new Intent(SalesOrderActivity.this, DocumentListActivity.class);
									intent.putExtra("salesOrder", salesOrder);
									startActivity(intent);

								}
							});
					actionMenuItems[index++] = new ActionMenuItem(getDrawableId("doc_image_over", R.drawable.image_tbg), PrivateLabelConstantsBO.IMAGE.getName(), R.string.icon_text_add_image,
							new View.OnClickListener() {

								public void onClick(View view) {
									Intent intent = new Intent(SalesOrderActivity.this, ImageCaptureActivity.class);
									intent.putExtra("salesOrder", salesOrder);
									intent.putExtra("captureType", 1);
									startActivity(intent);

								}
							});

					actionMenuItems[index++] = new ActionMenuItem(getDrawableId("doc_image_over", R.drawable.gallery_tbg), PrivateLabelConstantsBO.IMAGE.getName(),
							R.string.icon_text_add_image_from_gallery, new View.OnClickListener() {

								public void onClick(View view) {
									Intent intent = new Intent(SalesOrderActivity.this, ImageCaptureActivity.class);
									intent.putExtra("salesOrder", salesOrder);
									intent.putExtra("captureType", 2);
									startActivity(intent);

								}
							});

				}

				if (viewPrice) {
					// Pay is shown only while something is still due. For example, with a total of
					// 100 and 40 paid, it shows. With a total of 0, it never shows.
					if (salesOrder.getTotal(mApp.getDefaultTaxRate()) > 0 && salesOrder.getPaidAmount() < salesOrder.getTotal(defaultTaxRate)) {
						actionMenuItems[index++] = new ActionMenuItem(getDrawableId("invoice", R.drawable.invoice_tbg), PrivateLabelConstantsBO.INVOICE.getName(), R.string.icon_text_pay,
								new View.OnClickListener() {

									public void onClick(View view) {
										showPaymentDialog();
									}
								});
					}

					actionMenuItems[index++] = new ActionMenuItem(getDrawableId("doc_pdf", R.drawable.documents_tbg), PrivateLabelConstantsBO.DOCUMENTS.getName(), R.string.icon_text_pdf,
							new View.OnClickListener() {

								public void onClick(View view) {
									Intent intent = new Intent(SalesOrderActivity.this, SalesOrderPdfActivity.class);
									intent.putExtra("salesOrder", salesOrder);
									intent.putExtra("salesOrderFlowFlag", false);
									startActivityForResult(intent, 1967);

								}
							});
				}
				actionMenuItems[index++] = new ActionMenuItem(getDrawableId("nav_print", R.drawable.nav_print_tbg), PrivateLabelConstantsBO.PRINT.getName(), R.string.icon_text_print,
						new View.OnClickListener() {

							public void onClick(View view) {

								Intent intent = null;
								int printerType = mApp.getPrinterType();
								// Printer types 4 to 6 use the Bxl screen. Types 1 to 3 and any
								// other value use the DO screen.
								if (printerType == 1 || printerType == 2 || printerType == 3) {
									intent = new Intent(SalesOrderActivity.this, DOPrintMainActivity.class);
								} else if (printerType == 4 || printerType == 5 || printerType == 6) {
									intent = new Intent(SalesOrderActivity.this, BxlPrintMainActivity.class);
								} else {
									intent = new Intent(SalesOrderActivity.this, DOPrintMainActivity.class);
								}
								// A loaded customer replaces the order's own customer before
								// printing. This change stays on the salesOrder object after the
								// print screen opens.
								if (customerDetails != null) {
									salesOrder.setCustomer(customerDetails);
								}
								intent.putExtra("salesOrder", salesOrder);
								intent.putExtra("captureType", 2);
								startActivity(intent);

							}
						});
				actionMenuItems[index++] = new ActionMenuItem(getDrawableId("messages", R.drawable.messages_tbg), PrivateLabelConstantsBO.MESSAGES.getName(), R.string.icon_text_send_email,
						new View.OnClickListener() {

							public void onClick(View view) {
								Intent intent = new Intent(SalesOrderActivity.this, EntityEmailActivity.class);
								intent.putExtra("salesOrder", salesOrder);
								intent.putExtra("salesOrderFlowFlag", false);
								// PDF and email share request code 1967.
								startActivityForResult(intent, 1967);

							}
						});

			}
		}
		// This runs last so the base class sees the filled array.
		super.createActionMenu();
	}

	/**
	 * adds a discount to the sales order
	 */
	private void addDiscountToEstimate(ParcelableInvoiceDiscount discount) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_DISCOUNT);
		// The discount is stamped with this order's ids before sending. The task runs
		// asynchronously, so this method returns before the server answers.
		discount.setEntityId(salesOrder.getSalesOrderId());
		discount.setEntityTypeId(RalmeToEntityType.SALES_ORDER.getId());
		discount.setInvoiceId(salesOrder.getInvoiceId());
		requestDTO.addAttribute("discount", discount);
		task.execute(requestDTO);
	}

	/**
	 * removes a discount from the sales order
	 */
	private void removeDiscountFromSalesOrder(ParcelableInvoiceDiscount discount) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_REMOVE_DISCOUNT);
		// Same stamping as when adding. The discount object passed in is changed in place.
		discount.setEntityId(salesOrder.getSalesOrderId());
		discount.setEntityTypeId(RalmeToEntityType.SALES_ORDER.getId());
		discount.setInvoiceId(salesOrder.getInvoiceId());
		requestDTO.addAttribute("discount", discount);
		task.execute(requestDTO);
	}

	/**
	 * updates tax for the sales order
	 */
	private void updateInvoiceTax(ParcelableInvoiceTax tax) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_TAX);
		// The tax is tied to this order's ids. Its rate is sent as given.
		tax.setEntityId(salesOrder.getSalesOrderId());
		tax.setEntityTypeId(RalmeToEntityType.SALES_ORDER.getId());
		tax.setInvoiceId(salesOrder.getInvoiceId());
		Log.e("MobiDebug", "in updateInvoiceTax() " + tax.getRate());
		requestDTO.addAttribute("tax", tax);
		task.execute(requestDTO);
	}

}
