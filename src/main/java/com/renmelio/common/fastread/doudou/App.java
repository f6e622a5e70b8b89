/*
 * Starts the app through Tinker's loader, naming the delegate application class and loader class
 * as strings.
 */
package com.renmelio.common.fastread.doudou;

import com.tencent.tinker.loader.app.TinkerApplication;

public class App extends TinkerApplication {
    public App() {
        super(7, "com.renmelio.common.fastread.doudou.common.hotfix.tinker.TinkerApp", "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
