/*
 * Base data object of the OpenVMS source files: a one-file MultiDataObject.
 */
package com.hp.openvms.netbeans.baseclasses.dataobjects;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;

public class AlphaVMSDataObject extends MultiDataObject {

    public AlphaVMSDataObject(FileObject pf, MultiFileLoader loader) throws DataObjectExistsException {
        super(pf, loader);
    }
}
