/*
 * Describes a form: its id, name, holder reference, category, and ordered lists of fields and
 * panels. It can travel between Android components in a Parcel. It is built from a MobiFormDTO,
 * converting each field and panel DTO in order, or rebuilt from a Parcel. Both lists start
 * non-null in every constructor, but the setters can replace them with null, and writeToParcel and
 * the helper methods check for that. createEmptyFilledForm and getApiNameFieldMap both derive
 * their results from fieldList.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.MobiFieldDTO;
import com.quavavia.device.common.dto.MobiFormDTO;
import com.quavavia.device.common.dto.MobiFormPanelDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParcelableMobiForm implements Parcelable {

	private long id;
	private String name;
	private String apiName;
	private List<ParcelableMobiField> fieldList;
	private boolean defaultFlag = false;
	private int holderType = 0;
	private long holderRefId = 0;
	private long formCategoryId = 0;
	private List<ParcelableMobiFormPanel> panelList;

	public ParcelableMobiForm() {
		fieldList = new ArrayList<ParcelableMobiField>();
		panelList = new ArrayList<ParcelableMobiFormPanel>();
	}

	/**
	 * Reads in writeToParcel order: the scalars, then a field count followed by that many fields,
	 * then a panel count and the panels. A count of 0 leaves the list empty rather than null.
	 */
	private ParcelableMobiForm(Parcel in) {
		fieldList = new ArrayList<ParcelableMobiField>();
		panelList = new ArrayList<ParcelableMobiFormPanel>();

		id = in.readLong();
		name = in.readString();
		defaultFlag = in.readInt() == 1;
		holderType = in.readInt();
		holderRefId = in.readLong();
		apiName = in.readString();
		formCategoryId = in.readLong();

		int len = in.readInt();
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				ParcelableMobiField field = in.readParcelable(ParcelableMobiField.class.getClassLoader());
				fieldList.add(field);
			}
		}

		int panelListLen = in.readInt();
		if (panelListLen > 0) {
			for (int i = 0; i < panelListLen; i++) {
				ParcelableMobiFormPanel panel = (ParcelableMobiFormPanel) in.readParcelable(ParcelableMobiFormPanel.class.getClassLoader());
				panelList.add(panel);
			}
		}
	}

	public ParcelableMobiForm(MobiFormDTO mobiFormDTO) {
		fieldList = new ArrayList<ParcelableMobiField>();
		panelList = new ArrayList<ParcelableMobiFormPanel>();
		id = mobiFormDTO.getId();
		name = mobiFormDTO.getName();
		defaultFlag = mobiFormDTO.isDefaultFlag();
		// holderType and holderRefId are filled from the DTO's typeId and typeRefId.
		holderType = mobiFormDTO.getTypeId();
		holderRefId = mobiFormDTO.getTypeRefId();
		apiName = mobiFormDTO.getApiName();
		formCategoryId = mobiFormDTO.getFormCategoryId();

		// A null DTO list leaves the empty list in place. Each element is cast to MobiFieldDTO, so
		// an element of any other type throws ClassCastException.
		if (mobiFormDTO.getFieldList() != null) {
			for (int i = 0; i < mobiFormDTO.getFieldList().size(); i++) {
				MobiFieldDTO fieldDTO = (MobiFieldDTO) mobiFormDTO.getFieldList().get(i);
				ParcelableMobiField field = new ParcelableMobiField(fieldDTO);
				fieldList.add(field);
			}
		}

		if (mobiFormDTO.getPanelList() != null) {
			for (int i = 0; i < mobiFormDTO.getPanelList().size(); i++) {
				MobiFormPanelDTO panelDTO = (MobiFormPanelDTO) mobiFormDTO.getPanelList().get(i);
				ParcelableMobiFormPanel panel = new ParcelableMobiFormPanel(panelDTO);
				panelList.add(panel);
			}
		}
	}

	public List<ParcelableMobiFormPanel> getPanelList() {
		return panelList;
	}

	public void setPanelList(List<ParcelableMobiFormPanel> panelList) {
		this.panelList = panelList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeInt(defaultFlag ? 1 : 0);
		dest.writeInt(holderType);
		dest.writeLong(holderRefId);
		dest.writeString(apiName);
		dest.writeLong(formCategoryId);

		// A null list and an empty list are both written as count 0, so the reading side always
		// gets an empty list back, never null.
		if (fieldList != null && fieldList.size() > 0) {
			dest.writeInt(fieldList.size());
			for (ParcelableMobiField mobiField : fieldList) {
				dest.writeParcelable(mobiField, flags);
			}
		} else {
			dest.writeInt(0);
		}
		// The panel count and panels follow the fields and must be read back in this same order.
		if (panelList != null && panelList.size() > 0) {
			dest.writeInt(panelList.size());
			for (ParcelableMobiFormPanel mobiPanel : panelList) {
				dest.writeParcelable(mobiPanel, flags);
			}
		} else {
			dest.writeInt(0);
		}
	}

	public static final Parcelable.Creator<ParcelableMobiForm> CREATOR = new Parcelable.Creator<ParcelableMobiForm>() {
		@Override
		public ParcelableMobiForm createFromParcel(Parcel in) {
			return new ParcelableMobiForm(in);
		}

		@Override
		public ParcelableMobiForm[] newArray(int size) {
			return new ParcelableMobiForm[size];
		}
	};

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public List<ParcelableMobiField> getFieldList() {
		return fieldList;
	}

	public void setFieldList(List<ParcelableMobiField> fieldList) {
		this.fieldList = fieldList;
	}

	public boolean isDefaultFlag() {
		return defaultFlag;
	}

	public int getHolderType() {
		return holderType;
	}

	public long getHolderRefId() {
		return holderRefId;
	}

	public void setDefaultFlag(boolean defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	public void setHolderType(int holderType) {
		this.holderType = holderType;
	}

	public long getFormCategoryId() {
		return formCategoryId;
	}

	public void setFormCategoryId(long formCategoryId) {
		this.formCategoryId = formCategoryId;
	}

	public void setHolderRefId(long holderRefId) {
		this.holderRefId = holderRefId;
	}

	/**
	 * Builds a blank answer skeleton for this form: filled form id 0, form id set to this form's
	 * id, and one blank filled field per defined field, in the same order. The local list shadows
	 * the field, which is why the loop reads this.fieldList.
	 */
	public ParcelableFilledForm createEmptyFilledForm() {
		ParcelableFilledForm form = new ParcelableFilledForm();
		form.setFilledFormId(0);
		form.setFormId(id);
		List<ParcelableFilledField> fieldList = new ArrayList<ParcelableFilledField>();
		if (this.fieldList != null) {
			for (ParcelableMobiField mobiField : this.fieldList) {
				fieldList.add(mobiField.createEmptyFilledField());
			}
		}
		form.setFieldList(fieldList);
		return form;
	}

	/**
	 * Keys fields by apiName. When two fields share an apiName, including null, which HashMap
	 * accepts as a key, the later field in the list wins.
	 */
	public Map<String, ParcelableMobiField> getApiNameFieldMap() {
		Map<String, ParcelableMobiField> map = new HashMap<String, ParcelableMobiField>();
		if (this.fieldList != null) {
			for (ParcelableMobiField mobiField : this.fieldList) {
				map.put(mobiField.getApiName(), mobiField);
			}
		}
		return map;
	}
}
