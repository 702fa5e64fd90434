/*
 * Turns each typed key into suggestions. search sends the key to one searcher per source, each
 * turned on or off by a user setting. Each searcher reports through a SearchCallback whose
 * handlers store that source's result, or null on failure, in the shared SuggestionManager, which
 * rebuilds its merged list after every update. The Preferences inner class reads the switches and
 * the net-suggestion encoding method from default shared preferences, and updateConfig reads them
 * again after the settings change.
 */
package com.soldevex.search.manager;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;

import com.soldevex.search.common.MyApp;
import com.soldevex.search.cool.CoolManager;
import com.soldevex.search.model.SearchProvider;
import com.soldevex.search.model.Suggestion;
import com.soldevex.search.searcher.AppSearcher;
import com.soldevex.search.searcher.AudioSearcher;
import com.soldevex.search.searcher.ContactSearcher;
import com.soldevex.search.searcher.HistorySearcher;
import com.soldevex.search.searcher.MathSearcher;
import com.soldevex.search.searcher.NetSuggestSearcher;
import com.soldevex.search.searcher.QuickSearcher;
import com.soldevex.search.searcher.SMSSearcher;
import com.soldevex.search.searcher.SearchCallback;
import com.soldevex.search.searcher.TranslationSearcher;
import com.soldevex.search.util.BrowserUtil;
import com.soldevex.search.view.ISearchView;

import java.util.List;

public class SearchManager {

    private ISearchView searchView;
    private Context context;

    private HistorySearcher historySearcher;
    private AppSearcher appSearcher;
    private AudioSearcher audioSearcher;
    private ContactSearcher contactSearcher;
    private NetSuggestSearcher netSuggestSearcher;
    private TranslationSearcher translationSearcher;
    private QuickSearcher quickSearcher;
    private SMSSearcher smsSearcher;
    private MathSearcher mathSearcher;

    private SearchProvider provider;
    /**
     * The same SuggestionManager instance that any other caller of getInstance gets.
     */
    private SuggestionManager suggestionManager = SuggestionManager.getInstance();
    private Preferences preferences;

    private CoolManager coolManager;

    public SearchManager(Context context, ISearchView searchView) {
        this.context = context;
        this.searchView = searchView;

        historySearcher = new HistorySearcher();
        quickSearcher = new QuickSearcher(context);
        preferences = new Preferences();
        // Preferences must be read before the net searcher is built, because its encoding method
        // comes from codeMethod.
        preferences.read();
        appSearcher = new AppSearcher(context);
        audioSearcher = new AudioSearcher(context);
        contactSearcher = new ContactSearcher(context);
        netSuggestSearcher = new NetSuggestSearcher(preferences.codeMethod);
        translationSearcher = new TranslationSearcher();
        smsSearcher = new SMSSearcher(context);
        mathSearcher = new MathSearcher();

        // If a CoolManager already exists, the context passed here is not used.
        coolManager = CoolManager.getCoolManager(context);

    }

    public void search(String key) {
        // An empty key clears every source except quick and tip, then notifies listeners; a null
        // key throws here.
        if (key.length() == 0) {
            suggestionManager.clear();
        } else {
            // Each call stores its own result independently; display order comes from
            // SuggestionManager.notifyDataSetChanged, not from the order of these calls.
            showQuick(key);
            showHistory(key);
            showTranslation(key);
            showUrl(key);
            showApp(key);
            showAudio(key);
            showContact(key);
            showNet(key);
            showSms(key);
            showMath(key);
        }
    }

    private void showCool(String key){
        // CoolSearcher answers from a worker thread, so these handlers run off the main thread.
        coolManager.search(key, new SearchCallback() {
            @Override
            public void onSearch(List<Suggestion> suggestions) {
                suggestionManager.setDodolSuggestion(suggestions);
            }

            @Override
            public void onFailed() {
                suggestionManager.setDodolSuggestion(null);
            }
        });
    }

    private void showHistory(String key) {
        // When a switch is off, no searcher runs and nothing is reset, so that source keeps the
        // result it last stored.
        if (preferences.showHistory) {
            historySearcher.search(key, new SearchCallback() {

                @Override
                public void onSearch(List<Suggestion> suggestions) {
                    suggestionManager.setHisSuggestion(suggestions);
                }

                @Override
                public void onFailed() {
                    suggestionManager.setHisSuggestion(null);
                }

            });
        }
    }

    private void showQuick(String key) {
        if (preferences.showQuick) {
            // Quick, translation and math searchers return a single Suggestion, and the other
            // searchers return a List; each result fills its own slot in SuggestionManager.
            quickSearcher.search(key, new SearchCallback() {
                        @Override
                        public void onSearch(Suggestion quick) {
                            suggestionManager.setQuickSuggestion(quick);
                        }

                        @Override
                        public void onFailed() {
                            suggestionManager.setQuickSuggestion(null);
                        }
                    });
        }
    }

    private void showSms(String key) {
        if (preferences.showSms) {
            smsSearcher.search(key, new SearchCallback() {
                        @Override
                        public void onSearch(List<Suggestion> sms) {
                            suggestionManager.setSmsSuggestion(sms);
                        }

                        @Override
                        public void onFailed() {
                            suggestionManager.setSmsSuggestion(null);
                        }
                    });
        }
    }

    private void showTranslation(String key) {
        if (preferences.showTranslation) {
            translationSearcher.search(key, new SearchCallback() {
                        @Override
                        public void onSearch(Suggestion translation) {
                            suggestionManager.setTranslationSuggestion(translation);
                        }

                        @Override
                        public void onFailed() {
                            suggestionManager.setTranslationSuggestion(null);
                        }
                    });
        }
    }

    private void showAudio(String key) {
        if (preferences.showAudio) {
            audioSearcher.search(key, new SearchCallback() {
                        @Override
                        public void onSearch(List<Suggestion> audios) {
                            suggestionManager.setAudioSuggestion(audios);
                        }

                        @Override
                        public void onFailed() {
                            suggestionManager.setAudioSuggestion(null);
                        }
                    });
        }
    }

    private void showApp(String key) {
        //判断是否开启应用搜索
        if (preferences.showApp) {
            appSearcher.search(key, new SearchCallback() {
                @Override
                public void onSearch(List<Suggestion> apps) {
                    suggestionManager.setAppSuggestion(apps);
                }

                @Override
                public void onFailed() {
                    suggestionManager.setAppSuggestion(null);
                }

            });
        }
    }

    private void showMath(String key) {
        if (preferences.showMath) {
            mathSearcher.search(key, new SearchCallback() {

                @Override
                public void onSearch(Suggestion math) {
                    suggestionManager.setMathSuggestion(math);
                }

                @Override
                public void onFailed() {
                    suggestionManager.setMathSuggestion(null);
                }
            });
        }
    }

    private void showUrl(String key) {
        //判断是否是URL
        if (BrowserUtil.isUrl(key)) {
            // The text shown is the key exactly as typed.
            Suggestion suggestion = new Suggestion(key, Suggestion.TYPE_URL);
            suggestion.setText(key);
            suggestionManager.setURLSuggestion(suggestion);
        } else {
            // No setting controls the URL source; a key that is not a URL sets the slot to null,
            // which removes an earlier URL suggestion.
            suggestionManager.setURLSuggestion(null);
        }
    }

    private void showNet(final String key) {
        //联网联想判断
        if (preferences.showNet) {
            netSuggestSearcher.search(key, new SearchCallback() {
                        @Override
                        public void onSearch(List<Suggestion> suggestions) {
                            suggestionManager.setNetSuggestion(suggestions);
                        }

                        @Override
                        public void onFailed() {
                            suggestionManager.setNetSuggestion(null);
                        }
                    });
        }
    }

    private void showContact(String key) {
        //判断是否开启联系人搜索
        if (preferences.showContact) {
            contactSearcher.search(key, new SearchCallback() {
                @Override
                public void onSearch(List<Suggestion> contacts) {
                    suggestionManager.setContactSuggestion(contacts);
                }

                @Override
                public void onFailed() {
                    suggestionManager.setContactSuggestion(null);
                }
            });
        }
    }

    //推荐词显示状态改变
    public void updateConfig() {
        preferences.read();
        // The net searcher receives codeMethod only in its constructor, so a changed setting has
        // to be passed on here.
        netSuggestSearcher.setMethod(preferences.codeMethod);
    }

    //推荐词显示设置
    class Preferences {
        //开关设置
        private boolean showApp;
        private boolean showNet;
        private boolean showContact;
        private boolean showAudio;
        private boolean showTranslation;
        private boolean showSms;
        private boolean showMath;
        private boolean showQuick;
        private boolean showHistory;

        //编码设置
        private int codeMethod;

        /**
         * On builds before Android 6.0, every switch defaults to true when nothing is stored, and
         * no permission is checked.
         */
        public void read() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                readM();
            } else {
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());

                //开关设置
                showApp = sharedPreferences.getBoolean("appSuggestion", true);
                showNet = sharedPreferences.getBoolean("netSuggestion", true);
                showContact = sharedPreferences.getBoolean("contactSuggestion", true);
                showTranslation = sharedPreferences.getBoolean("translationSuggestion", true);
                showAudio = sharedPreferences.getBoolean("audioSuggestion", true);
                // codeFixType is stored as a string and parsed here, defaulting to METHOD_ONE; a
                // stored value that is not an integer makes parseInt throw.
                codeMethod = Integer.parseInt(sharedPreferences.getString("codeFixType", String.valueOf(NetSuggestSearcher.METHOD_ONE)));
                showMath = sharedPreferences.getBoolean("mathSuggestion", true);
                showSms = sharedPreferences.getBoolean("smsSuggestion", true);
                showQuick = sharedPreferences.getBoolean("quickSuggestion", true);
                showHistory = sharedPreferences.getBoolean("historySuggestion", true);

            }
        }

        // Android 6.0及以上需检查运行时权限
        public void readM() {
            // Preferences come from the application instance, while the permission checks below
            // use the context given to SearchManager.
            SharedPreferences sharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());

            //开关设置
            showApp = sharedPreferences.getBoolean("appSuggestion", true);
            showNet = sharedPreferences.getBoolean("netSuggestion", true);
            // The contact source is on only if READ_CONTACTS is granted and the switch is on; a
            // denied permission turns it off whatever the stored setting.
            showContact = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED && sharedPreferences.getBoolean("contactSuggestion", true);
            showTranslation = sharedPreferences.getBoolean("translationSuggestion", true);
            // The audio source is on only if READ_EXTERNAL_STORAGE is granted and the switch is
            // on.
            showAudio = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && sharedPreferences.getBoolean("audioSuggestion", true);
            codeMethod = Integer.parseInt(sharedPreferences.getString("codeFixType", String.valueOf(NetSuggestSearcher.METHOD_ONE)));
            showMath = sharedPreferences.getBoolean("mathSuggestion", true);
            // The SMS source is on only if READ_SMS is granted and the switch is on.
            showSms = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED && sharedPreferences.getBoolean("smsSuggestion", true);
            showQuick = sharedPreferences.getBoolean("quickSuggestion", true);
            showHistory = sharedPreferences.getBoolean("historySuggestion", true);

        }

    }

}
