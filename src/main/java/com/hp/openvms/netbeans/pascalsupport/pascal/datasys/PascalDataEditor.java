/*
 * Connects a Pascal data object to a text editor with MIME type text/x-openvms-pascal and keeps
 * its save capability in step with the document's modified state. When the document first changes,
 * notifyModified passes the nested environment to the data object's addSaveCookie. When the
 * document reverts or is saved, notifyUnmodified passes the same environment to removeSaveCookie.
 * The environment is itself that save cookie: save looks up the data object's EditCookie, uses it
 * as this editor support to write the document, then clears the data object's modified flag.
 */
package com.hp.openvms.netbeans.pascalsupport.pascal.datasys;

import java.io.IOException;

import org.openide.cookies.EditCookie;
import org.openide.cookies.EditorCookie;
import org.openide.cookies.OpenCookie;
import org.openide.cookies.PrintCookie;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.text.DataEditorSupport;
import org.openide.windows.CloneableOpenSupport;

class PascalDataEditor extends DataEditorSupport implements
                          OpenCookie, EditCookie, EditorCookie, PrintCookie {

    PascalDataEditor(final PascalDataObject obj) {
        super(obj, new PascalEnv(obj));
        setMIMEType("text/x-openvms-pascal"); // NOI18N
    }

    protected boolean notifyModified() {
        // If the superclass refuses the modification, no save cookie is added and the refusal is
        // passed back to the caller.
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
            return ((PascalDataObject)getDataObject()).getPrimaryEntry()
                                                      .takeLock();
        }

        /**
         * The EditCookie found must be a PascalDataEditor or the cast fails; the modified flag is
         * cleared only after saveDocument returns without an exception.
         */
        public void save() throws IOException {
            ((PascalDataEditor)findCloneableOpenSupport()).saveDocument();
            getDataObject().setModified(false);
        }

        public CloneableOpenSupport findCloneableOpenSupport() {
            return (CloneableOpenSupport)getDataObject().getCookie(EditCookie.class);
        }
    }
}
