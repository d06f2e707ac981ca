/*
 * Stand-in for the remote-development plug-in's cookie
 * org.netbeans.modules.distributed.util.RemotePropertyCookie, which no registry serves: a node that
 * offers remote property operations.
 */
package org.netbeans.modules.distributed.util;

import org.openide.nodes.Node;

public interface RemotePropertyCookie extends Node.Cookie {
    /** Runs the remote property operations on the nodes. */
    void operations(Node[] activatedNodes);
}
