/*
 * Lexer input over a string, used by the formatter to re-lex one token's image.
 */
package com.hp.openvms.netbeans.pascalsupport.editor.pascal;

import org.netbeans.api.lexer.LexerInput;

public class StringLexerInput implements LexerInput {

    private final String text;
    private int index;

    public StringLexerInput(String text) {
        this.text = text;
    }

    public int read() {
        return index < text.length() ? text.charAt(index++) : EOF;
    }

    public void backup(int count) {
        index -= count;
    }
}
