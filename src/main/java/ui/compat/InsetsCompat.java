package ui.compat;

import androidx.core.view.w1_2;

@Deprecated
public class InsetsCompat extends w1_2 {

    /**
     * Private constructor: no instances or subclasses can be created outside this class.
     */
    private InsetsCompat() {
    }
}
