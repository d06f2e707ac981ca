/*
 * Stand-in for the old openide compiler API class org.openide.compiler.CompilerGroup, which no
 * registry serves: runs a set of compilers that share a group class and key.
 */
package org.openide.compiler;

public abstract class CompilerGroup {
    /** Adds a compiler to this group. */
    public abstract void add(Compiler c) throws IllegalArgumentException;

    /** Runs the group. @return true on success */
    public abstract boolean start();
}
