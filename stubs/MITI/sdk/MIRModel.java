// Stand-in for the MIR model SDK's MIRModel (type 2).
package MITI.sdk;

public class MIRModel extends MIRObject {
	public MIRModel(String name) {
		super((short) 2, name, null);
	}
}
