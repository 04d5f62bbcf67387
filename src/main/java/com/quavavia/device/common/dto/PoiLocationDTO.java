/*
 * Describes a point-of-interest location: id, name, category, category type, address, radius, user
 * id and distance. It also carries int constants 0 to 6 for category types. fromJson(JSONObject)
 * fills fields through the setters for present, non-null keys and builds a new AddressDTO from a
 * nested object. toJson writes the instance fields through Gson; static constants are not
 * serialized.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiLocationDTO extends BaseDTO {

    private static final long serialVersionUID = 5992034646338995986L;
    private long locationId;
    private String name;
    private String category;
    private long categoryId;
    /**
     * A plain int; fromJson stores whatever number arrives, not only the constants 0 to 6 below.
     */
    private int categoryTypeId;
    /**
     * Null until set or parsed; fromJson assigns a fresh AddressDTO rather than updating the
     * existing one.
     */
    private AddressDTO address;
    /**
     * Read with getDouble, so a JSON integer such as 50 is stored as 50.0.
     */
    private double radius;
    private long userId;
    private double distance;

    /**
     * Gson skips static fields, so these constants never appear in toJson output.
     */
    public static final int NONE = 0;
    public static final int CUSTOM = 1;
    public static final int CUSTOMER = 2;
    public static final int PARTNER = 3;
    public static final int USER = 4;
    public static final int CORPORATE = 5;
    public static final int TASK = 6;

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

    @Override
    public void fromJson(JSONObject jsonObject){
        // A null object leaves every field unchanged.
        if(jsonObject != null){
            // A JSONException ends the parse and its stack trace is printed. Fields set before the
            // failing key keep their new values.
            try{
                if (!jsonObject.isNull("locationId"))
                    this.setLocationId(jsonObject.getLong("locationId"));
                if (!jsonObject.isNull("name"))
                    this.setName(jsonObject.getString("name"));
                if (!jsonObject.isNull("category"))
                    this.setCategory(jsonObject.getString("category"));
                if (!jsonObject.isNull("categoryId"))
                    this.setCategoryId(jsonObject.getLong("categoryId"));
                if (!jsonObject.isNull("categoryTypeId"))
                    this.setCategoryTypeId(jsonObject.getInt("categoryTypeId"));
                if (!jsonObject.isNull("radius"))
                    this.setRadius(jsonObject.getDouble("radius"));
                if (!jsonObject.isNull("userId"))
                    this.setUserId(jsonObject.getLong("userId"));
                if (!jsonObject.isNull("distance"))
                    this.setDistance(jsonObject.getDouble("distance"));
                // The address is read last, so if it is not a JSON object and getJSONObject
                // throws, all the scalar fields above are already set and the address stays as
                // before.
                if (!jsonObject.isNull("address")) {
                    JSONObject jsonObjectAddress = jsonObject.getJSONObject("address");
                    if (jsonObjectAddress != null) {
                        this.address = new AddressDTO();
                        this.address.fromJson(jsonObjectAddress);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toJson(){
        // Gson writes the nested address as a JSON object with its own fields, or leaves it out
        // when it is null.
        return new Gson().toJson(this);
    }
}
