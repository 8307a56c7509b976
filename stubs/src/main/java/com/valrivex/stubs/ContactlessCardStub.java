/*
 * The tapped card is kept in a static field. ShadowIsoDepCard therefore answers every IsoDep from
 * the card that tap() saw last, whatever Tag the IsoDep came from, so each card must be tapped
 * before its tag is delivered.
 */
package com.valrivex.stubs;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for a contactless EMV card, a device. It answers from a card number, an expiry and a
 * holder name the APDUs that an EMV reader sends: SELECT of the PPSE and of its one application,
 * GET PROCESSING OPTIONS and READ RECORD; anything else is "not found" (6A82). Under Robolectric,
 * tap() gives the Tag to deliver, and ShadowIsoDepCard makes the IsoDep of that Tag ask this card.
 */
public class ContactlessCardStub {

    private static final byte[] PPSE = "2PAY.SYS.DDF01".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] AID = {(byte) 0xA0, 0x00, 0x00, 0x00, 0x03, 0x10, 0x10};
    private static final byte[] SUCCESS = {(byte) 0x90, 0x00};
    private static final byte[] NOT_FOUND = {0x6A, (byte) 0x82};

    private static volatile ContactlessCardStub presented;

    private final String cardNumber;
    private final String expiry;
    private final String holderName;

    /**
     * @param cardNumber digits, or null for a card whose number can't be read
     * @param expiry     YYMM
     * @param holderName as cards hold it: SURNAME/FIRST NAME, or null for a card that carries none
     */
    public ContactlessCardStub(String cardNumber, String expiry, String holderName) {
        this.cardNumber = cardNumber;
        this.expiry = expiry;
        this.holderName = holderName;
    }

    /**
     * Brings the card to the reader.
     *
     * @return the IsoDep Tag that the system hands to the reading activity
     */
    public Tag tap() {
        presented = this;
        return Tag.createMockTag(new byte[]{0x04, 0x11, 0x22, 0x33}, new int[]{TagTechnology.ISO_DEP}, new Bundle[]{new Bundle()}, 0);
    }

    /**
     * @return the card's answer to the command APDU, ending with its status word
     */
    public byte[] transceive(byte[] apdu) {
        int instruction = apdu[1] & 0xFF;
        if (instruction == 0xA4) {
            byte[] name = Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xFF));
            byte[] label = tlv(0x50, "VISA".getBytes(StandardCharsets.US_ASCII));
            if (Arrays.equals(name, PPSE)) {
                return answer(tlv(0x6F, tlv(0x84, name), tlv(0xA5, tlv(0xBF0C, tlv(0x61, tlv(0x4F, AID), label)))));
            }
            if (Arrays.equals(name, AID)) {
                return answer(tlv(0x6F, tlv(0x84, AID), tlv(0xA5, label)));
            }
        } else if (instruction == 0xA8) {
            // Application interchange profile, and a file locator of record 1 of SFI 1
            return answer(tlv(0x77, tlv(0x82, new byte[2]), tlv(0x94, new byte[]{0x08, 0x01, 0x01, 0x00})));
        } else if (instruction == 0xB2 && apdu[2] == 0x01 && apdu[3] == 0x0C) {
            byte[] holder = holderName == null ? new byte[0] : tlv(0x5F20, holderName.getBytes(StandardCharsets.US_ASCII));
            return answer(tlv(0x70, track2(), holder));
        }
        return NOT_FOUND;
    }

    /** Track 2 equivalent data: number, separator D, expiry, service code, padded with F. */
    private byte[] track2() {
        if (cardNumber == null) return new byte[0];
        String digits = cardNumber + "D" + expiry + "2010000";
        if (digits.length() % 2 == 1) digits += "F";
        byte[] value = new byte[digits.length() / 2];
        for (int i = 0; i < value.length; i++) {
            value[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return tlv(0x57, value);
    }

    private static byte[] answer(byte[] data) {
        return concat(data, SUCCESS);
    }

    private static byte[] tlv(int tag, byte[]... values) {
        byte[] value = concat(values);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (tag > 0xFF) out.write(tag >> 8);
        out.write(tag);
        if (value.length > 0x7F) out.write(0x81);
        out.write(value.length);
        out.writeBytes(value);
        return out.toByteArray();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.writeBytes(part);
        return out.toByteArray();
    }

    /**
     * Shadow of IsoDep whose transceive asks the card last tapped; add it to a test's @Config.
     */
    @Implements(IsoDep.class)
    public static class ShadowIsoDepCard extends ShadowIsoDep {

        /**
         * Answers without connect() having been called; Android's IsoDep throws
         * IllegalStateException from transceive until it is connected.
         */
        @Implementation
        @Override
        protected byte[] transceive(byte[] data) {
            return presented.transceive(data);
        }
    }
}
