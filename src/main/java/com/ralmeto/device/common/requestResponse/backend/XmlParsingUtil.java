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

// Parsers that turn customer, note and generic entity XML elements into their DTO objects.
public class XmlParsingUtil {

    /**
     * Builds a CustomerDTO from a customer element. Returns null when the element is null or is
     * named anything other than customer. Otherwise it always returns a DTO, even when the element
     * has no children. Child elements with names not listed below are skipped.
     */
    public static CustomerDTO parseCustomerXml(GlobalXmlBackendResponseProcessor xpk, Element customerElement) {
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

        long id = xpk.getAttributeLongValue(customerElement, "id", 0);
        String cName = xpk.getAttributeValue(customerElement, "cName");
        String externalId = xpk.getAttributeValue(customerElement, "externalId");
        // The customer type is the one numeric attribute here given 1 as its fallback. Every other
        // number in this element is given 0.
        int type = xpk.getAttributeIntValue(customerElement, "type", 1);
        long sType = xpk.getAttributeLongValue(customerElement, "sType", 0);
        String sName = xpk.getAttributeValue(customerElement, "sName");

        double maxCreditLimit = xpk.getAttributeDoubleValue(customerElement, "maxCreditLimit", 0);
        double creditBalance = xpk.getAttributeDoubleValue(customerElement, "creditBalance", 0);
        double salesTax = xpk.getAttributeDoubleValue(customerElement, "salesTax", 0);
        long storeId = xpk.getAttributeLongValue(customerElement, "storeId", 0);
        long priceListId = xpk.getAttributeLongValue(customerElement, "priceListId", 0);
        boolean isProspect = xpk.getAttributeBooleanValue(customerElement, "isProspect", false);
        String specialNote = xpk.getAttributeValue(customerElement, "specialNote");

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

                    String add1 = xpk.getAttributeValue(childElement, "add1");
                    String add2 = xpk.getAttributeValue(childElement, "add2");
                    String city = xpk.getAttributeValue(childElement, "city");
                    String state = xpk.getAttributeValue(childElement, "st");
                    String countryName = xpk.getAttributeValue(childElement, "cn");
                    long countryId = xpk.getAttributeLongValue(childElement, "cid", 0);
                    String zip = xpk.getAttributeValue(childElement, "zip");
                    String name = xpk.getAttributeValue(childElement, "nm");
                    double latitude = xpk.getAttributeDoubleValue(childElement, "lt", 0);
                    double longitude = xpk.getAttributeDoubleValue(childElement, "ln", 0);
                    // The address id is an int while the country id is a long, so the two are read
                    // with different getters.
                    int addressId = xpk.getAttributeIntValue(childElement, "id", 0);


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
                    String firstName = xpk.getAttributeValue(childElement, "fn");
                    String lastName = xpk.getAttributeValue(childElement, "ln");
                    String email = xpk.getAttributeValue(childElement, "email");
                    String phone = xpk.getAttributeValue(childElement, "ph");
                    String phoneExt = xpk.getAttributeValue(childElement, "phExt");
                    String altPhoneExt = xpk.getAttributeValue(childElement, "altPhExt");
                    String altPhn = xpk.getAttributeValue(childElement, "altPh");
                    int contactId = xpk.getAttributeIntValue(childElement, "id", 0);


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
                    _customerDTO.setAssingedUser(xpk.getAttributeValue(childElement, "name"));
                } else if (childElement.getName().equals("note")) {

                    NotesDTO note = new NotesDTO();
                    // The date attribute is taken as milliseconds since the epoch, as
                    // java.util.Date expects. When it is absent, the note is stamped with the time
                    // of parsing, so parsing the same XML twice gives different dates.
                    note.setCreatedDate(new Date(xpk.getAttributeLongValue(childElement, "date", System.currentTimeMillis())));
                    note.setDescription(xpk.getAttributeValue(childElement, "desc"));
                    note.setNotesId(xpk.getAttributeLongValue(childElement, "id", 0));
                    note.setUserName(xpk.getAttributeValue(childElement, "uname"));
                    // A note child becomes the active note and is read without the flags that
                    // noteList notes carry.
                    _customerDTO.setActiveNote(note);


                } else if (childElement.getName().equals("activity")) {
                    ActivityDTO activity = new ActivityDTO();
                    activity.setActivityId(xpk.getAttributeLongValue(childElement, "id", 0));
                    // The start time falls back to the moment of parsing, but the end time falls
                    // back to 0. An activity sent without both attributes therefore ends before it
                    // starts. Both times stay raw longs here, not Dates.
                    long st = xpk.getAttributeLongValue(childElement, "st", System.currentTimeMillis());
                    long et = xpk.getAttributeLongValue(childElement, "et", 0);
                    long woId = xpk.getAttributeLongValue(childElement, "woId", 0);
                    String userName = xpk.getAttributeValue(childElement, "uname");
                    activity.setStartTime(st);
                    activity.setEndTime(et);
                    activity.setUserName(userName);
                    activity.setWorkOrderId(woId);

                    _customerDTO.setActiveActivity(activity);
                } else if (childElement.getName().equals("previousActivity")) {

                    ActivityDTO activity = new ActivityDTO();
                    activity.setActivityId(xpk.getAttributeLongValue(childElement, "id", 0));
                    // These are the same fallbacks as the active activity: start at now, end at 0,
                    // so a missing end reads as earlier than the start.
                    long st = xpk.getAttributeLongValue(childElement, "st", System.currentTimeMillis());
                    long et = xpk.getAttributeLongValue(childElement, "et", 0);
                    long woId = xpk.getAttributeLongValue(childElement, "woId", 0);
                    String userName = xpk.getAttributeValue(childElement, "uname");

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

                                FilledFormDTO filledFormDTO = parseFilledFormXml(active, xpk);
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
                                AddressDTO addr = parseAddress(xpk, activeEl);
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
                                long id1 = xpk.getAttributeLongValue(activeEl, "id", 0);
                                long formId = xpk.getAttributeLongValue(activeEl, "formId", 0);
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
                                FilledFormDTO fillForm = parseFilledFormXml(activeEl, xpk);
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
    public static NotesDTO parseNote(GlobalXmlBackendResponseProcessor xpk, Element noteElement) {


        NotesDTO note = new NotesDTO();
        // This is the same date rule as the customer note: epoch milliseconds, with the current
        // time as the fallback when the attribute is missing.
        note.setCreatedDate(new Date(xpk.getAttributeLongValue(noteElement, "date", System.currentTimeMillis())));
        note.setDescription(xpk.getAttributeValue(noteElement, "desc"));
        note.setNotesId(xpk.getAttributeLongValue(noteElement, "id", 0));
        note.setUserName(xpk.getAttributeValue(noteElement, "uname"));

        return note;


    }

    /**
     * Builds a GenericEntityDTO from a genericEntity element. Returns null when the element is
     * null or has a different name. Otherwise it always returns a DTO, even with no children.
     * Children with names not listed below are skipped.
     */
    public static GenericEntityDTO parseGenericEntityXml(GlobalXmlBackendResponseProcessor xPk, Element genericEntityElement) {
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
        long id = xPk.getAttributeLongValue(genericEntityElement, "id", 0);
        // The entity id, option id and image id are longs, while categoryId and customStatusId are
        // ints, all with 0 as the fallback.
        long optionId = xPk.getAttributeLongValue(genericEntityElement, "optionId", 0);
        String name = xPk.getAttributeValue(genericEntityElement, "name");
        int categoryId = xPk.getAttributeIntValue(genericEntityElement, "categoryId", 0);
        int customStatusId = xPk.getAttributeIntValue(genericEntityElement, "customStatusId", 0);
        String categoryName = xPk.getAttributeValue(genericEntityElement, "categoryName");
        String customStatus = xPk.getAttributeValue(genericEntityElement, "customStatus");
        String longText = xPk.getAttributeValue(genericEntityElement, "longText");
        String shortText = xPk.getAttributeValue(genericEntityElement, "shortText");
        long imageId = xPk.getAttributeLongValue(genericEntityElement, "imageId", 0);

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

                    String add1 = xPk.getAttributeValue(childElement, "add1");
                    String add2 = xPk.getAttributeValue(childElement, "add2");
                    String city = xPk.getAttributeValue(childElement, "city");
                    String state = xPk.getAttributeValue(childElement, "st");
                    String countryName = xPk.getAttributeValue(childElement, "cn");
                    long countryId = xPk.getAttributeLongValue(childElement, "cid", 0);
                    String zip = xPk.getAttributeValue(childElement, "zip");
                    // Named name1 because name already holds the entity name in this scope.
                    String name1 = xPk.getAttributeValue(childElement, "nm");
                    double latitude = xPk.getAttributeDoubleValue(childElement, "lt", 0);
                    double longitude = xPk.getAttributeDoubleValue(childElement, "ln", 0);
                    // The address id is read as an int here too, while the country id above is a
                    // long.
                    int addressId = xPk.getAttributeIntValue(childElement, "id", 0);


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
                    String firstName = xPk.getAttributeValue(childElement, "fn");
                    String lastName = xPk.getAttributeValue(childElement, "ln");
                    String email = xPk.getAttributeValue(childElement, "email");
                    String phone = xPk.getAttributeValue(childElement, "ph");
                    String phoneExt = xPk.getAttributeValue(childElement, "phExt");
                    String altPhoneExt = xPk.getAttributeValue(childElement, "altPhExt");
                    String altPhn = xPk.getAttributeValue(childElement, "altPh");
                    int contactId = xPk.getAttributeIntValue(childElement, "id", 0);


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

                                FilledFormDTO filledFormDTO = parseFilledFormXml(active, xPk);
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
                                long filledFormId1 = xPk.getAttributeLongValue(activeEl, "id", 0);
                                long formId = xPk.getAttributeLongValue(activeEl, "formId", 0);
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
                                FilledFormDTO fillForm = parseFilledFormXml(activeEl, xPk);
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
                                EntityActionDTO ea = parseEntityAction(activeEl, xPk);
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
                                InstalledProductDTO assetProduct = parseInstalledProduct(xPk, activeEl);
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
                                note.setCreatedDate(new Date(xPk.getAttributeLongValue(active, "date", System.currentTimeMillis())));
                                // Each flag is true only when the attribute text equals Y in any
                                // letter case, so "y" counts too. Any other text, such as "N" or
                                // "yes", gives false.
                                note.setCustomerNote(xPk.getAttributeValue(active, "custNote").equalsIgnoreCase("Y"));
                                note.setDescription(xPk.getAttributeValue(active, "desc"));
                                note.setInternalNote(xPk.getAttributeValue(active, "intNote").equalsIgnoreCase("Y"));
                                note.setVisibleByContractor(xPk.getAttributeValue(active, "visibleByContractor").equalsIgnoreCase("Y"));
                                note.setNotesId(xPk.getAttributeLongValue(active, "id", 0));
                                note.setUserName(xPk.getAttributeValue(active, "uname"));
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
}
