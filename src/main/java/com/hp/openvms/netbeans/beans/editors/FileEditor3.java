/*
 * Property editor of a directory setting held as a path String, such as the list directory; empty
 * text clears it.
 */
package com.hp.openvms.netbeans.beans.editors;

public class FileEditor3 extends StringEditor2 {
}
