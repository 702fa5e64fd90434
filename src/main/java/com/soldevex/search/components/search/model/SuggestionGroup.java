/*
 * SuggestionGroup groups suggestions of one type for display, with a flag that marks whether more
 * results exist. The group type is either given explicitly or taken from the first suggestion.
 */
package com.soldevex.search.components.search.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 优化列表展示用的，对相同类型Suggestion分组展示
 *
 */
public class SuggestionGroup {

    private int type;
    private boolean hasMore = false;
    private List<Suggestion> suggestionList;

    public SuggestionGroup(int type, List<Suggestion> suggestionList) {
        this.type = type;
        // The caller's list is stored by reference, so later changes to it show up in the group.
        this.suggestionList = suggestionList;
    }

    public SuggestionGroup(boolean hasMore, List<Suggestion> suggestionList) {
        this.hasMore = hasMore;
        // The list must be non-empty; an empty list throws when reading element 0.
        this.type = suggestionList.get(0).getType();
        this.suggestionList = suggestionList;
    }

    public SuggestionGroup(boolean hasMore, Suggestion... suggestions) {
        this.hasMore = hasMore;
        this.suggestionList = new ArrayList<>();
        // At least one suggestion is required, or reading suggestions[0] throws.
        this.type = suggestions[0].getType();
        Collections.addAll(this.suggestionList, suggestions);
    }

    public SuggestionGroup(List<Suggestion> suggestionList) {
        this(false, suggestionList);
    }

    public SuggestionGroup(Suggestion... suggestions) {
        this(false, suggestions);
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getKey() {
        // A null or empty group yields an empty key; otherwise the key comes from the first
        // suggestion.
        if (suggestionList == null || suggestionList.size() == 0)
            return "";
        return suggestionList.get(0).getKey();
    }

    public boolean hasMore() {
        return hasMore;
    }

    public List<Suggestion> getSuggestionList() {
        return suggestionList;
    }
}
