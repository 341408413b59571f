// Stand-in for the bridge framework's MIRException: a checked exception with a message.
package MITI;

public class MIRException extends Exception {
	public MIRException(String message) {
		super(message);
	}
}
