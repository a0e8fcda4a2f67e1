package com.ralmeto.devices.android.ui.activities;

import android.graphics.Bitmap;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.DrawableManager;
import com.ralmeto.devices.android.widget.media.BitmapResizer;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds read-only review rows for filled forms from the form and field definitions held in the
 * maps below.
 */
public class FormEditActivity extends BaseActivity {

	private static final LogService log = AndroidLogFactory.getLogService();
	private static final String LOG_TAG = FormEditActivity.class.getName();

	private com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct product;
	private com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder workOrder;

	/**
	 * Label and value weights add up to 1.0 to match each row's weightSum. Changing one without
	 * the other leaves a gap or an overflow.
	 */
	protected float formFieldLabelWidth = 0.4f;
	protected float formFieldValueWidth = 0.6f;

	private Map<Long, com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm> formMap = new HashMap<Long, com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm>();
	/**
	 * Field definitions keyed by field id. Every nested lookup of a filled field's definition goes
	 * through this map.
	 */
	private Map<Long, com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField> fieldMap = new HashMap<Long, com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField>();
	private DrawableManager drawableManager = new DrawableManager();

	/**
	 * Filled forms keyed by product id, used when a product list field holds no filled form for a
	 * product.
	 */
	private Map<Long, com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm> productFilledFormMap = new HashMap<Long, com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm>();

	/**
	 * Adds the review rows for one filled field to the given table, recursing into
	 * sub forms, product lists and delivery item lists.
	 */
	public void createReviewRow(TableLayout parentLayout, com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField filledField, com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField field, String formKey, int marginLeft) {
		// The field type id selects the layout. Any id not handled below falls through to the
		// two-column label and value row.
		int fieldTypeId = field.getFieldTypeId();
		
		if(fieldTypeId == 9) {
			
			com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm filledSubForm = filledField.getFilledSubForm();
			
			TextView label = new TextView(this);
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(marginLeft, 4, 4, 4);
			// Every row uses weightSum 1.0 with zero-width cells, so the cell weights alone decide
			// the column widths.
			row.setWeightSum(1.0f);
			row.setLayoutParams(params);
			
			TextView header = new TextView(this);
			header.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
			header.setText(field.getName());
			header.setGravity(Gravity.CENTER);
			row.setGravity(Gravity.CENTER);
			row.addView(header);
			
			//add first row.
			header.setTextAppearance(this, R.style.subFormHeaderAppearance);
			parentLayout.addView(row);

			// The sub form header is always added, but its fields are listed only when the sub
			// form exists and is marked filled.
			if(filledSubForm != null && filledSubForm.isFilled()) {
				List<com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField> filledfields = filledSubForm.getFieldList();
				if(filledfields != null) {
					for(com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField filledfield : filledfields) {
						
						com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField mobiField = fieldMap.get(filledfield.getFormFieldId());
						if(mobiField != null) {
							// Nested rows always use a margin of 10, whatever marginLeft was
							// passed, so deeper nesting does not indent further.
							createReviewRow(parentLayout, filledfield, mobiField, formKey, 10);
						} else {
							// A filled field without a definition in fieldMap is logged and
							// skipped, and the remaining fields are still shown.
							log.error(LOG_TAG, "FormField definition not found for "+filledfield.getFormFieldId());
						}
					}
				}
			}
		} else if(fieldTypeId == 47) {
			
			filledField.getAssetIdFilledFormIdMap();
			
			filledField.getFilledRowList();
			filledField.getFilledRowList();
			// With no productListFormId option, 0 is used as the form id.
			long productListFormId = field.getLongOption("productListFormId", 0L);
			field.getIntOption("subFormInline", 0);
			
			String productListSource = field.getPreFillSource();
			List<com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct> allProductList = new ArrayList<com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct>();
			if(productListSource != null) {
				Log.e("MobiDebug", "productListSource "+productListSource);
				// Source names are matched case-insensitively. A null workOrder or an unmatched
				// source leaves the list empty, so no rows are added.
				if(workOrder != null && productListSource.equalsIgnoreCase("workOrderObj.deliveryItemProductList")) {
					for (com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct product : workOrder.getDeliveryItemProductList()) {
						allProductList.add(product);
					}
				} else if(workOrder != null && productListSource.equalsIgnoreCase("workOrderObj.deliveredItemProductList")) {
					for (com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct product : workOrder.getDeliveredItemProductList()) {
						allProductList.add(product);
					}
				}
			}
			
			com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm productListForm = formMap.get(productListFormId);
			
			Map<Long, com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct> productListProductMap = new HashMap<Long, com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct>();
			
			for(com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct product : allProductList) {
				productListProductMap.put(product.getProductId(), product);
			}
			
			// Each product gets a name row, followed by the review rows of its filled fields in
			// list order.
			if(allProductList.size() > 0) {
				for(com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct product : allProductList) {
					TableRow row = new TableRow(this);
					TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(marginLeft, 4, 4, 4);
					row.setWeightSum(1.0f);
					row.setLayoutParams(params);
					TextView prodNameHeader = new TextView(this);
					prodNameHeader.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
					prodNameHeader.setText(product.getName());
					row.addView(prodNameHeader);
					parentLayout.addView(row);
					Log.e("MOBITRACK", "creating row for product "+product.getProductId());
					
					// The filled form is looked up first on the field by product id, then in
					// productFilledFormMap. A product with neither still gets its name row but no
					// field rows.
					com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm filledForm = filledField.getAssetFilledForm(product.getProductId());
							
					if(filledForm == null) {
						filledForm = productFilledFormMap.get(product.getProductId());
					}
					//now iterate over filled mobi form and create row of cells for each field
					if(filledForm != null ) {
						List<com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField> filledfields = filledForm.getFieldList();
						if(filledfields != null) {
							for(com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField filledfield : filledfields) {
								
								com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField mobiField = fieldMap.get(filledfield.getFormFieldId());
								// Fields without a definition are skipped here without logging.
								if(mobiField != null) {
									Log.e("MOBITRACK", "creating row "+field.getName());
									createReviewRow(parentLayout, filledfield, mobiField,formKey, 10);
								}
							}
						}
					} else {
						Log.e("MOBITRACK", "filledForm not found  for row product "+product.getProductId());
					}
				}
			}
		} else if(fieldTypeId == 46) {
			
			filledField.getAssetIdFilledFormIdMap();
			
			filledField.getFilledRowList();
			filledField.getFilledRowList();
			long deliveryItemListFormId = field.getLongOption("deliveryItemListFormId", 0L);
			field.getIntOption("subFormInline", 0);
			
			String deliveryItemListSource = field.getPreFillSource();
			List<com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem> allDeliveryItemList = new ArrayList<com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem>();
			if(deliveryItemListSource != null) {
				
				// Only these four source names fill the list. Any other source yields no rows.
				if(workOrder != null && deliveryItemListSource.equalsIgnoreCase("workOrderObj.deliveryItemList")) {
					for (com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem deliveryItem : workOrder.getDeliveryItemList()) {
						allDeliveryItemList.add(deliveryItem);
					}
				} else if(workOrder != null && deliveryItemListSource.equalsIgnoreCase("workOrderObj.deliveredItemList")) {
					for (com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem deliveryItem : workOrder.getDeliveredItemList()) {
						allDeliveryItemList.add(deliveryItem);
					}
				} else if(workOrder != null && deliveryItemListSource.equalsIgnoreCase("workOrderObj.partiallyDeliveredItemList")) {
					for (com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem deliveryItem : workOrder.getPartiallyDeliveredItemList()) {
						allDeliveryItemList.add(deliveryItem);
					}
				} else if(workOrder != null && deliveryItemListSource.equalsIgnoreCase("workOrderObj.notDeliveredItemList")) {
					for (com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem deliveryItem : workOrder.getNotDeliveredItemList()) {
						allDeliveryItemList.add(deliveryItem);
					}
				}
			}
			
			com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm deliveryItemListForm = formMap.get(deliveryItemListFormId);
			
			Map<Long, com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem> deliveryItemListProductMap = new HashMap<Long, com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem>();
			
			for(com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem deliveryItem : allDeliveryItemList) {
				deliveryItemListProductMap.put(deliveryItem.getDeliveryItemId(), deliveryItem);
			}
			
			if(allDeliveryItemList.size() > 0) {
				for(com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem deliveryItem : allDeliveryItemList) {
					TableRow row = new TableRow(this);
					TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(marginLeft, 4, 4, 4);
					row.setWeightSum(1.0f);
					row.setLayoutParams(params);
					TextView prodNameHeader = new TextView(this);
					prodNameHeader.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
					prodNameHeader.setText(deliveryItem.getName());
					row.addView(prodNameHeader);
					parentLayout.addView(row);
					
					// Delivery items are looked up by delivery item id on the field only, with no
					// fallback map.
					com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm filledForm = filledField.getAssetFilledForm(deliveryItem.getDeliveryItemId());
					
					//now iterate over filled mobi form and create row of cells for each field
					if(filledForm != null ) {
						List<com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField> filledfields = filledForm.getFieldList();
						if(filledfields != null) {
							for(com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField filledfield : filledfields) {
								
								com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField mobiField = fieldMap.get(filledfield.getFormFieldId());
								if(mobiField != null) {
									createReviewRow(parentLayout, filledfield, mobiField,formKey, 10);
								}
							}
						}
					}
				}
			}
		} else if(fieldTypeId == 38) {
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			
			params.setMargins(marginLeft, 4, 4, 4);
			row.setWeightSum(1.0f);
			row.setLayoutParams(params);
			
			TextView prodNameLabel = new TextView(this);
			prodNameLabel.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
			String prodNamelabelStr = "";
			prodNamelabelStr = getResources().getString(R.string.product_field_name);
			
			prodNameLabel.setText(prodNamelabelStr);
			row.addView(prodNameLabel);
			
			TextView prodNameValue = new TextView(this);
			prodNameValue.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
			if(filledField.getFilledProduct() != null) {
				prodNameValue.setText(filledField.getFilledProduct().getName()+" "+field.getOption("qtyUnitOfMeasure"));
			} else {
				prodNameValue.setText("");
			}
		} else if(fieldTypeId == 26) {
			
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(marginLeft, 4, 4, 4);
			row.setWeightSum(1.0f);
			row.setLayoutParams(params);
			
			TextView header = new TextView(this);
			header.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
			header.setText(field.getName());
			row.addView(header);
			
			//add first row.
			header.setTextAppearance(this, R.style.productHeaderAppearance);
			parentLayout.addView(row);
			
			// marginLeft is a parameter, so this extra indent is local to the product's detail
			// rows. A header at 10 puts its details at 14.
			if(filledField.getFilledProduct() != null) {
				TableRow prodNameRow = new TableRow(this);
				TableLayout.LayoutParams prodNameRowparams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
				
				marginLeft += 4;
				prodNameRowparams.setMargins(marginLeft, 4, 4, 4);
				prodNameRow.setWeightSum(1.0f);
				prodNameRow.setLayoutParams(prodNameRowparams);
				
				TextView prodNameLabel = new TextView(this);
				prodNameLabel.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
				String prodNamelabelStr = "";
				prodNamelabelStr = getResources().getString(R.string.product_field_name);
				
				prodNameLabel.setText(prodNamelabelStr);
				prodNameRow.addView(prodNameLabel);
				
				TextView prodNameValue = new TextView(this);
				prodNameValue.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
				prodNameValue.setText(filledField.getFilledProduct().getName());
				prodNameRow.addView(prodNameValue);
				parentLayout.addView(prodNameRow);
				
				// A quantity row appears only when the editQuantity option equals "1". A missing
				// option compares false.
				if ("1".equalsIgnoreCase(field.getOption("editQuantity"))) {
					TableRow prodQtyRow = new TableRow(this);
					TableLayout.LayoutParams prodQtyRowparams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
					
					prodQtyRowparams.setMargins(marginLeft, 4, 4, 4);
					prodQtyRow.setWeightSum(1.0f);
					prodQtyRow.setLayoutParams(prodQtyRowparams);
					
					TextView prodQtyLabel = new TextView(this);
					prodQtyLabel.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
					String prodQtyLabelStr = "";
					prodQtyLabelStr = getResources().getString(R.string.product_field_qty);
					
					prodQtyLabel.setText(prodQtyLabelStr);
					prodQtyRow.addView(prodQtyLabel);
					
					TextView prodQtyValue = new TextView(this);
					prodQtyValue.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
					prodQtyValue.setText(""+filledField.getFilledProduct().getQty());
					
					prodQtyRow.addView(prodQtyValue);
					parentLayout.addView(prodQtyRow);
				}
				
				// A price row appears only when the editPrice option equals "1", following the
				// same rule as quantity.
				if ("1".equalsIgnoreCase(field.getOption("editPrice"))) {
					TableRow prodPriceRow = new TableRow(this);
					TableLayout.LayoutParams prodPriceRowparams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
					
					prodPriceRowparams.setMargins(marginLeft, 4, 4, 4);
					prodPriceRow.setWeightSum(1.0f);
					prodPriceRow.setLayoutParams(prodPriceRowparams);
					
					TextView prodPriceLabel = new TextView(this);
					prodPriceLabel.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
					String prodPriceLabelStr = "";
					prodPriceLabelStr = getResources().getString(R.string.product_field_price);
					
					prodPriceLabel.setText(prodPriceLabelStr);
					prodPriceRow.addView(prodPriceLabel);
					
					TextView prodPriceValue = new TextView(this);
					prodPriceValue.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
					prodPriceValue.setText(""+filledField.getFilledProduct().getPrice());

					prodPriceRow.addView(prodPriceValue);
					parentLayout.addView(prodPriceRow);
				}
			}
		} else if(fieldTypeId == 12 || fieldTypeId == 22
				|| fieldTypeId == 23 || fieldTypeId == 19
				|| fieldTypeId == 24) {
			// these field types are not shown in the review
		} else if(fieldTypeId == 11) {
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			
			params.setMargins(marginLeft, 4, 4, 4);
			row.setWeightSum(1.0f);
			row.setLayoutParams(params);
			
			TextView label = new TextView(this);
			label.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
			
			label.setText(field.getName());
			row.addView(label);
			// Type 11 is a full-width heading with no value.
			label.setTextAppearance(this, R.style.tableHeaderAppearance);
			parentLayout.addView(row);
		} else if(fieldTypeId == 10) {
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			
			params.setMargins(marginLeft, 4, 4, 4);
			row.setWeightSum(1.0f);
			row.setLayoutParams(params);
			
			ImageView lineImg = new ImageView(this);			
			lineImg.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
			// Type 10 draws a separator line across the whole row.
			lineImg.setImageDrawable(getResources().getDrawable(R.drawable.line_black));
			
			row.addView(lineImg);
			
			parentLayout.addView(row);
		} else if(fieldTypeId == 16) {
			
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			
			params.setMargins(marginLeft, 4, 4, 4);
			row.setWeightSum(1.0f);
			row.setLayoutParams(params);
			
			TextView label = new TextView(this);
			label.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
			
			// Type 16 adds an empty full-width row as spacing.
			row.addView(label);
			parentLayout.addView(row);
		} else if (fieldTypeId == 13 || fieldTypeId == 17) {
			
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(marginLeft, 4, 4, 4);
			row.setWeightSum(1.0f);
			row.setLayoutParams(params);
			
			TextView label = new TextView(this);
			label.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
			label.setText(field.getName());
			row.addView(label);
			
			TextView valueText = new TextView(this);
			valueText.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
			// Types 13 and 17 show the raw stored value next to the name in equal halves.
			valueText.setText(filledField.getValue());
			row.addView(valueText);
			parentLayout.addView(row);
		} else if (fieldTypeId == 25 || fieldTypeId == 8) {
			
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(marginLeft, 4, 4, 4);
			row.setWeightSum(1.0f);
			row.setLayoutParams(params);
			
			TextView nameValueText = new TextView(this);
			// The name takes 0.9 of the row, and the image goes into its own full-width row below.
			nameValueText.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.9f));
			nameValueText.setText(field.getName());
			row.addView(nameValueText);
			
			ImageView imageView = new ImageView(this);
			parentLayout.addView(row);
			
			String value = filledField.getValue();
			// a stored image id with a known path is shown from that path
			if (StringUtil.getLongValue(value, 0L) > 0L && filledField.getPath() != null
					&& filledField.getPath().trim().length() > 0) {
				value = filledField.getPath();
			}
			
			String imageUrl = null;
			String localImagePath = null;
			boolean showImage;
			Bitmap bitmap = null;
			// An image row is added only when the value is non-blank and serverIp is non-null.
			// This holds even for images stored on the device, so with a null serverIp no image
			// row appears at all.
			if (value != null && value.trim().length() > 0 && serverIp != null) {
				showImage = true;
				// A value or path containing "/clientImages" is fetched from the server by
				// prefixing protocol and serverIp. Any other non-blank path, or the value itself
				// when no path is set, is read as a local file name.
				if (value.indexOf("/clientImages") == -1) {
					String path = filledField.getPath();
					if (path != null && path.trim().length() > 0) {
						if (path.indexOf("/clientImages") != -1) {
							imageUrl = getHttpProtocol() + serverIp + path;
						} else {
							localImagePath = path;
						}
					} else {
						localImagePath = value;
					}
				} else {
					imageUrl = getHttpProtocol() + serverIp + value;
				}
			} else {
				showImage = false;
			}
			
			// images captured on the device are read from the local file
			if (localImagePath != null) {
				File imageFile = new File(localImagePath);
				if (imageFile.exists()) {
					log.info(LOG_TAG, "captured image uri data: " + localImagePath);
					try {
						bitmap = BitmapResizer.decodeFile(imageFile, 50);
					} catch (Exception e) {
						// Any decode exception leaves bitmap null, so the placeholder is shown
						// instead of failing the whole review.
						log.error(LOG_TAG, "failed to retieve the image file: " + localImagePath);
						bitmap = null;
					}
				} else {
					log.error(LOG_TAG, "failed to retieve image fiel : " + localImagePath);
					bitmap = null;
				}
			}
			
			if (showImage) {
				TableRow imageRow = new TableRow(this);
				TableLayout.LayoutParams imageRowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
				imageRowParams.setMargins(marginLeft, 4, 4, 4);
				imageRow.setWeightSum(1.0f);
				imageRow.setLayoutParams(imageRowParams);
				
				ImageView image = new ImageView(this);
				// The image row has a fixed height of 240 and takes its width from the full 1.0
				// weight. FIT_CENTER keeps the aspect ratio inside that box.
				image.setLayoutParams(new TableRow.LayoutParams(0, 240, 1.0f));
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageRow.addView(image);
				// The remote URL wins over a decoded bitmap, and the no_image drawable covers both
				// a failed decode and a missing file. The same drawable is passed as the fallback
				// for the threaded fetch.
				if (imageUrl != null) {
					drawableManager.fetchDrawableOnThread(imageUrl, image,
							getResources().getDrawable(R.drawable.no_image));
				} else if (bitmap != null) {
					image.setImageBitmap(bitmap);
				} else {
					image.setImageDrawable(getResources().getDrawable(R.drawable.no_image));
				}
				parentLayout.addView(imageRow);
			}

		} else {
			//this is text box.
			//come here it means it is text type, text area type, date type, numbe type, etc.
			//create a row with two columns.
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(marginLeft, 4, 4, 4);
			row.setLayoutParams(params);
			row.setWeightSum(1.0f);
			TextView label = new TextView(this);
			label.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, formFieldLabelWidth));
			label.setSingleLine(false);
			
			int index = filledField.getIndex();
			
			// Names longer than 25 characters get a smaller 14-size font so the label column wraps
			// less.
			if (field.getName() != null && field.getName().length() > 25) {
				label.setTextSize(14.0f);
			}
			// This is a local copy, so widening the value for long text affects only this row and
			// not later calls.
			float formFieldValueWidth = this.formFieldValueWidth;
			
			// Repeating fields get a 1-based index after the name, so index 0 shows as "Name 1".
			// Only repeat type 1 shows the bare name.
			if(field.getRepeatType() != 1){
				label.setText(field.getName() + " " + (index + 1));
			}
			else{
				label.setText(field.getName());
				
			}
			row.addView(label);
			
			String value = filledField.getValue();
			
			switch (fieldTypeId) {
			
			case 4:
				String boolString = null;
				// Only "1", compared case-insensitively, shows the true string. Null, empty or any
				// other value shows false.
				if(value != null && value.equalsIgnoreCase("1")) {
					boolString = getResources().getString(R.string.field_value_boolean_true);
				} else {
					boolString = getResources().getString(R.string.field_value_boolean_false);
				}
				value = boolString;
				break;
			case 3:
				Calendar cal = Calendar.getInstance();
				// The value is read as epoch millis. Zero or an unparseable value leaves the
				// stored text unchanged.
				long dateTimeMillis = StringUtil.getLongValue(value, 0l);
				if (dateTimeMillis > 0) {
					value = SimpleDateUtil.formatShortDate(this, dateTimeMillis);
				}
				break;
			case 18:
			case 21:
				// long or multi-line text gets its own full-width row below the label
				if(value != null && (value.length() > 175 || value.indexOf('\n') != -1)) {
					parentLayout.addView(row);
					
					row = new TableRow(this);
					
					label.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
					formFieldValueWidth = 1f;
					
					params.setMargins(marginLeft+10, 4, 4, 4);
					row.setLayoutParams(params);
					row.setWeightSum(1.0f);
				}
				break;
			case 30:
			case 31:
			case 32:
			case 33:
			case 43:
				// These types show the filled field's display value rather than the raw stored
				// value.
				value = filledField.getDisplayValue();
				break;
			}
			
			TextView nameValueText = new TextView(this);
			nameValueText.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, formFieldValueWidth));
			nameValueText.setText(value);
			// The small left padding keeps the value from touching the label column.
			nameValueText.setPadding(2, 0, 0, 0);
			row.addView(nameValueText);
			
			// Types 14 and 20 get phone links and type 1 gets web links. These are added after
			// setText so they apply to the final value.
			if(fieldTypeId == 14 || fieldTypeId == 20) {
				linkifyPhone(nameValueText);
				
			} else if(fieldTypeId == 1) {
				Linkify.addLinks(nameValueText, Linkify.WEB_URLS);
			}
			
			parentLayout.addView(row);
		}
	}
	
}
