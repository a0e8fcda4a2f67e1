/*
 * Hosts a Flutter screen that shows a document. The Flutter engine comes from a shared engine
 * group and runs the Dart entrypoint "pspdfEntryPoint". The engine talks to native code over one
 * method channel: "fromNativeToPdfFlutter" gets the document as JSON, and "dismissView" closes the
 * activity. onCreate reads the document from the intent. The engine this activity creates is
 * destroyed in onDestroy.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDocument;
import com.ralmeto.devices.android.ui.util.FlutterEngineGroupSingleton;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class PsPdfViewActivity extends FlutterFragmentActivity {
    private static final String CHANNEL = "ralmeto.channel.shared.data";
    private ParcelableDocument document;
    FlutterEngineGroupSingleton flutterEngineGroupSingleton;
    private String dataJson;
    private FlutterEngine providedEngine;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The document extra is optional; without it the channel answers with null.
        if (intent.hasExtra("document")) {
            document = intent.getParcelableExtra("document");
        }
    }

    @Override
    public String getDartEntrypointFunctionName() {
        return "pspdfEntryPoint";
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        new MethodChannel(flutterEngine.getDartExecutor()
                .getBinaryMessenger(), CHANNEL).setMethodCallHandler(
                (call, result) -> {

                    if (call.method.contentEquals("fromNativeToPdfFlutter")) {
                        if(document != null){

                            String path, directory, filename;
                            path = document.getPath();
                            // The split happens just after the last slash, so "a/b/doc.pdf" gives
                            // directory "a/b/" and filename "doc.pdf", which is then URL-encoded.
                            int slashPosition = path.lastIndexOf("/") + 1;

                            directory = path.substring(0, slashPosition);
                            filename = StringUtil.urlEncode(path.substring(slashPosition));
                            Log.e("MobiDebug", " JsonData "+document.convertToDto().toJson());
                            dataJson = document.convertToDto().toJson();
                        }
                        Log.e("MobiDebug","Sending dataJson to pspdf flutter module ");
                        // The reply is whatever dataJson holds, which is null when no document was
                        // passed. It is cleared afterward, so each request must rebuild it from
                        // the document.
                        result.success(dataJson);
                        dataJson = null;
                    }else if(call.method.contentEquals("dismissView")){
                        // The Flutter side can close this native screen by calling "dismissView".
                        finish();
                    }
                }
        );
    }

    @Override
    public FlutterEngine provideFlutterEngine(Context context) {
        // Each activity gets its own engine from the shared group, started at the same entrypoint
        // that getDartEntrypointFunctionName returns.
        providedEngine = FlutterEngineGroupSingleton.getGroup().createAndRunEngine(this, new DartExecutor.DartEntrypoint("","","pspdfEntryPoint"));
        return providedEngine;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The engine was created for this activity alone, so it is destroyed here and the
        // reference cleared.
        if (providedEngine != null) {
            providedEngine.destroy();
            providedEngine = null;
        }
    }
}
