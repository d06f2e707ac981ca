/*
 * The properties action of the OpenVMS file nodes: opens the property sheet of the selected nodes.
 */
package com.hp.openvms.netbeans.baseclasses.actions;

import org.openide.actions.PropertiesAction;

public class MyPropertiesAction extends PropertiesAction {
}
