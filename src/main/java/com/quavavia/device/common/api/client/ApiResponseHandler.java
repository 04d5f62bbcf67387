/*
 * Turns an XML response body held in an ApiResponseContext into a kXML Document, then sets the
 * context's status and error fields from the status attribute on the root element. processResponse
 * delegates to processGlobalResponse, which stores the parsed document in the doc field.
 * Subclasses call the base logic first and then read doc, so a handler keeps per-call state and
 * each successful call replaces doc. The other helpers read element text or attribute values as
 * typed values and return the caller's default when the node is missing or a number fails to
 * parse.
 */
package com.quavavia.device.common.api.client;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

import org.kxml.Attribute;
import org.kxml.kdom.Document;
import org.kxml.kdom.Element;
import org.kxml.parser.XmlParser;

public class ApiResponseHandler {

	public static final int RES_HANDLER_LOGIN = 1;
	
	/**
	 * Set only when the context status is success; otherwise it keeps the document from the
	 * previous call on this instance.
	 */
	protected Document doc;
	private int type;

	
	/**
	 * Subclasses call this first and then read doc; the base version only does the common
	 * validation.
	 */
	public void processResponse(ApiResponseContext context) throws Exception {

		processGlobalResponse(context);
	}

	
	/**
	 * Common response validations
	 * @param context
	 * @throws Exception 
	 */
	public void processGlobalResponse(ApiResponseContext context) throws Exception {
		// A null context, or any status other than success, leaves the context and doc unchanged,
		// so a timeout or failure keeps its status.
		if ( context != null ) {
			// Check the status
			if ( context.getStatus() == ApiResponseContext.STATUS_SUCCESS) {

				
				// A null responseText gives a null doc, which falls to the parse-error branch
				// below.
				doc = convertToDocument(context.getResponseText());
				if ( doc != null ) {
					
					Element root = doc.getRootElement();
					if ( root != null ) {

						// A missing attribute yields an empty string, which fails the comparison;
						// matching ignores case, so status="SUCCESS" also passes.
						String status = getAttributeValue(root, "status");
						if ( "success".equalsIgnoreCase(status)) {
							
							context.setStatus(ApiResponseContext.STATUS_SUCCESS);
							
						} else {
							context.setStatus(ApiResponseContext.STATUS_FAILED);
							processError(root, context);

						}
					} else {
						context.setStatus(ApiResponseContext.STATUS_FAILED);
						context.setErrorCode(ApiResponseContext.ERROR_CODE_PARSE_RESPONSE);
						context.setErrorText("No root element found in the response");
						
					}
					
				} else {
					context.setStatus(ApiResponseContext.STATUS_FAILED);
					context.setErrorCode(ApiResponseContext.ERROR_CODE_PARSE_RESPONSE);
					context.setErrorText("Unable to parse the response");
				}
				
			}
		}
		
	}
	
	/**
	 * Parse the error details from api response and stores error code and error text in the context
	 * @param rootElement
	 * @param context
	 */
	private void processError(Element rootElement, ApiResponseContext context) {
		
		// Without an error child the status is failed, but errorCode and errorText keep whatever
		// they held.
		Element error = rootElement.getElement("error");
		if (error != null) {
			// A code attribute that is absent or not an integer, for example code="x", becomes 0,
			// the no-error code, even though the status is failed.
			context.setErrorCode(getAttributeIntValue(error, "code", 0));
			context.setErrorText(getStringValue(error, ""));
		}
		
		
	}


	
	/**
	 * Parse failures are swallowed. For example, the text " 7" with a leading space returns
	 * defValue, because Integer.parseInt rejects whitespace.
	 */
	public int getIntValue(Element element, int defValue) {
		int value = defValue;
		if (element != null ) {
			String str = element.getText();
			if ( str != null ) {
				try {
					value = Integer.parseInt(str);
				} catch (NumberFormatException ne) {
										
				}
				
			}
		}
		
		return value;
	}
	
	
	/**
	 * The default is an int widened to double.
	 */
	public double getDoubleValue(Element element, int defValue) {
		double value = defValue;
		if (element != null ) {
			String str = element.getText();
			if ( str != null ) {
				try {
					value = Double.parseDouble(str);
				} catch (NumberFormatException ne) {
										
				}
				
			}
		}
		
		return value;
	}
	
	/**
	 * A present element returns its text as is, which may be null; defValue is used only when the
	 * element itself is null.
	 */
	public String getStringValue(Element element, String defValue) {
		String value = defValue;
		if (element != null ) {
			
			return element.getText();
		}
		
		return value;
	}
	
	
	public long getLongValue(Element element, long defValue) {
		long value = defValue;
		if (element != null ) {
			String str = element.getText();
			if ( str != null ) {
				try {
					value = Long.parseLong(str);
				} catch (NumberFormatException ne) {
										
				}
				
			}
		}
		
		return value;
	}
	

	/**
	 * Only true or false, in any case, changes the result; other text such as yes or 1 keeps
	 * defValue.
	 */
	public boolean getBooleanValue(Element element, boolean defValue) {
		boolean value = defValue;
		if (element != null ) {
			String str = element.getText();
			if ( str != null && str.length() > 0) {
				if ( "true".equalsIgnoreCase(str) ) {
					value = true;
				} else if ( "false".equalsIgnoreCase(str)) {
					value = false;
				}
				
			}
		}
		
		return value;
	}
	
	
	/**
	 * Delegates to getStringValue, so a present child with null text yields null, not defValue.
	 */
	public String getChildsText(Element element, String tagName, String defValue) {
		String value = defValue;
		if ( element != null) {
			Element tag = element.getElement(tagName);
			if ( tag != null ) {
				value = getStringValue(tag, defValue);
			}
		}
		
		return value;
	}
	

	/**
	 * Returns an empty string, not a caller default, when the attribute is missing; element must
	 * not be null.
	 */
	public static String getAttributeValue(Element element, String name) {

		Attribute att = element.getAttribute(name);
		if (att != null ) {
			return att.getValue();
		}
		return "";
	}
	
	/**
	 * Only the exact value Y gives true, and any other present value, including y or true, gives
	 * false; defaultValue is used only when the attribute is absent.
	 */
	public boolean getAttributeBooleanValue(Element element, String name, 
			boolean defaultValue) {

		boolean boolValue = defaultValue;
		Attribute att = element.getAttribute(name);
		if (att != null ) {
			String str = att.getValue();
			if ( str != null ) {
				if ( str.equals("Y")) {
					boolValue = true;
				} else {
					boolValue = false;
				}
			}
		}
		
		return boolValue;
	}
	
	
	public double getAttributeDoubleValue(Element element, String name, int defValue) {
		double value = defValue;
		
		Attribute att = element.getAttribute(name);
		if (att != null ) {
			String str = att.getValue();
			if ( str != null ) {
				try {
					value = Double.parseDouble(str);
				} catch (NumberFormatException ne) {
										
				}
				
			}
		}
		
		

		return value;
	}
	
	
	public static int getAttributeIntValue(Element element, String name, int defValue) {
		int value = defValue;
		
		Attribute att = element.getAttribute(name);
		if (att != null ) {
			String str = att.getValue();
			if ( str != null ) {
				try {
					value = Integer.parseInt(str);
				} catch (NumberFormatException ne) {
										
				}
				
			}
		}
		
		

		return value;
	}
	
	
	public long getAttributeLongValue(Element element, String name, long defValue) {
		long value = defValue;
		
		Attribute att = element.getAttribute(name);
		if (att != null ) {
			String str = att.getValue();
			if ( str != null ) {
				try {
					value = Long.parseLong(str);
				} catch (NumberFormatException ne) {
										
				}
				
			}
		}
		return value;
	}
	
	
	/**
	 * Encoding to UTF-16BE and decoding with the same charset hands the reader exactly the
	 * original characters; exceptions from parsing propagate to the caller of processResponse.
	 */
	public Document convertToDocument(String data) throws Exception {
		Document document = null;
		if ( data != null ) {


			byte[] dataBytes = data.getBytes("UTF-16BE");
			ByteArrayInputStream bis = new ByteArrayInputStream(dataBytes);
			InputStreamReader reader = new InputStreamReader(bis, "UTF-16BE");
			
			XmlParser parser = new XmlParser(reader);
			document = new Document();
			document.parse(parser);
	
		}
		return document;
	}
}
