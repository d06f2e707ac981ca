/*
 * Describes the PascalCompilerType bean to JavaBeans introspection: its localized name and hint,
 * its property descriptors with their editors and attributes, its icon, and the inherited
 * properties of AlphaVMSCompilerType. Every method finds its Class objects through the static
 * Class fields, each filled on first use by classForName and then reused by later calls. A class
 * that cannot be loaded ends the call with a NoClassDefFoundError, which none of the catch blocks
 * handle. An IntrospectionException instead makes the method that hit it return null.
 */
package com.hp.openvms.netbeans.pascalsupport.pascal;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.openide.ErrorManager;

/**
 * Compiler type information.
 *
 */
public class PascalCompilerTypeBeanInfo extends SimpleBeanInfo {

    /**
     * Shared by all instances and loaded on the first getIcon call; it stays null, and loading is
     * tried again on the next call, if the image resource cannot be read.
     */
    private static Image icon;

    /**
     * Supplies the introspected info of AlphaVMSCompilerType so that its properties appear next to
     * the ones declared here; a one-element array is returned on success and null on failure.
     */
    public BeanInfo[] getAdditionalBeanInfo() {
        // Only IntrospectionException is caught; a NoClassDefFoundError from classForName passes
        // straight out of this method.
        try {
            // Include the inherited properties.
            return new BeanInfo[]{
                    Introspector.getBeanInfo
                    ((alphaVMSCompilerTypeClass != null) ?
                      alphaVMSCompilerTypeClass :
                      (alphaVMSCompilerTypeClass = classForName("com.hp.openvms.netbeans.baseclasses.compiler.AlphaVMSCompilerType")))
            };
        } catch (IntrospectionException ie) {
            // Boolean.getBoolean reads the system property of that name and is true only when its
            // value equals "true", ignoring case, so the trace is printed only when debugging is
            // switched on.
            if (Boolean.getBoolean("netbeans.debug.exceptions")) {
                ie.printStackTrace();
            }
            // Per the BeanInfo contract, null here means there is no additional info, so the
            // failure removes the inherited properties but does not stop introspection.
            return null;
        }
    }

    /**
     * The descriptor ties the bean to PascalCompilerType; its display name and hint come from
     * PascalCompilerType.getString with the given keys, and no customizer class is set.
     */
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor desc = new BeanDescriptor
                              ((pascalCompilerTypeClass != null) ?
                                pascalCompilerTypeClass :
                                (pascalCompilerTypeClass = classForName("com.hp.openvms.netbeans.pascalsupport.pascal.PascalCompilerType")));
        desc.setDisplayName(PascalCompilerType.getString("LBL_CompilerType"));
        desc.setShortDescription(PascalCompilerType.getString("HINT_CompilerType"));
        return desc;
    }

    /**
     * Builds one descriptor per named property, each bound to PascalCompilerType with a display
     * name, hint, optional editor class and named attributes. Only the descriptors listed in the
     * array at the end are returned. If any constructor throws, nothing is returned for this bean:
     * the exception is reported and the method returns null.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // The two-argument PropertyDescriptor constructor looks for an isBuildDirectory or
            // getBuildDirectory reader and a setBuildDirectory writer on PascalCompilerType and
            // throws IntrospectionException if they are missing; the same holds for every later
            // property name.
            PropertyDescriptor buildDirectory = new PropertyDescriptor
                                                ("buildDirectory",
                                                 ((pascalCompilerTypeClass != null) ?
                                                   pascalCompilerTypeClass :
                                                   (pascalCompilerTypeClass = classForName("com.hp.openvms.netbeans.pascalsupport.pascal.PascalCompilerType"))));
            buildDirectory.setDisplayName(PascalCompilerType.getString("PROP_BUILD_DIRECTORY"));
            buildDirectory.setShortDescription(PascalCompilerType.getString("HINT_BUILD_DIRECTORY"));
            // Class-valued editor; it is resolved once into fileEditorClass and reused for
            // makeFileCompiler below.
            buildDirectory.setPropertyEditorClass
            ((fileEditorClass != null) ?
              fileEditorClass :
              (fileEditorClass = classForName("org.netbeans.modules.distributed.propertyeditors.FileEditor")));
            // Named attributes stored with setValue travel with the descriptor and are read back
            // by name with getValue; "files" is FALSE here but TRUE for makeFileCompiler.
            buildDirectory.setValue("files", Boolean.FALSE); // NOI18N
            // Every descriptor in this method gets "context" set to "project".
            buildDirectory.setValue("context", "project"); // NOI18N
            // The same helpID string is attached to every descriptor built here, so each property
            // shares that one help entry.
            buildDirectory.setValue("helpID",
                                    "com.hp.openvms.netbeans.pascalsupport.settings.PascalProjectSettings");
            PropertyDescriptor makeFileCompiler = new PropertyDescriptor
                                                ("makefileCompiler",
                                                 ((pascalCompilerTypeClass != null) ?
                                                   pascalCompilerTypeClass :
                                                   (pascalCompilerTypeClass = classForName("com.hp.openvms.netbeans.pascalsupport.pascal.PascalCompilerType"))));
            makeFileCompiler.setDisplayName(PascalCompilerType.getString("PROP_MAKEFILE_COMPILER"));
            makeFileCompiler.setShortDescription(PascalCompilerType.getString("HINT_MAKEFILE_COMPILER"));
            makeFileCompiler.setPropertyEditorClass
            ((fileEditorClass != null) ?
              fileEditorClass :
              (fileEditorClass = classForName("org.netbeans.modules.distributed.propertyeditors.FileEditor")));
            // Differs from buildDirectory only in this flag; both descriptors use the same editor
            // class and the same context and helpID values.
            makeFileCompiler.setValue("files", Boolean.TRUE); // NOI18N
            makeFileCompiler.setValue("context", "project"); // NOI18N
            makeFileCompiler.setValue("helpID",
                                      "com.hp.openvms.netbeans.pascalsupport.settings.PascalProjectSettings");
            // objectDirectory and listDirectory are set up alike, but each has its own editor
            // class, FileEditor2 and FileEditor3, each cached in its own field.
            PropertyDescriptor objectDir = new PropertyDescriptor
                                                ("objectDirectory",
                                                 ((pascalCompilerTypeClass != null) ?
                                                   pascalCompilerTypeClass :
                                                   (pascalCompilerTypeClass = classForName("com.hp.openvms.netbeans.pascalsupport.pascal.PascalCompilerType"))));
            objectDir.setDisplayName(PascalCompilerType.getString("PROP_OBJECT_DIRECTORY"));
            objectDir.setShortDescription(PascalCompilerType.getString("HINT_OBJECT_DIRECTORY"));
            objectDir.setPropertyEditorClass
            ((fileEditor2Class != null) ?
              fileEditor2Class :
              (fileEditor2Class = classForName("com.hp.openvms.netbeans.beans.editors.FileEditor2")));
            // Both "directories" and "files" are stored for this property, whereas buildDirectory
            // stores only "files".
            objectDir.setValue("directories", Boolean.TRUE); // NOI18N
            objectDir.setValue("files", Boolean.FALSE); // NOI18N
            objectDir.setValue("context", "project"); // NOI18N
            objectDir.setValue("helpID",
                               "com.hp.openvms.netbeans.pascalsupport.settings.PascalProjectSettings");
            PropertyDescriptor listDir = new PropertyDescriptor
                                                ("listDirectory",
                                                 ((pascalCompilerTypeClass != null) ?
                                                   pascalCompilerTypeClass :
                                                   (pascalCompilerTypeClass = classForName("com.hp.openvms.netbeans.pascalsupport.pascal.PascalCompilerType"))));
            listDir.setDisplayName(PascalCompilerType.getString("PROP_LIST_DIRECTORY"));
            listDir.setShortDescription(PascalCompilerType.getString("HINT_LIST_DIRECTORY"));
            listDir.setPropertyEditorClass
            ((fileEditor3Class != null) ?
              fileEditor3Class :
              (fileEditor3Class = classForName("com.hp.openvms.netbeans.beans.editors.FileEditor3")));
            listDir.setValue("directories", Boolean.TRUE); // NOI18N
            listDir.setValue("files", Boolean.FALSE); // NOI18N
            listDir.setValue("context", "project"); // NOI18N
            listDir.setValue("helpID",
                               "com.hp.openvms.netbeans.pascalsupport.settings.PascalProjectSettings");
            // The include descriptor is the only one given the list-qualifier editor class; it
            // carries context and helpID but no files or directories flags.
            PropertyDescriptor include = new PropertyDescriptor
                                                ("include",
                                                 ((pascalCompilerTypeClass != null) ?
                                                   pascalCompilerTypeClass :
                                                   (pascalCompilerTypeClass = classForName("com.hp.openvms.netbeans.pascalsupport.pascal.PascalCompilerType"))));
            include.setDisplayName(PascalCompilerType.getString("PROP_INCLUDE"));
            include.setShortDescription(PascalCompilerType.getString("HINT_INCLUDE"));
            include.setPropertyEditorClass
            ((alphaVMSListQualifierEditorClass != null) ?
              alphaVMSListQualifierEditorClass :
              (alphaVMSListQualifierEditorClass = classForName("com.hp.openvms.netbeans.beans.editors.AlphaVMSListQualifierEditor")));
            include.setValue("context", "project"); // NOI18N
            include.setValue("helpID",
                               "com.hp.openvms.netbeans.pascalsupport.settings.PascalProjectSettings");
            // StringEditor2 is resolved into stringEditor2Class on first use and then shared by
            // library, debug, optimize, check, otherOptions, buildCommand, globalQualifier and
            // localQualifier.
            PropertyDescriptor library = new PropertyDescriptor
                                                ("library",
                                                 ((pascalCompilerTypeClass != null) ?
                                                   pascalCompilerTypeClass :
                                                   (pascalCompilerTypeClass = classForName("com.hp.openvms.netbeans.pascalsupport.pascal.PascalCompilerType"))));
            library.setDisplayName(PascalCompilerType.getString("PROP_LIBRARY"));
            library.setShortDescription(PascalCompilerType.getString("HINT_LIBRARY"));
            library.setPropertyEditorClass
            ((stringEditor2Class != null) ?
              stringEditor2Class :
              (stringEditor2Class = classForName("com.hp.openvms.netbeans.beans.editors.StringEditor2")));
            library.setValue("context", "project"); // NOI18N
            library.setValue("helpID",
                               "com.hp.openvms.netbeans.pascalsupport.settings.PascalProjectSettings");
            PropertyDescriptor debug = new PropertyDescriptor
                                                ("debug",
                                                 ((pascalCompilerTypeClass != null) ?
                                                   pascalCompilerTypeClass :
                                                   (pascalCompilerTypeClass = classForName("com.hp.openvms.netbeans.pascalsupport.pascal.PascalCompilerType"))));
            debug.setDisplayName(PascalCompilerType.getString("PROP_DEBUG"));
            debug.setShortDescription(PascalCompilerType.getString("HINT_DEBUG"));
            debug.setPropertyEditorClass
            ((stringEditor2Class != null) ?
              stringEditor2Class :
              (stringEditor2Class = classForName("com.hp.openvms.netbeans.beans.editors.StringEditor2")));
            debug.setValue("context", "project"); // NOI18N
            debug.setValue("helpID",
                               "com.hp.openvms.netbeans.pascalsupport.settings.PascalProjectSettings");
            PropertyDescriptor optimize = new PropertyDescriptor
                                                ("optimize",
                                                 ((pascalCompilerTypeClass != null) ?
                                                   pascalCompilerTypeClass :
                                                   (pascalCompilerTypeClass = classForName("com.hp.openvms.netbeans.pascalsupport.pascal.PascalCompilerType"))));
            optimize.setDisplayName(PascalCompilerType.getString("PROP_OPTIMIZE"));
            optimize.setShortDescription(PascalCompilerType.getString("HINT_OPTIMIZE"));
            optimize.setPropertyEditorClass
            ((stringEditor2Class != null) ?
              stringEditor2Class :
              (stringEditor2Class = classForName("com.hp.openvms.netbeans.beans.editors.StringEditor2")));
            optimize.setValue("context", "project"); // NOI18N
            optimize.setValue("helpID",
                               "com.hp.openvms.netbeans.pascalsupport.settings.PascalProjectSettings");
            PropertyDescriptor check = new PropertyDescriptor
                                                ("check",
                                                 ((pascalCompilerTypeClass != null) ?
                                                   pascalCompilerTypeClass :
                                                   (pascalCompilerTypeClass = classForName("com.hp.openvms.netbeans.pascalsupport.pascal.PascalCompilerType"))));
            check.setDisplayName(PascalCompilerType.getString("PROP_CHECK"));
            check.setShortDescription(PascalCompilerType.getString("HINT_CHECK"));
            check.setPropertyEditorClass
            ((stringEditor2Class != null) ?
              stringEditor2Class :
              (stringEditor2Class = classForName("com.hp.openvms.netbeans.beans.editors.StringEditor2")));
            check.setValue("context", "project"); // NOI18N
            check.setValue("helpID",
                               "com.hp.openvms.netbeans.pascalsupport.settings.PascalProjectSettings");
            // options is the only descriptor given the compilation-qualifier editor class.
            PropertyDescriptor options = new PropertyDescriptor
                                                ("options",
                                                 ((pascalCompilerTypeClass != null) ?
                                                   pascalCompilerTypeClass :
                                                   (pascalCompilerTypeClass = classForName("com.hp.openvms.netbeans.pascalsupport.pascal.PascalCompilerType"))));
            options.setDisplayName(PascalCompilerType.getString("PROP_OPTIONS"));
            options.setShortDescription(PascalCompilerType.getString("HINT_OPTIONS"));
            options.setPropertyEditorClass
            ((alphaVMSCompilationQualifierEditorClass != null) ?
              alphaVMSCompilationQualifierEditorClass :
              (alphaVMSCompilationQualifierEditorClass = classForName("com.hp.openvms.netbeans.beans.editors.AlphaVMSCompilationQualifierEditor")));
            options.setValue("context", "project"); // NOI18N
            options.setValue("helpID",
                               "com.hp.openvms.netbeans.pascalsupport.settings.PascalProjectSettings");
            // Marks options as hidden, a flag meant for tool use; property sheets that honor it do
            // not show the property to users, although it is still in the returned array.
            options.setHidden(true);
            // No editor class is set for buildOption, so a tool falls back to the editor
            // registered for the property's type.
            PropertyDescriptor buildOption = new PropertyDescriptor
                                                ("buildOption",
                                                 ((pascalCompilerTypeClass != null) ?
                                                   pascalCompilerTypeClass :
                                                   (pascalCompilerTypeClass = classForName("com.hp.openvms.netbeans.pascalsupport.pascal.PascalCompilerType"))));
            buildOption.setDisplayName(PascalCompilerType.getString("PROP_BUILD_OPTION"));
            buildOption.setShortDescription(PascalCompilerType.getString("HINT_BUILD_OPTION"));
            buildOption.setValue("context", "project"); // NOI18N
            buildOption.setValue("helpID",
                               "com.hp.openvms.netbeans.pascalsupport.settings.PascalProjectSettings");
            PropertyDescriptor otherOptions = new PropertyDescriptor
                                                ("otherOptions",
                                                 ((pascalCompilerTypeClass != null) ?
                                                   pascalCompilerTypeClass :
                                                   (pascalCompilerTypeClass = classForName("com.hp.openvms.netbeans.pascalsupport.pascal.PascalCompilerType"))));
            otherOptions.setDisplayName(PascalCompilerType.getString("PROP_OTHER_OPTIONS"));
            otherOptions.setShortDescription(PascalCompilerType.getString("HINT_OTHER_OPTIONS"));
            otherOptions.setPropertyEditorClass
            ((stringEditor2Class != null) ?
              stringEditor2Class :
              (stringEditor2Class = classForName("com.hp.openvms.netbeans.beans.editors.StringEditor2")));
            otherOptions.setValue("context", "project"); // NOI18N
            otherOptions.setValue("helpID",
                               "com.hp.openvms.netbeans.pascalsupport.settings.PascalProjectSettings");
            // The Java variable is useOutputSwitch but the bean property is outputSwitch, so the
            // accessors looked up are isOutputSwitch or getOutputSwitch and setOutputSwitch; like
            // buildOption it has no editor class.
            PropertyDescriptor useOutputSwitch = new PropertyDescriptor
                                                ("outputSwitch",
                                                 ((pascalCompilerTypeClass != null) ?
                                                   pascalCompilerTypeClass :
                                                   (pascalCompilerTypeClass = classForName("com.hp.openvms.netbeans.pascalsupport.pascal.PascalCompilerType"))));
            useOutputSwitch.setDisplayName(PascalCompilerType.getString("PROP_OUTPUT_SWITCH"));
            useOutputSwitch.setShortDescription(PascalCompilerType.getString("HINT_OUTPUT_SWITCH"));
            useOutputSwitch.setValue("context", "project"); // NOI18N
            useOutputSwitch.setValue("helpID",
                               "com.hp.openvms.netbeans.pascalsupport.settings.PascalProjectSettings");
            // No editor class is set here either, so the editor is chosen from the property type
            // of externalCompiler.
            PropertyDescriptor externalCompiler = new PropertyDescriptor
                                                ("externalCompiler",
                                                 ((pascalCompilerTypeClass != null) ?
                                                   pascalCompilerTypeClass :
                                                   (pascalCompilerTypeClass = classForName("com.hp.openvms.netbeans.pascalsupport.pascal.PascalCompilerType"))));
            externalCompiler.setDisplayName(PascalCompilerType.getString("PROP_EXTERNAL_COMPILER"));
            externalCompiler.setShortDescription(PascalCompilerType.getString("HINT_EXTERNAL_COMPILER"));
            externalCompiler.setValue("context", "project"); // NOI18N
            externalCompiler.setValue("helpID",
                               "com.hp.openvms.netbeans.pascalsupport.settings.PascalProjectSettings");
            // buildCommand edits as a string through StringEditor2, with the same context and
            // helpID as the rest.
            PropertyDescriptor buildCommand = new PropertyDescriptor
                                                ("buildCommand",
                                                 ((pascalCompilerTypeClass != null) ?
                                                   pascalCompilerTypeClass :
                                                   (pascalCompilerTypeClass = classForName("com.hp.openvms.netbeans.pascalsupport.pascal.PascalCompilerType"))));
            buildCommand.setDisplayName(PascalCompilerType.getString("PROP_BUILD_COMMAND"));
            buildCommand.setShortDescription(PascalCompilerType.getString("HINT_BUILD_COMMAND"));
            buildCommand.setPropertyEditorClass
            ((stringEditor2Class != null) ?
              stringEditor2Class :
              (stringEditor2Class = classForName("com.hp.openvms.netbeans.beans.editors.StringEditor2")));
            buildCommand.setValue("context", "project"); // NOI18N
            buildCommand.setValue("helpID",
                               "com.hp.openvms.netbeans.pascalsupport.settings.PascalProjectSettings");
            // The localization keys here follow a NAME_PROP and NAME_HINT pattern instead of the
            // PROP_ and HINT_ prefixes used above, so they must match those exact keys.
            PropertyDescriptor globalQualifier = new PropertyDescriptor
                                                ("globalQualifier",
                                                 ((pascalCompilerTypeClass != null) ?
                                                   pascalCompilerTypeClass :
                                                   (pascalCompilerTypeClass = classForName("com.hp.openvms.netbeans.pascalsupport.pascal.PascalCompilerType"))));
            globalQualifier.setDisplayName(PascalCompilerType.getString("GLOBAL_QUALIFIER_PROP"));
            globalQualifier.setShortDescription(PascalCompilerType.getString("GLOBAL_QUALIFIER_HINT"));
            globalQualifier.setPropertyEditorClass
            ((stringEditor2Class != null) ?
              stringEditor2Class :
              (stringEditor2Class = classForName("com.hp.openvms.netbeans.beans.editors.StringEditor2")));
            globalQualifier.setValue("context", "project"); // NOI18N
            globalQualifier.setValue("helpID",
                               "com.hp.openvms.netbeans.pascalsupport.settings.PascalProjectSettings");
            // Built like globalQualifier, with its own LOCAL_QUALIFIER keys and the shared
            // StringEditor2 class.
            PropertyDescriptor localQualifier = new PropertyDescriptor
                                                ("localQualifier",
                                                 ((pascalCompilerTypeClass != null) ?
                                                   pascalCompilerTypeClass :
                                                   (pascalCompilerTypeClass = classForName("com.hp.openvms.netbeans.pascalsupport.pascal.PascalCompilerType"))));
            localQualifier.setDisplayName(PascalCompilerType.getString("LOCAL_QUALIFIER_PROP"));
            localQualifier.setShortDescription(PascalCompilerType.getString("LOCAL_QUALIFIER_HINT"));
            localQualifier.setPropertyEditorClass
            ((stringEditor2Class != null) ?
              stringEditor2Class :
              (stringEditor2Class = classForName("com.hp.openvms.netbeans.beans.editors.StringEditor2")));
            localQualifier.setValue("context", "project"); // NOI18N
            localQualifier.setValue("helpID",
                               "com.hp.openvms.netbeans.pascalsupport.settings.PascalProjectSettings");

            // This array, in this order, is what introspection receives for this bean: seven
            // descriptors, with options among them although it is hidden.
            return new PropertyDescriptor[] {
                buildDirectory,
                options,
                externalCompiler,
                buildCommand,
                makeFileCompiler,
                globalQualifier,
                localQualifier
            };
        } catch (IntrospectionException ie) {
            // The exception is passed to the NetBeans ErrorManager default instance instead of
            // printed, unlike getAdditionalBeanInfo.
            ErrorManager.getDefault().notify(ie);
            // Per the BeanInfo contract, a null result tells the Introspector to find properties
            // by automatic analysis, so the names, hints, editors and attributes set above are all
            // lost.
            return null;
        }
    }

    /**
     * Lazily filled caches shared by all instances and methods; each is set by the first
     * expression that finds it null and reused afterwards. The fields are not final, so a value
     * stored here by other code would be used as it is.
     */
    static Class pascalCompilerTypeClass,
                 fileEditorClass,
                 fileEditor2Class,
                 fileEditor3Class,
            alphaVMSListQualifierEditorClass,
            alphaVMSCompilerTypeClass,
            stringEditor2Class,
            alphaVMSCompilationQualifierEditorClass;

    /**
     * Returns the same image for every requested type, whether color or mono, 16x16 or 32x32, so
     * the type argument is ignored.
     */
    public Image getIcon(int type) {
        if (icon == null) {
            // SimpleBeanInfo.loadImage resolves the path against this class's resources, where the
            // leading slash means the root of the class path; it returns null when the resource is
            // missing.
            icon = loadImage("/com/hp/openvms/netbeans/pascalsupport/pascal/resources/PascalObject.gif"); // NOI18N
        }
        return icon;
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked error so the cached ternary
     * expressions can call it without a try block; Class.forName here uses the defining loader of
     * this class.
     */
    static Class classForName (String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Only the message is carried over, so the original exception and its stack trace are
            // not attached to the error.
            throw new NoClassDefFoundError (e.getMessage());
        }
    }
}
