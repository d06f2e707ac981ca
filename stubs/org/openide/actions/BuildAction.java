/*
 * Stand-in for the old openide action org.openide.actions.BuildAction, which no registry serves:
 * CompileAction over the build cookie.
 */
package org.openide.actions;

import org.openide.cookies.CompilerCookie;

public class BuildAction extends CompileAction {
    protected Class<? extends CompilerCookie> cookieType() {
        return CompilerCookie.Build.class;
    }

    public String getName() {
        return "Build";
    }
}
