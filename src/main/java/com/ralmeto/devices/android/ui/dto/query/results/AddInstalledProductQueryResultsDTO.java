/*
 * Holds the result of a query that returns both installed products and products. The base
 * constructor turns the event into status, error and cache flags, and the caller attaches the two
 * lists afterwards through the setters. Each list stays null until its setter is called, and the
 * getters return the stored reference.
 */
package com.ralmeto.devices.android.ui.dto.query.results;

import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;

import java.util.List;

@SuppressWarnings("serial")
public class AddInstalledProductQueryResultsDTO extends BaseQueryResultsDTO {

	public AddInstalledProductQueryResultsDTO(QueryTypeEnum queryType, ParcelableEvent event) {
		super(queryType, event);
	}

	private List<ParcelableInstalledProduct> installedProductList = null;	
	private List<ParcelableProduct> productList = null;

	public List<ParcelableProduct> getProductList() {
		return productList;
	}

	public void setProductList(List<ParcelableProduct> productList) {
		this.productList = productList;
	}

	public List<ParcelableInstalledProduct> getInstalledProductList() {
		return installedProductList;
	}

	public void setInstalledProductList(List<ParcelableInstalledProduct> installedProductList) {
		this.installedProductList = installedProductList;
	}
}
