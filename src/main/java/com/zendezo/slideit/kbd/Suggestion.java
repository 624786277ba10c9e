/*
 * Pairs a word with its SuggestionType and the SuggestionList that created it; toString yields
 * "[word, TYPE ]" and needs a non-null type.
 */
package com.zendezo.slideit.kbd;

public final class Suggestion {
	public String word;
	public SuggestionType type;

	final SuggestionList owner;

	public Suggestion(SuggestionList list, String aWord, SuggestionType aType) {
		owner = list;
		word = aWord;
		type = aType;
	}
	
	public final String toString() {
        
		StringBuilder sb = new StringBuilder();

		sb.append("[").append(word);
		sb.append(", ").append(type.toString()).append(" ]");

		return sb.toString();
	}
}
