/*
 * Stand-in for the NetBeans IDE that hosts this module: it starts the module from its registration
 * (the ModuleInstall, the loader pool, the compiler type and the editor kit found through lookup),
 * mounts a folder as a local file system and drives one job per command, printing what the IDE
 * would show.
 */

import java.io.File;
import javax.swing.Action;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.LocalFileSystem;
import org.openide.loaders.DataObject;
import org.openide.modules.ModuleInstall;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

public class Host {

    public static void main(String[] args) throws Exception {
        for (ModuleInstall install : Lookup.getDefault().lookupAll(ModuleInstall.class)) {
            install.restored();
        }
        String command = args[0];
        LocalFileSystem fs = new LocalFileSystem();
        fs.setRootDirectory(new File(args[1]));
        if ("list".equals(command)) {
            for (FileObject fo : fs.getRoot().getChildren()) {
                DataObject dob = DataObject.find(fo);
                if (!dob.getClass().getName().endsWith("PascalDataObject")) {
                    continue;
                }
                Node node = dob.getNodeDelegate();
                System.out.println(fo.getNameExt() + ": " + dob.getClass().getName() + ", node " + node.getDisplayName());
                StringBuilder actions = new StringBuilder();
                for (Action a : node.getActions(false)) {
                    actions.append(a == null ? " |" : " " + a.getValue(Action.NAME));
                }
                System.out.println("  actions:" + actions);
            }
        }
    }
}
