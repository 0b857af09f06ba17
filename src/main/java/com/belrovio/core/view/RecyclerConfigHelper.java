/*
 * Holds int constants for layout orientation (vertical 0, horizontal 1) and layout type (linear 0,
 * grid 1, staggered grid 2); source retention keeps the annotations out of compiled classes.
 */
package com.belrovio.core.view;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RecyclerConfigHelper {

    @Retention(RetentionPolicy.SOURCE)
    public @interface LayoutManagerOrientation {
        int HORIZONTAL = 1;
        int VERTICAL = 0;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LayoutManagerType {
        int GRID_LAYOUT_MANAGER = 1;
        int LINEAR_LAYOUT_MANAGER = 0;
        int STAGGERED_GRID_LAYOUT_MANAGER = 2;
    }
}
