// Stand-in for the MIR model SDK's MIRClassifierMap: from source classifiers to a destination classifier, owns its feature maps.
package MITI.sdk;

import java.util.SortedSet;
import java.util.TreeSet;

public class MIRClassifierMap extends MIRObject {
	private final MIRClassifier imvDestination;
	private final TreeSet<MIRClassifier> imvSources = new TreeSet<MIRClassifier>(ORDER);

	public MIRClassifierMap(MIRObject parent, MIRClassifier destination) {
		super((short) 77, "", parent);
		imvDestination = destination;
	}

	public MIRClassifier getDestinationClassifier() {
		return imvDestination;
	}

	public void addSourceClassifier(MIRClassifier source) {
		imvSources.add(source);
	}

	public SortedSet<MIRClassifier> getSourceClassifiers() {
		return imvSources;
	}

	public SortedSet<MIRObject> getFeatureMaps() {
		return getOwnedElements();
	}
}
