/*
 * Provides the shared setup for the Pascal tests (the OS name adjustment, temporary folders
 * mounted as file systems, and lookup of data objects) and checks which file extensions the
 * registered loader turns into PascalDataObjects. The other test classes import mount, find and
 * HELLO from here, and the formatter test calls standInForOpenVMS.
 */
package com.hp.openvms.netbeans.pascalsupport.pascal.datasys;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import org.junit.Test;
import org.openide.filesystems.FileSystem;
import org.openide.filesystems.LocalFileSystem;
import org.openide.loaders.DataLoader;
import org.openide.loaders.DataObject;
import org.openide.loaders.ExtensionList;
import org.openide.util.Utilities;
import static org.junit.Assert.*;

/**
 * Recognition of Pascal files through the module's registration of PascalDataLoader.
 */
public class PascalDataLoaderTest {

    /**
     * A complete small program, written into every mounted file so that it compiles.
     */
    static final String HELLO = "program hello;\nbegin\nend.\n";

    static {
        standInForOpenVMS();
    }

    /**
     * The tests stand in for an OpenVMS host (-Dos.name=OpenVMS in the pom): the IDE reads the OS
     * name once, Java's process launcher and fonts later and need this machine's own.
     */
    public static void standInForOpenVMS() {
        // The call has to come first: it reads os.name while it still names OpenVMS, and only then
        // is os.name reset. System.setProperty throws NullPointerException if host.os.name is not
        // set.
        Utilities.getOperatingSystem();
        System.setProperty("os.name", System.getProperty("host.os.name"));
    }

    /**
     * Mounts a fresh temporary folder holding the given files.
     */
    static LocalFileSystem mount(String... names) throws Exception {
        File dir = Files.createTempDirectory("pas").toFile();
        for (String name : names) {
            File f = new File(dir, name);
            // Creating the parent folders lets a name contain subfolders; a name given twice is
            // written twice, with the same content.
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), HELLO.getBytes());
        }
        LocalFileSystem fs = new LocalFileSystem();
        fs.setRootDirectory(dir);
        return fs;
    }

    static DataObject find(FileSystem fs, String name) throws Exception {
        return DataObject.find(fs.findResource(name));
    }

    @Test
    public void pascalFileBecomesPascalDataObject() throws Exception {
        // LIB.TLB is expected to be recognised too, so the upper-case extension TLB counts as a
        // Pascal extension.
        LocalFileSystem fs = mount("hello.pas", "LIB.TLB");
        DataObject dob = find(fs, "hello.pas");
        assertTrue(dob instanceof PascalDataObject);
        assertEquals("hello.pas", dob.getNodeDelegate().getDisplayName());
        assertTrue(find(fs, "LIB.TLB") instanceof PascalDataObject);
    }

    @Test
    public void otherExtensionIsNotPascal() throws Exception {
        assertFalse(find(mount("notes.txt"), "notes.txt") instanceof PascalDataObject);
    }

    @Test
    public void changedExtensionsPersistThroughExternalization() throws Exception {
        PascalDataLoader loader = DataLoader.getLoader(PascalDataLoader.class);
        ExtensionList original = loader.getPascalExtensions();
        try {
            // Works on a clone so that original stays unchanged and can be restored in finally.
            ExtensionList list = (ExtensionList) original.clone();
            list.addExtension("pp");
            loader.setPascalExtensions(list);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            loader.writeExternal(out);
            out.close();
            // The loader is set back to original before reading, so the later asserts can only
            // pass if readExternal restored the list that holds pp.
            loader.setPascalExtensions(original);
            loader.readExternal(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
            assertTrue(loader.getPascalExtensions().isRegistered("x.pp"));
            // Besides the list itself, a real unit.pp file must now load as a PascalDataObject.
            assertTrue(find(mount("unit.pp"), "unit.pp") instanceof PascalDataObject);
        } finally {
            loader.setPascalExtensions(original);
        }
    }
}
