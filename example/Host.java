/*
 * Stand-in for the NetBeans IDE that hosts this module: it starts the module from its registration
 * (the ModuleInstall, the loader pool, the compiler type and the editor kit found through lookup),
 * mounts a folder as a local file system (or, for the remote- commands, as the network file system
 * stand-in) and drives one job per command, printing what the IDE would show.
 */

import com.hp.openvms.netbeans.pascalsupport.pascal.datasys.PascalDataLoader;
import java.beans.PropertyEditor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import javax.swing.Action;
import javax.swing.text.Document;
import org.netbeans.modules.distributed.remotefs.AbstractNetworkFileSystem;
import org.openide.cookies.EditorCookie;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileSystem;
import org.openide.filesystems.LocalFileSystem;
import org.openide.loaders.DataLoader;
import org.openide.loaders.DataObject;
import org.openide.loaders.ExtensionList;
import org.openide.modules.ModuleInstall;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

public class Host {

    public static void main(String[] args) throws Exception {
        // The IDE's own warnings go to its log, not to the output of a command.
        java.util.logging.Logger.getLogger("").setLevel(java.util.logging.Level.SEVERE);
        for (ModuleInstall install : Lookup.getDefault().lookupAll(ModuleInstall.class)) {
            install.restored();
        }
        String command = args[0];
        File dir = new File(args[1]);
        // The IDE keeps the loader's settings between runs; here they live in the mounted folder.
        PascalDataLoader loader = (PascalDataLoader) DataLoader.getLoader(PascalDataLoader.class);
        File settings = new File(dir, ".pascalloader");
        if (settings.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(settings))) {
                loader.readExternal(in);
            }
        }
        FileSystem fs;
        if (command.startsWith("remote-")) {
            fs = new AbstractNetworkFileSystem(dir);
            command = command.substring("remote-".length());
        } else {
            LocalFileSystem local = new LocalFileSystem();
            local.setRootDirectory(dir);
            fs = local;
        }
        FileObject file = args.length > 2 ? fs.findResource(args[2]) : null;
        DataObject dob = file != null ? DataObject.find(file) : null;
        if ("list".equals(command)) {
            for (FileObject fo : fs.getRoot().getChildren()) {
                DataObject found = DataObject.find(fo);
                if (!found.getClass().getName().endsWith("PascalDataObject")) {
                    continue;
                }
                Node node = found.getNodeDelegate();
                System.out.println(fo.getNameExt() + ": " + found.getClass().getName() + ", node " + node.getDisplayName());
                StringBuilder actions = new StringBuilder();
                for (Action a : node.getActions(false)) {
                    actions.append(a == null ? " |" : " " + a.getValue(Action.NAME));
                }
                System.out.println("  actions:" + actions);
            }
        } else if ("extensions".equals(command)) {
            ExtensionList list = (ExtensionList) loader.getPascalExtensions().clone();
            for (int i = 2; i < args.length; i++) {
                if (args[i].startsWith("-")) {
                    list.removeExtension(args[i].substring(1));
                } else {
                    list.addExtension(args[i].replaceFirst("^\\+", ""));
                }
            }
            if (args.length > 2) {
                loader.setPascalExtensions(list);
                try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(settings))) {
                    loader.writeExternal(out);
                }
            }
            StringBuilder names = new StringBuilder();
            for (java.util.Enumeration<String> e = loader.getPascalExtensions().extensions(); e.hasMoreElements();) {
                names.append(' ').append(e.nextElement());
            }
            System.out.println("extensions:" + names);
        } else if ("edit".equals(command)) {
            Document doc = dob.getCookie(EditorCookie.class).openDocument();
            doc.insertString(doc.getLength(), args[3] + "\n", null);
            System.out.println("modified, SaveCookie: " + (dob.getCookie(SaveCookie.class) != null));
            dob.getCookie(SaveCookie.class).save();
            System.out.println("saved, SaveCookie: " + (dob.getCookie(SaveCookie.class) != null));
            System.out.print(new String(Files.readAllBytes(new File(dir, args[2]).toPath())));
        } else if ("sheet".equals(command)) {
            for (Node.PropertySet set : dob.getNodeDelegate().getPropertySets()) {
                System.out.println("[" + set.getName() + "]" + (set.isHidden() ? " hidden" : ""));
                for (Node.Property p : set.getProperties()) {
                    System.out.println("  " + p.getName() + " (" + p.getDisplayName() + ") = " + text(p));
                }
            }
        } else if ("set".equals(command)) {
            for (Node.PropertySet set : dob.getNodeDelegate().getPropertySets()) {
                for (Node.Property p : set.getProperties()) {
                    if (p.getName().equals(args[3])) {
                        PropertyEditor editor = p.getPropertyEditor();
                        editor.setAsText(args[4]);
                        p.setValue(editor.getValue());
                        System.out.println(p.getName() + " (" + p.getDisplayName() + ") = " + text(p));
                    }
                }
            }
        }
    }

    private static String text(Node.Property p) throws Exception {
        PropertyEditor editor = p.getPropertyEditor();
        if (editor == null || p.getValue() instanceof Object[]) {
            return p.getValue() instanceof Object[] ? java.util.Arrays.toString((Object[]) p.getValue()) : String.valueOf(p.getValue());
        }
        editor.setValue(p.getValue());
        return editor.getAsText();
    }
}
