package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stand-alone forms (holder type 1). A "formCategoryId" extra keeps only the forms of
 * that category (0: the forms without a category); without it every form is listed. Picking a
 * form opens FormSearchActivity for it, as FormListActivity does for holder type 1.
 */
public class StandAloneFormListActivity extends BaseActivity {

    private static final int BACKTO_REQUEST_CODE = 1313;

    private List<ParcelableMobiForm> forms = null;
    private boolean filterByCategory = false;
    private long formCategoryId = 0;

    @Override
    public void createUI() {
        layoutId = R.layout.form_list;
        setContentView(layoutId);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("formCategoryId")) {
            filterByCategory = true;
            // FormCategoryListActivity puts a long id, or an int 0 when there are no categories.
            formCategoryId = ((Number) extras.get("formCategoryId")).longValue();
        }

        title = getResources().getString(R.string.general_forms);
        useNaturalOrientation = true;

        getForms(true);
    }

    public void getForms(boolean getFromCache) {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
        queryRequest.addAttribute("formHolderType", 1);
        queryRequest.addAttribute("getFromCache", getFromCache);
        BaseAsyncTask queryFormsTask = new BaseAsyncTask(this);
        queryFormsTask.setProcessError(false); // since no forms is
                                               // possible, no error
                                               // handling
        queryFormsTask.execute(queryRequest);
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
            List<ParcelableMobiForm> list = (List<ParcelableMobiForm>) ((ListQueryResultsDTO) queryResult).getList();
            forms = new ArrayList<ParcelableMobiForm>();
            if (list != null) {
                for (ParcelableMobiForm mobiForm : list) {
                    // Forms flagged as default are never listed.
                    if (mobiForm.isDefaultFlag()) {
                        continue;
                    }
                    if (!filterByCategory || mobiForm.getFormCategoryId() == formCategoryId) {
                        forms.add(mobiForm);
                    }
                }
            }
        }
        updateFields();
    }

    public void updateFields() {
        final ListView listView = (ListView) findViewById(R.id.form_list);
        if (listView != null && forms != null) {
            final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
            final FormListAdapter adapter = new FormListAdapter(forms, this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ParcelableMobiForm mobiForm = adapter.getItem(position);
                    Intent intent = new Intent(StandAloneFormListActivity.this, FormSearchActivity.class);
                    intent.putExtra("formId", mobiForm.getId());
                    mApp.setFormList(forms);
                    startActivityForResult(intent, BACKTO_REQUEST_CODE);
                }
            });
        }
        createActionMenu();
    }

    @Override
    public void createActionMenu() {
        actionMenuItems = new ActionMenuItem[3];
        actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh",
                R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(),
                R.string.icon_text_refresh, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getFromCache is false, so refresh asks for fresh data.
                        getForms(false);
                    }
                });

        super.createActionMenu();
    }

}
