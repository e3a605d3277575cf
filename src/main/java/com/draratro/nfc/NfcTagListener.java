/*
 * Receives callbacks for start, stop, errors, detected tags and read data.
 */
package com.draratro.nfc;

import com.draratro.nfc.err.NfcTagException;

public interface NfcTagListener {

    void started();

    void stopped();

    void errorOccurred(NfcTagException e);

    void tagDetected(NfcTag tag);

    void dataRead(NfcTag tag);

}
