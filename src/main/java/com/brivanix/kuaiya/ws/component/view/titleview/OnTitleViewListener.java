package com.brivanix.kuaiya.ws.component.view.titleview;

/**
 * Clicks on a TitleView's buttons. Override only the ones the screen handles.
 */
public abstract class OnTitleViewListener {

    public void onLeftClick() {
    }

    public void onRightClick() {
    }
}
