package com.ralmeto.device.common.requestResponse.backend;

import android.util.Log;
import com.ralmeto.device.common.dto.AddressDTO;
import com.ralmeto.device.common.dto.EntityActionDTO;
import com.ralmeto.device.common.dto.EntityMaintenanceDTO;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.dto.ProductInventoryDTO;
import com.ralmeto.device.common.dto.ProductInventorySummaryDTO;
import com.ralmeto.device.common.dto.RawLocationDTO;
import com.ralmeto.device.common.dto.SalesAchievementDTO;
import com.ralmeto.device.common.dto.SalesRankDTO;
import com.ralmeto.device.common.dto.TimesheetDTO;
import com.ralmeto.device.common.dto.UserDTO;
import com.ralmeto.device.common.dto.WorkOrderAcceptRequestDTO;
import com.ralmeto.device.common.dto.WorkOrderAssignDTO;
import com.ralmeto.device.common.dto.WorkOrderPropertyDTO;
import com.ralmeto.device.common.dto.WorkOrderScheduleDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Static helpers that turn kXML kdom elements into DTOs. Every attribute read goes through the
 * processor, which returns the supplied default when it is absent. Only direct children with a
 * known tag name are read; other tags and non-element nodes are skipped.
 */
public class XmlParsingUtil {

    /**
     * Builds a UserDTO from the element's attributes, then reads its filledForm,
     * maintenanceServiceList and loc children. Absent numeric ids come back as 0, so 0 means "not
     * set" for the project, crew, leader and user type fields.
     */
    public static UserDTO parseUser(GlobalXmlBackendResponseProcessor gx, Element userElement) {
        long id = gx.getAttributeLongValue(userElement, "id", 0);
        String name = gx.getAttributeValue(userElement, "name");
        // A user is assignable unless the element says otherwise, while contractor below defaults
        // to false.
        boolean assign = gx.getAttributeBooleanValue(userElement, "assign", true);
        UserDTO dto = new UserDTO(id, name);
        dto.setAssignable(assign);
        dto.setFirstName(gx.getAttributeValue(userElement, "firstName"));
        dto.setLastName(gx.getAttributeValue(userElement, "lastName"));
        dto.setComments(gx.getAttributeValue(userElement, "comments"));
        dto.setPhoneNumber(gx.getAttributeValue(userElement, "phone"));
        dto.setEmail(gx.getAttributeValue(userElement, "email"));
        dto.setExternalId(gx.getAttributeValue(userElement, "externalId"));
        dto.setContractor(gx.getAttributeBooleanValue(userElement, "contractor", false));
        dto.setUserProfileImageId(gx.getAttributeLongValue(userElement, "profileImageId", 0));
        dto.setReportsTo(gx.getAttributeLongValue(userElement, "reportsTo", 0));
        dto.setReportsToName(gx.getAttributeValue(userElement, "reportsToName"));
        dto.setJobTitle(gx.getAttributeValue(userElement, "jobTitle"));
        long projectId = gx.getAttributeLongValue(userElement, "projectId", 0);
        long userTypeId = gx.getAttributeLongValue(userElement, "userTypeId", 0);
        long projectLeaderId = gx.getAttributeLongValue(userElement, "projectLeaderId", 0);
        long projectCrewLeaderId = gx.getAttributeLongValue(userElement, "projectCrewLeaderId", 0);
        long projectCrewId = gx.getAttributeLongValue(userElement, "projectCrewId", 0);
        String projectName = gx.getAttributeValue(userElement, "projectName");
        String userTypeName = gx.getAttributeValue(userElement, "userTypeName");
        String projectLeaderName = gx.getAttributeValue(userElement, "projectLeaderName");
        String projectCrewName = gx.getAttributeValue(userElement, "projectCrewName");
        String projectCrewLeaderName = gx.getAttributeValue(userElement, "projectCrewLeaderName");
        dto.setProjectId(projectId);
        dto.setProjectName(projectName);
        dto.setProjectCrewLeaderName(projectCrewLeaderName);
        dto.setProjectCrewLeaderId(projectCrewLeaderId);
        dto.setProjectCrewName(projectCrewName);
        dto.setProjectCrewId(projectCrewId);
        dto.setProjectLeaderId(projectLeaderId);
        dto.setProjectLeaderName(projectLeaderName);
        dto.setUserTypeId(userTypeId);
        dto.setUserTypeName(userTypeName);
        int count = userElement.getChildCount();
        String tag;
        for (int i = 0; i < count; i++) {
            // node type 4 is an element node
            if (userElement.getType(i) == 4) {
                Element userChild = (Element) userElement.getChild(i);
                if (userChild != null) {
                    tag = userChild.getName();
                    // Each filledForm child replaces the list with a new one-element Vector, so if
                    // several are present only the last one is kept.
                    if (tag.equals("filledForm")) {
                        Vector filledFormList = new Vector();
                        filledFormList.addElement(parseFilledFormXml(userChild, gx));
                        dto.setDefaultFilledFormList(filledFormList);
                    } else if (tag.equals("maintenanceServiceList")) {
                        // This list is only set when a maintenanceServiceList child is present. A
                        // user without one keeps whatever list the DTO starts with, not an empty
                        // list.
                        Vector maintenanceServiceDTOList = new Vector();
                        int childCount = userChild.getChildCount();
                        for (int j = 0; j < childCount; j++) {
                            if (userChild.getType(j) == 4) {
                                Element maintenanceEntityElement = (Element) userChild.getChild(j);
                                if (maintenanceEntityElement == null) continue;
                                if (maintenanceEntityElement.getName().equals("maintenanceService")) {
                                    EntityMaintenanceDTO emDTO = new EntityMaintenanceDTO();
                                    // A missing mDate is taken as the moment of parsing, so the
                                    // service counts as just maintained rather than maintained at
                                    // time 0.
                                    emDTO.setLastMaintenanceDate(gx.getAttributeLongValue(maintenanceEntityElement, "mDate", System.currentTimeMillis()));
                                    emDTO.setEntityId(gx.getAttributeLongValue(maintenanceEntityElement, "entityId", 0));
                                    // Services listed under a user always belong to the USER
                                    // entity type and carry no reference id.
                                    emDTO.setEntityTypeId(RalmeToEntityType.USER.getId());
                                    emDTO.setEntityReferenceId(0);
                                    emDTO.setEntityMaintenanceServiceId(gx.getAttributeLongValue(maintenanceEntityElement, "id", 0));
                                    emDTO.setFrequencyTypeId(gx.getAttributeIntValue(maintenanceEntityElement, "frequencyId", 0));
                                    emDTO.setMaintenanceServiceTypeId(gx.getAttributeLongValue(maintenanceEntityElement, "typeId", 0));
                                    emDTO.setIntervalDays(gx.getAttributeIntValue(maintenanceEntityElement, "iDays", 0));
                                    emDTO.setWarningDayCount(gx.getAttributeIntValue(maintenanceEntityElement, "wDays", 0));
                                    emDTO.setTardyDayCount(gx.getAttributeIntValue(maintenanceEntityElement, "tDays", 0));
                                    maintenanceServiceDTOList.addElement(emDTO);
                                }
                            }
                        }
                        dto.setMaintenanceServiceList(maintenanceServiceDTOList);
                    } else if (tag.equals("loc")) {
                        // The address comes from a child tag named loc, and parseAddress reads its
                        // short attribute names.
                        dto.setAddress(parseAddress(gx, userChild));
                    }
                }
            }
        }
        return dto;
    }

    /**
     * Parses a timesheet element. Null or an element with another tag name both throw
     * IllegalArgumentException with the same message, so callers cannot tell the two cases apart.
     */
    public static TimesheetDTO parseTimesheet(Element tsElement, GlobalXmlBackendResponseProcessor gx) {
        if (tsElement == null) {
            throw new IllegalArgumentException("timesheet element not found");
        }
        String tag = tsElement.getName();
        if (!tag.equals("timesheet")) {
            throw new IllegalArgumentException("timesheet element not found");
        }
        TimesheetDTO tsDTO = new TimesheetDTO();
        tsDTO.setTimesheetId(gx.getAttributeLongValue(tsElement, "id", 0));
        // A missing start time becomes the time of parsing. A missing end time stays 0.
        long start = gx.getAttributeLongValue(tsElement, "st", System.currentTimeMillis());
        long end = gx.getAttributeLongValue(tsElement, "et", 0);
        tsDTO.setStartTime(start);
        tsDTO.setEndTime(end);
        tsDTO.setUserId(gx.getAttributeLongValue(tsElement, "uId", 0));
        // The customer id is read as an int, unlike the long ids around it.
        tsDTO.setCustomerId(gx.getAttributeIntValue(tsElement, "custId", 0));
        tsDTO.setCustomerName(gx.getAttributeValue(tsElement, "custName"));
        tsDTO.setTimesheetTypeId(gx.getAttributeIntValue(tsElement, "typeId", 0));
        tsDTO.setDistance(gx.getAttributeDoubleValue(tsElement, "distance", 0));
        tsDTO.setPoiLocationName(gx.getAttributeValue(tsElement, "poiLocName"));
        int count = tsElement.getChildCount();
        for (int i = 0; i < count; i++) {
            // node type 4 is an element node
            if (tsElement.getType(i) == 4) {
                Element tsChild = (Element) tsElement.getChild(i);
                tag = tsChild.getName();
                // A direct poi child becomes the single matched POI. If it repeats, the last one
                // wins. The matchedPoiList below holds any number of them separately.
                if (tag.equals("poi")) {
                    tsDTO.setMatchedPoi(parsePOI(gx, tsChild));
                } else if (tag.equals("matchedPoiList")) {
                    Vector matchedPoiList = new Vector();
                    int childCount = tsChild.getChildCount();
                    for (int j = 0; j < childCount; j++) {
                        if (tsChild.getType(j) == 4) {
                            Element poiElement = (Element) tsChild.getChild(j);
                            if (poiElement == null) continue;
                            if (poiElement.getName().equals("poi")) {
                                matchedPoiList.addElement(parsePOI(gx, poiElement));
                            }
                        }
                    }
                    tsDTO.setMatchedPoiList(matchedPoiList);
                } else if (tag.equals("geoLocations")) {
                    // Only geoLocation children are kept, in document order. A missing lat, lon or
                    // ts becomes 0, so an absent coordinate looks the same as 0.0.
                    Vector rawLocationList = new Vector();
                    int childCount = tsChild.getChildCount();
                    for (int j = 0; j < childCount; j++) {
                        if (tsChild.getType(j) == 4) {
                            Element rawLocElement = (Element) tsChild.getChild(j);
                            if (rawLocElement == null) continue;
                            if (rawLocElement.getName().equals("geoLocation")) {
                                RawLocationDTO rlDTO = new RawLocationDTO();
                                rlDTO.setLatitude(gx.getAttributeDoubleValue(rawLocElement, "lat", 0));
                                rlDTO.setLongitude(gx.getAttributeDoubleValue(rawLocElement, "lon", 0));
                                rlDTO.setTimestamp(gx.getAttributeLongValue(rawLocElement, "ts", 0));
                                rawLocationList.addElement(rlDTO);
                            }
                        }
                    }
                    tsDTO.setGeoLocationList(rawLocationList);
                }
            }
        }
        return tsDTO;
    }

    /**
     * Unlike parseTimesheet, the tag name is not checked here. Any non-null element is read as an
     * entity action.
     */
    public static EntityActionDTO parseEntityAction(Element WoActionElement, GlobalXmlBackendResponseProcessor gx) {
        if (WoActionElement == null) {
            throw new IllegalArgumentException("entityAction element not found");
        }
        EntityActionDTO entityAction = new EntityActionDTO();
        entityAction.setEntityActionId(gx.getAttributeLongValue(WoActionElement, "id", 0));
        entityAction.setEntityActionTypeId(gx.getAttributeIntValue(WoActionElement, "actionTypeId", 0));
        entityAction.setEntityTypeId(gx.getAttributeIntValue(WoActionElement, "entityTypeId", 0));
        entityAction.setEntityRefId(gx.getAttributeLongValue(WoActionElement, "entityReferenceId", 0));
        entityAction.setName(gx.getAttributeValue(WoActionElement, "name"));
        entityAction.setAllowMultipleUpdate(gx.getAttributeBooleanValue(WoActionElement, "allowMultipleUpdate", false));
        entityAction.setListOnlyAction(gx.getAttributeBooleanValue(WoActionElement, "listOnlyAction", false));
        return entityAction;
    }

    /**
     * Reads a sales achievement. fromDate and toDate default to 0 when absent, and achievement and
     * target default to 0.0.
     */
    public static SalesAchievementDTO parseSalesAchievement(Element achievementElement, GlobalXmlBackendResponseProcessor gx) {
        if (achievementElement == null) {
            throw new IllegalArgumentException("achievement element not found");
        }
        SalesAchievementDTO salesAchievement = new SalesAchievementDTO();
        salesAchievement.setSalesAchievementId(gx.getAttributeLongValue(achievementElement, "id", 0));
        long start = gx.getAttributeLongValue(achievementElement, "fromDate", 0);
        long end = gx.getAttributeLongValue(achievementElement, "toDate", 0);
        salesAchievement.setFromDate(start);
        salesAchievement.setToDate(end);
        salesAchievement.setUserId(gx.getAttributeLongValue(achievementElement, "userId", 0));
        salesAchievement.setSalesTargetId(gx.getAttributeLongValue(achievementElement, "salesTargetId", 0));
        salesAchievement.setKpiType(gx.getAttributeIntValue(achievementElement, "kpiType", 0));
        salesAchievement.setTimeType(gx.getAttributeIntValue(achievementElement, "timeType", 0));
        salesAchievement.setAchievement(gx.getAttributeDoubleValue(achievementElement, "achievement", 0));
        salesAchievement.setTarget(gx.getAttributeDoubleValue(achievementElement, "target", 0));
        return salesAchievement;
    }

    public static SalesRankDTO parseSalesRank(Element salesRankElement, GlobalXmlBackendResponseProcessor gx) {
        if (salesRankElement == null) {
            throw new IllegalArgumentException("salesRank element not found");
        }
        SalesRankDTO salesRank = new SalesRankDTO();
        salesRank.setUserId(gx.getAttributeLongValue(salesRankElement, "userId", 0));
        salesRank.setUserName(gx.getAttributeValue(salesRankElement, "uName"));
        salesRank.setUserAttributes(gx.getAttributeValue(salesRankElement, "userAttributes"));
        salesRank.setAchieved(gx.getAttributeDoubleValue(salesRankElement, "achievement", 0));
        salesRank.setTarget(gx.getAttributeDoubleValue(salesRankElement, "target", 0));
        salesRank.setImageUrl(gx.getAttributeValue(salesRankElement, "imageUrl"));
        return salesRank;
    }

    /**
     * Builds an inventory summary for one product, with one ProductInventoryDTO per warehouse or
     * user holding stock. The product-level totals come from attributes and are not recomputed
     * from the rows.
     */
    public static ProductInventorySummaryDTO parseProductInventorySummary(Element piElement, GlobalXmlBackendResponseProcessor gx) {
        if (piElement == null) {
            throw new IllegalArgumentException("productInventory element not found");
        }
        ProductInventorySummaryDTO pisDTO = new ProductInventorySummaryDTO();
        long productId = gx.getAttributeLongValue(piElement, "productId", 0);
        pisDTO.setProductId(productId);
        pisDTO.setProductName(gx.getAttributeValue(piElement, "name"));
        pisDTO.setTotalStock(gx.getAttributeDoubleValue(piElement, "totalStock", 0));
        pisDTO.setTotalUserStock(gx.getAttributeDoubleValue(piElement, "userStock", 0));
        pisDTO.setTotalWarehouseStock(gx.getAttributeDoubleValue(piElement, "warehouseStock", 0));
        // The list is always set, and it is empty when there are no matching children.
        List<ProductInventoryDTO> piList = new ArrayList<>();
        int count = piElement.getChildCount();
        String tag;
        for (int i = 0; i < count; i++) {
            // node type 4 is an element node
            if (piElement.getType(i) == 4) {
                Element elm = (Element) piElement.getChild(i);
                if (elm != null) {
                    tag = elm.getName();
                    if (tag.equals("warehouseProductInventory")) {
                        ProductInventoryDTO piDTO = new ProductInventoryDTO();
                        // entityId holds a warehouse id here and a user id in the userInventory
                        // branch. inventoryTypeId tells the two apart.
                        piDTO.setEntityId(gx.getAttributeLongValue(elm, "warehouseId", 0));
                        // Type 1 marks a warehouse row. The server's committed quantity is stored
                        // as reserved.
                        piDTO.setInventoryTypeId(1);
                        piDTO.setReserved(gx.getAttributeDoubleValue(elm, "committed", 0));
                        piDTO.setQty(gx.getAttributeDoubleValue(elm, "qty", 0));
                        piDTO.setName(gx.getAttributeValue(elm, "warehouseName"));
                        // Rows carry no product id of their own, so each one gets the parent's
                        // productId.
                        piDTO.setProductId(productId);
                        piList.add(piDTO);
                    } else if (tag.equals("userInventory")) {
                        ProductInventoryDTO piDTO = new ProductInventoryDTO();
                        piDTO.setEntityId(gx.getAttributeLongValue(elm, "userId", 0));
                        // Type 2 marks a user's own stock row.
                        piDTO.setInventoryTypeId(2);
                        piDTO.setReserved(gx.getAttributeDoubleValue(elm, "committed", 0));
                        piDTO.setQty(gx.getAttributeDoubleValue(elm, "qty", 0));
                        piDTO.setName(gx.getAttributeValue(elm, "userName"));
                        piDTO.setProductId(productId);
                        piList.add(piDTO);
                    }
                }
            }
        }
        pisDTO.setProductInventoryList(piList);
        Log.e("MobiDebug", "parsed productInventory ");
        return pisDTO;
    }

    /**
     * Reads one work order property. The value is never null afterwards, and a missing typeId
     * defaults to 1 rather than 0.
     */
    public static WorkOrderPropertyDTO parseWorkOrderProperty(GlobalXmlBackendResponseProcessor gx, Element ele) {
        WorkOrderPropertyDTO woPropertyDTO = new WorkOrderPropertyDTO();
        woPropertyDTO.setId(gx.getAttributeLongValue(ele, "id", 0L));
        woPropertyDTO.setName(gx.getAttributeValue(ele, "name"));
        woPropertyDTO.setPropertyName(gx.getAttributeValue(ele, "propName"));
        String value = gx.getAttributeValue(ele, "value");
        // An absent value attribute is stored as an empty string.
        woPropertyDTO.setValue(value == null ? "" : value);
        woPropertyDTO.setPropertyTypeId(gx.getAttributeIntValue(ele, "typeId", 1));
        return woPropertyDTO;
    }

    /**
     * Maps an accept-request element one to one. Dates and ids default to 0 when absent, and there
     * is no null or tag check here.
     */
    public static WorkOrderAcceptRequestDTO parseWoAcceptRequest(GlobalXmlBackendResponseProcessor gx, Element acceptRequestElement) {
        WorkOrderAcceptRequestDTO woAcceptRequestDTO = new WorkOrderAcceptRequestDTO();
        woAcceptRequestDTO.setAcceptedDate(gx.getAttributeLongValue(acceptRequestElement, "acceptedDate", 0));
        woAcceptRequestDTO.setCreatedDate(gx.getAttributeLongValue(acceptRequestElement, "createdDate", 0));
        woAcceptRequestDTO.setModifiedDate(gx.getAttributeLongValue(acceptRequestElement, "modifiedDate", 0));
        woAcceptRequestDTO.setWorkOrderAcceptRequestId(gx.getAttributeLongValue(acceptRequestElement, "id", 0));
        woAcceptRequestDTO.setUserId(gx.getAttributeLongValue(acceptRequestElement, "userId", 0));
        woAcceptRequestDTO.setWorkOrderId(gx.getAttributeLongValue(acceptRequestElement, "workOrderId", 0));
        woAcceptRequestDTO.setStatusId(gx.getAttributeIntValue(acceptRequestElement, "statusId", 0));
        return woAcceptRequestDTO;
    }

    /**
     * The assignee's name is read from uname, not from username.
     */
    public static WorkOrderAssignDTO parseWoAssign(GlobalXmlBackendResponseProcessor gx, Element assignElement) {
        WorkOrderAssignDTO woAssignDTO = new WorkOrderAssignDTO();
        woAssignDTO.setAssignDate(gx.getAttributeLongValue(assignElement, "assignDate", 0));
        woAssignDTO.setUsername(gx.getAttributeValue(assignElement, "uname"));
        woAssignDTO.setWorkOrderAssignId(gx.getAttributeLongValue(assignElement, "id", 0));
        woAssignDTO.setUserId(gx.getAttributeLongValue(assignElement, "userId", 0));
        woAssignDTO.setWorkOrderId(gx.getAttributeLongValue(assignElement, "workOrderId", 0));
        return woAssignDTO;
    }

    /**
     * Duration is read as a long and defaults to 0 when absent.
     */
    public static WorkOrderScheduleDTO parseWoSchedule(GlobalXmlBackendResponseProcessor gx, Element scheduleElement) {
        WorkOrderScheduleDTO woScheduleDTO = new WorkOrderScheduleDTO();
        woScheduleDTO.setScheduleDate(gx.getAttributeLongValue(scheduleElement, "scheduleDate", 0));
        woScheduleDTO.setWorkOrderScheduleId(gx.getAttributeLongValue(scheduleElement, "id", 0));
        woScheduleDTO.setDuration(gx.getAttributeLongValue(scheduleElement, "duration", 0));
        woScheduleDTO.setWorkOrderId(gx.getAttributeLongValue(scheduleElement, "workOrderId", 0));
        return woScheduleDTO;
    }

    /**
     * Reads an address from short attribute names. It is used for a user's loc child, and the
     * element name itself is not checked.
     */
    public static AddressDTO parseAddress(GlobalXmlBackendResponseProcessor gx, Element woChildElement) {
        AddressDTO addressDTO = new AddressDTO();
        addressDTO.setAddress1(gx.getAttributeValue(woChildElement, "add1"));
        addressDTO.setAddress2(gx.getAttributeValue(woChildElement, "add2"));
        addressDTO.setCity(gx.getAttributeValue(woChildElement, "city"));
        // Here st is the state. In a timesheet element the same attribute name holds the start
        // time.
        addressDTO.setState(gx.getAttributeValue(woChildElement, "st"));
        addressDTO.setCountryName(gx.getAttributeValue(woChildElement, "cn"));
        addressDTO.setZipCode(gx.getAttributeValue(woChildElement, "zip"));
        addressDTO.setName(gx.getAttributeValue(woChildElement, "nm"));
        // Missing coordinates become 0.0, so an address without lt and ln is indistinguishable
        // from one at latitude 0, longitude 0.
        addressDTO.setLatitude(gx.getAttributeDoubleValue(woChildElement, "lt", 0));
        addressDTO.setLongitude(gx.getAttributeDoubleValue(woChildElement, "ln", 0));
        addressDTO.setAddressId(gx.getAttributeLongValue(woChildElement, "id", 0));
        return addressDTO;
    }

}
