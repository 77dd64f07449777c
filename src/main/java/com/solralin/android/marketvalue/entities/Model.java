/*
 * Pairs a model id with a description and passes them through a Parcel as an int, then a string.
 * Apart from the parcel round trip, the only way to set values is the two-argument constructor.
 */
package com.solralin.android.marketvalue.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class Model implements Parcelable {

    private int model_id;
    private String description = "";

    /**
     * Leaves model_id at 0 and description empty. No setter exists to change them afterwards.
     */
    public Model() {

    }

    public Model(int model_id, String description) {
        this.model_id = model_id;
        this.description = description;
    }

    public Model(Parcel in) {
        model_id = in.readInt();
        description = in.readString();
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Model createFromParcel(Parcel in) {
            return new Model(in);
        }

        @Override
        public Model[] newArray(int size) {
            return new Model[size];
        }
    };

    public int getModel_id() {
        return model_id;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(model_id);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
