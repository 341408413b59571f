// Stand-in for IBM's ISTOOL command line (run by Clients/istools/cli/istool.sh):
//   workbench generate -dom H:P -u U -p P -ar DIR -input CSV -log LOG  makes DIR/<CSV's base name>.isx from the hosts, databases and BI servers of the CSV;
//   import -dom H:P -u U -p P -ar ZIP ...  keeps the archive's CONTENT/db.db as the domain's repository content in <temp folder>/<H:P>/db.db.
package iis;

import MITI.util.file.Zip;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class IsTool {
	private static final List<String> VALUED_OPTIONS = Arrays.asList("-dom", "-u", "-p", "-ar", "-input", "-log");

	public static void main(String[] args) {
		HashMap<String, String> options = new HashMap<String, String>();

		for (int idx = 0; idx < args.length; idx++) {
			args[idx] = args[idx].replaceAll("^\"(.*)\"$", "$1");

			if (VALUED_OPTIONS.contains(args[idx]) && (idx + 1 < args.length))
				options.put(args[idx], args[idx + 1].replaceAll("^\"(.*)\"$", "$1"));
		}

		try {
			String command = String.join(" ", Arrays.copyOf(args, Math.min(2, args.length)));

			if (command.equals("workbench generate"))
				generate(new File(options.get("-input")), new File(options.get("-ar")), new File(options.get("-log")));
			else if (command.startsWith("import "))
				load(new File(options.get("-ar")), new File(System.getProperty("java.io.tmpdir"), options.get("-dom")));
			else
				throw new IllegalArgumentException("unknown command: " + command);
		} catch (Exception e) {
			System.err.println("istool: " + e);
			System.exit(1);
		}
	}

	private static void generate(File csv, File archiveDir, File log) throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = (Element) document.appendChild(document.createElement("xmi:XMI"));
		HashMap<String, Element> hosts = new HashMap<String, Element>();
		String section = null;
		boolean header = false;
		int xmiId = 0;

		root.setAttribute("xmlns:xmi", "http://www.omg.org/XMI");

		for (String line : Files.readAllLines(csv.toPath())) {
			if (line.startsWith("+++ ")) {
				section = line.endsWith(" - begin +++") ? line.substring(4, line.indexOf(" - ")) : null;
				header = true;
				continue;
			}

			if ((section == null) || line.isBlank() || header) {
				header = false;
				continue;
			}

			// fields separated by the commas outside of quotes
			String[] fields = line.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)", -1);

			for (int idx = 0; idx < fields.length; idx++)
				fields[idx] = fields[idx].trim().replaceAll("^\"(.*)\"$", "$1");

			Element element;

			if (section.equals("Host")) {
				element = (Element) root.appendChild(document.createElement("ASCLModel:HostSystem"));
				element.setAttribute("_xmeta_repos_object_id", "HostSystem:" + fields[0]);
				hosts.put(fields[0], element);
			} else if (section.equals("Database")) {
				if (hosts.containsKey(fields[1]) == false)
					throw new IllegalArgumentException("unknown host of the database " + fields[0] + ": " + fields[1]);

				element = (Element) hosts.get(fields[1]).appendChild(document.createElement("hosts_DataStore"));
				element.setAttribute("_xmeta_repos_object_id", "DataStore:" + fields[1] + "." + fields[0]);
			} else {
				element = (Element) root.appendChild(document.createElement("ASCLBI:BIServer"));
				element.setAttribute("_xmeta_repos_object_id", "BIServer:" + fields[0]);
				element.setAttribute("shortDescription", fields[1]);
			}

			element.setAttribute("xmi:id", Integer.toString(++xmiId));
			element.setAttribute("name", fields[0]);
		}

		File content = new File(Files.createTempDirectory("istool").toFile(), "CONTENT");
		File isx = new File(archiveDir, csv.getName().replaceAll("\\.csv$", "") + ".isx");
		Transformer transformer = TransformerFactory.newInstance().newTransformer();

		content.mkdirs();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(document), new StreamResult(new File(content, "db.db")));
		Zip.zip(isx, new File[] {content});
		Files.writeString(log.toPath(), "Generated " + isx + " with " + xmiId + " assets from " + csv + "\n");
		System.out.println("Generated " + isx);
	}

	private static void load(File archive, File repository) throws Exception {
		File unzipped = Files.createTempDirectory("istool").toFile();
		File content = new File(unzipped, "CONTENT/db.db");

		Zip.unzip(archive, unzipped);

		NodeList hosts = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(content).getElementsByTagName("ASCLModel:HostSystem");

		repository.mkdirs();
		Files.copy(content.toPath(), new File(repository, "db.db").toPath(), StandardCopyOption.REPLACE_EXISTING);

		for (int idx = 0; idx < hosts.getLength(); idx++) {
			Element host = (Element) hosts.item(idx);
			NodeList dataStores = host.getElementsByTagName("hosts_DataStore");

			System.out.println("Loaded host " + host.getAttribute("name") + ": " + host.getAttribute("_xmeta_repos_object_id"));

			for (int ds = 0; ds < dataStores.getLength(); ds++)
				System.out.println("Loaded data store " + ((Element) dataStores.item(ds)).getAttribute("name") + ": " + ((Element) dataStores.item(ds)).getAttribute("_xmeta_repos_object_id"));
		}
	}
}
