/*
 * Holds one planogram, a grid of cells with its store, category, notes, product categories and
 * default filled forms, and moves it to and from JSON. Incoming JSON goes through
 * fromJson(String), which parses the text and hands the object to fromJson(JSONObject). That
 * method copies each scalar key present, then rebuilds the four lists by building a child DTO for
 * each array element. Outgoing data goes through toJson, which lets Gson serialize every instance
 * field. Getters and setters share the same fields with no checks.
 */
package com.ralmeto.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanogramDTO extends BaseDTO {
    private static final long serialVersionUID = 6034703142130860535L;
    private long planogramId;
    private long clientId;
    private String name;
    private long createdDate;
    private String description;
    /**
     * Filled from the JSON key "nRows" (and nColumns from "nColumns"); Gson also writes these
     * field names back out unchanged, so the lowercase-n accessor names must not be mistaken for
     * the key names.
     */
    private int nRows;
    private int nColumns;
    private long createdBy;
    private int maxPoints;
    private long previousVersionId;
    /**
     * Has no initializer, so it is null until setPlanogramCellList is called or
     * fromJson(JSONObject) gets past the scalar keys and replaces it with a new list.
     */
    private List<PlanogramCellDTO> planogramCellList;
    private long storeId;
    private String externalId;
    private String customStatus;
    private long customStatusId;
    private long categoryId;
    private String categoryName;
    /**
     * The three lists below start as empty ArrayLists, but fromJson(JSONObject) swaps each one for
     * a fresh Vector, so code must not rely on the concrete list type.
     */
    private List<NotesDTO> noteList = new ArrayList<NotesDTO>();
    protected List<FilledFormDTO> defaultFilledFormList = new ArrayList<FilledFormDTO>();
    protected List<IdNameDTO> productCategoryList = new ArrayList<IdNameDTO>();

    public long getPlanogramId() {
        return planogramId;
    }

    public long getClientId() {
        return clientId;
    }

    public String getName() {
        return name;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public String getDescription() {
        return description;
    }

    public int getnRows() {
        return nRows;
    }

    public int getnColumns() {
        return nColumns;
    }

    public int getMaxPoints() {
        return maxPoints;
    }

    public void setPlanogramId(long planogramId) {
        this.planogramId = planogramId;
    }

    public void setClientId(long clientId) {
        this.clientId = clientId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setnRows(int nRows) {
        this.nRows = nRows;
    }

    public void setnColumns(int nColumns) {
        this.nColumns = nColumns;
    }

    public void setMaxPoints(int maxPoints) {
        this.maxPoints = maxPoints;
    }

    public long getCreatedBy() {
        return createdBy;
    }

    public long getPreviousVersionId() {
        return previousVersionId;
    }

    public void setCreatedBy(long createdBy) {
        this.createdBy = createdBy;
    }

    public void setPreviousVersionId(long previousVersionId) {
        this.previousVersionId = previousVersionId;
    }

    /**
     * Returns the stored list itself, so callers that add or remove cells change this planogram
     * directly.
     */
    public List<PlanogramCellDTO> getPlanogramCellList() {
        return planogramCellList;
    }

    public void setPlanogramCellList(List<PlanogramCellDTO> planogramCellList) {
        this.planogramCellList = planogramCellList;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getCustomStatus() {
        return customStatus;
    }

    public void setCustomStatus(String customStatus) {
        this.customStatus = customStatus;
    }

    public long getCustomStatusId() {
        return customStatusId;
    }

    public void setCustomStatusId(long customStatusId) {
        this.customStatusId = customStatusId;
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

    public List<NotesDTO> getNoteList() {
        return noteList;
    }

    public void setNoteList(List<NotesDTO> noteList) {
        this.noteList = noteList;
    }

    public List<FilledFormDTO> getDefaultFilledFormList() {
        return defaultFilledFormList;
    }

    public void setDefaultFilledFormList(List<FilledFormDTO> defaultFilledFormList) {
        this.defaultFilledFormList = defaultFilledFormList;
    }

    public List<IdNameDTO> getProductCategoryList() {
        return productCategoryList;
    }

    public void setProductCategoryList(List<IdNameDTO> productCategoryList) {
        this.productCategoryList = productCategoryList;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }


    /**
     * Gson writes every non-static field, including the nested cell, note, form and category
     * lists, using the field names as JSON keys.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * A null or empty source does nothing; text that is not a JSON object is logged and the fields
     * keep their previous values.
     */
    public void fromJson(String source) {
        if (source != null && source.length() > 0) {
            try {
                JSONObject res = new JSONObject(source);
                this.fromJson(res);
            } catch (JSONException e) {
                Log.e("MobiDebug", "Planogram failed to parse from json ", e);
            }
        }
    }

    /**
     * Each scalar is copied only when its key is present and not JSON null; fields with no key
     * here, such as clientId, createdBy and previousVersionId, keep whatever value they had.
     */
    @Override
    public void fromJson(JSONObject res) {
        if (res != null) {
            try {
                // isNull is true for both a missing key and an explicit null, so, for example,
                // {"planogramId":null} leaves planogramId at its current value instead of zero.
                if (!res.isNull("planogramId")) setPlanogramId(res.getLong("planogramId"));
                if (!res.isNull("storeId")) setStoreId(res.getLong("storeId"));
                if (!res.isNull("name")) setName(res.getString("name"));
                if (!res.isNull("description")) setDescription(res.getString("description"));
                if (!res.isNull("name")) setName(res.getString("name"));
                if (!res.isNull("nColumns")) setnColumns(res.getInt("nColumns"));
                if (!res.isNull("nRows")) setnRows(res.getInt("nRows"));
                if (!res.isNull("maxPoints")) setMaxPoints(res.getInt("maxPoints"));
                if (!res.isNull("externalId")) setExternalId(res.getString("externalId"));
                if (!res.isNull("customStatus")) setCustomStatus(res.getString("customStatus"));
                if (!res.isNull("customStatusId"))
                    setCustomStatusId(res.getLong("customStatusId"));
                if (!res.isNull("categoryId")) setCategoryId(res.getLong("categoryId"));
                if (!res.isNull("categoryName")) setCategoryName(res.getString("categoryName"));

                // The list is rebuilt from scratch even when the key is absent, so a JSON object
                // without "planogramCellList" yields an empty list rather than keeping old cells.
                planogramCellList = new ArrayList<PlanogramCellDTO>();
                if (!res.isNull("planogramCellList")) {
                    JSONArray json = res.getJSONArray("planogramCellList");
                    JSONObject obj;
                    if (json != null) {
                        for (int i = 0; i < json.length(); i++) {
                            obj = json.getJSONObject(i);
                            if (obj != null) {
                                PlanogramCellDTO cell = new PlanogramCellDTO();
                                // Cells go through the String overload of
                                // PlanogramCellDTO.fromJson, so each element is turned back into
                                // text and parsed again, while notes, categories and forms below
                                // take the JSONObject directly.
                                cell.fromJson(obj.toString());
                                planogramCellList.add(cell);
                            }
                        }
                    }
                }

                // Replaced before the key check, like the cell list, so an absent or null
                // "noteList" leaves an empty Vector.
                noteList = new Vector<NotesDTO>();
                if (!res.isNull("noteList")) {
                    JSONArray json = res.getJSONArray("noteList");
                    JSONObject obj;
                    if (json != null) {
                        for (int i = 0; i < json.length(); i++) {
                            obj = json.getJSONObject(i);
                            if (obj != null) {
                                NotesDTO dto = new NotesDTO();
                                dto.fromJson(obj);
                                noteList.add(dto);
                            }
                        }
                    }
                }

                productCategoryList = new Vector<IdNameDTO>();
                if (!res.isNull("productCategoryList")) {
                    JSONArray json = res.getJSONArray("productCategoryList");
                    JSONObject obj;
                    if (json != null) {
                        for (int i = 0; i < json.length(); i++) {
                            obj = json.getJSONObject(i);
                            if (obj != null) {
                                IdNameDTO dto = new IdNameDTO();
                                dto.fromJson(obj);
                                productCategoryList.add(dto);
                            }
                        }
                    }
                }

                // A default form array such as [{...},{...}] becomes two FilledFormDTO objects in
                // array order.
                defaultFilledFormList = new Vector<FilledFormDTO>();
                if (!res.isNull("defaultFilledFormList")) {
                    JSONArray json = res.getJSONArray("defaultFilledFormList");
                    JSONObject obj;
                    if (json != null) {
                        for (int i = 0; i < json.length(); i++) {
                            obj = json.getJSONObject(i);
                            if (obj != null) {
                                FilledFormDTO form = new FilledFormDTO();
                                form.fromJson(obj);
                                defaultFilledFormList.add(form);
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                // A JSONException anywhere stops parsing at that point: scalars already copied
                // stay set and any list being filled keeps the elements added so far.
                Log.e("MobiDebug", "Planogram failed to parse from json ", e);
            }
        }
    }
}
