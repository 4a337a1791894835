/*
 * Checks three stores in the common library, each read back through the utility that wrote it:
 * favourite subject ids, the search word history and the saved keyword list.
 */
package com.android.jiajuol.commonlib.util;

import android.app.Application;
import android.content.Context;

import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoresTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void favouritesAreAddedOnceRemovedAndReplacedBySync() {
        SubjectLoveSPUtil.putOneSubject(context, "7");
        SubjectLoveSPUtil.putOneSubject(context, "7");
        SubjectLoveSPUtil.putOneSubject(context, "9");
        assertTrue(SubjectLoveSPUtil.isSubjectLoved(context, "7"));
        // One removal after two puts of 7 leaves it unloved, so the second put added no copy.
        SubjectLoveSPUtil.removeOneSubject(context, "7");
        assertFalse(SubjectLoveSPUtil.isSubjectLoved(context, "7"));
        assertTrue(SubjectLoveSPUtil.isSubjectLoved(context, "9"));

        List<DecorationCase> synced = new ArrayList<>();
        synced.add(JsonConverter.parseObjectFromJsonString("{\"subject_id\":\"3\"}", DecorationCase.class));
        // A sync replaces the whole set: 9, stored before, is gone and only 3 is loved. A null
        // list leaves the set as it was.
        SubjectLoveSPUtil.saveAllLoveSubjects(context, synced);
        assertTrue(SubjectLoveSPUtil.isSubjectLoved(context, "3"));
        assertFalse(SubjectLoveSPUtil.isSubjectLoved(context, "9"));
        SubjectLoveSPUtil.saveAllLoveSubjects(context, null);
        assertTrue("a failed sync keeps the ids", SubjectLoveSPUtil.isSubjectLoved(context, "3"));
    }

    @Test
    public void historyPutsTheNewestFirstOnceAndKeepsTen() {
        for (int i = 0; i < 12; i++) {
            SubjectKeyWordHistorySPUtil.putOneWordtoHistory(context, "w" + i);
        }
        // Re-adding w5 moves it to the front instead of adding a copy. Newest first, the order is
        // w5, w11, w10 down to w6, then w4, w3, w2, w1, w0. A list without w1 therefore keeps at
        // most ten.
        SubjectKeyWordHistorySPUtil.putOneWordtoHistory(context, "w5");
        List<String> words = SubjectKeyWordHistorySPUtil.getAllWords(context);
        assertEquals(SubjectKeyWordHistorySPUtil.MAX, words.size());
        assertEquals(Arrays.asList("w5", "w11", "w10", "w9"), words.subList(0, 4));
        assertFalse(words.contains("w1"));
        SubjectKeyWordHistorySPUtil.deleteAll(context);
        assertTrue(SubjectKeyWordHistorySPUtil.getAllWords(context).isEmpty());

        // Saving drops the empty word and the second copy, keeping first-seen order.
        SubjectKeyWordSPUtil.saveAllWords(context, Arrays.asList("北欧", "", "北欧", "中式"));
        assertEquals(Arrays.asList("北欧", "中式"), SubjectKeyWordSPUtil.getAllWords(context));
    }
}
