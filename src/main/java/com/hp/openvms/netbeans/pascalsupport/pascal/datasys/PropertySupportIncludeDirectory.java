/*
 * Exposes a Pascal file's include list as an AlphaVMSListQualifier property, edited with
 * AlphaVMSListQualifierEditor and stored through PascalCompilerSupport. The constructor registers
 * the property with setDefaultFunction under the Makefile settings class. Each successful write
 * re-flags the property, and restoring the default clears the list, writes back what getInclude
 * then returns, and passes that result to changeResetProp. Editing is allowed only while the
 * source file is not read-only.
 */
package com.hp.openvms.netbeans.pascalsupport.pascal.datasys;

import com.hp.openvms.netbeans.beans.editors.AlphaVMSListQualifier;
import com.hp.openvms.netbeans.beans.editors.AlphaVMSListQualifierEditor;

import java.beans.PropertyEditor;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

class PropertySupportIncludeDirectory extends PropertySupport.ReadWrite {

	private final PascalCompilerSupport compilerSupport;

	public PropertySupportIncludeDirectory(PascalCompilerSupport compilerSupport) {
		super(
			"include",
			AlphaVMSListQualifier.class,
			compilerSupport.getFlaggedName(compilerSupport.getString("PROP_INCLUDE"), "include"), compilerSupport.getString("HINT_INCLUDE"));
		this.compilerSupport = compilerSupport;
		compilerSupport.setDefaultFunction(this, "include", "com.hp.openvms.netbeans.pascalsupport.settings.PascalFileMakefileSettings");
	}

	@Override
	public Object getValue() {
		return compilerSupport.getInclude();
	}

	@Override
	public void setValue(Object val) throws InvocationTargetException {
		// Null clears the include list; any type other than AlphaVMSListQualifier is rejected with
		// IllegalArgumentException.
		if (val instanceof AlphaVMSListQualifier || val == null) {
			try {
				compilerSupport.setInclude((AlphaVMSListQualifier)val);
				// Skipped when setInclude throws, since the IOException leaves the try block and
				// is wrapped for the caller.
				compilerSupport.flagProperty(
					compilerSupport.getFlaggedName(compilerSupport.getString("PROP_INCLUDE"), "include"),
					"include");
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
		setValue(compilerSupport.getInclude());
		// Records the value now held after both writes, so the reset record and getValue agree.
		compilerSupport.changeResetProp("include", getValue());
	}

	/** @return  boolean */
	@Override
	public boolean canWrite() {
		// Checked on each query, so the property becomes read-only as soon as the backing file
		// does.
		return !compilerSupport.entry.getFile().isReadOnly();
	}

	/**
	 * uses AlphaVMSListQualifierEditor as the property value editor
	 * @return PropertyEditor
	 */
	@Override
	public PropertyEditor getPropertyEditor() {
		return new AlphaVMSListQualifierEditor();
	}
}
