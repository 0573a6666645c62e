// Stand-in for the Windows shortcut library Cindy was built with: sets a shortcut's target and writes
// the .lnk file through the Maven package com.github.vatbub:mslinks (mslinks.ShellLink).
package WindowsLinkMaker;

import java.io.IOException;

import mslinks.ShellLink;

public final class ShortcutWriter {

	private final ShellLink link;

	public ShortcutWriter(ShellLink link) {
		this.link = link;
	}

	// root is the drive ("C:\"), path the rest of the target's absolute path
	public ShortcutWriter setLocalTarget(String root, String path, TargetOption option) {
		// the target is the local path of the link info, which Windows reads and which needs no drive letter here
		link.getHeader().getLinkFlags().setHasLinkInfo();
		link.createLinkInfo().setLocalBasePath(root + path);
		if (option == TargetOption.ForceTypeFile) link.getHeader().getFileAttributesFlags().clearDirecory();
		return this;
	}

	public void saveTo(String path) throws IOException {
		link.saveTo(path);
	}

} // End of class ShortcutWriter
