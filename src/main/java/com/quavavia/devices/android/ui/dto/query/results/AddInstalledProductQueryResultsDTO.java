/*
 * Holds the outcome of one query as the base class reads it from a service event, plus a list of
 * installed products and a list of products that the caller attaches with setters after
 * construction. Both lists start null and stay null until set, so a reader must handle null and
 * not only an empty list.
 */
package com.quavavia.devices.android.ui.dto.query.results;

import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;

import java.util.List;

public class AddInstalledProductQueryResultsDTO extends BaseQueryResultsDTO{
	private List<ParcelableInstalledProduct> installedProductList = null;
	
	private List<ParcelableProduct> productList = null;

	public AddInstalledProductQueryResultsDTO(QueryTypeEnum queryType, ParcelableEvent parcelableEvent) {
		super(queryType, parcelableEvent);
	}
	
	public List<ParcelableProduct> getProductList() {
		return productList;
	}

	public void setProductList(List<ParcelableProduct> productList) {
		this.productList = productList;
	}

	public List<ParcelableInstalledProduct> getInstalledProductList() {
		return installedProductList;
	}

	public void setInstalledProductList(	List<ParcelableInstalledProduct> installedProductList) {
		this.installedProductList = installedProductList;
	}
}
