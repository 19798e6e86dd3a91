/*
 * A callback through which one component hands a single string to another.
 */
package com.welratro.adapter;

public interface DataTransferListener {

    public void TransferData(String dataStr);

}
