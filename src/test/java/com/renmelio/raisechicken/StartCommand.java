package com.renmelio.raisechicken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The README's start command runs this under Robolectric: the program's start, then the user's actions from the file
 * named by the system property {@code program.actions} or from standard input, printing the screen after each. The
 * time the user takes between two actions passes on the app's clock before the next one ({@link Program#catchUp()}).
 */
@RunWith(ProgramRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCommand {

    @Test
    public void run() throws Exception {
        Program program = Program.start();
        System.out.print(program.screen());
        String file = System.getProperty("program.actions");
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                file == null || file.isEmpty() ? System.in : new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line.trim());
                try {
                    program.catchUp().run(line);
                } catch (RuntimeException e) {
                    System.out.println("! " + e.getMessage());
                }
                System.out.print(program.screen());
                if (program.top() == null) {
                    break;
                }
            }
        }
    }
}
