/*
 * Sends a new or edited estimate to the backend as XML and turns the reply into an
 * EstimateBackendResponseEvent of type 1663. buildSubRequest writes the estimate as child elements
 * and points the request context at the estimate add URL, and getResponseFromXml parses a reply
 * element named estimate through XmlParsingUtil. When the call fails with a network error,
 * getResponseFromCacheOrReturnError saves the estimate to the local cache marked for sync and
 * reports it as a successful cached result. updateCache stores only successful server results, so
 * an estimate that came from the cache is not written back.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.AddressDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ContactDTO;
import com.ralmeto.device.common.dto.EstimateDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.InvoiceItemDTO;
import com.ralmeto.device.common.dto.NameValueDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.EntityBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.EstimateBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.List;

import org.kxml.kdom.Element;

public class AddEstimateRequestResponseHandler extends BackendRequestResponseHandler {
    
    private static final String LOG_TAG = AddEstimateRequestResponseHandler.class.getName();
        
    @Override
    protected int getType() {
        // Request type code, also set on the success event built in getResponseFromXml.
        return 1663;
    }

    @Override
    protected String getRequestElementName() {
        return "estimate";
    }

    /**
     * Returns only the inner XML fragment, and the id argument is not used. Strings go through
     * xmlEncodeString, while numbers and booleans are appended in their default text form, so
     * checkout becomes true or false.
     */
    @Override
    protected String buildSubRequest(RequestContext requestContext,
            String tokenId, BaseDTO dto, long id) {
            mC.getLogService().debug(LOG_TAG, "-> buildRequest");            
            StringBuffer buff = new StringBuffer();
            
            // The cast requires dto to be an EstimateDTO; any other type throws
            // ClassCastException.
            EstimateDTO estimate = (EstimateDTO)dto;
            AddressDTO address = estimate.getAddress();
            InvoiceItemDTO invoiceItems = null;
            ContactDTO contact = estimate.getContact();
            List<InvoiceItemDTO> invoiceItemList = null;

            buff.append("<estimateId>");
            buff.append(estimate.getEstimateId());
            buff.append("</estimateId>");
            
            buff.append("<desc>");
            buff.append(xmlEncodeString(estimate.getName()));
            buff.append("</desc>");
            
            buff.append("<cStatusId>");
            buff.append(estimate.getCustomStatusId());
            buff.append("</cStatusId>");
            
            // For customer
            buff.append("<customerId>");
            // Requires a non-null customer, since its id is read directly.
            buff.append(estimate.getCustomer().getCustomerId());
            buff.append("</customerId>");
            
            //For category
            buff.append("<categoryId>");
            buff.append(estimate.getCategoryId());
            buff.append("</categoryId>");
            
            //For created date
            buff.append("<createdDate>");
            buff.append(estimate.getCreatedDate());
            buff.append("</createdDate>");
            
            //For sales tax id
            buff.append("<salesTaxId>");
            buff.append(estimate.getSalesTaxId());
            buff.append("</salesTaxId>");
            
            //For sales tax rate
            buff.append("<salesTaxRate>");
            buff.append(estimate.getSalesTaxRate());
            buff.append("</salesTaxRate>");
            
            //For template id
            buff.append("<templateId>");
            buff.append(estimate.getTemplateId());
            buff.append("</templateId>");
            
            buff.append("<checkout>");
            buff.append(estimate.isCheckout());
            buff.append("</checkout>");
            
            // Location
            if ( address != null ) {                
                buff.append("<loc");
                // An address with a positive id is sent by reference as a self-closing loc with
                // only the id attribute. An id of 0 or below sends every address field so the
                // backend can create it. With no address the loc element is left out.
                if (address.getAddressId() > 0) {
                    buff.append(" id=\"");
                    buff.append(address.getAddressId());
                    buff.append("\" />");
                } else {
                    buff.append(" add1=\"");
                    buff.append(xmlEncodeString(address.getAddress1()));
                    buff.append("\" ");
                    
                    buff.append(" add2=\"");
                    buff.append(xmlEncodeString(address.getAddress2()));
                    buff.append("\" ");
                    
                    buff.append(" city=\"");
                    buff.append(xmlEncodeString(address.getCity()));
                    buff.append("\" ");
                    
                    buff.append(" st=\"");
                    buff.append(xmlEncodeString(address.getState()));
                    buff.append("\" ");
                    
                    buff.append(" zip=\"");
                    buff.append(xmlEncodeString(address.getZipCode()));
                    buff.append("\" ");
                    
                    buff.append(" cnId=\"");
                    buff.append(address.getCountryId());
                    buff.append("\" ");

                    buff.append(" nm=\"");
                    buff.append(xmlEncodeString(address.getName()));
                    buff.append("\" ");
                    
                    buff.append(" lt=\"");
                    // Concatenating with an empty string turns the double into its Java text form,
                    // so 12.5 becomes "12.5".
                    buff.append(""+address.getLatitude());
                    buff.append("\" ");
                    
                    buff.append(" ln=\"");
                    buff.append(""+address.getLongitude());
                    buff.append("\" />");
                }
            }
            
            // Contact
            if (contact != null) {                
                buff.append("<contact");
                // Same rule as the location: a positive contact id sends only the reference,
                // otherwise the full contact details are sent.
                if (contact.getContactId() > 0) {
                    buff.append(" id=\"");
                    buff.append(contact.getContactId());
                    buff.append("\" />");
                } else {
                    buff.append(" phone=\"");
                    buff.append(xmlEncodeString(contact.getPhoneNumber()));
                    buff.append("\" ");
                    buff.append(" fname=\"");
                    buff.append(xmlEncodeString(contact.getFirstName()));
                    buff.append("\" ");
                    buff.append(" lname=\"");
                    buff.append(xmlEncodeString(contact.getLastName()));
                    buff.append("\" ");
                    buff.append(" email=\"");
                    buff.append(xmlEncodeString(contact.getEmail()));
                    buff.append("\" ");
                    buff.append(" altPhone=\"");
                    buff.append(xmlEncodeString(contact.getAltPhoneNumber()));
                    buff.append("\" />");
                }
            }
            
            // itemList is always written, so a null or empty item list still produces an empty
            // itemList element.
            buff.append("<itemList>");
            invoiceItemList = estimate.getInvoiceItemList();
            //Items
            if(invoiceItemList != null){
                // Each item becomes one self-closing item element whose attributes carry its
                // product, unit-of-measure, pricing and quantity data.
                for (int i = 0; i < invoiceItemList.size(); i++){
                        invoiceItems = invoiceItemList.get(i);
                        buff.append("<item ");
                        
                        buff.append(" productId=\"" );
                        buff.append(invoiceItems.getProductId());
                        buff.append("\" ");
                        
                        buff.append(" serialNumbers=\"");
                        buff.append(xmlEncodeString(invoiceItems.getSerialNumbers()));
                        buff.append("\" ");
                        
                        buff.append(" comments=\"");
                        buff.append(xmlEncodeString(invoiceItems.getDesc()));
                        buff.append("\" ");
                        
                        buff.append(" invoiceItemId=\"");
                        buff.append(invoiceItems.getInvoiceItemId());
                        buff.append("\" ");
                        
                        buff.append(" convertToAsset=\"");
                        // The flag is sent as Y or N rather than true or false.
                        buff.append(invoiceItems.isConvertToAsset()?"Y":"N");
                        buff.append("\" ");
                        
                        buff.append(" umQty=\"");
                        buff.append(invoiceItems.getUmQty());
                        buff.append("\" ");
                        
                        buff.append(" multiplier=\"");
                        buff.append(invoiceItems.getMultiplier());
                        buff.append("\" ");
                        
                        buff.append(" umName=\"");
                        buff.append(xmlEncodeString(invoiceItems.getUnitOfMeasure()));
                        buff.append("\" ");
                        
                        buff.append(" umId=\"");
                        buff.append(invoiceItems.getUmId());
                        buff.append("\" ");
                        
                        buff.append(" partNumber=\"");
                        buff.append(xmlEncodeString(invoiceItems.getPartNumber()));
                        buff.append("\" ");
                        
                        buff.append(" manufacturer=\"");
                        buff.append(xmlEncodeString(invoiceItems.getManufacturer()));
                        buff.append("\" ");
                        
                        buff.append(" price=\"");
                        buff.append(invoiceItems.getPrice());                        
                        buff.append("\" ");
                        
                        // cost is sent only when positive, so a cost of 0 or below is left out
                        // rather than sent as zero.
                        if (invoiceItems.getCost() > 0) {
                        buff.append(" cost=\"");
                        buff.append(invoiceItems.getCost());
                        buff.append("\" ");}
                        
                        buff.append(" qty=\"");
                        buff.append(invoiceItems.getQuantity());
                        buff.append("\" />");
                }
            }
            buff.append("</itemList>");  
            
            // The DefaultFilledForm block is written only when custom fields exist. Its field
            // elements carry only the updated name/value pairs, and there are none when that list
            // is null.
            if(estimate.getCustomFields() != null) {
                FilledFormDTO defaultFilledFormValues = estimate.getCustomFields();
                buff.append("<DefaultFilledForm>");
                buff.append("<filledFormId>");
                buff.append(defaultFilledFormValues.getFilledFormId());
                buff.append("</filledFormId>");
                
                buff.append("<formHolderTypeId>");
                buff.append(defaultFilledFormValues.getFormHolderType());
                buff.append("</formHolderTypeId>");
                
                buff.append("<formId>");
                buff.append(defaultFilledFormValues.getFormId());
                buff.append("</formId>");
                
                if (defaultFilledFormValues.getUpdatedFieldList() != null) {
                    for (int i =0; i<defaultFilledFormValues.getUpdatedFieldList().size(); i++) {
                        // Entries are read with elementAt and cast to NameValueDTO, so the updated
                        // list must hold only NameValueDTO entries.
                        NameValueDTO nameValueDTO = (NameValueDTO)defaultFilledFormValues.getUpdatedFieldList().elementAt(i);
                        buff.append("<field name=\"");
                        buff.append(xmlEncodeString(nameValueDTO.getName()));
                        buff.append("\" value=\"");
                        buff.append(xmlEncodeString(nameValueDTO.getValue()));
                        buff.append("\"/>");
                    }                    
                }
                
                buff.append("</DefaultFilledForm>");
            }
        
            // The URL is set on the request context as a side effect, so the request is aimed at
            // the estimate add endpoint only after this method has run.
            requestContext.setUrl(getUrl("/api/device/estimate/add.html"));
            
            return buff.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        // Builds the plain error-shaped event that is returned when no cached fallback applies;
        // the last flag is passed as false.
        return new EstimateBackendResponseEvent(status, errorCode, errorMessage, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto,
            GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
        // A missing element, or one not named estimate, goes through the cache fallback with
        // status 2 and error code 16 rather than being returned directly.
        if (childElement == null) {
            return getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null");
        } else if(!childElement.getName().equals(getChildElementName()) ) {
            return getResponseFromCacheOrReturnError(id, dto, 2, 16, "name is not \"wo\"");
        }

        /*Estimate */
        EstimateBackendResponseEvent result;        
        EstimateDTO estimate = XmlParsingUtil.parseEstimate(xmlProcessor, childElement);       
        
        // Status 1 marks success, and the type is set to 1663 from getType.
        result = new EstimateBackendResponseEvent(1);
        result.setType(getType());
        result.setEstimate(estimate);        

        return result;
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(
            long id, BaseDTO dto, int status,
            int errorCode, String errorMessage) {            
            EstimateBackendResponseEvent event = null;

            if (status == 1) {
                    // nothing to fall back on for a successful response
            } else {
                    // Only network errors get a fallback. Any other failure, and any call with
                    // status 1, falls through to the plain event from getResponseEvent.
                    if (isNetworkError(errorCode)) {
                            EstimateDTO estimateDto = (EstimateDTO) dto;
                            long generatedId;
                            // An estimate without a server id (0 or below) gets a local id derived
                            // from its hash and stored with setDiEntityId. A positive hash is
                            // subtracted from Long.MAX_VALUE and a negative one is added, so hash
                            // 100 and hash -100 both give Long.MAX_VALUE - 100, and hash 0 gives
                            // Long.MAX_VALUE.
                            if (estimateDto.getEstimateId() <= 0) {
                                    int codeha = estimateDto.getHashCodeForId();
                                    generatedId = (codeha > 0) ? (Long.MAX_VALUE - codeha) : (Long.MAX_VALUE + codeha);
                                    estimateDto.setDiEntityId(generatedId);
                            }

                            // needToSync marks the cached copy for a later upload.
                            estimateDto.setNeedToSync(true);

                            try {                
                                    // If writing to the cache throws, event stays null and the
                                    // caller gets the ordinary error event instead of a cached
                                    // success.
                                    mC.getMobiCacheService().setEstimate(estimateDto);
                                    // The cached copy is reported as a success but flagged
                                    // fromCache and fromSync, so updateCache skips it and
                                    // listeners can see that it is still pending.
                                    event = new EstimateBackendResponseEvent(1);
                                    try {
                                        event.setEstimate(estimateDto);
                                            event.setFromCache(true);
                                            event.setFromSync(true);
                                    } catch (Exception ex) {
                                    }
                            } catch (Exception e) {                            
                            }
                    }
            }

            if (event == null) {
                    return getResponseEvent(status, errorCode, errorMessage);
            }

            return event;        
    }
    
    @Override
    protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
            // Skips null events, failures and cache-derived results. Only estimates parsed from a
            // successful server reply are written, so an offline copy is not stored a second time.
            if (responseEvent == null || responseEvent.getStatus() != 1
                            || responseEvent.isFromCache()) {
                    return;
            }

            // The cast assumes the event came from this handler. A cache failure is only printed
            // and does not change the response.
            EstimateDTO estimate = ((EstimateBackendResponseEvent)responseEvent).getEstimate();            

            try {
                    mC.getMobiCacheService().setEstimate(estimate);
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    @Override
    public String getChildElementName() {
        return "estimate";
    }
}
