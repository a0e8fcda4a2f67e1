/*
 * Holds one user's role and access grants and turns them into and out of a single colon-delimited
 * string. toString writes nine segments in a fixed order: role, permission codes, customer
 * statuses, work-order statuses, user ids, group ids, form ids, editable customer statuses and
 * generic-entity pairs. fromString reads them back by position and hands each segment to the
 * matching read...FromString method, which appends parsed values to this object's Vectors. The
 * has/can/isAll query methods then answer checks against those same Vectors, where a -1 in most of
 * them grants every value. Permission codes are Integer elements, every other list holds Long ids,
 * and the generic-entity map links a Long option id to a Vector of Integer access codes.
 */
package com.ralmeto.device.common.dto;

import com.ralmeto.device.common.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class UserAccessDTO extends BaseDTO {
	/**
	 * Role codes stored in roleType; fromString also passes ROLE_TYPE_USER as the default when it
	 * parses the role segment.
	 */
	public static final int ROLE_TYPE_USER= 1;
	public static final int ROLE_TYPE_ADMIN = 5;
	
	/**
	 * A new object starts as a plain user with every list and the map empty, so until fromString
	 * or a setter runs, each has/can check answers false.
	 */
	private int roleType = UserAccessDTO.ROLE_TYPE_USER;
	/**
	 * Holds Integer permission codes such as VIEW_WORKORDER; toString casts each element to
	 * Integer, so any other element type makes it throw ClassCastException.
	 */
	private Vector accessList = new Vector();
	/**
	 * This list and the id lists below hold Long values; contains and toString cast their elements
	 * to Long.
	 */
	private Vector customerStatusList = new Vector();
	private Vector accessableUserList = new Vector();
	private Vector accessableGroupList = new Vector();
	private Vector woStatusList = new Vector();
	private Vector scWoStatusList = new Vector();
	private Vector mobiFormList = new Vector();
	private Vector editCustomersWithStatusList = new Vector();
	
	/**
	 * Maps a generic-entity option id to a Vector of Integer access codes. Keys are Long, and the
	 * long arguments of addGeAccessList and canAccessGenericEntity autobox to Long, so puts and
	 * lookups use the same key type.
	 */
	private Map<Long, Vector> genericEntityOptionMap = new HashMap<Long, Vector>();
	
	/**
	 * Sentinel id: a list holding -1 grants every value, as tested by the isAll... helpers and
	 * canEditAllCustomersWith. The readers keep it, since they drop only 0.
	 */
	private static long ALL_STATUS = -1l;
	private static long NO_STATUS  = 0;
	
	/**
	 * Permission codes kept in accessList. The numbers, not the names, are what toString writes
	 * and readPermissionsFromString reads back, so a code's value must stay fixed for an existing
	 * access string to keep its meaning. No code may be 0, because the readers drop 0. Numbering
	 * is not strictly sequential (see DELETE_CUSTOMER_LOCATION and the task codes).
	 */
	public static final int VIEW_USER = 1;
	public static final int ADD_USER = 2;
	public static final int EDIT_USER = 3;
	public static final int DELETE_USER = 4;
	public static final int EDIT_USER_ACTIONS = 5;
	
	public static final int VIEW_GROUP = 6;
	public static final int ADD_GROUP = 7;
	public static final int EDIT_GROUP = 8;
	public static final int DELETE_GROUP = 9;
	
	public static final int VIEW_USER_LOCATION = 10;
	public static final int VIEW_USER_MOBI_TIMESHEET = 11;
	public static final int VIEW_USER_MOBIPATH = 12;
	public static final int VIEW_USER_SCHEDULE = 13;
	
	public static final int VIEW_MESSAGE = 14;
	public static final int SEND_MESSAGE = 15;
	public static final int DELETE_MESSAGE = 16;
	
	public static final int VIEW_DEVICE = 17;
	public static final int EDIT_DEVICE = 18;
	
	public static final int VIEW_WORKORDER = 19;
	public static final int VIEW_NEW_WORKORDER = 20;
	public static final int ADD_WORKORDER = 21;
	public static final int EDIT_WORKORDER = 22;
	public static final int CLOSE_WORKORDER = 23;
	public static final int DELETE_WORKORDER = 24;
	public static final int ASSIGN_WORKORDER = 25;
	public static final int VIEW_WORKORDER_HISTORY = 26;
	public static final int VIEW_WORKORDER_NOTES = 27;
	public static final int ADD_WORKORDER_NOTES = 28;
	public static final int VIEW_WORKORDER_EQUIPMENT = 29;
	public static final int EDIT_WORKORDER_EQUIPMENT = 30;
	public static final int ADD_WORKORDER_EQUIPMENT = 31;
	public static final int VIEW_WORKORDER_LOCATION = 32;
	public static final int EDIT_WORKORDER_LOCATION = 33;
	public static final int ADD_WORKORDER_LOCATION = 34;

	public static final int VIEW_APPOINTMENT = 35;
	public static final int ADD_APPOINTMENT = 36;
	public static final int EDIT_APPOINTMENT = 37;
	public static final int DELETE_APPOINTMENT = 38;
	
	public static final int VIEW_CUSTOMER = 39;
	public static final int EDIT_CUSTOMER = 40;
	public static final int DELETE_CUSTOMER = 41;
	public static final int ADD_CUSTOMER = 42;
	
	public static final int VIEW_CUSTOMER_CONTACTS = 43;
	public static final int EDIT_CUSTOMER_CONTACTS = 44;
	public static final int ADD_CUSTOMER_CONTACTS = 45;
	public static final int DELETE_CUSTOMER_CONTACTS = 46;
	
	public static final int VIEW_CUSTOMER_LOCATION = 47;
	public static final int EDIT_CUSTOMER_LOCATION = 48;
	public static final int ADD_CUSTOMER_LOCATION = 49;
	public static final int DELETE_CUSTOMER_LOCATION = 75;
	
	public static final int VIEW_WORKORDER_BILLING = 50;
	public static final int EDIT_WORKORDER_BILLING = 51;
	
	public static final int VIEW_CUSTOMER_BILLING = 52;
	public static final int EDIT_CUSTOMER_BILLING = 53;
	
	public static final int VIEW_ALARMS = 54;
	public static final int EDIT_ALARMS = 55;
	public static final int CLOSE_ALARMS = 56;
	
	public static final int VIEW_REPORTS = 57;
	
	public static final int VIEW_SETTINGS = 58;
	public static final int EDIT_SETTINGS = 59;
	
	public static final int VIEW_GLOBAL_SETTINGS = 60;
	public static final int EDIT_GLOBAL_SETTINGS = 61;
	
	public static final int VIEW_MOBIRULES = 62;
	public static final int EDIT_MOBIRULES = 63;
	public static final int ADD_MOBIRULES = 64;
	public static final int DELETE_MOBIRULES = 65;
	
	public static final int VIEW_GROUP_LIST = 66;
	public static final int VIEW_DEVICE_LIST = 67;
	
	public static final int ADD_ACTIVITY = 68;
	public static final int EDIT_ACTIVITY = 69;
	public static final int DELETE_ACTIVITY = 70;
	public static final int VIEW_USER_ACCESS_SETTINGS = 71;
	
	
	public static final int ADD_TASK_LIST = 79;
	public static final int EDIT_TASK_LIST = 80;
	public static final int DELETE_TASK_LIST = 81;
	
	public static final int ADD_TASK = 76;
	public static final int EDIT_TASK = 77;
	public static final int DELETE_TASK = 78;
	
	public static final int CONFIGURE_BILLING = 82;
	
	public static final int VIEW_UNASSIGNED_TASK = 83;
	
	public static final int VIEW_PRODUCTS = 91;
	public static final int EDIT_PRODUCTS = 93;
	public static final int DELETE_PRODUCTS = 94;
	public static final int ADD_PRODUCTS = 92;
	
	public static final int EDIT_MOBIFORMS = 96;
	public static final int DELETE_MOBIFORMS = 97;
	public static final int ADD_MOBIFORMS = 95;
	
	public static final int CUSTOMER_ASSIGNED_TO_ME =  98;
	public static final int CUSTOMER_UNASSIGNED =  99;
	public static final int CUSTOMER_ALL =  100;
	
	//add notes to work order from device
	public static final int ADD_WORKORDER_NOTE_DEVICE = 101;
	
	/* Generic Entity related */
	public static final int VIEW_GENERIC_ENTITY_LIST = 400;
	/**
	 * Codes of this kind go into the per-option vectors of genericEntityOptionMap and are queried
	 * through canAccessGenericEntity with an option id.
	 */
	public static final int ADD_GENERIC_ENTITY = 402;
	public static final int EDIT_GENERIC_ENTITY = 403;
	public static final int DELETE_GENERIC_ENTITY = 404;
	
	public static final int VIEW_GENERIC_ENTITY_NOTES = 405;
	public static final int ADD_GENERIC_ENTITY_NOTES = 406;
	public static final int VIEW_GENERIC_ENTITY_DOCUMENTS = 407;
	public static final int ADD_GENERIC_ENTITY_DOCUMENT = 408;
	public static final int DELETE_GENERIC_ENTITY_DOCUMENT = 409;
	
	public static final int EDIT_GENERIC_ENTITY_NOTE = 410;
	public static final int EDIT_GENERIC_ENTITY_FORMS = 411;
	public static final int DELETE_GENERIC_ENTITY_NOTE = 412;
	public static final int VIEW_GENERIC_ENTITY = 413;
	
	/* Route and Stops */
	public static final int VIEW_ROUTE = 500;
	public static final int ADD_ROUTE = 501;
	public static final int EDIT_ROUTE = 502;
	public static final int DELETE_ROUTE = 503;
	public static final int ADD_ROUTE_STOP = 504;
	public static final int EDIT_ROUTE_STOP = 505;
	public static final int DELETE_ROUTE_STOP = 506;
	public static final int VIEW_ROUTE_LIST = 507;
	
	/**
	 * Returns the live Vector, not a copy, so changes made through it show up in toString and in
	 * the checks.
	 */
	public Vector getAccessList() {
		return accessList;
	}

	/**
	 * Installs the caller's Vector itself; a null here is tolerated by toString, which then writes
	 * only the segment label.
	 */
	public void setAccessList(Vector accessList) {
		this.accessList = accessList;
	}

	public int getRoleType() {
		return roleType;
	}

	public void setRoleType(int roleType) {
		this.roleType = roleType;
	}

	//role=1:permissions=301,303,:customerStatusList=-1,12,:woStatusList=...:genericEntityPermissions=...
	
	public String toString()
	{
		// Each segment is a label, '=', then each value followed by a comma, so an empty list
		// gives just the label and Integers 19 and 22 give "permissions=19,22,". Segments are
		// joined by ':' in exactly the order fromString reads them by index.
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("role=");
		stringBuffer.append(this.roleType);
		stringBuffer.append(":");
		stringBuffer.append("permissions=");
		if(accessList != null)
			for(int i = 0;i< accessList.size(); i++)
			{
				stringBuffer.append(((Integer)accessList.elementAt(i)).intValue());
				stringBuffer.append(",");
			}
		stringBuffer.append(":");
		stringBuffer.append("customerStatusList=");
		if(customerStatusList != null)
			for(int i = 0;i< customerStatusList.size(); i++)
			{
				stringBuffer.append(((Long)customerStatusList.elementAt(i)).longValue());
				stringBuffer.append(",");
			}
		stringBuffer.append(":");
		stringBuffer.append("woStatusList=");
		if(woStatusList != null)
			for(int i = 0;i< woStatusList.size(); i++)
			{
				stringBuffer.append(((Long)woStatusList.elementAt(i)).longValue());
				stringBuffer.append(",");
			}
		
		stringBuffer.append(":");
		stringBuffer.append("userList=");
		if(accessableUserList != null)
			for(int i = 0;i< accessableUserList.size(); i++)
			{
				stringBuffer.append(((Long)accessableUserList.elementAt(i)).longValue());
				stringBuffer.append(",");
			}
		
		stringBuffer.append(":");
		stringBuffer.append("groupList=");
		if(accessableGroupList != null)
			for(int i = 0;i< accessableGroupList.size(); i++)
			{
				stringBuffer.append(((Long)accessableGroupList.elementAt(i)).longValue());
				stringBuffer.append(",");
			}	
		
		stringBuffer.append(":");
		stringBuffer.append("formList=");
		if(mobiFormList != null)
			for(int i = 0;i< mobiFormList.size(); i++)
			{
				stringBuffer.append(((Long)mobiFormList.elementAt(i)).longValue());
				stringBuffer.append(",");
			}
		
		stringBuffer.append(":");
		stringBuffer.append("editCustomersWithStatusList=");
		if(editCustomersWithStatusList != null)
			for(int i = 0;i< editCustomersWithStatusList.size(); i++)
			{
				stringBuffer.append(((Long)editCustomersWithStatusList.elementAt(i)).longValue());
				stringBuffer.append(",");
			}
		
		stringBuffer.append(":");
		stringBuffer.append("genericEntityPermissions=");
		// Each option becomes id#codes#, e.g. option 7 with codes 403 and 405 writes
		// "7#403,405,#". Several options follow each other directly, so the segment alternates id
		// and code list between '#' marks. HashMap iteration order is not fixed, so option order
		// can differ between calls.
		if(genericEntityOptionMap!= null)
			for(Long optionId: genericEntityOptionMap.keySet())
			{
				stringBuffer.append(optionId);
				stringBuffer.append("#");
				Vector valueVector = genericEntityOptionMap.get(optionId);
				for(int i = 0;i< valueVector.size(); i++)
				{
					stringBuffer.append(((Integer)valueVector.elementAt(i)).intValue());
					stringBuffer.append(",");
				}
				stringBuffer.append("#");
			}
		return stringBuffer.toString();
	}
	
	/**
	 * Fills this object from a toString string. Values are appended to the current lists rather
	 * than replacing them, so parsing into an object that already holds data merges both; only
	 * roleType is overwritten.
	 */
	public void fromString( String accessString)
	{
		if(accessString == null)return;
		// Segments are taken by position, not by label: element 0 must be the role segment, 1 the
		// permissions, and so on, matching toString's order. Each label is cut off with substring
		// of its known length, so the label text itself is never checked.
		Vector vector = StringUtil.split(accessString ,":");
		if(vector == null || vector.size() <=0)return;
		int size = vector.size();
		
		String rolesString = (String)vector.elementAt(0);
		if(rolesString != null)
			roleType = StringUtil.getIntValue(rolesString.substring("role=".length()), UserAccessDTO.ROLE_TYPE_USER);
		// A string with fewer segments just leaves the later lists as they are.
		if(size > 1)
			readPermissionsFromString(((String)vector.elementAt(1)).substring("permissions=".length()));
		if(size > 2)
			readCustomerStatusListFromString(((String)vector.elementAt(2)).substring("customerStatusList=".length()));
		if(size > 3)
			readWoStatusListFromString(((String)vector.elementAt(3)).substring("woStatusList=".length()));
		if(size > 4)
			readAccessableUserListFromString(((String)vector.elementAt(4)).substring("userList=".length()));
		if(size > 5)
			readAccessableGroupListFromString(((String)vector.elementAt(5)).substring("groupList=".length()));
		if(size > 6)
			readMobiFormListFromString(((String)vector.elementAt(6)).substring("formList=".length()));
		if(size > 7)
			readEditCustomersWithStatusListFromString(((String)vector.elementAt(7)).substring("editCustomersWithStatusList=".length()));
		if(size > 8)
			readGenericEntityPermissionsFromString(((String)vector.elementAt(8)).substring("genericEntityPermissions=".length()));
	}
	
	/**
	 * Reads pairs of option id and comma separated access values, all separated by '#'.
	 */
	public void readGenericEntityPermissionsFromString(String permissionsString)
	{
		if(permissionsString == null) return;
		Vector vector = StringUtil.split(permissionsString ,"#");
		if(vector != null)
		{
			// Consumes two tokens per pass, the option id and then its code list; for
			// "7#403,405,#" the id is 7 and the codes parse to [403, 405].
			for(int i = 0;i < vector.size();)
			{
				String optionIdString = (String)vector.elementAt(i++);
				String accessValueString = (String)vector.elementAt(i++);
				// An id that parses to 0 or below is skipped together with its code list, since
				// both tokens were already consumed this pass.
				Long optionId = StringUtil.getLongValue(optionIdString, 0l);
				if(optionId > 0)
				{
					Vector accessValueVector = new Vector();
					Vector accessValues = StringUtil.split(accessValueString ,",");
					
					if(accessValues != null)
					{
						for(int j = 0;j< accessValues.size();j++)
						{
							String accessValue = (String)accessValues.elementAt(j);
							int access = StringUtil.getIntValue(accessValue,0);
							if(access != 0)
							{
								accessValueVector.addElement(new Integer(access));
							}
						}
					}
					// put replaces any earlier vector for the same id, so a repeated id keeps only
					// its last code list, and a valid id with no nonzero codes still gets an empty
					// vector.
					genericEntityOptionMap.put(optionId, accessValueVector);
				}
				
			}
		}
	}
	/**
	 * Parses comma-separated codes and appends them to accessList as Integers; a value of 0 is
	 * never added.
	 */
	public void readPermissionsFromString(String permissionsString)
	{
		if(permissionsString == null) return;
		Vector vector = StringUtil.split(permissionsString ,",");
		if(vector != null)
		{
			for(int i = 0;i< vector.size();i++)
			{
				String accessString = (String)vector.elementAt(i);
				int access = StringUtil.getIntValue(accessString,0);
				if(access != 0)
				{
					accessList.addElement(new Integer(access));
				}
			}
		}
	}
	
	/**
	 * Stores the given Vector itself under geId, replacing any earlier entry;
	 * readGePermissionsFromString builds a suitable Vector of Integer codes.
	 */
	public void addGeAccessList(long geId, Vector accesses)
	{
		genericEntityOptionMap.put(geId, accesses);
	}
	/**
	 * Same parsing as readPermissionsFromString, but into a fresh Vector that is returned while
	 * this object's state stays untouched; null input gives an empty Vector.
	 */
	public Vector readGePermissionsFromString(String permissionsString)
	{
		Vector permissionsVector = new Vector();
		if(permissionsString == null) return permissionsVector;
		Vector vector = StringUtil.split(permissionsString ,",");
		if(vector != null)
		{
			for(int i = 0;i< vector.size();i++)
			{
				String accessString = (String)vector.elementAt(i);
				int access = StringUtil.getIntValue(accessString,0);
				if(access != 0)
				{
					permissionsVector.addElement(new Integer(access));
				}
			}
		}
		return permissionsVector;
	}
	
	/**
	 * The Long-list readers share one pattern: split on ',', parse each token as a long, skip 0,
	 * append to the target list. -1 passes through, so "-1,12," yields [-1, 12] and turns on the
	 * matching all-values check. This one fills the list used by canEditCustomerWithStatus.
	 */
	public void readEditCustomersWithStatusListFromString(String permissionsString)
	{
		if(permissionsString == null) return;
		Vector vector = StringUtil.split(permissionsString ,",");
		if(vector != null)
		{
			for(int i = 0;i< vector.size();i++)
			{
				String customerStatusIdString = (String)vector.elementAt(i);
				long customerStatusId = StringUtil.getLongValue(customerStatusIdString,0l);
				if(customerStatusId != 0)
				{
					editCustomersWithStatusList.addElement(new Long(customerStatusId));
				}
			}
		}
	}
	/**
	 * Fills the list used by hasCustomerStatus and isAllCustomerStatus.
	 */
	public void readCustomerStatusListFromString(String permissionsString)
	{
		if(permissionsString == null) return;
		Vector vector = StringUtil.split(permissionsString ,",");
		if(vector != null)
		{
			for(int i = 0;i< vector.size();i++)
			{
				String customerStatusIdString = (String)vector.elementAt(i);
				long customerStatusId = StringUtil.getLongValue(customerStatusIdString,0l);
				if(customerStatusId != 0)
				{
					customerStatusList.addElement(new Long(customerStatusId));
				}
			}
		}
	}
	
	/**
	 * Fills the list used by hasWorkOrderStatus and isAllWorkOrderStatus.
	 */
	public void readWoStatusListFromString(String permissionsString)
	{
		if(permissionsString == null) return;
		Vector vector = StringUtil.split(permissionsString ,",");
		if(vector != null)
		{
			for(int i = 0;i< vector.size();i++)
			{
				String woStatusIdString = (String)vector.elementAt(i);
				long woStatusIde = StringUtil.getLongValue(woStatusIdString,0l);
				if(woStatusIde != 0)
				{
					woStatusList.addElement(new Long(woStatusIde));
				}
			}
		}
	}
	/**
	 * Fills scWoStatusList; fromString does not call this reader, so that list is set only by a
	 * direct call or by setScWoStatusList.
	 */
	public void readScWoStatusListFromString(String permissionsString)
	{
		if(permissionsString == null) return;
		Vector vector = StringUtil.split(permissionsString ,",");
		if(vector != null)
		{
			for(int i = 0;i< vector.size();i++)
			{
				String woStatusIdString = (String)vector.elementAt(i);
				long woStatusIde = StringUtil.getLongValue(woStatusIdString,0l);
				if(woStatusIde != 0)
				{
					scWoStatusList.addElement(new Long(woStatusIde));
				}
			}
		}
	}
	/**
	 * Fills the list used by hasMobiForm and isAllMobiForm.
	 */
	public void readMobiFormListFromString(String permissionsString)
	{
		if(permissionsString == null) return;
		Vector vector = StringUtil.split(permissionsString ,",");
		if(vector != null)
		{
			for(int i = 0;i< vector.size();i++)
			{
				String formIdString = (String)vector.elementAt(i);
				long formId = StringUtil.getLongValue(formIdString,0l);
				if(formId != 0)
				{
					mobiFormList.addElement(new Long(formId));
				}
			}
		}
	}
	
	
	/**
	 * Fills the list used by canAccessUser and isAllUsers.
	 */
	public void readAccessableUserListFromString(String permissionsString)
	{
		if(permissionsString == null) return;
		Vector vector = StringUtil.split(permissionsString ,",");
		if(vector != null)
		{
			for(int i = 0;i< vector.size();i++)
			{
				String userIdString = (String)vector.elementAt(i);
				long userId = StringUtil.getLongValue(userIdString,0l);
				if(userId != 0)
				{
					accessableUserList.addElement(new Long(userId));
				}
			}
		}
	}
	
	/**
	 * Fills the list used by canAccessGroup.
	 */
	public void readAccessableGroupListFromString(String permissionsString)
	{
		if(permissionsString == null) return;
		Vector vector = StringUtil.split(permissionsString ,",");
		if(vector != null)
		{
			for(int i = 0;i< vector.size();i++)
			{
				String groupIdString = (String)vector.elementAt(i);
				long groupId = StringUtil.getLongValue(groupIdString,0l);
				if(groupId != 0)
				{
					accessableGroupList.addElement(new Long(groupId));
				}
			}
		}
	}
	
	
	//helper methods
	public boolean isAllWorkOrderStatus()
	{
		if(woStatusList != null && woStatusList.size() > 0)
		{
			return contains(woStatusList, this.ALL_STATUS);
		}
		return false;
	}
	public boolean isAllCustomerStatus()
	{
		if(customerStatusList != null && customerStatusList.size() > 0)
		{
			return contains(customerStatusList, this.ALL_STATUS);
		}
		return false;
	}
	
	public boolean canEditAllCustomersWith()
	{
		if(editCustomersWithStatusList != null && editCustomersWithStatusList.size() > 0)
		{
			return contains(editCustomersWithStatusList, this.ALL_STATUS);
		}
		return false;
	}
	public boolean isAllUsers()
	{
		if(accessableUserList != null && accessableUserList.size() > 0)
		{
			return contains(accessableUserList, this.ALL_STATUS);
		}
		return false;
	}
	
	public boolean isAllMobiForm()
	{
		if(mobiFormList != null && mobiFormList.size() > 0)
		{
			return contains(mobiFormList, this.ALL_STATUS);
		}
		return false;
	}
	
	/**
	 * True when the list holds -1 or statusId itself; with woStatusList [3, 5],
	 * hasWorkOrderStatus(5) is true and hasWorkOrderStatus(4) false, while [-1] makes every id
	 * true.
	 */
	public boolean hasWorkOrderStatus(long statusId)
	{
		if(isAllWorkOrderStatus())return true;
		if(woStatusList != null && woStatusList.size() > 0)
		{
			return contains(woStatusList, statusId);
		}
		return false;
	}
	
	/**
	 * Same rule as hasWorkOrderStatus, applied to editCustomersWithStatusList.
	 */
	public boolean canEditCustomerWithStatus(long statusId)
	{
		if(canEditAllCustomersWith())return true;
		if(editCustomersWithStatusList != null && editCustomersWithStatusList.size() > 0)
		{
			return contains(editCustomersWithStatusList, statusId);
		}
		return false;
	}
	
	public boolean hasCustomerStatus(long customerStatusId)
	{
		if(isAllCustomerStatus())return true;
		if(customerStatusList != null && customerStatusList.size() > 0)
		{
			return contains(customerStatusList, customerStatusId);
		}
		return false;
	}
	
	/**
	 * The isAllUsers check runs first, so -1 grants every user; otherwise only an exact id match
	 * returns true.
	 */
	public boolean canAccessUser(long userId)
	{
		if(isAllUsers())return true;
		if(accessableUserList != null )
		{
			return contains(accessableUserList, userId);
		}
		return false;
	}
	
	/**
	 * No -1 shortcut here: a -1 in accessableGroupList only matches canAccessGroup(-1), and every
	 * other group needs its own id in the list.
	 */
	public boolean canAccessGroup(long groupId)
	{
		if(accessableGroupList != null )
		{
			return contains(accessableGroupList, groupId);
		}
		return false;
	}
	
	public boolean hasMobiForm(long formId)
	{
		if(isAllMobiForm())return true;
		if(mobiFormList != null && mobiFormList.size() > 0)
		{
			return contains(mobiFormList, formId);
		}
		return false;
	}
	
	/**
	 * Linear scan comparing long values; elements must be Long or the cast throws
	 * ClassCastException, so an Integer in a status or id list breaks these checks.
	 */
	public boolean contains(Vector vector, long value)
	{
		if(vector == null)return false;
		for(int i = 0;i< vector.size();i++)
		{
			if(((Long)vector.elementAt(i)).longValue() == value)
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same scan for Integer elements, used on the generic-entity code vectors.
	 */
	public boolean containsInt(Vector vector, int value)
	{
		if(vector == null)return false;
		for(int i = 0;i< vector.size();i++)
		{
			if(((Integer)vector.elementAt(i)).intValue() == value)
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True only when optionId has an entry and its vector holds accessType; with {7: [403, 405]},
	 * (EDIT_GENERIC_ENTITY, 7) is true and the same code under option 8 is false.
	 */
	public boolean canAccessGenericEntity(int accessType, long optionId)
	{
		if(genericEntityOptionMap != null  )
		{
			if(genericEntityOptionMap.containsKey(optionId))
			{
				Vector valueVector = genericEntityOptionMap.get(optionId);
				if(valueVector != null)
					return containsInt(valueVector, accessType);
			}
			
		}
		return false;
	}
	/**
	 * Getters return the live Vectors and setters install the caller's Vector directly. A null set
	 * here is skipped by toString and the checks, but the matching reader throws
	 * NullPointerException once it has a nonzero value to add.
	 */
	public Vector getCustomerStatusList() {
		return customerStatusList;
	}

	public void setCustomerStatusList(Vector customerStatusList) {
		this.customerStatusList = customerStatusList;
	}

	public Vector getAccessableUserList() {
		return accessableUserList;
	}

	public void setAccessableUserList(Vector accessableUserList) {
		this.accessableUserList = accessableUserList;
	}

	public Vector getAccessableGroupList() {
		return accessableGroupList;
	}

	public void setAccessableGroupList(Vector accessableGroupList) {
		this.accessableGroupList = accessableGroupList;
	}

	public Vector getWoStatusList() {
		return woStatusList;
	}

	public void setWoStatusList(Vector woStatusList) {
		this.woStatusList = woStatusList;
	}

	public Vector getMobiFormList() {
		return mobiFormList;
	}

	public void setMobiFormList(Vector mobiFormList) {
		this.mobiFormList = mobiFormList;
	}

	public Vector getEditCustomersWithStatusList() {
		return editCustomersWithStatusList;
	}

	public void setEditCustomersWithStatusList(Vector editCustomersWithStatusList) {
		this.editCustomersWithStatusList = editCustomersWithStatusList;
	}

	public Vector getScWoStatusList() {
		return scWoStatusList;
	}

	public void setScWoStatusList(Vector scWoStatusList) {
		this.scWoStatusList = scWoStatusList;
	}
	
	
	
}
