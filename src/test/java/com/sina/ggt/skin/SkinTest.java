/*
 * Covers three parts of skinning. AttrFactory turns an attribute name plus its resource reference
 * into a SkinAttr. SkinTheme has a JSON form and a validity check. SkinUtil.isNewsTheme decides
 * whether an incoming theme counts as new against the saved one.
 */
package com.sina.ggt.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sina.ggt.skin.attrs.BackgroundAttr;
import com.sina.ggt.skin.attrs.SkinAttr;
import com.sina.ggt.skin.util.SkinUtil;

import org.junit.Test;

public class SkinTest {

    @Test
    public void attrFactoryHandsOutAFreshCopyPerViewAndNullForUnknownNames() {
        // Each call returns its own BackgroundAttr holding that call's reference id, name and
        // type, so two views never share one attr object.
        SkinAttr first = AttrFactory.get("background", 1, "a", "color");
        SkinAttr second = AttrFactory.get("background", 2, "b", "drawable");
        assertTrue(first instanceof BackgroundAttr);
        assertNotSame(first, second);
        assertEquals(1, first.attrValueRefId);
        assertEquals("a", first.attrValueRefName);
        assertEquals("color", first.attrValueTypeName);
        // An unsupported name gets null from get and false from isSupportedAttr.
        assertNull(AttrFactory.get("elevation", 3, "c", "dimen"));
        assertFalse(AttrFactory.isSupportedAttr("elevation"));
    }

    @Test
    public void themeJsonRoundTripsAndRejectsEmptyOrBrokenInput() {
        SkinTheme theme = new SkinTheme("night", "1.2", 12, "file:///android_asset/skin/night.skin", 300);
        // isNeedCopy is set before writing, and the copy read back must carry the same value.
        theme.isNeedCopy = false;
        SkinTheme read = SkinTheme.parseJson(theme.toJson());
        assertEquals("night", read.name);
        assertEquals(12, read.versionCode);
        assertEquals("file:///android_asset/skin/night.skin", read.path);
        assertFalse(read.isNeedCopy);
        assertEquals(300, read.appVersionCode);
        assertTrue(read.isValid());

        // Empty text, an empty object and broken JSON each give null rather than a theme.
        assertNull(SkinTheme.parseJson(""));
        assertNull(SkinTheme.parseJson(" {} "));
        assertNull(SkinTheme.parseJson("{name"));
        // A theme with only a name still parses, with path read as "". It fails isValid, and so
        // does the built-in system theme.
        SkinTheme partial = SkinTheme.parseJson("{\"name\":\"a\"}");
        assertEquals("", partial.path);
        assertFalse(partial.isValid());
        assertFalse(SkinTheme.buildSystemTheme().isValid());
    }

    @Test
    public void aThemeIsNewWhenAbsentRenamedOrOfAHigherVersion() {
        SkinTheme saved = new SkinTheme("night", "1", 5, "p", 100);
        // A theme is new when nothing is saved or when its name differs.
        assertTrue(SkinUtil.isNewsTheme(saved, null));
        assertTrue(SkinUtil.isNewsTheme(new SkinTheme("day", "1", 5, "p", 100), saved));
        // It is also new when its versionCode is higher (6 over 5), or when versionCode matches
        // but appVersionCode is higher (101 over 100).
        assertTrue(SkinUtil.isNewsTheme(new SkinTheme("night", "2", 6, "p", 100), saved));
        assertTrue(SkinUtil.isNewsTheme(new SkinTheme("night", "1", 5, "p", 101), saved));
        // A lower versionCode, 4 against 5, is not new even though versionName and path differ.
        assertFalse(SkinUtil.isNewsTheme(new SkinTheme("night", "0", 4, "q", 100), saved));
    }
}
