/*
 * Stand-in for the old openide compiler API class org.openide.compiler.CompilerType, which no
 * registry serves: a service that prepares compile jobs; instances are registered in
 * META-INF/services and found with find(Class).
 */
package org.openide.compiler;

import org.openide.loaders.DataObject;
import org.openide.util.Lookup;

public abstract class CompilerType {
    /** Adds to the job the compilers that handle the given type for the data object. */
    public abstract void prepareJob(CompilerJob job, Class type, DataObject obj);

    /** @return the registered compiler type that is an instance of clazz, or null */
    public static CompilerType find(Class clazz) {
        for (CompilerType t : Lookup.getDefault().lookupAll(CompilerType.class)) {
            if (clazz.isInstance(t)) {
                return t;
            }
        }
        return null;
    }
}
