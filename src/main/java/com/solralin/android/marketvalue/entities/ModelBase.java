/*
 * Pairs a model base id with a description and moves them through a Parcel as an int followed by a
 * string. Both constructors set the values once, and nothing here changes them later.
 */
package com.solralin.android.marketvalue.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelBase implements Parcelable {

    private int model_base_id;
    private String description = "";

    /**
     * A null description is stored as given and would be written to the Parcel as a null string.
     */
    public ModelBase(int model_base_id, String description) {
        this.model_base_id = model_base_id;
        this.description = description;
    }

    public ModelBase(Parcel in) {
        model_base_id = in.readInt();
        description = in.readString();
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public ModelBase createFromParcel(Parcel in) {
            return new ModelBase(in);
        }

        @Override
        public ModelBase[] newArray(int size) {
            return new ModelBase[size];
        }
    };

    public int getModel_base_id() {
        return model_base_id;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(model_base_id);
        dest.writeString(description);
    }
}
