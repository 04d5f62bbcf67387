/*
 * Carries the settings of one entity type (whether it shows in the menu, its plural label and a
 * container flag) on top of the fields inherited from CustomStatusDTO. It is read from JSON with
 * org.json and written back with Gson. Equality and hashing depend only on the id. The string
 * overload of fromJson parses the text and hands the result to the JSONObject overload, which lets
 * the superclass read its keys before reading the three keys declared here.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DTO Object for carrying EntityType data.
 *
 */
public class EntityTypeDTO extends CustomStatusDTO {
	private boolean showInMenu;
	private String pluralText;
	private boolean conainer;

	// Getter and Setter

	public boolean isShowInMenu() {
		return showInMenu;
	}

	public void setShowInMenu(boolean showInMenu) {
		this.showInMenu = showInMenu;
	}

	public String getPluralText() {
		return pluralText;
	}

	public void setPluralText(String pluralText) {
		this.pluralText = pluralText;
	}

	public boolean isConainer() {
		return conainer;
	}

	public void setConainer(boolean conainer) {
		this.conainer = conainer;
	}

	// End of Getter and Setter

	public EntityTypeDTO() {
		super();
	}

	public EntityTypeDTO(long id, String name, boolean showInMenu,
			String pluralText) {
		super();
		this.id = id;
		this.name = name;
		this.showInMenu = showInMenu;
		this.pluralText = pluralText;
	}

	/**
	 * Returns true if the other object is an EntityType with the same ID
	 */
	@Override
	public boolean equals(Object ob) {

		// Only the id is compared, so two instances with different names but the same id are
		// equal, and a subclass instance passes the instanceof test as well.
		if ((ob != null) && (ob instanceof EntityTypeDTO)) {
			if (((EntityTypeDTO) ob).id == id) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Return the hashCode for this DTO which is the DTO ID
	 */
	@Override
	public int hashCode() {
		// The cast keeps the low 32 bits of the long id, so ids 1 and 4294967297 both hash to 1.
		// Equal ids still always give equal hashes, which matches equals.
		return (int) id;
	}

	@Override
	public void fromJson(String jsonStr) {
		// A null or empty string leaves the object unchanged, and text that cannot be parsed
		// raises a JSONException that is caught with no effect.
		if (jsonStr != null && jsonStr.length() > 0) {
			try {
				fromJson(new JSONObject(jsonStr));
			} catch (JSONException e) {
			}
		}
	}

	@Override
	public void fromJson(JSONObject jSONObject) {
		// The superclass reads its own keys first, and this call is made before the null check
		// below.
		super.fromJson(jSONObject);
		try {
			if (null != jSONObject) {
				// A key is read only when it is present and not JSON null, so missing keys keep
				// their current values. A value of the wrong type throws, which skips the reads
				// after it.
				if (!jSONObject.isNull("showInMenu")) {
					showInMenu = jSONObject.getBoolean("showInMenu");
				}
				if (!jSONObject.isNull("pluralText")) {
					pluralText = jSONObject.getString("pluralText");
				}
				// The key keeps the field's own spelling, so the key Gson writes in toJson is the
				// same key read here.
				if (!jSONObject.isNull("conainer")) {
					conainer = jSONObject.getBoolean("conainer");
				}
			}
		} catch (JSONException e) {
		}
	}

	@Override
	public String toJson() {
		// Gson writes the instance fields, inherited ones included, under their field names, which
		// are the keys that fromJson reads back.
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
