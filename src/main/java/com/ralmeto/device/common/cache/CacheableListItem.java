package com.ralmeto.device.common.cache;

import com.ralmeto.device.common.dto.BaseDTO;

import java.util.Vector;

/**
 * A cached list. setList stamps updateTime with the current time; the constructors leave the
 * creation time.
 */
public class CacheableListItem extends CacheableItem {

	protected Vector list;

	public CacheableListItem() {
	}

	public CacheableListItem(Vector list) {
		this.list = list;
	}

	public Vector getList() {
		return list;
	}

	public void setList(Vector list) {
		this.list = list;
		updateTime = System.currentTimeMillis();
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Removes the entry that is this object, or that has the same non-empty key.
	 */
	public void removeFromList(BaseDTO dto) {
		if (list == null || dto == null) {
			return;
		}
		String key = dto.getKey();
		for (int i = 0; i < list.size(); i++) {
			Object item = list.elementAt(i);
			if (item == dto || (key != null && key.length() > 0 && item instanceof BaseDTO
					&& key.equals(((BaseDTO) item).getKey()))) {
				list.removeElementAt(i);
				return;
			}
		}
	}
}
