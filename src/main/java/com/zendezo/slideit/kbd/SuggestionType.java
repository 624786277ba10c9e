/*
 * Enumerates suggestion categories, each with a numeric code, an index and a text label. fromCode
 * and fromLabel build a lookup map on first use, then resolve a code or label to its constant.
 */
package com.zendezo.slideit.kbd;

import java.util.HashMap;

public enum SuggestionType {
	 
	 DEFAULT_SOL_STYLE (0x00, 0, "DEFAULT_SOL_STYLE"),
	 COMPLETION        (0x01, 1, "COMPLETION"),
	 DISAMBIGUATION    (0x02, 2, "DISAMBIGUATION"),
	 OFFLINE           (0x03, 3, "OFFLINE"),
	 PUNCTUATION_STYLE (0x04, 4, "PUNCTUATION_STYLE"),
	 UNRECOGNIZEDWORD  (0x05, 5, "UNRECOGNIZEDWORD"),
	 DISABLED          (0x06, 6, "DISABLED"),					// the disabled category
	 SHORTCUT          (0x07, 7, "SHORTCUT"),
	 PARTIAL     (0x08, 8, "PARTIAL"),
	 NUMBERS     (0x09, 9, "NUMBERS"),
	 PREDICTION     (0x0A, 10, "PREDICTION"),
	 /**
	  * Its code 0x63 differs from its index 11; every other constant's code equals its index.
	  */
	 SELECTED_STYLE (0x63, 11, "SELECTED_STYLE"); 		// the selected state
	 
	 private SuggestionType(int code, int index, String label) {
		 this.code = code;
		 this.index = index;
		 this.label = label;
	 }
	 
	 public static SuggestionType fromCode(int code) {
		 if (typesByCode == null) {
			 typesByCode = new HashMap(SuggestionType.values().length);
			 for (SuggestionType type : SuggestionType.values()) {
			   typesByCode.put(type.code, type);
			 }
		 }
		 SuggestionType type = typesByCode.get(code);
		 // Unknown codes fall back to DEFAULT_SOL_STYLE: fromCode(12) returns it, while
		 // fromCode(0x63) returns SELECTED_STYLE.
		 return (type == null) ? DEFAULT_SOL_STYLE : type;
	}
	 
	public static SuggestionType fromLabel(String label) {
		 if (typesByLabel == null) {
			 typesByLabel = new HashMap(SuggestionType.values().length);
			 for (SuggestionType type : SuggestionType.values()) {
			   typesByLabel.put(type.label, type);
			 }
		 }
		// Unlike fromCode, an unknown label returns null.
		return typesByLabel.get(label);
	}
	 
	 public final int code;
	 public final int index;
	 /**
	  * Not final; fromLabel keys its map by the labels present at its first call.
	  */
	 public String label;

	 private static HashMap<Integer, SuggestionType> typesByCode;
	 private static HashMap<String, SuggestionType> typesByLabel;

}
