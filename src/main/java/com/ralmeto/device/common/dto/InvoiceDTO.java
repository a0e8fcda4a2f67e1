/*
 * Holds an invoice for a work order: amounts, tax, dates, terms, status, signature and customer,
 * plus nested lists of notes, items, discounts, markups and payments. toJson dumps the whole
 * object with Gson. fromJson accepts a string or a JSONObject; it sets each scalar that is
 * present, then rebuilds four nested lists through their own DTOs' fromJson. getKey gives a
 * storage key that is stable only once invoiceId is set, and addPayment grows the payment list on
 * demand.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;
import com.ralmeto.device.common.dto.billing.PaymentDTO;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceDTO extends BaseDTO {
        
	/**
	 * getKey treats a value of 0 as having no id.
	 */
	private long invoiceId;
	private int statusId;
	private double tax;
	private double salesTaxRate;
	private long salesTaxId;
	private long workOrderId;
	private double cost;
	private double paidAmount;
	private double totalAmount;
	private double balance;
	/**
	 * These are raw Vectors. fromJson fills them with NotesDTO, InvoiceItemDTO, InvoiceDiscountDTO
	 * and InvoiceMarkupDTO objects, but the setters accept any Vector.
	 */
	private Vector invoiceItemList;
	private Vector paymentList;
	private Vector noteList;
	private Vector discountList;
	private String comments;
  private Vector markupList;
  private long dueDate;
  private long createdDate;
  private long invoiceDate;
	private String terms;
	private long signatureId;
  private String signatureUrl;
  private String customerName;
  /**
   * Starts at -1, a value outside the TERMS_* constants, so an invoice whose netTerms never came
   * from JSON or a setter can be told apart from TERMS_DUE_ON_RECEIPT (0).
   */
  private int netTerms = -1;
  private String invoiceNumber;
  private long customerId;
  /**
   * Unlike the other fields this one is package-private, and fromJson never reads it, so it only
   * changes through setCustomFields or code in this package.
   */
  FilledFormDTO customFields;
  
  public int getNetTerms() {
		return netTerms;
	}

	public void setNetTerms(int netTerms) {
		this.netTerms = netTerms;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	// Customer terms
    public static final int TERMS_DUE_ON_RECEIPT = 0; 
    /**
     * Each TERMS_NET_* value equals the number in its name.
     */
    public static final int TERMS_NET_15 = 15;
    public static final int TERMS_NET_20 = 20;
    public static final int TERMS_NET_30 = 30;
    public static final int TERMS_NET_45 = 45;
    public static final int TERMS_NET_60 = 60;
    public static final int TERMS_NET_90 = 90;
    public static final int TERMS_NET_120 = 120;
    public static final int TERMS_NET_150 = 150;
    public static final int TERMS_NET_180 = 180;

	// Invoice status levels 
	public static final int INVOICE_STATUS_TYPE_OPEN = 1;
	public static final int INVOICE_STATUS_TYPE_CUSTOMER_INVOICED = 2;
	public static final int INVOICE_STATUS_TYPE_CUSTOMER_PAID = 3;
  public static final int INVOICE_STATUS_TYPE_CUSTOMER_CANCELLED = 4;
  
	public static final int INVOICE_STATUS_TYPE_ORDER_COMPLETED = 5;
	public static final int INVOICE_STATUS_TYPE_ORDER_CHECKED_OUT = 6;

	public Vector getNoteList() {
		return noteList;
	}

	public void setNoteList(Vector noteList) {
		this.noteList = noteList;
	}

	public Vector getInvoiceItemList() {
		return invoiceItemList;
	}

	public void setInvoiceItemList(Vector invoiceItemList) {
		this.invoiceItemList = invoiceItemList;
	}

	public long getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(long invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	public long getInvoiceId() {
		return invoiceId;
	}

	public double getTax() {
		return tax;
	}

	public long getWorkOrderId() {
		return workOrderId;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	
	public double getPaidAmount() {
		return paidAmount;
	}

	public double getBalance() {
		return balance;
	}

	public void setInvoiceId(long invoiceId) {
		this.invoiceId = invoiceId;
	}

	public void setTax(double tax) {
		this.tax = tax;
	}

	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public void setPaidAmount(double paidAmount) {
		this.paidAmount = paidAmount;
	}

	public double getCost() {
		return cost;
	}

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public long getDueDate() {
		return dueDate;
	}

	public void setDueDate(long dueDate) {
		this.dueDate = dueDate;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public String getTerms() {
		return terms;
	}

	public void setTerms(String terms) {
		this.terms = terms;
	}

	public int getStatusId() {
		return statusId;
	}

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}

	public FilledFormDTO getCustomFields() {
		return customFields;
	}

	public void setCustomFields(FilledFormDTO customFields) {
		this.customFields = customFields;
	}

	public Vector getPaymentList() {
		return paymentList;
	}

	public void setPaymentList(Vector paymentList) {
		this.paymentList = paymentList;
	}

	public Vector getDiscountList() {
		return discountList;
	}

	public void setDiscountList(Vector discountList) {
		this.discountList = discountList;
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

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

  public Vector getMarkupList() {
    return markupList;
  }

  public void setMarkupList(Vector markupList) {
    this.markupList = markupList;
  }

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	/**
	 * Gson's output includes fields that fromJson never reads, such as paymentList and
	 * customFields, so a round trip through toJson and fromJson does not restore them.
	 */
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}		

	/**
	 * Null or empty input is ignored, and parse errors are swallowed silently, so a caller can
	 * only tell a failed parse from a good one by inspecting the fields.
	 */
	public void fromJson(String jsonString) {
		if(jsonString!=null&&jsonString.length()>0){
		  try{
			  JSONObject res = new JSONObject(jsonString);
        fromJson(res);
		  }catch(JSONException e){}
		}
	}

	@Override
	public void fromJson(JSONObject res) {
		// A null object is ignored. Scalars are read first, each only when its key is present and
		// not null, so a partial JSON object updates just those fields and leaves the rest as they
		// were.
		if(res!=null){
			try{
				if(!res.isNull("invoiceId")) invoiceId = res.getLong("invoiceId");
				if(!res.isNull("statusId")) statusId = res.getInt("statusId");
				if(!res.isNull("tax")) tax = res.getDouble("tax");
				if(!res.isNull("salesTaxRate")) salesTaxRate = res.getDouble("salesTaxRate");
				if(!res.isNull("salesTaxId")) salesTaxId = res.getLong("salesTaxId");
				if(!res.isNull("workOrderId")) workOrderId = res.getLong("workOrderId");
				if(!res.isNull("totalAmount")) totalAmount = res.getDouble("totalAmount");
				if(!res.isNull("paidAmount")) paidAmount = res.getDouble("paidAmount");
				if(!res.isNull("balance")) balance = res.getDouble("balance");
				if(!res.isNull("dueDate")) dueDate = res.getLong("dueDate");
				if(!res.isNull("invoiceDate")) invoiceDate = res.getLong("invoiceDate");
				if(!res.isNull("terms")) terms = res.getString("terms");
				if(!res.isNull("createdDate")) createdDate = res.getLong("createdDate");
				if(!res.isNull("cost")) cost = res.getDouble("cost");

				if(!res.isNull("signatureId")) signatureId = res.getLong("signatureId");
				if(!res.isNull("signatureUrl")) signatureUrl = res.getString("signatureUrl");
				if(!res.isNull("invoiceNumber")) invoiceNumber = res.getString("invoiceNumber");
				if(!res.isNull("netTerms")) netTerms = res.getInt("netTerms");

				if(!res.isNull("comments")) comments = res.getString("comments");
				// syncableItemId is not declared in this class; this fills the field inherited
				// from BaseDTO.
				if(!res.isNull("syncableItemId")) syncableItemId = res.getLong("syncableItemId");
				if(!res.isNull("customerId")) customerId = res.getLong("customerId");
				if(!res.isNull("customerName")) customerName = res.getString("customerName");

				// Each nested list is replaced with a fresh Vector before its array is read, so a
				// missing key yields an empty list rather than keeping earlier entries. The lists
				// are rebuilt in the order notes, items, discounts, markups.
				noteList = new Vector();
				if (!res.isNull("noteList")) {
          JSONArray noteListArr = res.getJSONArray("noteList");
          if (noteListArr != null) {
            for (int i = 0; i < noteListArr.length(); i++) {
              // Every element must be a JSON object; any other element throws and ends the whole
              // method.
              JSONObject obj = noteListArr.getJSONObject(i);
              if (obj != null) {
                NotesDTO workItem = new NotesDTO();
                // NotesDTO fills itself from the element, and the list keeps array order.
                workItem.fromJson(obj);
                noteList.add(workItem);
              }
            }
          }
        }

				invoiceItemList = new Vector();
				if (!res.isNull("invoiceItemList")) {
          JSONArray invoiceItemListArr = res.getJSONArray("invoiceItemList");
          if (invoiceItemListArr != null) {
            for (int i = 0; i < invoiceItemListArr.length(); i++) {
              JSONObject obj = invoiceItemListArr.getJSONObject(i);
              if (obj != null) {
                InvoiceItemDTO workItem = new InvoiceItemDTO();
                workItem.fromJson(obj);
                invoiceItemList.add(workItem);
              }
            }
          }
        }

				discountList = new Vector();
				if (!res.isNull("discountList")) {
          JSONArray discountListArr = res.getJSONArray("discountList");
          if (discountListArr != null) {
            for (int i = 0; i < discountListArr.length(); i++) {
              JSONObject obj = discountListArr.getJSONObject(i);
              if (obj != null) {
                InvoiceDiscountDTO workItem = new InvoiceDiscountDTO();
                workItem.fromJson(obj);
                discountList.add(workItem);
              }
            }
          }
        }

        markupList = new Vector();
        if (!res.isNull("markupList")) {
          JSONArray markupListArr = res.getJSONArray("markupList");
          if (markupListArr != null) {
            for (int i = 0; i < markupListArr.length(); i++) {
              JSONObject obj = markupListArr.getJSONObject(i);
              if (obj != null) {
                InvoiceMarkupDTO markupItem = new InvoiceMarkupDTO();
                markupItem.fromJson(obj);
                markupList.add(markupItem);
              }
            }
          }
        }
			}catch(JSONException e){}
		}
	}

  @Override
  public String getKey() {
    // A saved id becomes the key as is, so 42 gives "42". With invoiceId 0 the key is the current
    // time in milliseconds, an underscore and the work order id, so workOrderId 7 gives a key
    // ending in "_7". That key changes between calls, so it must be kept if the same unsaved
    // invoice is to be found again.
    return invoiceId != 0 ?  "" +invoiceId : System.currentTimeMillis()+ "_" + getWorkOrderId();
  }

    public long getSignatureId() {
      return signatureId;
    }

    public String getSignatureUrl() {
      return signatureUrl;
    }

    public void setSignatureId(long signatureId) {
      this.signatureId = signatureId;
    }

    public void setSignatureUrl(String signatureUrl) {
      this.signatureUrl = signatureUrl;
    }

    /**
     * Creates the list on first use, so this works whether or not paymentList was set before;
     * payments are appended with no duplicate check.
     */
    public void addPayment(PaymentDTO paymentItem){
      if(paymentList == null){
        paymentList = new Vector();
      }
        paymentList.add(paymentItem);
    }



}
