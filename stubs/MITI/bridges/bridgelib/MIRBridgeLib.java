// Stand-in for the bridge framework's MIRBridgeLib.
package MITI.bridges.bridgelib;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class MIRBridgeLib {
	public static File makeTempDir(String prefix) throws IOException {
		return Files.createTempDirectory(prefix).toFile();
	}
}
