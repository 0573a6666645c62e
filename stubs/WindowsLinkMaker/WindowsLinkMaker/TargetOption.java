// Stand-in for the Windows shortcut library Cindy was built with: how a shortcut's target is taken.
package WindowsLinkMaker;

public enum TargetOption {
	// the target is a file, even where it can not be looked at
	ForceTypeFile
}
