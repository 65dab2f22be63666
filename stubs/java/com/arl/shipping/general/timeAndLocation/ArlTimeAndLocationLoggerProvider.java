// Stand-in for the maker's library: keeps the folder where time and location logging belongs.
package com.arl.shipping.general.timeAndLocation;

public class ArlTimeAndLocationLoggerProvider {

    private static String path;

    public static void initialize(String path) {
        ArlTimeAndLocationLoggerProvider.path = path;
    }
}
