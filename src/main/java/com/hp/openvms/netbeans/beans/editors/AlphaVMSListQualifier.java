/*
 * The value of an OpenVMS list qualifier such as /INCLUDE=(DIR1,DIR2): the list of its items,
 * shown as "(DIR1,DIR2)", or as the single item when there is only one.
 */
package com.hp.openvms.netbeans.beans.editors;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlphaVMSListQualifier implements Serializable {
    private static final long serialVersionUID = 1L;
    private final List<String> items = new ArrayList<String>();

    /** Parses a comma-separated list, with or without its parentheses. */
    public AlphaVMSListQualifier(String text) {
        String s = text.trim();
        if (s.startsWith("(") && s.endsWith(")")) {
            s = s.substring(1, s.length() - 1);
        }
        for (String item : s.split(",")) {
            if (item.trim().length() > 0) {
                items.add(item.trim());
            }
        }
    }

    /** @return the items of the list */
    public List<String> getItems() {
        return items;
    }

    public String toString() {
        if (items.size() == 1) {
            return items.get(0);
        }
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < items.size(); i++) {
            sb.append(i > 0 ? "," : "").append(items.get(i));
        }
        return sb.append(')').toString();
    }

    public boolean equals(Object o) {
        return o instanceof AlphaVMSListQualifier && ((AlphaVMSListQualifier) o).items.equals(items);
    }

    public int hashCode() {
        return items.hashCode();
    }
}
