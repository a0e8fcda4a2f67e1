/*
 * Holds a purchase request as an entity: dates, approver ids, project and crew, a shipping choice,
 * an address, a list of invoice items and one pending new line item. The constructor tags every
 * instance with the purchase-request entity type. toJson writes all instance fields through Gson,
 * and fromJson reads the same key names back from a JSON string after letting the parent class
 * read its own keys. Reading is an overlay: a key that is absent or JSON null leaves the current
 * field value as it is. The item list is the exception and is rebuilt on each call.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseRequestDTO extends EntityDTO {

  private static final long serialVersionUID = 78728386304863531L;

  /**
   * Int codes for the shipping-address choice, with 0 meaning none; being static, Gson leaves them
   * out of toJson output.
   */
  public static final int PURCHASE_ORDER_SHIPPING_ADDRESS_TYPE_NONE = 0;
  public static final int PURCHASE_ORDER_SHIPPING_ADDRESS_TYPE_PROJECT = 1;
  public static final int PURCHASE_ORDER_SHIPPING_ADDRESS_TYPE_NEW = 2;

  /**
   * Int codes for shipTypeId. setShipTypeId and fromJson store any int without checking it against
   * these values, so a value outside 1 to 3 passes through unchanged.
   */
  public static final int PURCHASE_ORDER_SHIPPING_TYPE_DROPSHIP_TO_CUSTOMER = 1;
  public static final int PURCHASE_ORDER_SHIPPING_TYPE_WAREHOUSE = 2;
  public static final int PURCHASE_ORDER_SHIPPING_TYPE_SPECIFIC_ADDRESS = 3;

  /**
   * Dates are plain longs and stay 0 until a setter or fromJson assigns them.
   */
  private long invoiceId;
  private long neededByDate;
  private long approvedDate;
  private long deniedDate;
  private long fulfilledDate;
  private String purchaseOrderNumber;

  private long approvedBy;
  private long deniedBy;
  private AddressDTO address;
  /**
   * Starts as an empty ArrayList, but fromJson replaces it with a new Vector whenever parsing
   * reaches that step, even when the JSON has no invoiceItemList key.
   */
  private List<InvoiceItemDTO> invoiceItemList = new ArrayList<InvoiceItemDTO>();
  private boolean checkoutFlag;
  private long checkoutDate;

  private long projectId;
  private String projectName;
  private long projectCrewId;
  private String projectCrewName;

  /**
   * Kept apart from invoiceItemList; fromJson fills it only when the JSON has a non-null
   * newLineItem key, otherwise the previous value stays.
   */
  private InvoiceItemDTO newLineItem;
  private int shipTypeId;
  private long shipTypeRefId;
  private String shipTypeRefName;
  private long relatedWorkOrderId;
  /**
   * Defaults to true, so a JSON object without this key leaves it true.
   */
  private boolean createPurchaseRequest = true;
  private long actionItemId = 0L;

  /**
   * Runs after the parent constructor, so whatever entityTypeId the parent set is overwritten with
   * the purchase-request type id.
   */
  public PurchaseRequestDTO() {
    super();
    entityTypeId = EntityType.PURCHASE_REQUEST.getId();
  }

  @Override
  public String toJson() {
    return new Gson().toJson(this);
  }

  /**
   * There is no separate field: the purchase order id is the inherited entityId, so setting the
   * entity id changes this value too.
   */
  public long getPurchaseOrderId() {
    return this.entityId;
  }

  /**
   * @return the address
   */
  public AddressDTO getAddress() {
    return address;
  }

  /**
   * @param address the address to set
   */
  public void setAddress(AddressDTO address) {
    this.address = address;
  }

  /**
   * @return the invoiceItemList
   */
  public List<InvoiceItemDTO> getInvoiceItemList() {
    return invoiceItemList;
  }

  /**
   * @param invoiceItemList the invoiceItemList to set
   */
  public void setInvoiceItemList(List<InvoiceItemDTO> invoiceItemList) {
    this.invoiceItemList = invoiceItemList;
  }

  public InvoiceItemDTO getNewLineItem() {
    return newLineItem;
  }

  public void setNewLineItem(InvoiceItemDTO newLineItem) {
    this.newLineItem = newLineItem;
  }

  public long getInvoiceId() {
    return invoiceId;
  }

  public void setInvoiceId(long invoiceId) {
    this.invoiceId = invoiceId;
  }

  /**
   * Works on the name field inherited from the parent class.
   */
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public long getNeededByDate() {
    return neededByDate;
  }

  public void setNeededByDate(long neededByDate) {
    this.neededByDate = neededByDate;
  }

  public long getApprovedDate() {
    return approvedDate;
  }

  public void setApprovedDate(long approvedDate) {
    this.approvedDate = approvedDate;
  }

  public long getDeniedDate() {
    return deniedDate;
  }

  public void setDeniedDate(long deniedDate) {
    this.deniedDate = deniedDate;
  }

  public long getFulfilledDate() {
    return fulfilledDate;
  }

  public void setFulfilledDate(long fulfilledDate) {
    this.fulfilledDate = fulfilledDate;
  }

  public long getApprovedBy() {
    return approvedBy;
  }

  public void setApprovedBy(long approvedBy) {
    this.approvedBy = approvedBy;
  }

  public long getDeniedBy() {
    return deniedBy;
  }

  public void setDeniedBy(long deniedBy) {
    this.deniedBy = deniedBy;
  }

  public boolean isCheckoutFlag() {
    return checkoutFlag;
  }

  public void setCheckoutFlag(boolean checkoutFlag) {
    this.checkoutFlag = checkoutFlag;
  }

  public long getCheckoutDate() {
    return checkoutDate;
  }

  public void setCheckoutDate(long checkoutDate) {
    this.checkoutDate = checkoutDate;
  }

  public String getPurchaseOrderNumber() {
    return purchaseOrderNumber;
  }

  public void setPurchaseOrderNumber(String purchaseOrderNumber) {
    this.purchaseOrderNumber = purchaseOrderNumber;
  }

  public long getProjectId() {
    return projectId;
  }

  public void setProjectId(long projectId) {
    this.projectId = projectId;
  }

  public String getProjectName() {
    return projectName;
  }

  public void setProjectName(String projectName) {
    this.projectName = projectName;
  }

  public long getProjectCrewId() {
    return projectCrewId;
  }

  public void setProjectCrewId(long projectCrewId) {
    this.projectCrewId = projectCrewId;
  }

  public String getProjectCrewName() {
    return projectCrewName;
  }

  public void setProjectCrewName(String projectCrewName) {
    this.projectCrewName = projectCrewName;
  }

  public int getShipTypeId() {
    return shipTypeId;
  }

  public void setShipTypeId(int shipTypeId) {
    this.shipTypeId = shipTypeId;
  }

  public long getShipTypeRefId() {
    return shipTypeRefId;
  }

  public void setShipTypeRefId(long shipTypeRefId) {
    this.shipTypeRefId = shipTypeRefId;
  }

  public String getShipTypeRefName() {
    return shipTypeRefName;
  }

  public void setShipTypeRefName(String shipTypeRefName) {
    this.shipTypeRefName = shipTypeRefName;
  }

  public long getRelatedWorkOrderId() {
    return relatedWorkOrderId;
  }

  public void setRelatedWorkOrderId(long relatedWorkOrderId) {
    this.relatedWorkOrderId = relatedWorkOrderId;
  }

  public boolean isCreatePurchaseRequest() {
    return createPurchaseRequest;
  }

  public void setCreatePurchaseRequest(boolean createPurchaseRequest) {
    this.createPurchaseRequest = createPurchaseRequest;
  }

  public long getActionItemId() {
    return actionItemId;
  }

  public void setActionItemId(long actionItemId) {
    this.actionItemId = actionItemId;
  }

  @Override
  public void fromJson(String json) {
    // A null or empty string is ignored and leaves the object unchanged.
    if (json != null && json.length() > 0) {
      try {
        // The parent reads its own keys first; the fields below are then filled from a second
        // parse of the same string.
        super.fromJson(json);
        JSONObject object = new JSONObject(json);
        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // keeps the current value; a present value that can't be read as the requested type throws
        // JSONException.
        if (!object.isNull("invoiceId")) {
          this.invoiceId = object.getLong("invoiceId");
        }
        if (!object.isNull("neededByDate")) {
          this.neededByDate = object.getLong("neededByDate");
        }
        if (!object.isNull("approvedDate")) {
          this.approvedDate = object.getLong("approvedDate");
        }
        if (!object.isNull("deniedDate")) {
          this.deniedDate = object.getLong("deniedDate");
        }
        if (!object.isNull("fulfilledDate")) {
          this.fulfilledDate = object.getLong("fulfilledDate");
        }
        if (!object.isNull("approvedBy")) {
          this.approvedBy = object.getLong("approvedBy");
        }
        if (!object.isNull("deniedBy")) {
          this.deniedBy = object.getLong("deniedBy");
        }
        if (!object.isNull("purchaseOrderNumber")) {
          this.purchaseOrderNumber = object.getString("purchaseOrderNumber");
        }
        if (!object.isNull("projectId")) {
          this.projectId = object.getLong("projectId");
        }
        if (!object.isNull("projectName")) {
          this.projectName = object.getString("projectName");
        }
        if (!object.isNull("projectCrewId")) {
          this.projectCrewId = object.getLong("projectCrewId");
        }
        if (!object.isNull("projectCrewName")) {
          this.projectCrewName = object.getString("projectCrewName");
        }
        if (!object.isNull("checkoutFlag")) {
          this.checkoutFlag = object.getBoolean("checkoutFlag");
        }
        if (!object.isNull("checkoutDate")) {
          this.checkoutDate = object.getLong("checkoutDate");
        }
        if (!object.isNull("shipTypeId")) {
          this.shipTypeId = object.getInt("shipTypeId");
        }
        if (!object.isNull("shipTypeRefId")) {
          this.shipTypeRefId = object.getLong("shipTypeRefId");
        }
        if (!object.isNull("shipTypeRefName")) {
          this.shipTypeRefName = object.getString("shipTypeRefName");
        }
        if (!object.isNull("relatedWorkOrderId")) {
          this.relatedWorkOrderId = object.getLong("relatedWorkOrderId");
        }
        if (!object.isNull("createPurchaseRequest")) {
          this.createPurchaseRequest = object.getBoolean("createPurchaseRequest");
        }
        if (!object.isNull("actionItemId")) {
          this.actionItemId = object.getLong("actionItemId");
        }
        if (!object.isNull("newLineItem")) {
          // A fresh InvoiceItemDTO replaces any earlier newLineItem before its content is read, so
          // nothing from the old one carries over.
          newLineItem = new InvoiceItemDTO();
          JSONObject jsonLineItem = object.getJSONObject("newLineItem");
          if (jsonLineItem != null) {
            newLineItem.fromJson(jsonLineItem);
          }
        }

        if (!object.isNull("address")) {
          JSONObject jsonAddress = object.getJSONObject("address");
          if (jsonAddress != null) {
            // The address is replaced, not merged, when the key is present.
            this.address = new AddressDTO();
            address.fromJson(jsonAddress);
          }
        }

        // Reset before the key check, so each call drops the previously held items. Example: an
        // object holding 3 items parsed with {"invoiceId":5} ends with invoiceId 5 and 0 items.
        this.invoiceItemList = new Vector<>();
        if (!object.isNull("invoiceItemList")) {
          JSONArray jsonItems = object.getJSONArray("invoiceItemList");
          if (jsonItems != null) {
            // Items are added in array order, each filled by InvoiceItemDTO from its own JSON
            // object.
            for (int i = 0; i < jsonItems.length(); i++) {
              JSONObject jsonItem = jsonItems.getJSONObject(i);
              if (jsonItem != null) {
                InvoiceItemDTO item = new InvoiceItemDTO();
                item.fromJson(jsonItem);
                this.invoiceItemList.add(item);
              }
            }
          }
        }
      } catch (JSONException e) {
        // On a parse error the stack trace is printed and the method returns normally. Fields
        // assigned before the failing key keep their new values, later ones keep their old values,
        // and the item list may hold only the items read so far.
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns the static constant, which Gson leaves out of toJson output.
   */
  public static long getSerialVersionUID() {
    return serialVersionUID;
  }


}
