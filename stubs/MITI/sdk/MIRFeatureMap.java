// Stand-in for the MIR model SDK's MIRFeatureMap (type 78): from source features to a destination feature through an operation.
package MITI.sdk;

import java.util.SortedSet;
import java.util.TreeSet;

public class MIRFeatureMap extends MIRObject {
	private final MIRFeature imvDestination;
	private final String imvOperation;
	private final TreeSet<MIRFeature> imvSources = new TreeSet<MIRFeature>(ORDER);

	public MIRFeatureMap(MIRObject parent, MIRFeature destination, String operation) {
		super((short) 78, "", parent);
		imvDestination = destination;
		imvOperation = operation;
	}

	public MIRFeature getDestinationFeature() {
		return imvDestination;
	}

	public String getOperation() {
		return imvOperation;
	}

	public MIRFeatureMap addSourceFeature(MIRFeature source) {
		imvSources.add(source);
		return this;
	}

	public SortedSet<MIRFeature> getSourceFeatures() {
		return imvSources;
	}

	public int getSourceFeatureCount() {
		return imvSources.size();
	}
}
