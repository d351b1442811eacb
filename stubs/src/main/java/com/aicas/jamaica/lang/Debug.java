/*
 * Stand-in for the head unit's platform API (com.aicas.jamaica.lang): the VM's debugging aids.
 */
package com.aicas.jamaica.lang;

import java.util.Map;

public final class Debug {

    private Debug() {
    }

    /** Prints every live thread with its state and stack on System.out. */
    public static void dumpThreadStates() {
        Map<Thread, StackTraceElement[]> stacks = Thread.getAllStackTraces();
        StringBuilder dump = new StringBuilder();
        for (Map.Entry<Thread, StackTraceElement[]> entry : stacks.entrySet()) {
            Thread thread = entry.getKey();
            dump.append('"').append(thread.getName()).append("\" prio=").append(thread.getPriority())
                    .append(thread.isDaemon() ? " daemon " : " ").append(thread.getState()).append('\n');
            for (StackTraceElement element : entry.getValue()) {
                dump.append("    at ").append(element).append('\n');
            }
            dump.append('\n');
        }
        System.out.print(dump);
    }
}
