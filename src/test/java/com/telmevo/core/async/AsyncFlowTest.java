/*
 * Runs one AsyncFlow whose steps record their name, input and thread, then blocks on the result
 * array's monitor until the flow's promise delivers. The value grows step by step: ">" becomes
 * ">a", then ">ab", and both parallel steps receive ">ab". The throwing step sees four recorded
 * entries, so its message is "broken after 4". recover turns the exception into that message, and
 * it becomes the delivered result, while the "skipped" step never records.
 */
package com.telmevo.core.async;

import com.telmevo.core.scheduler.Executors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import junit.framework.TestCase;

/**
 * J21: a flow's steps run one after another on the executors they were made for; each value
 * reaches the next step, and a failure skips ahead to recover.
 */
public class AsyncFlowTest extends TestCase {

    /**
     * The list is synchronised because steps append from the scheduler threads, the LWUIT event
     * thread and the "own" thread.
     */
    private final List steps = Collections.synchronizedList(new ArrayList());

    /** Records the step, its input and its thread, and appends its name to the value. */
    private IAction step(final String name) {
        return new IAction() {
            public Object doAction(Object v) throws Exception {
                // Strips a trailing underscore and digits so that numbered pool threads compare
                // equal, e.g. "TGTCore-AsyncTaskThread_3" becomes "TGTCore-AsyncTaskThread".
                steps.add(name + v + "@" + Thread.currentThread().getName().replaceAll("_\\d+$", ""));
                return v + name;
            }
        };
    }

    public void testStepsRunInOrderOnTheirExecutorsAndAFailureReachesRecover() throws Exception {
        final Object[] result = new Object[1];
        // d starts at once on its own thread, while c waits 100 ms on the async scheduler, so d
        // records before c. finally records with a null input, and its return value does not
        // replace the recovered result.
        AsyncFlow.create(Action.fromScheduler(Executors.getNonHttpTaskScheduler(), 0, step("a")), ">")
                .then(Action.fromUI(step("b")))
                .thenInParallel(new IAsyncAction[] {
                        Action.withDelay(100, Executors.getAsyncTaskScheduler(), 0, step("c")),
                        Action.fromExecutor(r -> new Thread(r, "own").start(), step("d")) })
                .then((IAction) v -> { throw new Exception("broken after " + steps.size()); })
                .then(step("skipped"))
                .recover((IAction) e -> ((Exception) e).getMessage())
                .thenFinally(step("finally"))
                .getPromise().onDelivered(new Callback() {
                    public void onResult(Object v) {
                        synchronized (result) {
                            result[0] = v;
                            result.notifyAll();
                        }
                    }

                    public void onFailure(Exception e) {
                        // A failure is stored as the result too, so the wait ends either way and
                        // the assert shows what was delivered.
                        onResult(e);
                    }
                });
        synchronized (result) {
            // The check comes before waiting because delivery may already have happened. The timed
            // wait stops the test hanging if nothing is delivered.
            if (result[0] == null) {
                result.wait(10000);
            }
        }

        assertEquals("broken after 4", result[0]);
        assertEquals("a>@TGTCore-NotHttpThread", steps.get(0));
        assertEquals("b>a@LWUIT EDT", steps.get(1));
        assertEquals("d>ab@own", steps.get(2));
        assertEquals("c>ab@TGTCore-AsyncTaskThread", steps.get(3));
        assertEquals("finallynull@TGTCore-AsyncTaskThread", steps.get(4));
        assertEquals(5, steps.size());
    }
}
