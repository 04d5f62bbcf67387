package com.quavavia.device.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Print and label templates name their variables as ${name}, e.g. "^FD${__CURRENT_DATE__}^FS" or
 * "Customer: ${customerObj.name}".
 */
public class DevicePrintingTemplateUtil {
	private static final String START = "${";
	private static final String END = "}";

	/**
	 * The variable names in order of first appearance, each once; null for a null template.
	 */
	public static List<String> getVariables(String template) {
		if (template == null) {
			return null;
		}
		List<String> variables = new ArrayList<String>();
		int start = template.indexOf(START);
		while (start >= 0) {
			int end = template.indexOf(END, start + START.length());
			if (end < 0) {
				break;
			}
			String name = template.substring(start + START.length(), end);
			if (!variables.contains(name)) {
				variables.add(name);
			}
			start = template.indexOf(START, end + END.length());
		}
		return variables;
	}

	/**
	 * Replaces every ${name} that has an entry in values by that value; variables without an entry
	 * stay as they are.
	 */
	public static String substituteVariables(String template, Map<String, String> values) {
		if (template == null || values == null) {
			return template;
		}
		StringBuilder sb = new StringBuilder();
		int pos = 0;
		int start = template.indexOf(START);
		while (start >= 0) {
			int end = template.indexOf(END, start + START.length());
			if (end < 0) {
				break;
			}
			String name = template.substring(start + START.length(), end);
			sb.append(template, pos, start);
			String value = values.get(name);
			sb.append(value != null ? value : template.substring(start, end + END.length()));
			pos = end + END.length();
			start = template.indexOf(START, pos);
		}
		sb.append(template.substring(pos));
		return sb.toString();
	}
}
