/*
 * Registers this package with React Native. It supplies no native modules and one view manager.
 * createViewManagers builds a new LiveStreamViewManager on every call rather than reusing one.
 */
package com.solmenex.modules;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Exposes the LiveStreamView manager to React Native, with no native modules.
 */
public class LiveStreamPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The explicit type witness makes singletonList return List<ViewManager> instead of
        // List<LiveStreamViewManager>, which the interface's return type needs.
        return Collections.<ViewManager>singletonList(new LiveStreamViewManager());
    }
}
