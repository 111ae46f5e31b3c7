/*
 * Fixed constants: a test-mode flag, a server host and a statistics path.
 */
package com.ko.game.tools;

public final class AdConfig {

    public final static Boolean testMode = true;

    public final static CharSequence serverHost = "wall.adserver.example";

    public final static String apiPath = "/stat/installed?";

}
