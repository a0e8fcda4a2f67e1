/*
 * Builds the request for adding a job-costing expense, including its entity associations and
 * custom form fields, and parses the server's expense element into a response event. On a network
 * error it keeps a need-to-sync copy of the expense in the cache. After a live success,
 * updateCache swaps the cached entry for the server's version. An expense without an id gets one
 * derived from getHashCodeForId, by the same formula in buildSubRequest and in the offline path,
 * and the value is written back onto the DTO.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntityExpenseDTO;
import com.ralmeto.device.common.dto.ExpenseDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.NameValueDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.JobCostingBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.List;

import org.kxml.kdom.Element;

/**
 * Handles Job costing add backend API method
 *
 */
public class AddJobCostingRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String LOG_TAG = AddJobCostingRequestResponseHandler.class.getName();
	
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer requestBuffer = new StringBuffer();
		ExpenseDTO expenseDTO = (ExpenseDTO) dto;
		
		// Hash 5 gives Long.MAX_VALUE - 5, and hash -5 gives Long.MAX_VALUE + (-5), the same
		// value. Either way the id is Long.MAX_VALUE minus the hash's magnitude, so it stays
		// positive and within 2^31 of Long.MAX_VALUE; hash 0 gives Long.MAX_VALUE. Because the id
		// is stored on the DTO, later paths see a positive id and keep it.
		if (expenseDTO.getExpenseId() <= 0) {			
			int expenseHashCodeId = expenseDTO.getHashCodeForId();
			long newExpenseId = (expenseHashCodeId > 0) ? (Long.MAX_VALUE - expenseHashCodeId) : (Long.MAX_VALUE + expenseHashCodeId);
			expenseDTO.setExpenseId(newExpenseId);
			requestBuffer.append("<expenseId>");
			requestBuffer.append(newExpenseId);
			requestBuffer.append("</expenseId>");
		} else {
			requestBuffer.append("<expenseId>");
			requestBuffer.append(expenseDTO.getExpenseId());
			requestBuffer.append("</expenseId>");
		}
		
		requestBuffer.append("<categoryId>");
		requestBuffer.append(expenseDTO.getCategoryId());
		requestBuffer.append("</categoryId>");
		requestBuffer.append("<statusId>");
		requestBuffer.append(expenseDTO.getStatusId());
		requestBuffer.append("</statusId>");
		requestBuffer.append("<expenseDate>");
		requestBuffer.append(expenseDTO.getExpenseDate());
		requestBuffer.append("</expenseDate>");
		requestBuffer.append("<paymentTypeId>");
		requestBuffer.append(expenseDTO.getPaymentTypeId());
		requestBuffer.append("</paymentTypeId>");
		requestBuffer.append("<amount>");
		requestBuffer.append(expenseDTO.getAmount());
		requestBuffer.append("</amount>");
		requestBuffer.append("<description>");
		requestBuffer.append(xmlEncodeString(expenseDTO.getDescription()));
		requestBuffer.append("</description>");
		requestBuffer.append("<expenseUserId>");
		requestBuffer.append(expenseDTO.getExpenseUserId());
		requestBuffer.append("</expenseUserId>");
		// Each association is a self-closing element with all its values as attributes; a null or
		// empty list writes no association elements.
		List<EntityExpenseDTO> assocaitionList = expenseDTO.getAssociationList();
		int i =0;
		
		if(assocaitionList != null && assocaitionList.size()>0){
			for(i=0;i<assocaitionList.size();i++){
				EntityExpenseDTO tempEntityExpenseDTO = assocaitionList.get(i);
				
				requestBuffer.append("<association entityId=\"");
				requestBuffer.append(tempEntityExpenseDTO.getEntityId());
				requestBuffer.append("\" ");
				requestBuffer.append(" entityTypeId=\"");
				requestBuffer.append(tempEntityExpenseDTO.getEntityTypeId());
				requestBuffer.append("\" ");
				requestBuffer.append(" entityRefId=\"");
				requestBuffer.append(tempEntityExpenseDTO.getEntityRefId());
				requestBuffer.append("\" ");
				requestBuffer.append(" associtaitonId=\"");
				requestBuffer.append(tempEntityExpenseDTO.getEntityExpenseId());
				requestBuffer.append("\" ");
				requestBuffer.append("/>");
			}
		}

		// The DefaultFilledForm block is sent only when custom fields exist, and it carries only
		// the updated fields, with names and values encoded.
		if (expenseDTO.getCustomFields() != null) {
			FilledFormDTO filledFormDTO = expenseDTO.getCustomFields();
			requestBuffer.append("<DefaultFilledForm>");
			requestBuffer.append("<filledFormId>");
			requestBuffer.append(filledFormDTO.getFilledFormId());
			requestBuffer.append("</filledFormId>");
			requestBuffer.append("<formHolderTypeId>");
			requestBuffer.append(filledFormDTO.getFormHolderType());
			requestBuffer.append("</formHolderTypeId>");
			requestBuffer.append("<formId>");
			requestBuffer.append(filledFormDTO.getFormId());			
			requestBuffer.append("</formId>");			
			
			if (filledFormDTO.getUpdatedFieldList() != null) {
				for (i = 0; i < filledFormDTO.getUpdatedFieldList().size(); i++) {
					NameValueDTO nameValueDTO = (NameValueDTO) filledFormDTO.getUpdatedFieldList().elementAt(i);
					requestBuffer.append("<field name=\"");
					requestBuffer.append(xmlEncodeString(nameValueDTO.getName()));
					requestBuffer.append("\" value=\"");
					requestBuffer.append(xmlEncodeString(nameValueDTO.getValue()));
					requestBuffer.append("\"/>");
				}
			}
			requestBuffer.append("</DefaultFilledForm>");
			
		}
		
		
		// The URL is set on the request context as a side effect; the returned string holds only
		// the body.
		requestContext.setUrl(getUrl("/api/device/expense/add.html"));
		
		return requestBuffer.toString();

	}
	
	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, 
			GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		// A missing or misnamed element goes through the offline path with status 2 and error code
		// 16. The parsed event has its type set from getType.
		if (childElement == null) 
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null");

		String name = childElement.getName();
		if (!name.equals("expense")) 
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "name is not \"expense\"");

		ExpenseDTO expenseDTO = XmlParsingUtil.parseExpense(xmlProcessor, childElement);
		JobCostingBackendResponseEvent responseEvent = new JobCostingBackendResponseEvent(1);
		responseEvent.setType(getType());
		responseEvent.setJobCosting(expenseDTO);

		return responseEvent;
	}
	
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		 return new JobCostingBackendResponseEvent(status, errorCode, errorMessage, false);
	}


	/**
	 * On a network error the expense gets an id if it lacks one, is flagged as needing sync and is
	 * stored in the cache. A status 1 event marked from cache and from sync is then returned. If
	 * storing throws, the event is dropped and the error event from getResponseEvent is returned
	 * instead.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
		JobCostingBackendResponseEvent backendResponseEvent  = null;
		if (status != 1 && isNetworkError(errorCode)) {			
			
			ExpenseDTO expenseDTO = (ExpenseDTO) dto;
			if(expenseDTO.getExpenseId() <= 0){			
				int expenseHashCodeId = expenseDTO.getHashCodeForId();
				long newExpenseId = (expenseHashCodeId > 0) ? (Long.MAX_VALUE - expenseHashCodeId) : (Long.MAX_VALUE + expenseHashCodeId);
				expenseDTO.setExpenseId(newExpenseId);				
			}
			
			expenseDTO.setNeedToSync(true);
			
			try{
				mC.getMobiCacheService().setJobCosting(expenseDTO);
				
				backendResponseEvent = new JobCostingBackendResponseEvent(1);
				
				try{
					backendResponseEvent.setJobCosting(expenseDTO);
					backendResponseEvent.setFromCache(true);
					backendResponseEvent.setFromSync(true);
				}catch(Exception e1){
					// the cached event is still returned
				}
			}catch (Exception e) {
				backendResponseEvent  = null;
			}
		}
		if(backendResponseEvent  == null){
			backendResponseEvent = (JobCostingBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
		}
		return backendResponseEvent;
	}
	
	/**
	 * Only a live success touches the cache: the entry for the requested expense is removed and
	 * the parsed one from the response is stored, so the server's version replaces the requested
	 * copy. Events built by the offline path are skipped because they are flagged from cache. If
	 * the second call throws, the expense can be left removed and not re-added.
	 */
	@Override
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {

		if (responseEvent != null && responseEvent.getStatus() == 1) {
			if (!responseEvent.isFromCache()
				){

				JobCostingBackendResponseEvent jobCostingBackendResponseEvent = (JobCostingBackendResponseEvent) responseEvent;

				ExpenseDTO jobCostingDTO = jobCostingBackendResponseEvent.getJobCosting();
				ExpenseDTO requestedExpenseDTO = (ExpenseDTO) dto;

				try {					
					mC.getMobiCacheService().removeJobCosting(requestedExpenseDTO);
					mC.getMobiCacheService().setJobCosting(jobCostingDTO);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
		}
	}

	@Override
	protected int getType() {
		return 1660;
	}

	@Override
	public String getChildElementName() {
		return "expense";		
	}
	
	@Override
	protected String getRequestElementName() {
		return "expense";
	}

}
