/*
 * Response describing a loaded assignment: stock identifiers, seller and contact details, vehicle
 * description, claim data, pickup location and payout charges, each reached through a plain getter
 * and setter with no other logic. Fields in the earlier groups start as empty strings, 0 or false.
 * The location, payout and branding fields and createdOn start as null, 0 or false, so whether an
 * unset value reads as "" or null depends on the group. Amounts, odometer readings and dates are
 * kept as text and are not parsed here.
 */
package com.solralin.android.marketvalue.wrappers;

public class AssignmentLoadResponseWrapper extends BaseResponseWrapper {


    /**
     * Stock number text sits alongside two int ids; both ids default to 0, which is what an unset
     * id reads as.
     */
    private String stockNumber = "";
    private int stockId = 0;
    private int visionStockId = 0;

    /**
     * Origin and seller-side fields default to empty strings except createdOn, which is explicitly
     * null, so a check for "" will not catch an unset creation time.
     */
    private String originalBranch = "";
    private String stockOriginCode = "";
    private String createdOn = null;
    private String companyName = "";
    /**
     * Date of loss is stored as text with no format enforced; it comes back exactly as set.
     */
    private String dateOfLoss = "";
    private String sellerBranch = "";
    private String contactName = "";
    private String contactPhone = "";
    private String contactEmail = "";

    /**
     * Vehicle fields; unitHasNoVin is a separate flag, so an empty vin and a false flag can
     * coexist, and nothing keeps the two consistent.
     */
    private String vin = "";
    private String year = "";
    private String make = "";
    private String model = "";
    private boolean unitHasNoVin = false;
    private String licensePlate = "";
    private boolean licensePlateRemoved = false;
    private String color = "";
    /**
     * Reserve amount is a string, so "" and any currency formatting pass through untouched;
     * callers convert it themselves.
     */
    private String reserveAmount = "";
    /**
     * Odometer reading and its units are two independent strings, so a reading of "120000" has no
     * definite meaning while odometerUnits is still "".
     */
    private String odometer = "";
    private String odometerUnits = "";

    private String claimNumber = "";
    private String policyNumber = "";
    /**
     * Plain boolean defaulting to false, so a missing value and an explicit no read the same.
     */
    private boolean vehicleRegisteredInOntario = false;
    private String previousUse = "";
    private String damage = "";
    /**
     * Boxed Boolean, but the getter returns a primitive and unboxes it, so this field must stay
     * non-null; the false initializer and the primitive setter keep it that way.
     */
    private Boolean areKeysAvailable = false;
    private String damageNotes = "";

    /**
     * Branding has no initializer and reads null until set, unlike the strings above.
     */
    private String branding;

    /**
     * Pickup location id defaults to 0, and the location text fields below all default to null.
     */
    private int pickupLocationId;
    private String pickupLocation;
    private String locationCompanyName;
    private String locationPhoneNumber;
    private String locationCellPhoneNumber;
    private String locationEmail;
    private String locationAddress;
    private String locationCity;
    private String locationProvince;
    private String locationPostalCode;
    private String locationContactName;
    /**
     * Boxed Boolean with boxed accessors, so it can be null, giving three states: unset, true and
     * false. Code that reads it must handle null before using it in a condition.
     */
    private Boolean locationIsWorkplace;
    private String locationYardShopName;
    /**
     * The field is named isETA, so its accessors are isETA and setETA rather than the get/set
     * pattern used elsewhere in the class.
     */
    private boolean isETA;

    /**
     * Payout amounts are strings that default to null rather than "", and they are not summed or
     * parsed here.
     */
    private String payoutStorage;
    private String payoutTowing;
    private String payoutOther;
    /**
     * Two independent flags; nothing stops noChargesAreOwing and chargesUnknown from both being
     * true, so callers decide which one wins.
     */
    private boolean noChargesAreOwing;
    private boolean chargesUnknown;
    private String chargesNotes;
    private String notes;

    public String getStockNumber() {
        return stockNumber;
    }

    public void setStockNumber(String stockNumber) {
        this.stockNumber = stockNumber;
    }

    /**
     * Returns 0 when no stock id was set.
     */
    public int getStockId() {
        return stockId;
    }

    public void setStockId(int stockId) {
        this.stockId = stockId;
    }

    public int getVisionStockId() {
        return visionStockId;
    }

    public void setVisionStockId(int visionStockId) {
        this.visionStockId = visionStockId;
    }

    public String getOriginalBranch() {
        return originalBranch;
    }

    public void setOriginalBranch(String originalBranch) {
        this.originalBranch = originalBranch;
    }

    public String getStockOriginCode() {
        return stockOriginCode;
    }

    public void setStockOriginCode(String stockOriginCode) {
        this.stockOriginCode = stockOriginCode;
    }

    /**
     * Returns null, not "", when no creation time was set.
     */
    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDateOfLoss() {
        return dateOfLoss;
    }

    public void setDateOfLoss(String dateOfLoss) {
        this.dateOfLoss = dateOfLoss;
    }

    public String getSellerBranch() {
        return sellerBranch;
    }

    public void setSellerBranch(String sellerBranch) {
        this.sellerBranch = sellerBranch;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }


    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * These primitive flag getters use the get prefix, while the charge flags further down use is;
     * both styles appear in this class.
     */
    public boolean getUnitHasNoVin() {
        return unitHasNoVin;
    }

    public void setUnitHasNoVin(boolean unitHasNoVin) {
        this.unitHasNoVin = unitHasNoVin;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public boolean getLicensePlateRemoved() {
        return licensePlateRemoved;
    }

    public void setLicensePlateRemoved(boolean licensePlateRemoved) {
        this.licensePlateRemoved = licensePlateRemoved;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getReserveAmount() {
        return reserveAmount;
    }

    public void setReserveAmount(String reserveAmount) {
        this.reserveAmount = reserveAmount;
    }

    public String getOdometer() {
        return odometer;
    }

    public void setOdometer(String odometer) {
        this.odometer = odometer;
    }

    public String getOdometerUnits() {
        return odometerUnits;
    }

    public void setOdometerUnits(String odometerUnits) {
        this.odometerUnits = odometerUnits;
    }

    public String getClaimNumber() {
        return claimNumber;
    }

    public void setClaimNumber(String claimNumber) {
        this.claimNumber = claimNumber;
    }

    public String getPolicyNumber() {
        return policyNumber;
    }

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }

    public boolean getVehicleRegisteredInOntario() {
        return vehicleRegisteredInOntario;
    }

    public void setVehicleRegisteredInOntario(boolean vehicleRegisteredInOntario) {
        this.vehicleRegisteredInOntario = vehicleRegisteredInOntario;
    }

    public String getPreviousUse() {
        return previousUse;
    }

    public void setPreviousUse(String previousUse) {
        this.previousUse = previousUse;
    }

    public String getDamage() {
        return damage;
    }

    public void setDamage(String damage) {
        this.damage = damage;
    }

    /**
     * Unboxes areKeysAvailable, which the initializer and this class's setter keep non-null, so it
     * returns false until set.
     */
    public boolean getAreKeysAvailable() {
        return areKeysAvailable;
    }

    /**
     * Takes a primitive, so null cannot be stored through this setter.
     */
    public void setAreKeysAvailable(boolean areKeysAvailable) {
        this.areKeysAvailable = areKeysAvailable;
    }

    public String getDamageNotes() {
        return damageNotes;
    }

    public void setDamageNotes(String damageNotes) {
        this.damageNotes = damageNotes;
    }

    public String getBranding() {
        return branding;
    }

    public void setBranding(String branding) {
        this.branding = branding;
    }

    public int getPickupLocationId() {
        return pickupLocationId;
    }

    public void setPickupLocationId(int pickupLocationId) {
        this.pickupLocationId = pickupLocationId;
    }

    public String getPickupLocation() {
        return pickupLocation;
    }

    public void setPickupLocation(String pickupLocation) {
        this.pickupLocation = pickupLocation;
    }

    public String getLocationCompanyName() {
        return locationCompanyName;
    }

    public void setLocationCompanyName(String locationCompanyName) {
        this.locationCompanyName = locationCompanyName;
    }

    public String getLocationPhoneNumber() {
        return locationPhoneNumber;
    }

    public void setLocationPhoneNumber(String locationPhoneNumber) {
        this.locationPhoneNumber = locationPhoneNumber;
    }

    public String getLocationCellPhoneNumber() {
        return locationCellPhoneNumber;
    }

    public void setLocationCellPhoneNumber(String locationCellPhoneNumber) {
        this.locationCellPhoneNumber = locationCellPhoneNumber;
    }

    public String getLocationEmail() {
        return locationEmail;
    }

    public void setLocationEmail(String locationEmail) {
        this.locationEmail = locationEmail;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    public String getLocationProvince() {
        return locationProvince;
    }

    public void setLocationProvince(String locationProvince) {
        this.locationProvince = locationProvince;
    }

    public String getLocationPostalCode() {
        return locationPostalCode;
    }

    public void setLocationPostalCode(String locationPostalCode) {
        this.locationPostalCode = locationPostalCode;
    }

    public String getLocationContactName() {
        return locationContactName;
    }

    public void setLocationContactName(String locationContactName) {
        this.locationContactName = locationContactName;
    }

    /**
     * May return null when no value was set; compare against Boolean.TRUE or check for null before
     * unboxing.
     */
    public Boolean getLocationIsWorkplace() {
        return locationIsWorkplace;
    }

    public void setLocationIsWorkplace(Boolean locationIsWorkplace) {
        this.locationIsWorkplace = locationIsWorkplace;
    }

    public String getLocationYardShopName() {
        return locationYardShopName;
    }

    public void setLocationYardShopName(String locationYardShopName) {
        this.locationYardShopName = locationYardShopName;
    }

    public boolean isETA() {
        return isETA;
    }

    public void setETA(boolean ETA) {
        isETA = ETA;
    }

    public String getPayoutStorage() {
        return payoutStorage;
    }

    public void setPayoutStorage(String payoutStorage) {
        this.payoutStorage = payoutStorage;
    }

    public String getPayoutTowing() {
        return payoutTowing;
    }

    public void setPayoutTowing(String payoutTowing) {
        this.payoutTowing = payoutTowing;
    }

    public String getPayoutOther() {
        return payoutOther;
    }

    public void setPayoutOther(String payoutOther) {
        this.payoutOther = payoutOther;
    }

    /**
     * Uses the is prefix, unlike the get-prefixed boolean getters earlier in the class.
     */
    public boolean isNoChargesAreOwing() {
        return noChargesAreOwing;
    }

    public void setNoChargesAreOwing(boolean noChargesAreOwing) {
        this.noChargesAreOwing = noChargesAreOwing;
    }

    public boolean isChargesUnknown() {
        return chargesUnknown;
    }

    public void setChargesUnknown(boolean chargesUnknown) {
        this.chargesUnknown = chargesUnknown;
    }

    public String getChargesNotes() {
        return chargesNotes;
    }

    public void setChargesNotes(String chargesNotes) {
        this.chargesNotes = chargesNotes;
    }

    /**
     * General notes, separate from chargesNotes and damageNotes; null until set.
     */
    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
