/*
 * Defines the shared base for request handlers. Subclasses implement processRequestAndResponse,
 * which takes a long id and a BaseDTO and returns a MobiEvent. The base keeps a MobiController and
 * a synchronous flag in protected fields, declares a table of int request codes, and offers string
 * helpers for building XML text. xmlEncodeString runs a value through replaceAll five times and
 * then through getStringValue, so callers get escaped text and never null. A handler made with the
 * no-arg constructor has no controller until setMobiController is called.
 */
package com.ralmeto.device.common.requestResponse;

import com.ralmeto.device.common.MobiController;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.event.MobiEvent;

/**
 * The class is abstract, so it is never instantiated itself, and a concrete handler must supply
 * processRequestAndResponse. Both constructors call super() explicitly; since the superclass is
 * Object, that adds no behaviour.
 */
public abstract class RequestResponseHandler {

	/**
	 * Controller shared with subclasses. It is null after the no-arg constructor and otherwise
	 * holds whatever was last passed to the one-argument constructor or to setMobiController.
	 * Nothing in this class checks it for null.
	 */
	protected MobiController mC;
	/**
	 * Only the no-arg constructor sets this flag, to true. The one-argument constructor leaves it
	 * at false, Java's default for a boolean field. Its value therefore depends on which
	 * constructor built the handler, unless setSynchronousRequest is called afterwards.
	 */
	protected boolean synchronousRequest;
	
	
	
	/**
	 * There are 363 plain int request codes, running from 1 to 364, and no two share a value.
	 * Telling request kinds apart by these numbers depends on each value staying unique, so a new
	 * code needs a value not already listed. A few values are declared out of numeric order, so
	 * search by value rather than by position when checking for a free one.
	 */
	public static final int LOGIN = 1;
	public static final int LOCATION_UPDATE = 2;
	public static final int ALARM_LIST = 3;
	public static final int ALARM_ACK = 4;
	public static final int WORK_ORDER_LIST = 5;
	public static final int WORK_ORDER = 6;
	public static final int MESSAGE_LIST = 7;
	public static final int MESSAGE_VIEW = 8;
	public static final int MESSAGE_SEND = 9;
	public static final int HEART_BEAT = 10;
	public static final int DEVICE_INFO = 11;
	public static final int START_UP = 12;
	public static final int WORK_ORDER_EDIT = 13;
	public static final int ALARM_CLOSE = 14;
	public static final int WORK_ORDER_ADD_NOTE = 15;
	public static final int RECIPIENT_LIST = 16;
	public static final int MESSAGE_DELETE = 17;
	public static final int WORK_ORDER_RESOLVE_EQUIPMENT = 18;
	public static final int TASK_VIEW = 19;
	public static final int TASK_LIST = 20;
	public static final int LIST_OF_TASK_LIST = 21;
	public static final int TASK_ADD = 22;
	public static final int TASK_DELETE = 23;
	public static final int TASK_LIST_DELETE = 24;
	public static final int TASK_EDIT = 25;
	public static final int TASK_LIST_ADD = 26;
	public static final int TASK_LIST_EDIT = 27;
	public static final int SENT_MESSAGE_LIST = 28;
	public static final int SENT_MESSAGE_VIEW = 29;
	public static final int SAVE_TASK_PRIORITIES = 30;		
	public static final int TASK_CATEGORY_LIST = 31;
	public static final int REMOTE_LOG = 32;
	public static final int ACTIVITY_LIST = 33;
	public static final int CURRENT_ACTIVITY = 34;
    public static final int CUSTOM_ACTIVITY_TYPE_LIST = 35;
    public static final int ADD_ACTIVITY = 36;
    public static final int DELETE_ACTIVITY = 37;
    public static final int NOTIFICATION_LIST = 38;
    public static final int EDIT_ACTIVITY = 39;
    public static final int CUSTOM_PROPERTY_LIST = 40;
    public static final int UPDATE_CUSTOM_PROPERTY = 41;
    public static final int ADD_TASK_COMMENT = 42;
    public static final int UPDATE_SINGLE_FORM = 43;
    public static final int ACTIVITY_START = 44;
    public static final int ACTIVITY_STOP = 45;
    public static final int ACTIVITY_GET_CURRENT = 46;
    public static final int GET_SMS_DEBUG_INFO = 47;
    public static final int ACTIVITY_RESUME = 48;
    public static final int TASK_SEARCH = 49;
    public static final int CLIENT_SETTINGS = 50;    
    public static final int WORK_ORDER_DOCUMENTS = 51;
    public static final int TASK_DOCUMENTS = 52;
    public static final int WORK_ORDER_ADD_DOCUMENT = 53;
    public static final int TASK_ADD_DOCUMENT = 54;
    public static final int DELETE_TASK_DOCUMENT = 55;
    public static final int DELETE_WORK_ORDER_DOCUMENT = 56;
    public static final int ADD_WORK_ORDER_FORM_SIGNATURE = 57;
    public static final int GET_RETAINER_INFO = 58;
    public static final int GET_PAYMENT_TYPE_LIST = 59;
    public static final int ADD_RETAINER_PAYMENT = 60;
    public static final int ADD_CREDITCARD_PAYMENT = 61;
    public static final int SET_EXPRESS_CHECKOUT = 62;
    public static final int CONFIRM_EXPRESS_CHECKOUT = 63;
    public static final int WORK_ORDER_BILLING_HISTORY = 64;      
    public static final int INVOICE_DETAILS = 65;
    public static final int PAYMENT_DETAILS = 66;
    public static final int GET_PERMISSIONS = 67;
    public static final int GET_COUNTRY_LIST = 68;
    public static final int GET_STATE_LIST = 69;
    public static final int ADD_INVOICE = 70;      
    public static final int UPDATE_USER_LOCATION_MODE = 71;
    public static final int SEND_DEVICE_EVENT = 72;
    public static final int GET_CUSTOMER_LIST = 73;
    public static final int GET_PRODUCT_LIST = 74;
    public static final int ADD_SALES_INVOICE = 75;
    public static final int GET_CUSTOMER_ADDRESS_LIST = 76;
    public static final int ADD_WORK_ORDER = 77;
    public static final int ADD_CUSTOMER = 78;       
    public static final int SEARCH_CUSTOMER = 79;
    public static final int WORKORDER_FORM_LIST = 80;
    public static final int WORKORDER_FILLED_FORM_LIST = 81;
    public static final int DELETE_FILLED_FORM = 82;
    public static final int START_SHIFT = 83;
    public static final int STOP_SHIFT = 84;
    public static final int CUSTOMER_STATUS_LIST = 85;
    public static final int PAYPAL_CONFIG = 86;
    public static final int EDIT_CUSTOMER = 87;
    public static final int NEARBY_CUSTOMER = 88;
    public static final int DELETE_INVOICE = 89;
    public static final int SEND_DEVICE_EVENT_LIST = 90;
    public static final int SEND_EMERGENCY_MESSAGE = 91;
    public static final int CUSTOMER_DOCUMENTS = 92;
    public static final int CUSTOMER_ADD_DOCUMENT = 93;
    /**
     * This constant is declared ahead of 94 and 95 although its value is 96; the values 93 to 97
     * are each still used exactly once.
     */
    public static final int CUSTOMER_ADD_NOTE = 96;
    public static final int DELETE_CUSTOMER_DOCUMENT = 94;
    public static final int GET_CUSTOMER_NOTES = 95;
    public static final int GET_CUSTOMER = 97;
    public static final int ADD_FORM_IMAGE = 98;
    public static final int GET_FORM = 99;
    public static final int GET_FILLED_FORM = 100;
    public static final int GET_INSTALLED_PRODUCT = 101;
    public static final int GET_CUSTOMER_INSTALLED_PRODUCTS = 102;
    public static final int ADD_INSTALLED_PRODUCT = 103;
    public static final int WORKORDER_DETAILS_LIST = 104;
    public static final int SEARCH_PRODUCT_LIST = 105;
    public static final int FIELD_LOOKUP = 106;
    public static final int SEND_GEO_TAG = 107;
    public static final int CUSTOMER_FILLED_FORMLIST = 108;
    public static final int WORKORDER_STATUS_LIST = 109;
    public static final int WORKORDER_TYPE_LIST = 110;
    public static final int TIMESHEET_LIST = 111;
    public static final int POI_LIST = 112;
    public static final int ADD_POI = 113;
    public static final int EDIT_POI = 114;
    public static final int POI_CATEGORY_LIST = 115;
    public static final int GET_SALES_ORDER = 116;
    public static final int ADD_SALES_ORDER = 117;
    public static final int EDIT_SALES_ORDER = 118;
    public static final int DELETE_SALES_ORDER = 119;
    public static final int GET_SALES_ORDER_LIST = 120;
    public static final int UPDATE_TIMESHEET_POI = 121;
    public static final int GET_USER_PRODUCT_LIST = 122;
    public static final int GET_PENDING_SALES_ORDER_LIST = 123;
    public static final int SALESORDER_TYPE_LIST = 124;
    public static final int SALESORDER_STATUS_LIST = 125;
    public static final int WORKORDER_LOCATION_NOTES_LIST = 126;
    public static final int ADD_PRODUCT = 127;
    public static final int GET_PRODUCT_CATEGORY_LIST = 128;
    public static final int ALL_CUSTOMER_STATUS_LIST = 129;
    public static final int ADD_TO_SHOPPING_CART = 130;
    public static final int UPDATE_SHOPPING_CART = 131;
    public static final int DELETE_FROM_SHOPPING_CART = 132;
    public static final int CHECKOUT_ONLINE_ORDER = 133;
    public static final int SEARCH_ONLINE_PRODUCT_LIST = 134;
    public static final int SEND_WORKORDER_STATUS_CHANGE_EVENT_LIST = 135;
    public static final int CUSTOM_WORKORDER_LIST = 136;
    public static final int NEARBY_WORKORDER_LIST = 137;
    public static final int MULTIPLE_CHOICE_FIELD_SEARCH = 138;
    public static final int ALL_FORM_LIST = 139;
    public static final int SEND_ACTIVITY_STATUS_CHANGE_EVENT_LIST = 140;
    public static final int SEARCH_STORE_PRODUCT_LIST = 141;
    public static final int UPDATE_PRODUCT_INVENTORY = 142;
    public static final int SALES_ORDER_DOCUMENTS = 143;
    public static final int SALES_ORDER_ADD_DOCUMENT = 144;
    public static final int DELETE_SALES_ORDER_DOCUMENT = 145;
    public static final int WORKORDER_FILLED_FORMLIST = 146;
    public static final int ALL_PRODUCT_LIST = 147;
	public static final int SEARCH_EQUIPMENT_LIST = 148;
    public static final int LOGOUT = 149;
    public static final int CHANGE_INSTALLED_PRODUCT_STATUS_LIST = 150;
    public static final int AUTO_LOGIN = 151;
    public static final int SEARCH_FILLED_FORM_LIST = 152;
    public static final int SEND_ENTITY_READ_EVENT_LIST = 153;
    public static final int MESSAGE_USER_LIST = 154;
    public static final int SALES_ACHIEVEMENT_LIST = 155;
    public static final int SALES_RANK_LIST = 156;
    public static final int SEARCH_SALES_ORDER_LIST = 157;
    public static final int SEND_MOBIRULE_TRIGGER_EVENT = 158;
    public static final int ADD_CUSTOMER_INSTALLED_PRODUCT = 159;
    public static final int GET_AVAILABLE_WORK_ORDER_LIST = 160;
    public static final int CHANGE_WORK_ORDER_BID_STATUS = 161;
    public static final int AVAILABLE_WORK_ORDER = 162;
	public static final int DELIVERY_ITEM_STATUS_LIST = 163;
	public static final int DELIVERY_ITEM_UPDATE = 164;
	public static final int ASK_BID_QUESTION = 165;
	public static final int ADD_INVOICE_NOTE = 166;
	public static final int LINKED_ACCOUNT_WORK_ORDER_TYPE_LIST = 167;
	public static final int LINKED_ACCOUNT_WORK_ORDER_STATUS_LIST = 168;
	public static final int LINKED_ACCOUNT_FORM_LIST = 169;
	public static final int DELIVERY_ITEM_UPDATE_PICKUP = 170;
	public static final int GET_PRODUCT_SUPPLIER_LIST = 171;
	public static final int GET_BRAIN_TREE_CLIENT_TOKEN = 172;
	public static final int SEARCH_GENERIC_ENTITY_LIST = 173;
	public static final int GET_GENERIC_ENTITY = 174;
	public static final int ADD_GENERIC_ENTITY = 175;
	public static final int EDIT_GENERIC_ENTITY = 176;
	public static final int DELETE_GENERIC_ENTITY = 177;
	public static final int GENERIC_ENTITY_CUSTOM_STATUS_LIST = 178;
	public static final int GET_ENTITY_CATEGORY_LIST = 179;
	public static final int ENTITY_ADD_NOTE = 180;
	public static final int ENTITY_DOCUMENTS = 181;
	public static final int ENTITY_ADD_DOCUMENT = 182;
	public static final int DELETE_ENTITY_DOCUMENT = 183;
	public static final int ADD_REMINDER = 184;
	public static final int SEARCH_REMINDER_LIST = 185; 
	public static final int NOTIFICATION_INFO = 186;
	public static final int SEARCH_ACTION_ITEM_LIST = 187;
	public static final int UPDATE_ACTION_ITEM = 188;
	public static final int SEARCH_STORE_LIST = 189;
	public static final int ASSET_TYPE_LIST = 190;
	public static final int GET_ASSET_CATEGORY_LIST = 191;
	public static final int GET_ASSET_STATUS_LIST = 192;
	public static final int GET_FILLED_FORM_BY_ID = 193;
	public static final int ADD_PRODUCT_INVENTORY = 194;
	public static final int REMOVE_PRODUCT_INVENTORY = 195;
	public static final int REMOVE_ALL_INVENTORY = 196;
	public static final int GET_LAST_KNOWN_LOCATION_LIST = 197;
	public static final int EXECUTE_ENTITY_ACTION = 198;
	public static final int GET_ACCEPT_WORKORDER_LIST = 199;
	public static final int GET_ASSIGN_WORKORDER_LIST = 200;
	public static final int UPDATE_WO_ACCEPT_STATUS = 201;
	public static final int ACCEPT_WORK_ORDER = 202;
	public static final int LOAD_INVENTORY = 203;
	public static final int ADD_ONLINE_SALES_ORDER = 204;
	public static final int GET_OPEN_TOK_SESSION = 205;
	public static final int GET_CUSTOMER_SETTINGS = 206;
	public static final int GET_CUSTOMER_CONTACT_LIST = 207;
	public static final int SEARCH_USER_LIST = 208;
	public static final int GET_USER = 209;
	public static final int GET_FORM_CATEGORY_LIST = 210;
	public static final int GET_ENTITY_FILLED_FORM_LIST = 211;
	public static final int SEARCH_PROJECT_LIST = 212;
	public static final int GET_PROJECT = 213;
	public static final int EDIT_PROJECT = 214;
	public static final int DELETE_PROJECT = 215;
	public static final int GET_ENTITY_TIME_TRACKING_LIST = 216;
	public static final int UPDATE_ENTITY_TIME_TRACKING_LIST = 217;
	public static final int UPDATE_PROJECT_CREW = 218;
	public static final int COPY_ENTITY_FORMS = 219;
	public static final int GET_STORE_PLANOGRAM_LIST = 220;
	public static final int SAVE_PLANOGRAM_AUDIT = 221;
	public static final int GET_STORE_PLANOGRAM_AUDIT_LIST = 222;
	public static final int GET_PRODUCT = 223;
	public static final int UPDATE_ACTION_ITEM_LIST = 224;
	public static final int ADD_PROJECT_ENTITY_ACTION = 225;
	public static final int ASSIGN_ASSET_TO_USER = 226;
	public static final int ADD_SALES_ORDER_RETURN = 227;
	public static final int EDIT_SALES_ORDER_RETURN = 228;
	public static final int ADD_SALES_ORDER_RETURN_ITEM = 229;
	public static final int EDIT_SALES_ORDER_RETURN_ITEM = 230;
	public static final int DELETE_SALES_ORDER_RETURN_ITEM = 231;
	public static final int DELETE_SALES_ORDER_RETURN = 232;
	public static final int SEARCH_SALES_ORDER_RETURN_LIST = 233;
	public static final int GET_SALES_ORDER_RETURN = 234;
	public static final int EDIT_CUSTOMER_CREDIT = 235;
	public static final int CHECKOUT_SALES_ORDER_RETURN = 236;
	public static final int ADD_SALES_ORDER_PAYMENT = 237;
	public static final int SEARCH_STOCK_AUDIT_LIST = 238;
	public static final int UPDATE_STOCK_AUDIT = 239;
	public static final int ADJUST_STOCK = 240;
	public static final int TRANSFER_STOCK = 241;
	public static final int GET_STOCK_RECEIVAL_LIST = 242;
	public static final int ADD_STOCK_RECEIVAL = 243;
	public static final int UPDATE_STOCK_RECEIVAL = 244;
	public static final int GET_PLANOGRAM = 245;
	public static final int GET_PLANOGRAM_AUDIT = 246;
	public static final int ADD_ENTITY_IMAGE = 247;
	public static final int WORKORDER_PART_UPDATE = 248;
	public static final int WORKORDER_PLANOGRAM_LIST = 249;
	public static final int GET_JOB_COSTING = 250;
	public static final int ADD_JOB_COSTING = 251;
	public static final int EDIT_JOB_COSTING = 252;
	public static final int DELETE_JOB_COSTING = 253;
	public static final int SEARCH_JOB_COSTING = 254;
	public static final int GET_JOB_COSTING_CUSTOM_STATUS_LIST = 255;
	public static final int GET_JOB_COSTING_CATEGORY_LIST = 256;
	public static final int GET_WORKORDER_PROJECT = 257;
	public static final int GET_ESTIMATE = 258;
	public static final int ADD_ESTIMATE = 259;
	public static final int EDIT_ESTIMATE = 260;
	public static final int ADD_ESTIMATE_ITEM = 261;
	public static final int EDIT_ESTIMATE_ITEM = 262;
	public static final int DELETE_ESTIMATE_ITEM = 263;
	public static final int DELETE_ESTIMATE = 264;
	public static final int SEARCH_ESTIMATE = 265;
	public static final int UPDATE_ENTITY_ACTION = 266;
	public static final int GET_ENTITY = 267;
	public static final int SEARCH_ENTITY = 268;
	/**
	 * Here 271 is declared before 270, and no constant in the list takes 269, so the values jump
	 * from 268 to 270 and 271.
	 */
	public static final int ADD_ENTITY = 271;
	public static final int DELETE_ENTITY = 270;
	public static final int GET_ESTIMATE_CUSTOM_STATUS_LIST = 272;
	public static final int GET_PURCHASE_ORDER_CUSTOM_STATUS_LIST = 273;
	public static final int ADD_PURCHASE_ORDER_ITEM = 274;
	public static final int EDIT_PURCHASE_ORDER_ITEM = 275;
	public static final int DELETE_PURCHASE_ORDER_ITEM = 276;
	public static final int GET_CHECK_LIST = 277;
	public static final int GET_EXPENSE_DASHBOARD_LIST = 278;
	public static final int GET_PRICE_LISTS = 279;
	public static final int UPDATE_CHECK_LIST_ITEM = 280;
	public static final int ALL_CLIENT_FORM_LIST = 281;
	public static final int SEARCH_LOAD_ITEM = 282;
	public static final int SEND_LOAD_EVENT = 283;
	public static final int GET_UNLOAD_ITEM_LIST = 284;
	public static final int SEND_DELIVERY_EVENT = 285;
	public static final int ADD_NON_AVAILABILITY = 286;
	public static final int GET_NON_AVAILABILITY = 287;
	public static final int GET_SALES_ORDER_RETURN_CUSTOM_STATUS_LIST = 288;
	public static final int DELETE_NON_AVAILABILITY = 289;
	public static final int SEND_DELIVERY_ITEMS_EVENT = 290;
	public static final int SEND_PICKUP_ITEMS_EVENT = 291;
	public static final int SEND_ADD_PARTS_EVENT = 292;
	public static final int SAVE_STORE_AUDIT = 293;
	public static final int GET_STORE_AUDIT = 294;
	public static final int GET_STORE_AUDIT_LIST = 295;
	public static final int GET_WAREHOUSE_LIST = 296;
	public static final int UPDATE_WAREHOUSE = 297;
	public static final int CHECKOUT_PURCHASE_REQUEST = 298;
	public static final int WORKORDER_PART_USED_UPDATE = 299;
	public static final int USER_TYPE_LIST = 300;
	public static final int SEARCH_TIME_TRACKING_LIST = 301;
	public static final int ADD_CUSTOMER_CONTACT = 302;
	public static final int ADD_DISCOUNT = 303;
	public static final int CLONE_ESTIMATE = 304;
	public static final int UPDATE_TAX = 305;
	public static final int REMOVE_DISCOUNT = 306;
	public static final int GET_LOAD_ITEM_LIST = 307;
	public static final int ADD_SALES_RETURN = 308;
	public static final int EDIT_SALES_RETURN = 309;
	public static final int ADD_SALES_RETURN_ITEM = 310;
	public static final int EDIT_SALES_RETURN_ITEM = 311;
	public static final int DELETE_SALES_RETURN_ITEM = 312;
	public static final int DELETE_SALES_RETURN = 313;
	public static final int SEARCH_SALES_RETURN_LIST = 314;
	public static final int GET_SALES_RETURN = 315;
	public static final int CHECKOUT_SALES_RETURN = 316;
	public static final int GET_SALES_RETURN_CUSTOM_STATUS_LIST = 317;
	public static final int SEND_ADD_LABOR_SERVICES_EVENT = 318;
	public static final int GET_CUSTOMER_INVOICE_LIST = 319;
	public static final int STORE_AUDIT_UPDATE_INVENTORY = 320;
	public static final int STOCK_AUDIT_UPDATE_INVENTORY = 321;
	public static final int WORK_ORDER_UPDATE_ASSIGNMENT = 322;
	public static final int ADD_GENERIC_ENTITY_ASSOCIATION = 323;
	public static final int DELETE_GENERIC_ENTITY_ASSOCIATION = 324;
	public static final int GET_ESTIMATE_TEMPLATE_LIST = 325;
	public static final int CHECKOUT_ESTIMATE = 326;
	public static final int ADD_ASSET_MAINTENANCE = 327;
	public static final int GET_ENTITY_CUSTOM_STATUS_LIST = 328;
	public static final int ADD_CUSTOMER_CREDIT_CARD = 329;
	public static final int GET_CUSTOMER_CREDIT_CARD_LIST = 330;
	public static final int UPDATE_USER_SHIFT = 331;
	public static final int ADD_DELIVERY_ITEM = 332;
	public static final int GET_VENDOR_LIST = 333;
	public static final int ADD_PO_ITEM = 334;
	public static final int EDIT_PO_ITEM = 335;
	public static final int DELETE_PO_ITEM = 336;
	public static final int CHECKOUT_PURCHASE_ORDER = 337;
	public static final int GET_PO_CUSTOM_STATUS_LIST = 338;
	public static final int ADD_MARKUP = 339;
	public static final int REMOVE_MARKUP = 340;
	public static final int DOCUMENT_FOLDERS = 341;
	public static final int SEARCH_DELIVERY_ITEM_LIST = 342;
	public static final int GET_WAREHOUSE_LOAD_ITEM_LIST = 343;
	public static final int GET_PRODUCT_INVENTORY_SUMMARY = 344;
	public static final int WORKORDER_PART_USED_DELETE = 345;
	public static final int UPDATE_PRODUCT_WAREHOUSE_INVENTORY = 346;
	public static final int ASSET_ACTIONITEM_PREVIOUSLY_FILLED_FORM_LIST = 347;
	public static final int GET_PREVIOUSLY_FILLED_FORM = 348;
	public static final int GET_CREW = 349;
	public static final int SSO_LOGIN = 350;
	public static final int UPDATE_CREW = 351;
	public static final int SUBMIT_TIME_TRACKING_LIST = 352;
	public static final int GET_ENTITY_ASSET_TRACKING_LIST = 353;
	public static final int UPDATE_ENTITY_ASSET_TRACKING_LIST = 354;
	public static final int GET_ASSET_TRACKING_TYPE_LIST = 355;
	public static final int SEARCH_ASSET_TRACKING_LIST = 356;
	public static final int GET_TIME_TRACKING_SUBMISSION_LIST = 357;
	public static final int SUBMIT_ASSET_TRACKING_LIST = 358;
	public static final int GET_PERMIT = 359;
	public static final int ADD_PERMIT = 360;
	public static final int EDIT_PERMIT = 361;
	public static final int SEARCH_PERMIT = 362;
	public static final int DELETE_PERMIT = 363;	
	/**
	 * At 364 this is the highest value in the list, so a code appended after it with 365 keeps
	 * every value distinct.
	 */
	public static final int SEARCH_INVOICE_LIST = 364;
	
	
	
	/**
	 * Escapes the five XML special characters so the value can go into element text or a quoted
	 * attribute. Null comes back as an empty string, never null. For example, a<b & "c" becomes
	 * a&lt;b &amp; &quot;c&quot;.
	 */
	protected String xmlEncodeString(String value) {
		// The result starts as the input itself, so a null value skips the replacement block and
		// reaches getStringValue still null.
		String encodedString = value;

		if (value != null) {
            // The ampersand must be replaced first. If it came after the other steps, the
            // ampersands those steps insert would be escaped again, and "<" would end up as
            // &amp;lt; instead of &lt;.
            encodedString = replaceAll(value, "&", "&amp;");
            // Once ampersands are done, the remaining four replacements can run in any order. None
            // of the entities they insert contains <, >, ' or ", so no later step alters an
            // earlier step's output.
            encodedString = replaceAll(encodedString, "<", "&lt;");
            encodedString = replaceAll(encodedString, ">", "&gt;");
            // Escaping both quote characters lets the result sit inside an attribute delimited by
            // either ' or ".
            encodedString = replaceAll(encodedString, "'", "&apos;");
            encodedString = replaceAll(encodedString, "\"", "&quot;");
        }        
        // This maps the null case to an empty string and returns escaped text unchanged. For
        // example, null becomes "", while Tom & Jerry becomes Tom &amp; Jerry after the first
        // replaceAll and passes through the other four untouched.
        encodedString = getStringValue(encodedString);
        
		return encodedString;
	}
	
	/**
	 * Replaces all occurrences of a sub-string with another string.
	 * 
	 * @param String $sourceString, The string that will be manipulated. 
	 * @param String $oldString, The string that will be matched and replaced.
	 * @param String $newString, The string that will replace any matched sub-strings.
	 * @return String, Returns a new string with replaced occurrences.
	 */		
	protected String replaceAll(String $sourceString, String $oldString, String $newString) {
        // A null source comes back as null, and a null search string returns the source unchanged.
        // The search string must also be non-empty: indexOf of an empty string matches at the
        // start position itself, and adding its zero length never moves iStartPos forward.
        if ($sourceString == null || $oldString == null)
          return $sourceString;
        // The output is collected piece by piece here; the source string is only read, never
        // changed.
        StringBuffer $newString1 = new StringBuffer ();
        // This marks where the next unmatched stretch of the source begins; it always sits just
        // past the last match, or at 0 before any match.
        int $iStartPos = 0;
        // This finds the first match at or after iStartPos; -1 means no more matches and ends the
        // loop.
        int $index = $sourceString.indexOf($oldString, $iStartPos);
        // Each pass consumes one match, so the loop runs once per non-overlapping occurrence and
        // not at all when the search string is absent.
        while ( $index != -1 ) {
          // This copies the unmatched text between the previous match's end and this match, then
          // the replacement. The replacement goes only into the buffer, never back into the string
          // being searched, so its text is never matched again; replacing & with &amp; therefore
          // terminates. A null replacement is appended by StringBuffer as the four letters null.
          $newString1.append($sourceString.substring($iStartPos, $index)).append($newString);
          // The search resumes just past the match, so matches never overlap. For example,
          // replacing aa with x in aaa matches at 0, resumes at 2, finds nothing more, and gives
          // xa.
          $iStartPos = $index + $oldString.length();
          $index = $sourceString.indexOf($oldString, $iStartPos);
        }
        // This appends whatever follows the last match, or the whole source when nothing matched.
        // For a&b& with & replaced by &amp;, the matches at 1 and 3 add a&amp; and b&amp;,
        // iStartPos ends at 4, and this line adds the empty tail, giving a&amp;b&amp;.
        $newString1.append($sourceString.substring($iStartPos));
        return $newString1.toString();
	}
	
	/**
	 * Returns its argument, or an empty string when given null, so text built from the result
	 * never contains null. xmlEncodeString uses it as its final step.
	 */
	protected String getStringValue(String value) {
		String notNullValue = value;
		
		if (value == null)
			notNullValue = "";
		
		return notNullValue;
	}
	
	/**
	 * Builds a handler with no controller and the synchronous flag on; mC stays null until
	 * setMobiController is called.
	 */
	public RequestResponseHandler() {
		super();
		mC = null;
		// This is the only place in the class that chooses true as the starting value of the flag.
		synchronousRequest = true;
	}
	
	/**
	 * Takes the controller directly but does not assign synchronousRequest, which therefore starts
	 * at false. Call setSynchronousRequest(true) after construction to get the same flag value as
	 * the no-arg constructor.
	 */
	public RequestResponseHandler(MobiController mC) {
		super();
		this.mC = mC;
	}
	
	/**
	 * Replaces the controller at any time, including with null. From then on, subclasses see the
	 * new value through the protected mC field.
	 */
	public void setMobiController(MobiController mC) {
		this.mC = mC;
	}
	
	
	/**
	 * Reports the flag as set by the constructor or by the last setSynchronousRequest call;
	 * nothing in this class branches on it.
	 */
	public boolean isSynchronousRequest() {
		return synchronousRequest;
	}

	/**
	 * Overrides whichever starting value the constructor chose; it can be called any number of
	 * times.
	 */
	public void setSynchronousRequest(boolean synchronousRequest) {
		this.synchronousRequest = synchronousRequest;
	}

	/**
	 * This is the class's single abstract method: each concrete handler implements it, receiving a
	 * long id and a BaseDTO and returning a MobiEvent. The protected helpers above and the fields
	 * mC and synchronousRequest are what this class gives those implementations to work with.
	 */
	public abstract MobiEvent processRequestAndResponse(long id, BaseDTO dto);
}
