/*
 * Subclasses c_2 and holds a layout-id table that stays empty.
 */
package info.emm.weiyicloud.meeting;

import android.util.SparseIntArray;

public class DataBinderMapperImpl extends android.databinding.c_2 {

    /**
     * Starts with capacity 0, and nothing in this class adds entries.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(0);
}
