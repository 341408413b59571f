// Stand-in for the bridge framework's TextLiteralCollection: named texts, looked up by key.
package MITI.util.text;

import java.util.HashMap;

public class TextLiteralCollection {
	private final HashMap<String, TextLiteral> imvLiterals = new HashMap<String, TextLiteral>();

	public TextLiteralCollection(String name) {
	}

	public TextLiteral getLiteral(String key) {
		return imvLiterals.get(key);
	}

	public class TextLiteral {
		private final String imvText;

		public TextLiteral(String key, String text) {
			imvText = text;
			imvLiterals.put(key, this);
		}

		@Override
		public String toString() {
			return imvText;
		}
	}
}
