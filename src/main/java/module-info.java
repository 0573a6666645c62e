/**
 * Declares the module, its desktop, clipboard, HTTP and mslinks dependencies, and its exported
 * packages.
 */
module Cindy {
    requires transitive java.desktop;
    requires java.datatransfer;
    requires java.net.http;
    requires mslinks;
    exports main;
    exports Converters;
    exports Data;
    exports Drawing;
    exports Settings;
    exports Tools;
    exports BelteRio;
    exports WindowsLinkMaker;
    exports Extra;
}
