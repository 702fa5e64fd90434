/*
 * Stores the latest result from each suggestion source in its own field and merges them into one
 * ordered list that display code reads by position. Every setter stores its value and then
 * rebuilds the list in notifyDataSetChanged, which passes that list to each registered listener; a
 * null value removes that source. getInstance returns one shared instance, so search code and
 * display code see the same state.
 */
package com.soldevex.search.manager;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.soldevex.search.model.Suggestion;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐词管理器，管理所有推荐词的顺序和变动
 */
public class SuggestionManager {
    private final String TAG = SuggestionManager.class.getSimpleName();

    private List<OnDataSetChangedListener> listeners;
    /**
     * The merged list is cleared and refilled in place, so anyone holding it sees it change on
     * every rebuild.
     */
    private List<Suggestion> data;

    private Handler handler;

    private List<Suggestion> appSug;
    private List<Suggestion> contactSug;
    private List<Suggestion> audioSug;
    private List<Suggestion> netSug;
    private List<Suggestion> smsSug;
    private List<Suggestion> hisSug;
    private List<Suggestion> dodolSug;

    private Suggestion quickSug;
    private Suggestion tipSug;
    private Suggestion tranSug;
    private Suggestion urlSug;
    private Suggestion mathSug;

    /**
     * The one manager the old search screen, its adapters and finders share.
     */
    private static SuggestionManager instance;

    /**
     * Created on first call; new Handler() in the constructor needs a thread with a Looper, so the
     * first call must come from such a thread.
     */
    public static SuggestionManager getInstance() {
        if (instance == null) {
            instance = new SuggestionManager();
        }
        return instance;
    }

    public interface OnDataSetChangedListener {
        void onChanged(List<Suggestion> newData);
    }

    public SuggestionManager() {
        data = new ArrayList<>();
        handler = new Handler();
        listeners = new ArrayList<>();
    }

    //TODO 提示，待定
    private void showTip(){
        Suggestion suggestion = new Suggestion("", Suggestion.TYPE_TIP);
        Bundle bundle = new Bundle();

        tipSug = suggestion;
    }

    public int size() {
        return data.size();
    }

    public Suggestion get(int position) {
        // A position past the end returns null; a negative position still throws.
        return position >= data.size() ? null : data.get(position);
    }

    public int getType(int position) {
        // TYPE_NET is returned when the position has no entry; for example, getType(0) on an empty
        // list gives TYPE_NET.
        int type = Suggestion.TYPE_NET;
        try {
            type = data.get(position).getType();
        } catch (Exception e) {
        }
        return type;
    }

    public void addOnDataSetChangedListener(OnDataSetChangedListener listener) {
        listeners.add(listener);
    }

    public void removeOnDataSetChangedListener(OnDataSetChangedListener listener) {
        listeners.remove(listener);
    }

    public List<Suggestion> getOriginData() {

        // Only the list is reset to the tip; the source fields keep their values, and the next
        // notifyDataSetChanged puts them back.
        data.clear();
        if (tipSug != null) {
            data.add(tipSug);
        }
        return data;
    }

    public void notifyDataSetChanged() {

        try {
            // Fixed display order: tip, quick, URL, history, dodolSug, math, translation, apps,
            // contacts, SMS, audio, net. Example: urlSug set and netSug holding 3 items gives 4
            // entries, with the URL first.
            data.clear();

            if (tipSug != null) {
                data.add(tipSug);
            }

            if (quickSug != null) {
                data.add(quickSug);
            }

            if (urlSug != null) {
                data.add(urlSug);
            }

            if (hisSug != null) {
                data.addAll(hisSug);
            }

            if (dodolSug != null){
                data.addAll(dodolSug);
            }

            if (mathSug != null) {
                data.add(mathSug);
            }

            if (tranSug != null) {
                data.add(tranSug);
            }

            if (appSug != null) {
                data.addAll(appSug);
            }

            if (contactSug != null) {
                data.addAll(contactSug);
            }

            if (smsSug != null) {
                data.addAll(smsSug);
            }

            if (audioSug != null) {
                data.addAll(audioSug);
            }
            if (netSug != null) {
                data.addAll(netSug);
            }

            // Each listener gets the same list object, not a copy, and the next rebuild clears it.
            for (OnDataSetChangedListener listener : listeners) {
                listener.onChanged(data);
            }
        }
        catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    public void clear() {
        // quickSug and tipSug are kept; only the other ten sources are reset before the rebuild.
        contactSug = null;
        appSug = null;
        netSug = null;
        audioSug = null;
        urlSug = null;
        tranSug = null;
        mathSug = null;
        smsSug = null;
        hisSug = null;
        dodolSug = null;
        notifyDataSetChanged();
    }

    public void setNetSuggestion(List<Suggestion> netSuggestion) {
        // Every setter rebuilds the whole list and calls every listener, so results from five
        // sources lead to five rebuilds.
        netSug = netSuggestion;
        notifyDataSetChanged();
    }

    public void setURLSuggestion(Suggestion suggestion) {
        urlSug = suggestion;
        notifyDataSetChanged();
    }

    public void setAppSuggestion(List<Suggestion> appSuggestion) {
        appSug = appSuggestion;
        notifyDataSetChanged();
    }

    public void setAudioSuggestion(List<Suggestion> audioSug) {
        this.audioSug = audioSug;
        notifyDataSetChanged();
    }

    public void setTranslationSuggestion(Suggestion translation) {
        tranSug = translation;
        notifyDataSetChanged();

    }

    public void setContactSuggestion(List<Suggestion> contactSuggestion) {
        contactSug = contactSuggestion;
        notifyDataSetChanged();
    }

    public void setMathSuggestion(Suggestion mathSug) {
        this.mathSug = mathSug;
        notifyDataSetChanged();
    }

    public void setSmsSuggestion(List<Suggestion> smsSug) {
        this.smsSug = smsSug;
        notifyDataSetChanged();
    }

    public void setTipSuggestion(Suggestion suggestion) {
        tipSug = suggestion;
        notifyDataSetChanged();
    }

    public void setQuickSuggestion(Suggestion quickSuggestion) {
        quickSug = quickSuggestion;
        notifyDataSetChanged();

    }

    public void setHisSuggestion(List<Suggestion> hisSuggestion) {
        hisSug = hisSuggestion;
        notifyDataSetChanged();
    }

    public void setDodolSuggestion(List<Suggestion> dodolSug) {
        this.dodolSug = dodolSug;
        // Logs the number of received items, with 0 when the list is null.
        Log.d("COOL", "dodod"+(dodolSug == null?0:dodolSug.size()));
        notifyDataSetChanged();
    }
}
