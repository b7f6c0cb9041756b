/*
 * Stores listeners as a flat array of type and listener pairs, and replaces the whole array on
 * each add or remove.
 */
package com.ms.app.listener;

import java.util.EventListener;

/**
 * Keeps listeners as pairs {class, listener, class, listener, ...}, the shape that the dialogs'
 * fire loops read.
 */
public class EventListenerList
{
    private Object[] listenerList = new Object[0];

    public Object[] getListenerList()
    {
        return listenerList;
    }

    public int getListenerCount()
    {
        return listenerList.length / 2;
    }

    public <T extends EventListener> void add(Class<T> type, T listener)
    {
        // Building a new array leaves any array already returned by getListenerList unchanged
        // while a fire loop walks it.
        Object[] list = new Object[listenerList.length + 2];
        System.arraycopy(listenerList, 0, list, 0, listenerList.length);
        list[listenerList.length] = type;
        list[listenerList.length + 1] = listener;
        listenerList = list;
    }

    public <T extends EventListener> void remove(Class<T> type, T listener)
    {
        // Matches both type and listener by identity and drops only the first matching pair; for
        // example, a match at i = 2 among six entries keeps entries 0-1 and 4-5 in a new array of
        // four.
        for (int i = 0; i < listenerList.length; i += 2) {
            if (listenerList[i] == type && listenerList[i + 1] == listener) {
                Object[] list = new Object[listenerList.length - 2];
                System.arraycopy(listenerList, 0, list, 0, i);
                System.arraycopy(listenerList, i + 2, list, i, list.length - i);
                listenerList = list;
                return;
            }
        }
    }
}
