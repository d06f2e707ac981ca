/*
 * Stand-in for the old openide compiler API class org.openide.compiler.Compiler, which no registry
 * serves: one unit of compile work, grouped with others by compilerGroupClass and compilerGroupKey.
 */
package org.openide.compiler;

import org.openide.cookies.CompilerCookie;

public abstract class Compiler {
    /** Type of a compile job. */
    public static final Class COMPILE = CompilerCookie.Compile.class;
    /** Type of a build job. */
    public static final Class BUILD = CompilerCookie.Build.class;
    /** Type of a clean job. */
    public static final Class CLEAN = CompilerCookie.Clean.class;

    /** @return the class of the CompilerGroup that runs this compiler */
    public abstract Class compilerGroupClass();

    /** @return the key; compilers with equal class and key run in one group */
    public Object compilerGroupKey() {
        return compilerGroupClass();
    }

    /** @return true when this compiler has nothing to do */
    protected abstract boolean isUpToDate();
}
