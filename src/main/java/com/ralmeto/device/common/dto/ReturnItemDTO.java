/*
 * Holds one returned item: ids linking it to an invoice item and product, the returned quantity,
 * and the original invoice line's quantity, price, rebate and tax. It also carries product
 * descriptors, stock and serial-number data, and unit-of-measure values. toJson writes all
 * instance fields with Gson. fromJson(String) parses the text and hands the object to
 * fromJson(JSONObject), which copies each present, non-null key onto the matching field and leaves
 * the others unchanged; parse errors never reach the caller.
 */
package com.ralmeto.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnItemDTO extends BaseDTO {
  /**
   * Static int codes; Gson leaves static fields out of toJson output, so they never appear in
   * serialized JSON.
   */
  public static final int RETURN_ITEM_TYPE_SERVICE = 1;
  public static final int INVOICE_ITEM_TYPE_PRODUCT = 2;

  private long returnItemId;
  private long invoiceItemId;
  private long productId;
  private long createdDate;
  private long createdBy;
  /**
   * Quantities and money values are doubles, so fractional quantities are kept as given, while
   * multiplier is an int.
   */
  private double quantity;
  private double invItemQty;
  private double invItemPrice;
  private double invItemRebatePercent;
  private double invItemRebate;
  private double invItemTax;
  private int statusId;
  private String productName;
  private String brand;
  private String category;
  private String sku;
  private String desc;
  private String model;
  /**
   * Boolean flags stay false when fromJson finds no value for them.
   */
  private boolean updateStock;
  private String serialNumbers;
  private String unitOfMeasure;
  private boolean invItemPriceIncludesTax;
  private String comments;
  private int multiplier;
  private double umQty;
  private long umId;


  
  /**
   * Gson writes every instance field by name, including inherited ones, and omits null strings, so
   * an item with no sku or comments has no such keys in its JSON.
   */
  public String toJson() {
    return new Gson().toJson(this);
  }

  public void fromJson(String json) {
    // A string that isn't a JSON object makes the JSONObject constructor throw; that is swallowed
    // here without a log entry, leaving the item unchanged.
    if (json != null && json.length() > 0) { // Don't try to parse it if there is nothing.
      try {
        this.fromJson(new JSONObject(json));
      } catch (JSONException e) {
      }
    }
  }

  @Override
  public void fromJson(JSONObject json) {
    // createdDate and createdBy are not read from JSON, so they keep whatever value they had
    // before the call.
    if (json != null) {
      try {
        if (!json.isNull("productId")) {
          // productId goes through its setter while the other fields are assigned directly; the
          // setter only stores the value, so the result is the same.
          setProductId(json.getLong("productId"));
        }
        if (!json.isNull("invoiceItemId")) {
          this.invoiceItemId = json.getLong("invoiceItemId");
        }
        if (!json.isNull("returnItemId")) {
          this.returnItemId = json.getLong("returnItemId");
        }
        if (!json.isNull("quantity")) {
          // getDouble also accepts an integer value, so a quantity written as 2 is read as 2.0.
          this.quantity = json.getDouble("quantity");
        }
        if (!json.isNull("invItemQty")) {
          this.invItemQty = json.getDouble("invItemQty");
        }
        if (!json.isNull("invItemPrice")) {
          this.invItemPrice = json.getDouble("invItemPrice");
        }
        if (!json.isNull("invItemTax")) {
          this.invItemTax = json.getDouble("invItemTax");
        }
        if (!json.isNull("invItemRebate")) {
          this.invItemRebate = json.getDouble("invItemRebate");
        }
        if (!json.isNull("invItemRebatePercent")) {
          this.invItemRebatePercent = json.getDouble("invItemRebatePercent");
        }
        if (!json.isNull("invItemPriceIncludesTax")) {
          // getBoolean throws JSONException for a value that is neither a boolean nor the text
          // true or false, and processing stops at that key.
          this.invItemPriceIncludesTax = json.getBoolean("invItemPriceIncludesTax");
        }
        if (!json.isNull("updateStock")) {
          this.updateStock  = json.getBoolean("updateStock");
        }
        if (!json.isNull("productName")) {
          this.productName = json.getString("productName");
        }
        if (!json.isNull("brand")) {
          this.brand = json.getString("brand");
        }
        if (!json.isNull("category")) {
          this.category = json.getString("category");
        }
        if (!json.isNull("sku")) {
          this.sku = json.getString("sku");
        }
        if (!json.isNull("desc")) {
          this.desc = json.getString("desc");
        }
        if (!json.isNull("comments")) {
          this.comments = json.getString("comments");
        }
        if (!json.isNull("model")) {
          this.model = json.getString("model");
        }
        if (!json.isNull("serialNumbers")) {
          this.serialNumbers= json.getString("serialNumbers");
        }
        if (!json.isNull("serialNumbers")) {
          this.serialNumbers = json.getString("serialNumbers");
        }
        if (!json.isNull("sku")) {
          this.sku = json.getString("sku");
        }
        if (!json.isNull("statusId")) {
          // getInt truncates a fractional number, so a statusId written as 2.7 is stored as 2.
          this.statusId = json.getInt("statusId");
        }
        if (!json.isNull("unitOfMeasure")) {
          this.unitOfMeasure = json.getString("unitOfMeasure");
        }
        if (!json.isNull("umQty")) {
          this.umQty = json.getDouble("umQty");
        }
        if (!json.isNull("multiplier")) {
          this.multiplier = json.getInt("multiplier");
        }
        if (!json.isNull("umId")) {
          this.umId = json.getInt("umId");
        }
      } catch (JSONException el) {
        // Any JSONException stops the remaining reads and is logged with the exception. Fields
        // read before the failing key keep their new values and the rest keep their old ones, so
        // the item can end up partly updated.
        Log.e("ERROR_PARSING", "ERROR PARSING INVOICEITEM", el);
      }

    }
  }

  
  /**
   * @return the unitOfMeasure
   */
  public String getUnitOfMeasure() {
    return unitOfMeasure;
  }

  public void setUnitOfMeasure(String unitOfMeasure) {
    this.unitOfMeasure = unitOfMeasure;
  }

  public int getMultiplier() {
    return multiplier;
  }

  public void setMultiplier(int multiplier) {
    this.multiplier = multiplier;
  }

  /**
   * @return the umQty
   */
  public double getUmQty() {
    return umQty;
  }

  /**
   * @param umQty the umQty to set
   */
  public void setUmQty(double umQty) {
    this.umQty = umQty;
  }

  /**
   * @return the umId
   */
  public long getUmId() {
    return umId;
  }

  /**
   * @param umId the umId to set
   */
  public void setUmId(long umId) {
    this.umId = umId;
  }

  public long getReturnItemId() {
    return returnItemId;
  }

  public void setReturnItemId(long returnItemId) {
    this.returnItemId = returnItemId;
  }

  public long getInvoiceItemId() {
    return invoiceItemId;
  }

  public void setInvoiceItemId(long invoiceItemId) {
    this.invoiceItemId = invoiceItemId;
  }

  public long getProductId() {
    return productId;
  }

  public void setProductId(long productId) {
    this.productId = productId;
  }

  public long getCreatedDate() {
    return createdDate;
  }

  public void setCreatedDate(long createdDate) {
    this.createdDate = createdDate;
  }

  public long getCreatedBy() {
    return createdBy;
  }

  public void setCreatedBy(long createdBy) {
    this.createdBy = createdBy;
  }

  public double getQuantity() {
    return quantity;
  }

  public void setQuantity(double quantity) {
    this.quantity = quantity;
  }

  public double getInvItemQty() {
    return invItemQty;
  }

  public void setInvItemQty(double invItemQty) {
    this.invItemQty = invItemQty;
  }

  public double getInvItemPrice() {
    return invItemPrice;
  }

  public void setInvItemPrice(double invItemPrice) {
    this.invItemPrice = invItemPrice;
  }

  public double getInvItemRebatePercent() {
    return invItemRebatePercent;
  }

  public void setInvItemRebatePercent(double invItemRebatePercent) {
    this.invItemRebatePercent = invItemRebatePercent;
  }

  public double getInvItemRebate() {
    return invItemRebate;
  }

  public void setInvItemRebate(double invItemRebate) {
    this.invItemRebate = invItemRebate;
  }

  public double getInvItemTax() {
    return invItemTax;
  }

  public void setInvItemTax(double invItemTax) {
    this.invItemTax = invItemTax;
  }

  public String getProductName() {
    return productName;
  }

  public void setProductName(String productName) {
    this.productName = productName;
  }

  public String getBrand() {
    return brand;
  }

  public void setBrand(String brand) {
    this.brand = brand;
  }

  public String getCategory() {
    return category;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public String getSku() {
    return sku;
  }

  public void setSku(String sku) {
    this.sku = sku;
  }

  public String getDesc() {
    return desc;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public String getModel() {
    return model;
  }

  public void setModel(String model) {
    this.model = model;
  }

  public boolean isUpdateStock() {
    return updateStock;
  }

  public void setUpdateStock(boolean updateStock) {
    this.updateStock = updateStock;
  }

  public String getSerialNumbers() {
    return serialNumbers;
  }

  public void setSerialNumbers(String serialNumbers) {
    this.serialNumbers = serialNumbers;
  }

  public int getStatusId() {
    return statusId;
  }

  public void setStatusId(int statusId) {
    this.statusId = statusId;
  }

  public boolean isInvItemPriceIncludesTax() {
    return invItemPriceIncludesTax;
  }

  public void setInvItemPriceIncludesTax(boolean invItemPriceIncludesTax) {
    this.invItemPriceIncludesTax = invItemPriceIncludesTax;
  }

  public String getComments() {
    return comments;
  }

  public void setComments(String comments) {
    this.comments = comments;
  }


}
