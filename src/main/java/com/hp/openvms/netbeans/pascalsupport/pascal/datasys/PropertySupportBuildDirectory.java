/*
 * Exposes a Pascal file's build directory as a RemoteFSFile property edited through FileEditor.
 * The constructor sets FeatureDescriptor attributes that the editor reads: directories only, the
 * source file name, the project-level build directory when one exists, and the remote file system
 * when the file lives on a network file system. The property is registered with setDefaultFunction
 * under the Makefile settings class. Writes store the value, then re-flag the property. Restoring
 * the default clears the value, writes back what the getter then reports, and passes that result
 * to changeResetProp.
 */
package com.hp.openvms.netbeans.pascalsupport.pascal.datasys;

import java.beans.PropertyEditor;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.netbeans.modules.distributed.propertyeditors.FileEditor;
import org.netbeans.modules.distributed.remotefs.AbstractNetworkFileSystem;
import org.netbeans.modules.distributed.remotefs.core.RemoteFSFile;
import org.openide.nodes.PropertySupport;

class PropertySupportBuildDirectory extends PropertySupport.ReadWrite {

	private final PascalCompilerSupport compilerSupport;

	public PropertySupportBuildDirectory(PascalCompilerSupport compilerSupport) {
		super(
			"buildDirectory",
			RemoteFSFile.class,
			compilerSupport.getFlaggedName(compilerSupport.getString("PROP_BUILD_DIRECTORY"), "buildDirectory"), compilerSupport.getString("HINT_BUILD_DIRECTORY"));
		this.compilerSupport = compilerSupport;
		// These two-argument setValue calls set descriptor attributes for the editor, not the
		// property value: directories may be chosen, files may not.
		setValue("directories", Boolean.TRUE);
		setValue("files", Boolean.FALSE);
		setValue("3gl", Boolean.TRUE);
		// Passes the source file's name with extension, so the editor knows which file the
		// directory belongs to.
		setValue("fileName", compilerSupport.entry.getFile().getNameExt());
      // The project value is added only when the project's compiler type has a build directory;
      // otherwise the attribute stays unset.
      if(compilerSupport.getProjCompilerType().getBuildDirectory() != null){
         setValue("projvalue",compilerSupport.getProjCompilerType().getBuildDirectory());
      }
		// The remoteFS attribute is set only for network file systems; if getting the file system
		// throws, the exception is ignored and the attribute stays unset.
		try {
			if (compilerSupport.entry.getFile().getFileSystem() instanceof AbstractNetworkFileSystem)
				setValue("remoteFS", compilerSupport.entry.getFile().getFileSystem());
		} catch (Exception e) {
		}
		compilerSupport.setDefaultFunction(this, "buildDirectory", "com.hp.openvms.netbeans.pascalsupport.settings.PascalFileMakefileSettings");
	}

	@Override
	public Object getValue() {
		return compilerSupport.getBuildDirectory();
	}

	@Override
	public void setValue(Object val) throws InvocationTargetException {
		// Only a RemoteFSFile or null passes; for example, a plain String path raises
		// IllegalArgumentException.
		if (val instanceof RemoteFSFile || val == null) {
			try {
				compilerSupport.setBuildDirectory((RemoteFSFile)val);
				compilerSupport.flagProperty(
					compilerSupport.getFlaggedName(compilerSupport.getString("PROP_BUILD_DIRECTORY"), "buildDirectory"),
					"buildDirectory");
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
		// Stores whatever getBuildDirectory reports after the null write, then records that same
		// value as the reset value.
		setValue(compilerSupport.getBuildDirectory());
		compilerSupport.changeResetProp("buildDirectory", getValue());
	}

	/**
	 * uses FileEditor as the property value editor
	 * @return PropertyEditor
	 */
	@Override
	public PropertyEditor getPropertyEditor() {
		return new FileEditor();
	}
}
