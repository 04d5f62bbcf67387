/*
 * Carries one user's achieved and target figures, name, attribute text, image address and a rank
 * number through an Android Parcel, and can be filled from a SalesRankDTO. writeToParcel and the
 * private Parcel constructor must handle the same seven fields in the same order, because a Parcel
 * stores values by position and keeps no field names. getPercentCompletion turns the two figures
 * into a whole-number percentage.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.SalesRankDTO;

/**
 * Parcelable wrapper to pass SalesRankDTO.java object between activities.
 */
public class ParcelableSalesRank implements Parcelable{

	private double achieved;
	private double target;
	private long userId;
	private String userName;
    private String userAttributes;
    private String imageUrl;
    /**
     * rankId is not taken from the DTO, so it stays 0 unless setRankId is called; it still travels
     * through the parcel as the last int.
     */
    private int rankId = 0;

	public static final Creator<ParcelableSalesRank> CREATOR = new Creator<ParcelableSalesRank>() {
		public ParcelableSalesRank createFromParcel(Parcel in) {
			return new ParcelableSalesRank(in);
		}

		public ParcelableSalesRank[] newArray(int size) {
			return new ParcelableSalesRank[size];
		}
	};
	
	public ParcelableSalesRank(){
		
	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them; moving one read or write
	 * shifts every later value into the wrong field.
	 */
	private ParcelableSalesRank(Parcel in) {
		this.achieved = in.readDouble();
		this.target = in.readDouble();
		this.userId = in.readLong();
		this.userName = in.readString();
        this.userAttributes = in.readString();
        this.imageUrl = in.readString();
        this.rankId = in.readInt();
	}
	
	/**
	 * Copies every field except rankId, which keeps its default of 0.
	 */
	public ParcelableSalesRank(SalesRankDTO dto){
        this.achieved = dto.getAchieved();
        this.target = dto.getTarget();
        this.userId = dto.getUserId();
        this.userName = dto.getUserName();
        this.userAttributes = dto.getUserAttributes();
        this.imageUrl = dto.getImageUrl();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(this.achieved);
		dest.writeDouble(this.target);
		dest.writeLong(this.userId);
		dest.writeString(this.userName);
        dest.writeString(this.userAttributes);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.rankId);
	}
	
	public double getAchieved() {
		return achieved;
	}

	public double getTarget() {
		return target;
	}

	public long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

    public String getUserAttributes() {
        return userAttributes;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setAchieved(double achieved) {
        this.achieved = achieved;
    }

    public void setTarget(double target) {
        this.target = target;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserAttributes(String userAttributes) {
        this.userAttributes = userAttributes;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getRankId() {
        return rankId;
    }

    public void setRankId(int rankId) {
        this.rankId = rankId;
    }

    /**
     * The cast truncates toward zero, so 3 achieved of 4 target gives 75 and 2 of 3 gives 66, not
     * 67. A target of 0 or below returns 0 instead of dividing by zero, and achieved above target
     * gives values over 100.
     */
    public int getPercentCompletion(){
        int completion = 0;
        if(this.target > 0){
            completion = (int)((this.achieved / this.target) * 100);
        }
        return completion;
    }
}
