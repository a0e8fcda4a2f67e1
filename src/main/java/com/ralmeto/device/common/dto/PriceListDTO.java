/*
 * Holds a price list: its id, name, discount values, three integer type codes, per-product prices,
 * and id lists of product categories, customer categories and customers. fromJson(String) parses
 * the text, copies each scalar key that is present and not null, then rebuilds all four lists.
 * toJson serializes every field with Gson. The integer constants are not used by any method here.
 */
package com.ralmeto.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceListDTO extends BaseDTO {

    /**
     * Price type codes 1 to 7 and customer type codes 1 to 2 are plain ints; the setters for
     * priceListPriceType and priceListCustomerType take any value without checking.
     */
    public final static int PRICE_TYPE_OVERALL_DISCOUNT_PERCENT =1;
    public final static int PRICE_TYPE_OVERALL_DISCOUNT_AMOUNT=2;
    public final static int PRICE_TYPE_OVERALLPRODUCT_PRICE =3;
    public final static int PRICE_TYPE_OVERALL_MARKUP_PERCENT=4;
    public final static int PRICE_TYPE_OVERALL_MARKUP_AMOUNT=5;
    public final static int PRICE_TYPE_OVERALL_PRICE_MARKUP_PERCENT=6;
    public final static int PRICE_TYPE_OVERALL_PRICE_MARKUP_AMOUNT=7;

    public final static int CUSTOMER_TYPE_CUSTOMER_LIST=1;
    public final static int CUSTOMER_TYPE_CUSTOMER_CATEGORY_LIST=2;
    private long priceListId;
    private String name;
    private double discountPercent;
    private double discountAmount;
    private int priceListPriceType;
    private int priceListProductType;
    private int priceListCustomerType;
    /**
     * The four lists have no initializer and stay null until fromJson or a setter runs, so readers
     * of a freshly built object must handle null.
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


    /**
     * A null or empty source does nothing. Only this String form is defined in this class, so a
     * caller holding a JSONObject must pass its text.
     */
    public void fromJson(String source) {
        if (source != null && source.length() > 0) {

            try {
                JSONObject json = new JSONObject(source);
                // A missing key or explicit null leaves the field as it was; for example,
                // {"name":null} keeps the old name.
                if (!json.isNull("priceListId")) {
                    setPriceListId(json.getLong("priceListId"));
                }

                if (!json.isNull("name")) {
                    setName(json.getString("name"));
                }
                if (!json.isNull("discountPercent")) {
                    setDiscountPercent(json.getDouble("discountPercent"));
                }
                if (!json.isNull("discountAmount")) {
                    setDiscountAmount(json.getDouble("discountAmount"));
                }
                if (!json.isNull("priceListPriceType")) {
                    setPriceListPriceType(json.getInt("priceListPriceType"));
                }
                if (!json.isNull("priceListProductType")) {
                    setPriceListProductType(json.getInt("priceListProductType"));
                }
                if (!json.isNull("priceListCustomerType")) {
                    setPriceListCustomerType(json.getInt("priceListCustomerType"));
                }
                // Reset before the key check, so the result is an empty list rather than null when
                // "productPriceList" is absent; the three id lists below follow the same rule.
                this.productPriceList = new ArrayList<ProductPriceDTO>();
                if (!json.isNull("productPriceList")) {
                    JSONArray productPriceJArray = json.getJSONArray("productPriceList");
                    JSONObject  productPriceJObj ;
                    if (productPriceJArray != null) {
                        for (int i = 0; i < productPriceJArray.length(); i++) {
                            productPriceJObj = productPriceJArray.getJSONObject(i);
                            if (productPriceJObj != null) {
                                ProductPriceDTO dto = new ProductPriceDTO();
                                // Each element is parsed by ProductPriceDTO from the JSONObject,
                                // and array order is preserved.
                                dto.fromJson(productPriceJObj);
                                this.productPriceList.add(dto);
                            }
                        }
                    }
                }
                this.productCategoryIdList = new ArrayList<Long>();
                if (!json.isNull("productCategoryIdList")) {
                    JSONArray productJArray = json.getJSONArray("productCategoryIdList");

                    if (productJArray != null) {
                        for (int i = 0; i < productJArray.length(); i++) {
                            // getLong throws JSONException for an element that cannot be read as a
                            // number, which ends the whole parse at that element.
                            long id = productJArray.getLong(i);
                            productCategoryIdList.add(id);
                        }
                    }
                }
                this.customerCategoryIdList = new ArrayList<Long>();
                if (!json.isNull("customerCategoryIdList")) {
                    JSONArray customerJArray = json.getJSONArray("customerCategoryIdList");
                    if (customerJArray != null) {
                        for (int i = 0; i < customerJArray.length(); i++) {
                            long id = customerJArray.getLong(i);
                            customerCategoryIdList.add(id);
                        }
                    }
                }

                // For example, "customerIdList":[5,7] yields a list holding 5L and 7L.
                this.customerIdList = new ArrayList<Long>();
                if (!json.isNull("customerIdList")) {
                    JSONArray customerJArray = json.getJSONArray("customerIdList");

                    if (customerJArray != null) {
                        for (int i = 0; i < customerJArray.length(); i++) {
                            long id  = customerJArray.getLong(i);
                            customerIdList.add(id);
                        }
                    }
                }
            } catch (JSONException je) {
                // After a failure, scalars and lists filled before the bad key keep their values
                // and later lists stay empty or as they were.
                Log.e("PRODUCT_FROMJSON", "Error in exception product fromJson", je);
            }
        }

    }



    /**
     * Gson writes the three id lists as plain number arrays and productPriceList as an array of
     * objects, with field names as keys.
     */
    public String toJson() {

        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Returns the stored list itself, so changes by the caller show up in this price list.
     */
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
