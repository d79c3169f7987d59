/*
 * Stand-in back end (part of no library): the test runner of the runs and tests that go against the back end.
 * It starts the back end before any Application, and keeps package stub.backend out of Robolectric's sandboxes, so
 * that one back end (and its state: SMS codes, orders, comments ...) serves the JVM whatever sandbox a test runs in.
 */
package stub.backend;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class BackendRunner extends RobolectricTestRunner {

    public BackendRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        Backend.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stub.backend.")
                .build();
    }
}
