/*
 * Holds a purchase order on top of the shared EntityDTO fields and converts it to and from JSON.
 * The constructor fixes its entity type. fromJson(String) first lets the parent parse the common
 * fields, then reads this class's own keys from a second parse of the same text. toJson writes the
 * whole object back through Gson. Nested data is handled by AddressDTO and InvoiceItemDTO, which
 * parse their own objects, while the order id and name live in inherited fields.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseOrderDTO extends EntityDTO {

    /**
     * Gson skips static fields, so neither this value nor the constants below appear in toJson
     * output.
     */
    private static final long serialVersionUID = 78728386304863531L;

    /**
     * Shipping-type codes run from 1 to 3 and shipping-address-type codes from 0 to 2. The two
     * sets overlap, so a bare number such as 1 only has meaning once it is known which set it
     * belongs to; shipTypeId is an int like these codes.
     */
    public static final int PURCHASE_ORDER_SHIPPING_TYPE_DROPSHIP_TO_CUSTOMER = 1;
    public static final int PURCHASE_ORDER_SHIPPING_TYPE_WAREHOUSE = 2;
    public static final int PURCHASE_ORDER_SHIPPING_TYPE_SPECIFIC_ADDRESS = 3;
    
    public static final int PURCHASE_ORDER_SHIPPING_ADDRESS_TYPE_NONE = 0;
    public static final int PURCHASE_ORDER_SHIPPING_ADDRESS_TYPE_PROJECT = 1;
    public static final int PURCHASE_ORDER_SHIPPING_ADDRESS_TYPE_NEW = 2;

    private AddressDTO address;
    private long neededByDate;
    private long approvedDate;
    private long deniedDate;
    private long fulfilledDate;
    private long approvedBy;
    private long deniedBy;
    private boolean checkoutFlag;
    private long checkoutDate;
    private String purchaseOrderNumber;
    private long projectId;
    private String projectName;
    private long projectCrewId;
    private String projectCrewName;
    private long invoiceId;
    private InvoiceItemDTO newLineItem;
    /**
     * Starts as an empty ArrayList, but fromJson swaps in a raw Vector, so callers should rely
     * only on the List interface and not on the concrete class.
     */
    private List<InvoiceItemDTO> invoiceItemList = new ArrayList<InvoiceItemDTO>();

    /**
     * shipTypeId, shipTypeRefId and shipTypeRefName are read from separate keys, so a response may
     * set some of them without the others.
     */
    private int shipTypeId;
    private long shipTypeRefId;
    private String shipTypeRefName;

    private long relatedWorkOrderId;
    
    private long vendorId;
    private String vendorName;

    /**
     * super() runs first, so for a new instance this assignment has the final say on the inherited
     * entityTypeId, taking it from the PURCHASE_REQUEST entry of EntityType.
     */
    public PurchaseOrderDTO(){
        super();
        entityTypeId = EntityType.PURCHASE_REQUEST.getId();
    }

    /**
     * Gson reflects over the instance fields of this class and its parents, so inherited fields
     * such as entityId and name are written alongside the ones declared here; null fields are
     * omitted by Gson's default settings.
     */
    @Override
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * No separate order id is stored: the inherited entityId serves as the order id, so any code
     * that sets entityId changes this value too.
     */
    public long getPurchaseOrderId() {
        return entityId;
    }

    public AddressDTO getAddress() {
        return address;
    }

    public void setAddress(AddressDTO address) {
        this.address = address;
    }

    public List<InvoiceItemDTO> getInvoiceItemList() {
        return invoiceItemList;
    }

    public void setInvoiceItemList(List<InvoiceItemDTO> invoiceItemList) {
        this.invoiceItemList = invoiceItemList;
    }

    public InvoiceItemDTO getNewLineItem(){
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
     * Reads and writes the inherited name field directly.
     */
    @Override
    public String getName() {
        return name;
    }

    @Override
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

    public long getVendorId() {
        return vendorId;
    }

    public void setVendorId(long vendorId) {
        this.vendorId = vendorId;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    /**
     * Null or empty text leaves every field untouched.
     */
    @Override
    public void fromJson(String response) {
        if(response != null && response.length() > 0){
            try{
                // The parent reads its shared keys first; this method then parses the same string
                // again into its own JSONObject, so the text is parsed twice per call.
                super.fromJson(response);
                JSONObject res = new JSONObject(response);
                // isNull covers both a missing key and an explicit null, so absent keys keep their
                // existing values.
                if(!res.isNull("invoiceId")){
                    invoiceId = res.getLong("invoiceId");
                }
                if(!res.isNull("neededByDate")){
                    neededByDate = res.getLong("neededByDate");
                }
                if(!res.isNull("approvedDate")){
                    approvedDate = res.getLong("approvedDate");
                }
                if(!res.isNull("deniedDate")){
                    deniedDate = res.getLong("deniedDate");
                }
                if(!res.isNull("fulfilledDate")){
                    fulfilledDate = res.getLong("fulfilledDate");
                }
                if(!res.isNull("approvedBy")){
                    approvedBy = res.getLong("approvedBy");
                }
                if(!res.isNull("deniedBy")){
                    deniedBy = res.getLong("deniedBy");
                }
                if(!res.isNull("purchaseOrderNumber")){
                    purchaseOrderNumber = res.getString("purchaseOrderNumber");
                }
                if(!res.isNull("projectId")){
                    projectId = res.getLong("projectId");
                }
                if(!res.isNull("projectName")){
                    projectName = res.getString("projectName");
                }
                if(!res.isNull("projectCrewId")){
                    projectCrewId = res.getLong("projectCrewId");
                }
                if(!res.isNull("projectCrewName")){
                    projectCrewName = res.getString("projectCrewName");
                }
                // Under org.json, getBoolean also accepts the strings "true" and "false".
                if(!res.isNull("checkoutFlag")){
                    checkoutFlag = res.getBoolean("checkoutFlag");
                }
                if(!res.isNull("checkoutDate")){
                    checkoutDate = res.getLong("checkoutDate");
                }

                if(!res.isNull("shipTypeId")){
                    shipTypeId = res.getInt("shipTypeId");
                }
                if(!res.isNull("shipTypeRefId")){
                    shipTypeRefId = res.getLong("shipTypeRefId");
                }
                if(!res.isNull("shipTypeRefName")){
                    shipTypeRefName = res.getString("shipTypeRefName");
                }

                if(!res.isNull("relatedWorkOrderId")){
                    relatedWorkOrderId = res.getLong("relatedWorkOrderId");
                }
                
                if (!res.isNull("vendorId")) {
                    vendorId = res.getLong("vendorId");
                }
                if (!res.isNull("vendorName")) {
                    vendorName = res.getString("vendorName");
                }
                
                // A present newLineItem key always yields a new InvoiceItemDTO, while a missing
                // one keeps the previous item.
                if (!res.isNull("newLineItem")) {
                    newLineItem = new InvoiceItemDTO();
                    JSONObject itemObj = res.getJSONObject("newLineItem");
                    if (itemObj != null) {
                        newLineItem.fromJson(itemObj);
                    }
                }

                if(!res.isNull("address")){
                    JSONObject addObj = res.getJSONObject("address");
                    if(addObj != null){
                        address = new AddressDTO();
                        address.fromJson(addObj);
                    }
                }
                // The list is reset before its key is checked, so a response without
                // invoiceItemList leaves an empty list instead of the old items. Example: an order
                // with two items parsed from {"vendorId":5} ends with vendorId 5 and zero items.
                invoiceItemList = new Vector();
                if (!res.isNull("invoiceItemList")) {
                    JSONArray ja = res.getJSONArray("invoiceItemList");
                    if (ja != null) {
                        int len = ja.length();
                        // Items keep their array order, and each one parses its own object.
                        for (int i = 0; i < len; i++) {
                            JSONObject jsonObj = ja.getJSONObject(i);
                            if (jsonObj != null) {
                                InvoiceItemDTO dto = new InvoiceItemDTO();
                                dto.fromJson(jsonObj);
                                invoiceItemList.add(dto);
                            }
                        }
                    }
                }
            } catch(JSONException jsone){
                // A JSONException stops parsing at the failing key and prints its stack trace.
                // Fields after that key, including invoiceItemList if it has not been reached,
                // keep their prior values.
                jsone.printStackTrace();
            }
        }
    }

    /**
     * Static accessor for the class constant; it reads no instance state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
