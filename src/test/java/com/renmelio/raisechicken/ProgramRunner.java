package com.renmelio.raisechicken;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Method;

/**
 * Runs each test in a sandbox of its own, so that each one starts the program as a new process of the app would:
 * with none of the app's static state of an earlier test (a distinct instrumentation configuration gives a distinct
 * Robolectric sandbox), and ends that process after the test: its worker threads stop. The server replacement
 * (package {@code server}) is not the app's: one runs for all tests.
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

    /** The app's process ends: its RxJava schedulers shut down and the threads it started are interrupted. */
    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        ClassLoader process = bootstrappedMethod.getDeclaringClass().getClassLoader();
        try {
            Class.forName("io.reactivex.schedulers.Schedulers", true, process).getMethod("shutdown").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread != Thread.currentThread() && thread.getContextClassLoader() == process) {
                thread.interrupt();
            }
        }
        super.afterTest(method, bootstrappedMethod);
    }
}
