package com.ralmeto.device.common.requestResponse.backend;
import com.ralmeto.device.common.dto.FilledFieldDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.FilledProductFieldDTO;
import com.ralmeto.device.common.dto.MobiFieldDTO;
import com.ralmeto.device.common.dto.MobiFormDTO;
import com.ralmeto.device.common.dto.MobiFormPanelDTO;
import com.ralmeto.device.common.dto.MobiPanelActionDTO;
import com.ralmeto.device.common.dto.MobiPanelFieldDTO;
import com.ralmeto.device.common.dto.billing.ClientMobiFormDTO;
import java.util.Hashtable;
import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Turns kXML DOM elements from backend responses into form DTOs. Each parser returns null unless
 * it gets a non-null element with the exact expected tag name, so callers must check for null.
 * Missing numeric and boolean attributes fall back to 0 or false through the utility bundle.
 */
public class XmlParsingUtil {

    // ---------- MobiForm ----------

    public static MobiFormDTO parseFormXml(Element form, GlobalXmlBackendResponseProcessor utilityBundle) {
        // Parses a "form" element together with its fields and panels. Fields of certain types can
        // hold a nested form, which is parsed by recursion.
        MobiFormDTO formObject = null;
        
        if (form != null && form.getName().equals("form")) {
            formObject = new MobiFormDTO();
            
            // get form attributes data
            long formId = utilityBundle.getAttributeLongValue(form, "id", 0);
            String formName = utilityBundle.getAttributeValue(form, "name");
            int typeId = utilityBundle.getAttributeIntValue(form, "type", 0);
            long typeRefId = utilityBundle.getAttributeLongValue(form, "typeRef", 0);
            long formCategoryId = utilityBundle.getAttributeLongValue(form, "categoryId", 0);
            boolean isDefaultFlag = utilityBundle.getAttributeBooleanValue(form, "default", false);
            boolean isStandaloneFlag = utilityBundle.getAttributeBooleanValue(form, "standalone", false);
            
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
                            long formFieldId = utilityBundle.getAttributeLongValue(fieldOrPanel, "formFieldId", 0);
                            int fieldTypeId = utilityBundle.getAttributeIntValue(fieldOrPanel, "typeId", 0);
                            String fieldName = utilityBundle.getAttributeValue(fieldOrPanel, "name");
                            String fieldApiName = utilityBundle.getAttributeValue(fieldOrPanel, "apiName");
                            boolean isMandatory = utilityBundle.getAttributeBooleanValue(fieldOrPanel, "required", false);
                            boolean isReadOnlyField = utilityBundle.getAttributeBooleanValue(fieldOrPanel, "readOnlyOnDevice", false);
                            boolean isLongQuestionType = utilityBundle.getAttributeBooleanValue(fieldOrPanel, "longQuestionType", false);
                            boolean isSearchableField = utilityBundle.getAttributeBooleanValue(fieldOrPanel, "searchable", false);
                            String metaData = utilityBundle.getAttributeValue(fieldOrPanel, "metaData");
                            int repeatCount = utilityBundle.getAttributeIntValue(fieldOrPanel, "rC", 0);
                            int repeatType = utilityBundle.getAttributeIntValue(fieldOrPanel, "rT", 0);
                            String dependantOn = utilityBundle.getAttributeValue(fieldOrPanel, "dependantOn");
                            String preFillSource = utilityBundle.getAttributeValue(fieldOrPanel, "preFillSource");
                            boolean doNotShowOnAddFlag = utilityBundle.getAttributeBooleanValue(fieldOrPanel, "doNotShowOnAdd", false);
                            boolean doNotShowOnDevice = utilityBundle.getAttributeBooleanValue(fieldOrPanel, "doNotShowOnDevice", false);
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
                                        	field.setSubForm(parseFormXml(formElement, utilityBundle));
                                        }
                                    }
                                }
                            }
                            
                            fields.addElement(field);
                        } else if (fieldOrPanel.getName().equals("panel")) {
                            // panel object
                            long panelId = utilityBundle.getAttributeLongValue(fieldOrPanel, "panelId", 0);
                            String name = utilityBundle.getAttributeValue(fieldOrPanel, "name");
                            String apiName = utilityBundle.getAttributeValue(fieldOrPanel, "apiName");
                            int order = utilityBundle.getAttributeIntValue(fieldOrPanel, "order", 0);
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
                                            long panelFieldId = utilityBundle.getAttributeLongValue(panelFieldOrAction, "fielId", 0);
                                            long formFieldId = utilityBundle.getAttributeLongValue(panelFieldOrAction, "formFieldId", 0);
                                            int panelFieldOrder = utilityBundle.getAttributeIntValue(panelFieldOrAction, "order", 0);
                                            
                                            panelField.setFieldId(panelFieldId);
                                            panelField.setFormFieldId(formFieldId);
                                            panelField.setListOrder(panelFieldOrder);
                                            
                                            panelFields.add(panelField);
                                        } else if (panelFieldOrAction.getName().equals("panelAction")) {
                                            // process on panel action details
                                            long panelActionId = utilityBundle.getAttributeLongValue(panelFieldOrAction, "id", 0);
                                            int actionTypeId = utilityBundle.getAttributeIntValue(panelFieldOrAction, "typeId", 0);
                                            long nextPanelId = utilityBundle.getAttributeLongValue(panelFieldOrAction, "nextPanelId", 0);
                                            int dynamicActionTypeId = utilityBundle.getAttributeIntValue(panelFieldOrAction, "dynamicActionTypeId", 0);
                                            int listOrder = utilityBundle.getAttributeIntValue(panelFieldOrAction, "listOrder", 0);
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
                                                            String expression = utilityBundle.getStringValue(expressionElement, "");
                                                            
                                                            // If a panel action has several conditionalEx
                                                            // children, each one overwrites the previous
                                                            // expression, so only the last one is kept.
                                                            panelAction.setMobiConditionalExpression(expression);
                                                        } else if (expressionElement.getName().equals("executeEx")) {
                                                            // process on execution expression
                                                            String expression = utilityBundle.getStringValue(expressionElement, "");
                                                            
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

    public static ClientMobiFormDTO parseClientMobiFormXml(Element clientMobiForm, GlobalXmlBackendResponseProcessor utilityBundle) {
        // Reads only the attributes of a "clientMobiForm" element. Child elements are not looked
        // at.
        ClientMobiFormDTO clientMobiFormObject = null;
        
        if (clientMobiForm != null && clientMobiForm.getName().equals("clientMobiForm")) {
            clientMobiFormObject = new ClientMobiFormDTO();
            
            // get client mobiform attributes values
            long clientMobiFormId = utilityBundle.getAttributeLongValue(clientMobiForm, "clientMobiFormId", 0);
            int formHolderTypeId = utilityBundle.getAttributeIntValue(clientMobiForm, "formHolderTypeId", 0);
            long formHolderRefId = utilityBundle.getAttributeLongValue(clientMobiForm, "formHolderRefId", 0);
            long mobiFormId = utilityBundle.getAttributeLongValue(clientMobiForm, "mobiFormId", 0);
            String options = utilityBundle.getAttributeValue(clientMobiForm, "options");
            int listOrder = utilityBundle.getAttributeIntValue(clientMobiForm, "listOrder", 0);
            boolean isRequiredFlag = utilityBundle.getAttributeBooleanValue(clientMobiForm, "required", false);
            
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

    public static FilledFormDTO parseFilledFormXml(Element filledForm, GlobalXmlBackendResponseProcessor utilityBundle) {
        // Parses a "filledForm" element and its filled fields. A filled field can carry a nested
        // filled form, asset-level filled forms, table rows, or a product. The nested forms are
        // parsed by recursion.
        FilledFormDTO filledFormObject = null;
        
        if (filledForm != null && filledForm.getName().equals("filledForm")) {
            // get attributes values
            filledFormObject = new FilledFormDTO();
            // In a filled form the "id" attribute is the filled form's own id, and "formId" points
            // to the form definition that was filled in.
            long filledFormDataId = utilityBundle.getAttributeLongValue(filledForm, "id", 0);
            long formId = utilityBundle.getAttributeLongValue(filledForm, "formId", 0);
            long filledById = utilityBundle.getAttributeLongValue(filledForm, "filledById", 0);
            long filledDate = utilityBundle.getAttributeLongValue(filledForm, "filledDate", 0);
            String filledByName = utilityBundle.getAttributeValue(filledForm, "filledByName");
            String formName = utilityBundle.getAttributeValue(filledForm, "formName");
            String apiName = utilityBundle.getAttributeValue(filledForm, "apiName");
            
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
                        long formFieldId = utilityBundle.getAttributeLongValue(filledFieldElement, "formFieldId", 0);
                        // filledFormFieldId identifies this filled value, while formFieldId links
                        // it to the field definition in the form.
                        long filledFormFieldId = utilityBundle.getAttributeLongValue(filledFieldElement, "filledFormFieldId", 0);
                        String value = utilityBundle.getAttributeValue(filledFieldElement, "value");
                        String displayValue = utilityBundle.getAttributeValue(filledFieldElement, "displayValue");
                        String apiNameFilledField = utilityBundle.getAttributeValue(filledFieldElement, "apiName");
                        // The index defaults to 0 when the attribute is missing. It goes together
                        // with the "last" flag below it.
                        int index = utilityBundle.getAttributeIntValue(filledFieldElement, "index", 0);
                        String last = utilityBundle.getAttributeValue(filledFieldElement, "last");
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
                                        filledField.setFilledSubForm(parseFilledFormXml(filledFormOrFilledRows, utilityBundle));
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
                                                    long assetId = utilityBundle.getAttributeLongValue(assetFilledFormElement, "assetId", 0);
                                                    
                                                    int subChildCount = assetFilledFormElement.getChildCount();
                                                    
                                                    for (int l = 0; l < subChildCount; l++) {
                                                        if (assetFilledFormElement.getType(l) == 4) {
                                                            Element subFilledForm = (Element) assetFilledFormElement.getChild(l);
                                                            
                                                            if (subFilledForm != null && subFilledForm.getName().equals("filledForm")) {
                                                                // process inner filled asset forms on asset level
                                                                FilledFormDTO filledAssetForm = parseFilledFormXml(subFilledForm, utilityBundle);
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
                                                    FilledFormDTO filledSubForm = parseFilledFormXml(filledFormRow, utilityBundle);
                                                    filledForms.addElement(filledSubForm);
                                                }
                                            }
                                        }
                                        
                                        filledField.setFilledRowList(filledForms);
                                    } else if (filledFormOrFilledRows.getName().equals("filledProduct")) {
                                        // process filled product forms
                                        long id = utilityBundle.getAttributeLongValue(filledFormOrFilledRows, "id", 0);
                                        double price = utilityBundle.getAttributeDoubleValue(filledFormOrFilledRows, "price", 0);
                                        double qty = utilityBundle.getAttributeDoubleValue(filledFormOrFilledRows, "qty", 0);
                                        double rebate = utilityBundle.getAttributeDoubleValue(filledFormOrFilledRows, "rbt", 0);
                                        double rebatePercent = utilityBundle.getAttributeDoubleValue(filledFormOrFilledRows, "rbtPct", 0);
                                        String serialNumbers = utilityBundle.getAttributeValue(filledFormOrFilledRows, "serialNumbers");
                                        long productId = utilityBundle.getAttributeLongValue(filledFormOrFilledRows, "productId", 0);
                                        String name = utilityBundle.getAttributeValue(filledFormOrFilledRows, "name");
                                        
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

}
