/*
 * Parcelable response with one customer, a customer list and a notDomain string. writeToParcel and
 * the Parcel constructor handle these three fields in the same order. CREATOR rebuilds instances
 * from a Parcel.
 */
package com.syvivan.syvivan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class CustomerResponse extends BaseResponse implements Parcelable {
    private Customer customer;
    private ArrayList<Customer> customerList;
    private String notDomain;

    public CustomerResponse() {}

    /**
     * Reads the fields in exactly the order writeToParcel writes them: customer, list, then
     * string. Changing one side alone misaligns every later read.
     */
    protected CustomerResponse(Parcel in) {
        customer = in.readParcelable(Customer.class.getClassLoader());
        customerList = in.createTypedArrayList(Customer.CREATOR);
        notDomain = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(customer, flags);
        dest.writeTypedList(customerList);
        dest.writeString(notDomain);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field by name to unparcel the class.
     */
    public static final Creator<CustomerResponse> CREATOR = new Creator<CustomerResponse>() {
        @Override
        public CustomerResponse createFromParcel(Parcel in) {
            return new CustomerResponse(in);
        }

        @Override
        public CustomerResponse[] newArray(int size) {
            return new CustomerResponse[size];
        }
    };
}
