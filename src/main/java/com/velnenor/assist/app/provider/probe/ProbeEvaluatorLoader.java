/*
 * Builds the evaluator set from stored names. Each name read through NameDao is passed to
 * ProviderFactory, and names it cannot create are logged and left out. A null cursor gives an
 * empty set. The result is an ItemCollector over a read-only list, so callers cannot change which
 * evaluators it holds.
 */
package com.velnenor.assist.app.provider.probe;

import android.content.ContentResolver;
import android.database.Cursor;

import com.velnenor.assist.app.intelligence.evaluation.ItemCollector;
import com.velnenor.assist.app.intelligence.evaluation.ProviderFactory;
import com.velnenor.assist.core.database.NameDao;
import com.velnenor.assist.probe.eval.ProbeEvaluator;
import com.velnenor.assist.util.Logger;

import java.util.ArrayList;
import java.util.Collections;

public class ProbeEvaluatorLoader {
    private static Cursor queryEvaluatorNames(NameDao nameDao) {
        return nameDao.queryNames(new String[] { "name" }, null, null);
    }

    public static ItemCollector loadEvaluators(ContentResolver contentResolver) {
        ArrayList<ProbeEvaluator> evaluators = new ArrayList<>();
        NameDao nameDao = new NameDao(contentResolver);
        try (Cursor cursor = queryEvaluatorNames(nameDao)) {
            if (cursor != null) {
                // Capacity is sized to the row count up front and trimmed after the loop, since
                // skipped names can leave the list shorter.
                evaluators.ensureCapacity(cursor.getCount());
                int idxName = cursor.getColumnIndexOrThrow("name");
                while (cursor.moveToNext()) {
                    String className = cursor.getString(idxName);
                    ProbeEvaluator eval = ProviderFactory.createProvider(className);
                    if (eval != null) {
                        evaluators.add(eval);
                    } else {
                        Logger.debug("ProbeTableHelper", "Could not create evaluator " + className);
                    }
                }
            }
        }
        evaluators.trimToSize();
        return new ItemCollector(Collections.unmodifiableList(evaluators));
    }


}
