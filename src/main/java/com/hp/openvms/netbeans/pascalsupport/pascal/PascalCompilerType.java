/*
 * The project-wide compiler type of the Pascal files: the settings that every file uses unless it
 * has its own (directories, qualifiers, the external compiler line, the build command), and the
 * job preparation that adds a PascalCompiler for compile, build, clean, remote compile and remote
 * build. It is registered as a service, so CompilerType.find(PascalCompilerType.class) returns it.
 */
package com.hp.openvms.netbeans.pascalsupport.pascal;

import com.hp.openvms.netbeans.baseclasses.compiler.AlphaVMSCompilerType;
import com.hp.openvms.netbeans.beans.editors.AlphaVMSListQualifier;
import java.io.File;
import org.netbeans.modules.distributed.remotefs.core.RemoteFSFile;
import org.openide.compiler.Compiler;
import org.openide.compiler.CompilerJob;
import org.openide.compiler.ExternalCompiler;
import org.openide.execution.NbProcessDescriptor;
import org.openide.loaders.DataObject;
import org.openide.util.NbBundle;

/**
 * Holds the project defaults that PascalCompilerSupport falls back to; its changeResetProp calls
 * these getters by reflection as "get" plus the capitalised property name, so a getter must keep
 * the name of its file attribute.
 */
public class PascalCompilerType extends AlphaVMSCompilerType {

    /** Reads the compiler's messages: group 4 is the file, 3 the line and 2 the message. */
    public static final ExternalCompiler.ErrorExpression PASCAL_ERROR_EXPRESSION =
        new ExternalCompiler.ErrorExpression("pascal", "HP Pascal", // NOI18N
            "%PASCAL-[EWF]-(\\w+), (.*)\\r?\\n\\s*at line number (\\d+) in file (\\S+)", 4, 3, 0, 2); // NOI18N

    /**
     * When null here and on the file, PascalCompilerGroup uses PascalConstants.DEFAULT_BUILD_DIR
     * for a remote run.
     */
    private RemoteFSFile buildDirectory;
    private File makefileCompiler;
    /**
     * When null here and on the file, PascalCompilerSupport uses the source file's folder.
     */
    private File objectDirectory;
    /**
     * When null here and on the file, no /LIST qualifier is passed.
     */
    private String listDirectory;
    private AlphaVMSListQualifier include;
    private String library = "";
    /**
     * This and the next two defaults fill the {debug}, {optimize} and {check} placeholders of the
     * compiler line.
     */
    private String debug = "/DEBUG"; // NOI18N
    private String optimize = "/NOOPTIMIZE"; // NOI18N
    private String check = "/CHECK"; // NOI18N
    private String options = "";
    private boolean buildOption;
    private String otherOptions = "";
    private boolean outputSwitch = true;
    /**
     * Each placeholder must match a key that PascalCompilerGroup.compile puts in its map; /OBJECT
     * is always passed, with the resolved object directory.
     */
    private NbProcessDescriptor externalCompiler = new NbProcessDescriptor("PASCAL", // NOI18N
        "{globalQualifier} {localQualifier} {debug} {optimize} {check} {otherOptions} {include} {list} /OBJECT={objectDirectory} {files}", // NOI18N
        getString("HINT_EXTERNAL_COMPILER"));
    /**
     * A file can override this through its buildCommand attribute.
     */
    private String buildCommand = "@BUILD.COM"; // NOI18N
    /**
     * Both qualifiers are empty by default, so their placeholders expand to nothing.
     */
    private String globalQualifier = "";
    private String localQualifier = "";

    /** @return the text under key in this package's bundle */
    public static String getString(String key) {
        // PascalCompilerGroup uses this for its MSG_ keys as well.
        return NbBundle.getMessage(PascalCompilerType.class, key);
    }

    /** Adds a PascalCompiler for the job type; a clean run gets no process descriptor. */
    public void prepareJob(CompilerJob job, Class type, DataObject obj) {
        // The null descriptor is what PascalCompilerGroup.start tests to run a clean instead of a
        // compile.
        if (type == Compiler.CLEAN) {
            job.add(new PascalCompiler(type, obj.getPrimaryFile(), null, PASCAL_ERROR_EXPRESSION, this));
        } else if (type == Compiler.COMPILE || type == Compiler.BUILD
                || type == REMOTE_COMPILE || type == REMOTE_BUILD) {
            // All compile and build jobs get the descriptor held at that moment, so a later
            // setExternalCompiler affects only jobs prepared after it.
            job.add(new PascalCompiler(type, obj.getPrimaryFile(), externalCompiler, PASCAL_ERROR_EXPRESSION, this));
        }
    }

    public RemoteFSFile getBuildDirectory() { return buildDirectory; }
    public void setBuildDirectory(RemoteFSFile buildDirectory) { this.buildDirectory = buildDirectory; }
    public File getMakefileCompiler() { return makefileCompiler; }
    public void setMakefileCompiler(File makefileCompiler) { this.makefileCompiler = makefileCompiler; }
    public File getObjectDirectory() { return objectDirectory; }
    public void setObjectDirectory(File objectDirectory) { this.objectDirectory = objectDirectory; }
    public String getListDirectory() { return listDirectory; }
    public void setListDirectory(String listDirectory) { this.listDirectory = listDirectory; }
    public AlphaVMSListQualifier getInclude() { return include; }
    public void setInclude(AlphaVMSListQualifier include) { this.include = include; }
    public String getLibrary() { return library; }
    public void setLibrary(String library) { this.library = library; }
    public String getDebug() { return debug; }
    public void setDebug(String debug) { this.debug = debug; }
    public String getOptimize() { return optimize; }
    public void setOptimize(String optimize) { this.optimize = optimize; }
    public String getCheck() { return check; }
    public void setCheck(String check) { this.check = check; }
    public String getOptions() { return options; }
    public void setOptions(String options) { this.options = options; }
    /**
     * PascalCompilerSupport wraps this primitive in Boolean.valueOf when a file has no buildOption
     * attribute.
     */
    public boolean getBuildOption() { return buildOption; }
    public void setBuildOption(boolean buildOption) { this.buildOption = buildOption; }
    public String getOtherOptions() { return otherOptions; }
    public void setOtherOptions(String otherOptions) { this.otherOptions = otherOptions; }
    public boolean getOutputSwitch() { return outputSwitch; }
    public void setOutputSwitch(boolean outputSwitch) { this.outputSwitch = outputSwitch; }
    public NbProcessDescriptor getExternalCompiler() { return externalCompiler; }
    public void setExternalCompiler(NbProcessDescriptor externalCompiler) { this.externalCompiler = externalCompiler; }
    public String getBuildCommand() { return buildCommand; }
    public void setBuildCommand(String buildCommand) { this.buildCommand = buildCommand; }
    public String getGlobalQualifier() { return globalQualifier; }
    public void setGlobalQualifier(String globalQualifier) { this.globalQualifier = globalQualifier; }
    public String getLocalQualifier() { return localQualifier; }
    public void setLocalQualifier(String localQualifier) { this.localQualifier = localQualifier; }
}
