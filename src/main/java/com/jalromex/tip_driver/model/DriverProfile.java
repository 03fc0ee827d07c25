/*
 * Holds the driver's profile as Gson parses it from seven string keys, and parcels it as seven
 * strings in the order companyId, adminName, notificationAndroid, name, surname, gender, tel. The
 * reading constructor follows the same sequence. Adding a field means adding it at the same place
 * in both methods, or every later value shifts by one.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The driver's profile, with the company and admin the chat goes to.
 */
public class DriverProfile implements Parcelable {

    @SerializedName("company_id")
    @Expose
    private String companyId;
    @SerializedName("admin_name")
    @Expose
    private String adminName;
    /**
     * A string, as the server sends it, not a boolean; nothing here maps it to a flag.
     */
    @SerializedName("notification_android")
    @Expose
    private String notificationAndroid;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("surname")
    @Expose
    private String surname;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * Kept as text, so the leading zero of a number like 0861112222 survives; a numeric type would
     * drop it.
     */
    @SerializedName("tel")
    @Expose
    private String tel;

    /**
     * Read in the order writeToParcel writes them.
     */
    protected DriverProfile(Parcel in) {
        companyId = in.readString();
        adminName = in.readString();
        notificationAndroid = in.readString();
        name = in.readString();
        surname = in.readString();
        gender = in.readString();
        tel = in.readString();
    }

    /**
     * DriverProfileListResponse uses this to rebuild each list entry from a parcel.
     */
    public static final Creator<DriverProfile> CREATOR = new Creator<DriverProfile>() {
        @Override
        public DriverProfile createFromParcel(Parcel in) {
            return new DriverProfile(in);
        }

        @Override
        public DriverProfile[] newArray(int size) {
            return new DriverProfile[size];
        }
    };

    public String getCompanyId() {
        return companyId;
    }

    public String getAdminName() {
        return adminName;
    }

    public String getNotificationAndroid() {
        return notificationAndroid;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getGender() {
        return gender;
    }

    public String getTel() {
        return tel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null fields are written too; writeString marks them so that readString gives null back.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(companyId);
        parcel.writeString(adminName);
        parcel.writeString(notificationAndroid);
        parcel.writeString(name);
        parcel.writeString(surname);
        parcel.writeString(gender);
        parcel.writeString(tel);
    }

}
