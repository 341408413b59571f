// Stand-in for the MIR model SDK's MIRDirectoryStructureModel: its owned elements are its folder contents.
package MITI.sdk;

import java.util.SortedSet;

public class MIRDirectoryStructureModel extends MIRObject {
	public MIRDirectoryStructureModel(String name) {
		super((short) 290, name, null);
	}

	public SortedSet<MIRObject> getFolderContents() {
		return getOwnedElements();
	}

	public int getFolderContentCount() {
		return getOwnedElements().size();
	}
}
