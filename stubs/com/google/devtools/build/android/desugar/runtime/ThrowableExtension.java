// Stand-in for the desugar runtime (com.google.devtools.build.android.desugar.runtime), which no
// registry serves here. The app's catch blocks only call printStackTrace(Throwable); on this
// platform it simply prints the throwable's stack trace as Throwable itself does.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        if (throwable != null) {
            throwable.printStackTrace();
        }
    }
}
