/*
 * Records nested workflow timings in one process-wide instance: startTracking creates a
 * TrackingItem either as a root or under a parent, and each item later calls stopTracking. A
 * shared count of started but unstopped items is kept, and when a stop brings it to zero, the tree
 * is rendered as indented JSON-like text and passed to logger.d if DEBUG verbosity is allowed.
 * Misuse, such as a duplicate label under one parent or a second stop, is not thrown; it is
 * collected as an error message and printed at the end of the report. Separate locks guard the
 * root list, each item's children, the error list, the counter and each item's stop.
 */
package com.telmevo.core.util;

import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.sf.microlog.core.Level;

public class WorkflowTracker {
    private static final boolean SKIP_CLIENT_ERRORS = true;

    /**
     * tab(sb, n) writes n * 2 spaces, so depth 3 becomes 6 spaces.
     */
    private static final int SPACES_PER_TAB = 2;

    private final List rootItems;
    private final Object rootItemsLock;

    /**
     * Created by handleError on the first message and never cleared, so errors from an earlier
     * workflow still appear in later reports.
     */
    private Object errorsLock;
    private List errors;

    private final Object countLock = new Object();
    /**
     * Incremented for each newly created item and decremented on that item's first stop. A
     * duplicate-label call returns an existing item without counting it again.
     */
    private int itemsCount;

    private WorkflowTracker() {
        rootItems = new LinkedList();
        rootItemsLock = new Object();

        errorsLock = new Object();
    }

    /**
     * The holder class is initialized on first use, and JVM class initialization makes that
     * creation happen once across threads.
     */
    public static WorkflowTracker getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final WorkflowTracker INSTANCE = new WorkflowTracker();
    }

    public TrackingItem startTracking(Object caller, TrackingItem parent) {
        // Uses the caller's runtime class, so a null caller fails here with a
        // NullPointerException.
        return startTracking(caller.getClass(), parent);
    }

    public TrackingItem startTracking(Class clazz, TrackingItem parent) {
        String label = StringUtils.getSimpleClassName(clazz);
        return startTracking(label, parent);
    }

    /**
     * A label must be unique among its siblings, or among the roots when parent is null. A
     * duplicate does not throw: an error is recorded and the existing item is returned with its
     * original start time. For example, starting 'Init' twice without a parent yields the first
     * 'Init' item both times.
     */
    public TrackingItem startTracking(String label, TrackingItem parent) {
        if (label == null) {
            throw new IllegalArgumentException("label for tracking item can not be null");
        }

        if (parent == null) {
            TrackingItem rootSameNamedItem = null;
            synchronized (rootItemsLock) {
                for (Iterator it = rootItems.iterator(); it.hasNext();) {
                    TrackingItem curRootItem = (TrackingItem) it.next();
                    if (curRootItem.label.equals(label)) {
                        rootSameNamedItem = curRootItem;
                        break;
                    }
                }
            }

            if (rootSameNamedItem != null) {
                handleError("tracking for name '" + label + "' without parent has been already started");
                return rootSameNamedItem;
            }
        } else {
            TrackingItem sameNamedItem = null;
            synchronized (parent.childsLock) {
                for (Iterator it = parent.childs.iterator(); it.hasNext();) {
                    TrackingItem curChild = (TrackingItem) it.next();
                    if (curChild.label.equals(label)) {
                        sameNamedItem = curChild;
                        break;
                    }
                }
            }

            if (sameNamedItem != null) {
                handleError("tracking for name '" + label + "' and parentLabel " + parent.label + " has been already started");
                return sameNamedItem;
            }
        }

        // The start time is set before the item is added to a list under that list's lock, so a
        // reader holding the same lock sees it started.
        TrackingItem item = new TrackingItem(label, parent);
        item.startedAt = System.currentTimeMillis();

        synchronized (countLock) {
            itemsCount++;
        }

        if (parent != null) {
            synchronized (parent.childsLock) {
                parent.childs.add(item);
            }
        } else {
            synchronized (rootItemsLock) {
                rootItems.add(item);
            }
        }

        return item;
    }

    /**
     * A root is reported only if it was started and stopped and its duration is not negative; any
     * other root becomes an error instead. Errors are appended after the items because rendering
     * children can itself record invalid children.
     */
    public String getReport() {
        List rootItems = getRootItems();
        sortItemsByStartedAt(rootItems);

        StringBuilder buf = new StringBuilder(1024);
        buf.append("\n============================== workflow tracking report START ==============================");
        buf.append('\n');
        appendItemsToReport(buf, rootItems);

        appendErrors(buf);

        buf.append("\n==============================  workflow tracking report END  ==============================");

        return buf.toString();
    }

    private void appendErrors(StringBuilder buf) {
        synchronized (errorsLock) {
            if (this.errors != null && !this.errors.isEmpty()) {
                buf.append("\n========================================== ERRORS ==========================================");

                for (int i = 0, size = errors.size(); i < size; ++i) {
                    buf.append("\n* ").append(errors.get(i));
                }
            }
        }
    }

    private void sortItemsByStartedAt(List items) {
        // Compares by sign rather than returning the long difference cast to int, which could flip
        // sign for gaps beyond about 24 days. For example, a diff of 3000000000 ms still gives 1.
        Collections.sort(items, new Comparator() {
            public int compare(Object o1, Object o2) {
                long diff = ((TrackingItem) o1).startedAt - ((TrackingItem) o2).startedAt;
                return diff > 0 ? 1 : (diff == 0 ? 0 : -1);
            }
        });
    }

    /**
     * Writes "{", then an "items" array of root objects separated by commas, then "]" and "}".
     * Each root works out its own indentation from its level.
     */
    private void appendItemsToReport(StringBuilder buf, List rootItems) {
        buf.append("{\n");
        tab(buf, 1).append("\"items\": [\n");

        for (int i = 0, size = rootItems.size(); i < size; ++i) {
            TrackingItem item = (TrackingItem) rootItems.get(i);
            item.toJSONString(buf);

            if (i < size - 1) {
                buf.append(",\n");
            }
        }

        buf.append("\n");
        tab(buf, 1).append("]\n}");
    }

    /**
     * Valid roots are copied into a new list while the lock is held, so sorting and rendering work
     * on a snapshot and never touch the shared list.
     */
    private List getRootItems() {
        List reportItems;

        synchronized (rootItemsLock) {
            reportItems = new ArrayList(this.rootItems.size());
            for (Iterator it = this.rootItems.iterator(); it.hasNext();) {
                TrackingItem item = (TrackingItem) it.next();
                if (item.isValid()) {
                    reportItems.add(item);
                } else {
                    handleError("invalid " + item);
                }
            }
        }

        return reportItems;
    }

    private void handleError(String msg) {
        synchronized (errorsLock) {
            if (errors == null) {
                errors = new ArrayList();
            }
            errors.add(msg);
        }
    }

    private static StringBuilder tab(StringBuilder sb, int tabsCount) {
        tabsCount *= SPACES_PER_TAB;

        for (int i = 0; i < tabsCount; ++i) {
            sb.append(' ');
        }

        return sb;
    }

    /**
     * Non-static, so each item can reach its tracker's countLock and handleError.
     */
    public class TrackingItem {
        private final Object stoppingLock = new Object();
        private final Object childsLock = new Object();

        private final String label;
        private final TrackingItem parent;

        private long startedAt;
        private long stoppedAt;
        private final List childs;

        private final int level;

        private TrackingItem(String label, TrackingItem parent) {
            this.label = label;
            this.parent = parent;

            this.childs = new LinkedList();
            // Roots are level 1 and each generation adds 2, so children are level 3 and
            // grandchildren level 5. toJSONString then adds 2 more to get the field indent.
            this.level = parent == null ? 1 : parent.level + 2;
        }

        public TrackingItem startTrackingChild(Object caller) {
            return WorkflowTracker.this.startTracking(caller, this);
        }

        public TrackingItem startTrackingChild(Class clazz) {
            return WorkflowTracker.this.startTracking(clazz, this);
        }

        public TrackingItem startTrackingChild(String label) {
            return WorkflowTracker.this.startTracking(label, this);
        }

        /**
         * Only the first stop records the time and decrements the count; each later stop adds an
         * error. stoppingLock makes the check and the set one step per item, and the report is
         * built only after that lock is released.
         */
        public void stopTracking() {
            boolean report = false;
            synchronized (stoppingLock) {
                if (isStopped()) {
                    handleError(toString() + " has been already stopped");
                } else {
                    int reportItemsCount;
                    stoppedAt = System.currentTimeMillis();

                    synchronized (countLock) {
                        itemsCount--;
                        reportItemsCount = itemsCount;
                    }

                    // Zero means every item started so far, across all roots, is stopped, so
                    // stopping the last open item triggers the report.
                    report = reportItemsCount == 0;
                }
            }

            if (report) {
                HULogger logger = HULoggerFactory.getLogger(WorkflowTracker.class);
                if (logger.isVerbosityLevelAllowed(Level.DEBUG)) {
                    logger.d(getReport());
                }
            }
        }

        public String toString() {
            String parentLabel = parent == null ? null : new StringBuffer().append("'").append(parent.label).append("'").toString();

            return "TrackingItem { label: '" + label + "', parentLabel: " + parentLabel + ", startedAt: " + startedAt + ", stoppedAt: "
                    + stoppedAt + ", isDurationValid: " + isDurationValid() + " }";
        }

        /**
         * A time of 0 means not set, so an unfinished item, or one whose clock went backwards, is
         * invalid and is left out of the report together with its whole subtree.
         */
        private boolean isValid() {
            return isStarted() && isStopped() && isDurationValid();
        }

        private boolean isStarted() {
            return this.startedAt != 0;
        }

        private boolean isStopped() {
            return this.stoppedAt != 0;
        }

        private boolean isDurationValid() {
            return this.stoppedAt >= this.startedAt;
        }

        private void toJSONString(StringBuilder sb) {
            // A root at level 1 writes its braces at 2 tabs (4 spaces) and its fields at 3 tabs (6
            // spaces), one step deeper than the "items" line.
            int tabsCount = this.level + 2;
            tab(sb, tabsCount - 1).append("{\n");
            tab(sb, tabsCount);
            appendQuoted(sb, "label").append(": ");
            appendQuoted(sb, this.label);
            sb.append(",\n");
            tab(sb, tabsCount);
            appendQuoted(sb, "startedAt").append(": ").append(this.startedAt);
            sb.append(",\n");
            tab(sb, tabsCount);
            appendQuoted(sb, "stoppedAt").append(": ").append(this.stoppedAt);
            sb.append(",\n");
            appendChilds(sb, tabsCount);
            tab(sb, tabsCount - 1).append("}");
        }

        /**
         * An empty list is written as "childs": []. Otherwise each valid child is written in
         * insertion order, while invalid children are skipped and recorded as errors. The list is
         * read under childsLock so that a child being added concurrently cannot break the
         * iteration.
         */
        private void appendChilds(StringBuilder sb, int tabsCount) {
            tab(sb, tabsCount);
            appendQuoted(sb, "childs").append(": [");

            synchronized (this.childsLock) {
                if (this.childs.isEmpty()) {
                    sb.append("]\n");
                } else {
                    sb.append("\n");
                    boolean first = true;
                    for (Iterator it = this.childs.iterator(); it.hasNext();) {
                        TrackingItem child = (TrackingItem) it.next();
                        if (child.isValid()) {
                            // the comma goes only between two written children
                            if (!first) {
                                sb.append(",\n");
                            }
                            first = false;
                            child.toJSONString(sb);
                        } else {
                            handleError("invalid " + child);
                        }
                    }
                    sb.append("\n");
                    tab(sb, tabsCount).append("]\n");
                }
            }
        }

        private StringBuilder appendQuoted(StringBuilder sb, String v) {
            // A null value is written as the bare literal null, without quotes.
            if (v == null) {
                sb.append("null");
            } else {
                sb.append('"').append(v).append('"');
            }

            return sb;
        }
    }
}
