/*
 * Holds one product line inside a filled field: id, product id, name, quantity, price, serial
 * numbers and two rebate values. FilledFieldDTO.fromJson builds one from the "filledProduct"
 * sub-object, and toJson lets Gson write the same field names that fromJson reads back. No amounts
 * are computed here; quantity, price and rebates are stored as given.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class FilledProductFieldDTO extends BaseDTO {

    protected long id;
    protected long productId;
    protected String name;
    protected double qty;
    protected double price;
    /**
     * Kept as one String exactly as received, not split into separate numbers.
     */
    protected String serialNumbers;
    /**
     * rebate and rebatePercent are independent fields; nothing here keeps them consistent with
     * each other or with price.
     */
    protected double rebate;
    protected double rebatePercent;

    public FilledProductFieldDTO() {
    }

    public long getId() {
        return id;
    }

    public long getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public double getQty() {
        return qty;
    }

    public double getPrice() {
        return price;
    }

    public String getSerialNumbers() {
        return serialNumbers;
    }

    public double getRebate() {
        return rebate;
    }

    public double getRebatePercent() {
        return rebatePercent;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setSerialNumbers(String serialNumbers) {
        this.serialNumbers = serialNumbers;
    }

    public void setRebate(double rebate) {
        this.rebate = rebate;
    }

    public void setRebatePercent(double rebatePercent) {
        this.rebatePercent = rebatePercent;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Null or empty text does nothing, and keys that are missing or JSON null keep their current
     * values. Keys are read in the order shown. If one fails to convert, for example "qty":"two",
     * the JSONException is swallowed silently and only the fields read before it are updated.
     */
    public void fromJson(String res) {
        if(res != null && res.length() > 0) {
            try {
                JSONObject json = new JSONObject(res);
                if(!json.isNull("id")) {
                    setId(json.getLong("id"));
                }
                if(!json.isNull("productId")) {
                    setProductId(json.getLong("productId"));
                }
                if(!json.isNull("name")) {
                    setName(json.getString("name"));
                }
                if(!json.isNull("qty")) {
                    setQty(json.getDouble("qty"));
                }
                if(!json.isNull("price")) {
                    setPrice(json.getDouble("price"));
                }
                if(!json.isNull("serialNumbers")) {
                    setSerialNumbers(json.getString("serialNumbers"));
                }
                if(!json.isNull("rebate")) {
                    setRebate(json.getDouble("rebate"));
                }
                if(!json.isNull("rebatePercent")) {
                    setRebatePercent(json.getDouble("rebatePercent"));
                }
            } catch(JSONException e) {
            }
        }
    }
}
