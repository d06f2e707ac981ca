/*
 * Stand-in for the old openide compiler API class org.openide.compiler.CompilerJob, which no registry
 * serves: collects compilers, skips the up-to-date ones, groups the rest by group class and key and
 * starts each group.
 */
package org.openide.compiler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CompilerJob {
    private final List<Compiler> compilers = new ArrayList<Compiler>();
    private boolean upToDate = true;

    /** Adds a compiler; an equal one already in the job is not added again. */
    public void add(Compiler c) {
        if (!compilers.contains(c)) {
            compilers.add(c);
        }
    }

    /** Runs the job. @return true when every group succeeded */
    public boolean start() {
        Map<List<Object>, CompilerGroup> groups = new LinkedHashMap<List<Object>, CompilerGroup>();
        for (Compiler c : compilers) {
            if (c.isUpToDate()) {
                continue;
            }
            List<Object> key = Arrays.asList(c.compilerGroupClass(), c.compilerGroupKey());
            CompilerGroup group = groups.get(key);
            if (group == null) {
                try {
                    group = (CompilerGroup) c.compilerGroupClass().newInstance();
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException(ex);
                }
                groups.put(key, group);
            }
            group.add(c);
        }
        upToDate = groups.isEmpty();
        boolean ok = true;
        for (CompilerGroup group : groups.values()) {
            ok &= group.start();
        }
        return ok;
    }

    /** @return true when the last start found every compiler up to date */
    public boolean isUpToDate() {
        return upToDate;
    }
}
