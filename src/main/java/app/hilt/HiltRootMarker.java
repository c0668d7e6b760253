/*
 * Holds Hilt AggregatedRoot metadata naming the BaseApplication class annotated with
 * HiltAndroidApp, so Hilt's aggregation step can locate the component root; the class itself has
 * no members.
 */
package app.hilt;

import dagger.hilt.android.HiltAndroidApp;
import dagger.hilt.internal.aggregatedroot.AggregatedRoot;

@AggregatedRoot(
   root = "com.navercorp.android.selective.BaseApplication",
   originatingRoot = "com.navercorp.android.selective.BaseApplication",
   rootPackage = "com.navercorp.android.selective",
   originatingRootPackage = "com.navercorp.android.selective",
   rootSimpleNames = "BaseApplication",
   originatingRootSimpleNames = "BaseApplication",
   rootAnnotation = HiltAndroidApp.class
)
public class HiltRootMarker {
}
