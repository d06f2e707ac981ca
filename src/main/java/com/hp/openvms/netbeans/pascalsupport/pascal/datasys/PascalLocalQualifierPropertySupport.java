/*
 * Exposes a Pascal source file's local qualifier as an editable string property, with every read
 * and write going through the shared PascalCompilerSupport. The constructor builds the display
 * name with getFlaggedName and registers the property with setDefaultFunction under the general
 * file settings class. setValue takes only a string or null, and wraps an IOException from storage
 * in InvocationTargetException.
 */
package com.hp.openvms.netbeans.pascalsupport.pascal.datasys;

import com.hp.openvms.netbeans.beans.editors.StringEditor2;

import java.beans.PropertyEditor;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

class PascalLocalQualifierPropertySupport extends PropertySupport.ReadWrite {

	/**
	 * Holds the per-file compiler settings object that stores the local qualifier and supplies
	 * localized labels and hints.
	 */
	private final PascalCompilerSupport compilerSupport;

	public PascalLocalQualifierPropertySupport(PascalCompilerSupport compilerSupport) {
		super(
			"localQualifier",
			String.class,
			compilerSupport.getFlaggedName(compilerSupport.getString("PROP_PASCAL_LOCAL_QUALIFIER"), "localQualifier"),
			compilerSupport.getString("HINT_PASCAL_LOCAL_QUALIFIER"));
		this.compilerSupport = compilerSupport;
		compilerSupport.setDefaultFunction(this, "localQualifier", "com.hp.openvms.netbeans.pascalsupport.settings.PascalFileGeneralSettings");
	}

	@Override
	public Object getValue() {
		return compilerSupport.getLocalQualifier();
	}

	@Override
	public void setValue(Object val) throws InvocationTargetException {
		// A null value is allowed so the qualifier can be cleared; any non-string object raises
		// IllegalArgumentException.
		if (val instanceof String || val == null) {
			try {
				compilerSupport.setLocalQualifier((String)val);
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
		// Writes null, then stores the value getLocalQualifier reports after that clear, so a
		// later getValue returns the same value.
		setValue(null);
		setValue(compilerSupport.getLocalQualifier());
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
