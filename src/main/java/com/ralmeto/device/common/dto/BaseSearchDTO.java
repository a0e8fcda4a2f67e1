/*
 * Holds a search row count that stays 10 until setRowCount changes it.
 */
package com.ralmeto.device.common.dto;

public class BaseSearchDTO extends BaseDTO
{
	private int rowCount = 10;

	public int getRowCount()
	{
		return rowCount;
	}

	public void setRowCount(int rowCount)
	{
		this.rowCount = rowCount;
	}	
}
