/*
 * Parses a poi-list reply. After the base processing, it collects every poi child of the root's
 * poiList element, using the inherited processPoiLocation, into a Vector stored as the context's
 * response data.
 */
package com.quavavia.device.common.api.client;

import java.util.Vector;

import org.kxml.Xml;
import org.kxml.kdom.Element;

public class ApiLocationListResponseHandler extends ApiLocationResponseHandler
{
	@Override
	public void processResponse(ApiResponseContext context) throws Exception
	{
		super.processGlobalResponse(context);
	
		if (context != null && context.getStatus() == ApiResponseContext.STATUS_SUCCESS)
		{
			if (doc != null)
			{
				Element elTop = doc.getRootElement();
				if(elTop != null)
				{
					Vector list = new Vector();
					
					Element elCur = elTop.getElement("poiList");
					
					// A missing poiList element gives childCount 0, so an empty Vector is still
					// stored.
					int childCount = (elCur != null) ? elCur.getChildCount() : 0;
					if(childCount > 0)
					{
						Element el;
						for(int i = 0; i < childCount; i++)
						{
							// 4 is the element node type
							if (elCur.getType(i) == Xml.ELEMENT)
							{
								el = (Element)elCur.getChild(i);
								if(el != null)
								{
									if(el.getName().equals("poi"))
									{
										list.addElement(processPoiLocation(el));
									}
								}
							}
						}
					}
					
					context.setResponseData(list);	
				}
			}
		}
	}
}
