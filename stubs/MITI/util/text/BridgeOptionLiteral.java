// Stand-in for the bridge framework's BridgeOptionLiteral: a bridge option's name, type, texts and default.
package MITI.util.text;

public class BridgeOptionLiteral {
	public enum BridgeOptionType { STRING, PASSWORD, DIRECTORY }

	private final String imvName;
	private final TextLiteralCollection.TextLiteral imvDefault;

	public BridgeOptionLiteral(String name, BridgeOptionType type, TextLiteralCollection.TextLiteral nameLiteral, TextLiteralCollection.TextLiteral description, TextLiteralCollection.TextLiteral defaultValue) {
		imvName = name;
		imvDefault = defaultValue;
	}

	public String getName() {
		return imvName;
	}

	public String getDefaultValue() {
		return (imvDefault == null) ? null : imvDefault.toString();
	}
}
