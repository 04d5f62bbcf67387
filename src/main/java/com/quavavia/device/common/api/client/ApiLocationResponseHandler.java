/*
 * Turns a single-poi reply into a PoiLocation set as the context's response data. It also provides
 * processPoiLocation, which the list and last-known-location handlers reuse for each poi element.
 * processResponse runs the base handler first and then reads the root's poi child.
 */
package com.quavavia.device.common.api.client;

import com.quavavia.device.common.api.model.GeoLocation;
import com.quavavia.device.common.api.model.MobiAddress;
import com.quavavia.device.common.api.model.PoiLocation;

import org.kxml.Xml;
import org.kxml.kdom.Element;

public class ApiLocationResponseHandler extends ApiResponseHandler
{
	@Override
	public void processResponse(ApiResponseContext context) throws Exception
	{
		super.processResponse(context);
	
		if (context != null && context.getStatus() == ApiResponseContext.STATUS_SUCCESS)
		{
			if (doc != null)
			{
				Element elTop = doc.getRootElement();
				if(elTop != null)
				{		
					Element elCur = elTop.getElement("poi");
					
					// If the root has no poi child, processPoiLocation returns null, and null
					// becomes the response data.
					PoiLocation poiLoc = processPoiLocation(elCur);
					
					context.setResponseData(poiLoc);	
				}
			}
		}
	}
	
	/**
	 * Reads the id attribute, then walks the element children and maps recognised names onto
	 * PoiLocation fields. Unknown names and non-element nodes are ignored, and a later duplicate
	 * child overwrites an earlier one.
	 */
	public PoiLocation processPoiLocation(Element elPoi)
	{
		PoiLocation poiLoc = null;
		
		if(elPoi != null)
		{
			poiLoc = new PoiLocation();
			poiLoc.setLocationId(getAttributeLongValue(elPoi, "id", 0));
			
			int childCount = elPoi.getChildCount();
			if(childCount > 0)
			{
				Element el;
				String elName;
				
				for(int i = 0; i < childCount; i++)
				{
					// 4 is the element node type
					if (elPoi.getType(i) == Xml.ELEMENT)
					{		
						el = (Element)elPoi.getChild(i);
						if(el != null)
						{
							elName = el.getName();
							if(elName.equals("name"))
								poiLoc.setName(getStringValue(el, ""));
							else if(elName.equals("category"))
								poiLoc.setCategory(getStringValue(el, ""));
							else if(elName.equals("address"))
							{
								// A new MobiAddress is attached whenever an address element
								// appears, even if it has no recognised children.
								MobiAddress address = new MobiAddress();
								Element elAddr;
								int addrChildCount = el.getChildCount();
								if(addrChildCount > 0)
								{
									for(int m = 0; m < addrChildCount; m++)
									{
										if (el.getType(m) == Xml.ELEMENT)
										{
											elAddr = (Element)el.getChild(m);
											if(elAddr != null)
											{
												// elName is reused for the inner loop; the outer
												// loop reassigns it from el.getName() at the start
												// of each iteration, so address names do not carry
												// over.
												elName = elAddr.getName();
												
												if(elName.equals("address1"))
													address.setAddress1(getStringValue(elAddr, ""));
												else if(elName.equals("address2"))
													address.setAddress2(getStringValue(elAddr, ""));
												else if(elName.equals("city"))
													address.setCity(getStringValue(elAddr, ""));
												else if(elName.equals("state"))
													address.setState(getStringValue(elAddr, ""));
												else if(elName.equals("zip"))
													address.setZip(getStringValue(elAddr, ""));
												else if(elName.equals("country"))
													address.setCountry(getStringValue(elAddr, ""));
												
											}
										}
									}
								}
								poiLoc.setAddress(address);
							}
							else if(elName.equals("userId"))
								poiLoc.setUserId(getLongValue(el, 0));
							else if(elName.equals("allUsers"))
								poiLoc.setAllUsers(getBooleanValue(el, false));
							else if(elName.equals("geoLocation"))
							{
								// Only the latitude and longitude attributes are read into the
								// GeoLocation.
								GeoLocation geoLocation = new GeoLocation();
								geoLocation.setLatitude(getAttributeDoubleValue(el, "latitude", 0));
								geoLocation.setLongitude(getAttributeDoubleValue(el, "longitude", 0));
								poiLoc.setGeoLocation(geoLocation);
							}
						}
					}
				}
			}
		}
		
		return poiLoc;
	}
}
