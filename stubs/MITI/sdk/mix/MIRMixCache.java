// Stand-in for the MIR model SDK's MIRMixCache: loads the model that a store content holds.
package MITI.sdk.mix;

import MITI.sdk.MIRModel;
import MITI.sdk.MIRStoreContent;

public class MIRMixCache {
	public MIRModel loadModel(MIRStoreContent content) {
		return content.getModel();
	}
}
