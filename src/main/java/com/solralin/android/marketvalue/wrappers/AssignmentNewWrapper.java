/*
 * Holds the data for a new assignment request as plain mutable state: company and contact details,
 * vehicle identity, damage flags, charges owing, pickup location, external user and attached
 * images. Each private field has a getter that returns it and a setter that overwrites it, with no
 * validation, conversion or cross-field checks. Callers can fill it by calling setters in any
 * order and read the values back unchanged. Fields that are never set keep the Java defaults: 0
 * for numbers, false for flags, and null for strings and the image list.
 */
package com.solralin.android.marketvalue.wrappers;

import java.util.ArrayList;

/**
 * No constructor is declared, so every instance starts from the field defaults until setters run.
 */
public class AssignmentNewWrapper extends BaseRequestWrapper
{

    /**
     * Zero until set, and nothing here tells an unset id apart from a real id of 0.
     */
    private int assignmentId;
    private String companyName;
    /**
     * Stored as a raw long with no unit or time zone applied, and passed through unchanged by its
     * getter and setter. Whoever sets it and whoever reads it must agree on its meaning.
     */
    private long dateOfLoss;
    /**
     * One of three seller identifiers held side by side, with visionSellerId and sellerCode. None
     * is derived from another, so each must be set on its own.
     */
    private int sellerBranchId;
    private String contactName;
    private String contactPhone;
    /**
     * The extension is kept apart from contactPhone. Nothing joins or checks the two, so it stays
     * null if only the phone is set.
     */
    private String contactPhoneExt;
    private String contactEmail;
    /**
     * Stored as given, with no length or format check. unitHasNoVin is a separate flag, so a VIN
     * and a true unitHasNoVin can both be present unless the caller keeps them apart.
     */
    private String vin;
    private int year;
    private String make;
    private String model;
    private boolean unitHasNoVin;
    private String licensePlate;
    private boolean licensePlateRemoved;
    /**
     * The numeric colour id sits next to colorCode, and setting one does not update the other, so
     * the same colour may need both set.
     */
    private int colorId;
    /**
     * Held as a double while the three payout fields are floats, so one amount can be approximated
     * differently between them: 0.1 as a double and 0.1 as a float are different binary values.
     */
    private double reserveAmount;
    private String branding;
    /**
     * The reading and odometerUnits are stored separately and nothing converts between units.
     * Changing the units string does not rescale this number, and 0 is returned if it was never
     * set.
     */
    private int odometer;
    private String odometerUnits;
    private String claimNumber;
    private String policyNumber;
    private boolean vehicleRegisteredInOntario;
    /**
     * The numeric id is paired with previousUseCode further down, and the two are not kept in step
     * by this class.
     */
    private int previousUseId;
    /**
     * This is the first of fifteen independent damage flags, running through damageCodeBioHazard.
     * Nothing makes them exclusive, so damageCodeNone can be true while damageCodeFront is also
     * true, and all start false.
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
     * Free text with no length limit. It is kept separate from the damage flags and never built
     * from them.
     */
    private String damageNotes;
    private boolean areKeysAvailable;
    private String additionalComments;
    private String assignorComments;
    /**
     * The field is named isETA and its accessors are isETA() and setETA(), so the getter shares
     * the field's name.
     */
    private boolean isETA;
    /**
     * The three payouts are floats, which keep about seven significant digits. At 1000000 adjacent
     * floats are 0.0625 apart, so 1000000.01 reads back as 1000000.0, and 16777217 reads back as
     * 16777216.
     */
    private float payoutOther;
    private float payoutStorage;
    private float payoutTowing;
    /**
     * noChargesAreOwing and chargesUnknown are separate flags with no rule between them: both can
     * be true, and both default to false.
     */
    private boolean noChargesAreOwing;
    private boolean chargesUnknown;
    private String chargesNotes;
    /**
     * sellFromCurrentLocation and moveToAuction are independent flags, and nothing enforces that
     * only one is set.
     */
    private boolean sellFromCurrentLocation;
    private boolean moveToAuction;
    /**
     * The location id sits beside the full set of location fields below. Nothing fills or clears
     * those fields from the id, so a caller may set the id, the fields, or both.
     */
    private int pickupLocationId;
    private String locationCompanyName;
    private String locationContactName;
    /**
     * The cell number, main number and extension are three separate strings, and the code does not
     * tie the extension to either number.
     */
    private String locationCellPhoneNumber;
    private String locationPhoneNumberExt;
    private String locationAddress;
    private String locationCity;
    /**
     * The province is held as both this id and locationProvinceCode, and the two are not kept in
     * step.
     */
    private int locationProvinceId;
    private String locationProvinceCode;
    private String locationPostalCode;
    private String locationPhoneNumber;
    private String locationEmail;
    private boolean locationIsWorkplace;
    private String locationYardShopName;
    private int locationVendorId;
    private int visionSellerId;
    /**
     * externalUserId and externalUserEmail are set independently, and neither is looked up from
     * the other.
     */
    private int externalUserId;
    private String externalUserEmail;
    /**
     * Null until setImageList is called. Unlike the list fields in the response wrappers, it is
     * not initialised to an empty list.
     */
    private ArrayList<ImageWrapper> imageList;
    /**
     * sellerCode, colorCode and previousUseCode are string counterparts to numeric ids above, and
     * each is stored on its own.
     */
    private String sellerCode;
    private String colorCode;
    private String previousUseCode;

    //getters and setters
    public int getAssignmentId()
    {
        return assignmentId;
    }


    public void setAssignmentId(int assignmentId)
    {
        this.assignmentId = assignmentId;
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


    /**
     * Any long is accepted, including 0 or negative values.
     */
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


    public String getContactEmail()
    {
        return contactEmail;
    }


    public void setContactEmail(String contactEmail)
    {
        this.contactEmail = contactEmail;
    }


    public String getContactPhoneExt()
    {
        return contactPhoneExt;
    }


    public void setContactPhoneExt(String contactPhoneExt)
    {
        this.contactPhoneExt = contactPhoneExt;
    }


    public String getVin()
    {
        return vin;
    }


    /**
     * Accepts null, empty or any length, and does no VIN check or case change.
     */
    public void setVin(String vin)
    {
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


    /**
     * This boolean is read through a get-prefixed method, unlike the is-prefixed damage flag
     * getters.
     */
    public boolean getUnitHasNoVin()
    {
        return unitHasNoVin;
    }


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


    public boolean getLicensePlateRemoved()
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


    public double getReserveAmount()
    {
        return reserveAmount;
    }


    /**
     * No range check is made, so negative amounts or NaN are stored as given.
     */
    public void setReserveAmount(double reserveAmount)
    {
        this.reserveAmount = reserveAmount;
    }


    public int getOdometer()
    {
        return odometer;
    }


    /**
     * Negative readings are accepted, and no upper bound is enforced.
     */
    public void setOdometer(int odometer)
    {
        this.odometer = odometer;
    }


    public String getOdometerUnits()
    {
        return odometerUnits;
    }


    public void setOdometerUnits(String odometerUnits)
    {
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


    /**
     * Read through a get-prefixed boolean getter, as is moveToAuction below.
     */
    public boolean getSellFromCurrentLocation()
    {
        return sellFromCurrentLocation;
    }


    public void setSellFromCurrentLocation(boolean sellFromCurrentLocation)
    {
        this.sellFromCurrentLocation = sellFromCurrentLocation;
    }


    public boolean getMoveToAuction()
    {
        return moveToAuction;
    }


    public void setMoveToAuction(boolean moveToAuction)
    {
        this.moveToAuction = moveToAuction;
    }


    public boolean isETA()
    {
        return isETA;
    }


    public void setETA(boolean isETA)
    {
        this.isETA = isETA;
    }


    public float getPayoutStorage()
    {
        return payoutStorage;
    }


    /**
     * Takes a float, so a caller holding a double amount must cast it explicitly and loses
     * precision in the cast.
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


    public boolean isNoChargesAreOwing()
    {
        return noChargesAreOwing;
    }


    public void setNoChargesAreOwing(boolean noChargesAreOwing)
    {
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


    public String getChargesNotes()
    {
        return chargesNotes;
    }


    public void setChargesNotes(String chargesNotes)
    {
        this.chargesNotes = chargesNotes;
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


    public String getLocationPhoneNumberExt()
    {
        return locationPhoneNumberExt;
    }


    public void setLocationPhoneNumberExt(String locationPhoneNumberExt)
    {
        this.locationPhoneNumberExt = locationPhoneNumberExt;
    }


    public int getVisionSellerId()
    {
        return visionSellerId;
    }


    public void setVisionSellerId(int visionSellerId)
    {
        this.visionSellerId = visionSellerId;
    }


    public int getExternalUserId()
    {
        return externalUserId;
    }


    public void setExternalUserId(int externalUserId)
    {
        this.externalUserId = externalUserId;
    }


    public String getExternalUserEmail()
    {
        return externalUserEmail;
    }


    public void setExternalUserEmail(String externalUserEmail)
    {
        this.externalUserEmail = externalUserEmail;
    }


    /**
     * Returns the stored list reference itself, or null if none was set. Adding to or removing
     * from it changes this wrapper's images.
     */
    public ArrayList<ImageWrapper> getImageList()
    {
        return imageList;
    }


    /**
     * Keeps the caller's reference without copying, so later changes to that list show through
     * getImageList. Passing null clears the images.
     */
    public void setImageList(ArrayList<ImageWrapper> imageList)
    {
        this.imageList = imageList;
    }


    public String getSellerCode()
    {
        return sellerCode;
    }


    public void setSellerCode(String sellerCode)
    {
        this.sellerCode = sellerCode;
    }


    public String getColorCode()
    {
        return colorCode;
    }


    public void setColorCode(String colorCode)
    {
        this.colorCode = colorCode;
    }


    public String getPreviousUseCode()
    {
        return previousUseCode;
    }


    public void setPreviousUseCode(String previousUseCode)
    {
        this.previousUseCode = previousUseCode;
    }

}
