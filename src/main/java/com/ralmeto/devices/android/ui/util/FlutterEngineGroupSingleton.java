package com.ralmeto.devices.android.ui.util;

import android.content.Context;

import io.flutter.embedding.engine.FlutterEngineGroup;

/**
 * Holds the one FlutterEngineGroup that the Flutter screens create their engines from. The main
 * screen creates it through getInstance before any Flutter screen opens.
 */
public class FlutterEngineGroupSingleton {

	private static FlutterEngineGroupSingleton instance;

	private final FlutterEngineGroup group;

	private FlutterEngineGroupSingleton(Context context) {
		group = new FlutterEngineGroup(context.getApplicationContext());
	}

	public static synchronized FlutterEngineGroupSingleton getInstance(Context context) {
		if (instance == null) {
			instance = new FlutterEngineGroupSingleton(context);
		}
		return instance;
	}

	public static FlutterEngineGroup getGroup() {
		return instance.group;
	}
}
