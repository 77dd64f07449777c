/*
 * Holds one activity record as twenty-one string fields and lets Android pass it between
 * components by flattening it into a Parcel. A caller fills it through the no-argument constructor
 * and the setters. writeToParcel writes every field in a fixed sequence, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same sequence. The Parcel carries
 * no field names, so the two sequences are the only link between writer and reader. Adding,
 * removing or reordering a field in one place but not the other shifts every later value into the
 * wrong field.
 */
package com.solralin.android.marketvalue.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class is intended to be used as an entity model for an activity result.
 */

public class ActivityResult implements Parcelable {

    /**
     * Every field is text, including the year, kilometer and count values, so callers that need
     * numbers must parse them. The empty string is the starting value only until a setter or the
     * Parcel constructor replaces it.
     */
    private String year_from = "";
    private String year_to = "";
    private String make_id = "";
    private String model_base_id = "";

    /**
     * Each plural ids field is a single string. This class stores and copies it unchanged and
     * never splits it into separate ids.
     */
    private String model_ids = "";
    private String brand_ids = "";
    private String region_ids = "";
    private String damage_code_ids = "";

    private String kilometers_from = "";
    private String kilometers_to = "";
    private String results_count = "";
    private String vin = "";

    private String claim_number = "";
    private String guid_identifier = "";
    private String date_created = "";
    /**
     * date_created_sort is kept apart from date_created and is never derived from it here, so each
     * must be set on its own.
     */
    private String date_created_sort = "";
    private String search_period_months = "";

    private String make_description = "";
    private String model_base_description = "";
    private String activity_id = "";
    private String totalNotesCount = "";


    /**
     * Starts with every field empty; the setters then fill in whatever the caller has.
     */
    public ActivityResult() {
    }

    /**
     * Rebuilds an instance from a Parcel produced by writeToParcel, reading strings in exactly the
     * order they were written. A field that was written as null comes back as null rather than as
     * the empty default, because each read replaces the initial value.
     */
    public ActivityResult(Parcel in) {
        year_from = in.readString();
        year_to = in.readString();
        make_id = in.readString();
        model_base_id = in.readString();
        model_ids = in.readString();
        brand_ids = in.readString();
        region_ids = in.readString();
        damage_code_ids = in.readString();
        kilometers_from = in.readString();
        kilometers_to = in.readString();
        results_count = in.readString();
        vin = in.readString();
        claim_number = in.readString();
        guid_identifier = in.readString();
        date_created = in.readString();
        date_created_sort = in.readString();
        search_period_months = in.readString();
        make_description = in.readString();
        model_base_description = in.readString();
        activity_id = in.readString();
        totalNotesCount = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR when it unparcels the object, for
     * example from an Intent extra or a Bundle. createFromParcel hands the Parcel to the Parcel
     * constructor, and newArray builds typed arrays of the requested size.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public ActivityResult createFromParcel(Parcel in) {
            return new ActivityResult(in);
        }

        @Override
        public ActivityResult[] newArray(int size) {
            return new ActivityResult[size];
        }
    };

    /**
     * The accessors below store and return references exactly as given, with no null or format
     * check. A null set here is written into the Parcel as a null string and is read back as null.
     */
    public String getYear_from() {
        return year_from;
    }

    public void setYear_from(String year_from) {
        this.year_from = year_from;
    }

    public String getYear_to() {
        return year_to;
    }

    public void setYear_to(String year_to) {
        this.year_to = year_to;
    }

    public String getMake_id() {
        return make_id;
    }

    public void setMake_id(String make_id) {
        this.make_id = make_id;
    }

    public String getModel_base_id() {
        return model_base_id;
    }

    public void setModel_base_id(String model_base_id) {
        this.model_base_id = model_base_id;
    }

    public String getModel_ids() {
        return model_ids;
    }

    public void setModel_ids(String model_ids) {
        this.model_ids = model_ids;
    }

    public String getBrand_ids() {
        return brand_ids;
    }

    public void setBrand_ids(String brand_ids) {
        this.brand_ids = brand_ids;
    }

    public String getRegion_ids() {
        return region_ids;
    }

    public void setRegion_ids(String region_ids) {
        this.region_ids = region_ids;
    }

    public String getDamage_code_ids() {
        return damage_code_ids;
    }

    public void setDamage_code_ids(String damage_code_ids) {
        this.damage_code_ids = damage_code_ids;
    }

    public String getKilometers_from() {
        return kilometers_from;
    }

    public void setKilometers_from(String kilometers_from) {
        this.kilometers_from = kilometers_from;
    }

    public String getKilometers_to() {
        return kilometers_to;
    }

    public void setKilometers_to(String kilometers_to) {
        this.kilometers_to = kilometers_to;
    }

    public String getResults_count() {
        return results_count;
    }

    public void setResults_count(String results_count) {
        this.results_count = results_count;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getClaim_number() {
        return claim_number;
    }

    public void setClaim_number(String claim_number) {
        this.claim_number = claim_number;
    }

    public String getGuid_identifier() {
        return guid_identifier;
    }

    public void setGuid_identifier(String guid_identifier) {
        this.guid_identifier = guid_identifier;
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

    public String getSearch_period_months() {
        return search_period_months;
    }

    public void setSearch_period_months(String search_period_months) {
        this.search_period_months = search_period_months;
    }

    public String getMake_description() {
        return make_description;
    }

    public void setMake_description(String make_description) {
        this.make_description = make_description;
    }

    public String getModel_base_description() {
        return model_base_description;
    }

    public void setModel_base_description(String model_base_description) {
        this.model_base_description = model_base_description;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getTotalNotesCount() {
        return totalNotesCount;
    }

    public void setTotalNotesCount(String totalNotesCount) {
        this.totalNotesCount = totalNotesCount;
    }

    /**
     * Zero declares that the flattened form holds no file descriptors, which matches the fact that
     * only strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all fields in the order the Parcel constructor reads them. The flags argument is not
     * consulted, so the output is the same for every write context.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(year_from);
        dest.writeString(year_to);
        dest.writeString(make_id);
        dest.writeString(model_base_id);
        dest.writeString(model_ids);
        dest.writeString(brand_ids);
        dest.writeString(region_ids);
        dest.writeString(damage_code_ids);
        dest.writeString(kilometers_from);
        dest.writeString(kilometers_to);
        dest.writeString(results_count);
        dest.writeString(vin);
        dest.writeString(claim_number);
        dest.writeString(guid_identifier);
        dest.writeString(date_created);
        dest.writeString(date_created_sort);
        dest.writeString(search_period_months);
        dest.writeString(make_description);
        dest.writeString(model_base_description);
        dest.writeString(activity_id);
        dest.writeString(totalNotesCount);
    }
}
