/*
 * A cache entry of the customer type that holds one CustomerDTO, keyed by its customer id and
 * turned into JSON and back. readDataFromJson ignores null or empty input and keeps the current
 * customer.
 */
package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.CustomerDTO;

public class CacheableDbCustomer extends CacheableDbItem {
    private CustomerDTO customer;

    public CustomerDTO getCustomer() {
        return this.customer;
    }

    public void setCustomer(CustomerDTO customer) {
        this.customer = customer;
    }

    public long getCacheId() {
        return this.customer == null ? 0L : this.customer.getCustomerId();
    }

    public CacheableDbCustomer() {
        super();
        this.type = CACHE_OBJ_TYPE_CUSTOMER;
    }

    @Override
    public String getDataInJson() {
        if (customer == null) {
            return null;
        }
        // A customer id of 0 gives null, the same result as having no customer, and getCacheId
        // also reports 0 for such an entry.
        if (customer.getCustomerId() == 0) {
            return null;
        }
        return customer.toJson();
    }

    @Override
    public void readDataFromJson(String objStr) {
        if (objStr != null && objStr.length()> 0) {
            customer = new CustomerDTO();
            customer.fromJson(objStr);
        }
    }

    @Override
    public BaseDTO getDataObject() {
        return this.customer;
    }
}
