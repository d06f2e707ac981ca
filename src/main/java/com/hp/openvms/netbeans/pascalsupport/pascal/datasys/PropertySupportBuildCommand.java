/*
 * Exposes a Pascal file's build command as a string property whose storage is handled by
 * PascalCompilerSupport. Each successful write re-flags the property through flagProperty.
 * Restoring the default clears the value, writes back what the getter then reports, and passes
 * that result to changeResetProp. The property is writable only while the source file is not
 * read-only, and it is registered with setDefaultFunction under the general file settings class.
 */
package com.hp.openvms.netbeans.pascalsupport.pascal.datasys;

import com.hp.openvms.netbeans.beans.editors.StringEditor2;

import java.beans.PropertyEditor;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

class PropertySupportBuildCommand extends PropertySupport.ReadWrite {

	private final PascalCompilerSupport compilerSupport;

	public PropertySupportBuildCommand(PascalCompilerSupport compilerSupport) {
		super(
			"buildCommand",
			String.class,
			compilerSupport.getFlaggedName(compilerSupport.getString("PROP_BUILD_COMMAND"), "buildCommand"), compilerSupport.getString("HINT_BUILD_COMMAND"));
		this.compilerSupport = compilerSupport;
		compilerSupport.setDefaultFunction(this, "buildCommand", "com.hp.openvms.netbeans.pascalsupport.settings.PascalFileGeneralSettings");
	}

	@Override
	public Object getValue() {
		return compilerSupport.getBuildCommand();
	}

	@Override
	public void setValue(Object val) throws InvocationTargetException {
		if (val instanceof String || val == null) {
			try {
				compilerSupport.setBuildCommand((String)val);
				// Runs only after setBuildCommand returns normally, because an IOException leaves
				// the try block first; the flagged name is recomputed from the localized label
				// each time.
				compilerSupport.flagProperty(
					compilerSupport.getFlaggedName(compilerSupport.getString("PROP_BUILD_COMMAND"), "buildCommand"),
					"buildCommand");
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
		setValue(compilerSupport.getBuildCommand());
		// Receives the value read after both writes, so the reset record matches what the sheet
		// now shows.
		compilerSupport.changeResetProp("buildCommand", getValue());
	}

	/** @return  boolean */
	@Override
	public boolean canWrite() {
		// Checked each time the sheet asks, so changing the file's read-only state takes effect
		// without rebuilding the property.
		return !compilerSupport.entry.getFile().isReadOnly();
	}

	/** @return  PropertyEditor */
	@Override
	public PropertyEditor getPropertyEditor() {
		return new StringEditor2();
	}
}
