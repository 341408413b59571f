// Example that does the host's part (it stands for the bridge framework): builds a small database model and exports it.
// Arguments: the flow document file, then the bridge options as Name=value.
package example;

import MITI.bridges.ibm.openIgc.Export.MIRIbmOpenIgcExport;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.mix.MIRMixCache;

import java.util.HashMap;

public class OpenIgcExportExample {
	// database SALES, schema DBO: tables CUSTOMER and ORDERS, view V_CUSTOMER of CUSTOMER, stored procedure LOAD_ORDERS from CUSTOMER to ORDERS
	public static MIRDirectoryStructureModel buildModel() {
		MIRDirectoryStructureModel dsm = new MIRDirectoryStructureModel("SALES");
		MIRModel model = new MIRModel("SALES");
		MIRObject database = new MIRObject((short) 216, "SALES", model);
		MIRObject schema = new MIRObject((short) 215, "DBO", database);

		new MIRStoreContent("SALES", dsm, model);
		database.setDescription("Sales database");

		MIRClassifier customer = new MIRClassifier("CUSTOMER", schema);
		MIRFeature customerId = new MIRFeature("ID", customer);
		MIRFeature customerName = new MIRFeature("NAME", customer);
		MIRClassifier orders = new MIRClassifier("ORDERS", schema);
		MIRClassifier view = new MIRClassifier("V_CUSTOMER", schema);

		new MIRFeature("AMOUNT", orders);
		new MIRFeatureMap(view, new MIRFeature("CUSTOMER_ID", view), "CUSTOMER.ID").addSourceFeature(customerId);
		new MIRFeatureMap(view, new MIRFeature("CUSTOMER_NAME", view), "UPPER(CUSTOMER.NAME)").addSourceFeature(customerName);

		MIRClassifierMap load = new MIRClassifierMap(new MIRStoredProcedure("LOAD_ORDERS", schema), orders);

		load.addSourceClassifier(customer);
		new MIRFeatureMap(load, new MIRFeature("CUSTOMER_ID", orders), "INSERT").addSourceFeature(customerId);
		new MIRFeatureMap(load, new MIRFeature("CUSTOMER_NAME", orders), "INSERT").addSourceFeature(customerName);
		return dsm;
	}

	public static void main(String[] args) throws Exception {
		HashMap<String, String> options = new HashMap<String, String>();

		for (int idx = 1; idx < args.length; idx++)
			options.put(args[idx].substring(0, args[idx].indexOf('=')), args[idx].substring(args[idx].indexOf('=') + 1));

		new MIRIbmOpenIgcExport().export(buildModel(), new MIRMixCache(), args[0], options, true);
	}
}
