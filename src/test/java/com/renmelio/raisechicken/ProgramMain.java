package com.renmelio.raisechicken;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Entry of the README's start command: {@code ./start [actions-file]} (actions from standard input without one). */
public final class ProgramMain {

    private ProgramMain() {
    }

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("program.actions", args[0]);
        }
        Result result = new JUnitCore().run(StartCommand.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
