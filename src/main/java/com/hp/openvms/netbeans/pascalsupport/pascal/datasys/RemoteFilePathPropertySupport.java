/*
 * Shows the OpenVMS-style path of a Pascal source file as a string property. A path stored in the
 * file attribute REMOTE_FILEPATH takes priority. Without one, the path is derived from the local
 * file with FileUtility, using the Windows or Unix converter depending on the host, and falls back
 * to the bare file name. setValue and restoreDefaultValue both write that attribute, with
 * restoreDefaultValue storing the freshly derived path.
 */
package com.hp.openvms.netbeans.pascalsupport.pascal.datasys;

import com.hp.openvms.netbeans.utils.FileUtility;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.nodes.PropertySupport;
import org.openide.util.Utilities;

class RemoteFilePathPropertySupport extends PropertySupport.ReadWrite {

	private final PascalCompilerSupport compilerSupport;

	public RemoteFilePathPropertySupport(PascalCompilerSupport compilerSupport) {
		// The property name, display name and hint are all the same fixed text rather than
		// localized strings.
		super("Remote File Path", String.class, "Remote File Path", "Remote File Path");
		this.compilerSupport = compilerSupport;
	}

	@Override
	public Object getValue() {
		FileObject fobj = compilerSupport.entry.getFile();
		// A stored attribute wins over any computed path, so a path set through setValue is
		// returned unchanged.
		Object obj = fobj.getAttribute("REMOTE_FILEPATH");
		if (obj != null) {
			return obj;
		}
		// Default result: for example, a file named TEST.PAS stays TEST.PAS when no converter runs
		// or a conversion throws.
		String vmsPath = fobj.getNameExt();
		try {
			// FileUtil.toFile returns null for a file not on local disk; the following
			// getAbsolutePath call then throws and the bare name is kept.
			File file = FileUtil.toFile(fobj);
			if (Utilities.isWindows()) {
				vmsPath = FileUtility._winPathToOpenVMSPath(file.getAbsolutePath(), false, fobj);
			} else if(Utilities.isUnix() || Utilities.getOperatingSystem() == Utilities.OS_VMS){
				vmsPath = FileUtility.unixPathToOpenVMSPath(file.getAbsolutePath(), false, fobj);
			}
		} catch (Exception ex) {
		}
		return vmsPath;

	}

	@Override
	public void setValue(Object val) throws InvocationTargetException {
		try {
			FileObject fobj = compilerSupport.entry.getFile();
			// Stores the given object as-is, without a type check; getValue later returns it
			// directly.
			fobj.setAttribute("REMOTE_FILEPATH", val);
		} catch (IOException ex) {
			throw new InvocationTargetException(ex);
		}
	}

	/** @return  boolean */
	@Override
	public boolean supportsDefaultValue() {
		return true;
	}

	@Override
	public void restoreDefaultValue() throws InvocationTargetException {
			// Derives the path the same way getValue does but ignores the existing attribute; if
			// derivation throws, setValue is skipped and the stored attribute is left unchanged; a
			// failed write is passed on to the caller.
			FileObject fobj = compilerSupport.entry.getFile();
			String vmsPath = fobj.getNameExt();
			try {
				File file = FileUtil.toFile(fobj);
				if (Utilities.isWindows()) {
					vmsPath = FileUtility._winPathToOpenVMSPath(file.getAbsolutePath(), false, fobj);
				} else if(Utilities.isUnix() || Utilities.getOperatingSystem() == Utilities.OS_VMS){
					vmsPath = FileUtility.unixPathToOpenVMSPath(file.getAbsolutePath(), false, fobj);
				}
				setValue(vmsPath);
			} catch (InvocationTargetException ex) {
				throw ex;
			} catch (Exception ex) {
		}
	}
}
