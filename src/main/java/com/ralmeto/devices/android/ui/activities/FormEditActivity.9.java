package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.MobiConstants;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PreFilledObjectInterface;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiFormPanel;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FormEditActivity extends BaseActivity {
    private static final LogService log = AndroidLogFactory.getLogService();
    private static final String LOG_TAG = FormEditActivity.class.getName();
    /******************************************
     *
     * START : Member Variables and Namespace declarations
     *
     ******************************************/
    private ScrollView formScrollView;
    protected boolean calledWorkOrderForms = false;
    private TableLayout tableLayout = null;

    private Map<Long, ParcelableMobiForm> formMap = new HashMap<>();
    private Map<Long, ParcelableMobiField> fieldMap = new HashMap<>();

    // The parent form which contains field items
    private ParcelableFilledForm filledForm = null;
    // reference to the  parent form for saving
    private ParcelableFilledForm superFilledForm = null;

    /**
     * VARIABLES USED FOR IDENTIFYING THE FILLED FORM OBJECT
     * AND ITS FIELDS THAT IS BEING CREATED OR EDITED OR VIEWED
     **/
    private int fIndex = 0;
    private long formFieldId = 0;

    // After the form is saved, should we go to PDF viewer?
    private boolean gotoPdfAfterSave = false;

    private String formName = null;
    // This is true in cases where new field is present and edit cancel button is pressed ( the new field item is to be removed )
    private boolean addedNewField = false;
    private ImageView addButtonPerformClick = null;

    ParcelableMobiFormPanel currentPanel = null;

    // Pre-filled objects keyed by field api name, applied once the form is rendered
    private Map<String, PreFilledObjectInterface> prefillObjectMapToRunAfterRendering = new HashMap<>();

    /******************************************
     *
     * END : Member Variables and Namespace declarations
     *
     ******************************************/



    private void createForm(final ParcelableFilledForm form, TableLayout tableLayout, String FormKey) {
        Log.e("MOBITRACK", "entry createForm()");
        // Drops prefill entries left over from an earlier render of this activity.
        prefillObjectMapToRunAfterRendering.clear();
        final RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        ParcelableMobiForm mobiForm = formMap.get(form.getFormId());
        if (mobiForm != null) {
            updateTitle(mobiForm.getName());
            RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();

            boolean canEditFilledFormIfAccessGranted = !mApp.hasAccessTo(ActionTypeBO.CANNOT_EDIT_FILLED_FORMS);
            // Editing is blocked only when the parent form is already filled and the user holds
            // the CANNOT_EDIT_FILLED_FORMS action; in every other case editStatus is true.
            // superFilledForm must be non-null before this line.
            boolean editStatus = superFilledForm.isFilled() && !canEditFilledFormIfAccessGranted ? false : true;

            if (mobiForm.getPanelList() != null && mobiForm.getPanelList().size() > 0) {


                // Sorting happens only on the first render. Later renders reuse the panel already
                // chosen, so the user stays on the current panel.
                if (currentPanel == null) {

                    // Sorts the form's own panel list in place, ascending by list order. Any null
                    // entry compares as equal to everything else.
                    Collections.sort(mobiForm.getPanelList(), new Comparator<ParcelableMobiFormPanel>() {
                        @Override
                        public int compare(ParcelableMobiFormPanel lhs,
                                           ParcelableMobiFormPanel rhs) {
                            if (lhs != null && rhs != null) {
                                if (lhs.getListOrder() > rhs.getListOrder())
                                    return 1;
                                else if (lhs.getListOrder() < rhs.getListOrder())
                                    return -1;
                            }
                            return 0;
                        }
                    });

                    // After sorting, the first panel is the one with the lowest list order.
                    currentPanel = mobiForm.getPanelList().get(0);
                    createPanel(currentPanel, form, tableLayout, FormKey);
                } else {
                    createPanel(currentPanel, form, tableLayout, FormKey);
                }

            } else {
                // When the form has no panels, every field is rendered in one table under a header
                // row with empty text.
                TableRow tr = new TableRow(this);
                TableLayout.LayoutParams trParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT);
                trParams.setMargins(2, 10, 10, 10);
                tr.setWeightSum(1.0f);
                tr.setLayoutParams(trParams);
                TextView headerTitle = new TextView(this);
                TableRow.LayoutParams hdrTvParams = new TableRow.LayoutParams(
                        TableRow.LayoutParams.FILL_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
                headerTitle.setLayoutParams(hdrTvParams);
                String formNameToDisplay  = null;
                if (mobiForm != null) {
                    formNameToDisplay = mobiForm.getName();
                }
                // A formName passed to the activity takes precedence over the definition's name.
                // The title text is updated only in that case.
                if(formName != null){
                    formNameToDisplay = formName;
                    updateTitleText(formNameToDisplay);
                }
                headerTitle.setText("");
                headerTitle.setTextAppearance(this, R.style.formHeaderAppearance);
                tr.addView(headerTitle);
                headerTitle.setGravity(Gravity.CENTER);
                tr.setGravity(Gravity.CENTER);
                tableLayout.addView(tr);

                List<ParcelableFilledField> fieldList = form.getFieldList();
                if (fieldList != null && fieldList.size() > 0) {

                    // A field whose definition is missing from fieldMap is logged and left out of
                    // the layout rather than rendered.
                    for (ParcelableFilledField ff : fieldList) {
                        ParcelableMobiField mobiField = fieldMap.get(ff.getFormFieldId());
                        if (mobiField != null) {
                            createRow(tableLayout, ff, mobiField, FormKey, 10);
                        } else {
                            log.error(LOG_TAG, "FormField definition not found for " + ff.getFormFieldId());
                        }
                    }


                } else {
                    Log.e("MOBITRACK", "field list is null ");
                }


                // Both arrays hold five slots. The action menu fills at most four: save only when
                // editable, then cancel, PDF and, optionally, print. The footer fills only slots 0
                // and 1, so the remaining slots stay null.
                footerItems = new FooterItem[5];
                actionMenuItems = new ActionMenuItem[5];

                OnClickListener refreshClickListener = new OnClickListener() {
                    public void onClick(View v) {
                        manualRefreshForm();
                    }
                };

                //Lets not add refresh as of now

                OnClickListener back_listener = new OnClickListener() {
                    public void onClick(View v) {

                        // Reference identity marks the top-level form: when the form being edited
                        // is the parent itself, cancel drops every filled form held by the
                        // application and closes. A sub-form instead returns a result to the
                        // caller with its index, field id and whether a new field should be
                        // removed.
                        if (filledForm == superFilledForm) {
                            application.removeAllFilledForms();
                            finish();
                        } else {
                            Intent mIntent = new Intent();
                            // BACKTO_RESULT and cancelled tell the caller that this sub-form
                            // closed without saving.
                            mIntent.putExtra("BACKTO_RESULT", true);
                            mIntent.putExtra("cancelled", true);
                            mIntent.putExtra("fIndex", fIndex);
                            mIntent.putExtra("formFieldId", formFieldId);
                            // True when the sub-form was opened for a freshly added field, so that
                            // the caller can remove that field again.
                            mIntent.putExtra("removeField", addedNewField);
                            setResult(Activity.RESULT_OK, mIntent);
                            ((RalmeToAndroidApplication) getApplication()).setSubFilledForm(null);
                            finish();
                        }
                    }
                };


                // i is the next free action-menu slot. Because save is added only when editable,
                // the positions of the later items shift by one.
                int i = 0;
                if (editStatus) {
                    actionMenuItems[i++] = new ActionMenuItem(getDrawableId("save_selector", R.drawable.save),
                            PrivateLabelConstantsBO.SAVE.getName(), R.string.icon_text_save, new OnClickListener() {
                        public void onClick(View v) {
                            // Clears any earlier PDF request so that a plain save does not open
                            // the PDF viewer.
                            gotoPdfAfterSave = false;
                            saveForm();
                        }
                    });
                }
                actionMenuItems[i++] = new ActionMenuItem(getDrawableId("back_selector", R.drawable.back),
                        PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel, back_listener);
                actionMenuItems[i++] = new ActionMenuItem(getDrawableId("pdf_selector", R.drawable.doc_pdf),
                        PrivateLabelConstantsBO.NAV_FORMS.getName(), R.string.icon_text_view_pdf, new OnClickListener() {
                    public void onClick(View v) {
                        // A filledFormId above 0 means the form has already been saved and a PDF
                        // can be shown at once. Otherwise the form is saved first, and
                        // gotoPdfAfterSave tells the save path to open the PDF afterwards.
                        if (superFilledForm != null && superFilledForm.getFilledFormId() > 0) {
                            showPdf();
                        } else {
                            //lets save it first before coming to pdf
                            gotoPdfAfterSave = true;
                            saveForm();
                        }
                    }
                });
                //ActionMenu creation ends
                //Footer Creation begins
                FooterItem fitem = new FooterItem(getDrawableId("back_selector", R.drawable.back), R.string.icon_text_cancel, back_listener);
                footerItems[0] = fitem;
                //add DO Print Option, if template exists
                if (filledForm == superFilledForm
                        && mApp.getFormDevicePrinterTemplate(filledForm.getFormId()) != null) {
                    OnClickListener print_listener = new OnClickListener() {
                        public void onClick(View v) {

                            Intent intent = new Intent(FormEditActivity.this, DOPrintMainActivity.class);
                            intent.putExtra("filledForm", superFilledForm);
                            intent.putExtra("mobiForm", formMap.get(superFilledForm.getFormId()));
                            startActivity(intent);
                        }
                    };
                    actionMenuItems[i++] = new ActionMenuItem(getDrawableId("print_selector", R.drawable.documents),
                            PrivateLabelConstantsBO.IMAGE.getName(), R.string.icon_text_print, print_listener);
                }
                if (editStatus) {
                    fitem = new FooterItem(getDrawableId("save_selector", R.drawable.save), R.string.icon_text_save, new OnClickListener() {
                        public void onClick(View v) {

                            // Only clients for which MobiConstants.isMTClient returns true get a
                            // confirmation dialog before saving. Other clients save at once.
                            if (MobiConstants.isMTClient(mApp.getClientId())) {
                                AlertDialog.Builder confirmationBuilder = new AlertDialog.Builder(FormEditActivity.this)
                                        .setTitle(getResources().getString(R.string.confirm_form_save_title))
                                        .setIcon(R.drawable.mobi_icon_80x80)
                                        .setMessage(getResources().getString(R.string.confirm_form_save_title_message))
                                        .setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                saveForm();
                                            }
                                        })
                                        .setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                                confirmationBuilder.show();
                            } else {
                                saveForm();
                            }
                        }
                    });
                } else {
                    // A read-only form still shows a save footer button, but it only shows a toast
                    // and never saves.
                    fitem = new FooterItem(getDrawableId("save_selector", R.drawable.save_selector), R.string.icon_text_save, new OnClickListener() {
                        public void onClick(View v) {
                            Toast.makeText(FormEditActivity.this, getResources().getString(R.string.cannot_save_edit_form_not_allowed), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                footerItems[1] = fitem;


                // Simulates a tap on the stored add button once the rows and listeners are in
                // place.
                if(addButtonPerformClick != null) {
                    addButtonPerformClick.performClick();
                }

                createButtons();
                createActionMenu();
            }

            //Pre-Filled Object Interface Prefill should run after rendering
            if(prefillObjectMapToRunAfterRendering != null && !prefillObjectMapToRunAfterRendering.isEmpty()) {
                Set<String> fieldApiNameList = prefillObjectMapToRunAfterRendering.keySet();
                for(String fieldApiName : fieldApiNameList) {
                    PreFilledObjectInterface pfObj = prefillObjectMapToRunAfterRendering.get(fieldApiName);
                    if(pfObj != null) {
                        if(pfObj instanceof ParcelableGenericEntity) {
                            updatePreFilledFields(fieldApiName, (ParcelableGenericEntity)pfObj, EntityType.GENERIC_ENTITY.getId());
                        } else
                        if(pfObj instanceof ParcelableStore) {
                            updatePreFilledFields(fieldApiName, (ParcelableStore)pfObj, EntityType.STORE.getId());
                        } else
                        if(pfObj instanceof ParcelableInstalledProduct) {
                            updatePreFilledFields(fieldApiName, (ParcelableInstalledProduct)pfObj, EntityType.INSTALLED_PRODUCT.getId());
                        } else
                        if(pfObj instanceof ParcelableProject) {
                            updatePreFilledFields(fieldApiName, (ParcelableProject)pfObj, EntityType.PROJECT.getId());
                        } else
                        if(pfObj instanceof ParcelableCustomer) {
                            updatePreFilledFields(fieldApiName, (ParcelableCustomer)pfObj, EntityType.CUSTOMER.getId());
                        } else
                        if(pfObj instanceof ParcelableWorkOrder) {
                            updatePreFilledFields(fieldApiName, (ParcelableWorkOrder)pfObj, EntityType.WORKORDER.getId());
                        } else
                        if(pfObj instanceof ParcelableProduct) {
                            updatePreFilledFields(fieldApiName, (ParcelableProduct)pfObj, EntityType.PRODUCT.getId());
                        } else
                        if(pfObj instanceof ParcelableDeliveryItem) {
                            updatePreFilledFields(fieldApiName, (ParcelableDeliveryItem)pfObj, EntityType.DELIVERY_ITEM.getId());
                        }
                    }
                }
            }
        } else {
            // Form details not found: load the work order forms
            if (!calledWorkOrderForms) {
                getWorkOrderForms();
            }

        }
    }

    // Renders into the activity's table layout, not into the given layout
    private void createPanelWithId(long mobiFormPanelId, ParcelableFilledForm form, TableLayout layout, String FormKey) {
        // The form's definition must already be in formMap, or reading its panel list fails. If
        // several panels share the id, the last one in the list is used.
        ParcelableMobiForm mobiForm = formMap.get(form.getFormId());
        ParcelableMobiFormPanel panelToFill = null;
        if (mobiForm.getPanelList() != null && mobiForm.getPanelList().size() > 0) {
            for (ParcelableMobiFormPanel panel : mobiForm.getPanelList()) {
                if (panel.getMobiFormPanelId() == mobiFormPanelId) {
                    panelToFill = panel;
                }
            }
        }
        if (panelToFill != null) {
            createPanel(panelToFill, form, tableLayout, FormKey);
            // Switching panels resets the scroll to the top and shows the panel's name as the
            // title.
            if (formScrollView != null) {
                formScrollView.scrollTo(0, 0);
            }
            updateTitleText(panelToFill.getName());

        }
    }


    /**
     * Returns the first panel with the given id, or null if there is none or the form has no
     * panels. The form's definition must be present in formMap.
     */
    private ParcelableMobiFormPanel getPanel(long mobiFormPanelId, ParcelableFilledForm form) {
        ParcelableMobiForm mobiForm = formMap.get(form.getFormId());
        ParcelableMobiFormPanel panelToFill = null;
        if (mobiForm.getPanelList() != null && mobiForm.getPanelList().size() > 0) {
            for (ParcelableMobiFormPanel panel : mobiForm.getPanelList()) {
                if (panel.getMobiFormPanelId() == mobiFormPanelId) {
                    panelToFill = panel;
                    return panelToFill;
                }
            }
        }
        return null;
    }


    /**
     * Returns the first filled field with the given form field id. Returns null when the field
     * list is null or nothing matches.
     */
    private ParcelableFilledField getFilledField(final ParcelableFilledForm form, long formFieldId) {
        List<ParcelableFilledField> fieldList = form.getFieldList();
        if (fieldList != null) {
            for (ParcelableFilledField ff : fieldList) {
                if (ff.getFormFieldId() == formFieldId) {
                    return ff;
                }
            }
        }
        return null;
    }

}
