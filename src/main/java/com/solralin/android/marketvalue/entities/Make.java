/*
 * Pairs a make id with its description and carries both through a Parcel as an int followed by a
 * string. It has no setters or no-argument constructor, so its values are fixed once it is
 * constructed.
 */
package com.solralin.android.marketvalue.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class Make implements Parcelable {

    private int make_id;
    private String description = "";

    public Make(int make_id, String description) {
        this.make_id = make_id;
        this.description = description;
    }

    /**
     * Reads the int before the string, matching writeToParcel.
     */
    public Make(Parcel in) {
        make_id = in.readInt();
        description = in.readString();
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Make createFromParcel(Parcel in) {
            return new Make(in);
        }

        @Override
        public Make[] newArray(int size) {
            return new Make[size];
        }
    };

    public int getMake_id() {
        return make_id;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(make_id);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
