/*
 * Carries one expense dashboard row between JSON text and Java fields: a time span, an associated
 * entity and reference, a category, and the expense, budget and warning figures with their
 * tolerance settings. toJson lets Gson write every instance field under its own name, and fromJson
 * reads those same key names back with org.json. So a string made by toJson can be passed to
 * fromJson on another instance to restore the values. The class keeps no state beyond its fields
 * and needs no call order; setters and fromJson can be mixed, with later calls overwriting earlier
 * values.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpenseDashboardDTO extends BaseDTO {

    /**
     * Gson skips static fields, so this constant never appears in the JSON that toJson produces.
     */
    private static final long serialVersionUID = 7872874527898979831L;
    private int timeTypeId;
    private String timeTypeName;
    /**
     * startDate and endDate are plain long values passed through unchanged; nothing here checks
     * that startDate comes before endDate.
     */
    private long startDate;
    private long endDate;
    private long associateEntityId;
    private String associateEntityName;
    private int associateEntityTypeId;
    private long associateRefId;
    private String associateRefName;
    private long categoryId;
    private String categoryName;
    private double expenseAmount;
    private double budgetAmount;
    private double warningAmount;
    /**
     * warningTolerance and criticalTolerance are whole numbers stored as given; this class never
     * compares them with the amounts, so their meaning comes only from the code that reads them.
     */
    private int warningTolerance;
    private int criticalTolerance;
    private boolean reverseTolerance;

    public ExpenseDashboardDTO() {
    }

    /**
     * Gson builds the text by reflection on each call. A field added to this class therefore
     * appears in the output automatically, but fromJson reads it back only if a matching
     * isNull/get block is also added.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * A null or empty string leaves the object unchanged. Keys are read one at a time in the order
     * below, and a key that is missing or JSON null keeps the field's current value, so fromJson
     * merges into the existing object rather than resetting it. If a value cannot be converted,
     * for example "budgetAmount":"abc", the JSONException stops parsing at that key. Fields
     * assigned before it keep their new values and later fields are untouched.
     */
    public void fromJson(String res) {
        if (res != null && res.length() > 0) {
            try {
                // Throws JSONException for text that is not a JSON object, before any field is
                // changed.
                JSONObject json = new JSONObject(res);

                if (!json.isNull("timeTypeId")) {
                    this.timeTypeId = json.getInt("timeTypeId");
                }
                if (!json.isNull("timeTypeName")) {
                    this.timeTypeName = json.getString("timeTypeName");
                }
                if (!json.isNull("startDate")) {
                    this.startDate = json.getLong("startDate");
                }
                if (!json.isNull("endDate")) {
                    this.endDate = json.getLong("endDate");
                }
                if (!json.isNull("associateEntityId")) {
                    this.associateEntityId = json.getLong("associateEntityId");
                }
                if (!json.isNull("associateEntityTypeId")) {
                    this.associateEntityTypeId = json.getInt("associateEntityTypeId");
                }
                if (!json.isNull("associateEntityName")) {
                    this.associateEntityName = json.getString("associateEntityName");
                }
                if (!json.isNull("associateRefId")) {
                    this.associateRefId = json.getLong("associateRefId");
                }
                if (!json.isNull("associateRefName")) {
                    this.associateRefName = json.getString("associateRefName");
                }
                if (!json.isNull("categoryId")) {
                    this.categoryId = json.getLong("categoryId");
                }
                if (!json.isNull("categoryName")) {
                    this.categoryName = json.getString("categoryName");
                }
                if (!json.isNull("expenseAmount")) {
                    this.expenseAmount = json.getDouble("expenseAmount");
                }
                if (!json.isNull("budgetAmount")) {
                    this.budgetAmount = json.getDouble("budgetAmount");
                }
                if (!json.isNull("warningAmount")) {
                    this.warningAmount = json.getDouble("warningAmount");
                }
                if (!json.isNull("warningTolerance")) {
                    this.warningTolerance = json.getInt("warningTolerance");
                }
                if (!json.isNull("criticalTolerance")) {
                    this.criticalTolerance = json.getInt("criticalTolerance");
                }
                if (!json.isNull("reverseTolerance")) {
                    // getBoolean rejects numbers such as 1. Because this is the last key, such a
                    // value throws only after every other field has already been set.
                    this.reverseTolerance = json.getBoolean("reverseTolerance");
                }

            } catch (JSONException e) {
                // Errors only reach the stack trace and the caller gets no signal, so a partly
                // filled object looks the same as a fully parsed one.
                e.printStackTrace();
            }
        }

    }

    public int getTimeTypeId() {
        return timeTypeId;
    }

    public void setTimeTypeId(int timeTypeId) {
        this.timeTypeId = timeTypeId;
    }

    public String getTimeTypeName() {
        return timeTypeName;
    }

    public void setTimeTypeName(String timeTypeName) {
        this.timeTypeName = timeTypeName;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public long getAssociateEntityId() {
        return associateEntityId;
    }

    public void setAssociateEntityId(long associateEntityId) {
        this.associateEntityId = associateEntityId;
    }

    public String getAssociateEntityName() {
        return associateEntityName;
    }

    public void setAssociateEntityName(String associateEntityName) {
        this.associateEntityName = associateEntityName;
    }

    public int getAssociateEntityTypeId() {
        return associateEntityTypeId;
    }

    public void setAssociateEntityTypeId(int associateEntityTypeId) {
        this.associateEntityTypeId = associateEntityTypeId;
    }

    public long getAssociateRefId() {
        return associateRefId;
    }

    public void setAssociateRefId(long associateRefId) {
        this.associateRefId = associateRefId;
    }

    public String getAssociateRefName() {
        return associateRefName;
    }

    public void setAssociateRefName(String associateRefName) {
        this.associateRefName = associateRefName;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public double getExpenseAmount() {
        return expenseAmount;
    }

    public void setExpenseAmount(double expenseAmount) {
        this.expenseAmount = expenseAmount;
    }

    public double getBudgetAmount() {
        return budgetAmount;
    }

    public void setBudgetAmount(double budgetAmount) {
        this.budgetAmount = budgetAmount;
    }

    public double getWarningAmount() {
        return warningAmount;
    }

    public void setWarningAmount(double warningAmount) {
        this.warningAmount = warningAmount;
    }

    public int getWarningTolerance() {
        return warningTolerance;
    }

    public void setWarningTolerance(int warningTolerance) {
        this.warningTolerance = warningTolerance;
    }

    public int getCriticalTolerance() {
        return criticalTolerance;
    }

    public void setCriticalTolerance(int criticalTolerance) {
        this.criticalTolerance = criticalTolerance;
    }

    public boolean isReverseTolerance() {
        return reverseTolerance;
    }

    public void setReverseTolerance(boolean reverseTolerance) {
        this.reverseTolerance = reverseTolerance;
    }
}
