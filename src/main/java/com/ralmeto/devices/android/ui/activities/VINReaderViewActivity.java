/*
 * Hosts a Flutter screen that reads a VIN and hands it back to the caller as an activity result.
 * Each instance creates its own engine from the shared engine group, runs the Dart entry point
 * vinEntryPoint, and destroys the engine in onDestroy. The Dart side talks over one method
 * channel. get_VIN_number stores the value, and dismissView returns it under "vinNumber" and
 * finishes, so the value must arrive before dismissal.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.content.Intent;

import com.ralmeto.devices.android.ui.util.FlutterEngineGroupSingleton;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class VINReaderViewActivity extends FlutterFragmentActivity {
    FlutterEngineGroupSingleton flutterEngineGroupSingleton;
    /**
     * Last VIN sent from Dart; it stays null until get_VIN_number arrives.
     */
    String results;
    private FlutterEngine providedEngine;

    String getResults(){
        return results;
    }

    void setResults(String s){
        results=s;
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine);

        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "ralmeto.channel.shared.data")
                .setMethodCallHandler(
                        (call, result) -> {
                            if (call.method.contentEquals("get_VIN_number")) {
                                result.success("Success");
                                // Stored after the reply is sent; a later call overwrites the
                                // earlier value.
                                setResults(call.arguments());
                            }
                            if (call.method.contentEquals("dismissView")){
                                result.success("dismissed");
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("vinNumber",getResults());
                                setResult(RESULT_OK,returnIntent);
                                finish();
                            }
                        }
                );
    }

    @Override
    public FlutterEngine provideFlutterEngine(Context context) {
        providedEngine = FlutterEngineGroupSingleton.getGroup().createAndRunEngine(this,new DartExecutor.DartEntrypoint("","","vinEntryPoint"));
        return providedEngine;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The engine belongs to this activity, not to the group, so it is destroyed here and the
        // reference is cleared.
        if (providedEngine != null) {
            providedEngine.destroy();
            providedEngine = null;
        }
    }

    @Override
    public String getDartEntrypointFunctionName() {
        return "vinEntryPoint";
    }
}
