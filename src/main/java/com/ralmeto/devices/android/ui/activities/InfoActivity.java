/*
 * Shows a status screen for the device. createUI sets the layout and submits a QUERY_INFO request
 * through BaseAsyncTask, and the answer is rendered by updateFields. updateFields fills text views
 * with the login, the start time, the GPS and network location state, the last communication time,
 * the backend server address and the heartbeat interval. Every duration is computed against
 * System.currentTimeMillis() at the moment updateFields runs, so the text shows ages as of that
 * call and is not refreshed by anything in this class.
 */
package com.ralmeto.devices.android.ui.activities;

import android.widget.TabHost;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLocation;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.InfoQueryResultsDTO;

import java.text.DecimalFormat;

public class InfoActivity extends BaseActivity {

    /**
     * These view references are looked up inside updateFields rather than createUI, so they stay
     * null until a QUERY_INFO result has been handled.
     */
    TextView loginText;
    TextView startTimeText;
    TextView gpsText;
    TextView networkText;
    TextView communicationText;
    TextView backendServerIpAddressText;
    TextView hbIntervalText;


    TabHost tabs;

    @Override
    public void createUI() {

        // title and layoutId are inherited fields and are set before setContentView is called with
        // the same layout id.
        title = getResources().getString(R.string.status_title);
        layoutId = R.layout.info;
        setContentView(layoutId);

        // The request carries nothing but its query type, and the activity itself is handed to the
        // task.
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_INFO);
        BaseAsyncTask requestSubmitTask = new BaseAsyncTask(this);
        requestSubmitTask.execute(requestDTO);

    }

    @Override
    public void updateFields(BaseQueryResultsDTO resultsDTO) {
        // The result is kept in the inherited queryResult field whatever its type, even when the
        // branch below does not render it.
        queryResult = resultsDTO;
        // Results of any other query type are stored but not rendered. The cast below relies on a
        // QUERY_INFO result being an InfoQueryResultsDTO, and any other class would throw
        // ClassCastException.
        if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_INFO) {
            InfoQueryResultsDTO infoQueryResultsDTO = (InfoQueryResultsDTO) resultsDTO;

            loginText = (TextView) findViewById(R.id.info_login);
            startTimeText = (TextView) findViewById(R.id.info_up_time);

            gpsText = (TextView) findViewById(R.id.info_gps_location_text);
            networkText = (TextView) findViewById(R.id.info_network_location_text);
            communicationText = (TextView) findViewById(R.id.info_communication);
            backendServerIpAddressText = (TextView) findViewById(R.id.info_backendServerIpAddress);
            hbIntervalText = (TextView) findViewById(R.id.info_hb_interval);

            // The login text is the id on one line, then the medium date and a duration, but only
            // when the login time is positive. A null id with a zero time leaves the view set to
            // an empty string.
            StringBuilder loginSb = new StringBuilder();
            if (infoQueryResultsDTO.getLoginId() != null) {
                loginSb.append(infoQueryResultsDTO.getLoginId());
                loginSb.append("\n");
            }
            if (infoQueryResultsDTO.getLoginTime() > 0) {
                loginSb.append(SimpleDateUtil.formatMediumDateAndTime(this, infoQueryResultsDTO.getLoginTime()) + "\n");

                loginSb.append(SimpleDateUtil.creationDurationString(System.currentTimeMillis(), infoQueryResultsDTO.getLoginTime(), this, false, false));
            }

            loginText.setText(loginSb.toString());

            // A start time of zero or less skips this block, so the view keeps whatever text the
            // layout gave it.
            if (infoQueryResultsDTO.getStartTime() > 0) {
                String upTime = SimpleDateUtil.formatMediumDateAndTime(InfoActivity.this, infoQueryResultsDTO.getStartTime()) + "\n";
                String upDesc = SimpleDateUtil.creationDurationString(System.currentTimeMillis(), infoQueryResultsDTO.getStartTime(), InfoActivity.this, false, false);
                startTimeText.setText(upTime + upDesc);
            }

            // Only values above 1 take the plural word. For example 5 gives "5 " plus the minutes
            // string, while 1, 0 or a negative value take the singular minute string.
            this.hbIntervalText.setText("" + infoQueryResultsDTO.getHbInterval() + " " + ((infoQueryResultsDTO.getHbInterval() > 1) ? getResources().getString(R.string.minutes) : getResources().getString(R.string.minute)));

            // A null location leaves both the GPS and the network views untouched.
            ParcelableLocation locationInfo = infoQueryResultsDTO.getLocation();
            if (locationInfo != null) {
                 {
                    // The GPS text has three parts. First comes on or off, plus a "started since"
                    // duration when the GPS start time is positive. Then a newline. Last come
                    // either the coordinates and their age, or the unavailable message.
                    StringBuilder sb = new StringBuilder();
                    if (locationInfo.isGpsOn()) {
                        sb.append(getResources().getString(R.string.general_on));
                        if (locationInfo.getGpsStartTime() > 0) {
                            sb.append("\n");
                            sb.append(getResources().getString(R.string.general_started_since));
                            sb.append(" ");

                            sb.append(SimpleDateUtil.creationDurationString(System.currentTimeMillis(), locationInfo.getGpsStartTime(), this, false, true));
                        }
                    } else {
                        sb.append(getResources().getString(R.string.general_off));
                    }

                    sb.append("\n");

                    if (locationInfo.isGpsLocationValid()) {

                        // The pattern keeps at most six fraction digits and drops trailing zeros.
                        // For example 45.1234567 becomes "45.123457" and 10.5 stays "10.5".
                        DecimalFormat decimalFormat = new DecimalFormat("#.######");
                        sb.append(decimalFormat.format(locationInfo.getGpsLatitude()) + "," + decimalFormat.format(locationInfo.getGpsLongitude()) + "\n");
                        String locationGpsTime = SimpleDateUtil.creationDurationString(System.currentTimeMillis(), locationInfo.getGpsTimestamp(), this, false, true);
                        // A null or blank duration, as a timestamp very close to now may give, is
                        // replaced by "1 " plus the second string, so the line never reads only
                        // "ago".
                        if ((locationGpsTime == null) || (locationGpsTime.trim().length() <= 0))
                            locationGpsTime = "1 " + getResources().getString(R.string.general_second);
                        sb.append(locationGpsTime);
                        sb.append(" " + getResources().getString(R.string.general_ago));
                    } else {
                        sb.append(getResources().getString(R.string.location_unavailable));

                    }

                    gpsText.setText(sb.toString());
                }
                {
                    // The network block mirrors the GPS one, except that its start-time duration
                    // has no "started since" label in front of it.
                    StringBuilder sb = new StringBuilder();
                    if (locationInfo.isNetworkOn()) {
                        sb.append(getResources().getString(R.string.general_on));

                        if (locationInfo.getNetworkStartTime() > 0) {
                            sb.append("\n");
                            sb.append(SimpleDateUtil.creationDurationString(System.currentTimeMillis(), locationInfo.getNetworkStartTime(), this, false, true));
                        }
                    } else {
                        sb.append(getResources().getString(R.string.general_off));
                    }

                    sb.append("\n");
                    if (locationInfo.isNetworkLocationValid()) {
                        DecimalFormat decimalFormat = new DecimalFormat("#.######");
                        sb.append(decimalFormat.format(locationInfo.getNetworkLatitude()) + "," + decimalFormat.format(locationInfo.getNetworkLongitude()) + "\n");
                        String locationNetworkTime = SimpleDateUtil.creationDurationString(System.currentTimeMillis(), locationInfo.getNetworkTimestamp(), this, false, true);

                        if ((locationNetworkTime == null) || (locationNetworkTime.trim().length() <= 0)) {
                            locationNetworkTime = "1 " + getResources().getString(R.string.general_second);
                        }

                        sb.append(locationNetworkTime);
                        sb.append(" " + getResources().getString(R.string.general_ago));
                    } else {
                        sb.append(getResources().getString(R.string.location_unavailable));
                    }
                    networkText.setText(sb.toString());
                }
            }

            // The communication line has the same date-then-duration shape as the start time, and
            // it is skipped when the time is not positive.
            if (infoQueryResultsDTO.getCommunicationTime() > 0) {
                String time = SimpleDateUtil.formatMediumDateAndTime(InfoActivity.this, infoQueryResultsDTO.getCommunicationTime()) + "\n";
                String duration = SimpleDateUtil.creationDurationString(System.currentTimeMillis(), infoQueryResultsDTO.getCommunicationTime(), this, false, true);
                communicationText.setText(time + duration);
            }

            // The address is shown only when it is non-null, otherwise the layout text stays.
            if (infoQueryResultsDTO.getBackendServerIpAddress() != null) {
                String address = infoQueryResultsDTO.getBackendServerIpAddress();
                backendServerIpAddressText.setText("" + address);
            }



        }
    }

}
