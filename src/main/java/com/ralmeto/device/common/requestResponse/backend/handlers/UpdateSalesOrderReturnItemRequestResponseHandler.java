/*
 * Sends one product line of a sales return to the backend as an edit request and turns the reply
 * into a SalesOrderReturnBackendResponseEvent. buildSubRequest writes the XML body for the given
 * productId and points the request context at the edit endpoint, and getResponseFromXml parses a
 * salesReturn element into a SalesOrderReturnDTO. On a network error,
 * getResponseFromCacheOrReturnError keeps the return offline: it marks it for sync, gives it a
 * local id if it has none, saves it to the device cache and settles local stock for that product.
 * updateCache stores server replies only, so offline results are not saved a second time.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.InvoiceItemDTO;
import com.ralmeto.device.common.dto.NameValueDTO;
import com.ralmeto.device.common.dto.ReturnItemDTO;
import com.ralmeto.device.common.dto.SalesOrderReturnDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderReturnBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Calendar;
import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * mC, getUrl, xmlEncodeString and isNetworkError are not declared here and come from the inherited
 * handler; the request element name, child element name and event type come from the getters at
 * the end.
 */
public class UpdateSalesOrderReturnItemRequestResponseHandler extends
		BackendRequestResponseHandler {

	private static final String LOG_TAG = "com.ralmeto.device.common.requestResponse.backend.handlers.UpdateSalesOrderReturnItemRequestResponseHandler";
	
	/**
	 * Builds the body as a flat run of sibling elements for the product given by productId. Numbers
	 * are appended as-is and only strings go through xmlEncodeString. getCustomer() must be
	 * non-null or this throws before anything is sent.
	 */
	protected String buildSubRequest(RequestContext requestContext, String tokenId,
			BaseDTO dto, long productId) {

	    mC.getLogService().debug(LOG_TAG,"-> buildRequest");


	    StringBuffer rv = new StringBuffer();

	    
	    // Any other DTO type fails this cast with ClassCastException before anything is appended,
	    // and a null dto fails on the first getter.
	    SalesOrderReturnDTO inventoryOrderReturn=(SalesOrderReturnDTO)dto;

	    rv.append("<salesOrderReturnId>");
	    rv.append(inventoryOrderReturn.getSalesOrderReturnId());
	    rv.append("</salesOrderReturnId>");
	    
	       rv.append("<cStatusId>");
	       rv.append(inventoryOrderReturn.getCustomStatusId());
	       rv.append("</cStatusId>");
	       
	         rv.append("<customerId>");
	         rv.append(inventoryOrderReturn.getCustomer().getCustomerId());
	         rv.append("</customerId>");

	           rv.append("<paymentTypeId>");
   		       rv.append(inventoryOrderReturn.getPaymentTypeId());
   		       rv.append("</paymentTypeId>");
   		       
   		        rv.append("<paidAmount>");
   		        rv.append(inventoryOrderReturn.getPaidAmount());
   		        rv.append("</paidAmount>");
   		       
   		     // productId comes from the caller, not from the DTO, so the same return can be sent
   		     // once per product with a different line each time.
   		     rv.append("<productId>");
   	         rv.append(productId);
   	         rv.append("</productId>");
	    
	    // A pending new line item takes priority over the item list; its returnItemId is sent and
	    // no invoiceItemId, while the list branch below sends invoiceItemId instead.
	    if(inventoryOrderReturn.getNewLineItem()!=null){
		   
	    	 rv.append("<qty>");
    	     rv.append(inventoryOrderReturn.getNewLineItem().getQuantity());
    	     rv.append("</qty>");
	         
	         rv.append("<returnItemId>");
	         rv.append(inventoryOrderReturn.getNewLineItem().getReturnItemId());
	         rv.append("</returnItemId>");
	         
	         rv.append("<umQty>");
	         rv.append(inventoryOrderReturn.getNewLineItem().getUmQty());
	         rv.append("</umQty>");
	         
	         rv.append("<umId>");
	         rv.append(inventoryOrderReturn.getNewLineItem().getUmId());
	         rv.append("</umId>");
	         
	         rv.append("<multiplier>");
	         rv.append(inventoryOrderReturn.getNewLineItem().getMultiplier());
	         rv.append("</multiplier>");
	         
	         rv.append("<umName>");
	         rv.append(xmlEncodeString(inventoryOrderReturn.getNewLineItem().getUnitOfMeasure()));
	         rv.append("</umName>");

	         
	          rv.append("<serialNumbers>");
	          rv.append(xmlEncodeString(inventoryOrderReturn.getNewLineItem().getSerialNumbers()));
	          rv.append("</serialNumbers>");
	          
	    }else{
	    	
	    	 Vector returnItemList=inventoryOrderReturn.getReturnItemList();
		       if(returnItemList!=null){
		    	   
		    	    for(int i=0;i<returnItemList.size();i++){
		    	    	ReturnItemDTO returnItem=(ReturnItemDTO)returnItemList.elementAt(i);
		    	    	// Only lines of this product whose returnItemId is zero or negative
		    	    	// qualify, so lines that already carry a backend item id are skipped.
		    	    	if(returnItem.getProductId()==productId && returnItem.getReturnItemId()<=0){
		    	    		
		    	    		  rv.append("<qty>");
		    	    	     rv.append(returnItem.getQuantity());
		    	    	     rv.append("</qty>");
		    	    	        
		    	    	         rv.append("<invoiceItemId>");
		    	    	         rv.append(returnItem.getInvoiceItemId());
		    	    	         rv.append("</invoiceItemId>");
		    	    	         
		    	    	         rv.append("<umQty>");
		    	    	         rv.append(returnItem.getUmQty());
		    	    	         rv.append("</umQty>");
		    	    	         
		    	    	         rv.append("<umId>");
		    	    	         rv.append(returnItem.getUmId());
		    	    	         rv.append("</umId>");
		    	    	         
		    	    	         rv.append("<multiplier>");
		    	    	         rv.append(returnItem.getMultiplier());
		    	    	         rv.append("</multiplier>");
		    	    	         
		    	    	         rv.append("<umName>");
		    	    	         rv.append(xmlEncodeString(returnItem.getUnitOfMeasure()));
		    	    	         rv.append("</umName>");
		    	    		
		    	    		 // Stops at the first match, so if two unsent lines share the product
		    	    		 // only the earlier one is sent; with no match or a null list the body
		    	    		 // has no qty or unit fields at all.
		    	    		 break;
		    	    	}
		    	    	
		    	    }//Iterator
		    	   
		       }//Null
	    	
	    }//Else(new line item)
	    		         
	         
           //--------------------------Custom fields Info ---------------------------
	         if(inventoryOrderReturn.getCustomFields()!=null){
	         
	 	      FilledFormDTO filledFormDTO=inventoryOrderReturn.getCustomFields();
	 	     
	           rv.append("<DefaultFilledForm>");
	           
	             rv.append("<filledFormId>");
	             rv.append(filledFormDTO.getFilledFormId());
	             rv.append("</filledFormId>");
	             
	             rv.append("<formHolderTypeId>");
	             rv.append(filledFormDTO.getFormHolderType());
	             rv.append("</formHolderTypeId>");
	             
	             rv.append("<formId>");
	             rv.append(filledFormDTO.getFormId());
	             rv.append("</formId>");
	             
	             // Only the updated fields are sent; a null list still yields the three form ids
	             // with no field elements.
	             if(filledFormDTO.getUpdatedFieldList()!=null){
	            	
	            	 
	                 NameValueDTO nameValueDTO=null;
	            	 for(int i=0;i<filledFormDTO.getUpdatedFieldList().size();i++){
	            		 nameValueDTO=(NameValueDTO)filledFormDTO.getUpdatedFieldList().elementAt(i);
	            	
	            	
	                     // Name and value are encoded because they sit inside double-quoted
	                     // attributes, where a raw quote would end the attribute early.
	                     rv.append("<field name=\"");
	                     rv.append(xmlEncodeString(nameValueDTO.getName()));
	                     rv.append("\" value=\"");
	                     rv.append(xmlEncodeString(nameValueDTO.getValue()));
	                     rv.append("\"/>");
	                     
	            	 }//Iterator
	             }//Null
	             
	           rv.append("</DefaultFilledForm>");
	      }//Null


	    //End of request body
	   
		
	     requestContext.setUrl(getUrl("/api/device/salesReturn/editReturnItem.html"));

	    // The endpoint URL has already been set on requestContext as a side effect, so the caller
	    // must send using that same context.
	    return rv.toString();
	}
	
	
	
	protected BackendResponseEvent getResponseFromXml(long productId ,BaseDTO dto,
			GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		
		
		        // A missing or wrongly named child goes through the offline path with status 2 and
		        // code 16; whether that caches the return depends on what isNetworkError says
		        // about 16.
		        if(childElement == null)
		            return getResponseFromCacheOrReturnError(productId,dto,2, 16, "childElement is null");
		        if(!childElement.getName().equals("salesReturn"))
		            return  getResponseFromCacheOrReturnError(productId,dto,2, 16, "name is not \"wo\"");
		        	
		        // The parsed return is only wrapped in the event here; saving it to the cache is
		        // left to updateCache.
		        SalesOrderReturnDTO salesOrderDTO = XmlParsingUtil.parseSalesOrderReturn(childElement, xmlProcessor);
		       
		         // Status 1 is the value updateCache and the offline path treat as success.
		         SalesOrderReturnBackendResponseEvent rv = new SalesOrderReturnBackendResponseEvent (1);
		         rv.setType(getType());
		     
		         rv.setSalesOrderReturn(salesOrderDTO);
		        
		         return rv;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorMessage) {
		
		return new SalesOrderReturnBackendResponseEvent(status,errorCode,errorMessage,false);
	}
	
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long productId, BaseDTO dto,
			int status, int errorCode, String errorMessage) {
			
		      SalesOrderReturnDTO salesOrederReturnDTO = (SalesOrderReturnDTO)dto;
		      // The offline path needs a non-null DTO, a status other than 1 and an error code
		      // accepted by isNetworkError; anything else falls through to the plain error event
		      // at the end.
		      if(salesOrederReturnDTO!=null && status!=1 && isNetworkError(errorCode)){
		    	  salesOrederReturnDTO.setNeedToSync(true);
		    	  try{		    		 
		    		  if(salesOrederReturnDTO.getSalesOrderReturnId()<=0){
		    			  // Temporary local id until the return is synced
		    			  int phoneTmpId = salesOrederReturnDTO.getHashCodeForId();
		    			  // Puts the temporary id just below Long.MAX_VALUE by subtracting the
		    			  // absolute value of the hash, so a hash of 5 or -5 both give
		    			  // 9223372036854775802. The result stays positive, so on a later retry
		    			  // the check above is false and the same id is kept.
		    			  salesOrederReturnDTO.setSalesOrderReturnId( (phoneTmpId>0)?(9223372036854775807L-phoneTmpId):(9223372036854775807L+phoneTmpId) );
		    			  salesOrederReturnDTO.setCreatedDate(System.currentTimeMillis());
		    			  Calendar.getInstance();
		    		  }
		    		  		    			         
		    		  
		    		  mC.getMobiCacheService().saveSalesOrderReturn(salesOrederReturnDTO);
			  	     Vector itemsList=salesOrederReturnDTO.getReturnItemList();
			  	     InvoiceItemDTO invItem=null;
			  	   // Adjust local inventory for the items of this product
						   if(itemsList!=null){
							   
							   int qty=0;
							   
							 for(int i=0;i<itemsList.size();i++){
								  invItem=(InvoiceItemDTO)itemsList.elementAt(i);
								  if(invItem.getProductId()==productId){
									           
								        // qty is the part of the quantity not yet counted against
								        // local stock: quantity 3 with 1 already recorded gives 2,
								        // which is passed to updateProductQty, while equal values
								        // give 0 and no call.
								        qty=(invItem.getRemovedFromLocalInventory()!=invItem.getQuantity())?((int)invItem.getQuantity()-invItem.getRemovedFromLocalInventory()):0; 
								  
								      if(qty!=0){
								    	  
								    	   //adding qty back to inventory
											   mC.getMobiCacheService().updateProductQty(invItem.getProductId(), qty);
								    	   
								      }
								      // Recording the full quantity makes a repeat of this path
								      // compute 0 for the same item, so stock is not adjusted
								      // twice.
								      invItem.setRemovedFromLocalInventory((int)invItem.getQuantity());
								  }
							 }//end of for
							   
						  }
		    		  // The offline result is reported with status 1 together with the current
		    		  // connection status.
		    		  SalesOrderReturnBackendResponseEvent rv = new SalesOrderReturnBackendResponseEvent (1);
		    		  rv.setConnectionStatus(mC.getConnectionStatus());
		    		  rv.setSalesOrderReturn(salesOrederReturnDTO);
			          // With both flags set, updateCache returns early for this event, since the
			          // return was already saved above.
			          rv.setFromCache(true);
			          rv.setFromSync(true);
			          
			          return rv;
		    	  }catch(Exception e){      }
		      }//end of if
		      //Not a network error, or caching failed
		      return (SalesOrderReturnBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage);
	}
	
	
protected void updateCache(long productId, BaseDTO dto,BackendResponseEvent responseEvent) {
	
		 if(responseEvent!=null){		    
		    	  // Saves only a success from the server: a null event, a status other than 1, or
		    	  // either the fromCache or fromSync flag skips it.
		    	  if(responseEvent.getStatus()!=1 || responseEvent.isFromCache() || responseEvent.isFromSync())return;
		     }
		     else{
		    	 return;
		     }
		    
		 
		      SalesOrderReturnDTO salesOrederDTO = ((SalesOrderReturnBackendResponseEvent)responseEvent).getSalesOrderReturn();
		      try{
		          // An exception from the save is caught and ignored, so the response event
		          // already returned to the caller is unaffected.
		          mC.getMobiCacheService().saveSalesOrderReturn(salesOrederDTO);
		      }catch(Exception e){      }
	}

      // **************** Constants *******************

    public String  getChildElementName()                 { return "salesReturn"; }
    protected String getRequestElementName()             { return "updateReturnItem"; }
    /**
     * Type stamped on events built from a server reply in getResponseFromXml.
     */
    protected int  getType()                             { return 2051; }

}
