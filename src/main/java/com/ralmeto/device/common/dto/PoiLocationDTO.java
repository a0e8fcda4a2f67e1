/*
 * Holds a point-of-interest location: name, category, an integer category type, a nested address,
 * a radius, a user id and a distance. fromJson(JSONObject) copies each present key into the
 * matching field and builds the address from its own nested object. toJson serializes the whole
 * object with Gson, including the nested address.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiLocationDTO extends BaseDTO {

    /**
     * Plain integer constants from 0 to 6; nothing in this class compares categoryTypeId or any
     * other field against them.
     */
    public final static int CUSTOM = 1;
    public final static int CUSTOMER = 2;
    public final static int PARTNER = 3;
    public final static int USER = 4;
    public final static int CORPORATE = 5;
    public final static int TASK = 6;
    public final static int NONE = 0;

    private static final long serialVersionUID = 5992034646338995986L;
    private long locationId;
    private String name;
    private String category;
    private int categoryTypeId;
    private AddressDTO address;
    /**
     * radius and distance are doubles here, unlike the int distance in PoiStatusDTO.
     */
    private double radius;

    private long userId;
    private long categoryId;
    private double distance;

    public long getLocationId() {
        return locationId;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public AddressDTO getAddress() {
        return address;
    }

    public double getRadius() {
        return radius;
    }

    public long getUserId() {
        return userId;
    }

    public void setLocationId(long locationId) {
        this.locationId = locationId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setAddress(AddressDTO address) {
        this.address = address;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public int getCategoryTypeId() {
        return categoryTypeId;
    }

    public void setCategoryTypeId(int categoryTypeId) {
        this.categoryTypeId = categoryTypeId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public double getDistance() {
        return distance;
    }
    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * A key that is missing or JSON null leaves its field untouched, so a partial update keeps
     * earlier values. If a value has the wrong type, the JSONException is caught with no log
     * entry; fields copied before it stay set and the rest are skipped.
     */
    @Override
    public void fromJson(JSONObject res) {
        if (res != null) {
            try {
                if (!res.isNull("locationId")) setLocationId(res.getLong("locationId"));
                if (!res.isNull("name")) setName(res.getString("name"));
                if (!res.isNull("category")) setCategory(res.getString("category"));
                if (!res.isNull("categoryId")) setCategoryId(res.getLong("categoryId"));
                if (!res.isNull("categoryTypeId"))
                    setCategoryTypeId(res.getInt("categoryTypeId"));
                if (!res.isNull("radius")) setRadius(res.getDouble("radius"));
                if (!res.isNull("userId")) setUserId(res.getLong("userId"));
                if (!res.isNull("distance")) setDistance(res.getDouble("distance"));
                // The address is rebuilt only when the key holds an object; otherwise any earlier
                // AddressDTO is kept as it is.
                if (!res.isNull("address")) {
                    JSONObject obj = res.getJSONObject("address");
                    if (obj != null) {
                        address = new AddressDTO();
                        address.fromJson(obj);
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * The nested AddressDTO is written as a JSON object under the field name "address".
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
