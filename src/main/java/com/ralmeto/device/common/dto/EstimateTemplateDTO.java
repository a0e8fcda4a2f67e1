/*
 * Holds an estimate template: amounts, tax, sales tax, assignee, estimate number, a line item
 * list, discounts and markups. fromJson lets the base class parse the string first. It then
 * overwrites scalar fields only for keys that are present, and rebuilds the item, discount and
 * markup lists every time. toJson hands the whole object to Gson. Unlike EstimateDTO, this class
 * has no total calculation and does not read related entities from JSON.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EstimateTemplateDTO extends EntityDTO
{
	private static final long		serialVersionUID		= 78728386304863531L;

	private double					totalAmount;
	private double					tax;
	/**
	 * Each successful fromJson call replaces this with a new list, even when the "invoiceItemList"
	 * key is missing.
	 */
	private List<InvoiceItemDTO>	invoiceItemList			= new ArrayList<InvoiceItemDTO>();
	private long					invoiceId;
	private long					assignedTo;
	private String					assignedToName;
	private String					estimateNumber;
	private boolean					checkout				= false;
	/**
	 * Filled by fromJson only when the "newLineItem" key is present.
	 */
	private InvoiceItemDTO			newLineItem;
	
	/* For the estimate related and similar estimates */
	private List<RelatedEntityDTO>	relatedEntityDTOList	= new ArrayList<RelatedEntityDTO>();
	
	/**
	 * Raw Vector that fromJson fills with InvoiceDiscountDTO objects. It is null until fromJson or
	 * the setter assigns it. markupList follows the same rule with InvoiceMarkupDTO objects.
	 */
	private Vector					discountList;
	private Vector					markupList;
	
	private long					salesTaxId;
	private double					salesTaxRate;

	public EstimateTemplateDTO()
	{
		// Uses the same ESTIMATE type id as EstimateDTO.
		this.entityTypeId = EntityType.ESTIMATE.getId();
	}

	@Override
	public String toJson()
	{
		// Gson writes every instance field, including inherited ones, and leaves out null fields
		// by default.
		Gson gson = new Gson();
		String json = gson.toJson(this);
		return json;
	}
	
	public long getEstimateTemplateId()
	{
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

	public List<InvoiceItemDTO> getInvoiceItemList()
	{
		return invoiceItemList;
	}

	public void setInvoiceItemList(List<InvoiceItemDTO> invoiceItemList)
	{
		this.invoiceItemList = invoiceItemList;
	}

	public long getInvoiceId()
	{
		return invoiceId;
	}

	public void setInvoiceId(long invoiceId)
	{
		this.invoiceId = invoiceId;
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

	public Vector getMarkupList()
	{
		return markupList;
	}

	public void setMarkupList(Vector markupList)
	{
		this.markupList = markupList;
	}

	@Override
	public void fromJson(String json)
	{
		// Null or empty input is ignored, and no field changes.
		if ((json != null) && (json.length() > 0))
		{
			try
			{
				super.fromJson(json);
				JSONObject jsonObject = new JSONObject(json);
				// A missing key or a JSON null leaves the field's current value in place.
				if (!jsonObject.isNull("totalAmount"))
				{
					totalAmount = jsonObject.getDouble("totalAmount");
				}
				if (!jsonObject.isNull("tax"))
				{
					tax = jsonObject.getDouble("tax");
				}
				if (!jsonObject.isNull("salesTaxId"))
				{
					salesTaxId = jsonObject.getLong("salesTaxId");
				}
				if (!jsonObject.isNull("salesTaxRate"))
				{
					salesTaxRate = jsonObject.getDouble("salesTaxRate");
				}
				if (!jsonObject.isNull("invoiceId"))
				{
					invoiceId = jsonObject.getLong("invoiceId");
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
				if (!jsonObject.isNull("checkout"))
				{
					checkout = jsonObject.getBoolean("checkout");
				}
				if (!jsonObject.isNull("newLineItem"))
				{
					// The item is created before its value is read. If the value is not a JSON
					// object, getJSONObject throws, newLineItem is left empty, and the rest of the
					// parse is skipped.
					newLineItem = new InvoiceItemDTO();
					JSONObject newLineItemObject = jsonObject.getJSONObject("newLineItem");
					if (newLineItemObject != null)
					{
						
						newLineItem.fromJson(newLineItemObject);
					}
				}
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
				// The discount list and the markup list are both reset to empty even when their
				// keys are missing.
				discountList = new Vector<InvoiceDiscountDTO>();
				if (!jsonObject.isNull("discountList"))
				{
					JSONArray discountListArray = jsonObject.getJSONArray("discountList");
					if (discountListArray != null)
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
				markupList = new Vector<InvoiceMarkupDTO>();
				if (!jsonObject.isNull("markupList"))
				{
					JSONArray markupListArray = jsonObject.getJSONArray("markupList");
					if (markupListArray != null)
					{
						for (int j = 0; j < markupListArray.length(); j++)
						{
							JSONObject markupListDetail = markupListArray.getJSONObject(j);
							if (markupListDetail != null)
							{
								InvoiceMarkupDTO invoiceMarkupDTO = new InvoiceMarkupDTO();
								invoiceMarkupDTO.fromJson(markupListDetail);
								markupList.add(invoiceMarkupDTO);
							}
						}
					}
				}
			}
			catch (JSONException e)
			{
				// The trace goes to standard error and is not rethrown. Fields parsed before the
				// failure keep their new values.
				e.printStackTrace();
			}
		}
	}

	public static long getSerialVersionUID()
	{
		return serialVersionUID;
	}
}
