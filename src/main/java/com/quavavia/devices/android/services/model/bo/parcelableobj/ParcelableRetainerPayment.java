/*
 * Adds a retainer to the payment fields inherited from ParcelablePayment, so that a retainer
 * payment can pass through a Parcel and then go back out as a RetainerPaymentDTO. The parent
 * writes and reads its own fields first and the nested ParcelableRetainer follows. The parent's
 * write and read must therefore consume the same bytes for the retainer to be found. convertToDTO
 * rebuilds the DTO from the inherited getters plus a reduced RetainerDTO.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.billing.RetainerDTO;
import com.quavavia.device.common.dto.billing.RetainerPaymentDTO;

public class ParcelableRetainerPayment extends ParcelablePayment implements Parcelable {
    private ParcelableRetainer retainer;

    public ParcelableRetainerPayment() {
    }

    /**
     * The DTO's retainer must be non-null, because ParcelableRetainer's constructor calls its
     * getters directly.
     */
    public ParcelableRetainerPayment(RetainerPaymentDTO retainerPaymentDTO) {
        super(retainerPaymentDTO);
        this.retainer = new ParcelableRetainer(retainerPaymentDTO.getRetainer());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.retainer, flags);
    }

    /**
     * super(parcel) has to consume exactly what super.writeToParcel wrote before the retainer is
     * read. The ParcelableRetainer class loader is passed so that readParcelable can resolve that
     * class and its CREATOR.
     */
    private ParcelableRetainerPayment(Parcel parcel) {
        super(parcel);
        this.retainer = parcel.readParcelable(ParcelableRetainer.class.getClassLoader());
    }

    public static final Parcelable.Creator<ParcelableRetainerPayment> CREATOR = new Parcelable.Creator<ParcelableRetainerPayment>() {
        @Override
        public ParcelableRetainerPayment createFromParcel(Parcel source) {
            return new ParcelableRetainerPayment(source);
        }

        @Override
        public ParcelableRetainerPayment[] newArray(int size) {
            return new ParcelableRetainerPayment[size];
        }
    };

    public ParcelableRetainer getRetainer() {
        return retainer;
    }

    public void setRetainer(ParcelableRetainer retainer) {
        this.retainer = retainer;
    }

    /**
     * The retainer's id and customer go into the DTO. With no retainer, the DTO's retainer is left
     * unset.
     */
    public RetainerPaymentDTO convertToDTO(){
        // The payment values come from getters inherited from ParcelablePayment, so the DTO
        // receives whatever that class currently holds.
        RetainerPaymentDTO retainerPaymentDTO = new RetainerPaymentDTO();
        retainerPaymentDTO.setAmount(getAmount());
        retainerPaymentDTO.setCustomerId(getCustomerId());
        retainerPaymentDTO.setDate(getDate());
        retainerPaymentDTO.setInvoiceId(getInvoiceId());
        retainerPaymentDTO.setPaymentTypeId(getPaymentTypeId());
        retainerPaymentDTO.setBankName(getBankName());
        retainerPaymentDTO.setCheckNumber(getCheckNumber());
        retainerPaymentDTO.setSimplifyTokenId(getSimplifyTokenId());

        if (retainer != null){
            RetainerDTO retainerDTO = new RetainerDTO();
            retainerDTO.setRetainerId(this.retainer.getRetainerId());
            retainerDTO.setCustomerId(this.retainer.getCustomerId());
            retainerPaymentDTO.setRetainer(retainerDTO);
        }

        return retainerPaymentDTO;
    }
}
