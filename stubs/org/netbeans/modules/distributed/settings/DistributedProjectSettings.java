/*
 * Stand-in for the remote-development plug-in's project settings
 * org.netbeans.modules.distributed.settings.DistributedProjectSettings, which no registry serves:
 * the X display device number is read from this machine's DISPLAY (":1" gives 1, none gives 0).
 */
package org.netbeans.modules.distributed.settings;

public class DistributedProjectSettings {
    private static final DistributedProjectSettings DEFAULT = new DistributedProjectSettings();

    public static DistributedProjectSettings getDefault() {
        return DEFAULT;
    }

    public int getXDisplayDeviceNumber() {
        String display = System.getenv("DISPLAY");
        if (display == null || display.indexOf(':') < 0) {
            return 0;
        }
        String number = display.substring(display.indexOf(':') + 1).replaceAll("\\..*", "");
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }
}
