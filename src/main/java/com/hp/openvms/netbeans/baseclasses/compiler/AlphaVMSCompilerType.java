/*
 * Base of the OpenVMS compiler types: adds the remote compile and remote build job types, run on
 * the remote OpenVMS host that holds the file's network file system.
 */
package com.hp.openvms.netbeans.baseclasses.compiler;

import org.openide.compiler.CompilerType;
import org.openide.cookies.CompilerCookie;

public abstract class AlphaVMSCompilerType extends CompilerType {
    /** Cookie of a data object that can be compiled on the remote host. */
    public interface RemoteCompile extends CompilerCookie {
    }

    /** Cookie of a data object that can be built on the remote host. */
    public interface RemoteBuild extends CompilerCookie {
    }

    /** Type of a remote compile job. */
    public static final Class REMOTE_COMPILE = RemoteCompile.class;
    /** Type of a remote build job. */
    public static final Class REMOTE_BUILD = RemoteBuild.class;
}
