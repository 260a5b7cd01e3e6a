/*
 * Static helpers that convert between strings and bytes in UTF-8 and ASCII. The encode methods and
 * the ASCII decode method wrap the checked UnsupportedEncodingException in a RuntimeException.
 * decodeUtf8 decodes a ByteBuffer with a decoder whose handling of bad input follows the shared
 * errorAction field, and on success leaves the buffer's position where it found it.
 */
package com.http.charset;

import com.pusher.java_websocket.exceptions.InvalidDataException;
import com.pusher.java_websocket.framing.CloseFrame;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

public class CharsetUtils {

    /**
     * REPORT makes malformed or unmappable bytes throw, which decodeUtf8 turns into
     * InvalidDataException; because the field is public and static, changing it to REPLACE would
     * make every later decode substitute characters instead.
     */
    public static CodingErrorAction errorAction = CodingErrorAction.REPORT;

    public static byte[] encodeUtf8(String str) {
        try {
            return str.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static byte[] encodeAscii(String str) {
        try {
            return str.getBytes("ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static String decodeAscii(byte[] bytes, int offset, int length) {
        try {
            return new String(bytes, offset, length, "ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static String decodeUtf8(ByteBuffer buffer) throws InvalidDataException {
        Charset charset = Charset.forName("UTF8");
        CharsetDecoder decoder = charset.newDecoder();

        decoder.onMalformedInput(errorAction);
        decoder.onUnmappableCharacter(errorAction);


        try {
            // Decoding consumes the buffer, so the position is marked here and restored after
            // success, letting the caller read the same bytes again.
            buffer.mark();
            CharBuffer charBuffer = decoder.decode(buffer);
            String val = charBuffer.toString();

            buffer.reset();
            return val;

        } catch (CharacterCodingException e) {
            // Decoding failures surface as InvalidDataException with the close code for bad UTF-8.
            throw new InvalidDataException(CloseFrame.NO_UTF8, e);
        }
    }


}
