/*
 * Stand-in for the older NetBeans lexer API interface org.netbeans.api.lexer.Token, which no registry
 * serves in that form: a lexed token.
 */
package org.netbeans.api.lexer;

public interface Token {
    /** @return the token's id */
    TokenId getId();

    /** @return the token's text */
    CharSequence getText();
}
