/*
 * Holds a sales order in a form that Android can pass between components through a Parcel, and
 * computes its totals, tax, discounts and quantities from its line items. A SalesOrderDTO enters
 * through one constructor and leaves through convertToSalesOrderDTO. In between, writeToParcel and
 * the private Parcel constructor carry the same fields, and the Parcel constructor must read them
 * in exactly the order they were written. Totals come from getTotal, which either returns the
 * stored totalAmount or recomputes through getTotalCalc. getTotalCalc in turn uses
 * getTotalCalcWithoutDiscount as the base for percentage discounts.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.dto.InvoiceDiscountDTO;
import com.ralmeto.device.common.dto.InvoiceItemDTO;
import com.ralmeto.device.common.dto.SalesOrderDTO;
import com.ralmeto.device.common.dto.billing.PaymentDTO;
import com.ralmeto.devices.android.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class ParcelableSalesOrder implements Parcelable {
	/**
	 * Static lookup from statusId to a string resource id, shared by every instance and filled
	 * once when the class loads; only ids 1 to 7 have entries.
	 */
	private static HashMap<Integer, Integer> statusStringMap = new HashMap<Integer, Integer>();
	static {
		statusStringMap.put(1, R.string.sales_order_status_1);
		statusStringMap.put(2, R.string.sales_order_status_2);
		statusStringMap.put(3, R.string.sales_order_status_3);
		statusStringMap.put(4, R.string.sales_order_status_4);
		statusStringMap.put(5, R.string.sales_order_status_5);
		statusStringMap.put(6, R.string.sales_order_status_6);
		statusStringMap.put(7, R.string.sales_order_status_7);
	}

	private long salesOrderId;
	private double tax;
	private double totalAmount;
	private double paidAmount;
	private double balance;
	/**
	 * Defaults to the moment of construction; both the DTO and Parcel constructors overwrite it.
	 */
	private long createdDate = System.currentTimeMillis();
	private String createdBy;

	private String typeName;
	/**
	 * Defaults of typeId 2 and statusId 1 apply only to orders built with the no-argument
	 * constructor, since the other constructors assign both fields.
	 */
	private int typeId = 2;

	private int statusId = 1;
	private long customStatusId;
	private String customStatus;
	private String externalId;

	private long invoiceId;
	private long projectId;
	private long workOrderId;

	/**
	 * Device-side identifier; the no-argument constructor seeds it with the current time in
	 * milliseconds, so two orders created in the same millisecond get the same value.
	 */
	private long deviceLocalId;
	private long signatureId;
	private String signatureUrl;
	private long salesTaxId;
	private double salesTaxRate;
	private String comments;

	private ParcelableCustomer customer;
	/**
	 * Created with the object so the Parcel and DTO constructors can append to it directly;
	 * setInvoiceItemList can still replace it with null, which the totals treat as no items.
	 */
	private List<ParcelableInvoiceItem> invoiceItemList = new ArrayList<ParcelableInvoiceItem>();
	private List<ParcelablePayment> paymentList;
	private ParcelableFilledForm customFields;
	private List<ParcelableInvoiceDiscount> discountList;

	private int paymentTypeId;
	private String bankName;
	private String checkNumber;

	/**
	 * Pending payment and line item are carried separately from paymentList and invoiceItemList;
	 * addNewPayment is what moves a payment into the list.
	 */
	private ParcelablePayment newPayment;
	private ParcelableInvoiceItem newLineItem;

	private boolean needToSync;
	private boolean paymentCustomerCreditUpdated = false;

	/**
	 * New orders start with empty payment and discount lists rather than null.
	 */
	public ParcelableSalesOrder() {
		deviceLocalId = System.currentTimeMillis();
		paymentList = new ArrayList<>();
		discountList = new ArrayList<>();
	}

	/**
	 * Rebuilds an order from a Parcel written by writeToParcel. Every read must match the write
	 * order and type one for one, or all later fields come back shifted. For example, reading
	 * statusId before customStatusId would return the wrong values for both and misalign
	 * everything after them.
	 */
	private ParcelableSalesOrder(Parcel parcel) {
		deviceLocalId = System.currentTimeMillis();
		paymentList = new ArrayList<ParcelablePayment>();
		discountList = new ArrayList<ParcelableInvoiceDiscount>();

		salesOrderId = parcel.readLong();
		tax = parcel.readDouble();
		totalAmount = parcel.readDouble();
		paidAmount = parcel.readDouble();
		balance = parcel.readDouble();
		createdDate = parcel.readLong();
		createdBy = parcel.readString();
		typeName = parcel.readString();
		customStatus = parcel.readString();
		customStatusId = parcel.readLong();
		statusId = parcel.readInt();
		typeId = parcel.readInt();
		externalId = parcel.readString();

		// readParcelable returns null when writeParcelable was given null, so an absent custom
		// form or customer survives the round trip as null.
		customFields = parcel.readParcelable(ParcelableFilledForm.class.getClassLoader());
		customer = parcel.readParcelable(ParcelableCustomer.class.getClassLoader());

		deviceLocalId = parcel.readLong();
		invoiceId = parcel.readLong();
		signatureId = parcel.readLong();
		signatureUrl = parcel.readString();
		salesTaxId = parcel.readLong();
		salesTaxRate = parcel.readDouble();
		comments = parcel.readString();
		workOrderId = parcel.readLong();
		projectId = parcel.readLong();

		// Each list travels as a count followed by that many elements; a list that was null when
		// written arrives as an empty list here.
		int count = parcel.readInt();
		for (int i = 0; i < count; i++) {
			invoiceItemList.add((ParcelableInvoiceItem)parcel.readParcelable(ParcelableInvoiceItem.class.getClassLoader()));
		}

		count = parcel.readInt();
		for (int i = 0; i < count; i++) {
			paymentList.add((ParcelablePayment)parcel.readParcelable(ParcelablePayment.class.getClassLoader()));
		}

		count = parcel.readInt();
		for (int i = 0; i < count; i++) {
			discountList.add((ParcelableInvoiceDiscount)parcel.readParcelable(ParcelableInvoiceDiscount.class.getClassLoader()));
		}

		paymentTypeId = parcel.readInt();
		checkNumber = parcel.readString();
		bankName = parcel.readString();

		// Booleans travel as ints, 1 for true and 0 for false, matching writeToParcel.
		needToSync = parcel.readInt() == 1;
		paymentCustomerCreditUpdated = parcel.readInt() == 1;

		newLineItem = (ParcelableInvoiceItem)parcel.readParcelable(ParcelableInvoiceItem.class.getClassLoader());
		newPayment = (ParcelablePayment)parcel.readParcelable(ParcelablePayment.class.getClassLoader());
	}

	/**
	 * Copies a DTO field by field and wraps each nested DTO in its Parcelable counterpart. A null
	 * custom form, customer, new line item or new payment stays null, and a null Vector leaves the
	 * matching list empty.
	 */
	public ParcelableSalesOrder(SalesOrderDTO salesOrder) {
		deviceLocalId = System.currentTimeMillis();
		paymentList = new ArrayList<ParcelablePayment>();
		discountList = new ArrayList<ParcelableInvoiceDiscount>();

		salesOrderId = salesOrder.getSalesOrderId();
		tax = salesOrder.getTax();
		totalAmount = salesOrder.getTotalAmount();
		paidAmount = salesOrder.getPaidAmount();
		balance = salesOrder.getBalance();
		createdDate = salesOrder.getCreatedDate();
		createdBy = salesOrder.getCreatedBy();
		statusId = salesOrder.getStatusId();
		customStatus = salesOrder.getCustomStatus();
		customStatusId = salesOrder.getCustomStatusId();
		typeName = salesOrder.getTypeName();
		typeId = salesOrder.getTypeId();
		externalId = salesOrder.getExternalId();
		deviceLocalId = salesOrder.getDeviceLocalId();
		invoiceId = salesOrder.getInvoiceId();
		signatureId = salesOrder.getSignatureId();
		signatureUrl = salesOrder.getSignatureUrl();
		salesTaxId = salesOrder.getSalesTaxId();
		salesTaxRate = salesOrder.getSalesTaxRate();
		comments = salesOrder.getComments();
		workOrderId = salesOrder.getWorkOrderId();
		projectId = salesOrder.getProjectId();

		if (salesOrder.getCustomFields() != null) {
			customFields = new ParcelableFilledForm(salesOrder.getCustomFields());
		}

		if (salesOrder.getCustomer() != null) {
			customer = new ParcelableCustomer(salesOrder.getCustomer());
		}

		// The DTO exposes its lists as Vectors; each element is wrapped in order, so list
		// positions match the DTO's.
		Vector<InvoiceItemDTO> vecItemList = salesOrder.getInvoiceItemList();
		if (vecItemList != null) {
			for (int i = 0; i < vecItemList.size(); i++) {
				ParcelableInvoiceItem parcelInvoiceItem = new ParcelableInvoiceItem(vecItemList.get(i));
				invoiceItemList.add(parcelInvoiceItem);
			}
		}

		paymentTypeId = salesOrder.getPaymentTypeId();
		checkNumber = salesOrder.getCheckNumber();
		bankName = salesOrder.getBankName();
		needToSync = salesOrder.isNeedToSync();
		paymentCustomerCreditUpdated = salesOrder.isPaymentCustomerCreditUpdated();

		if (salesOrder.getNewLineItem() != null) {
			newLineItem = new ParcelableInvoiceItem(salesOrder.getNewLineItem());
		}

		if (salesOrder.getNewPayment() != null) {
			newPayment = new ParcelablePayment(salesOrder.getNewPayment());
		}

		Vector<PaymentDTO> vecPaymentList = salesOrder.getPaymentList();
		if (vecPaymentList != null) {
			for (int i = 0; i < vecPaymentList.size(); i++) {
				ParcelablePayment parcelPayment = new ParcelablePayment(vecPaymentList.get(i));
				paymentList.add(parcelPayment);
			}
		}

		Vector<InvoiceDiscountDTO> vecDiscountList = salesOrder.getDiscountList();
		if (vecDiscountList != null) {
			for (int i = 0; i < vecDiscountList.size(); i++) {
				ParcelableInvoiceDiscount parcelDiscount = new ParcelableInvoiceDiscount(vecDiscountList.get(i));
				discountList.add(parcelDiscount);
			}
		}
	}

	/**
	 * Returns 0 because the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Required by the Parcelable contract; Android calls createFromParcel to rebuild instances,
	 * and it delegates to the private Parcel constructor.
	 */
	public static final Parcelable.Creator<ParcelableSalesOrder> CREATOR = new Parcelable.Creator<ParcelableSalesOrder>() {
		public ParcelableSalesOrder createFromParcel(Parcel in) {
			return new ParcelableSalesOrder(in);
		}

		public ParcelableSalesOrder[] newArray(int size) {
			return new ParcelableSalesOrder[size];
		}
	};

	public boolean isNeedToSync() {
		return needToSync;
	}

	public void setNeedToSync(boolean needToSync) {
		this.needToSync = needToSync;
	}

	public int getPaymentTypeId() {
		return paymentTypeId;
	}

	public void setPaymentTypeId(int paymentTypeId) {
		this.paymentTypeId = paymentTypeId;
	}

	public String getCheckNumber() {
		return checkNumber;
	}

	public void setCheckNumber(String checkNumber) {
		this.checkNumber = checkNumber;
	}

	/**
	 * Returns the live list rather than a copy, so adding or removing items here changes what the
	 * total, tax and quantity methods compute.
	 */
	public List<ParcelableInvoiceItem> getInvoiceItemList() {
		return invoiceItemList;
	}

	public void setInvoiceItemList(List<ParcelableInvoiceItem> invoiceItemList) {
		this.invoiceItemList = invoiceItemList;
	}

	public List<ParcelableInvoiceDiscount> getDiscountList() {
		return discountList;
	}

	public void setDiscountList(List<ParcelableInvoiceDiscount> discountList) {
		this.discountList = discountList;
	}

	/**
	 * Writes all state in the fixed order the Parcel constructor reads back. Any field added here
	 * must be read at the same position there.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeLong(salesOrderId);
		parcel.writeDouble(tax);
		parcel.writeDouble(totalAmount);
		parcel.writeDouble(paidAmount);
		parcel.writeDouble(balance);
		parcel.writeLong(createdDate);
		parcel.writeString(createdBy);
		parcel.writeString(typeName);
		parcel.writeString(customStatus);
		parcel.writeLong(customStatusId);
		parcel.writeInt(statusId);
		parcel.writeInt(typeId);
		parcel.writeString(externalId);

		parcel.writeParcelable(customFields, flags);
		parcel.writeParcelable(customer, flags);

		parcel.writeLong(deviceLocalId);
		parcel.writeLong(invoiceId);
		parcel.writeLong(signatureId);
		parcel.writeString(signatureUrl);
		parcel.writeLong(salesTaxId);
		parcel.writeDouble(salesTaxRate);
		parcel.writeString(comments);
		parcel.writeLong(workOrderId);
		parcel.writeLong(projectId);

		// A null list is written as count 0 so the reader never meets a missing count; on reading
		// back, it becomes an empty list.
		if (invoiceItemList != null) {
			parcel.writeInt(invoiceItemList.size());
			for (ParcelableInvoiceItem item : invoiceItemList) {
				parcel.writeParcelable(item, flags);
			}
		} else {
			parcel.writeInt(0);
		}

		if (paymentList != null) {
			parcel.writeInt(paymentList.size());
			for (ParcelablePayment payment : paymentList) {
				parcel.writeParcelable(payment, flags);
			}
		} else {
			parcel.writeInt(0);
		}

		if (discountList != null) {
			parcel.writeInt(discountList.size());
			for (ParcelableInvoiceDiscount discount : discountList) {
				parcel.writeParcelable(discount, flags);
			}
		} else {
			parcel.writeInt(0);
		}

		parcel.writeInt(paymentTypeId);
		parcel.writeString(checkNumber);
		parcel.writeString(bankName);
		// Booleans are encoded as 1 or 0 because the constructor reads them with readInt.
		parcel.writeInt(needToSync ? 1 : 0);
		parcel.writeInt(paymentCustomerCreditUpdated ? 1 : 0);

		// The pending line item and payment go last, and the constructor reads them last too; null
		// is allowed because writeParcelable records a null marker.
		parcel.writeParcelable(newLineItem, flags);
		parcel.writeParcelable(newPayment, flags);
	}

	public long getSalesOrderId() {
		return salesOrderId;
	}

	public void setSalesOrderId(long salesOrderId) {
		this.salesOrderId = salesOrderId;
	}

	public double getTax() {
		return tax;
	}

	public void setTax(double tax) {
		this.tax = tax;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public double getPaidAmount() {
		return paidAmount;
	}

	public void setPaidAmount(double paidAmount) {
		this.paidAmount = paidAmount;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public String getCustomStatus() {
		return customStatus;
	}

	public long getCustomStatusId() {
		return customStatusId;
	}

	public int getStatusId() {
		return statusId;
	}

	public void setCustomStatus(String customStatus) {
		this.customStatus = customStatus;
	}

	public void setCustomStatusId(long customStatusId) {
		this.customStatusId = customStatusId;
	}

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public ParcelableCustomer getCustomer() {
		return customer;
	}

	public void setCustomer(ParcelableCustomer customer) {
		this.customer = customer;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public ParcelableFilledForm getCustomFields() {
		return customFields;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setCustomFields(ParcelableFilledForm customFields) {
		this.customFields = customFields;
	}

	public List<ParcelablePayment> getPaymentList() {
		return paymentList;
	}

	public void setPaymentList(List<ParcelablePayment> paymentList) {
		this.paymentList = paymentList;
	}

	public ParcelablePayment getNewPayment() {
		return newPayment;
	}

	public void setNewPayment(ParcelablePayment newPayment) {
		this.newPayment = newPayment;
	}

	public long getSignatureId() {
		return signatureId;
	}

	public void setSignatureId(long signatureId) {
		this.signatureId = signatureId;
	}

	public String getSignatureUrl() {
		return signatureUrl;
	}

	public void setSignatureUrl(String signatureUrl) {
		this.signatureUrl = signatureUrl;
	}

	public double getSalesTaxRate() {
		return salesTaxRate;
	}

	public void setSalesTaxRate(double salesTaxRate) {
		this.salesTaxRate = salesTaxRate;
	}

	public long getSalesTaxId() {
		return salesTaxId;
	}

	public void setSalesTaxId(long salesTaxId) {
		this.salesTaxId = salesTaxId;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public long getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}

	/**
	 * Builds a fresh SalesOrderDTO from the current state and converts each nested Parcelable back
	 * to its DTO form. Item, payment and discount lists are always set as Vectors, empty when the
	 * source list is null.
	 */
	public SalesOrderDTO convertToSalesOrderDTO() {
		SalesOrderDTO salesOrder = new SalesOrderDTO();

		salesOrder.setSalesOrderId(salesOrderId);

		salesOrder.setTypeName(typeName);
		salesOrder.setTypeId(typeId);

		salesOrder.setCreatedDate(createdDate);

		salesOrder.setStatusId(statusId);
		salesOrder.setCustomStatusId(customStatusId);
		salesOrder.setCustomStatus(customStatus);

		salesOrder.setExternalId(externalId);

		salesOrder.setDeviceLocalId(deviceLocalId);

		salesOrder.setInvoiceId(invoiceId);
		salesOrder.setSignatureId(signatureId);
		salesOrder.setSignatureUrl(signatureUrl);
		salesOrder.setSalesTaxId(salesTaxId);
		salesOrder.setSalesTaxRate(salesTaxRate);
		salesOrder.setComments(comments);
		salesOrder.setWorkOrderId(workOrderId);
		salesOrder.setProjectId(projectId);

		if (customFields != null) {
			salesOrder.setCustomFields(customFields.convertToFilledFormDTO());
		}

		// The customer is rebuilt as a new CustomerDTO carrying only the id and the name, and the
		// name is stored as the company name.
		CustomerDTO customerObj = new CustomerDTO();
		customerObj.setCustomerId(getCustomer().getCustomerId());
		customerObj.setCompanyName(getCustomer().getCustomerName());
		salesOrder.setCustomer(customerObj);

		Vector<InvoiceItemDTO> vecInvoiceItemList = new Vector<InvoiceItemDTO>();
		if (getInvoiceItemList() != null) {
			for (ParcelableInvoiceItem invoiceItem : getInvoiceItemList()) {
				vecInvoiceItemList.add(invoiceItem.convertToInvoiceItemDTO());
			}
		}
		salesOrder.setInvoiceItemList(vecInvoiceItemList);

		Vector<PaymentDTO> vecPaymentList = new Vector<PaymentDTO>();
		if (paymentList != null) {
			for (ParcelablePayment parcelPayment : paymentList) {
				vecPaymentList.add(parcelPayment.convertToDto());
			}
		}
		salesOrder.setPaymentList(vecPaymentList);

		salesOrder.setCheckNumber(checkNumber);
		salesOrder.setPaymentTypeId(paymentTypeId);
		salesOrder.setBankName(bankName);

		salesOrder.setPaidAmount(paidAmount);
		// The total goes through getTotal with rate 0, so a positive stored totalAmount is sent as
		// is; otherwise it is recomputed from the items.
		salesOrder.setTotalAmount(getTotal(0));
		salesOrder.setTax(tax);

		salesOrder.setPaymentCustomerCreditUpdated(paymentCustomerCreditUpdated);

		if (newLineItem != null) {
			salesOrder.setNewLineItem(newLineItem.convertToInvoiceItemDTO());
		}
		if (newPayment != null) {
			salesOrder.setNewPayment(newPayment.convertToDto());
		}

		Vector<InvoiceDiscountDTO> vecDiscountList = new Vector<InvoiceDiscountDTO>();
		if (getDiscountList() != null) {
			for (ParcelableInvoiceDiscount discount : getDiscountList()) {
				vecDiscountList.add(discount.convertToDTO());
			}
		}
		salesOrder.setDiscountList(vecDiscountList);

		return salesOrder;
	}

	/**
	 * Chooses between the stored total and a recomputed one. With a positive rate it always
	 * recomputes. With a rate of zero or less it returns totalAmount when that is positive: a rate
	 * of 0 and totalAmount 50 gives 50. If totalAmount is 0, it recomputes from the items with the
	 * given rate.
	 */
	public double getTotal(double defaultRate) {
		if (defaultRate > 0) {
			return getTotalCalc(defaultRate);
		} else {
			if (totalAmount > 0) {
				return totalAmount;
			} else {
				return getTotalCalc(defaultRate);
			}
		}
	}

	/**
	 * Sums each item's price times quantity after its own percentage rebate and then its flat
	 * rebate, with no tax and no order-level discounts; the rate argument is not used. Example:
	 * price 10, quantity 3 gives 30; a 10 percent rebate leaves 27; a flat rebate of 2 leaves 25.
	 */
	public double getTotalCalcWithoutDiscount(double defaultRate) {
		double total = 0;
		if (invoiceItemList != null) {
			for (ParcelableInvoiceItem item : invoiceItemList) {
				double itemTotal = item.getPrice() * item.getQuantity();
				if (item.getRebatePercent() > 0) {
					itemTotal -= (item.getRebatePercent() / 100) * itemTotal;
				}
				if (item.getRebate() > 0) {
					itemTotal -= item.getRebate();
				}
				total += itemTotal;
			}
		}
		return total;
	}

	/**
	 * Sums per-item totals including tax, then subtracts order-level discounts. Item rebates are
	 * taken off after tax, but the percentage rebate is computed on the pre-tax amount.
	 */
	public double getTotalCalc(double defaultRate) {
		double total = 0;
		if (invoiceItemList != null) {
			for (ParcelableInvoiceItem item : invoiceItemList) {
				double itemPriceTotal = item.getPrice() * item.getQuantity();
				double itemTotal;
				// Saved items without tax included carry their own tax amount
				if (!item.isPriceIncludesTax() && item.getInvoiceItemId() > 0) {
					// For a saved item whose price excludes tax, its stored tax amount is added
					// and rounded to cents with HALF_UP. Example: price 10 times quantity 3 is 30,
					// plus tax 2.405, gives 32.41. Other items use getPricePlusTax with the given
					// rate instead.
					itemTotal = (BigDecimal.valueOf(itemPriceTotal).add(BigDecimal.valueOf(item.getTax()))).setScale(2, RoundingMode.HALF_UP).doubleValue();
				} else {
					itemTotal = item.getPricePlusTax(defaultRate) * item.getQuantity();
				}
				if (item.getRebatePercent() > 0) {
					// Percentage rebate is taken from the pre-tax price total, not the taxed
					// amount. Example: 10 percent of 30 removes 3 even when itemTotal is 32.41.
					itemTotal -= (itemPriceTotal * (item.getRebatePercent() / 100));
				}
				if (item.getRebate() > 0) {
					itemTotal -= item.getRebate();
				}
				total += itemTotal;
			}
		}
		if (discountList != null) {
			// Percentage discounts use the pre-tax, rebated total as their base, so tax never
			// grows the discount. Example: base 25 with a 10 percent discount subtracts 2.5; a
			// flat discount of 5 subtracts 5. Several discounts each apply to the same base rather
			// than compounding.
			double totalWithoutDisc = getTotalCalcWithoutDiscount(defaultRate);
			for (ParcelableInvoiceDiscount discount : discountList) {
				// Type 1 is a percentage of the undiscounted total
				if (discount.getDiscountType() == 1) {
					total -= totalWithoutDisc * (discount.getDiscount() / 100);
				} else {
					total -= discount.getDiscount();
				}
			}
		}
		return total;
	}

	/**
	 * Gives the amount one discount removes, using the same rule as getTotalCalc, so a displayed
	 * discount matches what the total subtracts.
	 */
	public double getDiscountAmount(ParcelableInvoiceDiscount discount, double defaultRate) {
		if (discount.getDiscountType() == 1) {
			return getTotalCalcWithoutDiscount(defaultRate) * (discount.getDiscount() / 100);
		} else {
			return discount.getDiscount();
		}
	}

	/**
	 * Returns the stored tax when the rate is zero or less and the stored tax is positive.
	 * Otherwise it sums getPriceTax(defaultRate) over the items, giving 0 with no items. The local
	 * variable shadows the field, so the field is left unchanged.
	 */
	public double getCalcTax(double defaultRate) {
		if (defaultRate <= 0 && tax > 0) {
			return tax;
		} else {
			double tax = 0;
			if (invoiceItemList != null) {
				for (ParcelableInvoiceItem item : invoiceItemList) {
					tax += item.getPriceTax(defaultRate);
				}
			}
			return tax;
		}
	}

	public long getDeviceLocalId() {
		return deviceLocalId;
	}

	public void setDeviceLocalId(long deviceLocalId) {
		this.deviceLocalId = deviceLocalId;
	}

	/**
	 * Rebuilds the item list without position i and installs the new list. An index out of range
	 * removes nothing. Any list obtained earlier from getInvoiceItemList keeps its old contents.
	 */
	public void deleteInvoiceItemIndex(int i) {
		List<ParcelableInvoiceItem> newItems = new ArrayList<ParcelableInvoiceItem>();
		int index = 0;
		for (ParcelableInvoiceItem item : getInvoiceItemList()) {
			if (index != i) {
				newItems.add(item);
			}
			index++;
		}
		setInvoiceItemList(newItems);
	}

	/**
	 * Adds quantities with a cast to int after each item, so any fraction is dropped step by step.
	 * Example: quantities 1.5 and 1.5 give (int) 1.5 = 1, then (int) 2.5 = 2, not 3.
	 */
	public int getTotalQuantity() {
		int totalQuantity = 0;
		if (invoiceItemList != null) {
			for (ParcelableInvoiceItem item : invoiceItemList) {
				totalQuantity = (int) (totalQuantity + item.getQuantity());
			}
		}
		return totalQuantity;
	}

	/**
	 * Sums each item's sales points; returns 0 for an empty or null list.
	 */
	public int getTotalPoints() {
		int totalPoints = 0;
		if (invoiceItemList != null) {
			for (ParcelableInvoiceItem item : invoiceItemList) {
				totalPoints += item.getSalesPoints();
			}
		}
		return totalPoints;
	}

	/**
	 * Returns the string resource id for the current statusId, or 0 when the id has no entry in
	 * statusStringMap, so callers must treat 0 as no label.
	 */
	public int getSalesOrderStatusString() {
		if (statusStringMap.containsKey(statusId)) {
			return statusStringMap.get(statusId);
		} else {
			return 0;
		}
	}

	public boolean isPaymentCustomerCreditUpdated() {
		return paymentCustomerCreditUpdated;
	}

	public void setPaymentCustomerCreditUpdated(boolean paymentCustomerCreditUpdated) {
		this.paymentCustomerCreditUpdated = paymentCustomerCreditUpdated;
	}

	public ParcelableInvoiceItem getNewLineItem() {
		return newLineItem;
	}

	public void setNewLineItem(ParcelableInvoiceItem newLineItem) {
		this.newLineItem = newLineItem;
	}

	/**
	 * Appends a payment to the list, creating the list if a setter left it null; a null payment is
	 * ignored, and newPayment itself is not changed.
	 */
	public void addNewPayment(ParcelablePayment newPayment) {
		if (newPayment != null) {
			if (paymentList == null) {
				paymentList = new ArrayList<ParcelablePayment>();
			}
			paymentList.add(newPayment);
		}
	}

	public long getInvoiceId() {
		return invoiceId;
	}

	public void setInvoiceId(long invoiceId) {
		this.invoiceId = invoiceId;
	}

	public long getProjectId() {
		return projectId;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}
}
