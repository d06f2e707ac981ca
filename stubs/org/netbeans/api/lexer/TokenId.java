/*
 * Stand-in for the older NetBeans lexer API interface org.netbeans.api.lexer.TokenId, which no
 * registry serves in that form: a token kind with a name and an int id.
 */
package org.netbeans.api.lexer;

public interface TokenId {
    String name();

    int getIntId();
}
