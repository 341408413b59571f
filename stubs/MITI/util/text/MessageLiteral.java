// Stand-in for the bridge framework's MessageLiteral: a message with an id and a level, logged to standard output.
package MITI.util.text;

public class MessageLiteral {
	public enum MessageLevel { DEBUG, STATUS, WARNING, ERROR }

	private final String imvId;
	private final TextLiteralCollection.TextLiteral imvText;
	private final MessageLevel imvLevel;

	public MessageLiteral(String id, TextLiteralCollection.TextLiteral text, MessageLevel level) {
		imvId = id;
		imvText = text;
		imvLevel = level;
	}

	// {0}, {1}... replaced plainly: MessageFormat would drop the quoted '{0}' of the texts
	public String getMessage(Object... args) {
		String message = imvText.toString();

		for (int idx = 0; idx < args.length; idx++)
			message = message.replace("{" + idx + "}", String.valueOf(args[idx]));

		return message;
	}

	public void log(Object... args) {
		System.out.println(imvLevel + " " + imvId + ": " + getMessage(args));
	}
}
