/*
 * Carries a contact's names, title, email, two phone numbers with extensions, enabled flag and
 * created date between Android components as a Parcel, and converts to and from ContactDTO. The
 * DTO constructor and the Parcel constructor fill the fields, and writeToParcel and the Parcel
 * constructor share one field order. getContactString builds a display string, and isValid checks
 * that a name is present. getObjectFieldValue reads a field's value by name through reflection.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.PhoneNumberUtils;

import com.quavavia.device.common.dto.ContactDTO;

import java.lang.reflect.Field;

public class ParcelableContact implements Parcelable {

    private long contactId;
    private String firstName;
    private String lastName;
    private String title;
    private String email;
    private String phoneNumber;
    private String altPhoneNumber;
    private String phoneExt;
    private String altPhoneExt;
    private boolean enabled;
    // Created date as epoch milliseconds; 0 when unknown.
    private long createdDate;

    /**
     * Set only through setters. These are not read from the DTO and not parcelled, so they come
     * back 0 after a parcel round trip; convertToDTO copies them.
     */
    private long customerId;
    private long workOrderId;

    @SuppressWarnings("UnusedDeclaration")
    public ParcelableContact() {
    }

    // Constructor to convert from DTO.
    public ParcelableContact(ContactDTO contactDTO) {
        // The DTO must not be null, because every value is read from it directly.
        this.contactId = contactDTO.getContactId();
        this.firstName = contactDTO.getFirstName();
        this.lastName = contactDTO.getLastName();
        this.title = contactDTO.getTitle();
        this.email = contactDTO.getEmail();
        this.phoneNumber = contactDTO.getPhoneNumber();
        this.phoneExt = contactDTO.getPhoneExt();
        this.altPhoneNumber = contactDTO.getAltPhoneNumber();
        this.altPhoneExt = contactDTO.getAltPhoneExt();
        this.enabled = contactDTO.isEnabled();
        this.createdDate = contactDTO.getCreatedDate() == null ? 0 : contactDTO.getCreatedDate().getTime();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both phone numbers are written before both extensions, which differs from the DTO
        // constructor's order. The Parcel constructor must mirror this write order exactly.
        dest.writeLong(contactId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(title);
        dest.writeString(email);
        dest.writeString(phoneNumber);
        dest.writeString(altPhoneNumber);
        dest.writeString(phoneExt);
        dest.writeString(altPhoneExt);
        // Written as 1 or 0, and the reader treats only 1 as true.
        dest.writeInt(enabled ? 1:0);
        dest.writeLong(createdDate);
    }

    public static final Parcelable.Creator<ParcelableContact> CREATOR = new Creator<ParcelableContact>() {
        public ParcelableContact createFromParcel(Parcel source) {
            return new ParcelableContact(source);
        }

        public ParcelableContact[] newArray(int size) {
            return new ParcelableContact[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A mismatch shifts every
     * later value and can misread a string as a long.
     */
    private ParcelableContact(Parcel in) {
        contactId = in.readLong();
        firstName = in.readString();
        lastName = in.readString();
        title = in.readString();
        email = in.readString();
        phoneNumber = in.readString();
        altPhoneNumber = in.readString();
        phoneExt = in.readString();
        altPhoneExt = in.readString();
        enabled = in.readInt() == 1;
        createdDate = in.readLong();
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAltPhoneNumber() {
        return altPhoneNumber;
    }

    public void setAltPhoneNumber(String altPhoneNumber) {
        this.altPhoneNumber = altPhoneNumber;
    }

    public String getPhoneExt() {
        return phoneExt;
    }

    public void setPhoneExt(String phoneExt) {
        this.phoneExt = phoneExt;
    }

    public String getAltPhoneExt() {
        return altPhoneExt;
    }

    public void setAltPhoneExt(String altPhoneExt) {
        this.altPhoneExt = altPhoneExt;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public String getContactString() {
        return getContactString(false, false);
    }

    /**
     * Example: first name Ann, last name Lee, last-first off, a phone number with extension 12 and
     * no alternate phone gives "Ann Lee", a newline, the formatted number and "x12". StringBuilder
     * appends a null name as the text null.
     */
    public String getContactString(boolean customerLastFirst, boolean omitPhoneNumbers) {

        StringBuilder stringBuilder = new StringBuilder();

        if (customerLastFirst) {
            // Last, first format.
            stringBuilder.append(getLastName());
            stringBuilder.append(" ");
            stringBuilder.append(getFirstName());
        } else {
            // First, last format.
            stringBuilder.append(getFirstName());
            stringBuilder.append(" ");
            stringBuilder.append(getLastName());
        }

        if (!omitPhoneNumbers) {
            // The primary number is added whenever it is non-null, even if it is empty. The
            // alternate number below needs at least one character. Each extension is appended
            // after an x only when it is non-empty.
            if (getPhoneNumber() != null) {
                stringBuilder.append("\n");
                stringBuilder.append(PhoneNumberUtils.formatNumber(getPhoneNumber()));
                if (getPhoneExt() != null && getPhoneExt().length() > 0) {
                    stringBuilder.append("x");
                    stringBuilder.append(getPhoneExt());
                }
            }
            if (getAltPhoneNumber() != null && getAltPhoneNumber().length() > 0) {
                stringBuilder.append("\n");
                stringBuilder.append(PhoneNumberUtils.formatNumber(getAltPhoneNumber()));
                if (getAltPhoneExt() != null && getAltPhoneExt().length() > 0) {
                    stringBuilder.append("x");
                    stringBuilder.append(getAltPhoneExt());
                }
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Valid when at least one name has a character. A first name of "" with a last name of "Lee"
     * passes, while two null or two empty names fail. Spaces count as characters.
     */
    public boolean isValid() {
        boolean isValid = true;

        if ((firstName == null || firstName.length() <= 0) &&
            (lastName == null || lastName.length() <= 0)) {
            isValid = false;
        }

        return isValid;
    }

    /**
     * createdDate is not copied to the DTO. customerId and workOrderId come from their setters,
     * because neither the DTO constructor nor the Parcel fills them.
     */
    public ContactDTO convertToDTO() {
        ContactDTO contactDTO = new ContactDTO();
        contactDTO.setContactId(contactId);
        contactDTO.setFirstName(firstName);
        contactDTO.setLastName(lastName);
        contactDTO.setTitle(title);
        contactDTO.setEmail(email);
        contactDTO.setPhoneNumber(phoneNumber);
        contactDTO.setPhoneExt(phoneExt);
        contactDTO.setAltPhoneNumber(altPhoneNumber);
        contactDTO.setAltPhoneExt(altPhoneExt);
        contactDTO.setEnabled(enabled);
        contactDTO.setCustomerId(customerId);
        contactDTO.setWorkOrderId(workOrderId);

        return contactDTO;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public long getWorkOrderId() {
        return workOrderId;
    }

    public void setWorkOrderId(long workOrderId) {
        this.workOrderId = workOrderId;
    }

    // Reads a declared field by name; returns null if missing, inaccessible or null.
    public String getObjectFieldValue(String fieldName) {

        String value = null;
        try {

            Class cls = this.getClass();
            // getDeclaredField finds only fields declared by the runtime class itself, not
            // inherited ones. For an unknown name it throws NoSuchFieldException instead of
            // returning null, and the catch below turns that into a null result.
            Field field = cls.getDeclaredField(fieldName);
            if (field != null) {
                // Primitive fields come back boxed, so they never yield null: contactId 42 gives
                // "42", an unset customerId gives "0", and enabled gives "true" or "false". Only a
                // null reference field, such as an unset email, gives null.
                Object object = field.get(this);
                if (object != null) {
                    value = object + "";
                }
            }
        } catch (Throwable t) {
        }
        return value;
    }
}
