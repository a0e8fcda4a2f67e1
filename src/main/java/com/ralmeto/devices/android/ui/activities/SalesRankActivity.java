/*
 * Shows a sales ranking in which a term spinner and a KPI spinner pick the year, month and KPI,
 * and each change issues a ranking query. The returned list is sorted by percent completion and
 * numbered, then shown as its top three entries plus the logged-in user's own entry in the header
 * fields. createUI lays out the screen and passes the current query result to updateFields, which
 * either wires up the spinners or, for a ranking-list result, stores the list and refreshes the
 * display. currentMonth and currentYear hold the selected term and are shared by both spinner
 * listeners, so a KPI change reuses the last chosen term.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesRank;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SalesRankActivity extends BaseActivity {

    private ListView listView;
    private List<ParcelableSalesRank> salesRankList;
    private Spinner termType;
    private Spinner kpiType;
    /**
     * Before the term listener runs, currentMonth holds the zero-based Calendar month; afterwards
     * it holds 1 to 12 as derived in that listener, and currentYear holds the matching full year.
     */
    int currentMonth = 0;
    int currentYear = 0;

    /**
     * Header fields showing the logged-in user's own rank, filled by updateYourRank or cleared by
     * updateList.
     */
    TextView salesRankIdText;
    TextView salesRankNameText;
    TextView salesRankPercent;
    TextView salesRankAttributes;
    ImageView salesRankImage;

    @Override
    public void createUI() {
        title = getResources().getString(R.string.sales_order_rank_title);
        layoutId = R.layout.sales_order_rank;

        setContentView(layoutId);

        Calendar c = Calendar.getInstance();
        // Zero-based Calendar month, later converted into a term spinner position in updateFields.
        currentMonth = c.get(Calendar.MONTH);
        updateFields(queryResult);
        
        useNaturalOrientation = true;
    }

    /**
     * Builds a QUERY_GET_SALES_RANKING_LIST request with the given year, month and KPI id plus a
     * fixed timeType of 2, then runs it on a BaseAsyncTask with a progress dialog and error
     * processing enabled; a result of that query type is handled by the first branch of
     * updateFields.
     */
    private void getSalesRankingList(int year, int month, int kpiType) {
        BaseAsyncTask task = new BaseAsyncTask(
                SalesRankActivity.this);
        BaseQueryRequestDTO dto = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_SALES_RANKING_LIST);
        dto.addAttribute("timeType", 2);
        dto.addAttribute("month", month);
        dto.addAttribute("kpiType", kpiType);
        dto.addAttribute("year", year);
        task.setProcessError(true);
        task.setShowProgressDialog(true);
        task.execute(dto);

    }

    @Override
    public void createActionMenu() {

        // Only slot 0 is filled here, with a button that opens SalesAchievementActivity.
        actionMenuItems = new ActionMenuItem[5];

        ActionMenuItem orderList = new ActionMenuItem(
                this.getDrawableId("list", R.drawable.list),
                PrivateLabelConstantsBO.LIST.getName(), 
                R.string.icon_text_view_salesachievements, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(SalesRankActivity.this,
                        SalesAchievementActivity.class);
                startActivity(intent2);
            }
        });
        actionMenuItems[0] = orderList;

        super.createActionMenu();
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
        RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();

        // A ranking-list result replaces the stored list, and a null list becomes an empty one so
        // that updateList still runs and clears the header; any other query type sets up the
        // spinners and views instead.
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_SALES_RANKING_LIST) {
            this.queryResult = queryResult;
            ListQueryResultsDTO listResult = (ListQueryResultsDTO) queryResult;
            if (listResult.getList() != null) {
                this.salesRankList = listResult.getList();
            } else {
                this.salesRankList = new ArrayList<ParcelableSalesRank>();
            }
            updateList();
        } else {
            updateFields();
        }
    }

    /**
     * Finds the views, fills the term spinner through setMonthAdapterItems for the current year
     * and the KPI spinner with ids 1 for points, 2 for quantity and 3 for amount, attaches the
     * listeners, then selects the term for the current month.
     */
    private void updateFields() {
        this.termType = (Spinner) findViewById(R.id.term_type);
        this.kpiType = (Spinner) findViewById(R.id.kpi_type);
        salesRankIdText = (TextView) findViewById(R.id.sales_rank_number);
        salesRankNameText = (TextView) findViewById(R.id.sales_rank_name);
        salesRankPercent = (TextView) findViewById(R.id.sales_rank_percent);
        salesRankAttributes = (TextView) findViewById(R.id.sales_rank_attributes);
        
        ArrayAdapter<AdapterItem> spinnerArrayAdapter = new ArrayAdapter<AdapterItem>(
                this,android.R.layout.simple_spinner_item);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        Calendar c = Calendar.getInstance(); 
        setMonthAdapterItems(spinnerArrayAdapter, c.get(Calendar.YEAR), -1);
        currentYear = c.get(Calendar.YEAR);
        if(this.currentMonth <= 0)
            this.currentMonth = c.get(Calendar.MONTH);

        ArrayAdapter<AdapterItem> kpiTypeArrayAdapter = new ArrayAdapter<AdapterItem>(
                this, android.R.layout.simple_spinner_item);
        kpiTypeArrayAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        kpiTypeArrayAdapter.add(new AdapterItem(1,
                getResources().getString(R.string.sales_kpi_points)));
        kpiTypeArrayAdapter.add(new AdapterItem(2,
                getResources().getString(R.string.sales_kpi_qty)));
        kpiTypeArrayAdapter.add(new AdapterItem(3,
                getResources().getString(R.string.sales_kpi_amount)));

        termType.setAdapter(spinnerArrayAdapter);
        kpiType.setAdapter(kpiTypeArrayAdapter);
        
        termType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                Calendar c = Calendar.getInstance(); 
                c.get(Calendar.MONTH);
                // Maps spinner position to month and year: positions 0 to 2 are months 10 to 12 of
                // the previous year and positions from 3 onward are months from 1 onward of the
                // current year, so position 1 gives month 11 of last year and position 7 gives
                // month 5 of this year.
                if(position < 3)
                {
                    currentMonth = position + 10;
                    currentYear = c.get(Calendar.YEAR) - 1;
                }
                else
                {
                    currentMonth = position - 2;
                    currentYear = c.get(Calendar.YEAR);
                }
                // The KPI id comes from the KPI spinner's current selection, so changing the term
                // keeps the chosen KPI.
                AdapterItem selectedItem = (AdapterItem) kpiType
                        .getSelectedItem();

                getSalesRankingList(currentYear, currentMonth, (int)selectedItem.getId());

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        kpiType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // Position plus one matches the AdapterItem ids 1 to 3 added above, and the term
                // comes from the fields last set by the term listener.
                setSalesRankingForSalesKpi(position + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // currentMonth is still the zero-based Calendar month here, so adding 3 gives the spinner
        // position for the current month; May, index 4, selects position 7, which the term
        // listener turns into month 5 of this year.
        termType.setSelection(this.currentMonth + 3);
        

        updateList();
        this.createActionMenu();

    }

    /**
     * Requests the ranking for the given month in the stored year with the currently selected KPI,
     * and keeps that month for later KPI changes.
     */
    public void getSalesRankingForTime(int time) {
        AdapterItem selectedItem = (AdapterItem) kpiType
                .getSelectedItem();

        this.currentMonth = time;
        getSalesRankingList(currentYear, currentMonth,
                (int) selectedItem.getId());
    }

    public void setSalesRankingForSalesKpi(int kpiType) {
        getSalesRankingList(currentYear, currentMonth, kpiType);
    }

    /**
     * Leaves the list untouched when no ranking has been stored yet, but the list view is still
     * registered for the context menu.
     */
    public void updateList() {
        this.listView = (ListView) findViewById(R.id.sales_orders_rank_list);

        RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
        String currencySymbol = app.getCurrencySymbol();
        
        if (this.salesRankList != null) {
            List<ParcelableSalesRank> shortList = new ArrayList<ParcelableSalesRank>();
            ParcelableSalesRank yourRank = null;

            // sort the list.
            Collections.sort(salesRankList, new Comparator<ParcelableSalesRank>() {

                // Orders entries by percent completion, highest first; equal values, and any pair
                // with a null entry, compare as 0, so Collections.sort, being stable, keeps them
                // in their existing order.
                @Override
                public int compare(ParcelableSalesRank o1, ParcelableSalesRank o2) 
                {
                    if(o1 != null && o2 != null)
                    {
                        if(o1.getPercentCompletion() > o2.getPercentCompletion())
                        {
                            return -1;
                        }
                        else if(o1.getPercentCompletion() < o2.getPercentCompletion())
                        {
                            return 1;
                        }
                    }
                    return 0;
                }
                
            });
            
            // number the ranks and find the current user's entry.
            int sum = 1;
            // Ranks follow the sorted order starting at 1, so tied percentages still get distinct
            // consecutive ranks; if the logged-in user appears more than once, the last match is
            // kept.
            for (ParcelableSalesRank pr : salesRankList) {
                pr.setRankId(sum++);

                if (pr.getUserId() == app.getLoggedInUserId()) {
                    yourRank = pr;
                }

            }
            // Only the top three entries are shown, and subList returns a view backed by
            // salesRankList rather than a copy.
            if (this.salesRankList.size() > 3) {
                shortList = this.salesRankList.subList(0, 3);
            } else {
                shortList.addAll(salesRankList);
            }

           
            SalesRankListAdapter adapter = new SalesRankListAdapter(shortList,
                    this, currencySymbol);
            listView.setAdapter(adapter);
            listView.setTextFilterEnabled(true);

            // When the user is not in the ranking, the header is cleared so that values from an
            // earlier query don't remain.
            if (yourRank != null) {
                updateYourRank(yourRank);
            } else {
                salesRankIdText.setText("");
                salesRankNameText.setText("");
                salesRankPercent.setText("");
                salesRankAttributes.setText("");
            }

        }

        this.registerForContextMenu(listView);
    }

    public void updateYourRank(ParcelableSalesRank yourRank) {

        this.salesRankIdText.setText("" + yourRank.getRankId());
        // The name is passed to shortenString with a limit of 50, the same limit the list rows
        // use.
        this.salesRankNameText.setText(StringUtil.shortenString(
                yourRank.getUserName(), 50));
        this.salesRankPercent.setText(yourRank.getPercentCompletion() + "%");
        this.salesRankAttributes.setText(yourRank.getUserAttributes());
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        switch (keyCode) { // Trap the Back Key...
        case KeyEvent.KEYCODE_BACK:
            // Back first closes an open slide menu, and only when none is shown does the base
            // class handle the key; the method returns true in every case.
            if (slidemenu != null && slidemenu.isMenuIsShown()) {
                slidemenu.hide();
            } else {
                super.onKeyUp(keyCode, msg);
            }
            break;
        default:
            super.onKeyUp(keyCode, msg);
            break;
        }
        return true;
    }

}
