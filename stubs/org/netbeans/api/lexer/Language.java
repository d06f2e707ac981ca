/*
 * Stand-in for the older NetBeans lexer API class org.netbeans.api.lexer.Language (the one with
 * createLexer), which no registry serves in that form: a language that makes lexers.
 */
package org.netbeans.api.lexer;

public abstract class Language {
    /** @return a new lexer for this language */
    public abstract Lexer createLexer();
}
