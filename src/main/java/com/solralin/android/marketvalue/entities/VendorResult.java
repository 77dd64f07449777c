/*
 * Holds one vendor's company name, email, driver name, three-part phone, two street lines, city,
 * province and postal code as a plain mutable bean with a no-argument constructor and one getter
 * and setter per field. Nothing is validated or derived: each setter stores its argument as given
 * and each getter returns the stored value, so whichever code fills it from the lookup reply
 * decides what every field holds.
 */
package com.solralin.android.marketvalue.entities;

/**
 * One vendor (shop or yard) found by the vendor lookup. Strings start empty, so the adapter's
 * concatenations never print "null" for a field the parser skipped.
 */
public class VendorResult {

    /**
     * vendorId and provinceId stay 0 until set.
     */
    private int vendorId;
    private String companyName = "";
    private String emailAddress = "";
    private String driverName = "";
    /**
     * The phone is kept as three separate strings (area code, number and extension), each set on
     * its own; nothing here joins them or checks one against another.
     */
    private String phoneAreaCode = "";
    private String phoneNumber = "";
    private String phoneExtension = "";
    private String addressStreetOne = "";
    private String addressStreetTwo = "";
    private String city = "";
    /**
     * provinceId and provinceDescription are independent fields that nothing here keeps in step,
     * so setting one leaves the other as it was.
     */
    private int provinceId;
    private String postalCode = "";
    private String provinceDescription = "";

    public VendorResult() {

    }

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public String getCompanyName() {
        return companyName;
    }

    /**
     * As with every setter here, passing null stores null, so the empty-string default holds only
     * until a setter is called with null; the getter then returns null.
     */
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getPhoneAreaCode() {
        return phoneAreaCode;
    }

    public void setPhoneAreaCode(String phoneAreaCode) {
        this.phoneAreaCode = phoneAreaCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneExtension() {
        return phoneExtension;
    }

    public void setPhoneExtension(String phoneExtension) {
        this.phoneExtension = phoneExtension;
    }

    public String getAddressStreetOne() {
        return addressStreetOne;
    }

    public void setAddressStreetOne(String addressStreetOne) {
        this.addressStreetOne = addressStreetOne;
    }

    public String getAddressStreetTwo() {
        return addressStreetTwo;
    }

    public void setAddressStreetTwo(String addressStreetTwo) {
        this.addressStreetTwo = addressStreetTwo;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getProvinceDescription() {
        return provinceDescription;
    }

    public void setProvinceDescription(String provinceDescription) {
        this.provinceDescription = provinceDescription;
    }
}
