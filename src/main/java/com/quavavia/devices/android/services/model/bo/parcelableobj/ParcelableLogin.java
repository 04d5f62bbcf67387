/*
 * Carries login details from a backend response event through an Android Parcel: a login name, a
 * password, and whether a login is needed. writeToParcel and the Parcel constructor use the same
 * order of string, string, then int flag.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.event.backend.response.LoginDetailsBackendResponseEvent;

public class ParcelableLogin implements Parcelable
{

	private String 	loginName;
	private String 	password;
	private boolean	needToLogin;
	
	public ParcelableLogin() 
	{
		super();
	}
	
	/**
	 * A null response leaves both strings null and needToLogin false.
	 */
	public ParcelableLogin(LoginDetailsBackendResponseEvent responseObj)
	{
		if (responseObj != null) {
			this.loginName = responseObj.getLoginName();
			this.password = responseObj.getPassword();
			this.needToLogin = responseObj.isNeedToLogin();
		}
	}
	
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeString(this.loginName);
		dest.writeString(this.password);
		dest.writeInt(this.needToLogin?1:0);
	}
	
	private ParcelableLogin(Parcel source)
	{
		this.loginName = source.readString();
		this.password = source.readString();
		// Only 1 counts as true, matching the 1 or 0 written by writeToParcel.
		this.needToLogin = source.readInt() == 1? true:false;
	}
	
	public static final Parcelable.Creator<ParcelableLogin> CREATOR = new Parcelable.Creator<ParcelableLogin>() 
	{
        public ParcelableLogin createFromParcel(Parcel in) {
            return new ParcelableLogin(in);
        }

        public ParcelableLogin[] newArray(int size) {
            return new ParcelableLogin[size];
        }
	};

	public boolean isNeedToLogin() {
		return needToLogin;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setNeedToLogin(boolean needToLogin) {
		this.needToLogin = needToLogin;
	}
	
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	
	
	
}
