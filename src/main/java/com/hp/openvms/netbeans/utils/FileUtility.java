/*
 * Path conversions between this machine's paths and OpenVMS file specifications. A path's first
 * folder stands for the device: /dka0/users/me/hello.pas gives DKA0:[USERS.ME]HELLO.PAS, and a file
 * directly in it DKA0:[000000]HELLO.PAS. On a network file system the path is taken from the
 * folder of its root, which stands for the remote disk.
 */
package com.hp.openvms.netbeans.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.netbeans.modules.distributed.remotefs.AbstractNetworkFileSystem;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileStateInvalidException;
import org.openide.filesystems.FileUtil;

public class FileUtility {

    /** Converts a Windows path such as C:\USERS\ME\HELLO.PAS to C:[USERS.ME]HELLO.PAS.
     * @param isDirectory true when the path names a directory, giving DEV:[A.B]
     */
    public static String _winPathToOpenVMSPath(String path, boolean isDirectory, FileObject fobj) {
        String p = path.replace('\\', '/');
        if (p.length() > 1 && p.charAt(1) == ':') {
            p = "/" + p.charAt(0) + p.substring(2);
        }
        return unixPathToOpenVMSPath(p, isDirectory, fobj);
    }

    /** Converts a Unix path such as /dka0/users/me/hello.pas to DKA0:[USERS.ME]HELLO.PAS.
     * @param isDirectory true when the path names a directory, giving DEV:[A.B]
     */
    public static String unixPathToOpenVMSPath(String path, boolean isDirectory, FileObject fobj) {
        String p = path;
        File root = networkRoot(fobj);
        if (root != null && p.startsWith(root.getParent())) {
            p = p.substring(root.getParent().length());
        }
        List<String> parts = new ArrayList<String>();
        for (String part : p.split("/")) {
            if (part.length() > 0) {
                parts.add(part.toUpperCase());
            }
        }
        if (parts.isEmpty()) {
            return path;
        }
        String device = parts.remove(0);
        String name = isDirectory || parts.isEmpty() ? "" : parts.remove(parts.size() - 1);
        StringBuilder dir = new StringBuilder();
        for (String part : parts) {
            dir.append(dir.length() > 0 ? "." : "").append(part);
        }
        return device + ":[" + (dir.length() > 0 ? dir.toString() : "000000") + "]" + name;
    }

    private static File networkRoot(FileObject fobj) {
        try {
            if (fobj != null && fobj.getFileSystem() instanceof AbstractNetworkFileSystem) {
                return FileUtil.toFile(fobj.getFileSystem().getRoot());
            }
        } catch (FileStateInvalidException ex) {
        }
        return null;
    }
}
