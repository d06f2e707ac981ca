/*
 * Gives a Pascal data object an editor that can open, edit, print and close its document with MIME
 * type text/x-openvms-pascal. It keeps the object's save cookie matched to the modified state:
 * notifyModified hands the nested environment to addSaveCookie once the superclass accepts a
 * change, and notifyUnmodified hands it to removeSaveCookie. The environment supplies the primary
 * file and its lock. It also acts as the save cookie, finding this support through the object's
 * EditCookie, saving the document and then clearing the modified flag.
 */
package com.hp.openvms.netbeans.pascalsupport.pascal.datasys;

import java.io.IOException;

import org.openide.cookies.CloseCookie;
import org.openide.cookies.EditCookie;
import org.openide.cookies.EditorCookie;
import org.openide.cookies.OpenCookie;
import org.openide.cookies.PrintCookie;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.text.DataEditorSupport;
import org.openide.windows.CloneableOpenSupport;

class PascalDataEditorSupport extends DataEditorSupport implements
                              OpenCookie, EditCookie, EditorCookie, PrintCookie, CloseCookie {

    PascalDataEditorSupport(final PascalDataObject obj) {
        super(obj, new PascalEnv(obj));
        setMIMEType("text/x-openvms-pascal"); // NOI18N
    }

    protected boolean notifyModified() {
        // A refused modification leaves the cookie set unchanged and returns false to the caller.
        if (!super.notifyModified()) {
            return false;
        }
        PascalEnv e = (PascalEnv)env;
        e.getPascalDataObject().addSaveCookie(e);
        return true;
    }

    protected void notifyUnmodified() {
        super.notifyUnmodified();
        PascalEnv e = (PascalEnv)env;
        e.getPascalDataObject().removeSaveCookie(e);
    }

    private static class PascalEnv extends DataEditorSupport.Env implements SaveCookie {

        private static final long serialVersionUID = 1012847739803620478L;

        public PascalEnv(final PascalDataObject obj) {
            super(obj);
        }

        PascalDataObject getPascalDataObject() {
            return (PascalDataObject)getDataObject();
        }

        @Override
        protected FileObject getFile() {
            return getDataObject().getPrimaryFile();
        }

        @Override
        protected FileLock takeLock() throws IOException {
            // The lock is taken on the primary entry, the same file that getFile reports to the
            // editor.
            return ((PascalDataObject)getDataObject()).getPrimaryEntry().takeLock();
        }

        /**
         * Requires the EditCookie of the data object to be a PascalDataEditorSupport; the modified
         * flag is reset only after saveDocument completes without throwing.
         */
        public void save() throws IOException {
            ((PascalDataEditorSupport)findCloneableOpenSupport()).saveDocument();
            getDataObject().setModified(false);
        }

        public CloneableOpenSupport findCloneableOpenSupport() {
            return (CloneableOpenSupport)getDataObject().getCookie(EditCookie.class);
        }
    }
}
