/*
 * Property editor of a local directory setting held as a java.io.File, such as the object
 * directory; empty text clears it.
 */
package com.hp.openvms.netbeans.beans.editors;

import java.beans.PropertyEditorSupport;
import java.io.File;

public class FileEditor2 extends PropertyEditorSupport {

    public String getAsText() {
        Object v = getValue();
        return v == null ? "" : ((File) v).getPath();
    }

    public void setAsText(String text) {
        setValue(text == null || text.trim().length() == 0 ? null : new File(text.trim()));
    }
}
