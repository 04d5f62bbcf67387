/*
 * Holds one price list: its id, name, discount values, three int type codes and four lists of the
 * product prices, product categories, customer categories and customers it covers. fromJson fills
 * these fields from a JSON string with org.json, and toJson writes them back with Gson, which uses
 * the field names as keys. The keys read in fromJson match those field names, so renaming a field
 * breaks the round trip.
 */
package com.quavavia.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceListDTO extends BaseDTO {

    /**
     * Nothing in this class compares priceListCustomerType or priceListPriceType with these
     * constants, so fromJson keeps whatever int arrives.
     */
    public static final int CUSTOMER_TYPE_CUSTOMER_LIST = 1;
    public static final int CUSTOMER_TYPE_CUSTOMER_CATEGORY_LIST = 2;

    public static final int PRICE_TYPE_OVERALL_DISCOUNT_PERCENT = 1;
    public static final int PRICE_TYPE_OVERALL_DISCOUNT_AMOUNT = 2;
    public static final int PRICE_TYPE_OVERALLPRODUCT_PRICE = 3;

    private long priceListId;
    private String name;
    private double discountPercent;
    private double discountAmount;
    private int priceListPriceType;
    private int priceListProductType;
    private int priceListCustomerType;

    /**
     * These lists stay null until fromJson reaches them or a setter is called. Each getter returns
     * the stored list itself, so a caller's changes show up in this object.
     */
    private List<ProductPriceDTO> productPriceList;
    private List<Long> productCategoryIdList;
    private List<Long> customerCategoryIdList;
    private List<Long> customerIdList;

    public long getPriceListId() {
        return priceListId;
    }

    public void setPriceListId(long priceListId) {
        this.priceListId = priceListId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(double discountPercent) {
        this.discountPercent = discountPercent;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public int getPriceListPriceType() {
        return priceListPriceType;
    }

    public void setPriceListPriceType(int priceListPriceType) {
        this.priceListPriceType = priceListPriceType;
    }

    public int getPriceListProductType() {
        return priceListProductType;
    }

    public void setPriceListProductType(int priceListProductType) {
        this.priceListProductType = priceListProductType;
    }

    public int getPriceListCustomerType() {
        return priceListCustomerType;
    }

    public void setPriceListCustomerType(int priceListCustomerType) {
        this.priceListCustomerType = priceListCustomerType;
    }

    @Override
    public void fromJson(String json) {
        // A null or empty string leaves every field as it was. Text that is not a JSON object
        // makes the constructor throw, and the error is only logged.
        if(json != null && json.length() > 0){
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(json);
                // isNull is true both when the key is missing and when its value is JSON null, so
                // in either case the scalar field keeps its earlier value instead of being reset.
                if(!jsonObj.isNull("priceListId")){
                    this.setPriceListId(jsonObj.getLong("priceListId"));
                }
                if(!jsonObj.isNull("name")){
                    this.name = jsonObj.getString("name");
                }
                if(!jsonObj.isNull("discountPercent")){
                    this.discountPercent = jsonObj.getDouble("discountPercent");
                }
                if(!jsonObj.isNull("discountAmount")){
                    this.discountAmount = jsonObj.getDouble("discountAmount");
                }
                if(!jsonObj.isNull("priceListPriceType")){
                    this.priceListPriceType = jsonObj.getInt("priceListPriceType");
                }
                if(!jsonObj.isNull("priceListProductType")){
                    this.priceListProductType = jsonObj.getInt("priceListProductType");
                }
                if(!jsonObj.isNull("priceListCustomerType")){
                    this.priceListCustomerType = jsonObj.getInt("priceListCustomerType");
                }

                // Unlike the scalars, each list is replaced by a fresh empty list once parsing
                // gets this far, even when its key is absent, so calling fromJson twice never
                // merges lists.
                productPriceList = new ArrayList<ProductPriceDTO>();
                if(!jsonObj.isNull("productPriceList")){
                    JSONArray jsonArray = jsonObj.getJSONArray("productPriceList");
                    if(jsonArray!=null){
                        for (int i=0;i<jsonArray.length();i++){
                            // getJSONObject throws if an element is not an object, such as a bare
                            // number at index 2, and that aborts the rest of the parse through the
                            // catch below.
                            JSONObject productPriceJsonObj = jsonArray.getJSONObject(i);
                            if(productPriceJsonObj!=null){
                                ProductPriceDTO productPriceDTO = new ProductPriceDTO();
                                productPriceDTO.fromJson(productPriceJsonObj);
                                productPriceList.add(productPriceDTO);
                            }
                        }
                    }
                }

                productCategoryIdList = new ArrayList<Long>();
                if(!jsonObj.isNull("productCategoryIdList")){
                    JSONArray jsonArray = jsonObj.getJSONArray("productCategoryIdList");
                    if(jsonArray!=null){
                        for (int i=0;i<jsonArray.length();i++){
                            // getLong throws on a value that is neither a number nor numeric text,
                            // such as "abc". Elements read before it stay in the list.
                            long productCategoryId = jsonArray.getLong(i);
                            productCategoryIdList.add(productCategoryId);
                        }
                    }
                }

                customerCategoryIdList = new ArrayList<Long>();
                if(!jsonObj.isNull("customerCategoryIdList")){
                    JSONArray jsonArray = jsonObj.getJSONArray("customerCategoryIdList");
                    if(jsonArray!=null){
                        for (int i=0;i<jsonArray.length();i++){
                            long customerCategoryId = jsonArray.getLong(i);
                            customerCategoryIdList.add(customerCategoryId);
                        }
                    }
                }

                customerIdList = new ArrayList<Long>();
                if(!jsonObj.isNull("customerIdList")){
                    JSONArray jsonArray = jsonObj.getJSONArray("customerIdList");
                    if(jsonArray!=null){
                        for (int i=0;i<jsonArray.length();i++){
                            long customerId = jsonArray.getLong(i);
                            customerIdList.add(customerId);
                        }
                    }
                }
            }catch(JSONException e){
                // The error is logged and swallowed, so the object can be left half filled. If
                // productCategoryIdList holds a bad entry at index 1, the scalars and
                // productPriceList are set, productCategoryIdList holds only index 0, and
                // customerCategoryIdList and customerIdList keep their earlier values, possibly
                // null.
                Log.e("PRODUCT_FROMJSON", "Error in exception product fromJson", e);
            }
        }
    }

    @Override
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public List<ProductPriceDTO> getProductPriceList() {
        return productPriceList;
    }

    public void setProductPriceList(List<ProductPriceDTO> productPriceList) {
        this.productPriceList = productPriceList;
    }

    public List<Long> getProductCategoryIdList() {
        return productCategoryIdList;
    }

    public void setProductCategoryIdList(List<Long> productCategoryIdList) {
        this.productCategoryIdList = productCategoryIdList;
    }

    public List<Long> getCustomerCategoryIdList() {
        return customerCategoryIdList;
    }

    public void setCustomerCategoryIdList(List<Long> customerCategoryIdList) {
        this.customerCategoryIdList = customerCategoryIdList;
    }

    public List<Long> getCustomerIdList() {
        return customerIdList;
    }

    public void setCustomerIdList(List<Long> customerIdList) {
        this.customerIdList = customerIdList;
    }

}
