/*
 * Callback that hands the index of a clicked item to a listener.
 */
package com.alnora.gwfttx.animal;

public interface OnItemClickListener {
    void onclick(int index);
}
