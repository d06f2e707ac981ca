/*
 * Checks that starting the module leaves three things registered: an AlphaVMSCompilerModule among
 * the installers in the default lookup, a PascalCompilerType that CompilerType.find returns by
 * class, and a PascalKit as the editor kit for the Pascal MIME type.
 */
package com.hp.openvms.netbeans.pascalsupport;

import com.hp.openvms.netbeans.pascalsupport.editor.pascal.PascalKit;
import com.hp.openvms.netbeans.pascalsupport.pascal.PascalCompilerType;
import javax.swing.text.EditorKit;
import org.junit.Test;
import org.netbeans.api.editor.mimelookup.MimeLookup;
import org.openide.compiler.CompilerType;
import org.openide.modules.ModuleInstall;
import org.openide.util.Lookup;
import static org.junit.Assert.*;

/**
 * The module's registration, as the IDE reads it at start.
 */
public class ModuleStartTest {

    @Test
    public void moduleRegistersInstallCompilerTypeAndKit() {
        boolean installed = false;
        // Scans every installer the lookup returns instead of only the first, because the lookup
        // may hold several; the flag turns true on any match and stays true.
        for (ModuleInstall install : Lookup.getDefault().lookupAll(ModuleInstall.class)) {
            installed |= install instanceof AlphaVMSCompilerModule;
        }
        assertTrue(installed);
        assertTrue(CompilerType.find(PascalCompilerType.class) instanceof PascalCompilerType);
        assertTrue(MimeLookup.getLookup(MIMENames.HP_PASCAL_MIME_TYPE).lookup(EditorKit.class) instanceof PascalKit);
    }
}
