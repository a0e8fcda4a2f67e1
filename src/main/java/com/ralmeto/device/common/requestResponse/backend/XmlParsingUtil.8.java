package com.ralmeto.device.common.requestResponse.backend;

import android.util.Log;

import com.ralmeto.device.common.dto.ActionItemDTO;
import com.ralmeto.device.common.dto.ActionItemResultDTO;
import com.ralmeto.device.common.dto.ContactDTO;
import com.ralmeto.device.common.dto.CustomerCreditCardDTO;
import com.ralmeto.device.common.dto.WorkOrderAssetActionItemResultDTO;
import com.ralmeto.device.common.dto.WorkOrderLaborServicesDTO;
import com.ralmeto.device.common.dto.WorkOrderPartUsedDTO;
import java.util.Date;
import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Stateless helpers that turn kXML elements from a backend response into DTOs. Every attribute
 * read goes through the processor x, which supplies the fallback given as the last argument. A
 * missing numeric attribute therefore becomes 0 unless another default is passed. Each call builds
 * a new DTO and never changes the element.
 */
public class XmlParsingUtil {
    /**
     * Builds one used-part record from its element. Ids and dates are longs, quantity and money
     * values are doubles, and status and type codes are ints.
     */
    public static WorkOrderPartUsedDTO parseWorkOrderPartUsed(GlobalXmlBackendResponseProcessor x, Element workOrderPartEle) {
        WorkOrderPartUsedDTO workOrderPart=new WorkOrderPartUsedDTO();
        long workOrderPartId=x.getAttributeLongValue(workOrderPartEle,"id",0);
        long productId=x.getAttributeLongValue(workOrderPartEle,"pid",0);
        long workOrderId=x.getAttributeLongValue(workOrderPartEle,"wid",0);
        long assetId=x.getAttributeLongValue(workOrderPartEle,"assetId",0);
        String productName=x.getAttributeValue(workOrderPartEle,"pName");
        String categoryName=x.getAttributeValue(workOrderPartEle,"category");
        String model=x.getAttributeValue(workOrderPartEle,"model");
        String sku=x.getAttributeValue(workOrderPartEle,"sku");
        // Quantity is read as a double, so fractional quantities pass through unchanged.
        double workOrderPartQte=x.getAttributeDoubleValue(workOrderPartEle,"qty",0);
        double price=x.getAttributeDoubleValue(workOrderPartEle,"price",0);
        double cost = x.getAttributeDoubleValue(workOrderPartEle, "cost",0);
        long createdBy=x.getAttributeLongValue(workOrderPartEle,"createdBy",0);
        int productTypeId=x.getAttributeIntValue(workOrderPartEle,"productTypeId",0);
        long createdDate=x.getAttributeLongValue(workOrderPartEle,"createdDate",0);
        long modifiedBy=x.getAttributeLongValue(workOrderPartEle,"modifiedBy",0);
        long modifiedDate=x.getAttributeLongValue(workOrderPartEle,"modifiedDate",0);
        String serialNumbers=x.getAttributeValue(workOrderPartEle,"serialNumbers");
        String comments=x.getAttributeValue(workOrderPartEle,"comments");
        // Any value other than "Y" in either case leaves the part off the invoice. genericPart and
        // nonInventory below follow the same rule.
        boolean addToInvoice = x.getAttributeValue(workOrderPartEle, "addToInvoice").equalsIgnoreCase("Y");
        long categoryId=x.getAttributeLongValue(workOrderPartEle,"categoryId",0);
        int inventoryStatus=x.getAttributeIntValue(workOrderPartEle,"invStatus",0);
        long inventorySourceId=x.getAttributeLongValue(workOrderPartEle,"invSourceId",0);
        String inventorySourceName=x.getAttributeValue(workOrderPartEle,"invSourceName");
        int inventorySourceType = x.getAttributeIntValue(workOrderPartEle,"invSourceType",0);
        boolean genericPart = x.getAttributeValue(workOrderPartEle, "genericPart").equalsIgnoreCase("Y");
        boolean nonInventory = x.getAttributeValue(workOrderPartEle, "nonInventory").equalsIgnoreCase("Y");
        long invoiceItemId=x.getAttributeLongValue(workOrderPartEle, "invoiceItemId", 0);
        int partStatus = x.getAttributeIntValue(workOrderPartEle, "partStatus", 0);
        long expenseId=x.getAttributeLongValue(workOrderPartEle, "expenseId", 0);
        double rebate=x.getAttributeDoubleValue(workOrderPartEle, "rebate", 0);
        // The "rebatePercent" attribute feeds setRebatePercent; rebate holds the separate amount.
        double refPercent=x.getAttributeDoubleValue(workOrderPartEle, "rebatePercent", 0);

        workOrderPart.setWorkOrderPartUsedId(workOrderPartId);
        workOrderPart.setWorkOrderId(workOrderId);
        workOrderPart.setProductId(productId);
        workOrderPart.setQuantity(workOrderPartQte);
        workOrderPart.setCreatedBy(createdBy);
        workOrderPart.setCreatedDate(createdDate);
        workOrderPart.setModifiedBy(modifiedBy);
        workOrderPart.setModifiedDate(modifiedDate);
        workOrderPart.setSerialNumbers(serialNumbers);
        workOrderPart.setAddToInvoiceOnUsage(addToInvoice);
        workOrderPart.setProductName(productName);
        workOrderPart.setExpenseId(expenseId);
        workOrderPart.setInvoiceItemId(invoiceItemId);
        Log.e("MobiDebug", " partUsed productName "+productName);
        workOrderPart.setCategoryName(categoryName);
        workOrderPart.setModel(model);
        workOrderPart.setSku(sku);
        workOrderPart.setComments(comments);
        workOrderPart.setProductTypeId(productTypeId);
        workOrderPart.setAssetId(assetId);
        workOrderPart.setCategoryId(categoryId);
        workOrderPart.setPrice(price);
        workOrderPart.setCost(cost);
        workOrderPart.setInventorySourceId(inventorySourceId);
        workOrderPart.setInventorySourceName(inventorySourceName);
        workOrderPart.setInventorySourceType(inventorySourceType);
        workOrderPart.setInventoryStatus(inventoryStatus);
        workOrderPart.setNonInventory(nonInventory);
        workOrderPart.setGenericPart(genericPart);
        workOrderPart.setPartStatus(partStatus);
        workOrderPart.setRebate(rebate);
        workOrderPart.setRebatePercent(refPercent);
        Log.e("MobiDebug", "workOrderPart "+workOrderPart.toJson());
        return workOrderPart;
    }

    /**
     * Builds one labor/service line. Both "qty" and "rawQty" are read, and the two are stored in
     * separate fields.
     */
    public static WorkOrderLaborServicesDTO parseWorkOrderLaborService(GlobalXmlBackendResponseProcessor x, Element workOrderPartEle) {
        WorkOrderLaborServicesDTO laborService=new WorkOrderLaborServicesDTO();
        long workOrderLaborServiceId=x.getAttributeLongValue(workOrderPartEle,"id",0);
        long productId=x.getAttributeLongValue(workOrderPartEle,"pid",0);
        long workOrderId=x.getAttributeLongValue(workOrderPartEle,"wid",0);
        x.getAttributeValue(workOrderPartEle,"pName");
        x.getAttributeValue(workOrderPartEle,"category");
        x.getAttributeValue(workOrderPartEle,"model");
        x.getAttributeValue(workOrderPartEle,"sku");
        double workOrderPartQte=x.getAttributeDoubleValue(workOrderPartEle,"qty",0);
        double workOrderPartRawQte=x.getAttributeDoubleValue(workOrderPartEle, "rawQty", 0);
        long createdBy=x.getAttributeLongValue(workOrderPartEle,"createdBy",0);
        long createdDate=x.getAttributeLongValue(workOrderPartEle,"createdDate",0);
        long modifiedBy=x.getAttributeLongValue(workOrderPartEle,"modifiedBy",0);
        long modifiedDate=x.getAttributeLongValue(workOrderPartEle,"modifiedDate",0);
        long invoiceItemId=x.getAttributeLongValue(workOrderPartEle,"invoiceItemId",0);
        long userId=x.getAttributeLongValue(workOrderPartEle,"userId",0);
        // The element's "typeId" is stored as the labor preference type id.
        int typeId=x.getAttributeIntValue(workOrderPartEle,"typeId",0);
        long expenseId=x.getAttributeLongValue(workOrderPartEle, "expenseId", 0);
        double cost = x.getAttributeDoubleValue(workOrderPartEle, "cost",0);
        double price = x.getAttributeDoubleValue(workOrderPartEle, "price",0);
        
        Log.e("MobiDebug", "parseWorOrderLaborService "+workOrderLaborServiceId+" pid "+productId);
        laborService.setWorkOrderLaborServicesId(workOrderLaborServiceId);
        laborService.setWorkOrderId(workOrderId);
        laborService.setProductId(productId);
        laborService.setQuantity(workOrderPartQte);
        laborService.setCreatedBy(createdBy);
        laborService.setCreatedDate(createdDate);
        laborService.setModifiedBy(modifiedBy);
        laborService.setModifiedDate(modifiedDate);
        laborService.setRawQuantity(workOrderPartRawQte);
        laborService.setInvoiceItemId(invoiceItemId);
        laborService.setExpenseId(expenseId);
        
        laborService.setCost(cost);
        laborService.setPrice(price);
        laborService.setUserId(userId);
        laborService.setLaborPreferenceTypeId(typeId);
        return laborService;
    }  

    /**
     * Builds an action item together with any actionItemResult children. The result list is always
     * set, and is empty when there are no such children.
     */
    public static ActionItemDTO parseActionItem(GlobalXmlBackendResponseProcessor x, Element itemElement) {
        ActionItemDTO ai = new ActionItemDTO();
        long globalActionItemId= x.getAttributeLongValue(itemElement, "globalActionItemId", 0);
        long workOrderActionItemId= x.getAttributeLongValue(itemElement, "workOrderActionItemId", 0);
        String actionItemDesc= x.getAttributeValue(itemElement, "desc");
        String actionItemFullDesc= x.getAttributeValue(itemElement, "fullDesc");
        int entityTypeId= x.getAttributeIntValue(itemElement,"entityTypeId",0);
        long entityId= x.getAttributeLongValue(itemElement, "entityId", 0);
        long actionItemId= x.getAttributeLongValue(itemElement, "actionItemId", 0);
        long actionItemGroupId= x.getAttributeLongValue(itemElement,"actionItemGroupId",0);
        x.getAttributeLongValue(itemElement,"userId",0);
        long workOrderId= x.getAttributeLongValue(itemElement,"workOrderId",0);
        long actionItemDate = x.getAttributeLongValue(itemElement, "actionItemDate", 0);
        long expectedCompletionDate = x.getAttributeLongValue(itemElement, "expectedCompletionDate", 0);
        String scanCode= x.getAttributeValue(itemElement, "scanCode");
        int frequencyTypeId= x.getAttributeIntValue(itemElement,"frequencyTypeId",0);
        int actionItemType= x.getAttributeIntValue(itemElement,"actionItemTypeId",0);
        int actionItemStatus= x.getAttributeIntValue(itemElement,"actionItemStatusId",0);
        String linkEntityName = x.getAttributeValue(itemElement, "linkEntityName");
        int linkEntityTypeId =x.getAttributeIntValue(itemElement,"linkEntityTypeId",0);
        long linkEntityId = x.getAttributeLongValue(itemElement, "linkEntityId", 0);
        // A missing coordinate becomes 0.0, which cannot be told apart from a real zero latitude
        // or longitude.
        double latitude = x.getAttributeDoubleValue(itemElement, "latitude", 0);
        double longitude = x.getAttributeDoubleValue(itemElement, "longitude", 0);
        int locationType = x.getAttributeIntValue(itemElement, "locationType", 0);
        long newWorkOrderCustomStatusId = x.getAttributeLongValue(itemElement,"newCustomStatusId", 0);
        String optionData=x.getAttributeValue(itemElement, "optionData");
        int orderIndex= x.getAttributeIntValue(itemElement,"orderIndex",0);
        boolean launchMultipleTimesFlag= x.getAttributeBooleanValue(itemElement,"launchMultipleTimesFlag",false);
        boolean noDialogLaunch= x.getAttributeBooleanValue(itemElement,"noDialogLaunch",false);
        // Unlike the other flags, "active" defaults to true, so an item sent without the attribute
        // is treated as active.
        boolean isActive= x.getAttributeBooleanValue(itemElement,"active",true);
        boolean completeBeforeNextActionItemFlag= x.getAttributeBooleanValue(itemElement,"completeBeforeNextActionItemFlag",false);
        boolean completePreviousOneBeforeNextActionItemFlag= x.getAttributeBooleanValue(itemElement,"completePreviousOneBeforeNextActionItemFlag",false);
        boolean closeWorkOrder = x.getAttributeBooleanValue(itemElement,"closeWo", false);
        // An action item counts as optional unless the backend explicitly sends this flag as
        // false.
        boolean actionItemOptionalFlag = x.getAttributeBooleanValue(itemElement,"actionItemOptionalFlag", true);
        boolean locationConstraintFlag = x.getAttributeBooleanValue(itemElement,"locConstraint", false);
        boolean timeConstraintFlag = x.getAttributeBooleanValue(itemElement,"timeConstraint", false);
        // The constraint hours and minutes all default to 0, so a missing bound reads as 00:00.
        // They are stored as given, with no range check.
        int timeConstraintStartHour = x.getAttributeIntValue(itemElement,"timeConstraintStartHour",0);
        int timeConstraintStartMinute = x.getAttributeIntValue(itemElement,"timeConstraintStartMinute",0);
        int timeConstraintEndHour = x.getAttributeIntValue(itemElement,"timeConstraintEndHour",0);
        int timeConstraintEndMinute = x.getAttributeIntValue(itemElement,"timeConstraintEndMinute",0);
        // A missing radius is 0, even when the location constraint flag is set.
        double locationConstraintRadius = x.getAttributeDoubleValue(itemElement,"locConstraintRadius", 0);
        boolean appointmentLevelFlag= x.getAttributeBooleanValue(itemElement,"appointmentLevelFlag",false);

        ai.setWorkOrderId(workOrderId);
        ai.setActionItemId(actionItemId);
        ai.setActionItemGroupId(actionItemGroupId);
        ai.setActionItemOptionalFlag(actionItemOptionalFlag);
        ai.setCompleteBeforeNextActionItemFlag(completeBeforeNextActionItemFlag);
        ai.setCompletePreviousOneBeforeNextActionItemFlag(completePreviousOneBeforeNextActionItemFlag);
        ai.setActionItemDate(actionItemDate);
        ai.setActionItemStatusId(actionItemStatus);
        ai.setActive(isActive);
        ai.setActionItemTypeId(actionItemType);
        ai.setDesc(actionItemDesc);
        ai.setFullDesc(actionItemFullDesc);
        ai.setScanCode(scanCode);
        ai.setNoDialogLaunch(noDialogLaunch);
        ai.setEntityId(entityId);
        ai.setCloseWOrkOrder(closeWorkOrder);
        ai.setEntityTypeId(entityTypeId);
        ai.setExpectedCompletionDate(expectedCompletionDate);
        ai.setFrequencyTypeId(frequencyTypeId);
        ai.setLaunchMultipleTimesFlag(launchMultipleTimesFlag);
        ai.setOrderIndex(orderIndex);
        ai.setLinkEntityName(linkEntityName);
        ai.setLinkEntityId(linkEntityId);
        ai.setLinkEntityTypeId(linkEntityTypeId);
        ai.setLatitude(latitude);
        ai.setLongitude(longitude);
        ai.setNewWorkOrderCustomStatusId(newWorkOrderCustomStatusId);
        ai.setOptionData(optionData);
        ai.setLocationConstraint(locationConstraintFlag);
        ai.setLocationConstraintRadius(locationConstraintRadius);
        ai.setTimeConstraint(timeConstraintFlag);
        ai.setTimeConstraintStartHour(timeConstraintStartHour);
        ai.setTimeConstraintStartMinute(timeConstraintStartMinute);
        ai.setTimeConstraintEndHour(timeConstraintEndHour);
        ai.setTimeConstraintEndMinute(timeConstraintEndMinute);
        ai.setLocationType(locationType);
        ai.setAppointmentLevelFlag(appointmentLevelFlag);

        // A global id takes precedence: if both ids are positive, the item is typed 2 with the
        // global id. If neither is positive, both type fields keep whatever the new ActionItemDTO
        // holds.
        if (globalActionItemId > 0) {
            ai.setTypeActionItemTypeId(2); // Global Action Item
            ai.setTypeActionItemId(globalActionItemId); // Global Id
        } else if (workOrderActionItemId > 0) {
            ai.setTypeActionItemTypeId(1); // Work Order Action Item
            ai.setTypeActionItemId(workOrderActionItemId);
        }

        // CHECK FOR EMBEDDED Action Item Results CHILD ELEMENTS
        Vector actionItemResults = new Vector();
        int childCount = itemElement.getChildCount();
        // Children are scanned in document order, so the result list keeps the order the backend
        // sent. Element children with any other name are skipped.
        for (int i = 0; i < childCount; i++) {
            // 4 is the element node type
            if (itemElement.getType(i) == 4) {
                // The cast is only reached after the node-type check above, so text or other node
                // kinds never reach it.
                Element child = ((Element) itemElement.getChild(i));
                // The name match is exact and case-sensitive.
                if (child != null && child.getName().equals("actionItemResult")) {
                    ActionItemResultDTO actionItemResult = parseActionItemResult(x, child);
                    actionItemResults.add(actionItemResult);
                }
            }
        }

        // Add Action Items Result to Action Item
        ai.setActionResultList(actionItemResults);

        return ai;
    }

    /**
     * The asset and work order ids come from the caller, not from the element. The same element
     * parsed under a different asset yields a result tied to that asset.
     */
    public static WorkOrderAssetActionItemResultDTO parseWorkOrderAssetActionItemResult(GlobalXmlBackendResponseProcessor x, Element itemElement,long assetId, long workOrderId){
        WorkOrderAssetActionItemResultDTO actionItemResult = new WorkOrderAssetActionItemResultDTO();

        // "id" becomes the work-order-asset result id, while the separate "actionItemResultId"
        // attribute fills the plain result id below.
        long actionItemResultId = x.getAttributeLongValue(itemElement, "id", 0);
        int workOrderActionItemId = x.getAttributeIntValue(itemElement, "workOrderActionItemId", 0);
        long userId = x.getAttributeLongValue(itemElement, "userId", 0);
        long createdDate = x.getAttributeLongValue(itemElement, "createdDate", 0);
        String resultString = x.getAttributeValue(itemElement, "resultString");
        // Read as a long even though workOrderActionItemId above is read as an int.
        long assetActionItemResultId =  x.getAttributeLongValue(itemElement, "actionItemResultId", 0);
        long actionItemEntityId = x.getAttributeLongValue(itemElement, "actionItemEntityId", 0);
        int entityTypeId = x.getAttributeIntValue(itemElement, "actionItemEntityTypeId", 0);
        String geoTagLatLng = x.getAttributeValue(itemElement, "geoTagLatLng");

        actionItemResult.setWorkOrderAssetActionItemResultId(actionItemResultId);
        actionItemResult.setActionItemResultId(assetActionItemResultId);
        actionItemResult.setWorkOrderActionItemId(workOrderActionItemId);
        actionItemResult.setAssetId(assetId);
        actionItemResult.setWorkOrderId(workOrderId);
        actionItemResult.setActionItemResultString(resultString);
        actionItemResult.setUserId(userId);
        // The element's createdDate is what ends up as the result timestamp.
        actionItemResult.setTimestamp(createdDate);
        actionItemResult.setGeoTagLatLng(geoTagLatLng);
        actionItemResult.setActionItemEntityId(actionItemEntityId);
        actionItemResult.setActionItemEntityTypeId(entityTypeId);

        return actionItemResult;
    }

    /**
     * Also used by parseActionItem for each nested actionItemResult child. The result's own "id"
     * becomes its action item result id.
     */
    public static ActionItemResultDTO parseActionItemResult(GlobalXmlBackendResponseProcessor x, Element itemElement) {
        ActionItemResultDTO ar = new ActionItemResultDTO();
        long actionItemResultId = x.getAttributeLongValue(itemElement, "id", 0);
        int actionItemEntityTypeId = x.getAttributeIntValue(itemElement, "actionItemEntityTypeId", 0);
        long actionItemEntityId = x.getAttributeLongValue(itemElement, "actionItemEntityId",0);
        x.getAttributeLongValue(itemElement, "actionItemId", 0);
        long userId = x.getAttributeLongValue(itemElement, "userId",0);
        int typeActionItemTypeId = x.getAttributeIntValue(itemElement, "typeActionItemTypeId", 0);
        long typeActionItemId = x.getAttributeIntValue(itemElement, "typeActionItemId", 0);
        long timestamp = x.getAttributeLongValue(itemElement, "timestamp", 0);
        long appointmentId = x.getAttributeLongValue(itemElement, "appointmentId",0);
        String resultString = x.getAttributeValue(itemElement, "resultString");

        ar.setActionItemResultId(actionItemResultId);
        // Entity id and type come from the actionItemEntity* attributes, not from entityId or
        // entityTypeId.
        ar.setEntityId(actionItemEntityId);
        ar.setEntityTypeId(actionItemEntityTypeId);
        ar.setTypeActionItemId(typeActionItemId);
        ar.setTypeActionItemTypeId(typeActionItemTypeId);
        ar.setUserId(userId);
        ar.setTimestamp(timestamp);
        ar.setActionItemResultString(resultString);
        ar.setAppointmentId(appointmentId);

        return ar;
    }

    /**
     * Maps the abbreviated attribute names (fn, ln, ph, altPh, workPh and their Ext forms, en)
     * onto the contact fields.
     */
    public static ContactDTO parseContact(GlobalXmlBackendResponseProcessor x, Element contactElement) {
        ContactDTO contact = new ContactDTO();
        contact.setAltPhoneExt(x.getAttributeValue(contactElement,"altPhExt"));
        contact.setAltPhoneNumber(x.getAttributeValue(contactElement,"altPh"));
        contact.setContactId(x.getAttributeLongValue(contactElement,"id",0));
        // The current time is passed as the fallback, so a contact sent without "date" is stamped
        // with the moment of parsing.
        contact.setCreatedDate(new Date(x.getAttributeLongValue(contactElement,"date",System.currentTimeMillis())));
        contact.setEmail(x.getAttributeValue(contactElement,"email"));
        // Only "Y" or "y" enables the contact; any other value reads as disabled.
        contact.setEnabled(x.getAttributeValue(contactElement,"en").equalsIgnoreCase("Y"));
        contact.setFirstName(x.getAttributeValue(contactElement,"fn"));
        contact.setLastName(x.getAttributeValue(contactElement,"ln"));
        contact.setPhoneExt(x.getAttributeValue(contactElement,"phExt"));
        contact.setPhoneNumber(x.getAttributeValue(contactElement,"ph"));
        contact.setWorkPhoneExt(x.getAttributeValue(contactElement,"workPhExt"));
        contact.setWorkPhone(x.getAttributeValue(contactElement,"workPh"));
        contact.setPin(x.getAttributeValue(contactElement, "pin"));
        contact.setTitle( x.getAttributeValue(contactElement,"title"));
        return contact;
    }

    /**
     * Reads a saved card's token, last four digits and expiry from the element.
     * setCreditCardNumber receives only what the "lastFour" attribute carries.
     */
    public static CustomerCreditCardDTO parseCustomerCreditCard(GlobalXmlBackendResponseProcessor x, Element contactElement) {
        CustomerCreditCardDTO creditCard = new CustomerCreditCardDTO();
        // The "token" attribute is what the DTO holds as its JWT token.
        creditCard.setJWTToken(x.getAttributeValue(contactElement,"token"));
        creditCard.setCreditCardNumber(x.getAttributeValue(contactElement,"lastFour"));
        creditCard.setExpirationDate(x.getAttributeValue(contactElement,"expirationDate"));
        return creditCard;
    }

}
