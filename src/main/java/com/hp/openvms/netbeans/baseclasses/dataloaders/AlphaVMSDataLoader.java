/*
 * Base loader of the OpenVMS source files. It also holds the extensions of the object and image
 * files that compiling and building make (PascalConstants.OBJ_EXTENSIONS unless changed), which the
 * compilers use to find a file's outputs.
 */
package com.hp.openvms.netbeans.baseclasses.dataloaders;

import com.hp.openvms.netbeans.baseclasses.dataobjects.AlphaVMSDataObject;
import com.hp.openvms.netbeans.pascalsupport.PascalConstants;
import java.io.IOException;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.ExtensionList;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.UniFileLoader;

public class AlphaVMSDataLoader extends UniFileLoader {
    /** Property key of the object extension list. */
    public static final String PROP_OBJ_EXTENSIONS = "objExtensions"; // NOI18N

    /** Used by DataLoader.getLoader. */
    public AlphaVMSDataLoader() {
        super("com.hp.openvms.netbeans.baseclasses.dataobjects.AlphaVMSDataObject"); // NOI18N
    }

    protected AlphaVMSDataLoader(String recognizedObject) {
        super(recognizedObject);
    }

    protected AlphaVMSDataLoader(Class recognizedObject) {
        super(recognizedObject);
    }

    /** @return the extensions of the object and image files */
    public ExtensionList getObjExtensions() {
        ExtensionList extensions = (ExtensionList) getProperty(PROP_OBJ_EXTENSIONS);
        if (extensions == null) {
            extensions = new ExtensionList();
            for (int i = 0; i < PascalConstants.OBJ_EXTENSIONS.length; i++) {
                extensions.addExtension(PascalConstants.OBJ_EXTENSIONS[i]);
            }
            putProperty(PROP_OBJ_EXTENSIONS, extensions, false);
        }
        return extensions;
    }

    public void setObjExtensions(ExtensionList ext) {
        putProperty(PROP_OBJ_EXTENSIONS, ext, true);
    }

    protected MultiDataObject createMultiObject(FileObject primaryFile)
        throws DataObjectExistsException, IOException {
        return new AlphaVMSDataObject(primaryFile, this);
    }
}
