/*
 * Builds an OpenIGC flow document for a model's stores, saves it to a file and can upload it.
 * exportModel parses a fixed template that has an empty assets list and one flowUnit. It puts
 * those two elements in the templateAssets map under ASSETS and FLOWUNIT and passes the map to the
 * subclass's processModel. Subclasses create assets through mapToStoreAsset, which chains host,
 * database, schema, table or procedure, and column assets and reuses each one through the same
 * map; they add flows with makeSubFlows and makeFlow. exportModel then serializes the document,
 * writes the flow file, and posts it through IgcHttpClientJava when insertion is requested.
 */
package MITI.bridges.ibm.openIgc.Export;

import MITI.MIRException;
import MITI.messages.MIRIbmOpenIGC.MBC_IBMOPNIGC;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.mix.MIRMixCache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public abstract class IgcExporter {
	/**
	 * Template parsed again for each exportModel call; its empty assets element and its single
	 * flowUnit are the anchors that storeAsset and subclasses append to.
	 */
	private static final String FLOW_DOCUMENT = "<doc xmlns=\"http://www.ibm.com/iis/flow-doc\"><assets/><flowUnits><flowUnit/></flowUnits></doc>";

	/**
	 * Connection settings kept from the constructor for subclasses; none of them is read in this
	 * class.
	 */
	protected String imvIsUrl, imvIsClientPath, imvLogin, imvPassword;

	// the Schema name option: the schema of an object that has none of its own
	protected String imvSchemaOption = "";

	public IgcExporter (String isUrl, String isClientPath, String login, String password) {
		this.imvIsUrl = isUrl;
		this.imvIsClientPath = isClientPath;
		this.imvLogin = login;
		this.imvPassword = password;
	}

	protected abstract void processModel (MIRMixCache cache, MIRModel mirModel, MIRIbmOpenIgcExport.eSrcTool mirTool, boolean mapImplicit, TreeMap<String, Object> templateAssets, HashMap<String, MIRIbmOpenIgcExport.ConnectionMapEntry> mapIS) throws MIRException;

	/**
	 * MIRIbmOpenIgcExport.export calls this when the client directory option is not empty, passing
	 * the whole directory structure rather than one model.
	 */
	protected abstract void doExport (MIRDirectoryStructureModel mirDsm, MIRMixCache mirCache, IgcHttpClientJava ihcj, HashMap<String, MIRIbmOpenIgcExport.ConnectionMapEntry> mapIS, MIRIbmOpenIgcExport.eSrcTool mirTool, boolean mapImplicit, String flowFilename, boolean doInsert) throws Exception;

// ===============================================================================================================
//                    OpenIGC REST client
// ===============================================================================================================

	public static class IgcHttpClientJava {
		private final URL imvUrl;
		private final String imvAuthorization;

		public IgcHttpClientJava (String url, String login, String password) throws IOException {
			this.imvUrl = new URL(url);
			// Built once as "Basic " followed by the Base64 of login:password in UTF-8, as HTTP
			// Basic authentication defines.
			this.imvAuthorization = "Basic " + Base64.getEncoder().encodeToString((login + ":" + password).getBytes(StandardCharsets.UTF_8));
		}

		// posts the XML to the path relative to the URL and returns the answer
		public String post (String path, String xml) throws IOException, MIRException {
			URL url = new URL(imvUrl, path);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();

			connection.setRequestMethod("POST");
			connection.setRequestProperty("Authorization", imvAuthorization);
			connection.setRequestProperty("Content-Type", "application/xml; charset=UTF-8");
			// Must be set before getOutputStream so that the connection sends a request body.
			connection.setDoOutput(true);

			// Closing the stream ends the body; getResponseCode then sends the request and waits
			// for the status.
			try (OutputStream os = connection.getOutputStream()) {
				os.write(xml.getBytes(StandardCharsets.UTF_8));
			}

			int status = connection.getResponseCode();
			// Any 2xx status reads the normal stream and other statuses read the error stream,
			// which is null when the server sent no body; that is why the answer below falls back
			// to an empty string.
			InputStream is = (status / 100 == 2) ? connection.getInputStream() : connection.getErrorStream();
			String answer = (is == null) ? "" : new String(is.readAllBytes(), StandardCharsets.UTF_8);

			// The failure is logged and thrown with the same URL and status-plus-body text, for
			// example "400 <server message>", so the caller sees the server's reason.
			if (status / 100 != 2) {
				MBC_IBMOPNIGC.REQUEST_FAIL.log(url, status + " " + answer);
				throw new MIRException(MBC_IBMOPNIGC.REQUEST_FAIL.getMessage(new Object[] {url, status + " " + answer}));
			}

			return answer;
		}
	}

// ===============================================================================================================
//                    Model traversal and names
// ===============================================================================================================

	// every element owned under root at any depth of the type, sorted by qualified name
	protected static <T extends MIRObject> List<T> depthCollectSorted (MIRObject root, short type) {
		// Sorting by getSumUniqName makes the order independent of ownership order, so output
		// built from the list, such as the mapping help in MIRIbmOpenIgcExport, comes out the same
		// on each run.
		List<T> result = new ArrayList<T>();

		// The root itself is never tested; only its descendants can be collected.
		depthCollect(root, type, result);
		result.sort(Comparator.comparing(IgcExporter::getSumUniqName));
		return result;
	}

	/**
	 * Pre-order walk: a match is added before its children, and the walk continues below matches,
	 * so nested objects of the same type are all collected. The cast is unchecked, so the caller
	 * must choose a T that fits the type code.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends MIRObject> void depthCollect (MIRObject root, short type, List<T> result) {
		for (MIRObject obj : root.getOwnedElements()) {
			if (obj.isInstanceOf(type))
				result.add((T) obj);

			depthCollect(obj, type, result);
		}
	}

	// qualified name from the schema down: SCHEMA.TABLE.COLUMN
	protected static String getSumUniqName (MIRObject obj) {
		String name = obj.getName();

		// Prefixes each parent's name while walking up. The walk stops at an object of type 215,
		// at the root, or before a parent of type 216. Example: column C in table T in S of type
		// 215 gives T.C, then S.T.C, and then stops at S. An object of type 215 keeps only its own
		// name.
		for (MIRObject parent = obj; (parent.isInstanceOf((short) 215) == false) && (parent.getParent() != null) && (parent.getParent().isInstanceOf((short) 216) == false); ) {
			parent = parent.getParent();
			name = parent.getName() + "." + name;
		}

		return name;
	}

	protected String cleanForFileName (String name) {
		// Replaces each character Windows forbids in file names, and each control character, with
		// an underscore; "a/b:c" becomes "a_b_c".
		return name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
	}

// ===============================================================================================================
//                    Flow document
// ===============================================================================================================

	// host -> database -> database_schema -> database_table|stored_procedure -> database_column
	protected Element mapToStoreAsset (TreeMap<String, Object> templateAssets, MIRObject obj, MIRIbmOpenIgcExport.ConnectionMapEntry entry) {
		// A feature becomes a column under the asset of its parent, which is found by recursing on
		// that parent, so the column hangs off its owner's full chain.
		if (obj instanceof MIRFeature)
			return storeAsset(templateAssets, mapToStoreAsset(templateAssets, obj.getParent(), entry), "database_column", obj.getName());

		// Host and database come from the connection entry, not from the model, so every object
		// mapped through one entry shares these two assets.
		Element asset = storeAsset(templateAssets, storeAsset(templateAssets, null, "host", entry.imvHostName), "database", entry.imvDbName);

		// An object of type 2 stops at the database level and gets no schema.
		if (obj.isInstanceOf((short) 2))
			return asset;

		String schemaName = entry.imvSchemaName;
		MIRObject schema = obj;

		// Walks up from the object itself to the nearest ancestor of type 215, if there is one.
		while ((schema != null) && (schema.isInstanceOf((short) 215) == false))
			schema = schema.getParent();

		// Schema name order: the entry's schema, else that ancestor's name, else the Schema name
		// option. For example, an entry schema of "" with an ancestor named SALES gives SALES.
		if (schemaName.isEmpty() && (schema != null))
			schemaName = schema.getName();

		asset = storeAsset(templateAssets, asset, "database_schema", schemaName.isEmpty() ? imvSchemaOption : schemaName);
		// Type 67 becomes a stored_procedure; any other object becomes a database_table.
		return storeAsset(templateAssets, asset, obj.isInstanceOf((short) 67) ? "stored_procedure" : "database_table", obj.getName());
	}

	// the asset of the class and name under the parent, created once
	private Element storeAsset (TreeMap<String, Object> templateAssets, Element parent, String assetClass, String name) {
		// The key joins the parent's ID with class and name, for example
		// "a2/database_schema:SALES". The same name under different parents therefore yields
		// separate assets, and a repeated call returns the first asset. Host keys start with "/"
		// because a host has no parent.
		String key = ((parent == null) ? "" : parent.getAttribute("ID")) + "/" + assetClass + ":" + name;
		Element asset = (Element) templateAssets.get(key);

		if (asset == null) {
			Element assets = (Element) templateAssets.get("ASSETS");
			Document document = assets.getOwnerDocument();

			asset = document.createElement("asset");
			asset.setAttribute("class", assetClass);
			asset.setAttribute("repr", name);
			// IDs are numbered from the children already under assets, so the first asset is a1;
			// anything else appended to assets would shift the numbering.
			asset.setAttribute("ID", "a" + (assets.getChildNodes().getLength() + 1));

			Element attribute = (Element) asset.appendChild(document.createElement("attribute"));
			attribute.setAttribute("name", "name");
			attribute.setAttribute("value", name);

			// The reference is named after the parent's class; for example, a database_schema
			// refers to its database under the name "database".
			if (parent != null) {
				Element reference = (Element) asset.appendChild(document.createElement("reference"));
				reference.setAttribute("name", parent.getAttribute("class"));
				reference.setAttribute("assetIDs", parent.getAttribute("ID"));
			}

			assets.appendChild(asset);
			templateAssets.put(key, asset);
		}

		return asset;
	}

	protected Element makeSubFlows (Element flowUnit, String name) {
		Element subFlows = (Element) flowUnit.appendChild(flowUnit.getOwnerDocument().createElement("subFlows"));

		subFlows.setAttribute("flowType", "DESIGN");
		subFlows.setAttribute("comment", name);
		return subFlows;
	}

	protected Element makeFlow (Element subFlows, String comment, String sourceIDs, String targetIDs) {
		Element flow = (Element) subFlows.appendChild(subFlows.getOwnerDocument().createElement("flow"));

		flow.setAttribute("sourceIDs", sourceIDs);
		flow.setAttribute("targetIDs", targetIDs);
		flow.setAttribute("comment", comment);
		return flow;
	}

// ===============================================================================================================
//                    exportModel
// ===============================================================================================================

	protected void exportModel (MIRDirectoryStructureModel dsm, MIRMixCache cache, IgcHttpClientJava ihcj, HashMap<String, MIRIbmOpenIgcExport.ConnectionMapEntry> mapIS, MIRModel model, MIRIbmOpenIgcExport.eSrcTool tool, boolean mapImplicit, String flowFilename, boolean doInsert) throws Exception {
		MBC_IBMOPNIGC.PROCESS_SUMMARY.log(model.getName());

		// A new document for each call, so assets and their IDs never carry over between models.
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(FLOW_DOCUMENT)));
		TreeMap<String, Object> templateAssets = new TreeMap<String, Object>();

		// Asset keys always contain "/", so they cannot clash with these two entries.
		templateAssets.put("ASSETS", document.getElementsByTagName("assets").item(0));
		templateAssets.put("FLOWUNIT", document.getElementsByTagName("flowUnit").item(0));
		processModel(cache, model, tool, mapImplicit, templateAssets, mapIS);

		StringWriter xml = new StringWriter();

		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(xml));
		MBC_IBMOPNIGC.SAVE_FILE.log(flowFilename);
		// The file is written, replacing any existing one, before the upload, so it exists even
		// when the post fails.
		Files.writeString(Paths.get(flowFilename), xml.toString());

		if (doInsert) {
			MBC_IBMOPNIGC.EXPORT_FLOWS.log(flowFilename);
			// The same XML is posted to flows/upload relative to the base URL; a non-2xx answer
			// throws an MIRException.
			ihcj.post("flows/upload", xml.toString());
		}
	}
}
