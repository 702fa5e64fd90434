/*
 * Holds the suggestions a user pinned, and turns suggestions into pins and back. Factory.createPin
 * first checks isSuggestionSupportedPin. It then folds several text suggestion types into one
 * plain-text type and stores app and contact details as Gson JSON. save reuses the id of a stored
 * pin with the same type and text, so pins stay unique. list reads them in id order, and
 * genSuggestion rebuilds a Suggestion from each. Every database call opens a new DaoMaster
 * session, and when one throws the table is created with IF NOT EXISTS.
 */
package com.soldevex.search.db.green;

import com.google.gson.Gson;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.db.GreenDbManger;
import com.soldevex.search.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A suggestion pinned by the user, shown by PinSearcher for the empty query.
 *
 * What a row holds, by type:
 * <ul>
 * <li>1040 (plain text, from rows 1011, 1020, 1027 and 1040): text is the search text.</li>
 * <li>1012 (URL): text is the URL.</li>
 * <li>1013 (app): text is the package name, data the Gson JSON of the Application row.</li>
 * <li>1016 (contact): text is the contact id, data the Gson JSON of the Contact row.</li>
 * <li>1035 (weather): text is the city.</li>
 * <li>1043 (package tracking): text is the tracking number.</li>
 * </ul>
 * Type and text together identify a pin, so pinning the same thing again keeps one row.
 */
public class Pin {

    /**
     * Null until the first save; PinDao's updateKeyAfterInsert then fills it with the new row id.
     */
    private Long id;

    /**
     * One of the Suggestion type values listed above; genSuggestion returns null when it is null.
     */
    private Integer type;

    private String text;

    /**
     * Set only for app and contact pins, where it lets the row be rebuilt without the live tables.
     */
    private String data;

    public Pin(Long id, Integer type, String text, String data) {
        this.id = id;
        this.type = type;
        this.text = text;
        this.data = data;
    }

    public Pin() {
    }

    private static PinDao getDao() {
        return new DaoMaster(GreenDbManger.getInstance().getWritableDatabase()).newSession()
                .getPinDao();
    }

    /**
     * Every pin, oldest first. Any failure creates the table if missing and returns an empty
     * list.
     */
    public static List<Pin> list() {
        List<Pin> pins;
        try {
            // Ids only grow, so ascending id order is the order in which items were pinned.
            pins = getDao().queryBuilder().orderAsc(PinDao.Properties.Id).list();
        } catch (Exception e) {
            PinDao.createTable(getDao().getDatabase(), true);
            pins = new ArrayList<>();
        }
        return pins;
    }

    /**
     * Whether Factory.createPin can store this suggestion and genSuggestion rebuild it.
     */
    public static boolean isSuggestionSupportedPin(Suggestion suggestion) {
        if (suggestion == null) {
            return false;
        }
        // Each case needs exactly the value that createPin will put into the pin's text, so a
        // supported suggestion never gives a pin without a text.
        switch (suggestion.getType()) {
            case Suggestion.TYPE_NET:
            case Suggestion.TYPE_URL:
            case Suggestion.TYPE_HISTORY:
            case Suggestion.TYPE_CLIP:
            case Suggestion.TYPE_WEATHER:
            case Suggestion.TYPE_PIN_TEXT:
            case Suggestion.TYPE_PACKAGE:
                // For example, a URL suggestion with text " " is refused because it trims to
                // empty.
                return !isBlank(suggestion.getText());
            case Suggestion.TYPE_APP:
                return suggestion.getAppInfo() != null
                        && suggestion.getAppInfo().getApplication() != null
                        && suggestion.getAppInfo().getApplication().getPackageName() != null;
            case Suggestion.TYPE_CONTACT:
                return suggestion.getContactInfo() != null
                        && suggestion.getContactInfo().getId() != null;
            default:
                return false;
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Stores the pin. A new pin that matches a stored one by type and text takes over its id, so
     * the stored row is replaced rather than duplicated. On any exception the table is created if
     * missing, and this row is not written.
     */
    public void save() {
        PinDao dao = getDao();
        try {
            // Only a pin not yet stored is matched; a pin with an id always writes to its own row.
            if (id == null) {
                List<Pin> same = dao.queryBuilder().where(
                        PinDao.Properties.Type.eq(type),
                        PinDao.Properties.Text.eq(text)
                ).limit(1).list();
                if (!same.isEmpty()) {
                    // For example, pinning the same URL twice: the first save inserts id 3, and
                    // the second new Pin finds row 3 and rewrites it instead of adding id 4.
                    id = same.get(0).getId();
                }
            }
            // With a null id this inserts and then sets id from the new row. With an id it
            // replaces that row.
            dao.insertOrReplace(this);
        } catch (Exception ignored) {
            PinDao.createTable(dao.getDatabase(), true);
        }
    }

    /**
     * Deletes the row by id. A pin that was never stored has no id and nothing is deleted.
     */
    public void delete() {
        if (id == null) {
            return;
        }
        PinDao dao = getDao();
        try {
            dao.deleteByKey(id);
        } catch (Exception ignored) {
            PinDao.createTable(dao.getDatabase(), true);
        }
    }

    /**
     * Rebuilds the pinned row, with this pin attached and an empty key. An app pin always gives a
     * suggestion: the current Application row when the app is still indexed, else the stored copy.
     * Other pins give null when they cannot be rebuilt.
     */
    public Suggestion genSuggestion() {
        if (type == null) {
            return null;
        }
        Suggestion suggestion;
        // The switch covers exactly the types createPin produces, since net, history and clip
        // suggestions were stored as plain text.
        switch (type) {
            case Suggestion.TYPE_URL:
            case Suggestion.TYPE_WEATHER:
            case Suggestion.TYPE_PIN_TEXT:
            case Suggestion.TYPE_PACKAGE:
                // These types carry their whole payload in text, so nothing can be rebuilt without
                // it.
                if (text == null) {
                    return null;
                }
                // The empty key marks a suggestion that comes from a stored pin rather than from a
                // typed query.
                suggestion = new Suggestion("", type);
                suggestion.setText(text);
                break;
            case Suggestion.TYPE_APP:
                suggestion = new Suggestion("", type);
                // loadApplication never returns null, so an app pin always yields a suggestion.
                suggestion.setAppInfo(new AppInfo(loadApplication()));
                break;
            case Suggestion.TYPE_CONTACT:
                // A contact is rebuilt only from the JSON saved at pin time, not from the current
                // contact table.
                Contact contact = fromJson(data, Contact.class);
                if (contact == null) {
                    return null;
                }
                suggestion = new Suggestion("", type);
                suggestion.setContactInfo(contact);
                break;
            default:
                return null;
        }
        // Attaching the pin lets the caller reach the stored row, with its id, from the
        // suggestion.
        suggestion.setPin(this);
        return suggestion;
    }

    /**
     * Tries three sources in turn: the current Application row keyed by package name, then the
     * JSON copy in data, then a bare Application whose package name and label are both the text.
     */
    private Application loadApplication() {
        Application application = null;
        if (text != null) {
            try {
                // An exception here is swallowed so the stored copy can be used instead.
                application = new DaoMaster(GreenDbManger.getInstance().getWritableDatabase())
                        .newSession().getApplicationDao().load(text);
            } catch (Exception ignored) {
            }
        }
        if (application == null) {
            application = fromJson(data, Application.class);
        }
        if (application == null) {
            application = new Application();
            application.setPackageName(text);
            application.setLabel(text);
        }
        return application;
    }

    /**
     * Returns null for null input or for JSON that Gson cannot parse, so callers only need a null
     * check.
     */
    private static <T> T fromJson(String json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getType() {
        return this.type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getData() {
        return this.data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Builds pins from suggestions.
     */
    public static class Factory {

        /**
         * The pin for a suggestion, not yet saved, or null when isSuggestionSupportedPin is false.
         */
        public static Pin createPin(Suggestion suggestion) {
            if (!isSuggestionSupportedPin(suggestion)) {
                return null;
            }
            Pin pin = new Pin();
            // Folding these types into plain text means the same text pinned from a network,
            // history or clipboard suggestion matches one stored pin in save.
            switch (suggestion.getType()) {
                case Suggestion.TYPE_NET:
                case Suggestion.TYPE_HISTORY:
                case Suggestion.TYPE_CLIP:
                case Suggestion.TYPE_PIN_TEXT:
                    pin.setType(Suggestion.TYPE_PIN_TEXT);
                    pin.setText(suggestion.getText());
                    break;
                case Suggestion.TYPE_APP:
                    Application application = suggestion.getAppInfo().getApplication();
                    pin.setType(Suggestion.TYPE_APP);
                    pin.setText(application.getPackageName());
                    // The full Application JSON is what loadApplication falls back to once the app
                    // is no longer indexed.
                    pin.setData(new Gson().toJson(application));
                    break;
                case Suggestion.TYPE_CONTACT:
                    Contact contact = suggestion.getContactInfo();
                    pin.setType(Suggestion.TYPE_CONTACT);
                    // The contact id as text makes each contact one pin, whatever else in it
                    // changes.
                    pin.setText(contact.getId());
                    pin.setData(new Gson().toJson(contact));
                    break;
                default:
                    // 1012, 1035 and 1043 keep their type and text.
                    pin.setType(suggestion.getType());
                    pin.setText(suggestion.getText());
                    break;
            }
            return pin;
        }
    }
}
