/*
 * Checks what a user sees and changes on a Pascal file: the save cookie while editing, which
 * property sets the node hides, the remote path shown for a file on a network disk, and per-file
 * settings stored as file attributes over the compiler type's defaults. The helpers property and
 * set look up node properties and sets by name, and PascalCompilerSupportTest uses property as
 * well.
 */
package com.hp.openvms.netbeans.pascalsupport.pascal.datasys;

import com.hp.openvms.netbeans.pascalsupport.pascal.PascalCompilerType;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import javax.swing.text.Document;
import org.junit.Test;
import org.netbeans.modules.distributed.remotefs.AbstractNetworkFileSystem;
import org.openide.compiler.CompilerType;
import org.openide.cookies.EditorCookie;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import static com.hp.openvms.netbeans.pascalsupport.pascal.datasys.PascalDataLoaderTest.*;
import static org.junit.Assert.*;

/**
 * Editing, the node's property sheet and the per-file compiler properties of a Pascal file.
 */
public class PascalDataObjectTest {

    /**
     * Searches every property set in order and returns the first property with that programmatic
     * name, or null when none has it, which the tests also assert.
     */
    static Node.Property property(Node node, String name) {
        for (Node.PropertySet set : node.getPropertySets()) {
            for (Node.Property p : set.getProperties()) {
                if (p.getName().equals(name)) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Finds a set by its name, not its display name; null when the node has no such set.
     */
    static Node.PropertySet set(Node node, String name) {
        for (Node.PropertySet set : node.getPropertySets()) {
            if (set.getName().equals(name)) {
                return set;
            }
        }
        return null;
    }

    @Test
    public void editingAddsSaveCookieAndSavingWritesTheFile() throws Exception {
        DataObject dob = find(mount("hello.pas"), "hello.pas");
        Document doc = dob.getCookie(EditorCookie.class).openDocument();
        doc.insertString(doc.getLength(), "{ more }\n", null);
        SaveCookie save = dob.getCookie(SaveCookie.class);
        assertNotNull(save);
        save.save();
        // Saving must remove the save cookie and write the inserted text after the original
        // content.
        assertNull(dob.getCookie(SaveCookie.class));
        assertEquals(HELLO + "{ more }\n", new String(dob.getPrimaryFile().asBytes()));
    }

    @Test
    public void buildOptionHidesOneSettingSetAndFlagsTheProperty() throws Exception {
        PascalDataObject dob = (PascalDataObject) find(mount("hello.pas"), "hello.pas");
        Node node = new PascalDataNode(dob);
        assertFalse(set(node, "Compile Setting").isHidden());
        assertTrue(set(node, "Command File Setting").isHidden());
        property(node, "buildOption").setValue(Boolean.TRUE);
        // The sets are read again from a new node after buildOption changes, and the two setting
        // sets are expected to swap which one is hidden.
        node = new PascalDataNode(dob);
        assertTrue(set(node, "Compile Setting").isHidden());
        assertFalse(set(node, "Command File Setting").isHidden());
        assertEquals("Build With Command File *", property(node, "buildOption").getDisplayName());
        // A file on a local file system has no Remote File Path property.
        assertNull(property(node, "Remote File Path"));
    }

    @Test
    public void remoteFileShowsItsOpenVMSPath() throws Exception {
        File dir = Files.createTempDirectory("disk").toFile();
        File root = new File(dir, "dka0");
        new File(root, "users/me").mkdirs();
        Files.write(new File(root, "users/me/hello.pas").toPath(), HELLO.getBytes());
        // The disk root is the dka0 folder, so the file sits at /dka0/users/me/hello.pas below the
        // root's parent: dka0 becomes the device DKA0, users and me the directory [USERS.ME], and
        // the name HELLO.PAS.
        AbstractNetworkFileSystem fs = new AbstractNetworkFileSystem(root);
        Node node = find(fs, "users/me/hello.pas").getNodeDelegate();
        assertEquals("DKA0:[USERS.ME]HELLO.PAS", property(node, "Remote File Path").getValue());
        assertTrue("the sheet offers the path for editing", property(node, "Remote File Path").canWrite());
        assertEquals(Integer.valueOf(0), property(node, "X Display Device Number").getValue());
    }

    @Test
    public void fileAttributeOverridesTheCompilerTypeDefault() throws Exception {
        DataObject dob = find(mount("hello.pas"), "hello.pas");
        PascalCompilerSupport support = dob.getCookie(PascalCompilerSupport.class);
        PascalCompilerType type = (PascalCompilerType) CompilerType.find(PascalCompilerType.class);
        String before = type.getLocalQualifier();
        try {
            type.setLocalQualifier("/WARNINGS");
            // With no value on the file, the support returns the compiler type's qualifier; after
            // the node's property is set, it returns the file's own.
            assertEquals("/WARNINGS", support.getLocalQualifier());
            property(dob.getNodeDelegate(), "localQualifier").setValue("/NOWARNINGS");
            assertEquals("/NOWARNINGS", support.getLocalQualifier());
            FileObject fo = dob.getPrimaryFile();
            // The per-file value is kept as an attribute of the file object under the property's
            // name.
            assertEquals("/NOWARNINGS", fo.getAttribute("localQualifier"));
        } finally {
            type.setLocalQualifier(before);
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void buildDirectoryRejectsAPlainString() throws Exception {
        DataObject dob = find(mount("hello.pas"), "hello.pas");
        // Setting a String rather than a RemoteFSFile must throw IllegalArgumentException.
        property(dob.getNodeDelegate(), "buildDirectory").setValue("[USERS]");
    }
}
