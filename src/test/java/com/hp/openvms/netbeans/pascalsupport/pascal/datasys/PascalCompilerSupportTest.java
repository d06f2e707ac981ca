/*
 * Runs the compiler cookies of Pascal data objects in compiler jobs and checks printed command
 * lines, object files, up-to-date results and errors. Mounted temporary folders serve as local
 * files, and an AbstractNetworkFileSystem over a folder named dka0 serves as a remote disk. The
 * helper run stores the job's success in ok and everything printed to System.out in output, for
 * the next asserts to read. Tests that change the shared compiler type put its old value back in a
 * finally block.
 */
package com.hp.openvms.netbeans.pascalsupport.pascal.datasys;

import com.hp.openvms.netbeans.baseclasses.compiler.AlphaVMSCompilerType;
import com.hp.openvms.netbeans.pascalsupport.pascal.PascalCompiler;
import com.hp.openvms.netbeans.pascalsupport.pascal.PascalCompilerType;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import org.junit.Test;
import org.netbeans.modules.distributed.remotefs.AbstractNetworkFileSystem;
import org.netbeans.modules.distributed.remotefs.core.RemoteFSFile;
import org.netbeans.modules.distributed.util.RemotePropertyCookie;
import org.openide.compiler.Compiler;
import org.openide.compiler.CompilerJob;
import org.openide.compiler.CompilerType;
import org.openide.cookies.CompilerCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.LocalFileSystem;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import static com.hp.openvms.netbeans.pascalsupport.pascal.datasys.PascalDataLoaderTest.*;
import static org.junit.Assert.*;

/**
 * Compile, build and clean of Pascal files through their compiler cookies, the compiler type and
 * the stand-in PASCAL command; the compiler type's BeanInfo and the remote properties action.
 */
public class PascalCompilerSupportTest {

    /**
     * Output and result of the latest run; every call to run overwrites both.
     */
    private String output;
    private boolean ok;

    /** Runs the data object's cookie of the given class in a new job, keeping its result and output. */
    private CompilerJob run(DataObject dob, Class<? extends Node.Cookie> cookie) throws Exception {
        CompilerJob job = new CompilerJob();
        ((CompilerCookie) dob.getCookie(cookie)).addToJob(job);
        // The job runs inside printed, so its command lines and messages end up in output; ok is
        // assigned inside the lambda because the lambda can only return the captured text.
        output = printed(() -> ok = job.start());
        return job;
    }

    /**
     * Unlike Runnable, run may throw checked exceptions, so test bodies that call the IDE can pass
     * straight through printed.
     */
    interface Job {
        void run() throws Exception;
    }

    static String printed(Job job) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The new stream flushes on each println, so bytes holds everything written by the time
        // the job returns.
        System.setOut(new PrintStream(bytes, true));
        try {
            job.run();
        } finally {
            // The real System.out comes back in finally, even when the job throws, so later tests
            // still print to the console.
            System.setOut(out);
        }
        return bytes.toString();
    }

    /** A folder standing for the remote disk DKA0, holding users/hello.pas. */
    private static File disk() throws Exception {
        // The disk folder is named dka0 inside a temporary folder, so users/hello.pas below it is
        // expected to map to DKA0:[USERS]HELLO.PAS.
        File root = new File(Files.createTempDirectory("disk").toFile(), "dka0");
        new File(root, "users").mkdirs();
        Files.write(new File(root, "users/hello.pas").toPath(), HELLO.getBytes());
        return root;
    }

    @Test
    public void compileWritesTheObjectFileSkipsAnUnchangedFileAndCleanRemovesIt() throws Exception {
        LocalFileSystem fs = mount("hello.pas");
        DataObject dob = find(fs, "hello.pas");
        File obj = new File(fs.getRootDirectory(), "HELLO.OBJ");
        // The first compile has no HELLO.OBJ to compare with, so it is not up to date; the command
        // line must carry /OBJECT= with the folder, then the source path.
        assertFalse(run(dob, CompilerCookie.Compile.class).isUpToDate());
        assertTrue(output, output.contains("/OBJECT=" + fs.getRootDirectory().getAbsolutePath() + " "
            + new File(fs.getRootDirectory(), "hello.pas").getAbsolutePath()));
        assertTrue(obj.isFile());
        // With a fresh object file, a second compile is reported up to date; Clean then has to
        // delete the file.
        assertTrue(run(dob, CompilerCookie.Compile.class).isUpToDate());
        run(dob, CompilerCookie.Clean.class);
        assertFalse(obj.exists());
    }

    @Test
    public void rejectedSourceReportsEachErrorWithFileLineAndMessage() throws Exception {
        LocalFileSystem fs = mount("bad.pas");
        File bad = new File(fs.getRootDirectory(), "bad.pas");
        Files.write(bad.toPath(), "program bad;\nbegin\n".getBytes());
        run(find(fs, "bad.pas"), CompilerCookie.Compile.class);
        assertFalse(ok);
        assertTrue(output, output.contains("ERROR " + bad.getAbsolutePath()
            + ":2: \"END.\" expected at end of program"));
        assertFalse(new File(fs.getRootDirectory(), "BAD.OBJ").exists());
    }

    @Test
    public void objectFileIsOutOfDateWhenEmptyOrOlderThanTheSource() throws Exception {
        LocalFileSystem fs = mount("hello.pas");
        DataObject dob = find(fs, "hello.pas");
        File obj = new File(fs.getRootDirectory(), "HELLO.OBJ");
        run(dob, CompilerCookie.Compile.class);
        // An empty object file counts as out of date even though it is newer than the source.
        Files.write(obj.toPath(), new byte[0]);
        assertFalse(run(dob, CompilerCookie.Compile.class).isUpToDate());
        run(dob, CompilerCookie.Compile.class);
        // Moving the object's time 10000 ms, 10 s, before the source makes it older, so the next
        // compile runs again and the one after that is up to date.
        obj.setLastModified(new File(fs.getRootDirectory(), "hello.pas").lastModified() - 10000);
        assertFalse(run(dob, CompilerCookie.Compile.class).isUpToDate());
        assertTrue(run(dob, CompilerCookie.Compile.class).isUpToDate());
        assertFalse("a build is never skipped", run(dob, CompilerCookie.Build.class).isUpToDate());
    }

    @Test
    public void compileAndBuildOfOneFileFallInDifferentGroups() throws Exception {
        FileObject fo = mount("hello.pas").findResource("hello.pas");
        PascalCompilerType type = (PascalCompilerType) CompilerType.find(PascalCompilerType.class);
        Compiler compile = new PascalCompiler(Compiler.COMPILE, fo, null, null, type);
        Compiler build = new PascalCompiler(Compiler.BUILD, fo, null, null, type);
        // Compile and build of one file get different group keys, while compiles of two files
        // share a key, as do BUILD and REMOTE_BUILD.
        assertFalse(compile.compilerGroupKey().equals(build.compilerGroupKey()));
        assertEquals(compile.compilerGroupKey(),
            new PascalCompiler(Compiler.COMPILE, mount("other.pas").findResource("other.pas"), null, null, type)
                .compilerGroupKey());
        assertEquals(build.compilerGroupKey(),
            new PascalCompiler(AlphaVMSCompilerType.REMOTE_BUILD, fo, null, null, type).compilerGroupKey());
    }

    @Test
    public void remoteBuildRunsOnTheDiskWithTheOpenVMSSpecAndBuildDirectory() throws Exception {
        File root = disk();
        DataObject dob = find(new AbstractNetworkFileSystem(root), "users/hello.pas");
        // buildDirectory takes a RemoteFSFile; a plain String is rejected, as PascalDataObjectTest
        // checks.
        PascalDataObjectTest.property(dob.getNodeDelegate(), "buildDirectory").setValue(
            new RemoteFSFile("[USERS]"));
        run(dob, AlphaVMSCompilerType.RemoteBuild.class);
        // Expects the build directory as written in /OBJECT= and the source as an OpenVMS spec,
        // with the object file landing in the users folder on the disk.
        assertTrue(output, output.contains("/OBJECT=[USERS] DKA0:[USERS]HELLO.PAS"));
        assertTrue(new File(root, "users/HELLO.OBJ").isFile());
        run(dob, AlphaVMSCompilerType.RemoteCompile.class);
        assertTrue(ok);
    }

    @Test
    public void remoteCompileOfALocalFileFails() throws Exception {
        // RemoteCompile is built directly on the entry of a local file; the job must fail and
        // print a message that starts with the file name.
        PascalCompilerSupport supp = new PascalCompilerSupport.RemoteCompile(
            ((PascalDataObject) find(mount("hello.pas"), "hello.pas")).getPrimaryEntry());
        CompilerJob job = new CompilerJob();
        supp.addToJob(job);
        assertTrue(printed(() -> assertFalse(job.start())).contains("hello.pas: "));
    }

    @Test
    public void compilerTypePropertySetThroughItsBeanInfoReachesTheCommandLine() throws Exception {
        PascalCompilerType type = (PascalCompilerType) CompilerType.find(PascalCompilerType.class);
        String before = type.getLocalQualifier();
        try {
            // Sets the property through the BeanInfo's write method, the way a property sheet
            // would, and checks its display name on the way.
            for (PropertyDescriptor d : Introspector.getBeanInfo(PascalCompilerType.class).getPropertyDescriptors()) {
                if (d.getName().equals("localQualifier")) {
                    assertEquals("Local Qualifier", d.getDisplayName());
                    d.getWriteMethod().invoke(type, "/NOWARNINGS");
                }
            }
            run(find(mount("hello.pas"), "hello.pas"), CompilerCookie.Compile.class);
            assertTrue(output, output.contains("PASCAL /NOWARNINGS "));
        } finally {
            // The compiler type found by class is the same object in every test, so its qualifier
            // is put back for the tests that run later.
            type.setLocalQualifier(before);
        }
    }

    @Test
    public void remotePropertiesActionShowsTheRemotePropertiesOfTheNode() throws Exception {
        Node node = find(new AbstractNetworkFileSystem(disk()), "users/hello.pas").getNodeDelegate();
        // operations prints the node's remote properties; the expected text holds the name, the
        // OpenVMS path and a display device number of 0.
        String shown = printed(() -> node.getCookie(RemotePropertyCookie.class).operations(new Node[] {node}));
        assertTrue(shown, shown.contains("hello.pas:\n  Remote File Path = DKA0:[USERS]HELLO.PAS\n"
            + "  X Display Device Number = 0"));
    }
}
