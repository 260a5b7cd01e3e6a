/*
 * Holds the table and column names and the CREATE TABLE statements for the app's local database,
 * grouped one table at a time. Each statement is built from the name constants declared above it
 * when the class is initialized. Reassigning one of these non-final fields later does not change a
 * statement string that was already built. Most statements use IF NOT EXISTS, so they can run
 * again on an existing database. The prospect category and synonym statements do not use it, and
 * they fail if their tables already exist.
 */
package com.elnoro.bbone.database;

public class DatabaseSchema {
	
	//USER SETTINGS TABLE
	public static String TABLE_USER_SETTINGS = "usersettings";
	// Table Columns names
	public static String COLUMN_PARTNER_LOGO = "partnerlogo";
	public static String COLUMN_PARTNER_THEME_COLOR = "partnerthemecolor";
	public static String COLUMN_REGION_CODE = "regioncode";
	public static String COLUMN_COUNTRY_CODE = "countrycode";
	public static String COLUMN_COPYRIGHT = "copyright";
	/**
	 * All five columns are TEXT and no key is declared, so the table accepts duplicate rows.
	 */
	public static String CREATE_USER_SETTINGS_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_USER_SETTINGS + " (" + COLUMN_PARTNER_LOGO + " TEXT,"
			+ COLUMN_PARTNER_THEME_COLOR + " TEXT," + COLUMN_REGION_CODE
			+ " TEXT," + COLUMN_COUNTRY_CODE + " TEXT," + COLUMN_COPYRIGHT
			+ " TEXT)";
	
	//ADDRESS TABLE
	public static String TABLE_ADDRESS = "address";
	// Table Columns names
	public static String COLUMN_FIELD_NAME = "fieldname";
	public static String COLUMN_FIELD_PLACEHOLDER = "fieldPlaceHolder";
	public static String COLUMN_FIELD_KEYBOARD = "fieldkeyboard";
	public static String COLUMN_FIELD_REQUEST_PARAMS = "fieldrequestparams";
	public static String COLUMN_UI_TYPE = "uitype";
	public static String COLUMN_MAX_CHARACTERS = "maxcharacters";
	public static String COLUMN_VALIDATE_REQUIRED = "validate_required";
	public static String COLUMN_VALIDATE_MSG = "validate_msg";
	public static String COLUMN_SEARCH_FIELD = "search_field";
	/**
	 * All nine columns are TEXT, including maxcharacters, so comparing that value as a number
	 * needs a cast. With no key, rows may repeat.
	 */
	public static String CREATE_ADDRESS_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_ADDRESS + " (" + COLUMN_FIELD_NAME + " TEXT,"
			+ COLUMN_FIELD_PLACEHOLDER + " TEXT," + COLUMN_FIELD_KEYBOARD
			+ " TEXT," + COLUMN_FIELD_REQUEST_PARAMS + " TEXT," + COLUMN_UI_TYPE
			+ " TEXT," + COLUMN_MAX_CHARACTERS + " TEXT," + COLUMN_VALIDATE_REQUIRED
			+ " TEXT," + COLUMN_VALIDATE_MSG + " TEXT," + COLUMN_SEARCH_FIELD + " TEXT)";
	
	
	//FEATURE TAB
	public static String TABLE_FEATURE_STATUS = "featurestatus";
	// Table feature Tab columns names
	public static String COLUMN_IS_FIND_PROSPECTS_ENABLED = "isfindprospectsenabled";
	public static String COLUMN_IS_MANUAL_ADD_LISTING_ENABLED = "ismanualaddlistingenabled";
	/**
	 * Both flags are stored as TEXT, so their values are compared as strings and not as booleans.
	 */
	public static String CREATE_FEATURE_STATUS_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_FEATURE_STATUS + " (" + COLUMN_IS_FIND_PROSPECTS_ENABLED + " TEXT,"
			+ COLUMN_IS_MANUAL_ADD_LISTING_ENABLED + " TEXT)";

	//SUPPORT TABLE
	public static String TABLE_SUPPORT_TYPE = "supporttype";
	// Table Columns names
	public static String COLUMN_SUPPORT_ID = "support_id";
	public static String COLUMN_SUPPORT_DISPLAY_NAME = "support_displayname";
	/**
	 * The id and display name are both TEXT with no key. The priority table below has the same
	 * shape.
	 */
	public static String CREATE_SUPPORT_TYPE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_SUPPORT_TYPE + " (" + COLUMN_SUPPORT_ID + " TEXT,"
			+ COLUMN_SUPPORT_DISPLAY_NAME + " TEXT)";
	
	//PRIORITY TABLE
	public static String TABLE_PRIORITY_TYPE = "prioritytype";
	// Table Columns names
	public static String COLUMN_PRIORITY_TYPE_ID = "prioritytype_id";
	public static String COLUMN_PRIORITY_TYPE_DISPLAY_NAME = "prioritytype_displayname";
	public static String CREATE_PRIORITY_TYPE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_PRIORITY_TYPE + " (" + COLUMN_PRIORITY_TYPE_ID + " TEXT,"
			+ COLUMN_PRIORITY_TYPE_DISPLAY_NAME + " TEXT)";
	
	//USER TABLE
	public static String TABLE_LOGIN_USER = "login_user";
	// Table Columns names
	public static String COLUMN_CUSTOMER_ID = "customer_id";
	public static String COLUMN_CUSTOMER_NAME = "customer_name";
	public static String COLUMN_CUSTOMER_EMAIL = "customer_email";
	public static String COLUMN_CUSTOMER_MOBILE = "customer_mobile";
	public static String COLUMN_SALESREP_ID = "salesrep_id";
	public static String COLUMN_SALESREP_EMAIL = "salesrep_email";
	public static String COLUMN_SALESREP_NAME = "salesrep_name";
	public static String COLUMN_PARTNER_ID = "partner_id";
	public static String COLUMN_LISTING_ID = "listing_id";
	public static String COLUMN_IS_LICENCE_AGREEMENT = "is_licence_agreement";
	public static String COLUMN_LT = "lt";
	public static String COLUMN_LANGUAGE_CODE = "language_code";
	public static String COLUMN_BBLT = "bblt";
	public static String COLUMN_SMB_USER_TYPE = "smb_user_type";
	public static String COLUMN_APNS_DEVICE_TOKEN = "apns_device_token";
	public static String COLUMN_TERMS_AND_CONDITIONS_URL = "terms_and_conditions_url";
	public static String COLUMN_LICENCE_AGREEMENT_URL = "licence_agreement_url";
	public static String COLUMN_PRIVACY_POLICY_URL = "privacy_policy_url";
	public static String COLUMN_ACCESS_TOKEN = "access_token";
	
	//USER TABLE
	public static String CREATE_LOGIN_USER_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_LOGIN_USER + " (" + COLUMN_CUSTOMER_ID + " TEXT,"
			+ COLUMN_CUSTOMER_NAME + " TEXT," + COLUMN_CUSTOMER_EMAIL
			+ " TEXT," + COLUMN_CUSTOMER_MOBILE + " TEXT,"
			+ COLUMN_SALESREP_ID + " TEXT," + COLUMN_SALESREP_EMAIL
			+ " TEXT," + COLUMN_SALESREP_NAME + " TEXT,"
			+ COLUMN_PARTNER_ID + " TEXT," + COLUMN_LISTING_ID + " TEXT,"
			+ COLUMN_IS_LICENCE_AGREEMENT + " TEXT," + COLUMN_LT + " TEXT,"
			+ COLUMN_LANGUAGE_CODE + " TEXT," + COLUMN_BBLT + " TEXT," + COLUMN_SMB_USER_TYPE
			+ " TEXT," + COLUMN_APNS_DEVICE_TOKEN + " TEXT,"
			+ COLUMN_TERMS_AND_CONDITIONS_URL + " TEXT," + COLUMN_LICENCE_AGREEMENT_URL
			+ " TEXT," + COLUMN_PRIVACY_POLICY_URL + " TEXT," + COLUMN_ACCESS_TOKEN + " TEXT)";
	
	//MAIL SUGGESTION BOX
	public static String TABLE_MAIL_SUGGESTIONS = "mail_suggestions_box";
	public static String COLUMN_CON_ID = "con_id";
	public static String COLUMN_EMAIL_ID = "email_id";
	/**
	 * The email column is the primary key, so a plain insert of an address that is already present
	 * fails. The name column is written as a literal and has no constant.
	 */
	public static String CREATE_MAIL_SUGGESTIONS_TABLE = "CREATE TABLE IF NOT EXISTS "+
			TABLE_MAIL_SUGGESTIONS + " (" + COLUMN_CON_ID + " INTEGER," + COLUMN_EMAIL_ID + " TEXT PRIMARY KEY,name TEXT)";
	
	//FP_PREFERENCES TABLE
	public static String TABLE_FP_PREFERENCES= "fppreferrences";
	// Table Columns names
	public static String COLUMN_ENABLE_PREFERRED_LOCATION= "enablepreferedlocation";
	public static String COLUMN_PREFERRED_LOCATION_STATUS= "preferredlocationstatus";
	/**
	 * Two TEXT columns with no key, built the same way as the feature status table.
	 */
	public static String CREATE_FP_PREFERENCES_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_FP_PREFERENCES + " (" + COLUMN_ENABLE_PREFERRED_LOCATION + " TEXT,"
			+ COLUMN_PREFERRED_LOCATION_STATUS + " TEXT)";

	//RADIUS TABLE
	public static String TABLE_RADIUS = "radius";
	// Table Columns names
	public static String COLUMN_DISPLAY_VALUE = "displayvalue";
	public static String COLUMN_RADIUS_VALUE = "radiusvalue";
	public static String COLUMN_SELECTED = "selected";
	/**
	 * The label is TEXT, while radiusvalue and selected are INTEGER. Ordering by radiusvalue
	 * therefore sorts numerically, so 5 comes before 10 rather than after it.
	 */
	public static String CREATE_RADIUS_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_RADIUS + " (" + COLUMN_DISPLAY_VALUE + " TEXT,"
			+ COLUMN_RADIUS_VALUE + " INTEGER," + COLUMN_SELECTED + " INTEGER)";
	
	
	//PREFERRED_LOCATION TABLE
	public static String TABLE_PREFERRED_LOCATION = "preferedlocation";
	/**
	 * The only column, COL_JSON, is written directly in the SQL with no constant, so queries must
	 * use that exact name.
	 */
	public static String CREATE_PREFERRED_LOCATION_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_PREFERRED_LOCATION + " (COL_JSON  TEXT)";
	
	//FP_COUNTRIES TABLE
	public static String TABLE_FP_COUNTRIES = "fp_countries";
	// Table Columns names
	public static String COLUMN_COUNTRY_NAME = "country_name";
	/**
	 * This differs from COLUMN_COUNTRY_CODE ("countrycode") by the underscore, so the two
	 * constants cannot be swapped.
	 */
	public static String COLUMN_FP_COUNTRY_CODE = "country_code";
	/**
	 * This has the same name as COLUMN_SELECTED, but the two columns are in different tables, so
	 * they do not clash.
	 */
	public static String COLUMN_FP_SELECTED = "selected";
	public static String CREATE_FP_COUNTRIES_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_FP_COUNTRIES + " (" + COLUMN_COUNTRY_NAME + " TEXT,"
			+ COLUMN_FP_COUNTRY_CODE + " TEXT," + COLUMN_FP_SELECTED + " INTEGER)";
	
	
	public static String TABLE_PROSPECT_CATEGORIES = "PROSPECT_CATEGORIES";
	/**
	 * CATEGORIES_ID is a non-null primary key, and SYNONYM rows point at it. The category id
	 * columns are declared INT here rather than INTEGER.
	 */
	public static String CREATE_PROSPECT_CATEGORIES_TABLE = "CREATE TABLE "+TABLE_PROSPECT_CATEGORIES+"(CATEGORIES_ID INT PRIMARY KEY NOT NULL,"	
			+"CATEGORIES_NAME TEXT,"
			+"CATEGORIES_STATUS INT)";

	/**
	 * The table name SYNONYM is written directly and has no constant. DISPLAY_ORDER does not sort
	 * anything by itself, so queries must ORDER BY it to get that order.
	 */
	public static String CREATE_SYNONYM_TABLE = "CREATE TABLE SYNONYM"+"(DISPLAY_ORDER INT,"
		    +"MEANING TEXT,"
		    +"CATEGORIES_ID INT,"
			+"FOREIGN KEY(CATEGORIES_ID) REFERENCES "+TABLE_PROSPECT_CATEGORIES + "(CATEGORIES_ID)"+")";
	
}
