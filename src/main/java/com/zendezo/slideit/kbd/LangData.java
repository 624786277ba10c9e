/*
 * Holds one shared set of keyboard layout data: letters for both cases, symbols, key counts per
 * row and the horizontal limits of each row. getInstance builds it on the first call and returns
 * that same object afterwards, so every caller reads and writes the same public fields. The
 * constructor fills in defaults, and toString dumps the state as text.
 */
package com.zendezo.slideit.kbd;

import android.graphics.PointF;

import java.util.ArrayList;

public final class LangData {
	public String langPack;
	public String lowerKeyboardLetters;
	public String upperKeyboardLetters;
	public String symbols;
	public int numberOfLetterKeys;
	public int[] numberOfLetterKeysPerLine = new int[3];
	public int[] shortcutLetters;
	public int numberOfSymbolsPages;
	public int numberOfSymbolsPerPage;
	public int[] symbolsLines;
	private ArrayList rowLimits;
	private ArrayList letterKeyList;
	private ArrayList symbolsPages;
	private static LangData instance = null;
	
	private LangData () {
		rowLimits = new ArrayList(3); // One for each keyboard line.
		letterKeyList = new ArrayList(27);
		symbolsPages = new ArrayList(4);
		
		// Assign default values.
		numberOfLetterKeys = 26;
		// 10 + 9 + 7 = 26, matching numberOfLetterKeys; the letter strings list the rows in order,
		// so the first 10 characters form the top row.
		numberOfLetterKeysPerLine[0] = 10;
		numberOfLetterKeysPerLine[1] = 9;
		numberOfLetterKeysPerLine[2] = 7;
		lowerKeyboardLetters = "qwertyuiopasdfghjklzxcvbnm";
		upperKeyboardLetters = "QWERTYUIOPASDFGHJKLZXCVBNM";
		symbols = "1234567890\"!@#$&?()'+-*/=%";

		// Limits of each of the three keyboard rows.
		rowLimits.add(new PointF(0.008333334F, 0.9916667F));
		rowLimits.add(new PointF(0.054166667F, 0.9458333F));
		rowLimits.add(new PointF(0.14166667F, 0.85833335F));
		
		
	}
	
	/**
	 * Creates the instance lazily; the private constructor makes this the only way to obtain one.
	 */
	public static LangData getInstance() {
        if (instance == null) {
        	instance =  new LangData();
        }
        return instance;
    }
	
	/**
	 * Returns the live list, not a copy, so changes reach every user of the instance.
	 */
	public final ArrayList getRowLimits() {
		return rowLimits;
	}
	
	
	public final String toString() {
        
		StringBuilder sb = new StringBuilder();
		sb.append("LangData: \n");
		sb.append("langPack="+ langPack).append("\n");
		

		sb.append("LangData: \n");
		sb.append("lowerKeyboardLetters="+ lowerKeyboardLetters).append("\n");
		sb.append("upperKeyboardLetters="+ upperKeyboardLetters).append("\n");
		sb.append("upSymbols="+ symbols).append("\n");
		sb.append("symbolsArray=");
		if (symbolsPages != null) {
			for (int i=0; i < symbolsPages.size(); i++) {
				// Each page is cast to String, so any other element type throws
				// ClassCastException.
				sb.append("page "+i).append(": ").append((String)symbolsPages.get(i));
				sb.append("\n");
			}
		}
		
		sb.append("numberOfLetterKeys= ");
		sb.append(numberOfLetterKeys);
		
		// Only headings are printed for these arrays, not their contents.
		if (numberOfLetterKeysPerLine != null) { 
			sb.append("\n numberOfLetterKeysPerLines= \n");
		}
		if (shortcutLetters != null) {
			sb.append("\n shortcutLetters= \n");
		}
		if (rowLimits != null) {
			sb.append("\n mRowLimits= \n");
			for (int i=0; i < rowLimits.size(); i++) {
				PointF row = (PointF) rowLimits.get(i);
				sb.append("Row  index "+ i + ": x= "+ row.x + " y= " + row.y);
				sb.append("\n");
			}
			sb.append("\n");
		}
		
		// symbolsLines stays null until a language assigns it; its length then reads as 0.
		sb.append(" symbolsLines="+(symbolsLines != null ? symbolsLines.length : 0));
		sb.append(" numberOfSymbolsPages=").append(numberOfSymbolsPages);
		sb.append(" numberOfSymbolsPerPage=").append(numberOfSymbolsPerPage);
		
		
		return sb.toString();
	}
	
}
