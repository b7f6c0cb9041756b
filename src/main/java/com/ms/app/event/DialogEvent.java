package com.ms.app.event;

import java.util.EventObject;

/**
 * A click on a dialog: the id of the pressed view and, for the input dialogs, the typed text.
 */
public class DialogEvent extends EventObject
{
    private final int id;
    private String message;

    public DialogEvent(Object source, int id)
    {
        super(source);
        this.id = id;
    }

    public int getId()
    {
        return id;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }
}
