/*
 * Search criteria that add one flag, forceSync, false unless set, to those inherited from
 * BaseSearchDTO.
 */
package com.ralmeto.device.common.dto;

public class UserInventorySearchDTO extends BaseSearchDTO {
	
	private static final long serialVersionUID = 5074456743983531470L;
	private boolean forceSync=false;

	public boolean isForceSync() {
		return forceSync;
	} 

	public void setForceSync(boolean forceSync) {
		this.forceSync = forceSync;
	}
}
