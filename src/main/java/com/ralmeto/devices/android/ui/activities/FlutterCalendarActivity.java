/*
 * Hosts a Flutter schedule screen and connects its Dart code to the native app. Each activity
 * creates its own engine from a shared engine group, running the schedule entry point, and
 * destroys it when the activity is destroyed. While the engine is set up, a method channel is
 * registered. Its handler answers requests for the schedule link and turns other Dart calls into
 * native screen launches or into closing this activity.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.content.Intent;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.ui.util.FlutterEngineGroupSingleton;

import io.flutter.FlutterInjector;
import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.io.Serializable;

public class FlutterCalendarActivity extends FlutterFragmentActivity {
    /**
     * Channel name that the Dart side must use for its calls to reach the handler below.
     */
    private static final String CHANNEL = "ralmeto.channel.shared.data";

    FlutterEngineGroupSingleton flutterEngineGroupSingleton;

    String results;
    private FlutterEngine providedEngine;

    String getResults() {
        return results;
    }

    void setResults(String string) {
        results = string;
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // Plugins are registered on the engine before the channel handler is attached.
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        // The server address and token are read once, when the engine is configured, and captured
        // by the handler.
        String serverIp = application.getServerIp();
        String tokenId = application.getTokenId();
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),
                          CHANNEL).setMethodCallHandler((call, result) -> {
                    if (call.method.contentEquals("getScheduleLink")) {
                        // Replies with a page link built from the captured server address and
                        // token.
                        result.success("https://" + serverIp + "/api/device/" + tokenId + "/v4/horizontalSchedule.html");
                    } else if (call.method.contentEquals("navTimeOff")) {
                        // The time-off screen replaces this one, because the activity finishes
                        // right after starting it.
                        Intent intent = new Intent(this, NonAvailabilityListActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (call.method.contentEquals("getAddWorkOrder")) {
                        Intent intent = new Intent(this, WorkOrderAddActivity.class);
                        // The Dart call's arguments are passed as the schedule map and must be
                        // Serializable for the cast to succeed.
                        intent.putExtra("scheduleMap", (Serializable) call.arguments);
                        startActivity(intent);
                        finish();
                    } else if (call.method.contentEquals("getWorkOrder")) {
                        Intent intent = new Intent(this, WorkOrderActivity.class);
                        // The argument is parsed with 0 as the fallback. Unlike the other
                        // navigation branches, this activity stays open, so the user can return to
                        // the schedule.
                        long workOrderId = StringUtil.getLongValue((String) call.arguments(), 0L);
                        // A missing or non-positive id starts nothing.
                        if (workOrderId > 0) {
                            intent.putExtra("workOrderId", workOrderId);
                            startActivity(intent);
                        }
                    } else if (call.method.contentEquals("dismissView")) {
                        finish();
                    }
                });

    }

    @Override
    public FlutterEngine provideFlutterEngine(Context context) {
        // The engine is built from the shared group instead of a cached one, so this activity owns
        // it.
        providedEngine = (FlutterEngineGroupSingleton.getGroup()).createAndRunEngine(this, new DartExecutor.DartEntrypoint(
                FlutterInjector.instance().flutterLoader().findAppBundlePath(),
                "",
                "scheduleEntryPoint"
        ));
        return providedEngine;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The engine is destroyed here because it was created in provideFlutterEngine for this
        // activity alone.
        if (providedEngine != null) {
            providedEngine.destroy();
            providedEngine = null;
        }
    }

    @Override
    public String getDartEntrypointFunctionName() {
        // Must match the entry point name used when the engine is created above.
        return "scheduleEntryPoint";
    }

}
