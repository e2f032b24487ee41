/*
 * Reads every name/config pair through a ConfigTable built on a ContentResolver and turns each
 * pair into a MessageEvaluator with EvaluatorFactory. The results are returned in an
 * EvaluationRunner over an unmodifiable list. Rows the factory rejects are logged and skipped, and
 * a null cursor yields a runner with no evaluators.
 */
package com.velnenor.assist.app.provider.probe;

import android.content.ContentResolver;
import android.database.Cursor;

import com.velnenor.assist.app.intelligence.evaluation.EvaluationRunner;
import com.velnenor.assist.app.intelligence.evaluation.EvaluatorFactory;
import com.velnenor.assist.core.database.ConfigTable;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.resources.MessageEvaluator;

import java.util.ArrayList;
import java.util.Collections;

public class MessageTableHelper {

    private static Cursor queryMessages(ConfigTable configTable) {
        String[] projection = {
                "name",
                "config"
        };
        // A null selection returns all rows.
        return configTable.queryConfigs(projection, null, null);
    }

    /**
     * Creates evaluators based on config data from config database and returns an 
     * EvaluationRunner containing all evaluators.
     *
     * @return a new EvaluationRunner with all evaluators loaded.
     */
    public static EvaluationRunner loadEvaluators(ContentResolver resolver) {
        ConfigTable configTable = new ConfigTable(resolver);
        ArrayList<MessageEvaluator> evals = new ArrayList<>();
        try (Cursor cursor = queryMessages(configTable)) {
            if (cursor != null) {
                // The row count is an upper bound, since rejected rows are never added.
                evals.ensureCapacity(cursor.getCount());

                // Both column lookups throw IllegalArgumentException if the projection lacks the
                // column, and they are resolved once, before the loop.
                int nameIndex = cursor
                        .getColumnIndexOrThrow("name");
                int configIndex = cursor
                        .getColumnIndexOrThrow("config");

                while (cursor.moveToNext()) {
                    String name = cursor.getString(nameIndex);
                    // A NULL config column is passed to the factory as null rather than read with
                    // getBlob.
                    MessageEvaluator eval = EvaluatorFactory.createEvaluator(name,
                            cursor.isNull(configIndex) ? null : cursor.getBlob(configIndex));
                    if (eval != null) {
                        evals.add(eval);
                    } else {
                        Logger.debug("MessageTableHelper", "Could not create evaluator " + name);
                    }
                }
            }
        }

        // Trimming drops the slack left by skipped rows.
        evals.trimToSize();
        // The list is wrapped before the runner gets it, and no other reference to evals leaves
        // this method.
        return new EvaluationRunner(Collections.unmodifiableList(evals));
    }

}
