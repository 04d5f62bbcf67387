/*
 * Gives subclasses of the backend handler a shared parser that turns an installed-product XML
 * element into an InstalledProductDTO, with its nested ProductDTO and notes. Identity, customer,
 * address and product fields come from attributes of the element itself. The category name and the
 * notes list come from child elements. The class declares no request or response methods of its
 * own, and concrete handlers call parseInstalledProduct on each element they find.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.InstalledProductDTO;
import com.quavavia.device.common.dto.NotesDTO;
import com.quavavia.device.common.dto.ProductDTO;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Date;
import java.util.Vector;

import org.kxml.kdom.Element;

public abstract class InstalledBackendRequestResponseHandler extends BackendRequestResponseHandler 
{


	/**
	 * Numeric attributes default to 0 when absent, and string attributes are stored as the
	 * processor returns them. Example: an element with id="7", prodId="3" and sn="A1" gives
	 * installed product id 7, product id 3 and serial number A1, with customer, address and
	 * category ids of 0.
	 */
	protected InstalledProductDTO parseInstalledProduct(Element iProductElement, GlobalXmlBackendResponseProcessor responseProcessor)
	{
		InstalledProductDTO ip = new InstalledProductDTO();
		
		long ipId =  responseProcessor.getAttributeLongValue(iProductElement,"id",0);
		ip.setInstalledProductId(ipId);
		long ipCustomerId =  responseProcessor.getAttributeLongValue(iProductElement,"customerId",0);
		ip.setCustomerId(ipCustomerId);
		long ipAddressId =  responseProcessor.getAttributeLongValue(iProductElement,"addressId",0);
		ip.setAddressId(ipAddressId);
		String serialNumber =  responseProcessor.getAttributeValue(iProductElement,"sn");
		long productId =  responseProcessor.getAttributeLongValue(iProductElement,"prodId",0);
		long categoryId =  responseProcessor.getAttributeLongValue(iProductElement,"catgId",0);
		String modelNumber =  responseProcessor.getAttributeValue(iProductElement,"model");
		String name =  responseProcessor.getAttributeValue(iProductElement, "name");
		
		ProductDTO product = new ProductDTO();
		product.setName(name);
		product.setModel(modelNumber);
		product.setCategoryId(categoryId);
		product.setProductId(productId);
		
		ip.setProduct(product);
		ip.setSerialNumber(serialNumber);
		
		// Child elements are matched by name, and unrecognized ones are ignored. Each notes child
		// builds a fresh vector and replaces the previous one, so with two notes children only the
		// last one's notes remain. With no notes child, setNotes is never called.
		int count = iProductElement.getChildCount();
		for (int i = 0; i < count; i++)
		{
            // 4 = element node
            if (iProductElement.getType(i) == org.kxml.Xml.ELEMENT)
            {
                Element element = (Element) iProductElement.getChild(i);
                if (element != null)
                {
        			if (element.getName().equals("catgName"))
        			{
        				String categoryName = responseProcessor.getStringValue(element, "");
        				product.setCategoryName(categoryName);
        			}
                    else if (element.getName().equals("notes"))
                    {
                        Vector notes = new Vector();

                        int numNotes = element.getChildCount();

                        for (int j = 0; j < numNotes; j++)
                        {
                            if (element.getType(j) == org.kxml.Xml.ELEMENT)
                            {
                                Element noteElement = (Element) element.getChild(j);
                                if (noteElement != null && noteElement.getName().equals("note"))
                                {
                                   
                                	NotesDTO note = new NotesDTO();

                                    // A missing date attribute falls back to the current time; the
                                    // value is read as milliseconds for the Date.
                                    note.setCreatedDate(new Date(responseProcessor.getAttributeLongValue(noteElement, "date", System.currentTimeMillis())));
                                    String customerNote = responseProcessor.getAttributeValue(noteElement, "custNote");
                                    // The flag is true only for Y or y; any other value gives
                                    // false.
                                    note.setCustomerNote(customerNote.equalsIgnoreCase("Y"));
                                    note.setDescription(responseProcessor.getAttributeValue(noteElement, "desc"));
                                    String internalNote = responseProcessor.getAttributeValue(noteElement, "intNote");
                                    note.setInternalNote(internalNote.equalsIgnoreCase("Y"));
                                    note.setNotesId(responseProcessor.getAttributeLongValue(noteElement, "id",0));
                                    String username = responseProcessor.getAttributeValue(noteElement, "uname");
                                    note.setUserName(username);

                                    notes.addElement(note);
                                }
                            }
                        }

                        ip.setNotes(notes);
                    }
                }
            }
        }
		return ip;
	}
	
	
}
