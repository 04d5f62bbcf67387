/*
 * Carries one customer record between Android components as a Parcelable, and converts it to and
 * from the shared CustomerDTO. A record comes in through the DTO constructor or the Parcel
 * constructor, and goes out through writeToParcel or convertToCustomerDTO. The Parcel constructor
 * must read values in exactly the order writeToParcel writes them. The nested contact, address,
 * activities, note and the three lists are held as their own Parcelable wrappers. Through
 * PreFilledObjectInterface it also returns field values looked up by name: plain field names,
 * getters, dotted paths into nested objects, and custom form fields matched by API name.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.quavavia.device.common.dto.AddressDTO;
import com.quavavia.device.common.dto.ContactDTO;
import com.quavavia.device.common.dto.CustomerDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.devices.android.services.model.bo.PreFilledObjectInterface;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Every constructor starts the three lists as empty ArrayLists, so they are non-null unless a
 * setter later stores null.
 */
public class ParcelableCustomer implements Parcelable, PreFilledObjectInterface {

	protected long customerId;
	/**
	 * Defaults to the time the object is built. The DTO constructor keeps this value when the DTO
	 * has no created date, and the Parcel constructor overwrites it.
	 */
	protected long createdDate = System.currentTimeMillis();
	protected String companyName;
	protected boolean enabled;
	protected long clientId;
	protected int customerBusinessTypeId;
	private long customerStatusTypeId;
	protected String customerStatusName;
	protected String assignedUserName;
	protected ParcelableActivity activeActivity;
	protected ParcelableActivity previousActivity;
	protected ParcelableNote activeNote;
	protected ParcelableContact contact;
	protected ParcelableAddress address;
	protected double distance;
	
	/**
	 * The signup values are never taken from a DTO, only from setters or a Parcel, but
	 * convertToCustomerDTO copies them into the DTO.
	 */
	protected boolean signup = false;
	
	protected long signupClientId = 0;
	
	/**
	 * getAvailableCredit subtracts creditBalance from maxCreditLimit.
	 */
	protected double maxCreditLimit;
	protected double creditBalance;
	
	//By default store id will always be 0
	private long storeId;
	
	protected long customerTypeId = 0;
	protected String customerTypeName;
	
	protected long parentCustomerId=0;
	protected String parentCustomerName;
	protected String parentCustomerTypeName;
	protected String parentHierarchy;

	/**
	 * Holds the forms whose fields getCustomFieldsFieldValue searches by API name.
	 */
	private List<ParcelableFilledForm> defaultFilledFormList;
	protected List<ParcelableAddress> addressList;
	protected List<ParcelableContact> contactList;

	public ParcelableCustomer() {		
				
		addressList = new ArrayList<ParcelableAddress>();	
		contactList = new ArrayList<ParcelableContact>();
		defaultFilledFormList = new ArrayList<ParcelableFilledForm>();
		
	}
	
	/**
	 * Rebuilds an instance for CREATOR. Each read must match the type and position of the matching
	 * write in writeToParcel, or every later value is read from the wrong bytes.
	 */
	private ParcelableCustomer(Parcel in) {
		
		addressList = new ArrayList<ParcelableAddress>();	
		contactList = new ArrayList<ParcelableContact>();
		defaultFilledFormList = new ArrayList<ParcelableFilledForm>();
		
		customerId = in.readLong();
		createdDate = in.readLong();
		companyName = in.readString();
		
		int readInt = in.readInt();
		// Booleans travel as an int: 1 means true and any other value means false.
		enabled = readInt == 1 ? true : false;
		clientId = in.readLong();
		customerBusinessTypeId = in.readInt();
		// In the stream customerTypeId sits right after the business type id, not beside
		// customerTypeName, and it must stay at this position in both methods.
		customerTypeId = in.readLong();
		customerStatusTypeId = in.readLong();
		customerStatusName = in.readString();
		assignedUserName = in.readString();
		
		// Nested objects may be absent: a null written by writeParcelable reads back as null.
		activeActivity = in.readParcelable(ParcelableActivity.class.getClassLoader());
		previousActivity = in.readParcelable(ParcelableActivity.class.getClassLoader());
		activeNote = in.readParcelable(ParcelableNote.class.getClassLoader());
		
		contact = in.readParcelable(ParcelableContact.class.getClassLoader());
		address = in.readParcelable(ParcelableAddress.class.getClassLoader());
		
		distance = in.readDouble();
		
		int readInt2 = in.readInt();
		signup = readInt2 == 1 ? true : false;
		
		signupClientId = in.readLong();
		
		maxCreditLimit = in.readDouble();
		creditBalance = in.readDouble();
		storeId = in.readLong();
		
		customerTypeName = in.readString();		
		parentCustomerName = in.readString();	
		parentCustomerTypeName = in.readString();	
		parentCustomerId = in.readLong();
		parentHierarchy = in.readString();
		
		// Each list is stored as a count followed by that many items; for example, two addresses
		// are stored as 2 and then two parcelables. writeToParcel writes 0 for a null or empty
		// list, so after reading every list is non-null and possibly empty.
		int fcount = in.readInt();
		
		if(fcount > 0) {
			
			for(int i = 0 ; i < fcount ; i++) {
					
				defaultFilledFormList.add((ParcelableFilledForm)in.readParcelable(ParcelableFilledForm.class.getClassLoader()));		 
			} 
		}
		
		 int acount = in.readInt();
		
		if(acount > 0) {
			
			for(int i = 0 ; i < acount ; i++) {
					
				addressList.add((ParcelableAddress)in.readParcelable(ParcelableAddress.class.getClassLoader()));		 
			} 
		}
		
		int ccount = in.readInt();
		
		if(ccount > 0) {
			
			for(int i = 0 ; i < ccount ; i++) {
					
				contactList.add((ParcelableContact)in.readParcelable(ParcelableContact.class.getClassLoader()));		 
			} 
		}
		
	}
	
	/**
	 * A null DTO yields an instance with empty lists, zero ids, null names and the construction
	 * time as createdDate.
	 */
	public ParcelableCustomer(CustomerDTO customer) {		
				
		addressList = new ArrayList<ParcelableAddress>();	
		contactList = new ArrayList<ParcelableContact>();
		defaultFilledFormList = new ArrayList<ParcelableFilledForm>();
		
		if(customer != null) {
			
			this.customerId = customer.getCustomerId();
			// The DTO date is stored as epoch milliseconds through getTime; when the DTO has none,
			// the default from construction is kept.
			if(customer.getCreatedDate() != null) {
				this.createdDate = customer.getCreatedDate().getTime();
			}
			this.companyName = customer.getCompanyName();			
			this.enabled = customer.isEnabled();
			this.clientId = customer.getClientId();
			this.customerBusinessTypeId = customer.getCustomerBusinessTypeId();		
			this.customerTypeId = customer.getCustomerTypeId();
			this.customerStatusTypeId = customer.getCustomerStatusTypeId();
			this.customerStatusName = customer.getCustomerStatusName();
			
			this.maxCreditLimit = customer.getMaxCreditLimit();
			this.creditBalance = customer.getCreditBalance();
			this.storeId = customer.getStoreId();
			
			this.distance = customer.getDistance();
			
			this.customerTypeName = customer.getCustomerTypeName();
			
			this.parentCustomerId = customer.getParentCustomerId();
			this.parentCustomerName = customer.getParentCustomerName();
			this.parentCustomerTypeName = customer.getParentCustomerTypeName();	
			this.parentHierarchy = customer.getParentHierarchy();
			
			// Nested objects are wrapped only when present and are left null otherwise;
			// writeToParcel and convertToCustomerDTO both accept null here.
			if(customer.getContact() != null) {
				this.contact = new ParcelableContact(customer.getContact());
			}
			
			if(customer.getAddress() != null) {
				this.address = new ParcelableAddress(customer.getAddress());
			}
			
			this.assignedUserName = customer.getAssingedUser();
			
			if(customer.getActiveActivity() != null) {
				this.activeActivity = new ParcelableActivity(customer.getActiveActivity());
			}
			
			if(customer.getPreviousActivity() != null) {
				this.previousActivity = new ParcelableActivity(customer.getPreviousActivity());
			}
			
			if(customer.getActiveNote() != null) {
				this.activeNote = new ParcelableNote(customer.getActiveNote());
			} 		
			
           // DTO vectors are copied element by element and in order, so indexes match the DTO's. A
           // null or empty vector leaves the list empty.
           Vector<FilledFormDTO> dfList = customer.getDefaultFilledFormList();
			
			if(dfList != null && dfList.size() > 0) {
				
				 for(int i = 0 ; i < dfList.size() ; i++) {
					 
					 FilledFormDTO filledFormDTO = dfList.get(i);
					 
					 this.defaultFilledFormList.add(new ParcelableFilledForm(filledFormDTO));
				 }
			}
			
			Vector<AddressDTO> customerAdressList = customer.getAddressList();
			if(customerAdressList != null && customerAdressList.size() > 0) {
               
				 for(int i = 0 ; i < customerAdressList.size() ; i++) {
					 
					 AddressDTO addressDTO = customerAdressList.get(i);
					 this.addressList.add(new ParcelableAddress(addressDTO));
					}				
				}
			
			Vector<ContactDTO> customerContactList = customer.getContactList();
			
			if(customerContactList != null && customerContactList.size() > 0) {               
				 
				 for(int i = 0 ; i < customerContactList.size() ; i++) {
					 
					 ContactDTO contactDTO = customerContactList.get(i);
					 contactList.add(new ParcelableContact(contactDTO));
					}				
				}		
		
		}
		
	}
	
	public List<ParcelableFilledForm> getDefaultFilledFormList() {
		return defaultFilledFormList;
	}

	public void setDefaultFilledFormList(
			List<ParcelableFilledForm> defaultFilledFormList) {
		this.defaultFilledFormList = defaultFilledFormList;
	}
	
	
	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
	
	
	public String getCustomerStatusName() {
		return customerStatusName;
	}

	public void setCustomerStatusName(String customerStatusName) {
		this.customerStatusName = customerStatusName;
	}
	
	
	public long getSignupClientId() {
		return signupClientId;
	}

	public void setSignupClientId(long signupClientId) {
		this.signupClientId = signupClientId;
	}

	public boolean isSignup() {
		return signup;
	}

	public void setSignup(boolean signup) {
		this.signup = signup;
	}

	@Override
	public int describeContents() {
		
		return 0;
	}

	/**
	 * Writes the values in a fixed order. Any value added, removed or moved here needs the same
	 * change at the same position in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeLong(customerId);
		dest.writeLong(createdDate);
		dest.writeString(companyName);
		dest.writeInt(enabled == true ? 1 : 0);
		dest.writeLong(clientId);
		dest.writeInt(customerBusinessTypeId);
		dest.writeLong(customerTypeId);
		dest.writeLong(customerStatusTypeId);
		dest.writeString(customerStatusName);
		dest.writeString(assignedUserName);
		dest.writeParcelable(activeActivity, flags);
		dest.writeParcelable(previousActivity, flags);
		dest.writeParcelable(activeNote, flags);
		dest.writeParcelable(contact, flags);
		dest.writeParcelable(address, flags);
		dest.writeDouble(distance);
		dest.writeInt(signup == true ? 1 : 0);
		dest.writeLong(signupClientId);
		dest.writeDouble(maxCreditLimit);
		dest.writeDouble(creditBalance);
		dest.writeLong(storeId);
		dest.writeString(customerTypeName);
		dest.writeString(parentCustomerName);
		dest.writeString(parentCustomerTypeName);	
		dest.writeLong(parentCustomerId);
		dest.writeString(parentHierarchy);
		
		// A null list is written as count 0, like an empty one, so the reader never has to tell
		// null from empty.
		if(defaultFilledFormList != null && defaultFilledFormList.size() > 0) {
			
			dest.writeInt(defaultFilledFormList.size());
			
			for(ParcelableFilledForm filledForm : defaultFilledFormList) {
				dest.writeParcelable(filledForm, flags);
			}
			
		}
		else {
			dest.writeInt(0);
		}
		
		if(addressList != null && addressList.size() > 0) {
			
			dest.writeInt(addressList.size());
			
			for(ParcelableAddress address : addressList) {
				
				dest.writeParcelable(address, flags);
			}			
		} 
		else {
			dest.writeInt(0);
		}
		
		if(contactList != null && contactList.size() > 0) {
			
			dest.writeInt(contactList.size());
			
			for(ParcelableContact contact : contactList) {
				
				dest.writeParcelable(contact, flags);
			}			
		}
		
		else {
			dest.writeInt(0);
		}

	}		


	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}	
	
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public long getClientId() {
		return clientId;
	}

	public void setClientId(long clientId) {
		this.clientId = clientId;
	}

	public int getCustomerBusinessTypeId() {
		return customerBusinessTypeId;
	}

	public void setCustomerBusinessTypeId(int customerBusinessTypeId) {
		this.customerBusinessTypeId = customerBusinessTypeId;
	}
	
	public ParcelableContact getContact() {
		return contact;
	}

	public void setContact(ParcelableContact contact) {
		this.contact = contact;
	}

	public ParcelableAddress getAddress() {
		return address;
	}

	public void setAddress(ParcelableAddress address) {
		this.address = address;
	}	
			
	/**
	 * Same as getCustomerName(false).
	 */
	public String getCustomerName() {
		
		return getCustomerName(false);
	}
	
   public String getCustomerName(boolean showTypes) {
		// A company name with any non-space character wins. Otherwise the contact's first and last
		// names are joined by one space, so companyName "  " with contact Ann Lee gives "Ann Lee".
		// With neither, the result is an empty string.
		StringBuilder builder = new StringBuilder();
					
		String name = this.getCompanyName();
		
		if(name != null && name.trim().length() > 0) {
			
			builder.append(this.getCompanyName());
		}
		else if(this.getContact() != null) {
			
			builder.append(this.getContact().getFirstName());
			builder.append(" ");
			builder.append(this.getContact().getLastName());
		}			
			
		return builder.toString();
	}
	
   public long getCustomerStatusTypeId() {
		return customerStatusTypeId;
	}
   
   public String getAssignedUserName() {
		return assignedUserName;
	}

	public ParcelableNote getActiveNote() {
		return activeNote;
	}
	
	public ParcelableActivity getActiveActivity() {
		return activeActivity;
	}

	public void setAssignedUserName(String assignedUserName) {
		this.assignedUserName = assignedUserName;
	}

	public void setActiveNote(ParcelableNote activeNote) {
		this.activeNote = activeNote;
	}

	public void setActiveActivity(ParcelableActivity activeActivity) {
		this.activeActivity = activeActivity;
	}

	public void setCustomerStatusTypeId(long customerStatusTypeId) {
		this.customerStatusTypeId = customerStatusTypeId;
	}
	
	public double getMaxCreditLimit() {
		return maxCreditLimit;
	}

	public void setMaxCreditLimit(double maxCreditLimit) {
		this.maxCreditLimit = maxCreditLimit;
	}

	public double getCreditBalance() {
		return creditBalance;
	}

	public void setCreditBalance(double creditBalance) {
		this.creditBalance = creditBalance;
	}
	
	public List<ParcelableAddress> getAddressList() {
		return addressList;
	}

	public void setAddressList(List<ParcelableAddress> addressList) {
		this.addressList = addressList;
	}
	
	/**
	 * Builds a new DTO. The contact is rebuilt from only first name, last name, phone and email,
	 * while the address and the list items use their own converters. createdDate, enabled,
	 * clientId, distance, customerStatusName, assignedUserName, the activities and the note are
	 * not set on the DTO.
	 */
	public CustomerDTO convertToCustomerDTO() {
		
		CustomerDTO customerDTO = new CustomerDTO();
		customerDTO.setCustomerId(customerId);
		customerDTO.setCompanyName(this.getCompanyName());
		customerDTO.setCustomerStatusTypeId(this.getCustomerStatusTypeId());
		customerDTO.setCustomerBusinessTypeId(this.getCustomerBusinessTypeId());
		customerDTO.setCustomerTypeId(this.customerTypeId);
		customerDTO.setStoreId(this.storeId);
		
		if(this.getContact() != null) {
			
			ParcelableContact parcelableContact = this.getContact();
			
			ContactDTO contactDTO = new ContactDTO();
			contactDTO.setFirstName(parcelableContact.getFirstName());
			contactDTO.setLastName(parcelableContact.getLastName());
			contactDTO.setPhoneNumber(parcelableContact.getPhoneNumber());
			contactDTO.setEmail(parcelableContact.getEmail());
			
			customerDTO.setContact(contactDTO);
		}
		
		ParcelableAddress parcelableAddress = this.getAddress();
		
		if(parcelableAddress != null) {
			AddressDTO addressDTO = parcelableAddress.convertToDTO();
			customerDTO.setAddress(addressDTO);
		}
	
		
		List<ParcelableFilledForm> customerDefaultList = this.getDefaultFilledFormList();		
		// All three DTO lists are set to new vectors, which are empty when the source list is null
		// or empty.
		Vector<FilledFormDTO> formList  = new Vector<FilledFormDTO>();
		
		if(customerDefaultList != null) {
			
			for(ParcelableFilledForm pfp : customerDefaultList) {
				formList.add(pfp.convertToFilledFormDTO());
			}		
		}
		
		customerDTO.setDefaultFilledFormList(formList);
		
		Vector<AddressDTO> addressDTOlist = new Vector<AddressDTO>();
		
		if(addressList != null) {
			for(ParcelableAddress pAddress : addressList) {
				addressDTOlist.add(pAddress.convertToDTO());
			}
		}
		

		customerDTO.setAddressList(addressDTOlist);
		
		Vector<ContactDTO> contactDTOList = new Vector<ContactDTO>();
		
		for(ParcelableContact pContact : contactList) {
			contactDTOList.add(pContact.convertToDTO());
		}
		
		customerDTO.setContactList(contactDTOList);
		customerDTO.setSignup(signup);
		customerDTO.setSignupClientId(signupClientId);
		
		customerDTO.setCreditBalance(creditBalance);
		customerDTO.setMaxCreditLimit(maxCreditLimit);
		
		customerDTO.setParentCustomerId(parentCustomerId);
		customerDTO.setParentCustomerName(parentCustomerName);
		customerDTO.setParentCustomerTypeName(parentCustomerTypeName);
		customerDTO.setCustomerTypeName(customerTypeName);
		
		customerDTO.setParentHierarchy(parentHierarchy);
		
		return customerDTO;
	}
	
	// A dotted name such as "contact.firstName" is resolved through the nested object
	@Override   
	public String getObjectFieldValue(String fieldName) {

		// Null is returned when nothing matches. Any exception, including a missing field or getter
		// or a null fieldName, is logged and also yields null.
		String returnValue = null;

		try {
			// Splits at the first dot, so "contact.firstName" gives prefix "contact" and rest
			// "firstName". Any later dots stay in the rest and are left to the nested object.
			int index = fieldName.indexOf(".");

			Field fieldApi = null;

			if (index != -1) {

				String compObjectName = fieldName.substring(0, index);
				String apiName = fieldName.substring(index + 1);

				if (compObjectName != null && compObjectName.length() > 0) {

					// The contact and address prefixes are matched ignoring case and handed to
					// that object. If the object is null, the lookup falls through to the
					// reflective field search below, using the prefix as given.
					if ("contact".equalsIgnoreCase(compObjectName)) {

						if (this.contact != null) {
							return this.contact.getObjectFieldValue(apiName);
						}
					}

					if ("address".equalsIgnoreCase(compObjectName)) {

						if (this.address != null) {

							return this.address.getObjectFieldValue(apiName);
						}
					}

					// Any other prefix must name a field declared on the runtime class itself,
					// matched with exact case, because getDeclaredField does not search
					// superclasses. The value is used only if it implements
					// PreFilledObjectInterface; otherwise the result is null. A missing field
					// throws and is caught below.
					fieldApi = this.getClass().getDeclaredField(compObjectName);

					if (fieldApi != null) {

						Object fieldValue = fieldApi.get(this);

						if (fieldValue != null && fieldValue instanceof PreFilledObjectInterface) {
							returnValue = ((PreFilledObjectInterface) fieldValue).getObjectFieldValue(apiName);
						}
					}
				}
			} else {
				// For a plain name, the declared field is tried first. NoSuchFieldException is
				// caught here so the lookup can fall back to a getter.
				try {
					fieldApi = this.getClass().getDeclaredField(fieldName);
				} catch (NoSuchFieldException e) {
					fieldApi = null;
				}

				if (fieldApi != null) {

					Object fieldValue = fieldApi.get(this);

					if (fieldValue instanceof Parcelable) {
					}

					if (fieldValue != null) {

						// A non-null field value is turned into text by string concatenation:
						// distance 12.5 gives "12.5" and enabled true gives "true".
						returnValue = "" + fieldValue;
					}

				} else {
					// Values with no field are reached through their getter, so "availableCredit"
					// calls getAvailableCredit. getMethod finds public methods, inherited ones
					// included. A missing method throws and ends in null through the outer catch,
					// and so does an empty fieldName, which fails at substring.
					String methodName = "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);

					Method method = this.getClass().getMethod(methodName, (Class[]) null);

					if (method != null) {
						Object fieldValue = method.invoke(this, (Object[]) null);

						if (fieldValue != null) {

							// Only String, Integer, Float, Double and Long results are converted;
							// a Boolean or object result gives null. For example, a limit of 500
							// and a balance of 120 give Double 380.0, which becomes "380.0".
							if (fieldValue instanceof String) {
								returnValue = ((String) fieldValue).toString();
							} else if (fieldValue instanceof Integer) {

								returnValue = ((Integer) fieldValue).intValue() + "";

							} else if (fieldValue instanceof Float) {

								returnValue = ((Float) fieldValue).floatValue() + "";

							} else if (fieldValue instanceof Double) {

								returnValue = ((Double) fieldValue).doubleValue() + "";

							} else if (fieldValue instanceof Long) {

								returnValue = ((Long) fieldValue).longValue() + "";
							}
						}
					}
				}
			}
		} catch (Throwable t) {

			// The exception is logged and swallowed, so callers only ever see null.
			Log.e("MobiDebug", "Exception in getObjectFieldValue ", t);
		}

		return returnValue;
	}

	@Override
	public String getCustomFieldsFieldValue(String fieldName) {
		String value = null;
		
		// Forms are searched in list order and each form's fields in order. The first field whose
		// API name equals fieldName, ignoring case, wins, so a duplicate in a later form is never
		// returned. A null name or no match returns null.
		if(fieldName != null && this.defaultFilledFormList != null) {
			
			for(ParcelableFilledForm form : this.defaultFilledFormList) {
				
				if(form.getFieldList() != null) {
					
					for(ParcelableFilledField field : form.getFieldList()) {
						
						if(fieldName.equalsIgnoreCase(field.getApiName())) {
							return field.getValue();
						}
					} 
				}
			}
		}
		return value;
	}

	public ParcelableActivity getPreviousActivity() {
		return previousActivity;
	}

	public void setPreviousActivity(ParcelableActivity previousActivity) {
		this.previousActivity = previousActivity;
	}

	public List<ParcelableContact> getContactList() {
		return contactList;
	}

	public void setContactList(List<ParcelableContact> contactList) {
		this.contactList = contactList;
	}	
   	
	/**
	 * For example, 500 minus 120 gives 380. The result is negative when the balance is above the
	 * limit.
	 */
	public double getAvailableCredit() {
		return this.maxCreditLimit - this.creditBalance;
	}
	
	/**
	 * Pairs the id with companyName only, without the contact-name fallback of getCustomerName, so
	 * the name may be null.
	 */
	public ParcelableIdName getIdName() {
		ParcelableIdName parcelableIdName = new ParcelableIdName();
		parcelableIdName.setId(this.customerId);
		parcelableIdName.setName(this.companyName);
		
		return parcelableIdName;
	}
	
	/**
	 * Android uses CREATOR to rebuild instances from a Parcel and to allocate typed arrays.
	 */
	public static final Parcelable.Creator<ParcelableCustomer> CREATOR = new Parcelable.Creator<ParcelableCustomer>() {
		public ParcelableCustomer createFromParcel(Parcel in) {
			return new ParcelableCustomer(in);
		}

		public ParcelableCustomer[] newArray(int size) {
			return new ParcelableCustomer[size];
		}
	};

	public long getStoreId() {
		return storeId;
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	public long getCustomerTypeId() {
		return customerTypeId;
	}

	public void setCustomerTypeId(long customerTypeId) {
		this.customerTypeId = customerTypeId;
	}

	public String getCustomerTypeName() {
		return customerTypeName;
	}

	public void setCustomerTypeName(String customerTypeName) {
		this.customerTypeName = customerTypeName;
	}

	public long getParentCustomerId() {
		return parentCustomerId;
	}

	public void setParentCustomerId(long parentCustomerId) {
		this.parentCustomerId = parentCustomerId;
	}

	public String getParentCustomerTypeName() {
		return parentCustomerTypeName;
	}

	public void setParentCustomerTypeName(String parentCustomerTypeName) {
		this.parentCustomerTypeName = parentCustomerTypeName;
	}

	public String getParentCustomerName() {
		return parentCustomerName;
	}

	public void setParentCustomerName(String parentCustomerName) {
		this.parentCustomerName = parentCustomerName;
	}

	public String getParentHierarchy() {
		return parentHierarchy;
	}

	public void setParentHierarchy(String parentHierarchy) {
		this.parentHierarchy = parentHierarchy;
	}	

}
