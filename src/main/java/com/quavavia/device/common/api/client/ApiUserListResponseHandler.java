/*
 * Validates the response, then collects the user elements under the root's userList into a Vector
 * of MobiUser and stores it as the context's response data.
 */
package com.quavavia.device.common.api.client;

import java.util.Vector;

import com.quavavia.device.common.api.model.MobiUser;

import org.kxml.Xml;
import org.kxml.kdom.Element;

public class ApiUserListResponseHandler extends ApiUserResponseHandler {

	@Override
	public void processResponse(ApiResponseContext context) throws Exception {
		// Skips ApiUserResponseHandler.processResponse, which would first parse a single root user
		// element into response data that is overwritten below.
		super.processGlobalResponse(context);

		if ( context != null ) {
			// Check the status
			if ( context.getStatus() == ApiResponseContext.STATUS_SUCCESS) {
				if ( doc != null ) {
					
					Element root = doc.getRootElement();
					if ( root != null ) {
						Vector userList = new Vector();
				
						// A userList child must exist on success, because userListEl is used
						// without a null check.
						Element userListEl = root.getElement("userList");
						int cc = userListEl.getChildCount();
						if ( cc > 0) {
							// Non-element children are skipped by type, and elements not named
							// user are ignored, so zero children still store an empty Vector.
							for (int i=0; i<cc;i++) {
								if (userListEl.getType(i) != Xml.ELEMENT) {
									continue;
								}	
								Element userEl = (Element)userListEl.getChild(i);
								if ( userEl != null ) {
									
									String name = userEl.getName();
									if ( name.equals("user") ) {
										MobiUser user = processUser(userEl);
										userList.addElement(user);
									}
								}
							}
						}
						context.setResponseData(userList);
					}
				}
			}
		}

	}
	
}
