/*
 * Runs CombatLogBackup.watchLog on its own thread once started.
 */
package main;

final class CleanupThread extends Thread
{
    @Override
    public final void run()
    {
        CombatLogBackup.watchLog();
    }
}
