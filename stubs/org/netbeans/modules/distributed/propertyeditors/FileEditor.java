/*
 * Stand-in for the remote-development plug-in's property editor
 * org.netbeans.modules.distributed.propertyeditors.FileEditor, which no registry serves: edits a
 * RemoteFSFile (a directory on the remote OpenVMS disk) as its path text.
 */
package org.netbeans.modules.distributed.propertyeditors;

import java.beans.PropertyEditorSupport;
import org.netbeans.modules.distributed.remotefs.core.RemoteFSFile;

public class FileEditor extends PropertyEditorSupport {
    public String getAsText() {
        Object v = getValue();
        return v == null ? "" : ((RemoteFSFile) v).getPath();
    }

    public void setAsText(String text) {
        setValue(text == null || text.trim().length() == 0 ? null : new RemoteFSFile(text.trim()));
    }
}
