/*
 * The Pascal language for the older lexer API: its lexer splits text into whitespace, comments
 * ({ } and (* *)), quoted strings, words and single other characters. The formatter re-lexes a
 * line with it to tell whether the line starts with whitespace (int id 1).
 */
package com.hp.openvms.netbeans.pascalsupport.editor.lang;

import org.netbeans.api.lexer.Language;
import org.netbeans.api.lexer.Lexer;
import org.netbeans.api.lexer.LexerInput;
import org.netbeans.api.lexer.Token;
import org.netbeans.api.lexer.TokenId;

/**
 * A single shared instance. Each lexer it creates reads one token at a time and keeps no state
 * between tokens.
 */
public final class PascalLanguage extends Language {

    /** Token ids of the Pascal lexer. */
    public enum PascalTokenId implements TokenId {
        /**
         * The int ids run from 1 to 5, and 1 marks whitespace.
         */
        WHITESPACE(1), COMMENT(2), STRING(3), WORD(4), OTHER(5);

        private final int intId;

        PascalTokenId(int intId) {
            this.intId = intId;
        }

        public int getIntId() {
            return intId;
        }
    }

    private static final PascalLanguage INSTANCE = new PascalLanguage();

    private PascalLanguage() {
    }

    /** @return the Pascal language */
    public static PascalLanguage get() {
        return INSTANCE;
    }

    /**
     * A new lexer is made on each call, so lexers never share input.
     */
    public Lexer createLexer() {
        return new PascalLexer();
    }

    private static final class PascalLexer implements Lexer {
        private LexerInput input;

        /**
         * The state argument is ignored, so every restart lexes from outside any comment or
         * string.
         */
        public void restart(LexerInput input, Object state) {
            this.input = input;
        }

        /**
         * The first character read picks the token kind, and a null result ends the input. For
         * example, "  x" gives WHITESPACE "  " and then WORD "x".
         */
        public Token nextToken() {
            StringBuilder text = new StringBuilder();
            int c = read(text);
            if (c == LexerInput.EOF) {
                return null;
            }
            PascalTokenId id;
            if (Character.isWhitespace(c)) {
                id = PascalTokenId.WHITESPACE;
                // The loop reads one character past the run, and unread pushes that character back
                // so it starts the next token.
                while (Character.isWhitespace(c = read(text))) {
                }
                unread(text, c);
            } else if (Character.isLetterOrDigit(c) || c == '_' || c == '$') {
                id = PascalTokenId.WORD;
                while (Character.isLetterOrDigit(c = read(text)) || c == '_' || c == '$') {
                }
                unread(text, c);
            } else if (c == '\'') {
                id = PascalTokenId.STRING;
                // A string keeps its closing quote or newline. A doubled quote splits the text:
                // "'it''s'" gives "'it'" and then "'s'".
                while ((c = read(text)) != LexerInput.EOF && c != '\'' && c != '\n') {
                }
            } else if (c == '{') {
                id = PascalTokenId.COMMENT;
                while ((c = read(text)) != LexerInput.EOF && c != '}') {
                }
            } else if (c == '(' && (c = read(text)) == '*') {
                id = PascalTokenId.COMMENT;
                int prev = 0;
                // The comment ends only at "*)" found after the opener, so "(*)" stays open
                // because its star belongs to the opener.
                while ((c = read(text)) != LexerInput.EOF && !(prev == '*' && c == ')')) {
                    prev = c;
                }
            } else {
                // When a character after '(' was read, it is pushed back so only '(' becomes
                // OTHER. At EOF nothing extra was read.
                if (text.length() > 1) {
                    unread(text, c);
                }
                id = PascalTokenId.OTHER;
            }
            final PascalTokenId tokenId = id;
            final String image = text.toString();
            return new Token() {
                public TokenId getId() {
                    return tokenId;
                }

                public CharSequence getText() {
                    return image;
                }
            };
        }

        /**
         * Every character read is appended to the token text except EOF, which lets unread trim
         * exactly one character.
         */
        private int read(StringBuilder text) {
            int c = input.read();
            if (c != LexerInput.EOF) {
                text.append((char) c);
            }
            return c;
        }

        private void unread(StringBuilder text, int c) {
            if (c != LexerInput.EOF) {
                input.backup(1);
                text.setLength(text.length() - 1);
            }
        }
    }
}
