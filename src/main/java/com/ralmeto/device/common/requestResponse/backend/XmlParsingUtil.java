package com.ralmeto.device.common.requestResponse.backend;

import com.ralmeto.device.common.dto.ActivityDTO;
import com.ralmeto.device.common.dto.AddressDTO;
import com.ralmeto.device.common.dto.ContactDTO;
import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.dto.EntityActionDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.GenericEntityDTO;
import com.ralmeto.device.common.dto.InstalledProductDTO;
import com.ralmeto.device.common.dto.NotesDTO;
import java.util.Date;
import java.util.Vector;
import org.kxml.kdom.Element;
import com.ralmeto.device.common.dto.FilledFieldDTO;
import com.ralmeto.device.common.dto.FilledProductFieldDTO;
import com.ralmeto.device.common.dto.MobiFieldDTO;
import com.ralmeto.device.common.dto.MobiFormDTO;
import com.ralmeto.device.common.dto.MobiFormPanelDTO;
import com.ralmeto.device.common.dto.MobiPanelActionDTO;
import com.ralmeto.device.common.dto.MobiPanelFieldDTO;
import com.ralmeto.device.common.dto.billing.ClientMobiFormDTO;
import java.util.Hashtable;
import android.util.Log;
import com.ralmeto.device.common.dto.AvailableWorkOrderDTO;
import com.ralmeto.device.common.dto.PackageDTO;
import com.ralmeto.device.common.dto.WorkOrderAssetServicedDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.dto.WorkOrderGenericEntityServicedDTO;
import com.ralmeto.device.common.dto.WorkOrderPartUsedDTO;
import com.ralmeto.device.common.dto.WorkOrderServiceTypeDTO;
import com.ralmeto.device.common.dto.WorkOrderStatusEventDTO;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.device.common.dto.EntityAssetTrackingDTO;
import com.ralmeto.device.common.dto.EntityTimeTrackingDTO;
import com.ralmeto.device.common.dto.LastKnownLocationDTO;
import com.ralmeto.device.common.dto.PoiLocationDTO;
import com.ralmeto.device.common.dto.ProductDTO;
import com.ralmeto.device.common.dto.TimeTrackingExceptionDTO;
import com.ralmeto.device.common.dto.TimeTrackingSubmissionDTO;
import com.ralmeto.device.common.dto.billing.PaymentDTO;
import com.ralmeto.device.common.dto.billing.UnitOfMeasureDTO;
import java.util.ArrayList;
import java.util.List;
import com.ralmeto.device.common.dto.AssetMaintenanceDTO;
import com.ralmeto.device.common.dto.InvoiceDTO;
import com.ralmeto.device.common.dto.InvoiceDiscountDTO;
import com.ralmeto.device.common.dto.InvoiceItemDTO;
import com.ralmeto.device.common.dto.InvoiceMarkupDTO;
import com.ralmeto.device.common.dto.StoreDTO;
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
import com.ralmeto.device.common.dto.DeliveryItemDTO;
import com.ralmeto.device.common.dto.WorkOrderAssetActionItemResultDTO;
import com.ralmeto.device.common.dto.WorkOrderAssetProductTypeDTO;
import com.ralmeto.device.common.dto.WorkOrderGenericEntityActionItemResultDTO;
import com.ralmeto.device.common.dto.WorkOrderPartDTO;
import com.ralmeto.device.common.dto.ActionItemDTO;
import com.ralmeto.device.common.dto.ActionItemResultDTO;
import com.ralmeto.device.common.dto.CustomerCreditCardDTO;
import com.ralmeto.device.common.dto.WorkOrderLaborServicesDTO;
import com.ralmeto.device.common.dto.ReminderDTO;
import com.ralmeto.device.common.dto.ReturnItemDTO;
import com.ralmeto.device.common.dto.SalesOrderDTO;
import com.ralmeto.device.common.dto.SalesOrderReturnDTO;
import com.ralmeto.device.common.dto.IdNameDTO;
import com.ralmeto.device.common.dto.PlanogramCellDTO;
import com.ralmeto.device.common.dto.PlanogramDTO;
import com.ralmeto.device.common.dto.ProjectCrewDTO;
import com.ralmeto.device.common.dto.ProjectDTO;
import com.ralmeto.device.common.dto.EntityDTO;
import com.ralmeto.device.common.dto.EntityExpenseDTO;
import com.ralmeto.device.common.dto.EntityPermitDTO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.ExpenseDTO;
import com.ralmeto.device.common.dto.PermitDTO;
import com.ralmeto.device.common.dto.PlanogramAuditCellDTO;
import com.ralmeto.device.common.dto.PlanogramAuditDTO;
import com.ralmeto.device.common.dto.StockAuditDTO;
import com.ralmeto.device.common.dto.StockAuditItemDTO;
import com.ralmeto.device.common.dto.StockReceivalDTO;
import com.ralmeto.device.common.dto.StockTransferDTO;
import com.ralmeto.device.common.dto.EstimateDTO;
import com.ralmeto.device.common.dto.ProspectDTO;
import com.ralmeto.device.common.dto.PurchaseOrderDTO;
import com.ralmeto.device.common.dto.PurchaseRequestDTO;
import com.ralmeto.device.common.dto.RelatedEntityDTO;
import com.ralmeto.device.common.dto.CheckListItemDTO;
import com.ralmeto.device.common.dto.CheckListItemResultDTO;
import com.ralmeto.device.common.dto.EstimateTemplateDTO;
import com.ralmeto.device.common.dto.ExpenseDashboardDTO;
import com.ralmeto.device.common.dto.GenericEntityOptionDTO;
import com.ralmeto.device.common.dto.ClientDiscountDTO;
import com.ralmeto.device.common.dto.ClientMarkupDTO;
import com.ralmeto.device.common.dto.InvoiceTaxDTO;
import com.ralmeto.device.common.dto.JobRoleDTO;
import com.ralmeto.device.common.dto.LoadEventItemDTO;
import com.ralmeto.device.common.dto.NonAvailabilityDTO;
import com.ralmeto.device.common.dto.PriceListDTO;
import com.ralmeto.device.common.dto.ProductPriceDTO;
import com.ralmeto.device.common.dto.SalesTaxDTO;
import com.ralmeto.device.common.dto.StoreAuditDTO;
import com.ralmeto.device.common.dto.WarehouseDTO;
import com.ralmeto.device.common.dto.billing.LoadEventDTO;

// Parsers that turn customer, note and generic entity XML elements into their DTO objects.
public class XmlParsingUtil {


    /**
     * Builds a CustomerDTO from a customer element. Returns null when the element is null or is
     * named anything other than customer. Otherwise it always returns a DTO, even when the element
     * has no children. Child elements with names not listed below are skipped.
     */
    public static CustomerDTO parseCustomerXml(GlobalXmlBackendResponseProcessor xmlProcessor, Element customerElement) {
        CustomerDTO toReturn = null;
        Vector activeFilleFormlist = null;


        //1. Null check and customer name check
        if (customerElement == null) {
            return toReturn;
        }


        // The name comparison is case sensitive, so an element named Customer is rejected and null
        // is returned.
        if (!customerElement.getName().equals("customer")) {
            return toReturn;
        }

        //2. Start parsing customer element and its attributes

        long id = xmlProcessor.getAttributeLongValue(customerElement, "id", 0);
        String cName = xmlProcessor.getAttributeValue(customerElement, "cName");
        String externalId = xmlProcessor.getAttributeValue(customerElement, "externalId");
        // The customer type is the one numeric attribute here given 1 as its fallback. Every other
        // number in this element is given 0.
        int type = xmlProcessor.getAttributeIntValue(customerElement, "type", 1);
        long sType = xmlProcessor.getAttributeLongValue(customerElement, "sType", 0);
        String sName = xmlProcessor.getAttributeValue(customerElement, "sName");

        double maxCreditLimit = xmlProcessor.getAttributeDoubleValue(customerElement, "maxCreditLimit", 0);
        double creditBalance = xmlProcessor.getAttributeDoubleValue(customerElement, "creditBalance", 0);
        double salesTax = xmlProcessor.getAttributeDoubleValue(customerElement, "salesTax", 0);
        long storeId = xmlProcessor.getAttributeLongValue(customerElement, "storeId", 0);
        long priceListId = xmlProcessor.getAttributeLongValue(customerElement, "priceListId", 0);
        boolean isProspect = xmlProcessor.getAttributeBooleanValue(customerElement, "isProspect", false);
        String specialNote = xmlProcessor.getAttributeValue(customerElement, "specialNote");

        CustomerDTO _customerDTO = new CustomerDTO();


//set customer attributes
        _customerDTO.setCustomerId(id);
        _customerDTO.setCompanyName(cName);
        _customerDTO.setExternalId(externalId);
        _customerDTO.setCustomerTypeId(type);
        _customerDTO.setCustomerStatusTypeId(sType);
        _customerDTO.setCustomerStatusName(sName);
        _customerDTO.setMaxCreditLimit(maxCreditLimit);
        _customerDTO.setCreditBalance(creditBalance);
        _customerDTO.setSalesTax(salesTax);
        _customerDTO.setStoreId(storeId);
        _customerDTO.setPriceListId(priceListId);
        _customerDTO.setProspect(isProspect);
        _customerDTO.setSpecialNotes(specialNote);

        //3.iterate over the location, contact etc
        for (int i = 0; i < customerElement.getChildCount(); i++) {

            //4. If it is an element (node type 4)
            if (customerElement.getType(i) == 4) {

                //get the child element
                Element childElement = (Element) customerElement.getChild(i);

                if (childElement == null) {
                    continue;
                }
                //5.begin parsing all customer child elements
                if (childElement.getName().equals("loc")) {

                    AddressDTO address = new AddressDTO();

                    String add1 = xmlProcessor.getAttributeValue(childElement, "add1");
                    String add2 = xmlProcessor.getAttributeValue(childElement, "add2");
                    String city = xmlProcessor.getAttributeValue(childElement, "city");
                    String state = xmlProcessor.getAttributeValue(childElement, "st");
                    String countryName = xmlProcessor.getAttributeValue(childElement, "cn");
                    long countryId = xmlProcessor.getAttributeLongValue(childElement, "cid", 0);
                    String zip = xmlProcessor.getAttributeValue(childElement, "zip");
                    String name = xmlProcessor.getAttributeValue(childElement, "nm");
                    double latitude = xmlProcessor.getAttributeDoubleValue(childElement, "lt", 0);
                    double longitude = xmlProcessor.getAttributeDoubleValue(childElement, "ln", 0);
                    // The address id is an int while the country id is a long, so the two are read
                    // with different getters.
                    int addressId = xmlProcessor.getAttributeIntValue(childElement, "id", 0);


                    address.setAddress1(add1);
                    address.setAddress2(add2);
                    address.setCity(city);
                    address.setState(state);
                    address.setCountryName(countryName);
                    address.setCountryId(countryId);
                    address.setZipCode(zip);
                    address.setName(name);
                    address.setLatitude(latitude);
                    address.setLongitude(longitude);
                    address.setAddressId(addressId);
                    // setAddress is called once for every direct loc child. With several loc
                    // children, the DTO receives them one after another in document order. The
                    // locationList branch below is the list form.
                    _customerDTO.setAddress(address);

                } else if (childElement.getName().equals("ct")) {

                    ContactDTO contactDTO = new ContactDTO();
                    String firstName = xmlProcessor.getAttributeValue(childElement, "fn");
                    String lastName = xmlProcessor.getAttributeValue(childElement, "ln");
                    String email = xmlProcessor.getAttributeValue(childElement, "email");
                    String phone = xmlProcessor.getAttributeValue(childElement, "ph");
                    String phoneExt = xmlProcessor.getAttributeValue(childElement, "phExt");
                    String altPhoneExt = xmlProcessor.getAttributeValue(childElement, "altPhExt");
                    String altPhn = xmlProcessor.getAttributeValue(childElement, "altPh");
                    int contactId = xmlProcessor.getAttributeIntValue(childElement, "id", 0);


                    contactDTO.setFirstName(firstName);
                    contactDTO.setLastName(lastName);
                    contactDTO.setEmail(email);
                    contactDTO.setPhoneNumber(phone);
                    contactDTO.setPhoneExt(phoneExt);
                    contactDTO.setAltPhoneExt(altPhoneExt);
                    contactDTO.setAltPhoneNumber(altPhn);
                    contactDTO.setContactId(contactId);
                    // setContact is called once for every ct child, in document order, with a new
                    // ContactDTO each time.
                    _customerDTO.setContact(contactDTO);

                } else if (childElement.getName().equals("assignedTo")) {

                    // Only the name attribute of assignedTo is read; its other attributes are
                    // ignored.
                    _customerDTO.setAssingedUser(xmlProcessor.getAttributeValue(childElement, "name"));
                } else if (childElement.getName().equals("note")) {

                    NotesDTO note = new NotesDTO();
                    // The date attribute is taken as milliseconds since the epoch, as
                    // java.util.Date expects. When it is absent, the note is stamped with the time
                    // of parsing, so parsing the same XML twice gives different dates.
                    note.setCreatedDate(new Date(xmlProcessor.getAttributeLongValue(childElement, "date", System.currentTimeMillis())));
                    note.setDescription(xmlProcessor.getAttributeValue(childElement, "desc"));
                    note.setNotesId(xmlProcessor.getAttributeLongValue(childElement, "id", 0));
                    note.setUserName(xmlProcessor.getAttributeValue(childElement, "uname"));
                    // A note child becomes the active note and is read without the flags that
                    // noteList notes carry.
                    _customerDTO.setActiveNote(note);


                } else if (childElement.getName().equals("activity")) {
                    ActivityDTO activity = new ActivityDTO();
                    activity.setActivityId(xmlProcessor.getAttributeLongValue(childElement, "id", 0));
                    // The start time falls back to the moment of parsing, but the end time falls
                    // back to 0. An activity sent without both attributes therefore ends before it
                    // starts. Both times stay raw longs here, not Dates.
                    long st = xmlProcessor.getAttributeLongValue(childElement, "st", System.currentTimeMillis());
                    long et = xmlProcessor.getAttributeLongValue(childElement, "et", 0);
                    long woId = xmlProcessor.getAttributeLongValue(childElement, "woId", 0);
                    String userName = xmlProcessor.getAttributeValue(childElement, "uname");
                    activity.setStartTime(st);
                    activity.setEndTime(et);
                    activity.setUserName(userName);
                    activity.setWorkOrderId(woId);

                    _customerDTO.setActiveActivity(activity);
                } else if (childElement.getName().equals("previousActivity")) {

                    ActivityDTO activity = new ActivityDTO();
                    activity.setActivityId(xmlProcessor.getAttributeLongValue(childElement, "id", 0));
                    // These are the same fallbacks as the active activity: start at now, end at 0,
                    // so a missing end reads as earlier than the start.
                    long st = xmlProcessor.getAttributeLongValue(childElement, "st", System.currentTimeMillis());
                    long et = xmlProcessor.getAttributeLongValue(childElement, "et", 0);
                    long woId = xmlProcessor.getAttributeLongValue(childElement, "woId", 0);
                    String userName = xmlProcessor.getAttributeValue(childElement, "uname");

                    activity.setStartTime(st);
                    activity.setEndTime(et);
                    activity.setUserName(userName);
                    activity.setWorkOrderId(woId);
                    _customerDTO.setPreviousActivity(activity);
                } else if (childElement.getName().equals("filledFormList")) {

                    //iterate over the child elements and parse each filled form
                    activeFilleFormlist = new Vector();

                    // A fresh Vector is built for every filledFormList child. Only children named
                    // filledForm are parsed, and text nodes and other names are dropped.
                    for (int work = 0; work < childElement.getChildCount(); work++) {
                        //step 3.1 check  whether it's a elment or not.if the element
                        //is found to be a Text then discard
                        if (childElement.getType(work) == 4) {

                            // The cast relies on the type check above: only nodes of type 4 are
                            // treated as elements.
                            Element active = (Element) childElement.getChild(work);

                            //3.3 check that element is null or not
                            if (active == null) {
                                continue;
                            }

                            //do  parsing of filledForm
                            if (active.getName().equals("filledForm")) {

                                FilledFormDTO filledFormDTO = parseFilledFormXml(active, xmlProcessor);
                                activeFilleFormlist.addElement(filledFormDTO);
                            }
                        }

                    }
                    // Called even when no filledForm child matched, so an empty filledFormList
                    // element still hands setFilledFormList an empty Vector.
                    _customerDTO.setFilledFormList(activeFilleFormlist);


                } else if (childElement.getName().equals("locationList")) {
                    //iterate over the child elements and parse each location
                    Vector addrList = new Vector();

                    for (int work = 0; work < childElement.getChildCount(); work++) {
                        //step 3.1 check  whether it's a element or not..if the element
                        //is found to be a Text then discard...
                        if (childElement.getType(work) == 4) {
                            // The cast relies on the type 4 check above; text nodes between loc
                            // children never reach it.
                            Element activeEl = (Element) childElement.getChild(work);

                            //3.3 check that element is null or not
                            if (activeEl == null) {
                                continue;
                            }

                            //do  parsing of address
                            if (activeEl.getName().equals("loc")) {
                                // Addresses inside locationList go through parseAddress, while a
                                // direct loc child is parsed inline above.
                                AddressDTO addr = parseAddress(xmlProcessor, activeEl);
                                addrList.add(addr);
                            }
                        }

                    }
                    // Called even when no loc child matched, giving an empty address list.
                    _customerDTO.setAddressList(addrList);

                } else if (childElement.getName().equals("filledFormIdList")) {
                    //iterate over the child elements and read each filled form id

                    for (int work = 0; work < childElement.getChildCount(); work++) {
                        //step 3.1 check  whether it's a element or not..if the element
                        //is found to be a Text then discard...
                        if (childElement.getType(work) == 4) {
                            Element activeEl = (Element) childElement.getChild(work);

                            //3.3 check that element is null or not
                            if (activeEl == null) {
                                continue;
                            }

                            //do  parsing of filled form id
                            if (activeEl.getName().equals("filledFormId")) {
                                // The filled form id comes from the id attribute and the form
                                // definition id from formId.
                                long id1 = xmlProcessor.getAttributeLongValue(activeEl, "id", 0);
                                long formId = xmlProcessor.getAttributeLongValue(activeEl, "formId", 0);
                                // The form id is passed first and the filled form id second, the
                                // reverse of the order they are read in. Both are given 0 as their
                                // fallback.
                                _customerDTO.addFormFilledId(formId, id1);
                            }
                        }

                    }


                } else if (childElement.getName().equals("defaultFilledFormList")) {

                    //iterate over the child elements and parse each default filled form
                    Vector dilledForm = new Vector();

                    for (int work = 0; work < childElement.getChildCount(); work++) {
                        //step 3.1 check  whether it's a element or not..if the element
                        //is found to be a Text then discard...
                        if (childElement.getType(work) == 4) {
                            Element activeEl = (Element) childElement.getChild(work);

                            //3.3 check that element is null or not
                            if (activeEl == null) {
                                continue;
                            }

                            //do  parsing of filled form
                            if (activeEl.getName().equals("filledForm")) {
                                FilledFormDTO fillForm = parseFilledFormXml(activeEl, xmlProcessor);
                                dilledForm.addElement(fillForm);
                            }
                        }

                    }
                    // Called even when no filledForm child matched, giving an empty default list.
                    _customerDTO.setDefaultFilledFormList(dilledForm);
                }
            }
        }

        //7. Set customer object
        toReturn = _customerDTO;

        //8 return back the customer
        return toReturn;
    }


    /**
     * Unlike the two element parsers here, this one neither checks noteElement for null nor checks
     * its name, so the caller must pass a note element. It reads only date, desc, id and uname and
     * leaves the note flags unset.
     */
    public static NotesDTO parseNote(GlobalXmlBackendResponseProcessor xmlProcessor, Element noteElement) {


        NotesDTO note = new NotesDTO();
        // This is the same date rule as the customer note: epoch milliseconds, with the current
        // time as the fallback when the attribute is missing.
        note.setCreatedDate(new Date(xmlProcessor.getAttributeLongValue(noteElement, "date", System.currentTimeMillis())));
        note.setDescription(xmlProcessor.getAttributeValue(noteElement, "desc"));
        note.setNotesId(xmlProcessor.getAttributeLongValue(noteElement, "id", 0));
        note.setUserName(xmlProcessor.getAttributeValue(noteElement, "uname"));

        return note;


    }

    /**
     * Builds a GenericEntityDTO from a genericEntity element. Returns null when the element is
     * null or has a different name. Otherwise it always returns a DTO, even with no children.
     * Children with names not listed below are skipped.
     */
    public static GenericEntityDTO parseGenericEntityXml(GlobalXmlBackendResponseProcessor xmlProcessor, Element genericEntityElement) {
        GenericEntityDTO toReturn = null;
        Vector activeFilleFormlist = null;

        //step 1 null check..check the start tag existence
        if (genericEntityElement == null) {
            return toReturn;
        }


        //step 2 name check
        if (!genericEntityElement.getName().equals("genericEntity")) {
            return toReturn;
        }

        //step 3 start parsing generic entity element...and attribute values
        long id = xmlProcessor.getAttributeLongValue(genericEntityElement, "id", 0);
        // The entity id, option id and image id are longs, while categoryId and customStatusId are
        // ints, all with 0 as the fallback.
        long optionId = xmlProcessor.getAttributeLongValue(genericEntityElement, "optionId", 0);
        String name = xmlProcessor.getAttributeValue(genericEntityElement, "name");
        int categoryId = xmlProcessor.getAttributeIntValue(genericEntityElement, "categoryId", 0);
        int customStatusId = xmlProcessor.getAttributeIntValue(genericEntityElement, "customStatusId", 0);
        String categoryName = xmlProcessor.getAttributeValue(genericEntityElement, "categoryName");
        String customStatus = xmlProcessor.getAttributeValue(genericEntityElement, "customStatus");
        String longText = xmlProcessor.getAttributeValue(genericEntityElement, "longText");
        String shortText = xmlProcessor.getAttributeValue(genericEntityElement, "shortText");
        long imageId = xmlProcessor.getAttributeLongValue(genericEntityElement, "imageId", 0);

        GenericEntityDTO genericEntity = new GenericEntityDTO();

        //set generic entity attributes
        genericEntity.setGenericEntityId(id);
        genericEntity.setGenericEntityOptionId(optionId);

        genericEntity.setName(name);
        genericEntity.setCategoryId(categoryId);
        genericEntity.setCustomStatusId(customStatusId);
        genericEntity.setCategoryName(categoryName);
        genericEntity.setImageId(imageId);
        genericEntity.setCustomStatus(customStatus);
        genericEntity.setShortText(shortText);
        genericEntity.setLongText(longText);


        //iterate over the location, contact, asset, note and other child elements
        for (int i = 0; i < genericEntityElement.getChildCount(); i++) {
            //step a check for element (node type 4)...if it's a element then start parsing content
            if (genericEntityElement.getType(i) == 4) {

                Element childElement = (Element) genericEntityElement.getChild(i);

                if (childElement == null) {
                    continue;
                }

                // A direct loc child is parsed inline, with the same attribute names as the
                // customer loc branch.
                if (childElement.getName().equals("loc")) {
                    //parse the address
                    AddressDTO address = new AddressDTO();

                    String add1 = xmlProcessor.getAttributeValue(childElement, "add1");
                    String add2 = xmlProcessor.getAttributeValue(childElement, "add2");
                    String city = xmlProcessor.getAttributeValue(childElement, "city");
                    String state = xmlProcessor.getAttributeValue(childElement, "st");
                    String countryName = xmlProcessor.getAttributeValue(childElement, "cn");
                    long countryId = xmlProcessor.getAttributeLongValue(childElement, "cid", 0);
                    String zip = xmlProcessor.getAttributeValue(childElement, "zip");
                    // Named name1 because name already holds the entity name in this scope.
                    String name1 = xmlProcessor.getAttributeValue(childElement, "nm");
                    double latitude = xmlProcessor.getAttributeDoubleValue(childElement, "lt", 0);
                    double longitude = xmlProcessor.getAttributeDoubleValue(childElement, "ln", 0);
                    // The address id is read as an int here too, while the country id above is a
                    // long.
                    int addressId = xmlProcessor.getAttributeIntValue(childElement, "id", 0);


                    address.setAddress1(add1);
                    address.setAddress2(add2);
                    address.setCity(city);
                    address.setState(state);
                    address.setCountryName(countryName);
                    address.setCountryId(countryId);
                    address.setZipCode(zip);
                    address.setName(name1);
                    address.setLatitude(latitude);
                    address.setLongitude(longitude);
                    address.setAddressId(addressId);
                    genericEntity.setAddress(address);

                } else if (childElement.getName().equals("ct")) {


                    // A ct child uses the same attribute names as the customer contact branch.
                    ContactDTO contactDTO = new ContactDTO();
                    String firstName = xmlProcessor.getAttributeValue(childElement, "fn");
                    String lastName = xmlProcessor.getAttributeValue(childElement, "ln");
                    String email = xmlProcessor.getAttributeValue(childElement, "email");
                    String phone = xmlProcessor.getAttributeValue(childElement, "ph");
                    String phoneExt = xmlProcessor.getAttributeValue(childElement, "phExt");
                    String altPhoneExt = xmlProcessor.getAttributeValue(childElement, "altPhExt");
                    String altPhn = xmlProcessor.getAttributeValue(childElement, "altPh");
                    int contactId = xmlProcessor.getAttributeIntValue(childElement, "id", 0);


                    contactDTO.setFirstName(firstName);
                    contactDTO.setLastName(lastName);
                    contactDTO.setEmail(email);
                    contactDTO.setPhoneNumber(phone);
                    contactDTO.setPhoneExt(phoneExt);
                    contactDTO.setAltPhoneExt(altPhoneExt);
                    contactDTO.setAltPhoneNumber(altPhn);
                    contactDTO.setContactId(contactId);
                    genericEntity.setContact(contactDTO);

                } else if (childElement.getName().equals("filledFormList")) {

                    //iterate over the child elements and parse each filled form
                    activeFilleFormlist = new Vector();

                    for (int work = 0; work < childElement.getChildCount(); work++) {
                        //step 3.1 check  whether it's a elment or not.if the element
                        //is found to be a Text then discard
                        if (childElement.getType(work) == 4) {

                            Element active = (Element) childElement.getChild(work);

                            //3.3 check that element is null or not
                            if (active == null) {
                                continue;
                            }

                            //do  parsing of filledForm
                            if (active.getName().equals("filledForm")) {

                                FilledFormDTO filledFormDTO = parseFilledFormXml(active, xmlProcessor);
                                activeFilleFormlist.addElement(filledFormDTO);
                            }
                        }

                    }

                } else if (childElement.getName().equals("filledFormIdList")) {
                    //iterate over the child elements and read each filled form id

                    for (int work = 0; work < childElement.getChildCount(); work++) {
                        //step 3.1 check  whether it's a element or not..if the element
                        //is found to be a Text then discard...
                        if (childElement.getType(work) == 4) {
                            Element activeEl = (Element) childElement.getChild(work);

                            //3.3 check that element is null or not
                            if (activeEl == null) {
                                continue;
                            }

                            //do  parsing of filled form id
                            if (activeEl.getName().equals("filledFormId")) {
                                long filledFormId1 = xmlProcessor.getAttributeLongValue(activeEl, "id", 0);
                                long formId = xmlProcessor.getAttributeLongValue(activeEl, "formId", 0);
                            }
                        }

                    }


                } else if (childElement.getName().equals("defaultFilledFormList")) {

                    //iterate over the child elements and parse each default filled form
                    Vector dilledForm = new Vector();

                    for (int work = 0; work < childElement.getChildCount(); work++) {
                        //step 3.1 check  whether it's a element or not..if the element
                        //is found to be a Text then discard...
                        if (childElement.getType(work) == 4) {
                            Element activeEl = (Element) childElement.getChild(work);

                            //3.3 check that element is null or not
                            if (activeEl == null) {
                                continue;
                            }

                            //do  parsing of filled form
                            if (activeEl.getName().equals("filledForm")) {
                                FilledFormDTO fillForm = parseFilledFormXml(activeEl, xmlProcessor);
                                dilledForm.addElement(fillForm);
                            }
                        }

                    }
                    // Called even when no filledForm child matched, giving an empty default list.
                    genericEntity.setDefaultFilledFormList(dilledForm);

                } else if (childElement.getName().equals("entityActionList")) {

                    //iterate over the child elements and parse each entity action
                    Vector<EntityActionDTO> entityActionList = new Vector<EntityActionDTO>();

                    // Only children named entityAction are parsed. Each one becomes an
                    // EntityActionDTO in document order.
                    for (int work = 0; work < childElement.getChildCount(); work++) {
                        //step 3.1 check  whether it's a elment or not.if the element
                        //is found to be a Text then discard
                        if (childElement.getType(work) == 4) {
                            Element activeEl = (Element) childElement.getChild(work);

                            //3.3 check that element is null or not
                            if (activeEl == null) {
                                continue;
                            }

                            //do  parsing of entity action
                            if (activeEl.getName().equals("entityAction")) {
                                EntityActionDTO ea = parseEntityAction(activeEl, xmlProcessor);
                                entityActionList.addElement(ea);
                            }
                        }

                    }

                    // Called even when no entityAction child matched, giving an empty list.
                    genericEntity.setEntityActionList(entityActionList);

                } else if (childElement.getName().equals("assetList")) {

                    //iterate over the child elements and parse each installed product
                    Vector<InstalledProductDTO> assetsList = new Vector<InstalledProductDTO>();

                    // Only children named installedProduct are parsed, in document order.
                    for (int work = 0; work < childElement.getChildCount(); work++) {
                        //step 3.1 check  whether it's a element or not..if the element
                        //is found to be a Text then discard...
                        if (childElement.getType(work) == 4) {
                            Element activeEl = (Element) childElement.getChild(work);

                            //3.3 check that element is null or not
                            if (activeEl == null) {
                                continue;
                            }

                            //do  parsing of installed product
                            if (activeEl.getName().equals("installedProduct")) {
                                InstalledProductDTO assetProduct = parseInstalledProduct(xmlProcessor, activeEl);
                                assetsList.addElement(assetProduct);
                            }
                        }

                    }
                    // Called even when no installedProduct child matched, giving an empty asset
                    // list.
                    genericEntity.setAssetList(assetsList);


                } else if (childElement.getName().equals("noteList")) {
                    //iterate over the child elements and parse each note
                    Vector noteList = new Vector();

                    // Only children named note are parsed, and each one gets a new NotesDTO.
                    for (int work = 0; work < childElement.getChildCount(); work++) {
                        //step 3.1 check  whether it's a element or not..if the element
                        //is found to be a Text then discard...
                        if (childElement.getType(work) == 4) {
                            Element active = (Element) childElement.getChild(work);

                            //3.3 check that element is null or not
                            if (active == null) {
                                continue;
                            }

                            //do  parsing of note
                            if (active.getName().equals("note")) {
                                // Notes inside a noteList also carry the customer, internal and
                                // contractor visibility flags. The customer note branch and
                                // parseNote never set these flags.
                                NotesDTO note = new NotesDTO();
                                // This is the same date rule again: epoch milliseconds, or the
                                // time of parsing when there is no date attribute.
                                note.setCreatedDate(new Date(xmlProcessor.getAttributeLongValue(active, "date", System.currentTimeMillis())));
                                // Each flag is true only when the attribute text equals Y in any
                                // letter case, so "y" counts too. Any other text, such as "N" or
                                // "yes", gives false.
                                note.setCustomerNote(xmlProcessor.getAttributeValue(active, "custNote").equalsIgnoreCase("Y"));
                                note.setDescription(xmlProcessor.getAttributeValue(active, "desc"));
                                note.setInternalNote(xmlProcessor.getAttributeValue(active, "intNote").equalsIgnoreCase("Y"));
                                note.setVisibleByContractor(xmlProcessor.getAttributeValue(active, "visibleByContractor").equalsIgnoreCase("Y"));
                                note.setNotesId(xmlProcessor.getAttributeLongValue(active, "id", 0));
                                note.setUserName(xmlProcessor.getAttributeValue(active, "uname"));
                                noteList.addElement(note);
                            }
                        }

                    }
                    // Called even when no note child matched, giving an empty note list.
                    genericEntity.setNoteList(noteList);


                }

            }
        }


        //7.set generic entity
        toReturn = genericEntity;

        //8 return back the generic entity
        return toReturn;
    }


    // ---------- MobiForm ----------

    public static MobiFormDTO parseFormXml(Element form, GlobalXmlBackendResponseProcessor xmlProcessor) {
        // Parses a "form" element together with its fields and panels. Fields of certain types can
        // hold a nested form, which is parsed by recursion.
        MobiFormDTO formObject = null;
        
        if (form != null && form.getName().equals("form")) {
            formObject = new MobiFormDTO();
            
            // get form attributes data
            long formId = xmlProcessor.getAttributeLongValue(form, "id", 0);
            String formName = xmlProcessor.getAttributeValue(form, "name");
            int typeId = xmlProcessor.getAttributeIntValue(form, "type", 0);
            long typeRefId = xmlProcessor.getAttributeLongValue(form, "typeRef", 0);
            long formCategoryId = xmlProcessor.getAttributeLongValue(form, "categoryId", 0);
            boolean isDefaultFlag = xmlProcessor.getAttributeBooleanValue(form, "default", false);
            boolean isStandaloneFlag = xmlProcessor.getAttributeBooleanValue(form, "standalone", false);
            
            formObject.setName(formName);
            formObject.setId(formId);
            formObject.setFormCategoryId(formCategoryId);
            formObject.setDefaultFlag(isDefaultFlag);
            formObject.setStandaloneFlag(isStandaloneFlag);
            formObject.setTypeId(typeId);
            formObject.setTypeRefId(typeRefId);
            // process on field objects
            Vector fields = new Vector();
            Vector panels = new Vector();
            int childCount = form.getChildCount();
            
            for (int i=0; i<childCount; i++) {
                // node type 4 marks an element child
                if (form.getType(i) == 4) {
                    // The cast depends on the type check just above it, because non-element
                    // children are not Element instances.
                    Element fieldOrPanel = (Element) form.getChild(i);
                    
                    if (fieldOrPanel != null) {
                        // Child elements other than "field" and "panel" are skipped without any
                        // error. Fields and panels go into separate vectors in document order, so
                        // how they were interleaved with each other in the XML is not kept.
                        if (fieldOrPanel.getName().equals("field")) {
                            // form field object
                            long formFieldId = xmlProcessor.getAttributeLongValue(fieldOrPanel, "formFieldId", 0);
                            int fieldTypeId = xmlProcessor.getAttributeIntValue(fieldOrPanel, "typeId", 0);
                            String fieldName = xmlProcessor.getAttributeValue(fieldOrPanel, "name");
                            String fieldApiName = xmlProcessor.getAttributeValue(fieldOrPanel, "apiName");
                            boolean isMandatory = xmlProcessor.getAttributeBooleanValue(fieldOrPanel, "required", false);
                            boolean isReadOnlyField = xmlProcessor.getAttributeBooleanValue(fieldOrPanel, "readOnlyOnDevice", false);
                            boolean isLongQuestionType = xmlProcessor.getAttributeBooleanValue(fieldOrPanel, "longQuestionType", false);
                            boolean isSearchableField = xmlProcessor.getAttributeBooleanValue(fieldOrPanel, "searchable", false);
                            String metaData = xmlProcessor.getAttributeValue(fieldOrPanel, "metaData");
                            int repeatCount = xmlProcessor.getAttributeIntValue(fieldOrPanel, "rC", 0);
                            int repeatType = xmlProcessor.getAttributeIntValue(fieldOrPanel, "rT", 0);
                            String dependantOn = xmlProcessor.getAttributeValue(fieldOrPanel, "dependantOn");
                            String preFillSource = xmlProcessor.getAttributeValue(fieldOrPanel, "preFillSource");
                            boolean doNotShowOnAddFlag = xmlProcessor.getAttributeBooleanValue(fieldOrPanel, "doNotShowOnAdd", false);
                            boolean doNotShowOnDevice = xmlProcessor.getAttributeBooleanValue(fieldOrPanel, "doNotShowOnDevice", false);
                            MobiFieldDTO field = new MobiFieldDTO();
                            
                            field.setFormFieldId(formFieldId);
                            field.setFieldTypeId(fieldTypeId);
                            field.setName(fieldName);
                            field.setMetaData(metaData);
                            field.setRequired(isMandatory);
                            field.setSearchable(isSearchableField);
                            field.setRepeatCount(repeatCount);
                            field.setRepeatType(repeatType);
                            field.setDependantOn(dependantOn);
                            field.setReadOnlyOnDevice(isReadOnlyField);
                            field.setLongQuestionType(isLongQuestionType);
                            field.setApiName(fieldApiName);
                            field.setPreFillSource(preFillSource);
                            field.setDoNotShowOnAdd(doNotShowOnAddFlag);
                            field.setDoNotShowOnDevice(doNotShowOnDevice);
                            
                            // check if any subform exists for the field types that can hold one
                            if (fieldTypeId == 9 || fieldTypeId == 12 || fieldTypeId == 26 || fieldTypeId == 37 || fieldTypeId == 46 || fieldTypeId == 47) {
                                // Nested forms are only looked for under these field type ids. For
                                // any other type, child elements of a field are ignored. The type
                                // ids are compared as plain ints, so a new subform-capable type
                                // must be added to this check.
                                int childCounter = fieldOrPanel.getChildCount();
                                
                                for (int j = 0; j < childCounter; j++) {
                                    if (fieldOrPanel.getType(j) == 4) {
                                        Element formElement = (Element) fieldOrPanel.getChild(j);
                                        
                                        if (formElement != null && formElement.getName().equals("form")) {
                                        	// Each "form" child overwrites the subform, so with
                                        	// several form children only the last one is kept. The
                                        	// recursion goes as deep as the XML nesting, and every
                                        	// level gets the same utility bundle.
                                        	field.setSubForm(parseFormXml(formElement, xmlProcessor));
                                        }
                                    }
                                }
                            }
                            
                            fields.addElement(field);
                        } else if (fieldOrPanel.getName().equals("panel")) {
                            // panel object
                            long panelId = xmlProcessor.getAttributeLongValue(fieldOrPanel, "panelId", 0);
                            String name = xmlProcessor.getAttributeValue(fieldOrPanel, "name");
                            String apiName = xmlProcessor.getAttributeValue(fieldOrPanel, "apiName");
                            int order = xmlProcessor.getAttributeIntValue(fieldOrPanel, "order", 0);
                            MobiFormPanelDTO panel = new MobiFormPanelDTO();
                            
                            panel.setMobiFormPanelId(panelId);
                            panel.setApiName(apiName);
                            panel.setName(name);
                            panel.setListOrder(order);
                            
                            // process on panel field objects and panel action objects
                            int subChildCount = fieldOrPanel.getChildCount();
                            Vector panelFields = new Vector();
                            Vector panelActions = new Vector();
                            
                            for (int k=0; k<subChildCount; k++) {
                                if (fieldOrPanel.getType(k) == 4) {
                                    MobiPanelFieldDTO panelField = new MobiPanelFieldDTO();
                                    Element panelFieldOrAction = (Element) fieldOrPanel.getChild(k);
                                    
                                    if (panelFieldOrAction != null) {
                                        // Only panelField and panelAction children are read, and
                                        // any other tag under a panel is ignored. Panel fields and
                                        // actions keep their document order, but their listOrder
                                        // values are stored as given and are not sorted.
                                        if (panelFieldOrAction.getName().equals("panelField")) {
                                            // process on panel field details
                                            long panelFieldId = xmlProcessor.getAttributeLongValue(panelFieldOrAction, "fielId", 0);
                                            long formFieldId = xmlProcessor.getAttributeLongValue(panelFieldOrAction, "formFieldId", 0);
                                            int panelFieldOrder = xmlProcessor.getAttributeIntValue(panelFieldOrAction, "order", 0);
                                            
                                            panelField.setFieldId(panelFieldId);
                                            panelField.setFormFieldId(formFieldId);
                                            panelField.setListOrder(panelFieldOrder);
                                            
                                            panelFields.add(panelField);
                                        } else if (panelFieldOrAction.getName().equals("panelAction")) {
                                            // process on panel action details
                                            long panelActionId = xmlProcessor.getAttributeLongValue(panelFieldOrAction, "id", 0);
                                            int actionTypeId = xmlProcessor.getAttributeIntValue(panelFieldOrAction, "typeId", 0);
                                            long nextPanelId = xmlProcessor.getAttributeLongValue(panelFieldOrAction, "nextPanelId", 0);
                                            int dynamicActionTypeId = xmlProcessor.getAttributeIntValue(panelFieldOrAction, "dynamicActionTypeId", 0);
                                            int listOrder = xmlProcessor.getAttributeIntValue(panelFieldOrAction, "listOrder", 0);
                                            MobiPanelActionDTO panelAction = new MobiPanelActionDTO();
                                            
                                            panelAction.setMobiPanelNextActionId(panelActionId);
                                            panelAction.setMobiPanelNextActionTypeId(actionTypeId);
                                            panelAction.setNextMobiFormPanelId(nextPanelId);
                                            panelAction.setDynamicActionTypeId(dynamicActionTypeId);
                                            panelAction.setListOrder(listOrder);
                                            
                                            // process internal children
                                            int nestedChildCount = panelFieldOrAction.getChildCount();
                                            
                                            // Only conditionalEx and executeEx children matter.
                                            // Text or other elements inside a panelAction are
                                            // skipped.
                                            for (int l=0; l<nestedChildCount; l++) {
                                                if (panelFieldOrAction.getType(l) == 4) {
                                                    Element expressionElement = (Element) panelFieldOrAction.getChild(l);
                                                    
                                                    if (expressionElement != null) {
                                                        if (expressionElement.getName().equals("conditionalEx")) {
                                                            // process on conditional expression
                                                            String expression = xmlProcessor.getStringValue(expressionElement, "");
                                                            
                                                            // If a panel action has several conditionalEx
                                                            // children, each one overwrites the previous
                                                            // expression, so only the last one is kept.
                                                            panelAction.setMobiConditionalExpression(expression);
                                                        } else if (expressionElement.getName().equals("executeEx")) {
                                                            // process on execution expression
                                                            String expression = xmlProcessor.getStringValue(expressionElement, "");
                                                            
                                                            // If there are several executeEx children, only the
                                                            // last execution expression is kept.
                                                            panelAction.setMobiExecuteExpression(expression);
                                                        }
                                                    }
                                                }
                                            }
                                            
                                            panelActions.add(panelAction);
                                        }
                                    }
                                }
                            }
                            
                            // Both lists are always set when a panel is parsed, so a panel with no
                            // children gets empty vectors and never null ones.
                            panel.setPanelFieldList(panelFields);
                            panel.setPanelActionList(panelActions);
                            
                            panels.addElement(panel);
                        }
                    }
                }
            }
            
            // The field and panel vectors are set even when they are empty. A parsed form
            // therefore never has null lists, while an unparsed one is null as a whole.
            formObject.setFieldList(fields);
            formObject.setPanelList(panels);
        }
        
        return formObject;
    }

    // ---------- Client MobiForm ----------

    public static ClientMobiFormDTO parseClientMobiFormXml(Element clientMobiForm, GlobalXmlBackendResponseProcessor xmlProcessor) {
        // Reads only the attributes of a "clientMobiForm" element. Child elements are not looked
        // at.
        ClientMobiFormDTO clientMobiFormObject = null;
        
        if (clientMobiForm != null && clientMobiForm.getName().equals("clientMobiForm")) {
            clientMobiFormObject = new ClientMobiFormDTO();
            
            // get client mobiform attributes values
            long clientMobiFormId = xmlProcessor.getAttributeLongValue(clientMobiForm, "clientMobiFormId", 0);
            int formHolderTypeId = xmlProcessor.getAttributeIntValue(clientMobiForm, "formHolderTypeId", 0);
            long formHolderRefId = xmlProcessor.getAttributeLongValue(clientMobiForm, "formHolderRefId", 0);
            long mobiFormId = xmlProcessor.getAttributeLongValue(clientMobiForm, "mobiFormId", 0);
            String options = xmlProcessor.getAttributeValue(clientMobiForm, "options");
            int listOrder = xmlProcessor.getAttributeIntValue(clientMobiForm, "listOrder", 0);
            boolean isRequiredFlag = xmlProcessor.getAttributeBooleanValue(clientMobiForm, "required", false);
            
            clientMobiFormObject.setFormHolderRefId(formHolderRefId);
            clientMobiFormObject.setFormHolderTypeId(formHolderTypeId);
            clientMobiFormObject.setClientMobiFormId(clientMobiFormId);
            clientMobiFormObject.setMobiFormId(mobiFormId);
            clientMobiFormObject.setOptions(options);
            clientMobiFormObject.setListOrder(listOrder);
            clientMobiFormObject.setRequired(isRequiredFlag);
        }
        
        return clientMobiFormObject;
    }

    // ---------- Filled MobiForm ----------

    public static FilledFormDTO parseFilledFormXml(Element filledForm, GlobalXmlBackendResponseProcessor xmlProcessor) {
        // Parses a "filledForm" element and its filled fields. A filled field can carry a nested
        // filled form, asset-level filled forms, table rows, or a product. The nested forms are
        // parsed by recursion.
        FilledFormDTO filledFormObject = null;
        
        if (filledForm != null && filledForm.getName().equals("filledForm")) {
            // get attributes values
            filledFormObject = new FilledFormDTO();
            // In a filled form the "id" attribute is the filled form's own id, and "formId" points
            // to the form definition that was filled in.
            long filledFormDataId = xmlProcessor.getAttributeLongValue(filledForm, "id", 0);
            long formId = xmlProcessor.getAttributeLongValue(filledForm, "formId", 0);
            long filledById = xmlProcessor.getAttributeLongValue(filledForm, "filledById", 0);
            long filledDate = xmlProcessor.getAttributeLongValue(filledForm, "filledDate", 0);
            String filledByName = xmlProcessor.getAttributeValue(filledForm, "filledByName");
            String formName = xmlProcessor.getAttributeValue(filledForm, "formName");
            String apiName = xmlProcessor.getAttributeValue(filledForm, "apiName");
            
            filledFormObject.setFilledByUserName(filledByName);
            filledFormObject.setFilledByUserId(filledById);
            filledFormObject.setFilledDate(filledDate);
            filledFormObject.setFilledFormId(filledFormDataId);
            filledFormObject.setFormId(formId);
            filledFormObject.setFormName(formName);
            filledFormObject.setApiName(apiName);
            
            Vector filledFieldList = new Vector();
            int childCount = filledForm.getChildCount();
            
            for (int i=0; i<childCount; i++) {
                // The same element-type check as in the form parser. Text nodes and other
                // non-element children are skipped before the cast to Element.
                if (filledForm.getType(i) == 4) {
                    Element filledFieldElement = (Element) filledForm.getChild(i);
                    if (filledFieldElement != null && filledFieldElement.getName().equals("field")) {
                        // filled field object
                        long formFieldId = xmlProcessor.getAttributeLongValue(filledFieldElement, "formFieldId", 0);
                        // filledFormFieldId identifies this filled value, while formFieldId links
                        // it to the field definition in the form.
                        long filledFormFieldId = xmlProcessor.getAttributeLongValue(filledFieldElement, "filledFormFieldId", 0);
                        String value = xmlProcessor.getAttributeValue(filledFieldElement, "value");
                        String displayValue = xmlProcessor.getAttributeValue(filledFieldElement, "displayValue");
                        String apiNameFilledField = xmlProcessor.getAttributeValue(filledFieldElement, "apiName");
                        // The index defaults to 0 when the attribute is missing. It goes together
                        // with the "last" flag below it.
                        int index = xmlProcessor.getAttributeIntValue(filledFieldElement, "index", 0);
                        String last = xmlProcessor.getAttributeValue(filledFieldElement, "last");
                        FilledFieldDTO filledField = new FilledFieldDTO();
                        
                        filledField.setFormFieldId(formFieldId);
                        filledField.setFilledFormFieldId(filledFormFieldId);
                        filledField.setValue(value);
                        filledField.setDisplayValue(displayValue);
                        filledField.setApiName(apiNameFilledField);
                        filledField.setIndex(index);
                        //here we are setting that if the last is Y make it true else false...
                        if ("Y".equalsIgnoreCase(last)) {
                            filledField.setLastIndex(true);
                        } else {
                            filledField.setLastIndex(false);
                        }
                        
                        int childnodes = filledFieldElement.getChildCount();
                        
                        for (int j=0; j<childnodes; j++) {
                            if (filledFieldElement.getType(j) == 4) {
                                Element filledFormOrFilledRows = (Element) filledFieldElement.getChild(j);
                                
                                if (filledFormOrFilledRows != null) {
                                    if (filledFormOrFilledRows.getName().equals("filledForm")) {
                                        // process inner filled form
                                        filledField.setFilledSubForm(parseFilledFormXml(filledFormOrFilledRows, xmlProcessor));
                                    } else if (filledFormOrFilledRows.getName().equals("assetFilledForms")) {
                                        // process inner asset filled forms
                                        Vector filledForms = new Vector();
                                        Hashtable assetIdFilledFormIdMap = new Hashtable();
                                        int childNestedCount = filledFormOrFilledRows.getChildCount();
                                        
                                        for (int k = 0; k < childNestedCount; k++) {
                                            if (filledFormOrFilledRows.getType(k) == 4) {
                                                Element assetFilledFormElement = (Element) filledFormOrFilledRows.getChild(k);
                                                
                                                if (assetFilledFormElement != null && assetFilledFormElement.getName().equals("assetFilledForm")) {
                                                    // The asset id is read before the nested forms, and
                                                    // every filledForm inside this element is recorded
                                                    // under it. A missing assetId gives the key 0.
                                                    long assetId = xmlProcessor.getAttributeLongValue(assetFilledFormElement, "assetId", 0);
                                                    
                                                    int subChildCount = assetFilledFormElement.getChildCount();
                                                    
                                                    for (int l = 0; l < subChildCount; l++) {
                                                        if (assetFilledFormElement.getType(l) == 4) {
                                                            Element subFilledForm = (Element) assetFilledFormElement.getChild(l);
                                                            
                                                            if (subFilledForm != null && subFilledForm.getName().equals("filledForm")) {
                                                                // process inner filled asset forms on asset level
                                                                FilledFormDTO filledAssetForm = parseFilledFormXml(subFilledForm, xmlProcessor);
                                                                filledForms.addElement(filledAssetForm);
                                                                // The map is keyed by the asset id boxed as a Long.
                                                                // If two assetFilledForm entries share an asset id,
                                                                // or one entry holds several filledForm children,
                                                                // each put replaces the last, so the map keeps only
                                                                // the final filled form id. The filledForms vector
                                                                // still keeps every form.
                                                                assetIdFilledFormIdMap.put(assetId, filledAssetForm.getFilledFormId());
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        
                                        // Both this branch and the tableRows branch set the same
                                        // row list. If a field holds both elements, the one later
                                        // in document order wins. The asset map set here stays
                                        // even when tableRows later replaces the rows.
                                        filledField.setFilledRowList(filledForms);
                                        filledField.setAssetIdFilledFormIdMap(assetIdFilledFormIdMap);
                                    } else if (filledFormOrFilledRows.getName().equals("tableRows")) {
                                        // process filled form rows
                                        Vector filledForms = new Vector();
                                        int childNestedCount = filledFormOrFilledRows.getChildCount();
                                        
                                        for (int k = 0; k < childNestedCount; k++) {
                                            if (filledFormOrFilledRows.getType(k) == 4) {
                                                Element filledFormRow = (Element) filledFormOrFilledRows.getChild(k);
                                                
                                                // Each filledForm child becomes one row, and
                                                // non-filledForm children are ignored. Rows keep
                                                // their document order.
                                                if (filledFormRow != null && filledFormRow.getName().equals("filledForm")) {
                                                    FilledFormDTO filledSubForm = parseFilledFormXml(filledFormRow, xmlProcessor);
                                                    filledForms.addElement(filledSubForm);
                                                }
                                            }
                                        }
                                        
                                        filledField.setFilledRowList(filledForms);
                                    } else if (filledFormOrFilledRows.getName().equals("filledProduct")) {
                                        // process filled product forms
                                        long id = xmlProcessor.getAttributeLongValue(filledFormOrFilledRows, "id", 0);
                                        double price = xmlProcessor.getAttributeDoubleValue(filledFormOrFilledRows, "price", 0);
                                        double qty = xmlProcessor.getAttributeDoubleValue(filledFormOrFilledRows, "qty", 0);
                                        double rebate = xmlProcessor.getAttributeDoubleValue(filledFormOrFilledRows, "rbt", 0);
                                        double rebatePercent = xmlProcessor.getAttributeDoubleValue(filledFormOrFilledRows, "rbtPct", 0);
                                        String serialNumbers = xmlProcessor.getAttributeValue(filledFormOrFilledRows, "serialNumbers");
                                        long productId = xmlProcessor.getAttributeLongValue(filledFormOrFilledRows, "productId", 0);
                                        String name = xmlProcessor.getAttributeValue(filledFormOrFilledRows, "name");
                                        
                                        FilledProductFieldDTO filledProduct = new FilledProductFieldDTO();
                                        filledProduct.setId(id);
                                        filledProduct.setName(name);
                                        filledProduct.setPrice(price);
                                        filledProduct.setProductId(productId);
                                        filledProduct.setQty(qty);
                                        filledProduct.setRebate(rebate);
                                        filledProduct.setRebatePercent(rebatePercent);
                                        filledProduct.setSerialNumbers(serialNumbers);
                                        
                                        filledField.setFilledProduct(filledProduct);
                                    }
                                }
                            }
                        }
                        
                        // Every "field" element is added, even when it has no children or when
                        // none of its children were recognised.
                        filledFieldList.addElement(filledField);
                    }
                }
            }
            
            // Always set once the element is accepted, so a filled form with no fields gets an
            // empty vector.
            filledFormObject.setFieldList(filledFieldList);
        }
        
        return filledFormObject;
    }


    /**
     * Builds one WorkOrderDTO from a work order element. Attributes are read first and child
     * sections second. Child names not matched below are skipped without error. The result is
     * never null; sections that are absent leave the DTO's own field values in place.
     */
    public static WorkOrderDTO parseWorkOrder(Element element, GlobalXmlBackendResponseProcessor xmlProcessor) {
        WorkOrderDTO wo = new WorkOrderDTO();

        // The id falls back to 0 when absent. It must be read before the child loop, because each
        // parsed activity copies wo.getWorkOrderId() as its own work order id.
        wo.setWorkOrderId(xmlProcessor.getAttributeLongValue(element, "id", 0));
        // A missing creation date becomes the parse time, so two parses of the same element can
        // give different dates.
        wo.setCreationDate(xmlProcessor.getAttributeLongValue(element, "date", System.currentTimeMillis()));
        wo.setWorkOrderNumber(xmlProcessor.getAttributeValue(element, "number"));
        // Status falls back to 1, not 0, when the attribute is absent.
        wo.setStatus(xmlProcessor.getAttributeIntValue(element, "status", 1));
        wo.setTitle(xmlProcessor.getAttributeValue(element, "title"));
        wo.setCustomStatusTypeId(xmlProcessor.getAttributeIntValue(element, "csId", 0));
        wo.setExternalId(xmlProcessor.getAttributeValue(element, "externalId"));
        Log.e("MobiDebug", "parseWorkOrder externalId " + wo.getExternalId());
        wo.setCustomStatusName(xmlProcessor.getAttributeValue(element, "csName"));
        wo.setWorkOrderTypeId(xmlProcessor.getAttributeIntValue(element, "typeId", 0));
        wo.setProjectId(xmlProcessor.getAttributeLongValue(element, "projectId", 0));
        wo.setPurchaseOrderId(xmlProcessor.getAttributeLongValue(element, "purchaseOrderId", 0));
        wo.setPurchaseRequestId(xmlProcessor.getAttributeLongValue(element, "purchaseRequestId", 0));
        wo.setQuoteId(xmlProcessor.getAttributeLongValue(element, "quoteId", 0));

        wo.setProjectName(xmlProcessor.getAttributeValue(element, "projectName"));
        wo.setWorkOrderTypeName(xmlProcessor.getAttributeValue(element, "typeName"));
        // Travel time goes into a minutes field and distance is a double; both fall back to 0.
        int travelTime = xmlProcessor.getAttributeIntValue(element, "travelTime", 0);
        double travelDist = xmlProcessor.getAttributeDoubleValue(element, "travelDistance", 0);
        wo.setTravelTimeInMin(travelTime);
        wo.setTravelDistance(travelDist);
        // Schedule date and expected duration are longs with a 0 fallback, while the schedule
        // start and end times are kept as the raw attribute strings.
        wo.setScheduleDate(xmlProcessor.getAttributeLongValue(element, "schDate", 0));
        wo.setExpectedDuration(xmlProcessor.getAttributeLongValue(element, "expDur", 0));
        wo.setScheduleStartTime(xmlProcessor.getAttributeValue(element, "schStartT"));
        wo.setScheduleEndTime(xmlProcessor.getAttributeValue(element, "schEndT"));
        // Only read here; it is parsed below once the other attributes are set.
        String sList = xmlProcessor.getAttributeValue(element, "sList");
        wo.setServiceConnectionWorkOrder(xmlProcessor.getAttributeBooleanValue(element, "serviceConnection", false));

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
                        long apptId = xmlProcessor.getAttributeLongValue(e1, "id", 0);
                        // The appointment id and status are set whenever an appt element is
                        // present, even when its times are missing.
                        wo.setAppointmentId(apptId);
                        long st = xmlProcessor.getAttributeLongValue(e1, "st", 0);
                        long et = xmlProcessor.getAttributeLongValue(e1, "et", 0);
                        // Start and end are applied only as a pair and only when both are
                        // non-zero. If either is 0, the DTO keeps its previous appointment times
                        // instead of getting a half-set range.
                        if (st != 0 && et != 0) {
                            wo.setApptStartTime(st);
                            wo.setApptEndTime(et);
                        }
                        String apptSt = xmlProcessor.getAttributeValue(e1, "apptStatus");
                        long apptStId = xmlProcessor.getAttributeLongValue(e1, "apptStatusId", 0);
                        wo.setAppointmentStatus(apptSt);
                        wo.setAppointmentStatusId(apptStId);
                    } else if (n.equals("loc")) {
                        // The same address parser serves loc, dropoff and the customer's loc; only
                        // the target field differs.
                        wo.setAddress(parseAddress(xmlProcessor, e1));
                    } else if (n.equals("dropoff")) {
                        wo.setDropoffLocation(parseAddress(xmlProcessor, e1));
                    } else if (n.equals("poi")) {
                        wo.setPoiLocation(parsePOI(xmlProcessor, e1));
                    } else if (n.equals("acceptRequest")) {
                        wo.setAcceptRequest(parseWoAcceptRequest(xmlProcessor, e1));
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
                                        wo.setAssignment(parseWoAssign(xmlProcessor, e2));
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
                                        wo.setWorkOrderSchedule(parseWoSchedule(xmlProcessor, e2));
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
                                        long st = xmlProcessor.getAttributeLongValue(e2, "st", 0);
                                        long et = xmlProcessor.getAttributeLongValue(e2, "et", 0);
                                        long aid = xmlProcessor.getAttributeLongValue(e2, "id", 0);
                                        long usrId = xmlProcessor.getAttributeLongValue(e2, "userId", 0);
                                        boolean caFlag = xmlProcessor.getAttributeBooleanValue(e2, "caFlag", false);
                                        // Planned falls back to true when absent, unlike caFlag
                                        // and the other booleans here, which fall back to false.
                                        boolean p = xmlProcessor.getAttributeBooleanValue(e2, "planned", true);

                                        long ast = xmlProcessor.getAttributeLongValue(e2, "ast", 0);
                                        long aet = xmlProcessor.getAttributeLongValue(e2, "aet", 0);
                                        long apptStId = xmlProcessor.getAttributeLongValue(e2, "apptStatusId", 0);
                                        String apptSt = xmlProcessor.getAttributeValue(e2, "apptStatus");
                                        dto.setAppointmentStatus(apptSt);
                                        dto.setAppointmentStatusId(apptStId);
                                        dto.setActualStartTime(ast);
                                        dto.setActualEndTime(aet);

                                        String usrName = xmlProcessor.getAttributeValue(e2, "uname");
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
                                        long set = xmlProcessor.getAttributeLongValue(e2, "set", 0);
                                        long sct = xmlProcessor.getAttributeLongValue(e2, "sct", 0);
                                        long sId = xmlProcessor.getAttributeLongValue(e2, "sId", 0);
                                        String sName = xmlProcessor.getAttributeValue(e2, "sName");
                                        String lbl = xmlProcessor.getAttributeValue(e2, "lbl");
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
                                        long pkgId = xmlProcessor.getAttributeLongValue(e2, "id", 0);
                                        long catId = xmlProcessor.getAttributeLongValue(e2, "cId", 0);
                                        int qty = xmlProcessor.getAttributeIntValue(e2, "qty", 0);
                                        String catName = xmlProcessor.getAttributeValue(e2, "cName");
                                        String desc = xmlProcessor.getAttributeValue(e2, "desc");
                                        String extId = xmlProcessor.getAttributeValue(e2, "externalId");
                                        double weight = xmlProcessor.getAttributeDoubleValue(e2, "weight", 0);
                                        double vol = xmlProcessor.getAttributeDoubleValue(e2, "vol", 0);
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
                                        deliveryItemList.addElement(parseDeliveryItem(xmlProcessor, e2));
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
                                        partList.addElement(parseWorkOrderPart(xmlProcessor, e2));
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
                                        partList.addElement(parseWorkOrderAssetProductType(xmlProcessor, e2));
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
                                        WorkOrderPartUsedDTO item = parseWorkOrderPartUsed(xmlProcessor, e2);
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
                                        WorkOrderAssetServicedDTO asset = parseWorkOrderAssetServicedDTO(xmlProcessor, e2);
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
                                        WorkOrderGenericEntityServicedDTO asset = parseWorkOrderGenericEntityServicedDTO(xmlProcessor, e2);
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
                                        wols.addElement(parseWorkOrderLaborService(xmlProcessor, e2));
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
                                        actionItemList.addElement(parseActionItem(xmlProcessor, e2));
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
                                        note.setCreatedDate(new Date(xmlProcessor.getAttributeLongValue(e2, "date", System.currentTimeMillis())));
                                        // Each Y/N flag is true only when the attribute equals
                                        // "Y", ignoring case; any other text gives false.
                                        note.setCustomerNote(xmlProcessor.getAttributeValue(e2, "custNote").equalsIgnoreCase("Y")) ;
                                        note.setDescription(xmlProcessor.getAttributeValue(e2, "desc")) ;
                                        note.setInternalNote(xmlProcessor.getAttributeValue(e2, "intNote").equalsIgnoreCase("Y")) ;
                                        note.setVisibleByContractor(xmlProcessor.getAttributeValue(e2, "visibleByContractor").equalsIgnoreCase("Y")) ;
                                        // The note id falls back to 0 when absent.
                                        note.setNotesId(xmlProcessor.getAttributeLongValue(e2, "id", 0));
                                        note.setUserName(xmlProcessor.getAttributeValue(e2, "uname"));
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
                                        installedList.addElement(parseInstalledProduct(xmlProcessor, e2));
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
                                        invoiceList.addElement(parseInvoice(xmlProcessor, e2));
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
                                        listEle.addElement(parseContact(xmlProcessor, e2));
                                    }
                                }
                            }
                        }
                        wo.setContactList(listEle);
                    } else if (n.equals("cust")) {
                        // The customer is built from the cust element's attributes and then from
                        // its own children: ct, loc, noteList and defaultFilledFormList.
                        CustomerDTO customer = new CustomerDTO();
                        customer.setCompanyName(xmlProcessor.getAttributeValue(e1, "cn"));
                        customer.setCustomerId(xmlProcessor.getAttributeLongValue(e1, "id", 0));
                        customer.setExternalId(xmlProcessor.getAttributeValue(e1, "extId"));
                        customer.setCreatedDate(new Date(xmlProcessor.getAttributeLongValue(e1, "date", System.currentTimeMillis())));
                        // Enabled follows the same "Y"-only rule as the note flags.
                        customer.setEnabled(xmlProcessor.getAttributeValue(e1, "en").equalsIgnoreCase("Y")) ;
                        // The customer type falls back to 2, not 0.
                        customer.setCustomerTypeId(xmlProcessor.getAttributeIntValue(e1, "type", 2));
                        customer.setStoreId(xmlProcessor.getAttributeLongValue(e1, "storeId", 0));
                        // The sales tax is a double with a 0 fallback.
                        customer.setSalesTax(xmlProcessor.getAttributeDoubleValue(e1, "salesTax", 0));
                        customer.setSpecialNotes(xmlProcessor.getAttributeValue(e1, "specialNote"));
                        int xc2 = e1.getChildCount();
                        for (int j2 = 0; j2 < xc2; j2++) {
                            if (e1.getType(j2) == 4) {
                                Element e3 = (Element) e1.getChild(j2);
                                if (e3 != null) {
                                    if (e3.getName().equals("ct")) {
                                        customer.setContact(parseContact(xmlProcessor, e3));
                                    } else if (e3.getName().equals("loc")) {
                                        customer.setAddress(parseAddress(xmlProcessor, e3));
                                    } else if (e3.getName().equals("noteList")) {
                                        int cc = e3.getChildCount();
                                        for (int jj = 0; jj < cc; jj++) {
                                            if (e3.getType(jj) == 4) {
                                                Element e4 = (Element) e3.getChild(jj);
                                                if (e4 != null) {
                                                    if (e4.getName().equals("note")) {
                                                        NotesDTO note = new NotesDTO();
                                                        note.setCreatedDate(new Date(xmlProcessor.getAttributeLongValue(e4, "date", System.currentTimeMillis())));
                                                        note.setDescription(xmlProcessor.getAttributeValue(e4, "desc")) ;
                                                        note.setNotesId(xmlProcessor.getAttributeLongValue(e4, "id", 0));
                                                        note.setUserName(xmlProcessor.getAttributeValue(e4, "uname"));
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
                                                        listEle.addElement(parseFilledFormXml(e2, xmlProcessor));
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
                                        listEle.addElement(parseFilledFormXml(e2, xmlProcessor));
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
                                        genericEntityList.addElement(parseGenericEntityXml(xmlProcessor, e2));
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
                                        long ffId = xmlProcessor.getAttributeLongValue(e2, "id", 0);
                                        long formId = xmlProcessor.getAttributeLongValue(e2, "formId", 0);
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
                        dto.setContractorAvailableWorkOrderId(xmlProcessor.getAttributeLongValue(e1, "id", 0)) ;
                        dto.setBidStatusTypeId(xmlProcessor.getAttributeIntValue(e1, "bidStatusTypeId", 0)) ;
                        dto.setClientPrice(xmlProcessor.getAttributeDoubleValue(e1, "clientPrice", 0)) ;
                        dto.setContractorBid(xmlProcessor.getAttributeDoubleValue(e1, "contractorBid", 0)) ;
                        dto.setContractorCost(xmlProcessor.getAttributeDoubleValue(e1, "contractorCost", 0)) ;
                        dto.setCustomerOfferPrice(xmlProcessor.getAttributeDoubleValue(e1, "customerOfferPrice", 0)) ;
                        // The modified date falls back to 0, not to the current time as the
                        // creation dates do.
                        dto.setModifiedDate(xmlProcessor.getAttributeLongValue(e1, "modifiedDate", 0)) ;
                        wo.setAvailableWorkOrder(dto);
                    }
                }
            }
        }

        // The caller always gets a DTO, even for an element with no attributes or children; fields
        // then hold the fallbacks above.
        return wo;
    }


	/**
	 * Builds a POI from its attributes and from at most one "loc" child. The address is set only
	 * when a "loc" child exists, and a later "loc" replaces an earlier one.
	 */
	public static PoiLocationDTO parsePOI(
			GlobalXmlBackendResponseProcessor xmlProcessor,
			Element POIElements) {
		PoiLocationDTO poiLocaiontDTO = new PoiLocationDTO();

		poiLocaiontDTO.setLocationId(xmlProcessor.getAttributeLongValue(
				POIElements, "id", 0));
		poiLocaiontDTO.setCategoryId(xmlProcessor.getAttributeLongValue(
				POIElements, "cId", 0));
		poiLocaiontDTO.setCategoryTypeId(xmlProcessor.getAttributeIntValue(
				POIElements, "cTypeId", 0));
		poiLocaiontDTO.setCategory(xmlProcessor.getAttributeValue(POIElements,
				"cName"));
		poiLocaiontDTO.setRadius(xmlProcessor.getAttributeDoubleValue(
				POIElements, "radius", 0));
		poiLocaiontDTO.setDistance(xmlProcessor.getAttributeDoubleValue(
				POIElements, "distance", 0));
		poiLocaiontDTO.setUserId(xmlProcessor.getAttributeLongValue(
				POIElements, "uId", 0));

		// child node type 4 is an element node
		for (int i = 0; i < POIElements.getChildCount(); i++) {
			if (POIElements.getType(i) == 4) {
				Element POIChild = (Element) POIElements.getChild(i);
				if (POIChild.getName().equals("loc")) {
					poiLocaiontDTO.setAddress(parseAddress(xmlProcessor,
							POIChild));
				}

			}
		}
		return poiLocaiontDTO;
	}

	/**
	 * Maps the attributes of one payment element. Ids and the date fall back to 0, and string
	 * fields are passed through as the processor returns them.
	 */
	public static PaymentDTO parsePayment(
			GlobalXmlBackendResponseProcessor xmlProcessor,
			Element payChildElement) {
		PaymentDTO payDto = new PaymentDTO();
		payDto.setAmount(xmlProcessor.getAttributeDoubleValue(payChildElement,
				"amount", 0));
		payDto.setCustomerId(xmlProcessor.getAttributeLongValue(
				payChildElement, "custId", 0));
		payDto.setWorkOrderId(xmlProcessor.getAttributeLongValue(
				payChildElement, "woId", 0));
		payDto.setSalesOrderId(xmlProcessor.getAttributeLongValue(
				payChildElement, "salesOrderId", 0));
		payDto.setCheckNumber(xmlProcessor.getAttributeValue(payChildElement,
				"checkNumber"));
		payDto.setBankName(xmlProcessor.getAttributeValue(payChildElement,
				"bankName"));
		payDto.setInvoiceId(xmlProcessor.getAttributeLongValue(payChildElement,
				"invoiceId", 0));
		payDto.setPaymentId(xmlProcessor.getAttributeLongValue(payChildElement,
				"paymentId", 0));
		payDto.setPaymentTypeId(xmlProcessor.getAttributeIntValue(
				payChildElement, "typeId", 0));
		payDto.setDate(xmlProcessor.getAttributeLongValue(payChildElement,
				"date", 0));
		payDto.setTransactionId(xmlProcessor.getAttributeValue(payChildElement,
				"transId"));
		return payDto;
	}

	/**
	 * The "valid" fields are read from their own attributes ("validLat", "validLon" and so on) and
	 * are not derived from the plain lat/lon fields. Note that the user id attribute here is
	 * "uid", not the "uId" used by POIs and activities.
	 */
	public static LastKnownLocationDTO parseLkl(
			GlobalXmlBackendResponseProcessor xmlProcessor,
			Element lklChildElement) {

		LastKnownLocationDTO lkl = new LastKnownLocationDTO();
		lkl.setLatitude(xmlProcessor.getAttributeDoubleValue(lklChildElement,
				"lat", 0));

		lkl.setLongitude(xmlProcessor.getAttributeDoubleValue(lklChildElement,
				"lon", 0));

		lkl.setTimestamp(xmlProcessor.getAttributeLongValue(lklChildElement,
				"timestamp", 0));

		lkl.setNetworkLocation(xmlProcessor.getAttributeBooleanValue(lklChildElement,
				"networkLocation", false));

		lkl.setProvider(xmlProcessor.getAttributeIntValue(lklChildElement,
				"provider",0));

		lkl.setValidLatitude(xmlProcessor.getAttributeDoubleValue(lklChildElement,
				"validLat", 0));

		lkl.setValidLongitude(xmlProcessor.getAttributeDoubleValue(lklChildElement,
				"validLon", 0));

		lkl.setValidTimestamp(xmlProcessor.getAttributeLongValue(lklChildElement,
				"validTimestamp", 0));
		lkl.setValidNetworkLocation(xmlProcessor.getAttributeBooleanValue(lklChildElement,
				"validNetworkLocation", false));

		lkl.setValidProvider(xmlProcessor.getAttributeIntValue(lklChildElement,
				"validProvider",0));
		lkl.setUserId(xmlProcessor.getAttributeLongValue(lklChildElement,
				"uid",0));
		lkl.setUserName(xmlProcessor.getAttributeValue(lklChildElement, "name"));
		return lkl;
	}

	/**
	 * Reads the product attributes, then the optional "defaultFilledFormList" and
	 * "unitOfMeasureList" children. A list is set on the DTO only when its wrapper element is
	 * present, so a product without the wrapper keeps whatever list the DTO starts with.
	 */
	public static ProductDTO parseProduct(
			GlobalXmlBackendResponseProcessor xmlProcessor, Element parent) {
		ProductDTO productDTO = new ProductDTO();
		productDTO.setProductId(xmlProcessor.getAttributeLongValue(parent,
				"id", 0));
		productDTO.setName(xmlProcessor.getAttributeValue(parent, "name"));
		productDTO.setSku(xmlProcessor.getAttributeValue(parent, "sku"));
		productDTO.setModel(xmlProcessor.getAttributeValue(parent, "model"));
		productDTO.setQuantity(xmlProcessor.getAttributeDoubleValue(parent,
				"dQty", 0));
		productDTO.setPrice(xmlProcessor.getAttributeDoubleValue(parent,
				"price", 0));
		productDTO.setCategoryId(xmlProcessor.getAttributeLongValue(parent,
				"catId", 0));
		productDTO.setCategoryName(xmlProcessor.getAttributeValue(parent,
				"catName"));
		productDTO.setSubCategoryId(xmlProcessor.getAttributeLongValue(parent,
				"subCatId", 0));
		productDTO.setSubCategoryName(xmlProcessor.getAttributeValue(parent,
				"subCatName"));
		productDTO.setDesc(xmlProcessor.getAttributeValue(parent, "desc"));
		productDTO.setType(xmlProcessor.getAttributeIntValue(parent, "type", 0));
		productDTO.setProductType(xmlProcessor.getAttributeIntValue(parent
				, "productType", 0));
		productDTO.setMaxDiscountPercent(xmlProcessor.getAttributeDoubleValue(
				parent, "maxDiscountPercent", 0));
		productDTO.setPreferredStock(xmlProcessor.getAttributeIntValue(parent,
				"pQty", 0));
		productDTO.setSalesPoints(xmlProcessor.getAttributeIntValue(parent,
				"points", 0));
		// Taxable and price-includes-tax fall back to true, while the other boolean flags on a
		// product fall back to false.
		productDTO.setTaxable(xmlProcessor.getAttributeBooleanValue(parent,
				"taxable", true));
		productDTO.setGenericPart(xmlProcessor.getAttributeBooleanValue(parent,
				"genericPart", false));
		productDTO.setTaxIncludedInPrice(xmlProcessor.getAttributeBooleanValue(
				parent, "priceIncludesTax", true));
		productDTO.setCanConvertIntoAsset(xmlProcessor
				.getAttributeBooleanValue(parent, "canConvertIntoAsset", false));
		productDTO.setCompetitorProduct(xmlProcessor
				.getAttributeBooleanValue(parent, "competitor", false));
		productDTO.setImageUrl(xmlProcessor.getAttributeValue(parent, "imageId"));
		productDTO.setExternalId(xmlProcessor.getAttributeValue(parent,
				"externalId"));
		productDTO.setNonInventory(xmlProcessor.getAttributeBooleanValue(parent,
				"nonInventory", false));
		productDTO.setWarehouseLocation(xmlProcessor.getAttributeValue(parent,
				"warehouseLoc"));
		productDTO.setQtyAvailable(xmlProcessor.getAttributeDoubleValue(parent,
				"qtyAvailable", 0));
		productDTO.setUserQtyAvailable(xmlProcessor.getAttributeDoubleValue(
				parent, "userQtyAvailable", 0));
		int prodchildnodecount = parent.getChildCount();

		for (int i = 0; i < prodchildnodecount; i++) {
			// The type check comes before the cast, so text and other non-element nodes are never
			// cast to Element.
			if (parent.getType(i) == 4) {
				Element elementProduct = (Element) parent.getChild(i);
				if (elementProduct != null) {
					if (elementProduct.getName().equals(
							"defaultFilledFormList")) {
						// Only "filledForm" children are parsed, in document order. An empty
						// wrapper still sets an empty vector.
						Vector filledForms = new Vector();
						int countForm = elementProduct.getChildCount();
						for (int j = 0; j < countForm; j++) {
							if (elementProduct.getType(j) == 4) {
								Element filledFormElements = (Element) elementProduct
										.getChild(j);
								if (filledFormElements != null) {
									if (filledFormElements
											.getName()
											.equals("filledForm")) {
										filledForms
												.addElement(parseFilledFormXml(
														filledFormElements,
														xmlProcessor));
									}
								}
							}
						}
						productDTO.setDefaultFilledFormList(filledForms);
					} else if (elementProduct.getName().equals(
							"unitOfMeasureList")) {
						// Set the unit of measure list
						Vector unitOfMeasureList = new Vector();
						int unitOfMeasureChildCount = elementProduct.getChildCount();
						for (int j = 0; j < unitOfMeasureChildCount; j++) {
							if (elementProduct.getType(j) == 4) {
								Element childElement = (Element) elementProduct
										.getChild(j);
								if (childElement != null) {
									if (childElement.getName().equals(
											"unitOfMeasure")) {
										UnitOfMeasureDTO unitOfMeasureDTO = new UnitOfMeasureDTO();
										unitOfMeasureDTO
												.setName(xmlProcessor.getAttributeValue(childElement,
														"name"));
										unitOfMeasureDTO
												.setApiName(xmlProcessor.getAttributeValue(childElement,
														"apiName"));
										unitOfMeasureDTO
												.setMultiplier(xmlProcessor.getAttributeIntValue(childElement,
														"multiplier", 0));
										unitOfMeasureDTO
												.setUnitOfMeasureId(xmlProcessor.getAttributeLongValue(childElement,
														"id", 0));
										// The default flag falls back to true. Every unit that
										// lacks the "default" attribute is marked as the default,
										// so one product can end up with several default units.
										unitOfMeasureDTO
												.setDefaultFlag(xmlProcessor.getAttributeBooleanValue(childElement,
														"default", true));
										unitOfMeasureList.add(unitOfMeasureDTO);
									}
								}
							}

						}
						productDTO.setUnitOfMeasureList(unitOfMeasureList);
					}
				}
			}
		}

		return productDTO;
	}

	public static ActivityDTO parseActivity(
			GlobalXmlBackendResponseProcessor xmlProcessor, Element actElement) {
		ActivityDTO actDTO = new ActivityDTO();
		actDTO.setActivityId(xmlProcessor.getAttributeLongValue(actElement,
				"id", 0));

		// The start time falls back to the current clock, while the end and actual times fall back
		// to 0. So an activity without "st" looks as if it starts at the moment of parsing, not at
		// the epoch.
		long startTime = xmlProcessor.getAttributeLongValue(actElement, "st",
				System.currentTimeMillis());
		long endTime = xmlProcessor.getAttributeLongValue(actElement, "et", 0);
		long actualStartTime = xmlProcessor.getAttributeLongValue(actElement,
				"ast", 0);
		long actualEndTime = xmlProcessor.getAttributeLongValue(actElement,
				"aet", 0);

		actDTO.setUserId(xmlProcessor.getAttributeLongValue(actElement, "uId",
				0));
		actDTO.setActivityTypeId(xmlProcessor.getAttributeIntValue(actElement,
				"atId", 0));
		actDTO.setWorkOrderId(xmlProcessor.getAttributeLongValue(actElement,
				"wId", 0));
		actDTO.setWorkOrderNumber(xmlProcessor.getAttributeValue(actElement,
				"wNumber"));
		actDTO.setTaskId(xmlProcessor.getAttributeLongValue(actElement, "tId",
				0));
		actDTO.setStartTime(startTime);
		actDTO.setEndTime(endTime);
		actDTO.setActualStartTime(actualStartTime);
		actDTO.setActualEndTime(actualEndTime);
		actDTO.setCustomActivityTypeId(xmlProcessor.getAttributeLongValue(
				actElement, "catId", 0));
		// Only "Y" in any letter case turns these three flags on. Any other text, such as "yes" or
		// "1", leaves them false.
		actDTO.setCurrentActivityFlag(xmlProcessor.getAttributeValue(actElement,
				"caFlag").equalsIgnoreCase("Y"));
		actDTO.setAppointment(xmlProcessor.getAttributeValue(actElement, "appt")
				.equalsIgnoreCase("Y"));
		actDTO.setPlanned(xmlProcessor.getAttributeValue(actElement, "planned")
				.equalsIgnoreCase("Y"));

		for (int i = 0; i < actElement.getChildCount(); i++) {
			if (actElement.getType(i) == 4) {
				// Each matching child overwrites the earlier value. If the activity has two "loc"
				// or two "noteList" children, only the last one is kept.
				Element element1 = (Element) actElement.getChild(i);
				String elementName = element1.getName();
				if (elementName.equals("catName"))
					actDTO.setCustomActivityTypeName(element1.getText());
				else if (elementName.equals("title"))
					actDTO.setTitle(element1.getText());
				else if (elementName.equals("customer"))
					actDTO.setCustomer(element1.getText());
				else if (elementName.equals("loc")) {
					AddressDTO address = new AddressDTO();
					address.setAddress1(xmlProcessor.getAttributeValue(element1,
							"add1"));
					address.setAddress2(xmlProcessor.getAttributeValue(element1,
							"add2"));
					address.setCity(xmlProcessor.getAttributeValue(element1,
							"city"));
					// Inside "loc", "st" is the state. On the activity element itself, "st" is the
					// start time.
					address.setState(xmlProcessor.getAttributeValue(element1,
							"st"));
					address.setCountryName(xmlProcessor.getAttributeValue(
							element1, "cn"));
					address.setCountryId(xmlProcessor.getAttributeLongValue(
							element1, "cid", 0));
					address.setZipCode(xmlProcessor.getAttributeValue(element1,
							"zip"));
					address.setName(xmlProcessor.getAttributeValue(element1,
							"nm"));
					address.setLatitude(xmlProcessor.getAttributeDoubleValue(
							element1, "lt", 0));
					address.setLongitude(xmlProcessor.getAttributeDoubleValue(
							element1, "ln", 0));
					address.setAddressId(xmlProcessor.getAttributeIntValue(
							element1, "id", 0));
					actDTO.setAddress(address);
				} else if (elementName.equals("noteList")) {
					int count = element1.getChildCount();
					Vector notelist = new Vector();
					for (int j = 0; j < count; j++) {
						if (element1.getType(j) == 4) {
							Element noteElement = (Element) element1.getChild(j);
							if (noteElement != null) {
								if (noteElement.getName().equals("note")) {
									NotesDTO note = new NotesDTO();
									// The value is passed to Date as epoch milliseconds. A note
									// without "date" is stamped with the current time, unlike most
									// numeric fields here, which fall back to 0.
									note.setCreatedDate(new Date(xmlProcessor.getAttributeLongValue(noteElement,
											"date", System.currentTimeMillis())));
									note.setDescription(xmlProcessor.getAttributeValue(noteElement,
											"desc"));
									note.setNotesId(xmlProcessor.getAttributeLongValue(noteElement,
											"id", 0));
									note.setUserName(xmlProcessor.getAttributeValue(noteElement,
											"uname"));
									notelist.addElement(note);
								}
							}
						}
					}
					actDTO.setNoteList(notelist);
				}
			}
		}

		return actDTO;
	}
	
	/**
	 * The two lists are always set, empty when the element has no "timeTrackingList" or
	 * "assetTrackingList" child. Entries from repeated wrapper elements are appended into the same
	 * list in document order.
	 */
	public static TimeTrackingSubmissionDTO parseTimeTrackingSubmission(GlobalXmlBackendResponseProcessor xmlProcessor, Element actElement) {
		
		TimeTrackingSubmissionDTO timeTrackingSubmissionDTO = new TimeTrackingSubmissionDTO();
		timeTrackingSubmissionDTO.setTimeTrackingSubmissionId(xmlProcessor.getAttributeLongValue(actElement, "id", 0));
		timeTrackingSubmissionDTO.setEntityTypeId(xmlProcessor.getAttributeIntValue(actElement,
				"entityTypeId", 0));
		timeTrackingSubmissionDTO.setEntityId(xmlProcessor.getAttributeLongValue(actElement, "entityId", 0));
		timeTrackingSubmissionDTO.setSubmittedBy(xmlProcessor.getAttributeLongValue(actElement,
				"submittedBy", 0));
		timeTrackingSubmissionDTO.setSubmittedByName(xmlProcessor.getAttributeValue(actElement,
				"submittedByName"));
		timeTrackingSubmissionDTO.setSubmittedDate(xmlProcessor.getAttributeLongValue(actElement,
				"submittedDate", 0));
		timeTrackingSubmissionDTO.setApprovedBy(xmlProcessor.getAttributeLongValue(actElement,
				"approvedBy", 0));
		timeTrackingSubmissionDTO.setApprovedByName(xmlProcessor.getAttributeValue(actElement,
				"approvedByName"));
		timeTrackingSubmissionDTO.setApprovedDate(xmlProcessor.getAttributeLongValue(actElement,
				"approvedDate", 0));
		timeTrackingSubmissionDTO.setCustomStatusId(xmlProcessor.getAttributeLongValue(actElement,
				"customStatusId", 0));
		timeTrackingSubmissionDTO.setCustomStatusName(xmlProcessor.getAttributeValue(actElement,
				"customStatusName"));

		List<EntityTimeTrackingDTO> timeTrackingDtoList = new ArrayList<EntityTimeTrackingDTO>();
		List<EntityAssetTrackingDTO> assetTrackingDtoList = new ArrayList<EntityAssetTrackingDTO>();
		int actChields = actElement.getChildCount();
		for (int i = 0; i < actChields; i++) {
			if (actElement.getType(i) == 4) {
				Element elementChild = (Element) actElement.getChild(i);
				if(elementChild!=null){
					if (elementChild.getName().equals("timeTrackingList")) { // parse time tracking list
						int count = elementChild.getChildCount();
						for (int j = 0; j < count; j++) {
							if (elementChild.getType(j) == 4) {
								Element elementChild1 = (Element) elementChild.getChild(j);
								if(elementChild1!= null){
									// Logs the name of every element child of "timeTrackingList",
									// including those that are then skipped.
									Log.e("MobiDebug", "elementChild1.getName() "+elementChild1.getName());
									if (elementChild1.getName().equals("timeTracking")){
										Log.e("MobiDebug", "parseTimeTracking ");
										timeTrackingDtoList
												.add(parseTimeTracking(xmlProcessor, elementChild1));
									}
								}else{
									Log.e("MobiDebug", "elementChild1 is null ");
								}
							}
						}
					} else if (elementChild.getName().equals("assetTrackingList")) { // parse asset tracking list
						int count = elementChild.getChildCount();
						for (int j = 0; j < count; j++) {
							if (elementChild.getType(j) == 4) {
								Element elementChild1 = (Element) elementChild.getChild(j);
								if(elementChild1!= null){
									if (elementChild1.getName().equals("assetTracking")){
										assetTrackingDtoList.add(parseAssetTracking(xmlProcessor, elementChild1));
									}
								}		
							}
		
						}
					}
				}	
			}
	
		}
	
				timeTrackingSubmissionDTO.setTimeTrackingList(timeTrackingDtoList);
				timeTrackingSubmissionDTO.setAssetTrackingList(assetTrackingDtoList);
		return timeTrackingSubmissionDTO;
	}

	/**
	 * Reads one "timeTracking" element and its "exception" children. The "exception" attribute (an
	 * int flag) and the "exception" child elements are read separately, and neither is checked
	 * against the other.
	 */
	public static EntityTimeTrackingDTO parseTimeTracking(GlobalXmlBackendResponseProcessor xmlProcessor, Element actElement) {
		EntityTimeTrackingDTO  timeTrackingDTO = new EntityTimeTrackingDTO();
		timeTrackingDTO.setEntityTimeTrackingId(xmlProcessor.getAttributeLongValue(actElement,
				"id", 0));

		timeTrackingDTO.setCustomActivityTypeId(xmlProcessor.getAttributeLongValue(actElement, "typeId", 0));
		timeTrackingDTO.setEntityTypeId(xmlProcessor.getAttributeIntValue(actElement,
				"entityTypeId", 0));
		timeTrackingDTO.setEntityId(xmlProcessor.getAttributeLongValue(actElement, "entityId", 0));
		timeTrackingDTO.setCustomActivityTypeName(xmlProcessor.getAttributeValue(actElement,
				"typeName"));
		timeTrackingDTO.setCustomActivityTypeApiName(xmlProcessor.getAttributeValue(actElement,
				"typeApiName"));
		timeTrackingDTO.setBillable(xmlProcessor.getAttributeBooleanValue(actElement, "billable", false));
		timeTrackingDTO.setOvertime(xmlProcessor.getAttributeBooleanValue(actElement, "overtime", false));
		timeTrackingDTO.setNonPayroll(xmlProcessor.getAttributeBooleanValue(actElement, "nonPayroll", false));

		long startTime = xmlProcessor.getAttributeLongValue(actElement, "startTime", 0);
		long endTime = xmlProcessor.getAttributeLongValue(actElement, "endTime", 0);

		timeTrackingDTO.setStartTime(startTime);
		timeTrackingDTO.setEndTime(endTime);
		timeTrackingDTO.setUserId(xmlProcessor.getAttributeLongValue(actElement, "userId", 0));
		timeTrackingDTO.setUserName(xmlProcessor.getAttributeValue(actElement, "userName"));
		timeTrackingDTO.setNotes(xmlProcessor.getAttributeValue(actElement, "notes"));
		timeTrackingDTO.setExceptionDataFlag(xmlProcessor.getAttributeIntValue(actElement, "exception", 0));
		timeTrackingDTO.setStatusId(xmlProcessor.getAttributeLongValue(actElement, "statusId", 0));
		timeTrackingDTO.setStatus(xmlProcessor.getAttributeValue(actElement, "status"));
		
		// The exception list is always set, empty when there are no "exception" children.
		List<TimeTrackingExceptionDTO> timeTrackingExceptionDTOList = new ArrayList<TimeTrackingExceptionDTO>(); 
		
		int actChields = actElement.getChildCount();
		for (int i = 0; i < actChields; i++) {
			if (actElement.getType(i) == 4) {
				Element elementChild = (Element) actElement.getChild(i);
				// The null check comes first in the condition, so getName is never called on a
				// null child.
				if (elementChild != null && elementChild.getName().equals("exception")) {
						TimeTrackingExceptionDTO timeTrackingExceptionDTO = new TimeTrackingExceptionDTO();
						timeTrackingExceptionDTO.setExceptionTypeId(xmlProcessor.getAttributeIntValue(elementChild,"type",0));
						timeTrackingExceptionDTO.setDescription(xmlProcessor.getAttributeValue(elementChild,
								"desc"));
						timeTrackingExceptionDTOList.add(timeTrackingExceptionDTO);
				}		
			}
	
		}
		timeTrackingDTO.setTimeTrackingExceptionList(timeTrackingExceptionDTOList);
	
		return timeTrackingDTO;
	}
	
	/**
	 * Mirrors parseTimeTracking for asset rows, but reads "notWorking" instead of the overtime and
	 * payroll flags and has no exception children.
	 */
	public static EntityAssetTrackingDTO parseAssetTracking(GlobalXmlBackendResponseProcessor xmlProcessor, Element actElement) {
		EntityAssetTrackingDTO assetTrackingDTO = new EntityAssetTrackingDTO();
		assetTrackingDTO.setEntityAssetTrackingId(xmlProcessor.getAttributeLongValue(actElement, "id", 0));
		assetTrackingDTO.setTrackingTypeId(xmlProcessor.getAttributeLongValue(actElement, "typeId", 0));
		assetTrackingDTO.setEntityTypeId(xmlProcessor.getAttributeIntValue(actElement,
				"entityTypeId", 0));
		assetTrackingDTO.setEntityId(xmlProcessor.getAttributeLongValue(actElement, "entityId", 0));
		assetTrackingDTO.setTrackingTypeName(xmlProcessor.getAttributeValue(actElement,
				"typeName"));
		assetTrackingDTO.setTrackingTypeApiName(xmlProcessor.getAttributeValue(actElement,
				"typeApiName"));
		assetTrackingDTO.setBillable(xmlProcessor.getAttributeBooleanValue(actElement, "billable", false));
		assetTrackingDTO.setNotWorking(xmlProcessor.getAttributeBooleanValue(actElement, "notWorking", false));
		
		long startTime = xmlProcessor.getAttributeLongValue(actElement, "startTime", 0);
		long endTime = xmlProcessor.getAttributeLongValue(actElement, "endTime", 0);

		assetTrackingDTO.setStartTime(startTime);
		assetTrackingDTO.setEndTime(endTime);
		assetTrackingDTO.setAssetId(xmlProcessor.getAttributeLongValue(actElement, "assetId", 0));
		assetTrackingDTO.setAssetName(xmlProcessor.getAttributeValue(actElement, "assetName"));
		assetTrackingDTO.setNotes(xmlProcessor.getAttributeValue(actElement, "notes"));
		
		return assetTrackingDTO;
	}

	
	/**
	 * Builds an InvoiceDTO from one invoice element. Header fields come from attributes. Direct
	 * children named item, note, payment, discount and markup become list entries in document
	 * order. Name matching is case-sensitive, children with other names are ignored, and nested
	 * elements are not searched.
	 */
	public static InvoiceDTO parseInvoice(GlobalXmlBackendResponseProcessor xmlProcessor, Element invoiceTag) {
		InvoiceDTO invoiceDTO;
		invoiceDTO = new InvoiceDTO();
		// The invoice id must be read before the child loop, because discount and markup entries
		// copy it from this DTO. Moving this read below the loop would hand them whatever id the
		// DTO held before.
		invoiceDTO.setInvoiceId(xmlProcessor.getAttributeLongValue(invoiceTag, "id", 0));
		invoiceDTO.setTax(xmlProcessor.getAttributeDoubleValue(invoiceTag, "tax", 0));
		invoiceDTO.setWorkOrderId(xmlProcessor.getAttributeLongValue(invoiceTag, "workOrderId", 0));
		invoiceDTO.setCustomerId(xmlProcessor.getAttributeLongValue(invoiceTag, "customerId", 0));
		invoiceDTO.setCustomerName(xmlProcessor.getAttributeValue(invoiceTag, "customerName"));
		invoiceDTO.setTotalAmount(xmlProcessor.getAttributeDoubleValue(invoiceTag, "totalAmt", 0));
		invoiceDTO.setPaidAmount(xmlProcessor.getAttributeDoubleValue(invoiceTag, "paidAmt", 0));
		invoiceDTO.setBalance(xmlProcessor.getAttributeDoubleValue(invoiceTag, "balance", 0));
		invoiceDTO.setCost(xmlProcessor.getAttributeDoubleValue(invoiceTag, "cost", 0));
		invoiceDTO.setInvoiceDate(xmlProcessor.getAttributeLongValue(invoiceTag, "invoiceDate", 0));
		invoiceDTO.setTerms(xmlProcessor.getAttributeValue(invoiceTag, "terms"));
		invoiceDTO.setDueDate(xmlProcessor.getAttributeLongValue(invoiceTag, "dueDate", 0));
		invoiceDTO.setStatusId(xmlProcessor.getAttributeIntValue(invoiceTag, "statusId", 0));
		invoiceDTO.setSignatureId(xmlProcessor.getAttributeLongValue(invoiceTag, "signatureId", 0));
		invoiceDTO.setSignatureUrl(xmlProcessor.getAttributeValue(invoiceTag, "signatureUrl"));
		invoiceDTO.setInvoiceNumber(xmlProcessor.getAttributeValue(invoiceTag, "invoiceNumber"));
		// Falls back to -1 rather than 0, so a missing netTerms attribute can be told apart from
		// an explicit zero.
		invoiceDTO.setNetTerms(xmlProcessor.getAttributeIntValue(invoiceTag, "netTerms", -1));
		invoiceDTO.setSalesTaxRate(xmlProcessor.getAttributeDoubleValue(invoiceTag,"salesTaxRate", 0));
		invoiceDTO.setSalesTaxId(xmlProcessor.getAttributeLongValue(invoiceTag, "salesTaxId", 0));
		invoiceDTO.setComments(xmlProcessor.getAttributeValue(invoiceTag, "comments"));
		// All five lists are always created and set on the DTO. An invoice with no matching
		// children therefore yields empty Vectors, never null lists.
		Vector invoiceItemList = new Vector();
		Vector paymentList = new Vector();
		Vector noteList = new Vector();
		Vector discountList = new Vector();
		Vector markupList = new Vector();
		int childCount = invoiceTag.getChildCount();

		for (int i=0; i<childCount; i++) {
			int type = invoiceTag.getType(i);
			// 4 = element node
			if (type==4) {
				// This cast relies on the type check above, which limits this branch to element
				// nodes.
				Element kObj = (Element) (invoiceTag.getChild(i));
				if (kObj!=null){
					if (kObj.getName().equals("item")) {
						InvoiceItemDTO invoiceItemDTO = new InvoiceItemDTO();
						// Item type and product type fall back to 1, not 0. Taxable and
						// priceIncludesTax fall back to true, so an item element missing those
						// attributes counts as taxable, with tax included in its price.
						invoiceItemDTO.setInvoiceItemTypeId(xmlProcessor.getAttributeIntValue(kObj, "type", 1));
						invoiceItemDTO.setInvoiceItemId(xmlProcessor.getAttributeLongValue(kObj, "id", 0));
						invoiceItemDTO.setProductId(xmlProcessor.getAttributeLongValue(kObj, "productId", 0));
						invoiceItemDTO.setProductType(xmlProcessor.getAttributeIntValue(kObj, "productType", 1));
						invoiceItemDTO.setServiceTypeId(xmlProcessor.getAttributeLongValue(kObj, "serviceTypeId", 0));
						invoiceItemDTO.setPrice(xmlProcessor.getAttributeDoubleValue(kObj, "price", 0));
						invoiceItemDTO.setCost(xmlProcessor.getAttributeDoubleValue(kObj, "cost", 0));
						invoiceItemDTO.setQuantity(xmlProcessor.getAttributeDoubleValue(kObj, "qty", 0));
						invoiceItemDTO.setTax(xmlProcessor.getAttributeDoubleValue(kObj, "tax", 0));
						invoiceItemDTO.setRebate(xmlProcessor.getAttributeDoubleValue(kObj, "rebate", 0));
						invoiceItemDTO.setRebatePercent(xmlProcessor.getAttributeDoubleValue(kObj, "rpercent", 0));
						invoiceItemDTO.setDesc(xmlProcessor.getAttributeValue(kObj, "desc"));
						invoiceItemDTO.setTotal(xmlProcessor.getAttributeDoubleValue(kObj, "total", 0));
						invoiceItemDTO.setSalesPoints(xmlProcessor.getAttributeIntValue(kObj, "points", 0));
						invoiceItemDTO.setAuthorizedBy(xmlProcessor.getAttributeLongValue(kObj, "authorizedBy", 0));
						invoiceItemDTO.setTaxable(xmlProcessor.getAttributeBooleanValue(kObj, "taxable", true));
						invoiceItemDTO.setName(xmlProcessor.getAttributeValue(kObj, "name"));
						invoiceItemDTO.setInventorySourceTypeId(xmlProcessor.getAttributeIntValue(kObj, "invSourceType", 0));
						invoiceItemDTO.setInventorySourceId(xmlProcessor.getAttributeLongValue(kObj, "invSourceId", 0));
						invoiceItemDTO.setInventoryStatus(xmlProcessor.getAttributeIntValue(kObj, "invStatus", 0));
						invoiceItemDTO.setPriceIncludesTax(xmlProcessor.getAttributeBooleanValue(kObj, "priceIncludesTax", true));
						invoiceItemList.addElement(invoiceItemDTO);
							
					} else if (kObj.getName().equals("note")) {
						NotesDTO notesDTO = new NotesDTO();
						// A note with no date attribute is stamped with the device's current time
						// at the moment of parsing.
						notesDTO.setCreatedDate(new Date(xmlProcessor.getAttributeLongValue(kObj, "date", System.currentTimeMillis())));
						// Only the value Y, in either case, sets the customer flag. Any other
						// value gives false, and the internal-note flag two lines below follows
						// the same rule.
						notesDTO.setCustomerNote(xmlProcessor.getAttributeValue(kObj, "custNote").equalsIgnoreCase("Y"));
						notesDTO.setDescription(xmlProcessor.getAttributeValue(kObj, "desc"));
						notesDTO.setInternalNote(xmlProcessor.getAttributeValue(kObj, "intNote").equalsIgnoreCase("Y"));
						notesDTO.setNotesId(xmlProcessor.getAttributeLongValue(kObj, "id", 0));
						notesDTO.setUserName(xmlProcessor.getAttributeValue(kObj, "uname"));
						noteList.addElement(notesDTO);
					} else if (kObj.getName().equals("payment")) {
						PaymentDTO paymentDTO = new PaymentDTO();
						// A payment element without amt gets an amount of 1, not 0.
						paymentDTO.setAmount(xmlProcessor.getAttributeDoubleValue(kObj, "amt", 1));
						paymentDTO.setPaymentId(xmlProcessor.getAttributeLongValue(kObj, "id",0));
						paymentDTO.setPaymentTypeId(xmlProcessor.getAttributeIntValue(kObj, "tid",0));
						paymentDTO.setBalanceSheetTypeId(xmlProcessor.getAttributeIntValue(kObj, "bstid",0));
						paymentDTO.setBankName(xmlProcessor.getAttributeValue(kObj, "bname"));
						paymentDTO.setCheckNumber(xmlProcessor.getAttributeValue(kObj, "cnum"));
						paymentDTO.setDate(xmlProcessor.getAttributeLongValue(kObj, "date",0));
						paymentDTO.setTransactionId(xmlProcessor.getAttributeValue(kObj, "transaction"));
						paymentList.addElement(paymentDTO);
						/** Invoice discounts and markups */
					} else if (kObj.getName().equals("discount")) {
						InvoiceDiscountDTO invoiceDiscountDTO = new InvoiceDiscountDTO();
						invoiceDiscountDTO.setDiscount(xmlProcessor.getAttributeDoubleValue(kObj, "discount",0));
						invoiceDiscountDTO.setInvoiceDiscountId(xmlProcessor.getAttributeLongValue(kObj, "id", 0));
						invoiceDiscountDTO.setDiscountType(xmlProcessor.getAttributeIntValue(kObj, "type", 0));
						invoiceDiscountDTO.setDiscountName(xmlProcessor.getAttributeValue(kObj, "name"));
						// True only when the attribute is Y or y. Any other value means the
						// discount is not calculated before tax.
						invoiceDiscountDTO.setCalculateBeforeTax(xmlProcessor.getAttributeValue(kObj, "calculateBeforeTax").equalsIgnoreCase("Y"));
						// Links the discount to the invoice id that was read before the loop
						// started.
						invoiceDiscountDTO.setInvoiceId(invoiceDTO.getInvoiceId());
						discountList.addElement(invoiceDiscountDTO);
					}
					else if (kObj.getName().equals("markup")) {
						InvoiceMarkupDTO invoiceMarkupDTO = new InvoiceMarkupDTO();
						invoiceMarkupDTO.setMarkup(xmlProcessor.getAttributeDoubleValue(kObj, "markup",0));
						invoiceMarkupDTO.setInvoiceMarkupId(xmlProcessor.getAttributeLongValue(kObj, "id", 0));
						invoiceMarkupDTO.setMarkupType(xmlProcessor.getAttributeIntValue(kObj, "type", 0));
						invoiceMarkupDTO.setMarkupName(xmlProcessor.getAttributeValue(kObj, "name"));
						// Same Y-or-y rule as for discounts: any other value means the markup is
						// not calculated before tax.
						invoiceMarkupDTO.setCalculateBeforeTax(xmlProcessor.getAttributeValue(kObj, "calculateBeforeTax").equalsIgnoreCase("Y"));
						invoiceMarkupDTO.setInvoiceId(invoiceDTO.getInvoiceId());
						markupList.addElement(invoiceMarkupDTO);
						Log.e("MobiDebug","Adding markup to markupList");
					}
				}
			}
		}
		invoiceDTO.setInvoiceItemList(invoiceItemList);
		invoiceDTO.setPaymentList(paymentList);
		invoiceDTO.setNoteList(noteList);
		invoiceDTO.setDiscountList(discountList);
		invoiceDTO.setMarkupList(markupList);
		return invoiceDTO;
	}
	
	/**
	 * Builds an InstalledProductDTO from one asset element. All attributes are first read into
	 * locals and then copied, so reordering the reads has no effect. Direct children handled are a
	 * notes container, a maintenanceServiceList container, loc, currentLoc and filledForm; other
	 * child names are ignored.
	 */
	public static InstalledProductDTO parseInstalledProduct(GlobalXmlBackendResponseProcessor xmlProcessor,Element installedProductTag){
		InstalledProductDTO installedProductDTO = new InstalledProductDTO();
		installedProductDTO.setInstalledProductId(xmlProcessor.getAttributeLongValue(installedProductTag, "id", 0));
		installedProductDTO.setCustomerId(xmlProcessor.getAttributeLongValue(installedProductTag, "customerId", 0));
		installedProductDTO.setAddressId(xmlProcessor.getAttributeLongValue(installedProductTag, "addressId", 0));
		String serialNumber = xmlProcessor.getAttributeValue(installedProductTag, "sn");
		long subCategoryId = xmlProcessor.getAttributeLongValue(installedProductTag, "subCatgId", 0);
		long categoryId = xmlProcessor.getAttributeLongValue(installedProductTag, "catgId", 0);
		long productTypeId = xmlProcessor.getAttributeLongValue(installedProductTag, "typeId", 0);
		long productStatusId = xmlProcessor.getAttributeLongValue(installedProductTag, "statusId", 0);
		String productType=xmlProcessor.getAttributeValue(installedProductTag, "typeName");
		String status = xmlProcessor.getAttributeValue(installedProductTag, "status");
		String modelNumber = xmlProcessor.getAttributeValue(installedProductTag, "model");
		String categoryName = xmlProcessor.getAttributeValue(installedProductTag, "catgName");
		String subCategoryName = xmlProcessor.getAttributeValue(installedProductTag, "subCatgName");
		String skuNumber = xmlProcessor.getAttributeValue(installedProductTag, "sku");
		String productName = xmlProcessor.getAttributeValue(installedProductTag, "name");
		String description = xmlProcessor.getAttributeValue(installedProductTag, "desc");
		long warrantyStartDate = xmlProcessor.getAttributeLongValue(installedProductTag, "wrntySt", 0);
		long warrantyEndDate = xmlProcessor.getAttributeLongValue(installedProductTag,"wrntyEt",0);
		long actualStartDate = xmlProcessor.getAttributeLongValue(installedProductTag, "asDate", 0);
		long assignedToUserId = xmlProcessor.getAttributeLongValue(installedProductTag, "assignedUserId", 0);
		String assignedToUserName = xmlProcessor.getAttributeValue(installedProductTag, "assignedUserName");
		String warrantyDescription = xmlProcessor.getAttributeValue(installedProductTag, "wrntyDesc");
		String customerName=xmlProcessor.getAttributeValue(installedProductTag,"customerName");
		long imgId = xmlProcessor.getAttributeLongValue(installedProductTag, "imgId", 0);
		long projectId= xmlProcessor.getAttributeLongValue(installedProductTag, "projectId", 0);
		long projectLeaderId= xmlProcessor.getAttributeLongValue(installedProductTag, "projectLeaderId", 0);
		long projectCrewLeaderId= xmlProcessor.getAttributeLongValue(installedProductTag, "projectCrewLeaderId", 0);
		long projectCrewId= xmlProcessor.getAttributeLongValue(installedProductTag, "projectCrewId", 0);
		String projectName = xmlProcessor.getAttributeValue(installedProductTag, "projectName");
		String projectLeaderName = xmlProcessor.getAttributeValue(installedProductTag, "projectLeaderName");
		String projectCrewName = xmlProcessor.getAttributeValue(installedProductTag, "projectCrewName");
		String projectCrewLeaderName = xmlProcessor.getAttributeValue(installedProductTag, "projectCrewLeaderName");
		long dueDate = xmlProcessor.getAttributeLongValue(installedProductTag, "dueDate", 0);
		
		String assetTagString = xmlProcessor.getAttributeValue(installedProductTag,"assetTag");
		String beaconTagString = xmlProcessor.getAttributeValue(installedProductTag,"beaconTag");
		String barcodeTagString = xmlProcessor.getAttributeValue(installedProductTag,"barcodeTag");
		String rfidTagString = xmlProcessor.getAttributeValue(installedProductTag,"rfidTag");
		int woAssetStatusTypeId = xmlProcessor.getAttributeIntValue(installedProductTag, "woAssetStatusTypeId", 0);
		
		long assetProductTypeId = xmlProcessor.getAttributeLongValue(installedProductTag, "assetProductTypeId", 0);
		long inventoryEntityId = xmlProcessor.getAttributeLongValue(installedProductTag, "inventoryEntityId", 0);
		int inventoryEntityTypeId = xmlProcessor.getAttributeIntValue(installedProductTag, "inventoryEntityTypeId", 0);
		String inventoryEntityName = xmlProcessor.getAttributeValue(installedProductTag,"inventoryEntityName");
		long inventoryStartDate = xmlProcessor.getAttributeLongValue(installedProductTag, "inventoryStartDate", 0);
		String manufacturer = xmlProcessor.getAttributeValue(installedProductTag,"manufacturer");
		long woAssignedUserId = xmlProcessor.getAttributeLongValue(installedProductTag, "woAssignedUserId", 0);
		String woAssignedUserName = xmlProcessor.getAttributeValue(installedProductTag,"woAssignedUserName");
		String parentAssetName = xmlProcessor.getAttributeValue(installedProductTag, "parentAssetName" );
		long parentAssetId = xmlProcessor.getAttributeLongValue(installedProductTag, "parentAssetId", 0);
		installedProductDTO.setCategoryId(categoryId);
		installedProductDTO.setSubCategoryId(subCategoryId);
		installedProductDTO.setCategoryName(categoryName);
		installedProductDTO.setSubCategoryName(subCategoryName);
		installedProductDTO.setDescription(description);
		installedProductDTO.setSku(skuNumber);
		installedProductDTO.setName(productName);
		installedProductDTO.setStatus(status);
		installedProductDTO.setStatusId(productStatusId);
		installedProductDTO.setTypeId(productTypeId);
		installedProductDTO.setTypeName(productType);
		installedProductDTO.setSerialNumber(serialNumber);
		installedProductDTO.setModelNumber(modelNumber);
		installedProductDTO.setCustomerName(customerName);
		installedProductDTO.setActualStartDate(actualStartDate);
		installedProductDTO.setAssignedToUserId(assignedToUserId);
		installedProductDTO.setAssignedToUserName(assignedToUserName);
		installedProductDTO.setImgId(imgId);
		installedProductDTO.setProjectId(projectId);
		installedProductDTO.setProjectName(projectName);
		installedProductDTO.setProjectCrewLeaderName(projectCrewLeaderName);
		installedProductDTO.setProjectCrewLeaderId(projectCrewLeaderId);
		installedProductDTO.setProjectCrewName(projectCrewName);
		installedProductDTO.setProjectCrewId(projectCrewId);
		installedProductDTO.setProjectLeaderId(projectLeaderId);
		installedProductDTO.setProjectLeaderName(projectLeaderName);
		installedProductDTO.setDueDate(dueDate);
		installedProductDTO.setRfidTag(rfidTagString);
		installedProductDTO.setBarcodeTag(barcodeTagString);
		installedProductDTO.setAssetTag(assetTagString);
		installedProductDTO.setBeaconTag(beaconTagString);
		installedProductDTO.setWorkOrderAssetStatusType(woAssetStatusTypeId);
		installedProductDTO.setAssetProductTypeId(assetProductTypeId);
		installedProductDTO.setInventoryEntityId(inventoryEntityId);
		installedProductDTO.setInventoryEntityTypeId(inventoryEntityTypeId);
		installedProductDTO.setInventoryEntityName(inventoryEntityName);
		installedProductDTO.setInventoryStartDate(inventoryStartDate);
		installedProductDTO.setManufacturer(manufacturer);
		installedProductDTO.setWoAssignedUserId(woAssignedUserId);
		installedProductDTO.setWoAssignedUserName(woAssignedUserName);
		installedProductDTO.setParentAssetId(parentAssetId);
		installedProductDTO.setParentAssetName(parentAssetName);

		// Warranty dates are copied only when greater than zero. A missing or zero value leaves
		// the DTO's warranty field as it was on construction.
		if (warrantyStartDate > 0) {
			installedProductDTO.setWarrantyStartDate(warrantyStartDate);
		}
		if (warrantyEndDate >0){
			installedProductDTO.setWarrantyEndDate(warrantyEndDate);
		}
		installedProductDTO.setWarrantyDescription(warrantyDescription);
		// The filled form list is always set, even when empty, so callers get an empty Vector
		// rather than null when no filledForm children exist.
		Vector defaultFilledFormList = new Vector();
		int childCount = installedProductTag.getChildCount();

		for (int i=0; i<childCount; i++) {
			int type = installedProductTag.getType(i);
			// 4 = element node
			if (type==4) {
				Element kObj = (Element) (installedProductTag.getChild(i));
				if(kObj!=null){
					// Here, notes sit inside a notes container element, whereas in invoices note
					// elements are direct children. The list is set even when the container holds
					// no note elements.
					if (kObj.getName().equals("notes")) {
						Vector notesList = new Vector();

						int wk = kObj.getChildCount();
						for (int j=0; j<wk; j++) {
							int type1 = kObj.getType(j);
							if (type1==4) {
								Element kObj1 = (Element) (kObj.getChild(j));

								// Only note elements count inside the container; other element
								// names are skipped.
								if(kObj1!=null && kObj1.getName().equals("note")) {
									NotesDTO notesDTO = new NotesDTO();
									notesDTO.setCreatedDate(new Date(xmlProcessor.getAttributeLongValue(kObj1, "date", System.currentTimeMillis())));
									notesDTO.setCustomerNote(xmlProcessor.getAttributeValue(kObj1, "custNote").equalsIgnoreCase("Y"));
									notesDTO.setDescription(xmlProcessor.getAttributeValue(kObj1, "desc"));
									notesDTO.setInternalNote(xmlProcessor.getAttributeValue(kObj1, "intNote").equalsIgnoreCase("Y"));
									notesDTO.setNotesId(xmlProcessor.getAttributeLongValue(kObj1, "id", 0));
									notesDTO.setUserName(xmlProcessor.getAttributeValue(kObj1, "uname"));
									notesList.addElement(notesDTO);
								}
							}
						}
						installedProductDTO.setNotes(notesList);
					} 
					else if(kObj.getName().equals("maintenanceServiceList")){
						Log.e("MobiDebug"," Maintenance parsing asset "+installedProductDTO.getInstalledProductId());
						Vector maintServiceList = new Vector();
						int wk = kObj.getChildCount();
						for (int j=0; j<wk; j++) {
							int type1 = kObj.getType(j);
							if (type1==4) {
								Element kObj1 = (Element) (kObj.getChild(j));
								if(kObj1!=null && kObj1.getName().equals("maintenanceService")) {
									AssetMaintenanceDTO asMaintDTO = new AssetMaintenanceDTO();
									// A missing mDate falls back to the device's current time at
									// the moment of parsing.
									asMaintDTO.setLastMaintenanceDate(xmlProcessor.getAttributeLongValue(kObj1, "mDate", System.currentTimeMillis()));
									asMaintDTO.setFrequencyTypeId(xmlProcessor.getAttributeIntValue(kObj1, "frequencyId", 0));
									asMaintDTO.setMaintenanceServiceTypeId(xmlProcessor.getAttributeLongValue(kObj1, "typeId", 0));
									asMaintDTO.setAssetMaintenanceServiceId(xmlProcessor.getAttributeLongValue(kObj1, "id", 0));
									asMaintDTO.setIntervalDays(xmlProcessor.getAttributeIntValue(kObj1, "iDays", 0));
									asMaintDTO.setWarningDayCount(xmlProcessor.getAttributeIntValue(kObj1, "wDays", 0));
									asMaintDTO.setTardyDayCount(xmlProcessor.getAttributeIntValue(kObj1, "tDays", 0));
									asMaintDTO.setStatusId(xmlProcessor.getAttributeIntValue(kObj1, "statusId", 0));
									asMaintDTO.setWorkOrderTypeId(xmlProcessor.getAttributeIntValue(kObj1, "workOrderTypeId", 0));
									asMaintDTO.setRecurrentServiceId(xmlProcessor.getAttributeLongValue(kObj1, "recurrentServiceId", 0));
									// The asset id comes from the id attribute read at the top of
									// the method. That read has to stay ahead of the child loop,
									// or every maintenance entry would carry the wrong asset.
									asMaintDTO.setAssetId(installedProductDTO.getInstalledProductId());
									Log.e("MobiDebug","asset Maintenance "+asMaintDTO.toJson());
									maintServiceList.addElement(asMaintDTO);
								}
							}
						}
						// The maintenance list is set only when it holds at least one entry, so an
						// empty container leaves the DTO's list as it was. Notes above behave
						// differently: their list is set even when empty.
						if (maintServiceList.size()>0){
							installedProductDTO.setMaintenanceServiceList(maintServiceList);
						}
					}
					else if (kObj.getName().equals("loc")) {
						// loc fills the asset's address and currentLoc its current address. Both
						// go through the same address parser.
						installedProductDTO.setAddress(parseAddress(xmlProcessor, kObj));
					} else if(kObj.getName().equals("currentLoc")) {
						installedProductDTO.setCurrentAddress(parseAddress(xmlProcessor, kObj));
					}
					else if (kObj.getName().equals("filledForm")) {
						defaultFilledFormList.addElement(parseFilledFormXml(kObj, xmlProcessor));
					}
				}
			}
		} 
		installedProductDTO.setDefaultFilledFormList(defaultFilledFormList);
		return installedProductDTO;
	}

	/**
	 * Builds a StoreDTO from one store element. Ids and names come from attributes. Of the direct
	 * children, loc becomes the address, ct becomes the contact, and note and filledForm children
	 * are also handled; other child names are ignored.
	 */
	public static StoreDTO parseStore(GlobalXmlBackendResponseProcessor xmlProcessor, Element storeTag) {
		StoreDTO storeDTO = new StoreDTO();
		
		storeDTO.setStoreId(xmlProcessor.getAttributeLongValue(storeTag,"id", 0));
		storeDTO.setName(xmlProcessor.getAttributeValue(storeTag,"name"));
		storeDTO.setCustomerId(xmlProcessor.getAttributeLongValue(storeTag, "customerId", 0));
		storeDTO.setStoreChainId(xmlProcessor.getAttributeLongValue(storeTag, "chainId", 0));
		storeDTO.setStoreClassId(xmlProcessor.getAttributeLongValue(storeTag, "classId", 0));
		storeDTO.setStoreRegionId(xmlProcessor.getAttributeLongValue(storeTag, "regionId", 0));
		storeDTO.setStoreCategoryId(xmlProcessor.getAttributeLongValue(storeTag, "categoryId", 0));
		storeDTO.setStoreChain(xmlProcessor.getAttributeValue(storeTag, "chain"));
		storeDTO.setStoreCategory(xmlProcessor.getAttributeValue(storeTag, "category"));
		storeDTO.setStoreClass(xmlProcessor.getAttributeValue(storeTag, "class"));
		storeDTO.setStoreRegion(xmlProcessor.getAttributeValue(storeTag, "region"));
		 
		
		Vector notesList = new Vector();
		int childCount = storeTag.getChildCount();
		
		for (int i=0; i<childCount; i++) {
			int type = storeTag.getType(i);
			// 4 = element node
			if (type==4) {
				Element kObj = (Element) (storeTag.getChild(i));
				if(kObj!=null)	{
					if (kObj.getName().equals("note")) {
						// Store notes read only date, desc, id and uname. The customer and
						// internal flags are not read here, so those fields keep whatever the DTO
						// sets on construction.
						NotesDTO notesDTO = new NotesDTO();
						
						// As with invoice notes, a missing date falls back to the device's current
						// time at the moment of parsing.
						notesDTO.setCreatedDate(new Date(xmlProcessor.getAttributeLongValue(kObj, "date", System.currentTimeMillis())));
						notesDTO.setDescription(xmlProcessor.getAttributeValue(kObj, "desc"));
						notesDTO.setNotesId(xmlProcessor.getAttributeLongValue(kObj, "id", 0));
						notesDTO.setUserName(xmlProcessor.getAttributeValue(kObj, "uname"));
						
						notesList.addElement(notesDTO);
						 
					} else if(kObj.getName().equals("loc")) {
						storeDTO.setAddress(parseAddress(xmlProcessor, kObj));
						 
					} else if (kObj.getName().equals("ct")) {
						storeDTO.setContact(parseContact(xmlProcessor, kObj));
					}
					else if (kObj.getName().equals("filledForm")) {
						Vector defaultFilledFormList = storeDTO.getDefaultFilledFormList() != null ? storeDTO.getDefaultFilledFormList() : new Vector();
						defaultFilledFormList.addElement(parseFilledFormXml(kObj, xmlProcessor));
						storeDTO.setDefaultFilledFormList(defaultFilledFormList);
					}
				}
			}
		}
		storeDTO.setNoteList(notesList);
		
		return storeDTO;
	}


    /**
     * Builds a UserDTO from the element's attributes, then reads its filledForm,
     * maintenanceServiceList and loc children. Absent numeric ids come back as 0, so 0 means "not
     * set" for the project, crew, leader and user type fields.
     */
    public static UserDTO parseUser(GlobalXmlBackendResponseProcessor xmlProcessor, Element userElement) {
        long id = xmlProcessor.getAttributeLongValue(userElement, "id", 0);
        String name = xmlProcessor.getAttributeValue(userElement, "name");
        // A user is assignable unless the element says otherwise, while contractor below defaults
        // to false.
        boolean assign = xmlProcessor.getAttributeBooleanValue(userElement, "assign", true);
        UserDTO dto = new UserDTO(id, name);
        dto.setAssignable(assign);
        dto.setFirstName(xmlProcessor.getAttributeValue(userElement, "firstName"));
        dto.setLastName(xmlProcessor.getAttributeValue(userElement, "lastName"));
        dto.setComments(xmlProcessor.getAttributeValue(userElement, "comments"));
        dto.setPhoneNumber(xmlProcessor.getAttributeValue(userElement, "phone"));
        dto.setEmail(xmlProcessor.getAttributeValue(userElement, "email"));
        dto.setExternalId(xmlProcessor.getAttributeValue(userElement, "externalId"));
        dto.setContractor(xmlProcessor.getAttributeBooleanValue(userElement, "contractor", false));
        dto.setUserProfileImageId(xmlProcessor.getAttributeLongValue(userElement, "profileImageId", 0));
        dto.setReportsTo(xmlProcessor.getAttributeLongValue(userElement, "reportsTo", 0));
        dto.setReportsToName(xmlProcessor.getAttributeValue(userElement, "reportsToName"));
        dto.setJobTitle(xmlProcessor.getAttributeValue(userElement, "jobTitle"));
        long projectId = xmlProcessor.getAttributeLongValue(userElement, "projectId", 0);
        long userTypeId = xmlProcessor.getAttributeLongValue(userElement, "userTypeId", 0);
        long projectLeaderId = xmlProcessor.getAttributeLongValue(userElement, "projectLeaderId", 0);
        long projectCrewLeaderId = xmlProcessor.getAttributeLongValue(userElement, "projectCrewLeaderId", 0);
        long projectCrewId = xmlProcessor.getAttributeLongValue(userElement, "projectCrewId", 0);
        String projectName = xmlProcessor.getAttributeValue(userElement, "projectName");
        String userTypeName = xmlProcessor.getAttributeValue(userElement, "userTypeName");
        String projectLeaderName = xmlProcessor.getAttributeValue(userElement, "projectLeaderName");
        String projectCrewName = xmlProcessor.getAttributeValue(userElement, "projectCrewName");
        String projectCrewLeaderName = xmlProcessor.getAttributeValue(userElement, "projectCrewLeaderName");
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
                        filledFormList.addElement(parseFilledFormXml(userChild, xmlProcessor));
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
                                    emDTO.setLastMaintenanceDate(xmlProcessor.getAttributeLongValue(maintenanceEntityElement, "mDate", System.currentTimeMillis()));
                                    emDTO.setEntityId(xmlProcessor.getAttributeLongValue(maintenanceEntityElement, "entityId", 0));
                                    // Services listed under a user always belong to the USER
                                    // entity type and carry no reference id.
                                    emDTO.setEntityTypeId(RalmeToEntityType.USER.getId());
                                    emDTO.setEntityReferenceId(0);
                                    emDTO.setEntityMaintenanceServiceId(xmlProcessor.getAttributeLongValue(maintenanceEntityElement, "id", 0));
                                    emDTO.setFrequencyTypeId(xmlProcessor.getAttributeIntValue(maintenanceEntityElement, "frequencyId", 0));
                                    emDTO.setMaintenanceServiceTypeId(xmlProcessor.getAttributeLongValue(maintenanceEntityElement, "typeId", 0));
                                    emDTO.setIntervalDays(xmlProcessor.getAttributeIntValue(maintenanceEntityElement, "iDays", 0));
                                    emDTO.setWarningDayCount(xmlProcessor.getAttributeIntValue(maintenanceEntityElement, "wDays", 0));
                                    emDTO.setTardyDayCount(xmlProcessor.getAttributeIntValue(maintenanceEntityElement, "tDays", 0));
                                    maintenanceServiceDTOList.addElement(emDTO);
                                }
                            }
                        }
                        dto.setMaintenanceServiceList(maintenanceServiceDTOList);
                    } else if (tag.equals("loc")) {
                        // The address comes from a child tag named loc, and parseAddress reads its
                        // short attribute names.
                        dto.setAddress(parseAddress(xmlProcessor, userChild));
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
    public static TimesheetDTO parseTimesheet(Element tsElement, GlobalXmlBackendResponseProcessor xmlProcessor) {
        if (tsElement == null) {
            throw new IllegalArgumentException("timesheet element not found");
        }
        String tag = tsElement.getName();
        if (!tag.equals("timesheet")) {
            throw new IllegalArgumentException("timesheet element not found");
        }
        TimesheetDTO tsDTO = new TimesheetDTO();
        tsDTO.setTimesheetId(xmlProcessor.getAttributeLongValue(tsElement, "id", 0));
        // A missing start time becomes the time of parsing. A missing end time stays 0.
        long start = xmlProcessor.getAttributeLongValue(tsElement, "st", System.currentTimeMillis());
        long end = xmlProcessor.getAttributeLongValue(tsElement, "et", 0);
        tsDTO.setStartTime(start);
        tsDTO.setEndTime(end);
        tsDTO.setUserId(xmlProcessor.getAttributeLongValue(tsElement, "uId", 0));
        // The customer id is read as an int, unlike the long ids around it.
        tsDTO.setCustomerId(xmlProcessor.getAttributeIntValue(tsElement, "custId", 0));
        tsDTO.setCustomerName(xmlProcessor.getAttributeValue(tsElement, "custName"));
        tsDTO.setTimesheetTypeId(xmlProcessor.getAttributeIntValue(tsElement, "typeId", 0));
        tsDTO.setDistance(xmlProcessor.getAttributeDoubleValue(tsElement, "distance", 0));
        tsDTO.setPoiLocationName(xmlProcessor.getAttributeValue(tsElement, "poiLocName"));
        int count = tsElement.getChildCount();
        for (int i = 0; i < count; i++) {
            // node type 4 is an element node
            if (tsElement.getType(i) == 4) {
                Element tsChild = (Element) tsElement.getChild(i);
                tag = tsChild.getName();
                // A direct poi child becomes the single matched POI. If it repeats, the last one
                // wins. The matchedPoiList below holds any number of them separately.
                if (tag.equals("poi")) {
                    tsDTO.setMatchedPoi(parsePOI(xmlProcessor, tsChild));
                } else if (tag.equals("matchedPoiList")) {
                    Vector matchedPoiList = new Vector();
                    int childCount = tsChild.getChildCount();
                    for (int j = 0; j < childCount; j++) {
                        if (tsChild.getType(j) == 4) {
                            Element poiElement = (Element) tsChild.getChild(j);
                            if (poiElement == null) continue;
                            if (poiElement.getName().equals("poi")) {
                                matchedPoiList.addElement(parsePOI(xmlProcessor, poiElement));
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
                                rlDTO.setLatitude(xmlProcessor.getAttributeDoubleValue(rawLocElement, "lat", 0));
                                rlDTO.setLongitude(xmlProcessor.getAttributeDoubleValue(rawLocElement, "lon", 0));
                                rlDTO.setTimestamp(xmlProcessor.getAttributeLongValue(rawLocElement, "ts", 0));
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
    public static EntityActionDTO parseEntityAction(Element WoActionElement, GlobalXmlBackendResponseProcessor xmlProcessor) {
        if (WoActionElement == null) {
            throw new IllegalArgumentException("entityAction element not found");
        }
        EntityActionDTO entityAction = new EntityActionDTO();
        entityAction.setEntityActionId(xmlProcessor.getAttributeLongValue(WoActionElement, "id", 0));
        entityAction.setEntityActionTypeId(xmlProcessor.getAttributeIntValue(WoActionElement, "actionTypeId", 0));
        entityAction.setEntityTypeId(xmlProcessor.getAttributeIntValue(WoActionElement, "entityTypeId", 0));
        entityAction.setEntityRefId(xmlProcessor.getAttributeLongValue(WoActionElement, "entityReferenceId", 0));
        entityAction.setName(xmlProcessor.getAttributeValue(WoActionElement, "name"));
        entityAction.setAllowMultipleUpdate(xmlProcessor.getAttributeBooleanValue(WoActionElement, "allowMultipleUpdate", false));
        entityAction.setListOnlyAction(xmlProcessor.getAttributeBooleanValue(WoActionElement, "listOnlyAction", false));
        return entityAction;
    }

    /**
     * Reads a sales achievement. fromDate and toDate default to 0 when absent, and achievement and
     * target default to 0.0.
     */
    public static SalesAchievementDTO parseSalesAchievement(Element achievementElement, GlobalXmlBackendResponseProcessor xmlProcessor) {
        if (achievementElement == null) {
            throw new IllegalArgumentException("achievement element not found");
        }
        SalesAchievementDTO salesAchievement = new SalesAchievementDTO();
        salesAchievement.setSalesAchievementId(xmlProcessor.getAttributeLongValue(achievementElement, "id", 0));
        long start = xmlProcessor.getAttributeLongValue(achievementElement, "fromDate", 0);
        long end = xmlProcessor.getAttributeLongValue(achievementElement, "toDate", 0);
        salesAchievement.setFromDate(start);
        salesAchievement.setToDate(end);
        salesAchievement.setUserId(xmlProcessor.getAttributeLongValue(achievementElement, "userId", 0));
        salesAchievement.setSalesTargetId(xmlProcessor.getAttributeLongValue(achievementElement, "salesTargetId", 0));
        salesAchievement.setKpiType(xmlProcessor.getAttributeIntValue(achievementElement, "kpiType", 0));
        salesAchievement.setTimeType(xmlProcessor.getAttributeIntValue(achievementElement, "timeType", 0));
        salesAchievement.setAchievement(xmlProcessor.getAttributeDoubleValue(achievementElement, "achievement", 0));
        salesAchievement.setTarget(xmlProcessor.getAttributeDoubleValue(achievementElement, "target", 0));
        return salesAchievement;
    }

    public static SalesRankDTO parseSalesRank(Element salesRankElement, GlobalXmlBackendResponseProcessor xmlProcessor) {
        if (salesRankElement == null) {
            throw new IllegalArgumentException("salesRank element not found");
        }
        SalesRankDTO salesRank = new SalesRankDTO();
        salesRank.setUserId(xmlProcessor.getAttributeLongValue(salesRankElement, "userId", 0));
        salesRank.setUserName(xmlProcessor.getAttributeValue(salesRankElement, "uName"));
        salesRank.setUserAttributes(xmlProcessor.getAttributeValue(salesRankElement, "userAttributes"));
        salesRank.setAchieved(xmlProcessor.getAttributeDoubleValue(salesRankElement, "achievement", 0));
        salesRank.setTarget(xmlProcessor.getAttributeDoubleValue(salesRankElement, "target", 0));
        salesRank.setImageUrl(xmlProcessor.getAttributeValue(salesRankElement, "imageUrl"));
        return salesRank;
    }

    /**
     * Builds an inventory summary for one product, with one ProductInventoryDTO per warehouse or
     * user holding stock. The product-level totals come from attributes and are not recomputed
     * from the rows.
     */
    public static ProductInventorySummaryDTO parseProductInventorySummary(Element piElement, GlobalXmlBackendResponseProcessor xmlProcessor) {
        if (piElement == null) {
            throw new IllegalArgumentException("productInventory element not found");
        }
        ProductInventorySummaryDTO pisDTO = new ProductInventorySummaryDTO();
        long productId = xmlProcessor.getAttributeLongValue(piElement, "productId", 0);
        pisDTO.setProductId(productId);
        pisDTO.setProductName(xmlProcessor.getAttributeValue(piElement, "name"));
        pisDTO.setTotalStock(xmlProcessor.getAttributeDoubleValue(piElement, "totalStock", 0));
        pisDTO.setTotalUserStock(xmlProcessor.getAttributeDoubleValue(piElement, "userStock", 0));
        pisDTO.setTotalWarehouseStock(xmlProcessor.getAttributeDoubleValue(piElement, "warehouseStock", 0));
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
                        piDTO.setEntityId(xmlProcessor.getAttributeLongValue(elm, "warehouseId", 0));
                        // Type 1 marks a warehouse row. The server's committed quantity is stored
                        // as reserved.
                        piDTO.setInventoryTypeId(1);
                        piDTO.setReserved(xmlProcessor.getAttributeDoubleValue(elm, "committed", 0));
                        piDTO.setQty(xmlProcessor.getAttributeDoubleValue(elm, "qty", 0));
                        piDTO.setName(xmlProcessor.getAttributeValue(elm, "warehouseName"));
                        // Rows carry no product id of their own, so each one gets the parent's
                        // productId.
                        piDTO.setProductId(productId);
                        piList.add(piDTO);
                    } else if (tag.equals("userInventory")) {
                        ProductInventoryDTO piDTO = new ProductInventoryDTO();
                        piDTO.setEntityId(xmlProcessor.getAttributeLongValue(elm, "userId", 0));
                        // Type 2 marks a user's own stock row.
                        piDTO.setInventoryTypeId(2);
                        piDTO.setReserved(xmlProcessor.getAttributeDoubleValue(elm, "committed", 0));
                        piDTO.setQty(xmlProcessor.getAttributeDoubleValue(elm, "qty", 0));
                        piDTO.setName(xmlProcessor.getAttributeValue(elm, "userName"));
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
    public static WorkOrderPropertyDTO parseWorkOrderProperty(GlobalXmlBackendResponseProcessor xmlProcessor, Element ele) {
        WorkOrderPropertyDTO woPropertyDTO = new WorkOrderPropertyDTO();
        woPropertyDTO.setId(xmlProcessor.getAttributeLongValue(ele, "id", 0L));
        woPropertyDTO.setName(xmlProcessor.getAttributeValue(ele, "name"));
        woPropertyDTO.setPropertyName(xmlProcessor.getAttributeValue(ele, "propName"));
        String value = xmlProcessor.getAttributeValue(ele, "value");
        // An absent value attribute is stored as an empty string.
        woPropertyDTO.setValue(value == null ? "" : value);
        woPropertyDTO.setPropertyTypeId(xmlProcessor.getAttributeIntValue(ele, "typeId", 1));
        return woPropertyDTO;
    }

    /**
     * Maps an accept-request element one to one. Dates and ids default to 0 when absent, and there
     * is no null or tag check here.
     */
    public static WorkOrderAcceptRequestDTO parseWoAcceptRequest(GlobalXmlBackendResponseProcessor xmlProcessor, Element acceptRequestElement) {
        WorkOrderAcceptRequestDTO woAcceptRequestDTO = new WorkOrderAcceptRequestDTO();
        woAcceptRequestDTO.setAcceptedDate(xmlProcessor.getAttributeLongValue(acceptRequestElement, "acceptedDate", 0));
        woAcceptRequestDTO.setCreatedDate(xmlProcessor.getAttributeLongValue(acceptRequestElement, "createdDate", 0));
        woAcceptRequestDTO.setModifiedDate(xmlProcessor.getAttributeLongValue(acceptRequestElement, "modifiedDate", 0));
        woAcceptRequestDTO.setWorkOrderAcceptRequestId(xmlProcessor.getAttributeLongValue(acceptRequestElement, "id", 0));
        woAcceptRequestDTO.setUserId(xmlProcessor.getAttributeLongValue(acceptRequestElement, "userId", 0));
        woAcceptRequestDTO.setWorkOrderId(xmlProcessor.getAttributeLongValue(acceptRequestElement, "workOrderId", 0));
        woAcceptRequestDTO.setStatusId(xmlProcessor.getAttributeIntValue(acceptRequestElement, "statusId", 0));
        return woAcceptRequestDTO;
    }

    /**
     * The assignee's name is read from uname, not from username.
     */
    public static WorkOrderAssignDTO parseWoAssign(GlobalXmlBackendResponseProcessor xmlProcessor, Element assignElement) {
        WorkOrderAssignDTO woAssignDTO = new WorkOrderAssignDTO();
        woAssignDTO.setAssignDate(xmlProcessor.getAttributeLongValue(assignElement, "assignDate", 0));
        woAssignDTO.setUsername(xmlProcessor.getAttributeValue(assignElement, "uname"));
        woAssignDTO.setWorkOrderAssignId(xmlProcessor.getAttributeLongValue(assignElement, "id", 0));
        woAssignDTO.setUserId(xmlProcessor.getAttributeLongValue(assignElement, "userId", 0));
        woAssignDTO.setWorkOrderId(xmlProcessor.getAttributeLongValue(assignElement, "workOrderId", 0));
        return woAssignDTO;
    }

    /**
     * Duration is read as a long and defaults to 0 when absent.
     */
    public static WorkOrderScheduleDTO parseWoSchedule(GlobalXmlBackendResponseProcessor xmlProcessor, Element scheduleElement) {
        WorkOrderScheduleDTO woScheduleDTO = new WorkOrderScheduleDTO();
        woScheduleDTO.setScheduleDate(xmlProcessor.getAttributeLongValue(scheduleElement, "scheduleDate", 0));
        woScheduleDTO.setWorkOrderScheduleId(xmlProcessor.getAttributeLongValue(scheduleElement, "id", 0));
        woScheduleDTO.setDuration(xmlProcessor.getAttributeLongValue(scheduleElement, "duration", 0));
        woScheduleDTO.setWorkOrderId(xmlProcessor.getAttributeLongValue(scheduleElement, "workOrderId", 0));
        return woScheduleDTO;
    }

    /**
     * Reads an address from short attribute names. It is used for a user's loc child, and the
     * element name itself is not checked.
     */
    public static AddressDTO parseAddress(GlobalXmlBackendResponseProcessor xmlProcessor, Element woChildElement) {
        AddressDTO addressDTO = new AddressDTO();
        addressDTO.setAddress1(xmlProcessor.getAttributeValue(woChildElement, "add1"));
        addressDTO.setAddress2(xmlProcessor.getAttributeValue(woChildElement, "add2"));
        addressDTO.setCity(xmlProcessor.getAttributeValue(woChildElement, "city"));
        // Here st is the state. In a timesheet element the same attribute name holds the start
        // time.
        addressDTO.setState(xmlProcessor.getAttributeValue(woChildElement, "st"));
        addressDTO.setCountryName(xmlProcessor.getAttributeValue(woChildElement, "cn"));
        addressDTO.setZipCode(xmlProcessor.getAttributeValue(woChildElement, "zip"));
        addressDTO.setName(xmlProcessor.getAttributeValue(woChildElement, "nm"));
        // Missing coordinates become 0.0, so an address without lt and ln is indistinguishable
        // from one at latitude 0, longitude 0.
        addressDTO.setLatitude(xmlProcessor.getAttributeDoubleValue(woChildElement, "lt", 0));
        addressDTO.setLongitude(xmlProcessor.getAttributeDoubleValue(woChildElement, "ln", 0));
        addressDTO.setAddressId(xmlProcessor.getAttributeLongValue(woChildElement, "id", 0));
        return addressDTO;
    }


	/**
	 * Builds a DeliveryItemDTO from the attributes of one delivery item element, then attaches
	 * custom fields from a filledForm child. Numeric and boolean reads pass 0 or false as the last
	 * argument, which is the value used when nothing usable is read.
	 */
	public static DeliveryItemDTO parseDeliveryItem(GlobalXmlBackendResponseProcessor xmlProcessor, Element deliveryItemElement)  {
		DeliveryItemDTO deliveryItem = new DeliveryItemDTO();

		long deliveryItemId = xmlProcessor.getAttributeLongValue(deliveryItemElement,
				"id", 0);
		String eid = xmlProcessor.getAttributeValue(deliveryItemElement,
				"eid");
		int entityTypeId = xmlProcessor.getAttributeIntValue(deliveryItemElement,
				"entityTypeId", 0);
		long entityId = xmlProcessor.getAttributeLongValue(deliveryItemElement,
				"entityId", 0);
		double quantity = xmlProcessor.getAttributeDoubleValue(deliveryItemElement,
				"qty", 0);
		double qtyDelivered = xmlProcessor.getAttributeDoubleValue(deliveryItemElement,
				"qtyDelivered", 0);
		double qtyPickedUp = xmlProcessor.getAttributeDoubleValue(deliveryItemElement,
				"qtyPickedUp", 0);
		double qtyRejected = xmlProcessor.getAttributeDoubleValue(deliveryItemElement,
				"qtyRejected", 0);
		double qtySrinkage = xmlProcessor.getAttributeDoubleValue(deliveryItemElement,
				"qtyShrinkage", 0);
		double unitPrice = xmlProcessor.getAttributeDoubleValue(deliveryItemElement,
				"unitPrice", 0);
		double totalPrice = xmlProcessor.getAttributeDoubleValue(deliveryItemElement,
				"totalPrice", 0);
		String pickup = xmlProcessor.getAttributeValue(deliveryItemElement,
				"pickup");
		long workOrderId = xmlProcessor.getAttributeLongValue(deliveryItemElement,
				"workOrderId", 0);
		int statusId = xmlProcessor.getAttributeIntValue(deliveryItemElement,
				"statusId", 0);
		int pickupStatusId = xmlProcessor.getAttributeIntValue(deliveryItemElement,
				"pickupStatusId", 0);
		String serialNumbersTotal = xmlProcessor.getAttributeValue(deliveryItemElement,
				"serialNumbersTotal");
		String serialNumbersDelivered = xmlProcessor.getAttributeValue(
				deliveryItemElement, "serialNumbersDelivered");
		String serialNumbersPickedUp = xmlProcessor.getAttributeValue(deliveryItemElement,
				"serialNumbersPickedUp");

		String diName = xmlProcessor.getAttributeValue(deliveryItemElement,
				"name");
		String desc = xmlProcessor.getAttributeValue(deliveryItemElement,
				"desc");
		String volume = xmlProcessor.getAttributeValue(deliveryItemElement,
				"volume");
		String weight = xmlProcessor.getAttributeValue(deliveryItemElement,
				"weight");
		String category = xmlProcessor.getAttributeValue(deliveryItemElement,
				"category");
		String subCategory = xmlProcessor.getAttributeValue(deliveryItemElement,
				"subCategory");
		String model = xmlProcessor.getAttributeValue(deliveryItemElement,
				"model");
		String sku = xmlProcessor.getAttributeValue(deliveryItemElement,
				"sku");
		String productName = xmlProcessor.getAttributeValue(
				deliveryItemElement, "productName");
		String geName = xmlProcessor.getAttributeValue(
				deliveryItemElement, "geName");
		
		String geStatus = xmlProcessor.getAttributeValue(		
				deliveryItemElement, "geStatus");
		String geCategoryName = xmlProcessor.getAttributeValue(		
				deliveryItemElement, "geCategoryName");
		long geId = xmlProcessor.getAttributeLongValue(deliveryItemElement,
				"geId", 0);
		long geOptionId = xmlProcessor.getAttributeLongValue(
				deliveryItemElement, "geOptionId", 0);
		
		String longText =  xmlProcessor.getAttributeValue(deliveryItemElement,
		"longText");
		
		String shortTest =  xmlProcessor.getAttributeValue(deliveryItemElement,
		"shortText");
		
		long uomId =  xmlProcessor.getAttributeLongValue(deliveryItemElement,
				"uomId",0);
		
		String uomName =  xmlProcessor.getAttributeValue(deliveryItemElement,
				"uomName");
		
		String packageName =  xmlProcessor.getAttributeValue(deliveryItemElement,
		"packageName");
		
		long packageId =  xmlProcessor.getAttributeLongValue(deliveryItemElement,
		"packageId", 0);

		long packageTypeId =  xmlProcessor.getAttributeLongValue(deliveryItemElement,
		"packageTypeId", 0);
		
		boolean canPartiallyDeliver = xmlProcessor.getAttributeBooleanValue(deliveryItemElement, "canPartiallyDeliver", false);
		
		String curDeliveryItemCustomStatus="";
		long curDeliveryItemCustomStatusId=0;

		curDeliveryItemCustomStatus = xmlProcessor.getAttributeValue(deliveryItemElement,"customStatus");
		curDeliveryItemCustomStatusId = xmlProcessor.getAttributeLongValue(deliveryItemElement, "customStatusId", 0);			
		int deliveryItemTypeId=xmlProcessor.getAttributeIntValue(deliveryItemElement, "deliveryItemTypeId", 0);
		deliveryItem.setDeliveryItemId(deliveryItemId);
		deliveryItem.setProductName(productName);
		deliveryItem.setDesc(desc);
		deliveryItem.setDiEntityId(entityId);
		deliveryItem.setDiEntityTypeId(entityTypeId);
		deliveryItem.setExternalId(eid);
		deliveryItem.setName(diName);
		deliveryItem.setQuantity(quantity);
		deliveryItem.setQuantityDelivered(qtyDelivered);
		deliveryItem.setQuantityPickedUp(qtyPickedUp);
		deliveryItem.setSerialNumbersTotal(serialNumbersTotal);
		deliveryItem.setSerialNumbersDelivered(serialNumbersDelivered);
		deliveryItem.setSerialNumbersPickedUp(serialNumbersPickedUp);
		deliveryItem.setStatusId(statusId);
		deliveryItem.setPickupStatusId(pickupStatusId);
		deliveryItem.setCategory(category);
		deliveryItem.setSubCategory(subCategory);
		deliveryItem.setModel(model);
		deliveryItem.setSku(sku);
		deliveryItem.setVolume(volume);
		deliveryItem.setWeight(weight);
		deliveryItem.setGeName(geName);
		deliveryItem.setWorkOrderId(workOrderId);
		deliveryItem.setQuantityRejected(qtyRejected);
		deliveryItem.setQuantityShrinkage(qtySrinkage);
		deliveryItem.setUnitPrice(unitPrice);
		deliveryItem.setTotalPrice(totalPrice);
		deliveryItem.setUomName(uomName);
		deliveryItem.setUomId(uomId);
		// The pickup flag is only set when the attribute is present; any casing of "Y" gives true
		// and any other value gives false. When the attribute is absent the DTO keeps its own
		// default.
		if (pickup!=null) deliveryItem.setPickup(pickup.equalsIgnoreCase("Y")?true:false);
		deliveryItem.setLongText(longText);
		deliveryItem.setShortText(shortTest);
		deliveryItem.setGeOptionId(geOptionId);
		deliveryItem.setGeId(geId);
		deliveryItem.setCategory(geCategoryName);
		deliveryItem.setGeStatus(geStatus);
		deliveryItem.setPackageName(packageName);
		deliveryItem.setPackageId(packageId);
		deliveryItem.setPackageTypeId(packageTypeId);
		deliveryItem.setCanPartiallyDeliver(canPartiallyDeliver);
		deliveryItem.setCustomStatus(curDeliveryItemCustomStatus);
		deliveryItem.setCustomStatusId(curDeliveryItemCustomStatusId);
		deliveryItem.setDeliveryItemTypeId(deliveryItemTypeId);
		
		// This runs before the children are scanned, so the logged JSON never contains the custom
		// fields from filledForm.
		Log.e("MobiDebug","unitPrice for delivery item in  parse "+deliveryItem.toJson());
		Vector<DeliveryItemDTO> deliveryItemsVector = new Vector<DeliveryItemDTO>();
		int childCount = deliveryItemElement.getChildCount();
		// Only element children named filledForm are used. Text nodes and elements with other
		// names are skipped.
		for (int i = 0; i < childCount; i++) {
			int childType = deliveryItemElement.getType(i);
			// 4 is the node type of a child element
			if (childType == 4) {
				Element childElement = (Element) deliveryItemElement.getChild(i);
				// The cast result is checked before its name is read, so a null child is skipped
				// instead of failing.
				if (childElement != null) {
					if (childElement.getName().equals(
							"filledForm")) {
						// setCustomFields replaces any earlier value, so with several filledForm
						// children only the last one is kept.
						deliveryItem.setCustomFields(parseFilledFormXml(childElement, xmlProcessor));
					} 
				}
			}
		}
		// Logged after the child loop, so this output includes any custom fields attached above.
		Log.e("MobiDebug","deliveryItem "+deliveryItem.toJson());
		
		return deliveryItem;
	}

	/**
	 * Reads a work order asset product type. Its ids use the short attribute names pid and wid
	 * instead of productId and workOrderId.
	 */
	public static WorkOrderAssetProductTypeDTO parseWorkOrderAssetProductType(
			GlobalXmlBackendResponseProcessor xmlProcessor, Element workOrderPartEle) {
		WorkOrderAssetProductTypeDTO workOrderAssetProductType = new WorkOrderAssetProductTypeDTO();

		long woapid = xmlProcessor.getAttributeLongValue(workOrderPartEle,
				"id", 0);
		long productId = xmlProcessor.getAttributeLongValue(workOrderPartEle,
				"pid", 0);
		long workOrderId = xmlProcessor.getAttributeLongValue(workOrderPartEle,
				"wid", 0);
		String name = xmlProcessor.getAttributeValue(workOrderPartEle,
				"name");
		String model = xmlProcessor.getAttributeValue(workOrderPartEle,
				"model");
		String sku = xmlProcessor.getAttributeValue(workOrderPartEle,
				"sku");
		double qty = xmlProcessor.getAttributeDoubleValue(workOrderPartEle,
				"qty", 0);
		Log.e("MobiDebug"," assetProductType in xmlparse "+productId+" for wid "+workOrderId);
		workOrderAssetProductType.setWorkOrderAssetProductTypeId(woapid);
		workOrderAssetProductType.setWorkOrderId(workOrderId);
		workOrderAssetProductType.setName(name);
		workOrderAssetProductType.setProductId(productId);
		workOrderAssetProductType.setModel(model);
		workOrderAssetProductType.setSku(sku);
		workOrderAssetProductType.setQty(qty);
		return workOrderAssetProductType;
	}

	/**
	 * Reads one work order part. The product and work order ids come from the short attributes pid
	 * and wid, and quantities are doubles, so fractional amounts survive.
	 */
	public static WorkOrderPartDTO parseWorkOrderPart(
			GlobalXmlBackendResponseProcessor xmlProcessor, Element workOrderPartEle) {
		WorkOrderPartDTO workOrderPart = new WorkOrderPartDTO();
		long workOrderPartId = xmlProcessor.getAttributeLongValue(workOrderPartEle,
				"id", 0);
		long productId = xmlProcessor.getAttributeLongValue(workOrderPartEle,
				"pid", 0);
		long workOrderId = xmlProcessor.getAttributeLongValue(workOrderPartEle,
				"wid", 0);
		String name = xmlProcessor.getAttributeValue(workOrderPartEle,
				"name");
		
		String pName = xmlProcessor.getAttributeValue(workOrderPartEle,
		"pName");
		String category = xmlProcessor.getAttributeValue(workOrderPartEle,
		"category");
		String model = xmlProcessor.getAttributeValue(workOrderPartEle,
		"model");
		String sku = xmlProcessor.getAttributeValue(workOrderPartEle,
		"sku");
		double qtyRecomended = xmlProcessor.getAttributeDoubleValue(workOrderPartEle,
				"qtyRecomended", 0);
		double qtyPickedUp = xmlProcessor.getAttributeDoubleValue(workOrderPartEle,
				"qtyPickedUp", 0);
		double qtyReturned = xmlProcessor.getAttributeDoubleValue(workOrderPartEle,
				"qtyReturned", 0);
		double price = xmlProcessor.getAttributeDoubleValue(workOrderPartEle,
				"price", 0);
		
		double cost = xmlProcessor.getAttributeDoubleValue(workOrderPartEle,
		"cost", 0);
		double qtyUsed = xmlProcessor.getAttributeDoubleValue(workOrderPartEle,
				"qtyUsed", 0);
		long createdBy = xmlProcessor.getAttributeLongValue(workOrderPartEle,
				"createdBy", 0);
		long createdDate = xmlProcessor.getAttributeLongValue(
				workOrderPartEle, "createdDate", 0);
		long modifiedBy = xmlProcessor.getAttributeLongValue(
				workOrderPartEle, "modifiedBy", 0);
		long modifiedDate = xmlProcessor.getAttributeLongValue(
				workOrderPartEle, "modifiedDate", 0);
		// The status attribute is statusId on the element but is stored as the part status type
		// id.
		int wopstid = xmlProcessor.getAttributeIntValue(workOrderPartEle,
				"statusId", 0);
		String serialNumbers = xmlProcessor.getAttributeValue(
				workOrderPartEle, "serialNumbers");
		String scanCode = xmlProcessor.getAttributeValue(workOrderPartEle,
				"scanCode");
		// The returned value is dereferenced directly, so a part element has to yield a non-null
		// value for addToInvoice, genericPart and nonInventory. Only "Y", ignoring case, makes a
		// flag true.
		boolean addToInvoice = xmlProcessor.getAttributeValue(
				workOrderPartEle, "addToInvoice").equalsIgnoreCase("Y") ? true : false;
		
		int productType = xmlProcessor.getAttributeIntValue(workOrderPartEle,
				"productTypeId", 0);
		
		long categoryId = xmlProcessor.getAttributeLongValue(workOrderPartEle,
				"categoryId", 0);
		
		boolean  genericPart =  xmlProcessor.getAttributeValue(
				workOrderPartEle, "genericPart").equalsIgnoreCase("Y") ? true : false;	
		
				boolean  nonInventory =  xmlProcessor.getAttributeValue(
				workOrderPartEle, "nonInventory").equalsIgnoreCase("Y") ? true : false;
				
		workOrderPart.setWorkOrderPartId(workOrderPartId);
		workOrderPart.setWorkOrderId(workOrderId);
		workOrderPart.setName(pName);
		workOrderPart.setProductId(productId);
		workOrderPart.setWorkOrderPartStatusTypeId(wopstid);
		workOrderPart.setQuantityPickedUp(qtyPickedUp);
		workOrderPart.setQuantityRecomended(qtyRecomended);
		workOrderPart.setQuantityUsed(qtyUsed);
		workOrderPart.setQuantityPickedUp(qtyPickedUp);
		workOrderPart.setCreatedBy(createdBy);
		workOrderPart.setCreatedDate(createdDate);
		workOrderPart.setModifiedBy(modifiedBy);
		workOrderPart.setModifiedDate(modifiedDate);
		workOrderPart.setSerialNumbers(serialNumbers);
		workOrderPart.setScanCode(scanCode);
		workOrderPart.setAddToInvoiceOnUsage(addToInvoice);
		workOrderPart.setProductName(pName);
		workOrderPart.setCategoryName(category);
		workOrderPart.setModel(model);
		workOrderPart.setSku(sku);
		workOrderPart.setProductTypeId(productType);
		workOrderPart.setCategoryId(categoryId);
		workOrderPart.setGenericPart(genericPart);
		workOrderPart.setNonInventory(nonInventory);
		workOrderPart.setPrice(price);
		workOrderPart.setCost(cost);
		return workOrderPart;
	}
	
	/**
	 * Builds a serviced-asset record. Its children can be workOrderAssetActionItemResult elements,
	 * which are collected into a list, and an installedProduct element, which becomes the asset.
	 * Children with other names are ignored.
	 */
	public static WorkOrderAssetServicedDTO parseWorkOrderAssetServicedDTO(
			GlobalXmlBackendResponseProcessor xmlProcessor, Element workOrderPartEle) {
		WorkOrderAssetServicedDTO workOrderAssetServiced = new WorkOrderAssetServicedDTO();
		long id = xmlProcessor.getAttributeLongValue(workOrderPartEle,
				"id", 0);
		long assetId = xmlProcessor.getAttributeLongValue(workOrderPartEle,
				"assetId", 0);
		long workOrderId = xmlProcessor.getAttributeLongValue(workOrderPartEle,
				"wid", 0);
		long createdBy = xmlProcessor.getAttributeLongValue(workOrderPartEle,
				"createdBy", 0);
		long createdDate = xmlProcessor.getAttributeLongValue(
				workOrderPartEle, "createdDate", 0);
		long modifiedBy = xmlProcessor.getAttributeLongValue(
				workOrderPartEle, "modifiedBy", 0);
		long modifiedDate = xmlProcessor.getAttributeLongValue(
				workOrderPartEle, "modifiedDate", 0);
		String serialNumbers = xmlProcessor.getAttributeValue(
				workOrderPartEle, "serialNumbers");
		
		String geoTagLatLng = xmlProcessor.getAttributeValue(workOrderPartEle,
		"geoTagLatLng");
		
		workOrderAssetServiced.setAssetId(assetId);
		workOrderAssetServiced.setWorkOrderAssetServiceId(id);
		workOrderAssetServiced.setWorkOrderId(workOrderId);
		workOrderAssetServiced.setCreatedBy(createdBy);
		workOrderAssetServiced.setCreatedDate(createdDate); 	
		
		workOrderAssetServiced.setGeoTagLatLng(geoTagLatLng);
		
		Vector<WorkOrderAssetActionItemResultDTO> woaairVector = new Vector<WorkOrderAssetActionItemResultDTO>();
		int childCount = workOrderPartEle.getChildCount();
		// Children are visited in document order, so the action item results keep the order they
		// have in the XML.
		for (int i = 0; i < childCount; i++) {
			int childType = workOrderPartEle.getType(i);
			// 4 is the node type of a child element
			if (childType == 4) {
				Element childElement = (Element) workOrderPartEle.getChild(i);
				if (childElement != null) {
					if (childElement.getName().equals(
							"workOrderAssetActionItemResult")) {
						// The result takes assetId and workOrderId from the enclosing serviced
						// element's attributes, so every result in the list shares the parent's
						// ids.
						WorkOrderAssetActionItemResultDTO woaair = parseWorkOrderAssetActionItemResult(
								xmlProcessor, childElement,assetId,workOrderId);
						Log.e("MobiDebug","assetServiced adding actiunItemResult ");
						woaairVector.add(woaair);
					} else if (childElement.getName().equals(
							"installedProduct")) {
						InstalledProductDTO asset = parseInstalledProduct(xmlProcessor, childElement);
						Log.e("MobiDebug","assetServiced adding installedProduct ");
						// setAsset replaces any earlier value, so if several installedProduct
						// children appear, the last one wins.
						workOrderAssetServiced.setAsset(asset);
					} 
				}
			}
		}
		// The list is set even when no action item results were found, so callers get an empty
		// Vector rather than null.
		workOrderAssetServiced.setActionItemResultList(woaairVector);

		return workOrderAssetServiced;
	}
	
	
	/**
	 * Same layout as the asset version, keyed by genericEntityId.
	 * workOrderGenericEntityActionItemResult children are collected, and a genericEntity child is
	 * parsed into the entity.
	 */
	public static WorkOrderGenericEntityServicedDTO parseWorkOrderGenericEntityServicedDTO(
			GlobalXmlBackendResponseProcessor xmlProcessor, Element workOrderPartEle) {
		
		WorkOrderGenericEntityServicedDTO workOrderGenericEntityServiced = new WorkOrderGenericEntityServicedDTO();
		long id = xmlProcessor.getAttributeLongValue(workOrderPartEle,
				"id", 0);
		long genericEntityId = xmlProcessor.getAttributeLongValue(workOrderPartEle,
				"genericEntityId", 0);
		long workOrderId = xmlProcessor.getAttributeLongValue(workOrderPartEle,
				"wid", 0);
		long createdBy = xmlProcessor.getAttributeLongValue(workOrderPartEle,
				"createdBy", 0);
		long createdDate = xmlProcessor.getAttributeLongValue(
				workOrderPartEle, "createdDate", 0);
		long modifiedBy = xmlProcessor.getAttributeLongValue(
				workOrderPartEle, "modifiedBy", 0);
		long modifiedDate = xmlProcessor.getAttributeLongValue(
				workOrderPartEle, "modifiedDate", 0);
		String serialNumbers = xmlProcessor.getAttributeValue(
				workOrderPartEle, "serialNumbers");
		
		String geoTagLatLng = xmlProcessor.getAttributeValue(workOrderPartEle,
		"geoTagLatLng");
		
		
		workOrderGenericEntityServiced.setGenericEntityId(genericEntityId);
		workOrderGenericEntityServiced.setWorkOrderGenericEntityServiceId(id);
		workOrderGenericEntityServiced.setWorkOrderId(workOrderId);
		workOrderGenericEntityServiced.setCreatedBy(createdBy);
		workOrderGenericEntityServiced.setCreatedDate(createdDate); 	
		workOrderGenericEntityServiced.setGeoTagLatLng(geoTagLatLng);
		
		Vector<WorkOrderGenericEntityActionItemResultDTO> woaairVector = new Vector<WorkOrderGenericEntityActionItemResultDTO>();
		int childCount = workOrderPartEle.getChildCount();
		// Children are visited in document order, so the result list follows the order of the XML.
		for (int i = 0; i < childCount; i++) {
			int childType = workOrderPartEle.getType(i);
			// 4 is the node type of a child element
			if (childType == 4) {
				Element childElement = (Element) workOrderPartEle.getChild(i);
				if (childElement != null) {
					if (childElement.getName().equals(
							"workOrderGenericEntityActionItemResult")) {
						// genericEntityId and workOrderId come from the enclosing element, so all
						// results under one serviced entity carry the same pair.
						WorkOrderGenericEntityActionItemResultDTO woaair = parseWorkOrderGenericEntityActionItemResult(
								xmlProcessor, childElement,genericEntityId,workOrderId);
						Log.e("MobiDebug","assetServiced adding actiunItemResult ");
						woaairVector.add(woaair);
					} else if (childElement.getName().equals(
							"genericEntity")) {
						GenericEntityDTO genericEntity = parseGenericEntityXml(xmlProcessor, childElement);
						Log.e("MobiDebug","assetServiced adding installedProduct ");
						// setGenericEntity replaces any earlier value, so the last genericEntity
						// child wins.
						workOrderGenericEntityServiced.setGenericEntity(genericEntity);
					} 
				}
			}
		}
		// Set even when empty, so the result list is never null after parsing.
		workOrderGenericEntityServiced.setActionItemResultList(woaairVector);

		return workOrderGenericEntityServiced;
	}	
	
	
	
	/**
	 * Reads one action item result for a generic entity. The entity and work order ids come from
	 * the caller rather than from this element's attributes.
	 */
	public static WorkOrderGenericEntityActionItemResultDTO parseWorkOrderGenericEntityActionItemResult(
			GlobalXmlBackendResponseProcessor xmlProcessor, Element itemElement,long genericEntityId, long workOrderId) {
		WorkOrderGenericEntityActionItemResultDTO wairDm = new WorkOrderGenericEntityActionItemResultDTO();
		
		long woaairId = xmlProcessor.getAttributeLongValue(itemElement,
				"id", 0);
		// This id is read as an int, while the other ids in this method are longs.
		int workOrderActionItemId = xmlProcessor.getAttributeIntValue(itemElement,
				"workOrderActionItemId", 0);
		
		long userId = xmlProcessor.getAttributeLongValue(itemElement,
				"userId", 0);
		
		// The result's timestamp is taken from the createdDate attribute.
		long timestamp = xmlProcessor.getAttributeLongValue(itemElement,
				"createdDate", 0);		
		
		String resultString = xmlProcessor.getAttributeValue(itemElement,
				"resultString");	

		// actionItemResultId is separate from the row's own id above. Both default to 0 when not
		// read.
		long actionItemResultId = xmlProcessor.getAttributeLongValue(itemElement,
				"actionItemResultId", 0);	
		
		String geoTagLatLng = xmlProcessor.getAttributeValue(itemElement,
		"geoTagLatLng");
		
		wairDm.setWorkOrderGenericEntityActionItemResultId(woaairId);
		wairDm.setActionItemResultId(actionItemResultId);
		wairDm.setWorkOrderActionItemId(workOrderActionItemId);
		wairDm.setGenericEntityId(genericEntityId);
		wairDm.setWorkOrderId(workOrderId);
		wairDm.setActionItemResultString(resultString);
		wairDm.setUserId(userId);
		wairDm.setTimestamp(timestamp);
		wairDm.setGeoTagLatLng(geoTagLatLng);

		return wairDm;
	}

    /**
     * Builds one used-part record from its element. Ids and dates are longs, quantity and money
     * values are doubles, and status and type codes are ints.
     */
    public static WorkOrderPartUsedDTO parseWorkOrderPartUsed(GlobalXmlBackendResponseProcessor xmlProcessor, Element workOrderPartEle) {
        WorkOrderPartUsedDTO workOrderPart=new WorkOrderPartUsedDTO();
        long workOrderPartId=xmlProcessor.getAttributeLongValue(workOrderPartEle,"id",0);
        long productId=xmlProcessor.getAttributeLongValue(workOrderPartEle,"pid",0);
        long workOrderId=xmlProcessor.getAttributeLongValue(workOrderPartEle,"wid",0);
        long assetId=xmlProcessor.getAttributeLongValue(workOrderPartEle,"assetId",0);
        String productName=xmlProcessor.getAttributeValue(workOrderPartEle,"pName");
        String categoryName=xmlProcessor.getAttributeValue(workOrderPartEle,"category");
        String model=xmlProcessor.getAttributeValue(workOrderPartEle,"model");
        String sku=xmlProcessor.getAttributeValue(workOrderPartEle,"sku");
        // Quantity is read as a double, so fractional quantities pass through unchanged.
        double workOrderPartQte=xmlProcessor.getAttributeDoubleValue(workOrderPartEle,"qty",0);
        double price=xmlProcessor.getAttributeDoubleValue(workOrderPartEle,"price",0);
        double cost = xmlProcessor.getAttributeDoubleValue(workOrderPartEle, "cost",0);
        long createdBy=xmlProcessor.getAttributeLongValue(workOrderPartEle,"createdBy",0);
        int productTypeId=xmlProcessor.getAttributeIntValue(workOrderPartEle,"productTypeId",0);
        long createdDate=xmlProcessor.getAttributeLongValue(workOrderPartEle,"createdDate",0);
        long modifiedBy=xmlProcessor.getAttributeLongValue(workOrderPartEle,"modifiedBy",0);
        long modifiedDate=xmlProcessor.getAttributeLongValue(workOrderPartEle,"modifiedDate",0);
        String serialNumbers=xmlProcessor.getAttributeValue(workOrderPartEle,"serialNumbers");
        String comments=xmlProcessor.getAttributeValue(workOrderPartEle,"comments");
        // Any value other than "Y" in either case leaves the part off the invoice. genericPart and
        // nonInventory below follow the same rule.
        boolean addToInvoice = xmlProcessor.getAttributeValue(workOrderPartEle, "addToInvoice").equalsIgnoreCase("Y");
        long categoryId=xmlProcessor.getAttributeLongValue(workOrderPartEle,"categoryId",0);
        int inventoryStatus=xmlProcessor.getAttributeIntValue(workOrderPartEle,"invStatus",0);
        long inventorySourceId=xmlProcessor.getAttributeLongValue(workOrderPartEle,"invSourceId",0);
        String inventorySourceName=xmlProcessor.getAttributeValue(workOrderPartEle,"invSourceName");
        int inventorySourceType = xmlProcessor.getAttributeIntValue(workOrderPartEle,"invSourceType",0);
        boolean genericPart = xmlProcessor.getAttributeValue(workOrderPartEle, "genericPart").equalsIgnoreCase("Y");
        boolean nonInventory = xmlProcessor.getAttributeValue(workOrderPartEle, "nonInventory").equalsIgnoreCase("Y");
        long invoiceItemId=xmlProcessor.getAttributeLongValue(workOrderPartEle, "invoiceItemId", 0);
        int partStatus = xmlProcessor.getAttributeIntValue(workOrderPartEle, "partStatus", 0);
        long expenseId=xmlProcessor.getAttributeLongValue(workOrderPartEle, "expenseId", 0);
        double rebate=xmlProcessor.getAttributeDoubleValue(workOrderPartEle, "rebate", 0);
        // The "rebatePercent" attribute feeds setRebatePercent; rebate holds the separate amount.
        double refPercent=xmlProcessor.getAttributeDoubleValue(workOrderPartEle, "rebatePercent", 0);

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
    public static WorkOrderLaborServicesDTO parseWorkOrderLaborService(GlobalXmlBackendResponseProcessor xmlProcessor, Element workOrderPartEle) {
        WorkOrderLaborServicesDTO laborService=new WorkOrderLaborServicesDTO();
        long workOrderLaborServiceId=xmlProcessor.getAttributeLongValue(workOrderPartEle,"id",0);
        long productId=xmlProcessor.getAttributeLongValue(workOrderPartEle,"pid",0);
        long workOrderId=xmlProcessor.getAttributeLongValue(workOrderPartEle,"wid",0);
        xmlProcessor.getAttributeValue(workOrderPartEle,"pName");
        xmlProcessor.getAttributeValue(workOrderPartEle,"category");
        xmlProcessor.getAttributeValue(workOrderPartEle,"model");
        xmlProcessor.getAttributeValue(workOrderPartEle,"sku");
        double workOrderPartQte=xmlProcessor.getAttributeDoubleValue(workOrderPartEle,"qty",0);
        double workOrderPartRawQte=xmlProcessor.getAttributeDoubleValue(workOrderPartEle, "rawQty", 0);
        long createdBy=xmlProcessor.getAttributeLongValue(workOrderPartEle,"createdBy",0);
        long createdDate=xmlProcessor.getAttributeLongValue(workOrderPartEle,"createdDate",0);
        long modifiedBy=xmlProcessor.getAttributeLongValue(workOrderPartEle,"modifiedBy",0);
        long modifiedDate=xmlProcessor.getAttributeLongValue(workOrderPartEle,"modifiedDate",0);
        long invoiceItemId=xmlProcessor.getAttributeLongValue(workOrderPartEle,"invoiceItemId",0);
        long userId=xmlProcessor.getAttributeLongValue(workOrderPartEle,"userId",0);
        // The element's "typeId" is stored as the labor preference type id.
        int typeId=xmlProcessor.getAttributeIntValue(workOrderPartEle,"typeId",0);
        long expenseId=xmlProcessor.getAttributeLongValue(workOrderPartEle, "expenseId", 0);
        double cost = xmlProcessor.getAttributeDoubleValue(workOrderPartEle, "cost",0);
        double price = xmlProcessor.getAttributeDoubleValue(workOrderPartEle, "price",0);
        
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
    public static ActionItemDTO parseActionItem(GlobalXmlBackendResponseProcessor xmlProcessor, Element itemElement) {
        ActionItemDTO ai = new ActionItemDTO();
        long globalActionItemId= xmlProcessor.getAttributeLongValue(itemElement, "globalActionItemId", 0);
        long workOrderActionItemId= xmlProcessor.getAttributeLongValue(itemElement, "workOrderActionItemId", 0);
        String actionItemDesc= xmlProcessor.getAttributeValue(itemElement, "desc");
        String actionItemFullDesc= xmlProcessor.getAttributeValue(itemElement, "fullDesc");
        int entityTypeId= xmlProcessor.getAttributeIntValue(itemElement,"entityTypeId",0);
        long entityId= xmlProcessor.getAttributeLongValue(itemElement, "entityId", 0);
        long actionItemId= xmlProcessor.getAttributeLongValue(itemElement, "actionItemId", 0);
        long actionItemGroupId= xmlProcessor.getAttributeLongValue(itemElement,"actionItemGroupId",0);
        xmlProcessor.getAttributeLongValue(itemElement,"userId",0);
        long workOrderId= xmlProcessor.getAttributeLongValue(itemElement,"workOrderId",0);
        long actionItemDate = xmlProcessor.getAttributeLongValue(itemElement, "actionItemDate", 0);
        long expectedCompletionDate = xmlProcessor.getAttributeLongValue(itemElement, "expectedCompletionDate", 0);
        String scanCode= xmlProcessor.getAttributeValue(itemElement, "scanCode");
        int frequencyTypeId= xmlProcessor.getAttributeIntValue(itemElement,"frequencyTypeId",0);
        int actionItemType= xmlProcessor.getAttributeIntValue(itemElement,"actionItemTypeId",0);
        int actionItemStatus= xmlProcessor.getAttributeIntValue(itemElement,"actionItemStatusId",0);
        String linkEntityName = xmlProcessor.getAttributeValue(itemElement, "linkEntityName");
        int linkEntityTypeId =xmlProcessor.getAttributeIntValue(itemElement,"linkEntityTypeId",0);
        long linkEntityId = xmlProcessor.getAttributeLongValue(itemElement, "linkEntityId", 0);
        // A missing coordinate becomes 0.0, which cannot be told apart from a real zero latitude
        // or longitude.
        double latitude = xmlProcessor.getAttributeDoubleValue(itemElement, "latitude", 0);
        double longitude = xmlProcessor.getAttributeDoubleValue(itemElement, "longitude", 0);
        int locationType = xmlProcessor.getAttributeIntValue(itemElement, "locationType", 0);
        long newWorkOrderCustomStatusId = xmlProcessor.getAttributeLongValue(itemElement,"newCustomStatusId", 0);
        String optionData=xmlProcessor.getAttributeValue(itemElement, "optionData");
        int orderIndex= xmlProcessor.getAttributeIntValue(itemElement,"orderIndex",0);
        boolean launchMultipleTimesFlag= xmlProcessor.getAttributeBooleanValue(itemElement,"launchMultipleTimesFlag",false);
        boolean noDialogLaunch= xmlProcessor.getAttributeBooleanValue(itemElement,"noDialogLaunch",false);
        // Unlike the other flags, "active" defaults to true, so an item sent without the attribute
        // is treated as active.
        boolean isActive= xmlProcessor.getAttributeBooleanValue(itemElement,"active",true);
        boolean completeBeforeNextActionItemFlag= xmlProcessor.getAttributeBooleanValue(itemElement,"completeBeforeNextActionItemFlag",false);
        boolean completePreviousOneBeforeNextActionItemFlag= xmlProcessor.getAttributeBooleanValue(itemElement,"completePreviousOneBeforeNextActionItemFlag",false);
        boolean closeWorkOrder = xmlProcessor.getAttributeBooleanValue(itemElement,"closeWo", false);
        // An action item counts as optional unless the backend explicitly sends this flag as
        // false.
        boolean actionItemOptionalFlag = xmlProcessor.getAttributeBooleanValue(itemElement,"actionItemOptionalFlag", true);
        boolean locationConstraintFlag = xmlProcessor.getAttributeBooleanValue(itemElement,"locConstraint", false);
        boolean timeConstraintFlag = xmlProcessor.getAttributeBooleanValue(itemElement,"timeConstraint", false);
        // The constraint hours and minutes all default to 0, so a missing bound reads as 00:00.
        // They are stored as given, with no range check.
        int timeConstraintStartHour = xmlProcessor.getAttributeIntValue(itemElement,"timeConstraintStartHour",0);
        int timeConstraintStartMinute = xmlProcessor.getAttributeIntValue(itemElement,"timeConstraintStartMinute",0);
        int timeConstraintEndHour = xmlProcessor.getAttributeIntValue(itemElement,"timeConstraintEndHour",0);
        int timeConstraintEndMinute = xmlProcessor.getAttributeIntValue(itemElement,"timeConstraintEndMinute",0);
        // A missing radius is 0, even when the location constraint flag is set.
        double locationConstraintRadius = xmlProcessor.getAttributeDoubleValue(itemElement,"locConstraintRadius", 0);
        boolean appointmentLevelFlag= xmlProcessor.getAttributeBooleanValue(itemElement,"appointmentLevelFlag",false);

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
                    ActionItemResultDTO actionItemResult = parseActionItemResult(xmlProcessor, child);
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
    public static WorkOrderAssetActionItemResultDTO parseWorkOrderAssetActionItemResult(GlobalXmlBackendResponseProcessor xmlProcessor, Element itemElement,long assetId, long workOrderId){
        WorkOrderAssetActionItemResultDTO actionItemResult = new WorkOrderAssetActionItemResultDTO();

        // "id" becomes the work-order-asset result id, while the separate "actionItemResultId"
        // attribute fills the plain result id below.
        long actionItemResultId = xmlProcessor.getAttributeLongValue(itemElement, "id", 0);
        int workOrderActionItemId = xmlProcessor.getAttributeIntValue(itemElement, "workOrderActionItemId", 0);
        long userId = xmlProcessor.getAttributeLongValue(itemElement, "userId", 0);
        long createdDate = xmlProcessor.getAttributeLongValue(itemElement, "createdDate", 0);
        String resultString = xmlProcessor.getAttributeValue(itemElement, "resultString");
        // Read as a long even though workOrderActionItemId above is read as an int.
        long assetActionItemResultId =  xmlProcessor.getAttributeLongValue(itemElement, "actionItemResultId", 0);
        long actionItemEntityId = xmlProcessor.getAttributeLongValue(itemElement, "actionItemEntityId", 0);
        int entityTypeId = xmlProcessor.getAttributeIntValue(itemElement, "actionItemEntityTypeId", 0);
        String geoTagLatLng = xmlProcessor.getAttributeValue(itemElement, "geoTagLatLng");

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
    public static ActionItemResultDTO parseActionItemResult(GlobalXmlBackendResponseProcessor xmlProcessor, Element itemElement) {
        ActionItemResultDTO ar = new ActionItemResultDTO();
        long actionItemResultId = xmlProcessor.getAttributeLongValue(itemElement, "id", 0);
        int actionItemEntityTypeId = xmlProcessor.getAttributeIntValue(itemElement, "actionItemEntityTypeId", 0);
        long actionItemEntityId = xmlProcessor.getAttributeLongValue(itemElement, "actionItemEntityId",0);
        xmlProcessor.getAttributeLongValue(itemElement, "actionItemId", 0);
        long userId = xmlProcessor.getAttributeLongValue(itemElement, "userId",0);
        int typeActionItemTypeId = xmlProcessor.getAttributeIntValue(itemElement, "typeActionItemTypeId", 0);
        long typeActionItemId = xmlProcessor.getAttributeIntValue(itemElement, "typeActionItemId", 0);
        long timestamp = xmlProcessor.getAttributeLongValue(itemElement, "timestamp", 0);
        long appointmentId = xmlProcessor.getAttributeLongValue(itemElement, "appointmentId",0);
        String resultString = xmlProcessor.getAttributeValue(itemElement, "resultString");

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
    public static ContactDTO parseContact(GlobalXmlBackendResponseProcessor xmlProcessor, Element contactElement) {
        ContactDTO contact = new ContactDTO();
        contact.setAltPhoneExt(xmlProcessor.getAttributeValue(contactElement,"altPhExt"));
        contact.setAltPhoneNumber(xmlProcessor.getAttributeValue(contactElement,"altPh"));
        contact.setContactId(xmlProcessor.getAttributeLongValue(contactElement,"id",0));
        // The current time is passed as the fallback, so a contact sent without "date" is stamped
        // with the moment of parsing.
        contact.setCreatedDate(new Date(xmlProcessor.getAttributeLongValue(contactElement,"date",System.currentTimeMillis())));
        contact.setEmail(xmlProcessor.getAttributeValue(contactElement,"email"));
        // Only "Y" or "y" enables the contact; any other value reads as disabled.
        contact.setEnabled(xmlProcessor.getAttributeValue(contactElement,"en").equalsIgnoreCase("Y"));
        contact.setFirstName(xmlProcessor.getAttributeValue(contactElement,"fn"));
        contact.setLastName(xmlProcessor.getAttributeValue(contactElement,"ln"));
        contact.setPhoneExt(xmlProcessor.getAttributeValue(contactElement,"phExt"));
        contact.setPhoneNumber(xmlProcessor.getAttributeValue(contactElement,"ph"));
        contact.setWorkPhoneExt(xmlProcessor.getAttributeValue(contactElement,"workPhExt"));
        contact.setWorkPhone(xmlProcessor.getAttributeValue(contactElement,"workPh"));
        contact.setPin(xmlProcessor.getAttributeValue(contactElement, "pin"));
        contact.setTitle( xmlProcessor.getAttributeValue(contactElement,"title"));
        return contact;
    }

    /**
     * Reads a saved card's token, last four digits and expiry from the element.
     * setCreditCardNumber receives only what the "lastFour" attribute carries.
     */
    public static CustomerCreditCardDTO parseCustomerCreditCard(GlobalXmlBackendResponseProcessor xmlProcessor, Element contactElement) {
        CustomerCreditCardDTO creditCard = new CustomerCreditCardDTO();
        // The "token" attribute is what the DTO holds as its JWT token.
        creditCard.setJWTToken(xmlProcessor.getAttributeValue(contactElement,"token"));
        creditCard.setCreditCardNumber(xmlProcessor.getAttributeValue(contactElement,"lastFour"));
        creditCard.setExpirationDate(xmlProcessor.getAttributeValue(contactElement,"expirationDate"));
        return creditCard;
    }


	/**
	 * Parse a reminder from XML
	 */
	public static ReminderDTO parseReminder(final GlobalXmlBackendResponseProcessor xmlProcessor, final Element reminderElement) {
		// Numeric attributes that are missing fall back to 0. The description is taken as returned
		// by getAttributeValue.
		final ReminderDTO reminderDTO = new ReminderDTO();
		reminderDTO.setReminderId(xmlProcessor.getAttributeLongValue(reminderElement, "id", 0));
		reminderDTO.setEntityId(xmlProcessor.getAttributeLongValue(reminderElement, "entityId", 0));
		reminderDTO.setEntityTypeId(xmlProcessor.getAttributeIntValue(reminderElement, "entityTypeId", 0));
		reminderDTO.setCategoryId(xmlProcessor.getAttributeLongValue(reminderElement, "categoryId", 0));
		reminderDTO.setDescription(xmlProcessor.getAttributeValue(reminderElement, "desc"));
		reminderDTO.setReminderTime(xmlProcessor.getAttributeLongValue(reminderElement, "reminderDate", 0));

		reminderDTO.setCreatedDate(xmlProcessor.getAttributeLongValue(reminderElement, "createdDate", 0));

		return reminderDTO;
	}

	/**
	 * Parses one sales order: top-level attributes, then its item, payment, discount, customer and
	 * customFields children. Arguments come element first, then processor, the reverse of
	 * parseReminder.
	 */
	public static SalesOrderDTO parseSalesOrder(final Element salesOrderElement,
			final GlobalXmlBackendResponseProcessor xmlProcessor) {
		final SalesOrderDTO salesOrderDTO = new SalesOrderDTO();

		salesOrderDTO.setSalesOrderId(xmlProcessor.getAttributeLongValue(salesOrderElement, "id", 0));
		// Without a "date" attribute the order gets the time of parsing, so parsing the same
		// element twice can give different created dates.
		salesOrderDTO.setCreatedDate(xmlProcessor.getAttributeLongValue(salesOrderElement, "date", System.currentTimeMillis()));
		// Status and custom status ids fall back to 1 when absent, while the return's custom
		// status id falls back to 0.
		salesOrderDTO.setStatusId(xmlProcessor.getAttributeIntValue(salesOrderElement, "statusId", 1));
		salesOrderDTO.setCustomStatus(xmlProcessor.getAttributeValue(salesOrderElement, "cStatus"));
		salesOrderDTO.setCustomStatusId(xmlProcessor.getAttributeIntValue(salesOrderElement, "cStatusId", 1));

		salesOrderDTO.setTypeName(xmlProcessor.getAttributeValue(salesOrderElement, "typeName"));
		salesOrderDTO.setTypeId(xmlProcessor.getAttributeIntValue(salesOrderElement, "typeId", 0));
		salesOrderDTO.setSignatureId(xmlProcessor.getAttributeLongValue(salesOrderElement, "signatureId", 0));
		salesOrderDTO.setTax(xmlProcessor.getAttributeDoubleValue(salesOrderElement, "tax", 0));
		salesOrderDTO.setTotalAmount(xmlProcessor.getAttributeDoubleValue(salesOrderElement, "totalAmt", 0));
		salesOrderDTO.setPaidAmount(xmlProcessor.getAttributeDoubleValue(salesOrderElement, "paidAmt", 0));
		salesOrderDTO.setBalance(xmlProcessor.getAttributeDoubleValue(salesOrderElement, "balance", 0));
		salesOrderDTO.setPaymentTypeId(xmlProcessor.getAttributeIntValue(salesOrderElement, "paymentMethod", 0));
		salesOrderDTO.setCheckNumber(xmlProcessor.getAttributeValue(salesOrderElement, "checkNumber"));
		salesOrderDTO.setBankName(xmlProcessor.getAttributeValue(salesOrderElement, "bankName"));
		salesOrderDTO.setInvoiceId(xmlProcessor.getAttributeLongValue(salesOrderElement, "invoiceId", 0));
		salesOrderDTO.setSalesTaxRate(xmlProcessor.getAttributeDoubleValue(salesOrderElement, "salesTaxRate", 0));
		salesOrderDTO.setSalesTaxId(xmlProcessor.getAttributeLongValue(salesOrderElement, "salesTaxId", 0));
		salesOrderDTO.setWorkOrderId(xmlProcessor.getAttributeLongValue(salesOrderElement, "relatedWorkOrderId", 0));
		salesOrderDTO.setProjectId(xmlProcessor.getAttributeLongValue(salesOrderElement, "relatedProjectId", 0));
		salesOrderDTO.setComments(xmlProcessor.getAttributeValue(salesOrderElement, "comments"));

		Vector invoiceItems = new Vector();
		Vector payments = new Vector();
		Vector discounts = new Vector();

		final int size = salesOrderElement.getChildCount();
		for (int i = 0; i < size; i++) {
			// node type 4: element
			if (salesOrderElement.getType(i) == 4) {
				final Element salesOrderChildElement = (Element) salesOrderElement.getChild(i);
				if (salesOrderChildElement == null)
					continue;

				// Children other than item, payment, discount, customer and customFields are
				// skipped without error.
				if (salesOrderChildElement.getName().equals("item")) {
					final InvoiceItemDTO invoiceItem = new InvoiceItemDTO();
					invoiceItem.setInvoiceItemTypeId(xmlProcessor.getAttributeIntValue(salesOrderChildElement, "type", 1));
					invoiceItem.setInvoiceItemId(xmlProcessor.getAttributeLongValue(salesOrderChildElement, "id", 0));
					invoiceItem.setProductId(xmlProcessor.getAttributeLongValue(salesOrderChildElement, "productId", 0));
					invoiceItem.setServiceTypeId(xmlProcessor.getAttributeLongValue(salesOrderChildElement, "serviceTypeId", 0));
					invoiceItem.setInvoiceItemTypeId(xmlProcessor.getAttributeIntValue(salesOrderChildElement,
							"invoiceItemTypeId", 0));
					invoiceItem.setPrice(xmlProcessor.getAttributeDoubleValue(salesOrderChildElement, "price", 0));
					// The quantity is read as a double but stored as an int, so the fraction is
					// cut toward zero. For example, "2.9" becomes 2 and "-1.5" becomes -1.
					invoiceItem.setQuantity(new Double(xmlProcessor.getAttributeDoubleValue(salesOrderChildElement, "qty", 0))
							.intValue());
					invoiceItem.setTax(xmlProcessor.getAttributeDoubleValue(salesOrderChildElement, "tax", 0));
					invoiceItem.setRebate(xmlProcessor.getAttributeDoubleValue(salesOrderChildElement, "rebate", 0));
					invoiceItem.setRebatePercent(xmlProcessor.getAttributeDoubleValue(salesOrderChildElement, "rpercent", 0));
					invoiceItem.setAuthorizedBy(xmlProcessor.getAttributeLongValue(salesOrderChildElement, "authorizedBy", 0));
					invoiceItem.setSalesPoints(xmlProcessor.getAttributeIntValue(salesOrderChildElement, "points", 0));
					invoiceItem.setTotal(xmlProcessor.getAttributeDoubleValue(salesOrderChildElement, "total", 0));

					invoiceItem.setName(xmlProcessor.getAttributeValue(salesOrderChildElement, "name"));
					invoiceItem.setDesc(xmlProcessor.getAttributeValue(salesOrderChildElement, "desc"));
					invoiceItem.setBrand(xmlProcessor.getAttributeValue(salesOrderChildElement, "brand"));

					invoiceItem.setCategory(xmlProcessor.getAttributeValue(salesOrderChildElement, "catg"));
					invoiceItem.setSku(xmlProcessor.getAttributeValue(salesOrderChildElement, "sku"));
					invoiceItem.setPartNumber(xmlProcessor.getAttributeValue(salesOrderChildElement, "partNumber"));
					// Item flags have different defaults: "taxable" and "priceIncludesTax" are
					// true when absent, while "processed" is false.
					invoiceItem.setTaxable(xmlProcessor.getAttributeBooleanValue(salesOrderChildElement, "taxable", true));
					invoiceItem.setMultiplier(xmlProcessor.getAttributeIntValue(salesOrderChildElement, "multiplier", 0));

					invoiceItem.setUmQty(xmlProcessor.getAttributeDoubleValue(salesOrderChildElement, "umQty", 0));
					invoiceItem.setUmId(xmlProcessor.getAttributeLongValue(salesOrderChildElement, "umId", 0));
					invoiceItem.setUnitOfMeasure(xmlProcessor.getAttributeValue(salesOrderChildElement, "umName"));

					invoiceItem.setInventoryStatus(xmlProcessor.getAttributeIntValue(salesOrderChildElement, "invStatus", 0));
					invoiceItem.setInventorySourceTypeId(xmlProcessor.getAttributeIntValue(salesOrderChildElement,
							"invSourceType", 0));
					invoiceItem.setInventorySourceId(xmlProcessor.getAttributeLongValue(salesOrderChildElement, "invSourceId", 0));
					invoiceItem.setPriceIncludesTax(xmlProcessor.getAttributeBooleanValue(salesOrderChildElement,
							"priceIncludesTax", true));
					invoiceItem.setFulfillmentProcessed(xmlProcessor.getAttributeBooleanValue(salesOrderChildElement, "processed",
							false));

					Log.e("MobiDebug", xmlProcessor.getAttributeValue(salesOrderChildElement, "desc") + " parses into item "
							+ invoiceItem.getInvoiceItemTypeId() + " desc " + invoiceItem.getDesc());

					invoiceItems.addElement(invoiceItem);
				} else if (salesOrderChildElement.getName().equals("payment")) {
					final PaymentDTO payment = new PaymentDTO();
					// A payment without "typeId" gets type 1; its other numbers fall back to 0.
					payment.setPaymentTypeId(xmlProcessor.getAttributeIntValue(salesOrderChildElement, "typeId", 1));
					payment.setPaymentId(xmlProcessor.getAttributeLongValue(salesOrderChildElement, "id", 0));
					payment.setAmount(xmlProcessor.getAttributeDoubleValue(salesOrderChildElement, "amount", 0));
					payment.setDate(xmlProcessor.getAttributeLongValue(salesOrderChildElement, "date", 0));
					payments.addElement(payment);
				} else if (salesOrderChildElement.getName().equals("discount")) {
					final InvoiceDiscountDTO discount = new InvoiceDiscountDTO();
					discount.setDiscount(xmlProcessor.getAttributeDoubleValue(salesOrderChildElement, "discount", 0));
					discount.setInvoiceDiscountId(xmlProcessor.getAttributeLongValue(salesOrderChildElement, "id", 0));
					discount.setDiscountType(xmlProcessor.getAttributeIntValue(salesOrderChildElement, "type", 0));
					discount.setDiscountName(xmlProcessor.getAttributeValue(salesOrderChildElement, "name"));
					// The invoice id comes from the order's own "invoiceId" attribute, which is
					// read before this loop. If that read moved after the loop, every discount
					// would get the unset value.
					discount.setInvoiceId(salesOrderDTO.getInvoiceId());
					discounts.addElement(discount);
				} else if (salesOrderChildElement.getName().equals("customer")) {
					final CustomerDTO customerDTO = new CustomerDTO();

					// A non-empty "cName" wins over "name" as the company name. An empty "cName"
					// counts as absent.
					final String cName = xmlProcessor.getAttributeValue(salesOrderChildElement, "cName");
					if (cName != null && cName.length() > 0) {
						customerDTO.setCompanyName(cName);
					} else {
						customerDTO.setCompanyName(xmlProcessor.getAttributeValue(salesOrderChildElement, "name"));
					}
					customerDTO.setCustomerId(xmlProcessor.getAttributeLongValue(salesOrderChildElement, "id", 0));
					customerDTO.setCustomerStatusTypeId(xmlProcessor.getAttributeLongValue(salesOrderChildElement, "sType", 0));
					customerDTO.setCustomerStatusName(xmlProcessor.getAttributeValue(salesOrderChildElement, "sName"));
					// Customer type falls back to 2 when "type" is missing; the return parser uses
					// the same default.
					customerDTO.setCustomerTypeId(xmlProcessor.getAttributeIntValue(salesOrderChildElement, "type", 2));

					final int salesOrderChildCount = salesOrderChildElement.getChildCount();
					for (int j = 0; j < salesOrderChildCount; j++) {
						if (salesOrderChildElement.getType(j) == 4) {
							final Element customerChildElement = (Element) salesOrderChildElement.getChild(j);
							if (customerChildElement == null)
								continue;

							if (customerChildElement.getName().equals("ct")) {
								customerDTO.setContact(XmlParsingUtil.parseContact(xmlProcessor, customerChildElement));
							} else if (customerChildElement.getName().equals("loc")) {
								customerDTO.setAddress(XmlParsingUtil.parseAddress(xmlProcessor, customerChildElement));
							}
						}
					}
					// Each "customer" child replaces the customer set by an earlier one, so with
					// several only the last is kept. Inside it, the last "ct" and the last "loc"
					// child likewise win.
					salesOrderDTO.setCustomer(customerDTO);
				} else if (salesOrderChildElement.getName().equals("customFields")) {
					Vector customFields = new Vector();
					final int salesOrderChildCount = salesOrderChildElement.getChildCount();
					for (int j = 0; j < salesOrderChildCount; j++) {
						if (salesOrderChildElement.getType(j) == 4) {
							final Element customFieldsChild = (Element) salesOrderChildElement.getChild(j);
							if (customFieldsChild == null)
								continue;

							if (customFieldsChild.getName().equals("filledForm")) {
								// Only "filledForm" children are read, and each one replaces the
								// previous result. The order keeps the last filledForm under the
								// last customFields element.
								salesOrderDTO.setCustomFields(XmlParsingUtil
										.parseFilledFormXml(customFieldsChild, xmlProcessor));
							}
						}
					}
				}
			}
		}
		// The three lists are always set, in document order, so each is an empty vector when the
		// element had no such children.
		salesOrderDTO.setInvoiceItemList(invoiceItems);
		salesOrderDTO.setPaymentList(payments);
		salesOrderDTO.setDiscountList(discounts);

		return salesOrderDTO;
	}

	/**
	 * Parses one sales order return: top-level attributes, its "item" children as ReturnItemDTOs,
	 * and an optional customer and custom fields block. Arguments come element first, then
	 * processor, as in parseSalesOrder.
	 */
	public static SalesOrderReturnDTO parseSalesOrderReturn(final Element salesOrderReturnElement,
			final GlobalXmlBackendResponseProcessor xmlProcessor) {
		final SalesOrderReturnDTO salesOrderReturnDTO = new SalesOrderReturnDTO();
		salesOrderReturnDTO.setSalesOrderReturnId(xmlProcessor.getAttributeLongValue(salesOrderReturnElement, "id", 0));
		salesOrderReturnDTO.setSalesOrderId(xmlProcessor.getAttributeLongValue(salesOrderReturnElement, "salesOrderId", 0));
		// As with the sales order date, a missing "createdDate" becomes the current time at parse,
		// not 0.
		salesOrderReturnDTO.setCreatedDate(xmlProcessor.getAttributeLongValue(salesOrderReturnElement, "createdDate",
				System.currentTimeMillis()));
		salesOrderReturnDTO.setCustomStatusId(xmlProcessor.getAttributeIntValue(salesOrderReturnElement, "customStatusId", 0));
		salesOrderReturnDTO.setCustomStatus(xmlProcessor.getAttributeValue(salesOrderReturnElement, "customStatusName"));
		salesOrderReturnDTO.setCategoryId(xmlProcessor.getAttributeIntValue(salesOrderReturnElement, "categoryId", 0));
		salesOrderReturnDTO.setCategoryName(xmlProcessor.getAttributeValue(salesOrderReturnElement, "categoryName"));
		salesOrderReturnDTO.setUserId(xmlProcessor.getAttributeLongValue(salesOrderReturnElement, "userId", 0));
		salesOrderReturnDTO.setUserName(xmlProcessor.getAttributeValue(salesOrderReturnElement, "userName"));
		salesOrderReturnDTO.setTotalAmount(xmlProcessor.getAttributeDoubleValue(salesOrderReturnElement, "totalAmt", 0));
		salesOrderReturnDTO.setCheckout(xmlProcessor.getAttributeBooleanValue(salesOrderReturnElement, "checkout", false));

		// Return items are collected in document order. Children other than item, customer and
		// customFields are ignored, and the list is set even when empty.
		Vector returnItems = new Vector();
		final int size = salesOrderReturnElement.getChildCount();
		for (int i = 0; i < size; i++) {
			// node type 4: element
			if (salesOrderReturnElement.getType(i) == 4) {
				final Element srChildElement = (Element) salesOrderReturnElement.getChild(i);
				if (srChildElement == null)
					continue;

				if (srChildElement.getName().equals("item")) {
					final ReturnItemDTO item = new ReturnItemDTO();
					item.setReturnItemId(xmlProcessor.getAttributeLongValue(srChildElement, "id", 0));
					item.setProductId(xmlProcessor.getAttributeLongValue(srChildElement, "productId", 0));
					item.setQuantity(xmlProcessor.getAttributeDoubleValue(srChildElement, "qty", 0));
					item.setStatusId(xmlProcessor.getAttributeIntValue(srChildElement, "statusId", 0));
					item.setSerialNumbers(xmlProcessor.getAttributeValue(srChildElement, "serialNumbers"));
					item.setUpdateStock(xmlProcessor.getAttributeBooleanValue(srChildElement, "updateStock", false));

					item.setProductName(xmlProcessor.getAttributeValue(srChildElement, "name"));
					item.setModel(xmlProcessor.getAttributeValue(srChildElement, "model"));
					item.setSku(xmlProcessor.getAttributeValue(srChildElement, "sku"));
					item.setDesc(xmlProcessor.getAttributeValue(srChildElement, "desc"));
					item.setComments(xmlProcessor.getAttributeValue(srChildElement, "comments"));

					item.setInvItemTax(xmlProcessor.getAttributeDoubleValue(srChildElement, "tax", 0));
					item.setInvItemRebate(xmlProcessor.getAttributeDoubleValue(srChildElement, "rebate", 0));
					item.setInvItemRebatePercent(xmlProcessor.getAttributeDoubleValue(srChildElement, "rpercent", 0));
					item.setInvoiceItemId(xmlProcessor.getAttributeLongValue(srChildElement, "invoiceItemId", 0));
					item.setInvItemPrice(xmlProcessor.getAttributeDoubleValue(srChildElement, "invoiceItemPrice", 0));
					item.setInvItemQty(xmlProcessor.getAttributeDoubleValue(srChildElement, "invoiceItemQty", 0));
					// For return items a missing "priceIncludesTax" means false, unlike invoice
					// items in parseSalesOrder, where it defaults to true.
					item.setInvItemPriceIncludesTax(xmlProcessor.getAttributeBooleanValue(srChildElement, "priceIncludesTax",
							false));

					item.setBrand(xmlProcessor.getAttributeValue(srChildElement, "brand"));
					item.setCategory(xmlProcessor.getAttributeValue(srChildElement, "catg"));
					item.setSku(xmlProcessor.getAttributeValue(srChildElement, "sku"));

					item.setMultiplier(xmlProcessor.getAttributeIntValue(srChildElement, "multiplier", 0));
					item.setUmQty(xmlProcessor.getAttributeDoubleValue(srChildElement, "umQty", 0));
					item.setUmId(xmlProcessor.getAttributeLongValue(srChildElement, "umId", 0));
					item.setUnitOfMeasure(xmlProcessor.getAttributeValue(srChildElement, "umName"));

					returnItems.addElement(item);
				} else if (srChildElement.getName().equals("customer")) {
					final CustomerDTO customerDTO = new CustomerDTO();
					final String cName = xmlProcessor.getAttributeValue(srChildElement, "cName");
					if (cName != null && cName.length() > 0) {
						customerDTO.setCompanyName(cName);
					} else {
						customerDTO.setCompanyName(xmlProcessor.getAttributeValue(srChildElement, "name"));
					}
					customerDTO.setCustomerId(xmlProcessor.getAttributeLongValue(srChildElement, "id", 0));
					customerDTO.setCustomerStatusTypeId(xmlProcessor.getAttributeLongValue(srChildElement, "sType", 0));
					customerDTO.setCustomerStatusName(xmlProcessor.getAttributeValue(srChildElement, "sName"));
					customerDTO.setCustomerTypeId(xmlProcessor.getAttributeIntValue(srChildElement, "type", 2));
					final int srChildCount = srChildElement.getChildCount();
					for (int j = 0; j < srChildCount; j++) {
						if (srChildElement.getType(j) == 4) {
							final Element customerChildElement = (Element) srChildElement.getChild(j);
							if (customerChildElement == null)
								continue;

							if (customerChildElement.getName().equals("ct")) {
								customerDTO.setContact(XmlParsingUtil.parseContact(xmlProcessor, customerChildElement));
							} else if (customerChildElement.getName().equals("loc")) {
								customerDTO.setAddress(XmlParsingUtil.parseAddress(xmlProcessor, customerChildElement));
							}
						}
					}
					salesOrderReturnDTO.setCustomer(customerDTO);
				} else if (srChildElement.getName().equals("customFields")) {
					Vector customFields = new Vector();
					final int salesOrderChildCount = srChildElement.getChildCount();
					for (int j = 0; j < salesOrderChildCount; j++) {
						if (srChildElement.getType(j) == 4) {
							final Element customFieldsChild = (Element) srChildElement.getChild(j);
							if (customFieldsChild == null)
								continue;

							if (customFieldsChild.getName().equals("filledForm")) {
								salesOrderReturnDTO.setCustomFields(XmlParsingUtil.parseFilledFormXml(
										customFieldsChild, xmlProcessor));
							}
						}
					}
				}
			}
		}
		salesOrderReturnDTO.setReturnItemList(returnItems);

		return salesOrderReturnDTO;
	}

	//Parse XML related to Project
	public static ProjectDTO parseProjectXml(GlobalXmlBackendResponseProcessor xmlProcessor, Element item){
		Vector crewAssetList = new Vector();
		if(item == null){
			return null;
		}
		else if(!item.getName().equals("project")){
			return null;
		}
		ProjectDTO projectDTO = new ProjectDTO();
		long id = xmlProcessor.getAttributeLongValue(item, "id", 0);
		projectDTO.setProjectId(id);
		String name = xmlProcessor.getAttributeValue(item, "name");
		projectDTO.setName(name);
		int categoryId = xmlProcessor.getAttributeIntValue(item, "categoryId", 0);
		projectDTO.setCategoryId(categoryId);
		int customStatusId = xmlProcessor.getAttributeIntValue(item, "customStatusId", 0);
		projectDTO.setCustomStatusId(customStatusId);
		String categoryName = xmlProcessor.getAttributeValue(item, "categoryName");
		projectDTO.setCategoryName(categoryName);
		String customStatus = xmlProcessor.getAttributeValue(item, "customStatus");
		long customerId = xmlProcessor.getAttributeLongValue(item, "customerId",0);
		String customerName = xmlProcessor.getAttributeValue(item, "customerName");
		projectDTO.setCustomStatus(customStatus);
		projectDTO.setCustomerId(customerId);
		projectDTO.setCustomerName(customerName);
		long projectLeaderId = xmlProcessor.getAttributeLongValue(item, "projectLeaderId", 0);
		String projectLeaderName = xmlProcessor.getAttributeValue(item, "projectLeaderName");
		projectDTO.setProjectLeaderId(projectLeaderId);
		projectDTO.setProjectLeaderName(projectLeaderName);
		
		long projectCrewId = xmlProcessor.getAttributeLongValue(item, "projectCrewId", 0);
		String projectCrewName = xmlProcessor.getAttributeValue(item, "projectCrewName");
		projectDTO.setProjectCrewId(projectCrewId);
		projectDTO.setProjectCrewName(projectCrewName);
		
		long projectCrewLeaderId = xmlProcessor.getAttributeLongValue(item, "projectCrewLeaderId", 0);
		String projectCrewLeaderName = xmlProcessor.getAttributeValue(item, "projectCrewLeaderName");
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
				address.setAddress1(xmlProcessor.getAttributeValue(child, "add1"));
				address.setAddress2(xmlProcessor.getAttributeValue(child, "add2"));
				address.setCity(xmlProcessor.getAttributeValue(child, "city"));
				address.setState(xmlProcessor.getAttributeValue(child, "st"));
				address.setCountryName(xmlProcessor.getAttributeValue(child, "cn"));
				address.setCountryId(xmlProcessor.getAttributeLongValue(child, "cid", 0));
				address.setZipCode(xmlProcessor.getAttributeValue(child, "zip"));
				address.setName(xmlProcessor.getAttributeValue(child, "nm"));
				address.setLatitude(xmlProcessor.getAttributeDoubleValue(child, "lt", 0));
				address.setLongitude(xmlProcessor.getAttributeDoubleValue(child, "ln", 0));
				address.setAddressId(xmlProcessor.getAttributeIntValue(child, "id",0));
				projectDTO.setAddress(address);
			}
			else if(child.getName().equals("ct")){
				ContactDTO contact = new ContactDTO();
				contact.setFirstName(xmlProcessor.getAttributeValue(child, "fn"));
				contact.setLastName(xmlProcessor.getAttributeValue(child, "ln"));
				contact.setEmail(xmlProcessor.getAttributeValue(child, "email"));
				contact.setPhoneNumber(xmlProcessor.getAttributeValue(child, "ph"));
				contact.setPhoneExt(xmlProcessor.getAttributeValue(child, "phExt"));
				contact.setAltPhoneExt(xmlProcessor.getAttributeValue(child, "altPhExt"));
				contact.setAltPhoneNumber(xmlProcessor.getAttributeValue(child, "altPh"));
				contact.setContactId(xmlProcessor.getAttributeIntValue(child, "id", 0));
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
					filledFormList.addElement(XmlParsingUtil.parseFilledFormXml(filledFormItem, xmlProcessor));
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
					xmlProcessor.getAttributeLongValue(filledFormItem, "id", 0);
					xmlProcessor.getAttributeLongValue(filledFormItem, "formId", 0);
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
					filledFormList.addElement(XmlParsingUtil.parseFilledFormXml(filledFormItem, xmlProcessor));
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
					entityActionList.addElement(XmlParsingUtil.parseEntityAction(filledFormItem, xmlProcessor));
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
					noteObject.setCreatedDate(new Date(xmlProcessor.getAttributeLongValue(noteItem, "date", System.currentTimeMillis())));
					// The match is case-insensitive, so "Y" and "y" both give true and every other
					// value gives false. The same rule applies to intNote and visibleByContractor.
					noteObject.setCustomerNote(xmlProcessor.getAttributeValue(noteItem, "custNote").equalsIgnoreCase("Y"));
					noteObject.setDescription(xmlProcessor.getAttributeValue(noteItem, "desc"));
					noteObject.setInternalNote(xmlProcessor.getAttributeValue(noteItem, "intNote").equalsIgnoreCase("Y"));
					noteObject.setVisibleByContractor(xmlProcessor.getAttributeValue(noteItem, "visibleByContractor").equalsIgnoreCase("Y"));
					noteObject.setNotesId(xmlProcessor.getAttributeLongValue(noteItem, "id", 0));
					noteObject.setUserName(xmlProcessor.getAttributeValue(noteItem, "uname"));
					 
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
					projectCrewObject.setProjectCrewId(xmlProcessor.getAttributeLongValue(workOrderItem, "id", 0));
					projectCrewObject.setCrewLeaderId(xmlProcessor.getAttributeLongValue(workOrderItem, "crewLeaderId", 0));
					projectCrewObject.setCrewLeaderName(xmlProcessor.getAttributeValue(workOrderItem, "crewLeaderName"));
					projectCrewObject.setName(xmlProcessor.getAttributeValue(workOrderItem, "name"));
					projectCrewObject.setProjectCrewId(xmlProcessor.getAttributeLongValue(workOrderItem, "id", 0));
					projectCrewObject.setWorkOrderTypeId(xmlProcessor.getAttributeLongValue(workOrderItem, "workOrderTypeId", 0));
					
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
							crew.setId(xmlProcessor.getAttributeLongValue(item1, "id", 0));
							crew.setName(xmlProcessor.getAttributeValue(item1, "name"));
							// The jobRoleId attribute is what is stored through setColor. Other
							// code reading this field gets the role id string, not a colour value.
							crew.setColor(xmlProcessor.getAttributeValue(item1, "jobRoleId"));
							crewList.add(crew);
						}
						else if(item1.getName().equals("asset")){
							IdNameDTO asset = new IdNameDTO();
							asset.setId(xmlProcessor.getAttributeLongValue(item1, "id", 0));
							asset.setName(xmlProcessor.getAttributeValue(item1, "name"));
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
					projectCrewObject.setId(xmlProcessor.getAttributeLongValue(workOrderItem, "id", 0));
					projectCrewObject.setName(xmlProcessor.getAttributeValue(workOrderItem, "name"));
					projectCrewObject.setColor(xmlProcessor.getAttributeValue(workOrderItem, "jobRoleId"));
					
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
					projectCrewObject.setId(xmlProcessor.getAttributeLongValue(workOrderItem, "userId", 0));
					projectCrewObject.setName(xmlProcessor.getAttributeValue(workOrderItem, "userName"));
					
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
					projectCrewObject.setId(xmlProcessor.getAttributeLongValue(workOrderItem, "id", 0));
					projectCrewObject.setName(xmlProcessor.getAttributeValue(workOrderItem, "name"));
					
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
	public static ProjectCrewDTO parseCrew(Element crew, GlobalXmlBackendResponseProcessor xmlProcessor) {
		ProjectCrewDTO projectCrewDto = new ProjectCrewDTO();
		projectCrewDto.setProjectCrewId(xmlProcessor.getAttributeLongValue(crew, "id", 0));
		projectCrewDto.setCrewLeaderId(xmlProcessor.getAttributeLongValue(crew, "crewLeaderId", 0));
		projectCrewDto.setCrewLeaderName(xmlProcessor.getAttributeValue(crew, "crewLeaderName"));
		projectCrewDto.setName(xmlProcessor.getAttributeValue(crew, "name"));
		projectCrewDto.setProjectCrewId(xmlProcessor.getAttributeLongValue(crew, "id", 0));
		projectCrewDto.setWorkOrderTypeId(xmlProcessor.getAttributeLongValue(crew, "workOrderTypeId", 0));
		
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
				crewObj.setId(xmlProcessor.getAttributeLongValue(item1, "id", 0));
				crewObj.setName(xmlProcessor.getAttributeValue(item1, "name"));
				
				crewObj.setColor(xmlProcessor.getAttributeValue(item1, "jobRoleId"));
				crewList.add(crewObj);
			}
			else if(item1.getName().equals("asset")){
				IdNameDTO asset = new IdNameDTO();
				asset.setId(xmlProcessor.getAttributeLongValue(item1, "id", 0));
				asset.setName(xmlProcessor.getAttributeValue(item1, "name"));
				assetList.add(asset);
			}
			
		}
		
		projectCrewDto.setCrewUserList(crewList);
		projectCrewDto.setCrewAssetList(assetList);
		return projectCrewDto;
	}
	
	//This function Parses Planogram from Backend's XML.
	public static PlanogramDTO parsePlanogramXml(Element planogram, GlobalXmlBackendResponseProcessor xmlProcessor){
		PlanogramDTO planogramObject = null;
		if(planogram == null){
			return planogramObject;
		}
		else if(!planogram.getName().equals("planogram")){
			return planogramObject;
		}
		planogramObject = new PlanogramDTO();
		long planogramId = xmlProcessor.getAttributeLongValue(planogram, "id", 0);
		long storeId = xmlProcessor.getAttributeLongValue(planogram, "storeId", 0);
		String name = xmlProcessor.getAttributeValue(planogram, "name");
		String desc = xmlProcessor.getAttributeValue(planogram, "desc");
		int nCol = xmlProcessor.getAttributeIntValue(planogram, "nCol", 0);
		int nRow = xmlProcessor.getAttributeIntValue(planogram, "nRow", 0);
		int maxPoints = xmlProcessor.getAttributeIntValue(planogram, "maxPoints", 0);
		long userId = xmlProcessor.getAttributeLongValue(planogram, "userId", 0);
		long createdDate = xmlProcessor.getAttributeLongValue(planogram, "createdDate", 0);
		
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
				
				long planogramCellId = xmlProcessor.getAttributeLongValue(item, "id", 0);
				int cellTypeId = xmlProcessor.getAttributeIntValue(item, "cellTypeId", 0);
				int columnId = xmlProcessor.getAttributeIntValue(item, "columnId", 0);
				int rowId = xmlProcessor.getAttributeIntValue(item, "rowId", 0);
				int colSpan = xmlProcessor.getAttributeIntValue(item, "colSpan", 0);
				int rowSpan = xmlProcessor.getAttributeIntValue(item, "rowSpan", 0);
				int productTypeId = xmlProcessor.getAttributeIntValue(item, "productTypeId", 0);
				int points = xmlProcessor.getAttributeIntValue(item, "points", 0);
				int qty = xmlProcessor.getAttributeIntValue(item, "qty", 0);
				long productId = xmlProcessor.getAttributeLongValue(item, "productId", 0);
				long productImage = xmlProcessor.getAttributeLongValue(item, "productImage", 0);
				String productName = xmlProcessor.getAttributeValue(item, "productName");
				// competitor is the only boolean attribute read through getAttributeBooleanValue.
				// Note flags elsewhere compare against "Y" instead, so the two styles must not be
				// swapped between element types.
				boolean competitor = xmlProcessor.getAttributeBooleanValue(item, "competitor", false);
				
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
				long id = xmlProcessor.getAttributeLongValue(item, "id", 0);
				String categoryName = xmlProcessor.getAttributeValue(item, "name");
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


	/**
	 * Returns null unless baseElement is non-null and named "planogramAudit". Absent numeric
	 * attributes become 0. The cell list is always set, and it is empty when no
	 * "planogramAuditCell" children exist.
	 */
	public static PlanogramAuditDTO parsePlanogramAuditXml(Element baseElement,GlobalXmlBackendResponseProcessor xmlProcessor)
	{
		PlanogramAuditDTO planogramAudit = null;
		if(baseElement!=null&&baseElement.getName().equals("planogramAudit"))
		{
			planogramAudit = new PlanogramAuditDTO();
			long id = xmlProcessor.getAttributeLongValue(baseElement, "id",0L);
			long planogramId = xmlProcessor.getAttributeLongValue(baseElement, "planogramId",0L);
			xmlProcessor.getAttributeValue(baseElement, "name");
			xmlProcessor.getAttributeValue(baseElement, "desc");
			double totalPoints = xmlProcessor.getAttributeDoubleValue(baseElement, "totalPoints",0);
			double compliance = xmlProcessor.getAttributeDoubleValue(baseElement, "compliancePercent",0);
			double facing = xmlProcessor.getAttributeDoubleValue(baseElement, "facingPercent",0);
			double basePoints = xmlProcessor.getAttributeDoubleValue(baseElement, "basePoints",0);
			double baseFacing = xmlProcessor.getAttributeDoubleValue(baseElement, "baseFacing",0);
			long createdByUserId = xmlProcessor.getAttributeLongValue(baseElement, "userId",0L);
			long createdDate = xmlProcessor.getAttributeLongValue(baseElement, "auditDate",0L);
			String createdByName = xmlProcessor.getAttributeValue(baseElement, "auditByName");
			long storeId = xmlProcessor.getAttributeLongValue(baseElement, "storeId",0L);
			String storeName = xmlProcessor.getAttributeValue(baseElement, "storeName");
			
			planogramAudit.setCreatedByName(createdByName);
			planogramAudit.setCreatedBy(createdByUserId);
			planogramAudit.setCreatedDate(createdDate);
			planogramAudit.setPlanogramId(planogramId);
			planogramAudit.setPlanogramAuditId(id);
			planogramAudit.setTotalPoints(totalPoints);
			
			planogramAudit.setStoreName(storeName);
			planogramAudit.setStoreId(storeId);
			planogramAudit.setBaseFacing(baseFacing);
			planogramAudit.setBasePoints(basePoints);
			planogramAudit.setFacingPercent(facing);
			planogramAudit.setCompliancePercent(compliance);
			planogramAudit.setTotalPoints(totalPoints);
			
			
			List<PlanogramAuditCellDTO> cellList = new ArrayList<PlanogramAuditCellDTO>();
			
			
			// Children are visited by index in document order. Text and other non-element nodes
			// are skipped by the type check below.
			int count=baseElement.getChildCount();
			
			for ( int i = 0; i < count; i++ ) 
			{	
				// node type 4 is an element node
				if(baseElement.getType(i) == 4)
				{
					// The cast relies on the type check above; only element children reach it.
					Element child = (Element) baseElement.getChild(i);
					
					if(child!=null)
					{
						// Cells are appended in document order. Child names other than
						// "planogramAuditCell" and "planogram" are ignored.
						if(child.getName().equals("planogramAuditCell"))
						{
							long planogramAuditCellId = xmlProcessor.getAttributeLongValue(child, "auditCellId", 0L);
							int cellType = xmlProcessor.getAttributeIntValue(child, "cellTypeId",0);
							long planogramCellId = xmlProcessor.getAttributeLongValue(child, "cellId", 0L);
							int productTypeId = xmlProcessor.getAttributeIntValue(child, "productTypeId",0);
							int calculatedPoints = xmlProcessor.getAttributeIntValue(child, "calcPoints",0);
							int qty = xmlProcessor.getAttributeIntValue(child, "qty",0);
							int rowId = xmlProcessor.getAttributeIntValue(child, "rowId",0);
							int columnId = xmlProcessor.getAttributeIntValue(child, "columnId",0);
							int rowSpan = xmlProcessor.getAttributeIntValue(child, "rowSpan",0);
							int colSpan = xmlProcessor.getAttributeIntValue(child, "colSpan",0);
							long productId = xmlProcessor.getAttributeLongValue(child, "productId",0L);
							long productImageId = xmlProcessor.getAttributeLongValue(child, "productImage",0L);
							String productName= xmlProcessor.getAttributeValue(child, "productName");
							boolean competitor = xmlProcessor.getAttributeBooleanValue(child, "competitor",false);
							PlanogramAuditCellDTO cellDTO = new PlanogramAuditCellDTO();
							cellDTO.setPlanogramCellTypeId(cellType);
							cellDTO.setPlanogramAuditCellId(planogramAuditCellId);
							cellDTO.setPlanogramCellId(planogramCellId);
							cellDTO.setPlanogramProductTypeId(productTypeId);
							cellDTO.setCalculatedPoints(calculatedPoints);
							cellDTO.setQty(qty);
							cellDTO.setRowId(rowId);
							cellDTO.setColumnId(columnId);
							cellDTO.setColSpan(colSpan);
							cellDTO.setRowSpan(rowSpan);
							cellDTO.setProductId(productId);
							cellDTO.setProductImageId(productImageId);
							cellDTO.setProductName(productName);
							cellDTO.setCompetitorProduct(competitor);
							
							cellList.add(cellDTO);
						}
						else if(child.getName().equals("planogram"))
						{
							// If several "planogram" children appear, each call replaces the
							// previous value, so the last one is kept.
							planogramAudit.setPlanogramDTO(XmlParsingUtil.parsePlanogramXml(child,xmlProcessor));
						}
					}
				}
			}
			
			planogramAudit.setPlanogramAuditCellList(cellList);
		}
		return planogramAudit;
	}

	/**
	 * Returns null unless defInvoice is non-null and named "stockAudit". Only "item" children
	 * become list entries; other children are ignored.
	 */
	public static StockAuditDTO parseStockAudit(Element defInvoice,GlobalXmlBackendResponseProcessor xmlProcessor)
	{
		StockAuditDTO stockAudit = null;
		if(defInvoice!=null&&defInvoice.getName().equals("stockAudit"))
		{
			stockAudit = new StockAuditDTO();
			long id = xmlProcessor.getAttributeLongValue(defInvoice, "id",0L);
			long customStatusId = xmlProcessor.getAttributeLongValue(defInvoice, "customStatusId",0L);
			String name = xmlProcessor.getAttributeValue(defInvoice, "name");
			String createdByName = xmlProcessor.getAttributeValue(defInvoice, "userName");
			long createdByUserId = xmlProcessor.getAttributeLongValue(defInvoice, "userId",0L);
			long createdDate = xmlProcessor.getAttributeLongValue(defInvoice, "createdDate",0L);
			String customStatusName = xmlProcessor.getAttributeValue(defInvoice, "customStatusName");
			
			// The flag is read under the exact key "invetoryUpdated" and defaults to false when
			// that attribute is absent.
			boolean invetoryUpdated = xmlProcessor.getAttributeBooleanValue(defInvoice, "invetoryUpdated",false);
			
			stockAudit.setInventoryUpdated(invetoryUpdated);
			stockAudit.setCreatedBy(createdByUserId);
			stockAudit.setStockAuditId(id);
			stockAudit.setName(name);
			stockAudit.setCreatedByName(createdByName);
			stockAudit.setCreatedDate(createdDate);
			stockAudit.setCustomStatusId(customStatusId);
			stockAudit.setCustomStatusName(customStatusName);
			List<StockAuditItemDTO> itemList = new ArrayList<StockAuditItemDTO>();
			
			
			int count=defInvoice.getChildCount();
			
			for ( int i = 0; i < count; i++ ) 
			{	
				if(defInvoice.getType(i) == 4)
				{
					Element child = (Element) defInvoice.getChild(i);
					
					if(child!=null)
					{
						
							if(child.getName().equals("item"))
							{
								long id1 = xmlProcessor.getAttributeLongValue(child, "id",0L);
								// Both quantities are read as doubles, so fractional counts pass
								// through. A missing value becomes 0.
								double qty = xmlProcessor.getAttributeDoubleValue(child, "qty",0);
								double auditQty = xmlProcessor.getAttributeDoubleValue(child, "auditQty",0);
								long productId = xmlProcessor.getAttributeLongValue(child, "productId",0L);
								String name1 = xmlProcessor.getAttributeValue(child, "name");
								xmlProcessor.getAttributeValue(child, "model");
								xmlProcessor.getAttributeValue(child, "sku");
								xmlProcessor.getAttributeValue(child, "desc");
								String comments = xmlProcessor.getAttributeValue(child, "comments");
								
								
								
								StockAuditItemDTO itemDTO = new StockAuditItemDTO();
								itemDTO.setProductName(name1);
								
								itemDTO.setAuditQty(auditQty);
								itemDTO.setQty(qty);
								itemDTO.setProductId(productId);
								itemDTO.setComments(comments);
								itemDTO.setStockAuditItemId(id1);
								
								itemList.add(itemDTO);
							}
						
					}
				}
			}
			
			// The item list is always set, and it is empty when the element has no "item"
			// children.
			stockAudit.setStockAuditItemList(itemList);
			
			
		}
		return stockAudit;
	}

	
	/**
	 * Returns null unless defInvoice is non-null and named "stockReceival". The received quantity
	 * comes from the "qty"/"uom*"/"multiplier" attributes. The accepted quantity comes from
	 * "accepted" (not "acceptedQty") together with the "accepted*" unit attributes.
	 */
	public static StockReceivalDTO parseStockReceival(Element defInvoice,GlobalXmlBackendResponseProcessor xmlProcessor)
	{
		StockReceivalDTO stockReceival = null;
		if(defInvoice!=null&&defInvoice.getName().equals("stockReceival"))
		{
			
			stockReceival = new StockReceivalDTO();
			long id = xmlProcessor.getAttributeLongValue(defInvoice, "id",0L);
			long transferId = xmlProcessor.getAttributeLongValue(defInvoice, "transferId",0L);
			long transferClientId = xmlProcessor.getAttributeLongValue(defInvoice, "transferClientId",0L);
			String transferClientName = xmlProcessor.getAttributeValue(defInvoice, "transferClientName");
			int statusId = xmlProcessor.getAttributeIntValue(defInvoice, "statusId",0);
			double qty = xmlProcessor.getAttributeDoubleValue(defInvoice, "qty",0);
			double uomQty = xmlProcessor.getAttributeDoubleValue(defInvoice, "uomQty",0);
			long uomId = xmlProcessor.getAttributeLongValue(defInvoice, "uomId",0L);
			int multiplier = xmlProcessor.getAttributeIntValue(defInvoice, "multiplier",0);
			String uomName = xmlProcessor.getAttributeValue(defInvoice, "uomName");
			double acceptedQty = xmlProcessor.getAttributeDoubleValue(defInvoice, "accepted",0);
			double acceptedUomQty = xmlProcessor.getAttributeDoubleValue(defInvoice, "acceptedUomQty",0);
			long acceptedUomId = xmlProcessor.getAttributeLongValue(defInvoice, "acceptedUomId",0L);
			int acceptedUomMultiplier = xmlProcessor.getAttributeIntValue(defInvoice, "acceptedMultiplier",0);
			String acceptedUomName = xmlProcessor.getAttributeValue(defInvoice, "acceptedUomName");
			String senderComments = xmlProcessor.getAttributeValue(defInvoice, "senderComments");
			String comments = xmlProcessor.getAttributeValue(defInvoice, "comments");
			String supplier = xmlProcessor.getAttributeValue(defInvoice, "supplier");
			
			long createdDate = xmlProcessor.getAttributeLongValue(defInvoice, "createdDate",0L);
			long productId = xmlProcessor.getAttributeLongValue(defInvoice, "productId",0L);
			String productName = xmlProcessor.getAttributeValue(defInvoice, "productName");
			String productApiName = xmlProcessor.getAttributeValue(defInvoice, "productApiName");
			
			
			
			int count=defInvoice.getChildCount();
			
			for ( int i = 0; i < count; i++ ) 
			{	
				if(defInvoice.getType(i) == 4)
				{
					Element child = (Element) defInvoice.getChild(i);
					
					if(child!=null)
					{
						// The default form list is set only when a "defaultFilledFormList" child
						// exists; otherwise the DTO keeps whatever value it starts with. With
						// several such children, the last one wins.
						if(child.getName().equals("defaultFilledFormList"))
						{
							// A fresh Vector is built for each list element, so forms from
							// different lists are never merged.
							Vector formList = new Vector();
							int count1=child.getChildCount();
							
							for ( int k = 0; k < count1; k++ ) 
							{	
								if(child.getType(k) == 4)
								{
									Element child1 = (Element) child.getChild(k);
									
									if(child1!=null)
									{
										if(child1.getName().equals("filledForm"))
										{
											// Only "filledForm" children are parsed; they are kept
											// in document order.
											formList.addElement(XmlParsingUtil.parseFilledFormXml(child1, xmlProcessor));
											
										}
									}
								}
							}
							
							stockReceival.setDefaultFilledFormList(formList);
						}
					}
				}
			}
			// The scalar fields are set after the child loop. They do not touch the form list, so
			// moving them does not change the result.
			stockReceival.setComment(comments);
			stockReceival.setStockReceivalStatusId(statusId);
			stockReceival.setProductApiName(productApiName);
			stockReceival.setProductId(productId);
			stockReceival.setProductName(productName);
			stockReceival.setReceivedQty(qty);
			stockReceival.setReceivedUomQty(uomQty);
			stockReceival.setReceivedMultiplier(multiplier);
			stockReceival.setReceivedUomName(uomName);
			stockReceival.setReceivedUomId(uomId);
			stockReceival.setAcceptedQty(acceptedQty);
			stockReceival.setAcceptedUomQty(acceptedUomQty);
			stockReceival.setAcceptedMultiplier(acceptedUomMultiplier);
			stockReceival.setAcceptedUomName(acceptedUomName);
			stockReceival.setAcceptedUomId(acceptedUomId);
			
			stockReceival.setStockReceivalId(id);
			stockReceival.setStockTransferId(transferId);
			stockReceival.setCreatedDate(createdDate);
			
			stockReceival.setFromClientId(transferClientId);
			stockReceival.setFromClientName(transferClientName);
			stockReceival.setSupplierName(supplier);
			stockReceival.setSenderComments(senderComments);
			
			
		}
		return stockReceival;
	}

	/**
	 * Returns null unless defInvoice is non-null and named "stockTransfer". Only attributes are
	 * read; child elements are not examined.
	 */
	public static StockTransferDTO parseStockTransfer(Element defInvoice,GlobalXmlBackendResponseProcessor xmlProcessor)
	{
		StockTransferDTO stockTransfer = null;
		if(defInvoice!=null&&defInvoice.getName().equals("stockTransfer"))
		{
			stockTransfer = new StockTransferDTO();
			long id = xmlProcessor.getAttributeLongValue(defInvoice, "id",0L);
			int statusId = xmlProcessor.getAttributeIntValue(defInvoice, "statusId",0);
			double qty = xmlProcessor.getAttributeDoubleValue(defInvoice, "qty",0);
			double uomQty = xmlProcessor.getAttributeDoubleValue(defInvoice, "uomQty",0);
			long uomId = xmlProcessor.getAttributeLongValue(defInvoice, "uomId",0L);
			int multiplier = xmlProcessor.getAttributeIntValue(defInvoice, "multiplier",0);
			String uomName = xmlProcessor.getAttributeValue(defInvoice, "uomName");
			String comments = xmlProcessor.getAttributeValue(defInvoice, "comments");
			long createdDate = xmlProcessor.getAttributeLongValue(defInvoice, "createdDate",0L);
			long productId = xmlProcessor.getAttributeLongValue(defInvoice, "productId",0L);
			String productName = xmlProcessor.getAttributeValue(defInvoice, "productName");
			String productApiName = xmlProcessor.getAttributeValue(defInvoice, "productApiName");
			long toClientId = xmlProcessor.getAttributeLongValue(defInvoice, "toClientId",0L);
			String toClientName = xmlProcessor.getAttributeValue(defInvoice, "toClientName");
			
			stockTransfer.setComment(comments);
			stockTransfer.setStockTransferStatusId(statusId);
			stockTransfer.setProductApiName(productApiName);
			stockTransfer.setProductId(productId);
			stockTransfer.setProductName(productName);
			stockTransfer.setQty(qty);
			stockTransfer.setUomQty(uomQty);
			stockTransfer.setMultiplier(multiplier);
			stockTransfer.setUomName(uomName);
			stockTransfer.setUomId(uomId);
			stockTransfer.setStockTransferId(id);
			stockTransfer.setCreatedDate(createdDate);
			
			stockTransfer.setToClientId(toClientId);
			stockTransfer.setToClientName(toClientName);
		}
		return stockTransfer;
	}

	/**
	 * Unlike the methods above, this takes the processor first. It does no null or name check: it
	 * always builds a new DTO, and a null element fails at getChildCount.
	 */
	public static ExpenseDTO parseExpense(GlobalXmlBackendResponseProcessor xmlProcessor,Element expense) 
	{
		ExpenseDTO expenseDTO = new ExpenseDTO();
		long id = xmlProcessor.getAttributeLongValue(expense, "id",0L);
		xmlProcessor.getAttributeValue(expense, "eid");
		int statusId = xmlProcessor.getAttributeIntValue(expense, "statusId", 0);
		int categoryId = xmlProcessor.getAttributeIntValue(expense, "categoryId", 0);
		String categoryName = xmlProcessor.getAttributeValue(expense, "categoryName");
		String statusName = xmlProcessor.getAttributeValue(expense, "statusName");
		// The amount is boxed into a Double. An absent "amount" yields 0.0, not null.
		Double amount = xmlProcessor.getAttributeDoubleValue(expense, "amount", 0);
		xmlProcessor.getAttributeValue(expense, "name");
		String desc = xmlProcessor.getAttributeValue(expense, "desc");
		String createdBy = xmlProcessor.getAttributeValue(expense, "createdBy");
		long createdDate = xmlProcessor.getAttributeLongValue(expense, "createdDate",0L);
		long expenseDate = xmlProcessor.getAttributeLongValue(expense, "expenseDate",0L);
		long expenseUserId = xmlProcessor.getAttributeLongValue(expense, "expenseUserId", 0L);
		String expenseUserName = xmlProcessor.getAttributeValue(expense, "expenseUserName");
		int paymentTypeId = xmlProcessor.getAttributeIntValue(expense, "paymentTypeId",0);
		
		expenseDTO.setExpenseId(id);
		expenseDTO.setStatusId(statusId);
		expenseDTO.setStatusName(statusName);
		expenseDTO.setCategoryId(categoryId);
		expenseDTO.setCategoryName(categoryName);
		expenseDTO.setExpenseUserId(expenseUserId);
		expenseDTO.setExpenseUserName(expenseUserName);
		expenseDTO.setExpenseUserId(expenseUserId);
		expenseDTO.setDescription(desc);
		expenseDTO.setPaymentTypeId(paymentTypeId);
		expenseDTO.setAmount(amount);
		expenseDTO.setCreatedBy(createdBy);
		expenseDTO.setCreatedDate(createdDate);
		expenseDTO.setExpenseDate(expenseDate);
		
		List associationList = new ArrayList();
		new Vector();
		
		int count=expense.getChildCount();
		
		for ( int i = 0; i < count; i++ ) 
		{	
			if(expense.getType(i) == 4)
			{
				Element child = (Element) expense.getChild(i);
				
				if(child!=null)
				{
					// Each association carries the parent's "id" as its expense id. An expense
					// without an "id" attribute therefore links its associations to 0.
					if(child.getName().equals("association"))
					{
						EntityExpenseDTO entityExpenseDTO = new EntityExpenseDTO();
						long associationId = xmlProcessor.getAttributeLongValue(child, "associationId",0L);
						long entityId = xmlProcessor.getAttributeLongValue(child, "entityId",0L);
						
						int entityTypeId = xmlProcessor.getAttributeIntValue(child, "entityTypeId",0);
						long entityRefId = xmlProcessor.getAttributeLongValue(child, "entityRefId",0L);
						String entityName = xmlProcessor.getAttributeValue(child, "entityName");
						
						
						entityExpenseDTO.setEntityExpenseId(associationId);
						entityExpenseDTO.setExpenseId(id);
						entityExpenseDTO.setEntityId(entityId);
						entityExpenseDTO.setEntityTypeId(entityTypeId);
						entityExpenseDTO.setEntityRefId(entityRefId);
						entityExpenseDTO.setEntityName(entityName);
						
						associationList.add(entityExpenseDTO);
					}
					
					else if(child.getName().equals("customFields"))
					{
						new Vector();
						int count2=child.getChildCount();
						
							for ( int m = 0; m < count2; m++ ) 
							{	
								if(child.getType(m) == 4)
								{
									Element child2 = (Element) child.getChild(m);
									
									if(child2!=null)
									{
										if(child2.getName().equals("filledForm"))
										{
											expenseDTO.setCustomFields(XmlParsingUtil.parseFilledFormXml(child2,xmlProcessor));
										}
									}
								}
							}
					}
				}
			}
		}
		expenseDTO.setAssociationList(associationList);
		return expenseDTO;
	}

	/**
	 * Mirrors parseExpense for permits: processor first, no null or name check, and it always
	 * returns a new DTO.
	 */
	public static PermitDTO parsePermit(GlobalXmlBackendResponseProcessor xmlProcessor,Element permit) 
	{
		PermitDTO permitDTO = new PermitDTO();
		long id = xmlProcessor.getAttributeLongValue(permit, "id",0L);
		xmlProcessor.getAttributeValue(permit, "eid");
		int statusId = xmlProcessor.getAttributeIntValue(permit, "statusId", 0);
		int categoryId = xmlProcessor.getAttributeIntValue(permit, "categoryId", 0);
		String categoryName = xmlProcessor.getAttributeValue(permit, "categoryName");
		String statusName = xmlProcessor.getAttributeValue(permit, "statusName");
		xmlProcessor.getAttributeValue(permit, "name");
		String desc = xmlProcessor.getAttributeValue(permit, "desc");
		String issuer= xmlProcessor.getAttributeValue(permit, "issuer");
		String createdBy = xmlProcessor.getAttributeValue(permit, "createdBy");
		long createdDate = xmlProcessor.getAttributeLongValue(permit, "createdDate",0L);
		// Issue and expiry dates are longs defaulting to 0 when absent. A 0 expiry is therefore
		// indistinguishable from a real value of 0.
		long issueDate = xmlProcessor.getAttributeLongValue(permit, "issueDate",0L);
		long expiryDate = xmlProcessor.getAttributeLongValue(permit, "expiryDate",0L);
		
		String permitType = xmlProcessor.getAttributeValue(permit, "permitType");
		
		permitDTO.setPermitId(id);
		permitDTO.setStatusId(statusId);
		permitDTO.setStatusName(statusName);
		permitDTO.setCategoryId(categoryId);
		permitDTO.setCategoryName(categoryName);
		permitDTO.setDescription(desc);
		permitDTO.setIssuer(issuer);
		permitDTO.setIssueDate(issueDate);
		permitDTO.setExpiryDate(expiryDate);
		permitDTO.setPermitType(permitType);
		permitDTO.setCreatedBy(createdBy);
		permitDTO.setCreatedDate(createdDate);
		
		
		List associationList = new ArrayList();
		new Vector();
		
		int count=permit.getChildCount();
		
		for ( int i = 0; i < count; i++ ) 
		{	
			if(permit.getType(i) == 4)
			{
				Element child = (Element) permit.getChild(i);
				
				if(child!=null)
				{
					// Each association takes the permit id from the parent's "id" attribute, read
					// before the loop.
					if(child.getName().equals("association"))
					{
						EntityPermitDTO entityPermitDTO = new EntityPermitDTO();
						long associationId = xmlProcessor.getAttributeLongValue(child, "associationId",0L);
						long entityId = xmlProcessor.getAttributeLongValue(child, "entityId",0L);
						
						int entityTypeId = xmlProcessor.getAttributeIntValue(child, "entityTypeId",0);
						long entityRefId = xmlProcessor.getAttributeLongValue(child, "entityRefId",0L);
						String entityName = xmlProcessor.getAttributeValue(child, "entityName");
						
						
						entityPermitDTO.setEntityPermitId(associationId);
						entityPermitDTO.setPermitId(id);
						entityPermitDTO.setEntityId(entityId);
						entityPermitDTO.setEntityTypeId(entityTypeId);
						entityPermitDTO.setEntityRefId(entityRefId);
						entityPermitDTO.setEntityName(entityName);
						
						associationList.add(entityPermitDTO);
					}
					else if(child.getName().equals("customFields"))
					{
						new Vector();
						int count2=child.getChildCount();
						
							for ( int m = 0; m < count2; m++ ) 
							{	
								if(child.getType(m) == 4)
								{
									Element child2 = (Element) child.getChild(m);
									
									if(child2!=null)
									{
										if(child2.getName().equals("filledForm"))
										{
											permitDTO.setCustomFields(XmlParsingUtil.parseFilledFormXml(child2,xmlProcessor));
										}
									}
								}
							}
					}
				}
			}
		}
		permitDTO.setAssociationList(associationList);
		return permitDTO;
	}

	
	
	
	
	/**
	 * Dispatches on type to the matching parser and passes the element through unchecked. A null
	 * type, or a type not listed below, returns null without reading the element.
	 */
	public static EntityDTO parseEntity(GlobalXmlBackendResponseProcessor xmlProcessor,Element entity,EntityType type)
	{
		if(type!=null)
		{
			switch(type)
			{
				case ESTIMATE:
				{
					return XmlParsingUtil.parseEstimate(xmlProcessor, entity);
				}
				case PURCHASE_REQUEST:
				{
					return XmlParsingUtil.parsePurchaseRequest(xmlProcessor, entity);
				}
				case PURCHASE_ORDER:
				{
					return XmlParsingUtil.parsePurchaseOrder(xmlProcessor, entity);
				}
				case PROSPECT:
				{
					return XmlParsingUtil.parseProspect(xmlProcessor, entity);
				}
				default:
					break;
			}
		}
		return null;
	}


	/**
	 * Fills the fields shared by all entities into the given entity, which is changed in place.
	 * Callers then set their own fields over these, so this must be called first.
	 */
	public static void parseBaseEntity(GlobalXmlBackendResponseProcessor xmlProcessor, Element entityElement, EntityDTO entity){
		
		long diEntityId = xmlProcessor.getAttributeLongValue(entityElement, "id", 0);
		int customStatusId = xmlProcessor.getAttributeIntValue(entityElement, "statusId", 0);
		int categoryId = xmlProcessor.getAttributeIntValue(entityElement, "categoryId", 0);
		String categoryName = xmlProcessor.getAttributeValue(entityElement, "categoryName");
		String customStatus = xmlProcessor.getAttributeValue(entityElement, "statusName");
		String name = xmlProcessor.getAttributeValue(entityElement, "name");
		String createdBy = xmlProcessor.getAttributeValue(entityElement, "createdBy");
		long createdDate = xmlProcessor.getAttributeLongValue(entityElement, "createdDate", 0);
		
		entity.setDiEntityId(diEntityId);
		entity.setCustomStatusId(customStatusId);
		entity.setCustomStatus(customStatus);
		entity.setCategoryId(categoryId);
		entity.setCategoryName(categoryName);
		entity.setName(name);
		entity.setCreatedBy(createdBy);
		entity.setCreatedDate(createdDate);
		
		// Children are matched by name, so their order does not matter. When an element name
		// repeats, the last one's setter wins.
		int count = entityElement.getChildCount();
		for (int i = 0; i < count; i++) {
			// node type 4 marks an element child
			if (entityElement.getType(i) == 4) {
				Element entityChildElement = (Element) entityElement.getChild(i);
				if (null != entityChildElement) {
					String entityChildElementName = entityChildElement.getName();
					if (entityChildElementName.equals("defaultFilledFormList")) {
						Vector enityFilledFormList = new Vector();
						int filledFormCount = entityChildElement.getChildCount();
						Element customFieldsElement = null;
						for (int j = 0; j < filledFormCount; j++) {
							if (entityChildElement.getType(j) == 4) {
								customFieldsElement = (Element) entityChildElement.getChild(j);
								if (customFieldsElement != null && customFieldsElement.getName().equals("filledForm")) {
									enityFilledFormList.addElement(parseFilledFormXml(customFieldsElement, xmlProcessor));
								}
							}
						}
						if (enityFilledFormList.size() > 0) {
							// Every filledForm child is parsed, but only the first becomes the
							// entity's custom fields. A list with no filledForm leaves any earlier
							// custom fields untouched.
							FilledFormDTO customFieldsFilledFormDTO = (FilledFormDTO)enityFilledFormList.get(0);
							entity.setCustomFields(customFieldsFilledFormDTO);
						}
					} else if (entityChildElementName.equals("noteList")) {
						Vector noteList = new Vector();
						int noteCount = entityChildElement.getChildCount();
						Element noteElement = null;
						for (int j = 0; j < noteCount; j++) {
							if (entityChildElement.getType(j) == 4) {
								noteElement = (Element) entityChildElement.getChild(j);
								if (noteElement != null && noteElement.getName().equals("note")) {
									NotesDTO notesDTO = new NotesDTO();
									// A note with no date attribute gets the current time at
									// parse, not zero.
									notesDTO.setCreatedDate(new Date(xmlProcessor.getAttributeLongValue(noteElement, "date", System.currentTimeMillis())));
									// Only "Y", in any case, counts as true; any other value gives
									// false. The same rule applies to intNote and
									// visibleByContractor below.
									notesDTO.setCustomerNote(xmlProcessor.getAttributeValue(noteElement, "custNote").equalsIgnoreCase("Y") ? true : false);
									notesDTO.setDescription(xmlProcessor.getAttributeValue(noteElement, "desc"));
									notesDTO.setInternalNote(xmlProcessor.getAttributeValue(noteElement, "intNote").equalsIgnoreCase("Y") ? true : false);
									notesDTO.setVisibleByContractor(xmlProcessor.getAttributeValue(noteElement, "visibleByContractor").equalsIgnoreCase("Y") ? true : false);
									notesDTO.setNotesId(xmlProcessor.getAttributeLongValue(noteElement, "id", 0));
									notesDTO.setUserName(xmlProcessor.getAttributeValue(noteElement, "uname"));
									noteList.addElement(notesDTO);
								}
							}
						}
						// This is set even when the list is empty, so a later noteList element
						// replaces an earlier one completely.
						entity.setNoteList(noteList);
					} 
				}
			}
		}
	}
	
	/**
	 * Builds a ProspectDTO. The base fields come from parseBaseEntity, and the prospect attributes
	 * are then laid over them.
	 */
	public static ProspectDTO parseProspect(GlobalXmlBackendResponseProcessor xmlProcessor,Element prospectEntityElement) {
		ProspectDTO prospectDTO = new ProspectDTO();
		
		// This must run before the prospect fields are set. The prospect setters below write
		// categoryId, name and the status id again as longs, and those later values are the ones
		// that stay.
		parseBaseEntity(xmlProcessor, prospectEntityElement, prospectDTO);
		
		long assignedTo =  xmlProcessor.getAttributeLongValue(prospectEntityElement, "assignedTo", 0);
		long categoryId =  xmlProcessor.getAttributeLongValue(prospectEntityElement, "categoryId", 0);
		long clientId =  xmlProcessor.getAttributeLongValue(prospectEntityElement, "clientId", 0);
		long countryId =  xmlProcessor.getAttributeLongValue(prospectEntityElement, "countryId", 0);
		long createdAt =  xmlProcessor.getAttributeLongValue(prospectEntityElement, "createdAt", 0);
		String email =  xmlProcessor.getAttributeValue(prospectEntityElement, "email");
		String firstName =  xmlProcessor.getAttributeValue(prospectEntityElement, "firstName");
		String lastName =  xmlProcessor.getAttributeValue(prospectEntityElement, "lastName");
		String name =  xmlProcessor.getAttributeValue(prospectEntityElement, "name");
		String assignedToName =  xmlProcessor.getAttributeValue(prospectEntityElement, "assignedToName");
		String phone =  xmlProcessor.getAttributeValue(prospectEntityElement, "phone");
		long percentage =  xmlProcessor.getAttributeLongValue(prospectEntityElement, "percentage", 0);
		long operationType =  xmlProcessor.getAttributeLongValue(prospectEntityElement, "operationType", 0);
		long prospectId =  xmlProcessor.getAttributeLongValue(prospectEntityElement, "id", 0);
		long priorityId =  xmlProcessor.getAttributeLongValue(prospectEntityElement, "priorityId", 0);
		long statusId =  xmlProcessor.getAttributeLongValue(prospectEntityElement, "statusId", 0);
		
		
		prospectDTO.setAssignedTo(assignedTo);
		prospectDTO.setCategoryId(categoryId);
		prospectDTO.setClientId(clientId);
		prospectDTO.setCountryId(countryId);
		prospectDTO.setCreatedAt(createdAt);
		prospectDTO.setEmail(email);
		prospectDTO.setFirstName(firstName);
		prospectDTO.setLastName(lastName);
		prospectDTO.setName(name);
		prospectDTO.setPhone(phone);
		prospectDTO.setPercentage(percentage);
		prospectDTO.setOperationType(operationType);
		prospectDTO.setProspectId(prospectId);
		prospectDTO.setCustomStatusId(statusId);
		prospectDTO.setPriority(priorityId);
		prospectDTO.setAssignedToName(assignedToName);
		
		return prospectDTO;
		
	}
	
	/**
	 * Builds a PurchaseOrderDTO: base fields first, then order attributes, then loc and item
	 * children.
	 */
	public static PurchaseOrderDTO parsePurchaseOrder(GlobalXmlBackendResponseProcessor xmlProcessor,Element poEntityElement) {
		PurchaseOrderDTO purchaseOrderDTO = new PurchaseOrderDTO();
		
		parseBaseEntity(xmlProcessor, poEntityElement, purchaseOrderDTO);
		
		long approvedDate =  xmlProcessor.getAttributeLongValue(poEntityElement, "approvedDate", 0);
		long deniedDate =  xmlProcessor.getAttributeLongValue(poEntityElement, "deniedDate", 0);
		long fulfilledDate =  xmlProcessor.getAttributeLongValue(poEntityElement, "fulfilledDate", 0);
		long neededByDate =  xmlProcessor.getAttributeLongValue(poEntityElement, "neededByDate", 0);
		long approvedBy =  xmlProcessor.getAttributeLongValue(poEntityElement, "approvedBy", 0);
		long deniedBy =  xmlProcessor.getAttributeLongValue(poEntityElement, "deniedBy", 0);
		int shipTypeId =  xmlProcessor.getAttributeIntValue(poEntityElement, "shipTypeId", 0);
		// The value is read through the int getter and widened to long, so it can only hold what
		// an int holds. invoiceId is read the same way here and in the estimate.
		long shipTypeRefId =  xmlProcessor.getAttributeIntValue(poEntityElement, "shipTypeRefId", 0);
		String shipTypeRefName =  xmlProcessor.getAttributeValue(poEntityElement, "shipTypeRefName");
		int invoiceId =  xmlProcessor.getAttributeIntValue(poEntityElement, "invoiceId", 0);
		// Absent checkoutFlag means false.
		purchaseOrderDTO.setCheckoutFlag(xmlProcessor.getAttributeBooleanValue(poEntityElement, "checkoutFlag", false));
		long checkOutDate =  xmlProcessor.getAttributeLongValue(poEntityElement, "checkoutDate", 0);	
		long relatedWorkOrderId =  xmlProcessor.getAttributeLongValue(poEntityElement, "relatedWorkOrderId", 0);
		long vendorId =  xmlProcessor.getAttributeLongValue(poEntityElement, "vendorId", 0);
		String vendorName =  xmlProcessor.getAttributeValue(poEntityElement, "vendorName");
		
		purchaseOrderDTO.setApprovedBy(approvedBy);
		purchaseOrderDTO.setNeededByDate(neededByDate);
		purchaseOrderDTO.setFulfilledDate(fulfilledDate);
		purchaseOrderDTO.setApprovedDate(approvedDate);
		purchaseOrderDTO.setDeniedBy(deniedBy);
		purchaseOrderDTO.setDeniedDate(deniedDate);
		purchaseOrderDTO.setInvoiceId(invoiceId);
		purchaseOrderDTO.setCheckoutDate(checkOutDate);
		purchaseOrderDTO.setShipTypeId(shipTypeId);
		purchaseOrderDTO.setShipTypeRefId(shipTypeRefId);
		purchaseOrderDTO.setShipTypeRefName(shipTypeRefName);
		purchaseOrderDTO.setRelatedWorkOrderId(relatedWorkOrderId);
		purchaseOrderDTO.setVendorId(vendorId);
		purchaseOrderDTO.setVendorName(vendorName);
		
		List<InvoiceItemDTO> invoiceItemDTOList = new ArrayList<InvoiceItemDTO>();
		
		int purchaseOrderChildCount = poEntityElement.getChildCount();
		Element purchaseOrderChildElement = null;
		for (int k = 0; k < purchaseOrderChildCount; k++) {
			if (poEntityElement.getType(k) == 4) {
				purchaseOrderChildElement = (Element) poEntityElement.getChild(k);
				if (null != purchaseOrderChildElement) {
					String purchaseOrderChildElementName = purchaseOrderChildElement.getName();
					// Only one address is kept; a second loc child overwrites the first.
					if (purchaseOrderChildElementName.equals("loc")) {
						purchaseOrderDTO.setAddress(parseAddress(xmlProcessor, purchaseOrderChildElement));
					} else if(purchaseOrderChildElementName.equals("item")){
						InvoiceItemDTO invoiceItemDTO = parseInvoiceItem(purchaseOrderChildElement, xmlProcessor);
						invoiceItemDTOList.add(invoiceItemDTO);
					}
				}
			}
		}
		// The item list is always set, empty when the order has no item children.
		purchaseOrderDTO.setInvoiceItemList(invoiceItemDTOList);
		return purchaseOrderDTO;
	}
	
	
	/**
	 * Same shape as parsePurchaseOrder, but without vendor attributes.
	 */
	public static PurchaseRequestDTO parsePurchaseRequest(GlobalXmlBackendResponseProcessor xmlProcessor,Element prEntityElement) {
		PurchaseRequestDTO purchaseRequestDTO = new PurchaseRequestDTO();
		
		parseBaseEntity(xmlProcessor, prEntityElement, purchaseRequestDTO);
		
		long approvedDate =  xmlProcessor.getAttributeLongValue(prEntityElement, "approvedDate", 0);
		long deniedDate =  xmlProcessor.getAttributeLongValue(prEntityElement, "deniedDate", 0);
		long fulfilledDate =  xmlProcessor.getAttributeLongValue(prEntityElement, "fulfilledDate", 0);
		long neededByDate =  xmlProcessor.getAttributeLongValue(prEntityElement, "neededByDate", 0);
		long approvedBy =  xmlProcessor.getAttributeLongValue(prEntityElement, "approvedBy", 0);
		long deniedBy =  xmlProcessor.getAttributeLongValue(prEntityElement, "deniedBy", 0);
		int shipTypeId =  xmlProcessor.getAttributeIntValue(prEntityElement, "shipTypeId", 0);
		// Read as an int and widened, as in parsePurchaseOrder.
		long shipTypeRefId =  xmlProcessor.getAttributeIntValue(prEntityElement, "shipTypeRefId", 0);
		String shipTypeRefName =  xmlProcessor.getAttributeValue(prEntityElement, "shipTypeRefName");
		int invoiceId =  xmlProcessor.getAttributeIntValue(prEntityElement, "invoiceId", 0);
		purchaseRequestDTO.setCheckoutFlag(xmlProcessor.getAttributeBooleanValue(prEntityElement, "checkoutFlag", false));
		long checkOutDate =  xmlProcessor.getAttributeLongValue(prEntityElement, "checkoutDate", 0);	
		long relatedWorkOrderId =  xmlProcessor.getAttributeLongValue(prEntityElement, "relatedWorkOrderId", 0);
		
		purchaseRequestDTO.setApprovedBy(approvedBy);
		purchaseRequestDTO.setNeededByDate(neededByDate);
		purchaseRequestDTO.setFulfilledDate(fulfilledDate);
		purchaseRequestDTO.setApprovedDate(approvedDate);
		purchaseRequestDTO.setDeniedBy(deniedBy);
		purchaseRequestDTO.setDeniedDate(deniedDate);
		purchaseRequestDTO.setInvoiceId(invoiceId);
		purchaseRequestDTO.setCheckoutDate(checkOutDate);
		purchaseRequestDTO.setShipTypeId(shipTypeId);
		purchaseRequestDTO.setShipTypeRefId(shipTypeRefId);
		purchaseRequestDTO.setShipTypeRefName(shipTypeRefName);
		purchaseRequestDTO.setRelatedWorkOrderId(relatedWorkOrderId);
		
		List<InvoiceItemDTO> invoiceItemDTOList = new ArrayList<InvoiceItemDTO>();
		
		int purchaseRequestChildCount = prEntityElement.getChildCount();
		Element purchaseRequestChildElement = null;
		for (int k = 0; k < purchaseRequestChildCount; k++) {
			if (prEntityElement.getType(k) == 4) {
				purchaseRequestChildElement = (Element) prEntityElement.getChild(k);
				if (null != purchaseRequestChildElement) {
					String purchaseRequestChildElementName = purchaseRequestChildElement.getName();
					// As with orders, the last loc child sets the address.
					if (purchaseRequestChildElementName.equals("loc")) {
						purchaseRequestDTO.setAddress(parseAddress(xmlProcessor, purchaseRequestChildElement));
					}else if(purchaseRequestChildElementName.equals("item")){
						InvoiceItemDTO invoiceItemDTO = parseInvoiceItem(purchaseRequestChildElement, xmlProcessor);
						invoiceItemDTOList.add(invoiceItemDTO);
					}
				}
			}
		}
		// Always set, empty when there are no items.
		purchaseRequestDTO.setInvoiceItemList(invoiceItemDTOList);
		return purchaseRequestDTO;
	}
	
	
	/**
	 * Builds an EstimateDTO from its element. It reads the shared entity attributes itself instead
	 * of calling parseBaseEntity, so a change to base parsing has to be made here as well. Item,
	 * discount and markup children are kept in document order; any other child name is skipped.
	 */
	public static EstimateDTO parseEstimate(GlobalXmlBackendResponseProcessor xmlProcessor,Element estimateEntityElement) {
		EstimateDTO estimate = new EstimateDTO();
		
		long diEntityId = xmlProcessor.getAttributeLongValue(estimateEntityElement, "id", 0);
		int customStatusId = xmlProcessor.getAttributeIntValue(estimateEntityElement, "statusId", 0);
		int categoryId = xmlProcessor.getAttributeIntValue(estimateEntityElement, "categoryId", 0);
		String categoryName = xmlProcessor.getAttributeValue(estimateEntityElement, "categoryName");
		String customStatus = xmlProcessor.getAttributeValue(estimateEntityElement, "statusName");
		Double totalAmount = xmlProcessor.getAttributeDoubleValue(estimateEntityElement, "totalAmount", 0);
		String name = xmlProcessor.getAttributeValue(estimateEntityElement, "name");
		String createdBy = xmlProcessor.getAttributeValue(estimateEntityElement, "createdBy");
		long createdDate = xmlProcessor.getAttributeLongValue(estimateEntityElement, "createdDate", 0);
		long acceptedDate = xmlProcessor.getAttributeLongValue(estimateEntityElement, "acceptedDate", 0);
		long rejectedDate = xmlProcessor.getAttributeLongValue(estimateEntityElement, "rejectedDate", 0);
		long dueDate = xmlProcessor.getAttributeLongValue(estimateEntityElement, "dueDate", 0);
		// Read with the int getter even though it is stored as a long.
		long invoiceId = xmlProcessor.getAttributeIntValue(estimateEntityElement, "invoiceId", 0);
		double total = xmlProcessor.getAttributeDoubleValue(estimateEntityElement, "total", 0);
		double tax = xmlProcessor.getAttributeDoubleValue(estimateEntityElement, "tax", 0);
		boolean checkout = xmlProcessor.getAttributeBooleanValue(estimateEntityElement, "checkout", false);
		double salesTaxRate = xmlProcessor.getAttributeDoubleValue(estimateEntityElement, "salesTaxRate", 0);
		long salesTaxId = xmlProcessor.getAttributeLongValue(estimateEntityElement, "salesTaxId", 0);
		boolean depositRequired = xmlProcessor.getAttributeBooleanValue(estimateEntityElement, "depositRequired", false);
		double depositAmount = xmlProcessor.getAttributeDoubleValue(estimateEntityElement, "depositAmount", 0);
		double depositCollected = xmlProcessor.getAttributeDoubleValue(estimateEntityElement, "depositCollected", 0);
		double depositRequiredAmount = xmlProcessor.getAttributeDoubleValue(estimateEntityElement, "depositRequiredAmount", 0);
		int depositType = xmlProcessor.getAttributeIntValue(estimateEntityElement, "depositType", 0);
		String termsAndConditions = xmlProcessor.getAttributeValue(estimateEntityElement, "terms");
		
		estimate.setDiEntityId(diEntityId);
		estimate.setCustomStatusId(customStatusId);
		estimate.setCustomStatus(customStatus);
		estimate.setCategoryId(categoryId);
		estimate.setCategoryName(categoryName);
		estimate.setTotalAmount(totalAmount);
		estimate.setCheckout(checkout);
		estimate.setName(name);
		estimate.setCreatedBy(createdBy);
		estimate.setCreatedDate(createdDate);
		estimate.setAcceptedDate(acceptedDate);
		estimate.setRejectedDate(rejectedDate);
		estimate.setDueDate(dueDate);
		estimate.setInvoiceId(invoiceId);
		// This replaces the value set from "totalAmount" above, so "total" is what the estimate
		// keeps; moving either setter changes which attribute wins.
		estimate.setTotalAmount(total);
		estimate.setTax(tax);
		estimate.setDepositType(depositType);
		estimate.setDepositRequired(depositRequired);
		estimate.setDepositAmount(depositAmount);
		estimate.setDepositCollected(depositCollected);
		estimate.setDepositRequiredAmount(depositRequiredAmount);
		estimate.setTermsAndConditions(termsAndConditions);
		estimate.setSalesTaxRate(salesTaxRate);
		estimate.setSalesTaxId(salesTaxId);
		List<InvoiceItemDTO> invoiceItemDTOList = new ArrayList<InvoiceItemDTO>();
		List<RelatedEntityDTO> relatedEntityDTOList = new ArrayList<RelatedEntityDTO>();
		Vector discountList = new Vector();
		Vector markupList = new Vector();
		
		int estimateChildCount = estimateEntityElement.getChildCount();
		for (int i = 0; i < estimateChildCount; i++) {
			if (estimateEntityElement.getType(i) == 4) {
				Element estimateChildElement = (Element) estimateEntityElement.getChild(i);
				if (null != estimateChildElement) {
					String estimateChildElementName = estimateChildElement.getName();
					// The customer is built whole from this child and its ct and loc children. A
					// second cust element replaces the first.
					if (estimateChildElementName.equals("cust")) {
						CustomerDTO customerDTO = new CustomerDTO();
						customerDTO.setCompanyName(xmlProcessor.getAttributeValue(estimateChildElement, "cn"));
						customerDTO.setCustomerId(xmlProcessor.getAttributeLongValue(estimateChildElement, "id", 0));
						// A missing customer date defaults to the current time, as it does for
						// notes.
						customerDTO.setCreatedDate(new Date(xmlProcessor.getAttributeLongValue(estimateChildElement, "date", System.currentTimeMillis())));
						// Enabled only when the attribute is "Y", ignoring case.
						customerDTO.setEnabled(xmlProcessor.getAttributeValue(estimateChildElement, "en").equalsIgnoreCase("Y") ? true : false);
						// A customer with no type attribute defaults to 2, unlike the 0 defaults
						// used elsewhere in this class.
						customerDTO.setCustomerTypeId(xmlProcessor.getAttributeIntValue(estimateChildElement, "type", 2));
						customerDTO.setStoreId(xmlProcessor.getAttributeLongValue(estimateChildElement, "storeId", 0));

						int quoteCustomerChildCount = estimateChildElement.getChildCount();
						for (int y = 0; y < quoteCustomerChildCount; y++) {
							if (estimateChildElement.getType(y) == 4) {
								Element quoteCustomerChildElement = (Element) estimateChildElement.getChild(y);
								if (null != quoteCustomerChildElement) {
									// Only ct and loc children are read from the customer; a
									// repeated one keeps the last value.
									if (quoteCustomerChildElement.getName().equals("ct")) {
										customerDTO.setContact(parseContact(xmlProcessor, quoteCustomerChildElement));
									} else if (quoteCustomerChildElement.getName().equals("loc")) {
										customerDTO.setAddress(parseAddress(xmlProcessor, quoteCustomerChildElement));
									}
								}
							}
						}
						estimate.setCustomer(customerDTO);
					} else if (estimateChildElementName.equals("defaultFilledFormList")) {
						Vector enityFilledFormList = new Vector();
						int filledFormCount = estimateChildElement.getChildCount();
						Element customFieldsElement = null;
						for (int j = 0; j < filledFormCount; j++) {
							if (estimateChildElement.getType(j) == 4) {
								customFieldsElement = (Element) estimateChildElement.getChild(j);
								if (customFieldsElement != null && customFieldsElement.getName().equals("filledForm")) {
									enityFilledFormList.addElement(parseFilledFormXml(customFieldsElement, xmlProcessor));
								}
							}
						}
						// As in parseBaseEntity, only the first filledForm becomes the custom
						// fields.
						if (enityFilledFormList.size() > 0) {
							FilledFormDTO customFieldsFilledFormDTO = (FilledFormDTO)enityFilledFormList.get(0);
							estimate.setCustomFields(customFieldsFilledFormDTO);
						}
					} else if (estimateChildElementName.equals("noteList")) {
						Vector noteList = new Vector();
						int noteCount = estimateChildElement.getChildCount();
						Element noteElement = null;
						for (int j = 0; j < noteCount; j++) {
							if (estimateChildElement.getType(j) == 4) {
								noteElement = (Element) estimateChildElement.getChild(j);
								if (noteElement != null && noteElement.getName().equals("note")) {
									NotesDTO notesDTO = new NotesDTO();
									notesDTO.setCreatedDate(new Date(xmlProcessor.getAttributeLongValue(noteElement, "date", System.currentTimeMillis())));
									notesDTO.setCustomerNote(xmlProcessor.getAttributeValue(noteElement, "custNote").equalsIgnoreCase("Y") ? true : false);
									notesDTO.setDescription(xmlProcessor.getAttributeValue(noteElement, "desc"));
									notesDTO.setInternalNote(xmlProcessor.getAttributeValue(noteElement, "intNote").equalsIgnoreCase("Y") ? true : false);
									notesDTO.setVisibleByContractor(xmlProcessor.getAttributeValue(noteElement, "visibleByContractor").equalsIgnoreCase("Y") ? true : false);
									notesDTO.setNotesId(xmlProcessor.getAttributeLongValue(noteElement, "id", 0));
									notesDTO.setUserName(xmlProcessor.getAttributeValue(noteElement, "uname"));
									noteList.addElement(notesDTO);
								}
							}
						}
						// Replaces the whole note list, even with an empty one.
						estimate.setNoteList(noteList);
					} else if (estimateChildElementName.equals("relatedEntityList")) {
						Vector relatedEntities = new Vector();
						int childCount = estimateChildElement.getChildCount();
						Element relatedEntityElement = null;
						for (int j = 0; j < childCount; j++) {
							if (estimateChildElement.getType(j) == 4) {
								relatedEntityElement = (Element) estimateChildElement.getChild(j);
								if (relatedEntityElement != null && relatedEntityElement.getName().equals("relatedEntity")) {
									
									RelatedEntityDTO relatedEntityDTO = new RelatedEntityDTO();
									relatedEntityDTO.setId(xmlProcessor.getAttributeLongValue(relatedEntityElement, "id", 0));
									relatedEntityDTO.setEntityId(xmlProcessor.getAttributeLongValue(relatedEntityElement, "entityId", 0));
									relatedEntityDTO.setEntityTypeId(xmlProcessor.getAttributeIntValue(relatedEntityElement, "entityTypeId", 0));
									
									relatedEntityDTOList.add(relatedEntityDTO);
								}
							}
						}
						// Unlike noteList, this list is created once per estimate. Several
						// relatedEntityList elements therefore add to one list rather than
						// replacing it. If no such element appears, the setter is never called.
						estimate.setRelatedEntityDTOList(relatedEntityDTOList);
					} else if (estimateChildElementName.equals("item")) {
						InvoiceItemDTO invoiceItemDTO = parseInvoiceItem(estimateChildElement, xmlProcessor);
						invoiceItemDTOList.add(invoiceItemDTO);
					}else if(estimateChildElementName.equals("discount")){
						InvoiceDiscountDTO discountDTO = new InvoiceDiscountDTO();
						
						discountDTO.setDiscount(xmlProcessor.getAttributeDoubleValue(estimateChildElement, "discount", 0));
						discountDTO.setInvoiceDiscountId(xmlProcessor.getAttributeLongValue(estimateChildElement, "id", 0));
						discountDTO.setDiscountType(xmlProcessor.getAttributeIntValue(estimateChildElement, "type", 0));
						discountDTO.setDiscountName(xmlProcessor.getAttributeValue(estimateChildElement, "name"));
						// This depends on setInvoiceId having run before the child loop. Parsing
						// children before the header attributes would leave each discount with the
						// default id.
						discountDTO.setInvoiceId(estimate.getInvoiceId());
						
						discountList.addElement(discountDTO);
						
						Log.e("MobiDebug", "Adding discount to estimate DTO");
						
					}else if(estimateChildElementName.equals("markup")){
						InvoiceMarkupDTO markupDTO = new InvoiceMarkupDTO();
						
						markupDTO.setMarkup(xmlProcessor.getAttributeDoubleValue(estimateChildElement, "markup", 0));
						markupDTO.setInvoiceMarkupId(xmlProcessor.getAttributeLongValue(estimateChildElement, "id", 0));
						markupDTO.setMarkupType(xmlProcessor.getAttributeIntValue(estimateChildElement, "type", 0));
						markupDTO.setMarkupName(xmlProcessor.getAttributeValue(estimateChildElement, "name"));
						// Same ordering rule as for discounts: the markup takes the estimate's
						// invoice id, so that id must be set before the loop.
						markupDTO.setInvoiceId(estimate.getInvoiceId());
						
						markupList.addElement(markupDTO);
						
						Log.e("MobiDebug", "Adding discount to estimate DTO");
						
					}
				}
			}
		}
		// Items, discounts and markups are always set, empty when no matching children exist.
		estimate.setInvoiceItemList(invoiceItemDTOList);
		estimate.setDiscountList(discountList);
		estimate.setMarkupList(markupList);
		return estimate;
	}


	/**
	 * Builds a kit product from a product element. Its "item" children become invoice items in
	 * document order, and a defaultFilledFormList child becomes the default filled forms. Other
	 * child elements are ignored.
	 */
	public static ProductDTO parseProductKit(GlobalXmlBackendResponseProcessor xmlProcessor, Element element) {
		ProductDTO product = new ProductDTO();
		product.setProductId(xmlProcessor.getAttributeLongValue(element, "id", 0));
		product.setName(xmlProcessor.getAttributeValue(element, "name"));
		product.setSku(xmlProcessor.getAttributeValue(element, "sku"));
		product.setQuantity(xmlProcessor.getAttributeDoubleValue(element, "dQty", 0));
		double price = xmlProcessor.getAttributeDoubleValue(element, "price", 0);
		double cost = xmlProcessor.getAttributeDoubleValue(element, "cost", 0);
		product.setPrice(price);
		product.setCost(cost);
		product.setCategoryId(xmlProcessor.getAttributeLongValue(element, "catId", 0));
		product.setCategoryName(xmlProcessor.getAttributeValue(element, "catName"));
		product.setDesc(xmlProcessor.getAttributeValue(element, "desc"));
		// Everything parsed here is marked as a kit, whatever the element carries.
		product.setKit(true);
		// The kit type defaults to 1 when the attribute is absent, not 0 like the other numeric
		// fields.
		product.setProductKitTypeId(xmlProcessor.getAttributeIntValue(element, "productKitTypeId", 1));
		product.setImageUrl(xmlProcessor.getAttributeValue(element, "imageId"));
		product.setExternalId(xmlProcessor.getAttributeValue(element, "externalId"));
		
		double totalPrice = xmlProcessor.getAttributeDoubleValue(element, "totalPrice", 0);
		double totalCost = xmlProcessor.getAttributeDoubleValue(element, "totalCost", 0);
		// The kit total replaces the unit price only when "price" is exactly 0 and "totalPrice" is
		// positive, and then "totalCost" replaces cost too, even when "cost" was non-zero. For
		// example, price 0, cost 5, totalPrice 40 and totalCost 25 give price 40 and cost 25. A
		// negative or zero totalPrice leaves both values as read.
		if (price == 0 && totalPrice > 0) {
			product.setPrice(totalPrice);
			product.setCost(totalCost);
		}

		List<InvoiceItemDTO> items = new ArrayList<InvoiceItemDTO>();
		int count = element.getChildCount();
		// Children are visited by index so that each child's node type can be checked before the
		// cast to Element.
		for (int i = 0; i < count; i++) {
			// node type 4 is an element
			if (element.getType(i) == 4) {
				Element child = null;
				child = (Element) element.getChild(i);
				if (child != null) {
					if (child.getName().equals("defaultFilledFormList")) {
						Vector<FilledFormDTO> defaultFilledFormList = new Vector<FilledFormDTO>();
						int formCount = child.getChildCount();
						for (int j = 0; j < formCount; j++) {
							if (child.getType(j) == 4) {
								Element formElement = (Element) child.getChild(j);
								if (formElement != null && formElement.getName().equals("filledForm")) {
									FilledFormDTO formDto = parseFilledFormXml(formElement, xmlProcessor);
									defaultFilledFormList.addElement(formDto);
								}
							}
						}
						// Each defaultFilledFormList child replaces the list set by an earlier
						// one, so only the last occurrence survives. A child with no filledForm
						// elements still sets an empty list.
						product.setDefaultFilledFormList(defaultFilledFormList);
					} else if (child.getName().equals("item")) {
						InvoiceItemDTO dto = parseInvoiceItem(child, xmlProcessor);
						items.add(dto);
					}
				}
			}
		}

		// The invoice item list is always set, and is empty when the element has no "item"
		// children.
		product.setInvoiceItemList(items);
		return product;
	}

	/**
	 * Builds an estimate template from its root element. Filled forms, notes, items and discounts
	 * come from child elements, in document order, and unrecognised children are ignored.
	 */
	public static EstimateTemplateDTO parseEstimateTemplate(GlobalXmlBackendResponseProcessor xmlProcessor, Element rootElement) {
		EstimateTemplateDTO estimateTemplateDTO = new EstimateTemplateDTO();

		long diEntityId = xmlProcessor.getAttributeLongValue(rootElement, "id", 0);
		int categoryId = xmlProcessor.getAttributeIntValue(rootElement, "categoryId", 0);
		String categotyName = xmlProcessor.getAttributeValue(rootElement, "categoryName");
		// The double result is boxed into a Double here.
		Double totalAmount = xmlProcessor.getAttributeDoubleValue(rootElement, "totalAmount", 0);
		String name = xmlProcessor.getAttributeValue(rootElement, "name");
		String createdby = xmlProcessor.getAttributeValue(rootElement, "createdBy");
		long createdDate = xmlProcessor.getAttributeLongValue(rootElement, "createdDate", 0);
		// The invoice id is read through the int accessor and widened to long.
		long invoiceId = xmlProcessor.getAttributeIntValue(rootElement, "invoiceId", 0);
		double total = xmlProcessor.getAttributeDoubleValue(rootElement, "total", 0);
		double tax = xmlProcessor.getAttributeDoubleValue(rootElement, "tax", 0);
		estimateTemplateDTO.setSalesTaxRate(xmlProcessor.getAttributeDoubleValue(rootElement, "salesTaxRate", 0));
		estimateTemplateDTO.setSalesTaxId(xmlProcessor.getAttributeLongValue(rootElement, "salesTaxId", 0));
		Log.e("MobiDebug", " In estimate template parsing " + diEntityId + " name " + name);
		estimateTemplateDTO.setDiEntityId(diEntityId);
		estimateTemplateDTO.setCategoryId(categoryId);
		estimateTemplateDTO.setCategoryName(categotyName);
		estimateTemplateDTO.setTotalAmount(totalAmount);
		estimateTemplateDTO.setName(name);
		estimateTemplateDTO.setCreatedBy(createdby);
		estimateTemplateDTO.setCreatedDate(createdDate);
		estimateTemplateDTO.setInvoiceId(invoiceId);
		estimateTemplateDTO.setTotalAmount(total);
		estimateTemplateDTO.setTax(tax);
		List<InvoiceItemDTO> invoiceItems = new ArrayList<InvoiceItemDTO>();
		List<FilledFormDTO> filledForms = new ArrayList<FilledFormDTO>();
		Vector<InvoiceDiscountDTO> discounts = new Vector<InvoiceDiscountDTO>();
		Vector<InvoiceMarkupDTO> markups = new Vector<InvoiceMarkupDTO>();
		int len = rootElement.getChildCount();

		for (int i = 0; i < len; i++) {
			if (rootElement.getType(i) == 4) {
				Element currentElement = null;
				currentElement = (Element) rootElement.getChild(i);
				if (currentElement != null) {
					String currentKey = currentElement.getName();

					if (currentKey.equals("defaultFilledFormList")) {
						Vector<FilledFormDTO> defaultFilledFormList = new Vector<FilledFormDTO>();
						int formCount = currentElement.getChildCount();
						for (int j = 0; j < formCount; j++) {
							if (currentElement.getType(j) == 4) {
								Element formElement = (Element) currentElement.getChild(j);
								if (formElement != null && formElement.getName().equals("filledForm")) {
									FilledFormDTO formDto = parseFilledFormXml(formElement, xmlProcessor);
									defaultFilledFormList.addElement(formDto);
								}
							}
						}
						// Only the first parsed filled form becomes the template's custom fields,
						// and any later forms are dropped. An empty list leaves custom fields
						// untouched. If several defaultFilledFormList children appear, the last
						// non-empty one wins.
						if (defaultFilledFormList.size() > 0)
							estimateTemplateDTO.setCustomFields(defaultFilledFormList.get(0));
					} else if (currentKey.equals("noteList")) {
						Vector<NotesDTO> notesList = new Vector<NotesDTO>();
						int noteCount = currentElement.getChildCount();

						for (int j = 0; j < noteCount; j++) {
							if (currentElement.getType(j) == 4) {
								Element noteListChild = (Element) currentElement.getChild(j);
								if (noteListChild != null && noteListChild.getName().equals("note")) {
									NotesDTO ndto = new NotesDTO();
									// A note without a "date" attribute is stamped with the device
									// clock at parse time, so parsing the same note twice can give
									// different dates.
									ndto.setCreatedDate(new Date(xmlProcessor.getAttributeLongValue(noteListChild, "date", System.currentTimeMillis())));
									// A flag is true only for "Y" in either case, and any other
									// value gives false. The same rule applies to the intNote,
									// visibleByContractor, genericPart and nonInventory flags.
									ndto.setCustomerNote(xmlProcessor.getAttributeValue(noteListChild, "custNote").equalsIgnoreCase("Y") ? true : false);
									ndto.setDescription(xmlProcessor.getAttributeValue(noteListChild, "desc"));
									ndto.setInternalNote(xmlProcessor.getAttributeValue(noteListChild, "intNote").equalsIgnoreCase("Y") ? true : false);
									ndto.setVisibleByContractor(xmlProcessor.getAttributeValue(noteListChild, "visibleByContractor").equalsIgnoreCase("Y") ? true : false);
									ndto.setNotesId(xmlProcessor.getAttributeLongValue(noteListChild, "id", 0));
									ndto.setUserName(xmlProcessor.getAttributeValue(noteListChild, "uname"));
									notesList.addElement(ndto);
								}
							}
						}
						// Each noteList child replaces the notes set by an earlier one, so only
						// the last noteList is kept.
						estimateTemplateDTO.setNoteList(notesList);

					} else if (currentKey.equals("item")) {
						InvoiceItemDTO dto = parseInvoiceItem(currentElement, xmlProcessor);
						invoiceItems.add(dto);
					} else if (currentKey.equals("discount")) {
						InvoiceDiscountDTO invoiceDiscountDTO = new InvoiceDiscountDTO();
						invoiceDiscountDTO.setDiscount(xmlProcessor.getAttributeDoubleValue(currentElement, "discount", 0));
						invoiceDiscountDTO.setInvoiceDiscountId(xmlProcessor.getAttributeLongValue(currentElement, "id", 0));
						invoiceDiscountDTO.setDiscountType(xmlProcessor.getAttributeIntValue(currentElement, "type", 0));
						invoiceDiscountDTO.setDiscountName(xmlProcessor.getAttributeValue(currentElement, "name"));
						// The discount's invoice id comes from the template DTO, so setInvoiceId
						// above must run before this loop. Otherwise every discount would carry
						// the default id instead of the template's "invoiceId".
						invoiceDiscountDTO.setInvoiceId(estimateTemplateDTO.getInvoiceId());
						discounts.addElement(invoiceDiscountDTO);
						Log.e("MobiDebug", "Adding discount to estimate DTO");
					} else if (currentKey.equals("markup")) {
						InvoiceMarkupDTO invoiceMarkupDTO = new InvoiceMarkupDTO();
						invoiceMarkupDTO.setMarkup(xmlProcessor.getAttributeDoubleValue(currentElement, "markup", 0));
						invoiceMarkupDTO.setInvoiceMarkupId(xmlProcessor.getAttributeLongValue(currentElement, "id", 0));
						invoiceMarkupDTO.setMarkupType(xmlProcessor.getAttributeIntValue(currentElement, "type", 0));
						invoiceMarkupDTO.setMarkupName(xmlProcessor.getAttributeValue(currentElement, "name"));
						invoiceMarkupDTO.setInvoiceId(estimateTemplateDTO.getInvoiceId());
						markups.addElement(invoiceMarkupDTO);
						Log.e("MobiDebug", "Adding discount to estimate DTO");
					}
				}
			}
		}
		// The item, discount and markup lists are always set, even when empty.
		estimateTemplateDTO.setInvoiceItemList(invoiceItems);
		estimateTemplateDTO.setDiscountList(discounts);
		estimateTemplateDTO.setMarkupList(markups);
		return estimateTemplateDTO;
	}

	public static InvoiceItemDTO parseInvoiceItem(Element iElement, GlobalXmlBackendResponseProcessor xmlProcessor) {
		// This returns null unless the element is present and named "item". The callers in this
		// class only pass children already matched on "item", so they never receive null from
		// here.
		if (iElement != null && iElement.getName().equals("item")) {
			InvoiceItemDTO i = new InvoiceItemDTO();
			// The item type and product type default to 1 rather than 0 when absent. Taxable and
			// priceIncludesTax default to true, so an item without these attributes counts as
			// taxable with tax included in its price.
			i.setInvoiceItemTypeId(xmlProcessor.getAttributeIntValue(iElement, "type", 1));
			i.setInvoiceItemId(xmlProcessor.getAttributeLongValue(iElement, "id", 0));
			i.setProductId(xmlProcessor.getAttributeLongValue(iElement, "productId", 0));
			i.setProductType(xmlProcessor.getAttributeIntValue(iElement, "productType", 1));
			i.setServiceTypeId(xmlProcessor.getAttributeLongValue(iElement, "serviceTypeId", 0));
			i.setPrice(xmlProcessor.getAttributeDoubleValue(iElement, "price", 0));
			i.setCost(xmlProcessor.getAttributeDoubleValue(iElement, "cost", 0));
			i.setQuantity(xmlProcessor.getAttributeDoubleValue(iElement, "qty", 0));
			i.setTax(xmlProcessor.getAttributeDoubleValue(iElement, "tax", 0));
			i.setRebate(xmlProcessor.getAttributeDoubleValue(iElement, "rebate", 0));
			i.setRebatePercent(xmlProcessor.getAttributeDoubleValue(iElement, "rpercent", 0));
			i.setDesc(xmlProcessor.getAttributeValue(iElement, "desc"));
			i.setTotal(xmlProcessor.getAttributeDoubleValue(iElement, "total", 0));
			i.setSalesPoints(xmlProcessor.getAttributeIntValue(iElement, "points", 0));
			i.setAuthorizedBy(xmlProcessor.getAttributeLongValue(iElement, "authorizedBy", 0));
			i.setTaxable(xmlProcessor.getAttributeBooleanValue(iElement, "taxable", true));
			i.setName(xmlProcessor.getAttributeValue(iElement, "name"));
			i.setPriceIncludesTax(xmlProcessor.getAttributeBooleanValue(iElement, "priceIncludesTax", true));
			i.setUmQty(xmlProcessor.getAttributeDoubleValue(iElement, "umQty", 0));
			i.setUnitOfMeasure(xmlProcessor.getAttributeValue(iElement, "umName"));
			i.setUmId(xmlProcessor.getAttributeLongValue(iElement, "umId", 0));
			i.setMultiplier(xmlProcessor.getAttributeIntValue(iElement, "multiplier", 0));
			i.setPartNumber(xmlProcessor.getAttributeValue(iElement, "partNumber"));
			i.setManufacturer(xmlProcessor.getAttributeValue(iElement, "manufacturer"));
			i.setGenericPart(xmlProcessor.getAttributeValue(iElement, "genericPart").equalsIgnoreCase("Y") ? true : false);
			i.setNonInventory(xmlProcessor.getAttributeValue(iElement, "nonInventory").equalsIgnoreCase("Y") ? true : false);
			i.setInventoryStatus(xmlProcessor.getAttributeIntValue(iElement, "invStatus", 0));
			i.setInventorySourceTypeId(xmlProcessor.getAttributeIntValue(iElement, "invSourceType", 0));
			i.setInventorySourceId(xmlProcessor.getAttributeLongValue(iElement, "invSourceId", 0));
			return i;
		}
		return null;
	}
	/**
	 * Builds a checklist item from attributes, then collects its checkListItemResult children in
	 * document order. Other children are ignored. Flags default to false and constraint values to
	 * 0 when absent.
	 */
	public static CheckListItemDTO parseCheckListItem(GlobalXmlBackendResponseProcessor xmlProcessor, Element itemElement) {
		CheckListItemDTO result = new CheckListItemDTO();

		long checklistItemId = xmlProcessor.getAttributeLongValue(itemElement, "checkListItemId", 0);
		int checkListItemTypeId = xmlProcessor.getAttributeIntValue(itemElement, "checkListItemTypeId", 0);
		int checkListSectionTypeId = xmlProcessor.getAttributeIntValue(itemElement, "checkListSectionTypeId", 0);
		String name = xmlProcessor.getAttributeValue(itemElement, "name");
		int orderIndex = xmlProcessor.getAttributeIntValue(itemElement, "orderIndex", 0);
		double latitude = xmlProcessor.getAttributeDoubleValue(itemElement, "latitude", 0);
		double longitude = xmlProcessor.getAttributeDoubleValue(itemElement, "longitude", 0);
		String optionData = xmlProcessor.getAttributeValue(itemElement, "optionData");
		boolean launchMultipleTimesFlag = xmlProcessor.getAttributeBooleanValue(itemElement, "launchMultipleTimesFlag", false);
		boolean optionalFlag = xmlProcessor.getAttributeBooleanValue(itemElement, "optional", false);
		boolean completeAllBeforeFlag = xmlProcessor.getAttributeBooleanValue(itemElement, "completeAllBeforeFlag", false);
		boolean completePreviousOneBeforeFlag = xmlProcessor.getAttributeBooleanValue(itemElement, "completePreviousOneBeforeFlag", false);

		boolean locConstraint = xmlProcessor.getAttributeBooleanValue(itemElement, "locConstraint", false);
		boolean timeConstraint = xmlProcessor.getAttributeBooleanValue(itemElement, "timeConstraint", false);
		// Hour and minute pairs are stored exactly as read, with no range check. An absent time
		// constraint therefore gives a 00:00 start and end.
		int timeConstraintStartHour = xmlProcessor.getAttributeIntValue(itemElement, "timeConstraintStartHour", 0);
		int timeConstraintStartMinute = xmlProcessor.getAttributeIntValue(itemElement, "timeConstraintStartMinute", 0);
		int timeConstraintEndHour = xmlProcessor.getAttributeIntValue(itemElement, "timeConstraintEndHour", 0);
		int timeConstraintEndMinute = xmlProcessor.getAttributeIntValue(itemElement, "timeConstraintEndMinute", 0);
		double locConstraintRadius = xmlProcessor.getAttributeDoubleValue(itemElement, "locConstraintRadius", 0);

		result.setCheckListItemId(checklistItemId);
		result.setOptional(optionalFlag);
		result.setCheckListItemTypeId(checkListItemTypeId);
		result.setCheckListSectionTypeId(checkListSectionTypeId);
		result.setName(name);
		result.setLaunchMultipleTimesFlag(launchMultipleTimesFlag);
		result.setOrderIndex(orderIndex);
		result.setCompleteAllBeforeFlag(completeAllBeforeFlag);
		result.setCompletePreviousOneBeforeFlag(completePreviousOneBeforeFlag);
		result.setLatitude(latitude);
		result.setLongitude(longitude);
		result.setOptionData(optionData);
		result.setLocationConstraint(locConstraint);
		result.setLocationConstraintRadius(locConstraintRadius);
		result.setTimeConstraint(timeConstraint);
		result.setTimeConstraintStartHour(timeConstraintStartHour);
		result.setTimeConstraintStartMinute(timeConstraintStartMinute);
		result.setTimeConstraintEndHour(timeConstraintEndHour);
		result.setTimeConstraintEndMinute(timeConstraintEndMinute);

		Vector<CheckListItemResultDTO> checkList = new Vector<CheckListItemResultDTO>();

		int count = itemElement.getChildCount();
		for (int i = 0; i < count; i++) {
			if (itemElement.getType(i) == 4) {
				Element entityChild = (Element) itemElement.getChild(i);
				if (entityChild != null && entityChild.getName().equals("checkListItemResult")) {
					CheckListItemResultDTO checkListItem = parseCheckListItemResult(xmlProcessor, entityChild);
					checkList.add(checkListItem);
				}
			}
		}

		result.setCheckListResultList(checkList);
		return result;
	}

	/**
	 * Reads a single checklist result from attributes only. Child elements are not examined, and
	 * absent numeric values default to 0.
	 */
	public static CheckListItemResultDTO parseCheckListItemResult(GlobalXmlBackendResponseProcessor xmlProcessor, Element itemElement) {
		CheckListItemResultDTO result = new CheckListItemResultDTO();

		long checkListItemResultId = xmlProcessor.getAttributeLongValue(itemElement, "id", 0);
		int resultEntityTypeId = xmlProcessor.getAttributeIntValue(itemElement, "resultEntityTypeId", 0);
		long resultEntityId = xmlProcessor.getAttributeLongValue(itemElement, "resultEntityId", 0);
		long userId = xmlProcessor.getAttributeLongValue(itemElement, "userId", 0);
		long timestamp = xmlProcessor.getAttributeLongValue(itemElement, "timestamp", 0);
		String resultString = xmlProcessor.getAttributeValue(itemElement, "resultString");

		result.setCheckListItemResultId(checkListItemResultId);
		result.setResultEntityId(resultEntityId);
		result.setResultEntityTypeId(resultEntityTypeId);
		result.setUserId(userId);
		result.setTimestamp(timestamp);
		result.setResultString(resultString);
		return result;
	}



	/**
	 * Reads one expense dashboard row from attributes only. The amounts default to 0.0 and the
	 * tolerances to 0. reverseTolerance is false unless present and true.
	 */
	public static ExpenseDashboardDTO parseExpenseDashboard(GlobalXmlBackendResponseProcessor xmlProcessor, Element itemElement) {
		ExpenseDashboardDTO result = new ExpenseDashboardDTO();

		long entityId = xmlProcessor.getAttributeLongValue(itemElement, "entityId", 0);
		int entityTypeId = xmlProcessor.getAttributeIntValue(itemElement, "entityTypeId", 0);
		long entityRefId = xmlProcessor.getAttributeLongValue(itemElement, "entityRefId", 0);
		long categoryId = xmlProcessor.getAttributeLongValue(itemElement, "categoryId", 0);
		String entityName = xmlProcessor.getAttributeValue(itemElement, "entityName");
		String entityRefName = xmlProcessor.getAttributeValue(itemElement, "entityRefName");
		String categoryName = xmlProcessor.getAttributeValue(itemElement, "categoryName");
		double budgetAmount = xmlProcessor.getAttributeDoubleValue(itemElement, "budgetAmount", 0);
		double expenseAmount = xmlProcessor.getAttributeDoubleValue(itemElement, "expenseAmount", 0);
		double warningAmount = xmlProcessor.getAttributeDoubleValue(itemElement, "warningAmount", 0);
		int warningTolerance = xmlProcessor.getAttributeIntValue(itemElement, "warningTolerance", 0);
		int criticalTolerance = xmlProcessor.getAttributeIntValue(itemElement, "criticalTolerance", 0);
		boolean reverseTolerance = xmlProcessor.getAttributeBooleanValue(itemElement, "reverseTolerance", false);

		result.setCategoryId(categoryId);
		result.setAssociateEntityId(entityId);
		result.setAssociateRefId(entityRefId);
		result.setAssociateEntityName(entityName);
		result.setAssociateEntityTypeId(entityTypeId);
		result.setAssociateRefName(entityRefName);
		result.setCategoryName(categoryName);
		result.setWarningAmount(warningAmount);
		result.setBudgetAmount(budgetAmount);
		result.setExpenseAmount(expenseAmount);
		result.setWarningTolerance(warningTolerance);
		result.setCriticalTolerance(criticalTolerance);
		result.setReverseTolerance(reverseTolerance);
		return result;
	}

	/**
	 * Reads generic entity display options from attributes only. Every type value defaults to 0
	 * and both flags default to false when absent.
	 */
	public static GenericEntityOptionDTO parseGenericEntityOption(GlobalXmlBackendResponseProcessor xmlProcessor, Element entityChild) {
		long typeId = xmlProcessor.getAttributeLongValue(entityChild, "typeId", 0);
		int contactType = xmlProcessor.getAttributeIntValue(entityChild, "contactType", 0);
		int locationType = xmlProcessor.getAttributeIntValue(entityChild, "locationType", 0);
		int imageType = xmlProcessor.getAttributeIntValue(entityChild, "imageType", 0);
		int customerType = xmlProcessor.getAttributeIntValue(entityChild, "customerType", 0);
		int workOrderType = xmlProcessor.getAttributeIntValue(entityChild, "workOrderType", 0);
		int assetType = xmlProcessor.getAttributeIntValue(entityChild, "assetType", 0);
		int userType = xmlProcessor.getAttributeIntValue(entityChild, "userType", 0);
		int productType = xmlProcessor.getAttributeIntValue(entityChild, "productType", 0);
		int deviceOnclickaction = xmlProcessor.getAttributeIntValue(entityChild, "deviceOnClickActionType", 0);
		String singular = xmlProcessor.getAttributeValue(entityChild, "singular");
		String plural = xmlProcessor.getAttributeValue(entityChild, "plural");
		String iconName = xmlProcessor.getAttributeValue(entityChild, "iconName");
		boolean assetsAsTourFlag = xmlProcessor.getAttributeBooleanValue(entityChild, "assetsAsTourFlag", false);
		boolean locationGeoTag = xmlProcessor.getAttributeBooleanValue(entityChild, "locationGeoTag", false);

		GenericEntityOptionDTO dto = new GenericEntityOptionDTO();
		dto.setTypeId(typeId);
		dto.setSingular(singular);
		dto.setContactType(contactType);
		dto.setLocationType(locationType);
		dto.setWorkOrderType(workOrderType);
		dto.setCustomerType(customerType);
		dto.setUserType(userType);
		dto.setProductType(productType);
		dto.setAssetType(assetType);
		dto.setPlural(plural);
		dto.setImageType(imageType);
		dto.setIconName(iconName);
		dto.setAssetsAsTourFlag(assetsAsTourFlag);
		dto.setLocationGeoTag(locationGeoTag);
		Log.e("MobiDebug", "SEtting generic entity iconname " + iconName);
		dto.setDeviceOnClickActionType(deviceOnclickaction);
		return dto;
	}


	/**
	 * Builds a job role from the element's attributes. A missing numeric attribute yields 0.
	 */
	public static JobRoleDTO parseJobRole(GlobalXmlBackendResponseProcessor xmlProcessor, Element jobRoleElement) {
		long jobRoleId = xmlProcessor.getAttributeLongValue(jobRoleElement, "id",0);
		long serviceId = xmlProcessor.getAttributeLongValue(jobRoleElement, "serviceId",0);
		String jobRoleName = xmlProcessor.getAttributeValue(jobRoleElement, "name");	
		
		JobRoleDTO jobRoleDTO = new JobRoleDTO();
		jobRoleDTO.setJobRoleId(jobRoleId);
		jobRoleDTO.setJobRoleName(jobRoleName);
		// Only the service id is read from the element. The name is set blank so it is never left
		// null by this method.
		jobRoleDTO.setServiceName("");
		jobRoleDTO.setServiceId(serviceId);
		return jobRoleDTO;
	}
	
	/**
	 * Builds a client discount. A missing id, amount or type defaults to 0, and a missing
	 * before-tax flag defaults to false.
	 */
	public static ClientDiscountDTO parseClientDiscount(GlobalXmlBackendResponseProcessor xmlProcessor, Element clientDiscountElement) {
		long clientDiscountId = xmlProcessor.getAttributeLongValue(clientDiscountElement, "id",0);
		double discount = xmlProcessor.getAttributeDoubleValue(clientDiscountElement, "discount",0);
		int discountType = xmlProcessor.getAttributeIntValue(clientDiscountElement, "type",0);
		String discountName = xmlProcessor.getAttributeValue(clientDiscountElement, "name");	
		
		boolean calculateBeforeTax = xmlProcessor.getAttributeBooleanValue(clientDiscountElement, "calculateBeforeTax", false);
		
		ClientDiscountDTO discountDTO = new ClientDiscountDTO();
		discountDTO.setClientDiscountId(clientDiscountId);
		discountDTO.setDiscount(discount);
		discountDTO.setDiscountName(discountName);
		discountDTO.setDiscountType(discountType);
		discountDTO.setCalculateBeforeTax(calculateBeforeTax);
		
		Log.e("MobiDebug", "SEtting clientDiscount entity iconname "+discountName);
		return discountDTO;
	}
	
	/**
	 * Builds a client markup. A missing id, amount or type defaults to 0, and a missing before-tax
	 * flag defaults to false.
	 */
	public static ClientMarkupDTO parseClientMarkup(GlobalXmlBackendResponseProcessor xmlProcessor, Element clientMarkupElement) {
		long clientMarkupId = xmlProcessor.getAttributeLongValue(clientMarkupElement, "id",0);
		double markup = xmlProcessor.getAttributeDoubleValue(clientMarkupElement, "markup",0);
		int markupType = xmlProcessor.getAttributeIntValue(clientMarkupElement, "type",0);
		String markupName = xmlProcessor.getAttributeValue(clientMarkupElement, "name");	
		
		boolean calculateBeforeTax = xmlProcessor.getAttributeBooleanValue(clientMarkupElement, "calculateBeforeTax", false);
		
		ClientMarkupDTO markupDTO = new ClientMarkupDTO();
		markupDTO.setClientMarkupId(clientMarkupId);
		markupDTO.setMarkup(markup);
		markupDTO.setMarkupName(markupName);
		markupDTO.setMarkupType(markupType);
		markupDTO.setCalculateBeforeTax(calculateBeforeTax);
		
		Log.e("MobiDebug", "SEtting generic entity iconname "+markupName);
		return markupDTO;
	}
	
	/**
	 * Builds a sales tax. A missing "default" attribute means the tax is not the default, and a
	 * missing rate gives 0.
	 */
	public static SalesTaxDTO parseSalesTax(GlobalXmlBackendResponseProcessor xmlProcessor, Element salesTaxElement) {
		long salesTaxId = xmlProcessor.getAttributeLongValue(salesTaxElement, "id",0);
		double rate = xmlProcessor.getAttributeDoubleValue(salesTaxElement, "rate",0);
		boolean defaultTax = xmlProcessor.getAttributeBooleanValue(salesTaxElement, "default", false);		
		String salesTaxName = xmlProcessor.getAttributeValue(salesTaxElement, "name");	
		
		SalesTaxDTO salesTaxDTO = new SalesTaxDTO();
		salesTaxDTO.setSalesTaxId(salesTaxId);
		salesTaxDTO.setSalesTaxName(salesTaxName);
		salesTaxDTO.setRate(rate);
		salesTaxDTO.setDefaultTax(defaultTax);
		return salesTaxDTO;
	}
	
	/**
	 * Builds a discount tied to an invoice entity through entityId and entityTypeId, both 0 when
	 * absent.
	 */
	public static InvoiceDiscountDTO parseInvoiceDiscount(GlobalXmlBackendResponseProcessor xmlProcessor, Element clientDiscountElement) {
		long clientDiscountId = xmlProcessor.getAttributeLongValue(clientDiscountElement, "id",0);
		double discount = xmlProcessor.getAttributeDoubleValue(clientDiscountElement, "discount",0);
		int discountType = xmlProcessor.getAttributeIntValue(clientDiscountElement, "type",0);
		String discountName = xmlProcessor.getAttributeValue(clientDiscountElement, "name");
		xmlProcessor.getAttributeLongValue(clientDiscountElement, "invoiceId",0);
		long entityId = xmlProcessor.getAttributeLongValue(clientDiscountElement, "entityId",0);
		int entityTypeId = xmlProcessor.getAttributeIntValue(clientDiscountElement, "entityTypeId",0);
		// The invoice-level flag is read from "beforeTaxFlag", while parseClientDiscount reads
		// "calculateBeforeTax". Each element type keeps its own attribute name.
		boolean calculateBeforeTax = xmlProcessor.getAttributeBooleanValue(clientDiscountElement, "beforeTaxFlag", false);
		
		InvoiceDiscountDTO InvoiceDiscountDTO = new InvoiceDiscountDTO();
		InvoiceDiscountDTO.setInvoiceDiscountId(clientDiscountId);
		InvoiceDiscountDTO.setDiscount(discount);
		InvoiceDiscountDTO.setDiscountName(discountName);
		InvoiceDiscountDTO.setDiscountType(discountType);
		InvoiceDiscountDTO.setEntityTypeId(entityTypeId);
		InvoiceDiscountDTO.setEntityId(entityId);
		InvoiceDiscountDTO.setCalculateBeforeTax(calculateBeforeTax);
		Log.e("MobiDebug", "SEtting generic entity iconname "+discountName);
		return InvoiceDiscountDTO;
	}
	
	/**
	 * Builds a markup tied to an invoice entity through entityId and entityTypeId, both 0 when
	 * absent.
	 */
	public static InvoiceMarkupDTO parseInvoiceMarkup(GlobalXmlBackendResponseProcessor xmlProcessor, Element clientMarkupElement) {
		long clientMarkupId = xmlProcessor.getAttributeLongValue(clientMarkupElement, "id",0);
		double markup = xmlProcessor.getAttributeDoubleValue(clientMarkupElement, "markup",0);
		int markupType = xmlProcessor.getAttributeIntValue(clientMarkupElement, "type",0);
		String markupName = xmlProcessor.getAttributeValue(clientMarkupElement, "name");
		xmlProcessor.getAttributeLongValue(clientMarkupElement, "invoiceId",0);
		long entityId = xmlProcessor.getAttributeLongValue(clientMarkupElement, "entityId",0);
		int entityTypeId = xmlProcessor.getAttributeIntValue(clientMarkupElement, "entityTypeId",0);
		// The invoice-level flag comes from "beforeTaxFlag", unlike the "calculateBeforeTax"
		// attribute used for client markups.
		boolean calculateBeforeTax = xmlProcessor.getAttributeBooleanValue(clientMarkupElement, "beforeTaxFlag", false);
		
		InvoiceMarkupDTO InvoiceMarkupDTO = new InvoiceMarkupDTO();
		InvoiceMarkupDTO.setInvoiceMarkupId(clientMarkupId);
		InvoiceMarkupDTO.setMarkup(markup);
		InvoiceMarkupDTO.setMarkupName(markupName);
		InvoiceMarkupDTO.setMarkupType(markupType);
		InvoiceMarkupDTO.setEntityTypeId(entityTypeId);
		InvoiceMarkupDTO.setEntityId(entityId);
		InvoiceMarkupDTO.setCalculateBeforeTax(calculateBeforeTax);
		Log.e("MobiDebug", "SEtting generic entity iconname "+markupName);
		return InvoiceMarkupDTO;
	}
	
	/**
	 * Builds a tax line tied to an invoice entity. The rate defaults to 0 when absent.
	 */
	public static InvoiceTaxDTO parseInvoiceTax(GlobalXmlBackendResponseProcessor xmlProcessor, Element salesTaxElement) {
		// The tax id comes from "salesTaxId" here, not from "id" as in parseSalesTax.
		long salesTaxId = xmlProcessor.getAttributeLongValue(salesTaxElement, "salesTaxId",0);
		double rate = xmlProcessor.getAttributeDoubleValue(salesTaxElement, "rate",0);		
		String salesTaxName = xmlProcessor.getAttributeValue(salesTaxElement, "name");	
		xmlProcessor.getAttributeLongValue(salesTaxElement, "invoiceId",0);
		long entityId = xmlProcessor.getAttributeLongValue(salesTaxElement, "entityId",0);
		int entityTypeId = xmlProcessor.getAttributeIntValue(salesTaxElement, "entityTypeId",0);
		
		InvoiceTaxDTO invoiceTaxDTO = new InvoiceTaxDTO();
		invoiceTaxDTO.setSalesTaxId(salesTaxId);
		invoiceTaxDTO.setSalesTaxName(salesTaxName);
		invoiceTaxDTO.setRate(rate);
		invoiceTaxDTO.setEntityId(entityId);
		invoiceTaxDTO.setEntityTypeId(entityTypeId);
		return invoiceTaxDTO;
	}
	
	/**
	 * Builds a price list from its attributes plus its productPrice, productCategory,
	 * customerCategory and customer children.
	 */
	public static PriceListDTO parsePriceList(GlobalXmlBackendResponseProcessor xmlProcessor, Element eventElement) {
		
		PriceListDTO newPL = new PriceListDTO(); 
		long plId = xmlProcessor.getAttributeLongValue(eventElement, "priceListId",0);
		int plPriceType = xmlProcessor.getAttributeIntValue(eventElement, "priceListPriceType",0);
		int plProductType = xmlProcessor.getAttributeIntValue(eventElement, "priceListProductType", 0);
		int plCustomerType = xmlProcessor.getAttributeIntValue(eventElement, "priceListCustomerType", 0);
		String name = xmlProcessor.getAttributeValue(eventElement, "name");
		double discountAmount = xmlProcessor.getAttributeDoubleValue(eventElement, "discountAmount", 0);
		double discountPercent = xmlProcessor.getAttributeDoubleValue(eventElement, "discountPercent", 0);
		xmlProcessor.getAttributeDoubleValue(eventElement, "markupAmount", 0);
		xmlProcessor.getAttributeDoubleValue(eventElement, "markuptPercent", 0);
		
		newPL.setPriceListId(plId);
		newPL.setDiscountAmount(discountAmount);
		newPL.setDiscountPercent(discountPercent);
		newPL.setPriceListPriceType(plPriceType);
		newPL.setPriceListProductType(plProductType);
		newPL.setPriceListCustomerType(plCustomerType);
		newPL.setName(name);
		
		Log.e("MobiDebug", " parsing pricelist "+plId);
		
		List<ProductPriceDTO> productList = new ArrayList<ProductPriceDTO>();
		List<Long> productCategoryIdList = new ArrayList<Long>();
		List<Long> customerCategoryIdList =  new ArrayList<Long>();
		List<Long> customerIdList =  new ArrayList<Long>();
		
		// Children are sorted by element name into four lists, in document order. Unrecognised
		// names are skipped and duplicates are kept. For example, two productPrice children and
		// one customer child give a product list of size 2, a customer id list of size 1, and two
		// empty lists.
		int count = eventElement.getChildCount();
		Element tempElement;
		for(int i=0; i<count; i++) {
			// type 4 is an element node
			if(eventElement.getType(i) == 4) {
				tempElement = ((Element)eventElement.getChild(i));
				
				if(tempElement ==null){
					continue;
				}
				if(tempElement.getName().equals("productPrice")) {
					ProductPriceDTO product = new ProductPriceDTO();
					long productId = xmlProcessor.getAttributeLongValue(tempElement, "productId",0);
					double price = xmlProcessor.getAttributeDoubleValue(tempElement, "price", 0);
					product.setProductId(productId);
					product.setPrice(price);
					
					Log.e("MobiDebug", " product "+productId+" pricelist price "+price);
					productList.add(product);
					
				}else if(tempElement.getName().equals("productCategory")){
					long productCategoryId = xmlProcessor.getAttributeLongValue(tempElement, "productCategoryId",0);
					productCategoryIdList.add(productCategoryId);
					
				}else if(tempElement.getName().equals("customerCategory")){
					long customerCategoryId = xmlProcessor.getAttributeLongValue(tempElement, "customerCategoryId",0);
					customerCategoryIdList.add(customerCategoryId);
					
				}else if(tempElement.getName().equals("customer")){
					long customerId = xmlProcessor.getAttributeLongValue(tempElement, "customerId",0);
					customerIdList.add(customerId);
				}
			}
		}
		
		// All four lists are always set, and a list is empty rather than null when no child of
		// that kind appears.
		newPL.setProductPriceList(productList);
		newPL.setProductCategoryIdList(productCategoryIdList);
		newPL.setCustomerCategoryIdList(customerCategoryIdList);
		newPL.setCustomerIdList(customerIdList);
		
		return newPL;
	}
	
	public static LoadEventItemDTO parseLoadEventItem(Element loadEventItemElement, GlobalXmlBackendResponseProcessor xmlProcessor) {
		// Returns null for a null element or for any other element name, so callers must check for
		// null before using the result.
		if(loadEventItemElement==null||!loadEventItemElement.getName().equals("loadEventItem"))return null;
		LoadEventItemDTO loadEventItemDTO = new LoadEventItemDTO();
		
		int entityTypeId = xmlProcessor.getAttributeIntValue(loadEventItemElement,"entityTypeId",0);
		long entityId = xmlProcessor.getAttributeLongValue(loadEventItemElement,"entityId",0L);
		// The quantity is kept as a double, so fractional amounts such as 2.5 pass through
		// unchanged.
		double qty = xmlProcessor.getAttributeDoubleValue(loadEventItemElement,"qty",0);
		int partStatus = xmlProcessor.getAttributeIntValue(loadEventItemElement,"partStatus",0);
		int invStatus = xmlProcessor.getAttributeIntValue(loadEventItemElement, "invStatus", 0);
		int invSourceType = xmlProcessor.getAttributeIntValue(loadEventItemElement,"invSourceType",0);
		// The source id is read from "invSourceId", and its meaning comes from "invSourceType"
		// read just above.
		long invSourceWarehouseId = xmlProcessor.getAttributeLongValue(loadEventItemElement,"invSourceId",0);
		String serialNumbers = xmlProcessor.getAttributeValue(loadEventItemElement, "serialNumbers");
		
		loadEventItemDTO.setEntityTypeId(entityTypeId);
		loadEventItemDTO.setEntityId(entityId);
		loadEventItemDTO.setSerialNumbers(serialNumbers);
		loadEventItemDTO.setQty(qty);
		loadEventItemDTO.setPartStatus(partStatus);
		loadEventItemDTO.setInventoryStatus(invStatus);
		loadEventItemDTO.setInventorySourceId(invSourceWarehouseId);
		loadEventItemDTO.setInventorySourceType(invSourceType);
		
		int count = loadEventItemElement.getChildCount();
		Element tempElement;
		for(int i=0; i<count; i++) {
			// Only element nodes are cast, as in parsePriceList. Any other child kind would fail
			// the cast to Element.
			if(loadEventItemElement.getType(i) == 4) {
				tempElement = ((Element)loadEventItemElement.getChild(i));
				
				if(tempElement ==null){
					continue;
				}
				
				// These three checks are separate ifs, each calling a setter. If a child name
				// repeats, the later element overwrites the earlier one, so only the last
				// installedProduct, product or deliveryItem survives.
				if(tempElement.getName().equals("installedProduct")) {
					loadEventItemDTO.setAsset(parseInstalledProduct(xmlProcessor, tempElement));
				}
				
				if(tempElement.getName().equals("product")) {
					loadEventItemDTO.setProduct(parseProduct(xmlProcessor, tempElement));
				}
				
				if(tempElement.getName().equals("deliveryItem")) {
					loadEventItemDTO.setDeliveryItem(parseDeliveryItem(xmlProcessor, tempElement));
				}
								
			}
		}
		
		return loadEventItemDTO;
	}
		
	/**
	 * Builds a load event and one item per "loadEventItem" child, in document order.
	 */
	public static LoadEventDTO parseLoadEvent(Element loadEventsElement, GlobalXmlBackendResponseProcessor xmlProcessor) {
		// Returns null for a null element or for any other element name. No partial event is built
		// in that case.
		if(loadEventsElement==null||!loadEventsElement.getName().equals("loadEvent"))return null;
		LoadEventDTO loadEventDTO = new LoadEventDTO();
		
		long id = xmlProcessor.getAttributeLongValue(loadEventsElement,"loadEventId",0L);
		long loadEventdate = xmlProcessor.getAttributeLongValue(loadEventsElement,"loadEventDate",0L);		
		long loadEventUserId = xmlProcessor.getAttributeLongValue(loadEventsElement,"loadEventUserId",0L);
		int loadEventType = xmlProcessor.getAttributeIntValue(loadEventsElement,"loadEventType",0);
		
		loadEventDTO.setLoadEventId(id);
		loadEventDTO.setLoadEventDate(loadEventdate);
		loadEventDTO.setLoadEventType(loadEventType);
		loadEventDTO.setLoadEventUserId(loadEventUserId);
		
		// Items are collected in a Vector because that is the type setLoadEventItemList receives
		// here.
		Vector<LoadEventItemDTO> loadEventItems = new Vector<LoadEventItemDTO>();
		
		int count = loadEventsElement.getChildCount();
		Element tempElement;
		for(int i=0; i<count; i++) {
			// Only element nodes are cast, as in parsePriceList. Any other child kind would fail
			// the cast to Element.
			if(loadEventsElement.getType(i) == 4) {
				tempElement = ((Element)loadEventsElement.getChild(i));
				
				if(tempElement ==null){
					continue;
				}
				if(tempElement.getName().equals("loadEventItem")) {
					// parseLoadEventItem returns null only for a null element or one not named
					// "loadEventItem". Both cases are excluded just above, so this call never adds
					// a null entry to the vector.
					loadEventItems.add(XmlParsingUtil.parseLoadEventItem(tempElement, xmlProcessor));
				}				
			}
		}
		
		loadEventDTO.setLoadEventItemList(loadEventItems);

		return loadEventDTO;
		
	}
	
	/**
	 * Builds a non-availability period. The dates are stored as the raw longs from the element,
	 * with no check that fromDate is at most toDate.
	 */
	public static NonAvailabilityDTO parseNonAvailability(GlobalXmlBackendResponseProcessor xmlProcessor,Element eventElement) {
		NonAvailabilityDTO nonAvailabilityDTO = new NonAvailabilityDTO();
		long id = xmlProcessor.getAttributeLongValue(eventElement, "id", 0L);
		nonAvailabilityDTO.setId(id);
		
		long fromDate = xmlProcessor.getAttributeLongValue(eventElement, "fromDate", 0L);
		long toDate = xmlProcessor.getAttributeLongValue(eventElement, "toDate", 0L);
		long userId = xmlProcessor.getAttributeLongValue(eventElement, "userId", 0L);
		String noteStr = xmlProcessor.getAttributeValue(eventElement, "note");
		
		nonAvailabilityDTO.setFromDate(fromDate);
		nonAvailabilityDTO.setToDate(toDate);
		nonAvailabilityDTO.setNote(noteStr);
		nonAvailabilityDTO.setUserId(userId);
		
		return nonAvailabilityDTO;
	}
	
	/**
	 * Builds a warehouse record. Ids and type default to 0, and both flags default to false.
	 */
	public static WarehouseDTO parseWarehouse(GlobalXmlBackendResponseProcessor xmlProcessor,Element eventElement) {
		WarehouseDTO warehouseDTO = new WarehouseDTO();
		
		long warehouseId = xmlProcessor.getAttributeLongValue(eventElement, "id", 0L);
		warehouseDTO.setWarehouseId(warehouseId);
		
		String name =  xmlProcessor.getAttributeValue(eventElement, "name");
		warehouseDTO.setName(name);
		
		int whTypeId =  xmlProcessor.getAttributeIntValue(eventElement, "type", 0);
		warehouseDTO.setWarehouseTypeId(whTypeId);
		
		// The entity id comes from the "typeEntityId" attribute and goes with the type read above.
		long userAllocatedWHEntityId =  xmlProcessor.getAttributeLongValue(eventElement, "typeEntityId", 0L);
		warehouseDTO.setWarehouseEntityId(userAllocatedWHEntityId);
		
		// The "userAssigned" attribute sets the user default flag, separately from the general
		// "defaultWarehouse" flag below.
		boolean userDefaultWarehouse =  xmlProcessor.getAttributeBooleanValue(eventElement, "userAssigned", false);
		warehouseDTO.setUserDefaultWarehouse(userDefaultWarehouse);
		
		boolean defaultWarehouse = xmlProcessor.getAttributeBooleanValue(eventElement, "defaultWarehouse", false);
		warehouseDTO.setDefaultWarehouse(defaultWarehouse);	
		
		String warehouseEntityName =  xmlProcessor.getAttributeValue(eventElement, "warehouseEntityName");		
		warehouseDTO.setWarehouseEntityName(warehouseEntityName);
		
		return warehouseDTO;
	}
	
	public static StoreAuditDTO parseStoreAuditXml(Element tempElement,
			GlobalXmlBackendResponseProcessor xmlProcessor) {

		// Returns null unless the element is a "storeAudit". Callers must handle null.
		if(tempElement==null||!tempElement.getName().equals("storeAudit"))return null;
		
		StoreAuditDTO storeAuditDTO = new StoreAuditDTO();
		long id = xmlProcessor.getAttributeLongValue(tempElement,"id",0);
		String name = xmlProcessor.getAttributeValue(tempElement,"name");
		long auditedBy = xmlProcessor.getAttributeLongValue(tempElement,"auditedBy",0);
		// The date comes from "auditDate" and the auditor name from "auditByName". These attribute
		// names differ from the DTO field names.
		long auditedDate = xmlProcessor.getAttributeLongValue(tempElement,"auditDate",0);
		String auditedByName = xmlProcessor.getAttributeValue(tempElement,"auditByName");
		long storeId = xmlProcessor.getAttributeLongValue(tempElement,"storeId",0);
		String storeName = xmlProcessor.getAttributeValue(tempElement,"storeName");
		long productCategoryId = xmlProcessor.getAttributeLongValue(tempElement,"productCategoryId",0);
		String productCategoryName =  xmlProcessor.getAttributeValue(tempElement,"productCategoryName");
		long workOrderId = xmlProcessor.getAttributeLongValue(tempElement,"workOrderId",0);
		long customerId = xmlProcessor.getAttributeLongValue(tempElement,"customerId",0);
		long filledFormId = xmlProcessor.getAttributeLongValue(tempElement,"filledFormId",0);
		boolean inventoryUpdated = xmlProcessor.getAttributeBooleanValue(tempElement, "inventoryUpdated", false);
		
		
		
		storeAuditDTO.setStoreAuditId(id);		
		storeAuditDTO.setAuditedByName(auditedByName);
		storeAuditDTO.setAuditedBy(auditedBy);
		storeAuditDTO.setAuditedDate(auditedDate);
		storeAuditDTO.setProductCategoryId(productCategoryId);
		storeAuditDTO.setProductCategoryName(productCategoryName);
		storeAuditDTO.setStoreName(storeName);
		storeAuditDTO.setStoreId(storeId);
		storeAuditDTO.setName(name);
		storeAuditDTO.setWorkOrderId(workOrderId);
		storeAuditDTO.setCustomerId(customerId);
		storeAuditDTO.setFilledFormId(filledFormId);
		storeAuditDTO.setInventoryUpdated(inventoryUpdated);
		
		// The item list is always set, and it is empty rather than null when there are no
		// auditItem children.
		ArrayList<StockAuditItemDTO> itemList = new ArrayList<StockAuditItemDTO>();
		
		int count = tempElement.getChildCount();
		Element auditItemElement;
		for(int i=0; i<count; i++) {
			// Only element nodes are cast, as in parsePriceList. Any other child kind would fail
			// the cast to Element.
			if(tempElement.getType(i) == 4) {
				auditItemElement = ((Element)tempElement.getChild(i));
				if(auditItemElement ==null){
					continue;
				}
				// Only "auditItem" children become items, and other element names are ignored.
				// Each match adds one item, so duplicates are kept in document order.
				if(auditItemElement.getName().equals("auditItem")) {
					xmlProcessor.getAttributeLongValue(auditItemElement,"auditItemId",0);
					long productId = xmlProcessor.getAttributeLongValue(auditItemElement,"productId",0);
					// The image id is read from the "productImage" attribute.
					long productImageId = xmlProcessor.getAttributeLongValue(auditItemElement,"productImage",0);
					String productName = xmlProcessor.getAttributeValue(auditItemElement,"productName");
					xmlProcessor.getAttributeBooleanValue(auditItemElement,"competitor",false);
					double price = xmlProcessor.getAttributeDoubleValue(auditItemElement,"price",0);	
					double qty = xmlProcessor.getAttributeDoubleValue(auditItemElement,"qty",0);
					boolean outOfStock = xmlProcessor.getAttributeBooleanValue(auditItemElement,"outOfStock",false);
					
					StockAuditItemDTO item = new StockAuditItemDTO();
					item.setPrice(price);
					item.setOutOfStock(outOfStock);
					item.setProductId(productId);
					item.setQty(qty);
					item.setProductName(productName);
					item.setProductId(productId);
					item.setProductImageId(productImageId);
					
					itemList.add(item);
				}
			}
		}
		storeAuditDTO.setAuditItemList(itemList);
		
		return storeAuditDTO;
	}
}
