// Stand-in for the MIR model SDK's MIRStoreContent (type 295): a folder content that holds a model.
package MITI.sdk;

public class MIRStoreContent extends MIRFolderContent {
	private final MIRModel imvModel;

	public MIRStoreContent(String name, MIRDirectoryStructureModel dsm, MIRModel model) {
		super((short) 295, name, dsm);
		imvModel = model;
	}

	public MIRModel getModel() {
		return imvModel;
	}
}
