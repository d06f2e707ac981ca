/*
 * Base of the OpenVMS compilers: an external compiler for one source file that either compiles or
 * builds. Compile and build runs get different group keys, so they never share a group; a clean run
 * (no process descriptor) and a build are never up to date.
 */
package com.hp.openvms.netbeans.baseclasses.compiler;

import java.util.Arrays;
import org.openide.compiler.ExternalCompiler;
import org.openide.execution.NbProcessDescriptor;
import org.openide.filesystems.FileObject;

public abstract class AlphaVMSCompiler extends ExternalCompiler {
    private final boolean building;
    private final FileObject fileObject;

    /** Constructor.
     * @param building true for a build, false for a compile
     * @param fileObject the source file
     * @param descriptor the compiler process, null for a clean run
     * @param errorExpression parses the compiler's output
     */
    public AlphaVMSCompiler(boolean building, FileObject fileObject,
            NbProcessDescriptor descriptor, ExternalCompiler.ErrorExpression errorExpression) {
        super(descriptor, errorExpression);
        this.building = building;
        this.fileObject = fileObject;
    }

    /** @return true for a build */
    public boolean getBuilding() {
        return building;
    }

    /** @return the source file */
    public FileObject getFileObject() {
        return fileObject;
    }

    public Object compilerGroupKey() {
        return Arrays.asList(super.compilerGroupKey(), Boolean.valueOf(building));
    }

    /** A compile of a valid file may be up to date; subclasses check its outputs. */
    public boolean isUpToDate() {
        return !building && getCompilerDescriptor() != null && fileObject.isValid();
    }

    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass()
            && ((AlphaVMSCompiler) o).fileObject.equals(fileObject);
    }

    public int hashCode() {
        return fileObject.hashCode();
    }
}
