package com.android.tutu.travel;

import com.android.tutu.travel.interfaces.impl.HttpConnManager;

import java.io.IOException;
import java.net.URI;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import travelapi.TravelApiServer;

/**
 * Robolectric with the travel API server replacement running on the address the app is set to.
 * The server is loaded once, outside the sandbox, so tests see the push configs it holds.
 */
public class TutuTestRunner extends RobolectricTestRunner {

    public TutuTestRunner(Class<?> testClass) throws InitializationError, IOException {
        super(testClass);
        TravelApiServer.start(URI.create(HttpConnManager.URL).getPort());
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("travelapi.").build();
    }
}
