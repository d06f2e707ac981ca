/*
 * Stand-in for the old openide compiler API class org.openide.compiler.ExternalCompiler, which no
 * registry serves: a compiler that runs an outside process and reads its errors with an
 * ErrorExpression.
 */
package org.openide.compiler;

import java.io.Serializable;
import org.openide.execution.NbProcessDescriptor;

public abstract class ExternalCompiler extends Compiler {
    private final NbProcessDescriptor descriptor;
    private final ErrorExpression errorExpression;

    public ExternalCompiler(NbProcessDescriptor descriptor, ErrorExpression errorExpression) {
        this.descriptor = descriptor;
        this.errorExpression = errorExpression;
    }

    public NbProcessDescriptor getCompilerDescriptor() {
        return descriptor;
    }

    public ErrorExpression getErrorExpression() {
        return errorExpression;
    }

    /** A regular expression over the compiler's output and the groups holding each part. */
    public static class ErrorExpression implements Serializable {
        private final String name;
        private final String displayName;
        private final String errorExpression;
        private final int filePos;
        private final int linePos;
        private final int columnPos;
        private final int descriptionPos;

        public ErrorExpression(String name, String displayName, String errorExpression,
                int filePos, int linePos, int columnPos, int descriptionPos) {
            this.name = name;
            this.displayName = displayName;
            this.errorExpression = errorExpression;
            this.filePos = filePos;
            this.linePos = linePos;
            this.columnPos = columnPos;
            this.descriptionPos = descriptionPos;
        }

        public String getName() { return name; }
        public String getDisplayName() { return displayName; }
        public String getErrorExpression() { return errorExpression; }
        public int getFilePos() { return filePos; }
        public int getLinePos() { return linePos; }
        public int getColumnPos() { return columnPos; }
        public int getDescriptionPos() { return descriptionPos; }
    }
}
