/*
 * Supplies the explorer node for a Pascal source object, with its icon, help context and a
 * property sheet built from the object's PascalCompilerSupport cookie. createSheet starts from the
 * default sheet, adds build-option properties (plus remote ones when the file lives on a network
 * file system), then adds a compile set and a command-file set and hides one of them depending on
 * the stored build option. flagProperty and the two fire helpers let other code relabel a
 * property and refresh views of the sheet.
 */
package com.hp.openvms.netbeans.pascalsupport.pascal.datasys;

import java.util.ResourceBundle;

import org.netbeans.modules.distributed.remotefs.AbstractNetworkFileSystem;
import org.openide.filesystems.FileStateInvalidException;
import org.openide.loaders.DataNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class PascalDataNode extends DataNode {
   private static final String BUILD_OPTION = "Build Option"; // NOI18N
   private static final String COMPILE_SET_NAME = "Compile Setting"; // NOI18N
   private static final String MAKEFILE_SET_NAME = "Command File Setting"; // NOI18N
   /**
    * Resolved once when the class initializes.
    */
   private static final ResourceBundle bundle = NbBundle.getBundle(PascalDataNode.class); // NOI18N

   /**
    * Leaf node: a source file has no child nodes.
    */
   public PascalDataNode(PascalDataObject obj) {
      this(obj, Children.LEAF);
   }

   public PascalDataNode(PascalDataObject obj, Children ch) {
      super(obj, ch);
      setIconBase("com/hp/openvms/netbeans/pascalsupport/pascal/resources/PascalObject");
   }
   
   protected PascalDataObject getPascalDataObject() {
      return (PascalDataObject) getDataObject();
   }

   /**
    * Each call builds a new sheet, so the visible set reflects the build option at the time the
    * sheet is created.
    */
   protected Sheet createSheet() {
      Sheet sheet = super.createSheet();
      Sheet.Set set;

      set = new Sheet.Set();
      boolean isRemote = false;
      // A FileStateInvalidException leaves isRemote false, so remote properties are simply not
      // added.
      try {
         if (getPascalDataObject().getPrimaryFile().getFileSystem() instanceof AbstractNetworkFileSystem)
            isRemote = true;
      } catch (FileStateInvalidException e) {
      }

      set.setName(BUILD_OPTION);
      set.setDisplayName(bundle.getString("PROP_BuildOption")); // NOI18N
      set.setShortDescription(bundle.getString("HINT_BuildOption")); // NOI18N
      // From here on, set is the default properties set from the parent sheet, and the
      // build-option and remote properties go into it.
      set = (Sheet.Set)sheet.get(Sheet.PROPERTIES);
      set.setValue("helpID", "com.hp.openvms.netbeans.pascalsupport.settings.PascalFileGeneralSettings"); // NOI18N
      if (isRemote) {
         getCookie(PascalCompilerSupport.class).addRemoteProperties(set);
      }
      getCookie(PascalCompilerSupport.class).addBuildOptionProperty(set);

      // Build the compile property sheet.
      set = new Sheet.Set();

      set.setName(COMPILE_SET_NAME);
      set.setDisplayName(bundle.getString("PROP_CompileSetting")); // NOI18N
      set.setShortDescription(bundle.getString("HINT_CompileSetting")); // NOI18N
      set.setValue(
            "helpID", "com.hp.openvms.netbeans.pascalsupport.settings.PascalFileGeneralSettings"); // NOI18N
      getCookie(PascalCompilerSupport.class).addProperties(set);
      sheet.put(set);

      // Build the Makefile property sheet.
      Sheet.Set set2 = new Sheet.Set();

      set2.setName(MAKEFILE_SET_NAME);
      set2.setDisplayName(bundle.getString("PROP_MakefileSetting")); // NOI18N
      set2.setShortDescription(bundle.getString("HINT_MakefileSetting")); // NOI18N
      set2.setValue("helpID", "com.hp.openvms.netbeans.pascalsupport.settings.PascalFileGeneralSettings"); // NOI18N
      getCookie(PascalCompilerSupport.class).addMakefileProperty(set2); 
      sheet.put(set2);
      
      Boolean opt = getCookie(PascalCompilerSupport.class).getBuildOption();
      // TRUE shows the command-file set and hides the compile set; any other value hides the
      // command-file set.
      if (opt.equals(Boolean.TRUE))
         set.setHidden(true);
      else
         set2.setHidden(true);
      
      return sheet;
   }

   /**
    * Scans every property set for a property whose name matches prop, ignoring case. The break
    * only leaves the inner loop, so a match in a later set replaces one from an earlier set. If a
    * match is found, its display name becomes propName. Listeners are notified in either case.
    */
   public void flagProperty(String propName, String prop) {
      Node.PropertySet ps[] = getPropertySets();
      Node.Property p = null;
      for (int i = 0; i < ps.length; i++) {
         Node.Property pp[] = ps[i].getProperties();
         for (int j = 0; j < pp.length; j++) {
            if (pp[j].getName().equalsIgnoreCase(prop)) {
               p = pp[j];
               break;
            }
         }
      }
      if (p != null) {
         p.setDisplayName(propName);
      }
      // Passing null as the old sets tells listeners to reread all property sets.
      firePropertySetChange2(null, ps);
   }

   /**
    * Public bridge to the protected firePropertyChange so collaborators can notify listeners of
    * this node.
    */
   public void firePropertyChange2(String propName, Object oldProp, Object newProp) {
      super.firePropertyChange(propName, oldProp, newProp);
   }

   public void firePropertySetChange2(Node.PropertySet[] oldSets, Node.PropertySet[] newSets) {
      super.firePropertySetsChange(oldSets, newSets);
   }
   
   public HelpCtx getHelpCtx() {
      return new HelpCtx("com.hp.openvms.netbeans.pascalsupport.PascalSource");
   }
}
