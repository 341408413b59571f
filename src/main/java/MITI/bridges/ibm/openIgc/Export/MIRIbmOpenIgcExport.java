/*
 * Reads the bridge options, checks the server URL, loads the stored models of the folder and
 * parses the connection mappings, then hands off to IgcDataStoreExporter. A Connections value of
 * "?" only logs a mapping template for each object of type 216 in the models and exports nothing.
 * Otherwise each comma-separated mapping becomes a ConnectionMapEntry keyed by connection name.
 * Export then runs through doExport when the client directory is set, or through exportModel when
 * the folder holds exactly one content and it loads as a model; any other case fails.
 */
package MITI.bridges.ibm.openIgc.Export;

import MITI.MIRException;
import MITI.messages.MIRIbmOpenIGC.MBC_IBMOPNIGC;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.mix.MIRMixCache;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MIRIbmOpenIgcExport {
	// "Connection_name"="Host_name"."Database_Name"."Schema_Name"
	private static final Pattern CONNECTION_MAP_ENTRY = Pattern.compile("\\s*\"([^\"]*)\"\\s*:?=\\s*\"([^\"]*)\"\\s*\\.\\s*\"([^\"]*)\"\\s*\\.\\s*\"([^\"]*)\"\\s*");

	public enum eSrcTool { estDataStore }

	public static class ConnectionMapEntry {
		public enum eConnectionType { ectDataBase }

		public eConnectionType imvType;
		public String imvConnectionName, imvHostName, imvDbName, imvSchemaName, imvEntry;

		public ConnectionMapEntry (eConnectionType type, String connectionName, String hostName, String dbName, String schemaName, String entry) {
			this.imvType = type;
			this.imvConnectionName = connectionName;
			this.imvHostName = hostName;
			this.imvDbName = dbName;
			this.imvSchemaName = schemaName;
			this.imvEntry = entry;
		}
	}

// ===============================================================================================================
//                    Options
// ===============================================================================================================

	// an absent option takes the default of its literal
	private static String getOption (Map<String, String> options, BridgeOptionLiteral option) {
		// A missing key falls back to the literal's default, but an empty string that is present
		// is kept as it is.
		String value = options.get(option.getName());
		return (value != null) ? value : option.getDefaultValue();
	}

	/**
	 * Logs the message and returns the exception for the caller to throw, so each failure is
	 * logged and raised with the same text.
	 */
	private static MIRException fail (MessageLiteral message, Object... args) {
		message.log(args);
		return new MIRException(message.getMessage(args));
	}

// ===============================================================================================================
//                    export: called by the host
// ===============================================================================================================

	public void export (MIRDirectoryStructureModel dsm, MIRMixCache cache, String flowFilename, Map<String, String> options, boolean doInsert) throws Exception {
		String url = getOption(options, MBC_IBMOPNIGC.IGC_URL);
		String login = getOption(options, MBC_IBMOPNIGC.IGC_LOGIN);
		String password = getOption(options, MBC_IBMOPNIGC.IGC_PASSWORD);
		String isClientPath = getOption(options, MBC_IBMOPNIGC.IGC_INFORMATION_SERVER_INSTALL_DIRECTORY);
		String schemaName = getOption(options, MBC_IBMOPNIGC.IGC_SCHEMA_NAME);
		// Only this value is trimmed, so " ? " still selects the mapping help.
		String connections = getOption(options, MBC_IBMOPNIGC.IGC_CONNECTIONS).trim();

		try {
			if (new URL(url).getPort() < 0)
				throw fail(MBC_IBMOPNIGC.CAN_NOT_GET_PORT, url);
		} catch (MalformedURLException e) {
			throw fail(MBC_IBMOPNIGC.CAN_NOT_PARSE_URL, url, e.getMessage());
		}

		ArrayList<MIRModel> models = new ArrayList<MIRModel>();

		for (MIRObject content : dsm.getFolderContents()) {
			// Only contents of type 295 are loaded as models; other folder entries are skipped.
			if (content.isInstanceOf((short) 295))
				models.add(cache.loadModel((MIRStoreContent) content));
		}

		// connection mappings
		HashMap<String, ConnectionMapEntry> mapIS = new HashMap<String, ConnectionMapEntry>();

		if (connections.equals("?")) {
			ArrayList<String> entries = new ArrayList<String>();

			for (MIRModel model : models) {
				for (MIRObject db : IgcExporter.depthCollectSorted(model, (short) 216))
					entries.add("\"" + db.getName() + "\"=\"Host_name\".\"Database_Name\".\"Schema_Name\"");
			}

			// Logs the count and the joined templates and returns before any export or upload.
			MBC_IBMOPNIGC.CONNECTION_MAPPING_HELP.log(entries.size());
			MBC_IBMOPNIGC.CONNECTION_MAPPING_ENTRY.log(String.join(",", entries));
			return;
		}

		if (connections.isEmpty() == false) {
			String[] specs = connections.split(",");

			MBC_IBMOPNIGC.FOUND_CONNECTION_MAPPINGS.log(specs.length);

			for (String spec : specs) {
				Matcher matcher = CONNECTION_MAP_ENTRY.matcher(spec);

				// Each comma-separated piece must match the whole pattern, or the export stops and
				// reports that piece.
				if (matcher.matches() == false)
					throw fail(MBC_IBMOPNIGC.WRONG_CONNECTION_MAP_SPEC, spec);

				MBC_IBMOPNIGC.CONNECTION_MAPPING_FOR.log(spec.trim(), matcher.group(1));
				// A repeated connection name keeps the last mapping, because put replaces the
				// earlier entry.
				mapIS.put(matcher.group(1), new ConnectionMapEntry(ConnectionMapEntry.eConnectionType.ectDataBase, matcher.group(1), matcher.group(2), matcher.group(3), matcher.group(4), spec.trim()));
			}
		}

		// export
		IgcDataStoreExporter exporter = new IgcDataStoreExporter(url, isClientPath, login, password,
				getOption(options, MBC_IBMOPNIGC.IGC_HOST_SYSTEM_NAME),
				getOption(options, MBC_IBMOPNIGC.IGC_DATABASE_NAME),
				schemaName);
		IgcExporter.IgcHttpClientJava ihcj = new IgcExporter.IgcHttpClientJava(url, login, password);

		// mapToStoreAsset uses this field when neither the mapping nor the model provides a schema
		// name.
		exporter.imvSchemaOption = schemaName;

		// A non-empty client directory takes priority over the single-model path.
		if (isClientPath.isEmpty() == false)
			exporter.doExport(dsm, cache, ihcj, mapIS, eSrcTool.estDataStore, false, flowFilename, doInsert);
		else if ((dsm.getFolderContentCount() == 1) && (models.size() == 1)) // the lineage of a database already in IGC
			exporter.exportModel(dsm, cache, ihcj, mapIS, models.get(0), eSrcTool.estDataStore, false, flowFilename, doInsert);
		else
			throw fail(MBC_IBMOPNIGC.EMPTY_IS_INSTALL_DIRECTORY);
	}
}
