/*
 * Maps a user element of an API response into a MobiUser. processResponse validates the response
 * through the base handler and then converts the root's user child. processUser does the
 * element-to-field mapping, which the list handler reuses for each entry.
 */
package com.quavavia.device.common.api.client;

import com.quavavia.device.common.api.model.MobiUser;

import org.kxml.Xml;
import org.kxml.kdom.Element;

public class ApiUserResponseHandler extends ApiResponseHandler {

	@Override
	public void processResponse(ApiResponseContext context) throws Exception {
		super.processResponse(context);

		if ( context != null ) {
			// Check the status
			if ( context.getStatus() == ApiResponseContext.STATUS_SUCCESS) {
				if ( doc != null ) {
					
					Element root = doc.getRootElement();
					if ( root != null ) {
						
						
						// With no user child, processUser returns null, and null becomes the
						// response data.
						Element userEl = root.getElement("user");
						MobiUser user = processUser(userEl);
						context.setResponseData(user);
					}
				}
			}
		}

	}
		
	protected MobiUser processUser(Element userEl) {
		MobiUser user = null;
		
		if ( userEl != null) {
			user = new MobiUser();
			// A missing or non-numeric id attribute gives a user id of 0.
			user.setUserId(getAttributeLongValue(userEl, "id", 0L));
			
			int ccc = userEl.getChildCount();
			if ( ccc > 0 ) {
				// Child names match case-sensitively, and unknown children are ignored. Each match
				// calls its setter, so a repeated child overwrites the earlier value.
				for (int j=0; j<ccc;j++) {
					if (userEl.getType(j) != Xml.ELEMENT) {
						continue;
					}
					Element childEl = (Element)userEl.getChild(j);
					if ( childEl !=  null ) {
						String name = childEl.getName();
						if ( name.equals("firstname") ) {
							user.setFirstName(getStringValue(childEl, ""));
						} else if ( name.equals("lastname") ) {
							user.setLastName(getStringValue(childEl, ""));
						} else if ( name.equals("loginId") ) {
							user.setUsername(getStringValue(childEl, ""));
						} else if ( name.equals("email") ) {
							user.setEmail(getStringValue(childEl, ""));
						} else if ( name.equals("phoneNumber") ) {
							user.setPhone(getStringValue(childEl, ""));
						} else if ( name.equals("role") ) {
							user.setRoleTypeName(getStringValue(childEl, ""));
						}
					}
				}
			}
		}
		
		return user;
	}
}
