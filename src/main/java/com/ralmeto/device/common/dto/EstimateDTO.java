/*
 * Holds one estimate: its amounts, tax, dates, assignee, deposit values, customer, contact,
 * address, line items, discounts, markups and related entities. fromJson first lets the base class
 * parse the same string, then overwrites scalar fields only for keys that are present, and
 * rebuilds every list and nested object from the JSON. toJson goes the other way and hands the
 * whole object to Gson. getTotalCalc calls getSubTotalCalcWithoutTax and getSubTotalCalcWithTax,
 * then adds or subtracts each entry of discountList and markupList. The static statusStringMap is
 * one map shared by all instances.
 */
package com.ralmeto.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EstimateDTO extends EntityDTO
{
	private static final long		serialVersionUID	= 78728386304863531L;

	private double					totalAmount;
	private double					tax;
	private CustomerDTO				customer;
	private ContactDTO				contact;
	private AddressDTO				address;
	/**
	 * The three calculation methods read only this list, and they skip it when it is null. Each
	 * successful fromJson call replaces it with a new list.
	 */
	private List<InvoiceItemDTO>	invoiceItemList		= new ArrayList<InvoiceItemDTO>();

	/**
	 * Parsed from JSON in the same way as invoiceItemList, but none of the subtotal or total
	 * methods count these items.
	 */
	private List<InvoiceItemDTO>	newLineItemList		= new ArrayList<InvoiceItemDTO>();

	private long					invoiceId;
	private long					dueDate;
	private long					assignedDate;
	private long					rejectedDate;
	private long					acceptedDate;
	private long					assignedTo;
	private String					assignedToName;
	private String					estimateNumber;
	private long					signatureId;
	private boolean					checkout			= false;
	private long					templateId			= 0l;
	private long					workOrderId			= 0l;
	private String					termsAndConditions	= null;
	/**
	 * Set by fromJson only when the "editLineItem" key holds an object. It is not counted in any
	 * total.
	 */
	private InvoiceItemDTO			editLineItem;

	/* For the estimate related and similar estimates */
	private List<RelatedEntityDTO>	relatedEntityDTOList= new ArrayList<RelatedEntityDTO>();
	
	/**
	 * Raw Vector whose elements getTotalCalc casts to InvoiceDiscountDTO, so any other element
	 * type passed through the setter throws ClassCastException there. It stays null until fromJson
	 * or the setter fills it.
	 */
	private Vector 					discountList;
	private long 					salesTaxId;
	private double					salesTaxRate;
	/**
	 * Raw Vector whose elements getTotalCalc casts to InvoiceMarkupDTO. It stays null until
	 * fromJson or the setter fills it.
	 */
	private Vector 					markupList;
	/**
	 * Static, so a change made through one instance is seen by all instances. Gson skips static
	 * fields, so toJson never writes it.
	 */
	private static HashMap<Integer,Integer>	statusStringMap = new HashMap<Integer, Integer>();
	
	/* Deposit Fields */
	private double					depositAmount;
	private int						depositType;
	private boolean 				depositRequired = false;
	private double					depositCollected;
	private double					depositRequiredAmount;

	/**
	 * Tags every new instance with the estimate type id in the inherited entityTypeId field before
	 * any parsing happens.
	 */
	public EstimateDTO()
	{
		this.entityTypeId = EntityType.ESTIMATE.getId();
	}

	@Override
	public String toJson()
	{
		// Gson reflects over the instance fields of this class and its superclasses. Nested DTOs
		// and lists are written recursively, null fields are left out by default, and static
		// fields are skipped.
		Gson gson = new Gson();
		String json= gson.toJson(this);
		return json;
	}

	public long getEstimateId()
	{
		// The estimate id has no field of its own and is read from the inherited entityId.
		return entityId;
	}

	

	public double getTax()
	{
		return tax;
	}

	public void setTax(double tax)
	{
		this.tax = tax;
	}

	public double getTotalAmount()
	{
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount)
	{
		this.totalAmount = totalAmount;
	}

	public CustomerDTO getCustomer()
	{
		return customer;
	}

	public void setCustomer(CustomerDTO customer)
	{
		this.customer = customer;
	}

	public AddressDTO getAddress()
	{
		return address;
	}

	public void setAddress(AddressDTO address)
	{
		this.address = address;
	}

	public List<InvoiceItemDTO> getInvoiceItemList()
	{
		return invoiceItemList;
	}

	public void setInvoiceItemList(List<InvoiceItemDTO> invoiceItemList)
	{
		// Keeps the caller's list object itself, so later changes the caller makes to it change
		// the totals. A null list is allowed because the calculation methods check for it.
		this.invoiceItemList = invoiceItemList;
	}

	public static HashMap<Integer, Integer> getStatusStringMap()
	{
		return statusStringMap;
	}

	public static void setStatusStringMap(HashMap<Integer, Integer> statusStringMap)
	{
		// Replaces the shared map for every instance, not only this one.
		EstimateDTO.statusStringMap = statusStringMap;
	}

	public List<InvoiceItemDTO> getNewLineItemList()
	{
		return newLineItemList;
	}

	public void setNewLineItemList(List<InvoiceItemDTO> newLineItemList)
	{
		this.newLineItemList = newLineItemList;
	}

	public long getInvoiceId()
	{
		return invoiceId;
	}

	public void setInvoiceId(long invoiceId)
	{
		this.invoiceId = invoiceId;
	}

	public long getDueDate()
	{
		return dueDate;
	}

	public void setDueDate(long dueDate)
	{
		this.dueDate = dueDate;
	}

	public long getAssignedDate()
	{
		return assignedDate;
	}

	public void setAssignedDate(long assignedDate)
	{
		this.assignedDate = assignedDate;
	}

	public long getRejectedDate()
	{
		return rejectedDate;
	}

	public void setRejectedDate(long rejectedDate)
	{
		this.rejectedDate = rejectedDate;
	}

	public long getAcceptedDate()
	{
		return acceptedDate;
	}

	public void setAcceptedDate(long acceptedDate)
	{
		this.acceptedDate = acceptedDate;
	}

	public long getAssignedTo()
	{
		return assignedTo;
	}

	public void setAssignedTo(long assignedTo)
	{
		this.assignedTo = assignedTo;
	}

	public String getAssignedToName()
	{
		return assignedToName;
	}

	public void setAssignedToName(String assignedToName)
	{
		this.assignedToName = assignedToName;
	}

	public String getEstimateNumber()
	{
		return estimateNumber;
	}

	public void setEstimateNumber(String estimateNumber)
	{
		this.estimateNumber = estimateNumber;
	}

	public ContactDTO getContact()
	{
		return contact;
	}

	public void setContact(ContactDTO contact)
	{
		this.contact = contact;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public void setName(String name)
	{
		this.name = name;
	}

	public long getSignatureId()
	{
		return signatureId;
	}

	public void setSignatureId(long signatureId)
	{
		this.signatureId = signatureId;
	}

	public boolean isCheckout()
	{
		return checkout;
	}

	public void setCheckout(boolean checkout)
	{
		this.checkout = checkout;
	}

	public List<RelatedEntityDTO> getRelatedEntityDTOList()
	{
		return relatedEntityDTOList;
	}

	public void setRelatedEntityDTOList(List<RelatedEntityDTO> relatedEntityDTOList)
	{
		this.relatedEntityDTOList = relatedEntityDTOList;
	}

	public Vector getDiscountList()
	{
		return discountList;
	}

	public void setDiscountList(Vector discountList)
	{
		this.discountList = discountList;
	}

	public Vector getMarkupList()
	{
		return markupList;
	}

	public void setMarkupList(Vector markupList)
	{
		this.markupList = markupList;
	}

	public double getSalesTaxRate()
	{
		return salesTaxRate;
	}

	public void setSalesTaxRate(double salesTaxRate)
	{
		this.salesTaxRate = salesTaxRate;
	}

	public long getSalesTaxId()
	{
		return salesTaxId;
	}

	public void setSalesTaxId(long salesTaxId)
	{
		this.salesTaxId = salesTaxId;
	}

	public long getTemplateId()
	{
		return templateId;
	}

	public void setTemplateId(long templateId)
	{
		this.templateId = templateId;
	}

	public InvoiceItemDTO getEditLineItem()
	{
		return editLineItem;
	}

	public void setEditLineItem(InvoiceItemDTO editLineItem)
	{
		this.editLineItem = editLineItem;
	}

	public long getWorkOrderId()
	{
		return workOrderId;
	}
	

	public void setWorkOrderId(long workOrderId)
	{
		this.workOrderId = workOrderId;
	}

	public boolean isDepositRequired()
	{
		return depositRequired;
	}

	public void setDepositRequired(boolean depositRequired)
	{
		this.depositRequired = depositRequired;
	}

	public double getDepositAmount()
	{
		return depositAmount;
	}

	public void setDepositAmount(double depositAmount)
	{
		this.depositAmount = depositAmount;
	}

	public int getDepositType()
	{
		return depositType;
	}

	public void setDepositType(int depositType)
	{
		this.depositType = depositType;
	}

	public double getDepositCollected()
	{
		return depositCollected;
	}

	public void setDepositCollected(double depositCollected)
	{
		this.depositCollected = depositCollected;
	}

	public double getDepositRequiredAmount()
	{
		return depositRequiredAmount;
	}

	public void setDepositRequiredAmount(double depositRequiredAmount)
	{
		this.depositRequiredAmount = depositRequiredAmount;
	}

	public String getTermsAndConditions()
	{
		return termsAndConditions;
	}

	public void setTermsAndConditions(String termsAndConditions)
	{
		this.termsAndConditions = termsAndConditions;
	}

	@Override
	public void fromJson(String json)
	{
		// Null or empty input returns at once and changes nothing, not even the fields handled by
		// the base class.
		if ((json != null) && (json.length() > 0))
		{
			try
			{
				// The base class parses its own fields from the same string before this method
				// builds its own JSONObject from it.
				super.fromJson(json);
				JSONObject jsonObject = new JSONObject(json);
				// isNull is true both for a missing key and for a JSON null, so absent keys keep
				// the field's current value. An object that is parsed twice can therefore keep
				// values from the earlier parse.
				if (!jsonObject.isNull("totalAmount"))
				{
					totalAmount = jsonObject.getDouble("totalAmount");
				}
				if (!jsonObject.isNull("tax"))
				{
					tax = jsonObject.getDouble("tax");
				}
				if(!jsonObject.isNull("salesTaxId"))
				{
					salesTaxId=jsonObject.getLong("salesTaxId");
				}
				if(!jsonObject.isNull("salesTaxRate"))
				{
					salesTaxRate=jsonObject.getDouble("salesTaxRate");
				}
				if (!jsonObject.isNull("invoiceId"))
				{
					invoiceId = jsonObject.getLong("invoiceId");
				}
				if (!jsonObject.isNull("dueDate"))
				{
					dueDate = jsonObject.getLong("dueDate");
				}
				if (!jsonObject.isNull("assignedDate"))
				{
					assignedDate = jsonObject.getLong("assignedDate");
				}
				if (!jsonObject.isNull("rejectedDate"))
				{
					rejectedDate = jsonObject.getLong("rejectedDate");
				}
				if (!jsonObject.isNull("acceptedDate"))
				{
					acceptedDate = jsonObject.getLong("acceptedDate");
				}
				if (!jsonObject.isNull("assignedTo"))
				{
					assignedTo = jsonObject.getLong("assignedTo");
				}
				if (!jsonObject.isNull("assignedToName"))
				{
					assignedToName = jsonObject.getString("assignedToName");
				}
				if (!jsonObject.isNull("estimateNumber"))
				{
					estimateNumber = jsonObject.getString("estimateNumber");
				}
				if (!jsonObject.isNull("signatureId"))
				{
					signatureId = jsonObject.getLong("signatureId");
				}
				if (!jsonObject.isNull("checkout"))
				{
					checkout = jsonObject.getBoolean("checkout");
				}
				if (!jsonObject.isNull("templateId"))
				{
					templateId = jsonObject.getLong("templateId");
				}
				if (!jsonObject.isNull("workOrderId"))
				{
					workOrderId = jsonObject.getLong("workOrderId");
				}
				/* Fetch the deposit related info */
				if (!jsonObject.isNull("depositType"))
				{
					depositType = jsonObject.getInt("depositType");
				}
				if (!jsonObject.isNull("depositAmount"))
				{
					depositAmount = jsonObject.getDouble("depositAmount");
				}
				if (!jsonObject.isNull("depositRequired"))
				{
					depositRequired = jsonObject.getBoolean("depositRequired");
				}
				if (!jsonObject.isNull("depositCollected"))
				{
					depositCollected = jsonObject.getDouble("depositCollected");
				}
				if (!jsonObject.isNull("depositRequiredAmount"))
				{
					depositRequiredAmount = jsonObject.getDouble("depositRequiredAmount");
				}
				// The terms text is read from the key "terms", or from "termsAndConditions" when "terms" is absent.
				if (!jsonObject.isNull("terms"))
				{
					termsAndConditions = jsonObject.getString("terms");
				}
				else if (!jsonObject.isNull("termsAndConditions"))
				{
					// "termsAndConditions" is the key Gson uses for this field in toJson's output,
					// so this branch also accepts text that toJson wrote.
					termsAndConditions = jsonObject.getString("termsAndConditions");
				}
				
				if (!jsonObject.isNull("customer"))
				{
					// The customer is replaced before the nested value is read. If "customer"
					// holds something that is not an object, getJSONObject throws, customer is
					// left as an empty CustomerDTO, and parsing stops there.
					customer = new CustomerDTO();
					JSONObject customerObj = jsonObject.getJSONObject("customer");
					if (customerObj != null)
					{
						customer.fromJson(customerObj);
					}
				}
				if (!jsonObject.isNull("address"))
				{
					JSONObject addressObj = jsonObject.getJSONObject("address");
					if (addressObj != null)
					{
						address = new AddressDTO();
						address.fromJson(addressObj);
					}
				}
				if (!jsonObject.isNull("contact"))
				{
					JSONObject contactObj = jsonObject.getJSONObject("contact");
					if (contactObj != null)
					{
						contact = new ContactDTO();
						contact.fromJson(contactObj);
					}
				}
				/* Single line item being edited in the estimate */
				if (!jsonObject.isNull("editLineItem"))
				{
					JSONObject editLineItemObject = jsonObject.getJSONObject("editLineItem");
					if (editLineItemObject != null)
					{
						editLineItem = new InvoiceItemDTO();
						editLineItem.fromJson(editLineItemObject);
					}
				}
				
				// Unlike the scalar fields, each list is reset to empty even when its key is
				// missing. A JSON document with no items therefore clears the items.
				invoiceItemList = new ArrayList<InvoiceItemDTO>();
				if (!jsonObject.isNull("invoiceItemList"))
				{
					JSONArray invoiceItemListArray = jsonObject.getJSONArray("invoiceItemList");
					if (invoiceItemListArray != null)
					{
						for (int j = 0; j < invoiceItemListArray.length(); j++)
						{
							JSONObject invoiceItemDetail = invoiceItemListArray.getJSONObject(j);
							if (invoiceItemDetail != null)
							{
								InvoiceItemDTO invoiceItemDTO = new InvoiceItemDTO();
								invoiceItemDTO.fromJson(invoiceItemDetail);
								invoiceItemList.add(invoiceItemDTO);
							}
						}
					}
				}
				newLineItemList = new ArrayList<InvoiceItemDTO>();
				if (!jsonObject.isNull("newLineItemList"))
				{
					JSONArray newLineItemListArray = jsonObject.getJSONArray("newLineItemList");
					if (newLineItemListArray != null)
					{
						for (int j = 0; j < newLineItemListArray.length(); j++)
						{
							JSONObject invoiceItemDetail = newLineItemListArray.getJSONObject(j);
							if (invoiceItemDetail != null)
							{
								InvoiceItemDTO invoiceItemDTO = new InvoiceItemDTO();
								invoiceItemDTO.fromJson(invoiceItemDetail);
								newLineItemList.add(invoiceItemDTO);
							}
						}
					}
				}
				
				
				// Read from the key "relatedEntityList", or from "relatedEntityDTOList" when it is absent.
				relatedEntityDTOList = new ArrayList<RelatedEntityDTO>();
				// The fallback key "relatedEntityDTOList" is the field name that toJson writes.
				// Example: {"relatedEntityList":[...]} is read from that key, while a document
				// that has only "relatedEntityDTOList" is read from the fallback.
				String relatedEntityKey = jsonObject.isNull("relatedEntityList") ? "relatedEntityDTOList" : "relatedEntityList";
				if (!jsonObject.isNull(relatedEntityKey))
				{
					JSONArray relatedEntityListArray = jsonObject.getJSONArray(relatedEntityKey);
					if (relatedEntityListArray != null)
					{
						for (int j = 0; j < relatedEntityListArray.length(); j++)
						{
							JSONObject relatedEntityDetail = relatedEntityListArray.getJSONObject(j);
							if (relatedEntityDetail != null)
							{
								RelatedEntityDTO relatedEntityDTO = new RelatedEntityDTO();
								relatedEntityDTO.fromJson(relatedEntityDetail);
								relatedEntityDTOList.add(relatedEntityDTO);
							}
						}
					}
				}
				
				// Fills the list with InvoiceDiscountDTO objects, which matches the cast in
				// getTotalCalc. The same holds for the markup list below, which gets
				// InvoiceMarkupDTO objects.
				discountList=new Vector<InvoiceDiscountDTO>();
				if (!jsonObject.isNull("discountList"))
				{
					JSONArray discountListArray= jsonObject.getJSONArray("discountList");
					if(discountListArray!= null)
					{
						for (int j = 0; j < discountListArray.length(); j++)
						{
							JSONObject discountListDetail = discountListArray.getJSONObject(j);
							if (discountListDetail != null)
							{
								InvoiceDiscountDTO invoiceDiscountDTO = new InvoiceDiscountDTO();
								invoiceDiscountDTO.fromJson(discountListDetail);
								discountList.add(invoiceDiscountDTO);
							}
						}
					}
				}
				markupList= new Vector<InvoiceMarkupDTO>();
				if(!jsonObject.isNull("markupList"))
				{
					JSONArray markupListArray= jsonObject.getJSONArray("markupList");
					if(markupListArray!= null)
					{
						for(int j=0; j < markupListArray.length(); j++)
						{
							JSONObject markupListDetail= markupListArray.getJSONObject(j);
							if (markupListDetail != null)
							{
								InvoiceMarkupDTO invoiceMarkupDTO= new InvoiceMarkupDTO();
								invoiceMarkupDTO.fromJson(markupListDetail);
								markupList.add(invoiceMarkupDTO);
							}
						}
					}
				}
			}
			catch (JSONException e)
			{
				// A JSONException stops parsing partway through. Fields assigned before the error
				// keep their new values, and later fields keep their old values. The exception is
				// logged and not rethrown, so the caller cannot tell that parsing failed.
				Log.e("MobiDebug"," Exception in parsing estimate ",e);
			}
		}
	}
	
	/* Subtotal of the line items before tax and before invoice-level discounts and markups */
	public double getSubTotalCalcWithoutTax()
	{
		// For each item, price times quantity, minus rebatePercent of that amount, minus the flat
		// rebate. A null or empty list gives 0. Example: price 10, quantity 3 gives 30; a
		// rebatePercent of 10 makes it 27; a rebate of 2 makes it 25.
		double subTotal = 0.0d;
		if(invoiceItemList != null)
		{
			
			for (InvoiceItemDTO invoiceItemDTO : invoiceItemList)
			{
				double subTotalPerItemNoTax = invoiceItemDTO.getPrice() * invoiceItemDTO.getQuantity();
				
				/* Factor in the item level discounts */
				if(invoiceItemDTO.getRebatePercent() > 0)
				{
					// The percentage is applied before the flat rebate. In the other order, the
					// same item would give 28 - 2.8 = 25.2 instead of 25.
					subTotalPerItemNoTax = subTotalPerItemNoTax - (invoiceItemDTO.getRebatePercent()/100) * subTotalPerItemNoTax;
				}
				
				if(invoiceItemDTO.getRebate() > 0)
				{
					subTotalPerItemNoTax = subTotalPerItemNoTax - invoiceItemDTO.getRebate();
				}
				
				subTotal = subTotal +(1 * subTotalPerItemNoTax);
			}
		}
		return subTotal;

	}
	
	
	/* Subtotal of the line items including tax but before invoice-level discounts and markups */
	public double getSubTotalCalcWithTax(double localTaxRate)
	{
		// Uses the taxed unit price from getPricePlusTax(localTaxRate) times quantity. The
		// percentage rebate, however, is computed on the untaxed amount and then subtracted from
		// the taxed one. Example: pre-tax 30, taxed 32.4, and a 10% rebate subtracts 3, giving
		// 29.4.
		double subTotalWithoutDiscounts = 0.0d;
		if(invoiceItemList != null)
		{
			
			for (InvoiceItemDTO invoiceItemDTO : invoiceItemList)
			{
				double subTotalPerItemNoTax = invoiceItemDTO.getPrice() * invoiceItemDTO.getQuantity();
				
				double subTotalPerItem = invoiceItemDTO.getPricePlusTax(localTaxRate) * invoiceItemDTO.getQuantity();
				
				/* Factor in the item level discounts */
				if(invoiceItemDTO.getRebatePercent() > 0)
				{
					double discountFactor = (invoiceItemDTO.getRebatePercent()/100) * subTotalPerItemNoTax;
					subTotalPerItem = subTotalPerItem - discountFactor;
				}
				
				if(invoiceItemDTO.getRebate() > 0)
				{
					subTotalPerItem = subTotalPerItem - invoiceItemDTO.getRebate();
				}
				
				subTotalWithoutDiscounts = subTotalWithoutDiscounts +(1 * subTotalPerItem);
			}
		}
		return subTotalWithoutDiscounts;
	}
	
	/* Total due for the estimate based on the taxes, discounts and markups */
	public double getTotalCalc(double localTaxRate)
	{
		
		// Both subtotals are computed once and shared by the four sums below. Before-tax
		// percentages are taken of the untaxed subtotal, and after-tax percentages of the taxed
		// subtotal.
		double subTotalWithoutTax = this.getSubTotalCalcWithoutTax();
		double subTotalWithTax = this.getSubTotalCalcWithTax(localTaxRate);
		double totalDue  = subTotalWithTax;
		
		double totalDiscountBeforeTax=0;
		double totalDiscountAfterTax=0;
		double totalMarkupAfterTax=0;
		double totalMarkupBeforeTax=0;
		
		if(discountList!=null)
		{
			for(int i=0;i<discountList.size();i++)
			{
				InvoiceDiscountDTO discountDTO = (InvoiceDiscountDTO) discountList.get(i);
				// Only entries flagged as before-tax count here. A discount type of 1 is a
				// percentage; any other type value is added as a flat amount.
				totalDiscountBeforeTax+= (discountDTO.isCalculateBeforeTax()?discountDTO.getDiscountType()==1?discountDTO.getDiscount()/100 * subTotalWithoutTax:discountDTO.getDiscount():0);
			}
		}
		if(discountList!=null)
		{
			for(int i=0;i<discountList.size();i++)
			{
				InvoiceDiscountDTO discountDTO = (InvoiceDiscountDTO) discountList.get(i);
				// This is the complementary pass: only entries not flagged as before-tax count,
				// and their percentages are taken of the taxed subtotal.
				totalDiscountAfterTax+= (discountDTO.isCalculateBeforeTax()?0:discountDTO.getDiscountType()==1?discountDTO.getDiscount()/100 * subTotalWithTax:discountDTO.getDiscount());
			}
		}
		
		if(markupList!=null)
		{
			for(int i=0;i<markupList.size();i++)
			{
				InvoiceMarkupDTO markupDTO = (InvoiceMarkupDTO) markupList.get(i);
				totalMarkupBeforeTax+= (markupDTO.isCalculateBeforeTax()?markupDTO.getMarkupType()==1?markupDTO.getMarkup()/100 * subTotalWithoutTax:markupDTO.getMarkup():0);
			}
		}
		if(markupList!=null)
		{
			for(int i=0;i<markupList.size();i++)
			{
				InvoiceMarkupDTO markupDTO = (InvoiceMarkupDTO) markupList.get(i);
				totalMarkupAfterTax+= (markupDTO.isCalculateBeforeTax()?0:markupDTO.getMarkupType()==1?markupDTO.getMarkup()/100 * subTotalWithTax:markupDTO.getMarkup());
			}
		}
		
		Log.e("MobiDebug"," subtotal "+subTotalWithTax+" preTaxMarkup "+totalMarkupBeforeTax+" postTaxMarkup "+totalMarkupAfterTax);
		
		// Every adjustment is applied to the taxed subtotal, including the before-tax ones.
		// Example: untaxed 100, taxed 108, a 10% before-tax discount (10) and a flat 5 after-tax
		// markup give 108 - 10 + 5 = 103.
		totalDue = subTotalWithTax-totalDiscountBeforeTax-totalDiscountAfterTax+totalMarkupBeforeTax+totalMarkupAfterTax;
		
		return totalDue;
		
	}

	public static long getSerialVersionUID()
	{
		return serialVersionUID;
	}
}
