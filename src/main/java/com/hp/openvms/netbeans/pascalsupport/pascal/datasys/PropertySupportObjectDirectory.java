/*
 * Exposes a Pascal file's object directory as a java.io.File property edited with FileEditor2 and
 * stored through PascalCompilerSupport. The constructor sets editor attributes that allow
 * directories and files, and registers the property with setDefaultFunction under the general
 * settings class. Each successful write re-flags the property. Restoring the default clears the
 * value, writes back what getObjectDirectory then returns, and passes that result to
 * changeResetProp.
 */
package com.hp.openvms.netbeans.pascalsupport.pascal.datasys;

import com.hp.openvms.netbeans.beans.editors.FileEditor2;

import java.beans.PropertyEditor;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

class PropertySupportObjectDirectory extends PropertySupport.ReadWrite {

	private final PascalCompilerSupport compilerSupport;

	public PropertySupportObjectDirectory(PascalCompilerSupport compilerSupport) {
		super(
			"objectDirectory",
			File.class,
			compilerSupport.getFlaggedName(compilerSupport.getString("PROP_OBJECT_DIRECTORY"), "objectDirectory"),
			compilerSupport.getString("HINT_OBJECT_DIRECTORY"));
		this.compilerSupport = compilerSupport;
		// These calls set descriptor attributes read by the editor, not the property value; both
		// directories and files are selectable.
		setValue("directories", Boolean.TRUE);
		setValue("files", Boolean.TRUE);
		compilerSupport.setDefaultFunction(this, "objectDirectory", "com.hp.openvms.netbeans.pascalsupport.settings.PascalFileGeneralSettings");
	}

	@Override
	public Object getValue() {
		return compilerSupport.getObjectDirectory();
	}

	@Override
	public void setValue(Object val) throws InvocationTargetException {
		// Only a java.io.File or null is accepted; a String path, for example, raises
		// IllegalArgumentException.
		if (val instanceof File || val == null) {
			try {
				compilerSupport.setObjectDirectory((File)val);
				// Runs only when setObjectDirectory did not throw; the flagged name is rebuilt
				// from the localized label each time.
				compilerSupport.flagProperty(
					compilerSupport.getFlaggedName(compilerSupport.getString("PROP_OBJECT_DIRECTORY"), "objectDirectory"),
					"objectDirectory");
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
		// The value restored is whatever getObjectDirectory reports right after the null write.
		setValue(compilerSupport.getObjectDirectory());
		compilerSupport.changeResetProp("objectDirectory", getValue());
	}

	/**
	 * uses FileEditor2 as the property value editor
	 * @return PropertyEditor
	 */
	@Override
	public PropertyEditor getPropertyEditor() {
		return new FileEditor2();
	}
}
