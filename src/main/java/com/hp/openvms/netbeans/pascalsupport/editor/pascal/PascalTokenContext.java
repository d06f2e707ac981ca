/*
 * Token context of the Pascal formatter: the context path its layers work in and the whitespace
 * token id that they insert and skip.
 */
package com.hp.openvms.netbeans.pascalsupport.editor.pascal;

import org.netbeans.editor.BaseTokenID;
import org.netbeans.editor.TokenContext;
import org.netbeans.editor.TokenContextPath;

public class PascalTokenContext extends TokenContext {

    /** Whitespace, with the same int id as the Pascal lexer's whitespace. */
    public static final BaseTokenID WHITESPACE = new BaseTokenID("whitespace", 1); // NOI18N

    public static final PascalTokenContext context = new PascalTokenContext();

    public static final TokenContextPath contextPath = context.getContextPath();

    private PascalTokenContext() {
        super("pascal-"); // NOI18N
        addTokenID(WHITESPACE);
    }
}
