/*
 * Checks the logic helpers without any screen: Farsi shaping into joined forms and back, text
 * prepared for drawing on a bitmap, the font loaded once, and PackageTools turning book links into
 * package names and apk links.
 */
package com.lanveza.appmanager.logic;

import static org.junit.Assert.*;

import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextAndLinksTest {

    @Test
    public void persianTextIsShapedAndUndone() {
        String word = "\u06a9\u062a\u0627\u0628\u062e\u0627\u0646\u0647";
        String shaped = Farsi.Convert(word);
        assertNotEquals(word, shaped);
        assertEquals(word, Farsi.ConvertToRealFarsi(shaped));
        assertEquals("\u0633\u0644\u0627\u0645", Farsi.ConvertToRealFarsi(Farsi.Convert("\u0633\u0644\u0627\u0645")));
        // an initial Persian yeh comes back as the Arabic yeh whose forms it borrows
        assertEquals("\u064a\u06a9", Farsi.ConvertToRealFarsi(Farsi.Convert("\u06cc\u06a9")));
        String drawn = Farsi.ConvertForDrawOnBitmap("\u0628\u0627\u0628 120");
        // For drawing, the shaped letters come out reversed while the number keeps its digit order
        // and moves to the front, so "X 120" becomes "120 " plus the reversed shaping of X.
        assertEquals("120 " + new StringBuilder(Farsi.Convert("\u0628\u0627\u0628")).reverse(), drawn);
        Typeface font = Farsi.GetFarsiFont(RuntimeEnvironment.getApplication());
        assertNotNull(font);
        // assertSame proves the typeface is cached: the second call returns the same object rather
        // than loading the font again.
        assertSame(font, Farsi.GetFarsiFont(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void lettersTakeTheFormOfTheirPlace() {
        assertEquals("\ufe8f", Farsi.Convert("\u0628"));
        assertEquals("\ufe91\ufe92\ufe90", Farsi.Convert("\u0628\u0628\u0628"));
        // dal joins no letter after it, so the beh after it stands alone
        assertEquals("\ufea9\ufe8f", Farsi.Convert("\u062f\u0628"));
        // Two letters come back as one character here, so Convert can change the length of its
        // input.
        assertEquals("\ufefb", Farsi.Convert("\u0644\u0627"));
        assertEquals("\ufeb3\ufefc\ufee1", Farsi.Convert("\u0633\u0644\u0627\u0645"));
        assertEquals("Book 12, a-b", Farsi.Convert("Book 12, a-b"));
    }

    @Test
    public void linksTurnIntoPackageNamesAndApkLinks() {
        // The package name is made from the words after "book-" in the apk file name, joined
        // without hyphens under a fixed prefix; a file name without that numbered pattern gives
        // null.
        assertEquals("com.parnian.kelilehvademneh",
                PackageTools.getPackageNameFromEpub("http://www.books.example/apk/4/4-book-kelileh-va-demneh.apk"));
        assertNull(PackageTools.getPackageNameFromEpub("http://www.books.example/apk/book.apk"));
        // The number before the first hyphen of the epub name picks the apk folder, and the link
        // moves to https on the apk host; no number gives null.
        assertEquals("https://www.books.example/apk/12/12-book-name.apk",
                PackageTools.convertLinkEpubtoApk("http://library.example/epub/12-book-name.epub"));
        assertNull(PackageTools.convertLinkEpubtoApk("http://library.example/epub/book.epub"));
    }
}
