/*
 * Holds the module's shared ErrorManager, obtained once from the default manager under this
 * package's name, for debugging output.
 */
package com.hp.openvms.netbeans.pascalsupport;

import org.openide.ErrorManager;
import org.openide.modules.ModuleInstall;

public class AlphaVMSCompilerModule extends ModuleInstall {
    
    /**
     * Extended debugging error manager for the pascal Support module.
     */
    public static final ErrorManager err =
    ErrorManager.getDefault().getInstance("com.hp.openvms.netbeans.pascalsupport");
}
