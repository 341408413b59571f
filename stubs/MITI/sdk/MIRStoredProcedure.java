// Stand-in for the MIR model SDK's MIRStoredProcedure (type 67): owns its classifier maps.
package MITI.sdk;

import java.util.SortedSet;

public class MIRStoredProcedure extends MIRObject {
	public MIRStoredProcedure(String name, MIRObject parent) {
		super((short) 67, name, parent);
	}

	public SortedSet<MIRObject> getClassifierMaps() {
		return getOwnedElements();
	}
}
