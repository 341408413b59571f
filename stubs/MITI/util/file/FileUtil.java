// Stand-in for the bridge framework's FileUtil.
package MITI.util.file;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class FileUtil {
	public static final Charset UTF8 = StandardCharsets.UTF_8;
}
