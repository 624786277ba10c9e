/*
 * Holds an ordered list of Suggestion objects plus the index of the selected one. Entries are
 * added only through the private addSuggestion, which createSample uses to build a fixed demo
 * list; the other methods read size, entries and selection.
 */
package com.zendezo.slideit.kbd;

import java.util.ArrayList;

public final class SuggestionList {
	private ArrayList suggestions;
	/**
	 * Stays 0 unless set; only createSample assigns it.
	 */
	private int selectedIndex;
	
	public SuggestionList() {
		suggestions = new ArrayList(10);
	}
	
	private void addSuggestion(String word, int code) {
		// fromCode never returns null and maps unknown codes to DEFAULT_SOL_STYLE; any exception
		// here drops the word silently.
		try {
			Suggestion aSuggestion = new Suggestion(this, word, SuggestionType.fromCode(code)); 
			suggestions.add(aSuggestion);
		} catch (Exception e) {
			// Just in case
		}
	}
	
	public static SuggestionList createSample() {
		String[] sampleWord = {"best", "beat", "beast", "bear", "breast", "Brest", "vest", "needy", "beatty", "nest"};
		SuggestionList list = new SuggestionList();
		// The first word carries the selected code 0x63 and index 0; the other nine are
		// completions.
		list.addSuggestion(sampleWord[0], SuggestionType.SELECTED_STYLE.code);
		list.selectedIndex = 0;
		for (int i = 1; i < sampleWord.length; i++) {
			list.addSuggestion(sampleWord[i], SuggestionType.COMPLETION.code);
		}
		
		return list;
	}
	
	public final int size() {
		return (suggestions != null) ? suggestions.size() : 0;
	}
	
	public final Suggestion getSuggestion(int index) {
		Suggestion word = null;
		try {
			word = (Suggestion) suggestions.get(index);
		} catch (Exception e) {
			// Out of range index: null is returned
		}
		return word;
	}
	
	public final int getSelectedIndex() {
		return selectedIndex;
	}
	
	public final boolean isEmpty() {
		return suggestions != null ? suggestions.isEmpty() : true;
	}
	
	public final String toString() {
        
		StringBuilder sb = new StringBuilder();
		sb.append("SuggestionsList words: \n");
		if (suggestions != null && suggestions.size() > 0) {
			int sz = suggestions.size();
			for (int i = 0; i < sz; i++) {
				sb.append(((Suggestion)suggestions.get(i)).toString()).append("\n");
			}
		}
		
		return sb.toString();
	}
	
	
}
