package androidx.webkit.internal;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

/**
 * Adapter that exposes a WebView provider factory through the c_2 interface.
 */
public class d_2 implements c_2 {
    WebViewProviderFactoryBoundaryInterface a_4;

    public d_2(WebViewProviderFactoryBoundaryInterface boundaryInterface) {
        this.a_4 = boundaryInterface;
    }

    @Override // androidx.webkit.internal.c_2
    public String[] a() {
        return this.a_4.getSupportedFeatures();
    }

    @Override // androidx.webkit.internal.c_2
    public StaticsBoundaryInterface getStatics() {
        return org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil.castToSuppLibClass(StaticsBoundaryInterface.class, this.a_4.getStatics());
    }
}
