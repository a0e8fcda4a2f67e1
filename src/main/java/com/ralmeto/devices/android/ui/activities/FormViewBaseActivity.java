/*
 * Renders filled forms for display as rows in an Android TableLayout, for activities that extend
 * this abstract base. generateFormAndFieldMaps first indexes the form definitions in
 * workOrderForms, including nested sub-forms, into formMap and fieldMap. createDefaultForm then
 * looks each filled form and filled field up in those maps, adds a title row and passes each shown
 * field to createDefaultField. That method picks a layout from the definition's field type id and
 * appends zero, one or two TableRows, sizing cells by weight against a row weight sum of 1.0.
 * Images come from server URLs through the shared drawableManager or are decoded from local files.
 */
package com.ralmeto.devices.android.ui.activities;

import android.graphics.Bitmap;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.DrawableManager;
import com.ralmeto.devices.android.widget.media.BitmapResizer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class FormViewBaseActivity extends BaseActivity {
  private final static LogService log = AndroidLogFactory.getLogService();
  private final static String LOG_TAG = FormViewBaseActivity.class.getName();
  
  protected TableLayout customPropertiesTableLayout;
  /**
   * Form definitions indexed by generateFormAndFieldMaps; when null the maps stay empty and every
   * lookup in createDefaultForm misses.
   */
  protected List<ParcelableMobiForm> workOrderForms = null;
  /**
   * Shared loader for the server images requested by the draw-image and image-field branches of
   * createDefaultField.
   */
  protected DrawableManager drawableManager = new DrawableManager();
  /**
   * Form definitions keyed by form id, filled by addFormAndFieldsToMap and read by
   * createDefaultForm to find a form's title.
   */
  protected Map<Long, ParcelableMobiForm> formMap = new HashMap<Long, ParcelableMobiForm>();
  /**
   * Field definitions keyed by form field id across all forms and their sub-forms, so an id that
   * appears in two forms keeps only the last one indexed.
   */
  protected Map<Long, ParcelableMobiField> fieldMap = new HashMap<Long, ParcelableMobiField>();
    
  protected final static int BACKTO_REQUEST_CODE = 1314;
  protected final static int BACKTO_REFRESH_CODE = 1315;
  protected static final int DEFAULT_INDENTATION = 10;
  
  /**
   * Label and value weights for the default branch of createDefaultField; they add up to the row
   * weight sum of 1.0, so with zero cell widths the label gets 30% and the value 70% of the row.
   */
  protected float formFieldLabelWidth = 0.3f;
  protected float formFieldValueWidth = 0.7f;
  protected SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
  
  /**
   * create a hashmap of form and fields keyed by formId and formFieldId
   */
  protected void generateFormAndFieldMaps() {
    // Clearing first makes each call a full rebuild, so definitions no longer in workOrderForms do
    // not linger from an earlier call.
    formMap.clear();
    fieldMap.clear();
      
    if (workOrderForms != null) {
      for (ParcelableMobiForm form : workOrderForms) {
        addFormAndFieldsToMap(form);
      }
    }
  }
    
  /**
   * Indexes one form and its fields, recursing into the sub-form of each type 9 field so sub-form
   * fields can be found by id like top-level ones; a form with a null field list is still put into
   * formMap.
   */
  protected void addFormAndFieldsToMap(ParcelableMobiForm form) {
    formMap.put(form.getId(), form);
    if (form.getFieldList() != null) {
      for (ParcelableMobiField field: form.getFieldList()) {
        fieldMap.put(field.getFormFieldId(), field);
        if (field.getFieldTypeId() == 9) {
          if (field.getSubForm() != null) {
            addFormAndFieldsToMap(field.getSubForm());
          }
        }
      }
    }
  }
    
  /**
   * Appends a title row with the definition's name, blank when formMap has no entry, then rows for
   * each filled field in list order. A field is skipped when fieldMap lacks its definition or the
   * definition is marked doNotShowOnDevice, so generateFormAndFieldMaps must have indexed the
   * matching definitions before this runs.
   */
  protected void createDefaultForm(ParcelableFilledForm filledForm, TableLayout tbl) {
    ParcelableMobiForm mobiForm = formMap.get(filledForm.getFormId());
    TableRow row = new TableRow(this);
    TableLayout.LayoutParams params = new TableLayout.LayoutParams(
        TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
    params.setMargins(0, 0, 0, 0);
    row.setWeightSum(1.0f);
    row.setLayoutParams(params);

    TextView formTitle = new TextView(this);
    TableRow.LayoutParams formTitleLayout = new TableRow.LayoutParams(
        TableRow.LayoutParams.FILL_PARENT,
        TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
    formTitle.setLayoutParams(formTitleLayout);
    formTitle.setText(mobiForm != null ? mobiForm.getName() : "");
    formTitle.setTextAppearance(this, R.style.formHeaderAppearance);
    row.addView(formTitle);
    tbl.addView(row);

    List<ParcelableFilledField> fieldList = filledForm.getFieldList();
    
    if (fieldList != null) {
      for (ParcelableFilledField filledField : fieldList) {
        ParcelableMobiField mobiField = fieldMap.get(filledField.getFormFieldId());
        if (mobiField != null && !mobiField.isDoNotShowOnDevice()) {
          createDefaultField(tbl, filledField, mobiField);
        }
      }
    }
  }
  
  /**
   * Appends the rows for one filled field to tbl, choosing the layout by the definition's field
   * type id. Most branches give cells width 0 plus a weight, so the row's weight sum of 1.0 splits
   * its width among them.
   */
  public void createDefaultField(TableLayout tbl, final ParcelableFilledField filledField, final ParcelableMobiField mobiField) {
    // add form fields to each table row
    float scale = getResources().getDisplayMetrics().density;
    
    if ((mobiField.getFieldTypeId() == 9) || (mobiField.getFieldTypeId() == 26)
        || (mobiField.getFieldTypeId() == 12) || (mobiField.getFieldTypeId() == 22)
        || (mobiField.getFieldTypeId() == 23) || (mobiField.getFieldTypeId() == 19)
        || (mobiField.getFieldTypeId() == 24)) {
      // these field types are not shown here
    } else if (mobiField.getFieldTypeId() == 11) {
      // section header
      TableRow row = new TableRow(this);
      TableLayout.LayoutParams params = new TableLayout.LayoutParams(
          TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
      params.setMargins(2, 2, 2, 2);
      row.setWeightSum(1.0f);
      row.setLayoutParams(params);

      TextView nameView = new TextView(this);
      nameView.setLayoutParams(new TableRow.LayoutParams(
          0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
      nameView.setText(mobiField.getName());
      nameView.setTextAppearance(this, R.style.view_name_text);
      row.addView(nameView);
      nameView.setTextAppearance(this, R.style.tableHeaderAppearance);
      // The movement method together with Linkify.ALL makes web addresses, e-mail addresses, phone
      // numbers and map addresses in the header name tappable.
      nameView.setMovementMethod(LinkMovementMethod.getInstance());
      Linkify.addLinks(nameView, Linkify.ALL);

      tbl.addView(row);
    } else if (mobiField.getFieldTypeId() == 10) {
      // section break
      TableRow row1 = new TableRow(this);
      TableLayout.LayoutParams params1 = new TableLayout.LayoutParams(
          TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
      params1.setMargins(2, 4, 4, 4);
      row1.setWeightSum(1.0f);
      row1.setLayoutParams(params1);

      ImageView imageView = new ImageView(this);
      imageView.setLayoutParams(new TableRow.LayoutParams(
          0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));

      imageView.setImageDrawable(getResources().getDrawable(R.drawable.line_black));

      row1.addView(imageView);
      tbl.addView(row1);
    } else if (mobiField.getFieldTypeId() == 16) {
      // empty row
      TableRow row = new TableRow(this);
      TableLayout.LayoutParams params = new TableLayout.LayoutParams(
          TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
      params.setMargins(2, 4, 4, 4);
      row.setWeightSum(1.0f);
      row.setLayoutParams(params);

      // An empty cell keeps the row in the table but blank, spacing the fields around it apart.
      TextView emptyView = new TextView(this);
      TableRow.LayoutParams emptyViewLayout = new TableRow.LayoutParams(
          0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
      emptyView.setLayoutParams(emptyViewLayout);
      row.addView(emptyView);
      tbl.addView(row);
    }  else if (mobiField.getFieldTypeId() == 44) {
      // Label and value split 40/60, and only web URLs in the value become links.
      TableRow row = new TableRow(this);
      TableLayout.LayoutParams params = new TableLayout.LayoutParams(
        TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
      params.setMargins(2, 2, 2, 2);
      row.setWeightSum(1.0f);
      row.setLayoutParams(params);

      TextView nameView = new TextView(this);
      nameView.setLayoutParams(new TableRow.LayoutParams(
          0, TableRow.LayoutParams.WRAP_CONTENT, 0.40f));
      nameView.setText(mobiField.getName());
      row.addView(nameView);

      TextView valueView = new TextView(this);
      valueView.setLayoutParams(new TableRow.LayoutParams(
          0, TableRow.LayoutParams.WRAP_CONTENT, 0.60f));
      valueView.setText(filledField.getValue());
      Linkify.addLinks(valueView, Linkify.WEB_URLS);
      row.addView(valueView);

      tbl.addView(row);
    } else if ((mobiField.getFieldTypeId() == 13) || (mobiField.getFieldTypeId() == 17)) {
      // add filled field pair to current table.
      TableRow row = new TableRow(this);
      TableLayout.LayoutParams params = new TableLayout.LayoutParams(
          TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
      params.setMargins(2, 2, 2, 2);
      row.setWeightSum(1.0f);
      row.setLayoutParams(params);
      // Unlike the default branch, these types use fixed 0.3/0.7 weights and the plain name, with
      // no repeat number and no value formatting.
      TextView nameView = new TextView(this);
      nameView.setLayoutParams(new TableRow.LayoutParams(
          0, TableRow.LayoutParams.WRAP_CONTENT, 0.3f));
      nameView.setText(mobiField.getName());
      nameView.setTextAppearance(this, R.style.view_name_text);
      row.addView(nameView);

      TextView valueView = new TextView(this);
      valueView.setLayoutParams(new TableRow.LayoutParams(
          0, TableRow.LayoutParams.WRAP_CONTENT, 0.7f));
      valueView.setText(filledField.getValue());
      valueView.setTextAppearance(this, R.style.view_value_text);
      row.addView(valueView);

      tbl.addView(row);
    } else if (mobiField.getFieldTypeId() == 42) {// document
      TableRow row = new TableRow(this);
      TableLayout.LayoutParams params = new TableLayout.LayoutParams(
          TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
      params.setMargins(2, 2, 2, 2);
      row.setWeightSum(1.0f);
      row.setLayoutParams(params);
      
      TextView nameView = new TextView(this);
      nameView.setLayoutParams(new TableRow.LayoutParams(
          0, TableRow.LayoutParams.WRAP_CONTENT, 0.3f));
      nameView.setText(mobiField.getName());
      row.addView(nameView);
      
      nameView.setTextAppearance(this, R.style.view_name_text);
      
      // The link is built only when the value reads as a positive number, used as the document id;
      // for a value of 57 the URL path is /api/device/document/57/view.html with the application's
      // token id as query parameter. Any other value leaves documentUrl null and the text
      // unlinked.
      RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
      // intent to view this document on binary url.
      String documentUrl = StringUtil.getLongValue(filledField.getValue(), 0) > 0
          ? getHttpProtocol() + serverIp + "/api/device/document/" + 
            filledField.getValue() + "/view.html?tokenId=" + app.getTokenId()
          : null;

          // A non-empty display value replaces the raw value as the visible text, while the URL
          // above still uses the raw value.
          String fieldValue = filledField.getValue();
          if (filledField.getDisplayValue() != null && filledField.getDisplayValue().length() > 0) {
            fieldValue = filledField.getDisplayValue();
          }
          
          Log.e("MobiDebug", " fieldValue " + fieldValue);
        
          TextView valueView = new TextView(this);
          valueView.setLayoutParams(new TableRow.LayoutParams(
              0, TableRow.LayoutParams.WRAP_CONTENT, 0.7f));
          valueView.setText(fieldValue);
          valueView.setTextAppearance(this, R.style.view_value_text);
          // Only with both text and a URL is the value rewrapped as an HTML anchor;
          // LinkMovementMethod is what makes the anchor respond to taps.
          if (fieldValue != null && fieldValue.length() > 0 && documentUrl != null) {
            valueView.setClickable(true);
            valueView.setMovementMethod(LinkMovementMethod.getInstance());
            String text = "<a href='" + documentUrl + "'> " + fieldValue + " </a>";
            valueView.setText(Html.fromHtml(text));
          }
          
          row.addView(valueView);
          tbl.addView(row);
    } else if (mobiField.getFieldTypeId() == 51) {// draw image
      TableRow row = new TableRow(this);
      TableLayout.LayoutParams params = new TableLayout.LayoutParams(
          TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
      params.setMargins(2, 2, 2, 2);
      row.setWeightSum(1.0f);
      row.setLayoutParams(params);

      // Both options come from the field definition; without them no image is requested and the
      // cell is 400 pixels high, since a TableRow height is given in pixels.
      long documentId = mobiField.getLongOption("documentId", 0L);
      int imageHeight = mobiField.getIntOption("imageHeight", 400);

      ImageView imageView = new ImageView(this);
      imageView.setLayoutParams(new TableRow.LayoutParams(
          0, imageHeight, 1.0f));
      imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

      RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
      // With a positive documentId the image is requested by URL, passing no_image along;
      // otherwise no_image is set right away.
      if (documentId > 0) {
        // intent to view this document on binary url.
        String imageUrl = getHttpProtocol() + serverIp + "/api/device/document/" + 
            filledField.getValue() + "/view.html?tokenId=" + app.getTokenId();

        drawableManager.fetchDrawableOnThread(imageUrl, imageView,
            getResources().getDrawable(R.drawable.no_image));
      } else {
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.no_image));
      }

      row.addView(imageView);

      tbl.addView(row);
    } else if ((mobiField.getFieldTypeId() == 8) || (mobiField.getFieldTypeId() == 25)) {
      // image field: name row followed by an image row
      TableRow row = null;
      TableLayout.LayoutParams params = null;
      row = new TableRow(this);
      params = new TableLayout.LayoutParams(
          TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
      params.setMargins(2, 2, 2, 2);
      row.setWeightSum(1.0f);
      row.setLayoutParams(params);

      TextView nameView = new TextView(this);
      nameView.setLayoutParams(new TableRow.LayoutParams(
          0, TableRow.LayoutParams.WRAP_CONTENT, 0.80f));
      nameView.setText(mobiField.getName());
      row.addView(nameView);      
      nameView.setTextAppearance(this, R.style.view_name_text);

      ImageView mapView = new ImageView(this);
      
      // The name row is added before any image lookup, so it appears even when no image row
      // follows.
      tbl.addView(row);
      String mapUrl = filledField.getValue();
      boolean hasImage = false;
      Bitmap bitmapToDisplay = null;
      String imageUrl = null;
      
      // When the value reads as a positive number and a non-blank path exists, the path becomes
      // the image location; for value 123 and path /clientImages/a.jpg, mapUrl becomes that path.
      if (StringUtil.getLongValue(mapUrl, 0) > 0) {
        if (filledField.getPath() != null && filledField.getPath().trim().length() > 0) {
          mapUrl = filledField.getPath(); 
        }
      }
      // An image row is planned whenever a location is known and serverIp is set, even if the file
      // later proves missing or fails to decode; that row then shows no_image.
      if (mapUrl != null && mapUrl.trim().length() > 0 && serverIp != null) {
        hasImage = true;
        // it is server image return uri
        if (mapUrl.indexOf("/clientImages") != -1) {
          // Locations containing /clientImages are server-relative, so the example above yields
          // protocol + serverIp + /clientImages/a.jpg.
          imageUrl = getHttpProtocol() + serverIp + mapUrl;
        } else {
          // Otherwise a non-blank path is tried the same way, and a path without /clientImages is
          // read as a local file.
          String capturedImageUrl = filledField.getPath();
          if (capturedImageUrl != null && capturedImageUrl.trim().length() > 0) {
            if (capturedImageUrl.indexOf("/clientImages") != -1) {
              imageUrl = getHttpProtocol() + serverIp + capturedImageUrl;
            } else {
              File capturedImageFile = new File(capturedImageUrl);
              if (capturedImageFile.exists()) {
                log.info(LOG_TAG, "captured image uri data: " + capturedImageUrl);
                
                try {
                   // A decoding error is logged and leaves bitmapToDisplay null, which falls
                   // through to no_image below.
                   bitmapToDisplay = BitmapResizer.decodeFile(capturedImageFile, 50);
                } catch (Exception ex) {
                  log.error(LOG_TAG, "failed to retieve the image file: " + capturedImageUrl);
                }
              } else {
                log.error(LOG_TAG, "failed to retieve image fiel : " + capturedImageUrl);
              }
            }
          } else {
            // With no path, the value itself is taken as a local file path.
            File capturedImageFile = new File(mapUrl);
            if (capturedImageFile.exists()) {
              log.info(LOG_TAG, "captured image uri data: " + mapUrl);
              
              try {
                 bitmapToDisplay = BitmapResizer.decodeFile(capturedImageFile, 50);
              } catch (Exception ex) {
                log.error(LOG_TAG, "failed to retieve the image file: " + mapUrl);
              }
            } else {
              log.error(LOG_TAG, "failed to retieve image fiel : " + mapUrl);
            }
          }
        }
      }
      
      if (hasImage) {
        row = new TableRow(this);
        params = new TableLayout.LayoutParams(
            TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(2, 2, 2, 2);
        row.setWeightSum(1.0f);
        row.setLayoutParams(params);

        mapView = new ImageView(this);
        // The image cell is a fixed 240 pixels high and scaled to fit.
        mapView.setLayoutParams(new TableRow.LayoutParams(
            0, 240, 1.0f));
        mapView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        
        row.addView(mapView);
        
        // Only one of imageUrl and bitmapToDisplay can have been set above; with neither, no_image
        // is shown.
        if (imageUrl != null) { // from server
          drawableManager.fetchDrawableOnThread(imageUrl, mapView,
              getResources().getDrawable(R.drawable.no_image));
        } else if (bitmapToDisplay != null) {
          mapView.setImageBitmap(bitmapToDisplay);
        } else {
          mapView.setImageDrawable(getResources().getDrawable(R.drawable.no_image));
        }
        tbl.addView(row);
      }
    } else {
      // add filled field pair to current table but check if we need to create new row first
      TableRow row = new TableRow(this);
      TableLayout.LayoutParams params = new TableLayout.LayoutParams(
              TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
      params.setMargins(2, 2, 2, 2);
      row.setLayoutParams(params);
      row.setWeightSum(1.0f);

      TextView nameView = new TextView(this);
      nameView.setLayoutParams(new TableRow.LayoutParams(
              0,
              TableRow.LayoutParams.WRAP_CONTENT, formFieldLabelWidth));
      nameView.setSingleLine(false);
      int repeatIndex = filledField.getIndex();
      // Names longer than 25 characters get a 14sp text size.
      if (mobiField.getName() != null && mobiField.getName().length() > 25) {
        nameView.setTextSize(14f);
      }
      float valueWeight = formFieldValueWidth;
      boolean newRow = false;
      
      // For repeat types other than 1 the label gets the index plus one, so index 0 of a field
      // named Pump reads Pump 1.
      if (mobiField.getRepeatType() != 1) {
        nameView.setText(new StringBuffer().append(mobiField.getName()).append(" ").append(repeatIndex + 1).toString());
      } else {
        nameView.setText(mobiField.getName());
      }

      nameView.setTextAppearance(this, R.style.view_name_text);
      row.addView(nameView);
      
      // text starts as the raw value and is reformatted below by type; types the switch does not
      // handle keep it unchanged.
      String text = filledField.getValue();

      switch (mobiField.getFieldTypeId()) {
        case 3: // date only
          // Values are epoch milliseconds, and a value not read as a positive number keeps the raw
          // text; the time is converted by convertToServerTime, falling back to the raw
          // milliseconds when that returns null.
          Calendar defaultDate = Calendar.getInstance();
          long timeInMillis =  StringUtil.getLongValue(filledField.getValue(), 0);
          if (timeInMillis > 0) {
            Date mobiTime = SimpleDateUtil.convertToServerTime(timeInMillis);
            text = SimpleDateUtil.formatShortDate(
                this, mobiTime != null ? mobiTime.getTime() : timeInMillis);
          }
          break;
        case 4: // yes/no:
          // Only the string 1 counts as yes; null, empty or any other value shows the false label.
          text = ((text != null) && (text.equalsIgnoreCase("1"))) ?
              getResources().getString(R.string.field_value_boolean_true) :
                getResources().getString(R.string.field_value_boolean_false);
          break;
        case 45: // Date/Time
          Calendar defaultDateTime = Calendar.getInstance();
          long timeMillis =  StringUtil.getLongValue(filledField.getValue(), 0);
          // Unlike type 3, date/time values are formatted without server-time conversion.
          if (timeMillis > 0) {
            text = SimpleDateUtil.formatShortDateAndTime(
               this, timeMillis);
          }
          break;
      }

      // long or multi-line values are shown on a new row
      if ((mobiField.getFieldTypeId() == 18) || (mobiField.getFieldTypeId() == 21)) {
        // Over 175 characters or any newline moves the value to its own full-width row: a
        // 200-character note gives a label row followed by a value row indented 12 pixels.
        if (text != null && ((text.length()) > 175 || (text.indexOf('\n') != -1))) {
          newRow = true;
          // If we need it, add 'shortRow' holding Name label
          tbl.addView(row);

          // The label row is already in the table, so widening the label to weight 1.0 lets it
          // span that row alone.
          nameView.setLayoutParams(
              new TableRow.LayoutParams(
                  0,
                  TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
          // Now make another row for the value. Use full width
          row = new TableRow(this);
          params.setMargins(12, 4, 4, 4);
          row.setLayoutParams(params);
          row.setWeightSum(1.0f);
        }
      }

      if ((mobiField.getFieldTypeId() == 30) || (mobiField.getFieldTypeId() == 31) || 
        (mobiField.getFieldTypeId() == 32) || (mobiField.getFieldTypeId()==33)) {
        // For types 30 to 33 the display value replaces the text, even when it is null or empty.
        text = filledField.getDisplayValue();
      }

      TextView valueView = new TextView(this);

      valueView.setLayoutParams(new TableRow.LayoutParams(
          0, TableRow.LayoutParams.WRAP_CONTENT, newRow ? 1.0f : valueWeight));
      valueView.setText(text);

      valueView.setTextAppearance(this, R.style.view_value_text);
      row.addView(valueView);

      // Linking runs after setText because Linkify scans the view's current text; types 14 and 20
      // go through linkifyPhone, and type 1 gets web links only.
      if ((mobiField.getFieldTypeId() == 14) || (mobiField.getFieldTypeId() == 20)) {
        linkifyPhone(valueView);
      }
      else if (mobiField.getFieldTypeId() == 1) {
        Linkify.addLinks(valueView, Linkify.WEB_URLS);
      }
      // This adds the value row when the field was split, or the single label-and-value row
      // otherwise.
      tbl.addView(row);
    }
  }
}
