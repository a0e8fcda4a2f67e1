package com.ralmeto.device.common.cache;

import android.util.Log;
import com.ralmeto.device.common.cache.db.CacheableDbAssetTracking;
import com.ralmeto.device.common.cache.db.CacheableDbClientDiscount;
import com.ralmeto.device.common.cache.db.CacheableDbClientMarkup;
import com.ralmeto.device.common.cache.db.CacheableDbCrew;
import com.ralmeto.device.common.cache.db.CacheableDbGenericEntity;
import com.ralmeto.device.common.cache.db.CacheableDbGenericEntityOption;
import com.ralmeto.device.common.cache.db.CacheableDbProject;
import com.ralmeto.device.common.cache.db.CacheableDbSalesTax;
import com.ralmeto.device.common.cache.db.CacheableDbTimeTracking;
import com.ralmeto.device.common.dto.ClientDiscountDTO;
import com.ralmeto.device.common.dto.ClientMarkupDTO;
import com.ralmeto.device.common.dto.EntityAssetTrackingDTO;
import com.ralmeto.device.common.dto.EntityTimeTrackingDTO;
import com.ralmeto.device.common.dto.GenericEntityDTO;
import com.ralmeto.device.common.dto.GenericEntityOptionDTO;
import com.ralmeto.device.common.dto.ProjectCrewDTO;
import com.ralmeto.device.common.dto.ProjectDTO;
import com.ralmeto.device.common.dto.SalesTaxDTO;
import com.ralmeto.device.common.persistence.PersistenceService;
import java.util.List;
import java.util.Vector;

/**
 * Turns DTO lists into cacheable wrapper records for the persistence service and unwraps them on
 * read. Bulk save methods swallow persistence errors, while single-record methods let them
 * through.
 */
public class MobiCacheService {

	private PersistenceService persistenceService;

	/**
	 * Replaces the cached client discounts. Null or empty input leaves the current cache as it is.
	 * Entries with a discount type of zero or less are logged and dropped, and null entries are
	 * dropped silently. Each kept entry is stamped with the current time in milliseconds.
	 */
	public void saveClientDiscountList(Vector list) {
		System.currentTimeMillis();

		if (list != null && list.size() > 0) {
			// The whole cached list is cleared before the new one is built, so a call fully
			// replaces the list. A failed removal is ignored and the rebuild goes on.
			try {
				persistenceService.removeClientDiscountList();
			} catch (Exception e) {

			}

			Vector userList = new Vector();
			for (int i = 0; i < list.size(); i++) {
				ClientDiscountDTO tmpDiscount = (ClientDiscountDTO) list
						.elementAt(i);
				if (tmpDiscount != null) {
					if (tmpDiscount.getDiscountType() > 0) {
						CacheableDbClientDiscount tmpCacheDisc = new CacheableDbClientDiscount();
						tmpCacheDisc.setClientDiscountDTO(tmpDiscount);
						tmpCacheDisc.setClientDiscountId(tmpDiscount
								.getClientDiscountId());
						tmpCacheDisc.setCreatedDate(System.currentTimeMillis());
						userList.addElement(tmpCacheDisc);
					} else
						Log.e("MobiCacheService",
								"error in add customer no customerId ");
				}

			}

			// If every entry was filtered out, nothing is saved and the cache stays empty after
			// the removal above. Save failures are swallowed as well, so this method never throws.
			if (userList.size() > 0) {
				System.currentTimeMillis();
				try {
					persistenceService.saveClientDiscountList(userList);
				} catch (Exception e) {

				}

				System.currentTimeMillis();
			}

		}
		System.currentTimeMillis();
	}

	/**
	 * Returns the store's vector as given; store exceptions reach the caller.
	 */
	public Vector getClientDiscountList() throws Exception {
		Vector clientDiscountList = new Vector();

		System.currentTimeMillis();

		clientDiscountList = persistenceService.getClientDiscountList();

		System.currentTimeMillis();

		return clientDiscountList;
	}

	/**
	 * Replaces the cached client markups, following the same rules as saveClientDiscountList.
	 * Entries are kept only when their markup type is above zero.
	 */
	public void saveClientMarkupList(Vector list) {
		System.currentTimeMillis();

		if (list != null && list.size() > 0) {
			try {
				persistenceService.removeClientMarkupList();
			} catch (Exception e) {

			}

			Vector userList = new Vector();
			for (int i = 0; i < list.size(); i++) {
				ClientMarkupDTO tmpDisc = (ClientMarkupDTO) list.elementAt(i);
				if (tmpDisc != null) {
					if (tmpDisc.getMarkupType() > 0) {
						CacheableDbClientMarkup tmpCacheDisc = new CacheableDbClientMarkup();
						tmpCacheDisc.setClientMarkupDTO(tmpDisc);
						tmpCacheDisc.setClientMarkupId(tmpDisc
								.getClientMarkupId());
						tmpCacheDisc.setCreatedDate(System.currentTimeMillis());
						userList.addElement(tmpCacheDisc);
					} else
						Log.e("MobiCacheService",
								"error in add customer no customerId ");
				}

			}

			if (userList.size() > 0) {
				System.currentTimeMillis();
				try {
					persistenceService.saveClientMarkupList(userList);
				} catch (Exception e) {

				}

				System.currentTimeMillis();
			}

		}
		System.currentTimeMillis();
	}

	public Vector getClientMarkupList() throws Exception {
		Vector clientMarkupList = new Vector();

		System.currentTimeMillis();

		clientMarkupList = persistenceService.getClientMarkupList();

		System.currentTimeMillis();

		return clientMarkupList;
	}

	/**
	 * Replaces the cached sales taxes. Only entries with a sales tax id above zero are kept, and
	 * null or empty input leaves the cache untouched.
	 */
	public void saveSalesTaxList(Vector list) {
		System.currentTimeMillis();

		if (list != null && list.size() > 0) {
			try {
				persistenceService.removeSalesTaxList();
			} catch (Exception e) {

			}

			Vector userList = new Vector();
			for (int i = 0; i < list.size(); i++) {
				SalesTaxDTO tmpDisc = (SalesTaxDTO) list.elementAt(i);
				if (tmpDisc != null) {
					if (tmpDisc.getSalesTaxId() > 0) {
						CacheableDbSalesTax tmpCacheDisc = new CacheableDbSalesTax();
						tmpCacheDisc.setSalesTaxDto(tmpDisc);
						tmpCacheDisc.setSalesTaxId(tmpDisc.getSalesTaxId());
						tmpCacheDisc.setCreatedDate(System.currentTimeMillis());
						userList.addElement(tmpCacheDisc);
					} else
						Log.e("MobiCacheService",
								"error in add customer no customerId ");
				}

			}

			if (userList.size() > 0) {
				System.currentTimeMillis();
				try {
					persistenceService.saveSalesTaxList(userList);
				} catch (Exception e) {

				}

				System.currentTimeMillis();
			}

		}
		System.currentTimeMillis();
	}

	public Vector getSalesTaxList() throws Exception {
		Vector salesTaxList = new Vector();

		System.currentTimeMillis();

		salesTaxList = persistenceService.getSalesTaxList();

		System.currentTimeMillis();

		return salesTaxList;
	}

	/**
	 * Replaces the cached generic entity options. The option's type id is also stored as the cache
	 * record's id, so only entries with a type id above zero are kept.
	 */
	public void saveGenericEntityOptionList(Vector list) {
		System.currentTimeMillis();

		if (list != null && list.size() > 0) {
			try {
				persistenceService.removeGenericEntityOptionList();
			} catch (Exception e) {

			}

			Vector userList = new Vector();
			for (int i = 0; i < list.size(); i++) {
				GenericEntityOptionDTO tmpDisc = (GenericEntityOptionDTO) list
						.elementAt(i);
				if (tmpDisc != null) {
					if (tmpDisc.getTypeId() > 0) {
						CacheableDbGenericEntityOption tmpCacheDisc = new CacheableDbGenericEntityOption();
						tmpCacheDisc.setGenericEntityOption(tmpDisc);
						tmpCacheDisc.setGenericEntityOptionId(tmpDisc
								.getTypeId());
						tmpCacheDisc.setCreatedDate(System.currentTimeMillis());
						userList.addElement(tmpCacheDisc);
					} else
						Log.e("MobiCacheService",
								"error in add customer no customerId ");
				}

			}

			if (userList.size() > 0) {
				System.currentTimeMillis();
				try {
					persistenceService.saveGenericEntityOptionList(userList);
				} catch (Exception e) {

				}

				System.currentTimeMillis();
			}

		}
		System.currentTimeMillis();
	}

	public Vector getGenericEntityOptionList() throws Exception {
		Vector oList = new Vector();

		System.currentTimeMillis();

		oList = persistenceService.getGenericEntityOptionList();

		System.currentTimeMillis();

		return oList;
	}

	/**
	 * Adds projects without clearing the ones already cached. Ids of zero or less are logged and
	 * skipped. A failed save is swallowed even though the method declares Exception.
	 */
	public void setProjectList(Vector projectList, boolean isSearch)
			throws Exception {
		System.currentTimeMillis();

		if (projectList != null && projectList.size() > 0) {

			Vector userList = new Vector();
			for (int i = 0; i < projectList.size(); i++) {
				ProjectDTO tmpDto = (ProjectDTO) projectList.elementAt(i);
				if (tmpDto != null) {
					if (tmpDto.getProjectId() > 0) {
						CacheableDbProject tmpCacheDisc = new CacheableDbProject();
						tmpCacheDisc.setProject(tmpDto);
						tmpCacheDisc.setProjectId(tmpDto.getProjectId());
						tmpCacheDisc
								.setCreatedDate(tmpCacheDisc.getCreatedDate());
						userList.addElement(tmpCacheDisc);
					} else
						Log.e("MobiCacheService",
								"error in add customer no customerId ");
				}

			}

			if (userList.size() > 0) {
				System.currentTimeMillis();
				try {
					persistenceService.saveProjectList(userList);
				} catch (Exception e) {

				}

				System.currentTimeMillis();
			}

		}
		System.currentTimeMillis();
	}

	/**
	 * Unwraps cached records into ProjectDTOs, skipping records with no project or a project id of
	 * zero or less. The result is never null, and it is empty when the store returns null.
	 */
	public Vector getProjectList() throws Exception {
		Vector projectList = new Vector();
		Vector cachedProjectList = null;

		System.currentTimeMillis();

		cachedProjectList = persistenceService.getProjectList();

		System.currentTimeMillis();

		if (cachedProjectList != null) {
			for (int i = 0; i < cachedProjectList.size(); i++) {
				CacheableDbProject tmpDb = (CacheableDbProject) cachedProjectList
						.elementAt(i);
				if (tmpDb != null) {
					if (tmpDb.getProject() != null
							&& tmpDb.getProject().getProjectId() > 0) {
						projectList.addElement(tmpDb.getProject());
					}

				}

			}

		}

		return projectList;
	}

	/**
	 * Returns null when no record is cached for the id.
	 */
	public EntityTimeTrackingDTO getTimeTracking(long timeTrackingId)
			throws Exception {
		CacheableDbTimeTracking ct = persistenceService
				.getTimeTracking(timeTrackingId);
		if (ct != null) {
			return ct.getTimeTracking();
		}
		return null;
	}

	/**
	 * A null argument does nothing.
	 */
	public void removeTimeTracking(EntityTimeTrackingDTO timeTracking)
			throws Exception {
		if (timeTracking != null)
			persistenceService
					.removeTimeTracking(timeTracking.getEntityTimeTrackingId());
	}

	/**
	 * Keeps one cached record per time tracking id by removing any existing record with that id
	 * before storing the new one. Ids of zero or less are logged and nothing is stored.
	 * Persistence exceptions reach the caller.
	 */
	public void setTimeTracking(EntityTimeTrackingDTO timeTracking)
			throws Exception {
		if (timeTracking != null) {
			if (timeTracking.getEntityTimeTrackingId() > 0) {

				if (persistenceService.getTimeTracking(timeTracking
						.getEntityTimeTrackingId()) != null)
					persistenceService.removeTimeTracking(timeTracking
							.getEntityTimeTrackingId());
				CacheableDbTimeTracking tracking = new CacheableDbTimeTracking();
				tracking.setTimeTracking(timeTracking);
				persistenceService.setTimeTracking(tracking);
			} else
				Log.e("MobiCacheService",
						"error in adding customer , no customer Id");
		}
	}

	/**
	 * Refreshes cached time entries by id. Every valid id is first removed and then saved again
	 * from the given DTO, so sending the same entry twice replaces it rather than adding a copy. A
	 * null or empty list changes nothing, even when deleteNew is set.
	 */
	public void updateTimeTrackingList(List timeTrackingList, boolean deleteNew)
			throws Exception {
		System.currentTimeMillis();

		if (timeTrackingList != null && timeTrackingList.size() > 0) {

			Vector userList = new Vector();
			Vector deleteList = new Vector();
			// Null entries and entries with an id of zero or less are skipped without a log line,
			// so they are neither removed nor saved.
			for (int i = 0; i < timeTrackingList.size(); i++) {
				EntityTimeTrackingDTO tmpDto = (EntityTimeTrackingDTO) timeTrackingList
						.get(i);
				if (tmpDto != null && tmpDto.getEntityTimeTrackingId() > 0) {
					CacheableDbTimeTracking tmpCacheDisc = new CacheableDbTimeTracking();
					tmpCacheDisc.setTimeTracking(tmpDto);

					userList.addElement(tmpCacheDisc);
					deleteList
							.addElement(tmpDto.getEntityTimeTrackingId());
				}

			}
			// existing copies are removed before the fresh entries are saved
			if (deleteList.size() > 0) {
				System.currentTimeMillis();
				try {
					persistenceService.removeTimeTrackingList(deleteList);
				} catch (Exception e) {

				}
				System.currentTimeMillis();
			}
			// The local purge runs after the removal by id and before the save, so the entries
			// passed in here survive it. Unlike the steps around it, an exception here is not
			// caught: it reaches the caller and the save below never runs.
			if (deleteNew) {
				persistenceService.removeTimeTrackingListLocal();
			}

			if (userList.size() > 0) {
				System.currentTimeMillis();
				try {
					persistenceService.saveTimeTrackingList(userList);
				} catch (Exception e) {

				}

				System.currentTimeMillis();
			}

		}
		System.currentTimeMillis();
	}

	/**
	 * Refreshes cached asset entries by id, with the same remove-then-save rules as
	 * updateTimeTrackingList. A null or empty list does nothing, including the local purge.
	 */
	public void updateAssetTrackingList(List assetTrackingList,
			boolean deleteNew) throws Exception {
		System.currentTimeMillis();

		if (assetTrackingList != null && assetTrackingList.size() > 0) {

			Vector userList = new Vector();
			Vector deleteList = new Vector();
			for (int i = 0; i < assetTrackingList.size(); i++) {
				EntityAssetTrackingDTO tmpDto = (EntityAssetTrackingDTO) assetTrackingList
						.get(i);

				if (tmpDto != null && tmpDto.getEntityAssetTrackingId() > 0) {
					CacheableDbAssetTracking tmpCacheDisc = new CacheableDbAssetTracking();
					tmpCacheDisc.setAssetTracking(tmpDto);

					userList.addElement(tmpCacheDisc);
					deleteList
							.addElement(tmpDto.getEntityAssetTrackingId());
				}

			}
			if (deleteList.size() > 0) {
				System.currentTimeMillis();
				try {
					persistenceService.removeAssetTrackingList(deleteList);
				} catch (Exception e) {

				}
				System.currentTimeMillis();
			}
			// Same order as for time tracking: the local purge sits between the removal by id and
			// the save, and its exceptions are not caught.
			if (deleteNew) {
				persistenceService.removeAssetTrackingListLocal();
			}

			if (userList.size() > 0) {
				System.currentTimeMillis();
				try {
					persistenceService.saveAssetTrackingList(userList);
				} catch (Exception e) {

				}

				System.currentTimeMillis();
			}

		}
		System.currentTimeMillis();
	}

	public void setTimeTrackingList(Vector timetrackingList, boolean isSearch)
			throws Exception {
		System.currentTimeMillis();

		if (timetrackingList != null && timetrackingList.size() > 0) {

			Vector userList = new Vector();
			for (int i = 0; i < timetrackingList.size(); i++) {
				EntityTimeTrackingDTO tmpDto = (EntityTimeTrackingDTO) timetrackingList
						.elementAt(i);
				if (tmpDto != null) {
					if (tmpDto.getEntityTimeTrackingId() > 0) {
						CacheableDbTimeTracking tmpCacheDisc = new CacheableDbTimeTracking();
						tmpCacheDisc.setTimeTracking(tmpDto);

						userList.addElement(tmpCacheDisc);
					} else
						Log.e("MobiCacheService",
								"error in add customer no customerId ");
				}

			}

			if (userList.size() > 0) {
				System.currentTimeMillis();
				try {
					persistenceService.saveTimeTrackingList(userList);
				} catch (Exception e) {

				}
				System.currentTimeMillis();
			}

		}
		System.currentTimeMillis();
	}

	/**
	 * Always returns a new vector, which is empty when the store returns null. Each element is
	 * cast to EntityTimeTrackingDTO, so any other element type throws ClassCastException here.
	 */
	public Vector getTimeTrackingList(long entityId, long entityType,
			long startDate, long endDate) throws Exception {
		Vector timeTrackingList = new Vector();
		Vector cachedTimeTrackingList = null;

		System.currentTimeMillis();

		cachedTimeTrackingList = persistenceService
				.getTimeTrackingListByEntityAndTimeRange(entityId, entityType,
						startDate, endDate);

		System.currentTimeMillis();

		if (cachedTimeTrackingList != null) {
			for (int i = 0; i < cachedTimeTrackingList.size(); i++) {
				timeTrackingList
						.addElement((EntityTimeTrackingDTO) cachedTimeTrackingList
								.elementAt(i));
			}
		}

		return timeTrackingList;
	}

	public Vector getTimeTrackingListForDateRange(long startDate, long endDate)
			throws Exception {
		Vector timeTrackingList = new Vector();
		Vector cachedTimeTrackingList = null;

		System.currentTimeMillis();

		cachedTimeTrackingList = persistenceService
				.getTimeTrackingListForDateRange(startDate, endDate);

		System.currentTimeMillis();

		if (cachedTimeTrackingList != null) {
			for (int i = 0; i < cachedTimeTrackingList.size(); i++) {
				timeTrackingList
						.addElement((EntityTimeTrackingDTO) cachedTimeTrackingList
								.elementAt(i));
			}
		}

		return timeTrackingList;
	}

	public Vector getTimeTrackingList() throws Exception {
		Vector timeTrackingList = new Vector();
		Vector cachedTimeTrackingList = null;

		System.currentTimeMillis();

		cachedTimeTrackingList = persistenceService.getTimeTrackingList();

		System.currentTimeMillis();

		if (cachedTimeTrackingList != null) {
			for (int i = 0; i < cachedTimeTrackingList.size(); i++) {
				timeTrackingList
						.addElement((EntityTimeTrackingDTO) cachedTimeTrackingList
								.elementAt(i));
			}
		}

		return timeTrackingList;
	}

	/**
	 * Always returns a new vector. Elements are cast to EntityAssetTrackingDTO, and any other type
	 * throws ClassCastException.
	 */
	public Vector getAssetTrackingListForDateRange(long startDate, long endDate)
			throws Exception {
		Vector assetTrackingList = new Vector();
		Vector cachedAssetTrackingList = null;

		System.currentTimeMillis();

		cachedAssetTrackingList = persistenceService
				.getAssetTrackingListForDateRange(startDate, endDate);

		System.currentTimeMillis();

		if (cachedAssetTrackingList != null) {
			for (int i = 0; i < cachedAssetTrackingList.size(); i++) {
				assetTrackingList
						.addElement((EntityAssetTrackingDTO) cachedAssetTrackingList
								.elementAt(i));
			}
		}

		return assetTrackingList;
	}

	public void setAssetTrackingList(Vector assetTrackingList, boolean isSearch)
			throws Exception {
		System.currentTimeMillis();

		if (assetTrackingList != null && assetTrackingList.size() > 0) {

			Vector userList = new Vector();
			// Null entries are skipped silently, and entries with an id of zero or less are logged
			// and skipped.
			for (int i = 0; i < assetTrackingList.size(); i++) {
				EntityAssetTrackingDTO tmpDto = (EntityAssetTrackingDTO) assetTrackingList
						.elementAt(i);
				if (tmpDto != null) {
					if (tmpDto.getEntityAssetTrackingId() > 0) {
						CacheableDbAssetTracking tmpCacheDisc = new CacheableDbAssetTracking();
						tmpCacheDisc.setAssetTracking(tmpDto);

						userList.addElement(tmpCacheDisc);
					} else
						Log.e("MobiCacheService",
								"error in add customer no customerId ");
				}

			}

			if (userList.size() > 0) {
				System.currentTimeMillis();
				try {
					persistenceService.saveTimeTrackingList(userList);
				} catch (Exception e) {

				}

				System.currentTimeMillis();
			}

		}
		System.currentTimeMillis();
	}

	public Vector getAssetTrackingList(long entityId, long entityType,
			long startDate, long endDate) throws Exception {
		Vector assetTrackingList = new Vector();
		Vector cachedAssetTrackingList = null;

		System.currentTimeMillis();

		cachedAssetTrackingList = persistenceService
				.getAssetTrackingListByEntityAndTimeRange(entityId, entityType,
						startDate, endDate);

		System.currentTimeMillis();

		if (cachedAssetTrackingList != null) {
			for (int i = 0; i < cachedAssetTrackingList.size(); i++) {
				assetTrackingList
						.addElement((EntityAssetTrackingDTO) cachedAssetTrackingList
								.elementAt(i));
			}
		}

		return assetTrackingList;
	}

	public Vector getAssetTrackingList() throws Exception {
		Vector assetTrackingList = new Vector();
		Vector cachedAssetTrackingList = null;

		System.currentTimeMillis();

		cachedAssetTrackingList = persistenceService.getAssetTrackingList();

		System.currentTimeMillis();

		if (cachedAssetTrackingList != null) {
			for (int i = 0; i < cachedAssetTrackingList.size(); i++) {
				assetTrackingList
						.addElement((EntityAssetTrackingDTO) cachedAssetTrackingList
								.elementAt(i));
			}
		}

		return assetTrackingList;
	}

	public ProjectDTO getProject(long projectId) throws Exception {
		CacheableDbProject cp = persistenceService.getProject(projectId);
		if (cp != null) {
			return cp.getProject();
		}
		return null;
	}

	public void removeProject(ProjectDTO project) throws Exception {
		if (project != null)
			persistenceService.removeProject(project.getProjectId());
	}

	/**
	 * Keeps one cached record per project id by removing an existing one first. Ids of zero or
	 * less are logged and ignored.
	 */
	public void setProject(ProjectDTO project) throws Exception {
		if (project != null) {
			if (project.getProjectId() > 0) {

				if (persistenceService.getProject(project.getProjectId()) != null)
					persistenceService.removeProject(project.getProjectId());
				CacheableDbProject cProject = new CacheableDbProject();
				cProject.setProject(project);
				persistenceService.setProject(cProject);
			} else
				Log.e("MobiCacheService",
						"error in adding customer , no customer Id");
		}
	}

	public ProjectCrewDTO getCrew(long crewId) throws Exception {
		CacheableDbCrew cp = persistenceService.getCrew(crewId);
		if (cp != null) {
			return cp.getCrew();
		}
		return null;
	}

	public void removeCrew(ProjectCrewDTO crew) throws Exception {
		if (crew != null)
			persistenceService.removeCrew(crew.getProjectCrewId());
	}

	/**
	 * Keeps one cached record per crew id by removing an existing one first. Ids of zero or less
	 * are logged and ignored.
	 */
	public void setCrew(ProjectCrewDTO crew) throws Exception {
		if (crew != null) {
			if (crew.getProjectCrewId() > 0) {

				if (persistenceService.getCrew(crew.getProjectCrewId()) != null)
					persistenceService.removeCrew(crew.getProjectCrewId());
				CacheableDbCrew cCrew = new CacheableDbCrew();
				cCrew.setCrew(crew);
				persistenceService.setCrew(cCrew);
			} else
				Log.e("MobiCacheService",
						"error in adding customer , no customer Id");
		}
	}

	/**
	 * Saves the entities under typeId without clearing earlier ones here. Entries without a
	 * positive option id are logged and skipped, and save failures are swallowed.
	 */
	public void setGenericEntityList(long typeId, Vector geList)
			throws Exception {
		System.currentTimeMillis();

		if (geList != null && geList.size() > 0) {

			Vector userList = new Vector();
			for (int i = 0; i < geList.size(); i++) {
				GenericEntityDTO tmpDto = (GenericEntityDTO) geList
						.elementAt(i);
				if (tmpDto != null) {
					if (tmpDto.getGenericEntityOptionId() > 0) {
						CacheableDbGenericEntity tmpCacheDisc = new CacheableDbGenericEntity();
						tmpCacheDisc.setGenericEntity(tmpDto);
						tmpCacheDisc.setGenericEntityOptionId(tmpDto
								.getGenericEntityOptionId());
						tmpCacheDisc.setGenericEntityId(tmpDto
								.getGenericEntityId());
						tmpCacheDisc.setCreatedDate(System.currentTimeMillis());
						userList.addElement(tmpCacheDisc);

					} else
						Log.e("MobiCacheService",
								"error in add customer no customerId ");
				}

			}

			if (userList.size() > 0) {
				System.currentTimeMillis();
				try {
					persistenceService.saveGenericEntityList(typeId, userList);
				} catch (Exception e) {

				}

				System.currentTimeMillis();
			}

		}
		System.currentTimeMillis();
	}

	/**
	 * Never returns null; the result is empty when nothing is cached for typeId.
	 */
	public Vector getGenericEntityList(long typeId) throws Exception {
		Vector geList = new Vector();
		Vector cachedGeList = null;

		System.currentTimeMillis();

		cachedGeList = persistenceService.getGenericEntityList(typeId);

		System.currentTimeMillis();

		if (cachedGeList != null) {
			for (int i = 0; i < cachedGeList.size(); i++) {
				geList.addElement((GenericEntityDTO) cachedGeList.elementAt(i));
			}
		}

		return geList;
	}

}
