/*
 * Bean info of AlphaVMSDataLoader: the object extension list as a loader property.
 */
package com.hp.openvms.netbeans.baseclasses.dataloaders;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import org.openide.util.NbBundle;

/**
 * The loader's only declared property is its object extension list.
 */
public class AlphaVMSDataLoaderBeanInfo extends SimpleBeanInfo {

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // Introspection needs getObjExtensions and setObjExtensions on AlphaVMSDataLoader. If
            // either is missing, the IntrospectionException is rethrown unchecked.
            PropertyDescriptor objExtensions = new PropertyDescriptor(
                AlphaVMSDataLoader.PROP_OBJ_EXTENSIONS, AlphaVMSDataLoader.class);
            // The display name and description are read from the Bundle in this class's package.
            objExtensions.setDisplayName(NbBundle.getMessage(AlphaVMSDataLoaderBeanInfo.class, "PROP_OBJ_EXT"));
            objExtensions.setShortDescription(NbBundle.getMessage(AlphaVMSDataLoaderBeanInfo.class, "PROP_OBJ_EXT_DESC"));
            return new PropertyDescriptor[] {objExtensions};
        } catch (IntrospectionException ie) {
            throw new IllegalStateException(ie);
        }
    }
}
