/*
 * Property editor of the OpenVMS string settings (qualifiers, commands, libraries): the text is the
 * value, and empty text clears it so that the default applies again.
 */
package com.hp.openvms.netbeans.beans.editors;

import java.beans.PropertyEditorSupport;

public class StringEditor2 extends PropertyEditorSupport {

    public String getAsText() {
        Object v = getValue();
        return v == null ? "" : v.toString();
    }

    public void setAsText(String text) {
        setValue(text == null || text.trim().length() == 0 ? null : text.trim());
    }
}
