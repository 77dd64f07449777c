/*
 * Represents a damage code as an int id, two strings and a boolean flag, and can be sent through a
 * Parcel. The id, description and code use typed reads and writes. The flag travels as a boxed
 * value, so both sides must keep the same four-step order.
 */
package com.solralin.android.marketvalue.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class DamageCode implements Parcelable {

    private int damage_code_id;
    private String description = "";
    private String code = "";
    /**
     * is_total_burn defaults to false, and it also becomes false when the Parcel yields anything
     * but Boolean.TRUE.
     */
    private boolean is_total_burn;

    public DamageCode() {

    }

    public DamageCode(int damage_code_id, String description, String code, boolean is_total_burn) {
        this.damage_code_id = damage_code_id;
        this.description = description;
        this.code = code;
        this.is_total_burn = is_total_burn;
    }

    public DamageCode(Parcel in) {
        damage_code_id = in.readInt();
        description = in.readString();
        code = in.readString();
        // readValue returns an Object. Comparing it against Boolean.TRUE turns a null or
        // non-Boolean value into false instead of throwing on unboxing.
        is_total_burn = Boolean.TRUE.equals(in.readValue(Boolean.class.getClassLoader()));
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public DamageCode createFromParcel(Parcel in) {
            return new DamageCode(in);
        }

        @Override
        public DamageCode[] newArray(int size) {
            return new DamageCode[size];
        }
    };

    public int getDamage_code_id() {
        return damage_code_id;
    }

    public void setDamage_code_id(int damage_code_id) {
        this.damage_code_id = damage_code_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean getIs_total_burn() {
        return is_total_burn;
    }

    public void setIs_total_burn(boolean is_total_burn) {
        this.is_total_burn = is_total_burn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(damage_code_id);
        dest.writeString(description);
        dest.writeString(code);
        // writeValue boxes the boolean and tags its type. This is why the Parcel constructor reads
        // it with readValue rather than a primitive read.
        dest.writeValue(is_total_burn);
    }
}
