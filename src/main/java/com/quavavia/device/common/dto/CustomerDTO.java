/*
 * Holds one customer record: company and contact names, address, store and price-list ids, credit
 * figures, parent-customer links, attached notes and activities, and a record of which customer
 * forms have been filled. toJson builds JSON text by hand in a StringBuffer and hands each nested
 * object to its own toJson. fromJson reads the same key names back through org.json, so a field
 * added to one method must be added to the other with the same key. The formFilledIdMap is state
 * shared by several methods: addFormFilledId writes it, isEmptyFilledForm and hasFilledForm query
 * it, and both JSON methods carry it as an array of key/value pairs. getName and getHashCodeForId
 * derive a display name and an id-like number from the company name or the contact's names.
 */
package com.quavavia.device.common.dto;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * geoTag and isValidString are not declared here, so they are inherited from BaseDTO or one of its
 * ancestors.
 */
public class CustomerDTO extends BaseDTO {
	
	public final static int STATUS_TYPE_CUSTOMER = 1;
	public final static int STATUS_TYPE_PROSPECT = 2;
	public final static int RESIDENTIAL = 1;
	public final static int BUSINESS = 2;
	
	/**
	 * toJson always writes this id, even when it is 0. isNewCustomer treats 0, negative values and
	 * values at or above its threshold as a customer that has not been saved.
	 */
	protected long customerId;
	private long customerStatusTypeId = 0;
	protected String customerStatusName;		
	protected String assingedUser;			
	protected String companyName;
	protected Date createdDate;
	protected boolean enabled;
	protected long clientId;
	protected int customerBusinessTypeId;	
	protected ContactDTO contact;
	protected AddressDTO address;
	/**
	 * Maps a Long customer form id to a Long filled form id. A value of 0 means the form is
	 * attached but not yet filled. It starts as an empty table, so the queries below return false
	 * until entries are added.
	 */
	protected Hashtable formFilledIdMap = new Hashtable();
	protected NotesDTO activeNote;
	protected ActivityDTO activeActivity;
	protected Vector filledFormList;
	protected boolean signup = false;
	protected long signupClientId = 0;
	protected double distance;
	/**
	 * fromJson replaces this with a new Vector on every parse. toJson casts each element to
	 * AddressDTO, so any other element type makes serialization fail with a ClassCastException.
	 */
	protected Vector addressList;
	protected Vector defaultFilledFormList;
	protected ActivityDTO  previousActivity;
	protected double  maxCreditLimit;
	protected double  creditBalance;
	protected long    storeId;
	protected long    priceListId;
	protected long    customerTypeId = 0;
	protected long    parentCustomerId = 0;
	protected String  parentCustomerName;
	protected String  parentCustomerTypeName;
	protected String  customerTypeName;
	protected String  parentHierarchy;
	/**
	 * fromJson refills this the same way it refills addressList. toJson casts each element to
	 * ContactDTO.
	 */
	protected Vector contactList;
	
	public Vector getContactList() {
		return contactList;
	}

	public void setContactList(Vector contactList) {
		this.contactList = contactList;
	}

	public boolean isSignup() {
		return signup;
	}

	public void setSignup(boolean signup) {
		this.signup = signup;
	}

	public long getSignupClientId() {
		return signupClientId;
	}

	public void setSignupClientId(long signupClientId) {
		this.signupClientId = signupClientId;
	}
	
	public Vector getAddressList() {
		return addressList;
	}

	public void setAddressList(Vector addressList) {
		this.addressList = addressList;
	}

	public Hashtable getFormFilledIdMap() {
		return formFilledIdMap;
	}

	public void setFormFilledIdMap(Hashtable formFilledIdMap) {
		this.formFilledIdMap = formFilledIdMap;
	}

	public Vector getFilledFormList() {
		return filledFormList;
	}

	public void setFilledFormList(Vector filledFormList) {
		this.filledFormList = filledFormList;
	}

	public ActivityDTO getActiveActivity() {
		return activeActivity;
	}

	public void setActiveActivity(ActivityDTO activeActivity) {
		this.activeActivity = activeActivity;
	}

	public NotesDTO getActiveNote() {
		return activeNote;
	}

	public void setActiveNote(NotesDTO activeNote) {
		this.activeNote = activeNote;
	}

	public String getAssingedUser() {
		return assingedUser;
	}

	public void setAssingedUser(String assingedUser) {
		this.assingedUser = assingedUser;
	}

	public String getCustomerStatusName() {
		return customerStatusName;
	}

	public void setCustomerStatusName(String customerStatusName) {
		this.customerStatusName = customerStatusName;
	}

	public String getParentCustomerName() {
		return parentCustomerName;
	}

	public void setParentCustomerName(String parentCustomerName) {
		this.parentCustomerName = parentCustomerName;
	}
	
	/**
	 * Gives the company name if isValidString accepts it; otherwise it joins the contact's first
	 * and last names. With no company name and no contact, the result is an empty string, never
	 * null.
	 */
	public String getName() {
		
		 if(isValidString(companyName)) {
		    return companyName;
		 }
		
		 StringBuffer buffer = new StringBuffer();
		 if(contact != null) {
			if(isValidString(contact.getFirstName())) {
				buffer.append(contact.getFirstName());
				// The space is added only after a first name is present. For example, first name
				// "Ann" with no last name yields "Ann " with a trailing space, and first "Ann"
				// with last "Lee" yields "Ann Lee".
				buffer.append(" ");
			}
			if(isValidString(contact.getLastName())) {
				buffer.append(contact.getLastName());
		    }
		 }
		return buffer.toString();
	}

	/**
	 * @return the customerId
	 */
	public long getCustomerId() {
		return customerId;
	}

	/**
	 * @param customerId the customerId to set
	 */
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	/**
	 * @return the createdDate
	 */
	public Date getCreatedDate() {
		return createdDate;
	}

	/**
	 * @param createdDate the createdDate to set
	 */
	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	/**
	 * @return the companyName
	 */
	public String getCompanyName() {
		return companyName;
	}

	/**
	 * @param companyName the companyName to set
	 */
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	/**
	 * @return the enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @param enabled the enabled to set
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @return the clientId
	 */
	public long getClientId() {
		return clientId;
	}

	/**
	 * @param clientId the clientId to set
	 */
	public void setClientId(long clientId) {
		this.clientId = clientId;
	}

	/**
	 * @return the customerBusinessTypeId
	 */
	public int getCustomerBusinessTypeId() {
		return customerBusinessTypeId;
	}

	/**
	 * @param customerBusinessTypeId the customerBusinessTypeId to set
	 */
	public void setCustomerBusinessTypeId(int customerBusinessTypeId) {
		this.customerBusinessTypeId = customerBusinessTypeId;
	}

	/**
	 * @return the contact
	 */
	public ContactDTO getContact() {
		return contact;
	}

	/**
	 * @param contact the contact to set
	 */
	public void setContact(ContactDTO contact) {
		this.contact = contact;
	}

	/**
	 * @return the address
	 */
	public AddressDTO getAddress() {
		return address;
	}

	/**
	 * @param address the address to set
	 */
	public void setAddress(AddressDTO address) {
		this.address = address;
	}

	/**
	 * @return the customerStatusTypeId
	 */
	public long getCustomerStatusTypeId() {
		return customerStatusTypeId;
	}

	/**
	 * @param customerStatusTypeId the customerStatusTypeId to set
	 */
	public void setCustomerStatusTypeId(long customerStatusTypeId) {
		this.customerStatusTypeId = customerStatusTypeId;
	}
	
	/**
	 * @return the customerTypeName
	 */
	public String getCustomerTypeName() {
		return customerTypeName;
	}

	/**
	 * @param customerTypeName the customerTypeName to set
	 */
	public void setCustomerTypeName(String customerTypeName) {
		this.customerTypeName = customerTypeName;
	}

	/**
	 * @return the parentCustomerId
	 */
	public long getParentCustomereId() {
		return parentCustomerId;
	}

	/**
	 * @param parentCustomerId the parentCustomerId to set
	 */
	public void setParentCustomerId(long parentCustomerId) {
		this.parentCustomerId = parentCustomerId;
	}

	/**
	 * @return the distance
	 */
	public double getDistance() {
		return distance;
	}

	/**
	 * @param distance the distance to set
	 */
	public void setDistance(double distance) {
		this.distance = distance;
	}

	/**
	 * Gives a different number on almost every call, because it starts from the current clock and
	 * then adds weighted hashes of the names. It is therefore not stable for equal customers and
	 * must not be used where a repeatable hash is needed.
	 */
	public int getHashCodeForId() {
		
		long timestamp = System.currentTimeMillis();
    
		// Folds the 64-bit millisecond time into 32 bits by XOR-ing its high half into its low
		// half before truncating to int.
		int hashCode = (int) (timestamp ^ (timestamp >>> 32));
		
		if(companyName != null) {
			// The multipliers 5, 3 and 7 weight the company, first and last names differently. For
			// example, "A".hashCode() is 65, which adds 325. Sums that exceed the int range wrap
			// around silently.
			hashCode += (companyName.hashCode() * 5);
		}
		
		if(contact != null) {
			if(contact.getFirstName() != null) {
				hashCode += (contact.getFirstName().hashCode() * 3);
			}
			if(contact.getLastName() != null) {
				hashCode += (contact.getLastName().hashCode() * 7);
			}
		}
		
		return hashCode;
	}
	
	/**
	 * Ignores ids of 0 or below, so a form id defaulted to 0 during parsing is dropped. Adding an
	 * existing form id replaces its previous filled id.
	 */
	public void addFormFilledId(long customerFormId, long formFilledId) {		
		if(customerFormId > 0 && formFilledIdMap != null) {
			formFilledIdMap.put(new Long(customerFormId), new Long(formFilledId));			
		}
	}
	
	/**
	 * Returns true only when the form id is present and mapped to 0. An id that was never added
	 * returns false, not true.
	 */
	public boolean isEmptyFilledForm(long customerFormId) {
		
		if(formFilledIdMap != null) {
			
			Long key = new Long(customerFormId);
			Long value = (Long) formFilledIdMap.get(key);
			
			if(value != null && value.longValue() == 0) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Besides the threshold explained below, a freshly built DTO counts as new, because customerId
	 * defaults to 0.
	 */
	public boolean isNewCustomer() {
		// ids at or above this threshold are temporary ids of customers not yet saved
		return (getCustomerId() <= 0 || getCustomerId() >= 9223372034707292160L);
	}
	
	/**
	 * Returns true as soon as any entry maps to a filled id above 0. An empty map, or a map
	 * holding only 0 values, returns false.
	 */
	public boolean hasFilledForm() {
		        		
		if(formFilledIdMap != null) {
			Enumeration enumeration = formFilledIdMap.keys();
			if(enumeration != null) {			
				while(enumeration.hasMoreElements()) {
					Long key = (Long) enumeration.nextElement();
					Long value = (Long) formFilledIdMap.get(key);
					// The Long value is auto-unboxed for the comparison.
					if(value > 0) {
						return true;
					}
				}
			}
								
		}
		
		return false;
		
	}
	
	
	/**
	 * Produces one JSON object. customerId, the numeric ids, the credit figures and the four array
	 * keys are always written, even when their values are 0 or the lists are null. companyName,
	 * customerStatusName, assingedUser and the nested objects are left out entirely when null.
	 * String values are appended exactly as stored.
	 */
	public String toJson() {
		
		StringBuffer buffer = new StringBuffer();
		
		if(customerId != 0) {

		}else {
			buffer.append("");
		}
		
		buffer.append("{");
		buffer.append("\"customerId\":").append(customerId);
		
		if(companyName != null) {
			buffer.append(",\"companyName\":\"").append(companyName).append("\"");
		}
		buffer.append(",\"customerBusinessTypeId\":").append(customerBusinessTypeId);
		buffer.append(",\"customerStatusTypeId\":").append(customerStatusTypeId);
		buffer.append(",\"maxCreditLimit\":").append(maxCreditLimit);
		buffer.append(",\"creditBalance\":").append(creditBalance);
		buffer.append(",\"storeId\":").append(storeId);
		buffer.append(",\"priceListId\":").append(priceListId);
		buffer.append(",\"customerTypeId\":").append(customerTypeId);
		// When the name is null, the ternary yields a null String, and StringBuffer writes it as
		// the literal null. This gives "customerTypeName":null rather than omitting the key.
		buffer.append(",\"customerTypeName\":").append(customerTypeName != null ? "\"" + customerTypeName + "\"" : null);
		buffer.append(",\"parentCustomerName\":").append(parentCustomerName != null ? "\"" + parentCustomerName + "\"" : null);
		buffer.append(",\"parentCustomerTypeName\":").append(parentCustomerTypeName != null ? "\"" + parentCustomerTypeName + "\"" : null);
		buffer.append(",\"parentCustomerId\":").append(parentCustomerId);
		
		if(customerStatusName != null) {
			buffer.append(",\"customerStatusName\":\"").append(customerStatusName).append("\"");
		}
		if(assingedUser != null) {
			buffer.append(",\"assingedUser\":\"").append(assingedUser).append("\"");
		}
		
		if(contact != null) {
			buffer.append(",\"contact\":").append(contact.toJson());
		}
		if(address != null) {
			buffer.append(",\"address\":").append(address.toJson());
		}
		
		if(activeNote != null) {
			buffer.append(",\"activeNote\":").append(activeNote.toJson());
		}
		
		if(activeActivity != null) {
			buffer.append(",\"activeActivity\":").append(activeActivity.toJson());
		}
		
		if(previousActivity != null) {
			buffer.append(",\"previousActivity\":").append(previousActivity.toJson());
		}
		// geoTag is the inherited field, and like the other nested objects it serialises itself.
		if(geoTag != null) {
			buffer.append(",\"geoTag\":").append(geoTag.toJson());
		}
		
		// Written as an array of pairs, for example {"key":12,"value":0}. The order of the pairs
		// follows the Hashtable enumeration, not insertion order. fromJson reads this exact shape
		// back.
		buffer.append(",\"formFilledIdMap\":[");
		Enumeration enumeration = formFilledIdMap.keys();
		int size = formFilledIdMap.size();
		if(enumeration != null) {
			int count = 0;
			while(enumeration.hasMoreElements()) {
				Long key = (Long) enumeration.nextElement();
				Long value = (Long) formFilledIdMap.get(key);
				
				buffer.append("{\"key\":").append(key).append(",");
				buffer.append("\"value\":").append(value).append("}");
				
				// A comma follows every entry except the last. With size 3, count takes the values
				// 0 and 1 before the comparison succeeds, so commas are written after the first
				// two entries only. The same pattern is used in the three list loops below.
				if(count ++ < (size - 1) ) {
					buffer.append(",");
				}
			}
		}	
		buffer.append("]");
		
		buffer.append(",\"defaultFilledFormList\":[");
		if(defaultFilledFormList != null) {
			int size2 = defaultFilledFormList.size();
			int count = 0;
			for(int index = 0; index < size2; index++) {
				// Each element must be a FilledFormDTO, because of this cast.
				buffer.append(((FilledFormDTO)defaultFilledFormList.get(index)).toJson());
				
				if(count ++ < (size2 - 1)) {
					buffer.append(",");
				}
			}
		}
		buffer.append("]");
		
		buffer.append(",\"addressList\":[");
		if(addressList != null) {
			int size2 = addressList.size();
			int count = 0;
			for(int index = 0; index < size2; index++) {
				buffer.append(((AddressDTO)addressList.get(index)).toJson());
				
				if(count ++ < (size2 - 1)) {
					buffer.append(",");
				}
			}
		}
		buffer.append("]");
		
		buffer.append(",\"contactList\":[");
		if(contactList != null) {
			int size2 = contactList.size();
			int count = 0;
			for(int index = 0; index < size2; index++) {
				buffer.append(((ContactDTO)contactList.get(index)).toJson());
				
				if(count ++ < (size2 - 1)) {
					buffer.append(",");
				}
			}
		}
		buffer.append("]");
		
		buffer.append("}");
		
		return buffer.toString();
	}
	
	
	/**
	 * Null or empty text leaves the object unchanged. A parse failure is swallowed, so callers
	 * cannot tell bad input from a successful read.
	 */
	public void fromJson(String customerJson) {
		
		if(customerJson != null && customerJson.length() > 0) {
			try {
				JSONObject customerJsonObj = new JSONObject(customerJson);
				fromJson(customerJsonObj);
			}catch(JSONException je) {}
			
		}
		
	}

	/**
	 * Updates fields in place rather than resetting them. A key that is missing or JSON null keeps
	 * the field's current value. If any read throws, the rest of the method is skipped silently,
	 * and the fields set before that point remain set.
	 */
	public void fromJson(JSONObject customerJsonObj) {
		
		if(customerJsonObj != null) {
			try {
				JSONObject tempJsonObj;
				// org.json's isNull is true both for an absent key and for an explicit null, so
				// both cases are skipped the same way.
				if(customerJsonObj.isNull("customerId") == false) setCustomerId(customerJsonObj.getLong("customerId"));
				if(customerJsonObj.isNull("companyName") == false) setCompanyName(customerJsonObj.getString("companyName"));
				if(customerJsonObj.isNull("customerBusinessTypeId") == false) setCustomerBusinessTypeId(customerJsonObj.getInt("customerBusinessTypeId"));
				if(customerJsonObj.isNull("customerStatusTypeId") == false) setCustomerStatusTypeId(customerJsonObj.getLong("customerStatusTypeId"));
				if(customerJsonObj.isNull("customerStatusName") == false) setCustomerStatusName(customerJsonObj.getString("customerStatusName"));
				if(customerJsonObj.isNull("assingedUser") == false) setAssingedUser(customerJsonObj.getString("assingedUser"));
				if(customerJsonObj.isNull("creditBalance") == false) creditBalance = customerJsonObj.getDouble("creditBalance");
				if(customerJsonObj.isNull("maxCreditLimit") == false) maxCreditLimit = customerJsonObj.getDouble("maxCreditLimit");
				if(customerJsonObj.isNull("storeId") == false) storeId = customerJsonObj.getLong("storeId");
				if(customerJsonObj.isNull("priceListId") == false) priceListId = customerJsonObj.getLong("priceListId");
				if(customerJsonObj.isNull("customerTypeId") == false) customerTypeId = customerJsonObj.getLong("customerTypeId");
				if(customerJsonObj.isNull("parentCustomerId") == false) parentCustomerId = customerJsonObj.getLong("parentCustomerId");
				if(customerJsonObj.isNull("parentCustomerName") == false) parentCustomerName = customerJsonObj.getString("parentCustomerName");
				if(customerJsonObj.isNull("parentCustomerTypeName") == false) parentCustomerTypeName = customerJsonObj.getString("parentCustomerTypeName");
				if(customerJsonObj.isNull("customerTypeName") == false) customerTypeName = customerJsonObj.getString("customerTypeName");
				if(customerJsonObj.isNull("parentHierarchy") == false) parentHierarchy = customerJsonObj.getString("parentHierarchy");
			
				// Each nested object is parsed into a new DTO and then set, replacing any previous
				// contact rather than merging into it.
				if(customerJsonObj.isNull("contact") == false) {
					ContactDTO contact = new ContactDTO();
					tempJsonObj = customerJsonObj.getJSONObject("contact");
					if(tempJsonObj != null) {
						contact.fromJson(tempJsonObj);
						setContact(contact);
					}
				}
				
				if(customerJsonObj.isNull("address") == false) {
					AddressDTO address = new AddressDTO();
					tempJsonObj = customerJsonObj.getJSONObject("address");
					if(tempJsonObj != null) {
						address.fromJson(tempJsonObj);
						setAddress(address);
					}
				}
				
				if(customerJsonObj.isNull("activeNote") == false) {
					NotesDTO note = new NotesDTO();
					tempJsonObj = customerJsonObj.getJSONObject("activeNote");
					if(tempJsonObj != null) {
						note.fromJson(tempJsonObj);
						setActiveNote(note);
					}
				}
				
				// Unlike the other nested objects, the new GeoTagDTO is assigned to the field
				// before the JSON is read, and no setter is called.
				if(customerJsonObj.isNull("geoTag") == false) {
					geoTag = new GeoTagDTO();
					tempJsonObj = customerJsonObj.getJSONObject("geoTag");
					if(tempJsonObj != null) {
						geoTag.fromJson(tempJsonObj);
					}
				}
				
				if(customerJsonObj.isNull("activeActivity") == false) {
					ActivityDTO activity = new ActivityDTO();
					tempJsonObj = customerJsonObj.getJSONObject("activeActivity");
					if(tempJsonObj != null) {
						activity.fromJson(tempJsonObj);
						setActiveActivity(activity);
					}
				}
				
				if(customerJsonObj.isNull("previousActivity") == false) {
					ActivityDTO activity = new ActivityDTO();
					tempJsonObj = customerJsonObj.getJSONObject("previousActivity");
					if(tempJsonObj != null) {
						activity.fromJson(tempJsonObj);
						setPreviousActivity(activity);
					}
				}
				
				Vector formsList = new Vector();
				// Entries are added to the existing map, which is not cleared first. A pair
				// without a "key" gets 0 and is therefore dropped by addFormFilledId. A pair
				// without a "value" is stored as 0, which isEmptyFilledForm reports as empty.
				if(customerJsonObj.isNull("formFilledIdMap") == false) {
					JSONArray formsJsonArray = customerJsonObj.getJSONArray("formFilledIdMap");
					if(formsJsonArray != null) {
						for(int index=0; index < formsJsonArray.length(); index++) {
							tempJsonObj =   formsJsonArray.getJSONObject(index);
							if(tempJsonObj != null) {
								long key = 0;
								if(tempJsonObj.isNull("key") == false) key = tempJsonObj.getLong("key");
								long value = 0;
								if(tempJsonObj.isNull("value") == false) value= tempJsonObj.getLong("value");
								addFormFilledId(key, value);
							}
						}
					}
				}
				
				// Unlike formFilledIdMap, the three lists are always replaced, even when the key
				// is absent. After any parse that gets this far, they hold an empty Vector, not
				// null.
				defaultFilledFormList = new Vector();
				if(customerJsonObj.isNull("defaultFilledFormList") == false) {
					JSONArray formsJsonArray = customerJsonObj.getJSONArray("defaultFilledFormList");
					if(formsJsonArray != null) {
						for(int index=0; index < formsJsonArray.length(); index++) {
							tempJsonObj =   formsJsonArray.getJSONObject(index);
							if(tempJsonObj != null) {
								FilledFormDTO filledFormDTO = new FilledFormDTO();
								filledFormDTO.fromJson(tempJsonObj);
								defaultFilledFormList.add(filledFormDTO);
							}
						}
					}
				}
				
				addressList = new Vector();
				if(customerJsonObj.isNull("addressList") == false) {
					JSONArray formsJsonArray = customerJsonObj.getJSONArray("addressList");
					if(formsJsonArray != null) {
						for(int index=0; index < formsJsonArray.length(); index++) {
							tempJsonObj =   formsJsonArray.getJSONObject(index);
							if(tempJsonObj != null) {
								AddressDTO addressDTO = new AddressDTO();
								addressDTO.fromJson(tempJsonObj);
								addressList.add(addressDTO);
							}
						}
					}
				}
				
				contactList = new Vector();
				if(customerJsonObj.isNull("contactList") == false) {
					JSONArray formsJsonArray = customerJsonObj.getJSONArray("contactList");
					if(formsJsonArray != null) {
						for(int index=0; index < formsJsonArray.length(); index++) {
							tempJsonObj =   formsJsonArray.getJSONObject(index);
							if(tempJsonObj != null) {
								ContactDTO contactDTO = new ContactDTO();
								contactDTO.fromJson(tempJsonObj);
								contactList.add(contactDTO);
							}
						}
					}
				}
	
			}catch(JSONException je) {}
	    }
	}

	/**
	 * @return the defaultFilledFormList
	 */
	public Vector getDefaultFilledFormList() {
		return defaultFilledFormList;
	}

	/**
	 * @param defaultFilledFormList the defaultFilledFormList to set
	 */
	public void setDefaultFilledFormList(Vector defaultFilledFormList) {
		this.defaultFilledFormList = defaultFilledFormList;
	}

	/**
	 * @return the previousActivity
	 */
	public ActivityDTO getPreviousActivity() {
		return previousActivity;
	}

	/**
	 * @param previousActivity the previousActivity to set
	 */
	public void setPreviousActivity(ActivityDTO previousActivity) {
		this.previousActivity = previousActivity;
	}

	/**
	 * @return the maxCreditLimit
	 */
	public double getMaxCreditLimit() {
		return maxCreditLimit;
	}

	/**
	 * @param maxCreditLimit the maxCreditLimit to set
	 */
	public void setMaxCreditLimit(double maxCreditLimit) {
		// toJson writes this as a double, so an unset limit appears as 0.0.
		this.maxCreditLimit = maxCreditLimit;
	}

	/**
	 * @return the creditBalance
	 */
	public double getCreditBalance() {
		return creditBalance;
	}

	/**
	 * @param creditBalance the creditBalance to set
	 */
	public void setCreditBalance(double creditBalance) {
		this.creditBalance = creditBalance;
	}

	/**
	 * @return the storeId
	 */
	public long getStoreId() {
		return storeId;
	}

	/**
	 * @param storeId the storeId to set
	 */
	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	/**
	 * @return the priceListId
	 */
	public long getPriceListId() {
		return priceListId;
	}

	/**
	 * @param priceListId the priceListId to set
	 */
	public void setPriceListId(long priceListId) {
		this.priceListId = priceListId;
	}

	/**
	 * @return the customerTypeId
	 */
	public long getCustomerTypeId() {
		return customerTypeId;
	}

	/**
	 * @param customerTypeId the customerTypeId to set
	 */
	public void setCustomerTypeId(long customerTypeId) {
		this.customerTypeId = customerTypeId;
	}

	/**
	 * @return the parentCustomerId
	 */
	public long getParentCustomerId() {
		// Returns the same field as getParentCustomereId. Both are set through setParentCustomerId
		// or by fromJson.
		return parentCustomerId;
	}

	/**
	 * @return the parentCustomerTypeName
	 */
	public String getParentCustomerTypeName() {
		return parentCustomerTypeName;
	}

	/**
	 * @param parentCustomerTypeName the parentCustomerTypeName to set
	 */
	public void setParentCustomerTypeName(String parentCustomerTypeName) {
		this.parentCustomerTypeName = parentCustomerTypeName;
	}

	/**
	 * @return the parentHierarchy
	 */
	public String getParentHierarchy() {
		// Set only through this setter or by fromJson from the "parentHierarchy" key. toJson does
		// not write it.
		return parentHierarchy;
	}

	/**
	 * @param parentHierarchy the parentHierarchy to set
	 */
	public void setParentHierarchy(String parentHierarchy) {
		this.parentHierarchy = parentHierarchy;
	}
	
}
