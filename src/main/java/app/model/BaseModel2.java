package app.model;

/*
 * A key of the PIN keypad (KeyboardView): the digits 0-9 carry their own value,
 * BUTTON_CLEAR carries -1, which the PIN screens read as "delete the last digit".
 * Both field names are used by the screens (PinFragment reads keyValue, TransactionPinDialogActivity value).
 */
public enum BaseModel2 {
    BUTTON_0(0),
    BUTTON_1(1),
    BUTTON_2(2),
    BUTTON_3(3),
    BUTTON_4(4),
    BUTTON_5(5),
    BUTTON_6(6),
    BUTTON_7(7),
    BUTTON_8(8),
    BUTTON_9(9),
    BUTTON_CLEAR(-1);

    public final int value;
    public final int keyValue;

    BaseModel2(int value) {
        this.value = value;
        this.keyValue = value;
    }

    public int getValue() {
        return value;
    }
}
