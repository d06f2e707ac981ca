/*
 * Plain stand-in for the remote-development plug-in's network file system
 * org.netbeans.modules.distributed.remotefs.AbstractNetworkFileSystem, which mounts the disk of a
 * remote OpenVMS host. No registry serves it and the remote host is not rebuilt: here a folder of
 * this machine stands for the remote disk, and "remote" commands run in that folder.
 */
package org.netbeans.modules.distributed.remotefs;

import java.io.File;
import java.io.IOException;
import org.openide.filesystems.LocalFileSystem;

public class AbstractNetworkFileSystem extends LocalFileSystem {
    private int xDisplayDeviceNumber;

    /** Mounts the folder that stands for the remote disk. */
    public AbstractNetworkFileSystem(File root) throws IOException {
        try {
            setRootDirectory(root);
        } catch (java.beans.PropertyVetoException ex) {
            throw new IOException(ex);
        }
    }

    /** @return the X display device number the remote host displays on */
    public int getXDisplayDeviceNumber() {
        return xDisplayDeviceNumber;
    }

    public void setXDisplayDeviceNumber(int number) {
        xDisplayDeviceNumber = number;
    }
}
