/*
 * Stand-in for com.google.android.gms.awareness.fence.AwarenessFence (Google Play services
 * Awareness API). No device service evaluates fences here; a fence only describes its condition,
 * and combined fences keep their parts.
 */
package com.google.android.gms.awareness.fence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class AwarenessFence {
    private final String condition;
    private final List<AwarenessFence> parts;

    AwarenessFence(String condition, Collection<AwarenessFence> parts) {
        this.condition = condition;
        this.parts = Collections.unmodifiableList(new ArrayList<>(parts));
    }

    AwarenessFence(String condition) {
        this(condition, Collections.<AwarenessFence>emptyList());
    }

    public static AwarenessFence and(Collection<AwarenessFence> fences) {
        return new AwarenessFence("and", fences);
    }

    public static AwarenessFence or(AwarenessFence... fences) {
        return new AwarenessFence("or", Arrays.asList(fences));
    }

    @Override
    public String toString() {
        return parts.isEmpty() ? condition : condition + parts;
    }
}
