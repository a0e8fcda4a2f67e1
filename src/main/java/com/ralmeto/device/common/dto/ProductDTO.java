package com.ralmeto.device.common.dto;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.ralmeto.device.common.dto.billing.UnitOfMeasureDTO;

public class ProductDTO extends BaseDTO {

	private static final long serialVersionUID = 3707683928018415L;

	private String apiName;

	private String brand;

	private long categoryId;

	private String categoryName;

	private double cost;

	private Vector defaultFilledFormList;

	private String desc;

	private String externalId;

	private String imageUrl;

	private int inventoryStatus;

	private int inventoryTypeId;

	private List<InvoiceItemDTO> invoiceItemList;

	private double maxDiscountPercent;

	private String model;

	private String name;

	private int preferredStock;

	private double price;

	private long productId;

	private ProductInventorySummaryDTO productInventorySummaryDTO;

	private int productKitTypeId;

	private int productType;

	private String purchaseRef;

	private double qtyAvailable;

	private double quantity;

	private int salesPoints;

	private String serialNumbers;

	private String sku;

	private long storeId;

	private long subCategoryId;

	private String subCategoryName;

	private long supplierId;

	private String supplierName;

	private double tax;

	private int type;

	private Vector unitOfMeasureList;

	private double userQtyAvailable;

	private String warehouseLocation;

	private boolean addToStore;

	private boolean canConvertIntoAsset;

	private boolean competitorProduct;

	private boolean genericPart;

	private boolean kit;

	private boolean nonInventory;

	private boolean taxIncludedInPrice;

	private boolean taxable;

	public String getApiName() {
		return apiName;
	}

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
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

	public double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public Vector getDefaultFilledFormList() {
		return defaultFilledFormList;
	}

	public void setDefaultFilledFormList(Vector defaultFilledFormList) {
		this.defaultFilledFormList = defaultFilledFormList;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getInventoryStatus() {
		return inventoryStatus;
	}

	public void setInventoryStatus(int inventoryStatus) {
		this.inventoryStatus = inventoryStatus;
	}

	public int getInventoryTypeId() {
		return inventoryTypeId;
	}

	public void setInventoryTypeId(int inventoryTypeId) {
		this.inventoryTypeId = inventoryTypeId;
	}

	public List<InvoiceItemDTO> getInvoiceItemList() {
		return invoiceItemList;
	}

	public void setInvoiceItemList(List<InvoiceItemDTO> invoiceItemList) {
		this.invoiceItemList = invoiceItemList;
	}

	public double getMaxDiscountPercent() {
		return maxDiscountPercent;
	}

	public void setMaxDiscountPercent(double maxDiscountPercent) {
		this.maxDiscountPercent = maxDiscountPercent;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPreferredStock() {
		return preferredStock;
	}

	public void setPreferredStock(int preferredStock) {
		this.preferredStock = preferredStock;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public ProductInventorySummaryDTO getProductInventorySummaryDTO() {
		return productInventorySummaryDTO;
	}

	public void setProductInventorySummaryDTO(ProductInventorySummaryDTO productInventorySummaryDTO) {
		this.productInventorySummaryDTO = productInventorySummaryDTO;
	}

	public int getProductKitTypeId() {
		return productKitTypeId;
	}

	public void setProductKitTypeId(int productKitTypeId) {
		this.productKitTypeId = productKitTypeId;
	}

	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	public String getPurchaseRef() {
		return purchaseRef;
	}

	public void setPurchaseRef(String purchaseRef) {
		this.purchaseRef = purchaseRef;
	}

	public double getQtyAvailable() {
		return qtyAvailable;
	}

	public void setQtyAvailable(double qtyAvailable) {
		this.qtyAvailable = qtyAvailable;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public int getSalesPoints() {
		return salesPoints;
	}

	public void setSalesPoints(int salesPoints) {
		this.salesPoints = salesPoints;
	}

	public String getSerialNumbers() {
		return serialNumbers;
	}

	public void setSerialNumbers(String serialNumbers) {
		this.serialNumbers = serialNumbers;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public long getStoreId() {
		return storeId;
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	public long getSubCategoryId() {
		return subCategoryId;
	}

	public void setSubCategoryId(long subCategoryId) {
		this.subCategoryId = subCategoryId;
	}

	public String getSubCategoryName() {
		return subCategoryName;
	}

	public void setSubCategoryName(String subCategoryName) {
		this.subCategoryName = subCategoryName;
	}

	public long getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(long supplierId) {
		this.supplierId = supplierId;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public double getTax() {
		return tax;
	}

	public void setTax(double tax) {
		this.tax = tax;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Vector getUnitOfMeasureList() {
		return unitOfMeasureList;
	}

	public void setUnitOfMeasureList(Vector unitOfMeasureList) {
		this.unitOfMeasureList = unitOfMeasureList;
	}

	public double getUserQtyAvailable() {
		return userQtyAvailable;
	}

	public void setUserQtyAvailable(double userQtyAvailable) {
		this.userQtyAvailable = userQtyAvailable;
	}

	public String getWarehouseLocation() {
		return warehouseLocation;
	}

	public void setWarehouseLocation(String warehouseLocation) {
		this.warehouseLocation = warehouseLocation;
	}

	public boolean isAddToStore() {
		return addToStore;
	}

	public void setAddToStore(boolean addToStore) {
		this.addToStore = addToStore;
	}

	public boolean isCanConvertIntoAsset() {
		return canConvertIntoAsset;
	}

	public void setCanConvertIntoAsset(boolean canConvertIntoAsset) {
		this.canConvertIntoAsset = canConvertIntoAsset;
	}

	public boolean isCompetitorProduct() {
		return competitorProduct;
	}

	public void setCompetitorProduct(boolean competitorProduct) {
		this.competitorProduct = competitorProduct;
	}

	public boolean isGenericPart() {
		return genericPart;
	}

	public void setGenericPart(boolean genericPart) {
		this.genericPart = genericPart;
	}

	public boolean isKit() {
		return kit;
	}

	public void setKit(boolean kit) {
		this.kit = kit;
	}

	public boolean isNonInventory() {
		return nonInventory;
	}

	public void setNonInventory(boolean nonInventory) {
		this.nonInventory = nonInventory;
	}

	public boolean isTaxIncludedInPrice() {
		return taxIncludedInPrice;
	}

	public void setTaxIncludedInPrice(boolean taxIncludedInPrice) {
		this.taxIncludedInPrice = taxIncludedInPrice;
	}

	public boolean isTaxable() {
		return taxable;
	}

	public void setTaxable(boolean taxable) {
		this.taxable = taxable;
	}

	/**
	 * Gson writes each field under its Java name, which are the keys fromJson reads.
	 */
	public String toJson() {
		return new Gson().toJson(this);
	}

	/**
	 * Null or empty text leaves the object unchanged; see fromJson(JSONObject).
	 */
	public void fromJson(String json_txt) {
		if (json_txt != null && json_txt.length() > 0) {
			try {
				fromJson(new JSONObject(json_txt));
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Absent or null keys keep their current values. A JSONException stops parsing and keeps
	 * whatever was already set. The lists are rebuilt from their arrays: forms and invoice items
	 * through their own fromJson, units of measure through Gson.
	 */
	@Override
	public void fromJson(JSONObject res) {
		if (res != null) {
			try {
				if (!res.isNull("apiName"))
					setApiName(res.getString("apiName"));
				if (!res.isNull("brand"))
					setBrand(res.getString("brand"));
				if (!res.isNull("categoryId"))
					setCategoryId(res.getLong("categoryId"));
				if (!res.isNull("categoryName"))
					setCategoryName(res.getString("categoryName"));
				if (!res.isNull("cost"))
					setCost(res.getDouble("cost"));
				if (!res.isNull("desc"))
					setDesc(res.getString("desc"));
				if (!res.isNull("externalId"))
					setExternalId(res.getString("externalId"));
				if (!res.isNull("imageUrl"))
					setImageUrl(res.getString("imageUrl"));
				if (!res.isNull("inventoryStatus"))
					setInventoryStatus(res.getInt("inventoryStatus"));
				if (!res.isNull("inventoryTypeId"))
					setInventoryTypeId(res.getInt("inventoryTypeId"));
				if (!res.isNull("maxDiscountPercent"))
					setMaxDiscountPercent(res.getDouble("maxDiscountPercent"));
				if (!res.isNull("model"))
					setModel(res.getString("model"));
				if (!res.isNull("name"))
					setName(res.getString("name"));
				if (!res.isNull("preferredStock"))
					setPreferredStock(res.getInt("preferredStock"));
				if (!res.isNull("price"))
					setPrice(res.getDouble("price"));
				if (!res.isNull("productId"))
					setProductId(res.getLong("productId"));
				if (!res.isNull("productKitTypeId"))
					setProductKitTypeId(res.getInt("productKitTypeId"));
				if (!res.isNull("productType"))
					setProductType(res.getInt("productType"));
				if (!res.isNull("purchaseRef"))
					setPurchaseRef(res.getString("purchaseRef"));
				if (!res.isNull("qtyAvailable"))
					setQtyAvailable(res.getDouble("qtyAvailable"));
				if (!res.isNull("quantity"))
					setQuantity(res.getDouble("quantity"));
				if (!res.isNull("salesPoints"))
					setSalesPoints(res.getInt("salesPoints"));
				if (!res.isNull("serialNumbers"))
					setSerialNumbers(res.getString("serialNumbers"));
				if (!res.isNull("sku"))
					setSku(res.getString("sku"));
				if (!res.isNull("storeId"))
					setStoreId(res.getLong("storeId"));
				if (!res.isNull("subCategoryId"))
					setSubCategoryId(res.getLong("subCategoryId"));
				if (!res.isNull("subCategoryName"))
					setSubCategoryName(res.getString("subCategoryName"));
				if (!res.isNull("supplierId"))
					setSupplierId(res.getLong("supplierId"));
				if (!res.isNull("supplierName"))
					setSupplierName(res.getString("supplierName"));
				if (!res.isNull("tax"))
					setTax(res.getDouble("tax"));
				if (!res.isNull("type"))
					setType(res.getInt("type"));
				if (!res.isNull("userQtyAvailable"))
					setUserQtyAvailable(res.getDouble("userQtyAvailable"));
				if (!res.isNull("warehouseLocation"))
					setWarehouseLocation(res.getString("warehouseLocation"));
				if (!res.isNull("addToStore"))
					setAddToStore(res.getBoolean("addToStore"));
				if (!res.isNull("canConvertIntoAsset"))
					setCanConvertIntoAsset(res.getBoolean("canConvertIntoAsset"));
				if (!res.isNull("competitorProduct"))
					setCompetitorProduct(res.getBoolean("competitorProduct"));
				if (!res.isNull("genericPart"))
					setGenericPart(res.getBoolean("genericPart"));
				if (!res.isNull("kit"))
					setKit(res.getBoolean("kit"));
				if (!res.isNull("nonInventory"))
					setNonInventory(res.getBoolean("nonInventory"));
				if (!res.isNull("taxIncludedInPrice"))
					setTaxIncludedInPrice(res.getBoolean("taxIncludedInPrice"));
				if (!res.isNull("taxable"))
					setTaxable(res.getBoolean("taxable"));
				if (!res.isNull("productInventorySummaryDTO")) {
					ProductInventorySummaryDTO summary = new ProductInventorySummaryDTO();
					summary.fromJsonObj(res.getJSONObject("productInventorySummaryDTO"));
					setProductInventorySummaryDTO(summary);
				}
				if (!res.isNull("defaultFilledFormList")) {
					JSONArray array = res.getJSONArray("defaultFilledFormList");
					Vector list = new Vector();
					for (int i = 0; i < array.length(); i++) {
						FilledFormDTO form = new FilledFormDTO();
						form.fromJson(array.getJSONObject(i));
						list.addElement(form);
					}
					setDefaultFilledFormList(list);
				}
				if (!res.isNull("invoiceItemList")) {
					JSONArray array = res.getJSONArray("invoiceItemList");
					List<InvoiceItemDTO> list = new ArrayList<InvoiceItemDTO>();
					for (int i = 0; i < array.length(); i++) {
						InvoiceItemDTO item = new InvoiceItemDTO();
						item.fromJson(array.getJSONObject(i));
						list.add(item);
					}
					setInvoiceItemList(list);
				}
				if (!res.isNull("unitOfMeasureList")) {
					JSONArray array = res.getJSONArray("unitOfMeasureList");
					Vector list = new Vector();
					Gson gson = new Gson();
					for (int i = 0; i < array.length(); i++) {
						list.addElement(gson.fromJson(array.getJSONObject(i).toString(), UnitOfMeasureDTO.class));
					}
					setUnitOfMeasureList(list);
				}
			} catch (JSONException e) {
			}
		}
	}

}
