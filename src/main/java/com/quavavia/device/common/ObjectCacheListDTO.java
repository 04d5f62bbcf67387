package com.quavavia.device.common;

import com.quavavia.device.common.util.StringUtil;

import java.util.Vector;

/**
 * The object cache list the server sends as the text of an objCache or deleteCache element:
 * entries "type:id" separated by ";", e.g. "1:0;3:1234" (forms, then work order 1234).
 */
public class ObjectCacheListDTO {
	private Vector objectCacheUpdateList = new Vector();

	/**
	 * Adds the entries of the text; empty entries are skipped and an entry without ":" is a type
	 * with id 0.
	 */
	public void fromString(String str) {
		if (str == null) {
			return;
		}
		String[] entries = str.split(";");
		for (String entry : entries) {
			entry = entry.trim();
			if (entry.length() == 0) {
				continue;
			}
			int colon = entry.indexOf(':');
			String type = colon < 0 ? entry : entry.substring(0, colon);
			String id = colon < 0 ? "0" : entry.substring(colon + 1);
			objectCacheUpdateList.addElement(new ObjectCacheDTO(StringUtil.getIntValue(type.trim(), 0),
					StringUtil.getLongValue(id.trim(), 0)));
		}
	}

	public Vector getObjectCacheUpdateList() {
		return objectCacheUpdateList;
	}
}
