/*
 * Parses the last-known-location reply into a UserLocationData stored as the context's response
 * data. After the base processing, it reads an optional lastSeg element into a MobiSegment,
 * parsing that segment's poi children with the inherited processPoiLocation. It then reads an
 * optional lastLoc element into a LastKnownLocation. A missing section leaves the matching field
 * unset, and the UserLocationData is still stored.
 */
package com.quavavia.device.common.api.client;

import com.quavavia.device.common.api.model.LastKnownLocation;
import com.quavavia.device.common.api.model.MobiSegment;
import com.quavavia.device.common.api.model.UserLocationData;

import java.util.Vector;

import org.kxml.Xml;
import org.kxml.kdom.Element;

public class ApiLastKnownLocationResponseHandler extends ApiLocationResponseHandler
{
	@Override
	public void processResponse(ApiResponseContext context) throws Exception
	{
		// Calling processGlobalResponse instead of super.processResponse means
		// ApiLocationResponseHandler's single-poi parse does not run for this reply.
		super.processGlobalResponse(context);		
		
		if (context != null && context.getStatus() == ApiResponseContext.STATUS_SUCCESS)
		{
			if (doc != null)
			{
				Element elTop = doc.getRootElement();
				if(elTop != null)
				{		
					UserLocationData userLoc = new UserLocationData();
					Element elLastSeg = elTop.getElement("lastSeg");
					if(elLastSeg != null)
					{
						MobiSegment mobiSegment = new MobiSegment();
						mobiSegment.setMobiSegmentId(getAttributeLongValue(elLastSeg, "id", 0));
						
						int childCount = elLastSeg.getChildCount();
						if(childCount > 0)
						{
							Element el;
							String elName;
							
							// Only type, endTime, startTime and poiList children are read; other
							// names are ignored, and text nodes are skipped by the element-type
							// check.
							for(int i = 0; i < childCount; i++)
							{
								// 4 is the element node type
								if (elLastSeg.getType(i) == Xml.ELEMENT)
								{		
									el = (Element)elLastSeg.getChild(i);
									if(el != null)
									{
										elName = el.getName();
										if(elName.equals("type"))
											mobiSegment.setType(getIntValue(el, 0));
										else if(elName.equals("endTime"))
											mobiSegment.setEndTime(getLongValue(el, 0));
										else if(elName.equals("startTime"))
											mobiSegment.setStartTime(getLongValue(el, 0));
										else if(elName.equals("poiList"))
										{
											// Only children named poi are kept, in document order.
											// The list is set even when no poi is found, so an
											// empty poiList gives an empty Vector rather than
											// null.
											Vector poiList = new Vector();
											Element elPoi;
											int poiChildCount = el.getChildCount();
											if(poiChildCount > 0)
											{
												for(int j = 0; j < poiChildCount; j++)
												{
													if (el.getType(j) == Xml.ELEMENT)
													{
														elPoi = (Element)el.getChild(j);
														if(elPoi != null && elPoi.getName().equals("poi"))
															poiList.addElement(processPoiLocation(elPoi));
													}
												}
											}
											mobiSegment.setPoiList(poiList);
										}
									}
								}
							}
						}
						
						userLoc.setLastKnownSegment(mobiSegment);
					}
					
					// lastLoc is read independently of lastSeg, so either, both or neither may
					// appear in the reply.
					Element elLastLoc = elTop.getElement("lastLoc");
					if(elLastLoc != null)
					{
						LastKnownLocation lastKnownLocation = new LastKnownLocation();
						int childCount = elLastLoc.getChildCount();
						if(childCount > 0)
						{
							Element el;
							String elName;
							
							for(int i = 0; i < childCount; i++)
							{
								if (elLastLoc.getType(i) == Xml.ELEMENT)
								{		
									el = (Element)elLastLoc.getChild(i);
									if(el != null)
									{
										elName = el.getName();
										if(elName.equals("latitude"))
											lastKnownLocation.setLatitude(getDoubleValue(el, 0));
										else if(elName.equals("longitude"))
											lastKnownLocation.setLongitude(getDoubleValue(el, 0));
										else if(elName.equals("timestamp"))
											lastKnownLocation.setTimestamp(getLongValue(el, 0));
										else if(elName.equals("onProvider"))
											lastKnownLocation.setOnProvider(getIntValue(el, 0));
									}
								}
							}
						}
						
						userLoc.setLastKnownLocation(lastKnownLocation);
					}
					
					// Stored whenever a root element exists, even if neither section was present,
					// in which case the result is an empty UserLocationData.
					context.setResponseData(userLoc);
				}
			}
		}
	}
}
