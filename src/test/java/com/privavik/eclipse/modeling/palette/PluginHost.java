package com.privavik.eclipse.modeling.palette;

import java.lang.reflect.Field;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.gef.internal.InternalGEFPlugin;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

/**
 * Does the part of the Eclipse runtime that loads GEF, for the tests and the example in a plain
 * JVM: GEF's plug-in gives the palette viewer its preferences, and GEF's edit parts ask the
 * platform's adapter manager, which answers only once the runtime is marked as started.
 */
public final class PluginHost {

    public static void start() throws ReflectiveOperationException {
        // Created only for what its constructor does; the instance is not kept. Its preferences
        // are a new, empty in-memory store.
        new InternalGEFPlugin() {
            public IPreferenceStore getPreferenceStore() {
                return new PreferenceStore();
            }
        };
        // Sets the runtime's private flag by reflection; a missing field throws
        // NoSuchFieldException, which start passes on.
        Field initialized = InternalPlatform.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(InternalPlatform.getDefault(), true);
    }
}
