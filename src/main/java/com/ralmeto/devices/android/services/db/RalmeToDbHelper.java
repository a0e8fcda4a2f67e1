/*
 * Defines and evolves the app's local SQLite schema through the Android SQLiteOpenHelper
 * callbacks. The framework calls onCreate when the database file has no schema yet, and onUpgrade
 * when the stored version is below DATABASE_VERSION. Both rely on per-table methods. Each builds a
 * CREATE TABLE IF NOT EXISTS statement in a StringBuilder, runs it, then adds single-column
 * indexes named by getCreateIndexString. Most tables share one shape: an autoincrement _id,
 * integer id and date columns, and a TEXT data column. Creation errors go to the shared static
 * logService and are rethrown, while onUpgrade maps each known old version to the tables added
 * after it.
 */
package com.ralmeto.devices.android.services.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;

/**
 * The framework reads the version stored in the file and decides whether to call onCreate or
 * onUpgrade. The public per-table methods are called from both paths, so each one runs both on an
 * empty database and on one that already holds the older tables.
 */
public class RalmeToDbHelper extends SQLiteOpenHelper {

	/**
	 * File name passed to the framework. Changing it makes the helper open a different, empty
	 * file, so onCreate runs again and earlier rows stay behind in the old file.
	 */
	private static final String DATABASE_NAME = "ralmeto_mws.db";
	/**
	 * Schema version the framework compares with the one stored in the file; raising it sends
	 * existing installs through onUpgrade. onUpgrade has a branch for every stored version below
	 * this value, so raising it also calls for a branch matching the number it replaces.
	 */
	private static final int DATABASE_VERSION = 34;
	/**
	 * Static, so every helper instance logs through the same service; each creation method writes
	 * to it before rethrowing.
	 */
	private static final LogService logService = AndroidLogFactory.getLogService();
	private static final String LOG_TAG = RalmeToDbHelper.class.getName();
	
	private Context context;

	/**
	 * Passing null as the cursor factory selects the default cursors. No database is opened here;
	 * that happens only when a readable or writable database is first requested from the helper.
	 */
	public RalmeToDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Runs once per new database file, inside the transaction the framework opens for it. A
	 * rethrown SQLException aborts that transaction, so the version is not recorded and the next
	 * open retries from an empty schema. The two cache tables are built inline with one shared
	 * column layout; the rest of the schema comes from the per-table methods below.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("CREATE TABLE IF NOT EXISTS ");
		queryBuilder.append("table_mobicache");
		queryBuilder.append(" (");
		queryBuilder.append("_id");
		// _id is the local row key generated by SQLite. mobicache_id below is an ordinary integer
		// with no UNIQUE constraint, so several rows may carry the same value.
		queryBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");
		queryBuilder.append("mobicache_id");
		queryBuilder.append(" INTEGER,");
		// Type of cached entity
		queryBuilder.append("mobicache_type");
		queryBuilder.append(" INTEGER,");
		queryBuilder.append("mobicache_data");
		queryBuilder.append(" TEXT,");
		queryBuilder.append("mobicache_key");
		queryBuilder.append(" TEXT,");
		// Date
		queryBuilder.append("mobicache_date");
		// Each fragment ends with a comma except the last, which closes the column list. The
		// finished statement reads CREATE TABLE IF NOT EXISTS table_mobicache (_id INTEGER PRIMARY
		// KEY AUTOINCREMENT ,mobicache_id INTEGER, … mobicache_date INTEGER ).
		queryBuilder.append(" INTEGER )");
		try {
			db.execSQL(queryBuilder.toString());

			// Index names embed the table name, so these do not clash with the same-named columns
			// indexed on table_filledformcache below: table_mobicache_mobicache_id_index versus
			// table_filledformcache_mobicache_id_index.
			db.execSQL(getCreateIndexString("table_mobicache",
					"mobicache_id"));
			db.execSQL(getCreateIndexString("table_mobicache",
					"mobicache_type"));
			db.execSQL(getCreateIndexString("table_mobicache",
					"mobicache_key"));

		} catch (SQLException ex) {
			// Every creation method logs this same message, so the attached exception is what
			// identifies the failing statement.
			logService.error(LOG_TAG, "Error in creating database", ex);
			// Rethrowing after logging lets the framework abandon the creation transaction instead
			// of recording a version over a partial schema; the second cache table is then never
			// attempted.
			throw ex;
		}

		// CREATE FILLED FORM CACHE TABLE
		StringBuilder queryBuilder2 = new StringBuilder();
		queryBuilder2.append("CREATE TABLE IF NOT EXISTS ");
		queryBuilder2.append("table_filledformcache");
		queryBuilder2.append(" (");
		queryBuilder2.append("_id");
		queryBuilder2.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");
		queryBuilder2.append("mobicache_id");
		queryBuilder2.append(" INTEGER,");
		// Type of cached entity
		queryBuilder2.append("mobicache_type");
		queryBuilder2.append(" INTEGER,");
		queryBuilder2.append("mobicache_data");
		queryBuilder2.append(" TEXT,");
		queryBuilder2.append("mobicache_key");
		queryBuilder2.append(" TEXT,");
		// Date
		queryBuilder2.append("mobicache_date");
		queryBuilder2.append(" INTEGER )");
		// Same columns and the same three indexes as table_mobicache; only the table name differs,
		// and nothing ties the two layouts together but this repeated code.
		try {
			db.execSQL(queryBuilder2.toString());

			db.execSQL(getCreateIndexString(
					"table_filledformcache",
					"mobicache_id"));

			db.execSQL(getCreateIndexString(
					"table_filledformcache",
					"mobicache_type"));

			db.execSQL(getCreateIndexString(
					"table_filledformcache",
					"mobicache_key"));
		} catch (SQLException ex) {
			logService.error(LOG_TAG, "Error in creating database", ex);
			throw ex;
		}
		// No statement here refers to another table, so the call order does not change the
		// resulting schema, but any call that throws stops the ones after it. The last sixteen
		// calls, from job costing on, are the same list the version branches in onUpgrade replay
		// in tails.
		onCreateSyncTable(db);
		onCreateLocationTable(db);
		onCreateWorkOrderTable(db);
		onCreateActivityTable(db);
		onCreateProductTable(db);
		onCreateStoreProductTable(db);
		onCreateEntityReadTable(db);
		onCreateNetworkLocationTable(db);
		onCreateGenericEntityOptionTable(db);
		onCreateGenericEntityTable(db);
		onCreateCacheEntityItemTable(db);
		onCreateProjectTable(db);
		onCreateTimeTrackingTable(db);
		onCreatePlanogramTable(db);
		onCreateStorePlanogramTable(db);
		onCreatePlanogramAuditTable(db);
		onCreateStoreTable(db);
		onCreateJobCostingTable(db);
		onCreateEstimateTable(db);
		onCreatePurchaseOrderTable(db);
		onCreateCheckListItemTable(db);
		onCreatePriceListTable(db);
		onCreateFilledFormTable(db);
		onCreateStoreAuditTable(db);
		onCreateClientDiscountTable(db);
		onCreateSalesTaxTable(db);
		onCreateEstimateTemplateTable(db);
		onCreatePOTable(db);
		onCreateClientMarkupTable(db);
		onCreateDocumentFolderTable(db);
		onCreateCrewTable(db);
		onCreateAssetTrackingTable(db);
		onCreateJobRoleTable(db);
	}

	/**
	 * Rows are described by an entity id and an entity type id plus a date. All four integer
	 * columns are indexed; the data column is not.
	 */
	public void onCreateTimeTrackingTable(SQLiteDatabase db) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("CREATE TABLE IF NOT EXISTS ");
		queryBuilder.append("table_timetracking");
		queryBuilder.append(" (");
		queryBuilder.append("_id");
		queryBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");
		queryBuilder.append("timetracking_date");
		queryBuilder.append(" INTEGER,");
		queryBuilder.append("timetracking_id");
		queryBuilder.append(" INTEGER,");
		queryBuilder.append("timetracking_entity_id");
		queryBuilder.append(" INTEGER,");
		queryBuilder.append("timetracking_entity_type_id");
		queryBuilder.append(" INTEGER,");
		queryBuilder.append("timetracking_data").append(
				" TEXT");
		queryBuilder.append(" )");
		try {
			db.execSQL(queryBuilder.toString());
			db.execSQL(getCreateIndexString(
					"table_timetracking",
					"timetracking_date"));
			db.execSQL(getCreateIndexString(
					"table_timetracking",
					"timetracking_id"));
			db.execSQL(getCreateIndexString(
					"table_timetracking",
					"timetracking_entity_id"));
			db.execSQL(getCreateIndexString(
					"table_timetracking",
					"timetracking_entity_type_id"));
		} catch (SQLException ex) {
			logService.error(LOG_TAG, "Error in creating database", ex);
			throw ex;
		}
	}

	/**
	 * Same column and index layout as table_timetracking, with an assettracking prefix. onUpgrade
	 * creates it for every stored version from 18 up to 32.
	 */
	public void onCreateAssetTrackingTable(SQLiteDatabase db) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("CREATE TABLE IF NOT EXISTS ");
		queryBuilder.append("table_assettracking");
		queryBuilder.append(" (");
		queryBuilder.append("_id");
		queryBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");
		queryBuilder.append("assettracking_date");
		queryBuilder.append(" INTEGER,");
		queryBuilder.append("assettracking_id");
		queryBuilder.append(" INTEGER,");
		queryBuilder.append("assettracking_entity_id");
		queryBuilder.append(" INTEGER,");
		queryBuilder.append("assettracking_entity_type_id");
		queryBuilder.append(" INTEGER,");
		queryBuilder.append("assettracking_data").append(
				" TEXT");
		queryBuilder.append(" )");
		try {
			db.execSQL(queryBuilder.toString());
			db.execSQL(getCreateIndexString(
					"table_assettracking",
					"assettracking_date"));
			db.execSQL(getCreateIndexString(
					"table_assettracking",
					"assettracking_id"));
			db.execSQL(getCreateIndexString(
					"table_assettracking",
					"assettracking_entity_id"));
			db.execSQL(getCreateIndexString(
					"table_assettracking",
					"assettracking_entity_type_id"));
		} catch (SQLException ex) {
			logService.error(LOG_TAG, "Error in creating database", ex);
			throw ex;
		}
	}

	/**
	 * Only planogram_id is indexed; planogram_created_date is stored, but lookups or ordering by
	 * it get no index.
	 */
	public void onCreatePlanogramTable(SQLiteDatabase db) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("CREATE TABLE IF NOT EXISTS ");
		queryBuilder.append("table_planogram");
		queryBuilder.append(" (");
		queryBuilder.append("_id");
		queryBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");
		queryBuilder.append("planogram_id");
		queryBuilder.append(" INTEGER,");
		queryBuilder.append("planogram_created_date");
		queryBuilder.append(" INTEGER,");
		queryBuilder.append("planogram_data").append(" TEXT");
		queryBuilder.append(" )");
		try {
			db.execSQL(queryBuilder.toString());
			db.execSQL(getCreateIndexString("table_planogram",
					"planogram_id"));
		} catch (SQLException ex) {
			logService.error(LOG_TAG, "Error in creating database", ex);
			throw ex;
		}
	}

	/**
	 * Links an audit to a planogram and to a store through plain integer columns without foreign
	 * keys. The audit id and both link columns are indexed, so lookups from either side use an
	 * index.
	 */
	public void onCreatePlanogramAuditTable(SQLiteDatabase db) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("CREATE TABLE IF NOT EXISTS ");
		queryBuilder.append("table_planogram_audit");
		queryBuilder.append(" (");
		queryBuilder.append("_id");
		queryBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");
		queryBuilder.append("planogram_audit_created_date");
		queryBuilder.append(" INTEGER,");
		queryBuilder.append("planogram_audit_id");
		queryBuilder.append(" INTEGER,");
		queryBuilder.append("planogram_audit_planogram_id");
		queryBuilder.append(" INTEGER,");
		queryBuilder.append("planogram_audit_store_id");
		queryBuilder.append(" INTEGER,");
		queryBuilder.append("planogram_audit_data").append(
				" TEXT");
		queryBuilder.append(" )");
		try {
			db.execSQL(queryBuilder.toString());
			db.execSQL(getCreateIndexString(
					"table_planogram_audit",
					"planogram_audit_id"));
			db.execSQL(getCreateIndexString(
					"table_planogram_audit",
					"planogram_audit_store_id"));
			db.execSQL(getCreateIndexString(
					"table_planogram_audit",
					"planogram_audit_planogram_id"));
		} catch (SQLException ex) {
			logService.error(LOG_TAG, "Error in creating database", ex);
			throw ex;
		}
	}

	/**
	 * Indexes the audit id and the store link but not the created date. onUpgrade calls this for
	 * stored versions 18 through 24.
	 */
	public void onCreateStoreAuditTable(SQLiteDatabase db) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("CREATE TABLE IF NOT EXISTS ");
		queryBuilder.append("table_store_audit");
		queryBuilder.append(" (");
		queryBuilder.append("_id");
		queryBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");
		queryBuilder.append("store_audit_created_date");
		queryBuilder.append(" INTEGER,");
		queryBuilder.append("store_audit_id");
		queryBuilder.append(" INTEGER,");
		queryBuilder.append("store_audit_store_id");
		queryBuilder.append(" INTEGER,");
		queryBuilder.append("store_audit_data").append(" TEXT");
		queryBuilder.append(" )");
		try {
			db.execSQL(queryBuilder.toString());
			db.execSQL(getCreateIndexString("table_store_audit",
					"store_audit_id"));
			db.execSQL(getCreateIndexString("table_store_audit",
					"store_audit_store_id"));
		} catch (SQLException ex) {
			logService.error(LOG_TAG, "Error in creating database", ex);
			throw ex;
		}
	}

	/**
	 * One index, on store_id; the created date column has none.
	 */
	public void onCreateStoreTable(SQLiteDatabase db) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("CREATE TABLE IF NOT EXISTS ");
		queryBuilder.append("table_store");
		queryBuilder.append(" (");
		queryBuilder.append("_id");
		queryBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");
		queryBuilder.append("store_created_date");
		queryBuilder.append(" INTEGER,");
		queryBuilder.append("store_id");
		queryBuilder.append(" INTEGER,");
		queryBuilder.append("store_data").append(" TEXT");
		queryBuilder.append(" )");
		try {
			db.execSQL(queryBuilder.toString());
			db.execSQL(getCreateIndexString("table_store",
					"store_id"));
		} catch (SQLException ex) {
			logService.error(LOG_TAG, "Error in creating database", ex);
			throw ex;
		}
	}

	/**
	 * Holds one row per store and planogram pair, with no data or date column. Each side is
	 * indexed separately so rows can be found by either id, and nothing prevents the same pair
	 * from being inserted twice.
	 */
	public void onCreateStorePlanogramTable(SQLiteDatabase db) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("CREATE TABLE IF NOT EXISTS ");
		queryBuilder.append("table_store_planogram");
		queryBuilder.append(" (");
		queryBuilder.append("_id");
		queryBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");

		queryBuilder.append("store_planogram_storeId");
		queryBuilder.append(" INTEGER,");
		queryBuilder.append("store_planogram_planogramId");
		queryBuilder.append(" INTEGER");

		queryBuilder.append(" )");
		try {
			db.execSQL(queryBuilder.toString());
			db.execSQL(getCreateIndexString(
					"table_store_planogram",
					"store_planogram_storeId"));
			db.execSQL(getCreateIndexString(
					"table_store_planogram",
					"store_planogram_planogramId"));
		} catch (SQLException ex) {
			logService.error(LOG_TAG, "Error in creating database", ex);
			throw ex;
		}
	}

	/**
	 * Timestamped location rows with only location_date indexed, so date lookups and ordering are
	 * the only ones that use an index.
	 */
	public void onCreateLocationTable(SQLiteDatabase db) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("CREATE TABLE IF NOT EXISTS ");
		queryBuilder.append("table_location");
		queryBuilder.append(" (");
		queryBuilder.append("_id");
		queryBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");
		queryBuilder.append("location_date");
		queryBuilder.append(" INTEGER,");
		queryBuilder.append("location_data").append(" TEXT");
		queryBuilder.append(" )");
		try {
			db.execSQL(queryBuilder.toString());
			db.execSQL(getCreateIndexString("table_location",
					"location_date"));
		} catch (SQLException ex) {
			logService.error(LOG_TAG, "Error in creating database", ex);
			throw ex;
		}
	}

	/**
	 * Same columns as table_location. The shared column name location_date still gets a distinct
	 * index, table_network_location_location_date_index, because getCreateIndexString prefixes the
	 * table name.
	 */
	public void onCreateNetworkLocationTable(SQLiteDatabase db) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("CREATE TABLE IF NOT EXISTS ");

		queryBuilder.append("table_network_location");
		queryBuilder.append(" (");

		queryBuilder.append("_id");
		queryBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");

		queryBuilder.append("location_date");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("location_data").append(" TEXT");
		queryBuilder.append(" )");
		try {
			db.execSQL(queryBuilder.toString());
			db.execSQL(getCreateIndexString(
					"table_network_location",
					"location_date"));
		} catch (SQLException ex) {
			logService.error(LOG_TAG, "Error in creating database", ex);
			throw ex;
		}
	}

	/**
	 * Indexes the id, the date and the created date; workorder_updated_date is stored without an
	 * index.
	 */
	public void onCreateWorkOrderTable(SQLiteDatabase db) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("CREATE TABLE IF NOT EXISTS ");

		queryBuilder.append("table_workorder");
		queryBuilder.append(" (");

		queryBuilder.append("_id");
		queryBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");

		queryBuilder.append("workorder_id");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("workorder_date");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("workorder_data");
		queryBuilder.append(" TEXT,");

		queryBuilder.append("workorder_created_date");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("workorder_updated_date").append(
				" INTEGER");
		queryBuilder.append(" )");
		try {
			db.execSQL(queryBuilder.toString());
			db.execSQL(getCreateIndexString("table_workorder",
					"workorder_id"));
			db.execSQL(getCreateIndexString("table_workorder",
					"workorder_date"));
			db.execSQL(getCreateIndexString("table_workorder",
					"workorder_created_date"));
		} catch (SQLException ex) {
			logService.error(LOG_TAG, "Error in creating database", ex);
			throw ex;
		}
	}

	/**
	 * Mirrors table_workorder column for column with an activity prefix, including the unindexed
	 * updated date.
	 */
	public void onCreateActivityTable(SQLiteDatabase db) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("CREATE TABLE IF NOT EXISTS ");

		queryBuilder.append("table_activity");
		queryBuilder.append(" (");

		queryBuilder.append("_id");
		queryBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");

		queryBuilder.append("activity_id");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("activity_date");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("activity_data");
		queryBuilder.append(" TEXT,");

		queryBuilder.append("activity_created_date");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("activity_updated_date").append(
				" INTEGER");
		queryBuilder.append(" )");
		try {
			db.execSQL(queryBuilder.toString());
			db.execSQL(getCreateIndexString("table_activity",
					"activity_id"));
			db.execSQL(getCreateIndexString("table_activity",
					"activity_date"));
			db.execSQL(getCreateIndexString("table_activity",
					"activity_created_date"));
		} catch (SQLException ex) {
			logService.error(LOG_TAG, "Error in creating database", ex);
			throw ex;
		}
	}

	/**
	 * Creates table_all_product. Besides the four indexes it shares with table_product it also
	 * indexes product_type. product_sku is declared INTEGER, so under SQLite type affinity, text
	 * that looks like a whole number is stored as an integer.
	 */
	public void onCreateProductTable(SQLiteDatabase db) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("CREATE TABLE IF NOT EXISTS ");

		queryBuilder.append("table_all_product");
		queryBuilder.append(" (");

		queryBuilder.append("_id");
		queryBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");

		queryBuilder.append("product_id");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("product_catid");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("product_subcatid");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("product_type");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("product_data");
		queryBuilder.append(" TEXT,");

		queryBuilder.append("product_created_date");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("product_sku").append(" INTEGER");
		queryBuilder.append(" )");
		try {
			db.execSQL(queryBuilder.toString());

			db.execSQL(getCreateIndexString(
					"table_all_product",
					"product_id"));
			db.execSQL(getCreateIndexString(
					"table_all_product",
					"product_catid"));
			db.execSQL(getCreateIndexString(
					"table_all_product",
					"product_subcatid"));
			db.execSQL(getCreateIndexString(
					"table_all_product",
					"product_sku"));
			db.execSQL(getCreateIndexString(
					"table_all_product",
					"product_type"));

		} catch (SQLException ex) {
			logService.error(LOG_TAG, "Error in creating database", ex);
			throw ex;
		}
	}

	/**
	 * Creates table_product with the same columns as table_all_product but no index on
	 * product_type. The two are separate tables, and only the table-name prefix keeps their index
	 * names apart.
	 */
	public void onCreateStoreProductTable(SQLiteDatabase db) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("CREATE TABLE IF NOT EXISTS ");

		queryBuilder.append("table_product");
		queryBuilder.append(" (");

		queryBuilder.append("_id");
		queryBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");

		queryBuilder.append("product_id");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("product_catid");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("product_subcatid");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("product_type");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("product_data");
		queryBuilder.append(" TEXT,");

		queryBuilder.append("product_created_date");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("product_sku").append(" INTEGER");
		queryBuilder.append(" )");
		try {
			db.execSQL(queryBuilder.toString());

			db.execSQL(getCreateIndexString("table_product",
					"product_id"));
			db.execSQL(getCreateIndexString("table_product",
					"product_catid"));
			db.execSQL(getCreateIndexString("table_product",
					"product_subcatid"));
			db.execSQL(getCreateIndexString("table_product",
					"product_sku"));

		} catch (SQLException ex) {
			logService.error(LOG_TAG, "Error in creating database", ex);
			throw ex;
		}
	}

	/**
	 * Holds only the local _id and a text payload, with no index, so any lookup other than by _id
	 * reads the whole table.
	 */
	public void onCreateEntityReadTable(SQLiteDatabase db) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("CREATE TABLE IF NOT EXISTS ");

		queryBuilder.append("table_entity_read");
		queryBuilder.append(" (");

		queryBuilder.append("_id");
		queryBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");

		queryBuilder.append("entity_read_data").append(" TEXT");
		queryBuilder.append(" )");
		try {
			db.execSQL(queryBuilder.toString());
		} catch (SQLException ex) {
			logService.error(LOG_TAG, "Error in creating database", ex);
			throw ex;
		}
	}

	/**
	 * Named without the table_ prefix used by most tables. Its date and data columns carry the
	 * genericEntity_ prefix, and no indexes are created.
	 */
	public void onCreateGenericEntityOptionTable(SQLiteDatabase db) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("CREATE TABLE IF NOT EXISTS ");

		queryBuilder.append("genericEntityOption");
		queryBuilder.append(" (");

		queryBuilder.append("_id");
		queryBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");

		queryBuilder
				.append("genericEntityOption_id");
		queryBuilder.append(" INTEGER,");

		queryBuilder
				.append("genericEntity_date");
		queryBuilder.append(" INTEGER,");

		queryBuilder
				.append("genericEntity_data")
				.append(" TEXT");
		queryBuilder.append(" )");
		try {
			db.execSQL(queryBuilder.toString());
		} catch (SQLException ex) {
			logService.error(LOG_TAG, "Error in creating database", ex);
			throw ex;
		}
	}

	/**
	 * genericEntityOption_id is a plain integer column, so a row matches a genericEntityOption row
	 * only by equal values. No constraint checks that match and no index speeds it up.
	 */
	public void onCreateGenericEntityTable(SQLiteDatabase db) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("CREATE TABLE IF NOT EXISTS ");

		queryBuilder.append("genericEntity");
		queryBuilder.append(" (");

		queryBuilder.append("_id");
		queryBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");

		queryBuilder.append(
				"genericEntityOption_id").append(" INTEGER,");
		
		queryBuilder.append(
				"genericEntity_id").append(" INTEGER,");
		

		queryBuilder
				.append("genericEntity_date")
				.append(" INTEGER,");

		queryBuilder.append(
				"genericEntity_data").append(
				" TEXT");
		queryBuilder.append(" )");
		try {
			db.execSQL(queryBuilder.toString());
		} catch (SQLException ex) {
			logService.error(LOG_TAG, "Error in creating database", ex);
			throw ex;
		}
	}

	/**
	 * Project rows with an id, a date and a text payload. Unlike most id columns here,
	 * mobiproject_id gets no index.
	 */
	public void onCreateProjectTable(SQLiteDatabase db) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("CREATE TABLE IF NOT EXISTS ");

		queryBuilder.append("table_mobiproject");
		queryBuilder.append(" (");

		queryBuilder.append("_id");
		queryBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");

		queryBuilder.append("mobiproject_id");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("mobiproject_date");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("mobiproject_data").append(" TEXT");
		queryBuilder.append(" )");
		try {
			db.execSQL(queryBuilder.toString());
		} catch (SQLException ex) {
			logService.error(LOG_TAG, "Error in creating database", ex);
			throw ex;
		}
	}
	
	/**
	 * Same three-column shape as table_mobiproject with a mobicrew prefix and no indexes.
	 * onUpgrade creates it for stored versions 18 through 31.
	 */
	public void onCreateCrewTable(SQLiteDatabase db) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("CREATE TABLE IF NOT EXISTS ");

		queryBuilder.append("table_mobicrew");
		queryBuilder.append(" (");

		queryBuilder.append("_id");
		queryBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");

		queryBuilder.append("mobicrew_id");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("mobicrew_date");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("mobicrew_data").append(" TEXT");
		queryBuilder.append(" )");
		try {
			db.execSQL(queryBuilder.toString());
		} catch (SQLException ex) {
			logService.error(LOG_TAG, "Error in creating database", ex);
			throw ex;
		}
	}

	/**
	 * Besides id, type, payload and date, each sync row tracks failure state: a flag, an error
	 * code and message, an attempt counter, a log id, a failure date and a created date. Only
	 * mobisync_id and mobisync_type are indexed.
	 */
	public void onCreateSyncTable(SQLiteDatabase db) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("CREATE TABLE IF NOT EXISTS ");
		queryBuilder.append("table_mobisync");
		queryBuilder.append(" (");
		queryBuilder.append("_id");
		queryBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");

		queryBuilder.append("mobisync_id");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("mobisync_type");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("mobisync_data");
		queryBuilder.append(" TEXT,");

		queryBuilder.append("mobisync_date");
		queryBuilder.append(" INTEGER, ");

		queryBuilder.append("sync_fail_flag");
		queryBuilder.append(" INTEGER, ");

		queryBuilder.append("sync_fail_error_code");
		queryBuilder.append(" INTEGER, ");
		
		queryBuilder.append("sync_attempt_count");
		queryBuilder.append(" INTEGER, ");
		
		queryBuilder.append("sync_log_id");
		queryBuilder.append(" INTEGER, ");
		
		queryBuilder.append("sync_fail_date");
		queryBuilder.append(" INTEGER, ");
		
		queryBuilder.append("sync_created_date");
		queryBuilder.append(" INTEGER, ");
		
		// The closing parenthesis sits in this last fragment. The space after each earlier comma
		// makes no difference to SQLite.
		queryBuilder.append("sync_fail_error_message").append(
				" TEXT )");
		try {
			db.execSQL(queryBuilder.toString());

			// Both index names begin with table_mobisync_, so they cannot collide with indexes of
			// the cache tables even though the column prefixes look alike.
			db.execSQL(getCreateIndexString("table_mobisync",
					"mobisync_id"));

			db.execSQL(getCreateIndexString("table_mobisync",
					"mobisync_type"));

		} catch (SQLException ex) {
			logService.error(LOG_TAG, "Error in creating database", ex);
			throw ex;
		}
	}

	/**
	 * Entity cache rows carry both an entity id and an option id, and these are indexed along with
	 * the cache id and type. The date column reuses the name mobicache_date rather than a
	 * mobientitycache prefix, and it is not indexed.
	 */
	public void onCreateCacheEntityItemTable(SQLiteDatabase db) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("CREATE TABLE IF NOT EXISTS ");
		queryBuilder.append("table_mobientitycache");
		queryBuilder.append(" (");
		queryBuilder.append("_id");
		queryBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");
		queryBuilder.append("mobientitycache_id");
		queryBuilder.append(" INTEGER,");
		queryBuilder.append("mobientitycache_type");
		queryBuilder.append(" INTEGER,");
		queryBuilder.append("mobientitycache_data");
		queryBuilder.append(" TEXT,");
		queryBuilder.append("mobientitycache_entityId");
		queryBuilder.append(" INTEGER,");
		queryBuilder.append("mobientitycache_optionId");
		queryBuilder.append(" INTEGER,");
		// The closing parenthesis is folded into this last fragment, so a column added after it
		// has to move the parenthesis along.
		queryBuilder.append("mobicache_date").append(
				" INTEGER )");
		try {
			db.execSQL(queryBuilder.toString());
			db.execSQL(getCreateIndexString(
					"table_mobientitycache",
					"mobientitycache_id"));
			db.execSQL(getCreateIndexString(
					"table_mobientitycache",
					"mobientitycache_type"));
			db.execSQL(getCreateIndexString(
					"table_mobientitycache",
					"mobientitycache_entityId"));
			db.execSQL(getCreateIndexString(
					"table_mobientitycache",
					"mobientitycache_optionId"));
		} catch (SQLException ex) {
			logService.error(LOG_TAG, "Error in creating database", ex);
			throw ex;
		}
	}

	/**
	 * Client discount rows: id, date and text payload, with no indexes. onUpgrade creates the
	 * table for stored versions 18 through 25.
	 */
	public void onCreateClientDiscountTable(SQLiteDatabase db) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("CREATE TABLE IF NOT EXISTS ");

		queryBuilder.append("table_client_discount");
		queryBuilder.append(" (");

		queryBuilder.append("_id");
		queryBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");

		queryBuilder.append("clientDiscount_id");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("clientDiscount_date");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("clientDiscount_data")
				.append(
				" TEXT )");
		try {
			db.execSQL(queryBuilder.toString());
		} catch (SQLException ex) {
			logService.error(LOG_TAG, "Error in creating database", ex);
			throw ex;
		}
	}

	/**
	 * Same shape as table_client_discount with a clientMarkup prefix. onUpgrade creates it for
	 * stored versions 18 through 29.
	 */
	public void onCreateClientMarkupTable(SQLiteDatabase db) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("CREATE TABLE IF NOT EXISTS ");

		queryBuilder.append("table_client_markup");
		queryBuilder.append(" (");

		queryBuilder.append("_id");
		queryBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");

		queryBuilder.append("clientMarkup_id");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("clientMarkup_date");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("clientMarkup_data")
				.append(
				" TEXT )");
		try {
			db.execSQL(queryBuilder.toString());
		} catch (SQLException ex) {
			logService.error(LOG_TAG, "Error in creating database", ex);
			throw ex;
		}
	}

	/**
	 * Holds documentFolder_id and documentFolder_entityTypeId, neither indexed. Unlike its
	 * neighbours it has no date column.
	 */
	public void onCreateDocumentFolderTable(SQLiteDatabase db) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("CREATE TABLE IF NOT EXISTS ");

		queryBuilder.append("table_document_folder");
		queryBuilder.append(" (");

		queryBuilder.append("_id");
		queryBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");

		queryBuilder.append("documentFolder_id");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("documentFolder_entityTypeId");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("documentFolder_data")
				.append(
				" TEXT )");
		try {
			db.execSQL(queryBuilder.toString());
		} catch (SQLException ex) {
			logService.error(LOG_TAG, "Error in creating database", ex);
			throw ex;
		}
	}
	
	/**
	 * Sales tax rows: id, date and text payload, with no indexes. onUpgrade creates the table for
	 * stored versions 18 through 26.
	 */
	public void onCreateSalesTaxTable(SQLiteDatabase db) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("CREATE TABLE IF NOT EXISTS ");

		queryBuilder.append("table_sales_tax");
		queryBuilder.append(" (");

		queryBuilder.append("_id");
		queryBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");

		queryBuilder.append("salesTax_id");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("salesTax_date");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("salesTax_data")
				.append(
				" TEXT )");
		try {
			db.execSQL(queryBuilder.toString());
		} catch (SQLException ex) {
			logService.error(LOG_TAG, "Error in creating database", ex);
			throw ex;
		}
	}

	/**
	 * Builds a CREATE INDEX statement named table_column_index. For example, table_store and
	 * store_id give Create Index table_store_store_id_index ON table_store(store_id). The
	 * statement has no IF NOT EXISTS clause, so running it when that index already exists raises
	 * SQLException, which the calling method logs and rethrows. The table statement's IF NOT
	 * EXISTS does not extend to its indexes.
	 */
	private String getCreateIndexString(String tableName, String columnName) {
		String queryBuilder = "Create Index " + tableName + "_" + columnName
				+ "_index ON " + tableName + "(" + columnName + ")";
		return queryBuilder;
	}

	/**
	 * The framework calls this only when the stored version is nonzero and lower than
	 * DATABASE_VERSION; a brand-new file goes to onCreate instead. Stored versions below 18 are
	 * rebuilt from scratch and lose their rows. Versions 18 through 33 keep their data and only
	 * gain the tables that come after them in the list.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// On the framework path this always holds. The check matters only for a direct call with
		// other arguments, where equal or lower versions do nothing.
		if (newVersion > oldVersion) {
			// Old layouts are not migrated. The listed tables are dropped along with their rows,
			// and onCreate recreates the full current schema.
			if (oldVersion < 18) {
				try {
					db.execSQL(getDeleteTableScript("table_mobisync"));
					db.execSQL(getDeleteTableScript("table_mobicache"));
					db.execSQL(getDeleteTableScript("table_filledformcache"));
					db.execSQL(getDeleteTableScript("table_location"));
					db.execSQL(getDeleteTableScript("table_workorder"));
					db.execSQL(getDeleteTableScript("table_activity"));
					db.execSQL(getDeleteTableScript("table_product"));
					db.execSQL(getDeleteTableScript("table_all_product"));
					db.execSQL(getDeleteTableScript("table_entity_read"));
					db.execSQL(getDeleteTableScript("table_network_location"));
					db.execSQL(getDeleteTableScript("genericEntityOption"));
					db.execSQL(getDeleteTableScript("genericEntity"));
					db.execSQL(getDeleteTableScript("table_mobientitycache"));

					db.execSQL(getDeleteTableScript("table_mobiproject"));
					db.execSQL(getDeleteTableScript("table_timetracking"));
					db.execSQL(getDeleteTableScript("table_planogram"));
					db.execSQL(getDeleteTableScript("table_store_planogram"));
					db.execSQL(getDeleteTableScript("table_store"));
					db.execSQL(getDeleteTableScript("table_planogram_audit"));
					db.execSQL(getDeleteTableScript("table_filled_form"));
					db.execSQL(getDeleteTableScript("table_store_audit"));
				} catch (SQLException ex) {
					// A failed drop is only logged, not rethrown, so the remaining drops are
					// skipped but onCreate still runs on whatever tables are left.
					logService.error(LOG_TAG, "Error in creating database", ex);
				}
				// Rebuilds every table, including those the later branches add, so this path needs
				// none of them.
				onCreate(db);
			} else if (oldVersion == 18) {
				// From here on, each branch runs a tail of the same sixteen calls that end
				// onCreate. Stored version 18 gets all of them, starting with job costing, and
				// each higher version starts one table later. For example, stored version 30
				// upgrading to 34 runs the document folder, crew, asset tracking and job role
				// methods.
				onCreateJobCostingTable(db);
				onCreateEstimateTable(db);
				onCreatePurchaseOrderTable(db);
				onCreateCheckListItemTable(db);
				onCreatePriceListTable(db);
				onCreateFilledFormTable(db);
				onCreateStoreAuditTable(db);
				onCreateClientDiscountTable(db);
				onCreateSalesTaxTable(db);
				onCreateEstimateTemplateTable(db);
				onCreatePOTable(db);
				onCreateClientMarkupTable(db);
				onCreateDocumentFolderTable(db);
				onCreateCrewTable(db);
				onCreateAssetTrackingTable(db);
				onCreateJobRoleTable(db);
			} else if (oldVersion == 19) {				
				// Stored version 19 skips job costing and starts at the estimate table.
				onCreateEstimateTable(db);
				onCreatePurchaseOrderTable(db);
				onCreateCheckListItemTable(db);
				onCreatePriceListTable(db);
				onCreateFilledFormTable(db);
				onCreateStoreAuditTable(db);
				onCreateClientDiscountTable(db);
				onCreateSalesTaxTable(db);
				onCreateEstimateTemplateTable(db);
				onCreatePOTable(db);
				onCreateClientMarkupTable(db);
				onCreateDocumentFolderTable(db);
				onCreateCrewTable(db);
				onCreateAssetTrackingTable(db);
				onCreateJobRoleTable(db);
			} else if (oldVersion == 20) {				
				onCreatePurchaseOrderTable(db);
				onCreateCheckListItemTable(db);
				onCreatePriceListTable(db);
				onCreateFilledFormTable(db);
				onCreateStoreAuditTable(db);
				onCreateClientDiscountTable(db);
				onCreateSalesTaxTable(db);
				onCreateEstimateTemplateTable(db);
				onCreatePOTable(db);
				onCreateClientMarkupTable(db);
				onCreateDocumentFolderTable(db);
				onCreateCrewTable(db);
				onCreateAssetTrackingTable(db);
				onCreateJobRoleTable(db);
			} else if (oldVersion == 21) {				
				onCreateCheckListItemTable(db);
				onCreatePriceListTable(db);
				onCreateFilledFormTable(db);
				onCreateStoreAuditTable(db);
				onCreateClientDiscountTable(db);
				onCreateSalesTaxTable(db);
				onCreateEstimateTemplateTable(db);
				onCreatePOTable(db);
				onCreateClientMarkupTable(db);
				onCreateDocumentFolderTable(db);
				onCreateCrewTable(db);
				onCreateAssetTrackingTable(db);
				onCreateJobRoleTable(db);
			} else if (oldVersion == 22) {				
				onCreatePriceListTable(db);
				onCreateFilledFormTable(db);
				onCreateStoreAuditTable(db);
				onCreateClientDiscountTable(db);
				onCreateSalesTaxTable(db);
				onCreateEstimateTemplateTable(db);
				onCreatePOTable(db);
				onCreateClientMarkupTable(db);
				onCreateDocumentFolderTable(db);
				onCreateCrewTable(db);
				onCreateAssetTrackingTable(db);
				onCreateJobRoleTable(db);
			} else if (oldVersion == 23) {				
				onCreateFilledFormTable(db);
				onCreateStoreAuditTable(db);
				onCreateClientDiscountTable(db);
				onCreateSalesTaxTable(db);
				onCreateEstimateTemplateTable(db);
				onCreatePOTable(db);
				onCreateClientMarkupTable(db);
				onCreateDocumentFolderTable(db);
				onCreateCrewTable(db);
				onCreateAssetTrackingTable(db);
				onCreateJobRoleTable(db);
			} else if (oldVersion == 24) {				
				onCreateStoreAuditTable(db);
				onCreateClientDiscountTable(db);
				onCreateSalesTaxTable(db);
				onCreateEstimateTemplateTable(db);
				onCreatePOTable(db);
				onCreateClientMarkupTable(db);
				onCreateDocumentFolderTable(db);
				onCreateCrewTable(db);
				onCreateAssetTrackingTable(db);
				onCreateJobRoleTable(db);
			} else if (oldVersion == 25) {				
				onCreateClientDiscountTable(db);
				onCreateSalesTaxTable(db);
				onCreateEstimateTemplateTable(db);
				onCreatePOTable(db);
				onCreateClientMarkupTable(db);
				onCreateDocumentFolderTable(db);
				onCreateCrewTable(db);
				onCreateAssetTrackingTable(db);
				onCreateJobRoleTable(db);
			} else if (oldVersion == 26) {				
				onCreateSalesTaxTable(db);
				onCreateEstimateTemplateTable(db);
				onCreatePOTable(db);
				onCreateClientMarkupTable(db);
				onCreateDocumentFolderTable(db);
				onCreateCrewTable(db);
				onCreateAssetTrackingTable(db);
				onCreateJobRoleTable(db);
			} else if (oldVersion == 27) {				
				onCreateEstimateTemplateTable(db);
				onCreatePOTable(db);
				onCreateClientMarkupTable(db);
				onCreateDocumentFolderTable(db);
				onCreateCrewTable(db);
				onCreateAssetTrackingTable(db);
				onCreateJobRoleTable(db);
			} else if (oldVersion == 28) {
				// Stored version 28 starts at table_po and runs the last six calls.
				onCreatePOTable(db);
				onCreateClientMarkupTable(db);
				onCreateDocumentFolderTable(db);
				onCreateCrewTable(db);
				onCreateAssetTrackingTable(db);
				onCreateJobRoleTable(db);
			}else if (oldVersion == 29) {
				onCreateClientMarkupTable(db);
				onCreateDocumentFolderTable(db);
				onCreateCrewTable(db);
				onCreateAssetTrackingTable(db);
				onCreateJobRoleTable(db);
			}
			else if (oldVersion == 30) {
				onCreateDocumentFolderTable(db);
				onCreateCrewTable(db);
				onCreateAssetTrackingTable(db);
				onCreateJobRoleTable(db);
			}
			else if (oldVersion == 31) {
				onCreateCrewTable(db);
				onCreateAssetTrackingTable(db);
				onCreateJobRoleTable(db);
			}
			else if (oldVersion == 32) {
				onCreateAssetTrackingTable(db);
				onCreateJobRoleTable(db);
			}
			else if (oldVersion == 33) {
				// Stored version 33 lacks only table_job_role. A table appended to the list needs
				// a call here, a call in every earlier branch, and a branch for the version number
				// being replaced.
				onCreateJobRoleTable(db);
			}
		}

	}
	
	/**
	 * Job costing rows with a date, an id and a payload; only mobijobcosting_id is indexed.
	 */
	public void onCreateJobCostingTable(SQLiteDatabase db) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("CREATE TABLE IF NOT EXISTS ");
		queryBuilder.append("table_mobijobcosting");
		queryBuilder.append(" (");

		queryBuilder.append("_id");
		queryBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");

		queryBuilder.append("mobijobcosting_date");
		queryBuilder.append(" INTEGER,");
		queryBuilder.append("mobijobcosting_id");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("mobijobcosting_data").append(" TEXT");
		queryBuilder.append(" )");
		try {
			db.execSQL(queryBuilder.toString());
			db.execSQL(getCreateIndexString("table_mobijobcosting",
					"mobijobcosting_id"));		
		} catch (SQLException ex) {
			logService.error(LOG_TAG, "Error in creating database", ex);
			throw ex;
		}
	}
	
	/**
	 * Uses the generic column names entity_date, entity_id and entity_data, shared with
	 * table_purchase_order and table_po. The index names stay distinct only because
	 * getCreateIndexString prefixes the table name.
	 */
	public void onCreateEstimateTable(SQLiteDatabase db) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("CREATE TABLE IF NOT EXISTS ");
		queryBuilder.append("table_estimate");
		queryBuilder.append(" (");

		queryBuilder.append("_id");
		queryBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");

		queryBuilder.append("entity_date");
		queryBuilder.append(" INTEGER,");
		queryBuilder.append("entity_id");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("entity_data").append(" TEXT");
		queryBuilder.append(" )");
		try {
			db.execSQL(queryBuilder.toString());
			db.execSQL(getCreateIndexString("table_estimate",
					"entity_id"));		
		} catch (SQLException ex) {
			logService.error(LOG_TAG, "Error in creating database", ex);
			throw ex;
		}
	}
	
	/**
	 * Estimate templates use their own estimate_template_ prefix rather than the generic entity_
	 * columns, and only the id is indexed.
	 */
	public void onCreateEstimateTemplateTable(SQLiteDatabase db) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("CREATE TABLE IF NOT EXISTS ");
		queryBuilder.append("table_estimate_template");
		queryBuilder.append(" (");

		queryBuilder.append("_id");
		queryBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");

		queryBuilder.append("estimate_template_date");
		queryBuilder.append(" INTEGER,");
		queryBuilder.append("estimate_template_id");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("estimate_template_data").append(" TEXT");
		queryBuilder.append(" )");
		try {
			db.execSQL(queryBuilder.toString());
			db.execSQL(getCreateIndexString("table_estimate_template",
					"estimate_template_id"));		
		} catch (SQLException ex) {
			logService.error(LOG_TAG, "Error in creating database", ex);
			throw ex;
		}
	}
	
	/**
	 * Column for column the same as table_estimate and table_po, but the rows are kept in their
	 * own table, table_purchase_order.
	 */
	public void onCreatePurchaseOrderTable(SQLiteDatabase db) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("CREATE TABLE IF NOT EXISTS ");
		queryBuilder.append("table_purchase_order");
		queryBuilder.append(" (");

		queryBuilder.append("_id");
		queryBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");

		queryBuilder.append("entity_date");
		queryBuilder.append(" INTEGER,");
		queryBuilder.append("entity_id");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("entity_data").append(" TEXT");
		queryBuilder.append(" )");
		try {
			db.execSQL(queryBuilder.toString());
			db.execSQL(getCreateIndexString("table_purchase_order",
					"entity_id"));		
		} catch (SQLException ex) {
			logService.error(LOG_TAG, "Error in creating database", ex);
			throw ex;
		}
	}
	
	/**
	 * Checklist items with an id, a date and a payload; the id is indexed and the date is not. The
	 * id comes before the date, the reverse of the estimate-style tables, which matters only to
	 * positional inserts or SELECT * readers.
	 */
	public void onCreateCheckListItemTable(SQLiteDatabase db) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("CREATE TABLE IF NOT EXISTS ");
		queryBuilder.append("table_check_list_item");
		queryBuilder.append(" (");

		queryBuilder.append("_id");
		queryBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");

		queryBuilder.append("check_list_item_id");
		queryBuilder.append(" INTEGER,");
		queryBuilder.append("check_list_item_date");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("check_list_item_data").append(" TEXT");
		queryBuilder.append(" )");
		try {
			db.execSQL(queryBuilder.toString());
			db.execSQL(getCreateIndexString("table_check_list_item",
					"check_list_item_id"));		
		} catch (SQLException ex) {
			logService.error(LOG_TAG, "Error in creating database", ex);
			throw ex;
		}
	}
	
	/**
	 * Price lists share the checklist layout: id, then date, then payload, with an index on the
	 * id.
	 */
	public void onCreatePriceListTable(SQLiteDatabase db) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("CREATE TABLE IF NOT EXISTS ");
		queryBuilder.append("table_price_list");
		queryBuilder.append(" (");

		queryBuilder.append("_id");
		queryBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");

		queryBuilder.append("price_list_id");
		queryBuilder.append(" INTEGER,");
		queryBuilder.append("price_list_date");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("price_list_data").append(" TEXT");
		queryBuilder.append(" )");
		try {
			db.execSQL(queryBuilder.toString());
			db.execSQL(getCreateIndexString("table_price_list",
					"price_list_id"));		
		} catch (SQLException ex) {
			logService.error(LOG_TAG, "Error in creating database", ex);
			throw ex;
		}
	}
	
	/**
	 * Filled forms carry a form id, a holder type and a reference id. Every integer column except
	 * the date is indexed, so lookups by form, by holder type or by reference each use an index.
	 * The pre-18 branch of onUpgrade drops this table before onCreate builds it again.
	 */
	public void onCreateFilledFormTable(SQLiteDatabase db) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("CREATE TABLE IF NOT EXISTS ");
		queryBuilder.append("table_filled_form");
		queryBuilder.append(" (");

		queryBuilder.append("_id");
		queryBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");

		queryBuilder.append("filled_form_id");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("filled_form_formId");
		queryBuilder.append(" INTEGER,");
		
		queryBuilder.append("filled_form_date");
		queryBuilder.append(" INTEGER,");		
		
		queryBuilder.append("filled_form_holderType");
		queryBuilder.append(" INTEGER,");		
		
		queryBuilder.append("filled_form_referenceId");
		queryBuilder.append(" INTEGER,");
		
		queryBuilder.append("filled_form_data").append(" TEXT");
		queryBuilder.append(" )");
		try {
			db.execSQL(queryBuilder.toString());
			db.execSQL(getCreateIndexString("table_filled_form",
					"filled_form_id"));	
			db.execSQL(getCreateIndexString("table_filled_form",
					"filled_form_formId"));	
			db.execSQL(getCreateIndexString("table_filled_form",
					"filled_form_holderType"));	
			db.execSQL(getCreateIndexString("table_filled_form",
					"filled_form_referenceId"));	
		} catch (SQLException ex) {
			logService.error(LOG_TAG, "Error in creating database", ex);
			throw ex;
		}
	}
	
	/**
	 * table_po repeats the entity_ layout of table_estimate and table_purchase_order. It is a
	 * separate table from table_purchase_order and comes later in the upgrade list.
	 */
	public void onCreatePOTable(SQLiteDatabase db) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("CREATE TABLE IF NOT EXISTS ");
		queryBuilder.append("table_po");
		queryBuilder.append(" (");

		queryBuilder.append("_id");
		queryBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");

		queryBuilder.append("entity_date");
		queryBuilder.append(" INTEGER,");
		queryBuilder.append("entity_id");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("entity_data").append(" TEXT");
		queryBuilder.append(" )");
		try {
			db.execSQL(queryBuilder.toString());
			db.execSQL(getCreateIndexString("table_po",
					"entity_id"));		
		} catch (SQLException ex) {
			logService.error(LOG_TAG, "Error in creating database", ex);
			throw ex;
		}
	}

	/**
	 * Last in the upgrade list and created by every branch from 18 to 33. It holds only an id and
	 * a payload, with no date column and no index.
	 */
	public void onCreateJobRoleTable(SQLiteDatabase db) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("CREATE TABLE IF NOT EXISTS ");
		queryBuilder.append("table_job_role");
		queryBuilder.append(" (");

		queryBuilder.append("_id");
		queryBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");

		queryBuilder.append("jobRole_id");
		queryBuilder.append(" INTEGER,");

		queryBuilder.append("jobRole_data").append(" TEXT");
		queryBuilder.append(" )");
		try {
			db.execSQL(queryBuilder.toString());
		} catch (SQLException ex) {
			logService.error(LOG_TAG, "Error in creating database", ex);
			throw ex;
		}
	}

	/**
	 * Builds DROP TABLE IF EXISTS name;, so dropping a table that was never created is not an
	 * error. Only the pre-18 branch of onUpgrade uses it.
	 */
	private String getDeleteTableScript(String tableName) {
		String queryBuilder = "DROP TABLE IF EXISTS " + tableName
				+ ";";
		return queryBuilder;
	}
}
