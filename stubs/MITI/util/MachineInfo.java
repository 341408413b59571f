// Stand-in for the bridge framework's MachineInfo.
package MITI.util;

public class MachineInfo {
	public static boolean isWindows() {
		return System.getProperty("os.name").startsWith("Windows");
	}
}
