/*
 * Carries one inventory load or unload record: its store, date, type and a list of
 * ProductInventoryDTO items. toJson writes the object with Gson. fromJson reads it back with
 * org.json, reading a fixed set of keys and rebuilding the item list. A field added to the class
 * is written out but is only read back if fromJson is given its key. Reading updates this object
 * in place rather than returning a new one.
 */
package com.ralmeto.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventoryLoadDTO extends BaseDTO {
    /**
     * The LOAD_INVENTORY_TYPE_* and LOAD_INVENTORY_*SCAN groups reuse the values 1 and 2, so a
     * stored int only has meaning once the caller knows which group it belongs to.
     */
    public static final int LOAD_INVENTORY_TYPE_LOAD = 1;
    public static final int LOAD_INVENTORY_TYPE_UNLOAD = 2;
    public static final int LOAD_INVENTORY_NOSCAN = 2;
    public static final int LOAD_INVENTORY_SCAN = 1;
    
  protected int loadType;
  protected Vector productInventoryList;
  protected long loadDate;
  protected int inventoryTypeId;
  protected long storeId;
  /**
   * These defaults (false here, 0 for inventoryLoadId) survive fromJson whenever the matching key
   * is missing or null.
   */
  protected boolean updatedLocally = false;
  private long inventoryLoadId = 0;
  private String deviceInventoryLoadId;

  /**
   * Gson reads the fields by reflection, so private and inherited fields are written too, and the
   * item list is written with whatever objects it holds.
   */
  public String toJson()
    {
        Gson gson = new Gson();

        return gson.toJson(this);
    }

    public void fromJson(String jsonString)
    {
        if (jsonString != null && jsonString.length() > 0)
        {
            try
            {
                JSONObject res = new JSONObject(jsonString);

                // isNull is true both for an absent key and for JSON null, so a field is
                // overwritten only when the input carries a value; a value of the wrong type
                // throws and ends the parse.
                if (!res.isNull("loadType"))
                    this.setLoadType(res.getInt("loadType"));

                if (!res.isNull("inventoryTypeId"))
                    this.inventoryTypeId = res.getInt("inventoryTypeId");
                
                if (!res.isNull("loadDate"))
                    this.loadDate = res.getLong("loadDate");
                
                if (!res.isNull("storeId"))
                    this.storeId = res.getLong("storeId");
                
                if (!res.isNull("updatedLocally"))
                  this.updatedLocally = res.getBoolean("updatedLocally");
                
                if (!res.isNull("inventoryLoadId"))
                    this.inventoryLoadId = res.getLong("inventoryLoadId");
                
                if (!res.isNull("deviceInventoryLoadId"))
                    this.deviceInventoryLoadId = res.getString("deviceInventoryLoadId");

                // The list is replaced even when the key is absent, so once a parse reaches this
                // point, items from earlier calls are gone.
                productInventoryList = new Vector();

                if (!res.isNull("productInventoryList"))
                {

                    JSONArray productInventoryArr = res.getJSONArray("productInventoryList");

                    if (productInventoryArr != null)
                    {
                        for (int i = 0; i < productInventoryArr.length(); i++)
                        {
                            JSONObject itemResult = productInventoryArr.getJSONObject(i);
                            if (itemResult != null)
                            {
                                ProductInventoryDTO pid = new ProductInventoryDTO();
                                // Each element fills itself through
                                // ProductInventoryDTO.formJsonObj and is added in array order.
                                pid.formJsonObj(itemResult);

                                productInventoryList.add(pid);
                            }
                        }
                    }

                }


            } catch (JSONException e)
            {
        	// The exception is only logged, so fields assigned before the failing key keep their
        	// new values and the rest keep their old ones.
        	Log.e("PRODUCT_FROMJSON","Error in exception product fromJson",e);
            }
        }
    }

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public Vector getProductInventoryList() {
        return productInventoryList;
    }

    public void setProductInventoryList(Vector productInventoryList) {
        this.productInventoryList = productInventoryList;
    }

  public long getLoadDate() {
    return loadDate;
  }

  public void setLoadDate(long loadDate) {
    this.loadDate = loadDate;
  }

  public int getInventoryTypeId() {
    return inventoryTypeId;
  }

  public void setInventoryTypeId(int inventoryTypeId) {
    this.inventoryTypeId = inventoryTypeId;
  }

  public long getStoreId() {
    return storeId;
  }

  public void setStoreId(long storeId) {
    this.storeId = storeId;
  }

  public boolean isUpdatedLocally() {
    return updatedLocally;
  }

  public void setUpdatedLocally(boolean updatedLocally) {
    this.updatedLocally = updatedLocally;
  }

  public long getInventoryLoadId() {
    return inventoryLoadId;
  }

  public void setInventoryLoadId(long inventoryLoadId) {
    this.inventoryLoadId = inventoryLoadId;
  }

  public String getDeviceInventoryLoadId() {
    return deviceInventoryLoadId;
  }

  public void setDeviceInventoryLoadId(String deviceInventoryLoadId) {
    this.deviceInventoryLoadId = deviceInventoryLoadId;
  }

}
