/*
 * Recognises Pascal source files by extension and turns each one into a PascalDataObject, offering
 * a fixed action menu and a persisted, editable list of recognised extensions. The loading
 * framework calls findPrimaryFile to decide whether a file belongs to this loader and
 * createMultiObject to build the object; both consult getPascalExtensions. That method fills the
 * list from PascalConstants.PASCAL_EXTENSIONS the first time no stored list exists. The list lives
 * in the loader's shared properties; writeExternal writes it after the superclass state and
 * readExternal restores it.
 */
package com.hp.openvms.netbeans.pascalsupport.pascal.datasys;

import com.hp.openvms.netbeans.baseclasses.actions.MyPropertiesAction;
import com.hp.openvms.netbeans.baseclasses.dataloaders.AlphaVMSDataLoader;
import com.hp.openvms.netbeans.pascalsupport.PascalConstants;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.ResourceBundle;

import org.openide.actions.BuildAction;
import org.openide.actions.CompileAction;
import org.openide.actions.CopyAction;
import org.openide.actions.CutAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.EditAction;
import org.openide.actions.FileSystemAction;
import org.openide.actions.OpenAction;
import org.openide.actions.PasteAction;
import org.openide.actions.RenameAction;
import org.openide.actions.SaveAsTemplateAction;
import org.openide.actions.ToolsAction;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.ExtensionList;
import org.openide.loaders.MultiDataObject;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;

public class PascalDataLoader extends AlphaVMSDataLoader {

    /** Version of the externalized form */
    private static final int EXTERNALIZED_VERSION = 1;
    /**
     * Property key under which the extension list is stored; the getter, the setter and both
     * externalization methods use it.
     */
    public static final String PROP_PASCAL_EXTENSIONS = "pascalExtensions"; // NOI18N
    public static final String PROP_PERFECT_RECOGNITION = "perfectRecognition"; // NOI18N
    /**
     * Resource bundle for this package, loaded on the first getString call and kept for later
     * calls.
     */
    private static ResourceBundle bundle;

    public PascalDataLoader() {
        super("com.hp.openvms.netbeans.pascalsupport.pascal.datasys.PascalDataObject"); // NOI18N
    }

    public PascalDataLoader(final String recognizedObject) {
        super(recognizedObject);
    }


    public PascalDataLoader(final Class recognizedObject) {
        super(recognizedObject);
    }


    /**
     * @return Display name, which is retrieved from bundle file
     */
    protected String defaultDisplayName() {
        // Looks up LBL_loaderName in the bundle for this loader's package.
        return NbBundle.getMessage(PascalDataLoader.class, "LBL_loaderName"); // NOI18N
    }

    /**
     * Return the string corresponding to the given key from the
     * bundle property file
     *
     * @param name  The name of the key
     * @return The corresponding value
     */
    public static String getString(String name) {
        if (bundle == null) {
            bundle = NbBundle.getBundle(PascalDataLoader.class);
        }
        // ResourceBundle.getString throws MissingResourceException when the key is absent, so
        // callers such as the bean info get no null fallback.
        return bundle.getString(name);
    }

    // -------------------------------------------------------------------------
    protected SystemAction[] defaultActions() {
        // Builds the context actions in menu order, and each null entry marks a separator between
        // groups. SystemAction.get returns the shared instance of each action class.
        return new SystemAction[] {
                   SystemAction.get(OpenAction.class),
                   SystemAction.get(EditAction.class),
                   SystemAction.get(FileSystemAction.class),
                   null,
                   SystemAction.get(CompileAction.class),
                   SystemAction.get(BuildAction.class),
                   null,
                   SystemAction.get(CutAction.class),
                   SystemAction.get(CopyAction.class),
                   SystemAction.get(PasteAction.class),
                   null,
                   SystemAction.get(DeleteAction.class),
                   SystemAction.get(RenameAction.class),
                   null,
                   SystemAction.get(SaveAsTemplateAction.class),
                   null,
                   SystemAction.get(ToolsAction.class),
                   SystemAction.get(MyPropertiesAction.class) };
    }

    // -------------------------------------------------------------------------
    // Property methods
    // -------------------------------------------------------------------------

    /**
     * Getter for property pascalExtensions.
     *
     * @return Value of property pascalExtensions.
     */
    public ExtensionList getPascalExtensions() {
        // A stored list, whether restored by readExternal or set through the setter, takes
        // precedence over the defaults.
        ExtensionList extensions = (ExtensionList)getProperty(PROP_PASCAL_EXTENSIONS);
        // When nothing is stored, the defaults are built and stored without firing a property
        // change, so later calls return this same list instance.
        if (extensions == null) {
            // not persisted -- create new instance
            extensions = new ExtensionList();
            // Default extensions are copied in array order.
            for (int i = 0;i < PascalConstants.PASCAL_EXTENSIONS.length;i++) {
                extensions.addExtension(PascalConstants.PASCAL_EXTENSIONS[i]);
            }
            // and put it into properties
            putProperty(PROP_PASCAL_EXTENSIONS, extensions, false);
        }
        return extensions;
    }

    /**
     * Setter for property pascalExtensions.
     *
     * @param ext New value of property pascalExtensions.
     */
    public void setPascalExtensions(final ExtensionList ext) {
        // Stores the new list and notifies listeners, unlike the silent store made when the
        // defaults are created; files recognised after this call are checked against the new list.
        putProperty(PROP_PASCAL_EXTENSIONS, ext, true);
    }

    // -------------------------------------------------------------------------
    // Externalization
    // -------------------------------------------------------------------------
    public void writeExternal(final ObjectOutput out) throws IOException {
        // Order matters: superclass state, then the version number, then the list, which
        // readExternal reads back in the same order. The raw property is written, so if
        // getPascalExtensions was never called a null is written and the defaults are rebuilt
        // after reading.
        super.writeExternal(out);
        out.writeInt(EXTERNALIZED_VERSION);
        out.writeObject(getProperty(PROP_PASCAL_EXTENSIONS));
    }

    public void readExternal(final ObjectInput in)
        throws IOException, ClassNotFoundException {
        super.readExternal(in);
        // A stream that ends after the superclass state leaves the property unset, so the defaults
        // apply on the next getter call.
        if (in.available() > 0) {
            // the version is read but not checked; just read the value
            in.readInt();
            // Stored without notification, because it restores saved state rather than changing
            // it.
            putProperty(PROP_PASCAL_EXTENSIONS, in.readObject(), false);
        }
    }

    // -------------------------------------------------------------------------
    private FileObject findBrotherCaseInsensitive(FileObject fo, String ext) {
        // Returns the sibling of fo whose full name equals fo's base name plus a dot plus ext,
        // ignoring case; for fo MAIN.PAS and ext lis, a sibling named main.LIS matches. A null fo,
        // a file with no parent, or no match gives null. fo itself matches when ext equals its own
        // extension.
        if (fo == null) {
            return null;
        }
        FileObject parent = fo.getParent();
        if (parent == null) {
            return null;
        }
        FileObject[] fobjs = parent.getChildren();
        for (int i = 0;i < fobjs.length;i++) {
            if (fobjs[i].getExt() != null) {
                StringBuffer sb = new StringBuffer(fo.getName().length() + 1 + (ext == null ? 0 : ext.length()));
                sb.append(fo.getName()).append(".").append(ext);
                if (fobjs[i].getNameExt().equalsIgnoreCase(sb.toString())) {
                    return fobjs[i];
                }
            }
        }
        return null;
    }

    /**
     * Tries each extension from the enumeration in turn and returns the first sibling found, so
     * the enumeration order decides which sibling wins when several exist; an empty enumeration
     * gives null.
     */
    private FileObject findBrother(Enumeration itr, FileObject fo) {
        while (itr.hasMoreElements()) {
            String ext = (String)itr.nextElement();
            FileObject foBro;
            if ((foBro = findBrotherCaseInsensitive(fo, ext)) != null) {
                return foBro;
            }
        }
        return null;
    }

    protected FileObject findPrimaryFile(FileObject fo) {
        // Folders are never claimed. A file is its own primary file only when its extension is in
        // the current list; for any other file null is returned.
        if (fo.isFolder()) {
            return null;
        }
        if (getPascalExtensions().isRegistered(fo)) {
            return fo;
        }
        return null;
    }

    protected MultiDataObject createMultiObject(final FileObject primaryFile)
        throws DataObjectExistsException, IOException {
        // The extension is checked again against the current list, and null is returned instead of
        // a data object when it is not registered.
        String extension = primaryFile.getExt();  
        if (getPascalExtensions().isRegistered(extension)) {      
            return new PascalDataObject(primaryFile, this);    
        }                                                             
        return null;
    }
}
