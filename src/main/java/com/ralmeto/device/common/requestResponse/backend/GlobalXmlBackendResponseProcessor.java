package com.ralmeto.device.common.requestResponse.backend;

import android.util.Log;

import com.ralmeto.device.common.BusinessHoursDTO;
import com.ralmeto.device.common.BusinessHoursDay;
import com.ralmeto.device.common.ObjectCacheListDTO;
import com.ralmeto.device.common.dto.AlarmDTO;
import com.ralmeto.device.common.dto.EntityActionDTO;
import com.ralmeto.device.common.dto.EntityPreferenceDTO;
import com.ralmeto.device.common.dto.FeaturesDTO;
import com.ralmeto.device.common.dto.LaborPreferenceDTO;
import com.ralmeto.device.common.dto.LocationModeDTO;
import com.ralmeto.device.common.dto.MessageDTO;
import com.ralmeto.device.common.dto.NotificationDTO;
import com.ralmeto.device.common.dto.OpenTokCallDTO;
import com.ralmeto.device.common.dto.PoiStatusDTO;
import com.ralmeto.device.common.dto.UserAccessDTO;
import com.ralmeto.device.common.event.backend.request.ActivateDeviceAdminBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.BrickDeviceBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.CrashDeviceBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.CurrentLocationRequestBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.DeActivateDeviceAdminBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.DeleteObjectCacheBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.DisableGpsBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.DisableNetworkBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.DisableSettingsBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.DisableUSBDebuggingBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.EnableGpsBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.EnableNetworkBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.EnableSettingsBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.EnableUSBDebuggingBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.LocationProviderChangeBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.LockDeviceBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.OpenTokCallBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.ReinstallDeviceBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.RemoteLoggingBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.ReregisterGcmBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.SendDeviceInfoBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.SyncDeviceBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.UnBrickDeviceBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.UnlockDeviceBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.UpdateAccessBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.UpdateBusinessHoursBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.UpdateFeaturesBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.UpdateLocationModeBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.UpdateObjectCacheBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.UpdateServiceConnectionAccessBackendRequestEvent;
import com.ralmeto.device.common.event.backend.request.UpdateTokenBackendRequestEvent;
import com.ralmeto.device.common.event.ui.EntityActionListUpdateUIEvent;
import com.ralmeto.device.common.event.ui.EntityPreferenceRequestEvent;
import com.ralmeto.device.common.event.ui.LaborPreferencesRequestEvent;
import com.ralmeto.device.common.event.ui.NotificationListUpdateUIEvent;
import com.ralmeto.device.common.event.ui.PoiStatusRequestEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.kxml.Attribute;
import org.kxml.kdom.Document;
import org.kxml.kdom.Element;

/**
 * Turns one kxml response document into fields with parseGenericElements, then into events with
 * createEvents. An instance keeps its state between calls. Each field changes only when its
 * element appears, so reusing an instance carries earlier results forward.
 */
public class GlobalXmlBackendResponseProcessor {

	/**
	 * Status codes are compared by number, so each constant must stay distinct.
	 */
	public static final int SERVER_RESPONSE_STATUS_OK = 1;
	public static final int SERVER_RESPONSE_STATUS_LOGIN = 2;
	public static final int SERVER_RESPONSE_STATUS_RELOGIN = 3;
	public static final int SERVER_RESPONSE_STATUS_FAILED = 4;
	public static final int SERVER_RESPONSE_STATUS_DISABLED = 12;
	public static final int SERVER_RESPONSE_STATUS_REDIRECT = 10;
	public static final int SERVER_RESPONSE_STATUS_ONPREMISE_REDIRECT = 11;

	/**
	 * A fresh instance reports FAILED until an "st" element sets another status.
	 */
	private int status = SERVER_RESPONSE_STATUS_FAILED;
	private int errorCode;
	private String errorMessage;
	private UserAccessDTO userAccessDTO;
	private UserAccessDTO serviceConnectionAccessDTO;
	private Vector entityActionItemList;
	private String token;
	private String ipAddress;
	private int port;
	private String redirectDomain;
	private String onpremiseRedirectDomain;
	private String onpremiseRedirectIp;
	private String onpremiseRedirectPort;
	protected Vector notificationList;
	protected Vector entityPrefList;
	protected Vector laborPreferencesList;
	private LocationModeDTO locationModeDTO;
	private Vector cmdList;
	private BusinessHoursDTO businessHours;
	private ObjectCacheListDTO objectCacheUpdateList;
	private ObjectCacheListDTO objectCacheDeleteList;
	private OpenTokCallDTO openTokCallDTO;
	private FeaturesDTO featuresDTO;
	private PoiStatusDTO poiStatusDTO;

	/**
	 * Walks the root's direct children once. Each known element name fills its field, and the
	 * first element named childElementId is kept. Returns that element, or null when none matches
	 * or parsing throws. A null document, null root or childless root only sets errorMessage and
	 * leaves status unchanged.
	 */
	public Element parseGenericElements(Document document, String childElementId) {
		Element requestedChildElement = null;
		try {
			if (document != null) {
				Element rootElement = document.getRootElement();
				if (rootElement != null) {
					int childCount = rootElement.getChildCount();
					if (childCount > 0) {
						for (int i = 0; i < childCount; i++) {
							// node type 4 is an element node
							if (rootElement.getType(i) == 4) {
								Element childElement = (Element) rootElement
										.getChild(i);
								if (childElement != null) {
									String childName = childElement
											.getName();
									// "st" is tested outside the else-if chain below, so an "st"
									// element also goes through that chain. That lets
									// childElementId "st" match it.
									if (childName.equals("st")) {
										String statusString = childElement
												.getText();
										if (statusString != null) {
											// Status strings are matched exactly and
											// case-sensitively. An unknown string leaves status as
											// it was.
											if (statusString.equals("LOGIN"))
												status = GlobalXmlBackendResponseProcessor.SERVER_RESPONSE_STATUS_LOGIN;
											else if (statusString
													.equals("RELOGIN"))
												status = GlobalXmlBackendResponseProcessor.SERVER_RESPONSE_STATUS_RELOGIN;
											else if (statusString
													.equals("DISABLED"))
												status = GlobalXmlBackendResponseProcessor.SERVER_RESPONSE_STATUS_DISABLED;
											else if (statusString
													.equals("REDIRECT")) {
												status = GlobalXmlBackendResponseProcessor.SERVER_RESPONSE_STATUS_REDIRECT;
											} else if (statusString
													.equals("ONPREMISE_REDIRECT")) {
												status = GlobalXmlBackendResponseProcessor.SERVER_RESPONSE_STATUS_ONPREMISE_REDIRECT;
											} else if (statusString
													.equals("OK"))
												status = GlobalXmlBackendResponseProcessor.SERVER_RESPONSE_STATUS_OK;
											else if (statusString
													.equals("FAILED")) {
												// FAILED does not assign status. It relies on status
												// already being FAILED, which holds for a fresh
												// instance. A missing or non-numeric errorCode
												// becomes 0.
												errorCode = getAttributeIntValue(
														childElement,
														"errorCode", 0);
												errorMessage = getAttributeValue(
														childElement,
														"errorDetails");
											}
										}
									}
									if (childName.equals("entityPreferences")) {
										Log.d("DEBUG_TAG", "Entity Preferences found");
										// A new Vector replaces any earlier list, so a second
										// entityPreferences element drops the first one's entries.
										// Other list elements behave the same way.
										entityPrefList = new Vector();
										int entityPrefcount = childElement.getChildCount();
										for (int j = 0; j < entityPrefcount; j++) {
											if (childElement.getType(j) == 4) {
												Element entityPrefElement = (Element) childElement.getChild(j);
												if (entityPrefElement != null) {
													String nodeName = entityPrefElement.getName();
													// Children with other names are skipped silently.
													if (nodeName.equals("entityPreference"))
													{
														Log.d("DEBUG_TAG", "Entity Preference found");
														int type = getAttributeIntValue(entityPrefElement,"type",0);
														String singular = getAttributeValue(entityPrefElement, "singular");
														String plural = getAttributeValue(entityPrefElement, "plural");
														// entityPrefFlag is read as a long; a missing or
														// non-numeric value gives 0.
														long entityPrefFlag = getAttributeLongValue(entityPrefElement,"entityPrefFlag",0);
							
														EntityPreferenceDTO entityPreferenceDTO = new EntityPreferenceDTO();
														entityPreferenceDTO.setType(type);
														entityPreferenceDTO.setSingular(singular);
														entityPreferenceDTO.setPlural(plural);
														entityPreferenceDTO.setEntityPrefencesFlag(entityPrefFlag);
														entityPrefList.add(entityPreferenceDTO);
														
													}
												}
											}
										}
									}
//									Labor Preferences
									else if(childName.equals("laborPreferences"))
									{
										Log.d("DEBUG_TAG", "Labor Preferences found");
										// The list exists even when it gets no entries, so
										// createEvents still sends an event with an empty list.
										laborPreferencesList = new Vector();
										
										int laborPrefcount = childElement.getChildCount();
										//Loop to get values of labor preference
										for(int j=0;j<laborPrefcount;j++)
										{
											if(childElement.getType(j) == 4)
											{
												Element laborPrefElement = (Element) childElement.getChild(j);
												if(laborPrefElement != null)
												{
													String nodeName = laborPrefElement.getName();
													if(nodeName.equals("laborPreference"))
													{
														int type = getAttributeIntValue(laborPrefElement, "type", 0);
														String name = getAttributeValue(laborPrefElement, "name");
														long laborPreferencesId = getAttributeLongValue(laborPrefElement,"laborPreferencesId",0);
														long productId = getAttributeLongValue(laborPrefElement, "productId", 0);
														// Only the exact value "Y" gives true. A missing
														// attribute also gives false here, because the
														// default is false.
														boolean addToInvoice = getAttributeBooleanValue(
																laborPrefElement, "addToInvoice", false);
														boolean addToJobCosting = getAttributeBooleanValue(
																laborPrefElement, "addToJobCosting", false);
														String options = getAttributeValue(laborPrefElement, "options");
														
														LaborPreferenceDTO laborPreference = new LaborPreferenceDTO();
														laborPreference.setType(type);
														laborPreference.setName(name);
														laborPreference.setProductId(productId);
														laborPreference.setLaborPreferencesId(laborPreferencesId);
														laborPreference.setAddToInvoice(addToInvoice);
														laborPreference.setAddToJobCosting(addToJobCosting);
														Log.e("DEBUG_TAG", "LaborPreference options "+options);
														laborPreference.setOptions(options);
														laborPreferencesList.add(laborPreference);
														
													}
												}
											}
										}
									}
									else if (childName.equals("nfList")) {
										// Alarms and messages share one list, kept in document
										// order.
										notificationList = new Vector();
										int entityNfCount = childElement
												.getChildCount();
										for (int j = 0; j < entityNfCount; j++) {
											if (childElement.getType(j) == 4) {
												Element entityNfElement = (Element) childElement
														.getChild(j);
												if (entityNfElement != null) {
													String nodeName = entityNfElement
															.getName();
													if (nodeName
															.equals("alarm")) {
														AlarmDTO alarm = new AlarmDTO();
														alarm.setAlarmId(getAttributeLongValue(entityNfElement, "id",0));
														// A missing or non-numeric date falls back to the
														// parse time, not to the epoch.
														long alarmCreatedDate = getAttributeLongValue(entityNfElement, "date",
																System
																.currentTimeMillis());
														alarm.setCreatedDate(new Date(alarmCreatedDate));
														// Alarm and message status default to 1 when absent.
														alarm.setAlarmStatusTypeId(getAttributeIntValue(entityNfElement,"status", 1));
														// A missing msg child gives an empty subject instead
														// of null.
														alarm.setAlarmMessage(getChildsText(entityNfElement, "msg", ""));
														alarm.setLinkTypeId(getAttributeLongValue(entityNfElement, "linkTypeId",0));
														alarm.setLinkId(getAttributeLongValue(entityNfElement, "linkId", 0));
														NotificationDTO notificationDTO = new NotificationDTO(alarm);
														notificationList.addElement(notificationDTO);
													} else if (nodeName.equals("msg")) {
														MessageDTO messageDTO = new MessageDTO();
														messageDTO.setMessageId(getAttributeLongValue(entityNfElement, "id",0));
														long sentDate = getAttributeLongValue(entityNfElement, "date",
																System.currentTimeMillis());
														messageDTO.setSentDate(new Date(sentDate));
														messageDTO.setMessageStatusTypeId(getAttributeIntValue(entityNfElement,"status",1));
														messageDTO.setSubject(getChildsText(entityNfElement, "sub", ""));
														messageDTO.setFromUser(getAttributeValue(entityNfElement, "from"));
														NotificationDTO notificationDTO = new NotificationDTO(messageDTO);
														notificationList.addElement(notificationDTO);

													}
												}
											}
										}
									} else if(childName.equals("bh")) {
										Log.e("MobiDebug", "parsing businessHours ");
										try {
											int businessHoursCount = childElement.getChildCount();
											// Days are collected in document order. Duplicate "wd"
											// days are all kept.
											List<BusinessHoursDay> businessHoursDayList = new ArrayList<BusinessHoursDay>();

											for (int j = 0; j < businessHoursCount; j++) {
												if (childElement.getType(j) == 4) {
													Element dayElement = (Element) childElement.getChild(j);
													if (dayElement != null) {
														if (dayElement.getName().equals("wd")) {
															BusinessHoursDay businessHoursDay = new BusinessHoursDay();
															// Missing day, sh, sm, eh or em values become 0. For
															// example, a day without "eh" and "em" ends at 0:00.
															businessHoursDay.setDayOfWeek(getAttributeIntValue(dayElement, "day", 0));
															businessHoursDay.setStartHour(getIntValue(
																			dayElement.getElement("sh"), 0));
															businessHoursDay.setStartMinute(getIntValue(
																			dayElement.getElement("sm"), 0));
															businessHoursDay.setEndHour(getIntValue(
																			dayElement.getElement("eh"), 0));
															businessHoursDay.setEndMinute(getIntValue(
																			dayElement.getElement("em"), 0));
															businessHoursDayList.add(businessHoursDay);
														}
													}
												}
											}
											// businessHours is assigned only after every day has
											// parsed. If parsing throws, the field stays as it was
											// (null on a fresh instance) and no business-hours
											// event is sent.
											businessHours = new BusinessHoursDTO();
											businessHours.setBusinessHoursDayList(businessHoursDayList);
										} catch (Exception ex) {
											// This catch only records the message. It does not
											// touch status, so the other elements still produce
											// events.
											errorMessage = "Error in parsing businessHours " + ex.getMessage();
											Log.e("MobiDebug", "Error in parsing businessHours ", ex);

										}
									} else if(childName.equals("objCache")){
										try{
											// The list is created before fromString runs. If
											// parsing throws, the partly filled list is kept and
											// still yields an update event when status is OK.
											objectCacheUpdateList = new ObjectCacheListDTO();
											objectCacheUpdateList.fromString(getStringValue(childElement, ""));
										}catch(Exception ex){
											errorMessage = "Error in parsing object cache update list " + ex.getMessage();
										}
									} else if(childName.equals("deleteCache")){
										try{
											// The same ordering as the update list: a failed parse
											// still leaves a non-null delete list.
											objectCacheDeleteList = new ObjectCacheListDTO();
											objectCacheDeleteList.fromString(getStringValue(childElement, ""));
										}catch(Exception ex){
											errorMessage = "Error in parsing object cache delete list " + ex.getMessage();
										}

									} else if (childName.equals("lMode")) {
										locationModeDTO = new LocationModeDTO();
										int type = getAttributeIntValue(childElement,"type",0);
										locationModeDTO.setLocationModeType(type);
										int networkLocationMode = getAttributeIntValue(childElement,"networkType",0);
										locationModeDTO.setNetworkLocationMode(networkLocationMode);
										int locationAnalysisMode = getAttributeIntValue(childElement,"analysisType",0);
										locationModeDTO.setLocationAnalysisMode(locationAnalysisMode);
										// A missing "usebh" means true, but any present value
										// other than "Y" means false.
										boolean useBusinessHours = getAttributeBooleanValue(childElement,"usebh",true);
										locationModeDTO.setUseBusinessHours(useBusinessHours);
										int frequencyInMinutes = getAttributeIntValue(childElement,"freq",0);
										locationModeDTO.setFrequencyInMinutes(frequencyInMinutes);
										// A missing or non-numeric hbInterval becomes 1. The other
										// location-mode numbers default to 0.
										int heartbeatInterval = getAttributeIntValue(childElement,"hbInterval",1);
										locationModeDTO.setHeartbeatInterval(heartbeatInterval);
									}else if (childName.equals("openTokCall")) {
										openTokCallDTO = new OpenTokCallDTO();
										long userId = getAttributeLongValue(childElement,"userId",0);
										openTokCallDTO.setUserId(userId);
										long callerId = getAttributeLongValue(childElement,"callerId",0);
										openTokCallDTO.setCallerId(callerId);
										String callerName = getAttributeValue(childElement,"callerName");
										openTokCallDTO.setCallerName(callerName);
										String userName = getAttributeValue(childElement,"userName");
										openTokCallDTO.setUserName(userName);
										long callId = getAttributeLongValue(childElement,"callId",0);
										openTokCallDTO.setCallId(callId);
										long callTime = getAttributeLongValue(childElement,"callTime",0);
										openTokCallDTO.setCallTime(callTime);
									} else if (childName.equals("deviceFeatures")) {
										featuresDTO = new FeaturesDTO();
										// A missing attribute gives an empty string, not null.
										String featureOrder = getAttributeValue(childElement, "featureOrder");
										featuresDTO.setDeviceFeatures(featureOrder);
										String privateLabel = getAttributeValue(childElement, "privateLabel");
										featuresDTO.setPrivateLabel(privateLabel);
									} else if (childName.equals("access")) {
										// access, genericEntityAccess and the status, user, group
										// and form lists all fill one shared UserAccessDTO, so
										// element order does not matter. A repeated "access"
										// element overwrites the role.
										if (userAccessDTO == null) {
											userAccessDTO = new UserAccessDTO();
										}
										int roleType = getAttributeIntValue(childElement, "role", 0);
										userAccessDTO.setRoleType(roleType);
										String accessFlags = getStringValue(childElement, "");
										userAccessDTO.readPermissionsFromString(accessFlags);

									} else if (childName.equals("genericEntityAccess")) {
										if (userAccessDTO == null) {
											userAccessDTO = new UserAccessDTO();
										}
										// optionId is parsed as an int and then widened. A value
										// beyond int range therefore gives 0.
										long entityId = getAttributeIntValue(childElement, "optionId", 0);
										String accessFlags = getStringValue(childElement, "");
										Vector v = userAccessDTO.readGePermissionsFromString(accessFlags);
										// Each genericEntityAccess element adds one entry, keyed
										// by optionId.
										userAccessDTO.addGeAccessList(entityId, v);
									} else if (childName.equals("scAccess")) {
										// Service-connection access is kept apart from user access
										// and is sent as a separate event.
										if (serviceConnectionAccessDTO == null) {
											serviceConnectionAccessDTO = new UserAccessDTO();
										}
										int roleType = getAttributeIntValue(childElement, "role", 0);
										serviceConnectionAccessDTO.setRoleType(roleType);
										String accessFlags = getStringValue(childElement, "");
										serviceConnectionAccessDTO.readPermissionsFromString(accessFlags);

									} else if (childName.equals("customerStatusList")) {
										if (userAccessDTO == null) {
											userAccessDTO = new UserAccessDTO();
										}
										String customerStatusList = getStringValue(childElement, "");
										userAccessDTO.readCustomerStatusListFromString(customerStatusList);
									} else if (childName.equals("editCustomersWithStatusList")) {
										if (userAccessDTO == null) {
											userAccessDTO = new UserAccessDTO();
										}
										String editCustomersWithStatusList = getStringValue(childElement, "");
										userAccessDTO.readEditCustomersWithStatusListFromString(editCustomersWithStatusList);
									} else if (childName.equals("scWoStatusList")) {
										if (serviceConnectionAccessDTO == null) {
											serviceConnectionAccessDTO = new UserAccessDTO();
										}
										String scWoStatusList = getStringValue(childElement, "");
										serviceConnectionAccessDTO.readScWoStatusListFromString(scWoStatusList);
									} else if (childName.equals("woStatusList")) {
										if (userAccessDTO == null) {
											userAccessDTO = new UserAccessDTO();
										}
										String woStatusList = getStringValue(childElement, "");
										userAccessDTO.readWoStatusListFromString(woStatusList);
									} else if (childName.equals("accessableUserList")) {
										if (userAccessDTO == null) {
											userAccessDTO = new UserAccessDTO();
										}
										String accessableUserList = getStringValue(childElement, "");
										userAccessDTO.readAccessableUserListFromString(accessableUserList);
									} else if (childName.equals("accessableGroupList")) {
										if (userAccessDTO == null) {
											userAccessDTO = new UserAccessDTO();
										}
										String accessableGroupList = getStringValue(childElement, "");
										userAccessDTO.readAccessableGroupListFromString(accessableGroupList);
									} else if (childName.equals("accessableFormList")) {
										if (userAccessDTO == null) {
											userAccessDTO = new UserAccessDTO();
										}
										String accessableFormList = getStringValue(childElement, "");
										userAccessDTO.readMobiFormListFromString(accessableFormList);
									} else if (childName.equals("entityActionList")) {
										entityActionItemList = new Vector();
										int itemCount = childElement.getChildCount();
										for (int j = 0; j < itemCount; j++) {
											if (childElement.getType(j) == 4) {
												Element entityActionElement = (Element) childElement.getChild(j);
												if (entityActionElement != null) {
													String nodeName = entityActionElement.getName();
													if (nodeName.equals("entityAction")) {
														EntityActionDTO ltItem = new EntityActionDTO();
														long  itemId = getAttributeLongValue(entityActionElement, "id", 0);
														ltItem.setEntityActionId(itemId);
														int actionTypeId = getAttributeIntValue(entityActionElement, "actionTypeId",0);
														ltItem.setEntityActionTypeId(actionTypeId);
														int entityTypeId = getAttributeIntValue(entityActionElement,"typeId", 0);
														ltItem.setEntityTypeId(entityTypeId);
														int entityRefId = getAttributeIntValue(entityActionElement,"refId", 0);
														ltItem.setEntityRefId(entityRefId);
														String name = getAttributeValue(entityActionElement, "name");
														ltItem.setName(name);
														String options = getAttributeValue(entityActionElement, "options");
														ltItem.setOptions(options);
														boolean allowMultipleUpdate = getAttributeBooleanValue(entityActionElement, "allowMultipleUpdate", false);
														ltItem.setAllowMultipleUpdate(allowMultipleUpdate);
														
														boolean listOnlyAction = getAttributeBooleanValue(entityActionElement, "listOnlyAction", false);
														ltItem.setListOnlyAction(listOnlyAction);

														entityActionItemList.addElement(ltItem);
													}
												}
											}
										}
									} else if (childName.equals("poiStatus")) {
										poiStatusDTO = new PoiStatusDTO();
										int type = getAttributeIntValue(childElement, "type", 0);
										poiStatusDTO.setPoiStatusType(type);
										long poiId = getAttributeLongValue(childElement, "poiId", 0);
										poiStatusDTO.setPoiLocationId(poiId);
										int distance = getAttributeIntValue(childElement, "dist", 0);
										poiStatusDTO.setDistance(distance);
									} else if (childName.equals("serverInfo")) {
										// The port defaults to 80 when missing or non-numeric. A
										// missing ip is stored as an empty string.
										int port = getAttributeIntValue(childElement, "port", 80);
										setPort(port);
										String ipAddress = getAttributeValue(childElement, "ip");
										setIpAddress(ipAddress);
									} else if (childName.equals("redirect")) {
										String domain = getAttributeValue(childElement, "domain");
										// A missing domain is stored as an empty string, not null.
										redirectDomain = domain;
									} else if (childName.equals("onpremiseRedirect")) {
										String domain = getAttributeValue(childElement, "domain");
										String ip = getAttributeValue(childElement, "ip");
										// The on-premise port is kept as the raw attribute string
										// and is not parsed.
										String port = getAttributeValue(childElement, "port");
										onpremiseRedirectDomain = domain;
										onpremiseRedirectIp = ip;
										onpremiseRedirectPort = port;
									} else if (childName.equals("cmd")) {
										// A response without text in "cmd" leaves cmdList
										// unchanged.
										String cmds = childElement.getText();
										if (cmds != null) {
											cmdList = new Vector();
											// The text is split on commas and empty pieces are
											// dropped. Pieces are not trimmed. For example,
											// "SYNC_DEVICE,,REQUEST_LOC," gives [SYNC_DEVICE,
											// REQUEST_LOC], while "SYNC_DEVICE, REQUEST_LOC" keeps
											// " REQUEST_LOC" with its leading space.
											int delimiterIndex = cmds.indexOf(",");
											int currentIndex = 0;
											while (delimiterIndex != -1) {
												String cmd = cmds.substring(currentIndex,delimiterIndex);
												if (cmd != null && cmd.length() > 0) {
													cmdList.addElement(cmd);
												}
												currentIndex = delimiterIndex + 1;
												delimiterIndex = cmds.indexOf(",", currentIndex);
											}
											// The text after the last comma, or the whole text
											// when there is no comma, is the final command.
											String cmd = cmds.substring(currentIndex);
											if (cmd != null && cmd.length() > 0) {
												cmdList.addElement(cmd);
											}
										}

									} else if (childName.equals(childElementId)) {
										requestedChildElement = childElement;
									}
								}
							}
						}
					} else {
						errorMessage = "no child elements found for root element";
					}
				} else {
					errorMessage = "root element is null";
				}
			} else {
				errorMessage = "document is null";
			}
		} catch (Exception ee) {
			// Any exception forces FAILED, so createEvents returns no events. Fields filled before
			// the exception keep their values.
			status = SERVER_RESPONSE_STATUS_FAILED;
			errorMessage = "Exception "+ee.getClass().getName() + " "+ee.getMessage();
		}
		return requestedChildElement;
	}

	public int getStatus() {
		return status;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Builds events only when status is OK; otherwise the Vector is empty. Events follow the fixed
	 * order below, with server commands last and in the order they were received.
	 */
	public Vector createEvents() {
		Vector events = new Vector();
		if (getStatus() == SERVER_RESPONSE_STATUS_OK) {
			if (getLocationModeDTO() != null) {
				UpdateLocationModeBackendRequestEvent getLModeRequestEvent = new UpdateLocationModeBackendRequestEvent();
				getLModeRequestEvent.setLocationMode(locationModeDTO);
				events.addElement(getLModeRequestEvent);
			}
			if (openTokCallDTO != null) {
				OpenTokCallBackendRequestEvent openTokCallBackendRequestEvent = new OpenTokCallBackendRequestEvent();
				openTokCallBackendRequestEvent.setOpenTokCall(openTokCallDTO);
				events.addElement(openTokCallBackendRequestEvent);
			}
			if(businessHours != null ){
				UpdateBusinessHoursBackendRequestEvent updateBusinessHoursBackendRequestEvent
					= new UpdateBusinessHoursBackendRequestEvent();
				updateBusinessHoursBackendRequestEvent.setBusinessHours(businessHours);
				events.addElement(updateBusinessHoursBackendRequestEvent);
			}
			if(featuresDTO != null ){
				UpdateFeaturesBackendRequestEvent updateFeaturesBackendRequestEvent
						= new UpdateFeaturesBackendRequestEvent();
				updateFeaturesBackendRequestEvent.setFeaturesDTO(featuresDTO);
				events.addElement(updateFeaturesBackendRequestEvent);
			}
			if (objectCacheUpdateList!= null ) {
				UpdateObjectCacheBackendRequestEvent updateObjectCacheBackendRequestEvent
					= new UpdateObjectCacheBackendRequestEvent();
				updateObjectCacheBackendRequestEvent.setObjectCacheUpdateList(objectCacheUpdateList);
				events.addElement(updateObjectCacheBackendRequestEvent);
			}
			if (objectCacheDeleteList!= null ) {
				DeleteObjectCacheBackendRequestEvent deleteObjectCacheBackendRequestEvent
					= new DeleteObjectCacheBackendRequestEvent();
				deleteObjectCacheBackendRequestEvent.setObjectCacheDeleteList(objectCacheDeleteList);
				events.addElement(deleteObjectCacheBackendRequestEvent);
			}
			if (userAccessDTO != null ) {
				UpdateAccessBackendRequestEvent updateAccessBackendRequestEvent = new UpdateAccessBackendRequestEvent();
				updateAccessBackendRequestEvent.setUserAccess(userAccessDTO);
				events.addElement(updateAccessBackendRequestEvent);
			}
			if (serviceConnectionAccessDTO != null ) {
				UpdateServiceConnectionAccessBackendRequestEvent updateAccessBackendRequestEvent = new UpdateServiceConnectionAccessBackendRequestEvent();
				updateAccessBackendRequestEvent.setUserAccess(serviceConnectionAccessDTO);
				events.addElement(updateAccessBackendRequestEvent);
			}
			if(getToken() != null)
			{
				// Whatever token is set at this point is passed on. The constructor argument is
				// always 1 here.
				UpdateTokenBackendRequestEvent tokenBackendRequestEvent = new UpdateTokenBackendRequestEvent(1);
				tokenBackendRequestEvent.setToken(getToken());
				events.addElement(tokenBackendRequestEvent);
			}
			if(notificationList!= null){
				NotificationListUpdateUIEvent nfUpdateEvent = new NotificationListUpdateUIEvent();
				nfUpdateEvent.setNotificationList(notificationList);
				// The list is flagged as new only when it holds at least one alarm or message.
				nfUpdateEvent.setNewNotifications(notificationList.size()>0);
				events.addElement(nfUpdateEvent);
			}
			if(entityActionItemList!= null){
				EntityActionListUpdateUIEvent entityActionListUpdateUIEvent = new EntityActionListUpdateUIEvent();
				entityActionListUpdateUIEvent.setEntityActionList(entityActionItemList);
				events.addElement(entityActionListUpdateUIEvent);
			}
			if(entityPrefList!= null){
				Log.d("DEBUG_TAG", "Got entity preference list");
				EntityPreferenceRequestEvent entityPrefListUpdateUIEvent = new EntityPreferenceRequestEvent();
				entityPrefListUpdateUIEvent.setEntityPreferenceList(entityPrefList);
				events.addElement(entityPrefListUpdateUIEvent);
			}
			if(laborPreferencesList!=null)
			{
				Log.d("DEBUG_TAG", "Got labor preference list");
				LaborPreferencesRequestEvent laborPrefRequestEvent = new LaborPreferencesRequestEvent();
				laborPrefRequestEvent.setLaborPreferencesList(laborPreferencesList);
				events.addElement(laborPrefRequestEvent);
			}
			if (poiStatusDTO!= null) {
				PoiStatusRequestEvent poiStatusRequestEvent = new PoiStatusRequestEvent();
				poiStatusRequestEvent.setPoiStatus(poiStatusDTO);
				events.addElement(poiStatusRequestEvent);
			}
			// Commands are matched exactly and case-sensitively. Unknown commands are ignored, and
			// repeated commands produce repeated events.
			if(cmdList != null)
			{
				for (int i = 0; i < cmdList.size(); i++) {
					String cmd = (String)cmdList.elementAt(i);
					if (cmd.equals("REFRESH_DBG")) {
						SendDeviceInfoBackendRequestEvent deviceInfoBackendRequestEvent = new SendDeviceInfoBackendRequestEvent();
						events.addElement(deviceInfoBackendRequestEvent);
					} else if (cmd.equals("REREGISTER_GCM")) {
						ReregisterGcmBackendRequestEvent reregisterGcmBackendRequestEvent = new ReregisterGcmBackendRequestEvent();
						events.addElement(reregisterGcmBackendRequestEvent);
					} else if (cmd.equals("SYNC_DEVICE")) {
						SyncDeviceBackendRequestEvent syncDeviceBackendRequestEvent = new SyncDeviceBackendRequestEvent();
						events.addElement(syncDeviceBackendRequestEvent);
					}else if (cmd.equals("REINSTALL")) {
						Log.d("MobiSoftwareUpdate", "Recieved Reinstall command");
						ReinstallDeviceBackendRequestEvent reinstallDeviceBackendRequestEvent = new ReinstallDeviceBackendRequestEvent();
						events.addElement(reinstallDeviceBackendRequestEvent);
					} else if (cmd.equals("ENABLE_GPS")) {
						EnableGpsBackendRequestEvent enableGpsBackendRequestEvent = new EnableGpsBackendRequestEvent();
						events.addElement(enableGpsBackendRequestEvent);
					}  else if (cmd.equals("ENABLE_NETWORK")) {
						EnableNetworkBackendRequestEvent enableNetworkBackendRequestEvent = new EnableNetworkBackendRequestEvent();
						events.addElement(enableNetworkBackendRequestEvent);
					}  else if (cmd.equals("TURN_ON_R_LOG")) {
						RemoteLoggingBackendRequestEvent remoteLoggingBackendRequestEvent = new RemoteLoggingBackendRequestEvent(true);
						events.addElement(remoteLoggingBackendRequestEvent);
					}  else if (cmd.equals("TURN_OFF_R_LOG")) {
						RemoteLoggingBackendRequestEvent remoteLoggingBackendRequestEvent = new RemoteLoggingBackendRequestEvent(false);
						events.addElement(remoteLoggingBackendRequestEvent);
					} else if (cmd.equals("TURN_ON_GPS_LOC")) {
						// The numbers 1 to 6 are the only thing that tells these six commands
						// apart inside the event. Keep each one paired with its command string.
						LocationProviderChangeBackendRequestEvent changeBackendRequestEvent = new LocationProviderChangeBackendRequestEvent(1);
						events.addElement(changeBackendRequestEvent);
					} else if (cmd.equals("TURN_ON_NETWORK_LOC")) {
						LocationProviderChangeBackendRequestEvent changeBackendRequestEvent = new LocationProviderChangeBackendRequestEvent(2);
						events.addElement(changeBackendRequestEvent);
					} else if (cmd.equals("TURN_OFF_GPS_LOC")) {
						LocationProviderChangeBackendRequestEvent changeBackendRequestEvent = new LocationProviderChangeBackendRequestEvent(3);
						events.addElement(changeBackendRequestEvent);
					} else if (cmd.equals("TURN_OFF_NETWORK_LOC")) {
						LocationProviderChangeBackendRequestEvent changeBackendRequestEvent = new LocationProviderChangeBackendRequestEvent(4);
						events.addElement(changeBackendRequestEvent);
					} else if (cmd.equals("RESTART_GPS_LOC")) {
						LocationProviderChangeBackendRequestEvent changeBackendRequestEvent = new LocationProviderChangeBackendRequestEvent(5);
						events.addElement(changeBackendRequestEvent);
					} else if (cmd.equals("RESTART_NETWORK_LOC")) {
						LocationProviderChangeBackendRequestEvent changeBackendRequestEvent = new LocationProviderChangeBackendRequestEvent(6);
						events.addElement(changeBackendRequestEvent);
					} else if (cmd.equals("REQUEST_LOC")) {
						CurrentLocationRequestBackendRequestEvent changeBackendRequestEvent = new CurrentLocationRequestBackendRequestEvent();
						events.addElement(changeBackendRequestEvent);
					} else if (cmd.equals("DISABLE_GPS")) {
						DisableGpsBackendRequestEvent disableLocationProviderBackendRequestEvent = new DisableGpsBackendRequestEvent();
						events.addElement(disableLocationProviderBackendRequestEvent);
					} else if (cmd.equals("DISABLE_NETWORK")) {
						DisableNetworkBackendRequestEvent disableLocationProviderBackendRequestEvent = new DisableNetworkBackendRequestEvent();
						events.addElement(disableLocationProviderBackendRequestEvent);
					} else if (cmd.equals("LOCK_PASSWORD_DEVICE")) {
						LockDeviceBackendRequestEvent disableLocationProviderBackendRequestEvent = new LockDeviceBackendRequestEvent();
						events.addElement(disableLocationProviderBackendRequestEvent);
					} else if (cmd.equals("UNLOCK_PASSWORD_DEVICE")) {
						UnlockDeviceBackendRequestEvent unlockDeviceBackendRequestEvent = new UnlockDeviceBackendRequestEvent();
						events.addElement(unlockDeviceBackendRequestEvent);
					} else if (cmd.equals("LOCK_DEVICE")) {
						BrickDeviceBackendRequestEvent brickDeviceBackendRequestEvent = new BrickDeviceBackendRequestEvent();
						events.addElement(brickDeviceBackendRequestEvent);
					} else if (cmd.equals("UNLOCK_DEVICE")) {
						UnBrickDeviceBackendRequestEvent unBrickDeviceBackendRequestEvent = new UnBrickDeviceBackendRequestEvent();
						events.addElement(unBrickDeviceBackendRequestEvent);
					} else if (cmd.equals("ACTIVATE_DEVICE_ADMIN")) {
						ActivateDeviceAdminBackendRequestEvent activateDeviceAdminBackendRequestEvent = new ActivateDeviceAdminBackendRequestEvent();
						events.addElement(activateDeviceAdminBackendRequestEvent);
					} else if (cmd.equals("DEACTIVATE_DEVICE_ADMIN")) {
						DeActivateDeviceAdminBackendRequestEvent deActivateDeviceAdminBackendRequestEvent = new DeActivateDeviceAdminBackendRequestEvent();
						events.addElement(deActivateDeviceAdminBackendRequestEvent);
					} else if (cmd.equals("DISABLE_SETTINGS")) {
						DisableSettingsBackendRequestEvent disableSettingsBackendRequestEvent = new DisableSettingsBackendRequestEvent();
						events.addElement(disableSettingsBackendRequestEvent);
					} else if (cmd.equals("ENABLE_SETTINGS")) {
						EnableSettingsBackendRequestEvent enableSettingsBackendRequestEvent = new EnableSettingsBackendRequestEvent();
						events.addElement(enableSettingsBackendRequestEvent);
					} else if (cmd.equals("ENABLE_USB_DEBUG")) {
						EnableUSBDebuggingBackendRequestEvent enableUSBDebuggingBackendRequestEvent = new EnableUSBDebuggingBackendRequestEvent();
						events.addElement(enableUSBDebuggingBackendRequestEvent);
					} else if (cmd.equals("DISABLE_USB_DEBUG")) {
						DisableUSBDebuggingBackendRequestEvent disableUSBDebuggingBackendRequestEvent = new DisableUSBDebuggingBackendRequestEvent();
						events.addElement(disableUSBDebuggingBackendRequestEvent);
					} else if (cmd.equals("CRASH_DEVICE")) {
						CrashDeviceBackendRequestEvent crashDeviceBackendRequestEvent = new CrashDeviceBackendRequestEvent();
						events.addElement(crashDeviceBackendRequestEvent);
					}
				}
			}
		}
		return events;
	}

	/**
	 * Gives the numeric status, then any error. For example, "4 error:document is null".
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(getStatus());
		buf.append(" ");
		if (errorMessage != null) {
			buf.append("error:");
			buf.append(errorMessage);
		}
		return buf.toString();
	}

	/**
	 * Returns the default when the element is null, has no text, or its text is not a plain
	 * integer. For example, "08" gives 8, but " 8" gives the default.
	 */
	protected int getIntValue(Element element, int defaultValue) {
		int value = defaultValue;
		if (element != null) {
			String str = element.getText();
			if (str != null) {
				try {
					value = Integer.parseInt(str);
				} catch (NumberFormatException ee) {
				}
			}
		}
		return value;
	}

	/**
	 * The default applies only to a null element. A present element returns whatever its getText
	 * returns.
	 */
	public String getStringValue(Element element, String defaultValue) {
		return (element != null) ? element.getText() : defaultValue;
	}

	/**
	 * Uses the first child with that name. A missing parent or child gives the default.
	 */
	public String getChildsText(Element element, String childName,
			String defaultValue) {
		if (element != null) {
			Element childElement = element.getElement(childName);
			if (childElement != null) {
				return getStringValue(childElement, defaultValue);
			}
		}
		return defaultValue;
	}

	/**
	 * Returns an empty string rather than null when the attribute is absent. element must not be
	 * null.
	 */
	public String getAttributeValue(Element element, String name) {
		Attribute attr = element.getAttribute(name);
		if (attr != null) {
			return attr.getValue();
		}
		return "";
	}

	/**
	 * The default is used only when the attribute is absent. Any present value other than "Y",
	 * including "y" or "true", gives false.
	 */
	public boolean getAttributeBooleanValue(Element element, String name,
			boolean defaultValue) {
		Attribute attr = element.getAttribute(name);
		if (attr != null) {
			String value = attr.getValue();
			if (value != null) {
				return value.equals("Y");
			}
		}
		return defaultValue;
	}

	/**
	 * The default is an int and is widened. Unparseable text returns it unchanged.
	 */
	public double getAttributeDoubleValue(Element element, String name,
			int defaultValue) {
		double value = defaultValue;
		Attribute attr = element.getAttribute(name);
		if (attr != null) {
			String valueStr = attr.getValue();
			if (valueStr != null) {
				try {
					value = Double.parseDouble(valueStr);
				} catch (NumberFormatException nfe) {
				}
			}
		}
		return value;
	}

	/**
	 * Text outside int range or not numeric returns the default. For example, "2147483648" gives
	 * defaultValue.
	 */
	public int getAttributeIntValue(Element element, String name,
			int defaultValue) {
		int value = defaultValue;
		Attribute attr = element.getAttribute(name);
		if (attr != null) {
			String valueStr = attr.getValue();
			if (valueStr != null) {
				try {
					value = Integer.parseInt(valueStr);
				} catch (NumberFormatException nfe) {
				}
			}
		}
		return value;
	}

	/**
	 * Unparseable or out-of-range text returns defaultValue.
	 */
	public long getAttributeLongValue(Element element, String name,
			long defaultValue) {
		long value = defaultValue;
		Attribute attr = element.getAttribute(name);
		if (attr != null) {
			String valueStr = attr.getValue();
			if (valueStr != null) {
				try {
					value = Long.parseLong(valueStr);
				} catch (NumberFormatException nfe) {
				}
			}
		}
		return value;
	}

	private String getToken(){
		return token;
	}

	private String getIpAddress(){
		return ipAddress;
	}
	private void setIpAddress(String ipAddress){
		this.ipAddress = ipAddress;
	}

	private int getPort(){
		return port;
	} 
	private void setPort(int port){
		this.port = port;
	}


	public LocationModeDTO getLocationModeDTO() {
		return locationModeDTO;
	}

	public void setLocationModeDTO(LocationModeDTO locationModeDTO) {
		this.locationModeDTO = locationModeDTO;
	}

	public UserAccessDTO getUserAccessDTO() {
		return userAccessDTO;
	}

	public void setUserAccessDTO(UserAccessDTO userAccessDTO) {
		this.userAccessDTO = userAccessDTO;
	}

	public String getRedirectDomain() {
		return redirectDomain;
	}

	public String getOnpremiseRedirectDomain() {
		return onpremiseRedirectDomain;
	}

	public String getOnpremiseRedirectIp() {
		return onpremiseRedirectIp;
	}

	public String getOnpremiseRedirectPort(){
		return onpremiseRedirectPort;
	}

	public void setOnpremiseRedirectPort(String onpremiseRedirectPort){
		this.onpremiseRedirectPort = onpremiseRedirectPort;
	}
}
