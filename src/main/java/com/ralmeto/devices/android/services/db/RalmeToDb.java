/*
 * Holds the SQLite table and column names the app's local store uses, as string constants grouped
 * into one nested holder class per table. The file runs no SQL itself. Each holder pairs one
 * table-name constant (two or more in a few holders) with the column names for that table. Each
 * holder implements BaseColumns, so it also inherits the standard _ID ("_id") and _COUNT
 * ("_count") names. Because every value is a compile-time constant, Java copies it into each class
 * that uses it, so changing a value needs a rebuild of those classes too.
 */
package com.ralmeto.devices.android.services.db;

import android.provider.BaseColumns;

public final class RalmeToDb {
	/**
	 * The private constructor stops anyone creating the outer class, which exists only as a
	 * namespace for the nested holders.
	 */
	private RalmeToDb(){}
	
	/**
	 * Columns here are a date and a data value; the same two column strings appear in
	 * MobiCacheNetworkLocation, which differs only in its table name.
	 */
	public static final class MobiCacheLocation implements BaseColumns{
		public static final String LOCATION_TABLE_NAME = "table_location";

		public static final String LOCATION_DATE = "location_date";
		public static final String LOCATION_DATA = "location_data";
		
	}
	
	/**
	 * Unlike MobiCacheObject, this cache table adds entity and option id columns next to the type,
	 * id, date and data columns, so a row can be looked up by more than one id.
	 */
	public static final class MobiEntityCacheObject implements BaseColumns{
		public static final String CACHE_TABLE_NAME = "table_mobientitycache";

		public static final String CACHE_DATE = "mobientitycache_date";
		public static final String CACHE_ENTITY_ID = "mobientitycache_entityId";
		public static final String CACHE_OPTION_ID = "mobientitycache_optionId";
		public static final String CACHE_TYPE = "mobientitycache_type";
		/**
		 * This column is separate from the inherited _ID column; both names exist on the holder,
		 * and they are two different strings.
		 */
		public static final String CACHE_ID = "mobientitycache_id";
		public static final String CACHE_DATA = "mobientitycache_data";
		
	}

	/**
	 * A caller using this holder together with MobiEntityCacheObject must qualify the names, since
	 * both declare CACHE_TABLE_NAME, CACHE_DATE, CACHE_ID, CACHE_TYPE and CACHE_DATA with
	 * different values.
	 */
	public static final class MobiCacheObject implements BaseColumns{
		public static final String CACHE_TABLE_NAME = "table_mobicache";

		public static final String CACHE_DATE = "mobicache_date";
		public static final String CACHE_ID = "mobicache_id";
		public static final String CACHE_TYPE = "mobicache_type";
		public static final String CACHE_DATA = "mobicache_data";
		/**
		 * CACHE_KEY has no counterpart in MobiEntityCacheObject.
		 */
		public static final String CACHE_KEY = "mobicache_key";
	}
	
	/**
	 * Column strings up to SYNC_DATA use the "mobisync_" prefix, while the ones from SYNC_LOG_ID
	 * on use a shorter "sync_" prefix; the Java names do not show this, so read the values when
	 * writing raw SQL.
	 */
	public static final class MobiSyncObject implements BaseColumns{
		public static final String SYNC_TABLE_NAME = "table_mobisync";
		
		public static final String SYNC_ID = "mobisync_id";
		public static final String SYNC_DATE = "mobisync_date";
		public static final String SYNC_TYPE = "mobisync_type";
		public static final String SYNC_DATA = "mobisync_data";
		public static final String SYNC_LOG_ID = "sync_log_id";
		public static final String SYNC_FAIL_DATE = "sync_fail_date";
		/**
		 * Only the column name is defined here; what type and default this column gets depends on
		 * the code that creates the table.
		 */
		public static final String SYNC_ATTEMPT_COUNT = "sync_attempt_count";
		public static final String SYNC_FAIL_ERROR_CODE = "sync_fail_error_code";
		public static final String SYNC_FAIL_ERROR_MESSAGE = "sync_fail_error_message";
		public static final String SYNC_FAIL_FLAG = "sync_fail_flag";
		public static final String SYNC_CREATED_DATE = "sync_created_date";
		
	}
	
	/**
	 * Two table names share one set of column constants, so the same PRODUCT_* names address
	 * columns in either table.
	 */
	public static final class RalmeToProduct implements BaseColumns{
		public static final String PRODUCT_TABLE_NAME = "table_all_product";
		public static final String PRODUCT_STORE_TABLE_NAME = "table_product";
		
		public static final String PRODUCT_ID ="product_id";
		public static final String PRODUCT_CATID = "product_catid";
		public static final String PRODUCT_SUBCATID = "product_subcatid";
		public static final String PRODUCT_DATA = "product_data";
		public static final String PRODUCT_SKU = "product_sku";
		public static final String PRODUCT_TYPE = "product_type";
		public static final String PRODUCT_CREATED_DATE = "product_created_date";
	}
	
	/**
	 * Apart from the inherited BaseColumns names, this holder declares just one data column and no
	 * id or date column.
	 */
	public static final class RalmeToEntityRead implements BaseColumns{
		public static final String ENTITY_READ_TABLE_NAME = "table_entity_read";
		
		public static final String ENTITY_READ_DATA = "entity_read_data";
	}
	
	/**
	 * Has separate created and updated date columns in addition to the plain date column.
	 */
	public static final class RalmeToActivity implements BaseColumns{
		public static final String ACTIVITY_TABLE_NAME = "table_activity";

		public static final String ACTIVITY_DATE = "activity_date";
		public static final String ACTIVITY_ID = "activity_id";
		public static final String ACTIVITY_DATA = "activity_data";
		public static final String ACTIVITY_CREATED_DATE = "activity_created_date";
		public static final String ACTIVITY_UPDATED_DATE = "activity_updated_date";
		
	}
	
	/**
	 * Same column strings as MobiCacheLocation, held in a separate table.
	 */
	public static final class MobiCacheNetworkLocation implements BaseColumns{
		public static final String LOCATION_TABLE_NAME = "table_network_location";

		public static final String LOCATION_DATE = "location_date";
		public static final String LOCATION_DATA = "location_data";
		
	}
	
	/**
	 * Its date, option id and data column strings match those in MobiGenericEntity exactly; only
	 * the table name differs.
	 */
	public static final class MobiGenericEntityOption implements BaseColumns{
		public static final String GENERIC_ENTITY_OPTION_TABLE_NAME = "genericEntityOption";

		/**
		 * The Java constant keeps the spelling GENERICE_ENTITY_DATE here and in MobiGenericEntity,
		 * so code must use that spelling to refer to it.
		 */
		public static final String GENERICE_ENTITY_DATE = "genericEntity_date";
		public static final String GENERIC_ENTITY_OPTION_ID = "genericEntityOption_id";
		public static final String GENERIC_ENTITY_DATA = "genericEntity_data";
		
	}
	
	/**
	 * Adds GENERIC_ENTITY_ID to the column set it shares with MobiGenericEntityOption.
	 */
	public static final class MobiGenericEntity implements BaseColumns{
		public static final String GENERIC_ENTITY_TABLE_NAME = "genericEntity";
		
		public static final String GENERICE_ENTITY_DATE = "genericEntity_date";
		public static final String GENERIC_ENTITY_OPTION_ID = "genericEntityOption_id";
		public static final String GENERIC_ENTITY_ID = "genericEntity_id";
		public static final String GENERIC_ENTITY_DATA = "genericEntity_data";
		
	}
	
	/**
	 * The holder's Java name and the table name string differ; queries go by the string value of
	 * WORKORDER_TABLE_NAME.
	 */
	public static final class RalmeToOrder implements BaseColumns{
		public static final String WORKORDER_TABLE_NAME = "table_workorder";

		public static final String WORKORDER_DATE = "workorder_date";
		public static final String WORKORDER_ID = "workorder_id";
		public static final String WORKORDER_DATA = "workorder_data";
		public static final String WORKORDER_CREATED_DATE = "workorder_created_date";
		public static final String WORKORDER_UPDATED_DATE = "workorder_updated_date";
		
	}
	
	/**
	 * The store id column sits beside the audit's own id, so a row carries both keys.
	 */
	public static final class RalmeToStoreAudit implements BaseColumns{
		public static final String STORE_AUDIT_TABLE_NAME = "table_store_audit";

		public static final String STORE_AUDIT_ID = "store_audit_id";
		public static final String STORE_AUDIT_STORE_ID = "store_audit_store_id";
		public static final String STORE_AUDIT_CREATED_DATE = "store_audit_created_date";
		public static final String STORE_AUDIT_DATA = "store_audit_data";
		
	}
	
	/**
	 * A row carries three ids (audit, planogram and store) next to its created date and data.
	 */
	public static final class RalmeToPlanogramAudit implements BaseColumns{
		public static final String PLANOGRAM_AUDIT_TABLE_NAME = "table_planogram_audit";

		public static final String PLANOGRAM_AUDIT_ID = "planogram_audit_id";
		public static final String PLANOGRAM_AUDIT_PLANOGRAM_ID = "planogram_audit_planogram_id";
		public static final String PLANOGRAM_AUDIT_STORE_ID = "planogram_audit_store_id";
		public static final String PLANOGRAM_AUDIT_CREATED_DATE = "planogram_audit_created_date";
		public static final String PLANOGRAM_AUDIT_DATA = "planogram_audit_data";
		
	}
	
	/**
	 * Holds a category id, store id, data and created date, the same layout as RalmeToPlanogram.
	 */
	public static final class RalmeToStore implements BaseColumns{
		public static final String STORE_TABLE_NAME = "table_store";
		
		public static final String STORE_CATID = "store_catid";
		public static final String STORE_ID = "store_id";
		public static final String STORE_DATA = "store_data";
		public static final String STORE_CREATED_DATE = "store_created_date";
	}
	
	/**
	 * Mirrors RalmeToStore's columns, with the planogram_ prefix instead of store_.
	 */
	public static final class RalmeToPlanogram implements BaseColumns{
		public static final String PLANOGRAM_TABLE_NAME = "table_planogram";
		
		public static final String PLANOGRAM_CATID = "planogram_catid";
		public static final String PLANOGRAM_ID = "planogram_id";
		public static final String PLANOGRAM_DATA = "planogram_data";
		public static final String PLANOGRAM_CREATED_DATE ="planogram_created_date"; 
	}
	
	/**
	 * Declares no data or date column, only its own id and the two ids it connects, a planogram id
	 * and a store id.
	 */
	public static final class RalmeToStorePlanogram implements BaseColumns{
		public static final String STORE_PLANOGRAM_TABLE_NAME = "table_store_planogram";

		public static final String STORE_PLANOGRAM_ID = "store_planogram_id";
		/**
		 * The column strings here mix underscores with camel case; SQLite matches identifiers
		 * without regard to case, but raw SQL elsewhere should still use these constants.
		 */
		public static final String STORE_PLANOGRAM_PLANOGRAM_ID = "store_planogram_planogramId";
		public static final String STORE_PLANOGRAM_STORE_ID = "store_planogram_storeId";
		
	}
	
	/**
	 * Besides its own id, a row stores a form id, a reference id and a holder type.
	 */
	public static final class MobiFilledForm implements BaseColumns{
		public static final String FILLED_FORM_TABLE_NAME = "table_filled_form";

		public static final String FILLED_FORM_DATE = "filled_form_date";
		public static final String FILLED_FORM_ID = "filled_form_id";
		public static final String FILLED_FORM_FORMID = "filled_form_formId";
		public static final String FILLED_FORM_REFERENCE_ID = "filled_form_referenceId";
		public static final String FILLED_FORM_HOLDERTYPE = "filled_form_holderType";
		public static final String FILLED_FORM_DATA = "filled_form_data";
		
	}
	
	/**
	 * Declares only a table name; any columns the table has must come from the inherited
	 * BaseColumns names or from code outside this holder.
	 */
	public static final class MobiFilledFormObject implements BaseColumns{
		public static final String FILLEDFORM_TABLE_NAME = "table_filledformcache";

	}
	
	/**
	 * Tracks entity id and entity type id as two columns, so a row can only be matched to an
	 * entity when both are read together.
	 */
	public static final class MobiTimeTracking implements BaseColumns{
		public static final String TIMETRACKING_TABLE_NAME = "table_timetracking";

		public static final String TIMETRACKING_DATE = "timetracking_date";
		public static final String TIMETRACKING_ID = "timetracking_id";
		public static final String TIMETRACKING_ENTITY_ID = "timetracking_entity_id";
		public static final String TIMETRACKING_ENTITY_TYPE_ID = "timetracking_entity_type_id";
		public static final String TIMETRACKING_DATA = "timetracking_data";
		
	}
	
	/**
	 * Same column layout as MobiTimeTracking, with the assettracking_ prefix.
	 */
	public static final class MobiAssetTracking implements BaseColumns{
		public static final String ASSETTRACKING_TABLE_NAME = "table_assettracking";

		public static final String ASSETTRACKING_DATE = "assettracking_date";
		public static final String ASSETTRACKING_ID = "assettracking_id";
		public static final String ASSETTRACKING_ENTITY_ID = "assettracking_entity_id";
		public static final String ASSETTRACKING_ENTITY_TYPE_ID = "assettracking_entity_type_id";
		public static final String ASSETTRACKING_DATA = "assettracking_data";
		
	}
	
	/**
	 * Has just the date, id and data columns; MobiJobCostingEntity and MobiCrewEntity follow the
	 * same pattern.
	 */
	public static final class MobiProjectEntity implements BaseColumns{
		public static final String PROJECT_TABLE_NAME = "table_mobiproject";

		public static final String PROJECT_DATE = "mobiproject_date";
		public static final String PROJECT_ID = "mobiproject_id";
		public static final String PROJECT_DATA = "mobiproject_data";
	}

	/**
	 * Same three-column pattern as MobiProjectEntity with the mobijobcosting_ prefix.
	 */
	public static final class MobiJobCostingEntity implements BaseColumns{
		public static final String JOB_COSTING_TABLE_NAME = "table_mobijobcosting";

		public static final String JOB_COSTING_DATE = "mobijobcosting_date";
		public static final String JOB_COSTING_ID = "mobijobcosting_id";
		public static final String JOB_COSTING_DATA = "mobijobcosting_data";
	}

	/**
	 * Same three-column pattern with the mobicrew_ prefix.
	 */
	public static final class MobiCrewEntity implements BaseColumns{
		public static final String CREW_TABLE_NAME = "table_mobicrew";

		public static final String CREW_DATE = "mobicrew_date";
		public static final String CREW_ID = "mobicrew_id";
		public static final String CREW_DATA = "mobicrew_data";
	}
	
	/**
	 * Four table-name constants share one set of entity column names, so ENTITY_ID, ENTITY_DATE
	 * and ENTITY_DATA apply to whichever of these tables a query names.
	 */
	public static final class MobiEntity implements BaseColumns{
		public static final String PROSPECT_TABLE_NAME = "table_purchase_order";
		public static final String PURCHASE_ORDER_TABLE_NAME = "table_purchase_order";
		public static final String ESTIMATE_TABLE_NAME = "table_estimate";
		public static final String PO_TABLE_NAME = "table_po";
		
		/**
		 * MobiEstimateTemplate declares fields with these same Java names but different string
		 * values, so a caller must qualify each name with its holder class.
		 */
		public static final String ENTITY_ID = "entity_id";
		public static final String ENTITY_DATE = "entity_date";

		public static final String ENTITY_DATA = "entity_data";
	}
	
	/**
	 * Id, date and data columns, following the same pattern as most of the holders below.
	 */
	public static final class MobiCheckListItem implements BaseColumns{
		public static final String CHECK_LIST_ITEM_TABLE_NAME = "table_check_list_item";
		
		public static final String CHECK_LIST_ITEM_ID = "check_list_item_id";
		public static final String CHECK_LIST_ITEM_DATE = "check_list_item_date";
		public static final String CHECK_LIST_ITEM_DATA = "check_list_item_data";
	}
	
	/**
	 * Id, date and data columns for the price list table.
	 */
	public static final class MobiPriceList implements BaseColumns{
		public static final String PRICE_LIST_TABLE_NAME = "table_price_list";
		
		public static final String PRICE_LIST_ID = "price_list_id";
		public static final String PRICE_LIST_DATE = "price_list_date";
		public static final String PRICE_LIST_DATA = "price_list_data";
	}

	/**
	 * Column strings use camel case before the suffix, unlike the snake-case table name.
	 */
	public static final class MobiClientDiscount implements BaseColumns{
		public static final String CLIENT_DISCOUNT_TABLE_NAME = "table_client_discount";
		
		public static final String CLIENT_DISCOUNT_ID = "clientDiscount_id";
		public static final String CLIENT_DISCOUNT_DATE = "clientDiscount_date";
		public static final String CLIENT_DISCOUNT_DATA = "clientDiscount_data";
	}
	
	/**
	 * Has no date column; only data and id are declared here.
	 */
	public static final class MobiJobRole implements BaseColumns{
		public static final String JOB_ROLE_TABLE_NAME = "table_job_role";
		
		public static final String JOB_ROLE_DATA = "jobRole_data";
		public static final String JOB_ROLE_ID = "jobRole_id";
	}
	
	/**
	 * Id, date and data columns for the sales tax table.
	 */
	public static final class MobiSalesTax implements BaseColumns{
		public static final String SALES_TAX_TABLE_NAME = "table_sales_tax";
		
		public static final String SALES_TAX_ID = "salesTax_id";
		public static final String SALES_TAX_DATE = "salesTax_date";
		public static final String SALES_TAX_DATA = "salesTax_data";
	}
	
	/**
	 * Same id, date and data layout as MobiClientDiscount, with the clientMarkup_ prefix.
	 */
	public static final class MobiClientMarkup implements BaseColumns{
		public static final String CLIENT_MARKUP_TABLE_NAME = "table_client_markup";
		
		public static final String CLIENT_MARKUP_ID = "clientMarkup_id";
		public static final String CLIENT_MARKUP_DATE = "clientMarkup_date";
		public static final String CLIENT_MARKUP_DATA = "clientMarkup_data";
	}
	
	/**
	 * Replaces the usual date column with an entity type id column.
	 */
	public static final class MobiDocumentFolder implements BaseColumns{
		public static final String DOCUMENT_FOLDER_TABLE_NAME = "table_document_folder";

		public static final String DOCUMENT_FOLDER_ID = "documentFolder_id";
		public static final String DOCUMENT_FOLDER_ENTITY_TYPE_ID = "documentFolder_entityTypeId";
		public static final String DOCUMENT_FOLDER_DATA = "documentFolder_data";
	}

	/**
	 * Although its field names match MobiEntity's, every value here is distinct, including the
	 * table name, so rows go to a table of their own.
	 */
	public static final class MobiEstimateTemplate implements BaseColumns{
		public static final String ESTIMATE_TABLE_NAME = "table_estimate_template";

		public static final String ENTITY_ID = "estimate_template_id";
		public static final String ENTITY_DATE = "estimate_template_date";
		public static final String ENTITY_DATA = "estimate_template_data";
	}

}
