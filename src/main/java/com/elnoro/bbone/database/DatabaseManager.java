/*
 * Keeps the app's data in an SQLCipher-encrypted SQLite database behind one lazily created shared
 * instance. It stores user settings and their child lists, login and app configuration, email
 * suggestions, radius options and listing categories. Most public methods take
 * BBOneApplication.lockTag and open the database on demand through beginDatabaseTransaction. They
 * then run their inserts or queries and finish with endDatabaseTransaction, which marks the
 * transaction successful and ends it, so the work is committed whenever that call is reached. Save
 * methods turn model objects into ContentValues rows, and load methods walk a cursor to rebuild
 * the models column by column.
 */
package com.elnoro.bbone.database;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.elnoro.bbone.BBOneApplication;
import com.elnoro.bbone.model.AppConfig;
import com.elnoro.bbone.model.CountryItem;
import com.elnoro.bbone.model.FeatureJson;
import com.elnoro.bbone.model.FeatureStatusItem;
import com.elnoro.bbone.model.LocationOption;
import com.elnoro.bbone.model.PreferenceItem;
import com.elnoro.bbone.model.PriorityType;
import com.elnoro.bbone.model.UserSettings;
import com.elnoro.bbone.model.UserSettings.AddressField;
import com.elnoro.bbone.email.EmailContact;
import com.elnoro.bbone.utils.Logger;
import com.elnoro.bbone.events.model.EventItem;
import com.elnoro.bbone.events.EventSender;
import com.elnoro.bbone.listings.modal.Category;
import com.elnoro.bbone.listings.modal.CategoriesResponse;
import com.elnoro.bbone.listings.modal.CategoryResult;
import com.elnoro.bbone.signin.model.FeatureStatus;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteConstraintException;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * The Class DatabaseManager.
 *
 */
public class DatabaseManager {

    /** The Constant TAG. */
    private static final String TAG = DatabaseManager.class.getSimpleName();

    /** The context. */
    private Context context;

    /** The db helper. */
    private DatabaseHelper dbHelper;

    /** The database. */
    private SQLiteDatabase database;

    /** The instance. */
    private static DatabaseManager instance;

    /**
     * Instantiates a new database manager.
     *
     * @param context the context
     */
    private DatabaseManager(Context context) {
        // The context is kept for DatabaseHelper and for the migration call that starts every
        // transaction. getInstance always passes the application context, so the singleton does
        // not hold on to an activity.
        this.context = context;
        // Creating the helper does not open the database. The first open happens lazily in
        // beginDatabaseTransaction.
        dbHelper = new DatabaseHelper(this.context);
    }

    /**
     * Gets the single instance of DatabaseManager.
     *
     * @return single instance of DatabaseManager
     */
    public synchronized static DatabaseManager getInstance() {
        // getInstance is synchronized on the class, so two threads racing here still create only
        // one instance, and that instance lives for the rest of the process.
        if (instance == null) {
            instance = new DatabaseManager(BBOneApplication.getInstance().getApplicationContext());
        }

        return instance;
    }

    /**
     * Begin database transaction.
     *
     */
    private synchronized void beginDatabaseTransaction() {
        // This runs before the open check on every call, so each transaction in this class first
        // passes through DatabaseHelper.migrateToEncrypted, even when the database is already
        // open.
        DatabaseHelper.migrateToEncrypted(context);
        // The open handle is reused across calls. Only a null or closed handle triggers a new
        // open, and this is the only place the database field is assigned.
        if (database == null || !database.isOpen()) {
            // SQLCipher's getWritableDatabase takes the passphrase that keys the file, so every
            // open of the same file has to supply the same passphrase.
            database = dbHelper.getWritableDatabase("YOUR_DATABASE_PASSWORD");
        }
        // The transaction stays open on the shared handle until endDatabaseTransaction or
        // endTransaction is called, so each caller must balance this call.
        database.beginTransaction();
    }

    /**
     * Insert row.
     *
     * @param tableName       the table name
     * @param nullColumnHack  the null column hack
     * @param values          the values
     * @return true, if successful
     */
    private synchronized boolean insertRow(String tableName, String nullColumnHack, ContentValues values) {

        // This returns false without running any SQL when the handle is missing, closed or
        // read-only. Otherwise insertOrThrow reports failure by throwing SQLException instead of
        // returning -1, so once the call returns, the >= 0 test normally holds. The success
        // counters in the save helpers rely on this.
        return (database != null && database.isOpen() && !database.isReadOnly()) &&
               (database.insertOrThrow(tableName, nullColumnHack, values) >= 0);
    }

    /**
     * The current transaction is always marked successful before it ends, so everything done since
     * the matching beginDatabaseTransaction is committed, and this method has no rollback path. On
     * a null or closed handle it does nothing at all.
     */
    private synchronized void endDatabaseTransaction() {
        if (database != null && database.isOpen()) {
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }

    /**
     * Update row.
     *
     * @param tableName   the table name
     * @param values      the values
     * @param whereClause the where clause
     * @param whereArgs   the where args
     * @return true, if successful
     */
    private synchronized boolean updateRow(String tableName, ContentValues values, String whereClause, String[] whereArgs) {

        // Here -1 means the update never ran. SQLiteDatabase.update returns the number of affected
        // rows, which is zero or more.
        int isSuccess = -1;

        // The same writability check as insertRow, so a missing, closed or read-only handle leaves
        // the value at -1 and yields false.
        if (database != null && database.isOpen() && !database.isReadOnly()) {
            isSuccess = database.update(tableName, values, whereClause, whereArgs);
        }

        // The result is true whenever the update ran, including when no row matched. A where
        // clause that matches nothing returns 0, and 0 > -1.
        return (isSuccess > -1);
    }

    /**
     * Save categories response.
     *
     * @param categoriesResponse the categories response
     * @return true, if successful
     */
    public boolean saveCategoriesResponse(CategoriesResponse categoriesResponse) {
        // A null response, a null result or a null category list all end in false without opening
        // the database.
        if (categoriesResponse != null) {
            CategoryResult categoryResult = categoriesResponse.getCategories();
            if (categoryResult != null && categoryResult.getCategories() != null) {
                // The result is whatever saveCategories reports, which is true only when the whole
                // batch was committed.
                return saveCategories(categoryResult.getCategories());
            }
        }

        return false;
    }

    /**
     * Save categories.
     *
     * @param categoriesList the categories list
     * @return true, if successful
     */
    private boolean saveCategories(List<Category> categoriesList) {
        // The value stays false for a null list and after any SQLException, so true means the loop
        // finished without an exception.
        boolean isSuccess = false;
        // The app-wide lock is held for the whole batch, so no other method of this class can
        // interleave statements on the shared handle.
        synchronized (BBOneApplication.lockTag) {
            if (categoriesList != null) {
                try {
                    // Opens the outer transaction, and the next line nests a second one inside it.
                    // A SQLException from any insert skips the remaining categories, leaves
                    // isSuccess false and rolls back the whole save.
                    beginDatabaseTransaction();
                    database.beginTransaction();
                    for (Category item : categoriesList) {
                        ContentValues values = new ContentValues();
                        values.put("CATEGORIES_ID", item.getId());
                        values.put("CATEGORIES_NAME", item.getCategoryName());
                        values.put("CATEGORIES_STATUS", item.getStatus());
                        // Synonyms are written only for a category whose own row was inserted.
                        // They run inside the same nested transactions, so an exception while
                        // writing synonyms also rolls back the categories.
                        if (insertRow(DatabaseSchema.TABLE_PROSPECT_CATEGORIES, null, values)) {
                            saveSynonyms(item.getId(), item.getSynonyms());
                        }
                    }

                    // This marks only the inner transaction successful. The outer one is marked
                    // and ended by endDatabaseTransaction in the finally block.
                    database.setTransactionSuccessful();
                    Logger.info(TAG, "setTransactionSuccessful");
                    // This line is reached only after every category and synonym insert has
                    // returned without an exception.
                    isSuccess = true;
                } catch (SQLException exception) {
                    exception.printStackTrace();
                    Logger.info(TAG, "catch SQLException");
                } finally {
                    // The inner transaction has to end before endDatabaseTransaction so the
                    // nesting unwinds in order. After an exception it ends unmarked.
                    database.endTransaction();
                    endDatabaseTransaction();

                    Logger.info(TAG, "finally SQLException");
                }
            }
        }

        return isSuccess;
    }

    /**
     * Save synonyms.
     *
     * @param categoryId the category id
     * @param synonyms   the synonyms
     */
    private void saveSynonyms(int categoryId, List<String> synonyms) {
        // A null synonym list inserts nothing and is not treated as a failure.
        if (synonyms != null) {
            for (int i = 0; i < synonyms.size(); i++) {
                ContentValues values = new ContentValues();
                // The list index becomes the stored order. For example, ["car", "auto"] gives
                // DISPLAY_ORDER 0 for "car" and 1 for "auto".
                values.put("DISPLAY_ORDER", i);
                values.put("MEANING", synonyms.get(i));
                values.put("CATEGORIES_ID", categoryId);

                // The boolean result is ignored. A thrown SQLException still propagates to the
                // catch in saveCategories.
                insertRow("SYNONYM", null, values);
            }
        }
    }

    /**
     * Save user settings.
     *
     * @param userSettings the user settings
     * @return true, if successful
     */
    public boolean saveUserSettings(UserSettings userSettings) {
        // The value stays false for null settings, and in that case nothing is opened or deleted.
        boolean isSuccess = false;
        // The lock is re-entrant, so the save helpers called below can take it again on the same
        // thread without blocking.
        synchronized (BBOneApplication.lockTag) {

            if (userSettings != null) {

                // This transaction wraps the nine deletes and the settings row insert, and
                // endDatabaseTransaction commits them together.
                beginDatabaseTransaction();
                // The deletes clear every table that the following steps refill, so a save
                // replaces the stored settings instead of adding to them. On a read-only handle
                // the deletes are skipped, and insertRow then returns false.
                if (database != null && database.isOpen() && !database.isReadOnly()) {
                    String deleteSql = "DELETE FROM " + DatabaseSchema.TABLE_USER_SETTINGS;
                    database.execSQL(deleteSql);
                    Logger.debug(TAG, deleteSql);

                    deleteSql = "DELETE FROM " + DatabaseSchema.TABLE_ADDRESS;
                    database.execSQL(deleteSql);
                    Logger.debug(TAG, deleteSql);

                    deleteSql = "DELETE FROM " + DatabaseSchema.TABLE_FEATURE_STATUS;
                    database.execSQL(deleteSql);
                    Logger.debug(TAG, deleteSql);

                    deleteSql = "DELETE FROM " + DatabaseSchema.TABLE_PRIORITY_TYPE;
                    database.execSQL(deleteSql);
                    Logger.debug(TAG, deleteSql);

                    deleteSql = "DELETE FROM " + DatabaseSchema.TABLE_SUPPORT_TYPE;
                    database.execSQL(deleteSql);
                    Logger.debug(TAG, deleteSql);

                    deleteSql = "DELETE FROM " + DatabaseSchema.TABLE_FP_PREFERENCES;
                    database.execSQL(deleteSql);
                    Logger.debug(TAG, deleteSql);

                    deleteSql = "DELETE FROM " + DatabaseSchema.TABLE_RADIUS;
                    database.execSQL(deleteSql);
                    Logger.debug(TAG, deleteSql);

                    deleteSql = "DELETE FROM " + DatabaseSchema.TABLE_PREFERRED_LOCATION;
                    database.execSQL(deleteSql);
                    Logger.debug(TAG, deleteSql);

                    deleteSql = "DELETE FROM " + DatabaseSchema.TABLE_FP_COUNTRIES;
                    database.execSQL(deleteSql);
                    Logger.debug(TAG, deleteSql);
                }

                // Only five top-level fields go into the settings row. Each list is stored in its
                // own table by the helpers below.
                ContentValues values = new ContentValues();
                values.put(DatabaseSchema.COLUMN_PARTNER_LOGO, userSettings.getPartnerLogo());
                values.put(DatabaseSchema.COLUMN_PARTNER_THEME_COLOR, userSettings.getPartnerThemeColor());
                values.put(DatabaseSchema.COLUMN_REGION_CODE, userSettings.getRegionCode());
                values.put(DatabaseSchema.COLUMN_COUNTRY_CODE, userSettings.getCountryCode());
                values.put(DatabaseSchema.COLUMN_COPYRIGHT, userSettings.getCopyright());
                // A false result here stops every following step, because each one is guarded by
                // isSuccess.
                isSuccess = insertRow(DatabaseSchema.TABLE_USER_SETTINGS, null, values);
                // The commit happens before any child list is written. Each later helper opens and
                // commits its own transaction, so an earlier step stays saved even if a later one
                // fails.
                endDatabaseTransaction();
                Logger.info(TAG, isSuccess ? "success---insertUserSettings" : "fail---insertUserSettings");

                // Address Fileds
                if (isSuccess && userSettings.getAddressFields() != null) {
                    isSuccess = saveAddresses(userSettings.getAddressFields());
                    Logger.info(TAG, isSuccess ? "success---insertAddressFileds" : "fail---insertAddressFileds");
                }

                // Feature Statuses
                if (isSuccess && userSettings.getFeaturesStatus() != null) {
                    isSuccess = saveFeatureStatuses(userSettings.getFeaturesStatus());
                    Logger.info(TAG, isSuccess ? "success---insertFeatureStatus" : "fail---insertFeatureStatus");
                }

                // Priority Type
                if (isSuccess && userSettings.getPriorityType() != null) {
                    isSuccess = savePriorityTypes(userSettings.getPriorityType());
                    Logger.info(TAG, isSuccess ? "success---insertPriorityType" : "fail---insertPriorityType");
                }

                // Supprt Type
                if (isSuccess && userSettings.getSupportType() != null) {
                    isSuccess = saveSupportTypes(userSettings.getSupportType());
                    Logger.info(TAG, isSuccess ? "success---insertSupportType" : "fail---insertSupportType");
                }

                // PreferenceItem
                if (isSuccess) {
                    // savePreferredLocation runs whenever a preference item exists, whatever its
                    // preferred location holds. Its result then gates the radius and enable-flag
                    // steps.
                    if (userSettings.getPreferenceItem() != null) {
                        isSuccess = savePreferredLocation(userSettings.getPreferenceItem().getPreferredLocation());
                        Logger.info(TAG, isSuccess ? "success---insertFpPreferrences" : "fail---insertFpPreferrences");
                    }

                    // Radius
                    if (isSuccess && userSettings.getPreferenceItem() != null
                            && userSettings.getPreferenceItem().getRadius() != null) {
                        // Radius options are stored as separate rows, which loadRadiusSettings
                        // reads back later.
                        isSuccess = saveRadius(userSettings.getPreferenceItem().getRadius());
                        Logger.info(TAG, isSuccess ? "success---insertRadius" : "fail---insertRadius");
                    }

                    // Enable Prefered Location
                    if (isSuccess && userSettings.getPreferenceItem() != null
                            && userSettings.getPreferenceItem().getEnablePreferredLocation() != null) {
                        // The preference row is written only when the enable flag is non-null, so
                        // a missing flag leaves TABLE_FP_PREFERENCES empty after the earlier
                        // delete.
                        isSuccess = savePreferenceItem(userSettings.getPreferenceItem());
                        Logger.info(TAG, isSuccess ? "success---insertEnablePreferedLocation" : "fail---insertEnablePreferedLocation");
                    }
                }

                if (isSuccess && userSettings.getFpCountries() != null) {
                    // Countries are the last step. The method's result reflects the last step that
                    // ran.
                    isSuccess = saveCountries(userSettings.getFpCountries());
                    Logger.info(TAG, isSuccess ? "success---insertCountries" : "fail---insertCountries");
                }
            }
        }

        return isSuccess;
    }

    /**
     * Save countries.
     *
     * @param countryItems the country items
     * @return true, if successful
     */
    private boolean saveCountries(List<CountryItem> countryItems) {
        // A null list would throw NullPointerException in the loop below, so saveUserSettings
        // checks for null before calling.
        synchronized (BBOneApplication.lockTag) {
            beginDatabaseTransaction();
            int successCount = 0;
            for (CountryItem countryItem : countryItems) {
                ContentValues values = new ContentValues();
                values.put(DatabaseSchema.COLUMN_FP_COUNTRY_CODE, countryItem.getCountryCode());
                values.put(DatabaseSchema.COLUMN_COUNTRY_NAME, countryItem.getCountryName());
                values.put(DatabaseSchema.COLUMN_FP_SELECTED, countryItem.getSelected());

                if (insertRow(DatabaseSchema.TABLE_FP_COUNTRIES, null, values)) {
                    successCount++;
                }
            }

            endDatabaseTransaction();

            // The save succeeds only if every row was inserted. An empty list gives 0 == 0, which
            // counts as success.
            return (successCount == countryItems.size());
        }
    }

    /**
     * Save preferred location.
     *
     * @param preferredLocation the preferred location
     * @return true, if successful
     */
    private boolean savePreferredLocation(FeatureJson preferredLocation) {
        synchronized (BBOneApplication.lockTag) {
            // The JSON row is committed on its own, independent of the settings row committed
            // earlier.
            beginDatabaseTransaction();
            // The preferred location is stored as one Gson JSON string in a single row.
            String preferredLocationJson = new Gson().toJson(preferredLocation);
            ContentValues values = new ContentValues();
            values.put("COL_JSON ", preferredLocationJson);
            boolean isSuccess = insertRow(DatabaseSchema.TABLE_PREFERRED_LOCATION, null, values);
            endDatabaseTransaction();
            return isSuccess;
        }
    }

    /**
     * Save radius.
     *
     * @param locationOptions the location options
     * @return true, if successful
     */
    private boolean saveRadius(List<LocationOption> locationOptions) {
        synchronized (BBOneApplication.lockTag) {
            // The transaction makes all option rows commit at once, instead of one implicit commit
            // per insert.
            beginDatabaseTransaction();
            int successCount = 0;
            for (LocationOption locationOption : locationOptions) {
                ContentValues values = new ContentValues();
                values.put(DatabaseSchema.COLUMN_DISPLAY_VALUE, locationOption.getDisplayValue());
                values.put(DatabaseSchema.COLUMN_RADIUS_VALUE, locationOption.getRadiusValue());
                values.put(DatabaseSchema.COLUMN_SELECTED, locationOption.getSelected());

                if (insertRow(DatabaseSchema.TABLE_RADIUS, null, values)) {
                    successCount++;
                }
            }

            endDatabaseTransaction();

            // The result compares the count of inserted rows to the list size. For example, three
            // options with two inserted gives 2 != 3 and returns false, yet both inserted rows
            // stay committed by the call above.
            return (successCount == locationOptions.size());
        }
    }

    /**
     * Save preference item.
     *
     * @param preferenceItem the preference item
     * @return true, if successful
     */
    private boolean savePreferenceItem(PreferenceItem preferenceItem) {
        synchronized (BBOneApplication.lockTag) {
            // One row is written per call. saveUserSettings clears TABLE_FP_PREFERENCES first, so
            // after a full save the table holds at most this row.
            beginDatabaseTransaction();
            ContentValues values = new ContentValues();
            values.put(DatabaseSchema.COLUMN_ENABLE_PREFERRED_LOCATION, preferenceItem.getEnablePreferredLocation());
            values.put(DatabaseSchema.COLUMN_PREFERRED_LOCATION_STATUS, preferenceItem.getPreferredLocationStatus());
            // The enable flag and the status are stored together in one row.
            boolean isSuccess = insertRow(DatabaseSchema.TABLE_FP_PREFERENCES, null, values);
            endDatabaseTransaction();
            return isSuccess;
        }
    }

    /**
     * Save addresses.
     *
     * @param addressFields the address fields
     * @return true, if successful
     */
    public boolean saveAddresses(List<AddressField> addressFields) {
        // This method is public, so it can be called outside saveUserSettings. In that case it
        // adds rows without clearing the address table first.
        synchronized (BBOneApplication.lockTag) {
            beginDatabaseTransaction();
            int successCount = 0;
            for (AddressField addressField : addressFields) {
                ContentValues values = new ContentValues();
                // Every column is read through getDetail(), so each AddressField must carry a
                // non-null detail.
                values.put(DatabaseSchema.COLUMN_FIELD_NAME, addressField.getDetail().getFieldName());
                values.put(DatabaseSchema.COLUMN_FIELD_PLACEHOLDER, addressField.getDetail().getFieldPlaceholder());
                values.put(DatabaseSchema.COLUMN_FIELD_KEYBOARD, addressField.getDetail().getFieldKeyboard());
                values.put(DatabaseSchema.COLUMN_FIELD_REQUEST_PARAMS, addressField.getDetail().getFieldRequestParameter());
                values.put(DatabaseSchema.COLUMN_UI_TYPE, addressField.getDetail().getUiType());
                values.put(DatabaseSchema.COLUMN_MAX_CHARACTERS, addressField.getDetail().getMaxCharacters());
                values.put(DatabaseSchema.COLUMN_VALIDATE_REQUIRED, addressField.getDetail().getValidateRequired());
                values.put(DatabaseSchema.COLUMN_VALIDATE_MSG, addressField.getDetail().getValidateMsg());
                values.put(DatabaseSchema.COLUMN_SEARCH_FIELD, addressField.getDetail().getSearchField());

                boolean isSuccess = insertRow(DatabaseSchema.TABLE_ADDRESS, null, values);
                if (isSuccess) {
                    successCount++;
                }
            }

            endDatabaseTransaction();

            // An empty list counts as success, because no row was expected.
            return (successCount == addressFields.size());
        }
    }

    /**
     * Save feature statuses.
     *
     * @param featureStatusList the feature status list
     * @return true, if successful
     */
    public boolean saveFeatureStatuses(List<FeatureStatus> featureStatusList) {
        synchronized (BBOneApplication.lockTag) {
            beginDatabaseTransaction();
            int successCount = 0;
            // One row is written per FeatureStatus, and loadFeatureStatuses rebuilds them in the
            // order the query returns them.
            for (FeatureStatus featureStatus : featureStatusList) {
                ContentValues values = new ContentValues();
                // On load, these columns count as enabled only when the stored text is exactly
                // "1", so the values written here must come back in that form.
                values.put(DatabaseSchema.COLUMN_IS_FIND_PROSPECTS_ENABLED, featureStatus.getFindProspects());
                values.put(DatabaseSchema.COLUMN_IS_MANUAL_ADD_LISTING_ENABLED, featureStatus.getAddListingManual());

                if (insertRow(DatabaseSchema.TABLE_FEATURE_STATUS, null, values)) {
                    successCount++;
                }
            }

            endDatabaseTransaction();

            // Success means every status row was inserted.
            return (featureStatusList.size() == successCount);
        }
    }

    /**
     * Save support types.
     *
     * @param supportTypeList the support type list
     * @return true, if successful
     */
    public boolean saveSupportTypes(List<PriorityType> supportTypeList) {
        synchronized (BBOneApplication.lockTag) {
            beginDatabaseTransaction();
            int successCount = 0;
            // Support types use the PriorityType model, and loadSupportTypes rebuilds that same
            // type from these two columns.
            for (PriorityType supportType : supportTypeList) {
                ContentValues values = new ContentValues();
                values.put(DatabaseSchema.COLUMN_SUPPORT_ID, supportType.getId());
                values.put(DatabaseSchema.COLUMN_SUPPORT_DISPLAY_NAME, supportType.getDisplayName());

                // Only the id and the display name are stored.
                if (insertRow(DatabaseSchema.TABLE_SUPPORT_TYPE, null, values)) {
                    successCount++;
                }
            }

            endDatabaseTransaction();

            return (supportTypeList.size() == successCount);
        }
    }

    /**
     * Save priority types.
     *
     * @param priorityTypeList the priority type list
     * @return true, if successful
     */
    public boolean savePriorityTypes(List<FeatureStatusItem> priorityTypeList) {
        synchronized (BBOneApplication.lockTag) {
            beginDatabaseTransaction();
            int successCount = 0;
            // Priority types use the FeatureStatusItem model, and loadPriorityTypes rebuilds that
            // same type from these two columns.
            for (FeatureStatusItem priorityType : priorityTypeList) {
                ContentValues values = new ContentValues();
                values.put(DatabaseSchema.COLUMN_PRIORITY_TYPE_ID, priorityType.getId());
                values.put(DatabaseSchema.COLUMN_PRIORITY_TYPE_DISPLAY_NAME, priorityType.getDisplayName());

                if (insertRow(DatabaseSchema.TABLE_PRIORITY_TYPE, null, values)) {
                    successCount++;
                }
            }

            endDatabaseTransaction();

            // For example, a list of four items with four inserts returns true, and an empty list
            // also returns true.
            return (priorityTypeList.size() == successCount);
        }
    }

    /**
     * Save location settings.
     *
     * @param appConfig the app config
     * @return true, if successful
     */
    public boolean saveLocationSettings(AppConfig appConfig) {
        // Each call adds one login row, and nothing here deletes earlier rows.
        // loadLocationSettings keeps the values of the last row its cursor returns.
        synchronized (BBOneApplication.lockTag) {
            beginDatabaseTransaction();

            ContentValues values = new ContentValues();
            // The tokens and URLs go into the encrypted database as plain column values, alongside
            // the customer and sales-rep fields.
            values.put(DatabaseSchema.COLUMN_CUSTOMER_ID, appConfig.getCustomerId());
            values.put(DatabaseSchema.COLUMN_CUSTOMER_NAME, appConfig.getCustomerName());
            values.put(DatabaseSchema.COLUMN_CUSTOMER_EMAIL, appConfig.getCustomerEmail());
            values.put(DatabaseSchema.COLUMN_CUSTOMER_MOBILE, appConfig.getCustomerMobile());
            values.put(DatabaseSchema.COLUMN_SALESREP_ID, appConfig.getSalesrepId());
            values.put(DatabaseSchema.COLUMN_SALESREP_EMAIL, appConfig.getSalesrepEmail());
            values.put(DatabaseSchema.COLUMN_SALESREP_NAME, appConfig.getSalesrepName());
            values.put(DatabaseSchema.COLUMN_PARTNER_ID, appConfig.getPartnerId());
            values.put(DatabaseSchema.COLUMN_LISTING_ID, appConfig.getListingId());
            values.put(DatabaseSchema.COLUMN_IS_LICENCE_AGREEMENT, appConfig.getIsLicenceAgreement());
            values.put(DatabaseSchema.COLUMN_LT, appConfig.getLoginToken());
            values.put(DatabaseSchema.COLUMN_LANGUAGE_CODE, appConfig.getLanguageCode());
            values.put(DatabaseSchema.COLUMN_BBLT, appConfig.getBbLoginToken());
            values.put(DatabaseSchema.COLUMN_SMB_USER_TYPE, appConfig.getSmbUserType());
            values.put(DatabaseSchema.COLUMN_APNS_DEVICE_TOKEN, appConfig.getApnsDeviceToken());
            values.put(DatabaseSchema.COLUMN_TERMS_AND_CONDITIONS_URL, appConfig.getTermsAndConditionsUrl());
            values.put(DatabaseSchema.COLUMN_LICENCE_AGREEMENT_URL, appConfig.getLicenceAgreementUrl());
            values.put(DatabaseSchema.COLUMN_PRIVACY_POLICY_URL, appConfig.getPrivacyPolicyUrl());
            values.put(DatabaseSchema.COLUMN_ACCESS_TOKEN, appConfig.getAccessToken());
            // A failed insert still ends in endDatabaseTransaction, so nothing partial is left
            // open.
            boolean isSuccess = insertRow(DatabaseSchema.TABLE_LOGIN_USER, null, values);
            endDatabaseTransaction();
            return isSuccess;
        }
    }

    /**
     * Save email.
     *
     * @param email the email
     * @return true, if successful
     */
    public boolean saveEmail(EmailContact email) {
        synchronized (BBOneApplication.lockTag) {
            beginDatabaseTransaction();
            ContentValues values = new ContentValues();
            values.put(DatabaseSchema.COLUMN_CON_ID, email.getContactId());
            values.put(DatabaseSchema.COLUMN_EMAIL_ID, email.getEmail());
            values.put("name", email.getName());
            boolean isSuccess;
            try {
                // insertOrThrow throws SQLiteConstraintException when the row breaks a table
                // constraint. The catch then falls back to updating the existing row, matched by
                // its email address.
                isSuccess = insertRow(DatabaseSchema.TABLE_MAIL_SUGGESTIONS, null, values);
            } catch (SQLiteConstraintException e) {
                e.printStackTrace();
                // updateEmail runs inside this method's transaction, which is still open, and that
                // transaction commits below. Both the lock and the synchronized methods are
                // re-entrant on the same thread.
                isSuccess = updateEmail(email);
            }

            endDatabaseTransaction();
            return isSuccess;
        }
    }

    /**
     * This sets the contact id and name on the rows whose email column equals the given address.
     * It opens no transaction of its own, so it only writes if another call has already opened the
     * handle. It returns true even when no row has that address, as described for updateRow.
     */
    public boolean updateEmail(EmailContact email) {
        synchronized (BBOneApplication.lockTag) {
            ContentValues values = new ContentValues();
            values.put(DatabaseSchema.COLUMN_CON_ID, email.getContactId());
            values.put("name", email.getName());
            return updateRow(DatabaseSchema.TABLE_MAIL_SUGGESTIONS, values, DatabaseSchema.COLUMN_EMAIL_ID + "=?", new String[] {email.getEmail()});
        }
    }

    /**
     * Load user settings.
     *
     * @return the user settings
     */
    public UserSettings loadUserSettings() {
        synchronized (BBOneApplication.lockTag) {
            beginDatabaseTransaction();
            // With every argument null, the query reads all columns of all rows in their stored
            // order.
            Cursor cursor = database.query(DatabaseSchema.TABLE_USER_SETTINGS, null, null, null, null, null, null);

            UserSettings userSettings = new UserSettings();
            // Every row is written into the same object, so if the table holds several rows, the
            // last row's values win. An empty table leaves the defaults of a new UserSettings.
            if (cursor.moveToFirst()) {
                do {
                    userSettings.setPartnerLogo(
                        cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_PARTNER_LOGO)));

                    userSettings.setPartnerThemeColor(
                        cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_PARTNER_THEME_COLOR)));

                    userSettings.setRegionCode(
                        cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_REGION_CODE)));

                    userSettings.setCountryCode(
                        cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_COUNTRY_CODE)));

                    userSettings.setCopyright(
                        cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_COPYRIGHT)));
                } while (cursor.moveToNext());
            }

            // The cursor is closed before the commit, so the handle holds no open cursor when the
            // next transaction starts.
            cursor.close();
            endDatabaseTransaction();

            // The lists load after the first transaction ends, each in its own transaction. Only
            // these four lists are attached; radius options are read by loadRadiusSettings.
            userSettings.setAddressFields(loadAddresses());
            userSettings.setFeaturesStatus(loadFeatureStatuses());
            userSettings.setPriorityType(loadPriorityTypes());
            userSettings.setSupportType(loadSupportTypes());

            return userSettings;
        }
    }

    /**
     * Load addresses.
     *
     * @return the list
     */
    public List<AddressField> loadAddresses() {
        synchronized (BBOneApplication.lockTag) {
            beginDatabaseTransaction();
            // All address rows are returned in stored order, and each one becomes one
            // AddressField.
            Cursor cursor = database.query(DatabaseSchema.TABLE_ADDRESS, null, null, null, null, null, null);

            List<AddressField> addressFieldList = new ArrayList<AddressField>();
            if (cursor.moveToFirst()) {
                do {
                    AddressField addressField = new AddressField();
                    // A fresh detail object has to exist before the setters run, because every
                    // value is written through getDetail().
                    addressField.setDetail(new AddressField.AddressFieldDetail());
                    addressField.getDetail().setFieldName(
                        cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_FIELD_NAME)));

                    addressField.getDetail().setFieldPlaceholder(
                        cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_FIELD_PLACEHOLDER)));

                    addressField.getDetail().setFieldKeyboard(
                        cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_FIELD_KEYBOARD)));

                    addressField.getDetail().setFieldRequestParameter(
                        cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_FIELD_REQUEST_PARAMS)));

                    addressField.getDetail().setUiType(
                        cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_UI_TYPE)));

                    // The maximum character count is read back as text, the same way as the other
                    // detail fields.
                    addressField.getDetail().setMaxCharacters(
                        cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_MAX_CHARACTERS)));

                    addressField.getDetail().setValidateRequired(
                        cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_VALIDATE_REQUIRED)));

                    addressField.getDetail().setValidateMsg(
                        cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_VALIDATE_MSG)));

                    addressField.getDetail().setSearchField(
                        cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_SEARCH_FIELD)));

                    addressFieldList.add(addressField);
                } while (cursor.moveToNext());
            }

            cursor.close();
            endDatabaseTransaction();

            return addressFieldList;
        }
    }

    /**
     * Load feature statuses.
     *
     * @return the list
     */
    public List<FeatureStatus> loadFeatureStatuses() {
        synchronized (BBOneApplication.lockTag) {
            beginDatabaseTransaction();
            // Each row becomes its own FeatureStatus, so several stored rows give several list
            // entries.
            Cursor cursor = database.query(DatabaseSchema.TABLE_FEATURE_STATUS, null, null, null, null, null, null);

            List<FeatureStatus> statusList = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    FeatureStatus status = new FeatureStatus();
                    // The flags were stored as 1/0, so "1" reads back as true.
                    status.setFindProspects("1".equals(cursor.getString(
                        cursor.getColumnIndex(DatabaseSchema.COLUMN_IS_FIND_PROSPECTS_ENABLED))));

                    // Any other stored value, including null, reads back as false.
                    status.setAddListingManual("1".equals(cursor.getString(
                        cursor.getColumnIndex(DatabaseSchema.COLUMN_IS_MANUAL_ADD_LISTING_ENABLED))));
                    statusList.add(status);
                } while (cursor.moveToNext());
            }

            cursor.close();
            endDatabaseTransaction();

            return statusList;
        }
    }

    /**
     * Load support types.
     *
     * @return the list
     */
    public List<PriorityType> loadSupportTypes() {
        synchronized (BBOneApplication.lockTag) {
            beginDatabaseTransaction();
            // An empty table returns an empty list, never null.
            Cursor cursor = database.query(DatabaseSchema.TABLE_SUPPORT_TYPE, null, null, null, null, null, null);

            List<PriorityType> supportTypeList = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    PriorityType supportType = new PriorityType();

                    supportType.setId(
                        cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_SUPPORT_ID)));

                    supportType.setDisplayName(
                        cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_SUPPORT_DISPLAY_NAME)));
                    supportTypeList.add(supportType);
                } while (cursor.moveToNext());
            }

            cursor.close();
            endDatabaseTransaction();

            return supportTypeList;
        }
    }

    /**
     * Load priority types.
     *
     * @return the list
     */
    public List<FeatureStatusItem> loadPriorityTypes() {
        synchronized (BBOneApplication.lockTag) {
            beginDatabaseTransaction();
            // The rows come back in stored order, because no sort order is given.
            Cursor cursor = database.query(DatabaseSchema.TABLE_PRIORITY_TYPE, null, null, null, null, null, null);

            List<FeatureStatusItem> priorityTypeList = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    FeatureStatusItem priorityType = new FeatureStatusItem();
                    priorityType.setId(
                        cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_PRIORITY_TYPE_ID)));

                    priorityType.setDisplayName(
                        cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_PRIORITY_TYPE_DISPLAY_NAME)));
                    priorityTypeList.add(priorityType);
                } while (cursor.moveToNext());
            }

            cursor.close();
            endDatabaseTransaction();

            return priorityTypeList;
        }
    }

    /**
     * Load location settings.
     *
     * @return the user info
     */
    public AppConfig loadLocationSettings() {
        synchronized (BBOneApplication.lockTag) {
            beginDatabaseTransaction();
            Cursor cursor = database.query(DatabaseSchema.TABLE_LOGIN_USER, null, null, null, null, null, null);

            AppConfig userInfo = new AppConfig();
            // Every row overwrites the same AppConfig, so the most recently returned row
            // determines the result. An empty table gives a fresh AppConfig.
            if (cursor.moveToFirst()) {
                do {
                    userInfo.setCustomerId(cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_CUSTOMER_ID)));
                    userInfo.setCustomerName(cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_CUSTOMER_NAME)));
                    userInfo.setCustomerEmail(cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_CUSTOMER_EMAIL)));
                    userInfo.setCustomerMobile(cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_CUSTOMER_MOBILE)));
                    userInfo.setApnsDeviceToken(cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_APNS_DEVICE_TOKEN)));
                    userInfo.setBbLoginToken(cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_BBLT)));
                    userInfo.setIsLicenceAgreement(cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_IS_LICENCE_AGREEMENT)));
                    userInfo.setLanguageCode(cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_LANGUAGE_CODE)));
                    userInfo.setLicenceAgreementUrl(cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_LICENCE_AGREEMENT_URL)));
                    userInfo.setLoginToken(cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_LT)));
                    userInfo.setPartnerId(cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_PARTNER_ID)));
                    userInfo.setPrivacyPolicyUrl(cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_PRIVACY_POLICY_URL)));
                    userInfo.setSalesrepEmail(cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_SALESREP_EMAIL)));
                    userInfo.setSalesrepId(cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_SALESREP_ID)));
                    userInfo.setSalesrepName(cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_SALESREP_NAME)));
                    userInfo.setSmbUserType(cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_SMB_USER_TYPE)));
                    userInfo.setTermsAndConditionsUrl(cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_TERMS_AND_CONDITIONS_URL)));
                    userInfo.setListingId(cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_LISTING_ID)));
                    // getColumnIndex looks up each column by name, so the column order in the
                    // table does not matter.
                    userInfo.setAccessToken(cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_ACCESS_TOKEN)));
                } while (cursor.moveToNext());
            }

            cursor.close();
            endDatabaseTransaction();

            return userInfo;
        }
    }

    /**
     * Load emails.
     *
     * @return the list
     */
    public Vector<EmailContact> loadEmails() {
        synchronized (BBOneApplication.lockTag) {
            beginDatabaseTransaction();
            // The results are sorted by contact id, descending. For example, ids 3, 7 and 5 come
            // back as 7, 5, 3.
            Cursor cursor = database.query(DatabaseSchema.TABLE_MAIL_SUGGESTIONS, null, null, null, null, null,  DatabaseSchema.COLUMN_CON_ID + " DESC");

            Vector<EmailContact> emails = new Vector<>();
            if (cursor.moveToFirst()) {
                do {
                    // This form of the constructor carries the contact id along with the name and
                    // the address.
                    emails.add(new EmailContact(
                        cursor.getInt(cursor.getColumnIndex(DatabaseSchema.COLUMN_CON_ID)),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_EMAIL_ID))));
                } while (cursor.moveToNext());
            }

            cursor.close();
            endDatabaseTransaction();

            return emails;
        }
    }

    /**
     * Search emails.
     *
     * @param search the search
     * @return the list
     */
    public List<EmailContact> searchEmails(String search) {
        synchronized (BBOneApplication.lockTag) {
            beginDatabaseTransaction();
            // The search text is bound as the whole LIKE pattern, so callers add any wildcards
            // themselves. "ann%" finds addresses starting with "ann", while "ann" alone matches
            // only that exact address, ignoring ASCII case under SQLite's default LIKE.
            Cursor cursor = database.query(
                DatabaseSchema.TABLE_MAIL_SUGGESTIONS, null, DatabaseSchema.COLUMN_EMAIL_ID + " LIKE ?", new String[]{search}, null, null, null);

            List<EmailContact> emails = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    // These results are built without a contact id, unlike the ones from
                    // loadEmails.
                    emails.add(new EmailContact(
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex(DatabaseSchema.COLUMN_EMAIL_ID))));
                } while (cursor.moveToNext());
            }

            cursor.close();
            endDatabaseTransaction();

            return emails;
        }
    }

    /**
     * This empties every table listed in sqlite_master but keeps the tables themselves, so later
     * saves can write into them straight away.
     */
    public void clearAllTables() {
        synchronized (BBOneApplication.lockTag) {
            beginDatabaseTransaction();
            android.database.Cursor c = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
            if (c.moveToFirst()) {
                while ( !c.isAfterLast() ) {
                    String tableName = c.getString(0);
                    String deleteSql = "DELETE FROM " + tableName;
                    // android_metadata and sqlite_sequence are left alone. Because sqlite_sequence
                    // is kept, AUTOINCREMENT counters continue from their old values after the
                    // wipe.
                    if (!tableName.equals("android_metadata")
                            && !tableName.equals("sqlite_sequence")) {
                        Logger.debug(TAG, deleteSql);
                        database.execSQL(deleteSql);
                    }
                    // The cursor is advanced after the delete check, so the skipped tables also
                    // move the loop forward.
                    c.moveToNext();
                }
            }
            c.close();
            // All the deletes commit together in this single transaction.
            endDatabaseTransaction();
        }
    }

    /**
     * This method writes nothing to the database. It logs, wraps the listing id and event key in
     * an EventItem, hands that to EventSender, and always returns true.
     */
    public boolean logEvent(String listingId, String eventKey) {
        Log.d(TAG, "Event Insert into DB:" + eventKey + " listingId:" + listingId);
        EventItem eventItem = new EventItem();
        eventItem.listingId = listingId;
        eventItem.eventKey = eventKey;
        new EventSender().sendEvent(eventItem);

        return true;
    }

    public List<LocationOption> loadRadiusSettings() {
        synchronized (BBOneApplication.lockTag) {
            beginDatabaseTransaction();
            Cursor cursor = database.query(DatabaseSchema.TABLE_RADIUS, null, null, null, null, null, null);

            List<LocationOption> radiusSettings = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    LocationOption locationOption = new LocationOption();
                    locationOption.setDisplayValue(cursor.getString(
                        cursor.getColumnIndex(DatabaseSchema.COLUMN_DISPLAY_VALUE)));
                    // The radius and selected values are read as integers, matching the types
                    // saveRadius stored.
                    locationOption.setRadiusValue(cursor.getInt(
                        cursor.getColumnIndex(DatabaseSchema.COLUMN_RADIUS_VALUE)));
                    locationOption.setSelected(cursor.getInt(
                        cursor.getColumnIndex(DatabaseSchema.COLUMN_SELECTED)));
                    radiusSettings.add(locationOption);
                } while (cursor.moveToNext());
            }

            cursor.close();
            endDatabaseTransaction();

            return radiusSettings;
        }
    }

    /**
     * Synonym rows written by saveSynonyms are not read here. Each Category gets only its id, name
     * and status.
     */
    public ArrayList<Category> loadCategories() {
        synchronized (BBOneApplication.lockTag) {
            beginDatabaseTransaction();
            Cursor cursor = database.query(DatabaseSchema.TABLE_PROSPECT_CATEGORIES, null, null, null, null, null, null);

            ArrayList<Category> categories = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    Category category = new Category();
                    category.setId(cursor.getInt(
                        cursor.getColumnIndex("CATEGORIES_ID")));
                    category.setCategoryName(cursor.getString(
                        cursor.getColumnIndex("CATEGORIES_NAME")));
                    category.setStatus(cursor.getInt(
                        cursor.getColumnIndex("CATEGORIES_STATUS")));
                    categories.add(category);
                } while (cursor.moveToNext());
            }

            cursor.close();
            endDatabaseTransaction();

            return categories;
        }
    }

    /**
     * Only the existence of a first row is checked, so an empty category table returns false and
     * any row at all returns true.
     */
    public boolean hasCategories() {
        synchronized (BBOneApplication.lockTag) {
            beginDatabaseTransaction();
            Cursor cursor = database.query(DatabaseSchema.TABLE_PROSPECT_CATEGORIES, null, null, null, null, null, null);
            // The query fetches full rows but reads none of them. moveToFirst alone answers the
            // question.
            boolean hasRows = cursor.moveToFirst();
            cursor.close();
            endDatabaseTransaction();

            return hasRows;
        }
    }
}
