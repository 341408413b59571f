// Stand-in for the MIR model SDK's MIRClassifier (type 13): a table or a view.
package MITI.sdk;

public class MIRClassifier extends MIRObject {
	public MIRClassifier(String name, MIRObject parent) {
		super((short) 13, name, parent);
	}
}
