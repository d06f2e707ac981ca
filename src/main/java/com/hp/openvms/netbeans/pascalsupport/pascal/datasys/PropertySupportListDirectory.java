/*
 * Exposes a Pascal file's listing directory as a string property edited with FileEditor3 and
 * stored through PascalCompilerSupport. The constructor sets editor attributes that allow both
 * directories and files. It registers the property with setDefaultFunction under the key LIST and
 * the general settings class, while flagProperty and changeResetProp use the name listDirectory.
 * Writes store the string, then re-flag the property. Restoring the default clears the value, then
 * writes back what getListDirectory returns.
 */
package com.hp.openvms.netbeans.pascalsupport.pascal.datasys;

import com.hp.openvms.netbeans.beans.editors.FileEditor3;

import java.beans.PropertyEditor;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

class PropertySupportListDirectory extends PropertySupport.ReadWrite {

	private final PascalCompilerSupport compilerSupport;

	public PropertySupportListDirectory(PascalCompilerSupport compilerSupport) {
		super(
			"listDirectory",
			String.class,
			compilerSupport.getFlaggedName(compilerSupport.getString("PROP_LIST_DIRECTORY"), "listDirectory"),
			compilerSupport.getString("HINT_LIST_DIRECTORY"));
		this.compilerSupport = compilerSupport;
		// Descriptor attributes for the editor, not property values: both directories and files
		// may be picked.
		setValue("directories", Boolean.TRUE);
		setValue("files", Boolean.TRUE);
		compilerSupport.setDefaultFunction(this, "LIST", "com.hp.openvms.netbeans.pascalsupport.settings.PascalFileGeneralSettings");
	}

	@Override
	public Object getValue() {
		return compilerSupport.getListDirectory();
	}

	@Override
	public void setValue(Object val) throws InvocationTargetException {
		// Null is accepted to clear the listing directory; non-string values raise
		// IllegalArgumentException.
		if (val instanceof String || val == null) {
			try {
				compilerSupport.setListDirectory((String)val);
				compilerSupport.flagProperty(compilerSupport.getFlaggedName(compilerSupport.getString("PROP_LIST_DIRECTORY"), "listDirectory"),
					"listDirectory");

			} catch (IOException e) {
				throw new InvocationTargetException(e);
			}
		} else {
			throw new IllegalArgumentException();
		}
	}

	/** @return  boolean */
	@Override
	public boolean supportsDefaultValue() {
		return false;
	}

	@Override
	public void restoreDefaultValue() throws InvocationTargetException {
		setValue(null);
		setValue(compilerSupport.getListDirectory());
		// Passes the value read after both writes, keeping the reset record in step with getValue.
		compilerSupport.changeResetProp("listDirectory", getValue());
	}

	/** @return  PropertyEditor */
	@Override
	public PropertyEditor getPropertyEditor() {
		return new FileEditor3();
	}
}
