/*
 * Deprecated subclass of ViewCompat that adds no members, and its private constructor blocks
 * instantiation from outside.
 */
package ui.compat;

import androidx.core.view.ViewCompat;

@Deprecated
public class InsetsCompat extends ViewCompat {

    private InsetsCompat() {
    }
}
