/*
 * Exposes a Pascal source file's global qualifier as an editable string property on a node's
 * property sheet, with every read and write going through the shared PascalCompilerSupport. The
 * constructor builds the display name with getFlaggedName and registers the property with
 * setDefaultFunction against the general file settings class. setValue takes only a string or
 * null, and reports a storage failure as an InvocationTargetException.
 */
package com.hp.openvms.netbeans.pascalsupport.pascal.datasys;

import com.hp.openvms.netbeans.beans.editors.StringEditor2;

import java.beans.PropertyEditor;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

class PascalGlobalQualifierPropertySupport extends PropertySupport.ReadWrite {

	/**
	 * Holds the per-file compiler settings object that stores the qualifier and supplies localized
	 * labels and hints.
	 */
	private final PascalCompilerSupport compilerSupport;

	public PascalGlobalQualifierPropertySupport(PascalCompilerSupport compilerSupport) {
		super(
			"globalQualifier",
			String.class,
			compilerSupport.getFlaggedName(compilerSupport.getString("PROP_PASCAL_GLOBAL_QUALIFIER"), "globalQualifier"),
			compilerSupport.getString("HINT_PASCAL_GLOBAL_QUALIFIER"));
		this.compilerSupport = compilerSupport;
		compilerSupport.setDefaultFunction(this, "globalQualifier", "com.hp.openvms.netbeans.pascalsupport.settings.PascalFileGeneralSettings");
	}

	@Override
	public Object getValue() {
		return compilerSupport.getGlobalQualifier();
	}

	@Override
	public void setValue(Object val) throws InvocationTargetException {
		// Null is accepted alongside strings so the value can be cleared; any other type is
		// rejected with IllegalArgumentException.
		if (val instanceof String || val == null) {
			try {
				compilerSupport.setGlobalQualifier((String)val);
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
		// Clears the stored qualifier first, then writes back whatever getGlobalQualifier reports
		// after the clear, so the stored value becomes that reported value.
		setValue(null);
		setValue(compilerSupport.getGlobalQualifier());
	}

	/**
	 * uses StringEditor2 as the property value editor
	 * @return PropertyEditor
	 */
	@Override
	public PropertyEditor getPropertyEditor() {
		return new StringEditor2();
	}
}
