/*
 * Property editor of an AlphaVMSListQualifier: the text is the comma-separated list; empty text
 * clears it.
 */
package com.hp.openvms.netbeans.beans.editors;

import java.beans.PropertyEditorSupport;

public class AlphaVMSListQualifierEditor extends PropertyEditorSupport {

    public String getAsText() {
        Object v = getValue();
        return v == null ? "" : v.toString();
    }

    public void setAsText(String text) {
        AlphaVMSListQualifier q = text == null ? null : new AlphaVMSListQualifier(text);
        setValue(q == null || q.getItems().isEmpty() ? null : q);
    }
}
