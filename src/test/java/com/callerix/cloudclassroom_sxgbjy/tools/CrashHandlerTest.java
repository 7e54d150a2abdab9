/*
 * Throws from a plain background thread with no handler of its own and waits up to 20 seconds for
 * it to end. The portal's recorded exception reports must then include one that starts with the
 * exception's class and message and whose trace names this test class; the assertion message lists
 * every report received.
 */
package com.callerix.cloudclassroom_sxgbjy.tools;

import static org.junit.Assert.assertTrue;

import com.callerix.cloudclassroom_sxgbjy.PortalTestCase;

import org.junit.Test;

public class CrashHandlerTest extends PortalTestCase {

    @Test
    public void anUncaughtExceptionSendsItsReportToThePortal() throws Exception {
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("t10 worker failed");
        });
        worker.start();
        worker.join(20000);
        boolean reported = false;
        for (String report : portal.exceptions()) {
            reported |= report.startsWith("java.lang.IllegalStateException: t10 worker failed") && report.contains("CrashHandlerTest");
        }
        assertTrue(portal.exceptions().toString(), reported);
    }
}
