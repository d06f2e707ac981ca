/*
 * Provides the editor support for Pascal files, opening them with MIME type text/x-openvms-pascal.
 * When the document becomes modified, the private PascalEnv, which is itself a SaveCookie, is
 * handed to the data object, and it is withdrawn when the document becomes unmodified. Saving goes
 * back through the editor support found as the object's EditCookie. Files are located and locked
 * through the data object's primary entry.
 */
package com.hp.openvms.netbeans.pascalsupport.pascal.datasys;

import java.io.IOException;

import org.openide.cookies.CloseCookie;
import org.openide.cookies.EditCookie;
import org.openide.cookies.EditorCookie;
import org.openide.cookies.PrintCookie;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.text.DataEditorSupport;
import org.openide.windows.CloneableOpenSupport;

public class PascalEditorSupport extends DataEditorSupport 
   implements EditorCookie, EditCookie, PrintCookie, CloseCookie {

   public PascalEditorSupport(PascalDataObject obj) {
      super(obj, new PascalEnv(obj));
      setMIMEType("text/x-openvms-pascal");
   }

   /**
    * If the parent refuses the modification, return false at once and register no save cookie.
    */
   protected boolean notifyModified() {
      if (!super.notifyModified()) {
         return false;
      }

      PascalEnv e = (PascalEnv) env;
      e.getPascalDataObject().addSaveCookie(e);

      return true;
   }

   protected void notifyUnmodified() {
      super.notifyUnmodified();
      PascalEnv e = (PascalEnv) env;
      e.getPascalDataObject().removeSaveCookie(e);
   }   


   /* Environment - depends upon implementation */
   private static class PascalEnv extends DataEditorSupport.Env
         implements SaveCookie {

      private static final long serialVersionUID = 1012847739803620478L;

      public PascalEnv(PascalDataObject obj) {
         super(obj);
      }

      PascalDataObject getPascalDataObject() {
         return (PascalDataObject) getDataObject();
      }

      protected FileObject getFile() {
         return getDataObject().getPrimaryFile();
      }

      /**
       * The lock comes from the primary entry, so locking follows the data object's file.
       */
      protected FileLock takeLock() throws IOException {
         return ((PascalDataObject) getDataObject()).getPrimaryEntry().takeLock();
      }

      /**
       * Writes the document, then clears the modified flag on the data object.
       */
      public void save() throws java.io.IOException {
         ((PascalEditorSupport) findCloneableOpenSupport()).saveDocument();
         getDataObject().setModified(false);
      }

      /**
       * Assumes the EditCookie registered on the data object is a CloneableOpenSupport; the cast
       * fails otherwise.
       */
      public CloneableOpenSupport findCloneableOpenSupport() {
         return (CloneableOpenSupport) getDataObject().getCookie(EditCookie.class);
      }
   }
}
