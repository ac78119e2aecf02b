package androidx.webkit.internal;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;

public interface c_2 {
    String[] a();

    /**
     * Returns the provider's statics as a typed boundary interface.
     */
    StaticsBoundaryInterface getStatics();
}
