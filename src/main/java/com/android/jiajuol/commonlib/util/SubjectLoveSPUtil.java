package com.android.jiajuol.commonlib.util;

import android.content.Context;

import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;

import java.util.ArrayList;
import java.util.List;

/**
 * Ids of the cases this user favourited, so lists can show the love icon without asking the
 * server.
 */
public class SubjectLoveSPUtil {
    private static final String FILE = "subject_love";

    public static boolean isSubjectLoved(Context context, String subjectId) {
        return WordListSPUtil.getWords(context, FILE).contains(subjectId);
    }

    public static void putOneSubject(Context context, String subjectId) {
        WordListSPUtil.putWord(context, FILE, subjectId, 0);
    }

    public static void removeOneSubject(Context context, String subjectId) {
        WordListSPUtil.removeWord(context, FILE, subjectId);
    }

    /**
     * Replaces the stored ids with those of subjects; null leaves them as they are.
     */
    public static void saveAllLoveSubjects(Context context, List<DecorationCase> subjects) {
        if (subjects == null) {
            return;
        }
        List<String> ids = new ArrayList<>();
        for (DecorationCase subject : subjects) {
            ids.add(subject.getSubject_id());
        }
        WordListSPUtil.saveWords(context, FILE, ids);
    }
}
