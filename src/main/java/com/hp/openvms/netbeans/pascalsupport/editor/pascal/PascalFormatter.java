/*
 * Supplies indentation and whitespace cleanup for Pascal source in the NetBeans editor, built on
 * ExtFormatter. getReformatBlock picks the span of the current line to reformat once the last
 * letter of a block keyword is typed. initFormatLayers registers a trailing-whitespace layer and
 * then PascalLayer, and each layer builds its own PascalFormatSupport over the FormatWriter it is
 * given. PascalLayer walks the lines from the format start and classifies each one with the
 * support's keyword predicates. It sets each line's indent from earlier non-empty lines or from a
 * matching opener that it finds by counting backward. State shared across lines lives in the
 * formatter's openParenOn counter, which is reset at the start of each pass, and in the support's
 * caserec counter, which case and record handling read and update.
 */
package com.hp.openvms.netbeans.pascalsupport.editor.pascal;

import com.hp.openvms.netbeans.pascalsupport.editor.lang.PascalLanguage;

import javax.swing.text.Position;

import org.netbeans.api.lexer.Language;
import org.netbeans.api.lexer.Lexer;
import org.netbeans.api.lexer.LexerInput;
import org.netbeans.api.lexer.Token;
import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.Syntax;
import org.netbeans.editor.TokenContextPath;
import org.netbeans.editor.TokenID;
import org.netbeans.editor.TokenItem;
import org.netbeans.editor.Utilities;
import org.netbeans.editor.ext.AbstractFormatLayer;
import org.netbeans.editor.ext.ExtFormatter;
import org.netbeans.editor.ext.FormatSupport;
import org.netbeans.editor.ext.FormatTokenPosition;
import org.netbeans.editor.ext.FormatWriter;
import org.netbeans.editor.ext.plain.PlainSyntax;

/**
 * Main class responsible for formatting pascal code.
 */
public class PascalFormatter extends ExtFormatter {

  /**
   * Hands the editor kit class to ExtFormatter, which ties this formatter's settings to that kit.
   */
  public PascalFormatter(Class kitClass) {
    super(kitClass);
  }

  /**
   * Number of parenthesis levels still open across lines during one PascalLayer pass. It is reset
   * to zero when a PascalLayer is built and again at the start of PascalLayer.format.
   * formatGeneral raises it for open-only lines and lowers it by the count of closing parens on a
   * closed-only line, clamping it at zero. While it is above zero, several branches align lines to
   * the matching open-paren line instead of using keyword rules.
   */
  public int openParenOn = 0;

  /**
   * This is what is used for plain text documents.
   */
  protected boolean acceptSyntax(Syntax syntax) {
    // instanceof also accepts subclasses of PlainSyntax, so any document whose syntax derives from
    // PlainSyntax is formatted here.
    return syntax instanceof PlainSyntax;
  }

  /**
   * Returns the block to reformat after the last letter of begin, then, end, else or until has been typed.
   */
  public int[] getReformatBlock(javax.swing.text.JTextComponent target, String typedText) {
    // Stays null unless one of the keyword checks below matches; a null result means no block is
    // reformatted for this keystroke.
    int[] ret = null;

    BaseDocument doc = org.netbeans.editor.Utilities.getDocument(target);
    // The caret sits just after the character that was typed, so dotPos is the end offset of the
    // keyword when it was typed at the start of the line.
    int dotPos = target.getCaret().getDot();

    if (doc != null) {
      // if N
      // if == 'begin' then indent 'begin' line
      // if == 'then' then indent 'then' line
      if ("n".equals(typedText) | "N".equals(typedText)) {
        try {
          // Document offset of the first non-white character on the caret's row; the begin test
          // below checks that it is non-negative before using it.
          int fnw = org.netbeans.editor.Utilities.getRowFirstNonWhite(doc, dotPos);

          // For begin, the caret must be exactly five characters past the first non-white
          // character. For example, "    begin" gives fnw 4 and dotPos 9, and the block is [4, 9],
          // so text typed after begin on the same line no longer triggers it.
          if (fnw >= 0 && (fnw + 5) == dotPos) {
            if ("begin".equals(doc.getText(fnw, 5)) | "BEGIN".equals(doc.getText(fnw, 5))) {
              ret = new int[]{fnw, fnw + 5};
            }
          }

          // Unlike begin, then has no caret-distance check: any line whose first non-white text
          // starts with "then" yields the block from that text to the caret.
          if ("then".equals(doc.getText(fnw, 4)) | "THEN".equals(doc.getText(fnw, 4))) {
            ret = new int[]{fnw, dotPos};
          }

        } catch (javax.swing.text.BadLocationException ble) {
        }
      } // if '.' or D: indent 'end' and 'end.' lines
      else if (".".equals(typedText) | "d".equals(typedText) | "D".equals(typedText)) {
        // A typed "." or "d" can complete either "end." or "end". The longer form is tested first,
        // and both give the same span from the line's first non-white character to the caret.
        try {
          int fnw = org.netbeans.editor.Utilities.getRowFirstNonWhite(doc, dotPos);
          // These are prefix tests on the start of the line, so any line whose first word begins
          // with these letters also matches. Any BadLocationException, such as one from reading
          // past the end of the document, is swallowed and leaves ret null.
          if ("end.".equals(doc.getText(fnw, 4)) | "END.".equals(doc.getText(fnw, 4))) {
            ret = new int[]{fnw, dotPos};
          } else if ("end".equals(doc.getText(fnw, 3)) | "END".equals(doc.getText(fnw, 3))) {
            ret = new int[]{fnw, dotPos};
          }

        } catch (javax.swing.text.BadLocationException ble) {
        }
      } else if ("e".equals(typedText) | "E".equals(typedText)) {
        try {
          // "e" is the last letter of else; the line must start with else for a block to be
          // returned.
          int fnw = org.netbeans.editor.Utilities.getRowFirstNonWhite(doc, dotPos);
          if ("else".equals(doc.getText(fnw, 4)) | "ELSE".equals(doc.getText(fnw, 4))) {
            ret = new int[]{fnw, dotPos};
          }

        } catch (javax.swing.text.BadLocationException ble) {
        }
      } else if ("l".equals(typedText) | "L".equals(typedText)) {
        try {
          // "l" is the last letter of until, so the check runs when the keyword is completed.
          int fnw = org.netbeans.editor.Utilities.getRowFirstNonWhite(doc, dotPos);
          if ("until".equals(doc.getText(fnw, 5)) | "UNTIL".equals(doc.getText(fnw, 5))) {
            ret = new int[]{fnw, dotPos};
          }

        } catch (javax.swing.text.BadLocationException ble) {
        }
      }
    }

    // When set, the array holds {start, end} document offsets of the text to reformat.
    return ret;
  }

  protected void initFormatLayers() {
    // Layers are added in this order, and each creates its own PascalFormatSupport from the writer
    // rather than sharing one instance.
    addFormatLayer(new StripEndWhitespaceLayer(this));
    addFormatLayer(new PascalLayer(this));
  }

  public FormatSupport createFormatSupport(FormatWriter fw) {
    // Gives callers at the formatter level the Pascal-specific support over the writer.
    return new PascalFormatSupport(fw);
  }

  /*====================================================================================*/
  // PascalFormatter.StripEndWhitespaceLayer
  /*====================================================================================*/
  /**
   * Layer for stripping extra whitespace at ends of lines.
   *
   */
  public static class StripEndWhitespaceLayer extends AbstractFormatLayer {

    private final PascalFormatter formatter;

    public StripEndWhitespaceLayer(PascalFormatter formatter) {
      // The string passed to super is the layer's name within the formatter.
      super("pascal-strip-whitespace-at-line-end");
      this.formatter = formatter;
    }

    protected FormatSupport createFormatSupport(FormatWriter fw) {
      return new PascalFormatSupport(fw);
    }

    /**
     * Removes whitespace at the end of every line, starting at the writer's format start position.
     */
    public void format(FormatWriter fw) {
      PascalFormatSupport fs = (PascalFormatSupport) createFormatSupport(fw);
      FormatTokenPosition pos = fs.getFormatStartPosition();

      // When only indentation is requested, trailing whitespace is left as is.
      if (!fs.isIndentOnly()) {

        while (pos.getToken() != null) {
          // removeLineEndWhitespace returns a position that is still on the processed line, so the
          // loop steps one position forward to reach the next line. The loop ends when the
          // position has no token, which is the end of the text.
          pos = fs.removeLineEndWhitespace(pos);

          if (pos.getToken() != null) {
            pos = fs.getNextPosition(pos);
          }
        }

      }
    }
  }

  /*====================================================================================*/
  // PascalFormatter.PascalLayer
  /*====================================================================================*/
  /**
   * Layer implementing most of pascal formatting.
   *
   */
  public static class PascalLayer extends AbstractFormatLayer {

    private final PascalFormatter formatter;

    /**
     * Starts at zero; within this class it is only assigned in the constructor.
     */
    public int initialIndentation;

    public PascalLayer(PascalFormatter formatter) {
      super("pascal-layer");
      this.formatter = formatter;
      this.initialIndentation = 0;
      // Building a layer resets the formatter's shared paren counter, so no count is left over
      // from an earlier layer instance.
      formatter.openParenOn = 0;
    }

    protected FormatSupport createFormatSupport(FormatWriter fw) {
      return new PascalFormatSupport(fw);
    }

    public TokenContextPath getTokenContextPath() {
      // Tells AbstractFormatLayer which token context the whitespace token ID below belongs to.
      return PascalTokenContext.contextPath;
    }

    public TokenID getWhitespaceTokenID() {
      return PascalTokenContext.WHITESPACE;
    }

    public TokenContextPath getWhitespaceTokenContextPath() {
      return getTokenContextPath();
    }

    /**
     * Adds indent spaces one at a time at offset 0 of the token, so they land in front of it. When
     * the line has no token (an empty line), one-character tokens with no ID or context are
     * inserted instead. An indent of zero or less inserts nothing.
     */
    public void insertWhiteSpace(FormatWriter fw, FormatTokenPosition pos, int indent) {
      if (pos.getToken() != null) {
        for (int i = 0; i < indent; i++) {
          fw.insertString(pos.getToken(), 0, " ");
        }
      } // empty line
      else {
        for (int i = 0; i < indent; i++) {
          fw.insertToken(null, null, null, " ");
        }
      }
    }

    /**
     * Re-lexes the token's image with a new Pascal lexer and tests whether the first lexed token's
     * int ID is 1, the same test that removeWhiteSpace uses. pos must carry a token, because its
     * image is read directly.
     */
    public boolean isWhiteSpace(FormatTokenPosition pos) {
      Language language = PascalLanguage.get();
      LexerInput input = new StringLexerInput(pos.getToken().getImage());
      Lexer lex = language.createLexer();
      lex.restart(input, null);
      Token tok = lex.nextToken();

      return tok.getId().getIntId() == 1;
    }

    /**
     * Moves from the token to the start of its line and then forward past whitespace tokens,
     * returning the first token of another kind. A null token is returned unchanged.
     */
    public TokenItem findLineStartToken(TokenItem token, PascalFormatSupport fs) {
      if (token != null) {
        FormatTokenPosition pos = fs.getPosition(token, 0);
        pos = fs.findLineStart(pos);
        token = pos.getToken();
        while (token.getTokenID() == PascalTokenContext.WHITESPACE) {
          token = token.getNext();
        }
      }

      return token;
    }

    /**
     * Expands the tabs in the first token of the line into spaces. Else col numbers are not adhered to.
     */
    public void removeFirstTabFromLine(FormatWriter fw, FormatTokenPosition pos, PascalFormatSupport fs) {
      // tmpPos walks backward and savPos trails one step behind it. When the walk stops at a token
      // whose image starts with a newline, or at the start of the text, savPos is the first token
      // of the line.
      FormatTokenPosition tmpPos = pos;
      FormatTokenPosition savPos = pos;
      if (tmpPos != null) {
        // Walk back to the first token of the line.
        while ((tmpPos != null) && (tmpPos.getToken() != null) && (tmpPos.getToken().getImage() != null)
                && (tmpPos.getToken().getImage().charAt(0) != '\n')) {
          savPos = tmpPos;
          tmpPos = fs.getPreviousPosition(tmpPos);

          if (tmpPos == null) {
            break;
          }
        }
        tmpPos = savPos;
        // Only that first token is expanded, so tabs in later tokens of the line stay as they are.
        if ((tmpPos != null) && (tmpPos.getToken() != null) && (tmpPos.getToken().getImage() != null)
                && (tmpPos.getToken().getImage().charAt(0) != '\n')) {
          savPos = tmpPos;
          // tabString mirrors every edit sent to the writer, so indexOf always finds the next tab
          // at the offset the writer's token now has.
          String tabString = savPos.getToken().getImage();
          int tabPos;

          // While there are more tabs to expand on this line, continue.
          while (tabString.indexOf('\t') != -1) {
            tabPos = tabString.indexOf('\t');

            // Build a new tab expanded string.
            tabString = tabString.substring(0, tabPos) + tabString.substring(tabString.indexOf('\t') + 1, tabString.length());

            // Each tab is removed and replaced by getSpacesPerTab spaces at the same offset, with
            // no rounding to tab stops. For example, with 4 spaces per tab, "\tx" becomes "    x"
            // and "ab\tc" becomes "ab    c".
            fw.remove(tmpPos.getToken(), tabPos, 1);

            // Put back the number of spaces that were used to expand.
            for (int i = 0; i < fs.getSpacesPerTab(); i++) {
              tabString = tabString.substring(0, tabPos) + " " + tabString.substring(tabPos, tabString.length());
              fw.insertString(savPos.getToken(), tabPos, " ");
            }
          }
        }
      }
    }

    /**
     * Re-lexes pos's token and, only if its first lexed token has ID 1 (the isWhiteSpace test),
     * deletes indent characters from the front of that token one at a time. If the token does not
     * pass the test, nothing is removed.
     */
    public void removeWhiteSpace(FormatWriter fw, FormatTokenPosition pos, int indent) {
      Language language = PascalLanguage.get();
      LexerInput input = new StringLexerInput(pos.getToken().getImage());
      Lexer lex = language.createLexer();

      lex.restart(input, null);
      Token tok = lex.nextToken();
      if (tok != null) {
        if ((tok.getId().getIntId() == 1)) {
          for (int i = 0; i < indent; i++) {
            fw.remove(pos.getToken(), 0, 1);
          }
        }
      }
    }

    /**
     * Column of the first case-insensitive match of strVal within this one token's image, or 0
     * when it is absent. For example, image "  if x then" with "if" gives 2. Any substring counts
     * as a match, not only a whole word.
     */
    public int getVisualPos(FormatTokenPosition pos, String strVal) {
      int tmpPos;
      tmpPos = pos.getToken().getImage().toLowerCase().indexOf(strVal);
      if (tmpPos < 0) {
        tmpPos = 0;
      }
      return tmpPos;
    }

    /**
     * Only ever adds spaces, raising the current indent to the target. For example, a current
     * indent of 2 with a target of 6 inserts 4 spaces; a target at or below the current indent
     * changes nothing. It is used for blank lines when only indenting.
     */
    public void AdjustCursor(FormatWriter fw, FormatTokenPosition pos, IndentInfo idf, int indent) {
      if (indent != idf.getIndent() && indent > idf.getIndent()) {
        insertWhiteSpace(fw, pos, indent - idf.getIndent());
      }
    }

    /**
     * Moves a line from its current indent, which idf must already hold for this line, to the
     * target indent. A higher target inserts the difference before the first non-white token. A
     * lower target strips the difference from the front of pos's token; for example, current 6 and
     * target 2 removes 4 characters. Lines with no non-white token are left alone.
     */
    public void IndentLine(PascalFormatSupport fs, FormatWriter fw, FormatTokenPosition pos, IndentInfo idf, int indent) {
      // assume can use original position in insertWhiteSpace, if this is an empty
      // line, then pos will have a null token
      FormatTokenPosition firstNWS = fs.findLineFirstNonWhitespace(pos);
      int tempIndent = idf.getIndent();

      if (firstNWS != null) {
        if (indent != tempIndent) {
          if (indent > tempIndent) {
            int temp = indent - tempIndent;
            insertWhiteSpace(fw, firstNWS, temp);
          } else {
            int temp = tempIndent - indent;
            removeWhiteSpace(fw, pos, temp);
          }
        }
      }
    }

    /**
     * Scans backward over non-empty lines, skipping lines that hold both if and else, and counts
     * in i the else-only lines still waiting for their if. For example, scanning back from an else
     * past "else" (i becomes 1), then "if b then" (i returns to 0), then "if a then" returns the
     * start of "if a then". If no match is found, the start of the line at pos is returned.
     */
    public FormatTokenPosition FindCorrespondingIFStatement(FormatTokenPosition pos, PascalFormatSupport fs) {
      FormatTokenPosition current, temp;
      int i = 0;

      current = fs.getInitialPosition(pos);
      while ((temp = fs.getPreviousNonEmptyLine(pos)) != null) {
        if (!fs.isIfInSameLineAsElse(temp)) {
          if (fs.isIfOnlyStatement(temp) || fs.isIfThenStatement(temp)) {
            if (i > 0) {
              i--;
            } else if (i == 0) {
              FormatTokenPosition ip = fs.getInitialPosition(temp);
              return ip;
            }
          } else if (fs.isElseIfStatement(temp)) {
            if (i > 0) {
              i--;
            } else if (i == 0) {
              FormatTokenPosition ip = fs.getInitialPosition(temp);
              return ip;
            }
          } else if (fs.isELSEOnlyStatement(temp)) {
            i++;
          }
        }
        pos = temp;
      }

      return current;
    }

    /**
     * Finds the first later non-empty line that fs reports as a begin and returns whether
     * IsBeginBalanced holds for it; returns false if no such line follows.
     */
    public boolean IsIfStatementClosed(FormatTokenPosition pos, PascalFormatSupport fs) {
      FormatTokenPosition temp;
      // Look for the next begin and check that it is balanced.
      while ((temp = fs.getNextNonEmptyLine(pos)) != null) {
        if (fs.isBegin(temp)) {
          return IsBeginBalanced(temp, fs);
        }
        pos = temp;
      }
      return false;
    }

    /**
     * Counts forward from the line after pos: a begin line subtracts one and an end line adds one,
     * and lines holding both are skipped. It returns true at the first end that no nested begin
     * pairs with. For example, the lines after pos being begin, end, end give -1, 0, 1, so the
     * result is true. It returns false when the text ends first.
     */
    public boolean IsBeginBalanced(FormatTokenPosition pos, PascalFormatSupport fs) {
      int i = 0;
      FormatTokenPosition nxt;

      nxt = fs.getNextNonEmptyLine(pos);

      while (nxt != null) {
        if (fs.isBeginInSameLineAsEnd(nxt)) {
          // balanced on its own line
        } else if (fs.isBegin(nxt)) {
          i--;
        } else if (fs.isEnd(nxt)) {
          i++;

          if (i == 1) {
            return true;
          }
        }
        nxt = fs.getNextNonEmptyLine(nxt);
      }
      return false;
    }

    /**
     * Backward scan in which an until line lowers the count and a repeat line raises it, with
     * same-line repeat/until skipped; the repeat that brings the count to 1 is the match. For
     * example, from the outer until over "until", "repeat", "repeat" the count goes -1, 0, 1,
     * giving the outer repeat. If none is found, the start of pos's line is returned.
     */
    public FormatTokenPosition FindCorrespondingRepeat(FormatTokenPosition pos, PascalFormatSupport fs) {
      FormatTokenPosition current, temp;
      int i = 0;
      current = fs.getInitialPosition(pos);
      while ((temp = fs.getPreviousNonEmptyLine(pos)) != null) {
        if (!fs.isRepeatInSameLineAsUntil(temp)) {
          if (fs.isUntil(temp)) {
            i--;
          } else if (fs.isRepeat(temp)) {
            i++;

            if (i == 1) {
              FormatTokenPosition ip = fs.getInitialPosition(temp);
              return ip;
            }
          }
        }
        pos = temp;
      }

      return current;
    }

    //================={ Find corresponding begin method }==========================//
    /**
     * Finds the begin matching the end provided, counting intervening begin/end pairs and looking for record/case statements which require only
     * the one end.
     */
    public FormatTokenPosition FindCorrespondingBegin(FormatTokenPosition pos, PascalFormatSupport fs) {
      FormatTokenPosition current, temp;
      int i = 0;

      // A line that itself holds both begin and end is its own match.
      if (fs.isBeginInSameLineAsEnd(pos)) {
        return fs.getInitialPosition(pos);
      } else {
        current = fs.getInitialPosition(pos);
        while ((temp = fs.getPreviousNonEmptyLine(pos)) != null) {
          if (!fs.isBeginInSameLineAsEnd(temp)) {
            if (fs.isCase(temp)) {
              int caseRec;
              // A case line closes the search only while caserec is zero. Otherwise it is taken as
              // a case nested inside a record, and caserec is decremented instead, so the record
              // line found later claims the end. For example, going back from end over "case x of"
              // with caserec 1 sets caserec to 0, and the search then returns at "record". This
              // search changes the support's shared caserec.
              if ((caseRec = fs.getCaserec()) == 0) {
                i++;
                if (i == 1) {
                  FormatTokenPosition ip = fs.getInitialPosition(temp);
                  return ip;
                }
              } else {
                caseRec = fs.getCaserec();
                fs.setCaserec(caseRec - 1);
              }
            } else if (fs.isRecord(temp)) {
              i++;
              if (i == 1) {
                FormatTokenPosition ip = fs.getInitialPosition(temp);
                return ip;
              }
            } else if (fs.isEnd(temp)) {
              // Every nested end seen going backward must be paid back by one begin, case or
              // record line before a match can reach a count of 1.
              i--;
            } else if (fs.isBegin(temp)) {
              i++;
              if (i == 1) {
                FormatTokenPosition ip = fs.getInitialPosition(temp);
                return ip;
              }
            }
          }
          pos = temp;
        }
      }
      return current;
    }

    /**
     * Same counting as FindCorrespondingBegin, but lines that only close parens raise the depth
     * and lines that only open parens lower it. The open-only line that brings the count to 1 is
     * returned, or the start of pos's line when none is found.
     */
    public FormatTokenPosition FindCorrespondingOpenParen(FormatTokenPosition pos, PascalFormatSupport fs) {
      FormatTokenPosition current, temp;
      int i = 0;

      current = fs.getInitialPosition(pos);
      while ((temp = fs.getPreviousNonEmptyLine(pos)) != null) {
        if (fs.isLineClosedOnly(temp)) {
          i--;
        } else if (fs.isLineOpenOnly(temp)) {
          i++;
          if (i == 1) {
            FormatTokenPosition ip = fs.getInitialPosition(temp);
            return ip;
          }
        }

        pos = temp;
      }
      return current;
    }

    //================ basic formatting methods =================================
    public void formatOpenLine(PascalFormatSupport fs, FormatWriter fw, FormatTokenPosition pos, IndentInfo idf, FormatTokenPosition ip) {
      /* Indents the line at the open parenthesis position of the line ip,
       * or one level below ip when no such position is found.
       */

      FormatTokenPosition tmpPos = ip;
      // A null ip leaves mOpenPos at 0, and getLineOpenPos values of 0 or 1 are also treated as no
      // usable paren column, so the fallback of ip's indent plus one shift width is used.
      int mOpenPos = 0;
      if (tmpPos != null) {
        mOpenPos = fs.getLineOpenPos(tmpPos);
      }

      if (mOpenPos <= 1) {
        IndentLine(fs, fw, pos, idf, fs.getIndent(tmpPos) + fs.getShiftWidth());
      } else {
        IndentLine(fs, fw, pos, idf, mOpenPos);
      }
    }

    /**
     * Moves a comment right so that it starts at the configured comment column, and never moves it
     * left. actualPos is one-based. For example, comment column 40 with the comment character at
     * index 32 (actualPos 33) inserts 7 spaces at offset 32. Lines where getCommentChar returns
     * null are left untouched.
     */
    public void formatCommentLine(FormatWriter fw, FormatTokenPosition pos, PascalFormatSupport fs) {
      if (pos != null) {
        int commentPos = fs.getCommentPosition();
        String tmpCommentChar = fs.getCommentChar(pos);
        if (tmpCommentChar == null) {
          return;
        }
        int actualPos = pos.getToken().getImage().indexOf(tmpCommentChar) + 1;
        if (commentPos != actualPos) {
          if (commentPos > actualPos) {
            FormatTokenPosition tmpPos = fs.getPosition(pos.getToken(), actualPos - 1);
            insertWhiteSpace(fw, tmpPos, commentPos - actualPos);
          }
        }
      }
    }

    public void formatBegin(FormatWriter fw, FormatTokenPosition pos, PascalFormatSupport fs, IndentInfo idf) {
      // Places a line that holds begin, judging mostly from the nearest earlier non-empty line.
      FormatTokenPosition prev = fs.getPreviousNonEmptyLine(pos);

      if (prev != null) {
        // An open begin on the line before places this begin one shift width deeper than that
        // line.
        if (fs.isBegin(prev) && !fs.isBeginInSameLineAsEnd(prev)) {
          IndentLine(fs, fw, pos, idf, fs.getIndent(fs.getInitialPosition(prev)) + fs.getShiftWidth());
        } else if (fs.isIfThenOnlyStatement(prev)) {
          IndentLine(fs, fw, pos, idf, getVisualPos(prev, "if"));
        } else if (fs.isWhile(prev) || fs.isIfOnlyStatement(prev) || fs.isELSEOnlyStatement(prev) || fs.isForOnly(prev) || fs.isWith(prev)
                || fs.isRepeat(prev)) {
          // After a loop, with, repeat, or one-line if/else header, the begin takes the same
          // indent as the header.
          IndentLine(fs, fw, pos, idf, fs.getIndent(fs.getInitialPosition(prev)));
        } else // take Care of Balance begin
        {

          // When the begin line carries its own control keyword, it aligns with the nearest
          // unbalanced earlier line.
          if (fs.isWhile(pos) || fs.isForOnly(pos) || fs.isWith(pos) || fs.isIfOnlyStatement(pos)) {
            FormatTokenPosition fp = fs.getPreviousUnbalancedLine(pos);
            IndentLine(fs, fw, pos, idf, fs.getIndent(fs.getInitialPosition(fp)));
          } else {
            // i counts begin lines minus end lines passed while walking back. p counts begin/end
            // blocks passed in full, each of which claims one routine or declaration header
            // further back before a header can decide the indent.
            int i = 0;
            int p = 0;
            while (prev != null) {
              FormatTokenPosition ip = fs.getInitialPosition(prev);

              if (!fs.isBeginInSameLineAsEnd(ip)) {
                if (fs.isBegin(ip)) {
                  FormatTokenPosition prv = fs.getPreviousNonEmptyLine(ip);
                  i++;

                  while (fs.isComment(prv)) {
                    prv = fs.getPreviousNonEmptyLine(prv);
                  }

                  // An unmatched begin that directly follows a const, label, type or var section,
                  // with comment lines skipped, places this begin one level inside it.
                  if ((fs.isConst(prv) || fs.isLabel(prv) || fs.isType(prv) || fs.isVar(prv)) && (i != 0)) {

                    IndentLine(fs, fw, pos, idf, fs.getIndent(ip) + fs.getShiftWidth());
                    return;
                  } else if (i == 0) {
                    p++;
                  } else if ((i > 0) && (p == 0)) {
                    IndentLine(fs, fw, pos, idf, fs.getIndent(ip) + fs.getShiftWidth());
                    return;
                  }

                } else if (fs.isEnd(ip)) {
                  i--;
                } else if (fs.isFunction(ip) || fs.isProcedure(ip) || fs.isProgram(ip) || fs.isConst(ip) || fs.isLabel(ip) || fs.isType(ip)
                        || fs.isVar(ip)) {
                  // A header with no passed-over block pending sets the indent directly. If it is
                  // a closed-only line, the indent comes from its open-paren line, so multi-line
                  // parameter lists align with their first line.
                  if (p == 0) {
                    if (fs.isLineClosedOnly(ip)) {
                      FormatTokenPosition corrOpenLinePos = FindCorrespondingOpenParen(ip, fs);
                      IndentLine(fs, fw, pos, idf, fs.getIndent(fs.getInitialPosition(corrOpenLinePos)));
                    } else {
                      IndentLine(fs, fw, pos, idf, fs.getIndent(ip));
                    }
                    return;
                  } else {
                    // Otherwise this header belongs to a block already passed over, so it uses up
                    // one count of p.
                    p--;
                  }
                } else if (fs.isCase(ip) || fs.isRecord(ip)) {
                  // A case or record with no unmatched begin or end between them places the line
                  // one level inside.
                  if (i == 0) {
                    IndentLine(fs, fw, pos, idf, fs.getIndent(ip) + fs.getShiftWidth());
                    return;
                  }
                }
              } else {
                // If the line prev has begin and end in the same line
                // go back and see if the line preceding begin is of
                // any of the conditions below
                FormatTokenPosition prv = fs.getPreviousNonEmptyLine(ip);

                while (fs.isComment(prv)) {
                  prv = fs.getPreviousNonEmptyLine(prv);
                }

                // For a line with begin and end together, the line before it is checked, skipping
                // comments; a declaration or routine header there places this begin one level
                // deeper than the line, but only once i is non-zero.
                if ((fs.isConst(prv) || fs.isLabel(prv) || fs.isType(prv) || fs.isVar(prv) || fs.isFunction(prv) || fs.isProcedure(prv) || fs
                        .isProgram(prv)) && (i != 0)) {

                  IndentLine(fs, fw, pos, idf, fs.getIndent(ip) + fs.getShiftWidth());
                  return;
                }
              }
              // The walk goes on line by line until one of the cases above returns or the text
              // runs out, in which case the indent is not changed.
              prev = fs.getPreviousNonEmptyLine(prev);
            }
          }
        }
      } else {
        // With no earlier non-empty line, only a begin line that also holds a control keyword is
        // re-indented, to the nearest unbalanced line.
        if (fs.isWhile(pos) || fs.isForOnly(pos) || fs.isWith(pos) || fs.isIfOnlyStatement(pos)) {
          FormatTokenPosition fp = fs.getPreviousUnbalancedLine(pos);
          IndentLine(fs, fw, pos, idf, fs.getIndent(fs.getInitialPosition(fp)));
        }
      }
    }

    public void formatFunction(FormatWriter fw, FormatTokenPosition pos, PascalFormatSupport fs, IndentInfo idf) {
      // Places procedure and function header lines.
      FormatTokenPosition prev = fs.getPreviousNonEmptyLine(pos);

      if (prev != null) {
        FormatTokenPosition ip = fs.getInitialPosition(prev);
        if (fs.isFunction(ip) || fs.isProcedure(ip)) {

          // After a header ending with a semicolon, this header is a sibling at the same indent;
          // without a semicolon, it is treated as a continuation one level deeper.
          if (fs.isEndingWithSemicolon(ip)) {
            IndentLine(fs, fw, pos, idf, fs.getIndent(ip));
          } else {
            IndentLine(fs, fw, pos, idf, fs.getIndent(ip) + fs.getShiftWidth());
          }
        } else if (fs.isLineOpenOnly(ip)) {
          String tmpImg = pos.getToken().getImage().trim();
          // i is the index of "func", or else of "proc", in the lowercased, trimmed line, or -1
          // when both are absent. Only a value above zero selects formatOpenLine, so a line that
          // starts with the word gets 0 and takes the shift-width branch.
          int i = tmpImg.toLowerCase().indexOf("func");
          if (i < 0) {
            i = tmpImg.toLowerCase().indexOf("proc");
          }
          if (i > 0) // which means that function keyword present
          {
            formatOpenLine(fs, fw, pos, idf, ip);
          } else {
            IndentLine(fs, fw, pos, idf, fs.getIndent(ip) + fs.getShiftWidth());
          }
        } else if ((formatter.openParenOn > 0) || fs.isLineClosedOnly(ip)) {
          // Inside open parens, or after a closing-only line, the header aligns with the line that
          // opened the parens.
          FormatTokenPosition corrOpenLinePos = FindCorrespondingOpenParen(pos, fs);
          IndentLine(fs, fw, pos, idf, fs.getIndent(fs.getInitialPosition(corrOpenLinePos)));
        } else if (fs.isProgram(ip)) {
          IndentLine(fs, fw, pos, idf, fs.getIndent(ip) + fs.getShiftWidth());
        } else {
          // With no other match, the header steps one level out from the previous line, floored at
          // 0. For example, an indent of 4 with a shift width of 2 gives 2, and an indent of 2
          // gives 0.
          int idt = fs.getIndent(ip);
          int actualIdt = idt - fs.getShiftWidth();
          if (actualIdt <= 0) {
            IndentLine(fs, fw, pos, idf, 0);
          } else {
            IndentLine(fs, fw, pos, idf, actualIdt);

          }
        }
      }
    }

    public void formatRepeat(FormatWriter fw, FormatTokenPosition pos, PascalFormatSupport fs, IndentInfo idf) {
      FormatTokenPosition prev = fs.getPreviousNonEmptyLine(pos);

      if (prev != null) {
        FormatTokenPosition ip = fs.getInitialPosition(prev);
        // A line after repeat or after any block-opening line goes one level deeper; otherwise it
        // keeps the previous line's indent. With no previous line, nothing changes.
        if (fs.isRepeat(ip)) {
          IndentLine(fs, fw, pos, idf, fs.getIndent(ip) + fs.getShiftWidth());
        } else if (fs.isCase(ip) || fs.isWhile(ip) || fs.isBegin(ip) || fs.isRecord(ip) || fs.isELSEOnlyStatement(ip) || fs.isForOnly(ip)
                || fs.isIfOnlyStatement(ip) || fs.isLineOpenOnly(ip) || fs.isRepeat(ip) || fs.isWhile(ip)) {

          IndentLine(fs, fw, pos, idf, fs.getIndent(ip) + fs.getShiftWidth());
        } else {
          IndentLine(fs, fw, pos, idf, fs.getIndent(ip));
        }
      }
    }

    public void formatCase(FormatWriter fw, FormatTokenPosition pos, PascalFormatSupport fs, IndentInfo idf) {
      FormatTokenPosition prev = fs.getPreviousNonEmptyLine(pos);

      if (prev != null) {
        FormatTokenPosition ip = fs.getInitialPosition(prev);
        // The line is always placed one shift width deeper than the start of the previous
        // non-empty line.
        IndentLine(fs, fw, pos, idf, fs.getIndent(ip) + fs.getShiftWidth());
      }
    }

    public void formatEnd(FormatWriter fw, FormatTokenPosition pos, PascalFormatSupport fs, IndentInfo idf) {
      FormatTokenPosition corrBegin = FindCorrespondingBegin(pos, fs);
      // end takes the indent of the begin, case or record line that FindCorrespondingBegin pairs
      // with it.
      IndentLine(fs, fw, pos, idf, fs.getIndent(corrBegin));

    }

    public void formatClosedParen(FormatWriter fw, FormatTokenPosition pos, PascalFormatSupport fs, IndentInfo idf) {
      // A closing line is placed at the open-paren column that getLineOpenPos reports for the line
      // that opened the parens.
      FormatTokenPosition corrOpen = FindCorrespondingOpenParen(pos, fs);
      int tmpIndent = fs.getLineOpenPos(corrOpen);
      IndentLine(fs, fw, pos, idf, tmpIndent);

    }

    public void formatClosedParen(FormatWriter fw, FormatTokenPosition pos, PascalFormatSupport fs, IndentInfo idf, int tmpIndent) {
      // Same as the overload above, but the caller has already computed the target indent.
      IndentLine(fs, fw, pos, idf, tmpIndent);
    }

    public void formatUntil(FormatWriter fw, FormatTokenPosition pos, PascalFormatSupport fs, IndentInfo idf) {
      // until aligns with the repeat it closes.
      FormatTokenPosition CorrRep = FindCorrespondingRepeat(pos, fs);
      IndentLine(fs, fw, pos, idf, fs.getIndent(CorrRep));
    }

    public void formatGeneral(FormatWriter fw, FormatTokenPosition pos, PascalFormatSupport fs, IndentInfo idf) {
      // Tests run in this fixed order and the first match wins. An else line without if is handled
      // before begin, end and paren checks, for example, so changing the order changes which rule
      // indents a line.
      if ((fs.isELSEStatement(pos) || fs.isELSEOnlyStatement(pos)) && !fs.isIFStatement(pos)) {
        if (!fs.isIfInSameLineAsElse(pos)) {
          // A plain else aligns with the if it belongs to, found by the else-counting backward
          // scan.
          FormatTokenPosition MostRecentIf = FindCorrespondingIFStatement(pos, fs);
          IndentLine(fs, fw, pos, idf, fs.getIndent(MostRecentIf));
        } else {
          FormatTokenPosition preIf = fs.getPreviousNonEmptyLine(pos);
          // For an "else if" line, a block or control header on the line before places it one
          // level deeper than that line; otherwise it aligns with the nearest unbalanced line.
          if (fs.isBegin(preIf) || fs.isForOnly(preIf) || fs.isWhile(preIf) || fs.isRepeat(preIf) || fs.isWith(preIf)
                  || fs.isIfOnlyStatement(preIf) || fs.isELSEOnlyStatement(preIf)) {

            IndentLine(fs, fw, pos, idf, fs.getIndent(preIf) + fs.getShiftWidth());
          } else {
            FormatTokenPosition fbp = fs.getPreviousUnbalancedLine(pos);
            IndentLine(fs, fw, pos, idf, fs.getIndent(fs.getInitialPosition(fbp)));
          }
        }
      } else if (fs.isThenStatement(pos)) {
        // A line starting with then aligns with its if.
        FormatTokenPosition MostRecentIf = FindCorrespondingIFStatement(pos, fs);
        IndentLine(fs, fw, pos, idf, fs.getIndent(MostRecentIf));
      } else if (fs.isLineClosedOnly(pos)) {
        FormatTokenPosition corrOpen = FindCorrespondingOpenParen(pos, fs);
        // The closing line of a routine header's parameter list goes one level deeper than its
        // start when the list opened on the line just before, or else aligns with the start of the
        // line before.
        if ((fs.isFunction(corrOpen) || fs.isProcedure(corrOpen) || fs.isProgram(corrOpen))) {
          FormatTokenPosition prePos = fs.getPreviousNonEmptyLine(pos);

          if (prePos.equals(corrOpen)) {

            formatClosedParen(fw, pos, fs, idf, fs.getIndent(fs.getInitialPosition(prePos)) + fs.getShiftWidth());
          } else {
            formatClosedParen(fw, pos, fs, idf, fs.getIndent(fs.getInitialPosition(prePos)));
          }
        } else {
          // Other closing lines go to the paren column, and then openParenOn drops by the number
          // of closing parens on the line. For example, a count of 3 with 2 closers leaves 1, and
          // a count of 1 with 2 closers is clamped to 0.
          formatClosedParen(fw, pos, fs, idf, fs.getLineOpenPos(corrOpen));

          // If Open Paren is on decrease the open Paren by
          // the number of closing parenthesis and indent the line
          // corresponding the level of the openParenOn

          int cntCloseParen = fs.getCountClosedParen(pos);
          if (formatter.openParenOn >= cntCloseParen) {
            formatter.openParenOn = formatter.openParenOn - cntCloseParen;
          } else {
            formatter.openParenOn = 0;
          }
        }
      } else if (fs.isUntil(pos) && !fs.isRepeatInSameLineAsUntil(pos)) {
        formatUntil(fw, pos, fs, idf);
      } else if (fs.isProgram(pos)) {
        // A program header always goes to column 0.
        IndentLine(fs, fw, pos, idf, 0);
      } else if (fs.isProcedure(pos)) {
        formatFunction(fw, pos, fs, idf);
      } else if (fs.isFunction(pos)) {
        formatFunction(fw, pos, fs, idf);
      } else if (fs.isConst(pos) || fs.isLabel(pos) || fs.isType(pos) || fs.isVar(pos)) {

        // For const, label, type and var lines, p1 and p2 are the previous and second-previous
        // non-empty lines. Nothing changes when there is no previous line.
        FormatTokenPosition p1 = fs.getPreviousNonEmptyLine(pos);
        if (p1 != null) {
          FormatTokenPosition p2 = fs.getPreviousNonEmptyLine(p1);
          // Inside open parens, the line aligns with the open-paren column.
          if (formatter.openParenOn > 0) {
            formatClosedParen(fw, pos, fs, idf);
          } else if (fs.isLineOpenOnly(pos)) {
            IndentLine(fs, fw, pos, idf, fs.getIndent(fs.getInitialPosition(p1)) + fs.getShiftWidth());
            formatter.openParenOn++;
          } else if (fs.isLineClosedOnly(p1)) {
            FormatTokenPosition corrOpenLinePos = FindCorrespondingOpenParen(p1, fs);
            IndentLine(fs, fw, pos, idf, fs.getIndent(fs.getInitialPosition(corrOpenLinePos)));
          } else if (fs.isFunction(p1) || fs.isProcedure(p1)) {
            if (fs.isLineOpenOnly(p1)) {
              IndentLine(fs, fw, pos, idf, fs.getIndent(fs.getInitialPosition(p1)) + fs.getShiftWidth());
            } else {
              IndentLine(fs, fw, pos, idf, fs.getIndent(fs.getInitialPosition(p1)));
            }
          } else if (fs.isFunction(p2) || fs.isProcedure(p2)) {
            if (fs.isLineOpenOnly(p2)) {
              IndentLine(fs, fw, pos, idf, fs.getIndent(fs.getInitialPosition(p2)) + fs.getShiftWidth());
            } else {
              IndentLine(fs, fw, pos, idf, fs.getIndent(fs.getInitialPosition(p2)));
            }
          } else {
            /* what you return depend on what you get in
             * prev,prev prev of the current position
             */
            FormatTokenPosition tmp = fs.getPreviousNonEmptyLine(pos);
            // Walks back to the nearest declaration keyword line, whose indent it copies and
            // stops. Routine headers passed on the way indent the line, but the walk continues, so
            // a declaration line found further back may indent it again.
            while (tmp != null) {
              if ((fs.isVar(tmp)) || (fs.isConst(tmp)) || (fs.isLabel(tmp)) || (fs.isType(tmp))) {
                IndentLine(fs, fw, pos, idf, fs.getIndent(fs.getInitialPosition(tmp)));

                return;
              } else if ((fs.isFunction(tmp)) || (fs.isProcedure(tmp)) || (fs.isProgram(tmp))) {
                if (fs.isLineOpenOnly(tmp)) {
                  IndentLine(fs, fw, pos, idf, fs.getIndent(fs.getInitialPosition(tmp)) + fs.getShiftWidth());
                } else {
                  IndentLine(fs, fw, pos, idf, fs.getIndent(fs.getInitialPosition(tmp)));
                }
              }
              tmp = fs.getPreviousNonEmptyLine(tmp);
            }
          }
        }
      } else if (fs.isCase(pos)) {
        // nw/nn and nw1/nn1 are the previous and second-previous non-empty lines and their start
        // positions.
        FormatTokenPosition nw = fs.getPreviousNonEmptyLine(pos);
        FormatTokenPosition nn = fs.getInitialPosition(nw);
        FormatTokenPosition nw1 = fs.getPreviousNonEmptyLine(nw);
        FormatTokenPosition nn1 = fs.getInitialPosition(nw1);

        if (fs.isLineOpenOnly(pos)) {

          // A case line that leaves a paren open adds one open level.
          formatter.openParenOn++;
        }

        int a;
        // A non-zero caserec means this case sits inside a record context, so caserec grows, and
        // the line goes one level deeper after an open-only or record line and stays level
        // otherwise.
        if ((a = fs.getCaserec()) > 0) {
          fs.setCaserec(a + 1);
          if (fs.isLineOpenOnly(nw) || fs.isRecord(nw)) {
            IndentLine(fs, fw, pos, idf, fs.getIndent(nn) + fs.getShiftWidth());
          } else {
            IndentLine(fs, fw, pos, idf, fs.getIndent(nn));
          }
        } else if (fs.isRecord(nw)) {
          // A record on the line before, or two lines before, starts the caserec count at 1 and
          // places the case one level inside that record line.
          fs.setCaserec(a + 1);
          IndentLine(fs, fw, pos, idf, fs.getIndent(nn) + fs.getShiftWidth());
        } else if (fs.isRecord(nw1)) {
          fs.setCaserec(a + 1);
          IndentLine(fs, fw, pos, idf, fs.getIndent(nn1) + fs.getShiftWidth());
        } else if (fs.isCase(nw) || fs.isWhile(nw) || fs.isBegin(nw) || fs.isELSEOnlyStatement(nw) || fs.isForOnly(nw)
                || fs.isIfOnlyStatement(nw) || fs.isLineOpenOnly(nw) || fs.isRepeat(nw) || fs.isWhile(nw)) {

          // After a block or control opener, the case goes one level deeper; otherwise it keeps
          // the previous line's indent.
          IndentLine(fs, fw, pos, idf, fs.getIndent(nn) + fs.getShiftWidth());
        } else {
          IndentLine(fs, fw, pos, idf, fs.getIndent(nn));
        }
      } else if (fs.isBeginInSameLineAsEnd(pos)) {
        // A line with begin and end together aligns with a control or routine header on the line
        // before; otherwise it aligns with the nearest unbalanced line.
        FormatTokenPosition preBeg = fs.getPreviousNonEmptyLine(pos);
        if (fs.isForOnly(preBeg) || fs.isWhile(preBeg) || fs.isRepeat(preBeg) || fs.isWith(preBeg) || fs.isIfOnlyStatement(preBeg)
                || fs.isELSEOnlyStatement(preBeg) || fs.isIfInSameLineAsElse(preBeg) || fs.isFunction(preBeg) || fs.isProcedure(preBeg)
                || fs.isProgram(preBeg)) {

          IndentLine(fs, fw, pos, idf, fs.getIndent(fs.getInitialPosition(preBeg)));
        } else {
          FormatTokenPosition pp = fs.getPreviousUnbalancedLine(pos);
          IndentLine(fs, fw, pos, idf, fs.getIndent(fs.getInitialPosition(pp)));
        }
      } else if (fs.isBegin(pos) && !fs.isELSEOnlyStatement(pos)) {
        // begin lines go to formatBegin, except those that fs also reports as else-only.
        formatBegin(fw, pos, fs, idf);
      } else if (fs.isEnd(pos)) {
        // end lines align with their matching opener.
        formatEnd(fw, pos, fs, idf);
      } else if (fs.isEndingWithComma(pos)) {
        // what you return depend on prev's value
        if (formatter.openParenOn > 0) {
          // A line ending with a comma inside parens aligns with the paren column, and it adds a
          // level first if it also opens a new paren.
          if (fs.isLineOpenOnly(pos)) {
            formatter.openParenOn++;
          }
          formatClosedParen(fw, pos, fs, idf);
        } else {
          if (fs.isLineOpenOnly(pos)) {
            formatter.openParenOn++;
          }
          // Outside parens, a comma line after a declaration or routine header goes one level
          // deeper than that header, and otherwise keeps the previous line's indent; with no
          // previous line, it gets one shift width.
          FormatTokenPosition preLine = fs.getPreviousNonEmptyLine(pos);
          if (preLine != null) {
            if (fs.isVar(preLine) || fs.isConst(preLine) || fs.isLabel(preLine) || fs.isType(preLine) || fs.isFunction(preLine)
                    || fs.isProcedure(preLine) || fs.isProgram(preLine)) {
              IndentLine(fs, fw, pos, idf, fs.getIndent(fs.getInitialPosition(preLine)) + fs.getShiftWidth());
            } else {
              IndentLine(fs, fw, pos, idf, fs.getIndent(fs.getInitialPosition(preLine)));
            }
          } else {
            IndentLine(fs, fw, pos, idf, fs.getShiftWidth());
          }
        }
      } else if (fs.isLineOpenOnly(pos)) {
        // An open-only line adds a paren level before its own indent is set, so the lines that
        // follow align to its paren column.
        formatter.openParenOn++;
        FormatTokenPosition preLine = fs.getPreviousNonEmptyLine(pos);
        if (preLine != null) {
          if (fs.isVar(preLine) || fs.isConst(preLine) || fs.isLabel(preLine) || fs.isType(preLine) || fs.isFunction(preLine)
                  || fs.isProcedure(preLine) || fs.isProgram(preLine)) {
            IndentLine(fs, fw, pos, idf, fs.getIndent(fs.getInitialPosition(preLine)) + fs.getShiftWidth());
          } else {
            IndentLine(fs, fw, pos, idf, fs.getIndent(fs.getInitialPosition(preLine)));
          }
        } else {
          // With no earlier non-empty line, the open-only line goes to column 0.
          IndentLine(fs, fw, pos, idf, 0);
        }
      } else {
        // With no keyword of its own, the line is indented from what the previous non-empty line
        // was.
        FormatTokenPosition prev = fs.getPreviousNonEmptyLine(pos);

        if (prev != null) {
          FormatTokenPosition ip = fs.getInitialPosition(prev);
          // While any paren is open, the line aligns inside the nearest open-paren line.
          if (formatter.openParenOn > 0) {
            FormatTokenPosition tmpPos = FindCorrespondingOpenParen(pos, fs);
            formatOpenLine(fs, fw, pos, idf, tmpPos);
          } else if (fs.isIfOnlyStatement(ip) | fs.isELSEOnlyStatement(ip)) {
            // After a one-line if or else header, a semicolon means the statement is complete, so
            // the indent stays; without one, the next line is its body, one level deeper.
            if (fs.isEndingWithSemicolon(ip)) {
              IndentLine(fs, fw, pos, idf, fs.getIndent(ip));
            } else {
              IndentLine(fs, fw, pos, idf, fs.getIndent(ip) + fs.getShiftWidth());
            }
          } else if (fs.isThenStatement(ip)) {
            // After a line starting with then, the indent comes from the matching if, one level
            // deeper unless that then line ended with a semicolon.
            FormatTokenPosition MostRecentIf = FindCorrespondingIFStatement(ip, fs);
            if (fs.isEndingWithSemicolon(ip)) {
              IndentLine(fs, fw, pos, idf, fs.getIndent(MostRecentIf));
            } else {
              IndentLine(fs, fw, pos, idf, fs.getIndent(MostRecentIf) + fs.getShiftWidth());
            }
          } else if (fs.isIfThenOnlyStatement(ip) || fs.isIfInSameLineAsElse(ip)) {
            if (fs.isEndingWithSemicolon(ip)) {
              IndentLine(fs, fw, pos, idf, fs.getIndent(ip));
            } else {
              // An unfinished if-then line has its body indented one level past the column of "if"
              // within that line's token.
              IndentLine(fs, fw, pos, idf, getVisualPos(ip, "if") + fs.getShiftWidth());
            }
          } else if (fs.isBegin(ip) && !fs.isBeginInSameLineAsEnd(ip)) {
            // After an open begin, the line goes one level deeper; after a finished end line, it
            // keeps that line's indent.
            IndentLine(fs, fw, pos, idf, fs.getIndent(ip) + fs.getShiftWidth());
          } else if (fs.isEnd(ip) && !fs.isBeginInSameLineAsEnd(ip) && fs.isEndingWithSemicolon(ip)) {
            IndentLine(fs, fw, pos, idf, fs.getIndent(ip));
          } else if (fs.isVar(ip) || fs.isType(ip) || fs.isLabel(ip) || fs.isConst(ip)) {
            // Declaration section lines behave like if headers: the same indent after a semicolon,
            // one level deeper before it.
            if (fs.isEndingWithSemicolon(ip)) {
              IndentLine(fs, fw, pos, idf, fs.getIndent(ip));
            } else {
              IndentLine(fs, fw, pos, idf, fs.getIndent(ip) + fs.getShiftWidth());
            }
          } else if ((fs.isFunction(ip) || fs.isProcedure(ip)) && !fs.isEndingWithSemicolon(ip)) {
            IndentLine(fs, fw, pos, idf, fs.getIndent(ip) + fs.getShiftWidth());
          } else if (fs.isWhile(ip) || fs.isRecord(ip) || fs.isWith(ip) || fs.isForOnly(ip) || fs.isFileOnly(ip)) {
            // Lines following loop, record, with, for or file headers go one level deeper.
            IndentLine(fs, fw, pos, idf, fs.getIndent(ip) + fs.getShiftWidth());
          } else if (fs.isRepeat(ip)) {
            // After a repeat, the line goes one level deeper unless the until is on that same
            // line.
            if (!fs.isRepeatInSameLineAsUntil(ip)) {
              IndentLine(fs, fw, pos, idf, fs.getIndent(ip) + fs.getShiftWidth());
            } else {
              IndentLine(fs, fw, pos, idf, fs.getIndent(ip));
            }
          } else if (fs.isCase(ip)) {
            // After a case line, open parens take priority over the usual one-level step.
            if (formatter.openParenOn > 0) {
              FormatTokenPosition tmpPos = FindCorrespondingOpenParen(pos, fs);
              formatOpenLine(fs, fw, pos, idf, tmpPos);
            } else {
              IndentLine(fs, fw, pos, idf, fs.getIndent(ip) + fs.getShiftWidth());
            }
          } else if (fs.isLineOpenOnly(ip)) {
            // After an open-only line, the line aligns to its paren column, or one level in when
            // no column is found.
            formatOpenLine(fs, fw, pos, idf, ip);
          } else {
            // For any other previous line, the line before that (skipping comments) is checked: an
            // open begin there places this line one level inside it, and otherwise the nearest
            // unbalanced line's indent is used.
            FormatTokenPosition ppp = fs.getPreviousNonEmptyLine(ip);
            while (fs.isComment(ppp)) {
              ppp = fs.getPreviousNonEmptyLine(ppp);
            }
            if (fs.isBegin(ppp) && !fs.isBeginInSameLineAsEnd(ppp)) {
              IndentLine(fs, fw, pos, idf, fs.getIndent(fs.getInitialPosition(ppp)) + fs.getShiftWidth());
            } else {
              FormatTokenPosition tmp = fs.getPreviousUnbalancedLine(pos);
              IndentLine(fs, fw, pos, idf, fs.getIndent(fs.getInitialPosition(tmp)));
            }
          }
        } else {
          // The first non-empty line of the text takes the indent that the support computes for
          // the format position.
          IndentLine(fs, fw, pos, idf, fs.getFormattedIndentPosition());
        }
      }
    }

    /**
     * Tabs are expanded before measuring, so that the indent read by getIndentationInfo counts
     * spaces and matches the columns that the rules compute. Lines with no non-white content are
     * skipped.
     */
    public void formatLine(FormatWriter fw, FormatTokenPosition pos, PascalFormatSupport fs) {
      removeFirstTabFromLine(fw, pos, fs);
      FormatTokenPosition firstNWS = fs.findLineFirstNonWhitespace(pos);
      if (firstNWS != null) {

        IndentInfo idf = new IndentInfo();
        fs.getIndentationInfo(pos, idf);
        formatGeneral(fw, pos, fs, idf);
      }
    }

    /**
     * Formats all lines from the format start position, or only the current line when indenting.
     */
    public void format(FormatWriter fw) {
      // Any IllegalStateException raised during the pass ends it silently, leaving the edits
      // already made in the writer.
      try {
        Utilities.getLastActiveComponent().getSelectedText();
        PascalFormatSupport fs = (PascalFormatSupport) createFormatSupport(fw);
        FormatTokenPosition pos = fs.getFormatStartPosition();
        FormatTokenPosition firstNWS = null;

        // Each pass starts with no open parens and with the support's comment flag cleared, so
        // state from an earlier pass cannot skew indentation.
        formatter.openParenOn = 0;
        fs.setIsComment(false);
        // A full format walks every line from the start position; indent-only work touches only
        // the line at pos.
        if (!fs.isIndentOnly()) {
          while (pos != null) {
            // Comment lines are not indented by the keyword rules; only their comment start is
            // moved to the comment column.
            if (!fs.isComment(pos)) {
              formatLine(fw, pos, fs);
            } else {
              formatCommentLine(fw, pos, fs);
            }

            // The walk stops when the line end cannot be found or has no token, which happens on
            // the last line.
            FormatTokenPosition pos2 = fs.findLineEnd(pos);
            if (pos2 == null) {
              break;
            } else if (pos2.getToken() == null) {
              break;
            }
            // Stepping past the line end to the same position means no progress was made, so the
            // loop stops instead of formatting the same line forever.
            pos = fs.getNextPosition(pos2, Position.Bias.Forward);

            if (pos == pos2) {
              break;
            }

            if (pos == null) {
              break;
            } else if (pos.getToken() == null) {
              break;
            }

            // The next line is entered at its first non-white token, or at its start when it is
            // blank.
            firstNWS = fs.findLineFirstNonWhitespace(pos);
            if (firstNWS != null) {
              pos = firstNWS;
            } else {
              pos = fs.findLineStart(pos);
            }
          }
        } else {
          IndentInfo idf = new IndentInfo();
          fs.getIndentationInfo(pos, idf);

          // Non-blank lines use the same rules as full formatting.
          if (fs.findLineFirstNonWhitespace(pos) != null) {
            formatGeneral(fw, pos, fs, idf);
          } else {
            // insert white space for empty lines

            FormatTokenPosition prev = fs.getPreviousNonEmptyLine(pos);

            // A blank line gets spaces chosen from the previous non-empty line, and only ever
            // gains spaces. With no earlier line, it is left as is.
            if (prev != null) {
              FormatTokenPosition ip = fs.getInitialPosition(prev);
              // A finished statement keeps the previous line's indent.
              if (fs.isEndingWithSemicolon(ip)) {
                AdjustCursor(fw, pos, idf, fs.getIndent(ip));
              } else if (fs.isIfOnlyStatement(ip) || fs.isELSEOnlyStatement(ip) || fs.isBegin(ip) || fs.isConst(ip) || fs.isLabel(ip)
                      || fs.isType(ip) || fs.isVar(ip)) {

                // After an opener or declaration line, the blank line goes one level deeper,
                // unless that line only closes parens; then it takes the indent of the line that
                // opened them.
                if (fs.isLineClosedOnly(ip)) {
                  FormatTokenPosition corrOpenLinePos = FindCorrespondingOpenParen(ip, fs);
                  AdjustCursor(fw, pos, idf, fs.getIndent(fs.getInitialPosition(corrOpenLinePos)));
                } else {

                  AdjustCursor(fw, pos, idf, fs.getIndent(ip) + fs.getShiftWidth());
                }
              } else if (fs.isWhile(ip) || fs.isRepeat(ip) || fs.isForOnly(ip) || fs.isRecord(ip) || fs.isWith(ip) || fs.isThenStatement(ip)) {

                // Loop, record, with and then headers also open one level for the next line.
                AdjustCursor(fw, pos, idf, fs.getIndent(ip) + fs.getShiftWidth());
              } else {
                // Otherwise the line two back is checked. If it was a one-statement header, such
                // as "if x then" above "  y := 1", that body has ended and the blank line returns
                // to the header's indent; if not, it keeps the previous line's indent.
                FormatTokenPosition ppr = fs.getPreviousNonEmptyLine(prev);
                if (fs.isIfOnlyStatement(ppr) || fs.isELSEOnlyStatement(ppr)

                        || fs.isWhile(ppr) || fs.isForOnly(ppr) || fs.isWith(ppr)) {
                  AdjustCursor(fw, pos, idf, fs.getIndent(fs.getInitialPosition(ppr)));
                } else {
                  AdjustCursor(fw, pos, idf, fs.getIndent(ip));
                }
              }
            }
          }
        }
      } catch (java.lang.IllegalStateException ise) {
      }
    }
  }
}
