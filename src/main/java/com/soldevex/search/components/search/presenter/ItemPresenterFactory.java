/*
 * Turns a list view type into a row: it inflates the layout that matches the type and wraps it in
 * the presenter that binds that kind of suggestion. Positive types come from the Suggestion
 * constants, while -1 to -4 are decoration rows (header_v2, card top, card bottom and tail), all
 * bound by BlankPresenter. Every presenter receives the inflated view together with the shared
 * SearchView.
 */
package com.soldevex.search.components.search.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldevex.search.R;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.presenter.item.SuggestionItemPresenter;
import com.soldevex.search.components.search.presenter.item.impl.AppPresenter;
import com.soldevex.search.components.search.presenter.item.impl.AudioPresenter;
import com.soldevex.search.components.search.presenter.item.impl.BookmarkPresenter;
import com.soldevex.search.components.search.presenter.item.impl.ClipBoardPresenter;
import com.soldevex.search.components.search.presenter.item.impl.CompletePresenter;
import com.soldevex.search.components.search.presenter.item.impl.ContactPresenter;
import com.soldevex.search.components.search.presenter.item.impl.FillPresenter;
import com.soldevex.search.components.search.presenter.item.impl.GroupedAppsPresenter;
import com.soldevex.search.components.search.presenter.item.impl.MathPresenter;
import com.soldevex.search.components.search.presenter.item.impl.PackagePresenter;
import com.soldevex.search.components.search.presenter.item.impl.ProviderPresenter;
import com.soldevex.search.components.search.presenter.item.impl.RecentPresenter;
import com.soldevex.search.components.search.presenter.item.impl.SearchEnginePresenter;
import com.soldevex.search.components.search.presenter.item.impl.SmsPresenter;
import com.soldevex.search.components.search.presenter.item.impl.TextPresenter;
import com.soldevex.search.components.search.presenter.item.impl.TranslationCnPresenter;
import com.soldevex.search.components.search.presenter.item.impl.TranslationEnPresenter;
import com.soldevex.search.components.search.presenter.item.impl.WeatherPresenter;
import com.soldevex.search.components.search.presenter.item.impl.display.BlankPresenter;
import com.soldevex.search.components.search.presenter.item.impl.display.ShowMorePresenter;
import com.soldevex.search.components.search.presenter.item.impl.display.ShowNoMorePresenter;
import com.soldevex.search.components.search.view.SearchView;

public class ItemPresenterFactory {
    /**
     * Called once per new row, and the returned presenter owns the freshly inflated view. Each
     * inflate passes parent but false for attachToRoot, so the view gets the parent's layout
     * params without being added to it; attaching is left to the caller.
     */
    public static SuggestionItemPresenter createPresenter(Context context, SearchView searchView,
                                                          ViewGroup parent, int viewType) {
        View view;
        // Starts as null and there is no default case, so any viewType not listed below makes the
        // method return null.
        SuggestionItemPresenter presenter = null;
        switch (viewType) {
            // History rows are bound by CompletePresenter, not by a presenter named after their
            // type, so changes to that presenter also change history rows.
            case Suggestion.TYPE_HISTORY:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_history, parent, false);
                presenter = new CompletePresenter(view, searchView);
                break;
            case Suggestion.TYPE_APP:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_app, parent, false);
                presenter = new AppPresenter(view, searchView);
                break;
            case Suggestion.TYPE_GROUPED_APPS:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_pin_apps, parent, false);
                presenter = new GroupedAppsPresenter(view, searchView);
                break;
            // Here too the layout and presenter names differ from the type, so look up the pairing
            // in this switch rather than guessing it from names when changing how these rows look.
            case Suggestion.TYPE_PIN_TEXT:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_pin_text, parent, false);
                presenter = new RecentPresenter(view, searchView);
                break;
            // TYPE_MORE and TYPE_NO_MORE map to presenters in the display package, the same
            // package as BlankPresenter, and each has its own layout.
            case Suggestion.TYPE_MORE:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_more, parent, false);
                presenter = new ShowMorePresenter(view, searchView);
                break;
            case Suggestion.TYPE_NO_MORE:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_no_more, parent, false);
                presenter = new ShowNoMorePresenter(view, searchView);
                break;
            // Quick suggestions get SearchEnginePresenter; SuggestionLauncher treats the same type
            // as a search with the suggestion's own provider.
            case Suggestion.TYPE_QUICK:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_quick, parent, false);
                presenter = new SearchEnginePresenter(view, searchView);
                break;
            // URL suggestions get the generic TextPresenter; what sets them apart here is the
            // list_item_url layout.
            case Suggestion.TYPE_URL:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_url, parent, false);
                presenter = new TextPresenter(view, searchView);
                break;
            case Suggestion.TYPE_AUDIO:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_audio, parent, false);
                presenter = new AudioPresenter(view, searchView);
                break;
            // The two translation types use separate layouts and presenters, one per direction.
            case Suggestion.TYPE_TRANSLATION_EN:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_translation_en, parent, false);
                presenter = new TranslationEnPresenter(view, searchView);
                break;
            case Suggestion.TYPE_TRANSLATION_CN:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_translation_cn, parent, false);
                presenter = new TranslationCnPresenter(view, searchView);
                break;
            case Suggestion.TYPE_CONTACT:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_contact, parent, false);
                presenter = new ContactPresenter(view, searchView);
                break;
            case Suggestion.TYPE_WEATHER:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_weather, parent, false);
                presenter = new WeatherPresenter(view, searchView);
                break;
            case Suggestion.TYPE_MATH:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_math, parent, false);
                presenter = new MathPresenter(view, searchView);
                break;
            // TYPE_NET rows pair list_item_net with FillPresenter, again a presenter whose name
            // differs from its type.
            case Suggestion.TYPE_NET:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_net, parent, false);
                presenter = new FillPresenter(view, searchView);
                break;
            case Suggestion.TYPE_PACKAGE:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_package, parent, false);
                presenter = new PackagePresenter(view, searchView);
                break;
            // Clipboard, SMS and provider rows follow the same pattern: one layout and one
            // presenter per type.
            case Suggestion.TYPE_CLIP:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_clip, parent, false);
                presenter = new ClipBoardPresenter(view, searchView);
                break;
            case Suggestion.TYPE_SMS:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_sms, parent, false);
                presenter = new SmsPresenter(view, searchView);
                break;
            case Suggestion.TYPE_PROVIDER:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_provider, parent, false);
                presenter = new ProviderPresenter(view, searchView);
                break;
            case Suggestion.TYPE_VIA_BOOKMARK:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_via_bookmark,
                        parent, false);
                presenter = new BookmarkPresenter(view, searchView);
                break;
            // The negative types have no named constants and are matched by literal value, so the
            // adapter must emit exactly -1 for header_v2, -2 for list_card_top, -3 for
            // list_card_bot and -4 for tail.
            case -1:
                view = LayoutInflater.from(context).inflate(R.layout.header_v2, parent, false);
                // BlankPresenter is shared by all four decoration rows, so only the layout tells
                // them apart.
                presenter = new BlankPresenter(view, searchView);
                break;
            case -2:
                view = LayoutInflater.from(context).inflate(R.layout.list_card_top, parent, false);
                presenter = new BlankPresenter(view, searchView);
                break;
            case -3:
                view = LayoutInflater.from(context).inflate(R.layout.list_card_bot, parent, false);
                presenter = new BlankPresenter(view, searchView);
                break;
            case -4:
                view = LayoutInflater.from(context).inflate(R.layout.tail, parent, false);
                presenter = new BlankPresenter(view, searchView);
                break;
        }
        // The inflated view is reachable only through the returned presenter.
        return presenter;
    }
}
