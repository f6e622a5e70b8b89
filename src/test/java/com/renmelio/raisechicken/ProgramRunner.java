package com.renmelio.raisechicken;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs each test in a sandbox of its own, so that each one starts the program as a new process of the app would:
 * with none of the app's static state of an earlier test (a distinct instrumentation configuration gives a distinct
 * Robolectric sandbox). The server replacement (package {@code server}) is not the app's: one runs for all tests.
 */
public class ProgramRunner extends RobolectricTestRunner {

    public ProgramRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedPackage("process." + method.getDeclaringClass().getName() + "." + method.getName())
                .doNotAcquirePackage("server.")
                .build();
    }
}
