/*
 * Runs the external Pascal compiler on one source file, either compiling or building and locally
 * or remotely, as chosen by the type class given to the constructor. The compiler service type set
 * at construction is part of both the group key and equals, so compilers with different service
 * types are kept apart by the group system. isUpToDate lets a file be skipped when its object or
 * executable output is non-empty and newer than the source. The remaining methods report the
 * compiler name, the service type, the source file and the remote flag.
 */
package com.hp.openvms.netbeans.pascalsupport.pascal;

import com.hp.openvms.netbeans.baseclasses.compiler.AlphaVMSCompiler;
import com.hp.openvms.netbeans.baseclasses.compiler.AlphaVMSCompilerType;
import com.hp.openvms.netbeans.baseclasses.dataloaders.AlphaVMSDataLoader;
import com.hp.openvms.netbeans.pascalsupport.pascal.datasys.PascalCompilerSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.openide.compiler.ExternalCompiler;
import org.openide.cookies.CompilerCookie;
import org.openide.execution.NbProcessDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataLoader;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;

public class PascalCompiler extends AlphaVMSCompiler {

    /**
     * Compared by reference in equals and used as the third element of the group key.
     */
    private PascalCompilerType compilerSvcType = null;

    private static final String COMPILER_NAME = "HP PASCAL compiler";

    /** Specifies a remote execution environment regardless
     *  of whether we're compiling or building.
     */
    private boolean isRemote = false;
    
    /** Constructor.
     * @param type compiler type, selecting compile or build and local or remote
     * @param primFile object being compiled
     * @param compiler external compiler process descriptor
     * @param errExpr error expression used to parse compiler output
     * @param compilerSvcType the compiler service type
     */
    public PascalCompiler (
        Class type,
        FileObject primFile,
        NbProcessDescriptor compiler,
        ExternalCompiler.ErrorExpression errExpr,
        PascalCompilerType compilerSvcType) {
        // The building flag is true only for BUILD and REMOTE_BUILD; for example, REMOTE_COMPILE
        // gives building false but, below, remote true.
        super(type.equals(BUILD) || type.equals(AlphaVMSCompilerType.REMOTE_BUILD),primFile,compiler,errExpr);
        //Code to deal with remote compilation.
        if (type.equals(AlphaVMSCompilerType.REMOTE_COMPILE) || (type.equals(AlphaVMSCompilerType.REMOTE_BUILD))) {
            // Remote is set for both remote types, whether the run compiles or builds.
            isRemote = true;
        }
        this.compilerSvcType = compilerSvcType;
    }
    
    /** Must return the class and key so that the compiler group system
     * can decide which compilers can be run in parallel.
     */
    public Class compilerGroupClass () {
        return PascalCompilerGroup.class;
    }
    
    public Object compilerGroupKey () {
        // List equality compares element by element, so two compilers share a key only when the
        // base key, this class and the service type all match.
        List l = new ArrayList(3);
        l.add(0, super.compilerGroupKey ());
        l.add(1, PascalCompiler.class);
        l.add(2, compilerSvcType);
        return l;
    }
    
    /** Compare two objects.
     * @param o the object to compare against
     * @return whether it is equal
     */
    public boolean equals (Object o) {
        // The base comparison runs first; then the service type must be the same instance, and
        // both compilers must agree on building versus compiling.
        if (!super.equals (o)) return false;
        if (!(o instanceof PascalCompiler)) return false;
        PascalCompiler c = (PascalCompiler)o;
        return  c.compilerSvcType == compilerSvcType &&
        c.getBuilding() == getBuilding();
    }
    
    /** Hash the object.
     * @return the hash code
     */
    public int hashCode () {
        int master = 1234;
        // Uses only the file's package-qualified name, such as a/b/hello.pas, XORed with 1234; the
        // service type and building flag are left out.
        return master ^ getFileObject().getPackageNameExt ('/', '.').hashCode ();
    }
    
    /** Get the name of the compiler we are using.
     * @return the name
     */
    public String getCompilerName () {
        return COMPILER_NAME;
    }
    
    public PascalCompilerType  getCompilerSvcType () {
        return compilerSvcType;
    }
    
    /** Returns the FileObject used during compilation.
     * @return FileObject the FileObject used during compilation
     */
    public final FileObject getFileObject0 () {
        return getFileObject();
    }
    
    /** isUpToDate() - compares timestamps of secondary artifact to primary's.
     *                 Provides both compilation and build avoidance.
     *
     *  This only tests if the object file is more recent.
     *  It ignores dependencies and body status.
     *
     */
    public boolean isUpToDate() {
        try {
            // The base check comes first; a false result there ends the test without looking at
            // any object files.
            boolean isUpToDate = super.isUpToDate();
            if(! isUpToDate) {
                return false;
            }
            DataObject mdo = DataObject.find(getFileObject());
            File objectFile = null;
            File objectDirectory = null;
            // The compiler cookie is expected to be a PascalCompilerSupport, which supplies the
            // process descriptor and both candidate directories.
            PascalCompilerSupport supp = (PascalCompilerSupport)mdo.getCookie(CompilerCookie.class);
            NbProcessDescriptor descr = supp.getExternalCompiler();
            // The argument template picks the directory: the object directory when it contains
            // {objectDirectory} anywhere, otherwise the build directory.
            if(descr.getArguments().indexOf("{objectDirectory}") >= 0) {
                objectDirectory = supp.getObjectDirectory();
            }
            else {
                objectDirectory = supp.getBuildDirectory();
            }
            FileObject primary = mdo.getPrimaryFile();
            AlphaVMSDataLoader loader = DataLoader.getLoader(
                AlphaVMSDataLoader.class);
            // Each object extension from the loader is tried in turn with an upper-case name; for
            // hello.pas with obj and exe, this checks HELLO.OBJ and then HELLO.EXE, stopping at
            // the first one that exists.
            Enumeration itr = loader.getObjExtensions().extensions();
            String ext = "";
            String secondary = "";
            while(itr.hasMoreElements()) {
                ext = (String)itr.nextElement();
                secondary = primary.getName().toUpperCase() + "." + ext.toUpperCase();
                objectFile = new File(objectDirectory.getAbsolutePath() +
                    File.separatorChar + secondary);
                if(objectFile.exists()) {
                    break;
                }
                // Cleared so that, when no candidate exists, the loop ends with objectFile null.
                objectFile = null;
            }
            // The file is up to date only when an output was found, is non-empty, and has a
            // timestamp strictly later than the source's.
            return objectFile != null &&
                objectFile.length() > 0 &&
                objectFile.lastModified() > primary.lastModified ().getTime();
        }
        catch(DataObjectNotFoundException doe) {}
        // Reached only when no data object exists for the file, which counts as out of date.
        return false;
    }
    
    public boolean isRemote() {
        return isRemote;
    }
    
}
