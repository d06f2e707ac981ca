/*
 * Stand-in for the old openide cookie org.openide.cookies.CompilerCookie, which no registry serves:
 * a data object that can add its compilers to a CompilerJob.
 */
package org.openide.cookies;

import org.openide.compiler.CompilerJob;
import org.openide.nodes.Node;

public interface CompilerCookie extends Node.Cookie {
    /** Adds this object's compilers to the job. */
    void addToJob(CompilerJob job);

    /** Compile cookie. */
    interface Compile extends CompilerCookie {
    }

    /** Build cookie. */
    interface Build extends CompilerCookie {
    }

    /** Clean cookie. */
    interface Clean extends CompilerCookie {
    }
}
