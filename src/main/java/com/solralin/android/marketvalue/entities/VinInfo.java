/*
 * Holds one vehicle's ids, year, names, VIN and optional odometer reading as a mutable bean that
 * can be passed between Android components as a Parcelable. Values are set through the setters
 * after the no-argument constructor. writeToParcel flattens the object field by field, and CREATOR
 * rebuilds it through the Parcel constructor, which must read the fields in exactly the order they
 * were written.
 */
package com.solralin.android.marketvalue.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class VinInfo implements Parcelable {
    int make_id;
    int model_base_id;
    int model_id;
    int year;
    String make_name;
    String model_base_name;
    String model_name;
    String vin;
    /**
     * The only boxed field, so an absent reading can stay null while the int fields default to 0.
     */
    Integer odometer_reading;

    public VinInfo() {
    }

    public int getMake_id() {
        return make_id;
    }

    public void setMake_id(int make_id) {
        this.make_id = make_id;
    }

    public int getModel_base_id() {
        return model_base_id;
    }

    public void setModel_base_id(int model_base_id) {
        this.model_base_id = model_base_id;
    }

    public int getModel_id() {
        return model_id;
    }

    public void setModel_id(int model_id) {
        this.model_id = model_id;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getMake_name() {
        return make_name;
    }

    public void setMake_name(String make_name) {
        this.make_name = make_name;
    }

    public String getModel_base_name() {
        return model_base_name;
    }

    public void setModel_base_name(String model_base_name) {
        this.model_base_name = model_base_name;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public Integer getOdometer_reading() {
        return odometer_reading;
    }

    public void setOdometer_reading(Integer odometer_reading) {
        this.odometer_reading = odometer_reading;
    }


    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format: four ints, four strings, then the odometer value. The
     * Parcel constructor reads in the same order, so adding or moving a field means changing both.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(make_id);
        parcel.writeInt(model_base_id);
        parcel.writeInt(model_id);
        parcel.writeInt(year);
        parcel.writeString(make_name);
        parcel.writeString(model_base_name);
        parcel.writeString(model_name);
        parcel.writeString(vin);
        // writeValue tags the value with its type, so a null reading survives the round trip
        // instead of being unboxed as writeInt would require.
        parcel.writeValue(odometer_reading);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public VinInfo createFromParcel(Parcel in) {
            return new VinInfo(in);
        }

        public VinInfo[] newArray(int size) {
            return new VinInfo[size];
        }
    };

    public VinInfo(Parcel in) {
        make_id = in.readInt();
        model_base_id = in.readInt();
        model_id = in.readInt();
        year = in.readInt();
        make_name = in.readString();
        model_base_name = in.readString();
        model_name = in.readString();
        vin = in.readString();
        odometer_reading = (Integer) in.readValue(Integer.class.getClassLoader());
    }

}
