/*
 * Editor kit of OpenVMS Pascal sources (text/x-openvms-pascal): plain syntax colouring and the
 * Pascal formatter, which reindents the text and reformats a line when a block keyword is typed.
 */
package com.hp.openvms.netbeans.pascalsupport.editor.pascal;

import com.hp.openvms.netbeans.pascalsupport.MIMENames;

import javax.swing.text.Document;
import javax.swing.text.EditorKit;

import org.netbeans.api.editor.mimelookup.MimeRegistration;

import org.netbeans.editor.Formatter;
import org.netbeans.editor.Syntax;
import org.netbeans.editor.ext.ExtKit;
import org.netbeans.editor.ext.plain.PlainSyntax;

@MimeRegistration(mimeType = MIMENames.HP_PASCAL_MIME_TYPE, service = EditorKit.class)
public class PascalKit extends ExtKit {

    public String getContentType() {
        return MIMENames.HP_PASCAL_MIME_TYPE;
    }

    public Syntax createSyntax(Document doc) {
        return new PlainSyntax();
    }

    /** Called by Formatter.getFormatter for this kit class. */
    public Formatter createFormatter() {
        return new PascalFormatter(getClass());
    }
}
