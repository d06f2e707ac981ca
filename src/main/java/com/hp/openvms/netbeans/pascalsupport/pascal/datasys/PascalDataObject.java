/*
 * Represents one OpenVMS Pascal source file and registers the cookies that give it editing,
 * compile, build, clean and remote-property behaviour. The constructor runs init, which fills the
 * cookie set. Local compile and build are added only when the platform is neither Unix nor
 * Windows. Clean and the remote variants are always added. addSaveCookie and removeSaveCookie add
 * and remove a SaveCookie as the content changes, and createNodeDelegate wraps the object in a
 * PascalDataNode.
 */
package com.hp.openvms.netbeans.pascalsupport.pascal.datasys;

import com.hp.openvms.netbeans.baseclasses.dataobjects.AlphaVMSDataObject;
import com.hp.openvms.netbeans.pascalsupport.pascal.RemotePropertiesAction;

import org.netbeans.modules.distributed.util.RemotePropertyCookie;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.nodes.CookieSet;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.Utilities;

public class PascalDataObject extends AlphaVMSDataObject {
        
   private static final long serialVersionUID = 7950969510179979629L;
   
   public static final String PASCAL_ICON_BASE = "/com/hp/openvms/netbeans/pascalsupport/pascal/resources/PascalObject";
   
    public PascalDataObject(FileObject pf, PascalDataLoader loader) throws DataObjectExistsException {
      super(pf, loader);
      init();
   } 
   
   protected String getMIMEType(){
      return("text/x-openvms-pascal");
   }

   String getIconBase(){
      return(PASCAL_ICON_BASE);
   }
   
   /**
    * Must run in the constructor, after super, so the cookies exist before any node or action asks
    * for them.
    */
   private void init() {
      CookieSet cookies = getCookieSet();
      //create editor
      cookies.add(new PascalDataEditorSupport(this));
      //create local compile support only if neither Unix nor Windows
      if (!Utilities.isUnix() && !Utilities.isWindows())
         cookies.add(new PascalCompilerSupport.Compile(getPrimaryEntry()));
      if (!Utilities.isUnix() && !Utilities.isWindows())
         cookies.add(new PascalCompilerSupport.Build(getPrimaryEntry()));
      cookies.add(new PascalCompilerSupport.Clean(getPrimaryEntry()));
      cookies.add(new PascalCompilerSupport.RemoteCompile(getPrimaryEntry()));
      cookies.add(new PascalCompilerSupport.RemoteBuild(getPrimaryEntry()));
      // Remote-property requests are forwarded to RemotePropertiesAction with the selected nodes.
      cookies.add(new RemotePropertyCookie() {
         public void operations(Node[] activatedNodes) {
            RemotePropertiesAction.doAction(activatedNodes);
         }  
      });
   }   
   
    public HelpCtx getHelpCtx() {
       return (HelpCtx.DEFAULT_HELP);
    }

   protected Node createNodeDelegate() {
      return new PascalDataNode(this);
   }
   
   // Routines used to dynamically add/remove the save cookie.
   
   void addSaveCookie (SaveCookie save) {
      if (save == null)
         return;
      SaveCookie sc = getCookie(SaveCookie.class);
      if (sc == null) {
         getCookieSet().add (save);
         setModified (true);
      }
   }

   void removeSaveCookie (SaveCookie save) {
      SaveCookie sc = getCookie(SaveCookie.class);
      // Identity check: only the instance that was registered is removed, so another SaveCookie is
      // left in place.
      if (sc == save) {
         getCookieSet ().remove (save);
      }
   }
}
