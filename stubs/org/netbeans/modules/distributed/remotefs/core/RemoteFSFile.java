/*
 * Stand-in for the remote-development plug-in's org.netbeans.modules.distributed.remotefs.core
 * .RemoteFSFile, which no registry serves: a file or directory named on the remote disk.
 */
package org.netbeans.modules.distributed.remotefs.core;

import java.io.File;

public class RemoteFSFile extends File {
    public RemoteFSFile(String path) {
        super(path);
    }
}
