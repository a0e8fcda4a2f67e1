/*
 * Holds an estimate in a form Android can pass through a Parcel: tax, totals, dates, assignment,
 * deposit fields, customer, address, contact, and lists of line items, related entities, discounts
 * and markups. Data comes in from an EstimateDTO through the public constructor or from a Parcel
 * through CREATOR, and convertToDTO builds a new EstimateDTO from it. writeToParcel and the
 * private Parcel constructor have to use exactly the same field order, starting after the base
 * class's own fields. The calculation methods work out subtotals, tax, discount and markup
 * amounts, and the total from the item, discount and markup lists.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.EstimateDTO;
import com.ralmeto.device.common.dto.InvoiceDiscountDTO;
import com.ralmeto.device.common.dto.InvoiceItemDTO;
import com.ralmeto.device.common.dto.InvoiceMarkupDTO;
import com.ralmeto.device.common.dto.RelatedEntityDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParcelableEstimate extends ParcelableBaseEntity {

	private double tax;
	private double totalAmount;
	private ParcelableCustomer customer;
	private ParcelableAddress address;
	private ParcelableContact contact;
	/**
	 * Static map shared by every instance. Nothing here fills it, so it stays empty until a caller
	 * adds entries or replaces the whole map through setStatusStringMap.
	 */
	private static HashMap<Integer, Integer> statusStringMap = new HashMap<Integer, Integer>();
	private long dueDate;
	private long rejectedDate;
	private long acceptedDate;
	private long assignedDate;
	private long assignedTo;
	private String assignedToName;
	private String estimateNumber;
	private long signatureId;
	/**
	 * Read from and written to parcels and exposed through its setter, but neither the DTO
	 * constructor nor convertToDTO touches it, so it is null after converting from a DTO.
	 */
	private String signatureUrl;
	private List<ParcelableInvoiceItem> invoiceItemList = new ArrayList<ParcelableInvoiceItem>();
	private List<ParcelableInvoiceItem> newLineItemList = new ArrayList<ParcelableInvoiceItem>();
	/**
	 * Set to a new empty list in every constructor and never parceled or converted, so its
	 * contents are lost when the object is parceled or converted.
	 */
	private List<ParcelableInvoiceTax> invoiceTaxList;
	private List<ParcelableRelatedEntity> relatedEntityList = new ArrayList<ParcelableRelatedEntity>();
	private List<ParcelableInvoiceDiscount> discountList =  new ArrayList<ParcelableInvoiceDiscount>();
	private List<ParcelableInvoiceMarkup> markupList = new ArrayList<ParcelableInvoiceMarkup>();
	private String terms;
	private long invoiceId;
	/**
	 * The default of false is overwritten by both constructors.
	 */
	private boolean depositRequired = false;
	private long salesTaxId;
	private double salesTaxRate;
	private long templateId;
	private ParcelableInvoiceItem editLineItem;
	private boolean checkoutFlag;
	private long workOrderId;
	private int depositType;
	private double depositAmount;
	private double depositCollected;
	private double depositRequiredAmount;
	
	
	/**
	 * Leaves every other field at its default. The lists that have initializers start empty, and
	 * customer, address, contact and editLineItem start null.
	 */
	public ParcelableEstimate()
	{
		invoiceTaxList = new ArrayList<ParcelableInvoiceTax>();
	}
	
	/**
	 * Copies the base fields through super, then each estimate field. The whole DTO is logged as
	 * JSON at error level first.
	 */
	public ParcelableEstimate(EstimateDTO estimateDTO)
	{
		super(estimateDTO);
		invoiceTaxList = new ArrayList<ParcelableInvoiceTax>();
		Log.e("MobiDebug","IN ParcelableEstimate() "+estimateDTO.toJson());
		tax = estimateDTO.getTax();
		totalAmount = estimateDTO.getTotalAmount();
		invoiceId = estimateDTO.getInvoiceId();
		terms = estimateDTO.getTermsAndConditions();
		
		// Each nested object is wrapped only when the DTO has one, so a missing customer, address
		// or contact leaves the field null.
		if(estimateDTO.getCustomer() != null)
			customer = new ParcelableCustomer(estimateDTO.getCustomer());
		if(estimateDTO.getAddress() != null)
			address = new ParcelableAddress(estimateDTO.getAddress());
		if(estimateDTO.getContact() != null){
			contact = new ParcelableContact(estimateDTO.getContact());
		}
		// Items are appended to the list created by the field initializer, so a null DTO list
		// gives an empty list, not a null one.
		List<InvoiceItemDTO> invoiceItemDTOList = estimateDTO.getInvoiceItemList();
		if(invoiceItemDTOList != null)
			for(int i=0;i<invoiceItemDTOList.size();i++)
			{
				ParcelableInvoiceItem parcelableInvoiceItem = new ParcelableInvoiceItem(invoiceItemDTOList.get(i));
				invoiceItemList.add(parcelableInvoiceItem);
			}
		
		checkoutFlag = estimateDTO.isCheckout();
		List<RelatedEntityDTO> relatedEntityDTOs = estimateDTO.getRelatedEntityDTOList();
		if(relatedEntityDTOs != null)
			for(int i=0;i<relatedEntityDTOs.size();i++)
			{
				ParcelableRelatedEntity parcelableRelatedEntity = new ParcelableRelatedEntity(relatedEntityDTOs.get(i));
				relatedEntityList.add(parcelableRelatedEntity);
			}
		
		// The DTO hands over raw Vectors, so each element is cast. An element that is not an
		// InvoiceDiscountDTO throws ClassCastException.
		java.util.Vector discountDTOs = estimateDTO.getDiscountList();
		if(discountDTOs != null){
			Log.e("MobiDebug","In ParcelableEstimate() discount size "+discountDTOs.size());
			for(int i=0;i<discountDTOs.size();i++)
			{
				ParcelableInvoiceDiscount parcelableInvoiceDiscount = new ParcelableInvoiceDiscount((InvoiceDiscountDTO)discountDTOs.get(i));
				discountList.add(parcelableInvoiceDiscount);
			}
			
		}
		
		// Same pattern as the discounts. Each element must be an InvoiceMarkupDTO, or the cast
		// throws.
		java.util.Vector markupDTOs = estimateDTO.getMarkupList();
		if(markupDTOs != null)
		{
			Log.e("MobiDebug","In ParcelableEstimate() markup size "+markupDTOs.size());
			for(int i=0;i<markupDTOs.size();i++)
			{
				ParcelableInvoiceMarkup parcelableInvoiceMarkup = new ParcelableInvoiceMarkup((InvoiceMarkupDTO)markupDTOs.get(i));
				markupList.add(parcelableInvoiceMarkup);
			}
			
		}
		
		this.dueDate = estimateDTO.getDueDate();
		this.acceptedDate = estimateDTO.getAcceptedDate();
		this.rejectedDate = estimateDTO.getRejectedDate();
		this.assignedDate = estimateDTO.getAssignedDate();
		this.assignedTo = estimateDTO.getAssignedTo();
		this.assignedToName = estimateDTO.getAssignedToName();
		this.estimateNumber = estimateDTO.getEstimateNumber();
		this.signatureId = estimateDTO.getSignatureId();
		this.salesTaxId = estimateDTO.getSalesTaxId();
		this.salesTaxRate = estimateDTO.getSalesTaxRate();
		this.templateId = estimateDTO.getTemplateId();
		this.workOrderId = estimateDTO.getWorkOrderId();
		this.depositAmount = estimateDTO.getDepositAmount();
		this.depositRequired = estimateDTO.isDepositRequired();
		this.depositCollected = estimateDTO.getDepositCollected();
		this.depositType = estimateDTO.getDepositType();
		this.depositRequiredAmount = estimateDTO.getDepositRequiredAmount();
		// Left null when the DTO has no edit line item. writeToParcel and convertToDTO both accept
		// null here.
		if(estimateDTO.getEditLineItem() != null)
		this.editLineItem = new ParcelableInvoiceItem(estimateDTO.getEditLineItem());
		
		List<InvoiceItemDTO> newLineItemDTOList = estimateDTO.getNewLineItemList();
		if(newLineItemDTOList != null)
			for(int i=0;i<newLineItemDTOList.size();i++)
			{
				ParcelableInvoiceItem parcelableInvoiceItem = new ParcelableInvoiceItem(newLineItemDTOList.get(i));
				newLineItemList.add(parcelableInvoiceItem);
			}
	}
	
	public List<ParcelableInvoiceItem> getInvoiceItemList() {
		return invoiceItemList;
	}

	/**
	 * Keeps the caller's list by reference. A null list is written to parcels as a count of zero
	 * and reads back as an empty list.
	 */
	public void setInvoiceItemList(List<ParcelableInvoiceItem> invoiceItemList) {
		this.invoiceItemList = invoiceItemList;
	}

	public List<ParcelableRelatedEntity> getRelatedEntityList() {
		return relatedEntityList;
	}

	public void setRelatedEntityList(
			List<ParcelableRelatedEntity> relatedEntityList) {
		this.relatedEntityList = relatedEntityList;
	}

	public List<ParcelableInvoiceDiscount> getDiscountList() {
		return discountList;
	}

	public void setDiscountList(List<ParcelableInvoiceDiscount> discountList) {
		this.discountList = discountList;
	}

	public List<ParcelableInvoiceMarkup> getMarkupList() {
		return markupList;
	}

	public void setMarkupList(List<ParcelableInvoiceMarkup> markupList) {
		this.markupList = markupList;
	}

	public long getSalesTaxId() {
		return salesTaxId;
	}

	public void setSalesTaxId(long salesTaxId) {
		this.salesTaxId = salesTaxId;
	}

	public double getSalesTaxRate() {
		return salesTaxRate;
	}

	public void setSalesTaxRate(double salesTaxRate) {
		this.salesTaxRate = salesTaxRate;
	}



	public double getDepositRequiredAmount() {
		return depositRequiredAmount;
	}

	public void setDepositRequiredAmount(double depositRequiredAmount) {
		this.depositRequiredAmount = depositRequiredAmount;
	}

	/**
	 * Zero means the parcel holds no special objects such as file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android uses this creator to rebuild instances from a Parcel. newArray supplies typed arrays
	 * for parcelled arrays of estimates.
	 */
	public static final Parcelable.Creator<ParcelableEstimate> CREATOR = new Parcelable.Creator<ParcelableEstimate>() {

		@Override
		public ParcelableEstimate createFromParcel(Parcel source) {
			return new ParcelableEstimate(source);
		}

		@Override
		public ParcelableEstimate[] newArray(int size) {
			return new ParcelableEstimate[size];
		}
	};

	/**
	 * Reads fields in exactly the order writeToParcel wrote them. Any field added, removed or
	 * reordered in one method must be changed the same way in the other, or every later read will
	 * be misaligned.
	 */
	private ParcelableEstimate(Parcel parcel) {
		super(parcel);
		invoiceTaxList = new ArrayList<ParcelableInvoiceTax>();
		tax = parcel.readDouble();
		totalAmount = parcel.readDouble();
		invoiceId = parcel.readLong();
		dueDate = parcel.readLong();
		acceptedDate = parcel.readLong();
		rejectedDate = parcel.readLong();
		assignedDate = parcel.readLong();
		assignedTo = parcel.readLong();
		assignedToName = parcel.readString();
		estimateNumber = parcel.readString();
		signatureId = parcel.readLong();
		signatureUrl = parcel.readString();
		salesTaxId = parcel.readLong();
		salesTaxRate = parcel.readDouble();
		templateId = parcel.readLong();
		workOrderId = parcel.readLong();
		// Booleans travel as ints, and only 1 reads back as true.
		checkoutFlag = parcel.readInt() == 1;
		depositRequired = parcel.readInt() == 1;
		depositType = parcel.readInt();
		depositAmount = parcel.readDouble();
		depositCollected = parcel.readDouble();
		depositRequiredAmount = parcel.readDouble();
		
		
		terms = parcel.readString();
		
		// Each list was written as a count followed by that many parcelables. A list that was null
		// when written came with count zero, so it is rebuilt as an empty list.
		int size=parcel.readInt();
		for (int i=0; i<size; i++) {
			ParcelableInvoiceItem p = parcel.readParcelable(ParcelableInvoiceItem.class.getClassLoader());
			invoiceItemList.add(p);
		}
		
		size=parcel.readInt();
		for (int i=0; i<size; i++) {
			ParcelableRelatedEntity p = parcel.readParcelable(ParcelableRelatedEntity.class.getClassLoader());
			relatedEntityList.add(p);
		}
		
		size=parcel.readInt();
		for (int i=0; i<size; i++) {
			ParcelableInvoiceDiscount p = parcel.readParcelable(ParcelableInvoiceDiscount.class.getClassLoader());
			discountList.add(p);
		}
		
		size=parcel.readInt();
		for (int i=0; i<size; i++) {
			ParcelableInvoiceMarkup p = parcel.readParcelable(ParcelableInvoiceMarkup.class.getClassLoader());
			markupList.add(p);
		}
		
		// readParcelable returns null where writeParcelable was given null, so these fields keep
		// their null state across the parcel.
		customer = parcel.readParcelable(ParcelableCustomer.class.getClassLoader());
		address = parcel.readParcelable(ParcelableAddress.class.getClassLoader());
		contact = parcel.readParcelable(ParcelableContact.class.getClassLoader());
		editLineItem = parcel.readParcelable(ParcelableInvoiceItem.class.getClassLoader());
		size=parcel.readInt();
		for (int i=0; i<size; i++) {
			ParcelableInvoiceItem p = parcel.readParcelable(ParcelableInvoiceItem.class.getClassLoader());
			newLineItemList.add(p);
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The base class writes first, matching super(parcel) reading first in the Parcel
		// constructor.
		super.writeToParcel(dest, flags);
		dest.writeDouble(tax);
		dest.writeDouble(totalAmount);
		dest.writeLong(invoiceId);
		dest.writeLong(dueDate);
		dest.writeLong(acceptedDate);
		dest.writeLong(rejectedDate);
		dest.writeLong(assignedDate);
		dest.writeLong(assignedTo);
		dest.writeString(assignedToName);
		dest.writeString(estimateNumber);
		dest.writeLong(signatureId);
		dest.writeString(signatureUrl);
		dest.writeLong(salesTaxId);
		dest.writeDouble(salesTaxRate);
		dest.writeLong(templateId);
		dest.writeLong(workOrderId);
		dest.writeInt(checkoutFlag ? 1 : 0);
		dest.writeInt(depositRequired ? 1 : 0);
		dest.writeInt(depositType);
		dest.writeDouble(depositAmount);
		dest.writeDouble(depositCollected);
		dest.writeDouble(depositRequiredAmount);
		
		
		dest.writeString(terms);
		
		
		// A null list is written as count zero so the reader always finds an int here. It
		// therefore comes back empty, not null.
		if(invoiceItemList!=null){
			dest.writeInt(invoiceItemList.size());
			for (ParcelableInvoiceItem pi : invoiceItemList)
				dest.writeParcelable(pi, flags);
		}else{
			dest.writeInt(0);
		}
		
		if(relatedEntityList!=null){
			dest.writeInt(relatedEntityList.size());
			for (ParcelableRelatedEntity pi : relatedEntityList){
				dest.writeParcelable(pi, flags);
			}
		}else{
			dest.writeInt(0);
		}
		
		if(discountList!=null){
			dest.writeInt(discountList.size());
			for (ParcelableInvoiceDiscount pi : discountList)
				dest.writeParcelable(pi, flags);
		}else{
			dest.writeInt(0);
		}
		
		if(markupList!=null){
			dest.writeInt(markupList.size());
			for (ParcelableInvoiceMarkup pi : markupList)
				dest.writeParcelable(pi, flags);
		}else{
			dest.writeInt(0);
		}
		
		// writeParcelable accepts null and writes a marker, so customer, address, contact and
		// editLineItem need no null checks here.
		dest.writeParcelable(customer, flags);
		dest.writeParcelable(address, flags);
		dest.writeParcelable(contact, flags);
		dest.writeParcelable(editLineItem, flags);
		if(newLineItemList!=null){
			dest.writeInt(newLineItemList.size());
			for (ParcelableInvoiceItem pi : newLineItemList)
				dest.writeParcelable(pi, flags);
		}else{
			dest.writeInt(0);
		}
		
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

	public ParcelableCustomer getCustomer() {
		return customer;
	}

	public void setCustomer(ParcelableCustomer customer) {
		this.customer = customer;
	}

	public ParcelableAddress getAddress() {
		return address;
	}

	public void setAddress(ParcelableAddress address) {
		this.address = address;
	}

	public static HashMap<Integer, Integer> getStatusStringMap() {
		return statusStringMap;
	}

	public static void setStatusStringMap(
			HashMap<Integer, Integer> statusStringMap) {
		ParcelableEstimate.statusStringMap = statusStringMap;
	}

	public long getDueDate() {
		return dueDate;
	}

	public void setDueDate(long dueDate) {
		this.dueDate = dueDate;
	}

	public long getAssignedDate() {
		return assignedDate;
	}

	public void setAssignedDate(long assignedDate) {
		this.assignedDate = assignedDate;
	}

	public long getRejectedDate() {
		return rejectedDate;
	}

	public void setRejectedDate(long rejectedDate) {
		this.rejectedDate = rejectedDate;
	}

	public long getAcceptedDate() {
		return acceptedDate;
	}

	public void setAcceptedDate(long acceptedDate) {
		this.acceptedDate = acceptedDate;
	}

	public long getAssignedTo() {
		return assignedTo;
	}

	public void setAssignedTo(long assignedTo) {
		this.assignedTo = assignedTo;
	}

	public String getAssignedToName() {
		return assignedToName;
	}

	public void setAssignedToName(String assignedToName) {
		this.assignedToName = assignedToName;
	}

	public String getEstimateNumber() {
		return estimateNumber;
	}

	public void setEstimateNumber(String estimateNumber) {
		this.estimateNumber = estimateNumber;
	}

	public ParcelableContact getContact() {
		return contact;
	}

	public void setContact(ParcelableContact contact) {
		this.contact = contact;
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

	public List<ParcelableInvoiceTax> getInvoiceTaxList() {
		return invoiceTaxList;
	}

	public void setInvoiceTaxList(List<ParcelableInvoiceTax> invoiceTaxList) {
		this.invoiceTaxList = invoiceTaxList;
	}

	public String getTerms() {
		return terms;
	}

	public void setTerms(String terms) {
		this.terms = terms;
	}

	@Override
	public EstimateDTO convertToDTO(){
		EstimateDTO estimateDTO = new EstimateDTO();
		super.convertToDTO(estimateDTO);
		estimateDTO.setTax(tax);
		estimateDTO.setTotalAmount(totalAmount);
		estimateDTO.setDiEntityTypeId(EntityType.ESTIMATE.getId());
		estimateDTO.setInvoiceId(invoiceId);
		estimateDTO.setDueDate(dueDate);
		estimateDTO.setAcceptedDate(acceptedDate);
		estimateDTO.setRejectedDate(rejectedDate);
		estimateDTO.setAssignedDate(assignedDate);
		estimateDTO.setAssignedTo(assignedTo);
		estimateDTO.setAssignedToName(assignedToName);
		estimateDTO.setEstimateNumber(estimateNumber);
		estimateDTO.setSignatureId(signatureId);
		estimateDTO.setSalesTaxId(salesTaxId);
		estimateDTO.setSalesTaxRate(salesTaxRate);
		// Logs the template id the new DTO holds before this object's own templateId is copied in.
		Log.e("MobiDebug","templateId "+estimateDTO.getTemplateId());
		estimateDTO.setTemplateId(templateId);
		estimateDTO.setCheckout(checkoutFlag);
		estimateDTO.setWorkOrderId(workOrderId);
		estimateDTO.setDepositRequired(this.depositRequired);
		estimateDTO.setDepositAmount(depositAmount);
		estimateDTO.setDepositType(depositType);
		estimateDTO.setDepositCollected(depositCollected);
		estimateDTO.setDepositRequiredAmount(depositRequiredAmount);
		
		
		estimateDTO.setTermsAndConditions(terms);

		// Only the customer's id and name are carried over, the name going into companyName. The
		// customer must be set before this call, since both values are read from it directly.
		CustomerDTO customerDTO = new CustomerDTO();
		customerDTO.setCustomerId(this.getCustomer().getCustomerId());
		customerDTO.setCompanyName(this.getCustomer().getCustomerName());
		estimateDTO.setCustomer(customerDTO);
		
		
		if(this.editLineItem!=null){
			estimateDTO.setEditLineItem(this.editLineItem.convertToInvoiceItemDTO());
		}
		
		// Every list is always set on the DTO. A null field gives an empty list, so the DTO never
		// gets null item, related-entity, discount, markup or new-line-item lists.
		ArrayList<InvoiceItemDTO> invoiceItemList = new ArrayList<InvoiceItemDTO>();
		if(this.getInvoiceItemList()!=null){
			for(ParcelableInvoiceItem pii : this.getInvoiceItemList()){
				invoiceItemList.add(pii.convertToInvoiceItemDTO());
			}
		}
		
		estimateDTO.setInvoiceItemList(invoiceItemList);
		
		ArrayList<RelatedEntityDTO> relatedEntityList = new ArrayList<RelatedEntityDTO>();
		if(this.relatedEntityList != null){
			for(ParcelableRelatedEntity pre : this.relatedEntityList){
				relatedEntityList.add(pre.convertToDTO());
			}
		}
		estimateDTO.setRelatedEntityDTOList(relatedEntityList);
		
		
		// Discounts and markups are given to the DTO as raw Vectors, matching what the DTO
		// constructor reads.
		java.util.Vector discountList = new java.util.Vector();
		if(this.getDiscountList() != null){
			for(ParcelableInvoiceDiscount pid : this.getDiscountList()){
				discountList.add(pid.convertToDTO());
			}
		}
		estimateDTO.setDiscountList(discountList);
		
		java.util.Vector markupList = new java.util.Vector();
		if(this.getMarkupList() != null){
			for(ParcelableInvoiceMarkup pim : this.getMarkupList()){
				markupList.add(pim.convertToDTO());
			}
		}
		estimateDTO.setMarkupList(markupList);
		
		// Address and contact are set only when present, so the DTO keeps whatever default it has
		// for them otherwise.
		if(address != null){
			estimateDTO.setAddress(this.address.convertToDTO());
		}
		
		if(contact != null){
			estimateDTO.setContact(this.contact.convertToDTO());
		}
		
		ArrayList<InvoiceItemDTO> newLineItemList = new ArrayList<InvoiceItemDTO>();
		if(this.newLineItemList != null){
			for(ParcelableInvoiceItem item : this.newLineItemList){
				newLineItemList.add(item.convertToInvoiceItemDTO());
			}
		}
		estimateDTO.setNewLineItemList(newLineItemList);
		return estimateDTO;
	}
	
	/**
	 * Returns the stored totalAmount when no default tax rate is given and a positive total is
	 * stored. Otherwise it recalculates. For example, with defaultTax 0 and totalAmount 250 it
	 * returns 250, but with defaultTax 0.1 it calls getTotalCalc(0.1) even when totalAmount is
	 * set.
	 */
	public double getTotal(double defaultTax)
	{
		if(defaultTax <= 0 && totalAmount > 0)
			return totalAmount;
		
		return getTotalCalc(defaultTax);
	}
	
	/**
	 * For each item, price times quantity, less a percentage rebate and then a flat rebate. For
	 * example, price 20 and quantity 3 give 60, a 10 percent rebate gives 54, and a flat rebate of
	 * 4 gives 50. Rebates that are zero or negative are ignored. A null list gives 0.
	 */
	public double getSubTotalCalcWithoutTax()
	{
		double subTotal = 0.0;
		if(invoiceItemList != null)
			for(ParcelableInvoiceItem iiDTO : invoiceItemList)
			{
				double itemTotal = iiDTO.getPrice()*iiDTO.getQuantity();

				if(iiDTO.getRebatePercent() > 0)
					itemTotal -=(iiDTO.getRebatePercent()/100*itemTotal);
				if(iiDTO.getRebate() > 0)
					itemTotal -= iiDTO.getRebate();
				
				subTotal += itemTotal;
			}
		
		return subTotal;
	}
	
	
	/**
	 * Uses each item's taxed price from getPricePlusTax, but takes the percentage rebate from the
	 * untaxed amount. For example, price 10, taxed price 11 and quantity 2 give 22, and a 10
	 * percent rebate removes 2 (10 percent of 20), leaving 20.
	 */
	public double getSubTotalCalcWithTax(double defaultTax)
	{
		double subTotal = 0.0;
		if(invoiceItemList != null)
			for(ParcelableInvoiceItem iiDTO : invoiceItemList)
			{
				double noTaxTotal = iiDTO.getPrice()*iiDTO.getQuantity();
				double itemTotal = iiDTO.getPricePlusTax(defaultTax)*iiDTO.getQuantity();

				if(iiDTO.getRebatePercent() > 0)
					itemTotal -=(iiDTO.getRebatePercent()/100*noTaxTotal);
				if(iiDTO.getRebate() > 0)
					itemTotal -= iiDTO.getRebate();
				
				subTotal += itemTotal;
			}
		
		return subTotal;
	}
	
	/**
	 * With a positive defaultTax the taxed subtotal comes from the item prices. Otherwise the
	 * stored tax, if positive, is added to the untaxed subtotal. Type 1 discounts and markups are
	 * percentages, and any other type is a flat amount. Every adjustment is worked out from a
	 * fixed base and then summed, so they never compound. For example, with an untaxed subtotal of
	 * 100, defaultTax 0 and tax 8, subTotal is 108; a 10 percent pre-tax discount is 10; a flat
	 * post-tax discount is 5; a flat pre-tax markup is 2; a 5 percent post-tax markup is 5.4; the
	 * total is 108 - 10 - 5 + 2 + 5.4 = 100.4.
	 */
	public double getTotalCalc(double defaultTax)
	{
		// Pre-tax adjustments apply to the untaxed subtotal, post-tax ones to the taxed subtotal
		double subTotalWithoutTax = getSubTotalCalcWithoutTax();
		double subTotal = subTotalWithoutTax;
		
		if(defaultTax > 0)
			subTotal = getSubTotalCalcWithTax(defaultTax);
		else if(tax > 0)
			subTotal += tax;
		
		double discount = 0.0;
		if(discountList != null)
		{
			for(ParcelableInvoiceDiscount discountDTO : discountList)
			{
				if(discountDTO.isCalculateBeforeTax())
				{
					if(discountDTO.getDiscountType() == 1)
					{
						double disAmount = discountDTO.getDiscount()/100;
						discount += disAmount*subTotalWithoutTax;
					}
					else
					{
						discount += discountDTO.getDiscount();
					}
				}
				
			}
		}
		
		double postTaxDiscount = 0.0;
		if(discountList != null)
		{
			for(ParcelableInvoiceDiscount discountDTO : discountList)
			{
				if(!discountDTO.isCalculateBeforeTax())
				{
					if(discountDTO.getDiscountType() == 1)
					{
						double disAmount = discountDTO.getDiscount()/100;
						postTaxDiscount += disAmount*subTotal;
					}
					else
					{
						postTaxDiscount += discountDTO.getDiscount();
					}
				}
				
			}
		}
		
		
		double markup = 0.0;
		if(markupList != null)
		{
			for(ParcelableInvoiceMarkup markupDTO : markupList)
			{
				if(markupDTO.isCalculateBeforeTax())
				{
					if(markupDTO.getMarkupType() == 1)
					{
						double disAmount = markupDTO.getMarkup()/100;
						markup += disAmount*subTotalWithoutTax;
					}
					else
					{
						markup += markupDTO.getMarkup();
					}
				}
				
			}
		}
		
		
		double postTaxMarkup = 0.0;
		if(markupList != null)
		{
			for(ParcelableInvoiceMarkup markupDTO : markupList)
			{
				if(!markupDTO.isCalculateBeforeTax())
				{
					if(markupDTO.getMarkupType() == 1)
					{
						double disAmount = markupDTO.getMarkup()/100;
						postTaxMarkup += disAmount*subTotal;
					}
					else
					{
						postTaxMarkup += markupDTO.getMarkup();
					}
				}
				
			}
		}
		
		Log.e("MobiDebug"," subtotal "+subTotal+" preTaxMarkup "+markup+" postTaxMarkup "+postTaxMarkup);
		
		// Both kinds of discount are subtracted and both kinds of markup are added in one step,
		// each already worked out from its own base.
		subTotal = subTotal - discount - postTaxDiscount + markup + postTaxMarkup;
		
		return subTotal;
	}
	
	/**
	 * Returns what a single discount contributes. A percentage is applied to the untaxed subtotal
	 * or to getSubTotalCalcWithTax(defaultTax), depending on its before-tax flag. A flat discount
	 * is returned as it is. The post-tax base here always comes from item taxes, even when
	 * defaultTax is 0.
	 */
	public double getDiscountAmount(ParcelableInvoiceDiscount parcelableInvoiceDiscount, double defaultTax)
	{

		if(parcelableInvoiceDiscount.getDiscountType() == 1)
		{
			if(parcelableInvoiceDiscount.isCalculateBeforeTax())
				return getSubTotalCalcWithoutTax()*(parcelableInvoiceDiscount.getDiscount()/100);
			else
				return getSubTotalCalcWithTax(defaultTax)*(parcelableInvoiceDiscount.getDiscount()/100);
		}
		else
			return parcelableInvoiceDiscount.getDiscount();
		
	}
	
	/**
	 * Mirrors getDiscountAmount for one markup. For example, a 5 percent before-tax markup on an
	 * untaxed subtotal of 200 returns 10.
	 */
	public double getMarkupAmount(ParcelableInvoiceMarkup parcelableInvoiceMarkup, double defaultTax)
	{
		if(parcelableInvoiceMarkup.getMarkupType() == 1)
		{
			if(parcelableInvoiceMarkup.isCalculateBeforeTax())
				return getSubTotalCalcWithoutTax()*(parcelableInvoiceMarkup.getMarkup()/100);
			else
				return getSubTotalCalcWithTax(defaultTax)*(parcelableInvoiceMarkup.getMarkup()/100);
		}
		else
			return parcelableInvoiceMarkup.getMarkup();
		
	}
	
	/**
	 * Returns the stored tax when no default rate is given and the stored tax is positive.
	 * Otherwise it sums each item's getPriceTax(defaultTax), which gives 0 for a null or empty
	 * item list.
	 */
	public double getCalcTax(double defaultTax)
	{
		double  calcTax = 0.0;
		
		// The single ampersand evaluates both sides, but for these booleans the result is the same
		// as a logical and.
		if(defaultTax <= 0 & tax > 0)
			return tax;
		
		
		if(invoiceItemList != null)
			for(ParcelableInvoiceItem itemDTO : invoiceItemList)
				calcTax += itemDTO.getPriceTax(defaultTax);
		
		return calcTax;
	}
	
	/**
	 * Builds a new list without the item at index and replaces the field with it. An index out of
	 * range leaves a copy with every item. Callers holding the old list from getInvoiceItemList do
	 * not see the change. The item list must not be null here, since it is iterated without a
	 * check.
	 */
	public void deleteInvoiceItemIndex(int index)
	{
		List<ParcelableInvoiceItem> list = new ArrayList<ParcelableInvoiceItem>();
		int position = 0;
		for(ParcelableInvoiceItem item : getInvoiceItemList())
		{
			if(position != index)
			list.add(item);
			position++;
		}
		setInvoiceItemList(list);
	}
	
	public int getTotalQuantity()
	{
		int quan = 0;
		
		if(invoiceItemList != null)
			for(ParcelableInvoiceItem item : invoiceItemList)
			{
				// The cast applies at every step. If quantities are fractional, the running sum is
				// truncated each time: quantities 1.5 and 1.5 give 1 and then 2, not 3.
				quan =  (int) (quan+item.getQuantity());
			}
		
		return quan;
	}
	
	/**
	 * Adds up each item's sales points. A null or empty item list gives 0.
	 */
	public int getTotalPoints()
	{
		int points = 0;
		
		if(invoiceItemList != null)
			for(ParcelableInvoiceItem item : invoiceItemList)
			{
				points += item.getSalesPoints();
			}
		
		return points;
	}

	public List<ParcelableInvoiceItem> getNewLineItemList() {
		return newLineItemList;
	}

	public void setNewLineItemList(List<ParcelableInvoiceItem> newLineItemList) {
		this.newLineItemList = newLineItemList;
	}

	public long getInvoiceId() {
		return invoiceId;
	}

	public void setInvoiceId(long invoiceId) {
		this.invoiceId = invoiceId;
	}

	public long getTemplateId() {
		return templateId;
	}

	public void setTemplateId(long templateId) {
		this.templateId = templateId;
	}

	public ParcelableInvoiceItem getEditLineItem() {
		return editLineItem;
	}

	public void setEditLineItem(ParcelableInvoiceItem editLineItem) {
		this.editLineItem = editLineItem;
	}

	public boolean isCheckoutFlag() {
		return checkoutFlag;
	}

	public void setCheckoutFlag(boolean checkoutFlag) {
		this.checkoutFlag = checkoutFlag;
	}

	public long getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}

	public boolean isDepositRequired() {
		return depositRequired;
	}

	public void setDepositRequired(boolean depositRequired) {
		this.depositRequired = depositRequired;
	}

	public double getDepositAmount() {
		return depositAmount;
	}

	public void setDepositAmount(double depositAmount) {
		this.depositAmount = depositAmount;
	}

	public int getDepositType() {
		return depositType;
	}

	public void setDepositType(int depositType) {
		this.depositType = depositType;
	}

	public double getDepositCollected() {
		return depositCollected;
	}

	public void setDepositCollected(double depositCollected) {
		this.depositCollected = depositCollected;
	}
	
	
}
