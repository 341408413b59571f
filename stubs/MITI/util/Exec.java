// Stand-in for the bridge framework's Exec: runs a process and copies its output.
package MITI.util;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.util.concurrent.CompletableFuture;

public class Exec {
	public static int exec(String[] command, String[] env, File dir, PrintStream out, PrintStream err, Charset charset) throws IOException {
		ProcessBuilder builder = new ProcessBuilder(command).directory(dir);

		if (env != null)
			for (String variable : env)
				builder.environment().put(variable.substring(0, variable.indexOf('=')), variable.substring(variable.indexOf('=') + 1));

		Process process = builder.start();
		CompletableFuture<byte[]> error = CompletableFuture.supplyAsync(() -> {
			try {
				return process.getErrorStream().readAllBytes();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});

		out.print(new String(process.getInputStream().readAllBytes(), charset));
		err.print(new String(error.join(), charset));

		try {
			return process.waitFor();
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}
}
