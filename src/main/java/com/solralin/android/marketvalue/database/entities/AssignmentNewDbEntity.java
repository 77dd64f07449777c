/*
 * Holds one assignment record as private fields with a plain getter and setter for each, grouped
 * into general, vehicle, pickup location and additional details sections. Setters store whatever
 * they are given without checks, so nulls, empty strings and negative numbers all pass through.
 * There is no constructor, so until a setter runs, strings are null, numbers are 0 and flags are
 * false. The class enforces no rule between fields. For example, the "none" damage flag can be
 * true alongside other damage flags, and the two charges flags can both be true.
 */
package com.solralin.android.marketvalue.database.entities;

public class AssignmentNewDbEntity
{
    //
    // Private Members
    //

    // ID
    private double id;

    // General
    private long dateSaved;
    private String name;
    /**
     * Defaults to 0, so an unset user cannot be told apart from a user whose id is 0.
     */
    private int userId;
    private String companyName;
    /**
     * Held as a long like dateSaved, but this class fixes no unit or epoch for either, so readers
     * and writers must agree on one.
     */
    private long dateOfLoss;
    /**
     * The id and the code for the branch are stored separately, and setting one never updates the
     * other.
     */
    private int sellerBranchId;
    private String sellerBranchCode;
    private String contactName;
    private String contactPhone;
    /**
     * Kept apart from contactPhone; nothing joins the two when they are read.
     */
    private String contactPhoneExt;
    private String contactEmail;

    // Vehicle
    private String vin;
    /**
     * Reads 0 when no year has been set.
     */
    private int year;
    private String make;
    private String model;
    /**
     * Not tied to vin: vin may still hold text while this is true, and may be null while it is
     * false.
     */
    private boolean unitHasNoVin;
    private String licensePlate;
    private boolean licensePlateRemoved;
    /**
     * The id and code pair is independent, like the seller branch pair above.
     */
    private int colorId;
    private String colorCode;
    /**
     * A double, while the three payout amounts below are floats; mixing them in arithmetic widens
     * the floats to double, with their rounding already applied.
     */
    private double reserveAmount;
    /**
     * A bare number whose meaning depends on odometerUnits, which is a free-form string that
     * nothing here restricts.
     */
    private int odometer;
    private String odometerUnits;
    private String claimNumber;
    private String policyNumber;
    private boolean vehicleRegisteredInOntario;
    /**
     * The id and code for the previous use are kept separately and can disagree.
     */
    private int previousUseId;
    private String previousUseCode;
    /**
     * Each damage area is its own flag, so any combination can be stored, including none set at
     * all.
     */
    private boolean damageCodeFront;
    private boolean damageCodeRear;
    private boolean damageCodeLeftSide;
    private boolean damageCodeRightSide;
    private boolean damageCodeRollOver;
    private boolean damageCodeAirbagsDeployed;
    private boolean damageCodeHail;
    private boolean damageCodeTotalBurn;
    private boolean damageCodeEngineFire;
    private boolean damageCodeInteriorFire;
    private boolean damageCodeVandalized;
    private boolean damageCodeTheft;
    private boolean damageCodeWater;
    private boolean damageCodeNone;
    private boolean damageCodeBioHazard;
    /**
     * Defaults to false, so a record whose key status was never set reads the same as one with no
     * keys.
     */
    private boolean areKeysAvailable;
    private String damageNotes;
    private String branding;

    // Pick Up Locations
    private int pickupLocationId;
    private String locationCompanyName;
    private String locationCellPhoneNumber;
    private String locationPhoneNumber;
    private String locationPhoneNumberExt;
    private String locationEmail;
    private String locationAddress;
    private String locationCity;
    /**
     * The province id and code are independent fields, like the other id and code pairs in this
     * class.
     */
    private int locationProvinceId;
    private String locationProvinceCode;
    private String locationPostalCode;
    private String locationContactName;
    private boolean locationIsWorkplace;
    private String locationYardShopName;
    /**
     * Defaults to 0 when no vendor is set, the same value an unset pickupLocationId reads.
     */
    private int locationVendorId;

    // Additional Details
    private boolean isETA;
    private boolean noChargesAreOwing;
    private boolean chargesUnknown;
    /**
     * Float amounts keep about seven significant digits: 12345.67f is stored as 12345.669921875,
     * so exact sums of money can drift.
     */
    private float payoutStorage;
    private float payoutTowing;
    private float payoutOther;
    private String chargesNotes;
    private boolean sellFromCurrentLocation;
    private String assignorComments;
    private String additionalComments;
    private boolean moveToAuction;

    //
    // Properties
    //
    public double getId()
    {
        // Ids compared with == must match to the last bit; whole numbers are exact only up to 2^53
        // (9007199254740992).
        return id;
    }

    public void setId(double id)
    {
        // Stored as given, with no rounding to a whole number.
        this.id = id;
    }

    public long getDateSaved()
    {
        return dateSaved;
    }

    public void setDateSaved(long dateSaved)
    {
        // Stored as given; no clock value is filled in here.
        this.dateSaved = dateSaved;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getUserId()
    {
        return userId;
    }

    public void setUserId(int userId)
    {
        // Accepts 0 and negative values.
        this.userId = userId;
    }

    public String getCompanyName()
    {
        return companyName;
    }

    public void setCompanyName(String companyName)
    {
        this.companyName = companyName;
    }

    public long getDateOfLoss()
    {
        return dateOfLoss;
    }

    public void setDateOfLoss(long dateOfLoss)
    {
        this.dateOfLoss = dateOfLoss;
    }

    public int getSellerBranchId()
    {
        return sellerBranchId;
    }

    public void setSellerBranchId(int sellerBranchId)
    {
        this.sellerBranchId = sellerBranchId;
    }

    public String getSellerBranchCode()
    {
        return sellerBranchCode;
    }

    public void setSellerBranchCode(String sellerBranchCode)
    {
        this.sellerBranchCode = sellerBranchCode;
    }

    public String getContactName()
    {
        return contactName;
    }

    public void setContactName(String contactName)
    {
        this.contactName = contactName;
    }

    public String getContactPhone()
    {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone)
    {
        this.contactPhone = contactPhone;
    }

    public String getContactPhoneExt()
    {
        return contactPhoneExt;
    }

    public void setContactPhoneExt(String contactPhoneExt)
    {
        this.contactPhoneExt = contactPhoneExt;
    }

    public String getContactEmail()
    {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail)
    {
        this.contactEmail = contactEmail;
    }

    public String getVin()
    {
        return vin;
    }

    public void setVin(String vin)
    {
        // Stored as given, without trimming or changing letter case, so comparisons of VIN strings
        // see exactly what was set.
        this.vin = vin;
    }

    public int getYear()
    {
        return year;
    }

    public void setYear(int year)
    {
        this.year = year;
    }

    public String getMake()
    {
        return make;
    }

    public void setMake(String make)
    {
        this.make = make;
    }

    public String getModel()
    {
        return model;
    }

    public void setModel(String model)
    {
        this.model = model;
    }

    public boolean isUnitHasNoVin()
    {
        return unitHasNoVin;
    }

    /**
     * Setting this does not clear vin or licensePlate.
     */
    public void setUnitHasNoVin(boolean unitHasNoVin)
    {
        this.unitHasNoVin = unitHasNoVin;
    }

    public String getLicensePlate()
    {
        return licensePlate;
    }

    public void setLicensePlate(String licensePlate)
    {
        this.licensePlate = licensePlate;
    }

    public boolean isLicensePlateRemoved()
    {
        return licensePlateRemoved;
    }

    public void setLicensePlateRemoved(boolean licensePlateRemoved)
    {
        this.licensePlateRemoved = licensePlateRemoved;
    }

    public int getColorId()
    {
        return colorId;
    }

    public void setColorId(int colorId)
    {
        this.colorId = colorId;
    }

    public String getColorCode()
    {
        return colorCode;
    }

    public void setColorCode(String colorCode)
    {
        this.colorCode = colorCode;
    }

    public double getReserveAmount()
    {
        return reserveAmount;
    }

    public void setReserveAmount(double reserveAmount)
    {
        this.reserveAmount = reserveAmount;
    }

    public int getOdometer()
    {
        return odometer;
    }

    public void setOdometer(int odometer)
    {
        // Accepts negative readings, and it does not change odometerUnits.
        this.odometer = odometer;
    }

    public String getOdometerUnits()
    {
        return odometerUnits;
    }

    public void setOdometerUnits(String odometerUnits)
    {
        // Any string is accepted, including null, which leaves the odometer value without a unit.
        this.odometerUnits = odometerUnits;
    }

    public String getClaimNumber()
    {
        return claimNumber;
    }

    public void setClaimNumber(String claimNumber)
    {
        this.claimNumber = claimNumber;
    }

    public String getPolicyNumber()
    {
        return policyNumber;
    }

    public void setPolicyNumber(String policyNumber)
    {
        this.policyNumber = policyNumber;
    }

    public boolean isVehicleRegisteredInOntario()
    {
        return vehicleRegisteredInOntario;
    }

    public void setVehicleRegisteredInOntario(boolean vehicleRegisteredInOntario)
    {
        this.vehicleRegisteredInOntario = vehicleRegisteredInOntario;
    }

    public int getPreviousUseId()
    {
        return previousUseId;
    }

    public void setPreviousUseId(int previousUseId)
    {
        this.previousUseId = previousUseId;
    }

    public String getPreviousUseCode()
    {
        return previousUseCode;
    }

    public void setPreviousUseCode(String previousUseCode)
    {
        // Setting the code leaves previousUseId untouched.
        this.previousUseCode = previousUseCode;
    }

    public boolean isDamageCodeFront()
    {
        return damageCodeFront;
    }

    public void setDamageCodeFront(boolean damageCodeFront)
    {
        this.damageCodeFront = damageCodeFront;
    }

    public boolean isDamageCodeRear()
    {
        return damageCodeRear;
    }

    public void setDamageCodeRear(boolean damageCodeRear)
    {
        this.damageCodeRear = damageCodeRear;
    }

    public boolean isDamageCodeLeftSide()
    {
        return damageCodeLeftSide;
    }

    public void setDamageCodeLeftSide(boolean damageCodeLeftSide)
    {
        this.damageCodeLeftSide = damageCodeLeftSide;
    }

    public boolean isDamageCodeRightSide()
    {
        return damageCodeRightSide;
    }

    public void setDamageCodeRightSide(boolean damageCodeRightSide)
    {
        this.damageCodeRightSide = damageCodeRightSide;
    }

    public boolean isDamageCodeRollOver()
    {
        return damageCodeRollOver;
    }

    public void setDamageCodeRollOver(boolean damageCodeRollOver)
    {
        this.damageCodeRollOver = damageCodeRollOver;
    }

    public boolean isDamageCodeAirbagsDeployed()
    {
        return damageCodeAirbagsDeployed;
    }

    public void setDamageCodeAirbagsDeployed(boolean damageCodeAirbagsDeployed)
    {
        this.damageCodeAirbagsDeployed = damageCodeAirbagsDeployed;
    }

    public boolean isDamageCodeHail()
    {
        return damageCodeHail;
    }

    /**
     * Each damage setter changes only its own flag and leaves the others as they are.
     */
    public void setDamageCodeHail(boolean damageCodeHail)
    {
        this.damageCodeHail = damageCodeHail;
    }

    public boolean isDamageCodeTotalBurn()
    {
        return damageCodeTotalBurn;
    }

    public void setDamageCodeTotalBurn(boolean damageCodeTotalBurn)
    {
        this.damageCodeTotalBurn = damageCodeTotalBurn;
    }

    public boolean isDamageCodeEngineFire()
    {
        return damageCodeEngineFire;
    }

    public void setDamageCodeEngineFire(boolean damageCodeEngineFire)
    {
        this.damageCodeEngineFire = damageCodeEngineFire;
    }

    public boolean isDamageCodeInteriorFire()
    {
        return damageCodeInteriorFire;
    }

    public void setDamageCodeInteriorFire(boolean damageCodeInteriorFire)
    {
        this.damageCodeInteriorFire = damageCodeInteriorFire;
    }

    public boolean isDamageCodeVandalized()
    {
        return damageCodeVandalized;
    }

    public void setDamageCodeVandalized(boolean damageCodeVandalized)
    {
        this.damageCodeVandalized = damageCodeVandalized;
    }

    public boolean isDamageCodeTheft()
    {
        return damageCodeTheft;
    }

    public void setDamageCodeTheft(boolean damageCodeTheft)
    {
        this.damageCodeTheft = damageCodeTheft;
    }

    public boolean isDamageCodeWater()
    {
        return damageCodeWater;
    }

    public void setDamageCodeWater(boolean damageCodeWater)
    {
        this.damageCodeWater = damageCodeWater;
    }

    public boolean isDamageCodeNone()
    {
        return damageCodeNone;
    }

    /**
     * Setting this to true does not clear the other damage flags, so callers must keep the two
     * consistent themselves.
     */
    public void setDamageCodeNone(boolean damageCodeNone)
    {
        this.damageCodeNone = damageCodeNone;
    }

    public boolean isDamageCodeBioHazard()
    {
        return damageCodeBioHazard;
    }

    public void setDamageCodeBioHazard(boolean damageCodeBioHazard)
    {
        this.damageCodeBioHazard = damageCodeBioHazard;
    }

    public boolean isAreKeysAvailable()
    {
        return areKeysAvailable;
    }

    /**
     * Stores only the flag; nothing else in the record changes.
     */
    public void setAreKeysAvailable(boolean areKeysAvailable)
    {
        this.areKeysAvailable = areKeysAvailable;
    }

    public String getDamageNotes()
    {
        return damageNotes;
    }

    public void setDamageNotes(String damageNotes)
    {
        this.damageNotes = damageNotes;
    }

    public String getBranding()
    {
        return branding;
    }

    public void setBranding(String branding)
    {
        this.branding = branding;
    }

    public int getPickupLocationId()
    {
        return pickupLocationId;
    }

    public void setPickupLocationId(int pickupLocationId)
    {
        this.pickupLocationId = pickupLocationId;
    }

    public String getLocationCompanyName()
    {
        return locationCompanyName;
    }

    public void setLocationCompanyName(String locationCompanyName)
    {
        this.locationCompanyName = locationCompanyName;
    }

    public String getLocationCellPhoneNumber()
    {
        return locationCellPhoneNumber;
    }

    public void setLocationCellPhoneNumber(String locationCellPhoneNumber)
    {
        this.locationCellPhoneNumber = locationCellPhoneNumber;
    }

    public String getLocationPhoneNumber()
    {
        return locationPhoneNumber;
    }

    public void setLocationPhoneNumber(String locationPhoneNumber)
    {
        this.locationPhoneNumber = locationPhoneNumber;
    }

    public String getLocationPhoneNumberExt()
    {
        return locationPhoneNumberExt;
    }

    public void setLocationPhoneNumberExt(String locationPhoneNumberExt)
    {
        this.locationPhoneNumberExt = locationPhoneNumberExt;
    }

    public String getLocationEmail()
    {
        return locationEmail;
    }

    public void setLocationEmail(String locationEmail)
    {
        this.locationEmail = locationEmail;
    }

    public String getLocationAddress()
    {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress)
    {
        this.locationAddress = locationAddress;
    }

    public String getLocationCity()
    {
        return locationCity;
    }

    public void setLocationCity(String locationCity)
    {
        this.locationCity = locationCity;
    }

    public int getLocationProvinceId()
    {
        return locationProvinceId;
    }

    public void setLocationProvinceId(int locationProvinceId)
    {
        this.locationProvinceId = locationProvinceId;
    }

    public String getLocationProvinceCode()
    {
        return locationProvinceCode;
    }

    public void setLocationProvinceCode(String locationProvinceCode)
    {
        // Setting the code leaves locationProvinceId untouched.
        this.locationProvinceCode = locationProvinceCode;
    }

    public String getLocationPostalCode()
    {
        return locationPostalCode;
    }

    public void setLocationPostalCode(String locationPostalCode)
    {
        this.locationPostalCode = locationPostalCode;
    }

    public String getLocationContactName()
    {
        return locationContactName;
    }

    public void setLocationContactName(String locationContactName)
    {
        this.locationContactName = locationContactName;
    }

    public boolean isLocationIsWorkplace()
    {
        return locationIsWorkplace;
    }

    /**
     * The accessors follow an is-plus-field-name pattern, giving the doubled
     * "isLocationIsWorkplace".
     */
    public void setLocationIsWorkplace(boolean locationIsWorkplace)
    {
        this.locationIsWorkplace = locationIsWorkplace;
    }

    public String getLocationYardShopName()
    {
        return locationYardShopName;
    }

    public void setLocationYardShopName(String locationYardShopName)
    {
        this.locationYardShopName = locationYardShopName;
    }

    public int getLocationVendorId()
    {
        return locationVendorId;
    }

    public void setLocationVendorId(int locationVendorId)
    {
        this.locationVendorId = locationVendorId;
    }

    /**
     * The field is named isETA, but the accessor pair isETA/setETA names the bean property ETA, so
     * mapping by field and mapping by accessor see different names.
     */
    public boolean isETA()
    {
        return isETA;
    }

    public void setETA(boolean ETA)
    {
        // There is no this. here because the parameter ETA does not shadow the field isETA.
        isETA = ETA;
    }

    public boolean isNoChargesAreOwing()
    {
        return noChargesAreOwing;
    }

    public void setNoChargesAreOwing(boolean noChargesAreOwing)
    {
        // Independent of chargesUnknown; setting either flag never clears the other.
        this.noChargesAreOwing = noChargesAreOwing;
    }

    public boolean isChargesUnknown()
    {
        return chargesUnknown;
    }

    public void setChargesUnknown(boolean chargesUnknown)
    {
        this.chargesUnknown = chargesUnknown;
    }

    public float getPayoutStorage()
    {
        return payoutStorage;
    }

    /**
     * Negative or NaN amounts are stored as given.
     */
    public void setPayoutStorage(float payoutStorage)
    {
        this.payoutStorage = payoutStorage;
    }

    public float getPayoutTowing()
    {
        return payoutTowing;
    }

    public void setPayoutTowing(float payoutTowing)
    {
        this.payoutTowing = payoutTowing;
    }

    public float getPayoutOther()
    {
        return payoutOther;
    }

    public void setPayoutOther(float payoutOther)
    {
        this.payoutOther = payoutOther;
    }

    public String getChargesNotes()
    {
        return chargesNotes;
    }

    public void setChargesNotes(String chargesNotes)
    {
        // Free text with no length limit applied here.
        this.chargesNotes = chargesNotes;
    }

    public String getAssignorComments()
    {
        return assignorComments;
    }

    public void setAssignorComments(String assignorComments)
    {
        this.assignorComments = assignorComments;
    }

    public String getAdditionalComments()
    {
        return additionalComments;
    }

    public void setAdditionalComments(String additionalComments)
    {
        this.additionalComments = additionalComments;
    }

    public boolean isSellFromCurrentLocation()
    {
        return sellFromCurrentLocation;
    }

    public void setSellFromCurrentLocation(boolean sellFromCurrentLocation)
    {
        // Independent of moveToAuction; both flags may be true or false together.
        this.sellFromCurrentLocation = sellFromCurrentLocation;
    }

    public boolean isMoveToAuction()
    {
        return moveToAuction;
    }

    public void setMoveToAuction(boolean moveToAuction)
    {
        // Last accessor in the class; fields added later need their own pair to be readable
        // outside it.
        this.moveToAuction = moveToAuction;
    }
}
