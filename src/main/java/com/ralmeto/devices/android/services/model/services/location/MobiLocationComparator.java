package com.ralmeto.devices.android.services.model.services.location;

import com.ralmeto.device.common.cache.db.CacheableLocation;

import java.util.Comparator;

/**
 * Orders stored locations by the time they were taken, oldest first, so they are sent in the
 * order they happened.
 */
public class MobiLocationComparator implements Comparator<CacheableLocation> {

	@Override
	public int compare(CacheableLocation lhs, CacheableLocation rhs) {
		return Long.compare(lhs.getLocation().getTimestamp(), rhs.getLocation().getTimestamp());
	}
}
