/*
 * Stand-in for the old openide action org.openide.actions.CompileAction, which no registry serves:
 * runs the compile cookie of the activated nodes as one CompilerJob and prints the outcome where the
 * IDE shows it in the status line.
 */
package org.openide.actions;

import org.openide.compiler.CompilerJob;
import org.openide.cookies.CompilerCookie;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.NodeAction;

public class CompileAction extends NodeAction {
    /** @return the cookie type this action runs */
    protected Class<? extends CompilerCookie> cookieType() {
        return CompilerCookie.Compile.class;
    }

    protected boolean enable(Node[] nodes) {
        for (Node n : nodes) {
            if (n.getCookie(cookieType()) == null) {
                return false;
            }
        }
        return nodes.length > 0;
    }

    protected void performAction(Node[] nodes) {
        CompilerJob job = new CompilerJob();
        for (Node n : nodes) {
            CompilerCookie c = n.getCookie(cookieType());
            if (c != null) {
                c.addToJob(job);
            }
        }
        boolean ok = job.start();
        System.out.println(job.isUpToDate() ? "Up to date." : ok ? "Finished " + getName() + "." : "Errors in " + getName() + ".");
    }

    protected boolean asynchronous() {
        return false;
    }

    public String getName() {
        return "Compile";
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
}
