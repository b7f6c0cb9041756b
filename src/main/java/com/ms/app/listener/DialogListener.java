/*
 * Single-method callback that receives a DialogEvent for each dialog click.
 */
package com.ms.app.listener;

import com.ms.app.event.DialogEvent;

import java.util.EventListener;

public interface DialogListener extends EventListener
{
    void onClick(DialogEvent event);
}
