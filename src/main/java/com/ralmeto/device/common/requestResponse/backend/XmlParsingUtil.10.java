package com.ralmeto.device.common.requestResponse.backend;
import com.ralmeto.device.common.dto.AddressDTO;
import com.ralmeto.device.common.dto.ContactDTO;
import com.ralmeto.device.common.dto.IdNameDTO;
import com.ralmeto.device.common.dto.NotesDTO;
import com.ralmeto.device.common.dto.PlanogramCellDTO;
import com.ralmeto.device.common.dto.PlanogramDTO;
import com.ralmeto.device.common.dto.ProjectCrewDTO;
import com.ralmeto.device.common.dto.ProjectDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Static helpers that turn kXML kdom elements from backend responses into DTOs. Each loop walks
 * children by index and keeps only element nodes, so text and whitespace between tags never reach
 * a name check.
 */
public class XmlParsingUtil {
	//Parse XML related to Project
	public static ProjectDTO parseProjectXml(GlobalXmlBackendResponseProcessor x, Element item){
		Vector crewAssetList = new Vector();
		if(item == null){
			return null;
		}
		else if(!item.getName().equals("project")){
			return null;
		}
		ProjectDTO projectDTO = new ProjectDTO();
		long id = x.getAttributeLongValue(item, "id", 0);
		projectDTO.setProjectId(id);
		String name = x.getAttributeValue(item, "name");
		projectDTO.setName(name);
		int categoryId = x.getAttributeIntValue(item, "categoryId", 0);
		projectDTO.setCategoryId(categoryId);
		int customStatusId = x.getAttributeIntValue(item, "customStatusId", 0);
		projectDTO.setCustomStatusId(customStatusId);
		String categoryName = x.getAttributeValue(item, "categoryName");
		projectDTO.setCategoryName(categoryName);
		String customStatus = x.getAttributeValue(item, "customStatus");
		long customerId = x.getAttributeLongValue(item, "customerId",0);
		String customerName = x.getAttributeValue(item, "customerName");
		projectDTO.setCustomStatus(customStatus);
		projectDTO.setCustomerId(customerId);
		projectDTO.setCustomerName(customerName);
		long projectLeaderId = x.getAttributeLongValue(item, "projectLeaderId", 0);
		String projectLeaderName = x.getAttributeValue(item, "projectLeaderName");
		projectDTO.setProjectLeaderId(projectLeaderId);
		projectDTO.setProjectLeaderName(projectLeaderName);
		
		long projectCrewId = x.getAttributeLongValue(item, "projectCrewId", 0);
		String projectCrewName = x.getAttributeValue(item, "projectCrewName");
		projectDTO.setProjectCrewId(projectCrewId);
		projectDTO.setProjectCrewName(projectCrewName);
		
		long projectCrewLeaderId = x.getAttributeLongValue(item, "projectCrewLeaderId", 0);
		String projectCrewLeaderName = x.getAttributeValue(item, "projectCrewLeaderName");
		projectDTO.setProjectCrewLeaderId(projectCrewLeaderId);
		projectDTO.setProjectCrewLeaderName(projectCrewLeaderName);
		
		
		// Only wrapper elements that are present reach a setter; if, say, noteList is absent,
		// setNoteList is never called here, while an empty noteList still sets an empty Vector.
		// Children with unrecognised names are ignored, and repeated wrappers are each processed
		// in document order.
		int childCount = item.getChildCount();
		for(int i=0; i<childCount; i++){
			// child starts as null on every pass, so non-element nodes fall through to the
			// continue below instead of reusing the previous element.
			Element child = null;
			// node type 4 is an element
			if(item.getType(i)==4){
				child = (Element)item.getChild(i);
			}
			if(child == null){
				continue;
			}
			// Each loc child builds a fresh AddressDTO and hands it to setAddress, so with several
			// loc children the setter is called once per element in order.
			if(child.getName().equals("loc")){
				AddressDTO address = new AddressDTO();
				address.setAddress1(x.getAttributeValue(child, "add1"));
				address.setAddress2(x.getAttributeValue(child, "add2"));
				address.setCity(x.getAttributeValue(child, "city"));
				address.setState(x.getAttributeValue(child, "st"));
				address.setCountryName(x.getAttributeValue(child, "cn"));
				address.setCountryId(x.getAttributeLongValue(child, "cid", 0));
				address.setZipCode(x.getAttributeValue(child, "zip"));
				address.setName(x.getAttributeValue(child, "nm"));
				address.setLatitude(x.getAttributeDoubleValue(child, "lt", 0));
				address.setLongitude(x.getAttributeDoubleValue(child, "ln", 0));
				address.setAddressId(x.getAttributeIntValue(child, "id",0));
				projectDTO.setAddress(address);
			}
			else if(child.getName().equals("ct")){
				ContactDTO contact = new ContactDTO();
				contact.setFirstName(x.getAttributeValue(child, "fn"));
				contact.setLastName(x.getAttributeValue(child, "ln"));
				contact.setEmail(x.getAttributeValue(child, "email"));
				contact.setPhoneNumber(x.getAttributeValue(child, "ph"));
				contact.setPhoneExt(x.getAttributeValue(child, "phExt"));
				contact.setAltPhoneExt(x.getAttributeValue(child, "altPhExt"));
				contact.setAltPhoneNumber(x.getAttributeValue(child, "altPh"));
				contact.setContactId(x.getAttributeIntValue(child, "id", 0));
				projectDTO.setContact(contact);
			}
			else if(child.getName().equals("filledFormList")){
				Vector filledFormList = new Vector();
				int count = child.getChildCount();
				for(int j=0; j<count; j++){
					Element filledFormItem = null;
					if(child.getType(j)==4){
						filledFormItem = (Element)child.getChild(j);
					}
					if(filledFormItem == null){
						continue;
					}
					if(!filledFormItem.getName().equals("filledForm")){
						continue;
					}
					filledFormList.addElement(XmlParsingUtil.parseFilledFormXml(filledFormItem, x));
				}
			}
			else if(child.getName().equals("filledFormIdList")){
				int count = child.getChildCount();
				for(int j=0; j<count; j++){
					Element filledFormItem = null;
					if(child.getType(j)==4){
						filledFormItem = (Element)child.getChild(j);
					}
					if(filledFormItem == null){
						continue;
					}
					if(!filledFormItem.getName().equals("filledFormId")){
						continue;
					}
					x.getAttributeLongValue(filledFormItem, "id", 0);
					x.getAttributeLongValue(filledFormItem, "formId", 0);
				}
			}
			else if(child.getName().equals("defaultFilledFormList")){
				Vector filledFormList = new Vector();
				int count = child.getChildCount();
				for(int j=0; j<count; j++){
					Element filledFormItem = null;
					if(child.getType(j)==4){
						filledFormItem = (Element)child.getChild(j);
					}
					if(filledFormItem == null){
						continue;
					}
					if(!filledFormItem.getName().equals("filledForm")){
						continue;
					}
					filledFormList.addElement(XmlParsingUtil.parseFilledFormXml(filledFormItem, x));
				}
				projectDTO.setDefaultFilledFormList(filledFormList);
			}
			else if(child.getName().equals("entityActionList")){
				Vector entityActionList = new Vector();
				int count = child.getChildCount();
				for(int j=0; j<count; j++){
					Element filledFormItem = null;
					if(child.getType(j)==4){
						filledFormItem = (Element)child.getChild(j);
					}
					if(filledFormItem == null){
						continue;
					}
					if(!filledFormItem.getName().equals("entityAction")){
						continue;
					}
					entityActionList.addElement(XmlParsingUtil.parseEntityAction(filledFormItem, x));
				}
				projectDTO.setEntityActionList(entityActionList);
			}
			else if(child.getName().equals("noteList")){
				Vector notes = new Vector();
				int count = child.getChildCount();
				for(int j=0; j<count; j++){
					Element noteItem = null;
					if(child.getType(j)==4){
						noteItem = (Element)child.getChild(j);
					}
					if(noteItem == null){
						continue;
					}
					if(!noteItem.getName().equals("note")){
						continue;
					}
					
					NotesDTO noteObject = new NotesDTO();
					// The date attribute is read as epoch milliseconds for java.util.Date, so
					// "1000" means one second after the epoch; System.currentTimeMillis() is
					// passed as the fallback argument to getAttributeLongValue.
					noteObject.setCreatedDate(new Date(x.getAttributeLongValue(noteItem, "date", System.currentTimeMillis())));
					// The match is case-insensitive, so "Y" and "y" both give true and every other
					// value gives false. The same rule applies to intNote and visibleByContractor.
					noteObject.setCustomerNote(x.getAttributeValue(noteItem, "custNote").equalsIgnoreCase("Y"));
					noteObject.setDescription(x.getAttributeValue(noteItem, "desc"));
					noteObject.setInternalNote(x.getAttributeValue(noteItem, "intNote").equalsIgnoreCase("Y"));
					noteObject.setVisibleByContractor(x.getAttributeValue(noteItem, "visibleByContractor").equalsIgnoreCase("Y"));
					noteObject.setNotesId(x.getAttributeLongValue(noteItem, "id", 0));
					noteObject.setUserName(x.getAttributeValue(noteItem, "uname"));
					 
					notes.addElement(noteObject);
				}
				
				projectDTO.setNoteList(notes);
			}
			else if(child.getName().equals("projectCrewList")){
				Vector projectCrewList = new Vector();
				int count = child.getChildCount();
				for(int j=0; j<count; j++){
					Element workOrderItem = null;
					if(child.getType(j)==4){
						workOrderItem = (Element)child.getChild(j);
					}
					if(workOrderItem == null){
						continue;
					}
					if(!workOrderItem.getName().equals("projectCrew")){
						continue;
					}
					
					ProjectCrewDTO projectCrewObject = new ProjectCrewDTO();
					projectCrewObject.setProjectCrewId(x.getAttributeLongValue(workOrderItem, "id", 0));
					projectCrewObject.setCrewLeaderId(x.getAttributeLongValue(workOrderItem, "crewLeaderId", 0));
					projectCrewObject.setCrewLeaderName(x.getAttributeValue(workOrderItem, "crewLeaderName"));
					projectCrewObject.setName(x.getAttributeValue(workOrderItem, "name"));
					projectCrewObject.setProjectCrewId(x.getAttributeLongValue(workOrderItem, "id", 0));
					projectCrewObject.setWorkOrderTypeId(x.getAttributeLongValue(workOrderItem, "workOrderTypeId", 0));
					
					// This crew/asset handling mirrors parseCrew, including the jobRoleId-to-color
					// mapping, so keep the two in step when either changes.
					int crewCount = workOrderItem.getChildCount();
					Vector<IdNameDTO> crewList = new Vector<IdNameDTO>();
					Vector<IdNameDTO> assetList = new Vector<IdNameDTO>();

					
					// A projectCrew element can mix crew and asset children. They are split into
					// two lists by element name, keep document order within each list, and any
					// other child name is skipped.
					for(int k = 0; k < crewCount; k++){
						Element item1 = null;
						if(workOrderItem.getType(k)==4){
							item1 = (Element)workOrderItem.getChild(k);
						}
						if(item1 == null){
							continue;
						}
						if(item1.getName().equals("crew")){
							IdNameDTO crew = new IdNameDTO();
							crew.setId(x.getAttributeLongValue(item1, "id", 0));
							crew.setName(x.getAttributeValue(item1, "name"));
							// The jobRoleId attribute is what is stored through setColor. Other
							// code reading this field gets the role id string, not a colour value.
							crew.setColor(x.getAttributeValue(item1, "jobRoleId"));
							crewList.add(crew);
						}
						else if(item1.getName().equals("asset")){
							IdNameDTO asset = new IdNameDTO();
							asset.setId(x.getAttributeLongValue(item1, "id", 0));
							asset.setName(x.getAttributeValue(item1, "name"));
							assetList.add(asset);
						}
						
					}
					
					projectCrewObject.setCrewUserList(crewList);
					projectCrewObject.setCrewAssetList(assetList);
					
					
					projectCrewList.add(projectCrewObject);
				}
				
				projectDTO.setCrewList(projectCrewList);
			}
			
			else if(child.getName().equals("unassignedUserList")){
				Vector unassignedUserList = new Vector();
				int count = child.getChildCount();
				for(int j=0; j<count; j++){
					Element workOrderItem = null;
					if(child.getType(j)==4){
						workOrderItem = (Element)child.getChild(j);
					}
					if(workOrderItem == null){
						continue;
					}
					if(!workOrderItem.getName().equals("user")){
						continue;
					}
					
					IdNameDTO projectCrewObject = new IdNameDTO();
					projectCrewObject.setId(x.getAttributeLongValue(workOrderItem, "id", 0));
					projectCrewObject.setName(x.getAttributeValue(workOrderItem, "name"));
					projectCrewObject.setColor(x.getAttributeValue(workOrderItem, "jobRoleId"));
					
					unassignedUserList.add(projectCrewObject);
				}
				
				projectDTO.setUnassignedUserList(unassignedUserList);
			}
			else if(child.getName().equals("serviceManagerList")){
				Vector unassignedUserList = new Vector();
				int count = child.getChildCount();
				for(int j=0; j<count; j++){
					Element workOrderItem = null;
					if(child.getType(j)==4){
						workOrderItem = (Element)child.getChild(j);
					}
					if(workOrderItem == null){
						continue;
					}
					if(!workOrderItem.getName().equals("serviceManager")){
						continue;
					}
					
					IdNameDTO projectCrewObject = new IdNameDTO();
					// Service managers are read from userId and userName, not the id and name
					// attributes used by the other user and asset lists.
					projectCrewObject.setId(x.getAttributeLongValue(workOrderItem, "userId", 0));
					projectCrewObject.setName(x.getAttributeValue(workOrderItem, "userName"));
					
					unassignedUserList.add(projectCrewObject);
				}
				
				projectDTO.setServiceManagerList(unassignedUserList);
			}
			else if(child.getName().equals("unassignedAssetList")){
				Vector unassignedAssetsList = new Vector();
				int count = child.getChildCount();
				for(int j=0; j<count; j++){
					Element workOrderItem = null;
					if(child.getType(j)==4){
						workOrderItem = (Element)child.getChild(j);
					}
					if(workOrderItem == null){
						continue;
					}
					if(!workOrderItem.getName().equals("asset")){
						continue;
					}
					
					IdNameDTO projectCrewObject = new IdNameDTO();
					projectCrewObject.setId(x.getAttributeLongValue(workOrderItem, "id", 0));
					projectCrewObject.setName(x.getAttributeValue(workOrderItem, "name"));
					
					unassignedAssetsList.add(projectCrewObject);
				}
				
				projectDTO.setUnassignedAssetList(unassignedAssetsList);
			}
			
		}
		return projectDTO;
		
	}
	/**
	 * Unlike the other parsers, this method does not check crew for null or for its element name,
	 * so the caller must pass a non-null crew element. Both returned lists are always non-null,
	 * and they are empty when the element has no crew or asset children.
	 */
	public static ProjectCrewDTO parseCrew(Element crew, GlobalXmlBackendResponseProcessor x) {
		ProjectCrewDTO projectCrewDto = new ProjectCrewDTO();
		projectCrewDto.setProjectCrewId(x.getAttributeLongValue(crew, "id", 0));
		projectCrewDto.setCrewLeaderId(x.getAttributeLongValue(crew, "crewLeaderId", 0));
		projectCrewDto.setCrewLeaderName(x.getAttributeValue(crew, "crewLeaderName"));
		projectCrewDto.setName(x.getAttributeValue(crew, "name"));
		projectCrewDto.setProjectCrewId(x.getAttributeLongValue(crew, "id", 0));
		projectCrewDto.setWorkOrderTypeId(x.getAttributeLongValue(crew, "workOrderTypeId", 0));
		
		int crewCount = crew.getChildCount();
		Vector<IdNameDTO> crewList = new Vector<IdNameDTO>();
		Vector<IdNameDTO> assetList = new Vector<IdNameDTO>();

		
		for(int k = 0; k < crewCount; k++){
			Element item1 = null;
			if(crew.getType(k)==4){
				item1 = (Element)crew.getChild(k);
			}
			if(item1 == null){
				continue;
			}
			if(item1.getName().equals("crew")){
				IdNameDTO crewObj = new IdNameDTO();
				crewObj.setId(x.getAttributeLongValue(item1, "id", 0));
				crewObj.setName(x.getAttributeValue(item1, "name"));
				
				crewObj.setColor(x.getAttributeValue(item1, "jobRoleId"));
				crewList.add(crewObj);
			}
			else if(item1.getName().equals("asset")){
				IdNameDTO asset = new IdNameDTO();
				asset.setId(x.getAttributeLongValue(item1, "id", 0));
				asset.setName(x.getAttributeValue(item1, "name"));
				assetList.add(asset);
			}
			
		}
		
		projectCrewDto.setCrewUserList(crewList);
		projectCrewDto.setCrewAssetList(assetList);
		return projectCrewDto;
	}
	
	//This function Parses Planogram from Backend's XML.
	public static PlanogramDTO parsePlanogramXml(Element planogram, GlobalXmlBackendResponseProcessor x){
		PlanogramDTO planogramObject = null;
		if(planogram == null){
			return planogramObject;
		}
		else if(!planogram.getName().equals("planogram")){
			return planogramObject;
		}
		planogramObject = new PlanogramDTO();
		long planogramId = x.getAttributeLongValue(planogram, "id", 0);
		long storeId = x.getAttributeLongValue(planogram, "storeId", 0);
		String name = x.getAttributeValue(planogram, "name");
		String desc = x.getAttributeValue(planogram, "desc");
		int nCol = x.getAttributeIntValue(planogram, "nCol", 0);
		int nRow = x.getAttributeIntValue(planogram, "nRow", 0);
		int maxPoints = x.getAttributeIntValue(planogram, "maxPoints", 0);
		long userId = x.getAttributeLongValue(planogram, "userId", 0);
		long createdDate = x.getAttributeLongValue(planogram, "createdDate", 0);
		
		planogramObject.setName(name);
		planogramObject.setDescription(desc);
		planogramObject.setPlanogramId(planogramId);
		planogramObject.setnColumns(nCol);
		planogramObject.setnRows(nRow);
		planogramObject.setMaxPoints(maxPoints);
		// createdDate is kept as a raw long here, unlike notes, which wrap theirs in a Date.
		planogramObject.setCreatedDate(createdDate);
		planogramObject.setCreatedBy(userId);
		
		planogramObject.setStoreId(storeId);
		
		
		
		List<PlanogramCellDTO> planogramCellList = new ArrayList<PlanogramCellDTO>();
		List<IdNameDTO> productCategoryList = new ArrayList<IdNameDTO>();
		
		int count = planogram.getChildCount();
		for(int i = 0; i < count; i++){
			Element item = null;
			if(planogram.getType(i)==4){
				item = (Element)planogram.getChild(i);
			}
			if(item == null){
				continue;
			}
			
			if(item.getName().equals("planogramCell")){
				
				long planogramCellId = x.getAttributeLongValue(item, "id", 0);
				int cellTypeId = x.getAttributeIntValue(item, "cellTypeId", 0);
				int columnId = x.getAttributeIntValue(item, "columnId", 0);
				int rowId = x.getAttributeIntValue(item, "rowId", 0);
				int colSpan = x.getAttributeIntValue(item, "colSpan", 0);
				int rowSpan = x.getAttributeIntValue(item, "rowSpan", 0);
				int productTypeId = x.getAttributeIntValue(item, "productTypeId", 0);
				int points = x.getAttributeIntValue(item, "points", 0);
				int qty = x.getAttributeIntValue(item, "qty", 0);
				long productId = x.getAttributeLongValue(item, "productId", 0);
				long productImage = x.getAttributeLongValue(item, "productImage", 0);
				String productName = x.getAttributeValue(item, "productName");
				// competitor is the only boolean attribute read through getAttributeBooleanValue.
				// Note flags elsewhere compare against "Y" instead, so the two styles must not be
				// swapped between element types.
				boolean competitor = x.getAttributeBooleanValue(item, "competitor", false);
				
				PlanogramCellDTO planogramCellObj = new PlanogramCellDTO();
				planogramCellObj.setPlanogramCellTypeId(cellTypeId);
				// Cells take the parent planogram's id rather than an attribute of their own, so
				// every cell in the result points back to this planogram.
				planogramCellObj.setPlanogramId(planogramId);
				planogramCellObj.setPlanogramCellId(planogramCellId);
				planogramCellObj.setRowId(rowId);
				planogramCellObj.setColumnId(columnId);
				planogramCellObj.setColSpan(colSpan);
				planogramCellObj.setRowSpan(rowSpan);
				planogramCellObj.setPlanogramProductTypeId(productTypeId);
				planogramCellObj.setPoints(points);
				planogramCellObj.setQty(qty);
				planogramCellObj.setProductId(productId);
				planogramCellObj.setProductImageId(productImage);
				planogramCellObj.setProductName(productName);
				planogramCellObj.setCompetitorProduct(competitor);
				
				
				planogramCellList.add(planogramCellObj);
				
			}
			else if(item.getName().equals("productCategory")){
				long id = x.getAttributeLongValue(item, "id", 0);
				String categoryName = x.getAttributeValue(item, "name");
				// Categories use the two-argument IdNameDTO constructor and carry only id and
				// name, with no color value.
				IdNameDTO obj = new IdNameDTO(id, categoryName);
				productCategoryList.add(obj);
			}
			
		}
		
		
		planogramObject.setPlanogramCellList(planogramCellList);
		planogramObject.setProductCategoryList(productCategoryList);
		
		return planogramObject;
		
	}
}
