/*
 * Stand-in for the older NetBeans lexer API interface org.netbeans.api.lexer.LexerInput, which no
 * registry serves in that form: the characters a lexer reads.
 */
package org.netbeans.api.lexer;

public interface LexerInput {
    /** Returned by read at the end of the input. */
    int EOF = -1;

    /** @return the next character, or EOF */
    int read();

    /** Steps back over the given number of characters read. */
    void backup(int count);
}
