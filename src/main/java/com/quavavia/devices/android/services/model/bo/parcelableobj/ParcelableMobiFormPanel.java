/*
 * Describes one panel of a form: its id, name, owning form id, display order, and its lists of
 * panel fields and actions. It can travel between Android components in a Parcel. It is built from
 * a MobiFormPanelDTO, converting each field and action DTO in order, or rebuilt from a Parcel.
 * Both lists start as empty lists at declaration, and the constructors replace them only when
 * there is something to copy.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.MobiFormPanelDTO;
import com.quavavia.device.common.dto.MobiPanelActionDTO;
import com.quavavia.device.common.dto.MobiPanelFieldDTO;

import java.util.ArrayList;
import java.util.List;

public class ParcelableMobiFormPanel implements Parcelable {
	private long mobiFormPanelId;
	private String name;
	private String apiName;
	private long mobiFormId;
	private int listOrder;

	/**
	 * Set at declaration so the no-argument constructor, and a Parcel read with a count of 0, give
	 * empty lists rather than null.
	 */
	private List<ParcelableMobiPanelField> panelFieldList = new ArrayList<ParcelableMobiPanelField>();
	private List<ParcelableMobiPanelAction> panelActionList = new ArrayList<ParcelableMobiPanelAction>();

	public ParcelableMobiFormPanel() {
	}

	/**
	 * Reads in writeToParcel order: the scalars, then a count and that many panel fields, then a
	 * count and that many actions. A list is replaced only when its count is above 0.
	 */
	private ParcelableMobiFormPanel(Parcel in) {
		mobiFormPanelId = in.readLong();
		name = in.readString();
		apiName = in.readString();
		mobiFormId = in.readLong();
		listOrder = in.readInt();

		int len = in.readInt();
		if (len > 0) {
			panelFieldList = new ArrayList<ParcelableMobiPanelField>();
			for (int i = 0; i < len; i++) {
				ParcelableMobiPanelField panelField = (ParcelableMobiPanelField) in.readParcelable(ParcelableMobiPanelField.class
						.getClassLoader());
				panelFieldList.add(panelField);
			}
		}

		// len is reused here for the action count, which follows the panel fields in the Parcel.
		len = in.readInt();
		if (len > 0) {
			panelActionList = new ArrayList<ParcelableMobiPanelAction>();
			for (int i = 0; i < len; i++) {
				ParcelableMobiPanelAction panelAction = (ParcelableMobiPanelAction) in.readParcelable(ParcelableMobiPanelAction.class
						.getClassLoader());
				panelActionList.add(panelAction);
			}
		}
	}

	public ParcelableMobiFormPanel(MobiFormPanelDTO panelDTO) {
		mobiFormPanelId = panelDTO.getMobiFormPanelId();
		name = panelDTO.getName();
		apiName = panelDTO.getApiName();
		mobiFormId = panelDTO.getMobiFormId();
		listOrder = panelDTO.getListOrder();

		// A null DTO list keeps the initial empty list. A non-null one, even an empty one, is
		// swapped for a fresh list filled in DTO order.
		if (panelDTO.getPanelFieldList() != null) {
			this.panelFieldList = new ArrayList<ParcelableMobiPanelField>();
			for (int i = 0; i < panelDTO.getPanelFieldList().size(); i++) {
				MobiPanelFieldDTO fieldDTO = (MobiPanelFieldDTO) panelDTO.getPanelFieldList().get(i);
				ParcelableMobiPanelField field = new ParcelableMobiPanelField(fieldDTO);
				panelFieldList.add(field);
			}
		}

		if (panelDTO.getPanelActionList() != null) {
			this.panelActionList = new ArrayList<ParcelableMobiPanelAction>();
			for (int i = 0; i < panelDTO.getPanelActionList().size(); i++) {
				MobiPanelActionDTO actionDTO = (MobiPanelActionDTO) panelDTO.getPanelActionList().get(i);
				ParcelableMobiPanelAction action = new ParcelableMobiPanelAction(actionDTO);
				panelActionList.add(action);
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(mobiFormPanelId);
		dest.writeString(name);
		dest.writeString(apiName);
		dest.writeLong(mobiFormId);
		dest.writeInt(listOrder);

		// The size is written even when it is 0, and a null list is written as count 0, so reading
		// always yields a non-null list.
		if (panelFieldList != null) {
			dest.writeInt(panelFieldList.size());
			for (ParcelableMobiPanelField mobiPanelField : panelFieldList) {
				dest.writeParcelable(mobiPanelField, flags);
			}
		} else {
			dest.writeInt(0);
		}

		// Actions must follow the panel fields here, matching the read order in the Parcel
		// constructor.
		if (panelActionList != null) {
			dest.writeInt(panelActionList.size());
			for (ParcelableMobiPanelAction mobiPanelAction : panelActionList) {
				dest.writeParcelable(mobiPanelAction, flags);
			}
		} else {
			dest.writeInt(0);
		}
	}

	/**
	 * The Android Parcelable mechanism looks up this static CREATOR to rebuild panels, including
	 * those nested inside a ParcelableMobiForm.
	 */
	public static final Parcelable.Creator<ParcelableMobiFormPanel> CREATOR = new Parcelable.Creator<ParcelableMobiFormPanel>() {
		@Override
		public ParcelableMobiFormPanel createFromParcel(Parcel in) {
			return new ParcelableMobiFormPanel(in);
		}

		@Override
		public ParcelableMobiFormPanel[] newArray(int size) {
			return new ParcelableMobiFormPanel[size];
		}
	};

	public long getMobiFormPanelId() {
		return mobiFormPanelId;
	}

	public void setMobiFormPanelId(long mobiFormPanelId) {
		this.mobiFormPanelId = mobiFormPanelId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getApiName() {
		return apiName;
	}

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	public long getMobiFormId() {
		return mobiFormId;
	}

	public void setMobiFormId(long mobiFormId) {
		this.mobiFormId = mobiFormId;
	}

	public int getListOrder() {
		return listOrder;
	}

	public void setListOrder(int listOrder) {
		this.listOrder = listOrder;
	}

	public List<ParcelableMobiPanelField> getPanelFieldList() {
		return panelFieldList;
	}

	public void setPanelFieldList(List<ParcelableMobiPanelField> panelFieldList) {
		this.panelFieldList = panelFieldList;
	}

	public List<ParcelableMobiPanelAction> getPanelActionList() {
		return panelActionList;
	}

	public void setPanelActionList(List<ParcelableMobiPanelAction> panelActionList) {
		this.panelActionList = panelActionList;
	}
}
