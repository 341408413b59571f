/*
 * Runs MIRIbmOpenIgcExport on the SALES model that OpenIgcExportExample builds, against an
 * IgcRestServer started on a free loopback port for each test, with standard output captured so
 * that logged message ids can be checked. setUp fills in the options every export needs. Each test
 * then changes some of these options, calls export() and checks the thrown MIRException, the
 * captured log, the flow file or the document the server kept as upload-1.xml. uploadedFlows and
 * assetPath turn that document into readable source -> target paths. tearDown must put System.out
 * back and stop the server.
 */
package MITI.bridges.ibm.openIgc.Export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import MITI.MIRException;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.mix.MIRMixCache;
import example.OpenIgcExportExample;
import igc.IgcRestServer;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MIRIbmOpenIgcExportTest {
	/**
	 * JUnit gives each test a new folder and deletes it afterwards, so one test's uploads and
	 * flows.xml are never seen by another.
	 */
	@Rule
	public TemporaryFolder imvFolder = new TemporaryFolder();

	private final ByteArrayOutputStream imvOut = new ByteArrayOutputStream();
	/**
	 * Taken when the test instance is built, before setUp redirects System.out, so that tearDown
	 * can put the real stream back.
	 */
	private final PrintStream imvStdout = System.out;
	/**
	 * JUnit 4 builds a new instance for each test method, so the store content and classifier that
	 * two of the tests add to this model stay within that test.
	 */
	private final MIRDirectoryStructureModel imvDsm = OpenIgcExportExample.buildModel();
	private final HashMap<String, String> imvOptions = new HashMap<String, String>();
	private HttpServer imvServer;
	private File imvUploads, imvFlowFile;

	@Before
	public void setUp() throws Exception {
		imvUploads = imvFolder.newFolder("uploads");
		imvFlowFile = new File(imvFolder.getRoot(), "flows.xml");
		// Port 0 lets the system choose a free port, which the URL option then reads back from the
		// server's address.
		imvServer = IgcRestServer.start(0, imvUploads);
		imvOptions.put("URL", "http://localhost:" + imvServer.getAddress().getPort() + "/ibm/iis/igc-rest/v1/metadata");
		imvOptions.put("User", "admin");
		imvOptions.put("Password", "secret");
		imvOptions.put("Host system name", "dbhost");
		imvOptions.put("Database name", "SALES");
		// The tests look for message ids in this captured output. imvOut is never cleared, so a
		// contains check also sees the output of that test's earlier exports.
		System.setOut(new PrintStream(imvOut, true));
	}

	@After
	public void tearDown() {
		System.setOut(imvStdout);
		imvServer.stop(0);
	}

	private void export() throws Exception {
		new MIRIbmOpenIgcExport().export(imvDsm, new MIRMixCache(), imvFlowFile.getPath(), imvOptions, true);
	}

	// "source path -> target path" of each flow of the uploaded document, an asset's path going up its references
	private TreeSet<String> uploadedFlows() throws Exception {
		// upload-1.xml is the first upload this test's server kept, as its counter starts anew
		// with each server.
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(imvUploads, "upload-1.xml"));
		NodeList flows = document.getElementsByTagName("flow");
		TreeSet<String> result = new TreeSet<String>();

		for (int idx = 0; idx < flows.getLength(); idx++) {
			Element flow = (Element) flows.item(idx);
			result.add(assetPath(document, flow.getAttribute("sourceIDs")) + " -> " + assetPath(document, flow.getAttribute("targetIDs")));
		}

		return result;
	}

	/**
	 * Finds the asset with the given ID and puts its class:repr after the path of the asset named
	 * by its first reference, recursing until it reaches an asset without references. A column
	 * whose reference leads to table CUSTOMER, and from there up to host dbhost, gives
	 * host:dbhost/.../database_table:CUSTOMER/database_column:ID. An ID that no asset has fails
	 * the test.
	 */
	private String assetPath(Document document, String id) {
		NodeList assets = document.getElementsByTagName("asset");

		for (int idx = 0; idx < assets.getLength(); idx++) {
			Element asset = (Element) assets.item(idx);

			if (asset.getAttribute("ID").equals(id)) {
				NodeList references = asset.getElementsByTagName("reference");
				String name = asset.getAttribute("class") + ":" + asset.getAttribute("repr");
				return (references.getLength() == 0) ? name : assetPath(document, ((Element) references.item(0)).getAttribute("assetIDs")) + "/" + name;
			}
		}

		throw new AssertionError("no asset " + id);
	}

	@Test
	public void badOptionsEndInMIRException() {
		// A mapping to two quoted names, host and database, where the other tests give host,
		// database and schema.
		imvOptions.put("Connections", "\"SALES\"=\"dbhost\".\"SALES\"");
		assertThrows(MIRException.class, this::export);
		assertTrue(imvOut.toString().contains("MBC_IBMOPNIGC_E0170"));

		imvOptions.remove("Connections");
		// A URL without a port, then one without a scheme, each expected to fail with its own
		// message id.
		imvOptions.put("URL", "http://localhost/ibm/iis/igc-rest/v1/metadata");
		assertThrows(MIRException.class, this::export);
		assertTrue(imvOut.toString().contains("MBC_IBMOPNIGC_D0280"));

		imvOptions.put("URL", "localhost:9443");
		assertThrows(MIRException.class, this::export);
		assertTrue(imvOut.toString().contains("MBC_IBMOPNIGC_D0290"));

		// without an installation directory, the lineage of one model only
		imvOptions.put("URL", "http://localhost:9443/ibm/iis/igc-rest/v1/metadata");
		// The constructor adds this second store content to the folder contents of imvDsm, so the
		// model now has two stores. The export is expected to refuse that and write no flow file.
		new MIRStoreContent("OTHER", imvDsm, new MIRModel("OTHER"));
		assertThrows(MIRException.class, this::export);
		assertTrue(imvOut.toString().contains("MBC_IBMOPNIGC_E0015"));
		assertFalse(imvFlowFile.exists());
	}

	@Test
	public void questionMarkListsTheDatabasesAndExportsNothing() throws Exception {
		// The spaces around the question mark are expected to be ignored. The listing shows the
		// model's one store content, SALES, with placeholder names to fill in.
		imvOptions.put("Connections", " ? ");
		export();
		assertTrue(imvOut.toString().contains("There are 1 store connections"));
		assertTrue(imvOut.toString().contains("Connections: \"SALES\"=\"Host_name\".\"Database_Name\".\"Schema_Name\"\n"));
		assertFalse(imvFlowFile.exists());
	}

	@Test
	public void withoutInstallationDirectoryTheLineageAloneIsUploaded() throws Exception {
		export();
		assertFalse("no ISTOOL", imvOut.toString().contains("ISTOLL"));
		// The server keeps the request body unchanged, so equal contents show that the flow file
		// written is the one that was uploaded.
		assertEquals(new String(Files.readAllBytes(imvFlowFile.toPath())), new String(Files.readAllBytes(new File(imvUploads, "upload-1.xml").toPath())));

		String customer = "host:dbhost/database:SALES/database_schema:DBO/database_table:CUSTOMER";
		String view = "host:dbhost/database:SALES/database_schema:DBO/database_table:V_CUSTOMER";
		String orders = "host:dbhost/database:SALES/database_schema:DBO/database_table:ORDERS";
		String procedure = "host:dbhost/database:SALES/database_schema:DBO/stored_procedure:LOAD_ORDERS";

		// From the model: the view's two feature maps give the column flows into V_CUSTOMER. The
		// classifier map of LOAD_ORDERS gives the table flows CUSTOMER -> LOAD_ORDERS -> ORDERS,
		// and its two feature maps give the column flows into ORDERS. Every path starts at the
		// host and database of the options.
		assertEquals(new TreeSet<String>(Arrays.asList(
				customer + "/database_column:ID -> " + view + "/database_column:CUSTOMER_ID",
				customer + "/database_column:NAME -> " + view + "/database_column:CUSTOMER_NAME",
				customer + " -> " + procedure,
				procedure + " -> " + orders,
				customer + "/database_column:ID -> " + orders + "/database_column:CUSTOMER_ID",
				customer + "/database_column:NAME -> " + orders + "/database_column:CUSTOMER_NAME")), uploadedFlows());
	}

	@Test
	public void mappedDatabaseGoesUnderTheMappedHost() throws Exception {
		// Two mappings separated by a comma, the second with spaces around '='; OTHER names no
		// store of the model. SALES goes to host igchost and database IGCDB, while the expected
		// schema stays the model's DBO rather than IGCSCHEMA.
		imvOptions.put("Connections", "\"OTHER\"=\"h\".\"d\".\"s\", \"SALES\" = \"igchost\".\"IGCDB\".\"IGCSCHEMA\"");
		export();
		assertTrue(uploadedFlows().contains("host:igchost/database:IGCDB/database_schema:DBO/database_table:CUSTOMER -> host:igchost/database:IGCDB/database_schema:DBO/stored_procedure:LOAD_ORDERS"));
	}

	@Test
	public void refusedUploadEndsInMIRException() {
		// IgcRestServer answers 401 when the Authorization header is missing or its decoded user
		// part is empty, and that status is expected in the log.
		imvOptions.remove("User");
		assertThrows(MIRException.class, this::export);
		assertTrue(imvOut.toString().contains("401"));
	}

	@Test
	public void dataStoresAreLoadedThroughIstool() throws Exception {
		// Clients/istools/cli/istool.sh under this directory runs IsTool. IsTool writes into the
		// system temporary folder, not the test's folder.
		imvOptions.put("IBM InfoSphere Information Server installation directory", new File("stubs/iis").getAbsolutePath());
		File temp = new File(System.getProperty("java.io.tmpdir"));
		// The names are taken before the export, so only the MIRIgcStores_ folders that this
		// export makes are searched for .bat files.
		List<String> earlier = Arrays.asList(temp.list());
		export();

		String batches = "";
		for (File dir : temp.listFiles((parent, name) -> name.startsWith("MIRIgcStores_") && (earlier.contains(name) == false)))
			for (File batch : dir.listFiles((parent, name) -> name.endsWith(".bat")))
				batches += Files.readString(batch.toPath());
		assertTrue(batches.contains("workbench generate") && batches.contains(" import -dom"));
		// The password from the options must not be written into the batch files.
		assertFalse(batches.contains("secret"));

		// IsTool's import keeps the content under the temporary folder, in a folder named after
		// its -dom value, here the host and port of the URL option. The file is deleted at the end
		// because TemporaryFolder does not own it.
		File repository = new File(temp, "localhost:" + imvServer.getAddress().getPort() + "/db.db");
		Document content = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(repository);
		Element host = (Element) content.getElementsByTagName("ASCLModel:HostSystem").item(0);
		Element dataStore = (Element) host.getElementsByTagName("hosts_DataStore").item(0);

		assertEquals("HostSystem:dbhost", host.getAttribute("_xmeta_repos_object_id"));
		assertEquals("DataStore:dbhost.SALES", dataStore.getAttribute("_xmeta_repos_object_id"));
		// This is the description that buildModel sets on the SALES database object.
		assertEquals("Sales database", dataStore.getAttribute("shortDescription"));
		assertEquals("DBO", ((Element) dataStore.getElementsByTagName("contains_DataSchema").item(0)).getAttribute("name"));
		// The 3 tables are CUSTOMER, ORDERS and the view V_CUSTOMER. The 7 fields are ID and NAME
		// of CUSTOMER; AMOUNT, CUSTOMER_ID and CUSTOMER_NAME of ORDERS; and CUSTOMER_ID and
		// CUSTOMER_NAME of V_CUSTOMER.
		assertEquals(3, dataStore.getElementsByTagName("contains_DatabaseTable").getLength());
		assertEquals(7, dataStore.getElementsByTagName("contains_DataField").getLength());
		assertTrue(new File(imvUploads, "upload-1.xml").exists());
		repository.delete();
	}

	@Test
	public void failingIstoolEndsInMIRException() throws Exception {
		// A script that prints to standard error and exits with status 3, and the exception
		// message is expected to carry that status. It must be made executable to be run.
		File isTool = new File(imvFolder.getRoot(), "is/Clients/istools/cli/istool.sh");

		isTool.getParentFile().mkdirs();
		Files.writeString(isTool.toPath(), "#!/bin/sh\necho failed >&2\nexit 3\n");
		isTool.setExecutable(true);
		imvOptions.put("IBM InfoSphere Information Server installation directory", new File(imvFolder.getRoot(), "is").getPath());
		// The first folder content is the SALES store, its model's first element is the SALES
		// database object, and that object's first element is schema DBO, so this adds a second
		// table CUSTOMER. MIRObject orders equal names by creation, so both tables are kept, and
		// the expected message counts the path twice.
		new MIRClassifier("CUSTOMER", ((MIRStoreContent) imvDsm.getFolderContents().first()).getModel().getOwnedElements().first().getOwnedElements().first());

		MIRException e = assertThrows(MIRException.class, this::export);

		assertTrue(e.getMessage(), e.getMessage().contains("ERRORLEVEL=3"));
		assertTrue(imvOut.toString().contains("\\xmi:XMI\\dbhost\\SALES\\DBO\\CUSTOMER' occured: '2' times"));
	}
}
