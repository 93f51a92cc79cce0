package com.brivanix.kuaiya.ws.component.dialog.base;

/**
 * Text colour of a dialog button.
 */
public enum DialogButtonStyle {
    BLUE(0xFF2196F3);

    public final int textColor;

    DialogButtonStyle(int textColor) {
        this.textColor = textColor;
    }
}
