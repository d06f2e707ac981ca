/*
 * Exposes the X display device number used for a Pascal file as an Integer property. For a file on
 * a network file system, a number stored in the file attribute xDisplayDeviceNumber wins, then the
 * file system's own number. Every other file, including one whose file system cannot be read, gets
 * the number from DistributedProjectSettings. setValue writes the per-file attribute.
 */
package com.hp.openvms.netbeans.pascalsupport.pascal.datasys;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.netbeans.modules.distributed.remotefs.AbstractNetworkFileSystem;
import org.netbeans.modules.distributed.settings.DistributedProjectSettings;
import org.openide.filesystems.FileStateInvalidException;
import org.openide.filesystems.FileSystem;
import org.openide.nodes.PropertySupport;

class XDisplayDeviceNumberPropertySupport extends PropertySupport.ReadWrite {

	private final PascalCompilerSupport compilerSupport;

	public XDisplayDeviceNumberPropertySupport(PascalCompilerSupport compilerSupport) {
		super("X Display Device Number", Integer.class,
			"X Display Device Number", "Defines the screen associated with the display device");
			this.compilerSupport = compilerSupport;
	}

	@Override
	public Object getValue() {
		// Stays null if getFileSystem throws, so the instanceof test fails and the global setting
		// is used.
		FileSystem fs = null;
		try {
			fs = compilerSupport.entry.getFile().getFileSystem();
		} catch (FileStateInvalidException ex) {
		}
		if (fs instanceof AbstractNetworkFileSystem) {
			// The attribute is cast to Integer, so only Integer values should be stored under this
			// name.
			Integer obj = (Integer)compilerSupport.entry.getFile().getAttribute("xDisplayDeviceNumber");
			if (obj != null) {
				return obj;
			}
			// With no per-file value, the network file system's own device number is used.
			return new Integer(((AbstractNetworkFileSystem)fs).getXDisplayDeviceNumber());
		}
		return new Integer(DistributedProjectSettings.getDefault().getXDisplayDeviceNumber());
	}

	/**
	 *@param  val                                              value being set
	 */
	@Override
	public void setValue(Object val) throws InvocationTargetException {
		try {
			// Stores the value under the same attribute name getValue reads, so on a network file
			// system it overrides that file system's number.
			compilerSupport.entry.getFile().setAttribute("xDisplayDeviceNumber", val);
		} catch (IOException ex) {
			throw new InvocationTargetException(ex);
		}
	}

	/** @return  boolean */
	@Override
	public boolean supportsDefaultValue() {
		return false;
	}

}
