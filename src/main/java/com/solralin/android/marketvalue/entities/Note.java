/*
 * Holds one note as eight string fields and moves it between Android components through a Parcel.
 * Callers build it with the no-argument constructor and setters. writeToParcel then emits the
 * fields in a fixed order, which the Parcel constructor, invoked through CREATOR, reads back in
 * the same order. Changing the field list or its order in one of those two methods without the
 * other would put each later value into the wrong field.
 */
package com.solralin.android.marketvalue.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class is intended to be used as a model representation of a Note.
 */

public class Note implements Parcelable {

    /**
     * The two id fields are kept as text like everything else, so comparing or sorting them
     * numerically requires parsing by the caller.
     */
    private String market_value_activity_note_id = "";
    private String market_value_activity_id = "";
    private String title = "";
    private String note = "";
    private String image_path = "";
    private String image_name = "";
    /**
     * date_created and date_created_sort are separate values. Neither is computed from the other
     * here, so both must be set for them to agree.
     */
    private String date_created = "";
    private String date_created_sort = "";

    public Note() {

    }

    /**
     * Reads the eight strings in the exact order writeToParcel wrote them. A null written for any
     * field, such as an absent image_path, comes back as null rather than the empty default.
     */
    public Note(Parcel in) {
        market_value_activity_note_id = in.readString();
        market_value_activity_id = in.readString();
        title = in.readString();
        note = in.readString();
        image_path = in.readString();
        image_name = in.readString();
        date_created = in.readString();
        date_created_sort = in.readString();
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Note createFromParcel(Parcel in) {
            return new Note(in);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };

    public String getMarket_value_activity_note_id() {
        return market_value_activity_note_id;
    }

    public void setMarket_value_activity_note_id(String market_value_activity_note_id) {
        this.market_value_activity_note_id = market_value_activity_note_id;
    }

    public String getMarket_value_activity_id() {
        return market_value_activity_id;
    }

    public void setMarket_value_activity_id(String market_value_activity_id) {
        this.market_value_activity_id = market_value_activity_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public String getImage_name() {
        return image_name;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

    public String getDate_created() {
        return date_created;
    }

    public void setDate_created(String date_created) {
        this.date_created = date_created;
    }

    public String getDate_created_sort() {
        return date_created_sort;
    }

    public void setDate_created_sort(String date_created_sort) {
        this.date_created_sort = date_created_sort;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence from the note id to date_created_sort must stay identical to the reads in the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(market_value_activity_note_id);
        dest.writeString(market_value_activity_id);
        dest.writeString(title);
        dest.writeString(note);
        dest.writeString(image_path);
        dest.writeString(image_name);
        dest.writeString(date_created);
        dest.writeString(date_created_sort);
    }
}
