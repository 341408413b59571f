// Stand-in for the MIR model SDK's MIRFolderContent.
package MITI.sdk;

public class MIRFolderContent extends MIRObject {
	public MIRFolderContent(short type, String name, MIRDirectoryStructureModel dsm) {
		super(type, name, dsm);
	}
}
