/*
 * Groups app-wide mutable flags: a boolean switch that starts off, and integer mode values from 0
 * to 3. Any code may read or reassign them.
 */
package com.renmelio.common.fastread.doudou.app.constants;

public interface AppFlags {

    final class Switches {

        public static boolean enabled = false;
    }

    final class Modes {

        public static int NONE = 0;
        public static int STEP_ONE = 1;
        public static int STEP_TWO = 2;
        public static int STEP_THREE = 3;
    }

}
