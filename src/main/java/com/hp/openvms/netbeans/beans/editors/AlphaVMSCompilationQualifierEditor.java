/*
 * Property editor of a line of OpenVMS compilation qualifiers such as "/DEBUG /NOOPTIMIZE": each
 * word must start with a slash.
 */
package com.hp.openvms.netbeans.beans.editors;

public class AlphaVMSCompilationQualifierEditor extends StringEditor2 {

    public void setAsText(String text) {
        if (text != null && text.trim().length() > 0) {
            for (String word : text.trim().split("\\s+")) {
                if (!word.startsWith("/")) {
                    throw new IllegalArgumentException(word);
                }
            }
        }
        super.setAsText(text);
    }
}
