/*
 * Request carrying search filters and caller details as plain strings, with one getter and setter
 * per field and no other logic. Every field starts as an empty string, so an unset value reads as
 * "" instead of null until a setter stores something else, null included. Nothing is parsed,
 * trimmed or validated here.
 */
package com.solralin.android.marketvalue.wrappers;

public class ActivityRequestWrapper extends BaseRequestWrapper {

    private String seller_id = "";
    /**
     * Year bounds are strings, and nothing enforces that either is numeric or that year_from is at
     * most year_to, so "2015" and "2010" are stored and returned unchanged.
     */
    private String year_from = "";
    private String year_to = "";
    private String make_id = "";
    private String model_base_id = "";
    /**
     * Each plural id field holds one string; however a caller encodes several ids into it, the
     * value is stored as given.
     */
    private String model_ids = "";
    private String brand_ids = "";
    private String region_ids = "";
    private String damage_code_ids = "";
    /**
     * Kilometre bounds are text too, so "" means unset and a value like "150000" is kept as
     * written, with no range or unit checks.
     */
    private String kilometers_from = "";
    private String kilometers_to = "";
    /**
     * Result count is a string, not an int; empty and non-numeric values are both accepted.
     */
    private String results_count = "";
    /**
     * Holds raw XML text; it is neither escaped nor checked for well-formedness here.
     */
    private String xml_value = "";
    private String external_user_id = "";
    private String external_user_name = "";
    private String external_user_email = "";
    private String vin = "";
    private String claim_number = "";

    /**
     * The field initializers do all the setup, so this constructor only keeps a no-argument form
     * available.
     */
    public ActivityRequestWrapper() {

    }

    public String getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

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

    public String getXml_value() {
        return xml_value;
    }

    public void setXml_value(String xml_value) {
        this.xml_value = xml_value;
    }

    public String getExternal_user_id() {
        return external_user_id;
    }

    public void setExternal_user_id(String external_user_id) {
        this.external_user_id = external_user_id;
    }

    public String getExternal_user_name() {
        return external_user_name;
    }

    public void setExternal_user_name(String external_user_name) {
        this.external_user_name = external_user_name;
    }

    public String getExternal_user_email() {
        return external_user_email;
    }

    public void setExternal_user_email(String external_user_email) {
        this.external_user_email = external_user_email;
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

}
