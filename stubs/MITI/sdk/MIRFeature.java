// Stand-in for the MIR model SDK's MIRFeature: a column of its classifier.
package MITI.sdk;

public class MIRFeature extends MIRObject {
	public MIRFeature(String name, MIRObject parent) {
		super((short) 23, name, parent);
	}
}
