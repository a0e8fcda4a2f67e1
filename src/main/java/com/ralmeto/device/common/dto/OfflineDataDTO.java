/*
 * Carries counts of items for a list of categories. Every category except cache items also has a
 * matching count of items that failed to sync, and a separate total of sync items is kept. The
 * class does no arithmetic: each field is read and overwritten only through its own getter and
 * setter. All counts start at 0.
 */
package com.ralmeto.device.common.dto;

public class OfflineDataDTO extends BaseDTO {
	/**
	 * Counts of items held for each category. Each is a plain int with no range check, so a
	 * negative value is stored as given.
	 */
	private int numberOfCustomerUpdates;
	private int numberOfWorkOrderUpdates;
	private int numberOfSalesOrderUpdates;
	private int numberOfLoadInventoryUpdates;
	private int numberOfFilledFormUpdates;
	private int numberOfImages;
	private int numberOfSignatures;
	private int numberOfLocationUpdates;
	private int numberOfPlanogramAudits;
	private int numberOfDeliveryItems;
	/**
	 * Cache items have no failed-to-sync counterpart below, unlike every other category in this
	 * class.
	 */
	private int numberOfCacheItems;
	private int numberOfStoreAudits;
	private int numberOfEstimates;

	/**
	 * Failed counts pair with the counts above by category. Nothing links a pair, so a failed
	 * count can be set higher than its matching count.
	 */
	private int numberOfCustomerUpdatesFailedToSync;
	private int numberOfWorkOrderUpdatesFailedToSync;
	private int numberOfSalesOrderUpdatesFailedToSync;
	private int numberOfLoadInventoryUpdatesFailedToSync;
	private int numberOfFilledFormUpdatesFailedToSync;
	/**
	 * Pairs with numberOfImages. The name says ImageUpdates, and its getter and setter use the
	 * same wording.
	 */
	private int numberOfImageUpdatesFailedToSync;
	/**
	 * Pairs with numberOfSignatures and follows the same naming pattern as the image count above.
	 */
	private int numberOfSignatureUpdatesFailedToSync;
	private int numberOfLocationUpdatesFailedToSync;
	/**
	 * Pairs with numberOfPlanogramAudits. This name and its accessors use the singular Audit.
	 */
	private int numberOfPlanogramAuditFailedToSync;
	private int numberOfDeliveryItemsFailedToSync;
	private int numberOfStoreAuditsFailedToSync;
	private int numberOfEstimatesFailedToSync;

	/**
	 * A separate total. No method here sums the category counts into it, so it holds only what
	 * setNumberOfSyncItems last stored.
	 */
	private int numberOfSyncItems;

	/**
	 * Each getter and setter below reads or replaces exactly one field and has no other effect.
	 */
	public int getNumberOfCustomerUpdates() {
		return numberOfCustomerUpdates;
	}

	public void setNumberOfCustomerUpdates(int numberOfCustomerUpdates) {
		this.numberOfCustomerUpdates = numberOfCustomerUpdates;
	}

	public int getNumberOfWorkOrderUpdates() {
		return numberOfWorkOrderUpdates;
	}

	public void setNumberOfWorkOrderUpdates(int numberOfWorkOrderUpdates) {
		this.numberOfWorkOrderUpdates = numberOfWorkOrderUpdates;
	}

	public int getNumberOfSalesOrderUpdates() {
		return numberOfSalesOrderUpdates;
	}

	public void setNumberOfSalesOrderUpdates(int numberOfSalesOrderUpdates) {
		this.numberOfSalesOrderUpdates = numberOfSalesOrderUpdates;
	}

	public int getNumberOfLoadInventoryUpdates() {
		return numberOfLoadInventoryUpdates;
	}

	public void setNumberOfLoadInventoryUpdates(int numberOfLoadInventoryUpdates) {
		this.numberOfLoadInventoryUpdates = numberOfLoadInventoryUpdates;
	}

	public int getNumberOfFilledFormUpdates() {
		return numberOfFilledFormUpdates;
	}

	public void setNumberOfFilledFormUpdates(int numberOfFilledFormUpdates) {
		this.numberOfFilledFormUpdates = numberOfFilledFormUpdates;
	}

	public int getNumberOfImages() {
		return numberOfImages;
	}

	public void setNumberOfImages(int numberOfImages) {
		this.numberOfImages = numberOfImages;
	}

	public int getNumberOfSignatures() {
		return numberOfSignatures;
	}

	public void setNumberOfSignatures(int numberOfSignatures) {
		this.numberOfSignatures = numberOfSignatures;
	}

	public int getNumberOfLocationUpdates() {
		return numberOfLocationUpdates;
	}

	public void setNumberOfLocationUpdates(int numberOfLocationUpdates) {
		this.numberOfLocationUpdates = numberOfLocationUpdates;
	}

	public int getNumberOfCustomerUpdatesFailedToSync() {
		return numberOfCustomerUpdatesFailedToSync;
	}

	public void setNumberOfCustomerUpdatesFailedToSync(int numberOfCustomerUpdatesFailedToSync) {
		this.numberOfCustomerUpdatesFailedToSync = numberOfCustomerUpdatesFailedToSync;
	}

	public int getNumberOfWorkOrderUpdatesFailedToSync() {
		return numberOfWorkOrderUpdatesFailedToSync;
	}

	public void setNumberOfWorkOrderUpdatesFailedToSync(int numberOfWorkOrderUpdatesFailedToSync) {
		this.numberOfWorkOrderUpdatesFailedToSync = numberOfWorkOrderUpdatesFailedToSync;
	}

	public int getNumberOfSalesOrderUpdatesFailedToSync() {
		return numberOfSalesOrderUpdatesFailedToSync;
	}

	public void setNumberOfSalesOrderUpdatesFailedToSync(int numberOfSalesOrderUpdatesFailedToSync) {
		this.numberOfSalesOrderUpdatesFailedToSync = numberOfSalesOrderUpdatesFailedToSync;
	}

	public int getNumberOfLoadInventoryUpdatesFailedToSync() {
		return numberOfLoadInventoryUpdatesFailedToSync;
	}

	public void setNumberOfLoadInventoryUpdatesFailedToSync(int numberOfLoadInventoryUpdatesFailedToSync) {
		this.numberOfLoadInventoryUpdatesFailedToSync = numberOfLoadInventoryUpdatesFailedToSync;
	}

	public int getNumberOfFilledFormUpdatesFailedToSync() {
		return numberOfFilledFormUpdatesFailedToSync;
	}

	public void setNumberOfFilledFormUpdatesFailedToSync(int numberOfFilledFormUpdatesFailedToSync) {
		this.numberOfFilledFormUpdatesFailedToSync = numberOfFilledFormUpdatesFailedToSync;
	}

	/**
	 * The failed count for the image category. Read it next to getNumberOfImages.
	 */
	public int getNumberOfImageUpdatesFailedToSync() {
		return numberOfImageUpdatesFailedToSync;
	}

	public void setNumberOfImageUpdatesFailedToSync(int numberOfImageUpdatesFailedToSync) {
		this.numberOfImageUpdatesFailedToSync = numberOfImageUpdatesFailedToSync;
	}

	public int getNumberOfSignatureUpdatesFailedToSync() {
		return numberOfSignatureUpdatesFailedToSync;
	}

	public void setNumberOfSignatureUpdatesFailedToSync(int numberOfSignatureUpdatesFailedToSync) {
		this.numberOfSignatureUpdatesFailedToSync = numberOfSignatureUpdatesFailedToSync;
	}

	public int getNumberOfLocationUpdatesFailedToSync() {
		return numberOfLocationUpdatesFailedToSync;
	}

	public void setNumberOfLocationUpdatesFailedToSync(int numberOfLocationUpdatesFailedToSync) {
		this.numberOfLocationUpdatesFailedToSync = numberOfLocationUpdatesFailedToSync;
	}

	public int getNumberOfPlanogramAudits() {
		return numberOfPlanogramAudits;
	}

	public void setNumberOfPlanogramAudits(int numberOfPlanogramAudits) {
		this.numberOfPlanogramAudits = numberOfPlanogramAudits;
	}

	/**
	 * The failed count for planogram audits. Read it next to getNumberOfPlanogramAudits.
	 */
	public int getNumberOfPlanogramAuditFailedToSync() {
		return numberOfPlanogramAuditFailedToSync;
	}

	public void setNumberOfPlanogramAuditFailedToSync(int numberOfPlanogramAuditFailedToSync) {
		this.numberOfPlanogramAuditFailedToSync = numberOfPlanogramAuditFailedToSync;
	}

	public int getNumberOfDeliveryItems() {
		return numberOfDeliveryItems;
	}

	public void setNumberOfDeliveryItems(int numberOfDeliveryItems) {
		this.numberOfDeliveryItems = numberOfDeliveryItems;
	}

	public int getNumberOfDeliveryItemsFailedToSync() {
		return numberOfDeliveryItemsFailedToSync;
	}

	public void setNumberOfDeliveryItemsFailedToSync(int numberOfDeliveryItemsFailedToSync) {
		this.numberOfDeliveryItemsFailedToSync = numberOfDeliveryItemsFailedToSync;
	}

	/**
	 * No failed count exists for cache items, so there is nothing to pair this value with when
	 * showing failures.
	 */
	public int getNumberOfCacheItems() {
		return numberOfCacheItems;
	}

	public void setNumberOfCacheItems(int numberOfCacheItems) {
		this.numberOfCacheItems = numberOfCacheItems;
	}

	public int getNumberOfStoreAudits() {
		return numberOfStoreAudits;
	}

	public void setNumberOfStoreAudits(int numberOfStoreAudits) {
		this.numberOfStoreAudits = numberOfStoreAudits;
	}

	public int getNumberOfStoreAuditsFailedToSync() {
		return numberOfStoreAuditsFailedToSync;
	}

	public void setNumberOfStoreAuditsFailedToSync(int numberOfStoreAuditsFailedToSync) {
		this.numberOfStoreAuditsFailedToSync = numberOfStoreAuditsFailedToSync;
	}

	/**
	 * Returns the stored total as set. It is not computed from the per-category counts.
	 */
	public int getNumberOfSyncItems() {
		return numberOfSyncItems;
	}

	public void setNumberOfSyncItems(int numberOfSyncItems) {
		this.numberOfSyncItems = numberOfSyncItems;
	}

	public int getNumberOfEstimates() {
		return numberOfEstimates;
	}

	public void setNumberOfEstimates(int numberOfEstimates) {
		this.numberOfEstimates = numberOfEstimates;
	}

	public int getNumberOfEstimatesFailedToSync() {
		return numberOfEstimatesFailedToSync;
	}

	/**
	 * The failed count for estimates. Read it next to getNumberOfEstimates.
	 */
	public void setNumberOfEstimatesFailedToSync(
			int numberOfEstimatesFailedToSync) {
		this.numberOfEstimatesFailedToSync = numberOfEstimatesFailedToSync;
	}

}
