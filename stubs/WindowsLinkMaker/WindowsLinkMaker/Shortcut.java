// Stand-in for the Windows shortcut library Cindy was built with: a shortcut's settings, written by
// the Maven package com.github.vatbub:mslinks (mslinks.ShellLink).
package WindowsLinkMaker;

import mslinks.ShellLink;

public final class Shortcut {

	final ShellLink link = new ShellLink();

	public Shortcut setWorkingDir(String dir) {
		link.setWorkingDir(dir);
		return this;
	}

	public Shortcut setIconLocation(String path) {
		link.setIconLocation(path);
		return this;
	}

} // End of class Shortcut
