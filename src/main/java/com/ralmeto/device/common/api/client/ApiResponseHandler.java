/*
 * Turns the raw response text held in an ApiResponseContext into a kXML document, stores it in the
 * shared doc field, and rewrites the context's status and error fields from the root element's
 * status attribute and its error child. Subclasses call processResponse or processGlobalResponse
 * first and then read doc and the updated status. The other helpers read element text or attribute
 * values, falling back to the supplied default when the node is missing or its text does not
 * parse.
 */
package com.ralmeto.device.common.api.client;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

import org.kxml.Attribute;
import org.kxml.kdom.Document;
import org.kxml.kdom.Element;
import org.kxml.parser.XmlParser;

public class ApiResponseHandler {

	public static final int RES_HANDLER_LOGIN = 1;
	
	private int type;
	
	/**
	 * Rewritten only when the incoming status is STATUS_SUCCESS, so subclasses must check that
	 * status before trusting it, as they do.
	 */
	protected Document doc;

	public void processResponse(ApiResponseContext resCtx) throws Exception {
		processGlobalResponse(resCtx);
	}
	
	public void processGlobalResponse(ApiResponseContext resCtx) throws Exception {
		// Only a transport-level success is parsed; null contexts are ignored, and timeouts or
		// failures keep whatever error fields the caller already set.
		if (resCtx != null && resCtx.getStatus() == ApiResponseContext.STATUS_SUCCESS) {
			doc = convertToDocument(resCtx.getResponseText());
			if (doc != null) {
				Element rootElement = doc.getRootElement();
				if (rootElement != null) {
					// getAttributeValue returns "" for a missing attribute, so a root without
					// status goes to the failure branch; the comparison ignores case, so
					// status="SUCCESS" also passes.
					if ("success".equalsIgnoreCase(getAttributeValue(rootElement, "status"))) {
						resCtx.setStatus(ApiResponseContext.STATUS_SUCCESS);
					} else {
						resCtx.setStatus(ApiResponseContext.STATUS_FAILED);
						// If the root has no error child, the code and text are left as they were.
						processError(rootElement, resCtx);
					}
				} else {
					resCtx.setStatus(ApiResponseContext.STATUS_FAILED);
					resCtx.setErrorCode(ApiResponseContext.ERROR_CODE_PARSE_RESPONSE);
					resCtx.setErrorText("No root element found in the response");
				}
			} else {
				// convertToDocument returns null only for null text; malformed XML throws out of
				// this method instead of reaching this branch.
				resCtx.setStatus(ApiResponseContext.STATUS_FAILED);
				resCtx.setErrorCode(ApiResponseContext.ERROR_CODE_PARSE_RESPONSE);
				resCtx.setErrorText("Unable to parse the response");
			}
		}
	}
	
	private void processError(Element rootElement, ApiResponseContext resCtx) {
		Element errorElem = rootElement.getElement("error");
		if (errorElem != null) {
			// A missing or non-numeric code attribute yields 0 (ERROR_CODE_NO_ERROR), e.g.
			// code="abc" gives 0.
			resCtx.setErrorCode(getAttributeIntValue(errorElem, "code", 0));
			resCtx.setErrorText(getStringValue(errorElem, ""));
		}
	}
	
	/**
	 * Returns the parsed text, or defValue when elem or its text is null or unparseable; "12"
	 * gives 12, while "12.5" or " 12" gives defValue.
	 */
	public int getIntValue(Element elem, int defValue) {
		if (elem != null) {
			String lValue = elem.getText();
			if (lValue != null) {
				try {
					defValue = Integer.parseInt(lValue);
				} catch (NumberFormatException nfe) {
					
				}
			}
		}
		return defValue;
	}
	/**
	 * The int default is widened to double and returned unchanged when parsing fails.
	 */
	public double getDoubleValue(Element elem, int defValue) {
		double retValue = defValue;
		if (elem != null) {
			String lValue = elem.getText();
			if (lValue != null) {
				try {
					retValue = Double.parseDouble(lValue);
				} catch (NumberFormatException nfe) {
					
				}
			}
		}
		return retValue;
	}
	
	/**
	 * The default applies only when elem is null; otherwise the element's text is returned as is,
	 * without parsing.
	 */
	public String getStringValue(Element elem, String defValue) {
		if (elem != null) {
			defValue = elem.getText();
		}
		return defValue;
	}
	
	public long getLongValue(Element elem, long defValue) {
		if (elem != null) {
			String lValue = elem.getText();
			if (lValue != null) {
				try {
					defValue = Long.parseLong(lValue);
				} catch (NumberFormatException nfe) {
					
				}
			}
		}
		return defValue;
	}
	
	/**
	 * Only "true" or "false", in any case, change the result; "1", "yes" or empty text keep
	 * defValue.
	 */
	public boolean getBooleanValue(Element elem, boolean defValue) {
		if (elem != null) {
			String lValue = elem.getText();
			if (lValue != null && lValue.length() > 0) {
				if ("true".equalsIgnoreCase(lValue)) {
					defValue = true;
				} else if ("false".equalsIgnoreCase(lValue)) {
					defValue = false;
				}
			}
		}
		return defValue;
	}
	
	/**
	 * Returns the named child's text, or defValue when elem or that child is missing.
	 */
	public String getChildsText(Element elem, String elemName, String defValue) {
		if (elem != null) {
			Element childElem = elem.getElement(elemName);
			if (childElem != null) {
				defValue = getStringValue(childElem, defValue);
			}
		}
		return defValue;
	}
	
	/**
	 * Returns "" instead of null for a missing attribute, so callers can compare the result
	 * directly; elem must not be null.
	 */
	public static String getAttributeValue(Element elem, String attrName) {
		Attribute attribute = elem.getAttribute(attrName);
		if(attribute!=null)
		return attribute.getValue();
		else
			return "";
	}
	/**
	 * defValue applies only when the attribute is missing; once present, "N", "y" or "true" all
	 * give false.
	 */
	public boolean getAttributeBooleanValue(Element elem, String attrName,
			boolean defValue) {
		Attribute attribute = elem.getAttribute(attrName);
		if (attribute != null) {
			String lValue = attribute.getValue();
			if (lValue != null) {
				// only "Y" counts as true
				return lValue.equals("Y");
			}
		}
		return defValue;
	}
	public double getAttributeDoubleValue(Element elem, String attrName,
			int defValue) {
		double retValue = defValue;
		Attribute attribute = elem.getAttribute(attrName);
		if (attribute != null) {
			String lValue = attribute.getValue();
			if (lValue != null) {
				try {
					retValue = Double.parseDouble(lValue);
				} catch (NumberFormatException nfe) {

				}
			}
		}
		return retValue;
	}	
	/**
	 * Used by processError for the error code; a missing or non-numeric attribute yields defValue.
	 */
	public static int getAttributeIntValue(Element elem, String attrName,
			int defValue) {
		Attribute attribute = elem.getAttribute(attrName);
		if (attribute != null) {
			String lValue = attribute.getValue();
			if (lValue != null) {
				try {
					defValue = Integer.parseInt(lValue);
				} catch (NumberFormatException nfe) {

				}
			}
		}
		return defValue;
	}
	/**
	 * Used by processUser for the user id, with the same fallback to defValue.
	 */
	public long getAttributeLongValue(Element elem, String attrName, long defValue) {
		Attribute attribute = elem.getAttribute(attrName);
		if(attribute!=null){

		String lValue = attribute.getValue();
		if (lValue != null) {
			try {
				defValue = Long.parseLong(lValue);
			} catch (NumberFormatException nfe) {
			}
		}
		}return defValue;
	}	

	
/**
 * Encodes the string to UTF-16BE bytes and reads them back with the same charset, so the parser's
 * Reader sees the original characters; encoding and parse errors propagate as exceptions.
 */
public Document convertToDocument(String responseStr) throws Exception{
		
		if(responseStr!=null){
			byte[] buf=responseStr.getBytes("UTF-16BE");
			ByteArrayInputStream bis = new ByteArrayInputStream(buf);
			InputStreamReader isr=null;

			isr = new InputStreamReader(bis,"UTF-16BE");
			
			XmlParser p=new XmlParser(isr);
			Document doc=new Document();
			doc.parse(p);
			
			return doc;
		}else
			return null;
		
	}
	
}
