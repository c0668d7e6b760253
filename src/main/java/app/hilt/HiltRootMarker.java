package app.hilt;

import dagger.hilt.android.f_2;

/**
 * Names the Hilt root. These strings must match that class's real name and package.
 */
@f9.a_2(
   root = "com.navercorp.android.selective.BaseApplication",
   originatingRoot = "com.navercorp.android.selective.BaseApplication",
   rootPackage = "com.navercorp.android.selective",
   originatingRootPackage = "com.navercorp.android.selective",
   rootSimpleNames = "BaseApplication",
   originatingRootSimpleNames = "BaseApplication",
   rootAnnotation = f_2.class
)
public class HiltRootMarker {
}
