/*
 * Exports a directory-structure model as host, database and BI server assets. It runs the CM XML
 * bridge into a temporary folder, parses the result, warns about duplicate name paths and writes a
 * sectioned CSV of hosts, data stores and BI servers. An external command-line tool turns that CSV
 * into an archive. Its CONTENT/db.db gets its xmi:ids shifted above the CM ones, and its host and
 * BI server elements are replaced by CM copies that carry over the repository object ids. The
 * rezipped archive is imported only when doInsert is set, and a single stored model is then handed
 * to exportModel, whose flows come from processModel.
 */
package MITI.bridges.ibm.openIgc.Export;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.ibm.wiscm.Export.MIRIbmWisCm9XmlExport;
import MITI.messages.MIRIbmOpenIGC.MBC_IBMOPNIGC;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.mix.MIRMixCache;
import MITI.util.Exec;
import MITI.util.MachineInfo;
import MITI.util.file.FileUtil;
import MITI.util.file.Zip;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Store exporter whose host, database and schema names act as fallbacks for objects that cannot be
 * matched to a connection entry.
 */
public class IgcDataStoreExporter extends IgcExporter {
	/**
	 * Default location names, used by mapConnection when no mapping applies and passed to the CM
	 * bridge as the model's location.
	 */
	private String imvHostName, imvDbName, imvSchemaName;

	public IgcDataStoreExporter (String isUrl, String isClientPath, String isLogin, String isPassword, String hostName, String dbName, String schemaName) {
		super(isUrl, isClientPath, isLogin, isPassword);
		this.imvHostName = hostName;
		this.imvDbName = dbName;
		this.imvSchemaName = schemaName;
	}
	
	
		
// ===============================================================================================================
//                    Functions to find the maximum xmi:id
// ===============================================================================================================		

	private int calcMaxXmiId (Element node, int oldMax) {
		// Walks the subtree depth-first and returns the largest numeric xmi:id, or oldMax if none
		// is larger. An absent attribute reads as an empty string and is skipped, while a
		// non-numeric id makes parseInt throw NumberFormatException. Example: ids 3, 17 and 9 with
		// oldMax 0 return 17.
		String nodeId = node.getAttribute("xmi:id"); // "xmi:id" should be a constant!
		int max = oldMax;
		
		if ((nodeId != null) && (nodeId.isEmpty() == false)) {
			int nodeVal = Integer.parseInt(nodeId);
			
			if (nodeVal > max)
				max = nodeVal;
		}
		
		NodeList childrens = node.getChildNodes();

		// Only element children are followed, so text and comment nodes between tags are ignored.
		// The running max is passed down so each level compares against the best value found so
		// far.
		for (int idx=0; idx<childrens.getLength(); idx++) {
			Node child = childrens.item(idx);
			
			if (child == null)
				continue;
			if ((child instanceof Element) == false)
				continue;
			
			int xmiId = calcMaxXmiId((Element)child, max);
			
			if (xmiId > max)
				max = xmiId;
		} 
		
		return max;
	}

// ===============================================================================================================
//                    Functions to shift xmi:id
// ===============================================================================================================		

	private int shiftXmiId (Element node, int offset) {
		// Adds offset to every numeric xmi:id in the subtree in place and returns the offset
		// unchanged. Example: with offset 18, ids 1 and 5 become 19 and 23.
		String nodeId = node.getAttribute("xmi:id"); // "xmi:id" should be a constant!
		
		if ((nodeId != null) && (nodeId.isEmpty() == false)) {
			int nodeVal = Integer.parseInt(nodeId);
			node.setAttribute("xmi:id", Integer.toString(nodeVal + offset));
		}
		
		NodeList childrens = node.getChildNodes();

		for (int idx=0; idx<childrens.getLength(); idx++) {
			Node child = childrens.item(idx);
			
			if (child == null)
				continue;
			if ((child instanceof Element) == false)
				continue;
			
			shiftXmiId((Element)child, offset);
		} 
		
		return offset;
	}

// ===============================================================================================================
//                    Functions to map objects to Host/DB/Schema
// ===============================================================================================================	

	MIRIbmOpenIgcExport.ConnectionMapEntry mapConnection (MIRObject obj, HashMap<String, MIRIbmOpenIgcExport.ConnectionMapEntry> mapIS) {
		// Starts from a database entry built on the exporter's default host and database. That
		// entry is returned untouched when the object or map is null, when the parent or
		// grandparent has the wrong kind, or when mapIS has no entry under the grandparent's name.
		MIRIbmOpenIgcExport.ConnectionMapEntry result = new MIRIbmOpenIgcExport.ConnectionMapEntry(MIRIbmOpenIgcExport.ConnectionMapEntry.eConnectionType.ectDataBase, "", this.imvHostName, this.imvDbName, "", "");

		if ((obj == null) || (mapIS == null))
			return result;
		
		MIRObject parent = obj.getParent();
		
		// parent has to be a schema
		if ((parent == null) || (parent.isInstanceOf((short) 215) == false))
			return result;
		
		MIRObject owner = parent.getParent();
		MIRIbmOpenIgcExport.ConnectionMapEntry cme;
		
		// owner has to be a database
		if ((owner == null) || (owner.isInstanceOf((short) 216) == false))
			return result;
		
		cme = mapIS.get(owner.getName()); // only "root" packages as databases can be referenced from IS
		
		if (cme == null)
			return result;
		
		result.imvHostName   = cme.imvHostName; 
		result.imvDbName     = cme.imvDbName;
		// The schema name comes from the object's own parent, falling back to the entry's schema
		// only when that name is empty. Example: a table in schema SALES under a mapped database
		// takes the entry's host and database but schema SALES.
		result.imvSchemaName = parent.getName().isEmpty() ? cme.imvSchemaName : parent.getName();
		
		return result;
	}

// ===============================================================================================================
//                   processModel
// ===============================================================================================================	

	@Override
	protected void processModel (MIRMixCache cache, MIRModel mirModel, MIRIbmOpenIgcExport.eSrcTool mirTool, boolean mapImplicit, TreeMap<String, Object> templateAssets, HashMap<String, MIRIbmOpenIgcExport.ConnectionMapEntry> mapIS) throws MIRException {
		// templateAssets must hold a FLOWUNIT element, because every sub-flow below is hung under
		// it. Each mapped object goes through mapToStoreAsset, and the ID attribute of the element
		// it returns is what links flow ends.
		Element flowUnit = (Element) templateAssets.get("FLOWUNIT");
		Element packageAsset;
		
		// stored procedures
		for (MIRStoredProcedure sp:IgcExporter.<MIRStoredProcedure>depthCollectSorted(mirModel, (short) 67)) {
			packageAsset = mapToStoreAsset(templateAssets, sp, mapConnection(sp, mapIS));
			Element subUnit = makeSubFlows(flowUnit, sp.getName());
			
			// The cast through the raw SortedSet only changes the static element type so the loop
			// variable can be typed.
			for (MIRClassifierMap cm:(SortedSet<MIRClassifierMap>) (SortedSet) sp.getClassifierMaps()) { // Classifier map
				MIRClassifier tgt = cm.getDestinationClassifier();
				
				if ((tgt != null) && (tgt.isInstanceOf((short) 13))) {// In|In/Out|Out|Return parameter
					Element dst = mapToStoreAsset(templateAssets, tgt, mapConnection(tgt, mapIS));
					makeFlow(subUnit, getSumUniqName(sp), packageAsset.getAttribute("ID"), dst.getAttribute("ID"));
				}
				
				for (MIRClassifier src:cm.getSourceClassifiers()) {
					if (src.isInstanceOf((short) 13)) {
						Element srcAsset = mapToStoreAsset(templateAssets, src, mapConnection(src, mapIS));
						makeFlow(subUnit, getSumUniqName(src), srcAsset.getAttribute("ID"), packageAsset.getAttribute("ID"));
					}
				}
				
				// Inside the procedure's maps, only features whose parent is a parameter are
				// linked. Each qualifying source feature gets a flow to the destination, named
				// after the source.
				for (MIRFeatureMap featureMap:(SortedSet<MIRFeatureMap>) (SortedSet) cm.getFeatureMaps()) { // Feature map
					MIRFeature featureTgt = featureMap.getDestinationFeature();
					
					if ((featureTgt.getParent() == null) || (featureTgt.getParent().isInstanceOf((short) 13) == false))
						continue;
					
					// The connection is resolved from the feature's parent classifier, so a
					// feature takes the schema and database of its owner.
					Element dst = mapToStoreAsset(templateAssets, featureTgt, mapConnection(featureTgt.getParent(), mapIS));
					
					for (MIRFeature src:featureMap.getSourceFeatures()) {
						if ((src.getParent() == null) || (src.getParent().isInstanceOf((short) 13) == false))									
							continue;
						
						Element srcAsset = mapToStoreAsset(templateAssets, src, mapConnection(src.getParent(), mapIS));
						
						if ((dst != null) && (srcAsset != null))
							makeFlow(subUnit, getSumUniqName(src), srcAsset.getAttribute("ID"), dst.getAttribute("ID"));
					}
				}
			}
		}
		
		// feature maps
		for (MIRFeatureMap fm:IgcExporter.<MIRFeatureMap>depthCollectSorted(mirModel, (short) 78)) {
			MIRFeature tgt = fm.getDestinationFeature();
			Element subUnit = makeSubFlows(flowUnit, tgt.getName());
			
			
			Element dst = mapToStoreAsset(templateAssets, tgt, mapConnection(tgt.getParent(), mapIS));
			
			// A map without sources still creates its sub-flow but adds no flow to it.
			if (fm.getSourceFeatureCount() > 0) {
				String  sourceIds = "";
				
				for (MIRFeature src:fm.getSourceFeatures()) {
					Element srcAsset = mapToStoreAsset(templateAssets, src, mapConnection(src.getParent(), mapIS));
					sourceIds += (sourceIds.isEmpty() ? "" : " ") + srcAsset.getAttribute("ID");
				}
				
				if (sourceIds.isEmpty() == false) 
					makeFlow(subUnit, fm.getOperation(), sourceIds, dst.getAttribute("ID"));
			}
		}	

		// put model asset to template
		flowUnit.setAttribute("assetID", mapToStoreAsset(templateAssets, mirModel, mapConnection(mirModel, mapIS)).getAttribute("ID"));
	}

// ===============================================================================================================
//                   Run MIRIbmWisCm9XmlExport
// ===============================================================================================================	
	private void runIbmCmBridge(MIRDirectoryStructureModel dsm, MIRMixCache mirCache, String isClientPath, String hostName, String dbName, String schemaName, File xmlFile) throws MIRException {
		// Writes the CM XML for dsm to xmlFile, with the given host, database and schema as
		// location names; isClientPath is not used by this call. The flags below group output by
		// packages, use instance and catalog, and strip trailing slashes.
		MIRIbmWisCm9XmlExport cm9 = new MIRIbmWisCm9XmlExport();
		
		cm9.runExport(dsm, mirCache, xmlFile.getAbsolutePath(), 
				false,  // imvReduceExtendedStructure,
				false, // imvUseFilenameForLocation,
				false, // imvUseLocalSourceForLBL,
				"",    // imvJdbcUrl, 
				true,  // imvUseInstanceAndCatalog,
				true,  // imvRemoveTrailingSlash,
				false, // imvUserSourceForOptionalFields,
				"", // optional_prefix,
				hostName,
				dbName,
				schemaName,
				"", // imvUseNamePattern,
				true); // Group by packages
	}

// ===============================================================================================================
//                   Prepare input CSV
// ===============================================================================================================	
	
	private void prepareCsv (MIRDirectoryStructureModel dsm, File csvFilename) throws Exception {
		// Writes a CSV with one host and one database, both named after the model, between the
		// section markers the tool reads. doExport later reopens the same file with a new
		// PrintWriter, which truncates it.
		PrintWriter pw = new PrintWriter(csvFilename);
		
		pw.println("+++ Host - begin +++");
		pw.println("Name,Description");
		pw.println(dsm.getName() + "," + dsm.getDescription());
		pw.println("+++ Host - end +++");
		
		pw.println("+++ Database - begin +++");
		pw.println("Name,Host,Description,Vendor,Version,Instance,Location,DBMS");
		pw.println(dsm.getName() + "," + dsm.getName() + "," + dsm.getDescription() + ",,,,,");
		pw.println("+++ Database - end +++");
		
		pw.close();
	}
	
// ===============================================================================================================
//                       Misc
// ===============================================================================================================	
	
	private void runIsTool (File isTool, File batFile, String[] paramsIS) throws IOException, MIRException {		
		// Runs the tool from its own folder and captures stdout and stderr in memory. A nonzero
		// exit code logs both streams and throws MIRException containing them; otherwise both are
		// only logged.
		ByteArrayOutputStream mirOut = new ByteArrayOutputStream();
		ByteArrayOutputStream mirErr = new ByteArrayOutputStream();

		// The command line is also saved to batFile, space-joined, with the argument after -p
		// masked. Example: tool -u me -p x is written as "tool -u me -p *****".
		try (PrintWriter batWriter = new PrintWriter(batFile)) {
			for (int idx=0; idx<paramsIS.length; idx++) {
				batWriter.print((idx>0 ? " " : "") + ((idx>0 && paramsIS[idx-1].equals("-p")) ? "*****" : paramsIS[idx])); // no password in the batch file
			}
		}
		
		int errLev;
	

		if ((errLev = Exec.exec(paramsIS, null, isTool.getParentFile(), new PrintStream(mirOut), new PrintStream(mirErr), FileUtil.UTF8)) != 0) {
			MBC_IBMOPNIGC.ISTOOL_STDOUT.log(mirOut.toString());
			MBC_IBMOPNIGC.ISTOOL_STDERR.log(mirErr.toString());
			throw new MIRException ("ISTOOL returns ERRORLEVEL=" + errLev + ".\n stdout:" + mirOut.toString() + "\n stderr: " + mirErr.toString());
		}		
		
		MBC_IBMOPNIGC.ISTOOL_STDOUT.log(mirOut.toString());
		MBC_IBMOPNIGC.ISTOOL_STDERR.log(mirErr.toString());
	}
	
// ===============================================================================================================
//                       mapCmXmlToTreeMap
// ===============================================================================================================	
	
	TreeMap<String, Object> mapCmXmlToTreeMap (Document document) {
		// Indexes the top-level children of the XMI root by node name plus name attribute. A host
		// maps to a TreeMap of its data store children, keyed the same way, plus the host element
		// itself under "". BI servers and triggers map straight to their element. Both the CM and
		// the archive documents are indexed this way so their entries match by key.
		TreeMap<String, Object> result = new TreeMap<String, Object>();
		Node node = document.getDocumentElement();
		
		// prologue
		if ((node != null) && node.getNodeName().equals("xmi:XMI")) // should be a constant
			node = node.getFirstChild();
		
		for (; node != null; node = node.getNextSibling()) {
			if (node.getNodeName().equals("ASCLModel:HostSystem") && (node instanceof Element)) {
				String myName = ((Element)node).getAttribute("name");
				TreeMap<String, Node> dss = new TreeMap<String, Node>();
				
				for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
					if (child.getNodeName().equals("hosts_DataStore") && (child instanceof Element)) 
						dss.put(child.getNodeName() + ((Element)child).getAttribute("name"), child);
				}
				
				dss.put("", node);
				// A host whose name is a lone double-quote character is keyed by node name alone.
				// A repeated key keeps only the last node.
				result.put(node.getNodeName() + (myName.equals("\"") ? "" : myName), dss);
			
			} else if (node.getNodeName().equals("ASCLBI:BIServer") && (node instanceof Element)) {
				result.put(node.getNodeName() + ((Element)node).getAttribute("name"), node);
			
			} else if (node.getNodeName().equals("ASCLModel:Trigger") && (node instanceof Element)) {
				result.put(node.getNodeName() + ((Element)node).getAttribute("name"), node);
			}
		}
		
		return result;
	}

// ===============================================================================================================
//                       Check name uniqueness of model presentation elements in CM 
// ===============================================================================================================	
	
	
	protected String takeNode (String parentPath, Node node, TreeMap<String, AtomicInteger> myCounter) {
		// Builds a backslash-separated path under parentPath from the name attribute, or the node
		// name when that attribute is empty, and counts each path. Example: two sibling elements
		// named T under \H\D both give \H\D\T, whose count reaches 2.
		String name = node.getNodeName();
		if ((node instanceof Element) && ((Element)node).getAttribute("name") != null
			&& ((Element)node).getAttribute("name").isEmpty() == false) {
				name = ((Element)node).getAttribute("name");
		}
		
		String fullName = parentPath + "\\" + name;
		AtomicInteger cnt = myCounter.get(fullName);
		
		if (cnt == null)
			myCounter.put(fullName, cnt = new AtomicInteger(0));
		
		cnt.incrementAndGet();
		return fullName;
	}
	
	// All nodes should be visited in order to deal with sub packages objects created as references
	protected TreeMap<String, AtomicInteger> checkCmNameUniqueness (String parentPath, Element e, TreeMap<String, AtomicInteger> myCounter) {
		// Visits every element recursively, each child extending its parent's path. The shared
		// counter is returned so any count above 1 marks a duplicate path.
		String fullName = takeNode(parentPath, e, myCounter);
		NodeList l = e.getChildNodes();
		
		for (int idx=0; idx<l.getLength(); idx++) {
			if (l.item(idx) instanceof Element)
				checkCmNameUniqueness(fullName, (Element)l.item(idx), myCounter); 
		}
		 
		return myCounter;
	}
	
// ===============================================================================================================
//                       doExport
// ===============================================================================================================	
	
	@Override
	protected void doExport (MIRDirectoryStructureModel mirDsm, MIRMixCache mirCache, IgcExporter.IgcHttpClientJava ihcj, HashMap<String, MIRIbmOpenIgcExport.ConnectionMapEntry> mapIS, MIRIbmOpenIgcExport.eSrcTool mirTool, boolean mapImplicit, String flowFilename, boolean doInsert) throws Exception {
		// All temporary files share objectName, the model name cleaned for file names, so the
		// generated archive is read back as objectName.isx in tmpDir.
		URL isUrl = new URL(imvIsUrl);
		String objectName = cleanForFileName(mirDsm.getName());
		File tmpDir = MIRBridgeLib.makeTempDir("MIRIgcStores_" + objectName + "_");
		
		tmpDir.deleteOnExit();

		File cmFileXml  = new File(tmpDir, objectName + ".xml");
		File cmFileCsv  = new File(tmpDir, objectName + ".csv");
		File logFileTxt = new File(tmpDir, objectName + ".log");
		File objectIsx  = new File(tmpDir, objectName + ".isx");
		
		// The tool script is the .bat variant on Windows and the .sh variant elsewhere.
		File isTool     = new File(imvIsClientPath, "/Clients/istools/cli/istool." + (MachineInfo.isWindows() ? "bat" : "sh"));
		
		// Generate CM XML using MIRIbmWisCm9XmlExport
		runIbmCmBridge(mirDsm, mirCache, imvIsClientPath, imvHostName, imvDbName, imvSchemaName, cmFileXml);
		
		// Check name collisions
		Document cmDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(cmFileXml);
		
		{
			// Duplicate paths are only logged with their counts; the export carries on.
			TreeMap<String, AtomicInteger> nameCounts = checkCmNameUniqueness("", cmDocument.getDocumentElement(), new TreeMap<String, AtomicInteger>());
			
			for (String key:nameCounts.keySet()) {
				int valInt = nameCounts.get(key).intValue();
				if (valInt > 1)
					MBC_IBMOPNIGC.CM_NAME_NOT_UNIQUE.log(key, Integer.toString(valInt));
			}
		}
		
		
		// Read CM
		String hostList = "";
		String dbList   = "";
		String biServerList   = "";
		
		// minimize CM
		TreeMap<String, Object> cmSorted   = mapCmXmlToTreeMap(cmDocument); 
		
		// Builds CSV rows from the CM index. Each host yields a quoted name row, with creationTool
		// as its description, plus one row per data store. BI servers yield name and description
		// rows, and triggers produce no row. An empty host or data store name aborts with
		// MIRException.
		for (String key:cmSorted.keySet()) {
			Object obj = cmSorted.get(key);
			
			if (obj instanceof TreeMap) {
				TreeMap<String, Node> dss  = (TreeMap<String, Node>) obj;
				Element               host = (Element)dss.get("");
				
				if (host.getAttribute("name").isEmpty())
					throw new MIRException(MBC_IBMOPNIGC.DBG_MSG.getMessage(new Object[] {"The host name is empty."}));
				
				hostList += (hostList.isEmpty() ? "" : "\n") + "\"" + host.getAttribute("name") + "\",\"" + host.getAttribute("creationTool") + "\"";
				
				for (String dsName:dss.keySet()) {
					if (dsName.isEmpty() == false) {
						Element ds = (Element)dss.get(dsName);
						
						if (ds.getAttribute("name").isEmpty())
							throw new MIRException(MBC_IBMOPNIGC.DBG_MSG.getMessage(new Object[] {"The datastore name of the host " + host.getAttribute("name") + " is empty."}));
					
						// Columns follow the Database header: creationTool goes to Vendor, server
						// goes to Instance, and Location stays empty.
						dbList += (dbList.isEmpty() ? "" : "\n") + 
								"\"" + ds.getAttribute("name") + "\"," +
								"\"" + host.getAttribute("name") + "\"," +
								"\"" + ds.getAttribute("shortDescription") + "\"," +
								"\"" + ds.getAttribute("creationTool") + "\"," +
								"\"" + ds.getAttribute("version") + "\"," +
								"\"" + ds.getAttribute("server") + "\"," +
								"," +
								"\"" + ds.getAttribute("DBMS") + "\"";
					}
				}
			}
			else if (obj instanceof Element) {
				Element biServer = (Element)obj;
				biServerList += (biServerList.isEmpty() ? "" : "\n") + 
						"\"" + biServer.getAttribute("name") + "\"," +
						"\"" + biServer.getAttribute("shortDescription") + "\"";					
			}
			
		}

		// make CSV
		prepareCsv(mirDsm, cmFileCsv);
		
		// This new writer truncates the file prepareCsv wrote, so the final CSV holds only the
		// collected host, database and BI server rows.
		PrintWriter pw = new PrintWriter(cmFileCsv);
		
		pw.println("+++ Host - begin +++");
		pw.println("Name,Description");
		pw.println(hostList);
		pw.println("+++ Host - end +++");
		
		pw.println("+++ Database - begin +++");
		pw.println("Name,Host,Description,Vendor,Version,Instance,Location,DBMS");
		pw.println(dbList);
		pw.println("+++ Database - end +++");

		pw.println("+++ BI Server - begin +++");
		pw.println("Name, Description");
		pw.println(biServerList);
		pw.println("+++ BI Server - end +++");
		
		pw.close();
		
		// generating a *.isx from a *.csv with the help of IS Tool
		String[] paramsISGen = {
				isTool.getPath(),
				"workbench",
				"generate",
				"-dom",
				isUrl.getHost() + ":" + isUrl.getPort(),
				"-u",
				imvLogin,
				"-p",
				imvPassword,
				"-ar",
				"\"" + tmpDir.getAbsolutePath() + "\"",
				"-input",
				"\"" + cmFileCsv.getAbsolutePath() + "\"",
				"-log",
				"\"" + logFileTxt.getAbsolutePath() + "\""
			};

		// The generate step reads the CSV and writes its archive into tmpDir, logging to
		// logFileTxt.
		runIsTool(isTool, new File(tmpDir, objectName + "gen" + ".bat"), paramsISGen);
		
		// The archive is unzipped twice: the .unzip copy stays as produced, while the .update copy
		// is edited and rezipped.
		Zip.unzip(objectIsx, new File(objectIsx.getAbsolutePath() + ".unzip"));
		
		File objectIsxUpdate = new File(objectIsx.getAbsolutePath() + ".update");
		
		Zip.unzip(objectIsx, objectIsxUpdate);

		// Only CONTENT/db.db inside the archive is changed.
		File isxDbFile = new File(objectIsxUpdate, "/CONTENT/db.db");
		Document isxDbDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(isxDbFile);

		// move the generated ids above the ids of the CM document
		shiftXmiId(isxDbDocument.getDocumentElement(), calcMaxXmiId(cmDocument.getDocumentElement(), 0) + 1);
		// Example of the shift: if the CM's largest xmi:id is 40, every generated id rises by 41,
		// so generated 1 becomes 42. The CM elements imported below then keep their own ids
		// without clashing.
		TreeMap<String, Object> isxSorted  = mapCmXmlToTreeMap(isxDbDocument);
		
		// Each CM data store and host takes the repository object id of its archive counterpart
		// with the same key. The archive host is then replaced by an imported deep copy of the CM
		// host. BI servers are replaced when a match exists and appended otherwise; triggers are
		// not carried over.
		for (String key:cmSorted.keySet()) {
			Object cmObject  = cmSorted.get(key);
			Object isxObject = isxSorted.get(key);
			
			if (cmObject instanceof TreeMap) {
				TreeMap<String, Node> cmDss  = (TreeMap<String, Node>) cmObject;
				TreeMap<String, Node> isxDss = (TreeMap<String, Node>) isxObject;
			
				for (String dsName:cmDss.keySet()) {
					if (dsName.isEmpty() == false) {
						Element cmDs  = (Element)cmDss.get(dsName);
						Element isxDs = (Element)isxDss.get(dsName);
				
						cmDs.setAttribute("_xmeta_repos_object_id", isxDs.getAttribute("_xmeta_repos_object_id"));
					}
				}

				Element cmHost  = (Element)cmDss.get("");
				Element isxHost = (Element)isxDss.get("");
				
				cmHost.setAttribute("_xmeta_repos_object_id", isxHost.getAttribute("_xmeta_repos_object_id"));
				
				// importNode is needed because the CM node belongs to another Document.
				// replaceChild works because mapCmXmlToTreeMap took the archive host from the
				// root's direct children.
				isxDbDocument.getDocumentElement().replaceChild(isxDbDocument.importNode(cmHost, true), isxHost);
			} else if (cmObject instanceof Element) {
				Element cmBIServer  = (Element)cmObject;
				Element isxBIServer = (Element)isxObject;
				
				if (isxBIServer != null) {
					cmBIServer.setAttribute("_xmeta_repos_object_id", isxBIServer.getAttribute("_xmeta_repos_object_id"));
					isxDbDocument.getDocumentElement().replaceChild(isxDbDocument.importNode(cmBIServer, true), isxBIServer);
				}
				else
					isxDbDocument.getDocumentElement().appendChild(isxDbDocument.importNode(cmBIServer, true));
			}
		}
		
		// Rewrites db.db in place as indented UTF-8, with an XML declaration marked standalone.
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.setOutputProperty(OutputKeys.STANDALONE, "yes");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(isxDbDocument.getDocumentElement()), new StreamResult(new FileOutputStream(isxDbFile)));
		
		File objectIsxUpdateZip = new File(objectIsx.getAbsolutePath() + ".update.zip");
		
		// The archive is rebuilt from the files of the edited folder.
		Zip.zip(objectIsxUpdateZip, objectIsxUpdate.listFiles());
		
		// importing the updated *.isx with the help of IS Tool
		String[] paramsISImport = {
				isTool.getPath(),
		 		"import", 
		 		"-dom", 
		 		isUrl.getHost() + ":" + isUrl.getPort(), 
		 		"-u", 
		 		imvLogin, 
		 		"-p", 
		 		imvPassword, 
		 		"-ar", 
		 		"\"" + objectIsxUpdateZip.getAbsolutePath() + "\"", 
		 		"-replace",
		 		"-verbose", 
		 		"-cm", MachineInfo.isWindows() ? "''" : ""
		};
		
		// The import replaces existing assets and runs only when doInsert is set; otherwise the
		// updated archive just stays in tmpDir.
		if (doInsert)
			runIsTool(isTool, new File(tmpDir, objectName + "exp" + ".bat"), paramsISImport);

		// Try to load package
		if (mirDsm.getFolderContentCount() == 1) {
			MIRFolderContent mirFc = (MIRFolderContent) mirDsm.getFolderContents().first();
			
			if (mirFc.isInstanceOf((short) 295)) {
				MIRModel tmpMirModel = mirCache.loadModel((MIRStoreContent) mirFc);

				if (tmpMirModel.isInstanceOf((short) 2))
					exportModel(mirDsm, mirCache, ihcj, mapIS, tmpMirModel, mirTool, mapImplicit, flowFilename, doInsert);
			}
		} 
	}
}
