/*
 * Drives the Pascal formatter as the editor does. Each test first opens lines into a fresh
 * document and pane through open, which also sets the shared doc, pane and formatter fields. It
 * then either reformats the whole text, indents one line, or types characters one at a time
 * through type, which asks the formatter after each character which rows to reformat. Results are
 * compared as full text or as single lines read back with line.
 */
package com.hp.openvms.netbeans.pascalsupport.editor.pascal;

import com.hp.openvms.netbeans.pascalsupport.MIMENames;
import com.hp.openvms.netbeans.pascalsupport.pascal.datasys.PascalDataLoaderTest;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.StringReader;
import javax.swing.JEditorPane;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import org.junit.Test;
import org.netbeans.api.editor.mimelookup.MimeLookup;
import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.BaseKit;
import org.netbeans.editor.Formatter;
import org.netbeans.editor.Utilities;
import org.netbeans.editor.ext.ExtFormatter;
import org.netbeans.modules.editor.lib2.EditorApiPackageAccessor;
import static org.junit.Assert.*;

/**
 * The Pascal formatter on a document of the Pascal kit, in an editor pane that is the last active one.
 */
public class PascalFormatterTest {

    static {
        // Runs when the class loads, so the OS name is settled before any kit or formatter is
        // created, whichever test class the runner loads first.
        PascalDataLoaderTest.standInForOpenVMS();
    }

    private BaseDocument doc;
    private JEditorPane pane;
    private ExtFormatter formatter;

    /** Opens the lines (joined with newlines) as the example host does. */
    private void open(String... lines) throws Exception {
        // The kit is taken from the MIME lookup, so the tests use whatever kit the module
        // registers for the Pascal type.
        BaseKit kit = (BaseKit) MimeLookup.getLookup(MIMENames.HP_PASCAL_MIME_TYPE).lookup(EditorKit.class);
        doc = (BaseDocument) kit.createDefaultDocument();
        // A newline is added after the last line so that it ends like the others and line can read
        // it the same way.
        kit.read(new StringReader(String.join("\n", lines) + "\n"), doc, 0);
        pane = new JEditorPane();
        pane.setDocument(doc);
        // Registering the pane and sending it focus-gained events makes it the active component
        // that the formatter's hooks look at.
        EditorApiPackageAccessor.get().register(pane);
        for (FocusListener l : pane.getFocusListeners()) {
            l.focusGained(new FocusEvent(pane, FocusEvent.FOCUS_GAINED));
        }
        // The formatter is looked up by the kit's class, so it is the one the kit itself uses.
        formatter = (ExtFormatter) Formatter.getFormatter(kit.getClass());
    }

    private String reformat(String... lines) throws Exception {
        open(lines);
        formatter.reformat(doc, 0, doc.getLength());
        return doc.getText(0, doc.getLength());
    }

    private String line(int number) throws Exception {
        Element line = doc.getDefaultRootElement().getElement(number - 1);
        // Takes the row by its 1-based number and drops its trailing newline: in "ab\ncd\n", row 2
        // runs from offset 3 to 6, so it reads 2 characters, "cd".
        return doc.getText(line.getStartOffset(), line.getEndOffset() - line.getStartOffset() - 1);
    }

    /** Types the text at the end of the line and runs the formatter's hook after each character. */
    private String type(int number, String text) throws Exception {
        for (char c : text.toCharArray()) {
            // The row end is read again for each character, because every insert moves it;
            // subtracting 1 puts the character before the row's newline.
            int end = doc.getDefaultRootElement().getElement(number - 1).getEndOffset() - 1;
            doc.insertString(end, String.valueOf(c), null);
            pane.setCaretPosition(end + 1);
            // A null block means this character does not start reformatting; otherwise the block's
            // offsets are widened to whole rows before reformatting.
            int[] block = formatter.getReformatBlock(pane, String.valueOf(c));
            if (block != null) {
                formatter.reformat(doc, Utilities.getRowStart(doc, block[0]), Utilities.getRowEnd(doc, block[1]));
            }
        }
        return line(number);
    }

    @Test
    public void reformatIndentsNestedBlocksStripsTrailingWhitespaceAndExpandsTabs() throws Exception {
        // Expects 4 columns per block level, the leading tab replaced, the trailing blanks after
        // writeln(x); dropped, end aligned with its begin, else with its if, and until with its
        // repeat.
        assertEquals("program hello;\n"
            + "begin\n"
            + "    x := 1;\n"
            + "    if x > 0 then\n"
            + "    begin\n"
            + "        writeln(x);\n"
            + "    end\n"
            + "    else\n"
            + "        writeln(0);\n"
            + "    repeat\n"
            + "        x := x + 1;\n"
            + "    until x > 3;\n"
            + "end.\n",
            reformat("program hello;", "begin", "x := 1;", "\tif x > 0 then", "begin", "writeln(x);   ",
                "end", "else", "writeln(0);", "repeat", "x := x + 1;", "until x > 3;", "end."));
    }

    @Test
    public void indentLineFollowsTheLinesAbove() throws Exception {
        open("program p;", "begin", "    if x then", "    begin", "writeln(1);", "    end");
        // Element 4 is the fifth row, "writeln(1);", which sits under a begin that is itself
        // inside an if, so it should move to 8 columns.
        formatter.indentLine(doc, doc.getDefaultRootElement().getElement(4).getStartOffset());
        assertEquals("        writeln(1);", line(5));
    }

    @Test
    public void typedKeywordsAlignWithTheirOpeners() throws Exception {
        open("program p;", "begin", "    if x then", "    begin", "        writeln(1);", "        ");
        // Each pair types a word on a row that starts already indented; end, until and else move
        // back to the column of the begin, repeat or if they close, while the plain identifier x
        // keeps the 8 columns it was typed at.
        assertEquals("    end", type(6, "end"));
        open("program p;", "begin", "    repeat", "        x := 1;", "        ");
        assertEquals("    until", type(5, "until"));
        open("program p;", "begin", "    if x then", "        y := 1", "        ");
        assertEquals("    else", type(5, "else"));
        open("program p;", "begin", "    x := 1;", "        ");
        assertEquals("        x", type(4, "x"));
    }

    @Test
    public void declarationsCaseLoopsAndRoutineHeadersFollowTheRules() throws Exception {
        // Expects entries under type and var one level in, a record body one level deeper with its
        // end back out, a routine's begin at column 0 even when written with two blanks, case
        // labels and a while body one level in, and the statement after the loop back at loop
        // level.
        assertEquals("program rules;\n"
            + "type\n"
            + "    point = record\n"
            + "        x : integer;\n"
            + "    end;\n"
            + "var\n"
            + "    p : point;\n"
            + "procedure show(a : integer);\n"
            + "begin\n"
            + "    case a of\n"
            + "        1: writeln('one');\n"
            + "    end;\n"
            + "end;\n"
            + "function twice(a : integer) : integer;\n"
            + "begin\n"
            + "    while a > 0 do\n"
            + "        a := a - 1;\n"
            + "    twice := a * 2;\n"
            + "end;\n",
            reformat("program rules;", "type", "point = record", "x : integer;", "end;", "var", "p : point;",
                "procedure show(a : integer);", "  begin", "case a of", "1: writeln('one');", "end;", "end;",
                "function twice(a : integer) : integer;", "begin", "while a > 0 do", "a := a - 1;",
                "twice := a * 2;", "end;"));
    }

    @Test
    public void commentsAreLeftAlone() throws Exception {
        // Expects comment rows, written with braces or with (* *), to keep their own indent,
        // including the three blanks on the second row of the brace comment, while show(1) is
        // still indented under begin.
        assertEquals("begin\n"
            + "{ a comment\n"
            + "   kept as is }\n"
            + "(* start *)\n"
            + "    show(1);\n"
            + "end.\n",
            reformat("begin", "{ a comment", "   kept as is }", "(* start *)", "show(1);", "end."));
    }
}
