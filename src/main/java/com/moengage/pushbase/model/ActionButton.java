/*
 * An immutable holder for one notification action button: its title, icon name, action id and an
 * optional Action. NotificationBuilder skips buttons whose action is null and looks up the icon
 * name as a drawable.
 */
package com.moengage.pushbase.model;

import androidx.annotation.Nullable;

import com.moengage.pushbase.model.action.Action;

public class ActionButton {

    public final String title;
    public final String icon;
    public final String actionId;
    @Nullable
    public final Action action;

    public ActionButton(String title, String icon, String actionId, @Nullable Action action) {
        this.title = title;
        this.icon = icon;
        this.actionId = actionId;
        this.action = action;
    }

    @Override
    public String toString() {
        // Builds JSON-like text in which null fields print as the word null and the action uses
        // its own toString.
        return "{\n" +
                "\"title\": \"" + title + "\" ,\n" +
                " \"icon\": \"" + icon + "\" ,\n" +
                " \"actionId\": " + "\"" + actionId + "\" ,\n" +
                " \"action\": " + action + ",\n" +
                "}";
    }
}
