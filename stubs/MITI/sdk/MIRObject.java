// Stand-in for the MIR model SDK's MIRObject: an in-memory model element, typed by its element type id.
package MITI.sdk;

import java.util.Comparator;
import java.util.SortedSet;
import java.util.TreeSet;

public class MIRObject {
	private static int svCount;

	// by name, then in the order of creation
	static final Comparator<MIRObject> ORDER = Comparator.comparing(MIRObject::getName).thenComparingInt(obj -> obj.imvIndex);

	private final short imvType;
	private final int imvIndex = ++svCount;
	private final String imvName;
	private String imvDescription = "";
	private final MIRObject imvParent;
	private final TreeSet<MIRObject> imvOwnedElements = new TreeSet<MIRObject>(ORDER);

	public MIRObject(short type, String name, MIRObject parent) {
		imvType = type;
		imvName = name;
		imvParent = parent;

		if (parent != null)
			parent.imvOwnedElements.add(this);
	}

	public boolean isInstanceOf(short type) {
		return imvType == type;
	}

	public String getName() {
		return imvName;
	}

	public String getDescription() {
		return imvDescription;
	}

	public void setDescription(String description) {
		imvDescription = description;
	}

	public MIRObject getParent() {
		return imvParent;
	}

	public SortedSet<MIRObject> getOwnedElements() {
		return imvOwnedElements;
	}
}
