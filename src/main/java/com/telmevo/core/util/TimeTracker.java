/*
 * Measures wall-clock durations as a tree. A root tracker at nesting level 0 hands out children
 * one level deeper through createChild, and each child is timed by its own startTracking and
 * stopTracking calls. getReport renders the tree recursively: each child appends its own subtree
 * right after its parent's line, and only the root adds the separator rules.
 */
package com.telmevo.core.util;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TimeTracker {
    private static final String TAB = "    ";

    private final String tag;
    private final int nestingLevel;

    private long startedAt;
    private long finishedAt;

    private final List childs = new LinkedList();

    public TimeTracker(String tag) {
        this(tag, 0);
    }

    public TimeTracker createChild(@SuppressWarnings("rawtypes") Class clazz) {
        String tag = StringUtils.getSimpleClassName(clazz);
        return createChild(tag);
    }

    public TimeTracker createChild(String tag) {
        TimeTracker child = new TimeTracker(tag, nestingLevel + 1);
        childs.add(child);
        return child;
    }

    /**
     * Private, so outside callers can only build a level 0 root, and deeper levels come only from
     * createChild.
     */
    private TimeTracker(String tag, int nestingLevel) {
        this.tag = tag;
        this.nestingLevel = nestingLevel;
    }

    public void startTracking() {
        startedAt = System.currentTimeMillis();
    }

    public void stopTracking() {
        finishedAt = System.currentTimeMillis();
    }

    public String getReport() {
        boolean isTopLevel = nestingLevel == 0;
        // The value is only an initial capacity that the builder can grow: a child with 3 children
        // reserves 128 * 4 = 512 chars.
        int sbLen = isTopLevel ? 1024 : 128 * (childs.size() + 1);
        StringBuilder sb = new StringBuilder(sbLen);

        if (isTopLevel) {
            sb.append("=========================================================================================");
            sb.append('\n');
        }

        if (!isTopLevel) {
            sb.append('\n');
        }
        // Starting at 1 leaves level 1 unindented, so a level 3 child gets two TABs before its "*
        // " marker.
        for (int i = 1; i < nestingLevel; i++) {
            sb.append(TAB);
        }
        if (!isTopLevel) {
            sb.append("* ");
        }
        sb.append(tag).append(": ").append(getSpent()).append(" ms");

        if (!childs.isEmpty()) {
            sb.append(", including:");
            for (Iterator it = childs.iterator(); it.hasNext();) {
                TimeTracker child = (TimeTracker) it.next();
                sb.append(child.getReport());
            }
        }

        if (isTopLevel) {
            sb.append('\n');
            sb.append("=========================================================================================");
        }

        return sb.toString();
    }

    /**
     * Both times start at 0, so a tracker that is started but never stopped gives a negative
     * value, and one stopped but never started gives the raw stop time.
     */
    private long getSpent() {
        return finishedAt - startedAt;
    }
}
