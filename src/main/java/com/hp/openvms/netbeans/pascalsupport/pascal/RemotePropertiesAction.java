/*
 * The remote properties of the selected Pascal file nodes: for each node its remote properties
 * (the OpenVMS file spec and the X display device number) are shown in one message.
 */
package com.hp.openvms.netbeans.pascalsupport.pascal;

import com.hp.openvms.netbeans.pascalsupport.pascal.datasys.PascalCompilerSupport;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;

public class RemotePropertiesAction {

    /** Shows the remote properties of the nodes that have a PascalCompilerSupport. */
    public static void doAction(Node[] activatedNodes) {
        StringBuilder text = new StringBuilder(PascalCompilerType.getString("LBL_RemoteProperties"));
        for (Node node : activatedNodes) {
            PascalCompilerSupport supp = node.getCookie(PascalCompilerSupport.class);
            if (supp == null) {
                continue;
            }
            Sheet.Set set = new Sheet.Set();
            supp.addRemoteProperties(set);
            text.append('\n').append(node.getDisplayName()).append(':');
            for (Node.Property p : set.getProperties()) {
                try {
                    text.append("\n  ").append(p.getDisplayName()).append(" = ").append(p.getValue());
                } catch (Exception ex) {
                    text.append("\n  ").append(p.getDisplayName()).append(": ").append(ex);
                }
            }
        }
        DialogDisplayer.getDefault().notify(
            new NotifyDescriptor.Message(text.toString(), NotifyDescriptor.INFORMATION_MESSAGE));
    }
}
