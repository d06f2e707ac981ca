/*
 * The indent that a line has before the formatter changes it.
 */
package com.hp.openvms.netbeans.pascalsupport.editor.pascal;

public class IndentInfo {

    private int indent;

    /** @return the line's current indent in columns */
    public int getIndent() {
        return indent;
    }

    public void setIndent(int indent) {
        this.indent = indent;
    }
}
