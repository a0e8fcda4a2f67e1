/*
 * Builds the rows of a navigation menu inside a ViewGroup, using four parallel tables that map
 * each feature position to a label, an opaque icon, a transparent icon and a private-label image
 * name. The DeviceFeatureType and status overloads turn their input into a label and an icon, then
 * pass to the seven-argument createMenuListItemView. That method inflates a row, wires its click
 * and appends a divider after it. A logout row asks for confirmation before starting
 * LoginActivity, while any other row starts the caller's intent.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.DeviceFeatureType;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;

public class MenuListViewUtil {
	/**
	 * Label resources indexed by DeviceFeatureType.getId(), so id 0 picks menu_mw_home and id 18
	 * picks menu_mw_offline. This table and the three below each hold 43 entries at matching
	 * positions, so a new feature must be inserted at the same index in all four. Otherwise
	 * lookups return another feature's resources or throw ArrayIndexOutOfBoundsException.
	 */
	public static int[] deviceFeatureStringArray = {
			R.string.menu_mw_home,
			R.string.menu_mw_workorders,
			R.string.menu_mw_customers,
			R.string.menu_mw_schedule,
			R.string.menu_mw_forms,
			R.string.menu_mw_tasks,
			R.string.menu_mw_sales_order,
			R.string.menu_mw_timetracking,
			R.string.menu_mw_settings,
			R.string.menu_mw_notifications,
			R.string.menu_mw_emergency,
			R.string.menu_mw_timesheet,
			R.string.menu_mw_pois,
			R.string.menu_mw_shutdown,
			R.string.menu_mw_logout,
			R.string.menu_mw_about,
			R.string.menu_mw_lastknownlocation,
			R.string.menu_mw_products,
			R.string.menu_mw_offline,
			R.string.menu_mw_messages,
			R.string.menu_mw_store,
			R.string.menu_mw_available_workorders,
			R.string.menu_mw_reminders,
			R.string.menu_mw_notification_center,
			R.string.menu_mw_action_items,
			R.string.menu_mw_assets,
			R.string.menu_mw_accept_workorders,
			R.string.menu_mw_assign_workorders,
			R.string.menu_mw_workorders_menu,
			R.string.menu_mw_watchdog,
			R.string.menu_mw_users,
			R.string.menu_mw_projects,
			R.string.menu_mw_returns,
			R.string.menu_mw_assets_dashboard,
			R.string.menu_mw_expenses,
			R.string.menu_mw_estimates,
			R.string.menu_mw_purchase_orders,
			R.string.menu_mw_check_list,
			R.string.menu_mw_crew_timetracking,
			R.string.menu_mw_returns,
			R.string.menu_mw_ge,
			R.string.menu_mw_Prospects,
			R.string.menu_mw_invoices
	};

	/**
	 * Opaque icons at the same positions as the labels; the overloads here read the transparent
	 * table instead.
	 */
	public static int[] deviceFeatureIamgeArray = {
			R.drawable.nav_home,
			R.drawable.nav_workorders,
			R.drawable.nav_customers,
			R.drawable.nav_schedule,
			R.drawable.nav_forms,
			R.drawable.nav_tasks,
			R.drawable.nav_shopping_cart,
			R.drawable.nav_timetracking,
			R.drawable.nav_settings,
			R.drawable.nav_notifications,
			R.drawable.nav_emergency,
			R.drawable.nav_timesheet,
			R.drawable.nav_poi,
			R.drawable.nav_shutdown,
			R.drawable.nav_logout,
			R.drawable.nav_about,
			R.drawable.location,
			R.drawable.nav_products,
			R.drawable.nav_offline,
			R.drawable.messages,
			R.drawable.nav_stores,
			R.drawable.nav_bids,
			R.drawable.nav_reminders,
			R.drawable.nav_notification_center,
			R.drawable.nav_action_item,
			R.drawable.nav_assets,
			R.drawable.nav_workorders,
			R.drawable.nav_workorders,
			R.drawable.nav_workorders,
			R.drawable.nav_watchdog,
			R.drawable.nav_users,
			R.drawable.nav_projects,
			R.drawable.nav_shopping_cart,
			R.drawable.asset_recurrent_services,
			R.drawable.nav_expenses,
			R.drawable.nav_estimates,
			R.drawable.nav_purchase_orders,
			R.drawable.nav_checklist,
			R.drawable.nav_crew_timetracking,
			R.drawable.nav_shopping_cart,
			R.drawable.nav_generic_entity,
			R.drawable.nav_customers,
			R.drawable.nav_bids
	};
	
	/**
	 * Transparent icons, read by the DeviceFeatureType overload with the same index as the label
	 * table.
	 */
	public static int[] deviceFeatureTransparentIamgeArray = {
		R.drawable.nav_home_tbg,
		R.drawable.nav_workorders_tbg,
		R.drawable.nav_customers_tbg,
		R.drawable.nav_schedule_tbg,
		R.drawable.nav_forms_tbg,
		R.drawable.nav_tasks_tbg,
		R.drawable.nav_shopping_cart_tbg,
		R.drawable.nav_timetracking_tbg,
		R.drawable.nav_settings_tbg,
		R.drawable.nav_notifications_tbg,
		R.drawable.nav_emergency_tbg,
		R.drawable.nav_timesheet_tbg,
		R.drawable.nav_poi_tbg,
		R.drawable.nav_shutdown_tbg,
		R.drawable.nav_logout_tbg,
		R.drawable.nav_about_tbg,
		R.drawable.location_tbg,
		R.drawable.nav_products_tbg,
		R.drawable.nav_offline_tbg,
		R.drawable.messages_tbg,
		R.drawable.nav_stores_tbg,
		R.drawable.nav_bids_tbg,
		R.drawable.nav_reminders_tbg,
		R.drawable.nav_notification_center_tbg,
		R.drawable.nav_action_items_tbg,
		R.drawable.nav_assets_tbg,
		R.drawable.nav_workorders_tbg,
		R.drawable.nav_workorders_tbg,
		R.drawable.nav_workorders_tbg,
		R.drawable.nav_watchdog_tbg,
		R.drawable.nav_users_tbg,
		R.drawable.nav_projects_tbg,
		R.drawable.nav_shopping_cart_tbg,
		R.drawable.asset_recurrent_services_tbg,
		R.drawable.nav_expenses_tbg,
		R.drawable.nav_estimates_tbg,
		R.drawable.nav_purchase_orders_tbg,
		R.drawable.nav_check_list_tbg,
		R.drawable.nav_crew_timetracking_tbg,
		R.drawable.nav_shopping_cart_tbg,
		R.drawable.nav_generic_entity_tbg,
		R.drawable.nav_customers_tbg,
		R.drawable.invoice_tbg
	};
	
	/**
	 * Private-label image names at the same positions, mostly taken from PrivateLabelConstantsBO
	 * constants; index 18 is a literal name rather than a constant.
	 */
	public static String[] privateLabelIntcomexIamgeStringArray = {
		PrivateLabelConstantsBO.NAV_HOME.getName(),
		PrivateLabelConstantsBO.NAV_WORKORDERS.getName(),
		PrivateLabelConstantsBO.NAV_CUSTOMERS.getName(),
		PrivateLabelConstantsBO.NAV_SCHEDULE.getName(),
		PrivateLabelConstantsBO.NAV_FORMS.getName(),
		PrivateLabelConstantsBO.NAV_TASKS.getName(),
		PrivateLabelConstantsBO.NAV_SHOPPING_CART.getName(),
		PrivateLabelConstantsBO.NAV_TIMETRACKING.getName(),
		PrivateLabelConstantsBO.NAV_SETTINGS.getName(),
		PrivateLabelConstantsBO.NAV_NOTIFICATIONS.getName(),
		PrivateLabelConstantsBO.NAV_EMERGENCY.getName(),
		PrivateLabelConstantsBO.NAV_TIMESHEET.getName(),
		PrivateLabelConstantsBO.NAV_POI.getName(),
		PrivateLabelConstantsBO.NAV_SHUTDOWN.getName(),
		PrivateLabelConstantsBO.NAV_LOGOUT.getName(),
		PrivateLabelConstantsBO.NAV_ABOUT.getName(),
		PrivateLabelConstantsBO.NAV_TIMESHEET.getName(),//Location uses the NAV_TIMESHEET image
		PrivateLabelConstantsBO.NAV_PRODUCTS.getName(),
		"status_offline_or",
		PrivateLabelConstantsBO.NAV_MESSAGES.getName(),
		PrivateLabelConstantsBO.NAV_STORE.getName(),
		PrivateLabelConstantsBO.NAV_BIDS.getName(),
		PrivateLabelConstantsBO.NAV_REMINDERS.getName(),
		PrivateLabelConstantsBO.NAV_NOTIFICAITON_CENTER.getName(),
		PrivateLabelConstantsBO.NAV_ACTION_ITEMS.getName(),
		PrivateLabelConstantsBO.NAV_ASSETS.getName(),
		PrivateLabelConstantsBO.NAV_ACCEPT_WORKORDERS.getName(),
		PrivateLabelConstantsBO.NAV_ASSIGN_WORKORDERS.getName(),
		PrivateLabelConstantsBO.NAV_WORKORDER_MENU.getName(),
		PrivateLabelConstantsBO.NAV_WATCHDOG.getName(),
		PrivateLabelConstantsBO.NAV_USERS.getName(),
		PrivateLabelConstantsBO.NAV_PROJECTS.getName(),
		PrivateLabelConstantsBO.NAV_RETURNS.getName(),
		PrivateLabelConstantsBO.NAV_ASSETS_DASHBOARD.getName(),
		PrivateLabelConstantsBO.NAV_EXPENSES.getName(),
		PrivateLabelConstantsBO.NAV_ESTIMATES.getName(),
		PrivateLabelConstantsBO.NAV_PURCHASE_ORDERS.getName(),
		PrivateLabelConstantsBO.NAV_CHECK_LIST.getName(),
		PrivateLabelConstantsBO.NAV_CREW_TIME_TRACKING.getName(),
		PrivateLabelConstantsBO.NAV_SHOPPING_CART.getName(),
		PrivateLabelConstantsBO.NAV_GENERIC_ENTITY.getName(),
		PrivateLabelConstantsBO.NAV_CUSTOMERS.getName(),
		PrivateLabelConstantsBO.NAV_BIDS.getName()
	};
	
	/**
	 * Rows and dividers appear in root in the order of the calls. The logout flag decides whether
	 * a click confirms a logout or starts menuIntent, and dialog, when not null, is closed first
	 * on either path.
	 */
	public static void createMenuListItemView(String menuText,int icon, ViewGroup root, final Context context, final Intent menuIntent, final Dialog dialog, final boolean logout) {
		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing root with attachToRoot false gives the row root's layout params but leaves it
		// detached, so it is added only after its listener is set.
		View menuItem = vi.inflate(R.layout.new_menu_item, root,false);
		final TextView menuItemText = (TextView)menuItem.findViewById(R.id.menuItem_text);
		ImageView iconImage = (ImageView)menuItem.findViewById(R.id.menuItem_icon);
		menuItemText.setText(menuText);
		iconImage.setImageResource(icon);
		menuItem.setClickable(true);
		menuItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logout wins over menuIntent, so a logout row ignores any intent it was given. A
				// non-logout row with a null intent does nothing on click.
				if(logout){
					// The hosting menu dialog is closed before the confirmation opens, so the
					// alert does not sit on top of it.
					if(dialog != null){
						dialog.dismiss();
					}
					new AlertDialog.Builder(context)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.confirm_logout)
					.setMessage(R.string.confirm_logout_message)
					.setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The extra logout=1 goes to LoginActivity, and CLEAR_TOP removes
							// activities above an existing LoginActivity in the task.
							Intent intent = new Intent(context,LoginActivity.class);
							intent.putExtra("logout", 1);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(intent);
						}
					})
					.setNegativeButton(R.string.general_no, null)
					.show();
				}
				else if(menuIntent != null){
					if(dialog != null){
						dialog.dismiss();
					}
					// The flag is added to the caller's own Intent object, so it stays set on that
					// object for later use.
					menuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(menuIntent);				
				}
			}
		});
		root.addView(menuItem);
		// With a non-null root and no attach flag, inflate attaches the divider directly, so each
		// row is followed by one.
		vi.inflate(R.layout.menu_divider, root);
	}
	
	/**
	 * Shortcut for rows that are never logout rows.
	 */
	public static void createMenuListItemView(String menuText,int icon, ViewGroup root, final Context context, final Intent menuIntent, final Dialog dialog) {
		createMenuListItemView(menuText, icon, root, context, menuIntent, dialog, false);
	}
	
	/**
	 * Looks up the label and transparent icon by feature id. When that label is the offline one
	 * and networkMode is 2, they are swapped for the online pair. For example, id 18 with
	 * networkMode 2 shows menu_mw_online with nav_online_tbg, while any other mode keeps the
	 * offline pair. Only DeviceFeatureType.LOGOUT turns on the logout flag.
	 */
	public static void createMenuListItemView(int networkMode, DeviceFeatureType deviceFeature, String deviceFeatureDoc, ViewGroup root, final Context context, final Intent menuIntent, final Dialog dialog) {
		int stringID = MenuListViewUtil.deviceFeatureStringArray[deviceFeature.getId()];
		int imageId = MenuListViewUtil.deviceFeatureTransparentIamgeArray[deviceFeature.getId()];		
		if((stringID == R.string.menu_mw_offline) && networkMode == 2){
			stringID = R.string.menu_mw_online;
			imageId = R.drawable.nav_online_tbg;
		}
		createMenuListItemView(context.getResources().getString(stringID), imageId, root, context, menuIntent, dialog, (deviceFeature == DeviceFeatureType.LOGOUT));
	}
	
	
	/**
	 * Status row: the caller chooses the icon, the label is fixed to menu_mw_status and the row is
	 * never a logout row.
	 */
	public static void createStatusMenuListItemView(int icon, ViewGroup root, final Context context, final Intent menuIntent, final Dialog dialog) {
		createMenuListItemView(context.getResources().getString(R.string.menu_mw_status), icon, root, context, menuIntent, dialog, false);
	}
}
