package com.hp.openvms.netbeans.pascalsupport.pascal.datasys;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.openide.filesystems.LocalFileSystem;
import org.openide.loaders.DataObject;
import static org.junit.Assert.*;

/**
 * Recognition of Pascal files through the module's registration of PascalDataLoader.
 */
public class PascalDataLoaderTest {

    /**
     * Mounts a fresh temporary folder holding the given files.
     */
    static LocalFileSystem mount(String... names) throws Exception {
        File dir = Files.createTempDirectory("pas").toFile();
        for (String name : names) {
            Files.write(new File(dir, name).toPath(), "program hello;\nbegin\nend.\n".getBytes());
        }
        LocalFileSystem fs = new LocalFileSystem();
        fs.setRootDirectory(dir);
        return fs;
    }

    @Test
    public void pascalFileBecomesPascalDataObject() throws Exception {
        LocalFileSystem fs = mount("hello.pas");
        DataObject dob = DataObject.find(fs.findResource("hello.pas"));
        assertTrue(dob instanceof PascalDataObject);
        assertEquals("hello.pas", dob.getNodeDelegate().getDisplayName());
    }
}
