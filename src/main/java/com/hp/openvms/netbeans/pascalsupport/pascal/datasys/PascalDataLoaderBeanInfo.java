/*
 * Describes the Pascal loader to JavaBeans introspection. It places the pascalExtensions property
 * in front of the properties inherited from the base loader bean info, offers MultiFileLoader bean
 * info as additional information, and supplies a single icon. Display text for the property comes
 * from PascalDataLoader.getString.
 */
package com.hp.openvms.netbeans.pascalsupport.pascal.datasys;

import com.hp.openvms.netbeans.baseclasses.dataloaders.AlphaVMSDataLoaderBeanInfo;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

import org.openide.loaders.MultiFileLoader;

public class PascalDataLoaderBeanInfo extends AlphaVMSDataLoaderBeanInfo {

    /**
     * Number of descriptors this class adds ahead of the inherited ones; getPropertyDescriptors
     * shifts the inherited entries up by this count.
     */
    private int noOfProperties = 1;
    private static Image icon;

    public PascalDataLoaderBeanInfo() {
    }

    /**
     * With three inherited descriptors the result has four: pascalExtensions at index 0 and the
     * inherited ones at indexes 1 to 3. On IntrospectionException null is returned, and a stack
     * trace is printed only when the system property netbeans.debug.exceptions is true.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor[] superProp =
                super.getPropertyDescriptors();

            PropertyDescriptor[] prop =
                new PropertyDescriptor[noOfProperties + superProp.length];

            // JavaBeans requires PascalDataLoader to have getPascalExtensions and
            // setPascalExtensions, otherwise this constructor throws IntrospectionException.
            prop[0] =
                new PropertyDescriptor("pascalExtensions", PascalDataLoader.class);
            prop[0].setDisplayName(PascalDataLoader.getString("PROP_PASCAL_EXT"));
            prop[0].setShortDescription(PascalDataLoader.getString("PROP_PASCAL_EXT_DESC"));

            for (int i = 0; i < superProp.length; i++) {
                prop[noOfProperties + i] = superProp[i];
            }
            return prop;
        }
        catch (IntrospectionException ie) {
            if (Boolean.getBoolean("netbeans.debug.exceptions")) { // NOI18N
                ie.printStackTrace();
            }
            return null;
        }
    }

    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            // The introspected bean info of MultiFileLoader is offered alongside this one.
            return new BeanInfo[] {
                       Introspector.getBeanInfo(MultiFileLoader.class) };
        }
        catch (IntrospectionException ie) {
            if (Boolean.getBoolean("netbeans.debug.exceptions")) {  // NOI18N
                ie.printStackTrace();
            }
            return null;
        }
    }

    /**
     * The type argument is ignored, so every icon size gets the same image, which is loaded once
     * and cached in the static field.
     */
    public Image getIcon(int type) {
        if (icon ==
            null) {

            icon =
                loadImage("/com/hp/openvms/netbeans/pascalsupport/pascal/resources/PascalObject.gif");
        }
        return icon;
    }
}
