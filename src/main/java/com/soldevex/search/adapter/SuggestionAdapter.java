/*
 * Builds the suggestion drop-down for the search bar from separate sources, each held in its own
 * slot: single items for quick action, URL, math and translation, and lists for history, apps,
 * contacts, messages, audio and web results. Each slot setter replaces one slot and calls
 * notifyDataSetChanged. That call rebuilds the shown list from all slots in a fixed order and then
 * asks the search view to show or hide the list. getView picks a row layout by suggestion type and
 * wires buttons that feed text back to the search bar, delete history or choose a translation
 * source.
 */
package com.soldevex.search.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.soldevex.search.R;
import com.soldevex.search.model.History;
import com.soldevex.search.model.Suggestion;
import com.soldevex.search.view.ISearchView;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class SuggestionAdapter extends BaseAdapter {

    /**
     * The shown list; notifyDataSetChanged empties and refills it, so anything added to it
     * directly is lost at the next rebuild.
     */
    private ArrayList<Suggestion> data = new ArrayList<>();
    private Activity activity;
    /**
     * Receives show, dismiss, bar-text and refresh calls from this adapter.
     */
    private ISearchView iSearchView;
    private List<Suggestion> netSug;
    private Suggestion urlSug;
    private List<Suggestion> appSug;
    private List<Suggestion> audioSug;
    private Suggestion tranSug;
    private Suggestion mathSug;
    private List<Suggestion> contactSug;
    private List<Suggestion> smsSug;
    private List<Suggestion> hisSuggestion;
    private Suggestion quickSug;

    public SuggestionAdapter (Activity activity, ISearchView iSearchView){
        this.activity = activity;
        this.iSearchView = iSearchView;
    }

    /**
     * The list passed in becomes the backing store but is cleared and refilled from the slots
     * straight away, so its own entries do not stay.
     */
    public void setData(ArrayList<Suggestion> data){
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Order sets rank on screen: quick, URL, math and translation come first, then history,
        // apps, contacts and messages, then audio, with web results last. A null slot adds
        // nothing, so with only a URL and two web results the list holds three rows in that order.
        data.clear();
        if(quickSug != null){
            data.add(quickSug);
        }
        if(urlSug != null){
            data.add(urlSug);
        }
        if(mathSug != null){
            data.add(mathSug);
        }
        if(tranSug != null){
            data.add(tranSug);
        }
        if(hisSuggestion != null){
            data.addAll(hisSuggestion);
        }
        if(appSug != null){
            data.addAll(appSug);
        }
        if(contactSug != null){
            data.addAll(contactSug);
        }
        if(smsSug != null){
            data.addAll(smsSug);
        }
        if(audioSug != null){
            data.addAll(audioSug);
        }
        if(netSug != null){
            data.addAll(netSug);
        }
        // Observers are told of the new contents before the list is shown or hidden.
        super.notifyDataSetChanged();
        // With every slot null the list is empty and the search view dismisses it.
        if(data == null || data.size() == 0) {
            iSearchView.dismissList();
        } else {
            iSearchView.showList();
        }
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the merged suggestion at that position, in the order built by
        // notifyDataSetChanged.
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Each branch inflates its own layout without a parent, so no view is reused between
        // types.
        final Suggestion suggestion = data.get(position);

        switch (suggestion.getType()){
            case Suggestion.TYPE_QUICK:
                view = LayoutInflater.from(activity).inflate(R.layout.list_item_quick, null);
                TextView tvQuickName = (TextView) view.findViewById(R.id.search_name);
                tvQuickName.setText(suggestion.getProvider().getName());
                TextView tvQuickText = (TextView) view.findViewById(R.id.tv_text);
                tvQuickText.setText(suggestion.getText());
                break;
            case Suggestion.TYPE_HISTORY:
                view = LayoutInflater.from(activity).inflate(R.layout.list_item_history, null);
                // History rows show the stored key rather than the display text.
                String history = suggestion.getKey();
                TextView tvHistory = (TextView) view.findViewById(R.id.tv_text);
                ImageView ivUp = (ImageView) view.findViewById(R.id.iv_up);
                ivUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the key into the search bar without starting a search from this
                        // handler.
                        iSearchView.setBarText(suggestion.getKey());
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Builds a History holding only the key text and deletes it, then asks the
                        // search view to display the suggestions again.
                        History his = new History();
                        his.setText(suggestion.getKey());
                        his.delete();
                        iSearchView.displaySuggestion();
                        // Returning true consumes the long press so no click follows it.
                        return true;
                    }
                });
                tvHistory.setText(history);
                break;
            case Suggestion.TYPE_NET:
                view = LayoutInflater.from(activity).inflate(R.layout.list_item_net,null);
                String net = suggestion.getText();
                TextView tvNet = (TextView) view.findViewById(R.id.tv_text);
                ImageView ivup = (ImageView) view.findViewById(R.id.iv_up);
                ivup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Puts the web suggestion text into the bar, matching the history
                        // up-arrow.
                        iSearchView.setBarText(suggestion.getText());
                    }
                });
                tvNet.setText(net);
                break;
            case Suggestion.TYPE_URL:
                view = LayoutInflater.from(activity).inflate(R.layout.list_item_url,null);
                TextView tvURL = (TextView) view.findViewById(R.id.tv_text);
                tvURL.setText(suggestion.getText());
                break;
            case Suggestion.TYPE_APP:{
                view = LayoutInflater.from(activity).inflate(R.layout.list_item_app,null);
                TextView tvApp = (TextView) view.findViewById(R.id.tv_text);
                tvApp.setText(suggestion.getText());
                ImageView ivAppIcon = (ImageView) view.findViewById(R.id.iv_icon);
                // The icon is loaded through the package manager each time the row is drawn.
                ivAppIcon.setImageDrawable(suggestion.getAppInfo().loadIcon(activity.getPackageManager()));
                break;
            }
            case Suggestion.TYPE_AUDIO: {
                view = LayoutInflater.from(activity).inflate(R.layout.list_item_audio, null);
                TextView tvAudio = (TextView) view.findViewById(R.id.tv_text);
                // The subtitle is author and album joined by a dash, for example Artist - Album,
                // and the track name is the title.
                tvAudio.setText(suggestion.getAudioInfo().getAuthor() +" - "+ suggestion.getAudioInfo().getAlbum());
                TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                tvTitle.setText(suggestion.getAudioInfo().getName());
                break;
            }
            case Suggestion.TYPE_TRANSLATION:
                view = LayoutInflater.from(activity).inflate(R.layout.list_item_translation,null);
                // Without a translation the empty layout is returned and no source picker is
                // attached.
                if(suggestion.getTranslation() == null) {
                    break;
                }
                ImageView ivChangeProvider = (ImageView) view.findViewById(R.id.iv_icon);
                ivChangeProvider.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenu popupMenu = new PopupMenu(activity,v);
                        // The menu is built on each tap of the icon and anchored to it.
                        popupMenu.getMenuInflater().inflate(R.menu.translation_provider,popupMenu.getMenu());
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
                                SharedPreferences.Editor edit = sp.edit();
                                switch (item.getItemId()){
                                    case R.id.menu_king:
                                        // Each menu entry stores its own code under key tp in the
                                        // default preferences; an unmatched item still reaches
                                        // apply, which then writes nothing new.
                                        edit.putInt("tp", 3005);
                                        break;
                                    case R.id.menu_bing:
                                        edit.putInt("tp", 3001);
                                        break;
                                    case R.id.menu_youdao:
                                        edit.putInt("tp", 3002);
                                        break;
                                }
                                edit.apply();
                                // Returning false leaves the click unconsumed by this listener.
                                return false;
                            }
                        });
                        popupMenu.show();
                    }
                });
                TextView tvDict = (TextView) view.findViewById(R.id.tv_title);
                tvDict.setText(suggestion.getTranslation().getWordName());
                TextView tvTranslation = (TextView) view.findViewById(R.id.tv_tr1);
                tvTranslation.setText(suggestion.getTranslation().toString());
                break;
            case Suggestion.TYPE_CONTACT:
                view = LayoutInflater.from(activity).inflate(R.layout.list_item_contact, null);
                TextView tvNum = (TextView)view.findViewById(R.id.tv_text);
                // Contact rows put the number in the main text and the name as title.
                tvNum.setText(suggestion.getContactInfo().getNum());
                TextView tvName = (TextView)view.findViewById(R.id.tv_title);
                tvName.setText(suggestion.getContactInfo().getName());
                break;
            case Suggestion.TYPE_MATH:
                view = LayoutInflater.from(activity).inflate(R.layout.list_item_math, null);
                TextView tvText = (TextView)view.findViewById(R.id.tv_text);
                tvText.setText(suggestion.getMathInfo().toString());
                ImageView ivContinue = (ImageView) view.findViewById(R.id.iv_continue);
                ivContinue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The result string is parsed as a float, and a whole number is written
                        // without a decimal part, so 12 gives 12 in the bar while 2.5 stays 2.5.
                        float result = Float.parseFloat(suggestion.getMathInfo().getResult());
                        if(result - Math.floor(result) == 0){
                            iSearchView.setBarText((int)result + "");
                        } else {
                            iSearchView.setBarText(result + "");
                        }
                    }
                });
                break;
            case Suggestion.TYPE_SMS:
                view = LayoutInflater.from(activity).inflate(R.layout.list_item_sms,null);
                TextView tvPerson = (TextView) view.findViewById(R.id.tv_Name);
                // Message rows show sender name, phone address and body in three separate fields.
                tvPerson.setText(suggestion.getSmsInfo().getPerson());
                TextView tvAddress = (TextView) view.findViewById(R.id.tv_phone);
                tvAddress.setText(suggestion.getSmsInfo().getAddress());
                TextView tvBody = (TextView) view.findViewById(R.id.tv_body);
                tvBody.setText(suggestion.getSmsInfo().getBody());
                break;
        }
        return view;
    }

    /**
     * Passing null clears this slot. The list is rebuilt at once, so setting several slots in a
     * row rebuilds and shows or hides the list each time.
     */
    public void setNetSuggestion(List<Suggestion> netSuggestion) {
        this.netSug = netSuggestion;
        notifyDataSetChanged();
    }

    public void setURLSuggestion(Suggestion URLSuggestion) {
        this.urlSug = URLSuggestion;
        notifyDataSetChanged();
    }

    public void setAppSuggestion(List<Suggestion> appSuggestion) {
        this.appSug = appSuggestion;
        notifyDataSetChanged();
    }

    public void setAudioSuggestion(List<Suggestion> audioSug) {
        this.audioSug = audioSug;
        notifyDataSetChanged();
    }

    public void setTranslation(Suggestion translation) {
        this.tranSug = translation;
        notifyDataSetChanged();
    }

    public void clear(){
        // Resets every slot except quickSug, so after clearing the list holds at most the quick
        // suggestion.
        contactSug = null;
        appSug = null;
        netSug = null;
        audioSug = null;
        urlSug = null;
        tranSug = null;
        mathSug = null;
        smsSug = null;
        hisSuggestion = null;
        notifyDataSetChanged();
    }

    public void setContactSuggestion(List<Suggestion> contactSuggestion) {
        this.contactSug = contactSuggestion;
        notifyDataSetChanged();
    }

    public void setMathSug(Suggestion mathSug) {
        this.mathSug = mathSug;
        notifyDataSetChanged();
    }

    public void setSmsSug(List<Suggestion> smsSug) {
        this.smsSug = smsSug;
        notifyDataSetChanged();
    }

    /**
     * Placed first in the rebuilt list, ahead of all other sources.
     */
    public void setQuickSuggestion(Suggestion quickSuggestion) {
        this.quickSug = quickSuggestion;
        notifyDataSetChanged();
    }

    /**
     * History entries follow the translation slot and precede app results.
     */
    public void setHisSuggestion(List<Suggestion> hisSuggestion) {
        this.hisSuggestion = hisSuggestion;
        notifyDataSetChanged();
    }
}
