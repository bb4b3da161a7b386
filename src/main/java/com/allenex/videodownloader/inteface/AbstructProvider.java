package com.allenex.videodownloader.inteface;

import java.util.List;

/**
 * Supplies a list of items; implementers choose the element type.
 */
public interface AbstructProvider {
    /**
     * @return list of data
     */
    List<?> getList();
}
