package common.sdk.loader;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the SDK modules the app registers, with the application context they were registered with.
 */
public final class SdkLoader {

    /**
     * What a module hands to register; carries no members.
     */
    public interface Module {
    }

    private static final SdkLoader INSTANCE = new SdkLoader();

    private final List<Module> modules = new ArrayList<>();
    private Context context;

    private SdkLoader() {
    }

    public static SdkLoader getInstance() {
        return INSTANCE;
    }

    /**
     * A module registered twice is kept once.
     */
    public synchronized void register(Context context, Module module) {
        this.context = context.getApplicationContext();
        if (!modules.contains(module)) {
            modules.add(module);
        }
    }
}
