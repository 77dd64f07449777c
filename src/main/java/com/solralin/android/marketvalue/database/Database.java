/*
 * Stores vehicle assignment records in a local SQLite file with a single ASSIGNMENTS table,
 * turning an AssignmentNewDbEntity into one row and matching rows back into entities. The nested
 * myDbHelper creates the table when the file is first opened and rebuilds it when the schema
 * version rises. Callers construct Database with a Context, call open() to obtain the writable
 * connection kept in the db field, then insert, query or delete, and finally call close(). Every
 * data method works through that shared db field, so each must run between open() and close().
 */
package com.solralin.android.marketvalue.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.solralin.android.marketvalue.database.entities.AssignmentNewDbEntity;

import java.util.ArrayList;

/**
 * Data-access wrapper over one SQLiteDatabase connection. The schema string, the ContentValues
 * keys in insertAssignment and the projection in getAssignments all repeat the same column names,
 * so a column renamed in one place must be renamed in all three.
 */
public class Database {

    /**
     * Table name shared by the create, drop, insert, query and delete statements so they all
     * address the same table.
     */
    private static final String TABLE_ASSIGNMENTS = "ASSIGNMENTS";

    /**
     * Schema run from onCreate. ID is declared REAL PRIMARY KEY rather than INTEGER PRIMARY KEY,
     * so it is not an alias of SQLite's internal rowid: it holds the entity's double id, must be
     * unique, and is separate from the rowid that insert returns. Yes/no flags are INTEGER columns
     * that getAssignments treats as true only when they hold 1. IF NOT EXISTS keeps the statement
     * harmless when the table is already present.
     */
    private static final String SQL_TABLE_ASSIGNMENTS = "CREATE TABLE IF NOT EXISTS " + TABLE_ASSIGNMENTS + " (ID REAL PRIMARY KEY, " +
            "DATE_SAVED TEXT, " +
            "NAME TEXT, " +
            "COMPANY_NAME TEXT, " +
            "DATE_OF_LOSS TEXT, " +
            "SELLER_BRANCH_ID INTEGER, " +
            "SELLER_BRANCH_CODE TEXT, " +
            "CONTACT_NAME TEXT, " +
            "CONTACT_PHONE TEXT, " +
            "CONTACT_PHONE_EXT TEXT, " +
            "CONTACT_EMAIL TEXT, " +

            "VIN TEXT, " +
            "YEAR INTEGER, " +
            "MAKE TEXT, " +
            "MODEL TEXT, " +
            "UNIT_HAS_NO_VIN INTEGER, " +
            "LICENSE_PALTE TEXT, " +
            "LICENSE_PLATE_REMOVED INTEGER, " +
            "COLOR_ID INTEGER, " +
            "COLOR_CODE TEXT, " +
            "RESERVE_AMOUNT REAL, " +
            "ODOMETER INTEGER, " +
            "ODOMETER_UNITS TEXT, " +
            "CLAIM_NUMBER TEXT, " +
            "POLICY_NUMBER TEXT, " +
            "VEHICLE_REGISTERRED_IN_ONTARIO INTEGER, " +
            "PREVIOUS_USE_ID INTEGER, " +
            "PREVIOUS_USE_CODE TEXT, " +
            "DAMAGE_CODE_FRONT INTEGER, " +
            "DAMAGE_CODE_REAR INTEGER, " +
            "DAMAGE_CODE_LEFT_SIDE INTEGER, " +
            "DAMAGE_CODE_RIGHT_SIDE INTEGER, " +
            "DAMAGE_CODE_ROLL_OVER INTEGER, " +
            "DAMAGE_CODE_AIRBAGS_DEPLOYED INTEGER, " +
            "DAMAGE_CODE_HAIL INTEGER, " +
            "DAMAGE_CODE_TOTAL_BURN INTEGER, " +
            "DAMAGE_CODE_ENGINE_FIRE INTEGER, " +
            "DAMAGE_CODE_INTERIOR_FIRE INTEGER, " +
            "DAMAGE_CODE_VANDALIZED INTEGER, " +
            "DAMAGE_CODE_THEFT INTEGER, " +
            "DAMAGE_CODE_WATER INTEGER, " +
            "DAMAGE_CODE_NONE INTEGER, " +
            "DAMAGE_CODE_BIO_HAZARD INTEGER, " +
            "ARE_KEYS_AVAILABLE INTEGER, " +
            "DAMAGE_NOTES TEXT, " +
            "BRANDING TEXT, " +
            "LOCATION_PICKUP_LOCATION_ID INTEGER, " +
            "LOCATION_COMPANY_NAME TEXT, " +
            "LOCATION_CELL_PHONE_NUMBER TEXT, " +
            "LOCATION_PHONE_NUMBER TEXT, " +
            "LOCATION_PHONE_EXT TEXT, " +
            "LOCATION_ALT_PHONE_NUMBER TEXT, " +
            "LOCATION_ALT_PHONE_EXT TEXT, " +
            "LOCATION_EMAIL TEXT, " +
            "LOCATION_ADDRESS TEXT, " +
            "LOCATION_CITY TEXT, " +
            "LOCATION_PROVINCE_ID INTEGER, " +
            "LOCATION_PROVINCE_CODE TEXT, " +
            "LOCATION_POSTAL_CODE TEXT, " +
            "LOCATION_CONTACT_NAME TEXT, " +
            "LOCATION_IS_WORKPLACE INTEGER, " +
            "LOCATION_YARD_SHOP_NAME TEXT, " +
            "LOCATION_VENDOR_ID INTEGER, " +
            "IS_ETA INTEGER, " +
            "PAYOUT_STORAGE REAL, " +
            "PAYOUT_TOWING REAL, " +
            "PAYOUT_OTHER REAL, " +
            "NO_CHARGES_ARE_OWING INTEGER, " +
            "CHARGES_UNKNOWN INTEGER, " +
            "CHARGES_NOTES TEXT, " +
            "ADDITIONAL_NOTES TEXT, " +
            "ASSIGNOR_COMMENTS TEXT, " +
            "SELL_FROM_CURRENT_LOCATION INTEGER, " +
            "MOVE_TO_AUCTION INTEGER, " +
            "USER_ID INTEGER)";

    /**
     * File name passed to SQLiteOpenHelper, so every Database instance opens this same file in the
     * app's database directory.
     */
    private static final String DATABASE_NAME = "marketvalue.db";
    /**
     * Schema version handed to SQLiteOpenHelper; raising it makes the next open call onUpgrade,
     * which drops the table and every stored assignment before recreating it.
     */
    private static final int DATABASE_VERSION = 1;

    Context context;
     /**
      * Connection shared by every data method; it stays null until open() succeeds, so calling
      * insertAssignment, getAssignments, deleteAssignment or close() first throws a
      * NullPointerException.
      */
     SQLiteDatabase db;
    /**
     * Created in the constructor; SQLiteOpenHelper does not open or create the file until
     * getWritableDatabase is called in open().
     */
    myDbHelper dbhelper;

    /**
     * Only prepares the helper, so constructing a Database does no disk work; opening the file,
     * and any failure from it, happens in open().
     */
    public Database(Context context) {
        this.context = context;
        dbhelper = new myDbHelper(context);
    }

    /**
     * Obtains the writable connection, creating or upgrading the schema through myDbHelper if
     * needed, and returns this so callers can write new Database(context).open(). On an
     * SQLiteException it closes any connection left in db by an earlier open and tries once more;
     * if the retry also throws, the exception propagates to the caller and db keeps its previous
     * value.
     */
    public Database open() throws SQLException {
        try {
            db = dbhelper.getWritableDatabase();
        }catch(SQLiteException ex){
            // db still holds the connection from any earlier open here, because the failed call
            // never assigned it; on a first open it is null and nothing is closed.
            if(db!=null && db.isOpen()) {
                db.close();
            }
            // Second and last attempt; it is not wrapped, so a repeated failure leaves open() by
            // exception.
            db = dbhelper.getWritableDatabase();
        }
        return this;
    }

    /**
     * Closes the shared connection; afterwards every data method fails until open() is called
     * again, and calling this before open() throws because db is still null.
     */
    public void close() {
        db.close();
    }


    /**
     * Copies every field of the entity into ContentValues keyed by column name and inserts one
     * row. Returns the new row's SQLite rowid, not the ID column value, or -1 when SQLite rejects
     * the row, for example when an assignment with the same ID already exists, since ID is the
     * primary key.
     */
    public long insertAssignment(AssignmentNewDbEntity assignmentNewDbEntity)
    {
        ContentValues initialValues = new ContentValues();

        // The entity's double id goes into the REAL ID column, the key that getAssignments and
        // deleteAssignment later match against.
        initialValues.put("ID", assignmentNewDbEntity.getId());
        initialValues.put("DATE_SAVED", assignmentNewDbEntity.getDateSaved());
        initialValues.put("NAME", assignmentNewDbEntity.getName());
        initialValues.put("COMPANY_NAME", assignmentNewDbEntity.getCompanyName());
        initialValues.put("DATE_OF_LOSS", assignmentNewDbEntity.getDateOfLoss());
        initialValues.put("SELLER_BRANCH_ID", assignmentNewDbEntity.getSellerBranchId());
        initialValues.put("SELLER_BRANCH_CODE", assignmentNewDbEntity.getSellerBranchCode());
        initialValues.put("CONTACT_NAME", assignmentNewDbEntity.getContactName());
        initialValues.put("CONTACT_PHONE", assignmentNewDbEntity.getContactPhone());
        initialValues.put("CONTACT_PHONE_EXT", assignmentNewDbEntity.getContactPhoneExt());
        initialValues.put("CONTACT_EMAIL", assignmentNewDbEntity.getContactEmail());
        initialValues.put("VIN", assignmentNewDbEntity.getVin());
        initialValues.put("YEAR", assignmentNewDbEntity.getYear());
        initialValues.put("MAKE", assignmentNewDbEntity.getMake());
        initialValues.put("MODEL", assignmentNewDbEntity.getModel());
        // Boolean getters are stored into INTEGER columns; SQLite binds true as 1 and false as 0,
        // which is the value getAssignments compares with 1 when reading back.
        initialValues.put("UNIT_HAS_NO_VIN", assignmentNewDbEntity.isUnitHasNoVin());
        // The key LICENSE_PALTE must match the schema and the projection in getAssignments letter
        // for letter; a key naming no column makes SQLite reject the whole row and insert return
        // -1.
        initialValues.put("LICENSE_PALTE", assignmentNewDbEntity.getLicensePlate());
        initialValues.put("LICENSE_PLATE_REMOVED", assignmentNewDbEntity.isLicensePlateRemoved());
        initialValues.put("COLOR_ID", assignmentNewDbEntity.getColorId());
        initialValues.put("COLOR_CODE", assignmentNewDbEntity.getColorCode());
        initialValues.put("RESERVE_AMOUNT", assignmentNewDbEntity.getReserveAmount());
        initialValues.put("ODOMETER", assignmentNewDbEntity.getOdometer());
        initialValues.put("ODOMETER_UNITS", assignmentNewDbEntity.getOdometerUnits());
        initialValues.put("CLAIM_NUMBER", assignmentNewDbEntity.getClaimNumber());
        initialValues.put("POLICY_NUMBER", assignmentNewDbEntity.getPolicyNumber());
        initialValues.put("VEHICLE_REGISTERRED_IN_ONTARIO", assignmentNewDbEntity.isVehicleRegisteredInOntario());
        initialValues.put("PREVIOUS_USE_ID", assignmentNewDbEntity.getPreviousUseId());
        initialValues.put("PREVIOUS_USE_CODE", assignmentNewDbEntity.getPreviousUseCode());
        initialValues.put("DAMAGE_CODE_FRONT", assignmentNewDbEntity.isDamageCodeFront());
        initialValues.put("DAMAGE_CODE_REAR", assignmentNewDbEntity.isDamageCodeRear());
        initialValues.put("DAMAGE_CODE_LEFT_SIDE", assignmentNewDbEntity.isDamageCodeLeftSide());
        initialValues.put("DAMAGE_CODE_RIGHT_SIDE", assignmentNewDbEntity.isDamageCodeRightSide());
        initialValues.put("DAMAGE_CODE_ROLL_OVER", assignmentNewDbEntity.isDamageCodeRollOver());
        initialValues.put("DAMAGE_CODE_AIRBAGS_DEPLOYED", assignmentNewDbEntity.isDamageCodeAirbagsDeployed());
        initialValues.put("DAMAGE_CODE_HAIL", assignmentNewDbEntity.isDamageCodeHail());
        initialValues.put("DAMAGE_CODE_TOTAL_BURN", assignmentNewDbEntity.isDamageCodeTotalBurn());
        initialValues.put("DAMAGE_CODE_ENGINE_FIRE", assignmentNewDbEntity.isDamageCodeEngineFire());
        initialValues.put("DAMAGE_CODE_INTERIOR_FIRE", assignmentNewDbEntity.isDamageCodeInteriorFire());
        initialValues.put("DAMAGE_CODE_VANDALIZED", assignmentNewDbEntity.isDamageCodeVandalized());
        initialValues.put("DAMAGE_CODE_THEFT", assignmentNewDbEntity.isDamageCodeTheft());
        initialValues.put("DAMAGE_CODE_WATER", assignmentNewDbEntity.isDamageCodeWater());
        initialValues.put("DAMAGE_CODE_NONE", assignmentNewDbEntity.isDamageCodeNone());
        initialValues.put("DAMAGE_CODE_BIO_HAZARD", assignmentNewDbEntity.isDamageCodeBioHazard());
        initialValues.put("ARE_KEYS_AVAILABLE", assignmentNewDbEntity.isAreKeysAvailable());
        initialValues.put("DAMAGE_NOTES", assignmentNewDbEntity.getDamageNotes());
        initialValues.put("BRANDING", assignmentNewDbEntity.getBranding());
        // Column and getter names differ here (LOCATION_PICKUP_LOCATION_ID against
        // getPickupLocationId), so this pairing has to be kept by hand when either side is
        // renamed.
        initialValues.put("LOCATION_PICKUP_LOCATION_ID", assignmentNewDbEntity.getPickupLocationId());
        initialValues.put("LOCATION_COMPANY_NAME", assignmentNewDbEntity.getLocationCompanyName());
        initialValues.put("LOCATION_CELL_PHONE_NUMBER", assignmentNewDbEntity.getLocationCellPhoneNumber());
        initialValues.put("LOCATION_PHONE_NUMBER", assignmentNewDbEntity.getLocationPhoneNumber());
        initialValues.put("LOCATION_PHONE_EXT", assignmentNewDbEntity.getLocationPhoneNumberExt());
        // Both alternate-phone columns are always filled with empty strings rather than with
        // values taken from the entity.
        initialValues.put("LOCATION_ALT_PHONE_NUMBER", "");
        initialValues.put("LOCATION_ALT_PHONE_EXT", "");
        initialValues.put("LOCATION_EMAIL", assignmentNewDbEntity.getLocationEmail());
        initialValues.put("LOCATION_ADDRESS", assignmentNewDbEntity.getLocationAddress());
        initialValues.put("LOCATION_CITY", assignmentNewDbEntity.getLocationCity());
        initialValues.put("LOCATION_PROVINCE_ID", assignmentNewDbEntity.getLocationProvinceId());
        initialValues.put("LOCATION_PROVINCE_CODE", assignmentNewDbEntity.getLocationProvinceCode());
        initialValues.put("LOCATION_POSTAL_CODE", assignmentNewDbEntity.getLocationPostalCode());
        initialValues.put("LOCATION_CONTACT_NAME", assignmentNewDbEntity.getLocationContactName());
        initialValues.put("LOCATION_IS_WORKPLACE", assignmentNewDbEntity.isLocationIsWorkplace());
        initialValues.put("LOCATION_YARD_SHOP_NAME", assignmentNewDbEntity.getLocationYardShopName());
        initialValues.put("LOCATION_VENDOR_ID", assignmentNewDbEntity.getLocationVendorId());
        initialValues.put("IS_ETA", assignmentNewDbEntity.isETA());
        initialValues.put("PAYOUT_STORAGE", assignmentNewDbEntity.getPayoutStorage());
        initialValues.put("PAYOUT_TOWING", assignmentNewDbEntity.getPayoutTowing());
        initialValues.put("PAYOUT_OTHER", assignmentNewDbEntity.getPayoutOther());
        initialValues.put("NO_CHARGES_ARE_OWING", assignmentNewDbEntity.isNoChargesAreOwing());
        initialValues.put("CHARGES_UNKNOWN", assignmentNewDbEntity.isChargesUnknown());
        initialValues.put("CHARGES_NOTES", assignmentNewDbEntity.getChargesNotes());
        // ADDITIONAL_NOTES holds the entity's additional comments; getAssignments maps the column
        // back through setAdditionalComments.
        initialValues.put("ADDITIONAL_NOTES", assignmentNewDbEntity.getAdditionalComments());
        initialValues.put("ASSIGNOR_COMMENTS", assignmentNewDbEntity.getAssignorComments());
        initialValues.put("SELL_FROM_CURRENT_LOCATION", assignmentNewDbEntity.isSellFromCurrentLocation());
        initialValues.put("MOVE_TO_AUCTION", assignmentNewDbEntity.isMoveToAuction());
        initialValues.put("USER_ID", assignmentNewDbEntity.getUserId());

        // A null nullColumnHack is enough because initialValues always has entries; a failed
        // insert is reported as -1 rather than thrown.
        return db.insert(TABLE_ASSIGNMENTS, null, initialValues);
    }

    /**
     * SQLiteOpenHelper subclass that handles creation and version changes of the marketvalue.db
     * file; being static, it holds no reference to an enclosing Database and reads only the static
     * schema constants.
     */
    public static class myDbHelper extends SQLiteOpenHelper {

        /**
         * The null argument selects the default cursor factory; the name and version constants
         * decide which file is opened and whether onCreate or onUpgrade runs on it.
         */
        public myDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);


        }

        /**
         * Called by SQLiteOpenHelper when the file has no schema yet, inside the first
         * getWritableDatabase call made from open().
         */
        @Override
        public void onCreate(SQLiteDatabase db) {


            db.execSQL(SQL_TABLE_ASSIGNMENTS);




        }

        /**
         * Runs when DATABASE_VERSION is greater than the version recorded in the file. It keeps no
         * data: the table is dropped and recreated empty, so any saved assignments are lost on a
         * version bump.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Dropping first is needed because the create statement uses IF NOT EXISTS and would
            // otherwise keep the old column layout.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ASSIGNMENTS);
            onCreate(db);
        }
    }

    /**
     * Returns the user's assignments as new entities, one per matching row, in whatever order
     * SQLite yields them since no ORDER BY is given. Both arguments are concatenated into the
     * WHERE text: with userId 7 and guid 0 the clause is USER_ID = 7; with guid 12 it becomes
     * USER_ID = 7 AND ID = 12.0, because Java prints a double with its fractional part, and SQLite
     * compares that number with the REAL ID column. No match yields an empty list, never null.
     */
    public ArrayList<AssignmentNewDbEntity> getAssignments(double guid, int userId) throws SQLException {
        ArrayList<AssignmentNewDbEntity> lstAssignment = new ArrayList<AssignmentNewDbEntity>();

        // The projection lists all table columns; getColumnIndex below finds each column by name
        // in this list and returns -1 for one left out, which makes the following get call fail,
        // so every column read in the loop must stay listed here.
        String[] columns = new String[] {"ID", "DATE_SAVED", "NAME", "COMPANY_NAME", "DATE_OF_LOSS", "SELLER_BRANCH_ID","SELLER_BRANCH_CODE","CONTACT_NAME", "CONTACT_PHONE", "CONTACT_PHONE_EXT", "CONTACT_EMAIL","VIN", "YEAR", "MAKE", "MODEL", "UNIT_HAS_NO_VIN","LICENSE_PALTE", "LICENSE_PLATE_REMOVED", "COLOR_ID", "COLOR_CODE", "RESERVE_AMOUNT",
                "ODOMETER", "ODOMETER_UNITS", "CLAIM_NUMBER", "POLICY_NUMBER", "VEHICLE_REGISTERRED_IN_ONTARIO", "PREVIOUS_USE_ID", "PREVIOUS_USE_CODE","DAMAGE_CODE_FRONT", "DAMAGE_CODE_REAR", "DAMAGE_CODE_LEFT_SIDE",
                "DAMAGE_CODE_RIGHT_SIDE", "DAMAGE_CODE_ROLL_OVER", "DAMAGE_CODE_AIRBAGS_DEPLOYED", "DAMAGE_CODE_HAIL", "DAMAGE_CODE_TOTAL_BURN",
                "DAMAGE_CODE_ENGINE_FIRE", "DAMAGE_CODE_INTERIOR_FIRE","DAMAGE_CODE_VANDALIZED", "DAMAGE_CODE_THEFT", "DAMAGE_CODE_WATER",
                "DAMAGE_CODE_NONE", "DAMAGE_CODE_BIO_HAZARD", "ARE_KEYS_AVAILABLE", "DAMAGE_NOTES", "BRANDING",
                "LOCATION_PICKUP_LOCATION_ID", "LOCATION_COMPANY_NAME", "LOCATION_CELL_PHONE_NUMBER",
                "LOCATION_PHONE_NUMBER","LOCATION_PHONE_EXT","LOCATION_ALT_PHONE_NUMBER","LOCATION_ALT_PHONE_EXT",
                "LOCATION_EMAIL", "LOCATION_ADDRESS", "LOCATION_CITY", "LOCATION_PROVINCE_ID",
                "LOCATION_PROVINCE_CODE", "LOCATION_POSTAL_CODE", "LOCATION_CONTACT_NAME",
                "LOCATION_IS_WORKPLACE", "LOCATION_YARD_SHOP_NAME", "LOCATION_VENDOR_ID", "IS_ETA", "PAYOUT_STORAGE",
                "PAYOUT_TOWING", "PAYOUT_OTHER","NO_CHARGES_ARE_OWING", "CHARGES_UNKNOWN",
                "CHARGES_NOTES", "ADDITIONAL_NOTES", "ASSIGNOR_COMMENTS","SELL_FROM_CURRENT_LOCATION","MOVE_TO_AUCTION",
                "USER_ID"};

        // A non-positive guid selects all assignments of the user
        Cursor cursor = db.query(TABLE_ASSIGNMENTS, columns, "USER_ID = " + userId + (guid > 0 ? " AND ID = " + guid : ""), null, null, null, null, null);

        // moveToFirst returns false on an empty result and the loop is skipped; otherwise the
        // do-while reads the current row before advancing, and moveToNext returning false ends it
        // after the last row.
        if (cursor.moveToFirst()) {
            do {
                // A fresh entity per row keeps the list elements independent of one another.
                AssignmentNewDbEntity assignmentNewDbEntity = new AssignmentNewDbEntity();

                // Columns are looked up by name, so their position in the projection does not
                // matter; the REAL ID comes back as the same double that was inserted.
                assignmentNewDbEntity.setId(cursor.getDouble(cursor.getColumnIndex("ID")));
                assignmentNewDbEntity.setDateSaved(cursor.getLong(cursor.getColumnIndex("DATE_SAVED")));
                assignmentNewDbEntity.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                assignmentNewDbEntity.setCompanyName(cursor.getString(cursor.getColumnIndex("COMPANY_NAME")));
                assignmentNewDbEntity.setDateOfLoss(cursor.getLong(cursor.getColumnIndex("DATE_OF_LOSS")));
                assignmentNewDbEntity.setSellerBranchId(cursor.getInt(cursor.getColumnIndex("SELLER_BRANCH_ID")));
                assignmentNewDbEntity.setSellerBranchCode(cursor.getString(cursor.getColumnIndex("SELLER_BRANCH_CODE")));
                assignmentNewDbEntity.setContactName(cursor.getString(cursor.getColumnIndex("CONTACT_NAME")));
                assignmentNewDbEntity.setContactPhone(cursor.getString(cursor.getColumnIndex("CONTACT_PHONE")));
                assignmentNewDbEntity.setContactPhoneExt(cursor.getString(cursor.getColumnIndex("CONTACT_PHONE_EXT")));
                assignmentNewDbEntity.setContactEmail(cursor.getString(cursor.getColumnIndex("CONTACT_EMAIL")));
                assignmentNewDbEntity.setVin(cursor.getString(cursor.getColumnIndex("VIN")));
                assignmentNewDbEntity.setYear(cursor.getInt(cursor.getColumnIndex("YEAR")));
                assignmentNewDbEntity.setMake(cursor.getString(cursor.getColumnIndex("MAKE")));
                assignmentNewDbEntity.setModel(cursor.getString(cursor.getColumnIndex("MODEL")));
                // Flag columns become true only when they hold exactly 1; 0 or any other number
                // reads as false.
                assignmentNewDbEntity.setUnitHasNoVin(cursor.getInt(cursor.getColumnIndex("UNIT_HAS_NO_VIN")) == 1);
                assignmentNewDbEntity.setLicensePlate(cursor.getString(cursor.getColumnIndex("LICENSE_PALTE")));
                assignmentNewDbEntity.setLicensePlateRemoved(cursor.getInt(cursor.getColumnIndex("LICENSE_PLATE_REMOVED")) == 1);
                assignmentNewDbEntity.setColorId(cursor.getInt(cursor.getColumnIndex("COLOR_ID")));
                assignmentNewDbEntity.setColorCode(cursor.getString(cursor.getColumnIndex("COLOR_CODE")));
                assignmentNewDbEntity.setReserveAmount(cursor.getDouble(cursor.getColumnIndex("RESERVE_AMOUNT")));
                assignmentNewDbEntity.setOdometer(cursor.getInt(cursor.getColumnIndex("ODOMETER")));
                assignmentNewDbEntity.setOdometerUnits(cursor.getString(cursor.getColumnIndex("ODOMETER_UNITS")));
                assignmentNewDbEntity.setClaimNumber(cursor.getString(cursor.getColumnIndex("CLAIM_NUMBER")));
                assignmentNewDbEntity.setPolicyNumber(cursor.getString(cursor.getColumnIndex("POLICY_NUMBER")));
                assignmentNewDbEntity.setVehicleRegisteredInOntario(cursor.getInt(cursor.getColumnIndex("VEHICLE_REGISTERRED_IN_ONTARIO")) == 1);
                assignmentNewDbEntity.setPreviousUseId(cursor.getInt(cursor.getColumnIndex("PREVIOUS_USE_ID")));
                assignmentNewDbEntity.setPreviousUseCode(cursor.getString(cursor.getColumnIndex("PREVIOUS_USE_CODE")));
                assignmentNewDbEntity.setDamageCodeFront(cursor.getInt(cursor.getColumnIndex("DAMAGE_CODE_FRONT")) == 1);
                assignmentNewDbEntity.setDamageCodeRear(cursor.getInt(cursor.getColumnIndex("DAMAGE_CODE_REAR")) == 1);
                assignmentNewDbEntity.setDamageCodeLeftSide(cursor.getInt(cursor.getColumnIndex("DAMAGE_CODE_LEFT_SIDE")) == 1);
                assignmentNewDbEntity.setDamageCodeRightSide(cursor.getInt(cursor.getColumnIndex("DAMAGE_CODE_RIGHT_SIDE")) == 1);
                assignmentNewDbEntity.setDamageCodeRollOver(cursor.getInt(cursor.getColumnIndex("DAMAGE_CODE_ROLL_OVER")) == 1);
                assignmentNewDbEntity.setDamageCodeAirbagsDeployed(cursor.getInt(cursor.getColumnIndex("DAMAGE_CODE_AIRBAGS_DEPLOYED")) == 1);
                assignmentNewDbEntity.setDamageCodeHail(cursor.getInt(cursor.getColumnIndex("DAMAGE_CODE_HAIL")) == 1);
                assignmentNewDbEntity.setDamageCodeTotalBurn(cursor.getInt(cursor.getColumnIndex("DAMAGE_CODE_TOTAL_BURN")) == 1);
                assignmentNewDbEntity.setDamageCodeEngineFire(cursor.getInt(cursor.getColumnIndex("DAMAGE_CODE_ENGINE_FIRE")) == 1);
                assignmentNewDbEntity.setDamageCodeInteriorFire(cursor.getInt(cursor.getColumnIndex("DAMAGE_CODE_INTERIOR_FIRE")) == 1);
                assignmentNewDbEntity.setDamageCodeVandalized(cursor.getInt(cursor.getColumnIndex("DAMAGE_CODE_VANDALIZED")) == 1);
                assignmentNewDbEntity.setDamageCodeTheft(cursor.getInt(cursor.getColumnIndex("DAMAGE_CODE_THEFT")) == 1);
                assignmentNewDbEntity.setDamageCodeWater(cursor.getInt(cursor.getColumnIndex("DAMAGE_CODE_WATER")) == 1);
                assignmentNewDbEntity.setDamageCodeNone(cursor.getInt(cursor.getColumnIndex("DAMAGE_CODE_NONE")) == 1);
                assignmentNewDbEntity.setDamageCodeBioHazard(cursor.getInt(cursor.getColumnIndex("DAMAGE_CODE_BIO_HAZARD")) == 1);
                assignmentNewDbEntity.setAreKeysAvailable(cursor.getInt(cursor.getColumnIndex("ARE_KEYS_AVAILABLE")) == 1);
                assignmentNewDbEntity.setDamageNotes(cursor.getString(cursor.getColumnIndex("DAMAGE_NOTES")));
                assignmentNewDbEntity.setBranding(cursor.getString(cursor.getColumnIndex("BRANDING")));
                assignmentNewDbEntity.setPickupLocationId(cursor.getInt(cursor.getColumnIndex("LOCATION_PICKUP_LOCATION_ID")));
                assignmentNewDbEntity.setLocationCompanyName(cursor.getString(cursor.getColumnIndex("LOCATION_COMPANY_NAME")));
                assignmentNewDbEntity.setLocationCellPhoneNumber(cursor.getString(cursor.getColumnIndex("LOCATION_CELL_PHONE_NUMBER")));
                assignmentNewDbEntity.setLocationPhoneNumber(cursor.getString(cursor.getColumnIndex("LOCATION_PHONE_NUMBER")));
                assignmentNewDbEntity.setLocationPhoneNumberExt(cursor.getString(cursor.getColumnIndex("LOCATION_PHONE_EXT")));
                assignmentNewDbEntity.setLocationEmail(cursor.getString(cursor.getColumnIndex("LOCATION_EMAIL")));
                assignmentNewDbEntity.setLocationAddress(cursor.getString(cursor.getColumnIndex("LOCATION_ADDRESS")));
                assignmentNewDbEntity.setLocationCity(cursor.getString(cursor.getColumnIndex("LOCATION_CITY")));
                assignmentNewDbEntity.setLocationProvinceId(cursor.getInt(cursor.getColumnIndex("LOCATION_PROVINCE_ID")));
                assignmentNewDbEntity.setLocationProvinceCode(cursor.getString(cursor.getColumnIndex("LOCATION_PROVINCE_CODE")));
                assignmentNewDbEntity.setLocationPostalCode(cursor.getString(cursor.getColumnIndex("LOCATION_POSTAL_CODE")));
                assignmentNewDbEntity.setLocationContactName(cursor.getString(cursor.getColumnIndex("LOCATION_CONTACT_NAME")));
                assignmentNewDbEntity.setLocationIsWorkplace(cursor.getInt(cursor.getColumnIndex("LOCATION_IS_WORKPLACE")) == 1);
                assignmentNewDbEntity.setLocationYardShopName(cursor.getString(cursor.getColumnIndex("LOCATION_YARD_SHOP_NAME")));
                assignmentNewDbEntity.setLocationVendorId(cursor.getInt(cursor.getColumnIndex("LOCATION_VENDOR_ID")));
                assignmentNewDbEntity.setETA(cursor.getInt(cursor.getColumnIndex("IS_ETA")) == 1);
                assignmentNewDbEntity.setPayoutStorage(cursor.getFloat(cursor.getColumnIndex("PAYOUT_STORAGE")));
                assignmentNewDbEntity.setPayoutTowing(cursor.getFloat(cursor.getColumnIndex("PAYOUT_TOWING")));
                assignmentNewDbEntity.setPayoutOther(cursor.getFloat(cursor.getColumnIndex("PAYOUT_OTHER")));
                assignmentNewDbEntity.setNoChargesAreOwing(cursor.getInt(cursor.getColumnIndex("NO_CHARGES_ARE_OWING")) == 1);
                assignmentNewDbEntity.setChargesUnknown(cursor.getInt(cursor.getColumnIndex("CHARGES_UNKNOWN")) == 1);
                assignmentNewDbEntity.setChargesNotes(cursor.getString(cursor.getColumnIndex("CHARGES_NOTES")));
                assignmentNewDbEntity.setAdditionalComments(cursor.getString(cursor.getColumnIndex("ADDITIONAL_NOTES")));
                assignmentNewDbEntity.setAssignorComments(cursor.getString(cursor.getColumnIndex("ASSIGNOR_COMMENTS")));
                assignmentNewDbEntity.setSellFromCurrentLocation(cursor.getInt(cursor.getColumnIndex("SELL_FROM_CURRENT_LOCATION")) == 1);
                assignmentNewDbEntity.setMoveToAuction(cursor.getInt(cursor.getColumnIndex("MOVE_TO_AUCTION")) == 1);
                // USER_ID is read back as well, so each returned entity carries the same userId
                // the query filtered on.
                assignmentNewDbEntity.setUserId(cursor.getInt(cursor.getColumnIndex("USER_ID")));

                lstAssignment.add(assignmentNewDbEntity);
            } while (cursor.moveToNext());
        }
        // Closed after the loop to release the cursor; the entities already hold the values read
        // from it, so the returned list stays usable afterwards.
        cursor.close();

        return lstAssignment;
    }


    /**
     * Deletes by ID alone, with no USER_ID condition, and returns true when at least one row was
     * removed. The double is concatenated into the clause the same way as in getAssignments, so
     * guid 12 gives ID = 12.0; an ID with no row returns false.
     */
    public boolean deleteAssignment(double guid)
    {
        // delete returns the number of removed rows, and because ID is the primary key that count
        // is 0 or 1.
        return db.delete(TABLE_ASSIGNMENTS, " ID = " + guid, null) > 0;
    }
}
