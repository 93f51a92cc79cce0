package com.brivanix.kuaiya.ws.component.fragment.recycler.layoutManager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The vertical list layout of the app's recycler views.
 */
public class WsLinearLayoutManager extends LinearLayoutManager {

    public WsLinearLayoutManager(Context context) {
        super(context);
    }
}
