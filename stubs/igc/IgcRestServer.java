// Stand-in for IBM's Information Governance Catalog REST server: takes OpenIGC flow documents on
// POST /ibm/iis/igc-rest/v1/flows/upload with basic authentication, on a loopback port, and keeps each upload as a file.
package igc;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class IgcRestServer {
	public static HttpServer start(int port, File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		AtomicInteger uploads = new AtomicInteger();

		folder.mkdirs();
		server.createContext("/ibm/iis/igc-rest/v1/flows/upload", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			String answer;
			int status;

			if (exchange.getRequestMethod().equals("POST") == false) {
				status = 405;
				answer = "POST only";
			} else if ((authorization == null) || (authorization.startsWith("Basic ") == false) || new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).startsWith(":")) {
				status = 401;
				answer = "Credentials required";
			} else {
				try {
					Element doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();

					if ((doc.getTagName().equals("doc") == false) || (doc.getElementsByTagName("assets").getLength() == 0) || (doc.getElementsByTagName("flowUnits").getLength() == 0))
						throw new IllegalArgumentException("the root doc with assets and flowUnits is missing");

					File file = new File(folder, "upload-" + uploads.incrementAndGet() + ".xml");

					Files.write(file.toPath(), body);
					status = 200;
					answer = "Took " + doc.getElementsByTagName("asset").getLength() + " assets and " + doc.getElementsByTagName("flow").getLength() + " flows";
					System.out.println(answer + " into " + file);
				} catch (Exception e) {
					status = 400;
					answer = "Not a flow document: " + e.getMessage();
				}
			}

			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);

			exchange.sendResponseHeaders(status, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		return server;
	}

	// port, folder of the uploads
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("OpenIGC REST stand-in on http://localhost:" + args[0] + "/ibm/iis/igc-rest/v1/");
	}
}
