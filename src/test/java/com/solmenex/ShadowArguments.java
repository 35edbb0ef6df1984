/*
 * Robolectric shadow for Arguments: where a test runs with it, Arguments.createMap() returns a
 * JavaOnlyMap. Event payloads can then be built and read back with getInt or getString inside the
 * JVM.
 */
package com.solmenex;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test-only: React Native's native map needs a library no machine here loads; a Java map stands in. */
@Implements(Arguments.class)
public class ShadowArguments {
    @Implementation
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }
}
