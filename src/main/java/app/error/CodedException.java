/*
 * Exception that carries a one-byte error code and takes its message from a static table of
 * localized strings. The static initializer numbers the codes by incrementing codeCounter in
 * declaration order, fills messages from StringResources, then assigns the readable names as
 * aliases of those numbers. The Byte constructors look the code up, fall back to caller text where
 * offered, and log the result through Logger2; the String and Exception constructors leave code
 * null.
 */
package app.error;

import java.util.Hashtable;

import logging.Logger2;
import util.StringResources;

public class CodedException extends Exception {
    /**
     * Counter behind the numbering; ERROR_CODE_2 is initialized from it before the static block
     * runs, because static initializers run in textual order, so numbering starts at 2. After
     * initialization it holds 39.
     */
    public static byte codeCounter = 1;
    public static final Byte ERROR_CODE_2 = ++codeCounter;
    public static final Byte ERROR_CODE_12;
    public static final Byte ERROR_CODE_13;
    public static final Byte ERROR_CODE_15;
    public static final Byte ERROR_CODE_16;
    public static final Byte ERROR_CODE_17;
    public static final Byte ERROR_CODE_18;
    public static final Byte ERROR_CODE_20;
    public static final Byte ERROR_CODE_21;
    public static final Byte ERROR_CODE_24;
    public static final Byte ERROR_CODE_31;
    public static final Byte ERROR_CODE_32;
    public static final Byte ERROR_CODE_34;
    public static final Byte ERROR_CODE_35;
    public static final Byte ERROR_CODE_36;
    public static final Byte ERROR_CODE_37;
    public static final Byte ERROR_CODE_38;
    public static final Byte ERROR_CODE_39;
    // Names of the codes the callers use (each is one of the numbered codes below).
    public static final Byte DATABASE_ERROR;
    public static final Byte DB_OPEN_FAILED;
    public static final Byte DB_WRITE_FAILED;
    public static final Byte ERROR_CODE_E;
    public static final Byte ERROR_CODE_F;
    public static final Byte DELETE_FAILED;
    public static final Byte QUERY_FAILED;
    public static final Byte TABLE_CREATE_FAILED;
    public static final Byte DECRYPTION_FAILED;
    public static final Byte ENCRYPTION_FAILED;
    public static final Byte ERROR_CODE_T;
    public static final Byte KEY_ENCRYPTION_FAILED;
    public static final Byte KEY_GENERATION_FAILED;
    public static final Byte ERROR_KEY_INIT;
    public static final Byte ERROR_PIN_CHANGE;
    public static final Byte ERROR_TXN_PIN_CHANGE;
    public static final Byte LOAD_ACCOUNTS_ERROR;
    public static final Byte PAYEE_ALREADY_EXISTS;
    public static final Byte ERROR_CODE_DISPLAYABLE;
    // The same code under a second name: no model in the slot / no data / database failure.
    public static final Byte ERROR_CODE_NO_MODEL, ERROR_CODE_NO_DATA, ERROR_CODE_DATABASE;
    public static Hashtable<Byte, String> messages;
    /**
     * Null when built from a String or an Exception; otherwise the code passed in.
     */
    public Byte code;

    static {
        // Each ++codeCounter takes the next number, so code3 is 3, code6 is 6, code8 is 8 and
        // ERROR_CODE_39 is 39. Inserting or removing a line here renumbers every later code.
        Byte code3 = ++codeCounter;
        Byte code4 = ++codeCounter;
        Byte code5 = ++codeCounter;
        Byte code6 = ++codeCounter;
        // 7 is never handed out as a code
        codeCounter++;
        Byte code8 = ++codeCounter;
        Byte code9 = ++codeCounter;
        Byte code10 = ++codeCounter;
        Byte code11 = ++codeCounter;
        ERROR_CODE_12 = ++codeCounter;
        ERROR_CODE_13 = ++codeCounter;
        Byte code14 = ++codeCounter;
        ERROR_CODE_15 = ++codeCounter;
        ERROR_CODE_16 = ++codeCounter;
        ERROR_CODE_17 = ++codeCounter;
        ERROR_CODE_18 = ++codeCounter;
        Byte code19 = ++codeCounter;
        ERROR_CODE_20 = ++codeCounter;
        ERROR_CODE_21 = ++codeCounter;
        Byte code22 = ++codeCounter;
        Byte code23 = ++codeCounter;
        ERROR_CODE_24 = ++codeCounter;
        Byte code25 = ++codeCounter;
        Byte code26 = ++codeCounter;
        Byte code27 = ++codeCounter;
        Byte code28 = ++codeCounter;
        Byte code29 = ++codeCounter;
        Byte code30 = ++codeCounter;
        ERROR_CODE_31 = ++codeCounter;
        ERROR_CODE_32 = ++codeCounter;
        Byte code33 = ++codeCounter;
        ERROR_CODE_34 = ++codeCounter;
        ERROR_CODE_35 = ++codeCounter;
        ERROR_CODE_36 = ++codeCounter;
        ERROR_CODE_37 = ++codeCounter;
        ERROR_CODE_38 = ++codeCounter;
        ERROR_CODE_39 = ++codeCounter;

        // Keys are the boxed codes; Byte.valueOf caches all byte values, and Hashtable compares
        // keys with equals anyway. Hashtable rejects null values, so a null from
        // StringResources.get would make class initialization fail.
        messages = new Hashtable<>();
        messages.put(ERROR_CODE_2, StringResources.get(166));
        messages.put(code3, StringResources.get(167));
        messages.put(code4, StringResources.get(190));
        messages.put(code5, StringResources.get(191));
        messages.put(code6, StringResources.get(192));
        messages.put(code8, StringResources.get(168));
        messages.put(code9, StringResources.get(169));
        messages.put(code10, StringResources.get(170));
        messages.put(code11, StringResources.get(171));
        messages.put(ERROR_CODE_12, StringResources.get(172));
        messages.put(ERROR_CODE_13, StringResources.get(173));
        messages.put(code14, StringResources.get(174));
        messages.put(ERROR_CODE_15, StringResources.get(175));
        messages.put(ERROR_CODE_16, StringResources.get(176));
        messages.put(ERROR_CODE_17, StringResources.get(177));
        messages.put(ERROR_CODE_18, StringResources.get(178));
        messages.put(code19, StringResources.get(179));
        messages.put(ERROR_CODE_20, StringResources.get(180));
        messages.put(ERROR_CODE_21, StringResources.get(181));
        messages.put(code22, StringResources.get(182));
        messages.put(code23, StringResources.get(183));
        messages.put(ERROR_CODE_24, StringResources.get(184));
        messages.put(code25, StringResources.get(185));
        messages.put(code26, StringResources.get(186));
        messages.put(code27, StringResources.get(187));
        messages.put(code28, StringResources.get(188));
        messages.put(code29, StringResources.get(189));
        messages.put(code30, StringResources.get(352));
        // ERROR_CODE_31 gets no entry, so messages.get returns null for it.
        messages.put(ERROR_CODE_32, StringResources.get(842));
        messages.put(code33, StringResources.get(843));
        messages.put(ERROR_CODE_34, StringResources.get(844));
        messages.put(ERROR_CODE_35, StringResources.get(845));
        messages.put(ERROR_CODE_36, StringResources.get(155));
        messages.put(ERROR_CODE_37, StringResources.get(846));
        messages.put(ERROR_CODE_38, StringResources.get(828));
        messages.put(ERROR_CODE_39, StringResources.get(848));
        // Names are bound only after the table is filled; each is the same Byte as the numbered
        // local, e.g. DB_OPEN_FAILED is 4 and PAYEE_ALREADY_EXISTS is 30.
        DATABASE_ERROR = code3;
        DB_OPEN_FAILED = code4;
        DB_WRITE_FAILED = code5;
        ERROR_CODE_E = code6;
        ERROR_CODE_F = code8;
        DELETE_FAILED = code9;
        QUERY_FAILED = code10;
        TABLE_CREATE_FAILED = code11;
        DECRYPTION_FAILED = code14;
        ENCRYPTION_FAILED = code19;
        ERROR_CODE_T = code22;
        KEY_ENCRYPTION_FAILED = code23;
        KEY_GENERATION_FAILED = code25;
        ERROR_KEY_INIT = code26;
        ERROR_PIN_CHANGE = code27;
        ERROR_TXN_PIN_CHANGE = code28;
        LOAD_ACCOUNTS_ERROR = code29;
        PAYEE_ALREADY_EXISTS = code30;
        ERROR_CODE_DISPLAYABLE = code33;
        ERROR_CODE_NO_MODEL = ERROR_CODE_E;
        ERROR_CODE_NO_DATA = ERROR_CODE_T;
        ERROR_CODE_DATABASE = DATABASE_ERROR;
    }


    public CodedException(String message) {
        super(message);
    }

    public CodedException(Exception exception) {
        super(exception.getMessage());
    }

    /**
     * b must not be null, as Hashtable.get throws NullPointerException on a null key. A code with
     * no table entry gives a null message, logged as e.g. "31: null".
     */
    public CodedException(Byte b) {
        super(messages.get(b));
        code = b;
        Logger2.logError("Exception ", b + ": " + getMessage());
    }

    public CodedException(Byte b, String message) {
        // Table text wins over the caller's message; the caller's text becomes the message only
        // when the code has no entry, yet it is always appended to the log line.
        super(messages.get(b) == null ? message : messages.get(b));
        code = b;
        Logger2.logError("Exception ", b + ": " + getMessage() + ": " + message);
    }

}
