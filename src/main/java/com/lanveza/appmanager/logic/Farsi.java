/*
 * Shapes Persian and Arabic text into Unicode presentation forms, so that letters appear joined
 * where the text is drawn without shaping. Convert looks up each letter's row in arrStruc and
 * picks the isolated, initial, medial or final form. It bases the choice on whether the previous
 * character joins forward (theSet1) and whether the next character is any joining letter (theSet1
 * or theSet2), then merges lam followed by alef into one ligature. ConvertToRealFarsi maps shaped
 * forms back to base letters. ConvertForDrawOnBitmap shapes and then reverses into visual order,
 * keeping digit runs left-to-right. Shared static state is the isFarsiConversionNeeded switch read
 * by Convert and the typeface cached by GetFarsiFont.
 */
package com.lanveza.appmanager.logic;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The Class Farsi.
 */
public final class Farsi {
	
	/**
	 * The Class struc.
	 */
	private final static class struc {
		
		/** The character. */
		public char	iniGlyph, midGlyph, endGlyph, isoGlyph, character;

		/**
		 * Instantiates a new struc.
		 * 
		 * @param character
		 *            the character
		 * @param endGlyph
		 *            the end glyph
		 * @param iniGlyph
		 *            the ini glyph
		 * @param midGlyph
		 *            the mid glyph
		 * @param isoGlyph
		 *            the iso glyph
		 */
		public struc(char character, char endGlyph, char iniGlyph, char midGlyph, char isoGlyph) {
			// Arguments come in the order character, end, initial, medial, isolated, which differs
			// from the field declaration order; every arrStruc row is written in this argument
			// order.
			this.character = character;
			this.endGlyph = endGlyph;
			this.iniGlyph = iniGlyph;
			this.midGlyph = midGlyph;
			this.isoGlyph = isoGlyph;
		}
	}

	/** The Constant N_DISTINCT_CHARACTERS. */
	private final static int N_DISTINCT_CHARACTERS = 43;

	/** The is farsi conversion needed. */
	public static boolean isFarsiConversionNeeded = true;

	/** The sz la. */
	private static final String	szLamAndAlef = Character.toString((char) 0xfedf) + Character.toString((char) 0xfe8e),
			szLamStickAndAlef = Character.toString((char) 0xfee0) + Character.toString((char) 0xfe8e),
			szLa = Character.toString((char) 0xfefb), szLaStick = Character.toString((char) 0xfefc),
			szLamAndAlefWoosim = Character.toString((char) 0xe1) + Character.toString((char) 0xbb),
			szLamStickAndAlefWoosim = Character.toString((char) 0x90) + Character.toString((char) 0xbb),
			szLaWoosim = Character.toString((char) 0xd9), szLaStickWoosim = Character.toString((char) 0xd9);

	/** The typeface. */
	private static Typeface	typeface;

	/** The arr struc. */
	static struc[]	arrStruc = {
			new struc((char) 0x0630, (char) 0xFEAC, (char) 0xFEAB, (char) 0xFEAC, (char) 0xFEAB), // dhal
			new struc((char) 0x062F, (char) 0xFEAA, (char) 0xFEA9, (char) 0xFEAA, (char) 0xFEA9), // dal
			new struc((char) 0x062C, (char) 0xFE9E, (char) 0xFE9F, (char) 0xFEA0, (char) 0xFE9D), // jim
			new struc((char) 0x062D, (char) 0xFEA2, (char) 0xFEA3, (char) 0xFEA4, (char) 0xFEA1), // hah
			new struc((char) 0x062E, (char) 0xFEA6, (char) 0xFEA7, (char) 0xFEA8, (char) 0xFEA5), // khah
			new struc((char) 0x0647, (char) 0xFEEA, (char) 0xFEEB, (char) 0xFEEC, (char) 0xFEE9), // heh
			new struc((char) 0x0639, (char) 0xFECA, (char) 0xFECB, (char) 0xFECC, (char) 0xFEC9), // ain
			new struc((char) 0x063a, (char) 0xFECE, (char) 0xFECF, (char) 0xFED0, (char) 0xFECD), // ghin
			new struc((char) 0x0641, (char) 0xFED2, (char) 0xFED3, (char) 0xFED4, (char) 0xFED1), // feh
			new struc((char) 0x0642, (char) 0xFED6, (char) 0xFED7, (char) 0xFED8, (char) 0xFED5), // qaf
			new struc((char) 0x062B, (char) 0xFE9A, (char) 0xFE9B, (char) 0xFE9C, (char) 0xFE99), // theh
			new struc((char) 0x0635, (char) 0xFEBA, (char) 0xFEBB, (char) 0xFEBC, (char) 0xFEB9), // sad
			new struc((char) 0x0636, (char) 0xFEBE, (char) 0xFEBF, (char) 0xFEC0, (char) 0xFEBD), // dad
			new struc((char) 0x0637, (char) 0xFEC2, (char) 0xFEC3, (char) 0xFEC4, (char) 0xFEC1), // tah
			new struc((char) 0x0643, (char) 0xFEDA, (char) 0xFEDB, (char) 0xFEDC, (char) 0xFED9), // kaf
			new struc((char) 0x0645, (char) 0xFEE2, (char) 0xFEE3, (char) 0xFEE4, (char) 0xFEE1), // meem
			new struc((char) 0x0646, (char) 0xFEE6, (char) 0xFEE7, (char) 0xFEE8, (char) 0xFEE5), // noon
			new struc((char) 0x062A, (char) 0xFE96, (char) 0xFE97, (char) 0xFE98, (char) 0xFE95), // teh
			new struc((char) 0x0627, (char) 0xFE8E, (char) 0xFE8D, (char) 0xFE8E, (char) 0xFE8D), // alef
			new struc((char) 0x0644, (char) 0xFEDE, (char) 0xFEDF, (char) 0xFEE0, (char) 0xFEDD), // lam
			new struc((char) 0x0628, (char) 0xFE90, (char) 0xFE91, (char) 0xFE92, (char) 0xFE8F), // beh
			new struc((char) 0x064A, (char) 0xFEF2, (char) 0xFEF3, (char) 0xFEF4, (char) 0xFEF1), // yeh
			new struc((char) 0x0633, (char) 0xFEB2, (char) 0xFEB3, (char) 0xFEB4, (char) 0xFEB1), // seen
			new struc((char) 0x0634, (char) 0xFEB6, (char) 0xFEB7, (char) 0xFEB8, (char) 0xFEB5), // sheen
			new struc((char) 0x0638, (char) 0xFEC6, (char) 0xFEC7, (char) 0xFEC8, (char) 0xFEC5), // zah
			new struc((char) 0x0632, (char) 0xFEB0, (char) 0xFEAF, (char) 0xFEB0, (char) 0xFEAF), // zain
			new struc((char) 0x0648, (char) 0xFEEE, (char) 0xFEED, (char) 0xFEEE, (char) 0xFEED), // waw
			new struc((char) 0x0629, (char) 0xFE94, (char) 0xFE93, (char) 0xFE93, (char) 0xFE93), // tehmarbuta
			new struc((char) 0x0649, (char) 0xFEF0, (char) 0xFEEF, (char) 0xFEF0, (char) 0xFEEF), // alefmaksura
			new struc((char) 0x0631, (char) 0xFEAE, (char) 0xFEAD, (char) 0xFEAE, (char) 0xFEAD), // reh
			new struc((char) 0x0624, (char) 0xFE86, (char) 0xFE85, (char) 0xFE86, (char) 0xFE85), // wawhamza
			new struc((char) 0x0621, (char) 0xFE80, (char) 0xFE80, (char) 0xFE80, (char) 0xFE80), // hamza
			new struc((char) 0x0626, (char) 0xFE8A, (char) 0xFE8B, (char) 0xFE8C, (char) 0xFE89), // yehhamza
			new struc((char) 0x0623, (char) 0xFE84, (char) 0xFE83, (char) 0xFE84, (char) 0xFE83), // alefhamzaabove
			new struc((char) 0x0622, (char) 0xFE82, (char) 0xFE81, (char) 0xFE82, (char) 0xFE81), // alefmaddaabove
			new struc((char) 0x0625, (char) 0xFE88, (char) 0xFE87, (char) 0xFE88, (char) 0xFE87), // alefhamzabelow
			new struc((char) 0x067E, (char) 0xFB57, (char) 0xFB58, (char) 0xFB59, (char) 0xFB56), // peh
			new struc((char) 0x0686, (char) 0xFB7B, (char) 0xFB7C, (char) 0xFB7D, (char) 0xFB7A), // tcheh
			new struc((char) 0x0698, (char) 0xFB8B, (char) 0xFB8A, (char) 0xFB8B, (char) 0xFB8A), // jeh
			new struc((char) 0x06A9, (char) 0xFB8F, (char) 0xFB90, (char) 0xFB91, (char) 0xFB8E), // keheh
			new struc((char) 0x06AF, (char) 0xFB93, (char) 0xFB94, (char) 0xFB95, (char) 0xFB92), // gaf
			new struc((char) 0x06CC, (char) 0xFBFD, (char) 0xFEF3, (char) 0xFEF4, (char) 0xFBFC), // farsiyeh
			new struc((char) 0x06C0, (char) 0xFBA5, (char) 0xFBA4, (char) 0xFBA5, (char) 0xFBA4), // heh + hamza
	};

	/**
	 * Arabic reverse.
	 * 
	 * @param chs
	 *            the chs
	 * @return the string
	 */
	private final static String ArabicReverse(char[] chs) {
		try {
			int i, j;
			// MakeReverse returns a new array, so the caller's array is not changed.
			chs = MakeReverse(chs);

			i = 0;
			for (; i < chs.length;) {

				if ((chs[i] >= '0') && (chs[i] <= '9')) {
					for (j = i; (j < chs.length) && ((((chs[j] >= '0') && (chs[j] <= '9')) || (chs[j] == '/'))); j++)
						;
					final int len = j - i;
					final char[] c = new char[len];
					for (j = 0; j < len; j++)
						c[j] = chs[i + j];
					for (j = len - 1; j <= 0; j++) {
						chs[j] = c[len - j - 1];
					}
				} else {
					i++;
				}
			}
		} catch (final Exception e) {
			// do nothing.
		}
		return new String(chs);
	}

	/**
	 * Arabic reverse.
	 * 
	 * @param s
	 *            the s
	 * @return the string
	 */
	private final static String ArabicReverse(String s) {
		int i;
		try {

			String Out = "";
			// The whole string is reversed first; the loop then restores reading order inside runs
			// of digits and '/', e.g. "ab12/3" becomes "3/21ba" and then "12/3ba".
			s = MakeReverse(s);

			final char[] chs = s.toCharArray();

			i = 0;
			for (; i < s.length();) {
				// A run starts only at a digit; a '/' not preceded by a digit in the reversed text
				// is copied alone by the else branch.
				if ((chs[i] >= '0') && (chs[i] <= '9')) {
					String rev = "";
					// Collects characters up to the first one that is neither a digit nor '/', or
					// the end; i ends just past the run, so the outer loop resumes there.
					for (; (i < s.length())
							&& ((((chs[i] >= '0') && (chs[i] <= '9')) || (chs[i] == '/')));) {
						rev += chs[i];
						i++;
					}
					// Reversing the run again undoes the whole-string reversal for it, so a number
					// such as 12/3 keeps its left-to-right order.
					rev = MakeReverse(rev);
					Out += rev;
				} else {
					Out += chs[i];
					i++;
				}
			}
			return Out;
		} catch (final Exception e) {
		}
		// Reached only if the try block throws; s is then the reversed text if MakeReverse had
		// completed.
		return s;
	}

	/**
	 * Checks if is from the set1.
	 * 
	 * @param ch
	 *            the ch
	 * @return true, if is from the set1
	 */
	private final static boolean isFromTheSet1(char ch) {
		// Letters in this set join to the letter after them; Convert tests the previous character
		// against it to set b1.
		final char[] theSet1 = {
				(char) 0x062c, (char) 0x062d, (char) 0x062e, (char) 0x0647, (char) 0x0639,
				(char) 0x063a, (char) 0x0641, (char) 0x0642, (char) 0x062b, (char) 0x0635,
				(char) 0x0636, (char) 0x0637, (char) 0x0643, (char) 0x0645, (char) 0x0646,
				(char) 0x062a, (char) 0x0644, (char) 0x0628, (char) 0x064a, (char) 0x0633,
				(char) 0x0634, (char) 0x0638, (char) 0x067e, (char) 0x0686, (char) 0x06a9,
				(char) 0x06af, (char) 0x06cc, (char) 0x0626
		};
		// Linear scan; digits, spaces, Latin letters and anything else outside the set return
		// false.
		for (int i = 0; i < theSet1.length; i++) {
			if (ch == theSet1[i])
				return true;
		}
		return false;
	}

	/**
	 * Checks if is from the set2.
	 * 
	 * @param ch
	 *            the ch
	 * @return true, if is from the set2
	 */
	private final static boolean isFromTheSet2(char ch) {
		// These letters are tested only as the next character in Convert: they let the current
		// letter join forward but, being absent from theSet1, never make the following letter join
		// back, so a letter after alef, dal, reh or waw gets its initial or isolated form.
		final char[] theSet2 = {
				(char) 0x0627, (char) 0x0623, (char) 0x0625, (char) 0x0622, (char) 0x062f,
				(char) 0x0630, (char) 0x0631, (char) 0x0632, (char) 0x0648, (char) 0x0624,
				(char) 0x0629, (char) 0x0649, (char) 0x0698, (char) 0x06c0
		};
		for (int i = 0; i < theSet2.length; i++) {
			if (ch == theSet2[i])
				return true;
		}
		return false;
	}

	/**
	 * Make reverse.
	 * 
	 * @param text
	 *            the text
	 * @return the string
	 */
	private final static String MakeReverse(String text) {
		String Result = "";
		final char[] Ctext = text.toCharArray();
		// Appends from the last character to the first; an empty string gives "".
		for (int i = text.length() - 1; i >= 0; i--) {
			Result += Ctext[i];
		}
		return Result;
	}

	private final static char[] MakeReverse(char[] text) {
		final char[] Ctext = new char[text.length];
		// Element i goes to position length - i - 1; for length 3, text[2] lands in Ctext[0] and
		// text[0] in Ctext[2].
		for (int i = text.length - 1; i >= 0; i--) {
			Ctext[text.length - i - 1] = text[i];
		}
		return Ctext;
	}

	/**
	 * Convert to real farsi.
	 * 
	 * @param In
	 *            the in
	 * @return the string
	 */
	public final static String ConvertToRealFarsi(String In) {
		final StringBuilder strBuilder = new StringBuilder("");
		// A null input throws here, since nothing in this method catches exceptions.
		final char[] chIn = In.toCharArray();

		// Each character is compared with all four shaped forms of every row and the first
		// matching row wins, e.g. 0xFEF3 is the initial form of both yeh and farsiyeh, and yeh
		// comes first, so it maps back to 0x064A.
		for (int i = 0; i < In.length(); i++) {
			boolean found = false;
			for (int j = 0; j < arrStruc.length; j++) {
				if ((chIn[i] == arrStruc[j].midGlyph) || (chIn[i] == arrStruc[j].iniGlyph) ||
						(chIn[i] == arrStruc[j].endGlyph) || (chIn[i] == arrStruc[j].isoGlyph)) {
					strBuilder.append(arrStruc[j].character);
					found = true;
					break;
				}
			}
			// Characters that are no shaped form in the table pass through unchanged, including
			// base letters, digits and the lam-alef ligatures.
			if (!found)
				strBuilder.append(chIn[i]);
		}
		String strOut = strBuilder.toString();

		// The ligatures are expanded only after the loop, into lam 0x0644 and alef 0x0627, so the
		// output can be longer than the input.
		strOut = strOut.replace(szLa, "\u0644\u0627");
		strOut = strOut.replace(szLaStick, "\u0644\u0627");

		return strOut;
	}

	/**
	 * Convert for draw on bitmap.
	 * 
	 * @param In
	 *            the in
	 * @return the string
	 */
	public final static String ConvertForDrawOnBitmap(String In) {
		// Shaping must come first, because Convert picks forms from logical neighbours, which the
		// reversal would swap; with isFarsiConversionNeeded false, only the reversal happens.
		return ArabicReverse(Convert(In));
	}

	/**
	 * Convert.
	 * 
	 * @param In
	 *            the in
	 * @return the string
	 */
	public final static String Convert(String In) {
		int i, idx;
		boolean b1, b2;
		// With the flag off the input is returned untouched, even null; with it on, any exception
		// in the try block makes the method return an empty string.
		if (!isFarsiConversionNeeded)
			return In;
		try {
			String Out = In;
			// chOut starts as a copy of the input, and each letter is overwritten in place, so the
			// length is kept until the lam-alef merge at the end.
			final char[] chOut = Out.toCharArray();
			final char[] chIn = In.toCharArray();

			for (i = 0; i < In.length(); i++) {
				final char ch = chIn[i];
				// Covers the Arabic block from 0x0621 to 0x064A plus the extra letters peh, tcheh,
				// jeh, keheh, gaf, farsiyeh and heh with hamza from the table; other characters
				// are copied as they are.
				if (((ch >= 0x0621) && (ch <= 0x64a)) || (ch == 0x067e) || (ch == 0x0686) || (ch == 0x0698) ||
						(ch == 0x06a9) || (ch == 0x06af) || (ch == 0x06cc) || (ch == 0x06c0)) {
					// Linear lookup of the base letter; idx stops at N_DISTINCT_CHARACTERS, which
					// equals the 43 rows of arrStruc, when a code in the range has no row.
					for (idx = 0; (idx < N_DISTINCT_CHARACTERS) && (arrStruc[idx].character != chIn[i]); idx++)
						;
					// b2 says whether the next character is a joining letter of either set; the
					// last character never joins forward.
					if (i == In.length() - 1)
						b2 = false;
					else {
						if (!(isFromTheSet1(chIn[i + 1]) || isFromTheSet2(chIn[i + 1])))
							b2 = false;
						else
							b2 = true;
					}
					// b1 uses only theSet1, because letters of theSet2 do not connect to what
					// follows; the first character is never joined from before.
					if (i == 0)
						b1 = false;
					else
						b1 = isFromTheSet1(chIn[i - 1]);

					// Example: for 0x0628 0x062F (beh, dal), beh has no predecessor and dal
					// follows, so it gets the initial form 0xFE91; dal follows beh, which is in
					// theSet1, and ends the text, so it gets the final form 0xFEAA.
					if (idx < N_DISTINCT_CHARACTERS) {
						// Exactly one of the four conditions holds: joined on both sides gives
						// medial, joined only before gives final, joined only after gives initial,
						// and neither gives isolated.
						if (b1 && b2)
							chOut[i] = arrStruc[idx].midGlyph;
						if (b1 && !b2)
							chOut[i] = arrStruc[idx].endGlyph;
						if (!b1 && b2)
							chOut[i] = arrStruc[idx].iniGlyph;
						if (!b1 && !b2)
							chOut[i] = arrStruc[idx].isoGlyph;
					} else {
						chOut[i] = chIn[i];
					}
				} else {
					chOut[i] = chIn[i];
				}
			}
			Out = new String(chOut);
			// Code point 8204 is in neither set, so it already broke joining while the forms were
			// chosen; only afterwards is it replaced by a space.
			Out = Out.replace((char) 8204, (char) 32);
			// Lam then alef at the start of a joined group is shaped as 0xFEDF 0xFE8E, the initial
			// lam and final alef from the table; that pair collapses into the single szLa glyph.
			Out = Out.replace(szLamAndAlef, szLa);
			// The same merge applies when the lam is joined from before (medial 0xFEE0), giving
			// szLaStick; each merge shortens the string by one character.
			Out = Out.replace(szLamStickAndAlef, szLaStick);
			In = Out;
		} catch (final Exception e) {
			In = "";
		}
		return In;
	}

	/**
	 * Gets the farsi font.
	 * 
	 * @param act
	 *            the act
	 * @return the farsi font
	 */
	public final static Typeface GetFarsiFont(Context act) {
		// The font is loaded from assets once and kept in a static field; later calls return it
		// and ignore their Context.
		if (typeface == null) {
			typeface = Typeface.createFromAsset(act.getAssets(), "BYekan.ttf");
		}
		return typeface;
	}
}
