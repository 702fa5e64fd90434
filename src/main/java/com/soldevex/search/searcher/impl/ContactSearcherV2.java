/*
 * Contact finder that looks up stored Contact records matching the query and makes one
 * TYPE_CONTACT suggestion per contact. A normal search is capped at 5 through findWithLimit, and
 * searchAll uses the unbounded find.
 */
package com.soldevex.search.searcher.impl;

import android.content.Context;

import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.model.SuggestionGroup;
import com.soldevex.search.db.green.Contact;
import com.soldevex.search.searcher.Result;
import com.soldevex.search.searcher.SuggestionFinder;

import java.util.ArrayList;
import java.util.List;

public class ContactSearcherV2 extends SuggestionFinder<Contact> {

    /**
     * The context is accepted for the shared newInstance signature but not stored.
     */
    public ContactSearcherV2(Context context) {
    }

    @Override
    protected SuggestionGroup toGroup(Result<Contact> result) {
        List<Suggestion> suggestions = new ArrayList<>();
        for (Contact contact : result.getItems()) {
            Suggestion sug = new Suggestion(result.getKey(), Suggestion.TYPE_CONTACT);
            sug.setContactInfo(contact);
            suggestions.add(sug);
        }
        // The flag is true when the limit of 5 is reached. For example, 5 contacts give true and 3
        // give false.
        return new SuggestionGroup(result.getItems().size() >= getLimit(), suggestions);
    }

    @Override
    protected Result<Contact> query2(String query, int limit) {
        // -1, which searchAll passes, selects the uncapped lookup.
        List<Contact> records = limit == -1 ? Contact.find(query) : Contact.findWithLimit(query, limit);
        return new Result<>(query, records);
    }

    @Override
    public int getLimit() {
        return 5;
    }

    @Override
    public String getPreferenceKey() {
        return "contact_suggestion";
    }

    @Override
    public boolean accepts(String query) {
        // After the base sanitize trims, this only rejects the empty string.
        return query.trim().length() > 0;
    }

    public static ContactSearcherV2 newInstance(Context context) {
        return new ContactSearcherV2(context);
    }
}
