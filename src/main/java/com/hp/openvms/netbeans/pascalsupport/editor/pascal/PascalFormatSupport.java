/*
 * The Pascal formatter's view of the text: each predicate looks at one line (the line of the
 * position it is given) with its comments and strings blanked out, matching keywords as whole
 * words and ignoring case. Comments are { } and (* *); a comment left open on one line makes the
 * following lines comment lines until it closes. A null position is no line: predicates answer
 * false and getIndent 0.
 */
package com.hp.openvms.netbeans.pascalsupport.editor.pascal;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.netbeans.editor.TokenItem;
import org.netbeans.editor.ext.ExtFormatSupport;
import org.netbeans.editor.ext.FormatTokenPosition;
import org.netbeans.editor.ext.FormatWriter;

public class PascalFormatSupport extends ExtFormatSupport {

    private static final Pattern BLOCK_WORD = Pattern.compile("(?<![\\w$])(begin|end)(?![\\w$])"); // NOI18N

    /** Number of case parts seen inside a record, read and updated by case and end handling. */
    private int caserec;

    /** Whether the text before the writer's first token lies inside a comment. */
    private boolean isComment;

    /** Column that comment lines are moved to; 0 leaves them where they are. */
    private int commentPosition;

    public PascalFormatSupport(FormatWriter formatWriter) {
        super(formatWriter);
    }

    public int getCaserec() {
        return caserec;
    }

    public void setCaserec(int caserec) {
        this.caserec = caserec;
    }

    public void setIsComment(boolean isComment) {
        this.isComment = isComment;
    }

    public int getCommentPosition() {
        return commentPosition;
    }

    // ---------------------------------------------------------------- lines

    /** @return the start of the line of pos, or null for no line */
    public FormatTokenPosition getInitialPosition(FormatTokenPosition pos) {
        return pos == null ? null : findLineStart(pos);
    }

    /** @return the start of the nearest earlier line holding more than whitespace, or null */
    public FormatTokenPosition getPreviousNonEmptyLine(FormatTokenPosition pos) {
        if (pos == null) {
            return null;
        }
        FormatTokenPosition start = findLineStart(pos);
        while (true) {
            FormatTokenPosition eol = getPreviousPosition(start);
            if (eol == null) {
                return null;
            }
            start = findLineStart(eol);
            if (lineText(start).trim().length() > 0) {
                return start;
            }
        }
    }

    /** @return the start of the nearest later line holding more than whitespace, or null */
    public FormatTokenPosition getNextNonEmptyLine(FormatTokenPosition pos) {
        if (pos == null) {
            return null;
        }
        FormatTokenPosition end = findLineEnd(pos);
        while (end != null && end.getToken() != null) {
            FormatTokenPosition next = getNextPosition(end);
            if (next == null || next.getToken() == null) {
                return null;
            }
            FormatTokenPosition start = findLineStart(next);
            if (lineText(start).trim().length() > 0) {
                return start;
            }
            end = findLineEnd(start);
        }
        return null;
    }

    /**
     * @return the nearest earlier statement line at the level of pos: the lines that are the one
     * statement of an if, else, while, for or with header without begin are passed over, and so
     * are comment lines
     */
    public FormatTokenPosition getPreviousUnbalancedLine(FormatTokenPosition pos) {
        FormatTokenPosition line = getPreviousNonEmptyLine(pos);
        while (line != null && isComment(line)) {
            line = getPreviousNonEmptyLine(line);
        }
        while (line != null) {
            FormatTokenPosition before = getPreviousNonEmptyLine(line);
            while (before != null && isComment(before)) {
                before = getPreviousNonEmptyLine(before);
            }
            if (before == null || !isOneStatementHeader(before)) {
                return line;
            }
            line = before;
        }
        return null;
    }

    private boolean isOneStatementHeader(FormatTokenPosition pos) {
        return !isEndingWithSemicolon(pos) && !isBegin(pos)
            && (isIfOnlyStatement(pos) || isIfThenOnlyStatement(pos) || isELSEOnlyStatement(pos)
                || isThenStatement(pos) || isWhile(pos) || isForOnly(pos) || isWith(pos));
    }

    /** @return the indent of the line of pos in columns, a tab counting as getSpacesPerTab */
    public int getIndent(FormatTokenPosition pos) {
        if (pos == null) {
            return 0;
        }
        String text = lineText(pos);
        int indent = 0;
        for (int i = 0; i < text.length() && Character.isWhitespace(text.charAt(i)); i++) {
            indent += text.charAt(i) == '\t' ? getSpacesPerTab() : 1;
        }
        return indent;
    }

    public void getIndentationInfo(FormatTokenPosition pos, IndentInfo info) {
        info.setIndent(getIndent(pos));
    }

    /** @return the indent of the last non-empty line before the format start, or 0 */
    public int getFormattedIndentPosition() {
        return getIndent(getPreviousNonEmptyLine(getFormatStartPosition()));
    }

    /** @return the column after the last parenthesis that the line leaves open, or 0 */
    public int getLineOpenPos(FormatTokenPosition pos) {
        String code = code(pos);
        int[] open = new int[code.length()];
        int depth = 0;
        for (int i = 0; i < code.length(); i++) {
            if (code.charAt(i) == '(') {
                open[depth++] = i;
            } else if (code.charAt(i) == ')' && depth > 0) {
                depth--;
            }
        }
        return depth > 0 ? open[depth - 1] + 1 : 0;
    }

    public int getCountClosedParen(FormatTokenPosition pos) {
        return count(code(pos), ')');
    }

    /** @return whether the line opens more parentheses than it closes */
    public boolean isLineOpenOnly(FormatTokenPosition pos) {
        String code = code(pos);
        return count(code, '(') > count(code, ')');
    }

    /** @return whether the line closes more parentheses than it opens */
    public boolean isLineClosedOnly(FormatTokenPosition pos) {
        String code = code(pos);
        return count(code, ')') > count(code, '(');
    }

    // ---------------------------------------------------------------- comments

    /** @return whether the line starts with a comment or lies in one opened on an earlier line */
    public boolean isComment(FormatTokenPosition pos) {
        if (pos == null) {
            return false;
        }
        String text = lineText(pos).trim();
        return text.startsWith("{") || text.startsWith("(*") || inCommentAt(findLineStart(pos)); // NOI18N
    }

    /** @return the comment opener that comes first on the line, or null */
    public String getCommentChar(FormatTokenPosition pos) {
        String text = lineText(pos);
        int brace = text.indexOf('{');
        int paren = text.indexOf("(*"); // NOI18N
        if (brace < 0 && paren < 0) {
            return null;
        }
        return paren < 0 || (brace >= 0 && brace < paren) ? "{" : "(*"; // NOI18N
    }

    // ---------------------------------------------------------------- keywords

    public boolean isBegin(FormatTokenPosition pos) {
        return "begin".equals(lastBlockWord(code(pos))); // NOI18N
    }

    public boolean isEnd(FormatTokenPosition pos) {
        return "end".equals(lastBlockWord(code(pos))); // NOI18N
    }

    /** @return whether the line opens a begin block and closes it again */
    public boolean isBeginInSameLineAsEnd(FormatTokenPosition pos) {
        Matcher m = BLOCK_WORD.matcher(code(pos).toLowerCase());
        int depth = 0;
        boolean any = false;
        while (m.find()) {
            depth += "begin".equals(m.group(1)) ? 1 : -1; // NOI18N
            if (depth < 0) {
                return false;
            }
            any = true;
        }
        return any && depth == 0;
    }

    public boolean isWhile(FormatTokenPosition pos) {
        return header(pos, "while"); // NOI18N
    }

    public boolean isForOnly(FormatTokenPosition pos) {
        return header(pos, "for"); // NOI18N
    }

    public boolean isWith(FormatTokenPosition pos) {
        return header(pos, "with"); // NOI18N
    }

    public boolean isFileOnly(FormatTokenPosition pos) {
        return header(pos, "file"); // NOI18N
    }

    public boolean isRepeat(FormatTokenPosition pos) {
        return has(pos, "repeat"); // NOI18N
    }

    public boolean isUntil(FormatTokenPosition pos) {
        return has(pos, "until"); // NOI18N
    }

    public boolean isRepeatInSameLineAsUntil(FormatTokenPosition pos) {
        return isRepeat(pos) && isUntil(pos);
    }

    public boolean isCase(FormatTokenPosition pos) {
        return has(pos, "case"); // NOI18N
    }

    /** @return whether the line opens a record that it does not end */
    public boolean isRecord(FormatTokenPosition pos) {
        return has(pos, "record") && !has(pos, "end"); // NOI18N
    }

    public boolean isProgram(FormatTokenPosition pos) {
        return startsWith(pos, "program"); // NOI18N
    }

    public boolean isProcedure(FormatTokenPosition pos) {
        return has(pos, "procedure"); // NOI18N
    }

    public boolean isFunction(FormatTokenPosition pos) {
        return has(pos, "function"); // NOI18N
    }

    public boolean isConst(FormatTokenPosition pos) {
        return startsWith(pos, "const"); // NOI18N
    }

    public boolean isType(FormatTokenPosition pos) {
        return startsWith(pos, "type"); // NOI18N
    }

    public boolean isVar(FormatTokenPosition pos) {
        return startsWith(pos, "var"); // NOI18N
    }

    public boolean isLabel(FormatTokenPosition pos) {
        return startsWith(pos, "label"); // NOI18N
    }

    /** @return whether the line starts with if */
    public boolean isIFStatement(FormatTokenPosition pos) {
        return startsWith(pos, "if"); // NOI18N
    }

    /** @return whether the line starts with if and has no else */
    public boolean isIfOnlyStatement(FormatTokenPosition pos) {
        return isIFStatement(pos) && !has(pos, "else"); // NOI18N
    }

    public boolean isIfThenStatement(FormatTokenPosition pos) {
        return has(pos, "if") && has(pos, "then"); // NOI18N
    }

    /** @return whether the line holds if and then, anywhere on it, and no else */
    public boolean isIfThenOnlyStatement(FormatTokenPosition pos) {
        return isIfThenStatement(pos) && !has(pos, "else"); // NOI18N
    }

    public boolean isIfInSameLineAsElse(FormatTokenPosition pos) {
        return has(pos, "if") && has(pos, "else"); // NOI18N
    }

    public boolean isElseIfStatement(FormatTokenPosition pos) {
        return startsWith(pos, "else") && has(pos, "if"); // NOI18N
    }

    public boolean isELSEStatement(FormatTokenPosition pos) {
        return has(pos, "else"); // NOI18N
    }

    /** @return whether the line starts with else and has no if */
    public boolean isELSEOnlyStatement(FormatTokenPosition pos) {
        return startsWith(pos, "else") && !has(pos, "if"); // NOI18N
    }

    public boolean isThenStatement(FormatTokenPosition pos) {
        return startsWith(pos, "then"); // NOI18N
    }

    public boolean isEndingWithSemicolon(FormatTokenPosition pos) {
        return code(pos).trim().endsWith(";"); // NOI18N
    }

    public boolean isEndingWithComma(FormatTokenPosition pos) {
        return code(pos).trim().endsWith(","); // NOI18N
    }

    // ---------------------------------------------------------------- helpers

    private boolean has(FormatTokenPosition pos, String word) {
        return Pattern.compile("(?<![\\w$])" + word + "(?![\\w$])").matcher(code(pos).toLowerCase()).find(); // NOI18N
    }

    private boolean startsWith(FormatTokenPosition pos, String word) {
        return Pattern.compile("^\\s*" + word + "(?![\\w$])").matcher(code(pos).toLowerCase()).find(); // NOI18N
    }

    /** A control header: holds the word and does not end its statement on the line. */
    private boolean header(FormatTokenPosition pos, String word) {
        return has(pos, word) && !isEndingWithSemicolon(pos);
    }

    private static String lastBlockWord(String code) {
        Matcher m = BLOCK_WORD.matcher(code.toLowerCase());
        String last = null;
        while (m.find()) {
            last = m.group(1);
        }
        return last;
    }

    private static int count(String s, char c) {
        int n = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == c) {
                n++;
            }
        }
        return n;
    }

    /** @return the text of the line of pos, without its line end */
    private String lineText(FormatTokenPosition pos) {
        if (pos == null) {
            return "";
        }
        FormatTokenPosition start = findLineStart(pos);
        StringBuilder sb = new StringBuilder();
        int offset = start.getOffset();
        for (TokenItem t = start.getToken(); t != null; t = t.getNext(), offset = 0) {
            String image = t.getImage();
            int eol = image.indexOf('\n', offset);
            if (eol >= 0) {
                sb.append(image, offset, eol);
                break;
            }
            sb.append(image.substring(offset));
        }
        return sb.toString();
    }

    /** @return the line of pos with comments and strings replaced by spaces */
    private String code(FormatTokenPosition pos) {
        if (pos == null) {
            return "";
        }
        StringBuilder code = new StringBuilder(lineText(pos));
        blank(code, inCommentAt(findLineStart(pos)));
        return code.toString();
    }

    /** @return whether the text before the line start lies in a comment */
    private boolean inCommentAt(FormatTokenPosition lineStart) {
        TokenItem token = lineStart.getToken();
        TokenItem first = token == null ? getLastToken() : token;
        for (TokenItem p; first != null && (p = getPreviousToken(first)) != null;) {
            first = p;
        }
        StringBuilder before = new StringBuilder();
        for (TokenItem t = first; t != null && t != token; t = t.getNext()) {
            before.append(t.getImage());
        }
        if (token != null) {
            before.append(token.getImage(), 0, lineStart.getOffset());
        }
        return blank(before, isComment);
    }

    /**
     * Replaces the comments and strings of text by spaces.
     * @param inComment whether text starts inside a comment
     * @return whether text ends inside a comment
     */
    private static boolean blank(StringBuilder text, boolean inComment) {
        boolean inString = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            char next = i + 1 < text.length() ? text.charAt(i + 1) : 0;
            if (inComment) {
                if (c == '}' || (c == '*' && next == ')')) {
                    inComment = false;
                    if (c == '*') {
                        text.setCharAt(i++, ' ');
                    }
                }
            } else if (inString) {
                inString = c != '\'' && c != '\n';
            } else if (c == '{' || (c == '(' && next == '*')) {
                inComment = true;
                if (c == '(') {
                    text.setCharAt(i++, ' ');
                }
            } else if (c == '\'') {
                inString = true;
            } else {
                continue;
            }
            if (text.charAt(i) != '\n') {
                text.setCharAt(i, ' ');
            }
        }
        return inComment;
    }
}
