// Stand-in for the maker's IBM InfoSphere Information Server export bridge: writes the data store model as IIS Common Model XMI
// (host -> data store -> schemas -> tables and views -> columns), each element with a name and an xmi:id counted from 1.
package MITI.bridges.ibm.wiscm.Export;

import MITI.MIRException;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.mix.MIRMixCache;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MIRIbmWisCm9XmlExport {
	private Document imvDocument;
	private int imvXmiId;
	private String imvSchemaName;

	public void runExport(MIRDirectoryStructureModel dsm, MIRMixCache cache, String fileName, boolean reduceExtendedStructure, boolean useFilenameForLocation,
			boolean useLocalSourceForLBL, String jdbcUrl, boolean useInstanceAndCatalog, boolean removeTrailingSlash, boolean userSourceForOptionalFields,
			String optionalPrefix, String hostName, String dbName, String schemaName, String useNamePattern, boolean groupByPackages) throws MIRException {
		try {
			imvDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			imvXmiId = 0;
			imvSchemaName = schemaName;

			Element root = (Element) imvDocument.appendChild(imvDocument.createElement("xmi:XMI"));
			root.setAttribute("xmlns:xmi", "http://www.omg.org/XMI");
			root.setAttribute("xmlns:ASCLModel", "http:///com/ibm/datastage/ASCL/model.ecore");

			Element dataStore = element(element(root, "ASCLModel:HostSystem", hostName), "hosts_DataStore", dbName);

			for (MIRObject content : dsm.getFolderContents()) {
				if (content.isInstanceOf((short) 295)) {
					MIRModel model = cache.loadModel((MIRStoreContent) content);

					for (MIRObject obj : model.getOwnedElements())
						write(dataStore, obj);
				}
			}

			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(imvDocument), new StreamResult(new File(fileName)));
		} catch (Exception e) {
			throw new MIRException("IIS export failed: " + e);
		}
	}

	// schemas, tables and views, their columns; the elements between them are passed through
	private void write(Element parent, MIRObject obj) {
		Element element = parent;

		if (obj.isInstanceOf((short) 216)) {
			if (parent.getAttribute("shortDescription").isEmpty())
				parent.setAttribute("shortDescription", obj.getDescription());
		} else if (obj.isInstanceOf((short) 215)) {
			element = element(parent, "contains_DataSchema", obj.getName().isEmpty() ? imvSchemaName : obj.getName());
		} else if (obj.isInstanceOf((short) 13)) {
			element = element(parent, "contains_DatabaseTable", obj.getName());
		} else if ((obj instanceof MIRFeature) && obj.getParent().isInstanceOf((short) 13)) {
			element = element(parent, "contains_DataField", obj.getName());
		}

		for (MIRObject child : obj.getOwnedElements())
			write(element, child);
	}

	private Element element(Element parent, String tag, String name) {
		Element element = (Element) parent.appendChild(imvDocument.createElement(tag));

		element.setAttribute("xmi:id", Integer.toString(++imvXmiId));
		element.setAttribute("name", name);
		return element;
	}
}
