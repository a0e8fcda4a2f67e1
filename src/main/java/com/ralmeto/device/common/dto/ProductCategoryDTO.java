/*
 * Holds one product category: its id, its name and a list of subcategories. It has no JSON methods
 * of its own.
 */
package com.ralmeto.device.common.dto;

import java.util.Vector;

public class ProductCategoryDTO extends BaseDTO { 

	
 	protected long productCategoryId;
 	protected String name;
 	/**
 	 * Raw Vector with no element type, so callers must cast what they take out; it is null until
 	 * setSubCategoryList is called.
 	 */
 	protected Vector subCategoryList;
	
 	public long getProductCategoryId() {
 		return this.productCategoryId;
 	} 

        
 	public String getName() {
 		return this.name;
 	} 

 	public Vector getSubCategoryList() {
 		return this.subCategoryList;
 	} 

 	public void setProductCategoryId(long productCategoryId) {
 		this.productCategoryId = productCategoryId;
 	} 

        
 	public void setName(String name) {
 		this.name = name;
 	} 

 	public void setSubCategoryList(Vector subCategoryList) {
 		this.subCategoryList = subCategoryList;
 	} 

}
