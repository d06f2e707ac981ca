/*
 * Stand-in for the NetBeans IDE that hosts this module: it starts the module from its registration
 * (the ModuleInstall, the loader pool, the compiler type and the editor kit found through lookup),
 * mounts a folder as a local file system (or, for the remote- commands, as the network file system
 * stand-in) and drives one job per command, printing what the IDE would show.
 */

import com.hp.openvms.netbeans.baseclasses.compiler.AlphaVMSCompilerType;
import com.hp.openvms.netbeans.pascalsupport.pascal.PascalCompilerType;
import com.hp.openvms.netbeans.pascalsupport.pascal.datasys.PascalDataLoader;
import com.hp.openvms.netbeans.pascalsupport.MIMENames;
import java.awt.Dialog;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import javax.swing.JEditorPane;
import javax.swing.text.EditorKit;
import org.netbeans.api.editor.mimelookup.MimeLookup;
import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.BaseKit;
import org.netbeans.editor.Formatter;
import org.netbeans.editor.ext.ExtFormatter;
import org.netbeans.modules.editor.lib2.EditorApiPackageAccessor;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditorManager;
import java.util.HashMap;
import java.util.Map;
import java.beans.PropertyEditor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import javax.swing.Action;
import javax.swing.text.Document;
import org.netbeans.modules.distributed.remotefs.AbstractNetworkFileSystem;
import org.netbeans.modules.distributed.util.RemotePropertyCookie;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.compiler.CompilerJob;
import org.openide.compiler.CompilerType;
import org.openide.cookies.CompilerCookie;
import org.openide.cookies.EditorCookie;
import org.openide.cookies.SaveCookie;
import org.openide.execution.NbProcessDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileSystem;
import org.openide.filesystems.FileUtil;
import org.openide.filesystems.LocalFileSystem;
import org.openide.loaders.DataLoader;
import org.openide.loaders.DataObject;
import org.openide.loaders.ExtensionList;
import org.openide.modules.ModuleInstall;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

/**
 * Command-line driver for the module: args[0] names the command, args[1] is the folder to mount,
 * and args[2], when given, is a file path relative to that folder. Any further arguments depend on
 * the command.
 */
public class Host {

    /**
     * Commands are list, extensions, edit, reformat, indent, typed, sheet, compile, build, clean,
     * type, props and set. Any of them may carry a "remote-" prefix. A command that matches none
     * of the branches prints nothing and the program still exits with 0.
     */
    public static void main(String[] args) throws Exception {
        // The IDE's own warnings go to its log, not to the output of a command.
        java.util.logging.Logger.getLogger("").setLevel(java.util.logging.Level.SEVERE);
        // The example stands in for an OpenVMS host: the IDE reads the OS name once, here as OpenVMS;
        // Java's process launcher reads it later and needs this machine's own.
        String os = System.getProperty("os.name");
        // The setting has to be OpenVMS at the moment getOperatingSystem is first called below,
        // and the real name must be back in place straight afterwards, so these three lines stay
        // together and in this order.
        System.setProperty("os.name", "OpenVMS");
        Utilities.getOperatingSystem();
        System.setProperty("os.name", os);
        // Each registered ModuleInstall is restored before any loader or file system is touched,
        // so loaders, compiler types and editor kits are set up as they would be at module
        // startup.
        for (ModuleInstall install : Lookup.getDefault().lookupAll(ModuleInstall.class)) {
            install.restored();
        }
        String command = args[0];
        File dir = new File(args[1]);
        // The IDE keeps the loader's settings between runs; here they live in the mounted folder.
        PascalDataLoader loader = DataLoader.getLoader(PascalDataLoader.class);
        // The loader settings are read only when this file already exists, so a first run works
        // with the loader's defaults. Only the extensions command writes the file, and only when
        // it is given changes.
        File settings = new File(dir, ".pascalloader");
        if (settings.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(settings))) {
                loader.readExternal(in);
            }
        }
        FileSystem fs;
        // The prefix picks the network file system and is then stripped. For example,
        // "remote-compile" runs the compile branch, and cookies(true) maps it to the remote
        // compile cookie.
        boolean remote = command.startsWith("remote-");
        if (remote) {
            fs = new AbstractNetworkFileSystem(dir);
            command = command.substring("remote-".length());
        } else {
            LocalFileSystem local = new LocalFileSystem();
            local.setRootDirectory(dir);
            fs = local;
        }
        // When there is no args[2], or the path is not found under the root, both file and dob are
        // null. Every command except list, extensions and type relies on dob.
        FileObject file = args.length > 2 ? fs.findResource(args[2]) : null;
        DataObject dob = file != null ? DataObject.find(file) : null;
        if ("list".equals(command)) {
            for (FileObject fo : fs.getRoot().getChildren()) {
                DataObject found = DataObject.find(fo);
                // Only Pascal data objects are printed. Other files in the root are passed over
                // without any output.
                if (!found.getClass().getName().endsWith("PascalDataObject")) {
                    continue;
                }
                Node node = found.getNodeDelegate();
                System.out.println(fo.getNameExt() + ": " + found.getClass().getName() + ", node " + node.getDisplayName());
                StringBuilder actions = new StringBuilder();
                // The false argument asks for the node's own action list. A null entry is a
                // separator and is printed as " |".
                for (Action a : node.getActions(false)) {
                    actions.append(a == null ? " |" : " " + a.getValue(Action.NAME));
                }
                System.out.println("  actions:" + actions);
            }
        } else if ("extensions".equals(command)) {
            // Changes go to a clone, so the loader's own list changes only through
            // setPascalExtensions. "-inc" removes inc, while "+pas" or a plain "pas" adds pas.
            ExtensionList list = (ExtensionList) loader.getPascalExtensions().clone();
            for (int i = 2; i < args.length; i++) {
                if (args[i].startsWith("-")) {
                    list.removeExtension(args[i].substring(1));
                } else {
                    list.addExtension(args[i].replaceFirst("^\\+", ""));
                }
            }
            // With no extension arguments the list is only printed. With any, the new list is
            // stored in the loader and written to the settings file for later runs.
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
            // The text in args[3] is appended to the document as a new last line.
            Document doc = dob.getCookie(EditorCookie.class).openDocument();
            doc.insertString(doc.getLength(), args[3] + "\n", null);
            // The SaveCookie check is printed before and after the save, showing whether the data
            // object offers a save in each state.
            System.out.println("modified, SaveCookie: " + (dob.getCookie(SaveCookie.class) != null));
            dob.getCookie(SaveCookie.class).save();
            System.out.println("saved, SaveCookie: " + (dob.getCookie(SaveCookie.class) != null));
            // The file is read back from disk rather than from the document, so the output shows
            // exactly what the save wrote.
            System.out.print(new String(Files.readAllBytes(new File(dir, args[2]).toPath())));
        } else if ("reformat".equals(command) || "indent".equals(command) || "typed".equals(command)) {
            // The file open in an editor pane of the Pascal kit, the pane focused as the IDE's last
            // active editor; the formatter is the one the kit creates for its documents.
            // (The pane keeps Swing's own views: the editor library's views need the newer lexer API.)
            BaseKit kit = (BaseKit) MimeLookup.getLookup(MIMENames.HP_PASCAL_MIME_TYPE).lookup(EditorKit.class);
            // The document comes from the kit, so it has the kit's document type, and kit.read
            // fills it from the file starting at offset 0.
            BaseDocument doc = (BaseDocument) kit.createDefaultDocument();
            try (InputStream in = file.getInputStream()) {
                kit.read(in, doc, 0);
            }
            JEditorPane pane = new JEditorPane();
            pane.setDocument(doc);
            // Registering the pane and delivering a focus-gained event to each of its listeners
            // makes it the editor that the editor API treats as last focused.
            EditorApiPackageAccessor.get().register(pane);
            for (FocusListener l : pane.getFocusListeners()) {
                l.focusGained(new FocusEvent(pane, FocusEvent.FOCUS_GAINED));
            }
            // The formatter is looked up by the kit's class, which gives the one tied to the
            // Pascal kit.
            Formatter formatter = Formatter.getFormatter(kit.getClass());
            if ("reformat".equals(command)) {
                // The whole document is reformatted. The result is then written back to the file,
                // using the platform's default charset, and printed.
                formatter.reformat(doc, 0, doc.getLength());
                String text = doc.getText(0, doc.getLength());
                Files.write(FileUtil.toFile(file).toPath(), text.getBytes());
                System.out.print(text);
            } else {
                // args[3] is a 1-based line number. For example, "indent DIR a.pas 3" works on
                // element 2 of the root element.
                int row = Integer.parseInt(args[3]) - 1;
                javax.swing.text.Element line = doc.getDefaultRootElement().getElement(row);
                if ("indent".equals(command)) {
                    formatter.indentLine(doc, line.getStartOffset());
                } else {
                    // Each character is inserted at the end of the line with the caret after it, then the
                    // formatter's hook for typed text runs as the editor runs it after a key: the block it
                    // names is reformatted.
                    for (char c : args[4].toCharArray()) {
                        // The end offset is recomputed for each character because a reformat can
                        // change the line's length. The minus one places the insert before the
                        // line's newline: for a line "  end\n" starting at 10, the end offset is
                        // 16 and the insert goes at 15.
                        int end = doc.getDefaultRootElement().getElement(row).getEndOffset() - 1;
                        doc.insertString(end, String.valueOf(c), null);
                        pane.setCaretPosition(end + 1);
                        // A null block means the typed character triggers no reformat. Otherwise
                        // the block's offsets are widened to the start of its first row and the
                        // end of its last row.
                        int[] block = ((ExtFormatter) formatter).getReformatBlock(pane, String.valueOf(c));
                        if (block != null) {
                            formatter.reformat(doc, org.netbeans.editor.Utilities.getRowStart(doc, block[0]),
                                org.netbeans.editor.Utilities.getRowEnd(doc, block[1]));
                        }
                    }
                }
                // The element is fetched again after the changes, and the trailing newline is cut
                // off before the line is printed.
                line = doc.getDefaultRootElement().getElement(row);
                System.out.println(doc.getText(line.getStartOffset(), line.getEndOffset() - line.getStartOffset() - 1));
            }
        } else if ("sheet".equals(command)) {
            // Each property set is printed with its name, marked when hidden, followed by each of
            // its properties rendered by text().
            for (Node.PropertySet set : dob.getNodeDelegate().getPropertySets()) {
                System.out.println("[" + set.getName() + "]" + (set.isHidden() ? " hidden" : ""));
                for (Node.Property p : set.getProperties()) {
                    System.out.println("  " + p.getName() + " (" + p.getDisplayName() + ") = " + text(p));
                }
            }
        } else if (cookies(remote).containsKey(command)) {
            // What the IDE's compile, build and clean actions do with the file's node.
            Class<? extends Node.Cookie> cookieClass = (Class<? extends Node.Cookie>) cookies(remote).get(command);
            // The cookie class comes from cookies(remote), so compile and build use the remote
            // cookie types on the network file system, while clean uses the same cookie either
            // way.
            CompilerCookie cookie = (CompilerCookie) dob.getCookie(cookieClass);
            CompilerJob job = new CompilerJob();
            cookie.addToJob(job);
            // The up-to-date check comes first, so a job that had nothing to do prints "Up to
            // date." whatever start returned.
            boolean ok = job.start();
            System.out.println(job.isUpToDate() ? "Up to date." : ok ? "Finished." : "Errors.");
        } else if ("type".equals(command)) {
            // The compiler type's property sheet, read through its BeanInfo; "type DIR NAME VALUE" sets one.
            PascalCompilerType type = (PascalCompilerType) CompilerType.find(PascalCompilerType.class);
            // Properties without a getter are skipped. Each remaining one is printed in the text
            // form of its editor when an editor is found.
            for (PropertyDescriptor d : Introspector.getBeanInfo(PascalCompilerType.class).getPropertyDescriptors()) {
                if (d.getReadMethod() == null) {
                    continue;
                }
                // An editor class declared in the BeanInfo wins. Otherwise the default editor
                // registered for the property's type is used, which can be null.
                PropertyEditor editor = d.getPropertyEditorClass() != null
                    ? (PropertyEditor) d.getPropertyEditorClass().newInstance()
                    : PropertyEditorManager.findEditor(d.getPropertyType());
                // "type DIR NAME VALUE" parses VALUE with the editor and calls the setter before
                // the getter runs, so the printed line already shows the new value.
                if (args.length > 3 && d.getName().equals(args[2]) && d.getWriteMethod() != null) {
                    editor.setAsText(args[3]);
                    d.getWriteMethod().invoke(type, editor.getValue());
                }
                Object value = d.getReadMethod().invoke(type);
                if (editor != null) {
                    editor.setValue(value);
                }
                // Flattening a process descriptor to its name and arguments only matters when no
                // editor was found, because an editor's text is printed instead.
                if (value instanceof NbProcessDescriptor) {
                    value = ((NbProcessDescriptor) value).getProcessName() + " " + ((NbProcessDescriptor) value).getArguments();
                }
                System.out.println(d.getName() + " (" + d.getDisplayName() + ") = "
                    + (editor != null ? editor.getAsText() : value));
            }
        } else if ("props".equals(command)) {
            Node node = dob.getNodeDelegate();
            // The node's RemotePropertyCookie runs its operations with this node as the only
            // selected node.
            node.getCookie(RemotePropertyCookie.class).operations(new Node[] {node});
        } else if ("set".equals(command)) {
            // args[3] names the property and args[4] gives its new text, which is parsed by the
            // property's own editor. Every property with that name, in any set, is set and
            // printed.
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
        // The editor's event queue and timers would keep the program running.
        System.exit(0);
    }

    /**
     * A new map is built on each call. Only compile and build depend on remote.
     */
    private static Map<String, Class<?>> cookies(boolean remote) {
        Map<String, Class<?>> cookies = new HashMap<String, Class<?>>();
        cookies.put("compile", remote ? AlphaVMSCompilerType.RemoteCompile.class : CompilerCookie.Compile.class);
        cookies.put("build", remote ? AlphaVMSCompilerType.RemoteBuild.class : CompilerCookie.Build.class);
        cookies.put("clean", CompilerCookie.Clean.class);
        return cookies;
    }

    /** Prints the messages that the IDE shows in a dialog. */
    public static class Dialogs extends DialogDisplayer {
        /**
         * Each message is printed, and the answer is always OK, so anything that asks for
         * confirmation goes ahead as accepted.
         */
        public Object notify(NotifyDescriptor descriptor) {
            System.out.println(descriptor.getMessage());
            return NotifyDescriptor.OK_OPTION;
        }

        /**
         * Custom dialogs are not supported. Any code path that builds one fails with this
         * exception.
         */
        public Dialog createDialog(DialogDescriptor descriptor) {
            throw new UnsupportedOperationException();
        }
    }

    private static String text(Node.Property p) throws Exception {
        PropertyEditor editor = p.getPropertyEditor();
        // Array values, or properties without an editor, are printed directly. For example, a
        // String array of pas and inc prints as "[pas, inc]".
        if (editor == null || p.getValue() instanceof Object[]) {
            return p.getValue() instanceof Object[] ? java.util.Arrays.toString((Object[]) p.getValue()) : String.valueOf(p.getValue());
        }
        editor.setValue(p.getValue());
        return editor.getAsText();
    }
}
