package com.ralmeto.device.common.requestResponse.backend;

import android.util.Log;
import com.ralmeto.device.common.dto.ActivityDTO;
import com.ralmeto.device.common.dto.AvailableWorkOrderDTO;
import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.dto.NotesDTO;
import com.ralmeto.device.common.dto.PackageDTO;
import com.ralmeto.device.common.dto.WorkOrderAssetServicedDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.dto.WorkOrderGenericEntityServicedDTO;
import com.ralmeto.device.common.dto.WorkOrderPartUsedDTO;
import com.ralmeto.device.common.dto.WorkOrderServiceTypeDTO;
import com.ralmeto.device.common.dto.WorkOrderStatusEventDTO;
import com.ralmeto.device.common.util.StringUtil;
import java.util.Date;
import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Static helpers that turn kXML kdom elements into DTOs, reading every attribute through the
 * processor passed in, with an explicit fallback for numbers and booleans.
 */
public class XmlParsingUtil {

    /**
     * Builds one WorkOrderDTO from a work order element. Attributes are read first and child
     * sections second. Child names not matched below are skipped without error. The result is
     * never null; sections that are absent leave the DTO's own field values in place.
     */
    public static WorkOrderDTO parseWorkOrder(Element element, GlobalXmlBackendResponseProcessor x) {
        WorkOrderDTO wo = new WorkOrderDTO();

        // The id falls back to 0 when absent. It must be read before the child loop, because each
        // parsed activity copies wo.getWorkOrderId() as its own work order id.
        wo.setWorkOrderId(x.getAttributeLongValue(element, "id", 0));
        // A missing creation date becomes the parse time, so two parses of the same element can
        // give different dates.
        wo.setCreationDate(x.getAttributeLongValue(element, "date", System.currentTimeMillis()));
        wo.setWorkOrderNumber(x.getAttributeValue(element, "number"));
        // Status falls back to 1, not 0, when the attribute is absent.
        wo.setStatus(x.getAttributeIntValue(element, "status", 1));
        wo.setTitle(x.getAttributeValue(element, "title"));
        wo.setCustomStatusTypeId(x.getAttributeIntValue(element, "csId", 0));
        wo.setExternalId(x.getAttributeValue(element, "externalId"));
        Log.e("MobiDebug", "parseWorkOrder externalId " + wo.getExternalId());
        wo.setCustomStatusName(x.getAttributeValue(element, "csName"));
        wo.setWorkOrderTypeId(x.getAttributeIntValue(element, "typeId", 0));
        wo.setProjectId(x.getAttributeLongValue(element, "projectId", 0));
        wo.setPurchaseOrderId(x.getAttributeLongValue(element, "purchaseOrderId", 0));
        wo.setPurchaseRequestId(x.getAttributeLongValue(element, "purchaseRequestId", 0));
        wo.setQuoteId(x.getAttributeLongValue(element, "quoteId", 0));

        wo.setProjectName(x.getAttributeValue(element, "projectName"));
        wo.setWorkOrderTypeName(x.getAttributeValue(element, "typeName"));
        // Travel time goes into a minutes field and distance is a double; both fall back to 0.
        int travelTime = x.getAttributeIntValue(element, "travelTime", 0);
        double travelDist = x.getAttributeDoubleValue(element, "travelDistance", 0);
        wo.setTravelTimeInMin(travelTime);
        wo.setTravelDistance(travelDist);
        // Schedule date and expected duration are longs with a 0 fallback, while the schedule
        // start and end times are kept as the raw attribute strings.
        wo.setScheduleDate(x.getAttributeLongValue(element, "schDate", 0));
        wo.setExpectedDuration(x.getAttributeLongValue(element, "expDur", 0));
        wo.setScheduleStartTime(x.getAttributeValue(element, "schStartT"));
        wo.setScheduleEndTime(x.getAttributeValue(element, "schEndT"));
        // Only read here; it is parsed below once the other attributes are set.
        String sList = x.getAttributeValue(element, "sList");
        wo.setServiceConnectionWorkOrder(x.getAttributeBooleanValue(element, "serviceConnection", false));

        // sList holds comma-separated "id:name" service entries
        if (sList != null && sList.trim().length() > 0) {
            // The service list is assigned only when sList has non-blank text; otherwise the DTO's
            // service list is not touched at all.
            Vector woServiceList = new Vector();
            Vector serviceList = StringUtil.getCommaSeparatedValues(sList);
            if (serviceList != null && serviceList.size() > 0) {
                for (int i = 0; i < serviceList.size(); i++) {
                    String serviceVal = (String) serviceList.elementAt(i);
                    // An entry must split on ':' into exactly two parts to be kept. For
                    // "5:Install,7:Repair,bad" this yields two services, ids 5 and 7, and "bad" is
                    // dropped. A name that itself contains ':' splits into three parts and is
                    // dropped too.
                    Vector serviceValStrings = StringUtil.split(serviceVal, ":");
                    if (serviceValStrings != null && serviceValStrings.size() == 2) {
                        String serviceId = (String) serviceValStrings.elementAt(0);
                        String serviceName = (String) serviceValStrings.elementAt(1);
                        WorkOrderServiceTypeDTO srvType = new WorkOrderServiceTypeDTO();
                        // A non-numeric id is parsed with 0 passed as the fallback.
                        srvType.setId(StringUtil.getLongValue(serviceId, 0));
                        srvType.setName(serviceName);
                        woServiceList.addElement(srvType);
                    }
                }
            }
            // This is assigned even when every entry was dropped, which gives an empty Vector.
            wo.setServiceList(woServiceList);
        }

        // Children are visited in document order. When a section name appears twice, the later one
        // replaces the earlier one through its setter. The exception is filledFormIdList, whose
        // pairs accumulate.
        int x1 = element.getChildCount();
        for (int j = 0; j < x1; j++) {
            // node type 4 is an element node
            if (element.getType(j) == 4) {
                Element e1 = (Element) element.getChild(j);
                if (e1 != null) {
                    String n = e1.getName();
                    // Section names are matched case-sensitively, so "Appt" would be skipped.
                    if (n.equals("appt")) {
                        long apptId = x.getAttributeLongValue(e1, "id", 0);
                        // The appointment id and status are set whenever an appt element is
                        // present, even when its times are missing.
                        wo.setAppointmentId(apptId);
                        long st = x.getAttributeLongValue(e1, "st", 0);
                        long et = x.getAttributeLongValue(e1, "et", 0);
                        // Start and end are applied only as a pair and only when both are
                        // non-zero. If either is 0, the DTO keeps its previous appointment times
                        // instead of getting a half-set range.
                        if (st != 0 && et != 0) {
                            wo.setApptStartTime(st);
                            wo.setApptEndTime(et);
                        }
                        String apptSt = x.getAttributeValue(e1, "apptStatus");
                        long apptStId = x.getAttributeLongValue(e1, "apptStatusId", 0);
                        wo.setAppointmentStatus(apptSt);
                        wo.setAppointmentStatusId(apptStId);
                    } else if (n.equals("loc")) {
                        // The same address parser serves loc, dropoff and the customer's loc; only
                        // the target field differs.
                        wo.setAddress(parseAddress(x, e1));
                    } else if (n.equals("dropoff")) {
                        wo.setDropoffLocation(parseAddress(x, e1));
                    } else if (n.equals("poi")) {
                        wo.setPoiLocation(parsePOI(x, e1));
                    } else if (n.equals("acceptRequest")) {
                        wo.setAcceptRequest(parseWoAcceptRequest(x, e1));
                    } else if (n.equals("assignList")) {
                        // Only the first assign child is used. The break stops at it, so later
                        // assignments are ignored, and with no assign child the assignment stays
                        // unset.
                        Vector assignList = new Vector();
                        //1. parse the first assignment
                        int i1 = e1.getChildCount();
                        for (int k1 = 0; k1 < i1; k1++) {
                            if (e1.getType(k1) == 4) {
                                Element e2 = (Element) e1.getChild(k1);
                                if (e2 != null) {
                                    String n1 = e2.getName();
                                    if (n1.equals("assign")) {
                                        wo.setAssignment(parseWoAssign(x, e2));
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (n.equals("scheduleList")) {
                        // Same rule as the assignment list: only the first schedule child is kept.
                        Vector scheduleList = new Vector();
                        //1. parse the first schedule
                        int i1 = e1.getChildCount();
                        for (int k1 = 0; k1 < i1; k1++) {
                            if (e1.getType(k1) == 4) {
                                Element e2 = (Element) e1.getChild(k1);
                                if (e2 != null) {
                                    String n1 = e2.getName();
                                    if (n1.equals("schedule")) {
                                        wo.setWorkOrderSchedule(parseWoSchedule(x, e2));
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (n.equals("activityList")) {
                        // Unlike the assignment and schedule sections, every matching activity
                        // child is kept, in document order.
                        Vector activityList = new Vector();
                        //1. parse all activities

                        int i1 = e1.getChildCount();
                        for (int k1 = 0; k1 < i1; k1++) {
                            if (e1.getType(k1) == 4) {
                                Element e2 = (Element) e1.getChild(k1);
                                if (e2 != null) {
                                    String n1 = e2.getName();
                                    if (n1.equals("activity")) {
                                        ActivityDTO dto = new ActivityDTO();
                                        long st = x.getAttributeLongValue(e2, "st", 0);
                                        long et = x.getAttributeLongValue(e2, "et", 0);
                                        long aid = x.getAttributeLongValue(e2, "id", 0);
                                        long usrId = x.getAttributeLongValue(e2, "userId", 0);
                                        boolean caFlag = x.getAttributeBooleanValue(e2, "caFlag", false);
                                        // Planned falls back to true when absent, unlike caFlag
                                        // and the other booleans here, which fall back to false.
                                        boolean p = x.getAttributeBooleanValue(e2, "planned", true);

                                        long ast = x.getAttributeLongValue(e2, "ast", 0);
                                        long aet = x.getAttributeLongValue(e2, "aet", 0);
                                        long apptStId = x.getAttributeLongValue(e2, "apptStatusId", 0);
                                        String apptSt = x.getAttributeValue(e2, "apptStatus");
                                        dto.setAppointmentStatus(apptSt);
                                        dto.setAppointmentStatusId(apptStId);
                                        dto.setActualStartTime(ast);
                                        dto.setActualEndTime(aet);

                                        String usrName = x.getAttributeValue(e2, "uname");
                                        dto.setStartTime(st);
                                        dto.setEndTime(et);
                                        dto.setActivityId(aid);
                                        dto.setUserId(usrId);
                                        dto.setUserName(usrName);
                                        // Every activity parsed here gets activity type 1,
                                        // whatever the element carries.
                                        dto.setActivityTypeId(1);
                                        dto.setPlanned(p);
                                        // This relies on the work order id already being set from
                                        // the parent's "id" attribute.
                                        dto.setWorkOrderId(wo.getWorkOrderId());
                                        dto.setCurrentActivityFlag(caFlag);
                                        activityList.addElement(dto);
                                    }
                                }
                            }
                        }
                        // The activity list is assigned even when no activity child was found,
                        // which replaces any earlier list with an empty one. The other list
                        // sections below behave the same way.
                        wo.setActivityList(activityList);
                    } else if (n.equals("statusEventList")) {
                        Vector statusEventList = new Vector();
                        //1. parse all statusEventList

                        int i1 = e1.getChildCount();
                        for (int k1 = 0; k1 < i1; k1++) {
                            if (e1.getType(k1) == 4) {
                                Element e2 = (Element) e1.getChild(k1);
                                if (e2 != null) {
                                    String n1 = e2.getName();
                                    if (n1.equals("statusEvent")) {
                                        WorkOrderStatusEventDTO dto = new WorkOrderStatusEventDTO();
                                        // "set" is the event time and "sct" is the change time;
                                        // the two are easy to swap.
                                        long set = x.getAttributeLongValue(e2, "set", 0);
                                        long sct = x.getAttributeLongValue(e2, "sct", 0);
                                        long sId = x.getAttributeLongValue(e2, "sId", 0);
                                        String sName = x.getAttributeValue(e2, "sName");
                                        String lbl = x.getAttributeValue(e2, "lbl");
                                        dto.setChangeTime(sct);
                                        dto.setEventTime(set);
                                        dto.setStatusId(sId);
                                        dto.setStatusLable(lbl);
                                        dto.setStatusName(sName);
                                        statusEventList.addElement(dto);
                                    }
                                }
                            }
                        }
                        wo.setStatusEventList(statusEventList);
                    } else if (n.equals("packageList")) {
                        Vector packageList = new Vector();
                        //1. parse all packages
                        int i1 = e1.getChildCount();
                        for (int k1 = 0; k1 < i1; k1++) {
                            if (e1.getType(k1) == 4) {
                                Element e2 = (Element) e1.getChild(k1);
                                if (e2 != null) {
                                    String n1 = e2.getName();
                                    if (n1.equals("package")) {
                                        PackageDTO dto = new PackageDTO();
                                        long pkgId = x.getAttributeLongValue(e2, "id", 0);
                                        long catId = x.getAttributeLongValue(e2, "cId", 0);
                                        int qty = x.getAttributeIntValue(e2, "qty", 0);
                                        String catName = x.getAttributeValue(e2, "cName");
                                        String desc = x.getAttributeValue(e2, "desc");
                                        String extId = x.getAttributeValue(e2, "externalId");
                                        double weight = x.getAttributeDoubleValue(e2, "weight", 0);
                                        double vol = x.getAttributeDoubleValue(e2, "vol", 0);
                                        dto.setId(pkgId);
                                        dto.setCategoryId(catId);
                                        dto.setDesc(desc);
                                        dto.setCategoryName(catName);
                                        dto.setExternalId(extId);
                                        dto.setQuantity(qty);
                                        dto.setWeight(weight);
                                        dto.setVolume(vol);
                                        packageList.addElement(dto);
                                    }
                                }
                            }
                        }
                        wo.setPackageList(packageList);
                    } else if (n.equals("deliveryItemList")) {
                        Vector deliveryItemList = new Vector();
                        //1. parse all delivery items
                        int i1 = e1.getChildCount();
                        for (int k1 = 0; k1 < i1; k1++) {
                            if (e1.getType(k1) == 4) {
                                Element e2 = (Element) e1.getChild(k1);
                                if (e2 != null) {
                                    String n1 = e2.getName();
                                    if (n1.equals("deliveryItem")) {
                                        // Delivery items, parts, asset product types, labor
                                        // services, action items, installed products, invoices and
                                        // contacts each delegate to their own parser. Each keeps
                                        // only children with the exact expected tag.
                                        deliveryItemList.addElement(parseDeliveryItem(x, e2));
                                    }
                                }
                            }
                        }
                        wo.setDeliveryItemList(deliveryItemList);
                    } else if (n.equals("workOrderPartList")) {
                        Vector partList = new Vector();
                        //1. parse all workOrderPartList
                        int i1 = e1.getChildCount();
                        for (int k1 = 0; k1 < i1; k1++) {
                            if (e1.getType(k1) == 4) {
                                Element e2 = (Element) e1.getChild(k1);
                                if (e2 != null) {
                                    String n1 = e2.getName();
                                    if (n1.equals("workOrderPart")) {
                                        partList.addElement(parseWorkOrderPart(x, e2));
                                    }
                                }
                            }
                        }
                        wo.setWorkOrderPartList(partList);
                    } else if (n.equals("workOrderAssetProductTypeList")) {
                        Vector partList = new Vector();
                        //1. parse all workOrderAssetProductTypeList
                        int i1 = e1.getChildCount();
                        for (int k1 = 0; k1 < i1; k1++) {
                            if (e1.getType(k1) == 4) {
                                Element e2 = (Element) e1.getChild(k1);
                                if (e2 != null) {
                                    String n1 = e2.getName();
                                    if (n1.equals("workOrderAssetProductType")) {
                                        partList.addElement(parseWorkOrderAssetProductType(x, e2));
                                    }
                                }
                            }
                        }
                        wo.setAssetProductTypeList(partList);
                    } else if (n.equals("workOrderPartUsedList")) {
                        Vector partList = new Vector();
                        //1. parse all workOrderPartUsedList
                        int i1 = e1.getChildCount();
                        for (int k1 = 0; k1 < i1; k1++) {
                            if (e1.getType(k1) == 4) {
                                Element e2 = (Element) e1.getChild(k1);
                                if (e2 != null) {
                                    String n1 = e2.getName();
                                    if (n1.equals("workOrderPartUsed")) {
                                        // Parts used, assets serviced and generic entities
                                        // serviced are logged one by one as they are added.
                                        WorkOrderPartUsedDTO item = parseWorkOrderPartUsed(x, e2);
                                        Log.e("MobiDebug", "workOrderPartUsed " + item.toJson());
                                        partList.addElement(item);
                                    }
                                }
                            }
                        }
                        wo.setWorkOrderPartsUsedList(partList);
                    } else if (n.equals("workOrderAssetServicedList")) {
                        Vector ws = new Vector();
                        //1. parse all assets
                        int i1 = e1.getChildCount();
                        for (int k1 = 0; k1 < i1; k1++) {
                            if (e1.getType(k1) == 4) {
                                Element e2 = (Element) e1.getChild(k1);
                                if (e2 != null) {
                                    String n1 = e2.getName();
                                    if (n1.equals("workOrderAssetServiced")) {
                                        WorkOrderAssetServicedDTO asset = parseWorkOrderAssetServicedDTO(x, e2);
                                        Log.e("MobiDebug", "found workOrder asset serviced " + asset.toJson());
                                        ws.addElement(asset);
                                    }
                                }
                            }
                        }
                        wo.setWorkOrderAssetServicedList(ws);
                    } else if (n.equals("workOrderGenericEntityServicedList")) {
                        Vector ws = new Vector();
                        //1. parse all generic entities
                        int i1 = e1.getChildCount();
                        for (int k1 = 0; k1 < i1; k1++) {
                            if (e1.getType(k1) == 4) {
                                Element e2 = (Element) e1.getChild(k1);
                                if (e2 != null) {
                                    String n1 = e2.getName();
                                    if (n1.equals("workOrderGenericEntityServiced")) {
                                        WorkOrderGenericEntityServicedDTO asset = parseWorkOrderGenericEntityServicedDTO(x, e2);
                                        Log.e("MobiDebug", "found workOrder genericEntity serviced " + asset.toJson());
                                        ws.addElement(asset);
                                    }
                                }
                            }
                        }
                        wo.setWorkOrderGenericEntityServicedList(ws);
                    } else if (n.equals("workOrderLaborServicesList")) {
                        Vector wols = new Vector();
                        //1. parse all labor services

                        int i1 = e1.getChildCount();
                        for (int k1 = 0; k1 < i1; k1++) {
                            if (e1.getType(k1) == 4) {
                                Element e2 = (Element) e1.getChild(k1);
                                if (e2 != null) {
                                    String n1 = e2.getName();
                                    if (n1.equals("workOrderLaborService")) {
                                        wols.addElement(parseWorkOrderLaborService(x, e2));
                                    }
                                }
                            }
                        }
                        wo.setWorkOrderLaborServicesList(wols);
                    } else if (n.equals("actionItemList")) {
                        Vector actionItemList = new Vector();
                        //1. parse all action items
                        int i1 = e1.getChildCount();
                        for (int k1 = 0; k1 < i1; k1++) {
                            if (e1.getType(k1) == 4) {
                                Element e2 = (Element) e1.getChild(k1);
                                if (e2 != null) {
                                    String n1 = e2.getName();
                                    if (n1.equals("actionItem")) {
                                        actionItemList.addElement(parseActionItem(x, e2));
                                    }
                                }
                            }
                        }
                        wo.setActionItemList(actionItemList);
                    } else if (n.equals("noteList")) {
                        Vector noteList = new Vector();
                        int i1 = e1.getChildCount();
                        for (int k1 = 0; k1 < i1; k1++) {
                            if (e1.getType(k1) == 4) {
                                Element e2 = (Element) e1.getChild(k1);
                                if (e2 != null) {
                                    String n1 = e2.getName();
                                    if (n1.equals("note")) {
                                        NotesDTO note = new NotesDTO();
                                        // A note with no date gets the parse time.
                                        note.setCreatedDate(new Date(x.getAttributeLongValue(e2, "date", System.currentTimeMillis())));
                                        // Each Y/N flag is true only when the attribute equals
                                        // "Y", ignoring case; any other text gives false.
                                        note.setCustomerNote(x.getAttributeValue(e2, "custNote").equalsIgnoreCase("Y")) ;
                                        note.setDescription(x.getAttributeValue(e2, "desc")) ;
                                        note.setInternalNote(x.getAttributeValue(e2, "intNote").equalsIgnoreCase("Y")) ;
                                        note.setVisibleByContractor(x.getAttributeValue(e2, "visibleByContractor").equalsIgnoreCase("Y")) ;
                                        // The note id falls back to 0 when absent.
                                        note.setNotesId(x.getAttributeLongValue(e2, "id", 0));
                                        note.setUserName(x.getAttributeValue(e2, "uname"));
                                        noteList.addElement(note);
                                    }
                                }
                            }
                        }
                        wo.setNoteList(noteList);
                    } else if (n.equals("installed")) {
                        Vector installedList = new Vector();
                        //1. parse all installed products

                        int i1 = e1.getChildCount();
                        for (int k1 = 0; k1 < i1; k1++) {
                            if (e1.getType(k1) == 4) {
                                Element e2 = (Element) e1.getChild(k1);
                                if (e2 != null) {
                                    String n1 = e2.getName();
                                    if (n1.equals("installedProduct")) {
                                        installedList.addElement(parseInstalledProduct(x, e2));
                                    }
                                }
                            }
                        }
                        wo.setInstalledProductList(installedList);
                    } else if (n.equals("invoiceList")) {
                        Vector invoiceList = new Vector();
                        //1. parse all invoices

                        int i1 = e1.getChildCount();
                        for (int k1 = 0; k1 < i1; k1++) {
                            if (e1.getType(k1) == 4) {
                                Element e2 = (Element) e1.getChild(k1);
                                if (e2 != null) {
                                    String n1 = e2.getName();
                                    if (n1.equals("invoice")) {
                                        invoiceList.addElement(parseInvoice(x, e2));
                                    }
                                }
                            }
                        }
                        wo.setInvoiceList(invoiceList);
                    } else if (n.equals("ctList")) {
                        Vector listEle = new Vector();
                        int i1 = e1.getChildCount();
                        for (int k1 = 0; k1 < i1; k1++) {
                            if (e1.getType(k1) == 4) {
                                Element e2 = (Element) e1.getChild(k1);
                                if (e2 != null) {
                                    String n1 = e2.getName();
                                    if (n1.equals("ct")) {
                                        listEle.addElement(parseContact(x, e2));
                                    }
                                }
                            }
                        }
                        wo.setContactList(listEle);
                    } else if (n.equals("cust")) {
                        // The customer is built from the cust element's attributes and then from
                        // its own children: ct, loc, noteList and defaultFilledFormList.
                        CustomerDTO customer = new CustomerDTO();
                        customer.setCompanyName(x.getAttributeValue(e1, "cn"));
                        customer.setCustomerId(x.getAttributeLongValue(e1, "id", 0));
                        customer.setExternalId(x.getAttributeValue(e1, "extId"));
                        customer.setCreatedDate(new Date(x.getAttributeLongValue(e1, "date", System.currentTimeMillis())));
                        // Enabled follows the same "Y"-only rule as the note flags.
                        customer.setEnabled(x.getAttributeValue(e1, "en").equalsIgnoreCase("Y")) ;
                        // The customer type falls back to 2, not 0.
                        customer.setCustomerTypeId(x.getAttributeIntValue(e1, "type", 2));
                        customer.setStoreId(x.getAttributeLongValue(e1, "storeId", 0));
                        // The sales tax is a double with a 0 fallback.
                        customer.setSalesTax(x.getAttributeDoubleValue(e1, "salesTax", 0));
                        customer.setSpecialNotes(x.getAttributeValue(e1, "specialNote"));
                        int xc2 = e1.getChildCount();
                        for (int j2 = 0; j2 < xc2; j2++) {
                            if (e1.getType(j2) == 4) {
                                Element e3 = (Element) e1.getChild(j2);
                                if (e3 != null) {
                                    if (e3.getName().equals("ct")) {
                                        customer.setContact(parseContact(x, e3));
                                    } else if (e3.getName().equals("loc")) {
                                        customer.setAddress(parseAddress(x, e3));
                                    } else if (e3.getName().equals("noteList")) {
                                        int cc = e3.getChildCount();
                                        for (int jj = 0; jj < cc; jj++) {
                                            if (e3.getType(jj) == 4) {
                                                Element e4 = (Element) e3.getChild(jj);
                                                if (e4 != null) {
                                                    if (e4.getName().equals("note")) {
                                                        NotesDTO note = new NotesDTO();
                                                        note.setCreatedDate(new Date(x.getAttributeLongValue(e4, "date", System.currentTimeMillis())));
                                                        note.setDescription(x.getAttributeValue(e4, "desc")) ;
                                                        note.setNotesId(x.getAttributeLongValue(e4, "id", 0));
                                                        note.setUserName(x.getAttributeValue(e4, "uname"));
                                                        // Only the first note under the customer's noteList
                                                        // becomes the active note. The break skips the rest,
                                                        // and no customer note list is kept.
                                                        customer.setActiveNote(note);
                                                        // This break leaves only the inner note loop; the
                                                        // remaining customer children are still visited.
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    } else if (e3.getName().equals("defaultFilledFormList")) {
                                        Vector listEle = new Vector();
                                        int i2 = e3.getChildCount();
                                        for (int k2 = 0; k2 < i2; k2++) {
                                            if (e3.getType(k2) == 4) {
                                                Element e2 = (Element) e3.getChild(k2);
                                                if (e2 != null) {
                                                    String n1 = e2.getName();
                                                    if (n1.equals("filledForm")) {
                                                        // parseFilledFormXml takes the element first and the
                                                        // processor second, the reverse of the other parse
                                                        // helpers.
                                                        listEle.addElement(parseFilledFormXml(e2, x));
                                                    }
                                                }
                                            }
                                        }
                                        // A customer-level default form list is stored on the
                                        // customer, separately from the work order's own
                                        // defaultFilledFormList below.
                                        customer.setDefaultFilledFormList(listEle);
                                    }
                                }
                            }
                        }
                        // The customer is attached only after all its children are parsed. A
                        // second cust element would replace this one.
                        wo.setCustomer(customer);
                    } else if (n.equals("defaultFilledFormList")) {
                        Vector listEle = new Vector();
                        int i1 = e1.getChildCount();
                        for (int k1 = 0; k1 < i1; k1++) {
                            if (e1.getType(k1) == 4) {
                                Element e2 = (Element) e1.getChild(k1);
                                if (e2 != null) {
                                    String n1 = e2.getName();
                                    if (n1.equals("filledForm")) {
                                        listEle.addElement(parseFilledFormXml(e2, x));
                                    }
                                }
                            }
                        }
                        // This is the work order's own default form list, independent of the
                        // customer's.
                        wo.setDefaultFilledFormList(listEle);
                    } else if (n.equals("genericEntityList")) {
                        Vector genericEntityList = new Vector();
                        int i1 = e1.getChildCount();
                        // The logged count includes non-element children, such as text between
                        // tags.
                        Log.e("MobiDebug", "found genericEntityList " + i1);
                        for (int k1 = 0; k1 < i1; k1++) {
                            if (e1.getType(k1) == 4) {
                                Element e2 = (Element) e1.getChild(k1);
                                if (e2 != null) {
                                    String n1 = e2.getName();
                                    if (n1.equals("genericEntity")) {
                                        genericEntityList.addElement(parseGenericEntityXml(x, e2));
                                    }
                                }
                            }
                        }
                        wo.setGenericEntityList(genericEntityList);
                    } else if (n.equals("filledFormIdList")) {
                        // No list is built here. Each pair goes straight into the work order, so
                        // pairs from repeated filledFormIdList sections accumulate instead of
                        // replacing one another.
                        int i1 = e1.getChildCount();
                        for (int k1 = 0; k1 < i1; k1++) {
                            if (e1.getType(k1) == 4) {
                                Element e2 = (Element) e1.getChild(k1);
                                if (e2 != null) {
                                    String n1 = e2.getName();
                                    if (n1.equals("filledFormId")) {
                                        long ffId = x.getAttributeLongValue(e2, "id", 0);
                                        long formId = x.getAttributeLongValue(e2, "formId", 0);
                                        // The argument order is form id first, filled form id
                                        // second, which is the reverse of the order they are read
                                        // in.
                                        wo.addFormFilledId(formId, ffId);
                                    }
                                }
                            }
                        }
                    }
                    else if (n.equals("availableWo")) {
                        // Every price falls back to 0, so a missing bid cannot be told apart from
                        // a zero bid.
                        AvailableWorkOrderDTO dto = new AvailableWorkOrderDTO();
                        dto.setContractorAvailableWorkOrderId(x.getAttributeLongValue(e1, "id", 0)) ;
                        dto.setBidStatusTypeId(x.getAttributeIntValue(e1, "bidStatusTypeId", 0)) ;
                        dto.setClientPrice(x.getAttributeDoubleValue(e1, "clientPrice", 0)) ;
                        dto.setContractorBid(x.getAttributeDoubleValue(e1, "contractorBid", 0)) ;
                        dto.setContractorCost(x.getAttributeDoubleValue(e1, "contractorCost", 0)) ;
                        dto.setCustomerOfferPrice(x.getAttributeDoubleValue(e1, "customerOfferPrice", 0)) ;
                        // The modified date falls back to 0, not to the current time as the
                        // creation dates do.
                        dto.setModifiedDate(x.getAttributeLongValue(e1, "modifiedDate", 0)) ;
                        wo.setAvailableWorkOrder(dto);
                    }
                }
            }
        }

        // The caller always gets a DTO, even for an element with no attributes or children; fields
        // then hold the fallbacks above.
        return wo;
    }

}
