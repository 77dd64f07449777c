/*
 * Carries one vehicle sale record as text: stock and branch data, VIN, year, make and model ids
 * with descriptions, odometer, money amounts, region, damages, sale date and a thumbnail path,
 * plus two boolean flags. Every value, numeric ones included, is kept as a String, so parsing
 * falls to callers. Objects are filled through setters and sent between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must list the 25 string fields in the same
 * order, and only those strings cross the parcel.
 */
package com.solralin.android.marketvalue.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class VisionResult implements Parcelable {
    /**
     * Every string field starts as an empty string, so a freshly built object returns "" rather
     * than null from its getters until a setter replaces the value.
     */
    String stock_id = "";
    String stock_num = "";
    String branch_id = "";
    String branch_description = "";
    /**
     * Both the full VIN and vin_truncated are kept as separate strings; nothing here derives one
     * from the other, so setting one leaves the other unchanged.
     */
    String vin = "";
    String vin_truncated = "";
    String year = "";
    String make_id = "";
    String make_description = "";
    String model_id = "";
    String model_description = "";
    String base_model_id = "";
    String base_model_description = "";
    /**
     * Held as text like the other numbers; odometer_unit travels separately, so the reading alone
     * does not say which unit it is in.
     */
    String odometer_reading = "";
    String odometer_unit = "";
    String brand_description = "";
    /**
     * Amounts are text too, so no currency or decimal format is imposed here.
     */
    String pre_tax_acv = "";
    String sale_amount = "";
    String region_id = "";
    String region_description = "";
    String damages_description = "";
    String damages_description_codes = "";
    String damages_description_for_sort = "";
    String sale_date = "";
    String thumbnail_path = "";
    /**
     * Unlike the strings, these two flags are never written to or read from a Parcel, so they only
     * hold what was set on this instance; is_included starts true and is_vehicle_details_visible
     * starts false.
     */
    boolean is_included = true;
    boolean is_vehicle_details_visible = false;

    /**
     * Leaves every field at its declared default, so callers fill it through the setters.
     */
    public VisionResult() {
    }

    public String getStock_id() {
        return stock_id;
    }

    /**
     * Setters store the argument as is, with no trimming or null check. A null stored here
     * replaces the empty default and is carried through the parcel as null, since writeString and
     * readString accept it.
     */
    public void setStock_id(String stock_id) {
        this.stock_id = stock_id;
    }

    public String getStock_num() {
        return stock_num;
    }

    public void setStock_num(String stock_num) {
        this.stock_num = stock_num;
    }

    public String getBranch_id() {
        return branch_id;
    }

    public void setBranch_id(String branch_id) {
        this.branch_id = branch_id;
    }

    public String getBranch_description() {
        return branch_description;
    }

    public void setBranch_description(String branch_description) {
        this.branch_description = branch_description;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getVin_truncated() {
        return vin_truncated;
    }

    public void setVin_truncated(String vin_truncated) {
        this.vin_truncated = vin_truncated;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMake_id() {
        return make_id;
    }

    public void setMake_id(String make_id) {
        this.make_id = make_id;
    }

    public String getMake_description() {
        return make_description;
    }

    public void setMake_description(String make_description) {
        this.make_description = make_description;
    }

    public String getModel_id() {
        return model_id;
    }

    public void setModel_id(String model_id) {
        this.model_id = model_id;
    }

    public String getModel_description() {
        return model_description;
    }

    public void setModel_description(String model_description) {
        this.model_description = model_description;
    }

    public String getBase_model_id() {
        return base_model_id;
    }

    public void setBase_model_id(String base_model_id) {
        this.base_model_id = base_model_id;
    }

    public String getBase_model_description() {
        return base_model_description;
    }

    public void setBase_model_description(String base_model_description) {
        this.base_model_description = base_model_description;
    }

    public String getOdometer_reading() {
        return odometer_reading;
    }

    public void setOdometer_reading(String odometer_reading) {
        this.odometer_reading = odometer_reading;
    }

    public String getOdometer_unit() {
        return odometer_unit;
    }

    public void setOdometer_unit(String odometer_unit) {
        this.odometer_unit = odometer_unit;
    }

    public String getBrand_description() {
        return brand_description;
    }

    public void setBrand_description(String brand_description) {
        this.brand_description = brand_description;
    }

    public String getPre_tax_acv() {
        return pre_tax_acv;
    }

    public void setPre_tax_acv(String pre_tax_acv) {
        this.pre_tax_acv = pre_tax_acv;
    }

    public String getSale_amount() {return sale_amount;}

    public void setSale_amount(String sale_amount) {this.sale_amount = sale_amount;}

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getRegion_description() {
        return region_description;
    }

    public void setRegion_description(String region_description) {
        this.region_description = region_description;
    }

    public String getDamages_description() {
        return damages_description;
    }

    public void setDamages_description(String damages_description) {
        this.damages_description = damages_description;
    }

    public String getDamages_description_codes() {
        return damages_description_codes;
    }

    public void setDamages_description_codes(String damages_description_codes) {
        this.damages_description_codes = damages_description_codes;
    }

    public String getDamages_description_for_sort() {
        return damages_description_for_sort;
    }

    public void setDamages_description_for_sort(String damages_description_for_sort) {
        this.damages_description_for_sort = damages_description_for_sort;
    }

    public String getSale_date() {
        return sale_date;
    }

    public void setSale_date(String sale_date) {
        this.sale_date = sale_date;
    }

    public String getThumbnail_path() {
        return thumbnail_path;
    }

    public void setThumbnail_path(String thumbnail_path) {
        this.thumbnail_path = thumbnail_path;
    }

    /**
     * Boolean getters keep the get prefix; changing either flag alters only this instance and
     * never the parcelled data.
     */
    public boolean getIs_included() {
        return is_included;
    }

    public void setIs_included(boolean is_included) {
        this.is_included = is_included;
    }

    public boolean getIs_vehicle_details_visible() {
        return is_vehicle_details_visible;
    }

    public void setIs_vehicle_details_visible(boolean is_vehicle_details_visible) {
        this.is_vehicle_details_visible = is_vehicle_details_visible;
    }


    /**
     * Zero because the record holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 25 strings in declaration order, and the Parcel constructor reads them back by
     * position. Inserting, removing or reordering a line here without the matching change there
     * shifts every later field. The two booleans are left out of the stream.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(stock_id);
        parcel.writeString(stock_num);
        parcel.writeString(branch_id);
        parcel.writeString(branch_description);
        parcel.writeString(vin);
        parcel.writeString(vin_truncated);
        parcel.writeString(year);
        parcel.writeString(make_id);
        parcel.writeString(make_description);
        parcel.writeString(model_id);
        parcel.writeString(model_description);
        parcel.writeString(base_model_id);
        parcel.writeString(base_model_description);
        parcel.writeString(odometer_reading);
        parcel.writeString(odometer_unit);
        parcel.writeString(brand_description);
        parcel.writeString(pre_tax_acv);
        parcel.writeString(sale_amount);
        parcel.writeString(region_id);
        parcel.writeString(region_description);
        parcel.writeString(damages_description);
        parcel.writeString(damages_description_codes);
        parcel.writeString(damages_description_for_sort);
        parcel.writeString(sale_date);
        parcel.writeString(thumbnail_path);
    }

    /**
     * Raw Creator, so the framework gets VisionResult objects through createFromParcel and sized
     * arrays through newArray without compile-time type checking.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public VisionResult createFromParcel(Parcel in) {
            return new VisionResult(in);
        }

        public VisionResult[] newArray(int size) {
            return new VisionResult[size];
        }
    };

    /**
     * Field initializers run before this body, so each string starts as "" and is then overwritten
     * by the next string in the parcel. The two booleans keep their initial true and false
     * whatever they were on the sending side.
     */
    public VisionResult(Parcel in) {
        stock_id = in.readString();
        stock_num = in.readString();
        branch_id = in.readString();
        branch_description = in.readString();
        vin = in.readString();
        vin_truncated = in.readString();
        year = in.readString();
        make_id = in.readString();
        make_description = in.readString();
        model_id = in.readString();
        model_description = in.readString();
        base_model_id = in.readString();
        base_model_description = in.readString();
        odometer_reading = in.readString();
        odometer_unit = in.readString();
        brand_description = in.readString();
        pre_tax_acv = in.readString();
        sale_amount = in.readString();
        region_id = in.readString();
        region_description = in.readString();
        damages_description = in.readString();
        damages_description_codes = in.readString();
        damages_description_for_sort = in.readString();
        sale_date = in.readString();
        thumbnail_path = in.readString();
    }

}
