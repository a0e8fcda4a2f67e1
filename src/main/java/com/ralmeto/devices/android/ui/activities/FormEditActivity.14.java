package com.ralmeto.devices.android.ui.activities;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableContact;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFormFilledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMap;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.ui.asyncTasks.DrawableManager;
import com.ralmeto.devices.android.widget.media.BitmapResizer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Activity that edits a filled form and applies the results of the pickers, scanners and sub forms
 * it launches, dispatched on the request code in onActivityResult.
 */
public class FormEditActivity extends BaseActivity { 
	
	private HashMap<String, String> hiddenFields = new HashMap<String, String>();
	private static final LogService log = AndroidLogFactory.getLogService();
	private static final String LOG_TAG = FormEditActivity.class.getName();
	
	private ParcelableFilledForm filledForm = null;
	private ParcelableFilledForm superFilledForm = null;
	private HashMap<String, String> productHiddenFields = new HashMap<String, String>();
	
	private int orientationComingIn;
	private String selectedApiName;
	
	private ParcelableFilledField signatureField;
	private ParcelableFilledField imageField;
	private ParcelableFilledField filledProductField;
	
		private DrawableManager drawableManager = new DrawableManager();	
	
	private EditText qrCodeField = null;				
	private EditText selectDataSourceQrCodeField = null;
				
	private EditText selectCustomerField = null;
	private EditText selectContactField = null;
	private String customerFieldParamName = "";
	private String contactFieldParamName = "";
	
	private EditText selectAssetField = null;
	private String assetFieldParamName = "";
	private EditText selectGenericEntityField = null;
	private String genericEntityFieldParamName = "";
	
	private EditText selectStoreField = null;
	private String storeFieldParamName = "";
	
	private String signatureParamName = "";
	private String imageParamName = "";
	private boolean finishOnSave = true;
		
	private HashMap<String, TableRow> signatureRowMap = new HashMap<String, TableRow>();
	private HashMap<String, ImageView> signatureImageViewMap = new HashMap<String, ImageView>();
	
	private HashMap<String, TableRow> imageRowMap = new HashMap<String, TableRow>();
	private HashMap<String, ImageView> imageViewMap = new HashMap<String, ImageView>();
	
	private Set<String> removeKeySet = new HashSet<String>();
	private ImageView selectDataSourcePerformClick = null;
	private String focusFieldApiKey;
	
	/**
	 * Keyed by field param name, this holds the id of the entity picked for that field, while the
	 * text field itself shows only the name.
	 */
	private Map<String, String> fieldParamRealValueMap = new HashMap<String, String>();
	/**
	 * Keyed by field param name, this holds the display name that goes with the id in
	 * fieldParamRealValueMap.
	 */
	private Map<String, String> fieldParamRealDisplayValueMap = new HashMap<String, String>();
	private boolean onImageAddUpdate = false;
		
	private EditText mqrCodeField = null;
	private EditText vinCodeField = null;
	private ImageView imageFieldAddButton = null;
		
	
	/**
	 * Filled forms returned from inline sub forms, keyed by delivery item id; a later return for
	 * the same id replaces the earlier one.
	 */
	private Map<Long, ParcelableFilledForm> deliveryItemFilledFormMap = new HashMap<Long, ParcelableFilledForm>();
	/**
	 * Filled forms returned from inline sub forms, keyed by product id; a later return for the
	 * same id replaces the earlier one.
	 */
	private Map<Long, ParcelableFilledForm> productFilledFormMap = new HashMap<Long, ParcelableFilledForm>();
	

	/**
	 * Restores the orientation and clears the application's work order on every result, whatever
	 * the request code, before dispatching on the code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		//restore the original orientation
				if (orientationComingIn > 0) {
					setRequestedOrientation(orientationComingIn);
				}
				

		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();		
		// reset the workorder
		application.setWorkOrder(null);			
		
		// request codes 1975 and 1976 need no handling here
		if (requestCode == 1956) {
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				String formatName = intent.getStringExtra("SCAN_RESULT_FORMAT");
				
				
				// A pending data source scan takes the result first, so qrCodeField and
				// mqrCodeField get nothing while selectDataSourceQrCodeField is set.
				if (selectDataSourceQrCodeField != null) {				
					selectDataSourceQrCodeField.setText(contents);
					if (selectDataSourcePerformClick != null) {					
						// Simulates a tap on the stored view so its click handler runs with the
						// scanned text already in place.
						selectDataSourcePerformClick.performClick();						
					}
				}else if (this.qrCodeField != null) {					
					// Focus is taken before and dropped after setting the text, so any focus-loss
					// handling on the field runs with the new value.
					qrCodeField.requestFocus();
					qrCodeField.setText(contents);
					qrCodeField.clearFocus();
				} else if (this.mqrCodeField != null) {
					
					mqrCodeField.requestFocus();
					mqrCodeField.setText(contents);
					mqrCodeField.clearFocus();
				}
			}
		}else if (requestCode == 1977) {
			if (resultCode == RESULT_OK) {
				String vinNumber = intent.getStringExtra("vinNumber");
				if (vinCodeField != null) {
					vinCodeField.requestFocus();
					vinCodeField.setText(vinNumber);	
					vinCodeField.clearFocus();
				}
			}
		}else if (requestCode == 1966) {
			if (resultCode == RESULT_OK) {
				String id = intent.getStringExtra("CUSTOMER_ID");
				String name = intent.getStringExtra("CUSTOMER_NAME");
				
				ParcelableCustomer parcelableCustomer = intent.getParcelableExtra("customer");

				if (selectCustomerField != null) {
					selectCustomerField.requestFocus();
					selectCustomerField.setText(name);
					selectCustomerField.clearFocus();	
					
					// preserve value and display value of selected item in the field param maps
					
					fieldParamRealValueMap.put(customerFieldParamName, id);
					Log.e("MobiDebug", "setting fieldParamRealValueMap." + customerFieldParamName + " value:" + id);
					fieldParamRealDisplayValueMap.put(customerFieldParamName, name);
					// Fills other fields from the picked customer; contact selection below does
					// not do this.
					updatePreFilledFields(selectedApiName , parcelableCustomer, EntityType.CUSTOMER.getId());
						
				}
			}
		}else if (requestCode == 1973) {
			if (resultCode == RESULT_OK) {
				String id = intent.getStringExtra("CONTACT_ID");
				String name = intent.getStringExtra("CONTACT_NAME");
				ParcelableContact parcelableContact = intent.getParcelableExtra("contact");

				if (selectContactField != null) {
					selectContactField.requestFocus();
					selectContactField.setText(name);
					selectContactField.clearFocus();	
					
					// preserve value and display value of selected item in the field param maps
					Log.e("MobiDebug", " contactSelection " + contactFieldParamName + " " + id + " " + name);
					fieldParamRealValueMap.put(contactFieldParamName, id);
					Log.e("MobiDebug", "setting fieldParamRealValueMap." + contactFieldParamName + " value:" + id);
					fieldParamRealDisplayValueMap.put(contactFieldParamName, name);	
				}
			}			
		}else if (requestCode == 1967) {
			if (resultCode == RESULT_OK) {
				String id = intent.getStringExtra("ASSET_ID");
				String name = intent.getStringExtra("ASSET_NAME");
				ParcelableInstalledProduct parcelableProduct = intent.getParcelableExtra("asset");
				
				if (selectAssetField != null) {
					selectAssetField.requestFocus();
					selectAssetField.setText(name);
					selectAssetField.clearFocus();	
					
					// preserve value and display value of selected item in the field param maps
					
					fieldParamRealValueMap.put(assetFieldParamName, id);
					fieldParamRealDisplayValueMap.put(assetFieldParamName, name);					
							updatePreFilledFields(selectedApiName , parcelableProduct, EntityType.INSTALLED_PRODUCT.getId());
				}
			}			
		}else if (requestCode == 1972) {
			if (resultCode == RESULT_OK) {
				String id = intent.getStringExtra("GENERIC_ENTITY_ID");
				String name = intent.getStringExtra("GENERIC_ENTITY_NAME");				
				ParcelableGenericEntity parcelableGenericEntity = intent.getParcelableExtra("genericEntity");
				
				if (selectGenericEntityField != null) {
					selectGenericEntityField.requestFocus();
					selectGenericEntityField.setText(name);
					selectGenericEntityField.clearFocus();	
					
					// preserve value and display value of selected item in the field param maps
					
					Log.e("MobiDebug", " genericEntitySelection " + genericEntityFieldParamName + " " + id + " " + name);
					fieldParamRealValueMap.put(genericEntityFieldParamName, id);	
					fieldParamRealDisplayValueMap.put(genericEntityFieldParamName, name);
					
					updatePreFilledFields(selectedApiName , parcelableGenericEntity, EntityType.GENERIC_ENTITY.getId());
					
				}
			}			
		}else if (requestCode == 1969) {
			if (resultCode == RESULT_OK) {
				String id = intent.getStringExtra("STORE_ID");
				String name = intent.getStringExtra("STORE_NAME");
				ParcelableStore parcelableStore = intent.getParcelableExtra("store");
				if (selectStoreField != null) {
					selectStoreField.requestFocus();
					selectStoreField.setText(name);
					selectStoreField.clearFocus();
					
					// preserve value and display value of selected item in the field param maps
					
					fieldParamRealValueMap.put(storeFieldParamName, id);                        
					fieldParamRealDisplayValueMap.put(storeFieldParamName, name);
					updatePreFilledFields(selectedApiName , parcelableStore, EntityType.STORE.getId());
					
				}
			}			
		}else if (requestCode == 1965) {
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				String formatName = intent.getStringExtra("SCAN_RESULT_FORMAT");
				// Each scan appends to the field, e.g. "A" then a scan of "B" gives "A,B"; the
				// comma is added only when the field already holds non-blank text.
				mqrCodeField.requestFocus();
				
				// check if different  values are separated by ' , '					
				String oldContents = mqrCodeField.getText().toString(); 
				if (oldContents != null && oldContents.trim().length() > 0) {
					mqrCodeField.append(",");
				}
				
				mqrCodeField.append(contents);
				mqrCodeField.clearFocus();
				// Starts the next scan at once, so codes keep accumulating until a scan returns
				// without RESULT_OK.
				initiateScan();	
			}
		}else if (requestCode == 1971) {
			
			// The form is finished on return from 1971 whatever the result code.
			finishOnSave(superFilledForm);
		}else if (requestCode == 1313) {
			if (resultCode == RESULT_OK) { 
				boolean result = intent.getBooleanExtra("BACKTO_RESULT", false);
				boolean cancelled = intent.getBooleanExtra("cancelled", false); 
				
				int index = -1;
				long formFieldId = 0;
				
				Bundle extras = intent.getExtras();								
				if (extras != null) {		
					if (cancelled) {
						index = intent.getIntExtra("fIndex", -1);
						formFieldId = intent.getLongExtra("formFieldId", 0);
						boolean removeField = intent.getBooleanExtra("removeField", false);
						// A field is removed only when the sub form was cancelled with removeField
						// set, a positive formFieldId and an index of 0 or more.
						if (formFieldId > 0 && index > -1 && removeField) {
							removeFieldFromFilledForm(formFieldId, index);
						}
					} else { // fetch data not cancelled					
						// The sub form leaves the updated parent form in the application under
						// this key, so it is read from there rather than from the intent.
						String key = this.getApplicationFilledFormMapKey();
						this.superFilledForm = application.getFilledForm(key);
						Log.e("MobiDebug", " getting super filledForm with key " + key);
						ParcelableMap productHiddenFieldMap = (ParcelableMap) intent.getExtras().getParcelable("productHiddenFields");
						
						if (productHiddenFieldMap != null) {
							this.productHiddenFields.putAll(productHiddenFieldMap.getMap());	
						}					
						
						if (extras.containsKey("inlineSubformFields")) {
							ParcelableMap subFormFields = (ParcelableMap) intent.getExtras().getParcelable("inlineSubformFields");						
							if (subFormFields != null) {
								log.error("MobiDebug", "subFormFields getMap " + subFormFields.toString());
								for (String k : subFormFields.getMap().keySet()) {
									String val = subFormFields.getMap().get(k);
									log.error("MobiDebug", "subFormFields key " + k + val);
									this.hiddenFields.put(k, val);
								}		
								if (productHiddenFieldMap != null) {
									// Product hidden fields are written after the sub form fields,
									// so they win when both use the same key.
									this.hiddenFields.putAll(productHiddenFieldMap.getMap());
								}
							}
							
							ParcelableFilledForm subFilledForm = null;
							if (extras.containsKey("inlineFilledForm")) {
								subFilledForm = extras.getParcelable("inlineFilledForm");								
							}
							
							// add it to the inline filled form map
							if (subFilledForm != null) { 
							// One returned sub form can be stored under a delivery item id and a
							// product id at the same time.
							if (extras.containsKey("deliveryItem")) {
								ParcelableDeliveryItem deliveryItem = (ParcelableDeliveryItem) extras.getParcelable("deliveryItem");
								deliveryItemFilledFormMap.put(deliveryItem.getDeliveryItemId(), subFilledForm);
								}
							if (extras.containsKey("product")) {
								ParcelableProduct product = (ParcelableProduct) extras.getParcelable("product");
								productFilledFormMap.put(product.getProductId(), subFilledForm);
								}
							}
													
							if (extras.containsKey("focusFieldApiKey")) {
								focusFieldApiKey = extras.getString("focusFieldApiKey");
							}
							
						}
						
						// Cleared before the form is replaced or merged and the fields are
						// rebuilt.
						removeKeySet.clear();
						
						// For the same form the returned copy replaces the local one; for a
						// different form a saved form (id above 0) is merged with
						// checkAndUpdateFilledForm, an unsaved one with
						// checkAndUpdateFilledFormWithMax.
						if (superFilledForm.getFormId() == filledForm.getFormId()) { // load latest form configuration
							filledForm = superFilledForm;
						}else if (filledForm.getFilledFormId() > 0) {
							checkAndUpdateFilledForm(superFilledForm);
						} else {
							checkAndUpdateFilledFormWithMax(superFilledForm,null); 
						}
						updateFields();
					}	
				}						
			}
			
		}else if (requestCode == 1959 && resultCode == RESULT_OK) {
			boolean cancelled = intent.getBooleanExtra("cancelled", false);
			Log.e("MobiDebug", " the size of fieldParamRealValueMap " + fieldParamRealValueMap.size());
			if (!cancelled) {	
				
				// fieldKey - key  of the hidden value
				String fieldKey = intent.getStringExtra("fieldKey");
				ParcelableFormFilledProduct selectedFilledProduct = (ParcelableFormFilledProduct) intent.getParcelableExtra("filledProduct");				
				ParcelableFilledForm filledProductFilledForm = null;				
				if (intent.hasExtra("filledProductFilledForm")) {
					filledProductFilledForm = (ParcelableFilledForm) intent.getParcelableExtra("filledProductFilledForm");
				}
				
				if (selectedFilledProduct != null) {
					// set the values in the hidden fields
					addFilledProductFieldToHiddenFields(selectedFilledProduct, fieldKey, filledProductFilledForm);
					if (filledProductField!= null ) {
						filledProductField.setFilledProduct(selectedFilledProduct);						
						updateFields();
					}
				}				
								
			}else {
					// Unlike 1313, the id is read from "filledFormFieldId", and removal needs a
					// positive id and an index above 0, so the field at index 0 is kept.
					int index = intent.getIntExtra("fIndex", -1);
					long formFieldId = intent.getLongExtra("filledFormFieldId", 0);									
					
					if (formFieldId > 0 && index > 0) {
						removeFieldFromFilledForm(formFieldId, index);
					}
			}
			
		} else if (requestCode == 1958) { // image selection result
			// get image result and path
			// create a row if the value exists
			if (resultCode == RESULT_OK) {

				String value = null;
				if (intent.hasExtra("MULTI_IMAGE_RESULT")) {
					value = intent.getStringExtra("MULTI_IMAGE_RESULT");
				}
				
				// parse the multi image list
				Map<String, String> multiImageMap = new HashMap<String, String>();
				if (value != null && !value.isEmpty()) {
					String[] imageArr = value.split(",");
					if (imageArr != null && imageArr.length > 0 ) {
						for (String imgStr : imageArr) {
							if (imgStr != null) {
								String [] imgStrArr = imgStr.split("@");
								if (imgStrArr != null) {
									if (imgStrArr.length == 2) {
										String key = imgStrArr[0];
										String path = imgStrArr[1];
										multiImageMap.put(key, path);
										Log.e("MobiDebug", "image list add " + key + " " + path);
									}
								}
							}
						}
					}					
				}
				
				if (multiImageMap.size() > 0) {
					//get local uri list if it has been passed
					ArrayList<Uri> localUriList = new ArrayList<Uri>(); 
					if (intent.hasExtra("MULTI_IMAGE_LOCAL_URI")) {
						Log.e("MobiDebug", " multi image local uri found ");
						localUriList =  intent.getParcelableArrayListExtra("MULTI_IMAGE_LOCAL_URI");						
					}
					
					//set values against the image field
					if (imageField != null) {
						int fIndex = imageField.getIndex();						
						ParcelableFilledField pff = this.imageField;
						int count = 0;
						// Keys come in HashMap order, not the order of the result string, and the
						// count-th local uri is paired with the count-th key in this order.
						Set<String> keySet = multiImageMap.keySet();						
						for (String key : keySet) {
							// The first image fills the existing image field; each further image
							// gets a new field at fIndex + count, e.g. fIndex 3 with three images
							// gives fields at 3, 4 and 5.
							if (count == 0) { 
								imageField.setValue(key);
								imageField.setPath(multiImageMap.get(key));
								// When fewer local uris than images come back, the remaining
								// images get no local uri.
								if (localUriList.size() > count) {									
									Uri localUri = localUriList.get(count);
									if (localUri != null)	 {
										Log.e("MobiDebug", "image adding local uri  " + localUri.getPath());
										imageField.setLocalUri(localUri);
									}
								}
							} else { // create a new filled field and set the values as image field
								pff = pff.createEmptyFilledField(fIndex + count);
								filledForm.addFilledField(pff);

								pff.setValue(key);
								pff.setPath(multiImageMap.get(key));	
								if (localUriList.size() > count) {									
									Uri localUri = localUriList.get(count);
									if (localUri != null)	 {
										Log.e("MobiDebug", "image adding local uri  " + localUri.getPath());
										pff.setLocalUri(localUri);
									}
								}
								Log.e("MobiDebug", "image adding new field  " + pff.getIndex());
							}							 
							count++;
						}		
						updateFields();
					}
				} else {  // it does not have multi selection value
					// A single image: its value goes into hiddenFields under imageParamName, and
					// its row and view are looked up under the same name.
					String result = intent.getStringExtra("IMAGE_RESULT");
					String relativePath = intent.getStringExtra("IMAGE_PATH");
					this.hiddenFields.put(imageParamName, result);
					TableRow tr = this.imageRowMap.get(imageParamName);
					ImageView iv = this.imageViewMap.get(imageParamName);
									
									
					String sPath = null;
					if (intent.hasExtra("")) {
						if (intent.hasExtra("IMAGE_LOCAL_PATH")) {
						sPath = intent.getStringExtra("IMAGE_LOCAL_PATH");
						}
					}						
					
					Uri localUri = null;
					if (intent.hasExtra("IMAGE_LOCAL_URI")) {
						localUri = intent.getParcelableExtra("IMAGE_LOCAL_URI");
					}
					
					Log.e("MobiDebug", " path returned " + relativePath + " localPath " + sPath);
					
					// Display order: a non-blank server path is fetched over HTTP first, then a
					// returned local uri, then a local file path.
					if (iv != null && relativePath != null && relativePath.trim().length() > 0) {
						
						if (tr != null) {
							tr.setVisibility(View.VISIBLE);
							String imageUrl = getHttpProtocol() + serverIp + relativePath;						
							drawableManager.fetchDrawableOnThread(imageUrl, iv, getResources().getDrawable(R.drawable.no_image));				
						}	

					} else if (localUri != null) {  // local image returned as uri
						try {
							WeakReference<Bitmap> weakReferenceBmp = getBitmap(getContentResolver(), localUri);
							if (weakReferenceBmp != null && weakReferenceBmp.get() != null) {
								iv.setImageBitmap(weakReferenceBmp.get());
							}
						} catch (Throwable th) {
							Log.e("MobiDebug", "Error in processing local image " + th);
						}
						
					} else if (sPath != null && !sPath.isEmpty() ) {
						
						File imgFile = new File(sPath);
						if (imgFile.exists()) {
							log.info(LOG_TAG, "captured image uri data: " + sPath);
							try {
								Bitmap myBitmap = BitmapResizer.decodeFile( imgFile, 50);
								if (myBitmap != null) {
									tr.setVisibility(View.VISIBLE);
									if (iv != null) {
										iv.setImageBitmap(myBitmap);
									}
								}
							} catch (Exception e) {
								log.error(LOG_TAG, "failed to retieve the image file: " + sPath);	
							}	
						} else {
							log.error(LOG_TAG, "failed to retieve image fiel : " + sPath);
						}
					}
					
					// The value starts as IMAGE_RESULT and is replaced by the relative path when
					// one is present; a non-blank local path then takes over the path and sets the
					// display value.
					if (imageField != null) {
						imageField.setValue(result);
						if (relativePath != null && relativePath.length() > 0 ) {
							imageField.setValue(relativePath);
							imageField.setPath(relativePath);
						}
						
						if (sPath != null && sPath.trim().length() > 0) {
							imageField.setDisplayValue(sPath);
							imageField.setPath(sPath);
						}
												
						// One-shot flag; it is reset here so later image results do not rebuild
						// the fields again.
						if (onImageAddUpdate) { // refresh the fields once after an image was added
							updateFields();
							onImageAddUpdate = false;
						}

						if (imageFieldAddButton != null) { 
							imageFieldAddButton.setImageDrawable(getResources().getDrawable(R.drawable.edit_selector));		}	
						
						
					}			
				}
			
				
				
			}
			// Cleared after every 1958 result, including cancelled ones, so the next image pick
			// sets its own add button.
			imageFieldAddButton = null;
		}
		else if (requestCode == 1957) {
			if (resultCode == RESULT_OK && intent != null) {
				try {					
					String value = null;
					if (intent.hasExtra("SIGNATURE_RESULT")) {
						value = intent.getStringExtra("SIGNATURE_RESULT");
					}
					String relativePath = null;
					if (intent.hasExtra("SIGNATURE_PATH")) {
						relativePath = intent.getStringExtra("SIGNATURE_PATH");
					}
					if (hiddenFields != null) {
						// Stored even when SIGNATURE_RESULT is absent, so the hidden field then
						// maps to null.
						hiddenFields.put(signatureParamName, value);
					}
					TableRow tr = null;
					ImageView iv = null;
					// display the image in the signature view
					
					if (this.signatureParamName != null && this.signatureRowMap != null) {
						tr = this.signatureRowMap.get(signatureParamName);
					}
					if (this.signatureParamName != null && this.signatureImageViewMap != null) {
						iv = this.signatureImageViewMap.get(signatureParamName);
					}
						
				
					logService.debug("sig path returned",relativePath);
					if (tr != null)
						tr.setVisibility(View.VISIBLE);
					
					// The signature field is updated only when an image view is registered for
					// signatureParamName; a server path is used over SIGNATURE_LOCAL_PATH.
					if (iv != null) {    
						signatureField.setValue(value);
					if (relativePath != null && relativePath.trim().length() > 0) {
						String imageUrl = getHttpProtocol() + serverIp + relativePath;						
						drawableManager.fetchDrawableOnThread(imageUrl, iv, getResources().getDrawable(R.drawable.no_image));
						signatureField.setPath(relativePath);	
						signatureField.setDisplayValue(relativePath);
					} else {
						String sPath = null;
					if (intent.hasExtra("SIGNATURE_LOCAL_PATH")) {
						sPath = intent.getStringExtra("SIGNATURE_LOCAL_PATH");
					}
					
					if (sPath != null && sPath.trim().length() > 0) {
						signatureField.setPath(sPath);
						signatureField.setDisplayValue(sPath);
						
						File imgFile = new File(sPath);
						if (imgFile.exists()) {
							log.info(LOG_TAG, "captured image uri data: " + sPath);
							try {
								Bitmap myBitmap = BitmapResizer.decodeFile( imgFile, 50);
								if (myBitmap != null) {
									iv.setImageBitmap(myBitmap);
								}
							} catch (Throwable e) {
								log.error(LOG_TAG, "failed to retieve the signature file: " + sPath);	
							}	
						} else {
							log.error(LOG_TAG, "failed to retieve signature fiel : " + sPath);
						}
					}
					
					}
					}
				} catch (Throwable th) {
					// errors while showing the signature are ignored
				}
			}
		}
	}
	
	

}
