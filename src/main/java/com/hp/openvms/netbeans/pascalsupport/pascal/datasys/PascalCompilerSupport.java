/*
 * The compiler cookie of a Pascal source file and the keeper of its per-file compiler settings.
 * Each setting is stored as an attribute of the file under the property's name; a file without
 * its own value uses the project's PascalCompilerType. The nested cookies tell the compiler type
 * which kind of job (compile, build, clean, remote compile, remote build) the file joins.
 */
package com.hp.openvms.netbeans.pascalsupport.pascal.datasys;

import com.hp.openvms.netbeans.baseclasses.compiler.AlphaVMSCompilerType;
import com.hp.openvms.netbeans.beans.editors.AlphaVMSListQualifier;
import com.hp.openvms.netbeans.pascalsupport.pascal.PascalCompilerType;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.netbeans.modules.distributed.remotefs.core.RemoteFSFile;
import org.openide.compiler.CompilerJob;
import org.openide.compiler.CompilerType;
import org.openide.cookies.CompilerCookie;
import org.openide.execution.NbProcessDescriptor;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.MultiDataObject;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.NbBundle;

public abstract class PascalCompilerSupport implements CompilerCookie {

    /** The primary entry of the Pascal data object. */
    public final MultiDataObject.Entry entry;
    /** The job type this cookie prepares: a Compiler or AlphaVMSCompilerType type class. */
    private final Class type;

    protected PascalCompilerSupport(MultiDataObject.Entry entry, Class type) {
        this.entry = entry;
        this.type = type;
    }

    /** Lets the project's compiler type add this file's compiler to the job. */
    public void addToJob(CompilerJob job) {
        getProjCompilerType().prepareJob(job, type, entry.getDataObject());
    }

    /** @return the project-wide compiler type */
    public PascalCompilerType getProjCompilerType() {
        return (PascalCompilerType) CompilerType.find(PascalCompilerType.class);
    }

    /** @return the external compiler line of the project */
    public NbProcessDescriptor getExternalCompiler() {
        return getProjCompilerType().getExternalCompiler();
    }

    /** @return the text under key in this package's bundle */
    public String getString(String key) {
        return NbBundle.getMessage(PascalCompilerSupport.class, key);
    }

    /** @return the file's own value of the property, or null */
    private Object attribute(String prop) {
        return entry.getFile().getAttribute(prop);
    }

    private Object either(String prop, Object projectValue) {
        Object value = attribute(prop);
        return value != null ? value : projectValue;
    }

    private void store(String prop, Object value) throws IOException {
        entry.getFile().setAttribute(prop, value);
    }

    public String getGlobalQualifier() {
        return (String) either("globalQualifier", getProjCompilerType().getGlobalQualifier());
    }

    public void setGlobalQualifier(String value) throws IOException {
        store("globalQualifier", value);
    }

    public String getLocalQualifier() {
        return (String) either("localQualifier", getProjCompilerType().getLocalQualifier());
    }

    public void setLocalQualifier(String value) throws IOException {
        store("localQualifier", value);
    }

    public String getBuildCommand() {
        return (String) either("buildCommand", getProjCompilerType().getBuildCommand());
    }

    public void setBuildCommand(String value) throws IOException {
        store("buildCommand", value);
    }

    public RemoteFSFile getBuildDirectory() {
        return (RemoteFSFile) either("buildDirectory", getProjCompilerType().getBuildDirectory());
    }

    public void setBuildDirectory(RemoteFSFile value) throws IOException {
        store("buildDirectory", value);
    }

    /** @return the file's object directory, else the project's, else the source's folder */
    public File getObjectDirectory() {
        File dir = (File) either("objectDirectory", getProjCompilerType().getObjectDirectory());
        return dir != null ? dir : FileUtil.toFile(entry.getFile().getParent());
    }

    public void setObjectDirectory(File value) throws IOException {
        store("objectDirectory", value);
    }

    public String getListDirectory() {
        return (String) either("listDirectory", getProjCompilerType().getListDirectory());
    }

    public void setListDirectory(String value) throws IOException {
        store("listDirectory", value);
    }

    public AlphaVMSListQualifier getInclude() {
        return (AlphaVMSListQualifier) either("include", getProjCompilerType().getInclude());
    }

    public void setInclude(AlphaVMSListQualifier value) throws IOException {
        store("include", value);
    }

    /** @return TRUE when the file is built by its command file rather than compiled */
    public Boolean getBuildOption() {
        return (Boolean) either("buildOption", Boolean.valueOf(getProjCompilerType().getBuildOption()));
    }

    public void setBuildOption(Boolean value) throws IOException {
        store("buildOption", value);
    }

    /** @return the OpenVMS file spec of the file on the remote host */
    public Object getRemoteFilePath() {
        return new RemoteFilePathPropertySupport(this).getValue();
    }

    /** Adds the compile settings: qualifiers, object and list directories. */
    public void addProperties(Sheet.Set set) {
        set.put(new PascalGlobalQualifierPropertySupport(this));
        set.put(new PascalLocalQualifierPropertySupport(this));
        set.put(new PropertySupportObjectDirectory(this));
        set.put(new PropertySupportListDirectory(this));
    }

    /** Adds the command file settings: build command, build directory and include list. */
    public void addMakefileProperty(Sheet.Set set) {
        set.put(new PropertySupportBuildCommand(this));
        set.put(new PropertySupportBuildDirectory(this));
        set.put(new PropertySupportIncludeDirectory(this));
    }

    /** Adds the remote file path and the X display device number. */
    public void addRemoteProperties(Sheet.Set set) {
        set.put(new RemoteFilePathPropertySupport(this));
        set.put(new XDisplayDeviceNumberPropertySupport(this));
    }

    /** Adds the build option, which chooses between the compile and command file settings. */
    public void addBuildOptionProperty(Sheet.Set set) {
        set.put(new PropertySupport.ReadWrite("buildOption", Boolean.class, // NOI18N
                getFlaggedName(getString("PROP_BUILD_OPTION"), "buildOption"), getString("HINT_BUILD_OPTION")) { // NOI18N
            public Object getValue() {
                return getBuildOption();
            }

            public void setValue(Object val) throws InvocationTargetException {
                if (!(val instanceof Boolean || val == null)) {
                    throw new IllegalArgumentException();
                }
                try {
                    setBuildOption((Boolean) val);
                    flagProperty(getFlaggedName(getString("PROP_BUILD_OPTION"), "buildOption"), "buildOption"); // NOI18N
                } catch (IOException e) {
                    throw new InvocationTargetException(e);
                }
            }
        });
    }

    /** @return the label, marked with " *" when the file has its own value of prop */
    public String getFlaggedName(String label, String prop) {
        return attribute(prop) != null ? label + " *" : label; // NOI18N
    }

    /** Relabels the property on the file's node. */
    public void flagProperty(String name, String prop) {
        ((PascalDataNode) entry.getDataObject().getNodeDelegate()).flagProperty(name, prop);
    }

    /** After a reset to value: a value equal to the project's is not kept as the file's own. */
    public void changeResetProp(String prop, Object value) {
        try {
            Object project = getProjCompilerType().getClass()
                .getMethod("get" + Character.toUpperCase(prop.charAt(0)) + prop.substring(1)) // NOI18N
                .invoke(getProjCompilerType());
            if (value == null ? project == null : value.equals(project)) {
                store(prop, null);
            }
        } catch (Exception e) {
            return;
        }
        Node node = entry.getDataObject().getNodeDelegate();
        ((PascalDataNode) node).flagProperty(getFlaggedName(displayLabel(prop), prop), prop);
        ((PascalDataNode) node).firePropertyChange2(prop, null, value);
    }

    private String displayLabel(String prop) {
        Node.PropertySet[] sets = entry.getDataObject().getNodeDelegate().getPropertySets();
        for (int i = 0; i < sets.length; i++) {
            Node.Property[] props = sets[i].getProperties();
            for (int j = 0; j < props.length; j++) {
                if (props[j].getName().equals(prop)) {
                    String name = props[j].getDisplayName();
                    return name.endsWith(" *") ? name.substring(0, name.length() - 2) : name; // NOI18N
                }
            }
        }
        return prop;
    }

    /** Names the settings class and setting that hold the property's project default. */
    public void setDefaultFunction(Node.Property p, String name, String settingsClass) {
        p.setValue("helpID", settingsClass); // NOI18N
        p.setValue("settingName", name); // NOI18N
    }

    /** Compile cookie. */
    public static class Compile extends PascalCompilerSupport implements CompilerCookie.Compile {
        public Compile(MultiDataObject.Entry entry) {
            super(entry, org.openide.compiler.Compiler.COMPILE);
        }
    }

    /** Build cookie. */
    public static class Build extends PascalCompilerSupport implements CompilerCookie.Build {
        public Build(MultiDataObject.Entry entry) {
            super(entry, org.openide.compiler.Compiler.BUILD);
        }
    }

    /** Clean cookie. */
    public static class Clean extends PascalCompilerSupport implements CompilerCookie.Clean {
        public Clean(MultiDataObject.Entry entry) {
            super(entry, org.openide.compiler.Compiler.CLEAN);
        }
    }

    /** Remote compile cookie. */
    public static class RemoteCompile extends PascalCompilerSupport implements AlphaVMSCompilerType.RemoteCompile {
        public RemoteCompile(MultiDataObject.Entry entry) {
            super(entry, AlphaVMSCompilerType.REMOTE_COMPILE);
        }
    }

    /** Remote build cookie. */
    public static class RemoteBuild extends PascalCompilerSupport implements AlphaVMSCompilerType.RemoteBuild {
        public RemoteBuild(MultiDataObject.Entry entry) {
            super(entry, AlphaVMSCompilerType.REMOTE_BUILD);
        }
    }
}
