/*
 * Supplies the asset category tree, answering from the cache when a list is held and not expired,
 * and otherwise calling the backend through the inherited flow. Replies are walked as
 * assetCatgList, catg, subCatgList, subCatg, giving ProductCategoryDTOs that each carry a Vector
 * of ProductSubCategoryDTOs. When the reply is missing or misnamed, the cached list is returned
 * even if expired, and an error event comes back only when there is none. updateCache stores each
 * parsed list.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.cache.CacheableListItem;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ProductCategoryDTO;
import com.quavavia.device.common.dto.ProductSubCategoryDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductCategoryListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetAssetCategoryListRequestResponseHandler extends
		BackendRequestResponseHandler {

	private static final String LOG_TAG = GetAssetCategoryListRequestResponseHandler.class
			.getName();
	private static final String URL_PATH = "/api/device/asset/category/list.html";

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String currentXml, BaseDTO dto, long txnId) {
		
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		requestContext.setUrl(getUrl(URL_PATH));

		// No parameters are sent; the request is only the URL and an empty body.
		return "";
	}

	@Override
	protected String getRequestElementName() {
		return "assetCatgList";
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int responseCode, int errorCode, String errorMessage) {
		// Error events carry type 1629 and the given codes, with false as the last argument.
		return new ProductCategoryListBackendResponseEvent(getType(), responseCode, errorCode, errorMessage, false);
	}

	@Override
	protected int getType() {
		return 1629;
	}

	@Override
	public String getChildElementName() {
		// This is the same name as the request element, and the reply's child must carry it to be
		// parsed.
		return "assetCatgList";
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long txnId, BaseDTO dto,
			GlobalXmlBackendResponseProcessor childProcessor, Element childElement) {
		Vector v = new Vector();
		
		if (childElement == null) {
			// Both failure checks defer to getResponseFromCacheOrReturnError, so a stale cached
			// list can still answer.
			return getResponseFromCacheOrReturnError(txnId, dto, 2,
					16, "childElement is null");
		}
		
		if (!childElement.getName().equals(getChildElementName())) {

			return getResponseFromCacheOrReturnError(txnId, dto, 2,
					16, "name is not \"productCatgList\"");
		}

		int count = childElement.getChildCount();
		Element element = null;
		for (int i = 0; i < count; i++) {
			// type 4 marks an element node
			if (childElement.getType(i) == org.kxml.Xml.ELEMENT
					&& (element = (Element) childElement.getChild(i)) != null
					&& (element.getName().equals("catg"))) {

				// A missing id attribute becomes 0.
				long catgId = childProcessor.getAttributeLongValue(element,
						"id", 0);
				String catgName = childProcessor.getAttributeValue(element,
						"name");

				Vector subCatgList = new Vector();

				// Every subCatgList under the catg feeds the same list, so two such blocks are
				// merged. A catg without one gets an empty list.
				int count1 = element.getChildCount();
				Element element1 = null;
				for (int i1 = 0; i1 < count1; i1++) {

					if ((element.getType(i1) == org.kxml.Xml.ELEMENT)
							&& (element1 = (Element) element.getChild(i1)) != null
							&& (element1.getName().equals("subCatgList"))) {

						int count2 = element1.getChildCount();
						Element element2 = null;
						for (int i2 = 0; i2 < count2; i2++) {

							if ((element1.getType(i2) == org.kxml.Xml.ELEMENT)
									&& (element2 = (Element) element1
											.getChild(i2)) != null
									&& (element2.getName().equals("subCatg"))) {

								long subCatgId = childProcessor
										.getAttributeLongValue(element2, "id",
												0);
								String subCatgName = childProcessor
										.getAttributeValue(element2, "name");

								ProductSubCategoryDTO subCatg = new ProductSubCategoryDTO(
										subCatgId, subCatgName);
								subCatgList.add(subCatg);
							}
						}

					}
				}

				// The category is added whether or not it has subcategories.
				ProductCategoryDTO cDTO = new ProductCategoryDTO();
				cDTO.setProductCategoryId(catgId);
				cDTO.setName(catgName);
				cDTO.setSubCategoryList(subCatgList);

				v.addElement(cDTO);
			}
		}

		// An assetCatgList with no catg children still yields a success event with code 1 and an
		// empty list.
		ProductCategoryListBackendResponseEvent plEvent = new ProductCategoryListBackendResponseEvent(1);
		plEvent.setType(getType());
		plEvent.setList(v);

		return plEvent;
	}

	@Override
	public MobiEvent processRequestAndResponse(long txnId, BaseDTO dto) {
		// All three checks must pass: a cache entry, a non-null list and no expiry. Then the
		// backend is skipped, and the event carries code 1 without a setType call.
		CacheableListItem categsCacheableList = mC.getMobiCacheService().getAssetCategoryListCache();
		if ((categsCacheableList != null) && (categsCacheableList.getList() != null)
				&& (!categsCacheableList.isExpired())) {
			ProductCategoryListBackendResponseEvent plEvent = new ProductCategoryListBackendResponseEvent(
					1, false);
			plEvent.setList(categsCacheableList.getList());

			return plEvent;
		}
		return super.processRequestAndResponse(txnId, dto);
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long txnId, BaseDTO dto, int responseCode, int errorCode,
			String errorMessage) {
		// Unlike processRequestAndResponse, expiry is not checked here, so an expired list is
		// still preferred over the error event.
		Vector list = mC.getMobiCacheService().getAssetCategoryListCache().getList();
		ProductCategoryListBackendResponseEvent plEvent;
		if (list != null) {
			plEvent = new ProductCategoryListBackendResponseEvent(
				1, false);
			plEvent.setList(list);
		} else {
			plEvent = (ProductCategoryListBackendResponseEvent) getResponseEvent(responseCode,
					errorCode, errorMessage);
		}
		return plEvent;
	}
	
	@Override
	protected void updateCache(long txnId, BaseDTO dto, BackendResponseEvent responseEvent) {
		ProductCategoryListBackendResponseEvent prodCategListRespEvent = (ProductCategoryListBackendResponseEvent)responseEvent;
		// The parsed list replaces the cached category list.
		mC.getMobiCacheService().setAssetCategoryListCache(prodCategListRespEvent.getList());
	}

}
