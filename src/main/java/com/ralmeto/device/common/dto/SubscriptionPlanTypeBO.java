/*
 * Maps subscription plan constants to fixed integer ids and offers lookups by id and by plan name.
 */
package com.ralmeto.device.common.dto;

public enum SubscriptionPlanTypeBO {
	SIMPLE(1), ESSENTIALS(2), PLUS(3), ADVANCED(4), LEGACY(5);

	private int id;

	public int getId() {
		return id;
	}

	private SubscriptionPlanTypeBO(int i) {
		id = i;
	}

	/**
	 * finds SubscriptionPlanType by id
	 * 
	 * @param Id
	 * @return SubscriptionPlanType or Legacy if not found
	 */
	public static SubscriptionPlanTypeBO findByID(int Id) {
		SubscriptionPlanTypeBO[] subscriptionPlans = SubscriptionPlanTypeBO
				.values();
		for (SubscriptionPlanTypeBO subscriptionPlan : subscriptionPlans) {
			if (Id == subscriptionPlan.getId()) {
				return subscriptionPlan;
			}
		}

		// An unmatched id falls back to LEGACY, so findByID(9) returns LEGACY (id 5) and never
		// null.
		return SubscriptionPlanTypeBO.LEGACY;
	}

	/**
	 * Turns spaces into underscores and compares the result, ignoring case, with the constant's
	 * name, so "plus" gives 3. Null, empty or unmatched input gives -1, unlike findByID's
	 * fallback.
	 */
	public static int findByName(String name) {

		if (name == null || name.isEmpty())
			return -1;

		String value = name.replace(' ', '_');

		SubscriptionPlanTypeBO[] subscriptionPlans = SubscriptionPlanTypeBO
				.values();
		for (SubscriptionPlanTypeBO subscriptionPlan : subscriptionPlans) {
			if (subscriptionPlan.toString().equalsIgnoreCase(value)) {
				return subscriptionPlan.getId();
			}
		}
		return -1;
	}
}
