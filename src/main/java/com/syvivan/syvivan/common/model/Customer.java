/*
 * Holds a customer record from server replies and passes it between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the same twelve fields in the same
 * order, and CREATOR rebuilds the object from a Parcel.
 */
package com.syvivan.syvivan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A customer (station) and the server it is served from. already: the user is already a member.
 */
@Getter
@Setter
@ToString
public class Customer implements Parcelable {
    private String id;
    private String organization;
    private String website;
    private String country;
    private String stateProvince;
    private String city;
    private String street;
    private String zip;
    private String mlServerUrl;
    private String mlServerDomain;
    private ServerType mlConnectorType;
    private boolean already;

    public Customer() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected Customer(Parcel in) {
        // Reading in any other order would shift every later value into the wrong field.
        id = in.readString();
        organization = in.readString();
        website = in.readString();
        country = in.readString();
        stateProvince = in.readString();
        city = in.readString();
        street = in.readString();
        zip = in.readString();
        mlServerUrl = in.readString();
        mlServerDomain = in.readString();
        String type = in.readString();
        // The enum travels as its name; a null name read back stays null, and a name that
        // ServerType lacks makes valueOf throw IllegalArgumentException.
        mlConnectorType = type == null ? null : ServerType.valueOf(type);
        // The boolean travels as one byte, 1 for true; any nonzero byte reads back as true.
        already = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(organization);
        dest.writeString(website);
        dest.writeString(country);
        dest.writeString(stateProvince);
        dest.writeString(city);
        dest.writeString(street);
        dest.writeString(zip);
        dest.writeString(mlServerUrl);
        dest.writeString(mlServerDomain);
        dest.writeString(mlConnectorType == null ? null : mlConnectorType.name());
        dest.writeByte((byte) (already ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0: the object holds no file descriptors.
        return 0;
    }

    /**
     * The platform looks up this public static CREATOR field to rebuild Customer objects and
     * arrays from a Parcel.
     */
    public static final Creator<Customer> CREATOR = new Creator<Customer>() {
        @Override
        public Customer createFromParcel(Parcel in) {
            return new Customer(in);
        }

        @Override
        public Customer[] newArray(int size) {
            return new Customer[size];
        }
    };
}
