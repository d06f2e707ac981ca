/*
 * Stand-in for the older NetBeans lexer API interface org.netbeans.api.lexer.Lexer, which no registry
 * serves in that form: splits a LexerInput into tokens.
 */
package org.netbeans.api.lexer;

public interface Lexer {
    /** Starts lexing the input from the given state (null for the start state). */
    void restart(LexerInput input, Object state);

    /** @return the next token, or null at the end of the input */
    Token nextToken();
}
