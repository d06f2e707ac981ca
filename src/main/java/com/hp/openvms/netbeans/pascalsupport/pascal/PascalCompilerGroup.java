/*
 * Runs the PascalCompilers of one group. A compile or build runs the external compiler line with
 * the file's qualifiers and directories: locally in the file's folder, or remotely in the root of
 * the network file system with the file's OpenVMS spec and the build directory. The output is
 * printed and read with the error expression; each error is reported with its file, line and
 * message. A clean run deletes the file's object and image files from the object directory.
 */
package com.hp.openvms.netbeans.pascalsupport.pascal;

import com.hp.openvms.netbeans.baseclasses.dataloaders.AlphaVMSDataLoader;
import com.hp.openvms.netbeans.pascalsupport.PascalConstants;
import com.hp.openvms.netbeans.pascalsupport.pascal.datasys.PascalCompilerSupport;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.netbeans.modules.distributed.remotefs.AbstractNetworkFileSystem;
import org.netbeans.modules.distributed.remotefs.core.RemoteFSFile;
import org.openide.compiler.Compiler;
import org.openide.compiler.CompilerGroup;
import org.openide.compiler.ExternalCompiler;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataLoader;
import org.openide.loaders.DataObject;
import org.openide.util.MapFormat;

/**
 * Holds the compilers of one group; start runs them in the order they were added.
 */
public class PascalCompilerGroup extends CompilerGroup {
    /**
     * An ArrayList keeps duplicates, so a compiler added twice runs twice.
     */
    private final List<PascalCompiler> compilers = new ArrayList<PascalCompiler>();

    /**
     * Any other Compiler, including null, is rejected with its string form as the message.
     */
    public void add(Compiler c) throws IllegalArgumentException {
        if (!(c instanceof PascalCompiler)) {
            throw new IllegalArgumentException(String.valueOf(c));
        }
        compilers.add((PascalCompiler) c);
    }

    /**
     * Every compiler runs even after an earlier one fails; the result is the AND of all runs, and
     * an IOException for one file is printed with its name and counted as a failure before the
     * loop goes on.
     */
    public boolean start() {
        boolean ok = true;
        for (PascalCompiler c : compilers) {
            try {
                PascalCompilerSupport supp = DataObject.find(c.getFileObject())
                    .getCookie(PascalCompilerSupport.class);
                // A null process descriptor marks a clean job, as prepareJob passes null only for
                // CLEAN; &= does not short-circuit, so later files still run after a failure.
                ok &= c.getCompilerDescriptor() == null ? clean(c, supp) : compile(c, supp);
            } catch (IOException ex) {
                System.out.println(c.getFileObject().getNameExt() + ": " + ex.getMessage());
                ok = false;
            }
        }
        return ok;
    }

    private boolean compile(PascalCompiler c, PascalCompilerSupport supp) throws IOException {
        FileObject fo = c.getFileObject();
        PascalCompilerType type = c.getCompilerSvcType();
        // The keys match the {…} placeholders of the external compiler line, and text turns null
        // settings into empty text so those placeholders expand to nothing.
        Map<String, String> args = new HashMap<String, String>();
        args.put("globalQualifier", text(supp.getGlobalQualifier())); // NOI18N
        args.put("localQualifier", text(supp.getLocalQualifier())); // NOI18N
        args.put("debug", text(type.getDebug())); // NOI18N
        args.put("optimize", text(type.getOptimize())); // NOI18N
        args.put("check", text(type.getCheck())); // NOI18N
        args.put("otherOptions", text(type.getOtherOptions())); // NOI18N
        // Include and list are added only when set, with their qualifier prefix; a list directory
        // of [.LIS] gives /LIST=[.LIS], and an include uses its string form.
        args.put("include", supp.getInclude() == null ? "" : "/INCLUDE=" + supp.getInclude()); // NOI18N
        args.put("list", supp.getListDirectory() == null ? "" : "/LIST=" + supp.getListDirectory()); // NOI18N
        File dir;
        // A remote run needs the file on a network file system; otherwise it prints a message and
        // fails without starting a process.
        if (c.isRemote()) {
            if (!(fo.getFileSystem() instanceof AbstractNetworkFileSystem)) {
                System.out.println(fo.getNameExt() + ": " + PascalCompilerType.getString("MSG_NotRemote"));
                return false;
            }
            dir = FileUtil.toFile(fo.getFileSystem().getRoot());
            RemoteFSFile buildDirectory = supp.getBuildDirectory();
            // With no build directory on the file or the project, the package default is used.
            args.put("objectDirectory", buildDirectory == null ? PascalConstants.DEFAULT_BUILD_DIR : buildDirectory.getPath()); // NOI18N
            args.put("files", String.valueOf(supp.getRemoteFilePath())); // NOI18N
        } else {
            // A local run works in the file's own folder; the cookie's object directory falls back
            // to that folder when neither the file nor the project sets one.
            dir = FileUtil.toFile(fo.getParent());
            args.put("objectDirectory", supp.getObjectDirectory().getAbsolutePath()); // NOI18N
            args.put("files", FileUtil.toFile(fo).getAbsolutePath()); // NOI18N
        }
        // MapFormat fills the placeholders from args before the process starts in dir.
        Process p = c.getCompilerDescriptor().exec(new MapFormat(args), null, dir);
        // Standard output is read to its end before the error stream, and their joined text is
        // used both for printing and for matching.
        String output = read(p.getInputStream()) + read(p.getErrorStream());
        int exit;
        try {
            // An interruption is rethrown as an IOException, so start counts it as this file's
            // failure.
            exit = p.waitFor();
        } catch (InterruptedException ex) {
            throw new IOException(ex);
        }
        System.out.print(output);
        ExternalCompiler.ErrorExpression ee = c.getErrorExpression();
        // The pattern spans a line break (message, then "at line number"), so it is matched over
        // the whole output rather than line by line.
        Matcher m = Pattern.compile(ee.getErrorExpression()).matcher(output);
        int errors = 0;
        // Each match counts one error, including W and F severities; output such as "%PASCAL-E-X,
        // bad\n at line number 12 in file A.PAS" prints the error label, then A.PAS:12: bad.
        while (m.find()) {
            errors++;
            System.out.println(PascalCompilerType.getString("MSG_Error") + " " + m.group(ee.getFilePos())
                + ":" + m.group(ee.getLinePos()) + ": " + m.group(ee.getDescriptionPos()));
        }
        // Success needs both a zero exit status and no matched message, so a run with only a
        // warning still fails.
        boolean ok = exit == 0 && errors == 0;
        System.out.println(fo.getNameExt() + ": " + PascalCompilerType.getString(ok ? "MSG_Success" : "MSG_Failure"));
        return ok;
    }

    /**
     * The candidate files are the upper-cased base name plus each upper-cased object extension of
     * the loader, e.g. hello.pas with obj gives HELLO.OBJ in the object directory.
     */
    private boolean clean(PascalCompiler c, PascalCompilerSupport supp) {
        AlphaVMSDataLoader loader = DataLoader.getLoader(AlphaVMSDataLoader.class);
        boolean ok = true;
        for (Enumeration e = loader.getObjExtensions().extensions(); e.hasMoreElements();) {
            File out = new File(supp.getObjectDirectory(),
                c.getFileObject().getName().toUpperCase() + "." + ((String) e.nextElement()).toUpperCase());
            // Files that do not exist are skipped and do not affect the result; a failed delete
            // sets the result false but the loop continues.
            if (out.exists()) {
                boolean deleted = out.delete();
                ok &= deleted;
                System.out.println((deleted ? "" : PascalCompilerType.getString("MSG_Error") + " ")
                    + PascalCompilerType.getString("MSG_Deleted") + " " + out);
            }
        }
        return ok;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // The loop ends when read returns -1 at end of stream; the stream is then closed and the
        // bytes are decoded with the platform's default charset.
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString();
    }
}
