package com.valrivex.sdk.nfc.reader;

import android.nfc.tech.IsoDep;

import com.github.devnied.emvnfccard.exception.CommunicationException;
import com.github.devnied.emvnfccard.parser.IProvider;

import java.io.IOException;

/**
 * Transceiver class used to apply and interact with the nfc library
 */

public class NFCProvider  implements IProvider {

    private IsoDep tagISO;

    public NFCProvider() {
    }

    public void setTagISO(IsoDep tagISO)
    {
        this.tagISO = tagISO;
    }

    @Override
    public byte[] transceive(byte[] data) throws CommunicationException {
        // tagISO must be set through setTagISO before this is called; with a null tag this line
        // throws NullPointerException.
        byte[] response = null;
        try {
            // send command to emv card
            response = tagISO.transceive(data);
        } catch (IOException e) {
            // Wraps IOException in the library's CommunicationException; only the message is
            // carried over, not the cause.
            throw new CommunicationException(e.getMessage());
        }
        return response;
    }

    @Override
    public byte[] getAt() {
        // No ATR is provided; an empty array is returned
        return new byte[0];
    }
}
