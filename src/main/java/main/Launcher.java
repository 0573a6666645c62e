/*
 * Entry point that only starts the update step through UpdatePanel.
 */
package main;

public class Launcher {

    public static void main(String[] args) {
        UpdatePanel.startUpdate();
    }
}
